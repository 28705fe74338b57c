/*
 * Receives broadcasts that carry an OTP in the "OTP" extra and stores the value on the owning
 * PaymentActivity. Once that activity has marked its page ready, it also pushes the value into the
 * page.
 */
package in.verse.mpayment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver class to listen for OTP broadcasts. Stores the OTP and passes it to the payment page
 * once the activity is ready for it.
 */
final class OtpReceiver extends BroadcastReceiver {

    /**
     * Reference to the owning activity.
     */
    private PaymentActivity activity;

    /**
     * Constructor initializing the owning activity reference.
     * 
     * @param activity the {@link PaymentActivity} instance that instantiates this class.
     */
    OtpReceiver(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String receivedOTP = intent.getExtras().getString("OTP");
        activity.otp = receivedOTP;
        // Before the page is ready the OTP is only stored. A later loadOtpIntoPage call then sends
        // whatever value is latest, so an earlier OTP is overwritten rather than queued.
        if (activity.otpReady) {
            activity.loadOtpIntoPage();
        }
    }
}

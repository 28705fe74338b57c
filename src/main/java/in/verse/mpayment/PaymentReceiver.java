/*
 * Broadcast receiver that ignores the intent's contents and, for any broadcast it receives, asks
 * the activity to load the OTP into the page.
 */
package in.verse.mpayment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PaymentReceiver extends BroadcastReceiver {

	private PaymentActivity activity;

	PaymentReceiver(final PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.loadOtpIntoPage();
	}
}

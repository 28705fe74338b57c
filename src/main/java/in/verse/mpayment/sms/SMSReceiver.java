package in.verse.mpayment.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads incoming SMS, finds the OTP (a run of 4 to 8 digits) and broadcasts it to this app as
 * OTP_RECEIVED_ACTION with the extra OTP.
 */
public final class SMSReceiver extends BroadcastReceiver {

	private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	/**
	 * When false, the OTP message is kept from the other receivers (and so from the user's
	 * notification) where the broadcast allows it.
	 */
	private final boolean smsNotification;

	/**
	 * @param smsNotification whether the OTP message may go on to the user's notification
	 * @param requestId the request being paid for; every OTP that arrives meanwhile is for it
	 */
	public SMSReceiver(boolean smsNotification, String requestId) {
		this.smsNotification = smsNotification;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (SmsMessage message : messages) {
			Matcher matcher = OTP_PATTERN.matcher(String.valueOf(message.getMessageBody()));
			if (matcher.find()) {
				Intent otpIntent = new Intent("OTP_RECEIVED_ACTION");
				otpIntent.setPackage(context.getPackageName());
				otpIntent.putExtra("OTP", matcher.group());
				context.sendBroadcast(otpIntent);
				if (!smsNotification && isOrderedBroadcast()) {
					abortBroadcast();
				}
				return;
			}
		}
	}
}

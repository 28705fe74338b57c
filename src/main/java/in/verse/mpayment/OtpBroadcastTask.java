/*
 * Marks the activity's OTP as ready. When an OTP value is present (not null or whitespace), it
 * also broadcasts that value under action OTP_SET_ACTION, addressed to the app's own package, in
 * the OTP extra.
 */
package in.verse.mpayment;

import android.content.Intent;

final class OtpBroadcastTask implements Runnable {

	private PaymentActivity.JSBridge bridge;

	OtpBroadcastTask(final PaymentActivity.JSBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public final void run() {
		bridge.activity.otpReady = true;
		if (PaymentUtils.isNotBlank(bridge.activity.otp)) {
			final Intent intent = new Intent();
			intent.setAction("OTP_SET_ACTION");
			intent.setPackage(bridge.activity.context.getPackageName());
			intent.putExtra("OTP", bridge.activity.otp);
			bridge.activity.context.sendBroadcast(intent);
		}
	}
}

package mp;

import android.content.Context;
import android.content.Intent;

public class MpUtils {

	/** The broadcast an app receives to learn of payment status changes. */
	public static final String ACTION_PAYMENT_STATUS_CHANGED = "mp.info.PAYMENT_STATUS_CHANGED";

	/**
	 * @return whether the app has a receiver for {@link #ACTION_PAYMENT_STATUS_CHANGED}
	 */
	public static boolean isPaymentBroadcastEnabled(Context context) {
		Intent intent = new Intent(ACTION_PAYMENT_STATUS_CHANGED).setPackage(context.getPackageName());
		return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
	}
}

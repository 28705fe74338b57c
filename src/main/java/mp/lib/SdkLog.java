package mp.lib;

import android.util.Log;

/**
 * Logging of the payment library, under the tag "mp". {@link Debug} holds the
 * diagnostic lines.
 */
public final class SdkLog {

	static final String TAG = "mp";

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void warn(String msg) {
		Log.w(TAG, msg);
	}

	public static void warnWithCause(String msg, Throwable cause) {
		Log.w(TAG, msg, cause);
	}

	public static void errorWithCause(String msg, Throwable cause) {
		Log.e(TAG, msg, cause);
	}

	public static void logException(Throwable ex) {
		Log.e(TAG, String.valueOf(ex), ex);
	}

	public static final class Debug {

		public static void log(String msg) {
			Log.d(TAG, msg);
		}

		public static void logWithCause(String msg, Throwable cause) {
			Log.d(TAG, msg, cause);
		}

		public static void warn(String msg) {
			Log.w(TAG, msg);
		}

		public static void warnWithCause(String msg, Throwable cause) {
			Log.w(TAG, msg, cause);
		}

		public static void error(String msg) {
			Log.e(TAG, msg);
		}
	}
}

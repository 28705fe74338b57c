package mp.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceUtils {

	/**
	 * The network's country (ISO code, e.g. "ee") and operator (MNC, e.g. "01").
	 */
	public static class NetworkInfo {

		private final String countryCode, operatorCode;

		NetworkInfo(String countryCode, String operatorCode) {
			this.countryCode = countryCode;
			this.operatorCode = operatorCode;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public String getOperatorCode() {
			return operatorCode;
		}
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = tm.getNetworkCountryIso();
		String operator = tm.getNetworkOperator();
		return new NetworkInfo(country == null ? "" : country.toLowerCase(),
				operator != null && operator.length() > 3 ? operator.substring(3) : "");
	}

	public static boolean hasMobileNetwork(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return !TextUtils.isEmpty(tm.getNetworkOperator());
	}

	public static boolean hasDataConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static String getUserId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}

package mp.lib.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import mp.lib.DeviceUtils;
import mp.lib.PaymentException;
import mp.lib.PrefsUtils;
import mp.lib.SdkLog;
import mp.lib.SmallXmlParser;

/**
 * The cache is keyed by service id, country code and operator code.
 */
public class SmallXmlHandler {

	final String serviceId, bundleVersion, countryCode, operatorCode;
	final Context context;

	public SmallXmlHandler(Context context, String serviceId,
			String bundleVersion, DeviceUtils.NetworkInfo network) {
		this.context = context;
		this.serviceId = serviceId;
		this.bundleVersion = bundleVersion;
		this.countryCode = network.getCountryCode();
		// The codes are captured once, so a later network change is not reflected in this handler.
		this.operatorCode = network.getOperatorCode();
	}
	
	/**
	 * Loads service XML from application's private directory.
	 * @return the loaded service, or {@code null}
	 * @throws PaymentException if the cache is locked or not available
	 */

	public ServiceInfo loadFromCache() throws PaymentException {

		checkNotLocked();
		// For example, service "s1", country "ee" and operator "01" give files/s1/ee/01/ followed
		// by the fixed file name.
		String fileName = context.getFilesDir().getAbsolutePath()+ File.separator 
				+ serviceId + File.separator 
				+ countryCode + File.separator 
				+ operatorCode + File.separator
				+ "FortumoService.xml";
		File file = new File(fileName);
		if (!file.exists() || !file.canRead())
			throw new PaymentException(true, 4, "no cached xml available");
		SdkLog.Debug.log("Trying to load small XML from cache file "
				+ file.getAbsolutePath() + " ...");
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			SdkLog.info("got ServiceInfo from small XML.");
		} catch (FileNotFoundException ex) {
			throw new PaymentException(true, 4, "cached xml not found");
		}

		SmallXmlParser parser = new SmallXmlParser(context, serviceId, bundleVersion);
		ServiceInfo info = null;
		try {
			// Only PaymentException propagates. Other parse IO errors give a null result.
			info = parser.parse(input);
		} catch (IOException e) {
			// We only want PaymentExceptions to be thrown, not IO errors
			if (e instanceof PaymentException)
				throw (PaymentException) e;
		}
		return info;
	}
	
	/**
	 * Throws {@link PaymentException} if services are locked for these parameters.
	 * @throws PaymentException
	 */
	private void checkNotLocked() throws PaymentException {

		// The lock key is the version key plus "_locked", for example
		// bundle_version_s1_ee_01_locked.
		SharedPreferences prefs = context.getSharedPreferences(
				"com.fortumo.android.PREFS", Context.MODE_PRIVATE);
		boolean locked = prefs
				.getBoolean("bundle_version_" + serviceId + "_"
						+ countryCode + "_" + operatorCode + "_locked", false);
		if (locked)
			throw new PaymentException(true, 4, "service xml locked");
	}
	
	/**
	 * Returns the bundle version stored in application's 
	 * private data
	 * 
	 * @param c
	 *            the current Context
	 * @param serviceId
	 *            the serviceId to use for lookup
	 * @param info
	 *            network specific parameters used for lookup
	 * @return the stored version, or an empty string
	 */
	public static String getCachedVersion(Context c, String serviceId, DeviceUtils.NetworkInfo info) {

		SharedPreferences prefs = c.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE);
		// An empty string means no version is saved, and checkConnectivity reads that as no cache.
		return prefs.getString("bundle_version_" + serviceId
				+ "_" + info.getCountryCode() + "_" + info.getOperatorCode(), "");
	}
	
	/**
	 * Saves the bundle version
	 * 
	 * @param c
	 *            the current Context
	 * @param serviceId
	 *            the service id
	 * @param info
	 *            used to save parameters that are specific for this talking
	 *            network.
	 * @param version
	 *            the bundle version
	 */
	public static void saveCachedVersion(Context c, String serviceId, DeviceUtils.NetworkInfo info,
			String version) {

		SharedPreferences prefs = c.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("bundle_version_" + serviceId + "_" + info.getCountryCode()
				+ "_" + info.getOperatorCode(), version);
		PrefsUtils.save(editor);
	}
	
	/**
	 * The flag persists in preferences until removed, and loadFromCache then throws code 4.
	 */
	public boolean lockCache() {

		try {
			SharedPreferences prefs = context.getSharedPreferences("com.fortumo.android.PREFS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("bundle_version_" + this.serviceId + "_"
					+ countryCode + "_" + operatorCode + "_locked", true);
			PrefsUtils.save(editor);
			return true;
		} catch (Exception ex) {
			SdkLog.errorWithCause("Unexpected exception:", ex);
			return false;
		}
	}
}

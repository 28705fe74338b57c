/*
 * Loads a service definition from a large XML file, first from external storage and then from the
 * app's assets, and parses it with BigXmlParser. A lock file named after the service ID, in the
 * app's private files directory, marks the XML as unusable. Once that file exists, loadServiceInfo
 * returns null without reading anything. lockXml creates the file after parse failures or
 * lock-requiring payment errors, and nothing in this class deletes it.
 */
package mp.lib.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import mp.Analytics;
import mp.lib.BigXmlParser;
import mp.lib.DeviceUtils;
import mp.lib.PaymentException;
import mp.lib.SdkLog;
import mp.lib.StorageUtils;

public class BigXmlHandler {
	
	final String serviceId, bundleVersion;
	final File lockFile;
	final Context context;

	public BigXmlHandler(Context context, String serviceId, String bundleVersion) {
		this.context = context;
		this.serviceId = serviceId;
		this.bundleVersion = bundleVersion;
		this.lockFile = context.getFileStreamPath(serviceId+".lock");
	}
	
	public ServiceInfo loadServiceInfo(DeviceUtils.NetworkInfo network) throws PaymentException {
		
		InputStream xmlStream = null;
		
		try {
			if (lockFile.exists()) {
				SdkLog.Debug.error("BigXmlHandler: XML is locked, can't getServiceInfoFromBigXml.");
				// A locked XML yields null rather than an exception, so callers must handle a null
				// service.
				return null;
			}

			xmlStream = openXmlStream();
			if(xmlStream != null) {
				BigXmlParser parser = new BigXmlParser(context, serviceId, bundleVersion, network);
				ServiceInfo ret = parser.parse(xmlStream);
				SdkLog.info("got ServiceInfo from big XML.");
				return ret;
			} else {
				SdkLog.Debug.error("Big XML not found");
				// Only a PaymentException whose isLockRequired() is true triggers a lock in the
				// handler below.
				throw new PaymentException(true, 4, "Big XML not available", false);
			}

		} catch (PaymentException ex) {
			if (ex.isLockRequired())
				lockXml();
			throw ex;
		} catch (Exception ex) {
			// Any other failure, such as a parser error, locks the XML and is rethrown as a
			// PaymentException with code -1.
			SdkLog.Debug.warnWithCause("Exception while offline xml parsing occured:", ex);
			lockXml();
			throw new PaymentException(false, -1, "Unknown error while offline xml parsing occured.");
		} finally {
			// This runs on every path, including the early null return, and accepts a null stream.
			closeStream(xmlStream);
		}
	}

	private InputStream openXmlStream() {
		String externalFileName = StorageUtils.getExternalPath() + "xml/" + serviceId + ".xml";
		SdkLog.Debug.log("Trying to load big XML from " + externalFileName);
		InputStream xmlStream = StorageUtils.openExternalFile(context, externalFileName);

		if(xmlStream == null) {
			SdkLog.Debug.log("Trying to load big XML from assets/" + serviceId + ".xml");
	
			// Load serviceInfo from assets/<serviceId>.xml.
			try {
				// This is reached only when the external file couldn't be opened; any failure
				// opening the asset leaves the result null.
				xmlStream = context.getAssets().open(serviceId + ".xml");
			} catch (Exception ex) {
				// We can't access assets XML.
				xmlStream = null;
			}
		}
		return xmlStream;
	}

	private void closeStream(InputStream xmlStream) {
		try {
			if (xmlStream != null) {
				xmlStream.close();
			}
		} catch (IOException e) {
			SdkLog.warnWithCause("Error while closing input stream.", e);
		}
	}

	/**
	 * Creates temporary file for this service ID to signal that XML is locked
	 */
	public boolean lockXml() {
		Map map = new HashMap();
		map.put("service id", this.serviceId);
		Analytics.logEvent("Big XML locked", map);
		try {
			// lockXml returns true whenever createNewFile doesn't throw, including when the lock
			// file already exists.
			lockFile.createNewFile();
			return true;
		} catch (Exception ex) {
			SdkLog.errorWithCause("Unexpected exception:", ex);
			return false;
		}
	}
	
}

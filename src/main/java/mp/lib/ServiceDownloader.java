package mp.lib;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import mp.lib.model.BigXmlHandler;
import mp.lib.model.ServiceFetcher;
import mp.lib.model.ServiceInfo;
import mp.lib.model.SmallXmlHandler;

/**
 * Downloads a service definition from the billing server, whose address is the "server"
 * setting of assets/mp.properties. The definition is parsed, then stored with its version where
 * {@link SmallXmlHandler} reads it. When the download fails, the offline definition
 * ({@link BigXmlHandler}) is used if there is one; else the failure is reported.
 */
public class ServiceDownloader {

	final Context context;

	public ServiceDownloader(Context context) {
		this.context = context;
	}

	public void fetch(ServiceFetcher.Callback callback, String serviceId, String bundleVersion,
			DeviceUtils.NetworkInfo network) {
		ServiceInfo service;
		try {
			service = download(serviceId, bundleVersion, network);
		} catch (IOException ex) {
			SdkLog.Debug.warnWithCause("Service download failed", ex);
			service = null;
			if (!(ex instanceof PaymentException)) {
				try {
					service = new BigXmlHandler(context, serviceId, bundleVersion).loadServiceInfo(network);
				} catch (PaymentException e) {
					SdkLog.Debug.log("No offline service: " + e);
				}
			}
			if (service == null) {
				callback.onServiceFetchFailed(ex);
				return;
			}
		}
		callback.onServiceFetched(service);
	}

	private ServiceInfo download(String serviceId, String bundleVersion, DeviceUtils.NetworkInfo network)
			throws IOException {
		Properties settings = new Properties();
		InputStream in = context.getAssets().open("mp.properties");
		settings.load(in);
		in.close();
		URL url = new URL(settings.getProperty("server") + "service?id=" + URLEncoder.encode(serviceId, "UTF-8")
				+ "&version=" + URLEncoder.encode(SmallXmlHandler.getCachedVersion(context, serviceId, network), "UTF-8")
				+ "&country=" + network.getCountryCode() + "&operator=" + network.getOperatorCode());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		byte[] xml;
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			xml = StorageUtils.readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
		ServiceInfo service = new SmallXmlParser(context, serviceId, bundleVersion).parse(new ByteArrayInputStream(xml));

		File file = new File(context.getFilesDir(), serviceId + File.separator + network.getCountryCode()
				+ File.separator + network.getOperatorCode() + File.separator + "FortumoService.xml");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(xml);
		} finally {
			out.close();
		}
		SmallXmlHandler.saveCachedVersion(context, serviceId, network, service.getVersion());
		return service;
	}
}

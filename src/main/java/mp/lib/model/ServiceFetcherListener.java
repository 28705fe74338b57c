/*
 * Starts a service fetch. It first checks connectivity and reports failures straight to the
 * callback. It then either takes the service from Widget or downloads it with ServiceDownloader,
 * wrapping itself in a FetchFailureHandler so download failures can fall back to the cached XML.
 * Network info is captured once at construction and passed to both the downloader and the cache
 * fallback.
 */
package mp.lib.model;

import android.content.Context;
import android.text.TextUtils;

import mp.lib.DeviceUtils;
import mp.lib.PaymentException;
import mp.lib.ServiceDownloader;

public class ServiceFetcherListener implements ServiceFetchListener {
	
	final Context appContext;
	final DeviceUtils.NetworkInfo network;
	
	ServiceFetcher.Callback listener;

	public ServiceFetcherListener(Context context, ServiceFetcher.Callback listener) {
		if(listener == null || context == null) throw new IllegalArgumentException("ServiceFetcherListener cannot be null");
		// The application context is kept rather than the caller's context.
		this.appContext = context.getApplicationContext(); 
		this.listener = listener;
		this.network = DeviceUtils.getNetworkInfo(appContext);
	}
	
	@Override
	public void setFetchCallback(ServiceFetcher.Callback listener) {
		this.listener = listener;
	}

	@Override
	public void onServiceFetch(Context context, String serviceId, String bundleVersion) {
		
		try {
			checkConnectivity(context, serviceId);
		} catch (PaymentException e) {
			if (listener != null) {
				listener.onServiceFetchFailed(e);
				return;
			}
		}
		
		// The Widget path is used only when Widget is enabled and there is a data connection but
		// no mobile network.
		if(Widget.enabled && !DeviceUtils.hasMobileNetwork(context) && DeviceUtils.hasDataConnection(context)) {
			if (listener != null)
				listener.onServiceFetched(Widget.getService(serviceId, bundleVersion));
		} else {
			// Fetch from the server	
			ServiceDownloader fetcher = new ServiceDownloader(context);
			fetcher.fetch(new FetchFailureHandler(this, context, serviceId, bundleVersion),
					serviceId, bundleVersion, network);
		}
	}
	
	/**
	 * Throws a {@link PaymentException} when airplane mode is enabled, or when
	 * there is no data connection and the cached service definition can't be used.
	 */
	private void checkConnectivity(Context context, String serviceId) throws PaymentException {
		if(DeviceUtils.isAirplaneModeOn(context)) {
			throw new PaymentException(true, -72, "Airplane mode is enabled.");
		}
		// The version is looked up with fresh network info rather than the stored network field.
		final boolean noCachedVersion = TextUtils.isEmpty(SmallXmlHandler
				.getCachedVersion(context, serviceId,
						DeviceUtils.getNetworkInfo(context)));
		// The check fails only when there is no data connection and also either no mobile network
		// or no cached bundle version. For example, no data connection with a mobile network and a
		// stored version passes.
		final boolean noConnection = (!DeviceUtils.hasDataConnection(context) && (!DeviceUtils.hasMobileNetwork(context) || noCachedVersion));
		if(noConnection) {
			throw new PaymentException(true, -2, "no data connection.");
		}
	}
}

/*
 * Callback given to ServiceDownloader. On success it passes the fetched service to the
 * ServiceFetcherListener's current callback; on failure it tries the cached small XML before
 * reporting an error. The callback is read from the fetcher on every call, so a later
 * setFetchCallback also changes where this handler reports.
 */
package mp.lib.model;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mp.Analytics;
import mp.lib.PaymentException;
import mp.lib.SdkLog;

class FetchFailureHandler implements ServiceFetcher.Callback {
	
	final Context context;
	final String serviceId, bundleVersion;
	final ServiceFetcherListener fetcher;

	FetchFailureHandler(ServiceFetcherListener fetcher, Context context, String serviceId,
			String bundleVersion) {
		this.fetcher = fetcher;
		this.context = context;
		this.serviceId = serviceId;
		this.bundleVersion = bundleVersion;
	}

	@Override
	public void onServiceFetched(ServiceInfo s) {
		if (fetcher.listener != null)
			fetcher.listener.onServiceFetched(s);
	}

	@Override
	public void onServiceFetchFailed(IOException ex) {
		boolean fatalError = false;
		if (ex instanceof PaymentException) {
			// Error codes in this list are final and are forwarded unchanged without trying the
			// cache. Any other code, and any IOException that isn't a PaymentException, falls
			// through to the cache.
			switch (((PaymentException) ex).getErrorCode()) {
			case -9:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 21:
			case 31:
			case 32:
			case 51:
			case 71:
			case 72:
				fatalError = true;
				break;
			}
		} else {
			Map map = new HashMap();
			map.put("Exception", ex.getClass().toString());
			Analytics.logEvent("Fetching failed (not FortumoException)",
					map);
			SdkLog.Debug.error("onServiceFetchFailure: "+ex.getClass().toString());
		}
		
		
		// loading from XML caches
		if(!fatalError)
		{
			ServiceInfo s = null;
			SmallXmlHandler xmlHandler = new SmallXmlHandler(context, serviceId, this.bundleVersion, fetcher.network);
			try {
				// A missing cache file throws a PaymentException with code 4, which replaces the
				// original error. So a -2 failure with no cached file reports code 4, and the -2
				// branch below is reached only when the cache returns null.
				s = xmlHandler.loadFromCache();

			} catch (PaymentException e) {
				
				if (fetcher.listener != null)
					fetcher.listener.onServiceFetchFailed(e);
				return;
			}
			
			if (s != null) {
				if (fetcher.listener != null)
					fetcher.listener.onServiceFetched(s);
			} else {
				if (fetcher.listener != null) {
					// a missing data connection is reported as it is
					if((ex instanceof PaymentException) && ((PaymentException)ex).getErrorCode() == -2)
					{
						fetcher.listener.onServiceFetchFailed(ex);
						return;
					}
					
					fetcher.listener.onServiceFetchFailed(
							new PaymentException(true, -1, "Bundle fetch failed"));
				}
			}
		} else if (fetcher.listener != null) {
			fetcher.listener.onServiceFetchFailed(ex);
		}
	}
}

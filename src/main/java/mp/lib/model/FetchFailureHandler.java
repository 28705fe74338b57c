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
	final String serviceId, bundleName;
	final ServiceFetcherListener outer;

	FetchFailureHandler(ServiceFetcherListener outer, Context context, String serviceId,
			String bundleName) {
		this.outer = outer;
		this.context = context;
		this.serviceId = serviceId;
		this.bundleName = bundleName;
	}

	@Override
	public void onServiceFetched(ServiceInfo s) {
		if (outer.listener != null)
			outer.listener.onServiceFetched(s);
	}

	@Override
	public void onServiceFetchFailed(IOException ex) {
		// The listed codes are final. They are forwarded unchanged, with no cache lookup.
		boolean fatalErrorWillOccured = false;
		if (ex instanceof PaymentException) {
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
				fatalErrorWillOccured = true;
				break;
			}
		} else {
			// Non-payment exceptions are logged to analytics, then fall back to the cache.
			Map map = new HashMap();
			map.put("Exception", ex.getClass().toString());
			Analytics.logEvent("Fetching failed (not FortumoException)",
					map);
			SdkLog.Debug.error("onServiceFetchFailure: "+ex.getClass().toString());
		}
		
		
		// loading from XML caches
		if(!fatalErrorWillOccured)
		{
			ServiceInfo s = null;
			SmallXmlHandler xmlHandler = new SmallXmlHandler(context, serviceId, this.bundleName, outer.connectionInfo);
			try {
				// A locked or missing cache reports the cache's exception instead of the original
				// fetch error.
				s = xmlHandler.loadFromCache();

			} catch (PaymentException e) {
				
				if (outer.listener != null)
					outer.listener.onServiceFetchFailed(e);
				return;
			}
			
			if (s != null) {
				if (outer.listener != null)
					outer.listener.onServiceFetched(s);
			} else {
				if (outer.listener != null) {
					// a missing data connection is reported as it is
					if((ex instanceof PaymentException) && ((PaymentException)ex).getErrorCode() == -2)
					{
						outer.listener.onServiceFetchFailed(ex);
						return;
					}
					
					outer.listener.onServiceFetchFailed(
							new PaymentException(true, -1, "Bundle fetch failed"));
				}
			}
		} else if (outer.listener != null) {
			outer.listener.onServiceFetchFailed(ex);
		}
	}
}

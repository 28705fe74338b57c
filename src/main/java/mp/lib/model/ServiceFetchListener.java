package mp.lib.model;

import android.content.Context;

/**
 * This interface is implemented by classes that want to 
 * fetch a service definition.
 * 
 * @see ServiceFetcher
 */
public interface ServiceFetchListener {
	
	/**
	 * Use this method to fetch a service with the given billing identifier.
	 * 
	 * @param context activity's context
	 * @param id the billing identifier of the service to fetch
	 * @param bundleVersion name of the bundle that is used by the caller
	 */
	public void onServiceFetch(Context context, String id, String bundleVersion);
	
	/**
	 * Use this method to set the {@link ServiceFetcher.Callback}
	 * that is informed after fetching is finished.
	 * 
	 * @param fetchCallback a class that will be informed about the service
	 * fetching result.
	 */
	public void setFetchCallback(ServiceFetcher.Callback fetchCallback);
}

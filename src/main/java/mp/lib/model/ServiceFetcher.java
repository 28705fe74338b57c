/*
 * Only a callback type: a fetch ends with either the parsed ServiceInfo or the IOException that
 * stopped it.
 */
package mp.lib.model;

import java.io.IOException;

/**
 * Fetching of service definitions.
 * 
 * @see ServiceFetchListener
 */
public interface ServiceFetcher {

	/**
	 * Informed when a fetch ends.
	 */
	public interface Callback {

		public void onServiceFetched(ServiceInfo service);

		public void onServiceFetchFailed(IOException ex);
	}
}

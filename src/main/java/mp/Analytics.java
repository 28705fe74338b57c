package mp;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment library's analytics: events are logged under the tag "mp.Analytics" with
 * their parameters and the properties set so far.
 */
public class Analytics {

	private static final Map properties = new HashMap();

	public static void setProperty(String name, String value) {
		synchronized (properties) {
			properties.put(name, value);
		}
	}

	public static void logEvent(String event, Map params) {
		synchronized (properties) {
			Log.i("mp.Analytics", event + " " + params + " " + properties);
		}
	}
}

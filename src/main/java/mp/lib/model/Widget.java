/*
 * A global switch and a factory: enabled is a plain static flag any code may set, and getService
 * builds a new definition on every call.
 */
package mp.lib.model;

/**
 * The web widget: a payment made on the service's web page, for devices with a data
 * connection but no mobile network. Off unless enabled.
 */
public class Widget {

	public static boolean enabled = false;

	/**
	 * @return the widget's service (billing type 1), with no actions of its own
	 */
	public static ServiceInfo getService(String serviceId, String bundleVersion) {
		return new ServiceInfo(serviceId, bundleVersion, 1);
	}
}

/*
 * Built either from the attributes of a <service> element, with defaults for missing ones, or
 * directly for a service with no definition; the actions list starts empty and is filled later
 * through getActions.
 */
package mp.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A service definition: the service's attributes and its actions.
 */
public class ServiceInfo {

	final String id, name, version, price, currency, priceCode;
	final int billingType, paymentTimeout, optinType, creditsMultiplier;
	final List actions = new ArrayList();

	/**
	 * Reads the attributes of the {@code <service>} element the parser is on.
	 */
	public ServiceInfo(String serviceId, XmlPullParser xpp) {
		id = serviceId;
		name = xpp.getAttributeValue(null, "name");
		String v = xpp.getAttributeValue(null, "version");
		// An absent version becomes an empty string, while the other text attributes stay null
		// when absent.
		version = v == null ? "" : v;
		price = xpp.getAttributeValue(null, "price");
		currency = xpp.getAttributeValue(null, "currency");
		priceCode = xpp.getAttributeValue(null, "pricecode");
		// Missing numbers fall back to billing type 0, timeout 60 seconds, opt-in 0 and multiplier
		// 1; a non-numeric value makes parseInt throw and fails the whole parse.
		billingType = intAttribute(xpp, "billing_type", 0);
		paymentTimeout = intAttribute(xpp, "timeout", 60);
		optinType = intAttribute(xpp, "optin", 0);
		creditsMultiplier = intAttribute(xpp, "credits_multiplier", 1);
	}

	/**
	 * Used for the widget's service: the id doubles as the name, the price fields are null and the
	 * numbers take the XML constructor's defaults.
	 */
	ServiceInfo(String serviceId, String version, int billingType) {
		id = serviceId;
		name = serviceId;
		this.version = version;
		this.billingType = billingType;
		price = currency = priceCode = null;
		paymentTimeout = 60;
		optinType = 0;
		creditsMultiplier = 1;
	}

	private static int intAttribute(XmlPullParser xpp, String name, int defaultValue) {
		String value = xpp.getAttributeValue(null, name);
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	/** @return the payment's timeout in seconds */
	public int getPaymentTimeout() {
		return paymentTimeout;
	}

	public int getBillingType() {
		return billingType;
	}

	/**
	 * Returns the live list, not a copy; readService adds to it.
	 */
	public List getActions() {
		return actions;
	}
}

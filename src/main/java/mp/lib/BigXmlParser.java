package mp.lib;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import mp.lib.model.ServiceInfo;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses the offline definition of all countries: a {@code <services>} root with one
 * {@code <service country=".." operator="..">} element (as in the small XML) for each network;
 * an element without operator serves every operator of its country. Picks the one for the
 * given network.
 */
public class BigXmlParser {

	final Context context;
	final String serviceId, bundleVersion;
	final DeviceUtils.NetworkInfo network;

	public BigXmlParser(Context context, String serviceId, String bundleVersion, DeviceUtils.NetworkInfo network) {
		this.context = context;
		this.serviceId = serviceId;
		this.bundleVersion = bundleVersion;
		this.network = network;
	}

	public ServiceInfo parse(InputStream input) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(input, null);
		xpp.nextTag();
		xpp.require(XmlPullParser.START_TAG, null, "services");
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String operator = xpp.getAttributeValue(null, "operator");
			if (network.getCountryCode().equalsIgnoreCase(xpp.getAttributeValue(null, "country"))
					&& (operator == null || operator.equals(network.getOperatorCode())))
				return SmallXmlParser.readService(context, serviceId, xpp);
			skip(xpp);
		}
		throw new PaymentException(true, 4, "No service for country " + network.getCountryCode()
				+ ", operator " + network.getOperatorCode(), false);
	}

	private static void skip(XmlPullParser xpp) throws Exception {
		for (int depth = 1; depth > 0;) {
			int event = xpp.next();
			if (event == XmlPullParser.START_TAG)
				depth++;
			else if (event == XmlPullParser.END_TAG)
				depth--;
		}
	}
}

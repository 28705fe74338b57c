/*
 * Turns a service-definition stream into a ServiceInfo with one pull parser shared by both
 * methods: parse moves it onto the root element and either throws for an error root or passes it
 * to readService, which reads on from that same position to the service's end tag.
 */
package mp.lib;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import mp.lib.model.Action;
import mp.lib.model.ActionFactory;
import mp.lib.model.ServiceInfo;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses one service definition: a {@code <service>} element with its attributes and
 * {@code <action>} children, or an {@code <error code=".." message=".."/>} the server sent,
 * which is thrown as a {@link PaymentException} with its code.
 */
public class SmallXmlParser {

	final Context context;
	final String serviceId, bundleVersion;

	public SmallXmlParser(Context context, String serviceId, String bundleVersion) {
		this.context = context;
		this.serviceId = serviceId;
		this.bundleVersion = bundleVersion;
	}

	public ServiceInfo parse(InputStream input) throws IOException {
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(input, null);
			// nextTag skips the prolog and whitespace, so getName below is the root element's
			// name.
			xpp.nextTag();
			if ("error".equals(xpp.getName()))
				throw new PaymentException(true, Integer.parseInt(xpp.getAttributeValue(null, "code")),
						xpp.getAttributeValue(null, "message"));
			return readService(context, serviceId, xpp);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Anything else, such as a missing or non-numeric code attribute, reaches the caller
			// as an IOException.
			throw new IOException("Invalid service xml: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads the {@code <service>} element the parser is on, up to its end tag.
	 */
	static ServiceInfo readService(Context context, String serviceId, XmlPullParser xpp) throws Exception {
		xpp.require(XmlPullParser.START_TAG, null, "service");
		ServiceInfo service = new ServiceInfo(serviceId, xpp);
		// Captured at <service>, the depth marks its own end tag; deeper end tags keep the loop
		// going, so <action> elements nested at any level are read.
		for (int depth = xpp.getDepth(), event = xpp.next(); event != XmlPullParser.END_TAG
				|| xpp.getDepth() > depth; event = xpp.next()) {
			if (event == XmlPullParser.START_TAG && "action".equals(xpp.getName())) {
				Action action = ActionFactory.createActionFromXml(context, service, xpp);
				if (action != null)
					service.getActions().add(action);
			}
		}
		return service;
	}
}

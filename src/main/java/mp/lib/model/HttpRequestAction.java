/*
 * execute builds one query from the parameter list, optionally signs it, sends it and stores the
 * reply; cancel may run on another thread and only disconnects the connection that execute stored,
 * which is why that field is volatile.
 */
package mp.lib.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;

import mp.lib.StorageUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * Sends the action's parameters to its URL (GET or POST). The response's text is kept as the
 * payment's "response" parameter; for response types 1 (DCB_XML) and 3 (CCB_XML) the
 * {@code <status>} element of the response gives the payment's billing status. When the payment
 * parameters hold an "app_secret", the request is signed with it ("sig", MD5 of the query and
 * the secret).
 */
public class HttpRequestAction extends Action {

	final String url, method;
	/**
	 * 1 and 3 make execute read a <status> element; other values keep only the raw text. The
	 * Bundle constructor defaults to 1.
	 */
	final int responseType;
	private volatile HttpURLConnection connection;

	public HttpRequestAction(Context context, ServiceInfo ms, String url, String method, String name,
			int responseType) {
		super(name);
		this.url = url;
		this.method = method;
		this.responseType = responseType;
	}

	public HttpRequestAction(Context context, ServiceInfo ms, Bundle b) {
		this(context, ms, b.getString(BUNDLE_KEY + "URL"), b.getString(BUNDLE_KEY + "METHOD"),
				b.getString(BUNDLE_KEY + "NAME"), b.getInt(BUNDLE_KEY + "RESPONSE", 1));
	}

	@Override
	public void execute(Context c, SQLiteDatabase db, PaymentRequest payment, Map params) throws Exception {
		StringBuilder query = new StringBuilder();
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter p = (Parameter) it.next();
			// A payment parameter of the same name wins, even when it maps to null or an empty
			// string, which then counts as missing.
			String value = params.containsKey(p.name) ? (String) params.get(p.name) : p.value;
			if (TextUtils.isEmpty(value)) {
				if (p.required)
					throw new IOException("missing parameter " + p.name);
				continue;
			}
			// matches needs the whole value to fit the pattern, not just a part of it.
			if (p.pattern != null && !p.pattern.matcher(value).matches())
				throw new IOException("invalid parameter " + p.name);
			// Values are URL-encoded as UTF-8 while names are sent as they are; the first pair
			// gets no leading '&'.
			query.append(query.length() == 0 ? "" : "&").append(p.name).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		String secret = (String) params.get("app_secret");
		if (!TextUtils.isEmpty(secret))
			query.append((query.length() == 0 ? "sig=" : "&sig=") + md5(query + secret));

		boolean post = "POST".equalsIgnoreCase(method);
		// POST sends the query as the body, so the URL stays as given; GET appends it with '?' or,
		// when the URL already has one, '&': "pay?x=1" with "a=2" becomes "pay?x=1&a=2".
		String address = post || query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200 fails the action, which ActionThread records as billing status 3.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
			// The body is decoded as UTF-8 whatever charset the server names, then stored under
			// "response" for later actions such as TriggerAction.
			String response = new String(StorageUtils.readAll(connection.getInputStream()), "UTF-8");
			params.put("response", response);
			if (responseType == 1 || responseType == 3) {
				String status = readStatus(response);
				if (status != null)
					payment.setBillingStatus(Integer.parseInt(status.trim()));
			}
		} finally {
			// Runs on every path, including the failing ones, so the connection is closed before
			// execute returns or throws.
			connection.disconnect();
		}
	}

	/**
	 * Aborts a running request.
	 */
	public void cancel() {
		// Reads the field once, so a concurrent change between the check and the call cannot yield
		// null.
		HttpURLConnection c = connection;
		if (c != null)
			c.disconnect();
	}

	private static String readStatus(String response) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(response));
		// Returns the text of the first <status> element at any depth, or null if there is none;
		// non-numeric text makes the caller's parseInt throw.
		for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
			if (event == XmlPullParser.START_TAG && "status".equals(xpp.getName()))
				return xpp.nextText();
		}
		return null;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		for (int i = 0; i < digest.length; i++)
			hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		return hex.toString();
	}
}

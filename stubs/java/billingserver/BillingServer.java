/*
 * Stand-in for the operator-billing server of the mp library (service definitions and payment
 * status), on loopback. It serves the service definitions a run gives it (GET /service?id=..,
 * 404 for others) and answers every payment status request (GET /status) unpaid: status 3.
 */
package billingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingServer {

	private final HttpServer server;
	private final Map<String, String> services = new ConcurrentHashMap<String, String>();

	public BillingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/service", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String xml = services.get(queryParam(exchange, "id"));
				reply(exchange, xml == null ? 404 : 200, xml == null ? "unknown service" : xml);
			}
		});
		server.createContext("/status", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, 200, "<response><status>3</status></response>");
			}
		});
		server.start();
	}

	/** Serves the definition for the service id; null stops serving it. */
	public void setService(String id, String xml) {
		if (xml == null)
			services.remove(id);
		else
			services.put(id, xml);
	}

	public void stop() {
		server.stop(0);
	}

	private static String queryParam(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&"))
				if (pair.startsWith(name + "="))
					return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
		return null;
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

/*
 * Stand-in for the ad service's API host (http://api.example), used only so the SDK's code can
 * run here. A JVM setting (jdk.net.hosts.file) maps api.example to 127.0.0.1, where this server
 * listens on the given port (80 for the app's URLs).
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1:
 * <ul>
 * <li>GET /ad/p/txt?..._page=P&amp;_count=C: page P (from 1) of C of the &lt;ad&gt; elements of the
 * data file, inside &lt;ads&gt;...&lt;/ads&gt;; an empty &lt;ads/&gt; past the end; or the status
 * given to {@link #failWith(int)}.</li>
 * <li>GET /icon/NAME: the file NAME next to the data file, as image/png.</li>
 * <li>/imp... and /ad/cv...: recorded (path and query) as impressions and conversions, answered
 * 200.</li>
 * <li>anything else: 404.</li>
 * </ul>
 */
public final class AdServer implements HttpHandler {

	private static final Pattern AD = Pattern.compile("<ad>.*?</ad>", Pattern.DOTALL);

	private final int port;
	private final File adsXml;
	private final List<String> impressions = new ArrayList<String>();
	private final List<String> conversions = new ArrayList<String>();
	private volatile int failStatus = 0;
	private HttpServer server;

	public AdServer(int port, File adsXml) {
		this.port = port;
		this.adsXml = adsXml;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Makes /ad/p/txt answer with this HTTP status (for example 500); 0 serves the ads again.
	 */
	public void failWith(int status) {
		failStatus = status;
	}

	/** The path and query of each impression received, in order. */
	public List<String> getImpressions() {
		synchronized (impressions) {
			return new ArrayList<String>(impressions);
		}
	}

	/** The path and query of each conversion received, in order. */
	public List<String> getConversions() {
		synchronized (conversions) {
			return new ArrayList<String>(conversions);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String request = query == null ? path : path + "?" + query;
		try {
			if (path.equals("/ad/p/txt")) {
				if (failStatus != 0) {
					send(exchange, failStatus, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, "text/xml; charset=UTF-8", page(query).getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/icon/") && path.indexOf('/', 6) < 0
					&& new File(adsXml.getParentFile(), path.substring(6)).isFile()) {
				send(exchange, 200, "image/png", Files.readAllBytes(new File(adsXml.getParentFile(), path.substring(6)).toPath()));
			} else if (path.startsWith("/imp")) {
				synchronized (impressions) {
					impressions.add(request);
				}
				send(exchange, 200, "text/plain", new byte[0]);
			} else if (path.startsWith("/ad/cv")) {
				synchronized (conversions) {
					conversions.add(request);
				}
				send(exchange, 200, "text/plain", new byte[0]);
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * The ads of page _page (from 1) of _count ads, read from the data file on each request.
	 */
	private String page(String query) throws IOException {
		int page = 1;
		int count = 5;
		if (query != null) {
			for (String param : query.split("&")) {
				String[] kv = param.split("=", 2);
				if (kv.length == 2 && kv[0].equals("_page")) {
					page = Integer.parseInt(kv[1]);
				} else if (kv.length == 2 && kv[0].equals("_count")) {
					count = Integer.parseInt(kv[1]);
				}
			}
		}
		List<String> ads = new ArrayList<String>();
		Matcher m = AD.matcher(new String(Files.readAllBytes(adsXml.toPath()), StandardCharsets.UTF_8));
		while (m.find()) {
			ads.add(m.group());
		}
		int from = (page - 1) * count;
		if (from >= ads.size()) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ads/>\n";
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ads>\n");
		for (String ad : ads.subList(from, Math.min(from + count, ads.size()))) {
			sb.append(ad).append('\n');
		}
		return sb.append("</ads>\n").toString();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Usage: AdServer PORT ADS_XML. Runs until the process is stopped.
	 */
	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
		server.start();
		System.out.println("AdServer on 127.0.0.1:" + args[0] + " serving " + args[1]);
	}
}

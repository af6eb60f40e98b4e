package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Stand-in for the lending platform's server: an in-process HTTP server on the JDK's
 * com.sun.net.httpserver that routes on the last path segment (for example
 * loginActionApp.action), takes GET query and POST form fields in UTF-8 and always answers 200
 * (text with charset=UTF-8). Each area of the platform registers its own endpoints (Accounts, Market,
 * Money, Records, Activities); all of them work on one seeded {@link Store}.
 * Run alone with: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.PlatformServer -Dexec.classpathScope=test
 */
public class PlatformServer {
	public static final int PORT = 8089;

	/** One request: its fields, its session and the store. */
	public static class Request {
		public final Map<String, String> params = new HashMap<>();
		public final Store store;
		public String session, path;

		Request(Store store) {
			this.store = store;
		}

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public int i(String name) {
			try {
				return Integer.parseInt(p(name));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public BigDecimal money(String name) {
			try {
				return new BigDecimal(p(name));
			} catch (NumberFormatException e) {
				return BigDecimal.ZERO;
			}
		}

		/** The page number (1-based) of a list request. */
		public int page(String name) {
			return Math.max(1, i(name));
		}
	}

	private final Map<String, Function<Request, Object>> routes = new HashMap<>();
	public volatile Store store;
	private HttpServer http;

	public PlatformServer(Store store) {
		this.store = store;
		route("getVersionNumApp.action", r -> obj("versionNum", r.store.versionNum, "appPath", r.store.appPath,
				"sDetail", r.store.versionDetail));
		route(store.appPath.substring(store.appPath.lastIndexOf('/') + 1), r -> new byte[200 * 1024]);
		Accounts.register(this);
		Market.register(this);
		Money.register(this);
		Records.register(this);
		Activities.register(this);
	}

	public void route(String lastSegment, Function<Request, Object> handler) {
		routes.put(lastSegment, handler);
	}

	public PlatformServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		System.out.println("[server] listening on http://127.0.0.1:" + port + "/");
		return this;
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		Store store = this.store;
		Request r = new Request(store);
		r.path = ex.getRequestURI().getPath();
		parse(ex.getRequestURI().getRawQuery(), r.params);
		parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null && cookie.contains("JSESSIONID=") && !cookie.endsWith("JSESSIONID=")) {
			r.session = cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
		} else {
			r.session = UUID.randomUUID().toString();
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session + "; Path=/");
		}
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		Function<Request, Object> handler = routes.get(name);
		Object reply;
		synchronized (store) {
			reply = handler == null ? "<html><body>404 " + name + "</body></html>" : handler.apply(r);
		}
		byte[] body;
		String type;
		if (reply instanceof byte[]) {
			body = (byte[]) reply;
			type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
		} else {
			String text = reply instanceof String ? (String) reply : new Gson().toJson(reply);
			body = text.getBytes(StandardCharsets.UTF_8);
			type = reply instanceof String ? (text.startsWith("<") ? "text/html" : "text/plain") : "application/json";
			type += ";charset=UTF-8";
		}
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** A JSON object from key, value pairs, in order. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A list answer with its total page count under the key the screen reads. */
	public static <T> Map<String, Object> pageOf(String pagesKey, String listKey, List<T> all, Request r,
			String pageParam, Function<T, Object> row) {
		int size = r.i("pageCount") > 0 ? r.i("pageCount") : 12;
		return obj(pagesKey, Store.pages(all, size), listKey,
				Store.page(all, r.page(pageParam), size).stream().map(row).toArray());
	}

	/**
	 * A custody stand-in page: the first load shows a form with one confirm button; posting it
	 * runs the operation and answers its result as the whole page body.
	 */
	public static String custodyPage(Request r, String title, Function<Request, String> operation) {
		if (!r.p("confirm").isEmpty()) {
			return "<html><body>" + operation.apply(r) + "</body></html>";
		}
		StringBuilder form = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>" + title
				+ "</title></head><body><form method=\"post\" action=\"" + r.path + "\"><h3>资金托管：" + title + "</h3>");
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			form.append("<input type=\"hidden\" name=\"").append(e.getKey()).append("\" value=\"")
					.append(e.getValue().replace("\"", "&quot;")).append("\">");
		}
		return form.append("<input type=\"hidden\" name=\"confirm\" value=\"1\"><button type=\"submit\">确认</button></form></body></html>")
				.toString();
	}

	public static void main(String[] args) throws IOException {
		new PlatformServer(Store.seeded()).start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
	}
}

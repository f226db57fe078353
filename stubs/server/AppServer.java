/*
 * Backend replacement for the app's server (a small working replacement, not the real service).
 * Plain Java on the JDK's built-in HTTP server, listening on 127.0.0.1 only, state in memory.
 *
 * Run on its own (from the project root, after the build; the class path needs target/classes and
 * the build's class path for Gson and the app's Constants):
 *   java -cp target/classes:$(cat target/cp.txt) server.AppServer [port]     (default port 8089)
 * The data file is stubs/server/data.json, or the file named by -Dyuntumizhi.server.data=...
 * In tests: AppServer s = new AppServer(); s.start(8089); ... s.lastCode(mobile) ...; s.stop();
 */
package server;

import cn.evlenix.yuntumizhi.constants.Constants;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * The server: takes /index.php?r=route requests, finds the route's handler and writes its JSON
 * reply. Routes are the app's own URL constants with Constants.BASE_URL stripped, matched without
 * regard to case. Also serves /img/NAME.png pictures drawn on the fly for the data file's links,
 * and /pic/ID pictures uploaded by members. Other paths (the carmaker REST stand-in, /gcdm/...)
 * are routes too: their path without the leading '/', or a route prefix when they end in an id.
 */
public class AppServer {

	/** A route's work: returns the object written back as JSON, a String sent as HTML, or a Raw reply. */
	public interface Route {
		Object handle(Request req) throws Exception;
	}

	public static final int DEFAULT_PORT = 8089;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	/** Routes that take any path under a prefix (the carmaker REST paths end in an id). */
	private final Map<String, Route> prefixRoutes = new HashMap<String, Route>();
	private final Store store;
	private HttpServer http;
	private ExecutorService executor;

	/** A server with the state of the default data file. */
	public AppServer() throws IOException {
		this(new Store());
	}

	public AppServer(Store store) {
		this.store = store;
		new UserApi(store).register(this);
		new FeedApi(store).register(this);
		new InfoApi(store).register(this);
		new ForumApi(store).register(this);
		new SocialApi(store).register(this);
		new AccountApi(store).register(this);
		new StoreApi(store).register(this);
		new GcdmApi(store).register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		new AppServer().start(port);
		System.out.println("Backend replacement listening on http://127.0.0.1:" + port + "/index.php?r=");
	}

	/** Starts listening on 127.0.0.1:port. */
	public void start(int port) throws IOException {
		// Set before any image is drawn, so /img/ pictures render without a display.
		System.setProperty("java.awt.headless", "true");
		// Loopback only; a backlog of 0 means the system default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		// Four threads serve requests, but every handler runs under the store lock below.
		executor = Executors.newFixedThreadPool(4);
		http.setExecutor(executor);
		http.start();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			// The executor exists whenever http is set, as both are created together in start.
			executor.shutdownNow();
			http = null;
		}
	}

	/** The state, for tests. */
	public Store store() {
		return store;
	}

	/** The last SMS code the server "sent" to this mobile, or null. */
	public String lastCode(String mobile) {
		synchronized (store) {
			return store.lastCode(mobile);
		}
	}

	/** Adds a route given by one of the app's URL constants (BASE_URL + route). */
	public void route(String url, Route route) {
		routes.put(routeOf(url), route);
	}

	/** Adds a route for every route that starts with the given one (e.g. "gcdm/account/registered/"). */
	public void routePrefix(String url, Route route) {
		prefixRoutes.put(routeOf(url), route);
	}

	/** A reply with its own HTTP status and content type; the body is text, bytes, or an object written as JSON. */
	public static class Raw {
		final int status;
		final String type;
		final Object body;

		public Raw(int status, String type, Object body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** The route part of an app URL: what follows BASE_URL, up to the first '&', in lower case. */
	public static String routeOf(String url) {
		// Constants.BASE_URL + "User/Info&a=1" gives "user/info".
		String r = url.startsWith(Constants.BASE_URL) ? url.substring(Constants.BASE_URL.length()) : url;
		int amp = r.indexOf('&');
		return (amp < 0 ? r : r.substring(0, amp)).toLowerCase(Locale.ROOT);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Request req = new Request(ex);
			// Drawn pictures read no state, so they are served without the lock.
			if (req.path.startsWith("/img/")) {
				send(ex, 200, "image/png", picture(req.path.substring(5)));
				return;
			}
			if (req.path.startsWith(Store.PICTURE_PATH)) {
				Request.Upload pic;
				// The store is shared with the other request threads.
				synchronized (store) {
					pic = store.picture(req.path);
				}
				if (pic == null) {
					send(ex, 404, "text/plain; charset=utf-8", "no such picture".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, pic.contentType, pic.bytes);
				}
				return;
			}
			Route route = routes.get(req.route);
			// An exact route wins. Among matching prefixes, HashMap order decides, so overlapping
			// prefixes have no fixed winner.
			for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
				if (route == null && req.route.startsWith(e.getKey())) {
					route = e.getValue();
				}
			}
			if (route == null) {
				send(ex, 404, "application/json; charset=utf-8",
						gson.toJson(Reply.fail("00000404", "no such route: " + req.route)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object reply;
			// Handlers run one at a time on the store, so they need no locking of their own.
			synchronized (store) {
				reply = route.handle(req);
			}
			if (reply instanceof Raw) {
				Raw raw = (Raw) reply;
				send(ex, raw.status, raw.type, raw.body instanceof byte[] ? (byte[]) raw.body
						: (raw.body instanceof String ? (String) raw.body : gson.toJson(raw.body)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = reply instanceof String ? ((String) reply).getBytes(StandardCharsets.UTF_8)
					: gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
			// A String reply is sent as HTML, anything else as JSON.
			String type = reply instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
			send(ex, 200, type, body);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		// For HttpExchange, -1 means no body, while 0 would mean a chunked body.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 640x400 PNG in a colour taken from the name, with the name written on it. */
	private static byte[] picture(String name) throws IOException {
		String label = name.replaceAll("\\.png$", "");
		BufferedImage img = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The hue comes from the low 16 bits of the hash, so the same name always gets the same
		// colour.
		float hue = (label.hashCode() & 0xffff) / 65535f;
		g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
		g.fillRect(0, 0, 640, 400);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
		g.drawString(label, 40, 220);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}

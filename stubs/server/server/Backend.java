// Part of the backend replacement that stands in for the shop's server (index.php?ctrl=app&action=...):
// the HTTP server, with an in-memory store seeded from stubs/server/data/*.json and one handler per action,
// answering in the {"error","msg"} envelope; image requests get a small picture.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

	/** One action: returns the msg payload (or a Raw answer), throws Fail for an error answer. */
	public interface H {
		Object run(Req r) throws Exception;
	}

	/** An error answer: {"error":"true","msg":text}. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	/** An answer sent as is (HTML page, Baidu-form JSON). */
	public static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, String body) {
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}
	}

	/** The request parameters, query string and form body together, like PHP's $_REQUEST. */
	public static class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		String host;

		public String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		public double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		public int i(String k) {
			String v = s(k).replaceAll("^(-?\\d+).*$", "$1");
			try {
				return Integer.parseInt(v);
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** A copy with some parameters replaced. */
		public Req with(String... kv) {
			Req q = new Req();
			q.host = host;
			q.p.putAll(p);
			for (int i = 0; i + 1 < kv.length; i += 2) {
				q.p.put(kv[i], kv[i + 1]);
			}
			return q;
		}

		public boolean has(String k) {
			return !s(k).isEmpty();
		}

		/** The user named by uid whose password or temp password is pwd; else the "nologin" answer. */
		public Rec user() {
			Rec u = db.find("users", "id", s("uid"));
			String pwd = s("pwd");
			if (u == null || pwd.isEmpty() || !(pwd.equals(u.s("password")) || pwd.equals(u.s("temp_password")))) {
				throw new Fail("nologin");
			}
			return u;
		}

		/** The user named by uid, when the password also matches; null otherwise. */
		public Rec userOrNull() {
			try {
				return user();
			} catch (Fail f) {
				return null;
			}
		}

		/** Absolute URL for a site-relative path. */
		public String abs(String path) {
			if (path == null || path.isEmpty() || path.contains("://")) {
				return path == null ? "" : path;
			}
			return "http://" + host + (path.startsWith("/") ? "" : "/") + path;
		}

		public String base() {
			return "http://" + host;
		}

		/** One page of rows, page counting from 1. */
		public <T> List<T> page(List<T> all, int defaultSize) {
			int size = i("pagesize") > 0 ? i("pagesize") : defaultSize;
			int page = Math.max(1, i("page"));
			int from = (page - 1) * size;
			return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
		}
	}

	/** Whole numbers are written without ".0", as PHP writes them. */
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls()
			.registerTypeAdapter(Double.class, (JsonSerializer<Double>) (d, t, c) ->
					new JsonPrimitive(d == Math.rint(d) && Math.abs(d) < 1e15 ? (Number) d.longValue() : d))
			.create();
	static final Map<String, H> ACTS = new HashMap<>();
	static final Object LOCK = new Object();
	static final Map<String, byte[]> PNGS = new HashMap<>();
	static Store db;
	static HttpServer srv;
	static ExecutorService pool;
	static int port = 18080;

	static {
		UserApi.register(ACTS);
		ShopApi.register(ACTS);
		OrderApi.register(ACTS);
		ErrandApi.register(ACTS);
		WalletApi.register(ACTS);
		FxApi.register(ACTS);
		ContentApi.register(ACTS);
	}

	/** Starts the server on localhost:port with a freshly seeded store; does nothing if it runs already. */
	public static synchronized void start(int p) throws IOException {
		if (srv != null) {
			return;
		}
		System.setProperty("java.awt.headless", "true");
		File dir = new File("stubs/server/data");
		if (!dir.isDirectory() && System.getProperty("backend.data") != null) {
			dir = new File(System.getProperty("backend.data"));
		}
		db = new Store(dir);
		port = p;
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 50);
		s.createContext("/", Backend::serve);
		pool = Executors.newFixedThreadPool(8);
		s.setExecutor(pool);
		s.start();
		srv = s;
		// Several test sandboxes of one run share this server: their set-up reaches the store that serves here.
		System.getProperties().put("backend.store", db);
	}

	public static synchronized void stop() {
		if (srv != null) {
			srv.stop(0);
			pool.shutdownNow();
			srv = null;
			System.getProperties().remove("backend.store");
		}
	}

	public static void main(String[] a) throws IOException {
		start(a.length > 0 ? Integer.parseInt(a[0]) : 18080);
		System.out.println("backend listening on http://localhost:" + port);
	}

	static void serve(HttpExchange x) throws IOException {
		try {
			String full = x.getRequestURI().toString();
			String path = full.contains("?") ? full.substring(0, full.indexOf('?')) : full;
			Req r = new Req();
			String host = x.getRequestHeaders().getFirst("Host");
			r.host = host == null || host.isEmpty() ? "localhost:" + port : host;
			parse(x.getRequestURI().getRawQuery(), r.p);
			try (InputStream in = x.getRequestBody()) {
				parse(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1), r.p);
			}
			if (path.endsWith("index.php") || path.equals("/")) {
				Object out;
				synchronized (LOCK) {
					out = dispatch(r);
				}
				if (out instanceof Raw) {
					send(x, 200, ((Raw) out).type, ((Raw) out).body);
				} else {
					send(x, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.matches("(?i).*\\.(png|jpg|jpeg|gif)$")) {
				send(x, 200, "image/png", png(path));
			} else {
				send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object dispatch(Req r) {
		if ("site".equals(r.s("ctrl"))) {
			return ContentApi.sitehelp(r);
		}
		H h = ACTS.get(r.s("action"));
		try {
			if (h == null) {
				throw new Fail("未知的操作");
			}
			Object msg = h.run(r);
			return msg instanceof Raw ? msg : envelope("false", msg);
		} catch (Fail f) {
			return envelope("true", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return envelope("true", "服务器错误");
		}
	}

	static Map<String, Object> envelope(String error, Object msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("error", error);
		m.put("msg", msg);
		return m;
	}

	static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	/** Parses a=b&c=d; values are URL-decoded when they are, raw bytes (UTF-8) are kept; '+' is a space as in PHP. */
	static void parse(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			if (!k.isEmpty()) {
				into.put(k, eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	static String decode(String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		if (s.chars().anyMatch(c -> c > 0xff)) {
			b = s.getBytes(StandardCharsets.UTF_8);
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				o.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else {
				o.write(b[i] == '+' ? ' ' : b[i]);
			}
		}
		return new String(o.toByteArray(), StandardCharsets.UTF_8);
	}

	static int hex(byte c) {
		return Character.digit((char) c, 16);
	}

	/** A small solid-colour PNG; the colour comes from the file name. */
	static synchronized byte[] png(String path) throws IOException {
		byte[] b = PNGS.get(path);
		if (b == null) {
			int rgb = 0xff000000 | (((path.hashCode() * 0x9E3779B1) >>> 8 & 0x7f7f7f) + 0x404040);
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 96; y++) {
				for (int x = 0; x < 96; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(img, "png", o);
			b = o.toByteArray();
			PNGS.put(path, b);
		}
		return b;
	}

	/** An HTML page with the app's look; the app's WebViews add the "waimai" bridge. */
	static Raw html(String title, String body) {
		return new Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + title + "</title>"
				+ "<style>body{font-family:sans-serif;margin:12px;color:#333}h3{color:#ff6e6e}"
				+ ".row{padding:8px 0;border-bottom:1px solid #eee}img{max-width:100%}a{color:#ff6e6e}</style>"
				+ "</head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}

	static Raw json(Object o) {
		return new Raw("application/json; charset=utf-8", GSON.toJson(o));
	}
}

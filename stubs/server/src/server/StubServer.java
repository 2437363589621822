/*
 * Stand-in for the app's backend, which can't be had here: a small working server on the JDK's HTTP server.
 * POST /<Method> with the app's form (or raw JSON) body answers {"retCode","retMsg","retData"}, each method
 * computed from an in-memory store seeded from seed.json. It also answers the image uploads at
 * /common/upload/upload.php (the app's hard-coded upload hosts reach it through the JVM's http.proxyHost setting)
 * and serves the kept images, and the seeded ones of stubs/server/upload/, under /upload/.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class StubServer {

	/** a backend method: the request's parameters in, retData out (a "retMsg" key of an object reply moves to retMsg); throws Fail for an error reply */
	public interface Method {
		Object call(Map<String, String> p) throws Exception;
	}

	/** an error reply whose message the user sees */
	public static class Fail extends Exception {
		public Fail(String msg) {
			super(msg);
		}
	}

	public final Store store;
	private final HttpServer http;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
	/** the seed's folder, whose upload/ holds the seeded pictures */
	private final File dir;

	public StubServer(int port, String seedFile) throws Exception {
		store = new Store(new String(Files.readAllBytes(new File(seedFile).toPath()), StandardCharsets.UTF_8));
		dir = new File(seedFile).getAbsoluteFile().getParentFile();
		Accounts.register(this);
		Friends.register(this);
		Teams.register(this);
		Activities.register(this);
		Matches.register(this);
		Games.register(this);
		Courses.register(this);
		News.register(this);
		Votes.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void add(String name, Method m) {
		methods.put(name, m);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) {
		try {
			String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/upload.php")) {
				String name = "/upload/" + (uploads.size() + 1) + ".jpg";
				uploads.put(name, Base64.getMimeDecoder().decode(form(body).get("upfile").replace(' ', '+')));
				reply(ex, "{\"state\":\"SUCCESS\",\"url\":\"" + name + "\"}");
			} else if (uploads.containsKey(path)) {
				send(ex, 200, uploads.get(path));
			} else if (path.startsWith("/upload/") && new File(dir, path).isFile()) {
				send(ex, 200, Files.readAllBytes(new File(dir, path).toPath()));
			} else {
				reply(ex, answer(path.substring(1), body).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, new byte[0]);
			} catch (Exception ignored) {
			}
		}
	}

	JSONObject answer(String name, String body) throws Exception {
		JSONObject res = new JSONObject();
		Method m = methods.get(name);
		try {
			if (m == null) {
				throw new Fail("未知的方法: " + name);
			}
			Object data;
			synchronized (store) {
				data = m.call(form(body));
			}
			Object msg = data instanceof JSONObject ? ((JSONObject) data).remove("retMsg") : null;
			res.put("retCode", "0").put("retMsg", msg == null ? "" : msg).put("retData", data == null ? "" : data);
		} catch (Fail f) {
			res.put("retCode", "1").put("retMsg", f.getMessage()).put("retData", "");
		}
		return res;
	}

	/** k=v&k2=v2 into a map; a raw JSON body is kept under "" */
	static Map<String, String> form(String body) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		String t = body.trim();
		if (t.startsWith("{") || t.startsWith("[")) {
			p.put("", t);
			return p;
		}
		for (String pair : t.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void reply(HttpExchange ex, String text) throws Exception {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, 200, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, byte[] data) throws Exception {
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	/** java server.StubServer [port] [seed file] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
		new StubServer(port, seed);
		System.out.println("stand-in server on http://localhost:" + port + "/ (" + seed + ")");
	}
}

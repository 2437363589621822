/* Reading the stand-in server's request parameters, with the message a user sees when one is missing. */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class Params {

	public static String need(Map<String, String> p, String key, String missing) throws StubServer.Fail {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new StubServer.Fail(missing);
		}
		return v.trim();
	}

	public static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** a parameter holding a JSON object (or the raw JSON body under "") */
	public static JSONObject json(Map<String, String> p, String key) throws Exception {
		String v = p.containsKey(key) ? p.get(key) : p.get("");
		if (v == null) {
			throw new StubServer.Fail("参数错误");
		}
		return new JSONObject(v);
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}

/*
 * The stand-in server's in-memory store: named tables of JSON rows, seeded from seed.json, with the few
 * look-ups the methods share. Replies are shaped on the app's own model classes, so every field a caller
 * reads is there (Strings never null).
 */
package server;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Store {

	public static final int PAGE_SIZE = 10;
	private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	/** the last verification code "sent" by SMS to each mobile */
	public final Map<String, String> codes = new HashMap<String, String>();

	Store(String seed) throws Exception {
		JSONObject all = new JSONObject(seed);
		for (Iterator<String> it = all.keys(); it.hasNext();) {
			String name = it.next();
			JSONArray rows = all.getJSONArray(name);
			for (int i = 0; i < rows.length(); i++) {
				table(name).add(rows.getJSONObject(i));
			}
		}
	}

	public List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	public List<JSONObject> where(String table, String key, Object value) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject row : table(table)) {
			if (String.valueOf(value).equals(row.optString(key))) {
				res.add(row);
			}
		}
		return res;
	}

	public JSONObject find(String table, String key, Object value) {
		List<JSONObject> res = where(table, key, value);
		return res.isEmpty() ? null : res.get(0);
	}

	public JSONObject get(String table, Object id, String missing) throws StubServer.Fail {
		JSONObject row = find(table, "Id", id);
		if (row == null) {
			throw new StubServer.Fail(missing);
		}
		return row;
	}

	/** adds the row with the next Id and returns it */
	public JSONObject insert(String table, JSONObject row) throws Exception {
		int id = 0;
		for (JSONObject r : table(table)) {
			id = Math.max(id, r.optInt("Id"));
		}
		row.put("Id", id + 1);
		table(table).add(row);
		return row;
	}

	/** a message to a user, pushed once to each of its devices by GetMessage */
	public JSONObject message(int toId, int categoryId, int ownerId, String descri) throws Exception {
		return insert("messages", new JSONObject().put("ToId", toId).put("CategoryId", categoryId)
				.put("OwnerId", ownerId).put("Descri", descri).put("MessageDate", Params.now())
				.put("IsRead", "N").put("Pushed", new JSONArray()));
	}

	/** every public field of the model, from the row or its type's empty value */
	public static JSONObject shape(JSONObject row, Class<?> model) throws Exception {
		JSONObject res = new JSONObject();
		for (Field f : model.getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			Class<?> t = f.getType();
			Object v = row.opt(f.getName());
			if (t == String.class) {
				res.put(f.getName(), v == null || v == JSONObject.NULL ? "" : String.valueOf(v));
			} else if (t == int.class || t == long.class) {
				res.put(f.getName(), v == null ? 0 : row.optLong(f.getName()));
			} else if (t == double.class || t == float.class) {
				res.put(f.getName(), v == null ? 0 : row.optDouble(f.getName()));
			} else if (t == boolean.class) {
				res.put(f.getName(), row.optBoolean(f.getName()));
			} else if (v != null) {
				res.put(f.getName(), v);
			}
		}
		return res;
	}

	public static JSONArray shape(List<JSONObject> rows, Class<?> model) throws Exception {
		JSONArray res = new JSONArray();
		for (JSONObject row : rows) {
			res.put(shape(row, model));
		}
		return res;
	}

	/** page from 1; past the last page an empty list */
	public static List<JSONObject> page(List<JSONObject> rows, int page) {
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		return from >= rows.size() ? new ArrayList<JSONObject>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}
}

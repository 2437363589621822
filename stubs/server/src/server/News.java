/* The stand-in server's methods for news and tours. */
package server;

import com.zenlevio.model.JourneyInfo;
import com.zenlevio.model.NewsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class News {

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("GetNewsList", p -> {
			int page = Params.num(p, "pageIndex");
			if ("3".equals(p.get("type"))) {
				return Store.shape(Store.page(newest(db.where("journeys", "Flag", p.get("flag"))), page), JourneyInfo.class);
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : db.where("news", "Flag", p.get("flag"))) {
				if (!p.containsKey("type") || n.optString("Type").equals(p.get("type"))) {
					rows.add(n);
				}
			}
			return Store.shape(named(db, Store.page(newest(rows), page)), NewsView.class);
		});
		s.add("GetNewsByCid", p -> {
			db.get("courses", p.get("cid"), "球场不存在");
			return Store.shape(named(db, newest(db.where("news", "CourseId", p.get("cid")))), NewsView.class);
		});
	}

	static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> res = new ArrayList<JSONObject>(rows);
		res.sort((a, b) -> b.optInt("Id") - a.optInt("Id"));
		return res;
	}

	/** the news rows with the name of their course */
	static List<JSONObject> named(Store db, List<JSONObject> rows) throws Exception {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject n : rows) {
			JSONObject c = db.find("courses", "Id", n.opt("CourseId"));
			res.add(new JSONObject(n.toString()).put("CourseName", c == null ? "" : c.optString("CourseName")));
		}
		return res;
	}
}

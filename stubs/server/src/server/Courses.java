/* The stand-in server's methods for courses, ratings, comments, course lists and awards. */
package server;

import com.zenlevio.model.Award;
import com.zenlevio.model.Comment;
import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.CourseEntity;
import com.zenlevio.model.CourseView;
import com.zenlevio.model.NewsView;
import com.zenlevio.model.ProvinceView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Courses {

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("GetCourseList", p -> {
			JSONArray res = new JSONArray();
			for (JSONObject c : Store.page(db.where("courseClasses", "ClassId", p.get("classid")), Params.num(p, "pageIndex"))) {
				res.put(entity(db, db.get("courses", c.get("CourseId"), "球场不存在"), CourseEntity.class).put("IsDiamond", c.optInt("IsDiamond")));
			}
			return res;
		});
		s.add("GetAward", p -> Store.shape(Store.page(db.where("courseAwards", "ClassId", p.get("classid")), Params.num(p, "pageIndex")), Award.class));
		s.add("GetAwardById", p -> {
			JSONObject a = db.get("courseAwards", Params.num(p, "id"), "奖项不存在");
			if (!a.optString("ClassId").equals(Params.num(p, "type") == 1 ? "13642" : String.valueOf(p.get("type")))) {
				throw new StubServer.Fail("奖项不存在");
			}
			return Store.shape(a, Award.class);
		});
		s.add("GetCourseByCity", p -> {
			JSONObject prov = db.find("provinces", "ProvinceName", Params.need(p, "cityName", "请选择省份"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : prov == null ? rows : db.where("courses", "ProvinceId", prov.optString("ProvinceId"))) {
				double dx = (c.optDouble("Lon") - Double.parseDouble(p.get("lnt"))) * 111 * Math.cos(Math.toRadians(c.optDouble("Lat")));
				double dy = (c.optDouble("Lat") - Double.parseDouble(p.get("lat"))) * 111;
				rows.add(new JSONObject(c.toString()).put("Distance", Math.round(Math.sqrt(dx * dx + dy * dy) * 10) / 10.0));
			}
			rows.sort((a, b) -> Double.compare(a.optDouble("Distance"), b.optDouble("Distance")));
			return Store.shape(rows, CourseDropDownView.class);
		});
		s.add("GetCourseById2", p -> {
			JSONObject c = db.get("courses", p.get("cid"), "球场不存在");
			c.put("VCount", c.optInt("VCount") + 1);
			JSONObject v = entity(db, c, CourseView.class);
			JSONObject mine = db.find("scores", "Key", p.get("uid") + "-" + c.get("Id"));
			v.put("MyRValue", mine == null ? 0 : mine.getDouble("Avg")).put("BatNumber", v.get("BatFlag")).put("WantBatNumber", v.get("WantBatFlag"));
			List<JSONObject> ranked = new ArrayList<JSONObject>(db.table("courses"));
			ranked.sort((a, b) -> votes(db, b) - votes(db, a));
			int total = votes(db, c);
			v.put("Rank", 1 + ranked.stream().filter(o -> votes(db, o) > total).count()).put("TotalVoteNumber", total).put("RankTenVoteNumber", ranked.size() < 10 ? 0 : votes(db, ranked.get(9)));
			List<JSONObject> news = News.newest(db.where("news", "CourseId", c.get("Id")));
			return new JSONObject().put("course", v).put("news", Store.shape(News.named(db, news.subList(0, Math.min(5, news.size()))), NewsView.class));
		});
		s.add("AddUserWantToPlay", p -> {
			JSONObject u = db.get("users", p.get("uid"), "请先登录");
			JSONObject c = db.get("courses", p.get("cid"), "球场不存在");
			if (count(db, u.get("Id"), c.get("Id"), 1) == 0) {
				db.insert("batLogs", new JSONObject().put("UserId", u.get("Id")).put("CourseId", c.get("Id")).put("Flag", 1).put("BatDate", Params.now()));
			}
			return new JSONObject().put("result", count(db, null, c.get("Id"), 1));
		});
		s.add("AddUserAlreadyToPlay", p -> {
			JSONObject u = db.get("users", p.get("uid"), "请先登录");
			JSONObject c = db.get("courses", p.get("cid"), "球场不存在");
			db.insert("batLogs", new JSONObject().put("UserId", u.get("Id")).put("CourseId", c.get("Id")).put("Flag", 2).put("BatDate", Params.need(p, "batDate", "请选择打球日期")));
			return new JSONObject().put("result", count(db, null, c.get("Id"), 2));
		});
		s.add("AddScore", p -> {
			JSONObject sc = Params.json(p, "score");
			JSONObject u = db.find("users", "UserId", sc.optString("Name"));
			if (u == null) {
				throw new StubServer.Fail("请先登录");
			}
			JSONObject c = db.get("courses", sc.optInt("Cid"), "球场不存在");
			double sum = 0;
			for (String k : new String[] { "LandScape", "Design", "Quality", "Caddy", "Service" }) {
				if (sc.optInt(k) < 1 || sc.optInt(k) > 5) {
					throw new StubServer.Fail("每项评分须在1到5之间");
				}
				sum += sc.getInt(k);
			}
			String key = u.get("Id") + "-" + c.get("Id");
			db.table("scores").removeAll(db.where("scores", "Key", key));
			db.insert("scores", sc.put("Key", key).put("UserId", u.get("Id")).put("Avg", sum / 5));
			return new JSONObject().put("retMsg", "打分成功");
		});
		s.add("GetUserBatLog", p -> {
			JSONObject u = db.get("users", p.get("uid"), "请先登录");
			Map<Object, JSONObject> mine = new LinkedHashMap<Object, JSONObject>();
			for (JSONObject l : db.where("batLogs", "Flag", Params.num(p, "flag"))) {
				if (l.get("UserId").equals(u.get("Id"))) {
					mine.remove(l.get("CourseId"));
					mine.put(l.get("CourseId"), l);
				}
			}
			List<JSONObject> logs = new ArrayList<JSONObject>(mine.values());
			logs.sort((a, b) -> b.optString("BatDate").compareTo(a.optString("BatDate")));
			JSONArray res = new JSONArray();
			for (JSONObject l : Store.page(logs, Params.num(p, "pageIndex"))) {
				res.put(entity(db, db.get("courses", l.get("CourseId"), "球场不存在"), CourseEntity.class));
			}
			return res;
		});
		s.add("GetComment", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : db.where("comments", "CourseId", p.get("cid"))) {
				if (c.optString("KeyWord").equals(p.get("keyword"))) {
					rows.add(0, c);
				}
			}
			return Store.shape(rows, Comment.class);
		});
		s.add("AddComment", p -> {
			JSONObject c = Params.json(p, "comment");
			if (c.optString("Content").trim().isEmpty()) {
				throw new StubServer.Fail("评论长度不能为0!");
			}
			db.get("courses", c.optInt("CourseId"), "球场不存在");
			db.insert("comments", Store.shape(c, Comment.class).put("Ctime", Params.now()));
			return null;
		});
		s.add("GetWantBatCourseByYear", p -> played(db, 1, p.get("year")));
		s.add("GetBatCourseByYear", p -> played(db, 2, p.get("year")));
		s.add("GetProvinceByVote", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.table("provinces")) {
				if (db.find("courses", "ProvinceId", r.optString("ProvinceId")) != null) {
					rows.add(r);
				}
			}
			return Store.shape(rows, ProvinceView.class);
		});
	}

	/** a course with its counts: rating, raters, comments, news, played and want-to-play */
	static JSONObject entity(Store db, JSONObject c, Class<?> model) throws Exception {
		List<JSONObject> scores = db.where("scores", "Cid", c.get("Id"));
		double sum = 0;
		for (JSONObject r : scores) {
			sum += r.getDouble("Avg");
		}
		JSONObject res = Store.shape(c, model).put("CourseId", c.get("Id")).put("RattCount", scores.size())
				.put("RValue", scores.isEmpty() ? 0 : Math.round(sum / scores.size() * 10) / 10.0)
				.put("CCount", db.where("comments", "CourseId", c.get("Id")).size()).put("NCount", db.where("news", "CourseId", c.get("Id")).size());
		return res.put("BatFlag", count(db, null, c.get("Id"), 2)).put("WantBatFlag", count(db, null, c.get("Id"), 1));
	}

	static int count(Store db, Object user, Object course, int flag) {
		int n = 0;
		for (JSONObject l : db.where("batLogs", "CourseId", course)) {
			n += l.optInt("Flag") == flag && (user == null || user.equals(l.opt("UserId"))) ? 1 : 0;
		}
		return n;
	}

	static int votes(Store db, JSONObject course) {
		int n = 0;
		for (JSONObject v : db.where("votes", "Vid", course.opt("Id"))) {
			n += v.optInt("Type") == 1 ? 1 : 0;
		}
		return n;
	}

	/** courses by how often they were played (flag 2) or wanted (flag 1) in the year ("" = all years) */
	static JSONArray played(Store db, int flag, String year) throws Exception {
		Map<Object, Integer> num = new LinkedHashMap<Object, Integer>();
		for (JSONObject l : db.where("batLogs", "Flag", flag)) {
			if (l.optString("BatDate").startsWith(year == null ? "" : year)) {
				num.merge(l.get("CourseId"), 1, Integer::sum);
			}
		}
		List<Map.Entry<Object, Integer>> rows = new ArrayList<Map.Entry<Object, Integer>>(num.entrySet());
		rows.sort((a, b) -> b.getValue() - a.getValue());
		JSONArray res = new JSONArray();
		for (Map.Entry<Object, Integer> e : rows) {
			res.put(new JSONObject().put("CourseId", String.valueOf(e.getKey())).put("Num", e.getValue())
					.put("CourseName", db.get("courses", e.getKey(), "球场不存在").optString("CourseName")));
		}
		return res;
	}
}

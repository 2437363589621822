/* The stand-in server's methods for votes, ranks, caddies and coaches, prizes and judges. */
package server;

import com.zenlevio.model.Caddy;
import com.zenlevio.model.CaddyInfo;
import com.zenlevio.model.ClubJudgesVote;
import com.zenlevio.model.ClubUserVote;
import com.zenlevio.model.ClubVote;
import com.zenlevio.model.ClubVoteRank;
import com.zenlevio.model.Coach;
import com.zenlevio.model.CoachInfo;
import com.zenlevio.model.UserAddr;
import com.zenlevio.model.VoteAward;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rule on votes: each user may vote once a day for a candidate, and 30 times a day for clubs (type 1), 10 for
 * caddies (2) or coaches (3). The vote that is the N-th of its section wins the prize seeded for N, if any.
 */
public class Votes {

	static final String[] TABLE = { "", "courses", "caddies", "coaches" };
	static final String[] KIND = { "", "百大俱乐部", "中国好球童", "中国好教练" };
	static final int[] LIMIT = { 0, 30, 10, 10 };

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("GetClubTop100", p -> {
			int uid = Params.num(p, "uid");
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("courses")) {
				if (has(p, "cityName", province(db, c)) && has(p, "courseName", c.optString("CourseName"))) {
					res.add(new JSONObject(c.toString()).put("VoteFlag", voted(db, uid, 1, c.getInt("Id")) ? 1 : 0)
							.put("VoteNumber", votes(db, 1, c.getInt("Id"))));
				}
			}
			res.sort(Comparator.comparingInt((JSONObject x) -> -x.optInt("VoteNumber")));
			return Store.shape(res.subList(0, Math.min(100, res.size())), ClubUserVote.class);
		});
		s.add("GetCaddyList", p -> Store.shape(people(db, p, 2, "caddyNo", "caddyName"), CaddyInfo.class));
		s.add("GetCoachList", p -> Store.shape(people(db, p, 3, "coachNo", "coachName"), CoachInfo.class));
		s.add("toupiao", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			int uid = user.getInt("Id"), type = Params.num(p, "type"), vid = Params.num(p, "vid");
			if (type < 1 || type > 3) {
				throw new StubServer.Fail("投票类型错误");
			}
			db.get(TABLE[type], vid, "投票对象不存在");
			String day = Params.today();
			int mine = 0;
			for (JSONObject v : db.where("votes", "UserId", uid)) {
				if (v.optInt("Type") == type && day.equals(v.optString("VoteDate"))) {
					mine++;
					if (v.optInt("Vid") == vid) {
						throw new StubServer.Fail("您今天已经为TA投过票了,明天再来吧!");
					}
				}
			}
			if (mine >= LIMIT[type]) {
				throw new StubServer.Fail("您在本版块今天的票已经投完了,到别的版块看看吧!");
			}
			db.insert("votes", new JSONObject().put("Type", type).put("Vid", vid).put("UserId", uid).put("VoteDate", day));
			int rank = db.where("votes", "Type", type).size();
			String award = "";
			for (JSONObject prize : db.where("prizes", "Type", type)) {
				if (prize.optInt("VoteRank") == rank) {
					db.insert("awards", new JSONObject().put("WinnerId", uid).put("Type", type).put("VoteRank", rank)
							.put("AwardName", prize.getString("AwardName")).put("AwardDate", day));
					award = "恭喜您投出第" + rank + "票,获得" + prize.getString("AwardName") + "!";
				}
			}
			return new JSONObject().put("result", LIMIT[type] - mine - 1).put("num", votes(db, type, vid)).put("award", award);
		});
		s.add("GetClubVoteRank", p -> {
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("courses")) {
				res.add(new JSONObject(c.toString()).put("VoteNumber", votes(db, 1, c.getInt("Id"))));
			}
			res.sort(Comparator.comparingInt((JSONObject x) -> -x.optInt("VoteNumber")));
			return Store.shape(res, ClubVoteRank.class);
		});
		s.add("GetCaddyRankList", p -> Store.shape(people(db, p, 2, "caddyNo", "caddyName"), CaddyInfo.class));
		s.add("GetCoachRankList", p -> Store.shape(people(db, p, 3, "coachNo", "coachName"), CoachInfo.class));
		s.add("GetCaddyById", p -> Store.shape(person(db, db.get("caddies", p.get("Id"), "该球童不存在"), Params.num(p, "uid"), 2), Caddy.class));
		s.add("GetCoachById", p -> Store.shape(person(db, db.get("coaches", p.get("Id"), "该教练不存在"), Params.num(p, "uid"), 3), Coach.class));
		s.add("GetAwardList", p -> awards(db, db.table("awards")));
		s.add("GetAwardListByUserId", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			return new JSONObject().put("awards", awards(db, db.where("awards", "WinnerId", user.getInt("Id"))))
					.put("addr", Store.shape(db.where("addrs", "UserId", user.getInt("Id")), UserAddr.class));
		});
		s.add("GetClubJudgesVoteList", p -> clubs(db, p, false));
		s.add("GetClubJudgesVoteListByJudges", p -> clubs(db, p, true));
		s.add("GetClubVoteByJudgesId", p -> {
			int judge = judge(db, p);
			int cid = db.get("courses", p.get("cid"), "球场不存在").getInt("Id");
			JSONArray res = new JSONArray();
			for (JSONObject item : db.table("judgeItems")) {
				int mine = 0, sum = 0, n = 0;
				for (JSONObject sc : scores(db, 0, cid)) {
					if (sc.optInt("ItemId") == item.getInt("Id")) {
						sum += sc.optInt("UserRatValue");
						n++;
						mine = sc.optInt("JudgesId") == judge ? sc.optInt("UserRatValue") : mine;
					}
				}
				res.put(Store.shape(new JSONObject(item.toString()).put("UserRatValue", mine).put("RatValue", n == 0 ? 0 : sum / n), ClubVote.class));
			}
			return res;
		});
		s.add("AddCourseVoteByJudges", p -> {
			int judge = judge(db, p);
			int cid = db.get("courses", p.get("cid"), "球场不存在").getInt("Id");
			JSONArray votes = new JSONArray(Params.need(p, "votes", "请为每一项打分"));
			if (votes.length() != db.table("judgeItems").size()) {
				throw new StubServer.Fail("请为每一项打分");
			}
			for (int i = 0; i < votes.length(); i++) {
				int v = votes.getJSONObject(i).optInt("UserRatValue");
				if (v < 1 || v > 5) {
					throw new StubServer.Fail("打分分数应在1到5分之间");
				}
			}
			db.table("judgeScores").removeAll(scores(db, judge, cid));
			for (int i = 0; i < votes.length(); i++) {
				db.insert("judgeScores", new JSONObject().put("JudgesId", judge).put("CourseId", cid)
						.put("ItemId", votes.getJSONObject(i).optInt("Id")).put("UserRatValue", votes.getJSONObject(i).optInt("UserRatValue")));
			}
			return null;
		});
		s.add("DeleteCourseVoteByJudges", p -> {
			int judge = judge(db, p);
			JSONArray cids = new JSONArray(Params.need(p, "cids", "请选择要删除的记录"));
			for (int i = 0; i < cids.length(); i++) {
				db.table("judgeScores").removeAll(scores(db, judge, cids.getInt(i)));
			}
			return null;
		});
	}

	/** an empty query parameter matches everything */
	static boolean has(Map<String, String> p, String key, String value) {
		String q = p.get(key);
		return q == null || q.trim().isEmpty() || value.contains(q.trim());
	}

	static String province(Store db, JSONObject course) {
		JSONObject pr = db.find("provinces", "ProvinceId", course.optString("ProvinceId"));
		return pr == null ? "" : pr.optString("ProvinceName");
	}

	static int votes(Store db, int type, int vid) {
		int n = 0;
		for (JSONObject v : db.where("votes", "Vid", vid)) {
			n += v.optInt("Type") == type ? 1 : 0;
		}
		return n;
	}

	static boolean voted(Store db, int uid, int type, int vid) {
		String day = Params.today();
		for (JSONObject v : db.where("votes", "UserId", uid)) {
			if (v.optInt("Type") == type && v.optInt("Vid") == vid && day.equals(v.optString("VoteDate"))) {
				return true;
			}
		}
		return false;
	}

	/** a caddy or coach with its course, place, votes (Good) and whether the user voted for it today */
	static JSONObject person(Store db, JSONObject row, int uid, int type) throws Exception {
		JSONObject c = db.find("courses", "Id", row.optInt("CourseId"));
		JSONObject city = db.find("cities", "CityId", c.optString("CityId"));
		return new JSONObject(row.toString()).put("CourseName", c.optString("CourseName")).put("ProvinceId", c.optString("ProvinceId"))
				.put("ProvinceName", province(db, c)).put("CityId", c.optString("CityId"))
				.put("CityName", city == null ? "" : city.optString("CityName")).put("Good", votes(db, type, row.getInt("Id")))
				.put("VoteFlag", voted(db, uid, type, row.getInt("Id")) ? 1 : 0);
	}

	/** caddies or coaches matching the query, sorted by votes (or course) in the asked direction, most votes first by default */
	static List<JSONObject> people(Store db, Map<String, String> p, int type, String no, String name) throws Exception {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject r : db.table(TABLE[type])) {
			JSONObject x = person(db, r, Params.num(p, "uid"), type);
			if (has(p, "cityName", x.optString("ProvinceName")) && has(p, no, x.optString("Number"))
					&& has(p, name, x.optString("Name")) && has(p, "courseName", x.optString("CourseName"))) {
				res.add(x);
			}
		}
		Comparator<JSONObject> c = "course".equals(p.get("sortColumn")) ? Comparator.comparing((JSONObject x) -> x.optString("CourseName"))
				: Comparator.comparingInt((JSONObject x) -> x.optInt("Good"));
		res.sort("asc".equals(p.get("sortDirection")) ? c : c.reversed());
		return res;
	}

	static JSONArray awards(Store db, List<JSONObject> rows) throws Exception {
		JSONArray res = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			JSONObject a = rows.get(i), user = db.find("users", "Id", a.optInt("WinnerId"));
			res.put(Store.shape(new JSONObject(a.toString()).put("UserId", user.optString("UserName"))
					.put("CityName", user.optString("CityName")).put("AwardTypeName", KIND[a.optInt("Type")]), VoteAward.class));
		}
		return res;
	}

	static int judge(Store db, Map<String, String> p) throws StubServer.Fail {
		int judge = Params.num(p, "uid");
		if (judge <= 0 || db.find("users", "JudgesId", judge) == null) {
			throw new StubServer.Fail("对不起,您还不是评委!");
		}
		return judge;
	}

	/** the scores of a judge (0: of all judges) for a course */
	static List<JSONObject> scores(Store db, int judge, int cid) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject sc : db.where("judgeScores", "CourseId", cid)) {
			if (judge == 0 || sc.optInt("JudgesId") == judge) {
				res.add(sc);
			}
		}
		return res;
	}

	/** the clubs of the asked province with the judge's total score, -1 when not scored; or only the scored ones */
	static JSONArray clubs(Store db, Map<String, String> p, boolean scoredOnly) throws Exception {
		int judge = judge(db, p);
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject c : db.table("courses")) {
			int total = -1;
			for (JSONObject sc : scores(db, judge, c.getInt("Id"))) {
				total = Math.max(total, 0) + sc.optInt("UserRatValue");
			}
			if (has(p, "cityName", province(db, c)) && has(p, "courseName", c.optString("CourseName")) && (!scoredOnly || total >= 0)) {
				res.add(new JSONObject(c.toString()).put("UserRatValue", total));
			}
		}
		return Store.shape(res, ClubJudgesVote.class);
	}
}

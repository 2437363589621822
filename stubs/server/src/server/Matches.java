/* The stand-in server's methods for team match play: rounds, scores, cards, results and awards. */
package server;

import com.zenlevio.model.FullGolfCourse;
import com.zenlevio.model.MatchScoreCard;
import com.zenlevio.model.TeamActEnd;
import com.zenlevio.model.TeamCustomAwardList;
import com.zenlevio.model.TeamMatch;
import com.zenlevio.model.TeamMatchItemScore;
import com.zenlevio.model.TeamMatchList;
import com.zenlevio.model.TeamMatchTotalScoreCard;
import com.zenlevio.model.TeamMatchView;
import com.zenlevio.model.TeamUserAward;
import com.zenlevio.model.TeamUserRank;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Matches {

	/** new Peoria (新新贝利亚): the net-score method that needs 6 excluded holes */
	static final String PEORIA = "2";

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("StartRound", p -> {
			JSONObject act = admin(db, p);
			if (!act.optString("IsFinished").isEmpty()) {
				throw new StubServer.Fail("本场活动已启动记分");
			}
			JSONObject round = db.insert("rounds", new JSONObject().put("AId", act.getInt("Id")).put("IsFinished", "N")
					.put("CreateDate", Params.now()).put("TRound", db.where("rounds", "AId", act.getInt("Id")).size() + 1));
			act.put("MRId", round.optString("Id")).put("IsFinished", "N");
			return new JSONObject().put("result", round.optString("Id"));
		});
		s.add("CheckTRoundPlayers", p -> {
			JSONObject round = db.get("rounds", p.get("MRId"), "记分未启动");
			List<String> missing = new ArrayList<String>();
			for (JSONObject u : db.where("actUsers", "AId", round.getInt("AId"))) {
				int holes = 0;
				for (JSONObject m : db.where("matches", "MRId", round.optString("Id"))) {
					for (JSONObject r : db.where("matchScores", "MatchId", m.optString("Id"))) {
						holes += r.optInt("JoinId") == u.getInt("Id") && r.optInt("HoleId") > 0 ? 1 : 0;
					}
				}
				if (holes < 18) {
					missing.add(u.optString("UserName"));
				}
			}
			return new JSONObject().put("result", missing.isEmpty() ? "0" : "1").put("retMsg", String.join(",", missing));
		});
		s.add("EndTRound", p -> {
			JSONObject act = activity(db, p);
			if (!act.optString("IsFinished").equals("N")) {
				throw new StubServer.Fail("本场活动没有在记分");
			}
			db.get("rounds", act.optString("MRId"), "记分未启动").put("IsFinished", "Y");
			act.put("IsFinished", "Y");
			return null;
		});
		s.add("SaveExculdeHole", p -> {
			JSONObject act = activity(db, p);
			JSONArray holes = new JSONArray(Params.need(p, "holes", "请选择6个需要排除的球洞!"));
			Set<Integer> set = new HashSet<Integer>();
			for (int i = 0; i < holes.length(); i++) {
				if (holes.getInt(i) >= 1 && holes.getInt(i) <= 18) {
					set.add(holes.getInt(i));
				}
			}
			if (set.size() != 6 || holes.length() != 6) {
				throw new StubServer.Fail("请选择6个需要排除的球洞!");
			}
			act.put("ExcludeHoles", holes);
			return null;
		});
		s.add("CalcAwardByAId", p -> {
			JSONObject act = activity(db, p);
			if (!act.optString("IsFinished").equals("Y")) {
				throw new StubServer.Fail("请先关闭记分");
			}
			if (act.optString("ActIsEnd").equals("Y")) {
				throw new StubServer.Fail("活动已结束,成绩不能重算");
			}
			JSONObject rules = season(db, act);
			int aid = act.getInt("Id");
			for (int atype : atypes(act.optInt("TypeId"))) {
				if (rules.optString(atype == 0 ? "NetParCategoryId" : "NetParCategoryId_Admin").equals(PEORIA)
						&& !act.has("ExcludeHoles")) {
					return new JSONObject().put("result", 1);
				}
			}
			db.table("userRanks").removeAll(db.where("userRanks", "AId", aid));
			for (JSONObject a : db.where("awardResults", "AId", aid)) {
				if (a.optInt("CategoryId") == 1) {
					db.table("awardResults").remove(a);
				}
			}
			for (int atype : atypes(act.optInt("TypeId"))) {
				calc(db, act, rules, atype);
			}
			act.put("IsCalc", "Y");
			return new JSONObject().put("result", 0);
		});
		s.add("EndAct", p -> {
			JSONObject act = admin(db, p);
			if (!act.optString("IsCalc").equals("Y")) {
				throw new StubServer.Fail("请先计算成绩");
			}
			if (act.optString("ActIsEnd").equals("Y")) {
				throw new StubServer.Fail("活动已结束");
			}
			for (JSONObject r : db.where("userRanks", "AId", act.getInt("Id"))) {
				JSONObject tu = Teams.member(db, act.getInt("TeamId"), r.optInt("UserId"));
				if (tu != null && r.optInt("IDTypeId") == 0) {
					tu.put("Point", tu.optInt("Point") + r.optInt("Point"));
				}
			}
			act.put("ActIsEnd", "Y");
			return null;
		});
		s.add("GetTeamActivityEnd", p -> {
			JSONArray res = new JSONArray();
			for (JSONObject a : db.where("activities", "TeamId", Params.num(p, "teamId"))) {
				if (a.optString("IsFinished").equals("Y") && !a.optString("ActIsEnd").equals("Y")) {
					res.put(Store.shape(a, TeamActEnd.class).put("IsEnd", "N").put("IsCalc", a.optString("IsCalc", "N")));
				}
			}
			return res;
		});
		s.add("AddTeamMatchPlayer", p -> {
			JSONObject act = activity(db, p);
			if (!act.optString("IsFinished").equals("N")) {
				throw new StubServer.Fail("记分未启动或已关闭");
			}
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			int start = Params.num(p, "startHole");
			if (start < 1 || start > 18) {
				throw new StubServer.Fail("请选择开球球洞");
			}
			JSONArray players = new JSONArray(Params.need(p, "players", "请选择球员"));
			if (players.length() == 0 || players.length() > 4) {
				throw new StubServer.Fail("请选择1-4名球员");
			}
			for (int i = 0; i < players.length(); i++) {
				JSONObject pl = players.getJSONObject(i);
				if (db.get("actUsers", pl.optInt("JoinId"), "球员没有报名本场活动").optInt("AId") != act.getInt("Id")) {
					throw new StubServer.Fail(pl.optString("UserName") + " 没有报名本场活动");
				}
				if (card(db, act.optString("MRId"), pl.optInt("JoinId")) != null) {
					throw new StubServer.Fail(pl.optString("UserName") + " 已在其他记分卡中");
				}
			}
			JSONObject m = db.insert("matches", new JSONObject().put("MRId", act.optString("MRId")).put("AId", act.getInt("Id"))
					.put("MatchName", act.optString("Title")).put("StartHole", start).put("CreateUserId", user.getInt("Id"))
					.put("CreateUserName", user.optString("UserName")).put("CreateDate", Params.now()));
			for (int i = 0; i < players.length(); i++) {
				JSONObject pl = players.getJSONObject(i);
				db.insert("matchScores", new JSONObject().put("MatchId", m.optString("Id")).put("HoleId", 0).put("Par", 0)
						.put("TPar", -1).put("PlayerSortId", i + 1).put("JoinId", pl.optInt("JoinId"))
						.put("UserId", pl.optInt("UserId")).put("UserName", pl.optString("UserName")));
			}
			return new JSONObject().put("result", m.optString("Id"));
		});
		s.add("GetTeamMatchItemScoreAll", p -> {
			JSONObject m = db.get("matches", p.get("matchId"), "记分卡不存在");
			return new JSONObject().put("match", Store.shape(m, TeamMatch.class)).put("course", course(db, m))
					.put("score", Store.shape(db.where("matchScores", "MatchId", m.optString("Id")), TeamMatchItemScore.class));
		});
		s.add("GetTeamMatchItemScore", p -> Store.shape(db.where("matchScores", "MatchId",
				db.get("matches", p.get("matchId"), "记分卡不存在").optString("Id")), TeamMatchItemScore.class));
		s.add("AddTeamMatchItemScore", p -> {
			JSONObject m = db.get("matches", p.get("matchId"), "记分卡不存在");
			JSONObject act = db.get("activities", m.optInt("AId"), "活动不存在");
			if (!act.optString("IsFinished").equals("N") || !m.optString("MRId").equals(act.optString("MRId"))) {
				throw new StubServer.Fail("记分已关闭");
			}
			int hole = Params.num(p, "holeId");
			List<JSONObject> rows = db.where("matchScores", "MatchId", m.optString("Id"));
			for (JSONObject r : rows) {
				if (r.optInt("HoleId") == hole) {
					throw new StubServer.Fail("第" + hole + "洞成绩已录入");
				}
			}
			JSONArray scores = new JSONArray(Params.need(p, "scores", "请输入成绩"));
			if (hole < 1 || hole > 18 || scores.length() != rows.stream().filter(r -> r.optInt("HoleId") == 0).count()) {
				throw new StubServer.Fail("成绩数据错误");
			}
			JSONObject course = course(db, m);
			List<JSONObject> added = new ArrayList<JSONObject>();
			for (int i = 0; i < scores.length(); i++) {
				JSONObject sc = scores.getJSONObject(i);
				if (sc.optInt("Par") <= 0) {
					throw new StubServer.Fail("杆数不能为零");
				}
				added.add(new JSONObject().put("MatchId", m.optString("Id")).put("HoleId", hole).put("HoleSortId", hole)
						.put("Par", sc.optInt("Par")).put("TPar", sc.optInt("TPar", -1)).put("CPar", course.optInt("Par" + hole))
						.put("PlayerSortId", sc.optInt("PlayerSortId")).put("JoinId", sc.optInt("JoinId"))
						.put("UserId", sc.optInt("UserId")).put("UserName", sc.optString("UserName")));
			}
			for (JSONObject r : added) {
				db.insert("matchScores", r);
			}
			return Store.shape(added, TeamMatchItemScore.class);
		});
		s.add("UpdateTeamMatchItemScore", p -> {
			JSONObject m = db.get("matches", p.get("matchId"), "记分卡不存在");
			if (db.get("activities", m.optInt("AId"), "活动不存在").optString("ActIsEnd").equals("Y")) {
				throw new StubServer.Fail("活动已结束,成绩不能修改");
			}
			JSONArray scores = new JSONArray(Params.need(p, "scores", "请输入成绩"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < scores.length(); i++) {
				JSONObject sc = scores.getJSONObject(i);
				JSONObject r = db.find("matchScores", "Id", sc.optString("Id"));
				if (r == null || !r.optString("MatchId").equals(m.optString("Id")) || r.optInt("HoleId") == 0) {
					throw new StubServer.Fail("成绩记录不存在");
				}
				if (sc.optInt("Par") <= 0) {
					throw new StubServer.Fail("杆数不能为零");
				}
				rows.add(r.put("Par", sc.optInt("Par")).put("TPar", sc.optInt("TPar", -1)));
			}
			return Store.shape(rows, TeamMatchItemScore.class);
		});
		s.add("GetTeamMatchScoresByHoles", p -> {
			JSONObject m = db.get("matches", p.get("matchId"), "记分卡不存在");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.where("matchScores", "MatchId", m.optString("Id"))) {
				if (r.optInt("HoleId") > 0 && r.optInt("HoleId") == Params.num(p, "holeId")) {
					rows.add(r);
				}
			}
			if (rows.isEmpty()) {
				throw new StubServer.Fail("该洞还没有成绩");
			}
			return Store.shape(rows, TeamMatchItemScore.class);
		});
		s.add("GetMatchPlayer", p -> Store.shape(players(db, db.get("matches", p.get("matchId"), "记分卡不存在")), TeamMatchItemScore.class));
		s.add("TransferMatchUserId", p -> {
			JSONObject m = db.get("matches", p.get("matchId"), "记分卡不存在");
			if (m.optInt("CreateUserId") != Params.num(p, "uid")) {
				throw new StubServer.Fail("只有记分员才能更换记分员");
			}
			JSONObject to = null;
			for (JSONObject r : players(db, m)) {
				to = r.optInt("UserId") > 0 && r.optInt("UserId") == Params.num(p, "touid") ? r : to;
			}
			if (to == null) {
				throw new StubServer.Fail("该球员不在本记分卡中");
			}
			m.put("CreateUserId", to.optInt("UserId")).put("CreateUserName", to.optString("UserName"));
			db.message(to.optInt("UserId"), 0, Params.num(p, "uid"), "记分卡 " + m.optString("MatchName") + " 已交给您记分");
			return null;
		});
		s.add("GetMatchCard", p -> {
			JSONObject m = db.get("matches", p.get("mid"), "记分卡不存在");
			JSONArray cards = new JSONArray();
			for (JSONObject pl : players(db, m)) {
				JSONObject c = new JSONObject().put("PlayerId", pl.optInt("UserId")).put("PlayerName", pl.optString("UserName"));
				for (int h = 1; h <= 18; h++) {
					c.put("TPar" + h, -1);
				}
				int rpar = 0, rhole = 0;
				for (JSONObject r : holes(db, m.optString("Id"), pl.optInt("JoinId"))) {
					c.put("Par" + r.optInt("HoleId"), r.optInt("Par")).put("TPar" + r.optInt("HoleId"), r.optInt("TPar"));
					rpar += r.optInt("Par") - r.optInt("CPar");
					rhole++;
				}
				cards.put(Store.shape(c.put("RPar", rpar).put("RHole", rhole), MatchScoreCard.class));
			}
			return new JSONObject().put("match", Store.shape(m, TeamMatch.class)).put("course", course(db, m)).put("score", cards);
		});
		s.add("GetScoreCardByAId", p -> {
			JSONObject act = activity(db, p);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : db.where("matches", "MRId", act.optString("MRId"))) {
				for (JSONObject pl : players(db, m)) {
					rows.add(new JSONObject().put("UserName", pl.optString("UserName")).put("JoinId", pl.optInt("JoinId"))
							.put("MatchId", m.optString("Id")).put("TotalPar", gross(db, m.optString("Id"), pl.optInt("JoinId"))));
				}
			}
			rows.sort(Comparator.comparingInt(r -> r.optInt("TotalPar")));
			return Store.shape(rows, TeamMatchTotalScoreCard.class);
		});
		s.add("GetTeamMatchView", p -> {
			int uid = Params.num(p, "uid"), tid = Params.num(p, "tid"), aid = Params.num(p, "aid");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : db.table("matches")) {
				JSONObject act = db.find("activities", "Id", m.optInt("AId"));
				List<String> names = new ArrayList<String>();
				boolean mine = m.optInt("CreateUserId") == uid;
				for (JSONObject pl : players(db, m)) {
					names.add(pl.optString("UserName"));
					mine |= pl.optInt("UserId") == uid;
				}
				if (act == null || !mine || (aid > 0 && aid != act.getInt("Id")) || (tid > 0 && tid != act.optInt("TeamId"))) {
					continue;
				}
				JSONObject round = db.find("rounds", "Id", m.optString("MRId"));
				JSONObject team = db.find("teams", "Id", act.optInt("TeamId"));
				rows.add(0, new JSONObject(m.toString()).put("MatchId", m.optString("Id")).put("PlayerNames", String.join(",", names))
						.put("TeamName", team == null ? "" : team.optString("TeamName")).put("IsFinished", round == null ? "Y" : round.optString("IsFinished"))
						.put("TRound", round == null ? 0 : round.optInt("TRound")));
			}
			return Store.shape(Store.page(rows, Params.num(p, "pageIndex")), TeamMatchView.class);
		});
		s.add("DeleteMatch", p -> {
			JSONObject m = db.get("matches", Params.need(p, "mid", "记分卡不存在"), "记分卡不存在");
			if (m.optInt("CreateUserId") != Params.num(p, "uid")) {
				throw new StubServer.Fail("只能删除自己记录的记分卡");
			}
			if (db.get("activities", m.optInt("AId"), "活动不存在").optString("ActIsEnd").equals("Y")) {
				throw new StubServer.Fail("活动已结束,记分卡不能删除");
			}
			db.table("matchScores").removeAll(db.where("matchScores", "MatchId", m.optString("Id")));
			db.table("matches").remove(m);
			return null;
		});
		s.add("GetTeamActivityMatchList", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.table("rounds")) {
				JSONObject act = db.find("activities", "Id", r.optInt("AId"));
				if (act != null && act.optInt("TeamId") == Params.num(p, "teamId")) {
					rows.add(0, new JSONObject(act.toString()).put("MRId", r.optString("Id")).put("AId", act.getInt("Id"))
							.put("MatchName", act.optString("Title")).put("CreateDate", r.optString("CreateDate"))
							.put("IsFinished", r.optString("IsFinished")).put("AIsFinished", act.optString("ActIsEnd", "N")));
				}
			}
			return Store.shape(Store.page(rows, Params.num(p, "pageIndex")), TeamMatchList.class);
		});
		s.add("GetAwardResult", p -> {
			int aid = Params.num(p, "aid"), type = Params.num(p, "type"), atype = Params.num(p, "atype");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.where(type == 3 ? "awardResults" : "userRanks", "AId", aid)) {
				if (r.optInt("TypeId") == atype) {
					rows.add(r);
				}
			}
			if (type == 3) {
				return Store.shape(rows, TeamUserAward.class);
			}
			rows.sort(Comparator.comparingInt(r -> rank(r, type == 1 ? "TRank" : "NRank")));
			return Store.shape(rows, TeamUserRank.class);
		});
		s.add("AddAwardResult", p -> {
			JSONObject act = activity(db, p);
			if (act.optString("ActIsEnd").equals("Y")) {
				throw new StubServer.Fail("活动已结束,奖项不能修改");
			}
			String code = Params.need(p, "codeId", "请选择奖项");
			for (JSONObject a : db.where("awardResults", "AId", act.getInt("Id"))) {
				if (a.optString("CodeId").equals(code) && a.optInt("TypeId") == Params.num(p, "type")) {
					db.table("awardResults").remove(a);
				}
			}
			JSONArray mode = new JSONArray(Params.need(p, "mode", "[]"));
			for (int i = 0; i < mode.length(); i++) {
				JSONObject a = mode.getJSONObject(i);
				a.remove("Id");
				db.insert("awardResults", a.put("AId", act.getInt("Id")).put("CodeId", code).put("TypeId", Params.num(p, "type")));
			}
			return null;
		});
		s.add("GetCustomTeamAwardParamList", p -> {
			JSONObject act = activity(db, p);
			JSONObject rules = season(db, act);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int atype : atypes(Params.num(p, "type"))) {
				for (JSONObject a : db.where("awardParams", "ParamsId", rules.optString("Id"))) {
					if (a.optInt("TypeId") == atype && a.optInt("CategoryId") == 2 && !a.optString("ParamValue").trim().isEmpty()) {
						List<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
						for (JSONObject w : db.where("awardResults", "AId", act.getInt("Id"))) {
							if (w.optString("CodeId").equals(a.optString("Id")) && w.optInt("TypeId") == atype) {
								ids.add(w.optString("JoinId"));
								names.add(w.optString("UserName"));
							}
						}
						rows.add(new JSONObject(a.toString()).put("JoinIds", String.join(",", ids)).put("UserNames", String.join(",", names)));
					}
				}
			}
			return Store.shape(rows, TeamCustomAwardList.class);
		});
	}

	static JSONObject activity(Store db, Map<String, String> p) throws Exception {
		return db.get("activities", p.get("aid"), "活动不存在");
	}

	/** the activity, when the user (uid) manages its team */
	static JSONObject admin(Store db, Map<String, String> p) throws Exception {
		JSONObject act = activity(db, p);
		JSONObject team = db.get("teams", act.optInt("TeamId"), "球队不存在");
		if (!Teams.admin(db, team, Params.num(p, "uid"))) {
			throw new StubServer.Fail("只有球队管理员才能操作");
		}
		return act;
	}

	/** the season's rules of the activity's team */
	static JSONObject season(Store db, JSONObject act) throws Exception {
		List<JSONObject> rules = db.where("teamParams", "TeamId", act.optInt("TeamId"));
		if (rules.isEmpty()) {
			throw new StubServer.Fail("请先设置赛季参数");
		}
		return rules.get(rules.size() - 1);
	}

	/** competition types of an activity type: 0 regular, 1 president's cup, 2 both */
	static int[] atypes(int typeId) {
		return typeId == 2 ? new int[] { 0, 1 } : new int[] { typeId };
	}

	static JSONObject course(Store db, JSONObject match) throws Exception {
		JSONObject act = db.get("activities", match.optInt("AId"), "活动不存在");
		return Store.shape(db.get("courses", act.optString("CourseId"), "球场不存在"), FullGolfCourse.class);
	}

	/** the hole-0 rows of a card: its players in order */
	static List<JSONObject> players(Store db, JSONObject match) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject r : db.where("matchScores", "MatchId", match.optString("Id"))) {
			if (r.optInt("HoleId") == 0) {
				res.add(r);
			}
		}
		return res;
	}

	static List<JSONObject> holes(Store db, String matchId, int joinId) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject r : db.where("matchScores", "MatchId", matchId)) {
			if (r.optInt("HoleId") > 0 && r.optInt("JoinId") == joinId) {
				res.add(r);
			}
		}
		return res;
	}

	static int gross(Store db, String matchId, int joinId) {
		int sum = 0;
		for (JSONObject r : holes(db, matchId, joinId)) {
			sum += r.optInt("Par");
		}
		return sum;
	}

	/** the card of a sign-up in a round, or null */
	static JSONObject card(Store db, String mrid, int joinId) {
		for (JSONObject m : db.where("matches", "MRId", mrid)) {
			for (JSONObject pl : players(db, m)) {
				if (pl.optInt("JoinId") == joinId) {
					return m;
				}
			}
		}
		return null;
	}

	static int rank(JSONObject r, String key) {
		return r.optInt(key) == 0 ? Integer.MAX_VALUE : r.optInt(key);
	}

	/** gross and net rankings, points and prizes of one competition type by the season's rules */
	static void calc(Store db, JSONObject act, JSONObject rules, int atype) throws Exception {
		String sfx = atype == 0 ? "" : "_Admin";
		boolean peoria = rules.optString("NetParCategoryId" + sfx).equals(PEORIA);
		Set<Integer> out = new HashSet<Integer>();
		for (int i = 0; act.has("ExcludeHoles") && i < act.getJSONArray("ExcludeHoles").length(); i++) {
			out.add(act.getJSONArray("ExcludeHoles").getInt(i));
		}
		JSONObject course = db.get("courses", act.optString("CourseId"), "球场不存在");
		List<JSONObject> ranks = new ArrayList<JSONObject>();
		List<List<JSONObject>> cards = new ArrayList<List<JSONObject>>();
		for (JSONObject m : db.where("matches", "MRId", act.optString("MRId"))) {
			for (JSONObject pl : players(db, m)) {
				List<JSONObject> hs = holes(db, m.optString("Id"), pl.optInt("JoinId"));
				if (hs.isEmpty()) {
					continue;
				}
				JSONObject u = db.find("actUsers", "Id", pl.optInt("JoinId"));
				int idType = u == null ? 0 : u.optInt("IDTypeId");
				double hcp = 0;
				if (peoria) {
					int sum = 0, par = 0;
					for (JSONObject h : hs) {
						if (!out.contains(h.optInt("HoleId"))) {
							sum += h.optInt("Par");
							par += course.optInt("Par" + h.optInt("HoleId"));
						}
					}
					hcp = Math.round((sum * 1.5 - par * 1.5) * 0.8 * 10) / 10.0;
				} else {
					JSONObject tu = Teams.member(db, act.optInt("TeamId"), pl.optInt("UserId"));
					hcp = tu == null || idType != 0 ? 0 : tu.optDouble("Handicap", 0);
				}
				int total = gross(db, m.optString("Id"), pl.optInt("JoinId"));
				ranks.add(new JSONObject().put("AId", act.getInt("Id")).put("TypeId", atype).put("UserId", pl.optInt("UserId"))
						.put("UserName", pl.optString("UserName")).put("JoinId", pl.optInt("JoinId")).put("IDTypeId", idType)
						.put("TotalPar", total).put("Handicap", hcp).put("TotalNetPar", Math.round((total - hcp) * 10) / 10.0)
						.put("Point", idType == 0 ? rules.optInt("JoinPoint") : 0));
				cards.add(hs);
			}
		}
		place(db, act, rules, ranks, "TRank", "TotalPar", rules.optString("GuestInTotalPar").equals("Y"), 0,
				rules.optInt("TotalParNum" + sfx), atype == 0 ? rules.optInt("TotalParNum_Player") : 0, "T", "总杆");
		place(db, act, rules, ranks, "NRank", "TotalNetPar", rules.optString("GuestInTotalNetPar").equals("Y"), 1,
				rules.optInt("TotalNetParNum" + sfx), 0, "N", "净杆");
		for (JSONObject r : ranks) {
			db.insert("userRanks", r);
		}
		technical(db, rules, course, ranks, cards, atype);
	}

	/** the season's switched-on computed awards (CategoryId 1) of one competition type, from the players' cards */
	static void technical(Store db, JSONObject rules, JSONObject course, List<JSONObject> ranks, List<List<JSONObject>> cards, int atype)
			throws Exception {
		int[][] st = new int[ranks.size()][5]; // birdies, eagles, pars, most strokes on a hole, putts (-1: not all entered)
		int most = 0, fewest = Integer.MAX_VALUE, last = 0;
		for (int i = 0; i < st.length; i++) {
			for (JSONObject h : cards.get(i)) {
				int d = h.optInt("Par") - course.optInt("Par" + h.optInt("HoleId"));
				st[i][0] += d == -1 ? 1 : 0;
				st[i][1] += d == -2 ? 1 : 0;
				st[i][2] += d == 0 ? 1 : 0;
				st[i][3] = Math.max(st[i][3], h.optInt("Par"));
				st[i][4] = h.optInt("TPar") < 0 || st[i][4] < 0 ? -1 : st[i][4] + h.optInt("TPar");
			}
			most = Math.max(most, st[i][3]);
			fewest = st[i][4] < 0 ? fewest : Math.min(fewest, st[i][4]);
			last = Math.max(last, ranks.get(i).optInt("TRank"));
		}
		for (JSONObject a : db.where("awardParams", "ParamsId", rules.optString("Id"))) {
			String v = a.optString("ParamValue").trim();
			if (a.optInt("TypeId") != atype || a.optInt("CategoryId") != 1 || v.isEmpty()) {
				continue;
			}
			int n = v.matches("\\d{1,9}") ? Integer.parseInt(v) : -1;
			for (int i = 0; i < st.length; i++) {
				JSONObject r = ranks.get(i);
				int rank = r.optInt("TRank"), gross = r.optInt("TotalPar"), qty = 0;
				switch (a.optInt("AwardTypeId")) {
				case 1: qty = rank > 0 && rank == last ? 1 : 0; break;
				case 2: qty = rank > 0 && rank == last - 1 ? 1 : 0; break;
				case 3: qty = st[i][0]; break;
				case 4: qty = st[i][1]; break;
				case 5: qty = st[i][2] == 0 ? 1 : 0; break;
				case 6: qty = st[i][3] == most ? 1 : 0; break;
				case 7: qty = st[i][4] == fewest ? 1 : 0; break;
				case 13: qty = n > 0 && gross % n == 0 ? 1 : 0; break;
				case 14: qty = gross % 10 == n ? 1 : 0; break;
				}
				if (qty > 0) {
					db.insert("awardResults", new JSONObject().put("TypeId", atype).put("UserId", r.optInt("UserId"))
							.put("UserName", r.optString("UserName")).put("CategoryId", 1).put("Des", a.optString("AwardName"))
							.put("AId", r.optInt("AId")).put("JoinId", r.optInt("JoinId")).put("CodeId", a.optString("Id")).put("Qty", qty));
				}
			}
		}
	}

	/** ranks the rows on a score, adds the points table's points and gives the first places their prize (once per N months) */
	static void place(Store db, JSONObject act, JSONObject rules, List<JSONObject> ranks, String rankKey, final String scoreKey,
			boolean guests, int pointType, int prizes, int months, String code, String prize) throws Exception {
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (JSONObject r : ranks) {
			if (guests || r.optInt("IDTypeId") == 0) {
				sorted.add(r);
			}
		}
		Collections.sort(sorted, Comparator.comparingDouble(r -> r.optDouble(scoreKey)));
		for (int i = 0, given = 0; i < sorted.size(); i++) {
			JSONObject r = sorted.get(i).put(rankKey, i + 1);
			for (JSONObject pt : db.where("points", "ParamsId", rules.optString("Id"))) {
				if (pt.optInt("TypeId") == pointType && i + 1 >= pt.optInt("InterVal1") && i + 1 <= pt.optInt("InterVal2")) {
					r.put("Point", r.optInt("Point") + pt.optInt("PointValue"));
				}
			}
			if (given < prizes && !wonLately(db, act, r, code, months)) {
				given++;
				db.insert("awardResults", new JSONObject().put("TypeId", r.optInt("TypeId")).put("UserId", r.optInt("UserId"))
						.put("UserName", r.optString("UserName")).put("CategoryId", 1).put("Des", prize + "第" + (i + 1) + "名")
						.put("AId", r.optInt("AId")).put("JoinId", r.optInt("JoinId")).put("CodeId", code).put("Qty", 1));
			}
		}
	}

	/** whether the player won this prize at another activity of the team in the months before */
	static boolean wonLately(Store db, JSONObject act, JSONObject r, String code, int months) throws Exception {
		if (months <= 0) {
			return false;
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar from = Calendar.getInstance();
		from.setTime(f.parse(act.optString("StartDate")));
		from.add(Calendar.MONTH, -months);
		for (JSONObject a : db.where("awardResults", "UserId", r.optInt("UserId"))) {
			JSONObject other = db.find("activities", "Id", a.optInt("AId"));
			if (a.optString("CodeId").equals(code) && a.optInt("TypeId") == r.optInt("TypeId") && other != null
					&& other.optInt("TeamId") == act.optInt("TeamId") && other.optInt("Id") != act.optInt("Id")
					&& !f.parse(other.optString("StartDate")).before(from.getTime())) {
				return true;
			}
		}
		return false;
	}
}

/* The stand-in server's methods for personal games: set-up, players, scores, cards and history. */
package server;

import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.FullGolfCourse;
import com.zenlevio.model.GamePlayerInfo;
import com.zenlevio.model.GolfGame;
import com.zenlevio.model.GolfGameCategory;
import com.zenlevio.model.GolfGameScore;
import com.zenlevio.model.GolfGameScoreCard;
import com.zenlevio.model.GolfGameView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Games {

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("GetPlayers", p -> {
			JSONArray res = new JSONArray();
			for (JSONObject r : db.where("players", "UserId", db.get("users", p.get("uid"), "请先登录").getInt("Id"))) {
				JSONObject u = db.get("users", r.getInt("PlayerId"), "该用户不存在");
				res.put(Store.shape(new JSONObject(r.toString()).put("PlayerName", name(u)).put("SortId", res.length() + 1)
						.put("HeadUrl", u.optString("HeadUrl")), GamePlayerInfo.class));
			}
			return res;
		});
		s.add("AddPlayer", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			int pid = db.get("users", p.get("pid"), "该用户不存在").getInt("Id");
			if (pid == user.getInt("Id")) {
				throw new StubServer.Fail("不能添加自己为球友");
			}
			JSONObject r = player(db, user.getInt("Id"), pid);
			setPlayer(r != null ? r : db.insert("players", new JSONObject().put("UserId", user.getInt("Id")).put("PlayerId", pid)), p);
			if (Params.num(p, "type") == 1 && db.where("friends", "UserId", user.getInt("Id")).stream().noneMatch(f -> f.optInt("FriendId") == pid)) {
				db.insert("friends", new JSONObject().put("UserId", user.getInt("Id")).put("FriendId", pid).put("NoteName", ""));
			}
			return null;
		});
		s.add("UpdatePlayer", p -> {
			JSONObject r = player(db, Params.num(p, "uid"), Params.num(p, "pid"));
			if (r == null) {
				throw new StubServer.Fail("该球友不存在");
			}
			setPlayer(r, p);
			return null;
		});
		s.add("GetGameCategoryByVersion", p -> {
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("gameCategories")) {
				if (c.optInt("Version") <= Params.num(p, "version")) {
					res.add(c);
				}
			}
			return Store.shape(res, GolfGameCategory.class);
		});
		s.add("GetGolfGameCategorySettingList", p -> Store.shape(db.table("gameCategories"), GolfGameCategory.class));
		s.add("GetCourseDropDown", p -> {
			List<JSONObject> res = new ArrayList<JSONObject>();
			double lat = Double.parseDouble(Params.need(p, "lat", "无法获取您的位置")), lon = Double.parseDouble(Params.need(p, "lnt", "无法获取您的位置"));
			for (JSONObject c : db.table("courses")) {
				double dy = (c.optDouble("Lat") - lat) * 111.2, dx = (c.optDouble("Lon") - lon) * 111.2 * Math.cos(Math.toRadians(lat));
				res.add(new JSONObject(c.toString()).put("Distance", Math.round(Math.sqrt(dx * dx + dy * dy) * 10) / 10.0));
			}
			res.sort((a, b) -> Double.compare(a.optDouble("Distance"), b.optDouble("Distance")));
			return Store.shape(Store.page(res, Params.num(p, "pageIndex")), CourseDropDownView.class);
		});
		s.add("GetCourseDropDownByName", p -> {
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject c : db.table("courses")) {
				if (c.optString("CourseName").contains(Params.need(p, "Name", "请输入关键字搜索"))) {
					res.add(c);
				}
			}
			return Store.shape(Store.page(res, Params.num(p, "pageIndex")), CourseDropDownView.class);
		});
		s.add("AddGolfGame", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			JSONObject g = Params.json(p, "game");
			JSONArray players = new JSONArray(Params.need(p, "players", "请添加球友"));
			JSONObject course = db.find("courses", "CourseId", g.optInt("CourseId"));
			if (course == null) {
				throw new StubServer.Fail("请选择球场");
			}
			JSONObject c = db.get("gameCategories", g.optString("CategoryId"), "请先选择比赛规则!");
			if (players.length() < Math.max(2, c.getInt("MinNum"))) {
				throw new StubServer.Fail("该赛制至少需要" + Math.max(2, c.getInt("MinNum")) + "人参加!");
			}
			if (players.length() > Math.min(4, c.optInt("MaxNum", 4))) {
				throw new StubServer.Fail("该赛制最多" + Math.min(4, c.optInt("MaxNum", 4)) + "人参加!");
			}
			if (players.getJSONObject(0).optInt("PlayerId") != user.getInt("Id")) {
				throw new StubServer.Fail("请先登录");
			}
			int start = g.optInt("StartHole") < 1 || g.optInt("StartHole") > 18 ? 1 : g.optInt("StartHole");
			String date = g.optString("CreateDate").trim();
			JSONObject game = db.insert("games", new JSONObject().put("CourseId", course.getInt("CourseId"))
					.put("CourseName", course.optString("CourseName")).put("CreateDate", date.isEmpty() ? Params.today() : date)
					.put("UserId", user.getInt("Id")).put("CategoryId", c.getString("Id")).put("CategoryType", c.getString("CategoryType"))
					.put("CategoryName", c.getString("CategoryName")).put("StartHole", start).put("IsCarry", g.optString("IsCarry", "N"))
					.put("IsAward", g.optString("IsAward", "N")).put("IsFinished", "N"));
			for (int i = 0; i < players.length(); i++) {
				JSONObject pl = players.getJSONObject(i);
				String note = pl.optString("NoteName").trim();
				db.insert("gamePlayers", new JSONObject().put("GameId", game.getInt("Id")).put("SortId", i + 1)
						.put("UserId", pl.optInt("PlayerId")).put("UserName", note.isEmpty() || note.equals("null") ? pl.optString("PlayerName") : note)
						.put("RPar", i == 0 ? 0 : pl.optInt("RPar")).put("RHole", i == 0 ? 0 : pl.optInt("RHole")));
			}
			return String.valueOf(game.getInt("Id"));
		});
		s.add("GetGolfGameAndScores", p -> {
			JSONObject g = game(db, p);
			return new JSONObject().put("game", Store.shape(g, GolfGame.class)).put("course", course(db, g))
					.put("score", Store.shape(scores(db, g), GolfGameScore.class));
		});
		s.add("AddGameScore", p -> {
			JSONObject g = game(db, p);
			int hole = Params.num(p, "holeId");
			if ("Y".equals(g.optString("IsFinished"))) {
				throw new StubServer.Fail("当前比赛已结束!");
			}
			if (hole < 1 || hole > 18 || hole(db, g, hole) != null) {
				throw new StubServer.Fail("该洞成绩已录入");
			}
			db.insert("gameHoles", new JSONObject().put("GameId", g.getInt("Id")).put("HoleId", hole).put("Strokes", strokes(db, g, p)));
			if (db.where("gameHoles", "GameId", g.getInt("Id")).size() == 18) {
				g.put("IsFinished", "Y");
			}
			return Store.shape(ofHole(scores(db, g), hole), GolfGameScore.class);
		});
		s.add("UpdateGameScore", p -> Store.shape(scores(db, update(db, p)), GolfGameScore.class));
		s.add("UpdateGameScore2", p -> {
			update(db, p);
			return null;
		});
		s.add("GetGolfGameScoresByHoles", p -> Store.shape(ofHole(scores(db, game(db, p)), Params.num(p, "holeId")), GolfGameScore.class));
		s.add("GetPlayerScoreCard", p -> {
			JSONObject g = game(db, p);
			List<JSONObject> cards = new ArrayList<JSONObject>();
			for (JSONObject pl : db.where("gamePlayers", "GameId", g.getInt("Id"))) {
				cards.add(new JSONObject().put("PlayerName", pl.optString("UserName")).put("RPar", pl.optInt("RPar")).put("RHole", pl.optInt("RHole")));
			}
			for (JSONObject r : scores(db, g)) {
				if (r.getInt("HoleId") > 0) {
					cards.get(r.getInt("PlayerSortId") - 1).put("Par" + r.getInt("HoleId"), r.getInt("Par")).put("Score" + r.getInt("HoleId"), r.getInt("Score"));
				}
			}
			return new JSONObject().put("game", Store.shape(g, GolfGame.class)).put("course", course(db, g))
					.put("score", Store.shape(cards, GolfGameScoreCard.class));
		});
		s.add("EndGame", p -> {
			JSONObject g = game(db, p);
			if ("Y".equals(g.optString("IsFinished"))) {
				throw new StubServer.Fail("当前比赛已结束!");
			}
			g.put("IsFinished", "Y");
			return null;
		});
		s.add("GetGolfGameList", p -> {
			int uid = db.get("users", p.get("uid"), "请先登录").getInt("Id");
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject g : db.table("games")) {
				List<String> names = new ArrayList<String>();
				boolean mine = g.getInt("UserId") == uid;
				for (JSONObject pl : db.where("gamePlayers", "GameId", g.getInt("Id"))) {
					names.add(pl.optString("UserName"));
					mine |= pl.optInt("UserId") == uid;
				}
				if (mine) {
					res.add(0, new JSONObject(g.toString()).put("PlayerNames", String.join(",", names)).put("CreateUserId", g.getInt("UserId"))
							.put("CreateUserName", name(db.get("users", g.getInt("UserId"), "该用户不存在")))
							.put("Flag", "Y".equals(g.optString("IsFinished")) ? 0 : 1));
				}
			}
			return Store.shape(Store.page(res, Params.num(p, "pageIndex")), GolfGameView.class);
		});
		s.add("DeleteGame", p -> {
			JSONObject g = game(db, p);
			if (g.getInt("UserId") != Params.num(p, "uid")) {
				throw new StubServer.Fail("只能删除自己创建的比赛");
			}
			db.table("games").remove(g);
			db.table("gamePlayers").removeAll(db.where("gamePlayers", "GameId", g.getInt("Id")));
			db.table("gameHoles").removeAll(db.where("gameHoles", "GameId", g.getInt("Id")));
			return null;
		});
	}

	static String name(JSONObject u) {
		return u.optString("UserName").isEmpty() ? u.optString("UserNick") : u.optString("UserName");
	}

	static JSONObject player(Store db, int uid, int pid) {
		for (JSONObject r : db.where("players", "UserId", uid)) {
			if (r.optInt("PlayerId") == pid) {
				return r;
			}
		}
		return null;
	}

	static void setPlayer(JSONObject r, Map<String, String> p) throws Exception {
		r.put("RPar", Params.num(p, "par")).put("RHole", Params.num(p, "hole")).put("NoteName", p.containsKey("notename") ? p.get("notename").trim() : "");
	}

	static JSONObject game(Store db, Map<String, String> p) throws Exception {
		return db.get("games", p.get("gameId"), "该比赛不存在");
	}

	static JSONObject course(Store db, JSONObject g) throws Exception {
		return Store.shape(db.find("courses", "CourseId", g.getInt("CourseId")), FullGolfCourse.class);
	}

	static JSONObject hole(Store db, JSONObject g, int hole) {
		for (JSONObject h : db.where("gameHoles", "GameId", g.optInt("Id"))) {
			if (h.optInt("HoleId") == hole) {
				return h;
			}
		}
		return null;
	}

	static List<JSONObject> ofHole(List<JSONObject> rows, int hole) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			if (r.optInt("HoleId") == hole) {
				res.add(r);
			}
		}
		return res;
	}

	/** sc1..scN of the game's players, each at least one stroke */
	static JSONArray strokes(Store db, JSONObject g, Map<String, String> p) throws Exception {
		JSONArray res = new JSONArray();
		for (int i = 1; i <= db.where("gamePlayers", "GameId", g.getInt("Id")).size(); i++) {
			if (Params.num(p, "sc" + i) < 1) {
				throw new StubServer.Fail("请录入球友所打杆数！");
			}
			res.put(Params.num(p, "sc" + i));
		}
		return res;
	}

	static JSONObject update(Store db, Map<String, String> p) throws Exception {
		JSONObject g = game(db, p), h = hole(db, g, Params.num(p, "holeId"));
		if (h == null) {
			throw new StubServer.Fail("该洞成绩尚未录入");
		}
		h.put("Strokes", strokes(db, g, p));
		return g;
	}

	/** every score row, hole 0 first, then the played holes from the first hole: points by the rule (1 strokes, 2 holes vs the owner, else best score), carry, bonus, tee order */
	static List<JSONObject> scores(Store db, JSONObject g) throws Exception {
		List<JSONObject> ps = db.where("gamePlayers", "GameId", g.getInt("Id"));
		JSONObject course = db.find("courses", "CourseId", g.getInt("CourseId"));
		String type = g.optString("CategoryType");
		boolean carry = !"N".equals(g.optString("IsCarry")) && !g.optString("IsCarry").isEmpty();
		int n = ps.size(), played = 0;
		int[] order = new int[n], mult = new int[n], total = new int[n];
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (int i = 0; i < n; i++) {
			order[i] = i + 1;
			mult[i] = 1;
			res.add(row(g, ps.get(i), 0, i).put("SortId", i + 1).put("NextSortId", i + 1).put("Multiple", 1).put("NextMultiple", 1));
		}
		for (int k = 0; k < 18; k++) {
			int hole = (g.getInt("StartHole") - 1 + k) % 18 + 1;
			JSONObject h = hole(db, g, hole);
			if (h == null) {
				continue;
			}
			int par = course.optInt("Par" + hole), idx = course.optInt("Idx" + hole);
			int[] st = new int[n], pts = new int[n], before = mult.clone();
			for (int i = 0; i < n; i++) {
				st[i] = h.getJSONArray("Strokes").optInt(i);
			}
			if (type.equals("1") || type.equals("2")) {
				for (int i = 1; i < n; i++) {
					int give = type.equals("1") ? ps.get(i).optInt("RPar") : ps.get(i).optInt("RHole");
					boolean stroke = idx > 0 && idx <= Math.abs(give);
					int diff = (st[0] - (stroke && give < 0 ? 1 : 0)) - (st[i] - (stroke && give > 0 ? 1 : 0));
					if (type.equals("1")) {
						pts[i] = diff;
					} else if (diff == 0) {
						mult[i] = carry ? mult[i] + 1 : 1;
					} else {
						pts[i] = Integer.signum(diff) * (mult[i] + bonus(g, diff > 0 ? st[i] : st[0], par));
						mult[i] = 1;
					}
					pts[0] -= pts[i];
				}
			} else {
				int best = 0, ties = -1;
				for (int i = 1; i < n; i++) {
					best = st[i] < st[best] ? i : best;
				}
				for (int i = 0; i < n; i++) {
					ties += st[i] == st[best] ? 1 : 0;
				}
				int value = mult[0] + bonus(g, st[best], par);
				for (int i = 0; i < n; i++) {
					pts[i] = ties > 0 ? 0 : i == best ? (n - 1) * value : -value;
					mult[i] = ties > 0 && carry ? mult[i] + 1 : 1;
				}
			}
			List<Integer> rank = new ArrayList<Integer>();
			for (int i = 0; i < n; i++) {
				rank.add(i);
			}
			final int[] o = order.clone();
			Collections.sort(rank, (a, b) -> st[a] != st[b] ? st[a] - st[b] : o[a] - o[b]);
			played++;
			for (int i = 0; i < n; i++) {
				total[i] += pts[i];
				order[i] = rank.indexOf(i) + 1;
				res.add(row(g, ps.get(i), hole, i).put("Par", st[i]).put("Score", pts[i]).put("CPar", par).put("HoleSortId", played)
						.put("SortId", o[i]).put("NextSortId", order[i]).put("Multiple", before[i]).put("NextMultiple", mult[i]).put("TotalScore", total[i]));
			}
		}
		return res;
	}

	static JSONObject row(JSONObject g, JSONObject pl, int hole, int i) throws Exception {
		return new JSONObject().put("Id", g.getInt("Id") + "-" + hole + "-" + (i + 1)).put("GameId", String.valueOf(g.getInt("Id")))
				.put("HoleId", hole).put("PlayerSortId", i + 1).put("UserName", pl.optString("UserName")).put("UserId", pl.optInt("UserId"))
				.put("RPar", pl.optInt("RPar")).put("RHole", pl.optInt("RHole"));
	}

	/** 小鸟+1/老鹰+4/信天翁+9/一杆进洞+9 when the game counts them */
	static int bonus(JSONObject g, int strokes, int par) {
		if (!"Y".equals(g.optString("IsAward"))) {
			return 0;
		}
		return strokes == 1 || par - strokes >= 3 ? 9 : par - strokes == 2 ? 4 : par - strokes == 1 ? 1 : 0;
	}
}

/* The stand-in server's methods for teams, members, managers, points, notices, news and ranks. */
package server;

import com.zenlevio.model.DropDownView;
import com.zenlevio.model.GolfTeam;
import com.zenlevio.model.GolfTeamInfo;
import com.zenlevio.model.JoinTeamMessage;
import com.zenlevio.model.RankList;
import com.zenlevio.model.TeamAwardRank;
import com.zenlevio.model.TeamEntity;
import com.zenlevio.model.TeamNews;
import com.zenlevio.model.TeamNotice;
import com.zenlevio.model.TeamUserInfo;
import com.zenlevio.model.TeamUserPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Teams {

	static final String[] TEAM_FIELDS = { "TeamName", "LogoUrl", "ImageUrl", "UpLoadLogoUrl", "UpLoadImageUrl",
			"ProvinceId", "ProvinceName", "CityId", "CityName", "CreateDate", "TeamIntro" };

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("GetMyTeams", p -> {
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject tu : db.where("teamUsers", "UserId", Params.num(p, "userId"))) {
				JSONObject t = db.find("teams", "Id", tu.optInt("TeamId"));
				if (t != null) {
					res.add(info(db, t, tu.optInt("UserId")));
				}
			}
			return Store.shape(res, TeamEntity.class);
		});
		s.add("GetOtherTeams", p -> {
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject t : db.table("teams")) {
				if (member(db, t.getInt("Id"), Params.num(p, "userId")) == null) {
					res.add(t);
				}
			}
			return Store.shape(res, GolfTeam.class);
		});
		s.add("GetTeam", p -> {
			JSONObject t = db.find("teams", "Id", Params.num(p, "teamId"));
			if (t == null) {
				return null;
			}
			int uid = Params.num(p, "uid");
			boolean hasAct = false;
			for (JSONObject a : db.where("activities", "TeamId", t.getInt("Id"))) {
				hasAct |= Activities.date(a).equals(Params.today());
			}
			JSONObject params = new JSONObject().put("IsAdmin", yn(admin(db, t, uid)))
					.put("IsTeamUser", yn(member(db, t.getInt("Id"), uid) != null)).put("HasAct", yn(hasAct));
			return new JSONObject().put("params", params).put("team", Store.shape(info(db, t, uid), GolfTeamInfo.class));
		});
		s.add("SetMyTeam", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			if (member(db, Params.num(p, "tmId"), user.getInt("Id")) == null) {
				throw new StubServer.Fail("您不是该球队的队员");
			}
			user.put("TeamId", Params.num(p, "tmId"));
			return null;
		});
		s.add("GetGolfTeamFull", p -> Store.shape(info(db, team(db, p.get("tid")), 0), GolfTeamInfo.class));
		s.add("AddTeam", p -> {
			JSONObject req = Params.json(p, ""), in = req.getJSONObject("team");
			JSONObject user = db.get("users", in.optInt("OwnerId"), "请先登录");
			JSONObject t = db.insert("teams", copy(db, in, new JSONObject().put("OwnerId", user.getInt("Id"))));
			JSONObject owner = join(db, t.getInt("Id"), user.getInt("Id")).put("MFlag", "Y");
			JSONObject job = db.find("teamJobs", "Id", 1);
			owner.put("JobId", job.get("Id")).put("JobName", job.get("Name"));
			if ("1".equals(req.optString("type"))) {
				user.put("TeamId", t.getInt("Id"));
			}
			return new JSONObject().put("result", t.getInt("Id"));
		});
		s.add("UpdateTeam", p -> {
			JSONObject in = Params.json(p, "team"), t = team(db, in.optInt("Id"));
			if (!admin(db, t, in.optInt("OwnerId"))) {
				throw new StubServer.Fail("只有球队管理者才能修改球队资料");
			}
			copy(db, in, t);
			return null;
		});
		s.add("DeleteTeam", p -> {
			JSONObject t = team(db, p.get("tid"));
			if (t.getInt("OwnerId") != Params.num(p, "uid")) {
				throw new StubServer.Fail("只有队长才能删除球队");
			}
			db.table("teams").remove(t);
			db.table("teamUsers").removeAll(db.where("teamUsers", "TeamId", t.get("Id")));
			for (JSONObject u : db.where("users", "TeamId", t.get("Id"))) {
				u.put("TeamId", 0);
			}
			return null;
		});
		s.add("JoinGolfTeam", p -> {
			JSONObject t = team(db, p.get("teamId")), user = db.get("users", p.get("UserId"), "请先登录");
			String name = Params.need(p, "name", "请先到个人中心完善个人资料,个人真实姓名必须填写!");
			JSONObject req = request(db, t, user, 0).put("UserName", name).put("Phone", p.get("mobilePhone"))
					.put("MNote", p.get("note")).put("Reson", p.get("note"));
			for (JSONObject tu : db.where("teamUsers", "TeamId", t.get("Id"))) {
				if (admin(db, t, tu.getInt("UserId"))) {
					note(db, tu.getInt("UserId"), 3, req, t.getInt("Id"), name, user.optString("HeadUrl"),
							name + "申请加入" + t.getString("TeamName") + ":" + req.optString("MNote"));
				}
			}
			return null;
		});
		s.add("InviteJoinTeam", p -> {
			JSONObject t = team(db, p.get("tmId")), from = db.get("users", p.get("uid"), "请先登录");
			if (!admin(db, t, from.getInt("Id"))) {
				throw new StubServer.Fail("只有球队管理者才能邀请队员");
			}
			JSONObject user = db.get("users", p.get("TeamUserId"), "用户不存在");
			JSONObject req = request(db, t, user, 1).put("UserName", user.optString("UserName")).put("Phone", user.optString("UserMobile"));
			note(db, user.getInt("Id"), 4, req, from.getInt("Id"), from.optString("UserName"), from.optString("HeadUrl"),
					from.optString("UserName") + "邀请您加入" + t.getString("TeamName"));
			return null;
		});
		s.add("AuditJoinTeam", p -> accept(db, p.get("Id"), 0, 0));
		s.add("AuditJoinTeamByUser", p -> accept(db, p.get("Id"), 1, Params.num(p, "uid")));
		s.add("AuditCancelJoinTeam", p -> refuse(db, p.get("Id"), 0, null));
		s.add("AuditCancelJoinTeamByUser", p -> refuse(db, p.get("Id"), 1, p.get("uname")));
		s.add("GetJoinTeamMessage", p -> {
			JSONObject req = db.get("teamJoins", p.get("Id"), "该申请不存在");
			JSONObject t = db.find("teams", "Id", req.get("TeamId"));
			return Store.shape(new JSONObject(req.toString()).put("TeamName", t == null ? "" : t.get("TeamName")), JoinTeamMessage.class);
		});
		s.add("GetTeamUser", p -> users(db, team(db, p.get("teamId")), null));
		s.add("GetTeamUserByResv", p -> users(db, team(db, p.get("teamId")), p.get("aid")));
		s.add("AddTeamManager", p -> {
			JSONObject t = team(db, p.get("teamId"));
			JSONArray uids = new JSONArray(Params.need(p, "uids", "参数错误"));
			for (int i = 0; i < uids.length(); i++) {
				if (member(db, t.getInt("Id"), uids.getInt(i)) == null) {
					throw new StubServer.Fail("所选用户不是球队队员");
				}
			}
			for (JSONObject tu : db.where("teamUsers", "TeamId", t.get("Id"))) {
				int uid = tu.getInt("UserId");
				tu.put("MFlag", yn(uid == t.getInt("OwnerId") || ("," + uids.join(",") + ",").contains("," + uid + ",")));
			}
			return null;
		});
		s.add("UpdateTeamUserInfo", p -> {
			JSONObject tu = member(db, Params.num(p, "tid"), Params.num(p, "uid"));
			if (tu == null) {
				throw new StubServer.Fail("该用户不是球队队员");
			}
			double handicap;
			try {
				String h = String.valueOf(p.get("handicap")).trim();
				handicap = h.isEmpty() ? tu.optDouble("Handicap", 0) : Double.parseDouble(h);
			} catch (NumberFormatException e) {
				throw new StubServer.Fail("差点必须是数字");
			}
			JSONObject job = db.find("teamJobs", "Id", String.valueOf(p.get("jobId")));
			if (job != null) {
				tu.put("JobId", job.get("Id")).put("JobName", job.get("Name"));
			}
			tu.put("Handicap", handicap);
			return null;
		});
		s.add("GetTeamJobs", p -> Store.shape(db.table("teamJobs"), DropDownView.class));
		s.add("AddPoint", p -> {
			JSONObject t = team(db, p.get("tid")), tu = member(db, t.getInt("Id"), Params.num(p, "uid"));
			if (!admin(db, t, Params.num(p, "cuid"))) {
				throw new StubServer.Fail("只有球队管理者才能调整积分");
			}
			int point = Params.num(p, "point");
			if (tu == null || point == 0) {
				throw new StubServer.Fail(tu == null ? "该用户不是球队队员" : "调整积分不能为0");
			}
			tu.put("Point", tu.optInt("Point") + point);
			db.insert("teamPoints", new JSONObject().put("TeamId", t.get("Id")).put("UserId", tu.get("UserId")).put("Point", point)
					.put("LastPoint", tu.get("Point")).put("CreateDate", Params.now()).put("Remark", p.get("note"))
					.put("CUserId", Params.num(p, "cuid")));
			return null;
		});
		s.add("GetTeamUserPoint", p -> {
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject r : db.where("teamPoints", "UserId", Params.num(p, "uid"))) {
				if (r.optInt("TeamId") == Params.num(p, "tid")) {
					res.add(0, r);
				}
			}
			return Store.shape(Store.page(res, Params.num(p, "pageIndex")), TeamUserPoint.class);
		});
		s.add("GetTeamNews", p -> Store.shape(Store.page(newest(db.where("teamNews", "TeamId", Params.num(p, "teamId"))),
				Params.num(p, "page")), TeamNews.class));
		s.add("GetTeamNotice", p -> {
			for (JSONObject m : notices(db, Params.num(p, "tid"), Params.num(p, "uid"))) {
				m.put("IsRead", "Y");
			}
			return Store.shape(Store.page(newest(db.where("teamNotices", "TeamId", Params.num(p, "tid"))),
					Params.num(p, "pageIndex")), TeamNotice.class);
		});
		s.add("AddTeamNotice", p -> {
			JSONObject t = team(db, p.get("tid")), user = db.get("users", p.get("uid"), "请先登录");
			String content = Params.need(p, "content", "公告内容不能为空");
			if (!admin(db, t, user.getInt("Id"))) {
				throw new StubServer.Fail("只有球队管理者才能发布公告");
			}
			JSONObject n = db.insert("teamNotices", new JSONObject().put("TeamId", t.get("Id")).put("Contents", content)
					.put("CreateUserId", user.get("Id")).put("CreateUserName", user.optString("UserName")).put("CreateDate", Params.now()));
			for (JSONObject tu : db.where("teamUsers", "TeamId", t.get("Id"))) {
				if (tu.getInt("UserId") != user.getInt("Id")) {
					db.message(tu.getInt("UserId"), 6, t.getInt("Id"), t.getString("TeamName") + "公告:" + content)
							.put("NoticeId", n.get("Id")).put("FromId", t.get("Id")).put("FromName", t.get("TeamName"))
							.put("SecondDes", Params.now());
				}
			}
			return null;
		});
		s.add("DeleteTeamNotice", p -> {
			db.table("teamNotices").remove(db.get("teamNotices", p.get("nid"), "该公告已被删除"));
			db.table("messages").removeAll(db.where("messages", "NoticeId", p.get("nid")));
			return null;
		});
		s.add("GetTeamRankList", p -> {
			List<JSONObject> seasons = db.where("teamParams", "TeamId", team(db, p.get("tid")).get("Id")), res = new ArrayList<JSONObject>();
			for (JSONObject r : db.table("rankItems")) {
				boolean off = false;
				for (JSONObject q : seasons.isEmpty() ? seasons : db.where("teamRankParams", "ParamsId", seasons.get(seasons.size() - 1).get("Id"))) {
					off |= q.optString("Id").equals(r.optString("Id")) && q.optString("ParamValue").equals("N");
				}
				if (!off) {
					res.add(new JSONObject().put("Id", r.get("Id")).put("RankName", r.opt("AwardName")).put("RankDesc", r.opt("AwardDesc")));
				}
			}
			return Store.shape(res, RankList.class);
		});
		s.add("GetUserYearList", p -> {
			int cat = "ABCDEF".indexOf(Params.need(p, "categoryId", "请选择排行榜"));
			JSONObject t = team(db, p.get("tid"));
			List<String> acts = new ArrayList<String>();
			for (JSONObject a : db.where("activities", "TeamId", t.get("Id"))) {
				acts.add(a.optString("Id"));
			}
			List<JSONObject> res = new ArrayList<JSONObject>();
			for (JSONObject tu : db.where("teamUsers", "TeamId", t.get("Id"))) {
				JSONObject u = db.find("users", "Id", tu.get("UserId"));
				double[] v = { tu.optInt("Point"), 0, 0, tu.optDouble("Handicap", 0), 0, 0 };
				for (JSONObject r : db.where("actUsers", "UserId", u.get("Id"))) {
					v[1] += acts.contains(r.optString("AId")) ? 1 : 0;
				}
				for (JSONObject r : db.where("awardResults", "UserId", u.get("Id"))) {
					v[4] += acts.contains(r.optString("AId")) ? 1 : 0;
				}
				Set<String> cards = new HashSet<String>();
				for (JSONObject r : db.where("matchScores", "UserId", u.get("Id"))) {
					JSONObject m = db.find("matches", "Id", r.optString("MatchId"));
					if (m != null && acts.contains(m.optString("AId")) && r.optInt("HoleId") > 0 && r.optInt("Par") > 0) {
						cards.add(m.optString("Id"));
						v[2] += r.optInt("Par");
						v[5] += r.optInt("Par") == r.optInt("CPar") - 1 ? 1 : 0;
					}
				}
				v[2] = cards.isEmpty() ? 0 : v[2] / cards.size();
				if (v[cat] != 0 || cat == 0 || cat == 3) {
					res.add(new JSONObject(u.toString()).put("UserId", u.get("Id")).put("AwardValue", v[cat]));
				}
			}
			res.sort((a, b) -> Double.compare(a.optDouble("AwardValue"), b.optDouble("AwardValue")));
			if (cat != 2 && cat != 3) {
				Collections.reverse(res);
			}
			return Store.shape(res, TeamAwardRank.class);
		});
	}

	static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	static JSONObject team(Store db, Object id) throws Exception {
		return db.get("teams", id, "该球队可能已被删除");
	}

	static JSONObject member(Store db, int tid, int uid) {
		for (JSONObject tu : db.where("teamUsers", "TeamId", tid)) {
			if (tu.optInt("UserId") == uid) {
				return tu;
			}
		}
		return null;
	}

	static boolean admin(Store db, JSONObject team, int uid) {
		JSONObject tu = member(db, team.optInt("Id"), uid);
		return team.optInt("OwnerId") == uid || tu != null && tu.optString("MFlag").equals("Y");
	}

	/** the unread notices of a team's member */
	static List<JSONObject> notices(Store db, int tid, int uid) {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject m : db.where("messages", "ToId", uid)) {
			if (m.optInt("CategoryId") == 6 && m.optInt("OwnerId") == tid && m.optString("IsRead").equals("N")) {
				res.add(m);
			}
		}
		return res;
	}

	/** the team with its member count and the user's unread notices */
	static JSONObject info(Store db, JSONObject t, int uid) throws Exception {
		return new JSONObject(t.toString()).put("TeamUserCount", db.where("teamUsers", "TeamId", t.get("Id")).size())
				.put("NoticeCount", notices(db, t.getInt("Id"), uid).size());
	}

	static JSONObject copy(Store db, JSONObject in, JSONObject t) throws Exception {
		if (in.optString("TeamName").trim().isEmpty() || in.optString("CityId").isEmpty()) {
			throw new StubServer.Fail(in.optString("CityId").isEmpty() ? "请选择城市" : "球队名称不能为空");
		}
		JSONObject same = db.find("teams", "TeamName", in.getString("TeamName").trim());
		if (same != null && same != t) {
			throw new StubServer.Fail("球队名称已存在");
		}
		for (String f : TEAM_FIELDS) {
			t.put(f, in.optString(f).trim());
		}
		return t;
	}

	static JSONObject join(Store db, int tid, int uid) throws Exception {
		return db.insert("teamUsers", new JSONObject().put("TeamId", tid).put("UserId", uid).put("JobId", 0).put("JobName", "队员")
				.put("Handicap", 0).put("Point", 0).put("MFlag", "N").put("JoinTeamDate", Params.today()));
	}

	/** a pending join request (type 0) or invitation (type 1) */
	static JSONObject request(Store db, JSONObject t, JSONObject user, int type) throws Exception {
		if (member(db, t.getInt("Id"), user.getInt("Id")) != null) {
			throw new StubServer.Fail(type == 0 ? "您已经是该球队的队员" : "该用户已经是球队队员");
		}
		for (JSONObject r : db.where("teamJoins", "UserId", user.get("Id"))) {
			if (r.optInt("TeamId") == t.getInt("Id") && r.optInt("TypeId") == type && r.optInt("StatusId") == 0) {
				throw new StubServer.Fail(type == 0 ? "您已申请加入该球队,请等待审核" : "已邀请该用户,请等待对方同意");
			}
		}
		return db.insert("teamJoins", new JSONObject().put("TeamId", t.get("Id")).put("UserId", user.get("Id")).put("TypeId", type)
				.put("StatusId", 0));
	}

	static void note(Store db, int toId, int category, JSONObject req, int fromId, String fromName, String fromHead, String descri)
			throws Exception {
		db.message(toId, category, req.getInt("Id"), descri).put("FromId", fromId).put("FromName", fromName)
				.put("FromHead", fromHead).put("TypeId", req.get("TypeId")).put("StatusId", 0).put("SecondDes", Params.now());
	}

	/** a join request accepted by the team (type 0) or an invitation accepted by the user (type 1) */
	static Object accept(Store db, Object id, int type, int uid) throws Exception {
		JSONObject req = settle(db, id, type, uid, 1);
		if (member(db, req.getInt("TeamId"), req.getInt("UserId")) == null) {
			join(db, req.getInt("TeamId"), req.getInt("UserId"));
		}
		return null;
	}

	/** a join request refused by the team (type 0) or an invitation refused by the user (type 1): the other side is told */
	static Object refuse(Store db, Object id, int type, String uname) throws Exception {
		JSONObject req = settle(db, id, type, 0, 2), t = team(db, req.get("TeamId"));
		if (type == 0) {
			db.message(req.getInt("UserId"), 0, req.getInt("Id"), t.getString("TeamName") + "拒绝了您的入队申请");
			return null;
		}
		for (JSONObject m : db.where("messages", "OwnerId", req.get("Id"))) {
			if (m.optInt("CategoryId") == 4) {
				db.message(m.getInt("FromId"), 0, req.getInt("Id"), uname + "拒绝了加入" + t.getString("TeamName") + "的邀请");
			}
		}
		return null;
	}

	/** marks a pending request and its messages accepted (1) or refused (2); uid 0 when the caller sends none */
	static JSONObject settle(Store db, Object id, int type, int uid, int status) throws Exception {
		JSONObject req = db.get("teamJoins", id, type == 0 ? "该申请不存在" : "该邀请不存在");
		if (req.optInt("TypeId") != type || type == 1 && uid != 0 && req.optInt("UserId") != uid) {
			throw new StubServer.Fail("该邀请不是发给您的");
		}
		team(db, req.get("TeamId"));
		if (req.optInt("StatusId") != 0) {
			throw new StubServer.Fail("该申请已处理");
		}
		req.put("StatusId", status);
		for (JSONObject m : db.where("messages", "OwnerId", req.get("Id"))) {
			if (m.optInt("CategoryId") == 3 + type) {
				m.put("StatusId", status);
			}
		}
		return req;
	}

	/** the team's members as TeamUserInfo rows (Id = user id); with an activity id, those not signed up for it */
	static JSONArray users(Store db, JSONObject t, String aid) throws Exception {
		List<JSONObject> res = new ArrayList<JSONObject>();
		for (JSONObject tu : db.where("teamUsers", "TeamId", t.get("Id"))) {
			JSONObject u = db.find("users", "Id", tu.get("UserId"));
			boolean signed = false;
			for (JSONObject a : db.where("actUsers", "UserId", tu.get("UserId"))) {
				signed |= a.optString("AId").equals(aid);
			}
			if (u != null && !signed) {
				int flag = t.getInt("OwnerId") == u.getInt("Id") ? 2 : tu.optString("MFlag").equals("Y") ? 1 : 0;
				res.add(new JSONObject(tu.toString()).put("Id", u.get("Id")).put("UserName", u.optString("UserName"))
						.put("Sex", u.optInt("Sex")).put("HeadUrl", u.optString("HeadUrl")).put("MFlag", flag));
			}
		}
		return Store.shape(res, TeamUserInfo.class);
	}

	static List<JSONObject> newest(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}
}

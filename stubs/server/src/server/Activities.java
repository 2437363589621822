/* The stand-in server's methods for team activities, sign-ups, groups, today's activities and season rules. */
package server;

import com.zenlevio.model.DropDownView;
import com.zenlevio.model.TeamAWardList;
import com.zenlevio.model.TeamAct;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.TeamActNow;
import com.zenlevio.model.TeamActivityInfo;
import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.model.TeamMatchPoint;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activities {

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("GetTeamActivity", p -> acts(db, Store.page(db.where("activities", "TeamId", Params.num(p, "teamId")), Params.num(p, "page"))));
		s.add("GetTeamActivityByUserId", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : db.table("activities")) {
				if (joined(db, a.getInt("Id"), Params.num(p, "uid")) != null) {
					rows.add(a);
				}
			}
			return acts(db, Store.page(rows, Params.num(p, "page")));
		});
		s.add("GetAllTeamActivity", p -> acts(db, db.table("activities")));
		s.add("GetTeamActivityDetail", p -> {
			JSONObject a = db.get("activities", p.get("aid"), "该活动不存在或已被删除");
			String[] week = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date(a)));
			return Store.shape(a, TeamActivityInfo.class).put("TeeDate", date(a)).put("ResvNumber", db.where("actUsers", "AId", a.getInt("Id")).size())
					.put("ResvFlag", open(a) ? 1 : 0).put("WeekName", week[c.get(Calendar.DAY_OF_WEEK) - 1]);
		});
		s.add("AddTeamAct", p -> {
			JSONObject a = activity(db, Params.json(p, "activity"), new JSONObject());
			db.get("teams", a.opt("TeamId"), "球队不存在");
			a.put("IsFinished", "").put("MRId", "").put("ActIsEnd", "N").put("IsCalc", "N");
			return new JSONObject().put("result", db.insert("activities", a).getInt("Id"));
		});
		s.add("UpdateTeamAct", p -> {
			JSONObject in = Params.json(p, "activity");
			activity(db, in, db.get("activities", in.optInt("Id"), "该活动不存在或已被删除"));
			return new JSONObject().put("result", 1);
		});
		s.add("CheckUserJoinActivity", p -> {
			JSONObject a = db.get("activities", p.get("aid"), "该活动不存在或已被删除");
			return new JSONObject().put("result", joined(db, a.getInt("Id"), Params.num(p, "uid")) == null ? 0 : 1);
		});
		s.add("JoinActivity", p -> {
			JSONArray users = new JSONArray(Params.need(p, "JoinUsers", "请至少填写一个名字"));
			if (users.length() == 0) {
				throw new StubServer.Fail("请至少填写一个名字");
			}
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				JSONObject a = db.get("activities", u.optInt("AId"), "该活动不存在或已被删除");
				if (Params.num(p, "type") == 0 && !open(a) && !admin(db, a.optInt("TeamId"), u.optInt("MainUserId"))) {
					throw new StubServer.Fail("该活动不在报名时间内");
				}
				if (u.optString("UserName").trim().isEmpty() || u.isNull("UserName")) {
					throw new StubServer.Fail("请填写报名人员的姓名");
				}
				if (u.optInt("UserId") > 0 && joined(db, a.getInt("Id"), u.getInt("UserId")) != null) {
					throw new StubServer.Fail(u.getString("UserName") + "已报名");
				}
			}
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = Store.shape(users.getJSONObject(i), TeamActJoinUser.class);
				JSONObject main = db.find("users", "Id", u.getInt("MainUserId"));
				JSONObject user = db.find("users", "Id", u.getInt("UserId"));
				u.put("MainUserName", main == null ? "" : main.optString("UserName")).put("GroupId", 0).put("GroupName", "");
				if (user != null && u.getString("Phone").isEmpty()) {
					u.put("Phone", user.optString("UserMobile"));
				}
				u.remove("Id");
				db.insert("actUsers", u);
			}
			return null;
		});
		s.add("GetActivityUsers", p -> Store.shape(db.where("actUsers", "AId", db.get("activities", p.get("aid"), "该活动不存在或已被删除").getInt("Id")), TeamActJoinUser.class));
		s.add("GetActivityUserByUserId", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.where("actUsers", "AId", Params.num(p, "aid"))) {
				if (r.optInt("MainUserId") == Params.num(p, "uid") || r.optInt("UserId") == Params.num(p, "uid")) {
					rows.add(r);
				}
			}
			return Store.shape(rows, TeamActJoinUser.class);
		});
		s.add("DeleteActUserByUserId", p -> {
			JSONArray ids = new JSONArray(Params.need(p, "joinIds", "请至少选择一个成员"));
			if (ids.length() == 0) {
				throw new StubServer.Fail("请至少选择一个成员");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject r = db.get("actUsers", ids.getInt(i), "该报名已被取消");
				if (r.optInt("MainUserId") != Params.num(p, "uid") && r.optInt("UserId") != Params.num(p, "uid")) {
					throw new StubServer.Fail("只能取消自己报名的人员");
				}
				rows.add(r);
			}
			db.table("actUsers").removeAll(rows);
			return null;
		});
		s.add("DeleteActUser", p -> {
			db.table("actUsers").remove(db.get("actUsers", p.get("joinId"), "该报名已被取消"));
			return null;
		});
		s.add("TeamActGroup", p -> {
			JSONObject a = db.get("activities", p.get("aid"), "该活动不存在或已被删除");
			JSONArray data = new JSONArray(Params.need(p, "data", "没有报名人员"));
			int[] sizes = new int[data.length() + 1];
			for (int i = 0; i < data.length(); i++) {
				int g = data.getJSONObject(i).optInt("GroupId");
				if (g > 0 && ++sizes[Math.min(g, data.length())] > 4) {
					throw new StubServer.Fail("每组最多4人");
				}
			}
			for (int i = 0; i < data.length(); i++) {
				JSONObject in = data.getJSONObject(i);
				JSONObject r = db.get("actUsers", in.optInt("Id"), in.optString("UserName") + "已取消报名,请刷新后重试");
				r.put("GroupId", in.optInt("GroupId")).put("GroupName", in.optInt("GroupId") == 0 ? "" : "第" + in.optInt("GroupId") + "组");
				if (Params.num(p, "type") == 1 && r.optInt("UserId") > 0 && r.optInt("GroupId") > 0) {
					db.message(r.getInt("UserId"), 7, a.getInt("Id"), "您在「" + a.optString("Title") + "」中被分到" + r.getString("GroupName"));
				}
			}
			return null;
		});
		s.add("GetTeamActivityByNow", p -> today(db, db.where("activities", "TeamId", Params.num(p, "tid"))));
		s.add("GetTeamActivityByUserNow", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : db.table("activities")) {
				if (Teams.member(db, a.optInt("TeamId"), Params.num(p, "uid")) != null) {
					rows.add(a);
				}
			}
			JSONArray res = today(db, rows);
			for (int i = 0; i < res.length(); i++) {
				res.getJSONObject(i).put("IsAdmin", admin(db, res.getJSONObject(i).getInt("TeamId"), Params.num(p, "uid")) ? "Y" : "N");
			}
			return res;
		});

		s.add("GetTeamParamList", p -> {
			List<JSONObject> rows = db.where("teamParams", "TeamId", Params.num(p, "teamId"));
			return rows.isEmpty() ? "" : Store.shape(rows, TeamMatchParams.class);
		});
		s.add("AddTeamParam", p -> {
			JSONObject in = Params.json(p, "data");
			db.get("teams", in.optInt("TeamId"), "球队不存在");
			JSONObject row = season(db, in, new JSONObject().put("TeamId", in.optInt("TeamId")).put("GuestInTotalPar", "N").put("GuestInTotalNetPar", "N"));
			db.insert("teamParams", row);
			return null;
		});
		s.add("UpdateTeamParam", p -> {
			JSONObject in = Params.json(p, "data");
			JSONObject row = db.get("teamParams", in.isNull("Id") ? "" : in.optString("Id"), "赛季不存在,请刷新后重试");
			for (Field f : TeamMatchParams.class.getFields()) {
				if (!f.getName().matches("Id|TeamId|StartDate|EndDate|ScheduName") && !in.isNull(f.getName())) {
					row.put(f.getName(), in.get(f.getName()));
				}
			}
			season(db, in, row);
			return null;
		});
		s.add("GetHandicapCategory", p -> Store.shape(db.table("handicapCategories"), DropDownView.class));
		s.add("GetTeamAwardParamList", p -> Store.shape(awards(db, p.get("paramsId"), Params.num(p, "type")), TeamAWardList.class));
		s.add("GetTeamRankParamList", p -> {
			db.get("teamParams", p.get("paramsId"), "赛季不存在,请刷新后重试");
			if (db.where("teamRankParams", "ParamsId", p.get("paramsId")).isEmpty()) {
				for (JSONObject t : db.table("rankItems")) {
					db.table("teamRankParams").add(new JSONObject(t.toString()).put("ParamsId", p.get("paramsId")).put("ParamValue", "Y"));
				}
			}
			return Store.shape(db.where("teamRankParams", "ParamsId", p.get("paramsId")), TeamAWardList.class);
		});
		s.add("SaveTeamAWardList", p -> {
			db.get("teamParams", p.get("paramsId"), "赛季不存在,请刷新后重试");
			JSONArray in = new JSONArray(Params.need(p, "paramValues", "参数错误"));
			for (int i = 0; i < in.length(); i++) {
				JSONObject row = null;
				for (String t : new String[] { "awardParams", "teamRankParams" }) {
					for (JSONObject r : db.where(t, "ParamsId", p.get("paramsId"))) {
						row = r.optString("Id").equals(in.getJSONObject(i).optString("Id")) ? r : row;
					}
				}
				if (row == null) {
					throw new StubServer.Fail("奖项不存在,请刷新后重试");
				}
				row.put("ParamValue", in.getJSONObject(i).isNull("ParamValue") ? "" : in.getJSONObject(i).getString("ParamValue").trim());
			}
			return null;
		});
		s.add("GetTeamMatchPointListByType", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : db.where("points", "ParamsId", p.get("paramsId"))) {
				if (r.optInt("TypeId") == Params.num(p, "typeId")) {
					rows.add(r);
				}
			}
			rows.sort(Comparator.comparingInt(r -> r.optInt("InterVal1")));
			return Store.shape(rows, TeamMatchPoint.class);
		});
		s.add("SaveTeamMatchPointList", p -> {
			String pid = db.get("teamParams", p.get("paramsId"), "赛季不存在,请刷新后重试").optString("Id");
			JSONArray in = new JSONArray(Params.need(p, "paramValues", "参数错误"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < in.length(); i++) {
				JSONObject r = in.getJSONObject(i);
				if (r.optInt("InterVal1") < 1 || r.optInt("InterVal1") > r.optInt("InterVal2")) {
					throw new StubServer.Fail("名次区间有误:" + r.optInt("InterVal1") + "-" + r.optInt("InterVal2"));
				}
				rows.add(new JSONObject().put("ParamsId", pid).put("TypeId", r.optInt("TypeId")).put("InterVal1", r.optInt("InterVal1"))
						.put("InterVal2", r.optInt("InterVal2")).put("PointValue", r.optInt("PointValue")));
			}
			for (JSONObject r : rows) {
				for (JSONObject old : db.where("points", "ParamsId", pid)) {
					if (old.optInt("TypeId") == r.getInt("TypeId")) {
						db.table("points").remove(old);
					}
				}
			}
			for (JSONObject r : rows) {
				db.insert("points", r);
			}
			return null;
		});
	}

	/** an activity's day (its StartDate, which may carry a time) */
	static String date(JSONObject a) {
		return day(a.optString("StartDate"));
	}

	/** y-M-d[ time] as yyyy-MM-dd */
	static String day(String d) {
		String[] f = d.split("[- ]");
		return f.length < 3 ? d : String.format("%s-%02d-%02d", f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]));
	}

	/** sign-up is open from its start date until the activity's day, while the activity is not ended */
	static boolean open(JSONObject a) {
		return a.optString("ResvStartDate").compareTo(Params.today()) <= 0 && date(a).compareTo(Params.today()) >= 0
				&& !a.optString("ActIsEnd").equals("Y");
	}

	static JSONObject joined(Store db, int aid, int uid) {
		for (JSONObject r : db.where("actUsers", "AId", aid)) {
			if (r.optInt("UserId") == uid) {
				return r;
			}
		}
		return null;
	}

	/** the team's owner or one of its managers */
	static boolean admin(Store db, int teamId, int uid) {
		JSONObject team = db.find("teams", "Id", teamId);
		return team != null && Teams.admin(db, team, uid);
	}

	/** a season's technical-award settings of one kind (0 regular, 1 president's cup), made from the award list on first use */
	static List<JSONObject> awards(Store db, String paramsId, int type) throws Exception {
		db.get("teamParams", paramsId, "赛季不存在,请刷新后重试");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject t : db.table("awardItems")) {
			JSONObject row = null;
			for (JSONObject r : db.where("awardParams", "ParamsId", paramsId)) {
				row = r.optInt("TypeId") == type && r.optInt("AwardTypeId") == t.getInt("AwardTypeId") ? r : row;
			}
			rows.add(row != null ? row : db.insert("awardParams", new JSONObject(t.toString()).put("ParamsId", paramsId).put("TypeId", type).put("ParamValue", "")));
		}
		return rows;
	}

	static JSONArray acts(Store db, List<JSONObject> rows) throws Exception {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		sorted.sort(Comparator.comparing((JSONObject r) -> date(r)).reversed());
		JSONArray res = new JSONArray();
		for (JSONObject a : sorted) {
			JSONObject team = db.find("teams", "Id", a.optInt("TeamId"));
			int flag = date(a).equals(Params.today()) ? 2 : date(a).compareTo(Params.today()) > 0 ? 1 : 0;
			res.put(Store.shape(a, TeamAct.class).put("Flag", flag).put("TeamName", team == null ? "" : team.optString("TeamName")));
		}
		return res;
	}

	/** the team's activities of the day */
	static JSONArray today(Store db, List<JSONObject> rows) throws Exception {
		JSONArray res = new JSONArray();
		for (JSONObject a : rows) {
			if (date(a).equals(Params.today())) {
				JSONObject team = db.find("teams", "Id", a.optInt("TeamId"));
				res.put(Store.shape(a, TeamActNow.class).put("CourseId", a.optInt("CourseId")).put("IsAdmin", "N").put("ActIsEnd", a.optString("ActIsEnd", "N"))
						.put("IsCalc", a.optString("IsCalc", "N")).put("TeamName", team.optString("TeamName")).put("TeamLogo", team.optString("LogoUrl")));
			}
		}
		return res;
	}

	/** an activity's fields from the editor, checked as the editor checks them */
	static JSONObject activity(Store db, JSONObject in, JSONObject row) throws Exception {
		for (Field f : TeamActivityInfo.class.getFields()) {
			if (!f.getName().matches("Id|ResvNumber|ResvFlag|WeekName")) {
				row.put(f.getName(), in.isNull(f.getName()) ? (f.getType() == String.class ? "" : 0) : in.get(f.getName()));
			}
		}
		String[][] need = { { "Title", "例赛标题不能填空" }, { "TeeDate", "例赛活动日期不能填空" }, { "ResvStartDate", "例赛报名日期不能填空" },
				{ "CourseId", "球场不能填空" }, { "TeeTime", "开球时间不能填空" }, { "UpdateImageUrl", "活动图片不能填空" } };
		for (String[] n : need) {
			if (row.optString(n[0]).trim().isEmpty()) {
				throw new StubServer.Fail(n[1]);
			}
		}
		if (row.getString("ResvStartDate").compareTo(row.getString("TeeDate")) > 0) {
			throw new StubServer.Fail("报名日期不能晚于活动日期");
		}
		JSONObject course = db.get("courses", row.getString("CourseId"), "球场不存在");
		return row.put("CourseName", course.optString("CourseName")).put("StartDate", row.getString("TeeDate")).put("EndDate", row.getString("TeeDate"));
	}

	/** a season's dates, checked against the team's other seasons */
	static JSONObject season(Store db, JSONObject in, JSONObject row) throws Exception {
		String start = in.isNull("StartDate") ? "" : day(in.optString("StartDate")), end = in.isNull("EndDate") ? "" : day(in.optString("EndDate"));
		if (start.isEmpty()) {
			throw new StubServer.Fail("请输入赛季开始日期");
		}
		if (end.isEmpty()) {
			throw new StubServer.Fail("请输入赛季结束日期");
		}
		if (start.compareTo(end) > 0) {
			throw new StubServer.Fail("赛季结束日期不能早于开始日期");
		}
		for (JSONObject r : db.where("teamParams", "TeamId", row.optInt("TeamId"))) {
			if (r != row && day(r.optString("StartDate")).compareTo(end) <= 0 && day(r.optString("EndDate")).compareTo(start) >= 0) {
				throw new StubServer.Fail("与赛季" + r.optString("ScheduName") + "的日期重叠");
			}
		}
		return row.put("StartDate", start).put("EndDate", end).put("ScheduName", start + "至" + end);
	}
}

/* The stand-in server's account methods: login, register, codes, password, profile, addresses, feedback, ads, messages, version. */
package server;

import com.zenlevio.model.AdEntity;
import com.zenlevio.model.NotifyMessage;
import com.zenlevio.model.UserAddr;
import com.zenlevio.model.UserInfo;
import com.zenlevio.model.UserView;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class Accounts {

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("Login", p -> {
			String account = Params.need(p, "uid", "账户和密码不能填空!");
			JSONObject user = db.find("users", "UserId", account);
			if (user == null) {
				user = db.find("users", "UserMobile", account);
			}
			if (user == null) {
				throw new StubServer.Fail("账户不存在");
			}
			if (!user.optString("Pwd").equals(p.get("upwd"))) {
				throw new StubServer.Fail("密码错误");
			}
			if (!user.optBoolean("Active", true)) {
				throw new StubServer.Fail("账户未激活");
			}
			return userView(db, user);
		});
		s.add("GetAd", p -> Store.shape(db.table("ads"), AdEntity.class));
		s.add("GetMessage", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			String machine = String.valueOf(p.get("machineId"));
			JSONArray data = new JSONArray();
			int messages = 0, notices = 0;
			for (JSONObject m : db.where("messages", "ToId", user.getInt("Id"))) {
				if (m.optString("IsRead").equals("N")) {
					if (m.optInt("CategoryId") == 6) {
						notices++;
					} else {
						messages++;
					}
				}
				JSONArray pushed = m.getJSONArray("Pushed");
				if (!pushed.toString().contains("\"" + machine + "\"")) {
					pushed.put(machine);
					JSONObject n = Store.shape(m, NotifyMessage.class);
					data.put(n.put("OWnerId", m.optInt("OwnerId")));
				}
			}
			return new JSONObject().put("data", data)
					.put("count", new JSONObject().put("MessageCount", messages).put("NoticeCount", notices));
		});
		s.add("GetVersion", p -> db.table("version").get(0));
		s.add("UserRegister", p -> {
			JSONObject u = Params.json(p, "user");
			String mobile = u.optString("UserMobile");
			if (!mobile.matches("1\\d{10}")) {
				throw new StubServer.Fail("账户格式不正确,请输入正确手机号!");
			}
			if (taken(db, mobile)) {
				throw new StubServer.Fail("该手机号码已注册");
			}
			db.insert("users", new JSONObject().put("UserId", mobile).put("UserMobile", mobile)
					.put("Pwd", u.optString("UserPass")).put("UserNick", u.optString("UserNick")).put("UserName", "")
					.put("Sex", 1).put("BirthDay", "1900-1-1").put("Active", false));
			sms(db, mobile);
			return null;
		});
		s.add("ActivationUser", p -> {
			JSONObject user = byMobile(db, p.get("mobile"));
			checkCode(db, p.get("mobile"), Params.need(p, "vc", "请输入激活码!"), "激活码错误");
			user.put("Active", true);
			return userView(db, user);
		});
		s.add("GetVC", p -> {
			String mobile = Params.need(p, "mobile", "您输入的手机号码格式错误！");
			if (Params.num(p, "type") == 3) {
				byMobile(db, mobile);
			} else {
				db.get("users", p.get("uid"), "请先登录");
				if (taken(db, mobile)) {
					throw new StubServer.Fail("该手机号码已被使用");
				}
			}
			sms(db, mobile);
			return null;
		});
		s.add("ValidPassWordVC", p -> {
			JSONObject user = byMobile(db, p.get("mobile"));
			if (!String.valueOf(p.get("vc")).equals(db.codes.get(p.get("mobile")))) {
				throw new StubServer.Fail("验证码错误");
			}
			return new JSONObject().put("result", user.getInt("Id"));
		});
		s.add("UpdatePassWord2", p -> {
			JSONObject user = db.get("users", p.get("uid"), "用户不存在");
			String pwd = Params.need(p, "newpwd", "请输入密码!");
			checkCode(db, user.optString("UserMobile"), p.get("vc"), "验证码错误");
			user.put("Pwd", pwd);
			return null;
		});
		s.add("UpdatePassWord", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			if (!user.optString("Pwd").equals(p.get("pwd"))) {
				throw new StubServer.Fail("原密码错误");
			}
			user.put("Pwd", Params.need(p, "newpwd", "请输入密码!"));
			return null;
		});
		s.add("UpdateMobile", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			String mobile = Params.need(p, "mobile", "手机号码格式不正确");
			if (taken(db, mobile)) {
				throw new StubServer.Fail("该手机号码已被使用");
			}
			checkCode(db, mobile, p.get("vc"), "验证码错误");
			user.put("UserMobile", mobile);
			return null;
		});
		s.add("GetUserInfo", p -> {
			JSONObject user = db.get("users", p.get("uid"), "用户不存在");
			JSONObject res = Store.shape(user, UserInfo.class).put("TeamLogoUrl", userView(db, user).get("TeamLogoUrl"));
			for (JSONObject tu : db.where("teamUsers", "TeamId", Params.num(p, "tid"))) {
				if (tu.optInt("UserId") == user.getInt("Id")) {
					res.put("Point", tu.optInt("Point")).put("TeamJobId", tu.optString("JobId"))
							.put("TeamJobName", tu.optString("JobName")).put("JoinTeamDate", tu.optString("JoinTeamDate"));
				}
			}
			return res;
		});
		s.add("UpdateUserInfo", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			String[] fields = { "", "UserName", "Sex", "BirthDay", "", "BatYear", "UserNick" };
			int type = Params.num(p, "type");
			String value = Params.need(p, "value", "请输入内容");
			if (type == 7) {
				String[] ids = value.split(",");
				JSONObject province = db.find("provinces", "ProvinceId", ids[0]);
				JSONObject city = db.find("cities", "CityId", ids.length > 1 ? ids[1] : "");
				if (province == null || city == null) {
					throw new StubServer.Fail("请选择城市");
				}
				user.put("ProvinceId", ids[0]).put("ProvinceName", province.optString("ProvinceName"))
						.put("CityId", ids[1]).put("CityName", city.optString("CityName"));
			} else if (type > 0 && type < fields.length && !fields[type].isEmpty()) {
				user.put(fields[type], type == 2 || type == 5 ? Params.num(p, "value") : value);
			} else {
				throw new StubServer.Fail("参数错误");
			}
			return null;
		});
		s.add("UpdateUserHead", p -> {
			db.get("users", p.get("uid"), "请先登录").put("HeadUrl", "http://www.teeclub.example" + Params.need(p, "name", "上传失败"));
			return null;
		});
		s.add("GetProvince", p -> dropDown(db.table("provinces"), "ProvinceId", "ProvinceName"));
		s.add("GetCityByPid", p -> dropDown(db.where("cities", "ProvinceId", p.get("pid")), "CityId", "CityName"));
		s.add("AddFeedBack", p -> {
			JSONObject f = Params.json(p, "feedback");
			db.get("users", f.optInt("UId"), "请先登录");
			if (f.optString("Content").trim().isEmpty()) {
				throw new StubServer.Fail("请输入您的反馈信息或建议！");
			}
			db.insert("feedbacks", new JSONObject().put("UserId", f.optInt("UId")).put("Content", f.optString("Content"))
					.put("CreateDate", Params.now()));
			return null;
		});
		s.add("GetAddr", p -> Store.shape(db.where("addrs", "UserId", db.get("users", p.get("uid"), "请先登录").getInt("Id")), UserAddr.class));
		s.add("AddAddr", p -> {
			JSONObject a = addr(db, Params.json(p, "addr"), new JSONObject());
			return new JSONObject().put("result", db.insert("addrs", a).getInt("Id"));
		});
		s.add("UpdateAddr", p -> {
			JSONObject a = Params.json(p, "addr");
			JSONObject row = db.get("addrs", a.optInt("Id"), "地址不存在");
			if (row.optInt("UserId") != a.optInt("UserId")) {
				throw new StubServer.Fail("地址不存在");
			}
			addr(db, a, row);
			return null;
		});
	}

	/** a shipping address checked and copied into the row, its names taken from the ids */
	static JSONObject addr(Store db, JSONObject a, JSONObject row) throws Exception {
		db.get("users", a.optInt("UserId"), "请先登录");
		JSONObject province = db.find("provinces", "ProvinceId", a.optString("ProvinceId"));
		JSONObject city = db.find("cities", "CityId", a.optString("CityId"));
		String[][] need = { { "StreetAddr", "请填写详细地址!" }, { "ReceiverName", "请填写收货人姓名!" },
				{ "ReceiverMobilePhone", "请填写收货人手机!" } };
		if (province == null || city == null) {
			throw new StubServer.Fail("请填写所在地区!");
		}
		for (String[] n : need) {
			if (a.optString(n[0]).trim().isEmpty()) {
				throw new StubServer.Fail(n[1]);
			}
			row.put(n[0], a.optString(n[0]));
		}
		return row.put("UserId", a.optInt("UserId")).put("PostCode", a.optString("PostCode"))
				.put("ProvinceId", province.optString("ProvinceId")).put("ProvinceName", province.optString("ProvinceName"))
				.put("CityId", city.optString("CityId")).put("CityName", city.optString("CityName"));
	}

	static JSONArray dropDown(List<JSONObject> rows, String id, String name) throws Exception {
		JSONArray res = new JSONArray();
		for (JSONObject r : rows) {
			res.put(new JSONObject().put("Id", r.optString(id)).put("Name", r.optString(name)));
		}
		return res;
	}

	static boolean taken(Store db, String mobile) {
		return db.find("users", "UserMobile", mobile) != null || db.find("users", "UserId", mobile) != null;
	}

	static JSONObject byMobile(Store db, String mobile) throws StubServer.Fail {
		JSONObject user = db.find("users", "UserMobile", mobile);
		if (user == null) {
			throw new StubServer.Fail("该手机号码未注册");
		}
		return user;
	}

	/** "sends" a 4-digit code by SMS: printed on the console and kept for the mobile */
	static void sms(Store db, String mobile) {
		String code = String.format("%04d", new Random().nextInt(10000));
		db.codes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": 验证码 " + code);
	}

	static void checkCode(Store db, String mobile, String vc, String wrong) throws StubServer.Fail {
		if (vc == null || !vc.equals(db.codes.get(mobile))) {
			throw new StubServer.Fail(wrong);
		}
		db.codes.remove(mobile);
	}

	/** the logged-in user as UserView reads it, with the main team's logo */
	static JSONObject userView(Store db, JSONObject user) throws Exception {
		JSONObject team = db.find("teams", "Id", user.optInt("TeamId"));
		JSONObject res = Store.shape(user, UserView.class);
		res.remove("LoginPassWord");
		return res.put("TeamLogoUrl", team == null ? "" : team.optString("LogoUrl"));
	}
}

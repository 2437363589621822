/* The stand-in server's account methods: login, ads, message polling and the app's newest version. */
package server;

import com.zenlevio.model.AdEntity;
import com.zenlevio.model.NotifyMessage;
import com.zenlevio.model.UserView;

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
	}

	/** the logged-in user as UserView reads it, with the main team's logo */
	static JSONObject userView(Store db, JSONObject user) throws Exception {
		JSONObject team = db.find("teams", "Id", user.optInt("TeamId"));
		JSONObject res = Store.shape(user, UserView.class);
		res.remove("LoginPassWord");
		return res.put("TeamLogoUrl", team == null ? "" : team.optString("LogoUrl"));
	}
}

/* The stand-in server's methods for friends and the user's messages. */
package server;

import com.zenlevio.model.UserDropDown;
import com.zenlevio.model.UserMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friends {

	static void register(final StubServer s) {
		final Store db = s.store;
		s.add("SerchUser", p -> {
			String key = Params.need(p, "key", "关键字不能为空");
			JSONArray res = new JSONArray();
			for (JSONObject u : db.table("users")) {
				if (u.optInt("Id") != Params.num(p, "uid") && (u.optString("UserName").contains(key)
						|| u.optString("UserNick").contains(key) || u.optString("UserMobile").contains(key))) {
					res.put(dropDown(u));
				}
			}
			return res;
		});
		s.add("AddUserFriend", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			JSONObject friend = db.get("users", p.get("fid"), "该用户不存在");
			int uid = user.getInt("Id"), fid = friend.getInt("Id");
			if (uid == fid) {
				throw new StubServer.Fail("不能添加自己为好友");
			}
			if (friendRow(db, uid, fid) != null) {
				throw new StubServer.Fail("对方已经是您的好友");
			}
			db.insert("friends", new JSONObject().put("UserId", uid).put("FriendId", fid).put("NoteName", ""));
			String name = user.optString("UserName").isEmpty() ? user.optString("UserNick") : user.optString("UserName");
			db.message(fid, 2, uid, name + "添加您为好友").put("FromId", uid).put("FromName", name)
					.put("FromHead", user.optString("HeadUrl")).put("StatusId", 1);
			return null;
		});
		s.add("GetUserFriendList", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			JSONArray res = new JSONArray();
			for (JSONObject f : db.where("friends", "UserId", user.getInt("Id"))) {
				res.put(dropDown(db.get("users", f.getInt("FriendId"), "该用户不存在")).put("NoteName", f.optString("NoteName")));
			}
			return res;
		});
		s.add("UpdateUserFriendNoteName", p -> {
			String note = Params.need(p, "noteName", "请输入备注名");
			JSONObject f = friendRow(db, Params.num(p, "uid"), Params.num(p, "fid"));
			if (f == null) {
				throw new StubServer.Fail("对方不是您的好友");
			}
			f.put("NoteName", note);
			return null;
		});
		s.add("GetUserMessage", p -> {
			JSONObject user = db.get("users", p.get("uid"), "请先登录");
			List<JSONObject> rows = new ArrayList<JSONObject>(db.where("messages", "ToId", user.getInt("Id")));
			Collections.reverse(rows);
			rows = Store.page(rows, Params.num(p, "page"));
			JSONArray res = Store.shape(rows, UserMessageView.class);
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).optInt("CategoryId") != 6) {
					rows.get(i).put("IsRead", "Y");
				}
				JSONObject m = res.getJSONObject(i);
				m.put("SecondDes", m.getString("SecondDes").isEmpty() ? m.getString("MessageDate") : m.getString("SecondDes"));
			}
			return res;
		});
		s.add("DeleteMessage", p -> {
			int uid = db.get("users", p.get("uid"), "请先登录").getInt("Id");
			JSONArray mids = new JSONArray(Params.need(p, "mids", "请选择要删除的消息"));
			for (int i = 0; i < mids.length(); i++) {
				JSONObject m = db.get("messages", mids.getInt(i), "消息不存在");
				if (m.optInt("ToId") != uid) {
					throw new StubServer.Fail("消息不存在");
				}
			}
			for (int i = 0; i < mids.length(); i++) {
				db.table("messages").remove(db.find("messages", "Id", mids.getInt(i)));
			}
			return null;
		});
	}

	static JSONObject friendRow(Store db, int uid, int fid) {
		for (JSONObject f : db.where("friends", "UserId", uid)) {
			if (f.optInt("FriendId") == fid) {
				return f;
			}
		}
		return null;
	}

	/** a user as UserDropDown, with the mobile under the name the app reads */
	static JSONObject dropDown(JSONObject u) throws Exception {
		return Store.shape(u, UserDropDown.class).put("MobilePhone", u.optString("UserMobile"));
	}
}

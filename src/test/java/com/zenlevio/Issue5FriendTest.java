/*
 * Robolectric tests that drive the friend screens: loading the friend list, opening a friend's
 * profile, editing the note name, searching for and adding a friend, and the validation rules on
 * search and note-name input. Each test checks both the rendered list and the rows in the test
 * server's store tables. friends() logs in with a fixed phone number and reaches the list through
 * the main menu, and search() goes on from there to the add-friend screen. Rows are compared as
 * strings built by row(), so a group header and a friend entry can be told apart in one assertion.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.model.UserDropDown;
import com.zenlevio.view.FriendInfoActivity;
import com.zenlevio.view.GameAddGameFriend;
import com.zenlevio.view.MainActivity;
import com.zenlevio.view.MyFriendActivity;
import com.zenlevio.view.R;
import com.zenlevio.view.UpdateUserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Issue5FriendTest extends AppTest {

	/**
	 * Hands the intent that the main screen started to the friend activity, then waits until the
	 * list holds exactly count items. The count includes group header rows, so friends(2) is one
	 * header plus one friend, as the first test's assertions show.
	 */
	private MyFriendActivity friends(int count) {
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		click(main, R.id.menu_friend);
		MyFriendActivity f = open(MyFriendActivity.class, started(main));
		until(() -> list(f).getCount() == count);
		return f;
	}

	private static ListView list(android.app.Activity a) {
		// The add-friend screen keeps its results under a different view id; every other activity
		// falls back to listView.
		return (ListView) a.findViewById(a instanceof GameAddGameFriend ? R.id.friends_list : R.id.listView);
	}

	private static String row(ListView l, int i) {
		UserDropDown u = (UserDropDown) l.getItemAtPosition(i);
		// A header item has a non-empty GroupName and encodes as "N:". A friend item has an empty
		// GroupName and encodes as ":" followed by its display name, so one string tells the two
		// kinds apart.
		return u.GroupName + ":" + (u.GroupName.isEmpty() ? u.getShowName() : "");
	}

	/**
	 * Returns right after tapping search without waiting, so each caller waits on its own toast or
	 * list count.
	 */
	private GameAddGameFriend search(MyFriendActivity f, String key) {
		click(f, R.id.txt_addgamefriend);
		GameAddGameFriend add = open(GameAddGameFriend.class, started(f));
		type(add, R.id.txt_serachname, key);
		click(add, R.id.btn_serach);
		return add;
	}

	@Test
	public void friendListOpensProfileAndNoteNameShowsInList() throws Exception {
		MyFriendActivity f = friends(2);
		assertEquals("N:", row(list(f), 0));
		assertEquals(":娜娜", row(list(f), 1));
		// Position 0 is the group header, so position 1 is the only friend entry.
		list(f).performItemClick(null, 1, 1);
		FriendInfoActivity info = open(FriendInfoActivity.class, started(f));
		until(() -> text(info, R.id.friendname).equals("李娜"));
		assertEquals("娜娜 女 1985-8-8 ", text(info, R.id.friendnickname) + " " + text(info, R.id.friendsex) + " "
				+ text(info, R.id.friendbirthday) + " " + text(info, R.id.friennotename));
		click(info, R.id.btn_updatenotename);
		Intent edit = started(info);
		UpdateUserInfoActivity up = open(UpdateUserInfoActivity.class, edit);
		assertEquals("请输入备注名", ((TextView) up.findViewById(R.id.txt_content)).getHint().toString());
		type(up, R.id.txt_content, "小李");
		click(up, R.id.btn_update);
		until(up::isFinishing);
		assertEquals("小李", server.store.find("friends", "FriendId", 2).getString("NoteName"));
		// Hands the edit screen's result intent back to the profile under request code 199, which
		// makes the profile show the new note name.
		shadowOf(info).receiveResult(edit, 199, shadowOf(up).getResultIntent());
		assertEquals("小李", text(info, R.id.friennotename));
		click(info, R.id.button_return);
		MyFriendActivity again = open(MyFriendActivity.class, started(info));
		until(() -> list(again).getCount() == 2);
		assertEquals(":小李", row(list(again), 1));
		assertEquals("X", ((TextView) ((android.widget.LinearLayout) again.findViewById(R.id.layout)).getChildAt(0)).getText());
	}

	@Test
	public void findAndAddFriendShowsInList() throws Exception {
		MyFriendActivity f = friends(2);
		GameAddGameFriend add = search(f, "13800000003");
		until(() -> list(add).getCount() == 1);
		// Blanks the logged-in user's UserName in the store before adding. The message asserted
		// below still carries a sender name, so that name does not come from this store field at
		// add time.
		server.store.find("users", "Id", 1).put("UserName", "");
		list(add).performItemClick(null, 0, 0);
		untilToast("添加成功");
		assertTrue(add.isFinishing());
		assertEquals(1, server.store.find("friends", "FriendId", 3).getInt("UserId"));
		JSONObject m = server.store.find("messages", "ToId", 3);
		assertEquals("2 1 老张 老张添加您为好友", m.getInt("CategoryId") + " " + m.getInt("FromId") + " " + m.getString("FromName") + " " + m.getString("Descri"));
		// Returns from the add screen with request code 101 and no data. The list then grows from
		// 2 to 4 items, which is a second header plus the new friend.
		shadowOf(f).receiveResult(add.getIntent(), 101, null);
		until(() -> list(f).getCount() == 4);
		assertEquals("N: :娜娜 Q: :强哥", row(list(f), 0) + " " + row(list(f), 1) + " " + row(list(f), 2) + " " + row(list(f), 3));
	}

	@Test
	public void searchAndNoteNameRules() {
		MyFriendActivity f = friends(2);
		// The toast is read at once without waiting, so an empty keyword is rejected before any
		// request is made.
		GameAddGameFriend add = search(f, "");
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.txt_serachname, "没有这个人");
		click(add, R.id.btn_serach);
		untilToast("未找到相关战友");
		type(add, R.id.txt_serachname, "娜");
		click(add, R.id.btn_serach);
		until(() -> list(add).getCount() == 1);
		// The matching user is already a friend, so the friends table keeps its single row.
		list(add).performItemClick(null, 0, 0);
		untilToast("对方已经是您的好友");
		assertEquals(1, server.store.table("friends").size());
		list(f).performItemClick(null, 1, 1);
		FriendInfoActivity info = open(FriendInfoActivity.class, started(f));
		click(info, R.id.btn_updatenotename);
		UpdateUserInfoActivity up = open(UpdateUserInfoActivity.class, started(info));
		// Submitting with no text repeats the hint as a toast, leaves the screen open and sets no
		// result.
		click(up, R.id.btn_update);
		assertEquals("请输入备注名", ShadowToast.getTextOfLatestToast());
		assertTrue(!up.isFinishing());
		assertNull(shadowOf(up).getResultIntent());
	}
}

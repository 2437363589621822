/*
 * Robolectric tests of the message inbox. They cover messages seeded into the test server's store,
 * the unread badges on the main screen, the notification posted by the notify service, paging by
 * pull-to-refresh, where a tapped message leads according to its category, and a delete mode that
 * txt_post toggles and confirms through a dialog. messages() seeds the data and opens the inbox.
 * The helpers convert a data index into an adapter position by skipping header views, because the
 * pull-to-refresh list adds its own headers. opened() reduces the last started intent to the
 * target class name and four int extras, so one assertion covers a whole navigation.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenlevio.model.UserMessageView;
import com.zenlevio.tool.NotifyServices;
import com.zenlevio.view.MainActivity;
import com.zenlevio.view.MyMessageActivity;
import com.zenlevio.view.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;
import server.StubServer;

public class Issue5MessageTest extends AppTest {

	/**
	 * Kept so the tests can check the main screen's badges after the inbox is opened or destroyed.
	 */
	private MainActivity main;

	/** nine plain messages, a join request, an activity notice and a friend request (newest) for 张伟 */
	private ActivityController<MyMessageActivity> messages() throws Exception {
		// Twelve messages are seeded and the last one inserted is listed first. The list is
		// awaited at 10, so the first page holds 10 items and the two oldest plain messages arrive
		// only after a refresh.
		Store db = server.store;
		for (int i = 1; i <= 9; i++) {
			db.message(1, 0, 0, "系统消息" + i);
		}
		db.message(1, 3, 5, "王强申请加入西湖球队").put("FromId", 1).put("FromName", "王强");
		db.message(1, 7, 4, "西湖球队发布了新活动").put("FromName", "西湖球队");
		db.message(1, 2, 2, "李娜添加您为好友").put("FromId", 2).put("FromName", "李娜").put("StatusId", 1);
		login("13800000001");
		main = open(MainActivity.class);
		// The notify service is started directly. The test waits for the main screen's message
		// badge before opening the inbox, so the notification asserted later already exists.
		Robolectric.buildService(NotifyServices.class).create().startCommand(0, 0);
		until(() -> main.findViewById(R.id.main_message).getVisibility() == View.VISIBLE);
		click(main, R.id.menu_message);
		ActivityController<MyMessageActivity> c = Robolectric.buildActivity(MyMessageActivity.class, started(main)).setup();
		// count() leaves out header and footer views, so 10 means ten real messages.
		until(() -> count(list(c.get())) == 10);
		return c;
	}

	private static ListView list(MyMessageActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
	}

	private static int count(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static UserMessageView item(ListView l, int i) {
		return (UserMessageView) l.getItemAtPosition(l.getHeaderViewsCount() + i);
	}

	private static View row(ListView l, int i) {
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	private static void tap(ListView l, int i) {
		// Passes a freshly built row view, the header-adjusted position, and an id equal to the
		// data index.
		l.performItemClick(row(l, i), l.getHeaderViewsCount() + i, i);
	}

	private static int shown(ListView l, int i, int id) {
		return row(l, i).findViewById(id).getVisibility();
	}

	private static String opened(MyMessageActivity a) {
		Intent i = started(a);
		// The greedy regex strips everything up to the last dot, leaving the simple class name. A
		// missing extra prints as 0, and if nothing was started the result is the empty string.
		return i == null ? "" : i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getIntExtra("uid", 0) + " "
				+ i.getIntExtra("Tid", 0) + " " + i.getIntExtra("id", 0) + " " + i.getIntExtra("type", 0);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void messagesListPagesOpenDeleteAndBadges() throws Exception {
		ActivityController<MyMessageActivity> c = messages();
		MyMessageActivity a = c.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.usermessage_tip_message).getVisibility());
		Notification n = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(MyMessageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		ListView l = list(a);
		View first = row(l, 0);
		assertEquals("李娜 李娜添加您为好友 已通过", ((TextView) first.findViewById(R.id.txt_myname)).getText() + " "
				+ ((TextView) first.findViewById(R.id.txt_message)).getText() + " " + ((TextView) first.findViewById(R.id.txt_messagestaic)).getText());
		assertEquals("Y", server.store.get("messages", 3, "").getString("IsRead"));
		assertEquals("N", server.store.get("messages", 2, "").getString("IsRead"));
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.listView);
		// The refresh listener is a private field of the library's base class, so it is read by
		// reflection and onRefresh is called directly instead of simulating a pull gesture.
		Field pulled = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		pulled.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) pulled.get(pull)).onRefresh(pull);
		until(() -> count(l) == 12);
		// Index 11 holds the oldest seeded message, which shows the refresh appended the older
		// page at the bottom.
		assertEquals("系统消息1", item(l, 11).Descri);
		tap(l, 0);
		// Outside delete mode, a friend-request row opens the sender's user page with uid 2 and
		// type 1.
		assertEquals("UserInfoActivity 2 0 0 1", opened(a));
		click(a, R.id.txt_post);
		tap(l, 0);
		tap(l, 1);
		// The first txt_post click entered delete mode and rows 0 and 1 were ticked. This click
		// asks for confirmation, and accepting removes the two newest messages, so the store drops
		// from 12 to 10 and the join request moves to the top.
		click(a, R.id.txt_post);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> count(l) == 10 && item(l, 0).CategoryId == 3);
		assertEquals(10, server.store.table("messages").size());
		assertEquals("删除", text(a, R.id.txt_post));
		// Destroying the inbox clears both badges on the main screen.
		c.destroy();
		until(() -> main.findViewById(R.id.main_message).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.usermessage_tip_message).getVisibility());
	}

	@Test
	public void tapBranchesAndDeleteModeRules() throws Exception {
		MyMessageActivity a = messages().get();
		ListView l = list(a);
		tap(l, 1);
		// Row 1 is the activity notice and row 2 the join request; each opens a different screen
		// with different extras. Row 3 is a plain message and opens nothing.
		assertEquals("TeamDetailActivity 0 0 4 0", opened(a));
		tap(l, 2);
		assertEquals("TeamActivity 0 1 0 1", opened(a));
		tap(l, 3);
		assertEquals("", opened(a));
		assertEquals(View.VISIBLE, shown(l, 2, R.id.btn_ok));
		// Rebinds a plain message into the view built for the join request. The accept and pass
		// buttons must be hidden again, or recycled rows would keep showing them.
		View reused = l.getAdapter().getView(l.getHeaderViewsCount() + 3, row(l, 2), l);
		assertEquals(View.GONE, reused.findViewById(R.id.btn_ok).getVisibility());
		assertEquals(View.GONE, reused.findViewById(R.id.btn_pass).getVisibility());
		// In delete mode the tick box shows on row 1 but not on the join-request row or the
		// plain-message row.
		click(a, R.id.txt_post);
		assertEquals("确定", text(a, R.id.txt_post));
		assertEquals(View.VISIBLE, shown(l, 1, R.id.rowChecked));
		assertEquals(View.GONE, shown(l, 2, R.id.rowChecked));
		assertEquals(View.GONE, shown(l, 3, R.id.rowChecked));
		// Pressing txt_post again with nothing ticked leaves delete mode and restores the label.
		click(a, R.id.txt_post);
		assertEquals("删除", text(a, R.id.txt_post));
		click(a, R.id.txt_post);
		tap(l, 1);
		// Cancelling the dialog deletes nothing: the label returns and the store keeps all 12
		// messages.
		click(a, R.id.txt_post);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		until(() -> text(a, R.id.txt_post).equals("删除"));
		assertEquals(12, server.store.table("messages").size());
		// From here GetUserMessage throws, so the reload after a confirmed delete fails with the
		// failure text as a toast. The test still expects the join request (category 3) at row 1
		// afterwards.
		server.add("GetUserMessage", p -> {
			throw new StubServer.Fail("网络异常");
		});
		click(a, R.id.txt_post);
		tap(l, 1);
		click(a, R.id.txt_post);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		untilToast("网络异常");
		assertEquals(3, item(l, 1).CategoryId);
	}
}

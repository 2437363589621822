/*
 * Launches MainActivity with the package's launch intent and checks the start screen's behaviour.
 * That covers the nine-entry grid, the first-start guide, auto-login from a saved account, both
 * sliding menus, the cache size and the update check, plus message notifications and the back key.
 * Server data comes from the inherited server field, whose store some tests edit before starting a
 * screen. Several tests fill the UserView singleton first, so the launch sees a saved account.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zenlevio.common.SharedConfig;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.NotifyServices;
import com.zenlevio.view.GameStartActivity;
import com.zenlevio.view.GuidePageActivity;
import com.zenlevio.view.LoginActivity;
import com.zenlevio.view.MainActivity;
import com.zenlevio.view.MyMessageActivity;
import com.zenlevio.view.R;
import com.zenlevio.view.SettingMainActivity;
import com.zenlevio.view.TourActivity;
import com.zenlevio.view.WebViewDefaultActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

	/**
	 * Called more than once in some tests to relaunch after the config or the server data has
	 * changed.
	 */
	private MainActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		return open(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@Test
	public void launcherShowsTheNineMenuEntries() {
		MainActivity main = start();
		GridView grid = (GridView) main.findViewById(R.id.menuGridView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Each grid item is an Object array whose first element is the label. The asserted
			// order is the position order used later: position 3 is 开始比赛 and 8 is 巡回赛.
			names.add(((Object[]) grid.getItemAtPosition(i))[0].toString());
		}
		assertEquals(Arrays.asList("我的球队", "团队今日", "其他球队", "开始比赛", "优质球场", "比赛记分卡", "高尔夫资讯", "球场资讯", "巡回赛"), names);
		assertEquals("请登录", text(main, R.id.head_myname));
	}

	@Test
	public void guideShowsOnFirstStartOnly() {
		// Clearing the SharedConfig preferences removes any stored guide version, so this launch
		// behaves as a first start.
		new SharedConfig(RuntimeEnvironment.getApplication()).GetConfig().edit().clear().commit();
		Intent guide = started(start());
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		GuidePageActivity page = open(GuidePageActivity.class, guide);
		assertEquals("跳过", text(page, R.id.txt_pass));
		((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Moving to index 2, the third page, switches the skip label to the ready text. Only that
		// page's dot uses dot_blue_on, as the next asserts check.
		assertEquals("准备好了，开球吧！", text(page, R.id.txt_pass));
		ViewGroup dots = (ViewGroup) page.findViewById(R.id.indicator);
		assertEquals(R.drawable.dot_blue_on, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_blue_off, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		click(page, R.id.start_btn);
		assertTrue(page.isFinishing());
		// Finishing with result 1001 and storing guide_version 2.0 is what the relaunch below
		// relies on, since started then gives null.
		assertEquals(1001, shadowOf(page).getResultCode());
		assertEquals("2.0", new SharedConfig(page).GetConfig().getString("guide_version", ""));
		assertNull(started(start()));
	}

	@Test
	public void savedAccountLogsInAndHomeAdsShow() {
		// Account and password saved through UserView.Save before launch are what the main screen
		// uses to log in by itself. The header shows 老张 once that request returns.
		UserView.getInstance().UserId = "13800000001";
		UserView.getInstance().LoginPassWord = "12345678";
		UserView.getInstance().Save();
		MainActivity main = start();
		until(() -> text(main, R.id.head_myname).equals("老张"));
		assertTrue(UserView.getInstance().getIsLogin());
		ViewPager banner = (ViewPager) main.findViewById(R.id.page_banner_view).findViewById(R.id.viewPager);
		// Waits for the adapter and at least one inflated page, because performClick below needs a
		// child view.
		until(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		assertEquals(4, banner.getAdapter().getCount());
		banner.getChildAt(0).performClick();
		// The banner click is observed through the bannerImage log tag, and the started WebView
		// intent carries an ad URL.
		assertEquals("click", ShadowLog.getLogsForTag("bannerImage").get(0).msg);
		Intent web = started(main);
		assertEquals(WebViewDefaultActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("http://www.teeoff.example/m/?type=ad&id="));
	}

	@Test
	public void failedAutoLoginLeavesTheUserOut() {
		UserView.getInstance().UserId = "13800000001";
		UserView.getInstance().LoginPassWord = "wrong";
		MainActivity main = start();
		// Waiting for Id -1 and a broadcast means the failed auto-login has been handled before
		// the header is checked; without it the asserts could run first.
		until(() -> UserView.getInstance().Id == -1 && shadowOf(main).getBroadcastIntents().size() > 0);
		assertFalse(UserView.getInstance().getIsLogin());
		assertEquals("请登录", text(main, R.id.head_myname));
	}

	@Test
	public void slidingMenuLeadsToTheUsersScreensAndSettings() {
		MainActivity main = start();
		// The SlidingMenu wraps the content, so it is the first child of the android.R.id.content
		// frame.
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		click(main, R.id.head_left);
		assertTrue(menu.isMenuShowing());
		// Without a login the message entry leads to LoginActivity. After login the same click
		// opens MyMessageActivity, so the entry checks the login on each click.
		click(main, R.id.menu_message);
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		login("13800000001");
		click(main, R.id.menu_message);
		assertEquals(MyMessageActivity.class.getName(), started(main).getComponent().getClassName());
		// head_right opens the secondary menu, whose how-to-use entry starts SettingMainActivity
		// with type 1 and the matching title.
		click(main, R.id.head_right);
		assertTrue(menu.isSecondaryMenuShowing());
		click(main, R.id.menu_howuse);
		Intent setting = started(main);
		assertEquals(SettingMainActivity.class.getName(), setting.getComponent().getClassName());
		assertEquals(1, setting.getIntExtra("type", 0));
		assertEquals("如何使用", setting.getStringExtra("title"));
		// Logout clears the login at once, but the header text changes later, hence until.
		click(main, R.id.menu_logout);
		assertFalse(UserView.getInstance().getIsLogin());
		until(() -> text(main, R.id.head_myname).equals("请登录"));
	}

	@Test
	public void cacheSizeShowsAndClears() throws Exception {
		// Exactly 1024*1024 bytes in the cache dir makes the menu read 1.00M; after clear-cache it
		// reads 0.00M.
		FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img"));
		out.write(new byte[1024 * 1024]);
		out.close();
		MainActivity main = start();
		assertEquals("1.00M", text(main, R.id.menu_cachesize));
		click(main, R.id.menu_clearcache);
		assertEquals("0.00M", text(main, R.id.menu_cachesize));
	}

	@Test
	public void menuGridOpensItsScreensAndAsksForLogin() {
		MainActivity main = start();
		GridView grid = (GridView) main.findViewById(R.id.menuGridView);
		// Position 8 opens TourActivity without a login, while position 3 first asks for one and
		// opens GameStartActivity only after login.
		grid.performItemClick(null, 8, 8);
		assertEquals(TourActivity.class.getName(), started(main).getComponent().getClassName());
		grid.performItemClick(null, 3, 3);
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		login("13800000001");
		grid.performItemClick(null, 3, 3);
		assertEquals(GameStartActivity.class.getName(), started(main).getComponent().getClassName());
	}

	@Test
	public void updateCheckOffersANewerVersionOnly() throws Exception {
		start();
		// Advancing the clock, sleeping for the worker and idling again gives the update check
		// time to answer. With the version row as seeded, no dialog appears.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Raising VersionCode to 2 in the server's version row makes the relaunch see a newer
		// version, so the update dialog appears.
		server.store.table("version").get(0).put("VersionCode", 2);
		start();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件版本更新", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void notificationsFollowNewMessages() throws Exception {
		login("13800000001");
		MainActivity main = start();
		// Adds a message through the test store, then runs NotifyServices' start command, which
		// fetches new messages and posts a notification for each.
		server.store.message(1, 0, 0, "您有一条新消息");
		Robolectric.buildService(NotifyServices.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您有一条新消息", shadowOf(n).getContentText());
		// The same fetch also sets UserView's message count to 1 and makes the main screen's
		// message tips visible.
		assertEquals(1, UserView.getInstance().getMessageCount());
		until(() -> main.findViewById(R.id.main_message).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.usermessage_tip_message).getVisibility());
		// The two team messages add two notifications, giving 3, not 4. The server records each
		// message as pushed to the machine id, so the first one is not fetched again. The
		// notification id is the message Id, and its intent's id extra is 4, the third argument
		// given.
		int first = server.store.message(1, 7, 4, "西湖球队发布了新活动").getInt("Id");
		server.store.message(1, 7, 5, "钱塘球队发布了新活动");
		Robolectric.buildService(NotifyServices.class).create().startCommand(0, 1);
		until(() -> shadowOf(nm).getAllNotifications().size() == 3);
		assertEquals(4, shadowOf(shadowOf(nm).getNotification(first).contentIntent).getSavedIntent().getIntExtra("id", 0));
	}

	@Test
	public void backKeyClosesTheMenuThenAsksTwice() {
		MainActivity main = start();
		SlidingMenu menu = (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		click(main, R.id.head_left);
		// The first back press only closes the open menu, the second shows the exit toast, and the
		// third finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(menu.isMenuShowing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("在按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}
}

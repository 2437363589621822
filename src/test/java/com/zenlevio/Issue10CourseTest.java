/*
 * Drives the golf course screens end to end under Robolectric against the test server set up by
 * AppTest, checking both the text on screen and the rows written to server.store. The static
 * helpers hide the pull-to-refresh wrappers, list header offsets and the date and rating dialogs,
 * and several are reused by other test classes. Because answers arrive on other threads, each step
 * that needs server data waits through until rather than asserting right away.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenlevio.model.Comment;
import com.zenlevio.model.CourseEntity;
import com.zenlevio.model.EverybodyPlay;
import com.zenlevio.model.UserView;
import com.zenlevio.view.*;

import java.util.Calendar;
import java.util.Date;

import cn.bidaround.youtui_template.YtTemplate;
import cn.bidaround.ytcore.data.ShareData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Issue10CourseTest extends AppTest {

	/**
	 * The pull-to-refresh wrapper holds a real ListView; adapter and header counts are read from
	 * that inner view.
	 */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Counts data rows only: an adapter reporting 4 items with one header and one footer gives 2.
	 */
	static int count(ListView l) {
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Shifts a data index past the list headers so index 0 is the first data row; for a grid,
	 * which has no headers, the index is used as is. The clicked view is null and the id equals
	 * the position.
	 */
	static void pick(AdapterView<?> l, int i) {
		int at = i + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
		l.performItemClick(null, at, at);
	}

	/**
	 * Sets the latest dialog's date picker and confirms it; the month is zero-based, so date(2016,
	 * 2, 8) is stored as 2016-03-08.
	 */
	static void date(int y, int m0, int d) {
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) ad.findViewById(R.id.datepicker)).updateDate(y, m0, d);
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Opens the hub the way a user does, from grid item 4 of the main menu, using the intent the
	 * menu actually started.
	 */
	GoodCourseMainActivity hub() {
		MainActivity main = open(MainActivity.class);
		pick((AdapterView<?>) main.findViewById(R.id.menuGridView), 4);
		return open(GoodCourseMainActivity.class, started(main));
	}

	@Test
	public void hubOpensItsEntries() {
		login("13800000001");
		GoodCourseMainActivity hub = hub();
		int[] ids = { R.id.btnImage1, R.id.btnImage3, R.id.btnImage4, R.id.btnImage5, R.id.btnImage6 };
		Class<?>[] screens = { VoteUserMenuActivity.class, CourseActivity.class, UserWishCategoryActivity.class,
				AllCourseListActivity.class, UserWishCategoryActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(hub, ids[i]);
			Intent next = started(hub);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Both wish-list buttons open the same screen and differ only in the type extra: 2
			// from btnImage4, 1 from btnImage6.
			if (i == 2 || i == 4)
				assertEquals(i == 2 ? 2 : 1, next.getIntExtra("type", 0));
		}
		// The judges' entry depends on the account: the first account only gets a toast, while the
		// third reaches the judges' menu.
		click(hub, R.id.btnImage2);
		untilToast("对不起,您还不是评委,去其他地方看看吧!");
		login("13800000003");
		click(hub, R.id.btnImage2);
		assertEquals(VoteJudgesMenuActivity.class.getName(), started(hub).getComponent().getClassName());
	}

	@Test
	public void coursesByCityAndAnotherProvince() {
		// No login in this test; the ad list is read first so the list screen's ad image has an ad
		// to open.
		UserView.getInstance().ReadADList();
		GoodCourseMainActivity hub = hub();
		click(hub, R.id.btnImage5);
		AllCourseListActivity all = open(AllCourseListActivity.class, started(hub));
		ListView l = list(all, R.id.listView);
		until(() -> count(l) == 2);
		assertEquals("浙江", text(all, R.id.btnProvince));
		assertEquals("西湖国际高尔夫球场", ((com.zenlevio.model.CourseDropDownView) l.getItemAtPosition(l.getHeaderViewsCount())).CourseName);
		click(all, R.id.imageAdvView);
		assertEquals("http://www.teeoff.example/m/?type=ad&id=4", started(all).getStringExtra("url"));
		click(all, R.id.btnProvince);
		Intent toProvince = started(all);
		// The province picker is started with loadType 3, and its list then holds 浙江 but not 广东.
		assertEquals(3, toProvince.getIntExtra("loadType", 0));
		ProvinceActivity prov = open(ProvinceActivity.class, toProvince);
		ListView pl = (ListView) prov.findViewById(R.id.listView);
		until(() -> pl.getAdapter().getCount() > 0);
		String names = names(pl);
		assertTrue(names, names.contains("浙江") && !names.contains("广东"));
		// index scans from the end, so when a name is listed more than once the last row is taken.
		pick(pl, index(pl, "北京"));
		Intent picked = shadowOf(prov).getResultIntent();
		assertEquals("北京", picked.getStringExtra("ProvinceName"));
		// Hands the picker's result back with code 1001, as returning from the picker would; the
		// list then reloads for 北京 with one course.
		shadowOf(all).receiveResult(toProvince, 1001, picked);
		until(() -> count(l) == 1 && "北京".equals(text(all, R.id.btnProvince)));
		ProvinceActivity again = open(ProvinceActivity.class, toProvince);
		ListView pl2 = (ListView) again.findViewById(R.id.listView);
		until(() -> pl2.getAdapter().getCount() > 0);
		// On a second opening the picker starts with the current-province group and a recent group
		// holding the province just chosen.
		assertTrue(names(pl2).startsWith("当前,浙江,最近,北京,"));
	}

	/**
	 * Header rows carry a GroupName and print it, while province rows print their name, so
	 * "当前,浙江," reads as a group header followed by one province.
	 */
	static String names(ListView l) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			com.zenlevio.model.ProvinceView p = (com.zenlevio.model.ProvinceView) l.getItemAtPosition(i);
			b.append(p.GroupName.isEmpty() ? p.ProvinceName : p.GroupName).append(',');
		}
		return b.toString();
	}

	/**
	 * Returns the last matching position, or -1 when the name is absent.
	 */
	static int index(ListView l, String name) {
		for (int i = l.getAdapter().getCount() - 1; i >= 0; i--) {
			if (name.equals(((com.zenlevio.model.ProvinceView) l.getItemAtPosition(i)).ProvinceName))
				return i;
		}
		return -1;
	}

	@Test
	public void courseDetailWantPlayedAndShare() throws Exception {
		login("13800000001");
		GoodCourseMainActivity hub = hub();
		click(hub, R.id.btnImage5);
		AllCourseListActivity all = open(AllCourseListActivity.class, started(hub));
		until(() -> count(list(all, R.id.listView)) == 2);
		pick(list(all, R.id.listView), 0);
		CourseDetailActivity d = open(CourseDetailActivity.class, started(all));
		// courseview becomes non-null once the detail request has been answered.
		until(() -> d.courseview != null);
		assertEquals("西湖国际高尔夫球场", text(d, R.id.txt_coursename_value));
		assertEquals("(1人打分)", text(d, R.id.txt_ratcount_value));
		assertEquals("打过\n1次", text(d, R.id.cv_aleadybat));
		click(d, R.id.cv_wantbat);
		until(() -> text(d, R.id.cv_wantbat).equals("想打\n1次"));
		click(d, R.id.cv_aleadybat);
		// Marking the course as played asks for a date first; the count only rises after the date
		// dialog is confirmed.
		date(2016, 2, 8);
		until(() -> text(d, R.id.cv_aleadybat).equals("打过\n2次"));
		JSONObject log = server.store.find("batLogs", "BatDate", "2016-03-08");
		assertEquals(1, log.getInt("UserId"));
		ListView news = (ListView) d.findViewById(R.id.news_list);
		pick(news, 0);
		Intent web = started(d);
		assertEquals("http://www.portal.example/moblie/new.common.php?type=2&id=3&uid=1", web.getStringExtra("url"));
		click(d, R.id.more);
		CourseNewsByIdActivity more = open(CourseNewsByIdActivity.class, started(d));
		until(() -> count(list(more, R.id.listviewcourses)) == 2);
		pick(list(more, R.id.listviewcourses), 1);
		assertEquals("http://www.newsportal.example/moblie/new.common.php?type=2&id=1&uid=1", started(more).getStringExtra("url"));
		// The share action is called by its menu label directly, and the shared fields are read
		// from the share template's last recorded data.
		d.onMenuItemClick("分享");
		ShareData sh = YtTemplate.lastShare;
		assertEquals("中国好球场投票活动 西湖国际高尔夫球场-开球吧", sh.title);
		assertEquals("http://www.portal.example/m/?type=download&mode=club&vid=1", sh.targetUrl);
		assertEquals("http://www.portal.example/moblie/images/club_share.png", sh.imageUrl);
	}

	/**
	 * Builds a fresh row with no view to recycle, so it shows current data; this is why the waits
	 * below call row again each time instead of keeping one view.
	 */
	static View row(ListView l, int i) {
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	/**
	 * Expects exactly five ratings in the order of the five bars, then presses OK; that order
	 * matches the five category names in the test below.
	 */
	static void rate(int... stars) {
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		int[] ids = { R.id.rtb1, R.id.rtb2, R.id.rtb3, R.id.rtb4, R.id.rtb5 };
		for (int i = 0; i < 5; i++)
			((RatingBar) ad.findViewById(ids[i])).setRating(stars[i]);
		ad.findViewById(R.id.btnOK).performClick();
	}

	CourseDetailActivity detail(String cid) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("Cid", cid);
		CourseDetailActivity d = open(CourseDetailActivity.class, in);
		until(() -> d.courseview != null);
		return d;
	}

	@Test
	public void rateACourseEachScoreRequired() throws Exception {
		login("13800000001");
		CourseDetailActivity d = detail("1");
		click(d, R.id.cv_addscore);
		String[] msgs = { "球场景观", "球场设计", "球道质量", "球童服务", "会所设施" };
		for (int i = 0; i < 5; i++) {
			int[] stars = { 5, 4, 3, 2, 1 };
			// Zeroing one score at a time checks each category's own message: for example, stars
			// {5, 0, 3, 2, 1} must name the second category.
			stars[i] = 0;
			rate(stars);
			assertEquals(msgs[i] + "评分必须大于0", ShadowToast.getTextOfLatestToast());
		}
		rate(5, 4, 3, 2, 1);
		untilToast("打分成功");
		JSONObject sc = server.store.find("scores", "Key", "1-1");
		assertEquals(5, sc.getInt("LandScape"));
		assertEquals(3, sc.getInt("Quality"));
		assertEquals(2, sc.getInt("Caddy"));
		assertEquals(1, sc.getInt("Service"));
		CourseDetailActivity again = detail("1");
		assertEquals("(2人打分)", text(again, R.id.txt_ratcount_value));
		// The user's own score is the mean of the five given: (5 + 4 + 3 + 2 + 1) / 5 = 3.0, shown
		// under the rating button.
		assertEquals("3.5", text(again, R.id.txt_score_value));
		assertEquals("打分\r\n(3.0)", text(again, R.id.cv_addscore));
		// After logging out the rating dialog still opens, and submitting it asks for a login.
		UserView.getInstance().LogOut();
		click(again, R.id.cv_addscore);
		rate(1, 1, 1, 1, 1);
		untilToast("请先登录");
	}

	@Test
	public void detailOfAMissingCourseClosesAndActionsNeedLogin() {
		// No login in this test, so the want action opens the login screen; Cid 9 has no course,
		// and that screen closes after its toast.
		CourseDetailActivity d = detail("1");
		click(d, R.id.cv_wantbat);
		assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
		CourseDetailActivity gone = open(CourseDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("Cid", "9"));
		untilToast("球场不存在");
		assertTrue(gone.isFinishing());
	}

	@Test
	public void commentsAndReplies() {
		login("13800000001");
		CourseDetailActivity d = detail("1");
		click(d, R.id.cv_addconment);
		CommentActivity c = open(CommentActivity.class, started(d));
		ListView l = (ListView) c.findViewById(R.id.listviewcomments);
		until(() -> l.getAdapter().getCount() == 1);
		click(c, R.id.btnAddComment);
		assertEquals(View.VISIBLE, c.findViewById(R.id.comment_footer).getVisibility());
		click(c, R.id.btnSend);
		assertEquals("评论长度不能为0!", ShadowToast.getTextOfLatestToast());
		type(c, R.id.txtComment, "风景很美");
		click(c, R.id.btnSend);
		until(() -> l.getAdapter().getCount() == 2);
		// A new comment lands at position 0, and the server stores it under the logged-in
		// account's name.
		assertEquals("风景很美", ((Comment) l.getItemAtPosition(0)).Content);
		assertEquals("老张", server.store.find("comments", "Content", "风景很美").optString("Author"));
		// Choosing the older comment switches the input hint to a reply to its author.
		pick(l, 1);
		assertEquals("你回复娜娜:", ((TextView) c.findViewById(R.id.txtComment)).getHint().toString());
		click(c, R.id.btnAddComment);
		assertTrue(c.findViewById(R.id.txtComment).hasFocus());
	}

	@Test
	public void courseListsAndAwards() throws Exception {
		login("13800000002");
		GoodCourseMainActivity hub = hub();
		click(hub, R.id.btnImage3);
		CourseActivity ca = open(CourseActivity.class, started(hub));
		click(ca, R.id.btn_gongxian);
		CourseMainActivity m = open(CourseMainActivity.class, started(ca));
		assertEquals("杰出贡献奖", text(m, R.id.txt_title));
		ListView l = list(m, R.id.listviewcourses);
		until(() -> count(l) == 2);
		View r = row(l, 0);
		assertEquals("(1人打分)", ((TextView) r.findViewById(R.id.txtratcountinfo)).getText().toString());
		assertEquals("打过(1)", ((TextView) r.findViewById(R.id.courserank_btn_isbat)).getText().toString());
		// Recycling row 0's view for position 1 must replace its played-count text, not keep the
		// stale "打过(1)".
		View reused = l.getAdapter().getView(l.getHeaderViewsCount() + 1, row(l, 0), l);
		assertEquals("打过", ((TextView) reused.findViewById(R.id.courserank_btn_isbat)).getText().toString());
		r.findViewById(R.id.courserank_btn_wantbat).performClick();
		until(() -> ((TextView) row(l, 0).findViewById(R.id.courserank_btn_wantbat)).getText().toString().equals("想打(1)"));
		row(l, 1).findViewById(R.id.courserank_btn_isbat).performClick();
		// Month 0 is January, so this logs 2016-01-02.
		date(2016, 0, 2);
		until(() -> ((TextView) row(l, 1).findViewById(R.id.courserank_btn_isbat)).getText().toString().equals("打过(1)"));
		row(l, 1).findViewById(R.id.btnScore).performClick();
		rate(1, 2, 3, 1, 3);
		untilToast("打分成功");
		JSONObject sc = server.store.find("scores", "Key", "2-2");
		assertEquals("1|2|3|1|3", sc.getInt("LandScape") + "|" + sc.getInt("Design") + "|" + sc.getInt("Quality") + "|" + sc.getInt("Caddy") + "|" + sc.getInt("Service"));
		// Average of the five scores: (1 + 2 + 3 + 1 + 3) / 5 = 10 / 5 = 2.0.
		assertEquals(2.0, sc.getDouble("Avg"), 0);
		row(l, 1).findViewById(R.id.courserank_txtview_coursename).performClick();
		// The name opens the detail with a "Cid" extra, while the comment button uses a lowercase
		// "cid".
		assertEquals("2", started(m).getStringExtra("Cid"));
		row(l, 1).findViewById(R.id.courserank_btn_comment).performClick();
		assertEquals("2", started(m).getStringExtra("cid"));
		// Each award type has one entry. Its detail is checked as owner name plus award name for
		// equipment, and as owner name plus course name for managers.
		int[] btns = { R.id.btn_zhuangbei, R.id.btn_jingli };
		String[] shown = { "泰勒梅 最佳一号木", "陈经理 西湖国际高尔夫球场" };
		for (int i = 0; i < 2; i++) {
			click(ca, btns[i]);
			CourseAwardActivity aw = open(CourseAwardActivity.class, started(ca));
			assertEquals(i == 0 ? "装备奖" : "经理人奖", text(aw, R.id.txt_title));
			ListView al = list(aw, R.id.listviewcourses);
			until(() -> count(al) == 1);
			row(al, 0).findViewById(R.id.txt_ownname).performClick();
			CourseAwardDetailActivity ad = open(CourseAwardDetailActivity.class, started(aw));
			int id = i == 0 ? R.id.txt_awardname : R.id.txt_coursename;
			until(() -> !text(ad, R.id.txt_ownname).isEmpty());
			assertEquals(shown[i], text(ad, R.id.txt_ownname) + " " + text(ad, id));
		}
	}

	@Test
	public void myCoursesAndCoursesByYear() throws Exception {
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		// An extra log for user 3 on course 1 is inserted before login, so the screens below see
		// it from their first request.
		server.store.insert("batLogs", new JSONObject().put("UserId", 3).put("CourseId", 1).put("Flag", 1).put("BatDate", "2015-01-01"));
		login("13800000003");
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.menu_course).performClick();
		MyCourseMainActivity my = open(MyCourseMainActivity.class, started(main));
		click(my, R.id.mycoursewantbat_btn);
		MyCourseActivity want = open(MyCourseActivity.class, started(my));
		assertEquals("我想打", text(want, R.id.txt_title));
		ListView l = list(want, R.id.listviewcourses);
		until(() -> count(l) == 2);
		assertEquals("富春山居高尔夫球场", ((CourseEntity) l.getItemAtPosition(l.getHeaderViewsCount())).CourseName);
		View reused = l.getAdapter().getView(l.getHeaderViewsCount(), row(l, 1), l);
		assertEquals("打过", ((TextView) reused.findViewById(R.id.courserank_btn_isbat)).getText().toString());
		row(l, 0).findViewById(R.id.courserank_btn_isbat).performClick();
		// Month 4 is May of the current year; the wait is on the server's rows because the change
		// is checked there.
		date(Calendar.getInstance().get(Calendar.YEAR), 4, 1);
		until(() -> server.store.where("batLogs", "Flag", 2).size() == 2);
		row(l, 0).findViewById(R.id.btnScore).performClick();
		rate(5, 4, 3, 3, 5);
		untilToast("打分成功");
		JSONObject sc = server.store.find("scores", "Key", "3-2");
		assertEquals("5|4|3|3|5", sc.getInt("LandScape") + "|" + sc.getInt("Design") + "|" + sc.getInt("Quality") + "|" + sc.getInt("Caddy") + "|" + sc.getInt("Service"));
		click(my, R.id.mycourse_batbtn);
		MyCourseActivity bat = open(MyCourseActivity.class, started(my));
		until(() -> count(list(bat, R.id.listviewcourses)) == 1);
		GoodCourseMainActivity hub = hub();
		click(hub, R.id.btnImage4);
		UserWishCategoryActivity w = open(UserWishCategoryActivity.class, started(hub));
		assertEquals("打过都说好", text(w, R.id.txtview_title));
		// listnews is private, so it is read by reflection, and it is read again after the tab
		// switch because the assertion needs the list the new tab shows.
		until(() -> count((ListView) field(w, "listnews")) == 1);
		click(w, R.id.txt_hot);
		ListView all = (ListView) field(w, "listnews");
		until(() -> count(all) == 2);
		assertEquals("2", ((EverybodyPlay) all.getItemAtPosition(all.getHeaderViewsCount() + 1)).CourseId);
		pick(all, 1);
		assertEquals("2", started(w).getStringExtra("Cid"));
	}

	/**
	 * Searches the object's class and then each superclass for a declared field. Once Object's
	 * superclass, null, is reached, getDeclaredField throws NullPointerException, which is
	 * rethrown as RuntimeException.
	 */
	static Object field(Object o, String name) {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}

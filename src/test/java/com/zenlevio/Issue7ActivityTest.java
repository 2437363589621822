/*
 * Robolectric tests of team activity flows. A manager creates and then edits an activity; a member
 * browses, shares, signs up with a guest and cancels the guest; the manager signs up a member,
 * removes a sign-up and seats players into tee groups; and there are checks for today's activities
 * and for closed or empty sign-ups. The tests seed the test server's store directly through act()
 * and join(), log in by phone number, walk the screens with team() and the helper via, and assert
 * both the screen text and the store rows. All dates are relative to the current day through day()
 * and pickDate(), so the assertions hold on whatever day the tests run.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import cn.bidaround.youtui_template.YtTemplate;

import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.TeamAct;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.TeamActJoinUserEntity;
import com.zenlevio.view.AddTeamActivityActivity;
import com.zenlevio.model.TeamActNow;
import com.zenlevio.view.GameSerchCourseActivity;
import com.zenlevio.view.MainActivity;
import com.zenlevio.view.ManageMyTeam;
import com.zenlevio.view.TeamActivity;
import com.zenlevio.view.TeamMatchAddGroupManage;
import com.zenlevio.view.TeamMatchGroupManage;
import com.zenlevio.view.TeamTodayActActivity;
import com.zenlevio.view.TeamTodayByUserActivity;
import com.zenlevio.view.TeamTodayMainActivity;
import com.zenlevio.view.R;
import com.zenlevio.view.TeamActivityActivity;
import com.zenlevio.view.TeamActivityUserActivity;
import com.zenlevio.view.TeamAddMatchSchedAddName;
import com.zenlevio.view.TeamCancelJoinUsersActivity;
import com.zenlevio.view.TeamDetailActivity;
import com.zenlevio.view.TeamJoinActManage;
import com.zenlevio.view.TeamMatchBuidManage;
import com.zenlevio.view.TeamSetManager;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class Issue7ActivityTest extends AppTest {

	/** the sign-up list's groups as the screen shows them */
	static String groups(Activity a) {
		// Builds a string such as "group:a,b|group2:c" from the expandable list. It returns the
		// empty string while no adapter is set, so an until on it keeps waiting.
		android.widget.ExpandableListAdapter ad = ((android.widget.ExpandableListView) a.findViewById(R.id.grid_duiyuanview)).getExpandableListAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; ad != null && i < ad.getGroupCount(); i++) {
			TeamActJoinUserEntity g = (TeamActJoinUserEntity) ad.getGroup(i);
			b.append(i > 0 ? "|" : "").append(g.getGroupname()).append(":");
			for (TeamActJoinUser u : g.getChildsActJoinUsers()) {
				// The comma is skipped for the child that is identical to the list's first
				// element. That is a reference comparison, not equals.
				b.append(u == g.getChildsActJoinUsers().get(0) ? "" : ",").append(u.UserName);
			}
		}
		return b.toString();
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField only searches the object's own class, not its superclasses. Tests use
		// this to reach menu buttons that have no view id.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// Accepts either a plain ListView or a pull-to-refresh wrapper, and unwraps the wrapper.
		return v instanceof ListView ? (ListView) v : ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
	}

	/** the user's main team page, from the start screen's 我的球队 */
	TeamActivity team() {
		// Grid position 0 opens the team page, and the method waits for the seeded team name to
		// appear in the title.
		MainActivity main = open(MainActivity.class);
		((GridView) main.findViewById(R.id.menuGridView)).performItemClick(null, 0, 0);
		TeamActivity t = open(TeamActivity.class, started(main));
		until(() -> text(t, R.id.txtview_title).equals("西湖球队"));
		return t;
	}

	void filled(ListView lv) {
		// Waits for at least one real item beyond the header and footer views.
		until(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
	}

	static void tap(ListView lv, int i) {
		lv.performItemClick(null, lv.getHeaderViewsCount() + i, 0);
	}

	static Object item(ListView lv, int i) {
		return lv.getItemAtPosition(lv.getHeaderViewsCount() + i);
	}

	static Intent in(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/**
	 * %tF gives a yyyy-MM-dd date, for example day(-1) is yesterday in that format, so store rows
	 * and expected strings line up with the screens.
	 */
	static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return String.format("%tF", c);
	}

	void pickDate(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		// Sets the latest dialog's picker to today plus plus days and confirms. It then idles the
		// main looper so that posted updates land before the next step.
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) ad.findViewById(R.id.datepicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Confirms the latest dialog and idles the main looper for the same reason as pickDate.
	 */
	void confirm(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** an activity of team 1 as the editor saves it */
	JSONObject act(int teeDay) throws Exception {
		// The store already holds an activity with Id 1 (the today test looks it up), so the first
		// act() in a test gets Id 2, the id the tests open. Sign-up starts yesterday, so an
		// activity with a future tee day is open for sign-up.
		return server.store.insert("activities", new JSONObject().put("TeamId", 1).put("Title", "五月例赛").put("TeeDate", day(teeDay))
				.put("StartDate", day(teeDay)).put("EndDate", day(teeDay)).put("ResvStartDate", day(-1)).put("TeeTime", "08:30")
				.put("CourseId", "1").put("CourseName", "西湖国际高尔夫球场").put("ImageUrl", "http://www.app.example/upload/1.jpg")
				.put("UpdateImageUrl", "/upload/1.jpg").put("Content", "集合").put("TypeId", 0).put("IsFinished", "").put("MRId", "")
				.put("ActIsEnd", "N").put("IsCalc", "N"));
	}

	static String row(JSONObject r) throws Exception {
		// Fields are joined in the order name, sex, IDTypeId, MainUserId.
		return r.getString("UserName") + " " + r.getString("Sex") + " " + r.getInt("IDTypeId") + " " + r.getInt("MainUserId");
	}

	@Test
	public void managerCreatesAnActivityThenEditsIt() throws Exception {
		login("13800000001");
		ManageMyTeam manage = via(team(), R.id.manage_myteam, ManageMyTeam.class);
		TeamActivityActivity acts = via(manage, R.id.txt_addteammacth, TeamActivityActivity.class);
		TeamMatchBuidManage edit = via(acts, R.id.txt_post, TeamMatchBuidManage.class);
		// Keeps the intent that opened the editor so the editor's result can later be handed back
		// to the activity list.
		Intent editIntent = last;
		// Saving before any title is entered is refused with a toast.
		click(edit, R.id.btnMoreAction);
		((View) field(edit, "btnMenuSave")).performClick();
		untilToast("例赛标题不能填空");
		TeamAddMatchSchedAddName name = via(edit, R.id.lin_name, TeamAddMatchSchedAddName.class);
		type(name, R.id.txt_schedname, "五月例赛");
		click(name, R.id.txt_post);
		back(edit, name);
		click(edit, R.id.lin_joindate);
		// The tee date is three days ahead and sign-up opens today.
		pickDate(3);
		click(edit, R.id.lin_joinstart);
		pickDate(0);
		click(edit, R.id.lin_jointime);
		TimePicker tp = (TimePicker) ShadowDialog.getLatestDialog().findViewById(R.id.timepicker);
		tp.setHour(8);
		tp.setMinute(30);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		GameSerchCourseActivity courses = via(edit, R.id.lin_course, GameSerchCourseActivity.class);
		ListView cl = list(courses, R.id.course_list);
		filled(cl);
		int c = 0;
		// Walks the course list until CourseId is 1. If no such course is present the loop runs
		// off the end and item() stops returning course views.
		while (((CourseDropDownView) item(cl, c)).CourseId != 1) {
			c++;
		}
		tap(cl, c);
		back(edit, courses);
		click(edit, R.id.back_team);
		// Picks the first entry of the photo-source dialog, then returns the same 30x20 bitmap as
		// RESULT_OK for each intent the editor starts in turn. A dialog is showing right after
		// that, and the test waits for it to close before saving.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The price text is stored exactly as typed, unit included.
		type(edit, R.id.txt_matchprice, "300元");
		((View) field(edit, "btnMenuSave")).performClick();
		untilToast("添加成功");
		JSONObject row = server.store.find("activities", "Title", "五月例赛");
		// The store keeps the relative image path in UpdateImageUrl, not the full URL.
		assertEquals(day(3) + " 08:30 西湖国际高尔夫球场 /upload/1.jpg 300元", row.getString("TeeDate") + " " + row.getString("TeeTime") + " "
				+ row.getString("CourseName") + " " + row.getString("UpdateImageUrl") + " " + row.getString("PriceInfo"));
		click(edit, R.id.button_return);
		// Returns the editor's result code to the list with no data, which makes the list show the
		// new activity.
		shadowOf(acts).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
		ListView lv = list(acts, R.id.team_activity);
		filled(lv);
		assertEquals("五月例赛", ((TeamAct) item(lv, 0)).Title);
		tap(lv, 0);
		Intent again = started(acts);
		// Opening the editor from the list loads the saved activity. The price field is awaited
		// because the load completes after onCreate.
		edit = open(TeamMatchBuidManage.class, again);
		TeamMatchBuidManage e2 = edit;
		until(() -> text(e2, R.id.txt_matchprice).equals("300元"));
		assertEquals("08:30", text(edit, R.id.txt_matchtime));
		type(edit, R.id.txt_matchprice, "350元");
		// Saving an existing activity shows a different toast from adding one. The check on row
		// relies on find() having returned the live stored object.
		click(edit, R.id.btnMoreAction);
		((View) field(edit, "btnMenuSave")).performClick();
		untilToast("保存成功");
		assertEquals("350元", row.getString("PriceInfo"));
		// With the server stopped, opening the editor for an existing activity shows a
		// network-error toast and finishes the screen.
		server.stop();
		TeamMatchBuidManage failed = open(TeamMatchBuidManage.class, again);
		untilToast("网络异常");
		assertTrue(failed.isFinishing());
	}

	@Test
	public void memberSeesTheTeamsActivitiesAndOneInDetailAndSharesIt() throws Exception {
		// Seeds activity Id 2, whose sign-up is open because it started yesterday and tee-off is
		// three days ahead.
		act(3);
		login("13800000002");
		TeamActivityActivity acts = via(team(), R.id.team_join, TeamActivityActivity.class);
		ListView lv = list(acts, R.id.team_activity);
		filled(lv);
		assertEquals("西湖国际高尔夫球场", ((TeamAct) item(lv, 0)).CourseName);
		tap(lv, 0);
		TeamDetailActivity detail = open(TeamDetailActivity.class, started(acts));
		until(() -> text(detail, R.id.activity_name).equals("五月例赛"));
		assertEquals("已报名:0人 08:30 西湖国际高尔夫球场", text(detail, R.id.activity_resvcount) + " " + text(detail, R.id.activity_time) + " "
				+ text(detail, R.id.activity_coursename));
		// lin_post is visible because sign-up for this activity is open.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_post).getVisibility());
		click(detail, R.id.txt_post);
		// The share template's lastShare records what was shared. The URL carries type=1 and this
		// activity's id, 2.
		assertEquals("【例赛报名】 五月例赛", YtTemplate.lastShare.text);
		assertTrue(YtTemplate.lastShare.targetUrl.endsWith("teamactivity.php?type=1&id=2"));
		// No activity has Id 99. After the toast, tapping share has no assertion; it only has to
		// complete without throwing.
		TeamDetailActivity gone = open(TeamDetailActivity.class, in(TeamDetailActivity.class).putExtra("id", 99));
		untilToast("该活动不存在或已被删除");
		click(gone, R.id.txt_post);
	}

	@Test
	public void memberSignsUpWithAGuestCancelsTheGuestAndTheManagerSignsUpAMember() throws Exception {
		act(3);
		login("13800000002");
		TeamDetailActivity detail = open(TeamDetailActivity.class, in(TeamDetailActivity.class).putExtra("id", 2));
		until(() -> text(detail, R.id.activity_resvcount).equals("已报名:0人"));
		AddTeamActivityActivity join = via(detail, R.id.act_join, AddTeamActivityActivity.class);
		// The first name field is pre-filled with the logged-in member's name.
		assertEquals("李娜", text(join, R.id.txt_actuser1));
		type(join, R.id.txt_actuser2, "赵六");
		click(join, R.id.btn_post);
		untilToast("请填写性别");
		click(join, R.id.sex2);
		ListView pick = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pick_list);
		// Picker position 1 is the choice that is stored as sex F.
		pick.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		click(join, R.id.btn_post);
		untilToast("报名成功！");
		List<JSONObject> rows = server.store.where("actUsers", "AId", 2);
		// The member row has IDTypeId 0 and the guest row IDTypeId 1. Both have MainUserId 2,
		// which ties the guest to the member who added it.
		assertEquals("李娜 F 0 2|赵六 F 1 2", row(rows.get(0)) + "|" + row(rows.get(1)));
		back(detail, join);
		until(() -> text(detail, R.id.activity_resvcount).equals("已报名:2人"));
		TeamActivityUserActivity users = via(detail, R.id.act_users, TeamActivityUserActivity.class);
		// Once both names are listed, position 1 is the first child under the single group header;
		// tapping it is followed by a check that txt_post is visible.
		until(() -> groups(users).equals("未分组的成员:李娜,赵六"));
		((android.widget.ExpandableListView) users.findViewById(R.id.grid_duiyuanview)).performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, users.findViewById(R.id.txt_post).getVisibility());
		MainActivity main = open(MainActivity.class);
		TeamActivityActivity mine = via(main, R.id.menu_myactivity, TeamActivityActivity.class);
		assertEquals("我的赛事", text(mine, R.id.txtview_title));
		ListView ml = list(mine, R.id.team_activity);
		filled(ml);
		tap(ml, 0);
		// The member's own activity list leads to the same activity, Id 2.
		assertEquals(2, started(mine).getIntExtra("id", 0));
		TeamCancelJoinUsersActivity cancel = via(detail, R.id.act_canceljoin, TeamCancelJoinUsersActivity.class);
		ListView cl = (ListView) cancel.findViewById(R.id.teamact_users);
		until(() -> cl.getAdapter().getCount() == 2);
		// Position 1 is the guest, and confirming leaves only the member's own row in the store.
		cl.performItemClick(null, 1, 1);
		click(cancel, R.id.txt_post);
		confirm(AlertDialog.BUTTON_POSITIVE);
		untilToast("操作成功!");
		assertEquals(1, server.store.where("actUsers", "AId", 2).size());
		cancel.onBackPressed();
		back(detail, cancel);
		until(() -> text(detail, R.id.activity_resvcount).equals("已报名:1人"));

		login("13800000001");
		// The manager reaches the sign-up list through the team management screen.
		TeamActivityActivity late = via(via(team(), R.id.manage_myteam, ManageMyTeam.class), R.id.txt_teamactjoin, TeamActivityActivity.class);
		ListView ll = list(late, R.id.team_activity);
		filled(ll);
		tap(ll, 0);
		TeamJoinActManage manage = open(TeamJoinActManage.class, started(late));
		TeamSetManager set = via(manage, R.id.mycoursewantbat_btn, TeamSetManager.class);
		ListView ul = (ListView) set.findViewById(R.id.user_list);
		until(() -> ul.getAdapter().getCount() == 2);
		// Signing up the second user in the list adds a member row for user 1 with MainUserId 1
		// and IDTypeId 0.
		ul.performItemClick(null, 1, 1);
		click(set, R.id.txt_post);
		confirm(AlertDialog.BUTTON_POSITIVE);
		untilToast("报名成功!");
		JSONObject row = server.store.where("actUsers", "AId", 2).get(1);
		assertEquals("张伟 1 1 0", row.getString("UserName") + " " + row.getInt("UserId") + " " + row.getInt("MainUserId") + " " + row.getInt("IDTypeId"));
	}

	JSONObject join(int uid, String name, int group) throws Exception {
		// uid 0 marks a guest of member 2 (MainUserId 2, IDTypeId 1). Every other uid is a member
		// whose MainUserId is its own id.
		return server.store.insert("actUsers", new JSONObject().put("AId", 2).put("UserId", uid).put("MainUserId", uid == 0 ? 2 : uid)
				.put("UserName", name).put("Sex", "M").put("IDTypeId", uid == 0 ? 1 : 0).put("GroupId", group).put("TTime", "").put("HeadUrl", "")
				.put("MainUserName", "").put("Phone", "").put("MNote", ""));
	}

	static String seat(ListView lv, int group, int seat) {
		View v = lv.getAdapter().getView(group, null, lv);
		// Only seats 0 and 1 can be read, since the id array has two entries.
		return ((android.widget.TextView) v.findViewById(new int[] { R.id.userName1, R.id.userName2 }[seat])).getText().toString();
	}

	@Test
	public void managerRemovesASignUpAndPutsPlayersIntoATeeGroup() throws Exception {
		act(3);
		join(1, "张伟", 0);
		join(2, "李娜", 0);
		join(0, "赵六", 0);
		login("13800000001");
		ManageMyTeam manage = via(team(), R.id.manage_myteam, ManageMyTeam.class);
		TeamActivityActivity acts = via(manage, R.id.txt_setteammatchgroup, TeamActivityActivity.class);
		ListView lv = list(acts, R.id.team_activity);
		filled(lv);
		tap(lv, 0);
		TeamMatchGroupManage manageGroups = open(TeamMatchGroupManage.class, started(acts));
		ListView ul = (ListView) manageGroups.findViewById(R.id.list_user);
		until(() -> ul.getAdapter().getCount() == 3);
		// Long-pressing position 2, the guest, and confirming removes it from both the list and
		// the store.
		ul.getOnItemLongClickListener().onItemLongClick(ul, null, 2, 2);
		confirm(AlertDialog.BUTTON_POSITIVE);
		until(() -> ul.getAdapter().getCount() == 2);
		assertEquals(2, server.store.where("actUsers", "AId", 2).size());
		TeamMatchAddGroupManage grouping = via(manageGroups, R.id.txt_post, TeamMatchAddGroupManage.class);
		ListView left = (ListView) grouping.findViewById(R.id.list_user), right = (ListView) grouping.findViewById(R.id.group_list);
		until(() -> left.getAdapter().getCount() == 2 && right.getAdapter().getCount() == 1);
		// Selects the first seat of the single empty group. Left position 0 is then tapped twice,
		// and the assertions below show both members end up in group 1.
		right.getAdapter().getView(0, null, right).findViewById(R.id.layUser1).performClick();
		left.performItemClick(null, 0, 0);
		left.performItemClick(null, 0, 0);
		click(grouping, R.id.txt_post);
		confirm(AlertDialog.BUTTON_POSITIVE);
		// Saving asks two questions: the first is accepted and the second declined. Two category-7
		// messages are then stored, the same category as an activity notice.
		confirm(AlertDialog.BUTTON_NEGATIVE);
		until(() -> server.store.where("actUsers", "AId", 2).stream().allMatch(r -> r.optInt("GroupId") == 1));
		assertEquals(2, server.store.where("messages", "CategoryId", 7).size());
		TeamMatchAddGroupManage again = via(manageGroups, R.id.txt_post, TeamMatchAddGroupManage.class);
		ListView r2 = (ListView) again.findViewById(R.id.group_list);
		until(() -> r2.getAdapter().getCount() == 1);
		// Each seat shows the name and a second line separated by CRLF.
		assertEquals("张伟\r\n先生|李娜\r\n先生", seat(r2, 0, 0) + "|" + seat(r2, 0, 1));
	}

	@Test
	public void groupingKeepsAGroupBesideTheNewEmptyOne() throws Exception {
		act(3);
		join(1, "张伟", 2);
		join(2, "李娜", 0);
		login("13800000001");
		// One member is already in group 2, so the screen shows that group first and a new empty
		// group after it, which makes two rows.
		TeamMatchAddGroupManage grouping = open(TeamMatchAddGroupManage.class, in(TeamMatchAddGroupManage.class).putExtra("aid", 2));
		ListView right = (ListView) grouping.findViewById(R.id.group_list);
		until(() -> right.getAdapter().getCount() == 2);
		assertEquals("张伟\r\n先生", seat(right, 0, 0));
	}

	@Test
	public void todaysActivitiesOpenFromTheMenuAndFromTheTeamPage() throws Exception {
		// Moves activity 1 to today. A second team owned by user 2 also gets an activity today, so
		// user 2 sees one row as a plain member and one as owner.
		server.store.find("activities", "Id", 1).put("StartDate", day(0) + " 08:00").put("TeeDate", day(0));
		server.store.insert("teams", new JSONObject().put("TeamName", "钱塘队").put("OwnerId", 2));
		server.store.insert("teamUsers", new JSONObject().put("TeamId", 2).put("UserId", 2));
		server.store.insert("activities", new JSONObject().put("TeamId", 2).put("Title", "加赛").put("StartDate", day(0) + " 09:00"));
		login("13800000002");
		// Grid position 1 opens the user's activities for today.
		MainActivity main = open(MainActivity.class);
		((GridView) main.findViewById(R.id.menuGridView)).performItemClick(null, 1, 1);
		TeamTodayByUserActivity mine = open(TeamTodayByUserActivity.class, started(main));
		ListView lv = list(mine, R.id.list_act);
		filled(lv);
		assertEquals("西湖球队 N", ((TeamActNow) item(lv, 0)).TeamName + " " + ((TeamActNow) item(lv, 0)).IsAdmin);
		View admin = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
		assertEquals("管理员进入", ((android.widget.TextView) admin.findViewById(R.id.txt_select)).getText().toString());
		// Binding the plain row into the recycled admin row must restore the plain label.
		View reused = lv.getAdapter().getView(lv.getHeaderViewsCount(), admin, lv);
		assertEquals("进入", ((android.widget.TextView) reused.findViewById(R.id.txt_select)).getText().toString());
		tap(lv, 0);
		assertEquals(1, started(mine).getIntExtra("id", 0));
		login("13800000001");
		TeamTodayActActivity team = via(team(), R.id.allowed_start, TeamTodayActActivity.class);
		ListView tl = list(team, R.id.list_act);
		filled(tl);
		View row = tl.getAdapter().getView(tl.getHeaderViewsCount(), null, tl);
		assertEquals("管理员进入", ((android.widget.TextView) row.findViewById(R.id.txt_select)).getText().toString());
		row.findViewById(R.id.txt_select).performClick();
		last = started(team);
		// Opens the hub directly with the intent the list row started.
		TeamTodayMainActivity hub = open(TeamTodayMainActivity.class, last);
		assertEquals("十二月例赛", text(hub, R.id.txtview_title));
		ListView menu = (ListView) hub.findViewById(R.id.list_action);
		// Menu items are String arrays whose first element is the label. The last item opens the
		// sign-up list, which shows both members in group 1.
		assertEquals("启动记分", ((String[]) menu.getItemAtPosition(0))[0]);
		menu.performItemClick(null, menu.getCount() - 1, 0);
		TeamActivityUserActivity users = open(TeamActivityUserActivity.class, started(hub));
		until(() -> groups(users).equals("第1组:张伟,李娜"));
	}

	@Test
	public void closedSignUpIsHiddenAndASignedUpMemberCanOnlyAddGuestsOnce() throws Exception {
		// Seeds Id 2, whose tee is three days ahead, and Id 3, whose tee was two days ago so
		// sign-up is closed. The member is already signed up for Id 2.
		act(3);
		act(-2);
		join(2, "李娜", 0);
		login("13800000002");
		TeamDetailActivity closed = open(TeamDetailActivity.class, in(TeamDetailActivity.class).putExtra("id", 3));
		until(() -> closed.findViewById(R.id.lin_post).getVisibility() == View.INVISIBLE);
		TeamDetailActivity detail = open(TeamDetailActivity.class, in(TeamDetailActivity.class).putExtra("id", 2));
		until(() -> text(detail, R.id.activity_resvcount).equals("已报名:1人"));
		AddTeamActivityActivity join = via(detail, R.id.act_join, AddTeamActivityActivity.class);
		// A member who is already signed up gets a guest-name field in place of their own name,
		// and submitting it empty is refused.
		assertEquals("嘉宾姓名", ((android.widget.TextView) join.findViewById(R.id.txt_actuser1)).getHint().toString());
		click(join, R.id.btn_post);
		untilToast("请至少填写一个名字");
		TeamCancelJoinUsersActivity cancel = via(detail, R.id.act_canceljoin, TeamCancelJoinUsersActivity.class);
		until(() -> ((ListView) cancel.findViewById(R.id.teamact_users)).getAdapter().getCount() == 1);
		click(cancel, R.id.txt_post);
		// The cancel screen and the manager's sign-up screen each refuse to submit with nobody
		// selected.
		untilToast("请至少选择一个成员");
		login("13800000001");
		TeamJoinActManage manage = open(TeamJoinActManage.class, in(TeamJoinActManage.class).putExtra("tid", 1).putExtra("aid", 2));
		click(via(manage, R.id.mycoursewantbat_btn, TeamSetManager.class), R.id.txt_post);
		untilToast("请至少选择一个成员");
	}
}

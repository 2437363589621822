package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfTeam;
import com.zenlevio.model.TeamAct;
import com.zenlevio.model.TeamAwardRank;
import com.zenlevio.model.TeamNews;
import com.zenlevio.model.TeamNotice;
import com.zenlevio.model.TeamUserInfo;
import com.zenlevio.model.TeamUserPoint;
import com.zenlevio.model.UserMessage;
import com.zenlevio.model.UserMessageView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.NotifyServices;
import com.zenlevio.view.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Issue6TeamTest extends AppTest {

	/** opens the screen the activity started last, with its real intent */
	@SuppressWarnings("unchecked")
	<T extends Activity> T next(Activity a) throws Exception {
		// Keeps the intent in last for tests that later deliver a result to the opener.
		last = started(a);
		return (T) open((Class<T>) Class.forName(last.getComponent().getClassName()), last);
	}

	static void item(AdapterView<?> l, int i) {
		// Passes a freshly built row view so listeners that read the clicked view receive one.
		l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** takes a picture with the camera and crops it, as ImageCapture asks, and waits for its upload */
	void picture(Activity a, int id) {
		click(a, id);
		// Item 0 of the picture chooser is the camera.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		// The first result is the camera shot and the second is the crop. Both carry the same 8x8
		// bitmap in "data".
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, data);
		shadowOf(a).receiveResult(started(a), Activity.RESULT_OK, data);
		// The upload is done once its progress dialog has closed.
		until(() -> !ShadowAlertDialog.getLatestDialog().isShowing());
	}

	JSONObject row(String table, int id) throws Exception {
		return server.store.get(table, id, "");
	}

	@Test
	public void teamHomeFromTheMenuAndSetAsMainTeam() throws Exception {
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		item((GridView) main.findViewById(R.id.menuGridView), 0);
		TeamActivity team = next(main);
		until(() -> text(team, R.id.txtview_title).equals("西湖球队"));
		// The member count is shown as the number, CR LF, then 人.
		assertEquals("2\r\n人", text(team, R.id.usercount));
		assertEquals(View.VISIBLE, team.findViewById(R.id.manage_myteam).getVisibility());
		assertEquals(View.GONE, team.findViewById(R.id.team_setmain).getVisibility());
		// Clearing user 2's main team is what makes the set-main button appear for them.
		row("users", 2).put("TeamId", 0);
		login("13800000002");
		click(main, R.id.menu_team);
		MyTeamActivity mine = next(main);
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.myteam_list);
		until(() -> list.getCount() == 1);
		item(list, 0);
		TeamActivity team2 = next(mine);
		until(() -> team2.findViewById(R.id.set_mainteam) != null && text(team2, R.id.txtview_title).equals("西湖球队"));
		assertEquals(View.GONE, team2.findViewById(R.id.manage_myteam).getVisibility());
		click(team2, R.id.set_mainteam);
		confirm();
		untilToast("设置成功!");
		assertEquals(1, row("users", 2).getInt("TeamId"));
		// Both the server row and the cached current user get the new main team.
		assertEquals(1, UserView.getInstance().TeamId);
	}

	@Test
	public void myTeamsListAndTheOwnerDeletesOne() throws Exception {
		login("13800000002");
		MyTeamActivity mine = open(MyTeamActivity.class);
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.myteam_list);
		until(() -> list.getCount() == 1);
		// A member who does not own the team gets only a progress dialog when long-pressing, with
		// no delete confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertTrue(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
		login("13800000001");
		mine = open(MyTeamActivity.class);
		AdapterView<?> list2 = (AdapterView<?>) mine.findViewById(R.id.myteam_list);
		until(() -> list2.getCount() == 1);
		list2.getOnItemLongClickListener().onItemLongClick(list2, null, 0, 0);
		confirm();
		until(() -> list2.getCount() == 0);
		// Deleting the team also removes its memberships and clears the member's main team.
		assertTrue(server.store.table("teams").isEmpty() && server.store.table("teamUsers").isEmpty());
		assertEquals(0, row("users", 2).getInt("TeamId"));
		// TeamActivity takes the id as "Tid". For a deleted team it toasts and finishes.
		TeamActivity gone = open(TeamActivity.class, new Intent().putExtra("Tid", 1));
		untilToast("该球队可能已被删除,请刷新后重试!");
		assertTrue(gone.isFinishing());
	}

	@Test
	public void myTeamsStayWhenTheirReloadFails() throws Exception {
		login("13800000002");
		MyTeamActivity mine = open(MyTeamActivity.class);
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.myteam_list);
		until(() -> list.getCount() == 1);
		click(mine, R.id.txt_post);
		TeamBuidManage build = next(mine);
		// With the server stopped, the reload on return fails, but the list keeps its one row.
		server.stop();
		build.onBackPressed();
		back(mine, build);
		untilToast("网络异常");
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void createATeamThenEditIt() throws Exception {
		login("13800000003");
		MyTeamActivity mine = open(MyTeamActivity.class);
		click(mine, R.id.txt_post);
		TeamBuidManage build = next(mine);
		Intent buildIntent = last;
		// The save checks the fields in this order, one toast each. Each pass fills the field its
		// toast names, so the next click reaches the next check.
		String[] steps = { "球队名称不能为空", "请选择城市", "请选择球队创建日期", "请选择背景图片", "请选择球队Logo图片" };
		for (int i = 0; i < steps.length; i++) {
			click(build, R.id.txt_post);
			untilToast(steps[i]);
			if (i == 0) {
				click(build, R.id.btn_name);
				TeamAddMatchSchedAddName name = next(build);
				type(name, R.id.txt_schedname, "钱塘队");
				click(name, R.id.txt_post);
				back(build, name);
			} else if (i == 1) {
				click(build, R.id.btn_city);
				UpdateCityActivity city = next(build);
				ListView cities = (ListView) city.findViewById(R.id.list_city);
				// The city picker first lists 3 entries and, after one pick, 2 entries of the next
				// level.
				until(() -> cities.getCount() == 3);
				item(cities, 0);
				until(() -> cities.getCount() == 2);
				item(cities, 1);
				back(build, city);
			} else if (i == 2) {
				click(build, R.id.btn_date);
				AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
				((DatePicker) ad.findViewById(R.id.datepicker)).updateDate(2016, 4, 20);
				ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				until(() -> text(build, R.id.txt_createdate).equals("2016-05-20"));
			} else {
				picture(build, i == 3 ? R.id.back_team : R.id.img_teamlogo);
			}
		}
		type(build, R.id.txt_teamintro, "钱塘江边的球队");
		click(build, R.id.txt_post);
		confirm();
		untilToast("操作成功!");
		JSONObject team = row("teams", 2);
		// The background is uploaded before the logo, matching the loop order, so it gets 1.jpg
		// and the logo 2.jpg. The background is stored as a path and the logo as a full URL.
		assertEquals("钱塘队|宁波|2016-05-20|钱塘江边的球队|/upload/1.jpg|http://www.teamsite.example/upload/2.jpg",
				String.join("|", team.getString("TeamName"), team.getString("CityName"), team.getString("CreateDate"),
						team.getString("TeamIntro"), team.getString("UpLoadImageUrl"), team.getString("LogoUrl")));
		assertEquals(2, row("users", 3).getInt("TeamId"));
		// Saving again on the same screen edits the new team instead of creating another, so the
		// team count stays 2.
		click(build, R.id.txt_post);
		untilToast("修改成功");
		assertEquals(2, server.store.table("teams").size());
		build.onBackPressed();
		// Request code 199 makes the my-teams list reload.
		shadowOf(mine).receiveResult(buildIntent, 199, null);
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.myteam_list);
		until(() -> list.getCount() == 1);
		item(list, 0);
		TeamActivity home = next(mine);
		until(() -> text(home, R.id.txtview_title).equals("钱塘队"));
		assertEquals("1\r\n人", text(home, R.id.usercount));
		click(home, R.id.manage_myteam);
		ManageMyTeam manage = next(home);
		click(manage, R.id.txt_teaminfo);
		TeamBuidManage edit = next(manage);
		until(() -> text(edit, R.id.txt_teamname).equals("钱塘队"));
		assertEquals("浙江 宁波|2016-05-20", text(edit, R.id.txt_teamcity) + "|" + text(edit, R.id.txt_createdate));
		type(edit, R.id.txt_teamintro, "新的介绍");
		click(edit, R.id.txt_post);
		// team is the stored row itself, so waiting on it sees the server's update.
		until(() -> team.optString("TeamIntro").equals("新的介绍"));
	}

	@Test
	public void theSeededTeamIsEditedWithItsOwnPictures() throws Exception {
		ManageMyTeam manage = manage();
		click(manage, R.id.txt_teaminfo);
		TeamBuidManage edit = next(manage);
		until(() -> text(edit, R.id.txt_teamname).equals("西湖球队"));
		type(edit, R.id.txt_teamintro, "新的介绍");
		click(edit, R.id.txt_post);
		untilToast("修改成功");
		assertEquals("新的介绍", row("teams", 1).getString("TeamIntro"));
	}

	@Test
	public void anotherTeamIsJoinedAfterTheOwnerAccepts() throws Exception {
		login("13800000003");
		MainActivity main = open(MainActivity.class);
		item((GridView) main.findViewById(R.id.menuGridView), 2);
		OtherTeamActivity others = next(main);
		ListView list = (ListView) others.findViewById(R.id.listView);
		until(() -> list.getCount() == 2);
		// The team list is grouped, so row 0 is the "X" header and the team is at row 1.
		assertTrue(((GolfTeam) list.getItemAtPosition(0)).GroupName.equalsIgnoreCase("X"));
		item(list, 1);
		TeamActivity team = next(others);
		click(others, R.id.txt_activity);
		AdapterView<?> acts = pulled(others, R.id.news_list);
		until(() -> rows(acts, TeamAct.class).size() == 1);
		View act = acts.getAdapter().getView(rows(acts, TeamAct.class).get(0), null, acts);
		assertEquals("十二月例赛|西湖球队", ((TextView) act.findViewById(R.id.match_name)).getText() + "|"
				+ ((TextView) act.findViewById(R.id.teamactivity_title)).getText());
		until(() -> text(team, R.id.txtview_title).equals("西湖球队"));
		assertEquals(View.GONE, team.findViewById(R.id.team_user).getVisibility());
		click(team, R.id.team_wantjoin);
		AddTeamActivity join = next(team);
		assertEquals("王强", text(join, R.id.txt_postname));
		type(join, R.id.txt_note, "我想加入");
		click(join, R.id.txt_post);
		untilToast("申请成功,请等待球队管理者审核!");
		JSONObject m = server.store.find("messages", "ToId", 1);
		// A join request is category 3 and type 0, sent from user 3 to the owner.
		assertEquals("3|0|1|王强", m.getInt("CategoryId") + "|" + m.getInt("TypeId") + "|" + m.getInt("FromId") + "|" + m.getString("FromName"));
		login("13800000001");
		// The detail screen is opened directly with the stored row copied into a UserMessage.
		MyMessageDetailActivity detail = open(MyMessageDetailActivity.class, new Intent().putExtra("message",
				fill(new UserMessage(), m)));
		until(() -> text(detail, R.id.txt_mnote).equals("我想加入"));
		assertEquals("王强|13800000003", text(detail, R.id.txt_name) + "|" + text(detail, R.id.txt_phone));
		accept();
		// Accepting adds exactly one membership. A second tap on the same request only reports
		// that it was already handled.
		assertTrue(server.store.where("teamUsers", "UserId", 3).size() == 1);
		click(detail, R.id.btn_ok);
		untilToast("该申请已处理");
	}

	/**
	 * Copies the JSON row's fields into the model and returns the same model for chaining.
	 */
	static <T> T fill(T model, JSONObject row) {
		Utils.FillEntity(model, row);
		return model;
	}

	/** taps 确定 on the one request in 我的消息, opened from the sliding menu */
	void accept() throws Exception {
		answer(R.id.btn_ok, 1, "已通过");
	}

	/** taps the button on the one pending request in 我的消息, confirms, and sees the request's new status */
	void answer(int button, int status, String shown) throws Exception {
		MainActivity main = open(MainActivity.class);
		click(main, R.id.menu_message);
		AdapterView<?> l = pulled(next(main), R.id.listView);
		until(() -> rows(l, UserMessageView.class).size() > 0);
		int i = rows(l, UserMessageView.class).get(0);
		View v = l.getAdapter().getView(i, null, l);
		v.findViewById(button).performClick();
		confirm();
		until(() -> ((UserMessageView) l.getItemAtPosition(i)).StatusId == status);
		assertEquals(shown, ((TextView) l.getAdapter().getView(i, v, l).findViewById(R.id.txt_messagestaic)).getText().toString());
	}

	@Test
	public void aRequestAndAnInvitationAreRefused() throws Exception {
		login("13800000003");
		// AddTeamActivity takes the team id as lowercase "tid".
		click(open(AddTeamActivity.class, new Intent().putExtra("tid", 1)), R.id.txt_post);
		untilToast("申请成功,请等待球队管理者审核!");
		login("13800000001");
		answer(R.id.btn_pass, 2, "已拒绝");
		// Refusing a request notifies the applicant, user 3.
		assertEquals(3, server.store.find("messages", "Descri", "西湖球队拒绝了您的入队申请").getInt("ToId"));
		TeamAddUserActivity add = open(TeamAddUserActivity.class, new Intent().putExtra("tid", 1).putExtra("tname", "西湖球队"));
		type(add, R.id.txt_serachname, "王强");
		click(add, R.id.btn_serach);
		ListView list = (ListView) add.findViewById(R.id.friends_list);
		until(() -> list.getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_add).performClick();
		untilToast("邀请发送成功,等待队员同意后即可");
		login("13800000003");
		answer(R.id.btn_pass, 2, "已拒绝");
		// A refused invitation adds no member, so the team still has 2.
		assertEquals(2, server.store.table("teamUsers").size());
		assertEquals(1, server.store.find("messages", "Descri", "王强拒绝了加入西湖球队的邀请").getInt("ToId"));
	}

	/** 管理 of team 1 for its owner, from the team home */
	ManageMyTeam manage() throws Exception {
		login("13800000001");
		TeamActivity home = home();
		click(home, R.id.manage_myteam);
		return next(home);
	}

	/** the team home of team 1 for the logged-in user, loaded */
	TeamActivity home() {
		TeamActivity a = open(TeamActivity.class, new Intent().putExtra("Tid", 1).putExtra("type", 1));
		until(() -> text(a, R.id.txtview_title).equals("西湖球队"));
		return a;
	}

	static AdapterView<?> pulled(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** the rows of a list that are of the model's class */
	@SuppressWarnings("unchecked")
	static <T> List<Integer> rows(AdapterView<?> l, Class<T> model) {
		List<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < l.getCount(); i++) {
			if (model.isInstance(l.getItemAtPosition(i))) {
				res.add(i);
			}
		}
		return res;
	}

	@Test
	public void membersJobAndHandicapAreSetOnTheirProfile() throws Exception {
		login("13800000001");
		TeamActivity home = home();
		click(home, R.id.team_user);
		TeamUserActivity users = next(home);
		assertEquals(View.GONE, users.findViewById(R.id.txt_post).getVisibility());
		ListView list = (ListView) users.findViewById(R.id.listView);
		until(() -> list.getCount() == 2);
		// Member order is not fixed, so the row is picked by Id.
		item(list, ((TeamUserInfo) list.getItemAtPosition(0)).Id == 2 ? 0 : 1);
		TeamUserInfoActivity info = next(users);
		until(() -> text(info, R.id.myname).equals("李娜"));
		assertEquals("娜娜|女|浙江 杭州|1985-8-8|队员|2015-4-1", String.join("|", text(info, R.id.mynickname_item), text(info, R.id.mysex),
				text(info, R.id.mycity), text(info, R.id.myborthdate), text(info, R.id.myjob), text(info, R.id.myjoindate)));
		click(info, R.id.btn_updatejob);
		TeamJobsActivity jobs = next(info);
		ListView jobList = (ListView) jobs.findViewById(R.id.list_city);
		until(() -> jobList.getCount() == 4);
		// Job 2 of the 4 listed is stored with both JobName and JobId 2.
		item(jobList, 2);
		back(info, jobs);
		JSONObject member = row("teamUsers", 2);
		until(() -> member.optString("JobName").equals("副队长"));
		assertEquals("副队长", text(info, R.id.myjob));
		click(info, R.id.btn_updatechadian);
		TeamAddMatchSchedAddName handicap = next(info);
		type(handicap, R.id.txt_schedname, "9.5");
		click(handicap, R.id.txt_post);
		back(info, handicap);
		// The handicap is stored as a number, so 9.5 compares as a double.
		until(() -> member.optDouble("Handicap") == 9.5);
		assertEquals("2", member.optString("JobId"));
	}

	@Test
	public void anInvitedUserAcceptsAndBecomesAMember() throws Exception {
		ManageMyTeam manage = manage();
		click(manage, R.id.txt_teamusers);
		TeamUserActivity users = next(manage);
		click(users, R.id.txt_post);
		TeamAddUserActivity add = next(users);
		ListView list = (ListView) add.findViewById(R.id.friends_list);
		type(add, R.id.txt_serachname, "王强");
		click(add, R.id.btn_serach);
		until(() -> list.getCount() == 1);
		View v = list.getAdapter().getView(0, null, list);
		// The search result masks the middle four digits of the phone number.
		assertEquals("王强|138****0003", ((TextView) v.findViewById(R.id.teamusername)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.teamuserphone)).getText());
		v.findViewById(R.id.btn_add).performClick();
		untilToast("邀请发送成功,等待队员同意后即可");
		JSONObject m = server.store.find("messages", "ToId", 3);
		assertEquals("4|1|1|张伟", m.getInt("CategoryId") + "|" + m.getInt("TypeId") + "|" + m.getInt("FromId") + "|" + m.getString("FromName"));
		// Inviting the same user a second time is refused with a toast.
		v.findViewById(R.id.btn_add).performClick();
		untilToast("已邀请该用户,请等待对方同意");
		login("13800000003");
		accept();
		assertEquals(3, server.store.table("teamUsers").size());
	}

	@Test
	public void theOwnerSetsAManagerWhoMayThenManageTheTeam() throws Exception {
		ManageMyTeam manage = manage();
		click(manage, R.id.txt_setteammanage);
		TeamSetManager set = next(manage);
		ListView list = (ListView) set.findViewById(R.id.user_list);
		until(() -> list.getCount() == 2);
		assertEquals("请选择成员设定管理员", text(set, R.id.txt_manager));
		item(list, 1);
		assertEquals("李娜", text(set, R.id.txt_manager));
		click(set, R.id.txt_post);
		confirm();
		untilToast("设定成功!");
		assertEquals("Y", row("teamUsers", 2).getString("MFlag"));
		login("13800000002");
		TeamActivity home = home();
		assertEquals(View.VISIBLE, home.findViewById(R.id.manage_myteam).getVisibility());
		click(home, R.id.manage_myteam);
		// A manager may manage the team but may not appoint managers.
		assertEquals(View.GONE, next(home).findViewById(R.id.txt_setteammanage).getVisibility());
	}

	@Test
	public void pointsAreGivenAndShowInTheLog() throws Exception {
		login("13800000001");
		TeamActivity home = home();
		click(home, R.id.team_user);
		TeamUserActivity users = next(home);
		ListView list = (ListView) users.findViewById(R.id.listView);
		until(() -> list.getCount() == 2);
		item(list, ((TeamUserInfo) list.getItemAtPosition(0)).Id == 1 ? 0 : 1);
		TeamUserInfoActivity info = next(users);
		until(() -> text(info, R.id.myname).equals("张伟"));
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_userPointLog).getVisibility());
		click(info, R.id.btn_updatepoint);
		TeamSetUserPoint point = next(info);
		click(point, R.id.btn_ok);
		// A zero adjustment is refused.
		untilToast("调整积分不能为0");
		type(point, R.id.txt_point, "-");
		click(point, R.id.btn_ok);
		// A lone minus sign is refused with a toast too.
		assertEquals(2, ShadowToast.shownToastCount());
		type(point, R.id.txt_point, "5");
		type(point, R.id.txt_reason, "出勤");
		click(point, R.id.btn_ok);
		confirm();
		until(() -> point.isFinishing());
		back(info, point);
		assertEquals("5", text(info, R.id.mypoint));
		assertEquals(5, row("teamUsers", 1).getInt("Point"));
		click(info, R.id.btn_updatepoint);
		TeamSetUserPoint again = next(info);
		type(again, R.id.txt_point, "-3");
		type(again, R.id.txt_reason, "迟到");
		click(again, R.id.btn_ok);
		confirm();
		until(() -> again.isFinishing());
		back(info, again);
		assertEquals("2", text(info, R.id.mypoint));
		click(info, R.id.btn_userPointLog);
		Activity log = next(info);
		AdapterView<?> l = pulled(log, R.id.pullListView);
		until(() -> rows(l, TeamUserPoint.class).size() == 2);
		TeamUserPoint p = (TeamUserPoint) l.getItemAtPosition(rows(l, TeamUserPoint.class).get(0));
		// The log is newest first. LastPoint is the total after the change: 5 - 3 = 2.
		assertEquals("-3|2|迟到", p.Point + "|" + p.LastPoint + "|" + p.Remark);
		login("13800000002");
		TeamActivity mates = home();
		click(mates, R.id.team_user);
		TeamUserActivity members = next(mates);
		ListView ml = (ListView) members.findViewById(R.id.listView);
		until(() -> ml.getCount() == 2);
		item(ml, 0);
		TeamUserInfoActivity mate = next(members);
		View row = mate.findViewById(R.id.btn_updatepoint);
		// A real down/up touch is sent and the main looper drained, so any handler has run. Only
		// then is it checked that a plain teammate opened nothing.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started(mate));
	}

	@Test
	public void noticesAreAddedCountedReadAndDeleted() throws Exception {
		ManageMyTeam manage = manage();
		click(manage, R.id.txt_addteamnotice);
		TeamNoticeActivity notices = next(manage);
		Intent noticesIntent = last;
		click(notices, R.id.txt_post);
		TeamAddNotice add = next(notices);
		click(add, R.id.txt_post);
		untilToast("公告内容不能为空");
		type(add, R.id.txtViewNotice, "周六练球");
		click(add, R.id.txt_post);
		until(() -> add.isFinishing());
		back(notices, add);
		AdapterView<?> l = pulled(notices, R.id.team_notice);
		until(() -> rows(l, TeamNotice.class).size() == 1);
		JSONObject m = server.store.find("messages", "ToId", 2);
		// The notice is messaged to the other member as category 6, owned by the team owner and
		// unread.
		assertEquals("6|1|N", m.getInt("CategoryId") + "|" + m.getInt("OwnerId") + "|" + m.getString("IsRead"));
		login("13800000002");
		ServiceController<NotifyServices> poll = Robolectric.buildService(NotifyServices.class).create().startCommand(0, 0);
		// The poll counts the unread notice.
		until(() -> UserView.getInstance().getNoticeCount() == 1);
		TeamActivity home2 = home();
		assertEquals(View.VISIBLE, home2.findViewById(R.id.team_message_tip).getVisibility());
		click(home2, R.id.team_notice);
		TeamNoticeActivity read = next(home2);
		AdapterView<?> l2 = pulled(read, R.id.team_notice);
		until(() -> rows(l2, TeamNotice.class).size() == 1);
		assertEquals("Y", m.getString("IsRead"));
		// A stale count of 9 must be reset to 0 by the next poll once the notice is read.
		UserView.getInstance().setNoticeCount(9);
		poll.startCommand(0, 0);
		until(() -> UserView.getInstance().getNoticeCount() == 0);
		assertEquals(View.GONE, read.findViewById(R.id.txt_post).getVisibility());
		login("13800000001");
		int i = rows(l, TeamNotice.class).get(0);
		// Port 1 refuses connections, so the delete fails and the notice stays. The real port is
		// restored below.
		RequestManager.ServerUrl = "http://localhost:1/";
		l.getAdapter().getView(i, null, l).findViewById(R.id.txt_deleteteamnotice).performClick();
		confirm();
		untilToast("网络异常");
		assertEquals(1, rows(l, TeamNotice.class).size());
		RequestManager.ServerUrl = "http://localhost:" + server.port() + "/";
		l.getAdapter().getView(i, null, l).findViewById(R.id.txt_deleteteamnotice).performClick();
		confirm();
		until(() -> server.store.table("teamNotices").isEmpty() && rows(l, TeamNotice.class).isEmpty());
		// Deleting a notice also deletes the messages it created.
		assertTrue(server.store.table("messages").isEmpty());
	}

	@Test
	public void teamNewsAndIntroductionOpenTheirPages() throws Exception {
		login("13800000001");
		TeamActivity home = home();
		click(home, R.id.team_news);
		TeamNewsActivity news = next(home);
		AdapterView<?> l = pulled(news, R.id.team_news);
		until(() -> rows(l, TeamNews.class).size() == 2);
		item(l, rows(l, TeamNews.class).get(0));
		// A news item opens a web page, with the url and title passed as extras.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://www.sportsclub.example/moblie/teamnews.php?type=1&id=2|西湖球队迎来新队员",
				web.getStringExtra("url") + "|" + web.getStringExtra("title"));
		click(home, R.id.team_desc);
		web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://www.teamsite.example/moblie/teamintro.php?type=1&uid=1", web.getStringExtra("url"));
	}

	@Test
	public void ranksListTheMembersOfTheTeamsSeason() throws Exception {
		// 30 points put user 2 first in the points rank.
		row("teamUsers", 2).put("Point", 30);
		server.store.table("teamRankParams").add(new JSONObject().put("ParamsId", 1).put("Id", "E").put("ParamValue", "N"));
		String mid = server.store.insert("matches", new JSONObject().put("AId", 1).put("StartHole", 1)).getString("Id");
		for (int h = 1; h <= 3; h++) { // 李娜's card: birdies 3 on the par-4 holes 1-2, bogey 4 on the par-3 hole 3
			server.store.insert("matchScores", new JSONObject().put("MatchId", mid).put("HoleId", h).put("Par", h < 3 ? 3 : 4)
					.put("CPar", h < 3 ? 4 : 3).put("TPar", -1).put("JoinId", 2).put("UserId", 2).put("UserName", "李娜"));
		}
		login("13800000001");
		TeamActivity home = home();
		click(home, R.id.team_award);
		TeamRankListActivity ranks = next(home);
		ListView list = (ListView) ranks.findViewById(R.id.teamrank_list);
		// Five rank kinds are listed. Each opens a yearly list whose title, leader, value and
		// length are checked below.
		until(() -> list.getCount() == 5);
		String[] expected = { "积分排行榜|李娜|30.0|2", "参赛狂人|李娜|1.0|2", "顶尖高手|李娜|10.0|1", "差点大咖|张伟|12.0|2", "抓鸟王|李娜|2.0|1" };
		for (int i = 0; i < 5; i++) {
			item(list, i);
			TeamUserYearList year = next(ranks);
			ListView l = (ListView) year.findViewById(R.id.rank_list);
			until(() -> l.getCount() > 0);
			TeamAwardRank first = (TeamAwardRank) l.getItemAtPosition(0);
			assertEquals(expected[i], text(year, R.id.txtview_title) + "|" + first.UserName + "|" + first.AwardValue + "|" + l.getCount());
		}
	}

	@Test
	public void aReusedTopThreeRowShowsTheFourthsRank() throws Exception {
		server.store.insert("users", new JSONObject().put("UserName", "赵六"));
		server.store.insert("teamUsers", new JSONObject().put("TeamId", 1).put("UserId", 3));
		server.store.insert("teamUsers", new JSONObject().put("TeamId", 1).put("UserId", 4));
		login("13800000001");
		TeamActivity home = home();
		click(home, R.id.team_award);
		TeamRankListActivity ranks = next(home);
		ListView list = (ListView) ranks.findViewById(R.id.teamrank_list);
		until(() -> list.getCount() > 0);
		item(list, 0);
		TeamUserYearList year = next(ranks);
		ListView l = (ListView) year.findViewById(R.id.rank_list);
		until(() -> l.getCount() == 4);
		// Row 0, a top-three row, is reused for row 3. It must hide the medal image and show the
		// plain rank instead.
		View v = l.getAdapter().getView(3, l.getAdapter().getView(0, null, l), l);
		assertEquals(View.GONE, v.findViewById(R.id.img_top3).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.other_top).getVisibility());
	}

	@Test
	public void joiningNeedsARealNameAndOneRequestAtATime() throws Exception {
		// Joining with a blank real name is refused before the join screen opens.
		row("users", 3).put("UserName", "");
		login("13800000003");
		click(home(), R.id.team_wantjoin);
		untilToast("请先到个人中心完善个人资料,个人真实姓名必须填写!");
		row("users", 3).put("UserName", "王强");
		login("13800000003");
		// A second request while the first is pending is refused.
		for (String toast : new String[] { "申请成功,请等待球队管理者审核!", "您已申请加入该球队,请等待审核" }) {
			AddTeamActivity join = open(AddTeamActivity.class, new Intent().putExtra("tid", 1));
			click(join, R.id.txt_post);
			untilToast(toast);
		}
		login("13800000001");
		JSONObject m = server.store.find("messages", "ToId", 1);
		MyMessageDetailActivity detail = open(MyMessageDetailActivity.class, new Intent().putExtra("message", fill(new UserMessage(), m)));
		until(() -> text(detail, R.id.txt_name).equals("王强"));
		click(detail, R.id.btn_ok);
		untilToast("审核通过");
		assertTrue(server.store.where("teamUsers", "UserId", 3).size() == 1);
		// With OwnerId set to 0, the detail shows only the message text.
		m.put("OwnerId", 0);
		MyMessageDetailActivity plain = open(MyMessageDetailActivity.class, new Intent().putExtra("message", fill(new UserMessage(), m)));
		assertEquals(m.getString("Descri"), text(plain, R.id.txt_message_detail));
	}
}

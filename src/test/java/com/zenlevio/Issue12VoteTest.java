/*
 * Robolectric tests that drive the voting part of the good-course section from the main menu: the
 * user voting menu, caddy, coach and club vote lists, rank pages, search, prize lists with address
 * entry, and judge scoring. Each test checks both what the screens show and the rows left in
 * `server.store`. `goodCourse`, `voteMenu` and `voteMain` chain the navigation, and each returns
 * the screen the next step needs. The list helpers shift indexes past header views, so index 0 is
 * always the first data row. `back` hands a finished screen's result to the screen that started
 * it, and the helpers that open child screens call it innermost first. `goodCourse` also sets the
 * `main` field, which the prize test later uses to reach the award menu.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bidaround.youtui_template.YtTemplate;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenlevio.model.CaddyInfo;
import com.zenlevio.model.ClubVoteRank;
import com.zenlevio.model.CoachInfo;
import com.zenlevio.model.ProvinceView;
import com.zenlevio.model.UserView;
import com.zenlevio.view.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Params;

public class Issue12VoteTest extends AppTest {

	/** the app's start, logged in with its ads read, then 优质球场 */
	GoodCourseMainActivity goodCourse(String account) {
		// Logs in before any screen opens, so MainActivity starts already signed in as `account`.
		login(account);
		UserView.getInstance().ReadADList();
		main = open(MainActivity.class);
		((GridView) main.findViewById(R.id.menuGridView)).performItemClick(null, 4, 4);
		return next(main, GoodCourseMainActivity.class);
	}

	/**
	 * Set only by `goodCourse` and null until then; tests that go on to the 我的奖品 menu reuse this
	 * start screen instead of opening a new one.
	 */
	MainActivity main;

	/** gives the screen that started `to` with `i` what `to` finished with */
	static void back(Activity from, Intent i, Activity to) {
		// `i` must be the very Intent `from` used to start `to`, because Robolectric finds the
		// request code by matching it; result code and data come from what `to` set before
		// finishing.
		shadowOf(from).receiveResult(i, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	void menu(Activity a, String item) {
		// The labels are read from the popup window that this click opens, found as the
		// application's latest popup.
		click(a, R.id.btnMoreAction);
		PopupWindow w = shadowOf(a.getApplication()).getLatestPopupWindow();
		ListView l = (ListView) w.getContentView().findViewById(R.id.listMenu);
		// The loop has no break, so every row equal to `item` is clicked; a label that is not in
		// the menu clicks nothing and raises no error.
		for (int i = 0; i < l.getCount(); i++) {
			if (item.equals(l.getItemAtPosition(i))) {
				l.performItemClick(null, i, i);
			}
		}
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// Pull-to-refresh screens wrap their real ListView, so it is unwrapped; any other view
		// under `id` must itself be a ListView, or the cast throws.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	static int size(ListView l) {
		// Counts data rows only, e.g. getCount 4 with one header and one footer gives 2.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static Object item(ListView l, int i) {
		// `i` is a data index, e.g. item(l, 0) with one header reads position 1.
		return l.getItemAtPosition(i + l.getHeaderViewsCount());
	}

	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static void clickItem(ListView l, int i) {
		// Only the header-shifted position matters to the screens under test; the id argument is
		// passed as 0.
		l.performItemClick(null, i + l.getHeaderViewsCount(), 0);
	}

	/** confirms the latest dialog and waits for the next one, whose message is returned */
	String confirm() {
		// Held before the click so the wait below can tell the answer dialog from the one just
		// confirmed.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Progress dialogs shown while the request runs are skipped, so the wait ends only on the
		// answer dialog.
		until(() -> ShadowAlertDialog.getLatestDialog() != d && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	VoteMainActivity voteMain(VoteUserMenuActivity menu, int button) {
		click(menu, button);
		VoteMainActivity vote = next(menu, VoteMainActivity.class);
		// Waits for the first rows to load; a section whose list stays empty would leave this wait
		// unsatisfied.
		until(() -> size(list(vote, R.id.caddie_list)) > 0);
		return vote;
	}

	VoteUserMenuActivity voteMenu(String account) {
		GoodCourseMainActivity good = goodCourse(account);
		// btnImage1 leads to the ordinary user's voting menu, while btnImage2 (the judge tests)
		// leads to the judges' menu.
		click(good, R.id.btnImage1);
		return next(good, VoteUserMenuActivity.class);
	}

	@Test
	public void votingMenuOpensItsAdRulesShareAndSections() throws Exception {
		// Account 13800000001 is user 1 in the store, as the profile tests in Issue4Test show
		// through user(1).
		VoteUserMenuActivity menu = voteMenu("13800000001");
		click(menu, R.id.imageAdvView);
		assertEquals("http://www.teeoff.example/m/?type=ad&id=4", started(menu).getStringExtra("url"));
		menu(menu, "投票说明");
		Intent rules = started(menu);
		assertEquals(WebViewDefaultActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://www.teeoff.example/moblie/settings.php?type=1&id=68", rules.getStringExtra("url"));
		menu(menu, "分享");
		// `lastShare` holds what the share template was last asked to share, so the share menu
		// item is checked by its target link.
		assertEquals("http://www.teeoff.example/m/?type=download&mode=course", YtTemplate.lastShare.targetUrl);
		click(menu, R.id.btnVoteCoach);
		VoteMainActivity coaches = next(menu, VoteMainActivity.class);
		assertEquals("中国好教练投票", text(coaches, R.id.txtview_title));
	}

	@Test
	public void voteForACaddyOfTheProvinceCountsAndWinsThePrize() throws Exception {
		VoteMainActivity vote = voteMain(voteMenu("13800000001"), R.id.btnVoteCaddy);
		ListView l = list(vote, R.id.caddie_list);
		// This user's list opens on the 浙江 province, which holds two caddies.
		assertEquals("浙江", text(vote, R.id.btnProvince));
		assertEquals(2, size(l));
		assertEquals("刘洋", ((CaddyInfo) item(l, 0)).Name);
		row(l, 0).findViewById(R.id.voteNumber).performClick();
		// The reply reports the caddy's running total (third vote), the prize tied to that count,
		// and 9 votes left today, so one vote of a daily 10 is used.
		assertEquals("恭喜您投出第3票,获得高尔夫球一打!本版块您今天还可以投9票!", confirm());
		assertEquals("3", text(row(l, 0), R.id.voteNumber));
		// VoteFlag becomes 1 for the row the user has voted for.
		assertEquals(1, ((CaddyInfo) item(l, 0)).VoteFlag);
		// The prize is stored per vote number: the award row for VoteRank 3 records user 1 as
		// winner.
		JSONObject won = server.store.find("awards", "VoteRank", 3);
		assertEquals(1, won.getInt("WinnerId"));
		assertEquals("高尔夫球一打", won.getString("AwardName"));
		province(vote, "北京");
		// Changing province reloads the list asynchronously, so the test waits for the 北京 caddy to
		// appear before counting one row.
		until(() -> "赵敏".equals(((CaddyInfo) item(l, 0)).Name));
		assertEquals(1, size(l));
	}

	@Test
	public void ranksOrderByVotesAndOpenTheirPages() throws Exception {
		VoteUserMenuActivity menu = voteMenu("13800000001");
		VoteMainActivity clubs = voteMain(menu, R.id.btnVoteClub);
		menu(clubs, "排名");
		VoteRankMainActivity rank = next(clubs, VoteRankMainActivity.class);
		ListView l = list(rank, R.id.listView);
		// The club rank holds three clubs, with the most-voted club first.
		until(() -> size(l) == 3);
		assertEquals("富春山居高尔夫球场", ((ClubVoteRank) item(l, 0)).CourseName);
		assertEquals("1票", text(row(l, 1), R.id.txt_votes));
		clickItem(l, 0);
		Intent clubPage = started(rank);
		assertEquals("2", clubPage.getStringExtra("Cid"));
		// Inserted straight into the store before the club page opens, so the page's 2票 第1名 can
		// only come from a fresh server read, not from the rank list's data.
		server.store.insert("votes", new JSONObject().put("Type", 1).put("Vid", 1).put("UserId", 3));
		CourseDetailActivity club = open(CourseDetailActivity.class, clubPage);
		until(() -> text(club, R.id.txtRankInfo).equals("2票 第1名"));
		VoteMainActivity caddies = voteMain(menu, R.id.btnVoteCaddy);
		menu(caddies, "排名");
		VoteRankMainActivity caddyRank = next(caddies, VoteRankMainActivity.class);
		ListView c = list(caddyRank, R.id.listView);
		until(() -> size(c) == 3);
		assertEquals("刘洋", ((CaddyInfo) item(c, 0)).Name);
		// The third caddy in the rank shows Rank 2, so it is not simply its list position plus
		// one.
		assertEquals(2, ((CaddyInfo) item(c, 2)).Rank);
		clickItem(c, 2);
		CaddyMainActivity page = next(caddyRank, CaddyMainActivity.class);
		until(() -> "031赵敏".equals(text(page, R.id.txtview_title)));
		// The caddy page opened from the rank list hides its vote button.
		assertEquals(View.GONE, page.findViewById(R.id.btnVote).getVisibility());
	}

	@Test
	public void searchFindsCaddiesByNameInEveryProvince() throws Exception {
		VoteMainActivity vote = voteMain(voteMenu("13800000001"), R.id.btnVoteCaddy);
		menu(vote, "搜索");
		VoteSerchMainActivity search = next(vote, VoteSerchMainActivity.class);
		// Saved now because `last` is replaced when the search screen starts the name-entry
		// screen, and this intent is needed to return the search result to `vote`.
		Intent toSearch = last;
		// Search option row 1 asks for a name, entered on the shared text-entry screen.
		clickItem(list(search, R.id.listView), 1);
		TeamAddMatchSchedAddName name = next(search, TeamAddMatchSchedAddName.class);
		type(name, R.id.txt_schedname, "赵");
		click(name, R.id.txt_post);
		// Results go back innermost first: the name reaches the search screen, then the search
		// screen's result reaches the vote list.
		back(search, last, name);
		back(vote, toSearch, search);
		ListView l = list(vote, R.id.caddie_list);
		// The list was on 浙江, yet the match found is the 北京 caddy, so search ignores the selected
		// province.
		until(() -> size(l) == 1);
		assertEquals("赵敏", ((CaddyInfo) item(l, 0)).Name);
		assertEquals("北京长安俱乐部", text(row(l, 0), R.id.courseName));
	}

	@Test
	public void caddyAndCoachPagesShowVoteAndShare() throws Exception {
		VoteUserMenuActivity menu = voteMenu("13800000001");
		VoteMainActivity caddies = voteMain(menu, R.id.btnVoteCaddy);
		clickItem(list(caddies, R.id.caddie_list), 1);
		CaddyMainActivity caddy = next(caddies, CaddyMainActivity.class);
		// Kept to hand the caddy page's result back to the list after it finishes.
		Intent toCaddy = last;
		until(() -> "018陈静".equals(text(caddy, R.id.txtview_title)));
		assertEquals("女 金牌球童 杭州 西湖国际高尔夫球场", text(caddy, R.id.txtCaddySex) + " " + text(caddy, R.id.txtCaddyLevel) + " "
				+ text(caddy, R.id.txtCaddyCityName) + " " + text(caddy, R.id.txtCaddyCourseName));
		click(caddy, R.id.btnShare);
		// The share link carries the caddy's vid (1), which is also the Vid of the stored vote
		// checked below as type 2.
		assertEquals("http://www.fairway-app.example/m/?type=download&mode=caddy&vid=1", YtTemplate.lastShare.targetUrl);
		click(caddy, R.id.btnVote);
		confirm();
		// After a successful vote the page hides its vote button.
		assertEquals(View.GONE, caddy.findViewById(R.id.btnVote).getVisibility());
		assertEquals(1, votesOf(2, 1));
		click(caddy, R.id.button_return);
		back(caddies, toCaddy, caddy);
		// Returning from the page makes the list reload, so row 1 shows VoteFlag 1 without voting
		// from the list.
		until(() -> ((CaddyInfo) item(list(caddies, R.id.caddie_list), 1)).VoteFlag == 1);
		VoteMainActivity coaches = voteMain(menu, R.id.btnVoteCoach);
		clickItem(list(coaches, R.id.caddie_list), 0);
		CoachMainActivity coach = next(coaches, CoachMainActivity.class);
		until(() -> "C01周杰".equals(text(coach, R.id.txtview_title)));
		assertEquals("男 PGA认证教练 中国", text(coach, R.id.txtCoachSex) + " " + text(coach, R.id.txtCoachPermit) + " " + text(coach, R.id.txtCoachNation));
		click(coach, R.id.btnVote);
		// The coach section has its own daily count: voting there leaves 9, even though a caddy
		// vote was already cast.
		assertEquals("投票成功!您今天还可以投9票", confirm());
		click(coach, R.id.btnShare);
		assertEquals("中国好教练评选，快来为西湖国际高尔夫球场C01号投一票，谢谢！-开球吧", YtTemplate.lastShare.title);
	}

	@Test
	public void prizesListWinnersMaskedAndMineWithAddress() throws Exception {
		// Account 13800000002 already holds one award but no delivery address.
		VoteUserMenuActivity menu = voteMenu("13800000002");
		menu(menu, "获奖名单");
		UserVoteAwardListActivity winners = next(menu, UserVoteAwardListActivity.class);
		ListView w = list(winners, R.id.listView);
		until(() -> size(w) == 1);
		// Winners' names are masked after the first character, e.g. 李娜 becomes 李*.
		assertEquals("李* 杭州 百大俱乐部（第1票）", text(row(w, 0), R.id.bb) + " " + text(row(w, 0), R.id.cc) + " " + text(row(w, 0), R.id.dd));
		click(main, R.id.menu_award);
		MyVoteAwardActivity mine = next(main, MyVoteAwardActivity.class);
		ListView m = list(mine, R.id.listView);
		until(() -> size(m) == 1);
		assertEquals("球帽一顶", text(row(m, 0), R.id.AwardName));
		// txtTip shows while the user has no delivery address.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.txtTip).getVisibility());
		click(mine, R.id.btnAddress);
		UserAddrEditActivity edit = next(mine, UserAddrEditActivity.class);
		Intent toEdit = last;
		click(edit, R.id.btnCity);
		UpdateCityActivity city = next(edit, UpdateCityActivity.class);
		ListView c = list(city, R.id.list_city);
		// The city picker first lists 3 provinces; choosing row 0 swaps the same list to that
		// province's 2 cities, and row 0 there gives 杭州.
		until(() -> c.getCount() == 3);
		c.performItemClick(null, 0, 0);
		until(() -> c.getCount() == 2);
		c.performItemClick(null, 0, 0);
		back(edit, last, city);
		assertEquals("浙江 杭州", text(edit, R.id.txtCity));
		enter(edit, R.id.btnAddr, "西湖区1号");
		enter(edit, R.id.btnUserName, "李娜");
		enter(edit, R.id.btnMobilePhone, "13800000002");
		click(edit, R.id.btnPost);
		// The edit screen finishes only after the save succeeds, so the store can be read right
		// after.
		until(edit::isFinishing);
		JSONObject addr = server.store.find("addrs", "UserId", 2);
		assertEquals("杭州 西湖区1号 李娜", addr.getString("CityName") + " " + addr.getString("StreetAddr") + " " + addr.getString("ReceiverName"));
		back(mine, toEdit, edit);
		assertEquals(View.GONE, mine.findViewById(R.id.txtTip).getVisibility());
		click(mine, R.id.btnAddress);
		// Once an address exists, the address button opens the address list instead of a blank
		// edit screen.
		assertEquals(UserAddrListActivity.class.getName(), started(mine).getComponent().getClassName());
		click(main, R.id.menu_award);
		MyVoteAwardActivity again = next(main, MyVoteAwardActivity.class);
		until(() -> size(list(again, R.id.listView)) == 1);
		// A newly opened award screen also hides the tip, so the address state is read back from
		// the server rather than kept only by the first screen.
		assertEquals(View.GONE, again.findViewById(R.id.txtTip).getVisibility());
	}

	@Test
	public void judgeScoresAClubThenDeletesTheScore() throws Exception {
		GoodCourseMainActivity good = goodCourse("13800000003");
		click(good, R.id.btnImage2);
		VoteJudgesMenuActivity judges = next(good, VoteJudgesMenuActivity.class);
		click(judges, R.id.BeginGrade);
		VoteJudgesListActivity clubs = next(judges, VoteJudgesListActivity.class);
		ListView l = list(clubs, R.id.listView);
		until(() -> size(l) == 2);
		// Clubs not yet scored by this judge show 尚未打分.
		assertEquals("尚未打分", text(row(l, 0), R.id.clubScore));
		row(l, 0).findViewById(R.id.btnScore).performClick();
		VoteJudgesScoreActivity score = next(clubs, VoteJudgesScoreActivity.class);
		Intent toScore = last;
		// Waits for the tenth item's label, which shows the score sheet has loaded all items.
		until(() -> "性价比".equals(text(score, R.id.ratDes10)));
		click(score, R.id.btnPost);
		// Submitting with every bar at 0 is refused with a toast, and the screen stays open.
		untilToast("打分分数不能为0");
		assertEquals("西湖国际高尔夫球场", text(score, R.id.txtview_title));
		submitFours(score);
		// One score row is stored per rated item, so ten items give ten rows for course 1.
		assertEquals(10, server.store.where("judgeScores", "CourseId", 1).size());
		back(clubs, toScore, score);
		// The club's score is the sum of the items: 10 items × 4 = 40.0.
		until(() -> "40.0 分".equals(text(row(l, 0), R.id.clubScore)));
		click(judges, R.id.GradeRecord);
		VoteJudgesHisListActivity his = next(judges, VoteJudgesHisListActivity.class);
		ListView h = list(his, R.id.listView);
		until(() -> size(h) == 1);
		// The delete button is pressed before and after choosing row 0; the confirmation dialog
		// comes from the second press.
		click(his, R.id.btnDelete);
		clickItem(h, 0);
		click(his, R.id.btnDelete);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> size(h) == 0);
		// Deleting the record removes all of its item scores, leaving the table empty.
		assertTrue(server.store.table("judgeScores").isEmpty());
	}

	/** rates every bar of the judge's sheet 4 and submits it */
	void submitFours(VoteJudgesScoreActivity score) {
		// Bars are found by resource name rat1..rat10 because their ids are not consecutive
		// numbers; a missing name gives id 0 and a null view.
		for (int i = 1; i <= 10; i++) {
			((RatingBar) score.findViewById(score.getResources().getIdentifier("rat" + i, "id", score.getPackageName()))).setRating(4);
		}
		// The sheet asks for confirmation first, and the screen finishes only after the confirmed
		// submit.
		click(score, R.id.btnPost);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(score::isFinishing);
	}

	@Test
	public void judgeScoresAClubOfFewerItems() throws Exception {
		// Drops the last two of the ten judge items, leaving eight.
		server.store.table("judgeItems").subList(8, 10).clear();
		login("13800000003");
		// Opens the score sheet directly with the course id and name extras that the club list
		// would pass, skipping the menus.
		VoteJudgesScoreActivity score = open(VoteJudgesScoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VoteJudgesScoreActivity.class).putExtra("cid", 1).putExtra("cname", "西湖国际高尔夫球场"));
		// The eighth label filled in shows that the shortened item list has loaded.
		until(() -> !text(score, R.id.ratDes8).isEmpty());
		submitFours(score);
		// All ten bars are still rated, but only the eight loaded items are stored.
		assertEquals(8, server.store.where("judgeScores", "CourseId", 1).size());
	}

	@Test
	public void rulesOfJudgesDailyVotesSortingAndMissingCaddy() throws Exception {
		GoodCourseMainActivity good = goodCourse("13800000001");
		click(good, R.id.btnImage2);
		untilToast("对不起,您还不是评委,去其他地方看看吧!");
		// Nine coach votes (Type 3) by user 1 dated today, each for a different Vid, leave one of
		// the ten daily coach votes.
		for (int i = 0; i < 9; i++) {
			server.store.insert("votes", new JSONObject().put("Type", 3).put("Vid", 100 + i).put("UserId", 1).put("VoteDate", Params.now().substring(0, 10)));
		}
		click(good, R.id.btnImage1);
		VoteUserMenuActivity menu = next(good, VoteUserMenuActivity.class);
		VoteMainActivity coaches = voteMain(menu, R.id.btnVoteCoach);
		ListView l = list(coaches, R.id.caddie_list);
		row(l, 0).findViewById(R.id.voteNumber).performClick();
		// The last allowed vote still succeeds, and its reply reports the section's votes used up.
		assertEquals("投票成功!您在本版块今天的票已经投完了,到别的版块看看吧!", confirm());
		province(coaches, "北京");
		until(() -> "吴芳".equals(((CoachInfo) item(l, 0)).Name));
		row(l, 0).findViewById(R.id.voteNumber).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A further vote is refused after confirmation with a toast instead of a dialog.
		untilToast("您在本版块今天的票已经投完了,到别的版块看看吧!");
		assertEquals(1, votesOf(3, 2));
		VoteMainActivity caddies = voteMain(menu, R.id.btnVoteCaddy);
		ListView c = list(caddies, R.id.caddie_list);
		// Each press of btnVote reorders the list; two presses bring back the first row that the
		// list opened with.
		click(caddies, R.id.btnVote);
		until(() -> "陈静".equals(((CaddyInfo) item(c, 0)).Name));
		click(caddies, R.id.btnVote);
		until(() -> "刘洋".equals(((CaddyInfo) item(c, 0)).Name));
		// Id 99 matches no caddy in the store.
		Intent missing = new Intent(caddies, CaddyMainActivity.class).putExtra("Id", 99);
		CaddyMainActivity none = open(CaddyMainActivity.class, missing);
		untilToast("该球童不存在");
		// A caddy that does not exist makes the page show a toast and finish itself.
		assertTrue(none.isFinishing());
	}

	void province(VoteMainActivity vote, String name) {
		click(vote, R.id.btnProvince);
		ProvinceActivity p = next(vote, ProvinceActivity.class);
		ListView l = list(p, R.id.listView);
		until(() -> l.getCount() > 0);
		int i = 0;
		// Scans from the top for the exact province name; the name must be in the list, as nothing
		// bounds the scan.
		while (!name.equals(((ProvinceView) l.getItemAtPosition(i)).ProvinceName)) {
			i++;
		}
		l.performItemClick(null, i, i);
		// `last` here is the intent `vote` used to start the province screen.
		back(vote, last, p);
	}

	void enter(Activity a, int button, String value) {
		click(a, button);
		// The same text-entry screen is reused for every single-field input, such as street,
		// receiver and phone.
		TeamAddMatchSchedAddName n = next(a, TeamAddMatchSchedAddName.class);
		type(n, R.id.txt_schedname, value);
		click(n, R.id.txt_post);
		back(a, last, n);
	}

	long votesOf(int type, int vid) {
		// Filters by Vid in the store and then by Type (1 club, 2 caddy, 3 coach in these tests);
		// a row with no Type reads as 0 and never matches.
		return server.store.where("votes", "Vid", vid).stream().filter(v -> v.optInt("Type") == type).count();
	}

	static String text(View v, int id) {
		// For row views built by `row`; the view under `id` must be a TextView, or the cast
		// throws.
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}

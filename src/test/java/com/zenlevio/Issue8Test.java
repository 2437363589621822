package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenlevio.model.TeamUserInfo;
import com.zenlevio.view.*;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.Params;

public class Issue8Test extends AppTest {

	/** the app's start → 团队今日 → 管理员进入 today's activity of team 1 */
	private TeamTodayMainActivity today() throws Exception {
		// Activity 1 gets the current time as its start, so it is the one today's screens work
		// with.
		server.store.find("activities", "Id", 1).put("StartDate", Params.now());
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		((GridView) main.findViewById(R.id.menuGridView)).performItemClick(null, 1, 1);
		TeamTodayByUserActivity list = open(TeamTodayByUserActivity.class, startedOf(main, TeamTodayByUserActivity.class));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_act)).getRefreshableView();
		until(() -> rows(lv) > 0);
		row(lv, 0).findViewById(R.id.txt_select).performClick();
		return open(TeamTodayMainActivity.class, started(list));
	}

	/**
	 * Takes the screen's started intents until one targets the given class; intents for other
	 * classes started before it are dropped. It does not return until a match is found.
	 */
	private static Intent startedOf(Activity a, Class<?> screen) {
		Intent i = started(a);
		while (!i.getComponent().getClassName().equals(screen.getName())) {
			i = started(a);
		}
		return i;
	}

	/**
	 * Counts data rows only, since the pull-to-refresh list adds header and footer views to the
	 * adapter. Gives 0 while no adapter is set, so until() can poll before the first load.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Index i counts data rows and the header offset is added back. A fresh view is built on each
	 * call, with no view to reuse.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static ListView pull(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * Each item of the action list is a String[] whose first entry is the label. Gives -1 when the
	 * label is not offered.
	 */
	private static int pos(TeamTodayMainActivity t, String action) {
		ListView l = (ListView) t.findViewById(R.id.list_action);
		for (int i = 0; i < l.getCount(); i++) {
			if (((String[]) l.getItemAtPosition(i))[0].equals(action)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean has(TeamTodayMainActivity t, String action) {
		return pos(t, action) >= 0;
	}

	private static void menu(TeamTodayMainActivity t, String action) {
		((ListView) t.findViewById(R.id.list_action)).performItemClick(null, pos(t, action), 0);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private JSONObject act() {
		return server.store.find("activities", "Id", 1);
	}

	/**
	 * The menu offers 关闭记分 only after the round has started, so its appearance marks the start as
	 * done.
	 */
	private TeamTodayMainActivity started() throws Exception {
		TeamTodayMainActivity t = today();
		menu(t, "启动记分");
		confirm();
		until(() -> has(t, "关闭记分"));
		return t;
	}

	/** 比赛记分: hole 1, both signed-up players → the scoring screen */
	private TeamMactAddScoreActivity card(TeamTodayMainActivity t, int players) {
		menu(t, "比赛记分");
		TeamStartMatchActivity st = open(TeamStartMatchActivity.class, started(t));
		click(st, R.id.txt_matchhole);
		Intent hi = started(st);
		SelectHoleActivity h = open(SelectHoleActivity.class, hi);
		click(h, R.id.hole_1);
		// Robolectric does not route a finished picker's result back by itself, so the result
		// intent is handed to the start screen here.
		shadowOf(st).receiveResult(hi, 101, shadowOf(h).getResultIntent());
		click(st, R.id.txt_players);
		Intent pi = started(st);
		TeamCancelJoinUsersActivity pk = open(TeamCancelJoinUsersActivity.class, pi);
		ListView l = (ListView) pk.findViewById(R.id.teamact_users);
		// Both signed-up players must be listed before picking; the first `players` rows are
		// ticked.
		until(() -> l.getCount() == 2);
		for (int i = 0; i < players; i++) {
			l.performItemClick(null, i, i);
		}
		click(pk, R.id.txt_post);
		shadowOf(st).receiveResult(pi, 110, shadowOf(pk).getResultIntent());
		assertEquals("1", text(st, R.id.txt_matchhole));
		click(st, R.id.txt_addmatch);
		// The start screen finishes once the match is created; only then is the scoring screen's
		// intent taken.
		until(st::isFinishing);
		TeamMactAddScoreActivity s = open(TeamMactAddScoreActivity.class, started(st));
		until(() -> text(s, R.id.txt_matchhole).equals("1"));
		return s;
	}

	private void spin(Activity a, int id, int pos) {
		((Spinner) a.findViewById(id)).setSelection(pos);
	}

	/** enters one hole's strokes (2 putts each) and goes on to the next hole */
	private void hole(TeamMactAddScoreActivity s, int p1, int p2) {
		String cur = text(s, R.id.txt_matchhole);
		// Row count before saving; the save is complete once the server holds more score rows.
		int n = server.store.table("matchScores").size();
		spin(s, R.id.txt_par1, p1);
		// The putts spinner is set by looking up "2" in its array, so the test does not depend on
		// the array's order.
		spin(s, R.id.txt_tpar1, java.util.Arrays.asList(s.getResources().getStringArray(R.array.player_tpar)).indexOf("2"));
		spin(s, R.id.txt_par2, p2);
		click(s, R.id.btn_save);
		until(() -> server.store.table("matchScores").size() > n);
		// Hole 18 has no next hole; saving it starts another screen instead.
		if (cur.equals("18")) {
			until(() -> shadowOf(s).peekNextStartedActivity() != null);
		} else {
			// A Next click handled before the save has landed only shows the must-save-first
			// toast, so Next is clicked until the hole label changes.
			until(() -> {
				click(s, R.id.btn_next);
				return !text(s, R.id.txt_matchhole).equals(cur);
			});
		}
	}

	private List<JSONObject> scores(int hole) {
		return server.store.where("matchScores", "HoleId", hole);
	}

	@Test
	public void startRoundThenAGroupsCard() throws Exception {
		TeamTodayMainActivity t = started();
		assertEquals("N", act().getString("IsFinished"));
		assertEquals(act().getString("MRId"), server.store.table("rounds").get(0).getString("Id"));
		TeamMactAddScoreActivity s = card(t, 2);
		assertEquals("张伟", text(s, R.id.txt_playername1));
		assertEquals("李娜", text(s, R.id.txt_playername2));
		assertEquals("PAR:4", text(s, R.id.txt_cpar));
		JSONObject m = server.store.table("matches").get(0);
		assertEquals(1, m.getInt("StartHole"));
		assertEquals(1, m.getInt("CreateUserId"));
		assertEquals(2, server.store.where("matchScores", "MatchId", m.getString("Id")).size());
	}

	@Test
	public void enterScoresCorrectOnTheScreenAndHandTheCardOver() throws Exception {
		TeamMactAddScoreActivity s = card(started(), 2);
		hole(s, 5, 4);
		assertEquals("2", text(s, R.id.txt_matchhole));
		hole(s, 4, 3);
		// On the scoring screen the spinner position is the stroke count, so position 5 stores Par
		// 5. CPar is the course par of hole 1.
		assertEquals(5, scores(1).get(0).getInt("Par"));
		assertEquals(2, scores(1).get(0).getInt("TPar"));
		assertEquals(4, scores(1).get(0).getInt("CPar"));
		click(s, R.id.btn_update);
		Dialog d = ShadowDialog.getLatestDialog();
		((ListView) d.findViewById(R.id.pick_list)).performItemClick(null, 0, 0);
		d.findViewById(R.id.btn_ok).performClick();
		assertEquals("1", text(s, R.id.txt_matchhole));
		assertEquals(5, ((Spinner) s.findViewById(R.id.txt_par1)).getSelectedItemPosition());
		spin(s, R.id.txt_par1, 3);
		click(s, R.id.btn_save);
		until(() -> scores(1).get(0).optInt("Par") == 3);
		click(s, R.id.btn_score);
		TeamMatchScoreCardActivity c = open(TeamMatchScoreCardActivity.class, started(s));
		// Totals after the correction: player 1 has 3 + 4 = 7 and player 2 has 4 + 3 = 7; putts
		// are 2 + 2 = 4.
		until(() -> text(c, R.id.txt_playertotlpar1).equals("7"));
		assertEquals("7", text(c, R.id.txt_playertotlpar2));
		assertEquals("4", text(c, R.id.txt_playertotaltpar1));
		assertEquals("记分员:张伟", text(c, R.id.txt_gameaward));
		click(s, R.id.txt_post);
		// The hand-over list appears after a progress dialog, so this waits for a dialog that is
		// neither the hole picker nor that progress dialog.
		until(() -> ShadowDialog.getLatestDialog() != d && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		Dialog u = ShadowDialog.getLatestDialog();
		// Only the card's other player can take it over.
		assertEquals(1, ((ListView) u.findViewById(R.id.pick_list)).getCount());
		u.findViewById(R.id.btn_ok).performClick();
		until(s::isFinishing);
		JSONObject m = server.store.table("matches").get(0);
		// Handing the card over makes player 2 its creator and sends one message to that user.
		assertEquals(2, m.getInt("CreateUserId"));
		assertEquals("李娜", m.getString("CreateUserName"));
		assertEquals(1, server.store.where("messages", "ToId", 2).size());
	}

	@Test
	public void correctAHoleFromTheScoreCard() throws Exception {
		TeamMactAddScoreActivity s = card(started(), 2);
		hole(s, 6, 4);
		click(s, R.id.btn_score);
		Intent ci = started(s);
		TeamMatchScoreCardActivity c = open(TeamMatchScoreCardActivity.class, ci);
		until(() -> text(c, R.id.txt_playertotlpar1).equals("6"));
		click(c, R.id.btn_updatecard);
		ViewGroup holes = (ViewGroup) ((ViewGroup) c.findViewById(R.id.selectedHoles)).getChildAt(0);
		assertEquals(1, holes.getChildCount());
		holes.getChildAt(0).performClick();
		// The looper is run 2 s ahead so that any delayed start of the update screen has happened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent ui = started(c);
		TeamMatchUpdateScoreActivity u = open(TeamMatchUpdateScoreActivity.class, ui);
		until(() -> text(u, R.id.txt_player2).equals("李娜"));
		// The update screen's spinner is one off from the stroke count: Par 6 shows at position 5,
		// and position 3 stores 4.
		assertEquals(5, ((Spinner) u.findViewById(R.id.txt_par1)).getSelectedItemPosition());
		spin(u, R.id.txt_par1, 3);
		click(u, R.id.btn_update);
		until(u::isFinishing);
		assertEquals(4, scores(1).get(0).getInt("Par"));
		shadowOf(c).receiveResult(ui, 101, null);
		until(() -> text(c, R.id.txt_playertotlpar1).equals("4"));
		click(c, R.id.btn_closecard);
		// Closing the card returns 1001; once the scoring screen receives it, its spinner shows
		// the corrected 4.
		assertEquals(1001, shadowOf(c).getResultCode());
		shadowOf(s).receiveResult(ci, 1001, null);
		until(() -> ((Spinner) s.findViewById(R.id.txt_par1)).getSelectedItemPosition() == 4);
		// With the server stopped, the reload after the card fails. The progress dialog must still
		// close, and the entered value must stay at position 4.
		server.stop();
		click(s, R.id.btn_score);
		shadowOf(s).receiveResult(started(s), 1001, null);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(s, R.id.btn_save);
		assertEquals(4, ((Spinner) s.findViewById(R.id.txt_par1)).getSelectedItemPosition());
		// With no server reachable, a reopened scoring screen finishes on its own.
		TeamMactAddScoreActivity again = open(TeamMactAddScoreActivity.class, s.getIntent());
		until(again::isFinishing);
	}

	@Test
	public void scoreCardsOfTheActivityAndMyOwn() throws Exception {
		TeamTodayMainActivity t = started();
		hole(card(t, 2), 5, 3);
		menu(t, "总成绩卡");
		TeamMatchTotalScoreCardActivity all = open(TeamMatchTotalScoreCardActivity.class, started(t));
		ListView l = pull(all, R.id.score_list);
		// The card with fewer strokes (3 against 5) is expected in the first row.
		until(() -> rows(l) == 2);
		assertEquals("李娜", ((TextView) row(l, 0).findViewById(R.id.txt_name)).getText().toString());
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		TeamMatchScoreCardActivity c = open(TeamMatchScoreCardActivity.class, started(all));
		until(() -> text(c, R.id.txt_playertotlpar2).equals("3"));
		assertEquals("4", text(c, R.id.txt_par1));
		// Opened from the total card list, the card offers no editing.
		assertEquals(View.GONE, c.findViewById(R.id.lin_update).getVisibility());
		MainActivity main = open(MainActivity.class);
		((GridView) main.findViewById(R.id.menuGridView)).performItemClick(null, 0, 0);
		TeamActivity team = open(TeamActivity.class, startedOf(main, TeamActivity.class));
		until(() -> text(team, R.id.txtview_title).equals("西湖球队"));
		click(team, R.id.myscorecard);
		TeamMyMatchScore my = open(TeamMyMatchScore.class, started(team));
		ListView ml = pull(my, R.id.list_histroyscore);
		until(() -> rows(ml) == 1);
		assertEquals("张伟,李娜", ((TextView) row(ml, 0).findViewById(R.id.txt_playername)).getText().toString());
		ml.performItemClick(null, ml.getHeaderViewsCount(), 0);
		assertEquals(TeamMactAddScoreActivity.class.getName(), started(my).getComponent().getClassName());
		click(team, R.id.team_user);
		TeamUserActivity users = open(TeamUserActivity.class, started(team));
		ListView ul = (ListView) users.findViewById(R.id.listView);
		until(() -> ul.getCount() == 2);
		// Picks the row of user 2 whatever order the list has.
		int li = ((TeamUserInfo) ul.getItemAtPosition(0)).Id == 2 ? 0 : 1;
		ul.performItemClick(ul.getAdapter().getView(li, null, ul), li, li);
		TeamUserInfoActivity info = open(TeamUserInfoActivity.class, started(users));
		click(info, R.id.btn_scorecard);
		TeamMyMatchScore hers = open(TeamMyMatchScore.class, started(info));
		ListView hl = pull(hers, R.id.list_histroyscore);
		until(() -> rows(hl) == 1);
		// A long press, once confirmed, deletes the card together with its score rows.
		hl.getOnItemLongClickListener().onItemLongClick(hl, null, hl.getHeaderViewsCount(), 0);
		confirm();
		until(() -> rows(hl) == 0);
		assertTrue(server.store.table("matches").isEmpty());
		assertTrue(server.store.table("matchScores").isEmpty());
	}

	/** a closed round in which both players played 18 holes: par everywhere plus the given extra strokes */
	private void played(int[] extra1, int[] extra2) throws Exception {
		// Each player gets rows for holes 0 to 18, and hole 0 has par and strokes 0. A hole listed
		// n times in extra costs n strokes over par, so {1, 2, 3, 4, 5, 6} is six over.
		JSONObject course = server.store.find("courses", "Id", 1);
		JSONObject r = server.store.insert("rounds", new JSONObject().put("AId", 1).put("IsFinished", "Y").put("TRound", 1).put("CreateDate", Params.now()));
		server.store.insert("matches", new JSONObject().put("MRId", r.getString("Id")).put("AId", 1).put("MatchName", "十二月例赛").put("StartHole", 1).put("CreateUserId", 1).put("CreateUserName", "张伟"));
		act().put("MRId", r.getString("Id")).put("IsFinished", "Y");
		for (int p = 1; p <= 2; p++) {
			int[] extra = p == 1 ? extra1 : extra2;
			for (int h = 0; h <= 18; h++) {
				int par = h == 0 ? 0 : course.getInt("Par" + h);
				int plus = 0;
				for (int e : extra) {
					plus += e == h ? 1 : 0;
				}
				server.store.insert("matchScores", new JSONObject().put("MatchId", "1").put("HoleId", h).put("PlayerSortId", p).put("JoinId", p)
						.put("UserId", p).put("UserName", p == 1 ? "张伟" : "李娜").put("CPar", par).put("Par", h == 0 ? 0 : par + plus).put("TPar", -1));
			}
		}
	}

	/**
	 * TotalNetPar of the user's rank row of the given type, or -1 when there is none.
	 */
	private double net(int user, int type) {
		for (JSONObject r : server.store.where("userRanks", "UserId", user)) {
			if (r.optInt("TypeId") == type) {
				return r.optDouble("TotalNetPar");
			}
		}
		return -1;
	}

	@Test
	public void excludedHolesAreLeftOutOfTheNetResults() throws Exception {
		act().put("TypeId", 1);
		// Player 1's extra strokes fall on holes 1 to 6 and player 2's on 7 to 12, so excluding
		// holes 1 to 6 affects the two net results differently.
		played(new int[] { 1, 2, 3, 4, 5, 6 }, new int[] { 7, 8, 9, 10, 11, 12 });
		TeamTodayMainActivity t = today();
		menu(t, "计算成绩");
		confirm();
		until(() -> shadowOf(t).peekNextStartedActivity() != null);
		ExculdeHoleActivity x = open(ExculdeHoleActivity.class, started(t));
		// Opening the exclusion screen computes nothing yet.
		assertTrue(server.store.table("userRanks").isEmpty());
		ViewGroup grid = (ViewGroup) x.findViewById(R.id.parentHoles);
		// Five holes are one short; exactly six must be chosen before posting is accepted.
		for (int i = 0; i < 5; i++) {
			((ViewGroup) grid.getChildAt(0)).getChildAt(i).performClick();
		}
		click(x, R.id.txt_post);
		untilToast("请选择6个需要排除的球洞!");
		((ViewGroup) grid.getChildAt(0)).getChildAt(5).performClick();
		click(x, R.id.txt_post);
		untilToast("操作成功!");
		assertEquals("[1,2,3,4,5,6]", act().getJSONArray("ExcludeHoles").toString());
		ViewGroup top = (ViewGroup) x.findViewById(R.id.selectedHoles);
		// Tapping chip 1 at the top, then a hole in the grid's second row, changes the choice. The
		// sixth chip must sit further right than the fifth.
		top.getChildAt(1).performClick();
		((ViewGroup) grid.getChildAt(1)).getChildAt(0).performClick();
		assertTrue(((ViewGroup.MarginLayoutParams) top.getChildAt(5).getLayoutParams()).leftMargin
				> ((ViewGroup.MarginLayoutParams) top.getChildAt(4).getLayoutParams()).leftMargin);
		menu(t, "计算成绩");
		confirm();
		untilToast("操作成功");
		assertEquals(78.0, net(1, 1), 0.01);
		assertEquals(70.8, net(2, 1), 0.01);
		assertTrue(has(t, "成绩确认"));
	}

	@Test
	public void endTheRoundWithIncompleteCardsThenTheActivity() throws Exception {
		TeamTodayMainActivity t = started();
		hole(card(t, 2), 5, 6);
		menu(t, "关闭记分");
		confirm();
		// Cards with unscored holes bring a second prompt that names their players. The round
		// stays open until that prompt is confirmed.
		until(() -> ShadowAlertDialog.getLatestDialog() != null
				&& ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("张伟,李娜"));
		assertEquals("N", act().getString("IsFinished"));
		confirm();
		until(() -> has(t, "计算成绩"));
		assertEquals("Y", server.store.table("rounds").get(0).getString("IsFinished"));
		menu(t, "计算成绩");
		confirm();
		untilToast("操作成功");
		assertEquals("Y", act().getString("IsCalc"));
		assertEquals(-7.0, net(1, 0), 0.01);
		menu(t, "成绩确认");
		confirm();
		until(() -> !has(t, "成绩确认"));
		assertEquals("Y", act().getString("ActIsEnd"));
		assertEquals(12, server.store.find("teamUsers", "Id", 1).getInt("Point"));
		assertEquals(10, server.store.find("teamUsers", "Id", 2).getInt("Point"));
	}

	/** the texts of every row the results' pages show */
	private static String shown(ViewGroup pager) {
		StringBuilder res = new StringBuilder();
		for (int p = 0; p < pager.getChildCount(); p++) {
			ListView l = ((PullToRefreshListView) pager.getChildAt(p).findViewById(R.id.score_list)).getRefreshableView();
			for (int i = 0; i < rows(l); i++) {
				texts(row(l, i), res);
				res.append(';');
			}
		}
		return res.toString();
	}

	private static void texts(View v, StringBuilder res) {
		if (v instanceof TextView) {
			res.append(((TextView) v).getText()).append(' ');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), res);
			}
		}
	}

	@Test
	public void resultsAwardsAndACustomAward() throws Exception {
		played(new int[] { 1 }, new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		// The second row of hole 18 loses one stroke to go one under par; the award parameter
		// inserted below turns on the award that counts it.
		JSONObject birdie = scores(18).get(1);
		birdie.put("Par", birdie.getInt("Par") - 1);
		server.store.insert("awardParams", new JSONObject().put("ParamsId", "1").put("TypeId", 0).put("CategoryId", 1).put("AwardTypeId", 3)
				.put("AwardName", "小鸟奖").put("ParamValue", "Y"));
		TeamTodayMainActivity t = today();
		menu(t, "计算成绩");
		confirm();
		untilToast("操作成功");
		menu(t, "竞技奖项");
		TeamCustomAwardViewActivity cv = open(TeamCustomAwardViewActivity.class, started(t));
		ListView al = (ListView) cv.findViewById(R.id.listView);
		until(() -> al.getCount() == 2);
		al.performItemClick(null, 1, 1);
		Intent si = started(cv);
		TeamSetUserAward su = open(TeamSetUserAward.class, si);
		ListView ul = (ListView) su.findViewById(R.id.user_list);
		until(() -> ul.getCount() > 2);
		ul.performItemClick(ul.getAdapter().getView(1, null, ul), 1, 1);
		assertEquals("李娜", text(su, R.id.txt_manager));
		click(su, R.id.txt_post);
		confirm();
		until(su::isFinishing);
		shadowOf(cv).receiveResult(si, 101, shadowOf(su).getResultIntent());
		assertEquals("李娜", ((TextView) al.getAdapter().getView(1, null, al).findViewById(R.id.listview_subtitle)).getText().toString());
		Intent si2 = new Intent(t, TeamScoreActivity.class).putExtra("TeamId", 1);
		TeamScoreActivity sa = open(TeamScoreActivity.class, si2);
		ListView sl = pull(sa, R.id.team_score);
		until(() -> rows(sl) == 1);
		sl.performItemClick(null, sl.getHeaderViewsCount(), 0);
		TeamScoreDetailActivity d = open(TeamScoreDetailActivity.class, started(sa));
		assertEquals("十二月例赛", text(d, R.id.txtview_title));
		ViewGroup pager = (ViewGroup) d.findViewById(R.id.vPager);
		until(() -> shown(pager).contains("总杆 73"));
		click(d, R.id.txt_awardlist);
		until(() -> shown(pager).contains("最近洞 李娜"));
		assertTrue(shown(pager).contains("总杆第1名 张伟"));
		assertTrue(shown(pager).contains("净杆第1名 张伟"));
		assertTrue(shown(pager).contains("小鸟奖 李娜 x1"));
		click(d, R.id.shareButton);
		assertTrue(cn.bidaround.youtui_template.YtTemplate.lastShare.targetUrl.endsWith("awardslist.php?type=0&id=1"));
		// the 总杆 tab's answer arrives only after the user has moved on to the awards tab
		CountDownLatch switched = new CountDownLatch(1);
		// Keeps the held thread so the test can join it and know the late answer has been received
		// before asserting.
		Thread[] first = new Thread[1];
		ProxySelector direct = ProxySelector.getDefault();
		// HttpURLConnection consults the default ProxySelector before it connects. This selector
		// holds the thread of the first GetAwardResult request until the latch opens; every other
		// request goes straight to the saved selector.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI u) {
				if (u.getPath().endsWith("GetAwardResult") && first[0] == null) {
					first[0] = Thread.currentThread();
					try {
						switched.await();
					} catch (InterruptedException e) {
					}
				}
				return direct.select(u);
			}

			@Override
			public void connectFailed(URI u, SocketAddress a, IOException e) {
			}
		});
		sl.performItemClick(null, sl.getHeaderViewsCount(), 0);
		TeamScoreDetailActivity quick = open(TeamScoreDetailActivity.class, started(sa));
		click(quick, R.id.txt_awardlist);
		ViewGroup pages = (ViewGroup) quick.findViewById(R.id.vPager);
		until(() -> shown(pages).contains("最近洞 李娜"));
		switched.countDown();
		first[0].join();
		// Restores the saved selector so later requests and tests are not held.
		ProxySelector.setDefault(direct);
		// Runs whatever the late answer queued on the main looper. The awards tab must still show
		// its own rows afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(pages).contains("最近洞 李娜"));
		// A second finished activity without results gives the manage list two rows.
		server.store.insert("activities", new JSONObject().put("TeamId", 1).put("Title", "加赛").put("IsFinished", "Y"));
		TeamMatchScoreCountManage cm = open(TeamMatchScoreCountManage.class, new Intent(t, TeamMatchScoreCountManage.class).putExtra("teamid", 1));
		ListView el = (ListView) cm.findViewById(R.id.list_score);
		until(() -> el.getCount() == 2);
		// Row 0's view is passed as the view to reuse, so row 1 must reset what row 0 set: the
		// activity without results shows 计算成绩 and hides its post button.
		View other = el.getAdapter().getView(1, el.getAdapter().getView(0, null, el), el);
		assertEquals("计算成绩", ((TextView) other.findViewById(R.id.txt_scorecount)).getText().toString());
		assertEquals(View.GONE, other.findViewById(R.id.txt_postscore).getVisibility());
		// Posting the first activity's results, once confirmed, ends it.
		el.getAdapter().getView(0, null, el).findViewById(R.id.txt_postscore).performClick();
		confirm();
		until(() -> act().optString("ActIsEnd").equals("Y"));
	}

	@Test
	public void scoringScreenChecks() throws Exception {
		TeamTodayMainActivity t = started();
		TeamMactAddScoreActivity s = card(t, 1);
		// With one player and no strokes, save, next, update and hand-over each refuse with their
		// own toast.
		click(s, R.id.btn_save);
		untilToast("杆数不能为零");
		click(s, R.id.btn_next);
		untilToast("请先保存当前的新增记录!");
		click(s, R.id.btn_update);
		untilToast("还没有输入记录,请先输入分数吧");
		click(s, R.id.txt_post);
		untilToast("没有可以更换的记分员");
		menu(t, "比赛记分");
		TeamStartMatchActivity st = open(TeamStartMatchActivity.class, started(t));
		click(st, R.id.txt_players);
		Intent pi = started(st);
		TeamCancelJoinUsersActivity pk = open(TeamCancelJoinUsersActivity.class, pi);
		ListView l = (ListView) pk.findViewById(R.id.teamact_users);
		until(() -> l.getCount() == 2);
		click(pk, R.id.txt_post);
		untilToast("请至少选择一个人员!");
		l.performItemClick(null, 0, 0);
		click(pk, R.id.txt_post);
		shadowOf(st).receiveResult(pi, 110, shadowOf(pk).getResultIntent());
		click(st, R.id.txt_players);
		// A cancelled picker leaves the earlier choice in place, so the player already on a card
		// stays chosen.
		shadowOf(st).receiveResult(started(st), Activity.RESULT_CANCELED, null);
		type(st, R.id.txt_matchhole, "1");
		click(st, R.id.txt_addmatch);
		untilToast("张伟 已在其他记分卡中");
		// The refused match adds nothing.
		assertEquals(1, server.store.table("matches").size());
	}

	@Test
	public void completeCardsCloseAtOnceAndResultsNeedASeason() throws Exception {
		// All holes are at par, so every card is complete and closing needs one confirmation.
		played(new int[] {}, new int[] {});
		act().put("IsFinished", "N");
		server.store.table("rounds").get(0).put("IsFinished", "N");
		// Without season parameters the results are refused and no rank rows are written.
		server.store.table("teamParams").clear();
		TeamTodayMainActivity t = today();
		menu(t, "关闭记分");
		confirm();
		until(() -> has(t, "计算成绩"));
		assertEquals("Y", act().getString("IsFinished"));
		menu(t, "计算成绩");
		confirm();
		untilToast("请先设置赛季参数");
		assertTrue(server.store.table("userRanks").isEmpty());
	}
}

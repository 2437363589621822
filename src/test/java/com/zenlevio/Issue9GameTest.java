/*
 * Walks the personal game flow under Robolectric: the set-up screen with its course, date, start
 * hole, rule and award pickers, then the player screen, and finally the game as created in the
 * test server's store. start opens the set-up screen from the main menu grid. setUp skips the real
 * pickers by handing the set-up screen picker results directly, so a test can begin at the player
 * screen. search is shared by the tests that add a third player found by keyword. The set-up
 * screen's choices are read back from the static GameStartActivity.golfgame after next is pressed.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.GamePlayerInfo;
import com.zenlevio.view.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


/** Personal games: the set-up, the players and the game's creation. */
public class Issue9GameTest extends AppTest {

	/**
	 * Waits for at least n rows, not exactly n, so lists holding more entries than the test needs
	 * still pass.
	 */
	void untilRows(ListView l, int n) {
		until(() -> l.getAdapter().getCount() >= n);
	}

	/**
	 * Logs in as the seeded manager and taps grid item 3, which must start the game set-up screen.
	 */
	GameStartActivity start() {
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.menuGridView);
		grid.performItemClick(null, 3, 3);
		return next(main, GameStartActivity.class);
	}

	@Test
	public void setUpAGame() throws Exception {
		GameStartActivity start = start();
		// Next and the award button are both refused while nothing is picked, asking first for the
		// course, then for the rule.
		click(start, R.id.nextsetting);
		untilToast("请选择球场");
		click(start, R.id.gameaddscoretemp);
		untilToast("请先选择比赛规则!");

		click(start, R.id.gamecourse);
		GameSerchCourseActivity courses = next(start, GameSerchCourseActivity.class);
		// The refreshable list inside the pull-to-refresh wrapper is the one that carries the
		// adapter and takes the item clicks.
		ListView cl = ((com.handmark.pulltorefresh.library.PullToRefreshListView) courses.findViewById(R.id.course_list)).getRefreshableView();
		untilRows(cl, 3);
		assertEquals("西湖国际高尔夫球场", ((CourseDropDownView) cl.getItemAtPosition(1)).CourseName);
		// the answer for 西 comes back only after 长安 is asked for
		synchronized (server.store) {
			type(courses, R.id.txt_serachcourse, "西");
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Then sleeps in 10 ms steps, at most 500 times or about five seconds, while the main
		// looper has nothing queued, so 长安 is typed only after something from the earlier search
		// has been posted back; the list must still end on three rows with the 长安 club at row 1.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		type(courses, R.id.txt_serachcourse, "长安");
		until(() -> cl.getAdapter().getCount() == 3);
		cl.performItemClick(null, 1, 1);
		back(start, courses);
		assertEquals("北京长安俱乐部", text(start, R.id.gamecourse));

		click(start, R.id.gametime);
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) ad.findViewById(R.id.datepicker)).updateDate(2026, 11, 20);
		// DatePicker months start at 0, so 11 is December; the screen then shows the date with its
		// weekday.
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> text(start, R.id.gametime).equals("2026-12-20 星期日"));

		click(start, R.id.gamehole);
		SelectHoleActivity holes = next(start, SelectHoleActivity.class);
		click(holes, R.id.hole_10);
		back(start, holes);
		assertEquals("10", text(start, R.id.gamehole));

		click(start, R.id.gamerules);
		SelectGameRules rules = next(start, SelectGameRules.class);
		// Kept so it can be put back into last after the help pages are opened from the rules
		// screen, and the back step to the set-up screen then pairs with the rules screen.
		Intent rulesIntent = last;
		click(rules, R.id.txt_shuoming);
		SettingGameRules help = next(rules, SettingGameRules.class);
		ListView hl = (ListView) help.findViewById(R.id.setting_gamerules_list);
		untilRows(hl, 3);
		hl.performItemClick(null, 2, 2);
		Intent page = started(help);
		// Row 2 of the help list must open the settings page with id 12.
		assertEquals(12, page.getIntExtra("id", 0));
		open(SettingsActivity.class, page);
		last = rulesIntent;
		ListView rl = (ListView) rules.findViewById(R.id.gamerules_list);
		untilRows(rl, 3);
		rl.performItemClick(null, 1, 1);
		back(start, rules);
		assertEquals("比洞赛(让洞)", text(start, R.id.gamerules));

		click(start, R.id.gameaddscoretemp);
		SelectGameAward award = next(start, SelectGameAward.class);
		click(award, R.id.btn_1);
		click(award, R.id.btn_2);
		click(award, R.id.btn_ok);
		back(start, award);
		// Buttons 1 and 2 toggle the two award options; the summary then lists the scoring items
		// and the carry rule.
		assertEquals("小鸟+1/老鹰+4/信天翁+9/一杆进洞+9/打平累洞(全收制)", text(start, R.id.award));

		click(start, R.id.nextsetting);
		// Next must start the player screen with the rule type and minimum player count of the
		// chosen rule, row 1 being rule 11 of type 2.
		Intent players = started(start);
		assertEquals(GameAddPlayer.class.getName(), players.getComponent().getClassName());
		assertEquals("2", players.getStringExtra("ruletype"));
		assertEquals(2, players.getIntExtra("MinNum", 0));
		// Course 3 is the 长安 club picked above, start hole 10, and both award and carry are
		// switched on.
		assertEquals("11", GameStartActivity.golfgame.CategoryId);
		assertEquals(3, GameStartActivity.golfgame.CourseId);
		assertEquals(10, GameStartActivity.golfgame.StartHole);
		assertEquals("2026-12-20 星期日", GameStartActivity.golfgame.CreateDate);
		assertEquals("YY", GameStartActivity.golfgame.IsAward + GameStartActivity.golfgame.IsCarry);
		// A freshly opened set-up screen must ask for a course again even though golfgame is
		// static.
		click(start(), R.id.nextsetting);
		untilToast("请选择球场");
	}

	/** GameStartActivity with a course and the rule, as their pickers return them */
	GameStartActivity setUp(String ruleId, String ruleType, int minNum) {
		// Taps each picker only so the set-up screen starts it, then hands the result straight
		// back: request code 109 with a course whose HasHard is Y, and 102 with the rule's id,
		// name, type and minimum players.
		GameStartActivity start = start();
		CourseDropDownView c = new CourseDropDownView();
		c.CourseId = 1;
		c.CourseName = "西湖国际高尔夫球场";
		c.HasHard = "Y";
		click(start, R.id.gamecourse);
		shadowOf(start).receiveResult(started(start), 109, new Intent().putExtra("coursedownview", c));
		click(start, R.id.gamerules);
		shadowOf(start).receiveResult(started(start), 102, new Intent().putExtra("RuleId", ruleId)
				.putExtra("RuleName", "赛制" + ruleId).putExtra("RuleType", ruleType).putExtra("MinNum", minNum));
		return start;
	}

	/** 添加球友 → search 强 (王强, 强哥) → tap the one found */
	GameAddSetFriendActivity search(GameFriendActivity friends) {
		// An empty keyword is refused; 强 must give exactly one row, and its tap opens the screen
		// that sets the partner's handicap before adding them.
		click(friends, R.id.txt_addgamefriend);
		GameAddGameFriend search = next(friends, GameAddGameFriend.class);
		click(search, R.id.btn_serach);
		untilToast("关键字不能为空");
		type(search, R.id.txt_serachname, "强");
		click(search, R.id.btn_serach);
		ListView sl = (ListView) search.findViewById(R.id.friends_list);
		untilRows(sl, 1);
		assertEquals(1, sl.getAdapter().getCount());
		sl.performItemClick(null, 0, 0);
		return next(search, GameAddSetFriendActivity.class);
	}

	@Test
	public void choosePlayersAndCreateTheGame() throws Exception {
		GameStartActivity start = setUp("11", "2", 2);
		click(start, R.id.nextsetting);
		// Built with an ActivityController instead of open so the test can pause and resume it
		// below; the first player is the logged-in user 老张.
		ActivityController<GameAddPlayer> ac = Robolectric.buildActivity(GameAddPlayer.class, started(start)).setup();
		GameAddPlayer add = ac.get();
		assertEquals("老张", text(add, R.id.txt_player1));
		click(add, R.id.btn_startgame);
		untilToast("该赛制至少需要2人参加!");

		click(add, R.id.txt_player2);
		GameFriendActivity friends = next(add, GameFriendActivity.class);
		ListView fl = (ListView) friends.findViewById(R.id.listView);
		untilRows(fl, 2);
		fl.performItemClick(null, 1, 1);
		back(add, friends);
		// Pausing and resuming runs the screen through onResume before the chosen friend's name
		// and handicap are checked.
		ac.pause().resume();
		assertEquals("李娜", text(add, R.id.txt_player2));
		// 李娜's stored handicap is shown as giving her 1 hole.
		assertEquals("我让对方1洞", text(add, R.id.txt_parstr2));

		click(add, R.id.txt_player3);
		friends = next(add, GameFriendActivity.class);
		GameAddSetFriendActivity set = search(friends);
		type(set, R.id.txt_hole, "2");
		// img_set flips the direction of the 2-hole handicap, so the store keeps RHole -2 and the
		// screen reads 对方让我2洞.
		click(set, R.id.img_set);
		click(set, R.id.btn_save);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		untilToast("添加成功");
		// The dialog's positive button also saves the partner as a friend, giving one friends row
		// for player 3; the stroke-play test presses the negative button and gets none.
		JSONObject partner = server.store.find("players", "PlayerId", 3);
		assertEquals(-2, partner.getInt("RHole"));
		assertEquals(1, server.store.where("friends", "FriendId", 3).size());
		add = next(set, GameAddPlayer.class);
		assertEquals("王强", text(add, R.id.txt_player3));
		assertEquals("对方让我2洞", text(add, R.id.txt_parstr3));

		click(add, R.id.btn_startgame);
		GameAddPlayer adding = add;
		// The score screen is started only once the game has been created on the server, so the
		// test waits for that intent.
		until(() -> shadowOf(adding).peekNextStartedActivity() != null);
		Intent score = started(add);
		assertEquals(GameScoreActivity.class.getName(), score.getComponent().getClassName());
		JSONObject game = server.store.get("games", score.getStringExtra("gameid"), "");
		assertEquals("11", game.getString("CategoryId"));
		assertEquals(1, game.getInt("CourseId"));
		// The game's players are stored in order: the user, the chosen friend, then the searched
		// partner.
		assertEquals("[老张, 李娜, 王强]", server.store.where("gamePlayers", "GameId", game.getInt("Id")).stream()
				.map(p -> p.optString("UserName") + "").collect(java.util.stream.Collectors.toList()).toString());
	}

	@Test
	public void partnersHandicapIsEdited() throws Exception {
		login("13800000001");
		// Opened directly with type 2 and rule type -1; here a row tap must open
		// GameSetParActivity for that friend.
		GameFriendActivity friends = open(GameFriendActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameFriendActivity.class)
				.putExtra("type", 2).putExtra("ruletype", "-1"));
		ListView fl = (ListView) friends.findViewById(R.id.listView);
		untilRows(fl, 2);
		fl.performItemClick(null, 1, 1);
		GameSetParActivity par = next(friends, GameSetParActivity.class);
		assertEquals("2", text(par, R.id.txt_par));
		type(par, R.id.txt_par, "3");
		// Clearing the hole field makes save ask for the hole handicap, so both handicap fields
		// are required.
		type(par, R.id.txt_hole, "");
		click(par, R.id.btn_save);
		untilToast("请输入您的让洞数！");
		type(par, R.id.txt_hole, "1");
		type(par, R.id.txt_note, "娜姐");
		click(par, R.id.btn_save);
		// A complete save closes the screen, player 2's RPar becomes 3, and the friend list shows
		// the new note name once returned to.
		until(() -> par.isFinishing());
		assertEquals(3, server.store.find("players", "PlayerId", 2).getInt("RPar"));
		back(friends, par);
		until(() -> fl.getAdapter().getCount() == 2 && ((GamePlayerInfo) fl.getItemAtPosition(1)).NoteName.equals("娜姐"));
	}

	@Test
	public void strokePlayHasNoAwardsAndTakesAGuest() throws Exception {
		// Rule 10 of type 1 is stroke play, where the award picker is refused.
		GameStartActivity start = setUp("10", "1", 2);
		click(start, R.id.gameaddscoretemp);
		untilToast("比杆赛无法选择加分项!");
		click(start, R.id.nextsetting);
		ActivityController<GameAddPlayer> ac = Robolectric.buildActivity(GameAddPlayer.class, started(start)).setup();
		GameAddPlayer add = ac.get();
		click(add, R.id.txt_player2);
		GameFriendActivity friends = next(add, GameFriendActivity.class);
		Intent toFriends = last;
		// The guest button opens the handicap screen without a friend, and save first asks for the
		// stroke handicap.
		click(friends, R.id.youke);
		GameSetParActivity guest = next(friends, GameSetParActivity.class);
		click(guest, R.id.btn_save);
		untilToast("请输入您的让杆数！");
		type(guest, R.id.txt_par, "3");
		type(guest, R.id.txt_note, "老王");
		click(guest, R.id.btn_save);
		back(friends, guest);
		// last is put back to the friend list's intent after the guest screen, so the back step to
		// the player screen pairs with the list.
		last = toFriends;
		back(add, friends);
		ac.pause().resume();
		assertEquals("老王 我让对方3杆", text(add, R.id.txt_player2) + " " + text(add, R.id.txt_parstr2));

		click(add, R.id.txt_player3);
		friends = next(add, GameFriendActivity.class);
		GameAddSetFriendActivity set = search(friends);
		type(set, R.id.txt_par, "1");
		click(set, R.id.btn_save);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Pressing the negative button still adds 王强 to the game but not as a friend, so player 3
		// has no friends row.
		untilToast("添加成功");
		assertEquals(0, server.store.where("friends", "FriendId", 3).size());
		GameAddPlayer more = next(set, GameAddPlayer.class);
		assertEquals("王强 我让对方1杆", text(more, R.id.txt_player3) + " " + text(more, R.id.txt_parstr3));
		click(more, R.id.btn_startgame);
		until(() -> shadowOf(more).peekNextStartedActivity() != null);
		// The guest is stored at sort position 2 with user id 0, the note as its name and the
		// 3-stroke handicap.
		JSONObject g = server.store.find("gamePlayers", "SortId", 2);
		assertEquals("老王 0 3", g.getString("UserName") + " " + g.getInt("UserId") + " " + g.getInt("RPar"));
	}
}

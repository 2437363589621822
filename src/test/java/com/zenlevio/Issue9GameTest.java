package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.view.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal games: the set-up, the players and the game's creation. */
public class Issue9GameTest extends AppTest {

	Intent last;

	<T extends Activity> T next(Activity from, Class<T> c) {
		last = started(from);
		assertEquals(c.getName(), last.getComponent().getClassName());
		return open(c, last);
	}

	void back(Activity to, Activity from) {
		shadowOf(to).receiveResult(last, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	void untilRows(ListView l, int n) {
		until(() -> l.getAdapter().getCount() >= n);
	}

	GameStartActivity start() {
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.menuGridView);
		grid.performItemClick(null, 3, 3);
		return next(main, GameStartActivity.class);
	}

	@Test
	public void setUpAGame() {
		GameStartActivity start = start();
		click(start, R.id.nextsetting);
		untilToast("请选择球场");
		click(start, R.id.gameaddscoretemp);
		untilToast("请先选择比赛规则!");

		click(start, R.id.gamecourse);
		GameSerchCourseActivity courses = next(start, GameSerchCourseActivity.class);
		ListView cl = ((com.handmark.pulltorefresh.library.PullToRefreshListView) courses.findViewById(R.id.course_list)).getRefreshableView();
		untilRows(cl, 3);
		assertEquals("西湖国际高尔夫球场", ((CourseDropDownView) cl.getItemAtPosition(1)).CourseName);
		type(courses, R.id.txt_serachcourse, "长安");
		until(() -> cl.getAdapter().getCount() == 3);
		cl.performItemClick(null, 1, 1);
		back(start, courses);
		assertEquals("北京长安俱乐部", text(start, R.id.gamecourse));

		click(start, R.id.gametime);
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) ad.findViewById(R.id.datepicker)).updateDate(2026, 11, 20);
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> text(start, R.id.gametime).equals("2026-12-20 星期日"));

		click(start, R.id.gamehole);
		SelectHoleActivity holes = next(start, SelectHoleActivity.class);
		click(holes, R.id.hole_10);
		back(start, holes);
		assertEquals("10", text(start, R.id.gamehole));

		click(start, R.id.gamerules);
		SelectGameRules rules = next(start, SelectGameRules.class);
		Intent rulesIntent = last;
		click(rules, R.id.txt_shuoming);
		SettingGameRules help = next(rules, SettingGameRules.class);
		ListView hl = (ListView) help.findViewById(R.id.setting_gamerules_list);
		untilRows(hl, 3);
		hl.performItemClick(null, 2, 2);
		Intent page = started(help);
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
		assertEquals("小鸟+1/老鹰+4/信天翁+9/一杆进洞+9/打平累洞(全收制)", text(start, R.id.award));

		click(start, R.id.nextsetting);
		Intent players = started(start);
		assertEquals(GameAddPlayer.class.getName(), players.getComponent().getClassName());
		assertEquals("2", players.getStringExtra("ruletype"));
		assertEquals(2, players.getIntExtra("MinNum", 0));
		assertEquals("11", GameStartActivity.golfgame.CategoryId);
		assertEquals(3, GameStartActivity.golfgame.CourseId);
		assertEquals(10, GameStartActivity.golfgame.StartHole);
		assertEquals("2026-12-20 星期日", GameStartActivity.golfgame.CreateDate);
		assertEquals("YY", GameStartActivity.golfgame.IsAward + GameStartActivity.golfgame.IsCarry);
	}
}

/*
 * Drives a logged-in team manager through the season screens under Robolectric and checks both
 * what the screens show and what lands in the test server's store. The helpers at the top are
 * shared by the tests: day and pickDate turn a day offset into the yyyy-MM-dd text the screens
 * show and feed it through the latest date dialog. seasonMenu opens team 1's seeded season, while
 * points, award and params read list, store or activity state back for assertions. Each step opens
 * the next screen from the intent the previous one started, so steps must run in the order a user
 * would tap them. Two of the tests end by stopping the server to check the network-failure toast.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import com.zenlevio.model.TeamAWardList;
import com.zenlevio.model.TeamCustomAwardList;
import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.model.TeamMatchPoint;
import com.zenlevio.view.MainActivity;
import com.zenlevio.view.ManageMyTeam;
import com.zenlevio.view.TeamActivity;
import com.zenlevio.view.R;
import com.zenlevio.view.TeamAddMatchSched;
import com.zenlevio.view.TeamCustomAwardViewActivity;
import com.zenlevio.view.TeamMatchOtherAward;
import com.zenlevio.view.TeamMatchParamsActivity;
import com.zenlevio.view.TeamMatchSetAwardManage;
import com.zenlevio.view.TeamPointList;
import com.zenlevio.view.TeamPointSet;
import com.zenlevio.view.TeamSetMatchSched;
import com.zenlevio.view.TeamSetRankListManage;
import com.zenlevio.view.TeamTempActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class Issue7SeasonTest extends AppTest {

	/**
	 * Builds an explicit intent for an activity class against the Robolectric application context,
	 * so a test can add extras such as teamid before opening the screen.
	 */
	static Intent in(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/**
	 * Returns today plus the given number of days in yyyy-MM-dd form, the %tF conversion, which is
	 * the text the season screens show and store; Calendar.add rolls the month and year over, so
	 * an offset of 400 always lands in a later year.
	 */
	static String day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return String.format("%tF", c);
	}

	void pickDate(int plus) {
		pickDate(day(plus));
	}

	/**
	 * Splits the yyyy-MM-dd text and sets it on the date picker of the most recent alert dialog;
	 * DatePicker months run from 0, hence the minus one, so a middle field of 12 is set as 11.
	 * Pressing the positive button and then idling the main looper lets the dialog's callback
	 * write the date into the screen before the next click.
	 */
	void pickDate(String ymd) {
		String[] f = ymd.split("-");
		AlertDialog ad = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) ad.findViewById(R.id.datepicker)).updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the activity's private field named params by reflection so a test can wait for the
	 * menu to reload its season settings; any lookup or access failure is rethrown unchecked and
	 * fails the test.
	 */
	static TeamMatchParams params(Activity a) {
		try {
			java.lang.reflect.Field f = a.getClass().getDeclaredField("params");
			f.setAccessible(true);
			return (TeamMatchParams) f.get(a);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** a regular-match technical award's value in the seeded season */
	String award(int awardTypeId) {
		// Scans season 1's awardParams rows for TypeId 0 and the requested award type and returns
		// the first match's value; with no match it returns null, which makes the string
		// comparisons that use it fail instead of throwing.
		for (JSONObject r : server.store.where("awardParams", "ParamsId", 1)) {
			if (r.optInt("TypeId") == 0 && r.optInt("AwardTypeId") == awardTypeId) {
				return r.optString("ParamValue");
			}
		}
		return null;
	}

	/** picks the i-th line of the latest list dialog */
	static void pick(int i) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pick_list)).performItemClick(null, i, i);
		// The row click only marks a line; the OK button of the same latest dialog is then pressed
		// to apply it, so both clicks are needed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	/** the season menu of team 1's seeded season, opened from its season list */
	TeamMatchParamsActivity seasonMenu() throws Exception {
		// Waits for exactly one season row, the seeded one, before tapping it; the menu is opened
		// from the intent the list started and is returned only once its title reads 2026赛季, so
		// callers always start from a loaded season.
		login("13800000001");
		TeamSetMatchSched seasons = open(TeamSetMatchSched.class, in(TeamSetMatchSched.class).putExtra("teamid", 1));
		ListView lv = (ListView) seasons.findViewById(R.id.schedu_list);
		until(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		TeamMatchParamsActivity home = open(TeamMatchParamsActivity.class, started(seasons));
		until(() -> home.findViewById(R.id.txtview_title) != null && text(home, R.id.txtview_title).equals("2026赛季"));
		return home;
	}

	/** a points table of the season menu, once its seeded row is loaded */
	TeamPointList points(TeamMatchParamsActivity home, int id) {
		// The screen counts as ready only when the adapter exists and holds the single seeded row;
		// checking for null first avoids a NullPointerException while the list is still loading.
		TeamPointList points = via(home, id, TeamPointList.class);
		until(() -> ((ListView) points.findViewById(R.id.list_pointset)).getAdapter() != null
				&& ((ListView) points.findViewById(R.id.list_pointset)).getAdapter().getCount() == 1);
		return points;
	}

	@Test
	public void managerAddsASeasonThenChangesItsDates() throws Exception {
		// Reaches the add screen the way a manager does: first tile of the main menu grid, then
		// team, management, season list and add.
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		((GridView) main.findViewById(R.id.menuGridView)).performItemClick(null, 0, 0);
		TeamActivity team = open(TeamActivity.class, started(main));
		until(() -> text(team, R.id.txtview_title).equals("西湖球队"));
		ManageMyTeam manage = via(team, R.id.manage_myteam, ManageMyTeam.class);
		TeamSetMatchSched seasons = via(manage, R.id.txt_setteammacth, TeamSetMatchSched.class);
		TeamAddMatchSched add = via(seasons, R.id.txt_post, TeamAddMatchSched.class);
		// Posting before any date is chosen must be refused with the begin-date prompt.
		click(add, R.id.txt_post);
		untilToast("请输入赛季开始日期");
		click(add, R.id.txt_schedbeigndate);
		pickDate(400);
		click(add, R.id.txt_schedenddate);
		pickDate(500);
		click(add, R.id.txt_post);
		until(add::isFinishing);
		// Index 1 is the new row, after the seeded season at index 0; its ScheduName joins both
		// dates with 至, so offsets 400 and 500 give day(400) + 至 + day(500).
		JSONObject row = server.store.table("teamParams").get(1);
		assertEquals(day(400) + "至" + day(500), row.getString("ScheduName"));
		back(seasons, add);
		ListView lv = (ListView) seasons.findViewById(R.id.schedu_list);
		// The list now holds two seasons: row 0 still opens the seeded 2026赛季 menu and row 1 opens
		// the new one, titled by its date range.
		until(() -> lv.getAdapter().getCount() == 2);
		lv.performItemClick(null, 0, 0);
		TeamMatchParamsActivity first = open(TeamMatchParamsActivity.class, started(seasons));
		until(() -> first.findViewById(R.id.txtview_title) != null && text(first, R.id.txtview_title).equals("2026赛季"));
		lv.performItemClick(null, 1, 1);
		TeamMatchParamsActivity home = open(TeamMatchParamsActivity.class, started(seasons));
		until(() -> home.findViewById(R.id.txtview_title) != null && text(home, R.id.txtview_title).equals(day(400) + "至" + day(500)));
		// The change screen opened from the new season's menu must show the stored begin date
		// before the end date is moved.
		TeamAddMatchSched change = via(home, R.id.txt_setmatchinfodata, TeamAddMatchSched.class);
		assertEquals(day(400), text(change, R.id.txt_begindatevalue));
		click(change, R.id.txt_schedenddate);
		pickDate(600);
		click(change, R.id.txt_post);
		// Polls the row object read before the change until its EndDate holds the new end date.
		until(() -> row.optString("EndDate").equals(day(600)));
		click(change, R.id.button_return);
		back(home, change);
		// After returning, the menu title must show the new end date, so the menu has to pick up
		// the change on return.
		until(() -> text(home, R.id.txtview_title).equals(day(400) + "至" + day(600)));
	}

	@Test
	public void aSeasonNoLongerListedStillOpensItsMenu() throws Exception {
		login("13800000001");
		TeamSetMatchSched seasons = open(TeamSetMatchSched.class, in(TeamSetMatchSched.class).putExtra("teamid", 1));
		ListView lv = (ListView) seasons.findViewById(R.id.schedu_list);
		until(() -> lv.getAdapter().getCount() == 1);
		// The server's season table is emptied after the list has loaded; the tap must still open
		// the menu with the listed title, so opening the menu may not depend on the season still
		// being on the server.
		server.store.table("teamParams").clear();
		lv.performItemClick(null, 0, 0);
		TeamMatchParamsActivity home = open(TeamMatchParamsActivity.class, started(seasons));
		until(() -> text(home, R.id.txtview_title).equals("2026赛季"));
	}

	@Test
	public void managerSetsTheSeasonsAwardRulesAndTechnicalAwards() throws Exception {
		TeamMatchParamsActivity home = seasonMenu();
		TeamMatchSetAwardManage award = via(home, R.id.txt_matchaward, TeamMatchSetAwardManage.class);
		click(award, R.id.lin_award_totalpar);
		pick(3);
		click(award, R.id.lin_award_totalparplayer);
		pick(2);
		TeamTempActivity method = via(award, R.id.Lin_GetHandicapCategory, TeamTempActivity.class);
		ListView ml = (ListView) method.findViewById(R.id.team_templist);
		until(() -> ml.getAdapter().getCount() == 2);
		// Row 1 of the handicap method list is the one that must be stored as NetParCategoryId 2
		// named 新新贝利亚.
		ml.performItemClick(null, 1, 1);
		back(award, method);
		((CompoundButton) award.findViewById(R.id.txt_setzonggan)).setChecked(true);
		click(award, R.id.txt_post);
		untilToast("修改成功");
		// The five saved fields are joined into one string so a single assertion shows every value
		// at once; the final Y comes from the checked txt_setzonggan box.
		JSONObject row = server.store.find("teamParams", "TeamId", 1);
		assertEquals("3 2 2 新新贝利亚 Y", row.getInt("TotalParNum") + " " + row.getInt("TotalParNum_Player") + " " + row.getString("NetParCategoryId")
				+ " " + row.getString("NetParCategoryName") + " " + row.getString("GuestInTotalPar"));
		click(award, R.id.button_return);
		back(home, award);
		// The menu's private params must hold the new TotalParNum before the award screen is
		// reopened from it.
		until(() -> params(home).TotalParNum == 3);
		award = via(home, R.id.txt_matchaward, TeamMatchSetAwardManage.class);
		// The reopened screen turns the stored numbers into labels: 3 becomes 前3名 and the player
		// limit 2 becomes 限2个月一次.
		assertEquals("前3名 限2个月一次 新新贝利亚", text(award, R.id.txt_award_totalpar) + " " + text(award, R.id.txt_award_totalparplayer) + " "
				+ text(award, R.id.txt_GetHandicapCategory));

		TeamMatchOtherAward other = via(award, R.id.lin_award_jingji, TeamMatchOtherAward.class);
		// The technical award screen is used only after season 1 has all 15 of its awardParams
		// rows.
		until(() -> server.store.where("awardParams", "ParamsId", 1).size() == 15);
		((CompoundButton) other.findViewById(R.id.check_bb)).setChecked(true);
		click(other, R.id.lin_hole);
		pick(2);
		click(other, R.id.txt_post);
		// Award type 1 must hold the check_bb flag Y and type 9 the hole count 2 chosen with
		// pick(2), both among the regular-match rows.
		until(() -> (award(1) + " " + award(9)).equals("Y 2"));
		other = via(award, R.id.lin_award_jingji, TeamMatchOtherAward.class);
		// The copy into an effectively final local is what lets the lambda below read the reopened
		// screen.
		TeamMatchOtherAward o2 = other;
		until(() -> text(o2, R.id.award_hole).equals("2洞"));
		assertEquals(true, ((CompoundButton) other.findViewById(R.id.check_bb)).isChecked());
		((CompoundButton) award.findViewById(R.id.txt_setzonggan)).setChecked(false);
		// The first award screen is still open under the technical one, so its box can be cleared
		// and saved again; the server must then store GuestInTotalPar N.
		click(award, R.id.txt_post);
		until(() -> server.store.find("teamParams", "TeamId", 1).optString("GuestInTotalPar").equals("N"));
		// Opens the custom award list for award 1, type 0 directly; it must hold three entries
		// with 例赛奖项 first and 近洞奖 last.
		TeamCustomAwardViewActivity custom = open(TeamCustomAwardViewActivity.class, in(TeamCustomAwardViewActivity.class).putExtra("aid", 1).putExtra("type", 0));
		ListView cl = (ListView) custom.findViewById(R.id.listView);
		until(() -> cl.getAdapter().getCount() == 3);
		assertEquals("例赛奖项|近洞奖", ((TeamCustomAwardList) cl.getItemAtPosition(0)).AwardName + "|" + ((TeamCustomAwardList) cl.getItemAtPosition(2)).AwardName);
		// With the server stopped, opening the technical award screen must show the network error
		// toast and close that screen.
		server.stop();
		TeamMatchOtherAward failed = via(award, R.id.lin_award_jingji, TeamMatchOtherAward.class);
		untilToast("网络异常");
		assertTrue(failed.isFinishing());
	}

	@Test
	public void managerSetsTheLeaderboardsAndAPointsTable() throws Exception {
		TeamMatchParamsActivity home = seasonMenu();
		TeamSetRankListManage ranks = via(home, R.id.txt_setmatchrank, TeamSetRankListManage.class);
		ListView rl = (ListView) ranks.findViewById(R.id.teamrank_list);
		until(() -> rl.getAdapter().getCount() == 6);
		((TeamAWardList) rl.getItemAtPosition(1)).ParamValue = "N";
		// The flag was changed on row 1's model object instead of through a view, so the save must
		// send the models; row 1 maps to the teamRankParams row with Id B.
		click(ranks, R.id.txt_post);
		untilToast("修改成功!");
		assertEquals("N", server.store.where("teamRankParams", "Id", "B").get(0).getString("ParamValue"));

		TeamPointList points = points(home, R.id.txt_pointsetfortotalpar);
		TeamPointSet set = via(points, R.id.txt_add, TeamPointSet.class);
		// Saving an empty points entry is refused with the 奖励积分不能填空 prompt.
		click(set, R.id.txt_save);
		untilToast("奖励积分不能填空");
		// Ranks 2 to 3 earn 5 points; the row only appears in the store after the list screen's
		// own save reports 操作成功.
		type(set, R.id.txt_initvalue1, "2");
		type(set, R.id.txt_initvalue2, "3");
		type(set, R.id.txt_initvalue, "5");
		click(set, R.id.txt_save);
		back(points, set);
		click(points, R.id.txt_save);
		untilToast("操作成功");
		// Index 2 is the new row after the two seeded points rows; its TypeId is 0 for the table
		// opened from txt_pointsetfortotalpar.
		JSONObject row = server.store.table("points").get(2);
		assertEquals("0 2-3 5", row.getInt("TypeId") + " " + row.getInt("InterVal1") + "-" + row.getInt("InterVal2") + " " + row.getInt("PointValue"));
		points = via(home, R.id.txt_pointsetfortotalpar, TeamPointList.class);
		ListView pl = (ListView) points.findViewById(R.id.list_pointset);
		// Reopening the list must show the seeded row and then the new one with 5 points.
		until(() -> pl.getAdapter() != null && pl.getAdapter().getCount() == 2);
		assertEquals(5, ((TeamMatchPoint) pl.getItemAtPosition(1)).PointValue);
		pl.performItemClick(null, 0, 0);
		// Tapping a row opens the edit screen; leaving it through its return button must keep both
		// rows.
		TeamPointSet edit = open(TeamPointSet.class, last = started(points));
		click(edit, R.id.button_return);
		back(points, edit);
		assertEquals(2, pl.getAdapter().getCount());
	}

	@Test
	public void reversedOrOverlappingSeasonsAndReversedRanksAreRefused() throws Exception {
		TeamMatchParamsActivity home = seasonMenu();
		TeamSetMatchSched seasons = open(TeamSetMatchSched.class, in(TeamSetMatchSched.class).putExtra("teamid", 1));
		TeamAddMatchSched add = via(seasons, R.id.txt_post, TeamAddMatchSched.class);
		click(add, R.id.txt_schedbeigndate);
		// Begin +410 and end +405 put the end five days before the begin, which the add screen
		// refuses.
		pickDate(410);
		click(add, R.id.txt_schedenddate);
		pickDate(405);
		click(add, R.id.txt_post);
		untilToast("赛季结束日期不能早于开始日期");
		click(add, R.id.txt_schedbeigndate);
		// Only the begin date moves to the fixed day below while the end stays at +405, giving a
		// range that overlaps the seeded 2026赛季 and is refused by its name.
		pickDate("2026-12-01");
		click(add, R.id.txt_post);
		untilToast("与赛季2026赛季的日期重叠");
		// Neither refusal adds a season, so the table still holds only the seeded row.
		assertEquals(1, server.store.table("teamParams").size());
		TeamPointList points = points(home, R.id.txt_pointsetfornetpar);
		TeamPointSet set = via(points, R.id.txt_add, TeamPointSet.class);
		// The range 5 to 2 passes the entry screen but is refused by the list's save, which names
		// the range in its toast; the points table keeps its two seeded rows.
		type(set, R.id.txt_initvalue1, "5");
		type(set, R.id.txt_initvalue2, "2");
		type(set, R.id.txt_initvalue, "10");
		click(set, R.id.txt_save);
		back(points, set);
		click(points, R.id.txt_save);
		untilToast("名次区间有误:5-2");
		assertEquals(2, server.store.table("points").size());
		// With the server stopped, reopening the net-par list must show the network error toast
		// and still leave through its return button.
		server.stop();
		points = via(home, R.id.txt_pointsetfornetpar, TeamPointList.class);
		untilToast("网络异常");
		click(points, R.id.button_return);
		assertTrue(points.isFinishing());
	}
}

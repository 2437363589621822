/*
 * Checks the scoring of personal games using games seeded straight into the test server's store,
 * so the set-up screens are skipped. game writes a games row, its players and any saved holes, and
 * returns the id that opened passes to a screen as gameid. strokes, results and confirm then drive
 * the entry screen's spinners, read its hole and result labels, and accept the latest alert. The
 * tests cover hole-by-hole entry with its refusals, the score card and its correction screen, the
 * history lists with delete, and finishing a game from its last hole.
 */
package com.zenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenlevio.model.GolfGameView;
import com.zenlevio.view.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal games: scoring, the score card and its corrections, the history. */
public class Issue9ScoreTest extends AppTest {

	/** a game of user 1 on course 1 with users 1 and 2 (user 2 given the handicap), holes as {hole, strokes...} */
	String game(String type, String award, String carry, int start, int give, int[]... holes) throws Exception {
		// Maps the rule type to a category: 1 to 10, 2 to 11, anything else to 12. Player 2 gets
		// give as both stroke and hole handicap, and a third player is added only for type 3. Each
		// holes array is read as {hole, strokes of player 1, player 2, ...}, so {1, 4, 5} stores
		// hole 1 with Strokes [4,5].
		JSONObject g = server.store.insert("games", new JSONObject().put("CourseId", 1).put("CourseName", "西湖国际高尔夫球场")
				.put("CreateDate", "2026-12-01").put("UserId", 1).put("CategoryId", type.equals("1") ? "10" : type.equals("2") ? "11" : "12").put("CategoryType", type)
				.put("CategoryName", "赛制" + type).put("StartHole", start).put("IsCarry", carry).put("IsAward", award).put("IsFinished", "N"));
		server.store.insert("gamePlayers", new JSONObject().put("GameId", g.getInt("Id")).put("SortId", 1).put("UserId", 1).put("UserName", "老张"));
		server.store.insert("gamePlayers", new JSONObject().put("GameId", g.getInt("Id")).put("SortId", 2).put("UserId", 2).put("UserName", "李娜")
				.put("RPar", give).put("RHole", give));
		if (type.equals("3")) {
			server.store.insert("gamePlayers", new JSONObject().put("GameId", g.getInt("Id")).put("SortId", 3).put("UserId", 3).put("UserName", "王强"));
		}
		for (int[] h : holes) {
			JSONArray st = new JSONArray();
			for (int i = 1; i < h.length; i++) {
				st.put(h[i]);
			}
			server.store.insert("gameHoles", new JSONObject().put("GameId", g.getInt("Id")).put("HoleId", h[0]).put("Strokes", st));
		}
		// Returned as a string because the screens take gameid as a string extra and the store
		// lookups below use it that way.
		return String.valueOf(g.getInt("Id"));
	}

	<T extends Activity> T opened(Class<T> c, String gameid) {
		login("13800000001");
		return open(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("gameid", gameid));
	}

	/**
	 * Sets spinner positions, not stroke counts, on the players in order; it takes at most three
	 * values, one per player spinner.
	 */
	static void strokes(Activity a, int... s) {
		int[] ids = { R.id.txt_par1, R.id.txt_par2, R.id.txt_par3 };
		for (int i = 0; i < s.length; i++) {
			((Spinner) a.findViewById(ids[i])).setSelection(s[i]);
		}
	}

	/**
	 * Joins the hole number and both players' results as hole:result1/result2, for example
	 * 17:2/-2.
	 */
	static String results(Activity a) {
		return text(a, R.id.txt_gamehole) + ":" + text(a, R.id.txt_result1) + "/" + text(a, R.id.txt_result2);
	}

	void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void scoreAGameHoleByHole() throws Exception {
		// Match play, type 2, with awards and carry, starting on hole 17 with no handicap and no
		// saved holes.
		String id = game("2", "Y", "Y", 17, 0);
		GameScoreActivity a = opened(GameScoreActivity.class, id);
		until(() -> text(a, R.id.txt_playername2).equals("李娜"));
		assertEquals("PAR:5 HDCP:4", text(a, R.id.txt_cpar) + " " + text(a, R.id.txt_cchadian));
		assertEquals("加分项:小鸟+1/老鹰+4/信天翁+9/一杆进洞+9/打平累洞(全收制)", text(a, R.id.txt_award));
		// Each move away from an unsaved hole is refused: previous on the first hole, update and
		// next ask for a save first, and a save with player 2's spinner at 0 asks for the
		// partner's strokes.
		click(a, R.id.btn_prehole);
		untilToast("已到第一洞");
		click(a, R.id.btn_update);
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		untilToast("请先保存当前记录!");
		strokes(a, 4, 0);
		click(a, R.id.btn_save);
		untilToast("请录入球友所打杆数！");
		click(a, R.id.btn_next);
		untilToast("请先保存当前记录!");
		strokes(a, 4, 5);
		click(a, R.id.btn_save);
		// 4 against 5 on hole 17 scores 2 and -2; the tie on 18 scores 0, and the following win on
		// hole 1 again scores 2 and -2.
		until(() -> results(a).equals("17:2/-2"));
		click(a, R.id.btn_next);
		assertEquals("18", text(a, R.id.txt_gamehole));
		strokes(a, 4, 4);
		click(a, R.id.btn_save);
		until(() -> results(a).equals("18:0/0"));
		click(a, R.id.btn_next);
		strokes(a, 5, 4);
		click(a, R.id.btn_save);
		until(() -> results(a).equals("1:-2/2"));
		click(a, R.id.btn_next);
		// After 18 play goes on at hole 1 and then 2, with one gameHoles row per saved hole, three
		// in all.
		assertEquals("2 1", text(a, R.id.txt_gamehole) + " " + text(a, R.id.txt_sortid2));
		assertEquals(3, server.store.where("gameHoles", "GameId", id).size());
		click(a, R.id.btn_update);
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// Previous walks back across the wrap from 1 to 18 to 17, each step waited for before the
		// next click.
		for (String h : new String[] { "1", "18", "17" }) {
			click(a, R.id.btn_prehole);
			until(() -> text(a, R.id.txt_gamehole).equals(h));
		}

		// Ending the match marks the game finished in the store, and a second attempt is refused.
		click(a, R.id.btn_endmatch);
		confirm();
		untilToast("操作成功!");
		assertEquals("Y", server.store.get("games", id, "").getString("IsFinished"));
		click(a, R.id.btn_endmatch);
		untilToast("当前比赛已结束!");
	}

	@Test
	public void scoreCardShowsTheHolesAndTakesACorrection() throws Exception {
		// I give 李娜 2 strokes: one on hole 4 (HDCP 1)
		String id = game("1", "N", "N", 1, 2, new int[] { 1, 4, 5 }, new int[] { 2, 5, 5 }, new int[] { 3, 3, 4 }, new int[] { 4, 5, 6 });
		// Stroke play without awards or carry and four holes already saved, so the entry screen
		// opens on hole 4.
		GameScoreActivity score = opened(GameScoreActivity.class, id);
		until(() -> results(score).equals("4:0/0"));
		click(score, R.id.btn_score);
		GameScoreCardActivity card = open(GameScoreCardActivity.class, started(score));
		until(() -> text(card, R.id.txt_player2).equals("李娜"));
		// Course pars are shown per hole; the totals are stroke sums, 4+5+3+5 = 17 for 老张 and
		// 5+5+4+6 = 20 for 李娜, next to her handicap 2.
		assertEquals("4 5 3 5 4", text(card, R.id.txt_par1) + " " + text(card, R.id.txt_par4) + " " + text(card, R.id.txt_par7) + " "
				+ text(card, R.id.txt_par9) + " " + text(card, R.id.txt_par18));
		assertEquals("17 20 2", text(card, R.id.txt_playertotlpar1) + " " + text(card, R.id.txt_playertotlpar2) + " " + text(card, R.id.txt_playerpar2));
		assertEquals("+2 -2", text(card, R.id.txt_playertotalscore1) + " " + text(card, R.id.txt_playertotalscore2));
		ListView rows = (ListView) card.findViewById(R.id.score_list);
		// getView builds row 1 straight from the adapter; holes not yet played show a dash.
		View row2 = rows.getAdapter().getView(1, null, rows);
		assertEquals("5 -1 - -", ((TextView) row2.findViewById(R.id.txt_hole1)).getText() + " " + ((TextView) row2.findViewById(R.id.txt_score1)).getText()
				+ " " + ((TextView) row2.findViewById(R.id.txt_hole5)).getText() + " " + ((TextView) row2.findViewById(R.id.txt_score5)).getText());

		click(card, R.id.btn_updatecard);
		((ViewGroup) ((ViewGroup) card.findViewById(R.id.select_in)).getChildAt(0)).getChildAt(0).performClick();
		// The first cell of the correction picker must open the edit screen for hole 1.
		Intent edit = started(card);
		assertEquals(1, edit.getIntExtra("HoleId", 0));
		UpdateScoreActivity up = open(UpdateScoreActivity.class, edit);
		until(() -> text(up, R.id.txt_player2).equals("李娜"));
		// The spinner opens at position 4 for 李娜's stored 5 strokes on hole 1, and position 1
		// stores 2, giving [4,2].
		assertEquals(4, ((Spinner) up.findViewById(R.id.txt_par2)).getSelectedItemPosition());
		((Spinner) up.findViewById(R.id.txt_par2)).setSelection(1);
		click(up, R.id.btn_update);
		until(() -> shadowOf(up).peekNextStartedActivity() != null);
		assertEquals("[4,2]", server.store.where("gameHoles", "GameId", id).get(0).getJSONArray("Strokes").toString());
		// The edit screen reopens the card, where 李娜's total drops to 17 (20 - 3) and the scores
		// turn to -1 and +1; the first card must show +1 too after its refresh button.
		GameScoreCardActivity again = open(GameScoreCardActivity.class, started(up));
		until(() -> text(again, R.id.txt_playertotalscore2).equals("+1"));
		assertEquals("-1 17", text(again, R.id.txt_playertotalscore1) + " " + text(again, R.id.txt_playertotlpar2));
		click(card, R.id.btn_refresh);
		until(() -> text(card, R.id.txt_playertotalscore2).equals("+1"));
	}

	@Test
	public void historyGoesOnOrShowsTheCardAndDeletes() throws Exception {
		// Two one-hole match-play games, one then marked finished directly in the store.
		String open = game("2", "N", "N", 1, 0, new int[] { 1, 4, 5 });
		String done = game("2", "N", "N", 1, 0, new int[] { 1, 4, 5 });
		server.store.get("games", done, "").put("IsFinished", "Y");
		login("13800000001");
		MainActivity main = open(MainActivity.class);
		((GridView) main.findViewById(R.id.menuGridView)).performItemClick(null, 5, 5);
		// Grid item 5 of the main menu must start the game history.
		Intent i = started(main);
		assertEquals(GameScoreHistroy.class.getName(), i.getComponent().getClassName());
		GameScoreHistroy h = open(GameScoreHistroy.class, i);
		ListView l = ((PullToRefreshListView) h.findViewById(R.id.list_histroyscore)).getRefreshableView();
		until(() -> l.getAdapter().getCount() >= 3);
		View row = l.getAdapter().getView(1, null, l);
		// Row 1 is the finished game, showing its players joined by commas and the creator's name.
		assertEquals("老张,李娜 创建人:张伟", ((TextView) row.findViewById(R.id.txt_playername)).getText() + " " + ((TextView) row.findViewById(R.id.txt_createuser)).getText());
		l.performItemClick(null, 1, 1);
		Intent card = started(h);
		assertEquals(GameScoreCardActivity.class.getName() + done, card.getComponent().getClassName() + card.getStringExtra("gameid"));
		GameScoreCardActivity c = open(GameScoreCardActivity.class, card);
		// A finished game's card hides the correction controls.
		assertEquals(View.GONE, c.findViewById(R.id.lin_update).getVisibility());
		l.performItemClick(null, 2, 2);
		Intent go = started(h);
		assertEquals(GameScoreActivity.class.getName() + open, go.getComponent().getClassName() + go.getStringExtra("gameid"));

		// Long-pressing row 1 and confirming removes the finished game from the store, and the
		// list reloads to three rows.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
		confirm();
		until(() -> l.getAdapter().getCount() == 3);
		assertTrue(server.store.find("games", "Id", done) == null);

		// The score card list from the main menu shows the remaining game at row 1; long-press
		// deleting it leaves two rows and removes it from the store.
		click(main, R.id.menu_scorecard);
		TeamMyScoreCardList same = open(TeamMyScoreCardList.class, started(main));
		ListView sl = ((PullToRefreshListView) same.findViewById(R.id.list_histroyscore)).getRefreshableView();
		until(() -> sl.getAdapter().getCount() == 3);
		assertEquals(open, ((GolfGameView) sl.getItemAtPosition(1)).Id);
		sl.getOnItemLongClickListener().onItemLongClick(sl, null, 1, 1);
		confirm();
		until(() -> sl.getAdapter().getCount() == 2);
		assertTrue(server.store.find("games", "Id", open) == null);
	}

	@Test
	public void aHoleIsCorrectedOnTheEntryScreenAndTheLastHoleOpensTheCard() throws Exception {
		// Holes 1 to 16 are seeded with 4, 5, 5 and hole 17 with 5, 5, 6, as a three-player type 3
		// game with carry on.
		int[][] holes = new int[17][];
		for (int h = 1; h <= 16; h++) {
			holes[h - 1] = new int[] { h, 4, 5, 5 };
		}
		holes[16] = new int[] { 17, 5, 5, 6 };
		String id = game("3", "N", "Y", 1, 0, holes);
		GameScoreActivity a = opened(GameScoreActivity.class, id);
		// The screen opens on hole 17, the last saved, where 老张 and 李娜 tie for 0/0.
		until(() -> results(a).equals("17:0/0"));
		click(a, R.id.btn_next);
		assertEquals("18", text(a, R.id.txt_gamehole));
		// Next moves to the unsaved hole 18, and previous returns to 17 without a save, so a saved
		// hole can be corrected there.
		click(a, R.id.btn_prehole);
		strokes(a, 5, 4, 6);
		click(a, R.id.btn_save);
		until(() -> results(a).equals("17:-1/2"));
		// Index 16 is hole 17 because the holes were inserted in order, and the correction
		// rewrites that row.
		assertEquals("[5,4,6]", server.store.where("gameHoles", "GameId", id).get(16).getJSONArray("Strokes").toString());
		click(a, R.id.btn_next);
		strokes(a, 5, 4, 5);
		click(a, R.id.btn_save);
		// Saving hole 18 finishes the game and starts the score card without a further tap.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("Y", server.store.get("games", id, "").getString("IsFinished"));
		GameScoreCardActivity card = open(GameScoreCardActivity.class, started(a));
		until(() -> text(card, R.id.txt_player3).equals("王强"));
		// The three final totals, +30, -12 and -18, sum to zero.
		assertEquals("+30 -12 -18", text(card, R.id.txt_playertotalscore1) + " " + text(card, R.id.txt_playertotalscore2) + " "
				+ text(card, R.id.txt_playertotalscore3));
	}
}

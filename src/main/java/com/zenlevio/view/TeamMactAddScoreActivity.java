/*
 * Runs a team-match scoring screen for up to four players, one hole at a time. It loads the match,
 * course and all score rows from the server and groups the rows by HoleId; the group under key 0
 * is the player roster and fixes how many rows are shown. It then shows either a blank new hole
 * (add mode) or a saved hole (edit mode). The _isAdd flag set by fillNewHole and fillHole decides
 * whether saving calls the add or the update request. Hole navigation follows GetNextBatHole
 * around an 18-hole course from the match's start hole. A save merges the server's reply back into
 * the shared collections, and other buttons hand scoring to another player or open the score card
 * screens.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.FullGolfCourse;
import com.zenlevio.model.TeamMatch;
import com.zenlevio.model.TeamMatchItemScore;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.MyDialogForHole;
import com.zenlevio.viewmodel.MyDialogForUser;
import com.zenlevio.viewmodel.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 球队比赛记分界面
 */
@SuppressLint({ "NewApi", "UseSparseArrays" })
public class TeamMactAddScoreActivity extends Activity implements
		View.OnClickListener {

	// Badges for rows 1 to 4; fillNewHole and fillHole set them to each row's PlayerSortId, in the
	// order the rows appear in the hole's group.
	RoundTextView sortid1;
	RoundTextView sortid2;
	RoundTextView sortid3;
	RoundTextView sortid4;

	// Player names for rows 1 to 4, filled once from the hole-0 roster group in LoadData.
	TextView playername1;
	TextView playername2;
	TextView playername3;
	TextView playername4;

	ImageButton button_return; // 返回
	RoundTextView matchhole; // 洞号
	TextView btn_change; // 更换记分员
	TextView cpar; // 标准杆数
	TextView chadian; // 差点

	// Stroke pickers for rows 1 to 4. The selected position is the stroke count itself, so
	// position 0 means zero strokes, which AddGameScore rejects.
	Spinner par1;
	Spinner par2;
	Spinner par3;
	Spinner par4;

	// Second value pickers for rows 1 to 4. Position is the stored TPar plus one, so position 0
	// stands for TPar -1.
	Spinner tpar1;
	Spinner tpar2;
	Spinner tpar3;
	Spinner tpar4;

	TextView blacktee; // 黑梯
	TextView bluetee; // 蓝梯
	TextView whitetee; // 白梯
	TextView redtee; // 红梯
	TextView btn_prehole; // 上一个洞
	TextView btn_save; // 保存成绩
	// Bound to the same view id as btn_change, so both fields hold one view, and its clicks reach
	// the R.id.txt_post case in onClick.
	TextView btn_setuser; //选择用户
	TextView btn_next; // 下一个洞
	TextView btn_update; // 修改成绩
	TextView btn_totalscore; // 总成绩
	TextView btn_score; // 记分卡本

	private LinearLayout lin_player2;
	private LinearLayout lin_player3;
	private LinearLayout lin_player4;

	// True while a new, unsaved hole is shown (set by fillNewHole); false while a saved hole is
	// shown (set by fillHole, dofill and reloadData). doSaveGameScore and the next-hole button
	// both branch on it.
	boolean _isAdd = false; // 是编辑还是新增
	List<String> data = new ArrayList<String>();
	TeamMatch teammatch = new TeamMatch(); // 比赛
	FullGolfCourse golfcourse = new FullGolfCourse(); // 球场
	// 成绩集合
	HashMap<Integer, ArrayList<TeamMatchItemScore>> scoreList = new HashMap<Integer, ArrayList<TeamMatchItemScore>>();
	// Every score row parsed from the server. scoreList, declared above, holds the same rows
	// grouped by HoleId, with key 0 holding the roster rows that have no hole yet.
	ArrayList<TeamMatchItemScore> scoreall = new ArrayList<TeamMatchItemScore>();
	// Distinct HoleId keys in the order they were first seen, so the roster key 0 normally sits at
	// index 0 and the last entry is the most recently added hole. GetPreviousHole, IsFirstHole and
	// IsEnd all rely on this order.
	ArrayList<Integer> holes = new ArrayList<Integer>();
	// Hole numbers as strings, excluding 0; they are the choices shown by the edit-hole dialog.
	ArrayList<String> holeId = new ArrayList<String>();
	// Candidate new scorekeepers, refilled by GetMatchPlayer; TransferMatchUserId indexes into it
	// with the dialog's chosen position.
	ArrayList<TeamMatchItemScore> select = new ArrayList<TeamMatchItemScore>();
	String MatchId;
	// Rebuilt before every request, so each call sends only the parameters appended to it there.
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	// Number of roster rows under key 0. AddGameScore and UpdateGameScore read it to decide how
	// many rows to fill from the pickers.
	int playercount;

	// Reads the match id, wires the views, then shows a loading dialog that LoadData's callback
	// dismisses.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_team_matchscore_item);
		// Every request below sends this id as its "matchId" parameter.
		MatchId = this.getIntent().getStringExtra("matchId");

		InitView();
		DialogUtils.showDialogReading(TeamMactAddScoreActivity.this);
		LoadData();
	}

	// Binds the views and gives the stroke pickers and the second-value pickers their own item
	// lists. It also routes every button to this activity's onClick.
	@SuppressLint("NewApi")
	void InitView() {

		matchhole = (RoundTextView) findViewById(R.id.txt_matchhole);
		matchhole.setBackgroundColor(getResources().getColor(R.color.white));

		cpar = (TextView) findViewById(R.id.txt_cpar);
		chadian = (TextView) findViewById(R.id.txt_cchadian);
		blacktee = (TextView) findViewById(R.id.txt_blacktee);
		bluetee = (TextView) findViewById(R.id.txt_bluetee);
		whitetee = (TextView) findViewById(R.id.txt_whitetee);
		redtee = (TextView) findViewById(R.id.txt_redtee);

		sortid1 = (RoundTextView) findViewById(R.id.txt_sortid1);
		sortid2 = (RoundTextView) findViewById(R.id.txt_sortid2);
		sortid3 = (RoundTextView) findViewById(R.id.txt_sortid3);
		sortid4 = (RoundTextView) findViewById(R.id.txt_sortid4);
		btn_setuser = (TextView) findViewById(R.id.txt_post);
		playername1 = (TextView) findViewById(R.id.txt_playername1);
		playername2 = (TextView) findViewById(R.id.txt_playername2);
		playername3 = (TextView) findViewById(R.id.txt_playername3);
		playername4 = (TextView) findViewById(R.id.txt_playername4);
		
		// Same id as btn_setuser, so the listener is set twice on one view, and both sets point to
		// this activity.
		btn_change = (TextView) findViewById(R.id.txt_post);
		
		sortid1.setBackgroundColor(getResources().getColor(R.color.main_qiudui));
		sortid2.setBackgroundColor(getResources().getColor(R.color.main_qiudui));
		sortid3.setBackgroundColor(getResources().getColor(R.color.main_qiudui));
		sortid4.setBackgroundColor(getResources().getColor(R.color.main_qiudui));

		par1 = (Spinner) findViewById(R.id.txt_par1);
		par2 = (Spinner) findViewById(R.id.txt_par2);
		par3 = (Spinner) findViewById(R.id.txt_par3);
		par4 = (Spinner) findViewById(R.id.txt_par4);

		tpar1 = (Spinner) findViewById(R.id.txt_tpar1);
		tpar2 = (Spinner) findViewById(R.id.txt_tpar2);
		tpar3 = (Spinner) findViewById(R.id.txt_tpar3);
		tpar4 = (Spinner) findViewById(R.id.txt_tpar4);

		// The two arrays fix each picker's range: a stroke count maps to its position, and a TPar
		// value maps to position plus one.
		String[] data = getResources().getStringArray(R.array.player_score);
		ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,
				R.layout.layout_spin_item);
		arrayadapter.addAll(data);

		String[] data1 = getResources().getStringArray(R.array.player_tpar);
		ArrayAdapter<String> arrayadapters = new ArrayAdapter<String>(this,
				R.layout.layout_spin_item);
		arrayadapters.addAll(data1);

		par1.setSelection(0);
		par2.setSelection(0);
		par3.setSelection(0);
		par4.setSelection(0);
		tpar1.setSelection(0);
		tpar2.setSelection(0);
		tpar3.setSelection(0);
		tpar4.setSelection(0);

		// One adapter serves all four pickers of each kind, so every row offers the same choices.
		par1.setAdapter(arrayadapter);
		par2.setAdapter(arrayadapter);
		par3.setAdapter(arrayadapter);
		par4.setAdapter(arrayadapter);

		tpar1.setAdapter(arrayadapters);
		tpar2.setAdapter(arrayadapters);
		tpar3.setAdapter(arrayadapters);
		tpar4.setAdapter(arrayadapters);
		
		btn_prehole = (TextView) findViewById(R.id.btn_prehole);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_update = (TextView) findViewById(R.id.btn_update);
		btn_totalscore = (TextView) findViewById(R.id.btn_totalscore);
		btn_score = (TextView) findViewById(R.id.btn_score);

		btn_change.setOnClickListener(this);
		btn_prehole.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		btn_score.setOnClickListener(this);
		btn_totalscore.setOnClickListener(this);
		btn_setuser.setOnClickListener(this);
		
		lin_player2 = (LinearLayout) findViewById(R.id.player2);
		lin_player3 = (LinearLayout) findViewById(R.id.player3);
		lin_player4 = (LinearLayout) findViewById(R.id.player4);

		button_return = (ImageButton) findViewById(R.id.button_return);
		button_return.setOnClickListener(this);

	}

	// Fetches the match, course and every score row in one request. It builds scoreList, holes,
	// holeId and scoreall, sizes the rows from the roster, and then shows the right starting hole.
	void LoadData() {

		urlBuilder = new UrlBuilder("matchId", MatchId);

		request.AsyncRequest("GetTeamMatchItemScoreAll", urlBuilder.toString(),
				new IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						// A failed first load closes the screen, because nothing can be shown
						// without the roster.
						if (!IsSuccess) {
							Utils.showToast(TeamMactAddScoreActivity.this, ErrorMessage);
							finish();
						} else {
							try {
								// 这里是球队比赛成绩
								JSONObject gamejson = new JSONObject(retData)
										.getJSONObject("match");
								// Each section is read from a fresh parse of the same response
								// text: "match", then "course", then the "score" array.
								Utils.FillEntity(teammatch, gamejson);

								JSONObject coursejson = new JSONObject(retData)
										.getJSONObject("course");
								Utils.FillEntity(golfcourse, coursejson);

								JSONArray playerjson = new JSONObject(retData)
										.getJSONArray("score");
								// Groups rows by HoleId. The first row of a new hole creates its
								// list and records the key, and later rows join that list.
								int m = playerjson.length();
								for (int i = 0; i < m; i++) {
									TeamMatchItemScore score = new TeamMatchItemScore();
									Utils.FillEntity(score,
											playerjson.getJSONObject(i));

									Integer key = score.HoleId;
									if (scoreList.containsKey(key))
										scoreList.get(key).add(score);
									else {
										holes.add(key);
										// Key 0 is the roster group, which is not a playable hole,
										// so it is left out of the edit-hole choices.
										if (key != 0)
											holeId.add(String.valueOf(key));
										ArrayList<TeamMatchItemScore> list = new ArrayList<TeamMatchItemScore>();
										list.add(score);
										scoreList.put(key, list);
									}
									scoreall.add(score);
								}

								// The rows with HoleId 0 form the roster. If none exist, get
								// returns null and the size call throws into the catch below,
								// leaving the screen unfilled.
								ArrayList<TeamMatchItemScore> playerScores = scoreList
										.get(0);
								// Hides the rows beyond the roster size; for example, 2 players
								// hides rows 3 and 4.
								UpdateView(playerScores.size());
								playercount = playerScores.size();
								int idx = 1;
								for (TeamMatchItemScore mode : playerScores) {
									switch (idx) {
									case 1:
										playername1.setText(mode.UserName);
										break;
									case 2:
										playername2.setText(mode.UserName);
										break;
									case 3:
										playername3.setText(mode.UserName);
										break;
									case 4:
										playername4.setText(mode.UserName);
										break;
									}
									idx++;
								}

								// If only the roster group exists, no hole is saved yet, so
								// GetNextBatHole(start, 0) returns the start hole as a new hole.
								// Otherwise the last hole key seen is shown for editing.
								if (holes.size() == 1) {
									int p = holes.size() - 1;
									int hole = GetNextBatHole(
											teammatch.StartHole, holes.get(p));
									fillNewHole(hole, 0);
								} else {
									int p = holes.size() - 1;
									fillHole(holes.get(p));
								}

							} catch (Exception e) {
								// Parse errors are only printed, and the screen keeps whatever was
								// filled before the error.
								e.printStackTrace();
							}
						}
					}

				});
	}

	// Reloads scores only when the score card opened with request code 1000 returns result code
	// 1001.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1000 && resultCode == 1001) {
			reloadData();
		}
	}

	// Re-reads the score rows after the score card reports a change. It rebuilds holes and
	// scoreList and shows the same starting hole as LoadData, but keeps the match, course and
	// player names already loaded.
	void reloadData() {
		DialogUtils.showDialogReading(TeamMactAddScoreActivity.this);

		urlBuilder = new UrlBuilder("matchId", MatchId);
		// This endpoint answers with a bare JSON array of score rows, not the match/course/score
		// object used by LoadData.
		request.AsyncRequest("GetTeamMatchItemScore", urlBuilder.toString(),
				new IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						// A failed reload only shows a toast and leaves the current data and
						// screen as they were.
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamMactAddScoreActivity.this, ErrorMessage);
							return;
						}

						// Only holes and scoreList are emptied here, so the holeId and scoreall
						// lists keep their entries, and the rows parsed below are appended to
						// them.
						holes.clear();
						scoreList.clear();

						try {
							JSONArray playerjson = new JSONArray(retData);
							int m = playerjson.length();
							for (int i = 0; i < m; i++) {
								TeamMatchItemScore score = new TeamMatchItemScore();
								Utils.FillEntity(score,
										playerjson.getJSONObject(i));

								Integer key = score.HoleId;
								if (scoreList.containsKey(key))
									scoreList.get(key).add(score);
								else {
									holes.add(key);
									if (key != 0)
										holeId.add(String.valueOf(key));
									ArrayList<TeamMatchItemScore> list = new ArrayList<TeamMatchItemScore>();
									list.add(score);
									scoreList.put(key, list);
								}
								scoreall.add(score);
							}

							if (holes.size() == 1) {
								int p = holes.size() - 1;
								int hole = GetNextBatHole(teammatch.StartHole,
										holes.get(p));
								fillNewHole(hole, 0);
							} else {
								int p = holes.size() - 1;
								fillHole(holes.get(p));
							}

							_isAdd = false;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}

	// Shows a blank hole for entry. previousHole only supplies the row order and sort ids: 0 means
	// the roster, and otherwise it is the hole just left. Every picker is reset to position 0, and
	// the screen enters add mode.
	void fillNewHole(int hole, int previousHole) {
		matchhole.setText(String.valueOf(hole));
		// Par and handicap index come from the course loaded in LoadData, looked up by hole
		// number.
		cpar.setText("PAR:" + String.valueOf(golfcourse.GetPar(hole)));
		chadian.setText("HDCP:" + String.valueOf(golfcourse.GetIndex(hole)));

		// previousHole must be a key in scoreList; a missing key gives null, and the loop below
		// would throw.
		ArrayList<TeamMatchItemScore> items = scoreList.get(previousHole);

		int idx = 1;
		for (TeamMatchItemScore item : items) {
			switch (idx) {
			case 1:
				sortid1.setText(String.valueOf(item.PlayerSortId));
				par1.setSelection(0);
				tpar1.setSelection(0);
				break;
			case 2:
				sortid2.setText(String.valueOf(item.PlayerSortId));
				par2.setSelection(0);
				tpar2.setSelection(0);
				break;
			case 3:
				sortid3.setText(String.valueOf(item.PlayerSortId));
				par3.setSelection(0);
				tpar3.setSelection(0);
				break;
			case 4:
				sortid4.setText(String.valueOf(item.PlayerSortId));
				par4.setSelection(0);
				tpar4.setSelection(0);
				break;
			}
			idx++;
		}

		_isAdd = true;
	}

	// Shows a saved hole for editing. It fills each visible row from that hole's group in list
	// order, and puts the screen in edit mode so that saving calls UpdateGameScore.
	void fillHole(int hole) {
		matchhole.setText(String.valueOf(hole));
		cpar.setText("PAR:" + String.valueOf(golfcourse.GetPar(hole)));
		chadian.setText("HDCP:" + String.valueOf(golfcourse.GetIndex(hole)));

		ArrayList<TeamMatchItemScore> items = scoreList.get(hole);

		int idx = 1;
		for (TeamMatchItemScore item : items) {
			switch (idx) {
			case 1:
				sortid1.setText(String.valueOf(item.PlayerSortId));
				// The saved stroke count is used directly as the picker position, for example 5
				// strokes selects position 5.
				par1.setSelection(items.get(0).Par);
				// The stored TPar is shifted by one to get the position, for example TPar -1
				// selects 0 and TPar 2 selects 3.
				tpar1.setSelection(items.get(0).TPar + 1);
				break;
			case 2:
				sortid2.setText(String.valueOf(item.PlayerSortId));
				par2.setSelection(items.get(1).Par);
				tpar2.setSelection(items.get(1).TPar + 1);
				break;
			case 3:
				sortid3.setText(String.valueOf(item.PlayerSortId));
				par3.setSelection(items.get(2).Par);
				tpar3.setSelection(items.get(2).TPar + 1);
				break;
			case 4:
				sortid4.setText(String.valueOf(item.PlayerSortId));
				par4.setSelection(items.get(3).Par);
				tpar4.setSelection(items.get(3).TPar + 1);
				break;
			}
			idx++;
		}

		_isAdd = false;
	}

	// Hides the rows beyond count. Case 4, or any value the switch does not match, leaves every
	// row visible.
	void UpdateView(int count) {
		switch (count) {
		case 1:
			lin_player2.setVisibility(View.GONE);
			lin_player3.setVisibility(View.GONE);
			lin_player4.setVisibility(View.GONE);
			break;
		case 2:
			lin_player3.setVisibility(View.GONE);
			lin_player4.setVisibility(View.GONE);
			break;
		case 3:
			lin_player4.setVisibility(View.GONE);
			break;

		}
	}

	// Returns the hole that follows CurrentHole for a round starting at BeginHole, or -1 when the
	// round is complete.
	int GetNextBatHole(int BeginHole, int CurrentHole) {
		int retHole = CurrentHole;

		// Zero means play has not started, so the next hole is the start hole itself.
		if (CurrentHole == 0) // 还没有开球的
			retHole = BeginHole;
		else {

			retHole = CurrentHole + 1;
			// A round from hole 1 ends after hole 18, for example current 18 gives -1 and current
			// 7 gives 8.
			if (BeginHole == 1) {
				if (retHole > 18) {
					retHole = -1;
				}
			} else {
				// A round starting elsewhere wraps past 18 to hole 1 and ends on coming back to
				// its start. For example, with start 10, current 18 gives 1, and current 9 gives
				// 10, which equals the start, so -1.
				if (retHole > 18)
					retHole = 1;
				else {
					if (retHole == BeginHole)
						retHole = -1;
				}
			}
		}

		return retHole;
	}

	// Uses the order of holes. Index 0 is the roster key, so only holes at index 2 or later have a
	// previous one. For example, with holes [0, 10, 11], hole 11 gives 10, while hole 10 and any
	// unknown hole give -1.
	int GetPreviousHole(int hole) {
		int idx = holes.indexOf(hole);
		return idx > 1 ? holes.get(idx - 1) : -1;
	}

	boolean IsLastHole(int hole) {
		int idx = holes.indexOf(hole);
		return idx == holes.size() ? true : false;
	}

	// True for the hole at index 1, the first hole recorded after the roster key 0.
	boolean IsFirstHole(int hole) {
		int idx = holes.indexOf(hole);
		return idx == 1 ? true : false;
	}

	// Picks the request from the current mode: a new hole is added, and a shown saved hole is
	// updated.
	void doSaveGameScore() {
		if (_isAdd)
			AddGameScore();
		else
			UpdateGameScore();
	}

	// 19 groups means the roster key 0 plus 18 recorded holes.
	Boolean IsEnd() {
		return holes.size() > 18 ? true : false;
	}

	// Fills the roster rows with the picker values for the shown hole, rejects any zero stroke
	// count, and posts the rows as a new hole. The reply is merged into the collections, and then
	// dofill moves on.
	void AddGameScore() {

		// The shown hole number comes back from the label that fillNewHole set.
		int hole = Integer.parseInt(matchhole.getText().toString());

		// The roster rows themselves are filled and sent, so the rows in key 0's list are changed
		// in place.
		ArrayList<TeamMatchItemScore> scores = scoreList.get(0);

		// Each case fills rows 0 to playercount-1 from the matching pickers. Any other playercount
		// matches no case, so the rows are sent unchanged.
		switch (playercount) {
		case 1:
			scores.get(0).CPar = golfcourse.GetPar(hole);
			scores.get(0).HoleId = hole;
			scores.get(0).HoleSortId = hole;
			scores.get(0).Par = par1.getSelectedItemPosition();
			// Undoes the +1 shift of the picker, for example position 0 stores -1 and position 3
			// stores 2.
			scores.get(0).TPar = tpar1.getSelectedItemPosition() - 1;

			// The check runs after the fields are written; on failure it only shows a toast and
			// returns before any request is made.
			if (scores.get(0).Par == 0) {
				Utils.showToast(TeamMactAddScoreActivity.this, "杆数不能为零");
				return;
			}

			break;
		case 2:
			scores.get(0).CPar = golfcourse.GetPar(hole);
			scores.get(0).HoleId = hole;
			scores.get(0).HoleSortId = hole;
			scores.get(0).Par = par1.getSelectedItemPosition();
			scores.get(0).TPar = tpar1.getSelectedItemPosition() - 1;

			scores.get(1).CPar = golfcourse.GetPar(hole);
			scores.get(1).HoleId = hole;
			scores.get(1).HoleSortId = hole;
			scores.get(1).Par = par2.getSelectedItemPosition();
			scores.get(1).TPar = tpar2.getSelectedItemPosition() - 1;

			if (scores.get(0).Par == 0 || scores.get(1).Par == 0) {
				Utils.showToast(TeamMactAddScoreActivity.this, "杆数不能为零");
				return;
			}
			break;
		case 3:
			scores.get(0).CPar = golfcourse.GetPar(hole);
			scores.get(0).HoleId = hole;
			scores.get(0).HoleSortId = hole;
			scores.get(0).Par = par1.getSelectedItemPosition();
			scores.get(0).TPar = tpar1.getSelectedItemPosition() - 1;

			scores.get(1).CPar = golfcourse.GetPar(hole);
			scores.get(1).HoleId = hole;
			scores.get(1).HoleSortId = hole;
			scores.get(1).Par = par2.getSelectedItemPosition();
			scores.get(1).TPar = tpar2.getSelectedItemPosition() - 1;

			scores.get(2).CPar = golfcourse.GetPar(hole);
			scores.get(2).HoleId = hole;
			scores.get(2).HoleSortId = hole;
			scores.get(2).Par = par3.getSelectedItemPosition();
			scores.get(2).TPar = tpar3.getSelectedItemPosition() - 1;

			if (scores.get(0).Par == 0 || scores.get(1).Par == 0
					|| scores.get(2).Par == 0) {
				Utils.showToast(TeamMactAddScoreActivity.this, "杆数不能为零");
				return;
			}
			break;

		case 4:
			scores.get(0).CPar = golfcourse.GetPar(hole);
			scores.get(0).HoleId = hole;
			scores.get(0).HoleSortId = hole;
			scores.get(0).Par = par1.getSelectedItemPosition();
			scores.get(0).TPar = tpar1.getSelectedItemPosition() - 1;

			scores.get(1).CPar = golfcourse.GetPar(hole);
			scores.get(1).HoleId = hole;
			scores.get(1).HoleSortId = hole;
			scores.get(1).Par = par2.getSelectedItemPosition();
			scores.get(1).TPar = tpar2.getSelectedItemPosition() - 1;

			scores.get(2).CPar = golfcourse.GetPar(hole);
			scores.get(2).HoleId = hole;
			scores.get(2).HoleSortId = hole;
			scores.get(2).Par = par3.getSelectedItemPosition();
			scores.get(2).TPar = tpar3.getSelectedItemPosition() - 1;

			scores.get(3).CPar = golfcourse.GetPar(hole);
			scores.get(3).HoleId = hole;
			scores.get(3).HoleSortId = hole;
			scores.get(3).Par = par4.getSelectedItemPosition();
			scores.get(3).TPar = tpar4.getSelectedItemPosition() - 1;

			if (scores.get(0).Par == 0 || scores.get(1).Par == 0
					|| scores.get(2).Par == 0 || scores.get(3).Par == 0) {
				Utils.showToast(TeamMactAddScoreActivity.this, "杆数不能为零");
				return;
			}
			break;
		}

		// The outer catch covers errors thrown while the request parameters are built.
		try {
			DialogUtils.showDialog(this);
			urlBuilder = new UrlBuilder("matchId", MatchId);
			urlBuilder.Append("holeId", hole);
			// The rows are serialized into one "scores" parameter next to the hole number.
			urlBuilder.Append("scores", Utils.ObjectToJsonUrlParams(scores));

			request.AsyncRequest("AddTeamMatchItemScore",
					urlBuilder.toString(), new IAsyncDataCallBack() {

						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							if (!IsSuccess)
								Utils.showToast(TeamMactAddScoreActivity.this, ErrorMessage);
							else {
								try {
									// scoreall is rebuilt from the reply alone, while scoreList
									// and holes are added to below.
									scoreall.clear();
									JSONArray playerjson = new JSONArray(
											retData);
									int m = playerjson.length();
									for (int i = 0; i < m; i++) {
										TeamMatchItemScore score = new TeamMatchItemScore();
										Utils.FillEntity(score,
												playerjson.getJSONObject(i));

										Integer key = score.HoleId;
										// Rows whose hole is already a key are appended to that
										// hole's list; a new key is added at the end of holes,
										// which dofill then shows.
										if (scoreList.containsKey(key))
											scoreList.get(key).add(score);
										else {
											holes.add(key);
											// Unlike the loading paths, this one skips hole
											// numbers already listed, so each hole appears once in
											// the edit dialog.
											if (!holeId
													.contains(String
															.valueOf(key)))
												holeId.add(String.valueOf(key));
											ArrayList<TeamMatchItemScore> list = new ArrayList<TeamMatchItemScore>();
											list.add(score);
											scoreList.put(key, list);
										}
										scoreall.add(score);
									}

									dofill();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Leaves add mode. It opens the score card once all 18 holes are recorded, and otherwise shows
	// the newest hole in holes for editing.
	private void dofill() {
		_isAdd = false;
		if (IsEnd()) {
			// Started without a request code, so closing the score card from here never triggers
			// the reload in onActivityResult.
			Intent intent = new Intent(this, TeamMatchScoreCardActivity.class);
			intent.putExtra("matchid", MatchId);
			startActivity(intent);
		} else {
			int p = holes.size() - 1;
			fillHole(holes.get(p));
		}
	}

	// Writes the picker values into the saved rows of the shown hole and sends them. Unlike
	// AddGameScore, it makes no zero-stroke check.
	void UpdateGameScore() {
		int hole = Integer.parseInt(matchhole.getText().toString());
		// The hole shown came from fillHole, so its group exists in scoreList, and those rows are
		// changed in place.
		ArrayList<TeamMatchItemScore> scores = scoreList.get(hole);
		switch (playercount) {
		case 1:
			scores.get(0).CPar = golfcourse.GetPar(hole);
			scores.get(0).HoleId = hole;
			scores.get(0).HoleSortId = hole;
			scores.get(0).Par = par1.getSelectedItemPosition();
			scores.get(0).TPar = tpar1.getSelectedItemPosition() - 1;

			break;
		case 2:
			scores.get(0).CPar = golfcourse.GetPar(hole);
			scores.get(0).HoleId = hole;
			scores.get(0).HoleSortId = hole;
			scores.get(0).Par = par1.getSelectedItemPosition();
			scores.get(0).TPar = tpar1.getSelectedItemPosition() - 1;

			scores.get(1).CPar = golfcourse.GetPar(hole);
			scores.get(1).HoleId = hole;
			scores.get(1).HoleSortId = hole;
			scores.get(1).Par = par2.getSelectedItemPosition();
			scores.get(1).TPar = tpar2.getSelectedItemPosition() - 1;
			break;
		case 3:
			scores.get(0).CPar = golfcourse.GetPar(hole);
			scores.get(0).HoleId = hole;
			scores.get(0).HoleSortId = hole;
			scores.get(0).Par = par1.getSelectedItemPosition();
			scores.get(0).TPar = tpar1.getSelectedItemPosition() - 1;

			scores.get(1).CPar = golfcourse.GetPar(hole);
			scores.get(1).HoleId = hole;
			scores.get(1).HoleSortId = hole;
			scores.get(1).Par = par2.getSelectedItemPosition();
			scores.get(1).TPar = tpar2.getSelectedItemPosition() - 1;

			scores.get(2).CPar = golfcourse.GetPar(hole);
			scores.get(2).HoleId = hole;
			scores.get(2).HoleSortId = hole;
			scores.get(2).Par = par3.getSelectedItemPosition();
			scores.get(2).TPar = tpar3.getSelectedItemPosition() - 1;
			break;

		case 4:
			scores.get(0).CPar = golfcourse.GetPar(hole);
			scores.get(0).HoleId = hole;
			scores.get(0).HoleSortId = hole;
			scores.get(0).Par = par1.getSelectedItemPosition();
			scores.get(0).TPar = tpar1.getSelectedItemPosition() - 1;

			scores.get(1).CPar = golfcourse.GetPar(hole);
			scores.get(1).HoleId = hole;
			scores.get(1).HoleSortId = hole;
			scores.get(1).Par = par2.getSelectedItemPosition();
			scores.get(1).TPar = tpar2.getSelectedItemPosition() - 1;

			scores.get(2).CPar = golfcourse.GetPar(hole);
			scores.get(2).HoleId = hole;
			scores.get(2).HoleSortId = hole;
			scores.get(2).Par = par3.getSelectedItemPosition();
			scores.get(2).TPar = tpar3.getSelectedItemPosition() - 1;

			scores.get(3).CPar = golfcourse.GetPar(hole);
			scores.get(3).HoleId = hole;
			scores.get(3).HoleSortId = hole;
			scores.get(3).Par = par4.getSelectedItemPosition();
			scores.get(3).TPar = tpar4.getSelectedItemPosition() - 1;
			break;
		}

		DialogUtils.showDialog(this);

		urlBuilder = new UrlBuilder("matchId", MatchId);
		// No separate hole parameter is sent; each row carries its own HoleId.
		urlBuilder.Append("scores", Utils.ObjectToJsonUrlParams(scores));

		request.AsyncRequest("UpdateTeamMatchItemScore", urlBuilder.toString(),
				new IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						// Success needs no refresh because the local rows already hold the new
						// values.
						if (!IsSuccess)
							Utils.showToast(TeamMactAddScoreActivity.this, ErrorMessage);
					}
				});
	}

	// Loads the match players and keeps those who could take over scoring, then offers them in a
	// dialog.
	void GetMatchPlayer() {
		DialogUtils.showDialogReading(TeamMactAddScoreActivity.this);
		urlBuilder = new UrlBuilder("matchId", MatchId);

		request.AsyncRequest("GetMatchPlayer", urlBuilder.toString(),
				new IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess)
							Utils.showToast(TeamMactAddScoreActivity.this, ErrorMessage);
						else {
							try {
								JSONArray jsonArray = new JSONArray(retData);

								// Cleared first so a repeated tap does not stack the players from
								// earlier taps.
								select.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									TeamMatchItemScore socre = new TeamMatchItemScore();
									Utils.FillEntity(socre,
											jsonArray.getJSONObject(i));
									
									// Leaves out the signed-in user and any row whose UserId is
									// zero or negative.
									if(socre.UserId != UserView.getInstance().Id && socre.UserId > 0)
										select.add(socre);
								}

								if(select.size() > 0)
									ShowAlert();
								else
									Utils.showToast(TeamMactAddScoreActivity.this,
										"没有可以更换的记分员");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	// Shows the player picker at full screen width and 40% of screen height; OK hands scoring to
	// the chosen player.
	void ShowAlert() {
		final MyDialogForUser dialog = new MyDialogForUser(
				TeamMactAddScoreActivity.this, R.style.MyDialog, select);
		dialog.setContentView(R.layout.activity_pickviewforhole);

		Window dialogWindow = dialog.getWindow();
		dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
		p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(p);
		dialog.show();
		
		dialog.title.setText("更换记分员");

		dialog.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {

						// With nothing selected, OK only closes the dialog.
						if (!dialog.selected.isEmpty()) {
							TransferMatchUserId(dialog.pos);
						}
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	// Asks the server to move the scorer role from the signed-in user to the player at index m in
	// select.
	void TransferMatchUserId(int m) {

		DialogUtils.showDialog(this);
		urlBuilder = new UrlBuilder("matchId", MatchId);
		urlBuilder.Append("uid", UserView.getInstance().Id);
		urlBuilder.Append("touid", select.get(m).UserId);

		request.AsyncRequest("TransferMatchUserId", urlBuilder.toString(),
				new IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess)
							Utils.showToast(TeamMactAddScoreActivity.this, ErrorMessage);
						else {
							// After handing off scoring, the screen closes with result code 0,
							// which equals Activity.RESULT_CANCELED.
							TeamMactAddScoreActivity.this.setResult(0);
							TeamMactAddScoreActivity.this.finish();
						}
					}
				});
	}

	// Routes every button of the screen. The navigation cases read the shown hole number from the
	// hole label.
	@Override
	public void onClick(View v) {
		int curHole;
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_post:

			GetMatchPlayer();

			break;
		case R.id.btn_prehole:
			// A single group means only the roster exists, so there is no earlier hole to show.
			if (holes.size() == 1) {
				Utils.showToast(TeamMactAddScoreActivity.this, "已到第一洞");
				break;
			} else {
				curHole = Integer.parseInt(matchhole.getText().toString());
				int previousHole;
				// In add mode the shown hole is not in holes yet, so the previous one is the last
				// recorded hole. For example, with holes [0, 3, 4] and new hole 5 shown, it gives
				// 4.
				if (_isAdd)
					previousHole = holes.get(holes.size() - 1);
				else
					previousHole = GetPreviousHole(curHole);
				if (previousHole == -1) {
					Utils.showToast(TeamMactAddScoreActivity.this, "已到第一洞");
					break;
				} else
					fillHole(previousHole);
			}

			break;
		case R.id.btn_save:
			doSaveGameScore();
			break;
		case R.id.btn_next:
			// A new hole must be saved first, or its entries would be lost when the screen moves
			// on.
			if (_isAdd) {
				Utils.showToast(TeamMactAddScoreActivity.this, "请先保存当前的新增记录!");
				break;
			}

			curHole = Integer.parseInt(matchhole.getText().toString());

			// If the next hole is already recorded, it is opened for editing; otherwise it opens
			// blank, using the current hole's rows for row order.
			int nextHole = GetNextBatHole(teammatch.StartHole, curHole);
			if (nextHole == -1) {
				Utils.showToast(TeamMactAddScoreActivity.this, "当前成绩已录入完毕!");
				break;
			} else if (holes.contains(nextHole))
				fillHole(nextHole);
			else
				fillNewHole(nextHole, curHole);

			break;
		case R.id.btn_update:

			// An empty holeId means no hole is saved yet, so there is nothing to edit.
			if (holeId.size() == 0) {
				Utils.showToast(TeamMactAddScoreActivity.this, "还没有输入记录,请先输入分数吧");
				break;
			}

			// Hole picker over the recorded hole numbers, sized to full width and 60% of screen
			// height.
			final MyDialogForHole dialog = new MyDialogForHole(
					TeamMactAddScoreActivity.this, R.style.MyDialog, holeId);
			dialog.setContentView(R.layout.activity_pickviewforhole);

			Window dialogWindow = dialog.getWindow();
			dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
			p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度
			dialogWindow.setAttributes(p);
			dialog.show();

			dialog.title.setText("选择修改球洞");

			dialog.findViewById(R.id.btn_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						@SuppressLint("NewApi")
						public void onClick(View v) {

							// The chosen text is a hole number from holeId; it is parsed and then
							// shown for editing.
							if (!dialog.selectedText.isEmpty()) {
								int hole = Integer
										.parseInt(dialog.selectedText);

								fillHole(hole);
							}
							dialog.dismiss();

						}
					});

			dialog.findViewById(R.id.btn_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

			break;
		case R.id.btn_score:
			Intent intent = new Intent(this, TeamMatchScoreCardActivity.class);
			intent.putExtra("matchid", MatchId);
			// Request code 1000 is the one onActivityResult checks before reloading.
			startActivityForResult(intent, 1000);
			break;
		case R.id.btn_totalscore:
			Intent intent2 = new Intent(this,
					TeamMatchTotalScoreCardActivity.class);
			// The total score screen is keyed by the match's AId field, not by the match id.
			intent2.putExtra("aid", teammatch.AId);
			startActivity(intent2);
			break;

		}
	}

}

/*
 * Edits one hole's strokes for up to four players of a game and sends them back to the server.
 * onCreate reads GameId, HoleId and count from the Intent, requests the saved scores for that
 * hole, and wires the views. When the reply arrives, FillView puts each player's name, order
 * number and score into rows 1 to 4 in the order the server returned them. Pressing update reads
 * the four spinners, zeroes the rows for absent players, posts all four scores in one request, and
 * on success opens GameScoreCardActivity for the same game. The back button opens that screen too,
 * so both exits lead to the score card.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfGameScore;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.RoundTextView;

import java.util.ArrayList;

import org.json.JSONArray;

public class UpdateScoreActivity extends Activity implements View.OnClickListener {

	private TextView Title;
	private RoundTextView holeid;
	private RoundTextView PlayerSort1;
	private RoundTextView PlayerSort2;
	private RoundTextView PlayerSort3;
	private RoundTextView PlayerSort4;
	private TextView PlayerName1;
	private TextView PlayerName2;
	private TextView PlayerName3;
	private TextView PlayerName4;
	private Spinner PlayerPar1;
	private Spinner PlayerPar2;
	private Spinner PlayerPar3;
	private Spinner PlayerPar4;
	private TextView btn_update;
	private ImageButton return_back;
	private String GameId;
	private int HoleId;
	private int Score1;
	private int Score2;
	private int Score3;
	private int Score4;
	/**
	 * Number of players shown, from the "count" extra with 4 as default; 2 and 3 hide the trailing
	 * rows.
	 */
	private int PlayerCount;
	/**
	 * Filled by LoadData's callback in server order; its first four entries map to rows 1 to 4.
	 */
	ArrayList<GolfGameScore> golfGameScore = new ArrayList<GolfGameScore>();
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updatescore);
		GameId = getIntent().getStringExtra("GameId");
		HoleId = getIntent().getIntExtra("HoleId", 0);
		PlayerCount = getIntent().getIntExtra("count", 4);
		// Starts the request before the views are found; the rows are filled from the callback,
		// not here.
		LoadData();
		InitView();
	}

	@SuppressLint("NewApi")
	void InitView() {
		Title = (TextView) findViewById(R.id.txtview_title);
		Title.setText("成绩修改");
		PlayerSort1 = (RoundTextView) findViewById(R.id.txt_sortid1);
		PlayerSort2 = (RoundTextView) findViewById(R.id.txt_sortid2);
		PlayerSort3 = (RoundTextView) findViewById(R.id.txt_sortid3);
		PlayerSort4 = (RoundTextView) findViewById(R.id.txt_sortid4);
		holeid = (RoundTextView) findViewById(R.id.txt_holeid);
		holeid.setBackgroundColor(getResources().getColor(
				R.color.main_button_font_select));
		holeid.setText(String.valueOf(HoleId));
		PlayerName1 = (TextView) findViewById(R.id.txt_player1);
		PlayerName2 = (TextView) findViewById(R.id.txt_player2);
		PlayerName3 = (TextView) findViewById(R.id.txt_player3);
		PlayerName4 = (TextView) findViewById(R.id.txt_player4);
		PlayerPar1 = (Spinner) findViewById(R.id.txt_par1);
		PlayerPar2 = (Spinner) findViewById(R.id.txt_par2);
		PlayerPar3 = (Spinner) findViewById(R.id.txt_par3);
		PlayerPar4 = (Spinner) findViewById(R.id.txt_par4);
		btn_update = (TextView) findViewById(R.id.btn_update);
		return_back = (ImageButton) findViewById(R.id.button_return);
		PlayerSort1.setBackgroundColor(getResources().getColor(
				R.color.main_button_font_select));
		PlayerSort2.setBackgroundColor(getResources().getColor(
				R.color.main_button_font_select));
		PlayerSort3.setBackgroundColor(getResources().getColor(
				R.color.main_button_font_select));
		PlayerSort4.setBackgroundColor(getResources().getColor(
				R.color.main_button_font_select));
		// One adapter built from the player_updatepar string array backs all four spinners, so
		// item position p stands for score p + 1 in every row.
		String[] pars = getResources().getStringArray(R.array.player_updatepar);
		ArrayAdapter<String> parsAdapter = new ArrayAdapter<String>(
				UpdateScoreActivity.this, R.layout.layout_spin_item);
		parsAdapter.addAll(pars);
		PlayerPar1.setAdapter(parsAdapter);
		PlayerPar2.setAdapter(parsAdapter);
		PlayerPar3.setAdapter(parsAdapter);
		PlayerPar4.setAdapter(parsAdapter);
		return_back.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		ShowView();
	}

	void ShowView() {
		// Any count other than 2 or 3, including the default 4, leaves all four rows visible.
		switch (PlayerCount) {
		case 2:
			PlayerSort3.setVisibility(View.GONE);
			PlayerSort4.setVisibility(View.GONE);
			PlayerPar3.setVisibility(View.GONE);
			PlayerPar4.setVisibility(View.GONE);
			PlayerSort4.setVisibility(View.GONE);
			PlayerName3.setVisibility(View.GONE);
			PlayerName4.setVisibility(View.GONE);
			break;
		case 3:
			PlayerSort4.setVisibility(View.GONE);
			PlayerPar4.setVisibility(View.GONE);
			PlayerSort4.setVisibility(View.GONE);
			PlayerName4.setVisibility(View.GONE);
			break;
		}
	}

	void LoadData() {
		DialogUtils.showDialogReading(UpdateScoreActivity.this);
		urlBuilder = new UrlBuilder("gameId", GameId);
		urlBuilder.Append("holeId", HoleId);
		request.AsyncRequest("GetGolfGameScoresByHoles", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean isSuccess, String errorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!isSuccess) {
							Utils.showToast(UpdateScoreActivity.this,
									errorMessage);
						} else {
							try {

								JSONArray GameScore = new JSONArray(retData);
								int a = GameScore.length();
								for (int i = 0; i < a; i++) {
									GolfGameScore item = new GolfGameScore();

									Utils.FillEntity(item,
											GameScore.getJSONObject(i));
									golfGameScore.add(item);
								}
								FillView();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
	}

	void FillView() {
		// Rows are numbered from 1 by position in golfGameScore, not by SortId; entries after the
		// fourth match no case and are skipped.
		int idx = 1;
		for (GolfGameScore GameScore : golfGameScore) {

			switch (idx) {
			case 1:
				PlayerName1.setText(GameScore.UserName);
				PlayerSort1.setText(String.valueOf(GameScore.SortId));
				// Score to spinner position: a Par of 5 selects position 4.
				PlayerPar1.setSelection(GameScore.Par - 1);
				break;
			case 2:
				PlayerName2.setText(GameScore.UserName);
				PlayerSort2.setText(String.valueOf(GameScore.SortId));
				PlayerPar2.setSelection(GameScore.Par - 1);
				break;
			case 3:
				PlayerName3.setText(GameScore.UserName);
				PlayerSort3.setText(String.valueOf(GameScore.SortId));
				PlayerPar3.setSelection(GameScore.Par - 1);
				break;
			case 4:
				PlayerName4.setText(GameScore.UserName);
				PlayerSort4.setText(String.valueOf(GameScore.SortId));
				PlayerPar4.setSelection(GameScore.Par - 1);
				break;
			}

			idx++;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			Intent intent = new Intent(UpdateScoreActivity.this,
					GameScoreCardActivity.class);
			// The key here is lowercase "gameid", while this screen itself was started with
			// "GameId".
			intent.putExtra("gameid", GameId);
			startActivity(intent);
			UpdateScoreActivity.this.finish();
			break;
		case R.id.btn_update:
			// Inverse of FillView's mapping: position 4 gives a score of 5. Hidden spinners still
			// return a position, so the count checks below overwrite those scores.
			Score1 = PlayerPar1.getSelectedItemPosition() + 1;
			Score2 = PlayerPar2.getSelectedItemPosition() + 1;
			Score3 = PlayerPar3.getSelectedItemPosition() + 1;
			Score4 = PlayerPar4.getSelectedItemPosition() + 1;
			// absent players are sent with a score of 0
			if (PlayerCount == 2) {
				Score3 = 0;
				Score4 = 0;
			}
			if (PlayerCount == 3)
				Score4 = 0;

			DialogUtils.showDialog(UpdateScoreActivity.this);
			// The query carries gameId, holeId and sc1 to sc4, always all four scores whatever the
			// player count.
			urlBuilder = new UrlBuilder("gameId", GameId);
			urlBuilder.Append("holeId", HoleId);
			urlBuilder.Append("sc1", Score1);
			urlBuilder.Append("sc2", Score2);
			urlBuilder.Append("sc3", Score3);
			urlBuilder.Append("sc4", Score4);

			request.AsyncRequest("UpdateGameScore2", urlBuilder.toString(),
					new RequestManager.IAsyncDataCallBack() {

						@Override
						public void CallBack(Boolean isSuccess,
								String errorMessage, String retData) {
							DialogUtils.dismiss();
							if (!isSuccess) {
								Utils.showToast(UpdateScoreActivity.this,
										errorMessage);
							} else {
								// On success the score card is opened with the same game id; on
								// failure the user stays here with a toast.
								Intent intent = new Intent(
										UpdateScoreActivity.this,
										GameScoreCardActivity.class);
								intent.putExtra("gameid", GameId);
								startActivity(intent);
								UpdateScoreActivity.this.finish();
							}

						}
					});

			break;
		}

	}
}

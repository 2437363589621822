/*
 * Lets the user correct the stroke count and a second per-player count for one hole of a team
 * match, for up to four players. onCreate reads matchId and holeId from the intent, InitView binds
 * four fixed player rows and their spinners, and LoadData fetches the hole's scores
 * asynchronously. Its callback fills golfGameScore, sets _playerNum, hides unused rows and copies
 * the values into the spinners. The update button makes onClick read the spinners back, validate
 * them with checkScores, write them into the same golfGameScore records and post the whole list,
 * setting result code 101 and closing on success.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchItemScore;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TeamMatchUpdateScoreActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Number of score records returned for the hole; it stays 0 until LoadData's callback runs, so
	 * ShowView, checkScores and the update loop all depend on that response having arrived.
	 */
	private int _playerNum = 0;
 
	/*控件相关*/
	private TextView Title;
	
	/**
	 * One row per player slot in fixed order; ShowView hides the rows past _playerNum.
	 */
	LinearLayout view1,view2,view3,view4;
	
	//id
	private RoundTextView  PlayerSort1,PlayerSort2,PlayerSort3,PlayerSort4,holeid;
	private TextView  PlayerName1 , PlayerName2 , PlayerName3 , PlayerName4 ;
	private Spinner PlayerPar1 , PlayerPar2 ,PlayerPar3 , PlayerPar4 ;
	private Spinner  PlayerTPar1 , PlayerTPar2 , PlayerTPar3 , PlayerTPar4 ;
	
	private TextView btn_update;
	private ImageButton return_back;
	

	/*临时变量相关*/
	List<TeamMatchItemScore> golfGameScore = new ArrayList<TeamMatchItemScore>();
	UrlBuilder urlBuilder=null;
	RequestManager request=new RequestManager();
	/**
	 * Parsed from the intent in onCreate, shown in the holeid badge and sent with matchId in the
	 * LoadData query.
	 */
	private int holeId;
	private String matchId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teammatch_updatescore);
		matchId=getIntent().getStringExtra("matchId");
		// holeId arrives as a string extra; a missing or non-numeric value makes parseInt throw,
		// so onCreate fails.
		holeId=Integer.parseInt(getIntent().getStringExtra("holeId"));
		
		// InitView must run before LoadData because the load callback writes into the views and
		// spinners looked up there.
		InitView();
		LoadData();
	}
		
	@SuppressLint("NewApi")
	void InitView(){
		Title=(TextView) findViewById(R.id.txtview_title);
		Title.setText("成绩修改");
		view1=(LinearLayout) findViewById(R.id.view1);
		view2=(LinearLayout) findViewById(R.id.view2);
		view3=(LinearLayout) findViewById(R.id.view3);
		view4=(LinearLayout) findViewById(R.id.view4);
		//初始化id
		PlayerSort1=(RoundTextView) findViewById(R.id.txt_sortid1);
		PlayerSort2=(RoundTextView) findViewById(R.id.txt_sortid2);
		PlayerSort3=(RoundTextView) findViewById(R.id.txt_sortid3);
		PlayerSort4=(RoundTextView) findViewById(R.id.txt_sortid4);
		
		holeid=(RoundTextView) findViewById(R.id.txt_holeid);
		holeid.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		holeid.setText(String.valueOf(holeId));
		//初始化球员
		PlayerName1=(TextView) findViewById(R.id.txt_player1);
		PlayerName2=(TextView) findViewById(R.id.txt_player2);
		PlayerName3=(TextView) findViewById(R.id.txt_player3);
		PlayerName4=(TextView) findViewById(R.id.txt_player4);
		//杆数
		PlayerPar1=(Spinner) findViewById(R.id.txt_par1);
		PlayerPar2=(Spinner) findViewById(R.id.txt_par2);
		PlayerPar3=(Spinner) findViewById(R.id.txt_par3);
		PlayerPar4=(Spinner) findViewById(R.id.txt_par4);
		 //deuce数
		PlayerTPar1 =(Spinner) findViewById(R.id.txt_tpar1);
		PlayerTPar2 =(Spinner) findViewById(R.id.txt_tpar2);
		PlayerTPar3 =(Spinner) findViewById(R.id.txt_tpar3);
		PlayerTPar4 =(Spinner) findViewById(R.id.txt_tpar4);
		
		btn_update=(TextView) findViewById(R.id.btn_update);
		return_back=(ImageButton) findViewById(R.id.button_return);
		/*-----------------样式初始化------------------*/
		PlayerSort1.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		PlayerSort2.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		PlayerSort3.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		PlayerSort4.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		
		PlayerTPar1.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		PlayerTPar2.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		PlayerTPar3.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		PlayerTPar4.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		/*------------------ 下拉按钮 ----------------------*/
		String[] data = getResources().getStringArray(R.array.player_updatepar);
		// One adapter instance is shared by all four stroke spinners, so a position means the same
		// entry in each; the stroke value is always position + 1 (see FillView and onClick).
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.layout_spin_item);
		adapter.addAll(data);
		
		String[] tpar = getResources().getStringArray(R.array.player_tpar);
		// Shared by the four second-count spinners, whose value is position - 1, so position 0
		// stands for -1.
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				R.layout.layout_spin_item);
		adapter2.addAll(tpar);
		/*----------- 绑定适配 ------------*/
		PlayerPar1.setAdapter(adapter);
		PlayerPar2.setAdapter(adapter);
		PlayerPar3.setAdapter(adapter);
		PlayerPar4.setAdapter(adapter);
		
		PlayerTPar1 .setAdapter(adapter2);
		PlayerTPar2 .setAdapter(adapter2);
		PlayerTPar3 .setAdapter(adapter2);
		PlayerTPar4 .setAdapter(adapter2);
		/*----------- 按钮事件 ------------*/
		return_back.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		
	}
	
	/**
	 * Hides the rows beyond the loaded player count, e.g. with 2 players rows 3 and 4 become GONE.
	 * A count of 0, 4 or more matches no case and leaves all four rows visible.
	 */
	void ShowView() {
		switch (_playerNum) {
		case 1:
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
			break;
		case 2:
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
			break;
		case 3:
			view4.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Shows a loading dialog and requests the hole's scores by matchId and holeId. Records are
	 * appended to golfGameScore, which is never cleared here, so the list is filled once from
	 * onCreate. If parsing throws, a generic toast is shown and _playerNum stays 0, which later
	 * blocks the update in checkScores.
	 */
	void LoadData() {
		DialogUtils.showDialogReading(this);
		
		urlBuilder = new UrlBuilder("matchId", matchId);
		urlBuilder.Append("holeId", holeId);
		request.AsyncRequest("GetTeamMatchScoresByHoles", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							// 数据读取出错，显示错误消息
							Utils.showToast(TeamMatchUpdateScoreActivity.this, ErrorMessage);
						} else {
							try {
								
								JSONArray GameScore = new JSONArray(retData);
								int count = GameScore.length();
								for (int i = 0; i < count; i++) {
									TeamMatchItemScore score = new TeamMatchItemScore();
									Utils.FillEntity(score, GameScore.getJSONObject(i));
									golfGameScore.add(score);
								}
								
								// The count must be set before ShowView and FillView, which both
								// switch on it or on the list order.
								_playerNum = golfGameScore.size();
								ShowView();
								FillView();
								
							} catch (Exception e) {
								e.printStackTrace();
								Utils.showToast(TeamMatchUpdateScoreActivity.this, "数据读取失败,请稍候再试!");
							}

						}
					}
				});
	}
	
	/**
	 * Maps the records to rows in list order, idx starting at 1. Par maps to spinner position Par
	 * - 1, e.g. Par 4 gives position 3; TPar maps to position TPar + 1, e.g. TPar 0 gives position
	 * 1. When TPar is -1 or lower its spinner keeps its current position. Records after the fourth
	 * match no case and are not shown.
	 */
	void FillView() {
		int idx = 1;
		for(TeamMatchItemScore GameScore :golfGameScore){
			switch (idx) {
			case 1:
				PlayerName1.setText(GameScore.UserName);
				PlayerSort1.setText(String.valueOf(GameScore.PlayerSortId));
				PlayerPar1.setSelection(GameScore.Par-1);
				if (GameScore.TPar>-1) 
					PlayerTPar1.setSelection(GameScore.TPar+1);
				break;

			case 2:
				PlayerName2.setText(GameScore.UserName);
				PlayerSort2.setText(String.valueOf(GameScore.PlayerSortId));
				PlayerPar2.setSelection(GameScore.Par-1);
				if (GameScore.TPar>-1) 
					PlayerTPar2.setSelection(GameScore.TPar+1);
				break;
			case 3:
				PlayerName3.setText(GameScore.UserName);
				PlayerSort3.setText(String.valueOf(GameScore.PlayerSortId));
				PlayerPar3.setSelection(GameScore.Par-1);
				if (GameScore.TPar>-1) 
					PlayerTPar3.setSelection(GameScore.TPar+1);
				break;

			case 4:
				PlayerName4.setText(GameScore.UserName);
				PlayerSort4.setText(String.valueOf(GameScore.PlayerSortId));
				PlayerPar4.setSelection(GameScore.Par-1);
				if (GameScore.TPar>-1) 
					PlayerTPar4.setSelection(GameScore.TPar+1);
				break;
			}
				
			idx++;
		}
	}
	
	/**
	 * Requires a positive stroke count only for the rows in use; values of hidden rows are
	 * ignored. Because counts are position + 1, a count is 0 only when a spinner reports no
	 * selection (position -1). Any _playerNum outside 1 to 4, including 0 before data loads, fails
	 * and blocks the update.
	 */
	boolean checkScores(int sc1, int sc2, int sc3, int sc4) {
		boolean result = true;
		if (_playerNum == 1) {
			if (sc1 <=0) {
				result = false;
			}
		} else if (_playerNum == 2) {
			if (sc1 <= 0 || sc2 <= 0) {
				result = false;
			}
		} else if (_playerNum == 3) {
			if (sc1 <= 0 || sc2 <= 0 || sc3 <= 0) {
				result = false;
			}
		} else if (_playerNum == 4) {
			if (sc1 <= 0 || sc2 <= 0 || sc3 <= 0 || sc4 <= 0) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_update:
			// Reverse of FillView's mapping: position 3 gives 4 strokes.
			int Score1 = PlayerPar1.getSelectedItemPosition() + 1;
			int Score2 = PlayerPar2.getSelectedItemPosition() + 1;
			int Score3 = PlayerPar3.getSelectedItemPosition() + 1;
			int Score4 = PlayerPar4.getSelectedItemPosition() + 1;
			
			// Reverse of FillView's mapping for the second count: position 0 gives -1, position 1
			// gives 0.
			int tsc1 = PlayerTPar1.getSelectedItemPosition() - 1;
			int tsc2 = PlayerTPar2.getSelectedItemPosition() - 1;
			int tsc3 = PlayerTPar3.getSelectedItemPosition() - 1;
			int tsc4 = PlayerTPar4.getSelectedItemPosition() - 1;
			if (!checkScores(Score1, Score2, Score3, Score4)) {
				Utils.showToast(TeamMatchUpdateScoreActivity.this, "杆数不能为零");
				break;
			}
			// Writes the values back into the loaded records in place by row index, so each posted
			// record keeps its other fields from the load.
			for (int i = 0; i < _playerNum; i++) {
				TeamMatchItemScore player = golfGameScore.get(i);
				switch (i) {
				case 0:
					player.Par = Score1;
					player.TPar =   tsc1;
					break;
				case 1:
					player.Par = Score2;
					player.TPar =   tsc2;
					break;
				case 2:
					player.Par = Score3;
					player.TPar =   tsc3;
					break;
				case 3:
					player.Par = Score4;
					player.TPar =   tsc4;
					break;
				}
			}
			
			urlBuilder = new UrlBuilder("matchId", matchId);
			// The whole list, not only the changed rows, is serialized into the scores parameter.
			urlBuilder.Append("scores", Utils.ObjectToJsonUrlParams(golfGameScore));

			DialogUtils.showDialog(this);
			request.AsyncRequest("UpdateTeamMatchItemScore", urlBuilder.toString(),
					new RequestManager.IAsyncDataCallBack() {

						@Override
						public void CallBack(Boolean IsSuccess, String ErrorMessage,
								String retData) {
							DialogUtils.dismiss();
							if (!IsSuccess) {
								// 数据读取出错，显示错误消息
								Utils.showToast(TeamMatchUpdateScoreActivity.this, ErrorMessage);
							} else {
								// Result code 101 is set only on success; on failure the screen
								// stays open and golfGameScore keeps the edited values, so
								// pressing update again resends them.
								setResult(101);
								finish();
							}
						}
					});
			
			break;
		}
	}
	
}

/*
 * Drives the score-entry screen for one golf game of two to four players, identified by the
 * "gameid" intent extra. onCreate loads the game, its course and all score rows, groups the rows
 * per hole into scoreList and holes, then shows either the start hole or the last recorded hole.
 * Buttons move between holes, save the spinner selections through AddGameScore or UpdateGameScore,
 * end the game, or open the score card. The _isAdd flag is shared by all of these: it says whether
 * the screen shows an unsaved new hole or an already recorded one.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.FullGolfCourse;
import com.zenlevio.model.GolfGame;
import com.zenlevio.model.GolfGameScore;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class GameScoreActivity extends Activity implements View.OnClickListener
{
	private String gameid;
	
	/****************************************************
	 * 组件变量
	 *******************************************************/
	private TextView player1;
	private TextView player2;
	private TextView player3;
	private TextView player4;
	
	private RoundTextView sort1;
	private RoundTextView sort2;
	private RoundTextView sort3;
	private RoundTextView sort4;
	private RoundTextView txthole;
	
	private TextView btn_showscorecard;
	private TextView btn_prehole;
	private TextView btn_save;
	private TextView btn_next;
	private TextView btn_update;
	private TextView end_game;
	private TextView par;  //当前洞的杆数
	private TextView handicap; //当前洞的难度系数
	private TextView matchcateecory;
	private TextView matchaward;
	private LinearLayout lin_player3;
	private LinearLayout lin_player4;
	
	private Spinner batpar1;
	private Spinner batpar2;
	private Spinner batpar3;
	private Spinner batpar4;
	private TextView batresult1;
	private TextView batresult2;
	private TextView batresult3;
	private TextView batresult4;

	
	 /**
	  * Number of players, taken from the size of the hole-0 score list; AddGameScore and
	  * UpdateGameScore use it to decide which spinners must be filled.
	  */
	 int playercount;
	 boolean _isAdd=false;  //用此参数判断当前界面状态，若为AddGameScore，则显示最后一洞杆数信息，可加大杆数。 不然，则可显示当前比赛的任一洞的杆数信息。
	 
	 String award="";
	
	 /**
	  * One shared request helper for every server call made by this screen.
	  */
	 RequestManager request = new RequestManager();
	 UrlBuilder urlBuilder = null;
	 
	 GolfGame golfgame = new GolfGame();
	 FullGolfCourse golfcourse = new FullGolfCourse();
	
	 //<洞id:成绩实体列表>
	 HashMap<Integer,ArrayList<GolfGameScore>> scoreList = new HashMap<Integer, ArrayList<GolfGameScore>>();
	 
	 //所有洞的id
	 ArrayList<Integer> holes = new ArrayList<Integer>();
	 
	
	
	 /**
	  * Returns the hole that follows CurrentHole in a round starting at BeginHole, wrapping from
	  * 18 to 1, or -1 once the round is complete. CurrentHole 0 means nothing is recorded yet, so
	  * BeginHole is returned. Examples: BeginHole 1, CurrentHole 18 gives 19, which is over 18, so
	  * -1. BeginHole 10, CurrentHole 18 gives 19, which wraps to 1. BeginHole 10, CurrentHole 9
	  * gives 10, which equals BeginHole, so -1.
	  */
	 int GetNextBatHole(int BeginHole,int CurrentHole)
	 {
		 int retHole = 0;
    	
		 if (CurrentHole == 0)
		 {
			 retHole = BeginHole;
		 }
		 else
		 {
			 retHole = CurrentHole + 1;
			 if (BeginHole == 1)
			 {
				 if (retHole > 18)
				 {
					 retHole = -1;
				 }
			 }
			 else
			 {
				 if (retHole > 18)
				 {
					 retHole = 1;
				 }
				 else
				 {
					 if(retHole == BeginHole)
					 {
						 retHole = -1;
					 }
				 }
			 }
		 }
		 return retHole;		 		 
	 }
	 

	 /**
	  * Shows the confirmation dialog only while the game is not marked "Y". Otherwise it only
	  * shows a toast.
	  */
	 void endGame()
	 {
		 //若当前比赛并未结束
		 if(!"Y".equals(golfgame.IsFinished))
		 {
			 AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("请确认")
				.setMessage("确认结束当前比赛吗，一旦确认不可恢复!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						doEndGame();
					}
				})
				.setNegativeButton("取消",null)
				.create();
			 
			 dialog.show();
		 }
		 else
		 {
			 Utils.showToast(this, "当前比赛已结束!");
		 }
	 }
	 
	 
	 /**
	  * Sends EndGame with a busy dialog. On success it sets IsFinished to "Y" locally, so later
	  * endGame calls and IsEnd treat the game as over without reloading.
	  */
	 void doEndGame()
	 {
		 DialogUtils.showDialog(this);
		 
		 UrlBuilder urlBuilder = new UrlBuilder("gameId",gameid);
			request.AsyncRequest("EndGame", urlBuilder.toString(),
					new RequestManager.IAsyncDataCallBack() {

						public void CallBack(Boolean isSuccess,
								String errorMessage, String retData) {	
							DialogUtils.dismiss();
							if (!isSuccess) {
								Utils.showToast(GameScoreActivity.this, errorMessage);
								return;
							}
							else
							{
								Utils.showToast(GameScoreActivity.this, "操作成功!");
								
								golfgame.IsFinished = "Y";
							}							
						}
					});
		 
		 
	 }
	 
	 
	 
	 //判断给定的洞是否是最后一洞
	 boolean IsLastHole(int hole)
	 {
		boolean lastOne =false;
		
		// indexOf returns -1 for an unknown hole, which only equals size()-1 when holes is empty.
		int idx = holes.indexOf(hole);	
		
		if(idx == holes.size() - 1)
		{
			lastOne = true;
		}		
		
		return lastOne;
	 }
	 
	 
	 
	 //判断给定的洞是否第一洞
	 boolean IsFirstHole(int hole)
	 {
		boolean firstOne =false;
				
		int idx = holes.indexOf(hole);	
		// Index 0 holds the hole-0 roster entry, so the first played hole sits at index 1.
		if(idx==1)
		{
			firstOne =true;
		}
		
		return firstOne;
	 }
	 
	 
	 
	 /**
	  * Returns the hole recorded just before the given one, or -1 if the hole is at index 1 or
	  * below, or is unknown. Index 1 is excluded because stepping back would reach the hole-0
	  * roster entry.
	  */
	 int  GetPreviousHole(int hole)
	 {
		 int preHole = -1;
		 	
		 int idx = holes.indexOf(hole);
		 if(idx>1)
		 {
			 preHole = holes.get(idx-1);
		 }		
		 
		return preHole; 
	 }
	 
	  
	 
	 Boolean IsEnd()
	 {
		  // True when more than 18 entries exist (hole 0 plus 18 played holes) or the game is
		  // marked finished.
		  return holes.size()<=18 && !"Y".equals(golfgame.IsFinished) ?false:true;		
	 }	 
	 
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.layout_gamescore_item);
		
		gameid = getIntent().getStringExtra("gameid");
		
		InitView();
		
		// The loading dialog shown here is dismissed in the LoaddataForstart callback, on both
		// success and failure.
		DialogUtils.showDialogReading(this);
		
		LoaddataForstart();
	}

	
	
	/**
	 * Binds every widget, wires this activity as the click listener for all buttons and the return
	 * button, and gives the four stroke spinners one shared adapter built from the player_score
	 * array.
	 */
	@SuppressLint("NewApi") void InitView() {				
		player1 = (TextView) findViewById(R.id.txt_playername1);
		player2 = (TextView) findViewById(R.id.txt_playername2);
		player3=(TextView)findViewById(R.id.txt_playername3);
		player4=(TextView)findViewById(R.id.txt_playername4);
		
		par= (TextView) findViewById(R.id.txt_cpar);
	
		handicap=(TextView)findViewById(R.id.txt_cchadian);
		
		batresult1=(TextView)findViewById(R.id.txt_result1);
		batresult2=(TextView)findViewById(R.id.txt_result2);
		batresult3 = (TextView)findViewById(R.id.txt_result3);
		batresult4 = (TextView)findViewById(R.id.txt_result4);
		
		btn_prehole=(TextView)findViewById(R.id.btn_prehole);
		
		sort1=(RoundTextView) findViewById(R.id.txt_sortid1);
		sort2=(RoundTextView) findViewById(R.id.txt_sortid2);
		sort3 = (RoundTextView) findViewById(R.id.txt_sortid3);
		sort4 = (RoundTextView) findViewById(R.id.txt_sortid4);
		
		matchcateecory=(TextView) findViewById(R.id.txt_gamerules);
		
		matchaward=(TextView) findViewById(R.id.txt_award);
		
		batpar1=(Spinner)findViewById(R.id.txt_par1);
		batpar2=(Spinner)findViewById(R.id.txt_par2);
		batpar3=(Spinner)findViewById(R.id.txt_par3);
		batpar4=(Spinner)findViewById(R.id.txt_par4);
		
		txthole=(RoundTextView)findViewById(R.id.txt_gamehole);
		txthole.setBackgroundColor(this.getResources().getColor(R.color.white));
		
		btn_save=(TextView)findViewById(R.id.btn_save);
		btn_next=(TextView)findViewById(R.id.btn_next);
		btn_update=(TextView)findViewById(R.id.btn_update);
		end_game=(TextView)findViewById(R.id.btn_endmatch);
		
		lin_player3=(LinearLayout)findViewById(R.id.player3);
		lin_player4=(LinearLayout)findViewById(R.id.player4);
		
		btn_showscorecard=(TextView)findViewById(R.id.btn_score);
		
		sort1.setBackgroundColor(this.getResources().getColor(R.color.main_button_font_select));
		sort2.setBackgroundColor(this.getResources().getColor(R.color.main_button_font_select));
		sort3.setBackgroundColor(this.getResources().getColor(R.color.main_button_font_select));
		sort4.setBackgroundColor(this.getResources().getColor(R.color.main_button_font_select));
		
		//四个杆数选择框共用同一个adapter
		String[] array=getResources().getStringArray(R.array.player_score);
		ArrayAdapter<String> arrayadapter=new ArrayAdapter<String>(this,R.layout.layout_spin_item);	 
		arrayadapter.addAll(array);
		
		batpar1.setSelection(0);
		batpar2.setSelection(0);
		batpar3.setSelection(0);
		batpar4.setSelection(0);
		
		batpar1.setAdapter(arrayadapter);
		batpar2.setAdapter(arrayadapter);
		batpar3.setAdapter(arrayadapter);
		batpar4.setAdapter(arrayadapter);
		
		end_game.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_update.setOnClickListener(this);
		btn_prehole.setOnClickListener(this);
		btn_showscorecard.setOnClickListener(this);
		
		
		//标题输出
		TextView txt_title=(TextView)findViewById(R.id.txtview_title);	
		txt_title.setText("成绩录入");
		
		//返回事件
		ImageButton button_return=(ImageButton)findViewById(R.id.button_return);
		button_return.setOnClickListener(this);
	}
	
	
	
	 /**
	  * Refreshes only the hole number, HDCP and PAR labels from the course data, leaving the
	  * player rows unchanged.
	  */
	 void ReFillTextView(int hole)
	 {
		 txthole.setText(String.valueOf(hole));
		 handicap.setText("HDCP:"+String.valueOf(golfcourse.GetIndex(hole)));
		 par.setText("PAR:"+String.valueOf(golfcourse.GetPar(hole)));
	 }
	 

	 /**
	  * Prepares the screen for an unrecorded hole. Each player's order number comes from
	  * NextSortId on the previousHole rows, and the spinner and result are cleared. Setting _isAdd
	  * makes the next save an AddGameScore and blocks the next-hole button until then.
	  * previousHole must be a key in scoreList, such as 0 for the first hole.
	  */
	 void fillNewHole(int hole,int previousHole)
	 {
		 int idx = 1;
		 txthole.setText(String.valueOf(hole));	
		 par.setText("PAR:"+String.valueOf(golfcourse.GetPar(hole)));	
		 handicap.setText("HDCP:"+String.valueOf(golfcourse.GetIndex(hole)));	
			
		 ArrayList<GolfGameScore> items = scoreList.get(previousHole);	
		 
		 // The loop only counts rows; idx picks the matching widget set, so rows beyond the fourth
		 // are ignored.
		 for(GolfGameScore score: items)
		 {
			 switch (idx) {
			case 1:
				sort1.setText(String.valueOf(items.get(0).NextSortId));
				batpar1.setSelection(0);
				batresult1.setText("");
				break;
			case 2:
				sort2.setText(String.valueOf(items.get(1).NextSortId));
				batpar2.setSelection(0);
				batresult2.setText("");		
				break;
			case 3:
				sort3.setText(String.valueOf(items.get(2).NextSortId));
				batpar3.setSelection(0);
				batresult3.setText("");				
				break;
			case 4:
				sort4.setText(String.valueOf(items.get(3).NextSortId));
				batpar4.setSelection(0);
				batresult4.setText("");
				break;
			default:
				break;
			 }
			 
			 idx++;
		 }
		 
		 _isAdd=true;
	 }
	 
	 
	 /**
	  * Shows the stored rows of a recorded hole: order number, stroke spinner position and result.
	  * Clearing _isAdd makes a save update this hole. The hole must be a key in scoreList.
	  */
	 void fillHole(int hole)
	 {
		 int idx = 1;
		 
		 txthole.setText(String.valueOf(hole));
		 par.setText("PAR:"+String.valueOf(golfcourse.GetPar(hole)));
		 handicap.setText("HDCP:"+String.valueOf(golfcourse.GetIndex(hole)));		
			
		 ArrayList<GolfGameScore> items = scoreList.get(hole);		 
		 
		 for(GolfGameScore item: items)
		 {
			 switch (idx) {
				case 1:

					sort1.setText(String.valueOf(item.SortId));
					// The stored Par value is used directly as the spinner position, matching how
					// saves send the selected position as the stroke count.
					batpar1.setSelection(item.Par);
					batresult1.setText(String.valueOf(item.Score));
					break;
				case 2:
					sort2.setText(String.valueOf(item.SortId));
					batpar2.setSelection(item.Par);
					batresult2.setText(String.valueOf(item.Score));			
					break;
				case 3:
					sort3.setText(String.valueOf(item.SortId));
					batpar3.setSelection(item.Par);
					batresult3.setText(String.valueOf(item.Score));				
					break;
				case 4:
					sort4.setText(String.valueOf(item.SortId));
					batpar4.setSelection(item.Par);
					batresult4.setText(String.valueOf(item.Score));

					break;
				default:
					break;
			 }
			 
			 idx++;
		 }
				
		_isAdd=false;
	 }
	
	
	
	 
	 
	 

	
	 //请求比赛详情，包括比赛规则、比赛球手、所在球场等信息
	 void LoaddataForstart()
	 {
		    urlBuilder = new UrlBuilder("gameId", gameid);
		
		    // The response holds a "game" object, a "course" object and a "score" array. Any parse
		    // failure shows a toast and closes the screen, as a failed request also does.
		    request.AsyncRequest("GetGolfGameAndScores", urlBuilder.toString(),new RequestManager.IAsyncDataCallBack(){	
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) 
					{	
						DialogUtils.dismiss();
						
						if(!IsSuccess)
						{
							Utils.showToast(GameScoreActivity.this, ErrorMessage);
							finish();
							return;
						}
						
						try
						{							
							JSONObject gamejson=new JSONObject(retData).getJSONObject("game");					
							Utils.FillEntity(golfgame, gamejson);							
							
							JSONObject coursejson = new JSONObject(retData).getJSONObject("course");		
							Utils.FillEntity(golfcourse, coursejson);
 
							matchcateecory.setText("赛    制: "+ golfgame.CategoryName);
							
							matchaward.setText("加分项:"+golfgame.GetAwardDes());
							
							
							JSONArray playerjson = new JSONObject(retData).getJSONArray("score");	
							int m = playerjson.length();
							for(int i=0;i<m;i++)
							{
								GolfGameScore score = new GolfGameScore();
								Utils.FillEntity(score,playerjson.getJSONObject(i));
								
								Integer key = score.HoleId;
								
								// Rows are grouped by HoleId. A hole id is added to holes only the
								// first time it is seen, which keeps the holes order that the
								// navigation helpers depend on.
								if(scoreList.containsKey(key))
								{
									scoreList.get(key).add(score);
								}
								else
								{
									holes.add(key);									
									
									ArrayList<GolfGameScore> list = new ArrayList<GolfGameScore>();
									list.add(score);
									
									scoreList.put(key, list);									
								}
							}
							 
							// The hole-0 rows give the player count and names; the screen needs
							// this entry, since its size is read directly.
							ArrayList<GolfGameScore> playerScores = scoreList.get(0);
							
							UpdateView(playerScores.size());		
							playercount=playerScores.size();
							
							int idx = 1;
							for(GolfGameScore score:playerScores)
							{
								switch (idx) {
									case 1:
										player1.setText(playerScores.get(0).UserName);;
										break;
									case 2:
										player2.setText(playerScores.get(1).UserName);
										break;
									case 3:
										player3.setText(playerScores.get(2).UserName);
									    break;
									case 4:
										player4.setText(playerScores.get(3).UserName);
										break;
									default:
										break;
								}
								
								idx++;
							}
							
							// A size of 1 means only the hole-0 entry exists.
							// GetNextBatHole(StartHole, 0) then returns StartHole, and the new
							// hole borrows sort ids from hole 0. Otherwise the last recorded hole
							// is shown for editing.
							if(holes.size()==1)
							{
								int p = holes.size() - 1;
								int hole = GetNextBatHole(golfgame.StartHole,holes.get(p));
								
								fillNewHole(hole,0);
							}
							else
							{
								int p = holes.size()-1;
								fillHole(holes.get(p));
							}
						}catch(Exception e)
						{
							e.printStackTrace();
							Utils.showToast(GameScoreActivity.this, "数据读取失败,请稍候再试!");
							finish();
						}						
					}});		
	 }
	

	   /**
	    * Hides unused player rows. A count of 4, or any other value, leaves all rows visible.
	    */
	   void UpdateView(int count)
	   {
		   switch (count) {

			case 2:
				lin_player3.setVisibility(View.GONE);
				lin_player4.setVisibility(View.GONE);
				break;
			case 3:
				lin_player4.setVisibility(View.GONE);
				break;
			}
	   }
	    
	   /**
	    * Chooses between adding a new hole and updating the shown one, based on the state left by
	    * the last fillNewHole or fillHole call.
	    */
	   void doSaveGameScore()
	   {
		   if(_isAdd)
		   {
			   AddGameScore();
		   }
		   else
		   {	   
			   UpdateGameScore();
		   }
	   }

		
	@SuppressLint("NewApi") @Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.button_return:
			  this.finish();
			  break;	
			  
		case R.id.btn_prehole:
			{
				// Only the hole-0 entry exists, so there is no recorded hole to go back to.
				if(holes.size()==1)
				{
					Utils.showToast(this, "已到第一洞");					
					return;
				}
				
				Integer curHole = Integer.parseInt(txthole.getText().toString());
				
				int previousHole = -1;
				// On an unsaved new hole, going back shows the last recorded hole. Otherwise it
				// steps one place back in holes from the shown hole.
				if(_isAdd)
				{
					previousHole = holes.get(holes.size() - 1);
				}
				else
				{
					previousHole = GetPreviousHole(curHole);
				}

				if(previousHole==-1)
				{
					Utils.showToast(this, "已到第一洞");					
					return;
				}
				
				fillHole(previousHole);
			}
			break;
			
		case R.id.btn_save://保存成绩
			doSaveGameScore();
			break;
			
		case R.id.btn_next:
			if (_isAdd) 
			{
				Utils.showToast(this, "请先保存当前记录!");
				return;
			}
			else 
			{
				// The current hole is read back from the label that fillHole and fillNewHole set.
				Integer curHole = Integer.parseInt(txthole.getText().toString());
				int nextHole = GetNextBatHole(golfgame.StartHole,curHole);
				
				if(nextHole == -1)
				{
					Utils.showToast(this, "当前成绩已录入完毕!");
					return;
				}
				
				// A hole already recorded is shown for editing. Otherwise a new hole is prepared,
				// using the current hole's rows for the NextSortId values.
				if(holes.contains(nextHole))
				{
					fillHole(nextHole);
				}else
				{
					fillNewHole(nextHole, curHole);
				}
			}
			break;
			
		case R.id.btn_endmatch:
			 endGame();
			 break; 
			
		case R.id.btn_update:
			{
				// Opens a custom dialog that lets the user pick any recorded hole to edit.
				final AlertDialog dialog=new AlertDialog.Builder(this).create();
				dialog.show();
			  
				Window window=dialog.getWindow();
				window.setContentView(R.layout.layout_dialog_templet);
			  
				dialog.getWindow( ).clearFlags( WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );  
				dialog.getWindow( ).setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE ); 
			  
				final Spinner holeid=(Spinner)window.findViewById(R.id.update_hole);
				
				// The adapter works on a copy, so removing an item leaves the holes field
				// unchanged.
				ArrayAdapter<Integer> arrayadapter = new ArrayAdapter<Integer>(this,
					R.layout.layout_spinhole_item, R.id.text1,new ArrayList<Integer>(holes));	
				
				// remove(Object) with the autoboxed Integer 0 removes the hole-0 roster entry, not
				// the first position, so only played holes can be picked.
				arrayadapter.remove(0);
				
				holeid.setAdapter(arrayadapter);
				// The most recently recorded hole is preselected.
				holeid.setSelection(arrayadapter.getCount()-1,true);
			  
				TextView btn_ok=(TextView)window.findViewById(R.id.btn_ok);
				TextView btn_cancel=(TextView)window.findViewById(R.id.btn_cancel);
			  
				btn_ok.setOnClickListener(new View.OnClickListener( ) {
					public void onClick(View v)
					{
						// With no recorded holes the list is empty and nothing is selected, so the
						// handler stops after a toast.
						if(holeid.getSelectedItem()==null)
						{
							Utils.showToast(GameScoreActivity.this, "请先保存当前记录!");
							return;
						}
						int hole = Integer.parseInt(holeid.getSelectedItem().toString());
												
						fillHole(hole);
						
						//选定洞后，隐藏对话框
						dialog.dismiss();
					  }
				});
			  
				btn_cancel.setOnClickListener(new View.OnClickListener( ) {
					public void onClick(View v)
					{
						//隐藏对话框
						dialog.dismiss();
					 }
				});	
			}
			break;
		
		case R.id.btn_score:
			{
				Intent intent=new Intent(this, GameScoreCardActivity.class);
				intent.putExtra("gameid", gameid);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 成绩录入后刷新界面，比赛结束则打开记分卡
	 */
	private void dofill()
	{
		_isAdd = false;
			
		if (IsEnd()) 
		{
			Intent intent = new Intent(this, GameScoreCardActivity.class);
			intent.putExtra("gameid", gameid);
			startActivity(intent);
		}
		else
		{	
			int p = holes.size()-1;
			fillHole(holes.get(p));
		}
	}
	
	
	/**
	 * 增加比赛成绩，在录入新洞成绩时才调用
	 */
	void AddGameScore()
	{	
		// The hole id is taken from the label set by fillNewHole, so this call needs the new-hole
		// state.
		String hole = txthole.getText().toString();
		
		// Spinner positions are sent as stroke counts, and position 0 means nothing has been
		// entered. All four are sent, and only the first playercount players are checked below.
		int sc1 = batpar1.getSelectedItemPosition();
		int sc2 = batpar2.getSelectedItemPosition();	
		int sc3 = batpar3.getSelectedItemPosition();	
		int sc4 = batpar4.getSelectedItemPosition();		

		urlBuilder = new UrlBuilder("gameId", gameid);
		urlBuilder.Append("holeId",hole);
		urlBuilder.Append("sc1",sc1);
		urlBuilder.Append("sc2",sc2);		
		urlBuilder.Append("sc3", sc3);		
		urlBuilder.Append("sc4", sc4);	
		
		//保存成绩前，先判断杆数是否完整
		switch (playercount) {

		case 2:
			if (sc1 == 0 || sc2 == 0) {
				Utils.showToast(this, "请录入球友所打杆数！");
				return;
			}
			break;
		case 3:
			if (sc1 == 0 || sc2 == 0 || sc3 == 0) {
				Utils.showToast(this, "请录入球友所打杆数！");
				return;
			}
			break;
		case 4:
			if (sc1 == 0 || sc2 == 0 || sc3 == 0 || sc4 == 0) {
				Utils.showToast(this, "请录入球友所打杆数！");
				return;
			}
			break;
		}
	
		DialogUtils.showDialog(this);
		
		// On success the response rows are merged into scoreList. Rows for a new hole add that
		// hole to the end of holes, which dofill relies on to show it.
		request.AsyncRequest("AddGameScore", urlBuilder.toString(),new RequestManager.IAsyncDataCallBack(){	
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) 
			{	
				DialogUtils.dismiss();
				if(!IsSuccess)
				{
					Utils.showToast(GameScoreActivity.this, ErrorMessage);				
				}				
				else
				{
					try
					{	
						JSONArray playerjson = new JSONArray(retData);	
						int m = playerjson.length();
						for(int i=0;i<m;i++)
						{
							GolfGameScore score = new GolfGameScore();
							Utils.FillEntity(score,playerjson.getJSONObject(i));
							
							Integer key = score.HoleId;
							
							if(scoreList.containsKey(key))
							{
								scoreList.get(key).add(score);
							}
							else
							{
								holes.add(key);								
								
								ArrayList<GolfGameScore> list = new ArrayList<GolfGameScore>();
								list.add(score);
								
								scoreList.put(key, list);									
							}
						}				
																
						dofill();
						
					}catch (Exception e) {
						e.printStackTrace();
						// A parse error leaves any rows merged before it in place and keeps _isAdd
						// set, so the next save is again an add.
						Utils.showToast(GameScoreActivity.this, "录入成绩失败!请稍候再试！");
					}
				}
			}});
	}
	
	
	/**
	 * Resends all four stroke positions for the hole shown on screen. The same completeness check
	 * as AddGameScore runs before the busy dialog is shown.
	 */
	void UpdateGameScore()
	{
		Integer holeId = Integer.parseInt(txthole.getText().toString());
		
		int sc1 = batpar1.getSelectedItemPosition();
		int sc2 = batpar2.getSelectedItemPosition();	
		int sc3 = batpar3.getSelectedItemPosition();	
		int sc4 = batpar4.getSelectedItemPosition();		

		urlBuilder = new UrlBuilder("gameId",gameid);
		urlBuilder.Append("holeId",holeId.intValue());
		urlBuilder.Append("sc1",sc1);
		urlBuilder.Append("sc2",sc2);		
		urlBuilder.Append("sc3", sc3);		
		urlBuilder.Append("sc4", sc4);	
		
		
		switch (playercount) {

		case 2:
			if (sc1 == 0 || sc2 == 0) {
				Utils.showToast(this, "请录入球友所打杆数！");
				return;
			}
			break;
		case 3:
			if (sc1 == 0 || sc2 == 0 || sc3 == 0) {
				Utils.showToast(this, "请录入球友所打杆数！");
				return;
			}
			break;
		case 4:
			if (sc1 == 0 || sc2 == 0 || sc3 == 0 || sc4 == 0) {
				Utils.showToast(this, "请录入球友所打杆数！");
				return;
			}
			break;
		}
		
		
		DialogUtils.showDialog(this);
		
		request.AsyncRequest("UpdateGameScore", urlBuilder.toString(),new RequestManager.IAsyncDataCallBack(){	
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) 
			{
				DialogUtils.dismiss();
				
				if(!IsSuccess)
				{
					Utils.showToast(GameScoreActivity.this, ErrorMessage);				
				}
				else
				{
					try
					{
						// The response is treated as the full score set. holes and scoreList are
						// rebuilt from it in response order, so the hole-0 roster rows must be
						// included for the index-based helpers to keep working.
						holes.clear();
						scoreList.clear();
						
						JSONArray playerjson = new JSONArray(retData);	
						int m = playerjson.length();
						for(int i=0;i<m;i++)
						{
							GolfGameScore score = new GolfGameScore();
							Utils.FillEntity(score,playerjson.getJSONObject(i));
							
							Integer key = score.HoleId;
							
							if(scoreList.containsKey(key))
							{
								scoreList.get(key).add(score);
							}
							else
							{
								holes.add(key);								
								
								ArrayList<GolfGameScore> list = new ArrayList<GolfGameScore>();
								list.add(score);
								
								scoreList.put(key, list);									
							}
						}					
						
						// The edited hole is shown again from the rebuilt data, which keeps the
						// screen in edit mode.
						fillHole(holeId);
						
					}catch (Exception e) {
						e.printStackTrace();
						Utils.showToast(GameScoreActivity.this, "修改成绩失败!请稍候再试!");						
					}	
				}
			}});	
	}
  
}

/*
 * Shows one golf game's score card in landscape: par and index for each hole, one adapter row per
 * player, and a summary of names, handicap values, par totals and score totals. onCreate wires the
 * views, then LoadData makes one asynchronous request and fills the header, the course cells, the
 * adapter and the summary, in that order. The refresh button repeats the request through
 * ReLoadData, which refills the course, the adapter and the summary but keeps the game loaded the
 * first time. The update button opens a grid of hole tiles built from the holes list, and tapping
 * a tile starts UpdateScoreActivity for that hole and closes this screen. Back presses are
 * swallowed, so the close button and the hole tiles are the exits this code offers.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.R;
import com.zenlevio.adapter.CardAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.FullGolfCourse;
import com.zenlevio.model.GolfGame;
import com.zenlevio.model.GolfGameScoreCard;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.RoundTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameScoreCardActivity extends Activity implements OnClickListener {
	
	private TextView matchtype,matchaward;
	/**
	 * Course par cells for holes 1 to 18, filled by FillCourseView from Par1 to Par18 of the
	 * loaded FullGolfCourse.
	 */
	private TextView cpar1,cpar2,cpar3,cpar4,cpar5,cpar6,cpar7,cpar8,cpar9,cpar10,cpar11,cpar12,cpar13,cpar14,cpar15,cpar16,cpar17,cpar18;
	/**
	 * Course index cells for holes 1 to 18, filled by FillCourseView from Idx1 to Idx18 of the
	 * same course.
	 */
	private TextView idx1,idx2,idx3,idx4,idx5,idx6,idx7,idx8,idx9,idx10,idx11,idx12,idx13,idx14,idx15,idx16,idx17,idx18;
	/**
	 * Summary columns are chosen by position: player1 to player4, together with the matching
	 * txtpar, txttotalpar and txttotalscore views, show the card at the same index in cardlist.
	 * FillOtherText hides the columns that have no card.
	 */
	private TextView player1,player2,player3,player4;
	private TextView txtpar1,txtpar2,txtpar3,txtpar4;
	private TextView txttotalpar1,txttotalpar2,txttotalpar3,txttotalpar4;
	private TextView txttotalscore1,txttotalscore2,txttotalscore3,txttotalscore4;
	/**
	 * btn_update's visibility is set in two places: FillHeadView shows it only to the game's
	 * owner, and LoadData hides it afterwards if the first card has no holes with a par.
	 */
	private TextView btn_close,btn_update,btn_refresh;
	/**
	 * Hole picker shown by the update button. selectin takes the first nine tiles and selectout
	 * takes any after them.
	 */
	private RelativeLayout selectmain;
	private LinearLayout selectin , selectout;
	private TextView  gametype;
	private RelativeLayout cardright;
	HorizontalScrollView cardscroll;
	ListView scorelistview;
	private View suspendView;
	private WindowManager mWindowManager;
	CardAdapter cardAdapter;
	LinearLayout lin_update;
	int screenheight;
	private final int myScrollViewLeft = 0;
	
	/**
	 * One RequestManager serves both LoadData and ReLoadData.
	 */
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	private String gameid;
	/**
	 * Set only by LoadData. ReLoadData reads its CategoryId but never replaces it, so the header
	 * and the category rules stay as first loaded.
	 */
	GolfGame golfgame = null;
	/**
	 * Created by LoadData. ReLoadData fills the same instance again from the new response.
	 */
	FullGolfCourse golfcourse = null;
	/**
	 * One card for each entry of the response's score array, kept in response order. The index
	 * picks the summary column, and index 0 also supplies the hole list. ReLoadData empties and
	 * rebuilds it.
	 */
	ArrayList<GolfGameScoreCard> cardlist = new ArrayList<GolfGameScoreCard>();
	/**
	 * Read from the "Flag" extra and defaults to 1. A value of 0 hides the whole update row in
	 * InitView.
	 */
	int type = 1;
	String award = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before any findViewById call below, or every lookup returns
		// null.
		this.setContentView(R.layout.layout_gamescorecardnew);
		// Game id sent as the gameId query value in both requests and passed on as "GameId" when a
		// hole tile is tapped.
		gameid = this.getIntent().getStringExtra("gameid");
		scorelistview = (ListView)this.findViewById(R.id.score_list);
		cardAdapter = new CardAdapter(GameScoreCardActivity.this);
		// The adapter is attached before LoadData runs, so the cards added in the callback appear
		// once notifyDataSetChanged is called.
		scorelistview.setAdapter(cardAdapter);
		// Read before InitView, because InitView uses type to decide whether the update row is
		// shown.
		type = this.getIntent().getIntExtra("Flag", 1);
		InitView();
		LoadData();
	}
	private int CardRightWidth;
	/**
	 * Hole numbers, from 1 to 18, whose par on the first card is not 0, in ascending order.
	 * FillHoles builds it and FillSelectHole turns it into tiles.
	 */
	private ArrayList<Integer> holes = new ArrayList<Integer>();
	/**
	 * Hole tiles in creation order. Tile k shows holes.get(k), which is what FillRoundText relies
	 * on when it attaches listeners by position.
	 */
	private final ArrayList<RoundTextView> items = new ArrayList<RoundTextView>();
	/**
	 * Set on the first tap of the update button and never cleared here. This keeps a second tap
	 * from adding a second set of tiles to selectin and selectout.
	 */
	Boolean _IsUpdate = false;
	void InitView(){
		matchtype = (TextView)this.findViewById(R.id.txt_gametype);
		matchaward = (TextView)this.findViewById(R.id.txt_gameaward);
		cpar1 = (TextView)this.findViewById(R.id.txt_par1);
		cpar2 = (TextView)this.findViewById(R.id.txt_par2);
		cpar3 = (TextView)this.findViewById(R.id.txt_par3);
		cpar4 = (TextView)this.findViewById(R.id.txt_par4);
		cpar5 = (TextView)this.findViewById(R.id.txt_par5);
		cpar6 = (TextView)this.findViewById(R.id.txt_par6);
		cpar7 = (TextView)this.findViewById(R.id.txt_par7);
		cpar8 = (TextView)this.findViewById(R.id.txt_par8);
		cpar9 = (TextView)this.findViewById(R.id.txt_par9);
		cpar10 = (TextView)this.findViewById(R.id.txt_par10);
		cpar11 = (TextView)this.findViewById(R.id.txt_par11);
		cpar12 = (TextView)this.findViewById(R.id.txt_par12);
		cpar13 = (TextView)this.findViewById(R.id.txt_par13);
		cpar14 = (TextView)this.findViewById(R.id.txt_par14);
		cpar15 = (TextView)this.findViewById(R.id.txt_par15);
		cpar16 = (TextView)this.findViewById(R.id.txt_par16);
		cpar17 = (TextView)this.findViewById(R.id.txt_par17);
		cpar18 = (TextView)this.findViewById(R.id.txt_par18);
		idx1 = (TextView)this.findViewById(R.id.txt_idx1);
		idx2 = (TextView)this.findViewById(R.id.txt_idx2);
		idx3 = (TextView)this.findViewById(R.id.txt_idx3);
		idx4 = (TextView)this.findViewById(R.id.txt_idx4);
		idx5 = (TextView)this.findViewById(R.id.txt_idx5);
		idx6 = (TextView)this.findViewById(R.id.txt_idx6);
		idx7 = (TextView)this.findViewById(R.id.txt_idx7);
		idx8 = (TextView)this.findViewById(R.id.txt_idx8);
		idx9 = (TextView)this.findViewById(R.id.txt_idx9);
		idx10 = (TextView)this.findViewById(R.id.txt_idx10);
		idx11 = (TextView)this.findViewById(R.id.txt_idx11);
		idx12 = (TextView)this.findViewById(R.id.txt_idx12);
		idx13 = (TextView)this.findViewById(R.id.txt_idx13);
		idx14 = (TextView)this.findViewById(R.id.txt_idx14);
		idx15 = (TextView)this.findViewById(R.id.txt_idx15);
		idx16 = (TextView)this.findViewById(R.id.txt_idx16);
		idx17 = (TextView)this.findViewById(R.id.txt_idx17);
		idx18 = (TextView)this.findViewById(R.id.txt_idx18);
		
		player1 = (TextView)this.findViewById(R.id.txt_player1);
		player2 = (TextView)this.findViewById(R.id.txt_player2);
		player3 = (TextView)this.findViewById(R.id.txt_player3);
		player4 = (TextView)this.findViewById(R.id.txt_player4);
		txtpar1 = (TextView)this.findViewById(R.id.txt_playerpar1);
		txtpar2 = (TextView)this.findViewById(R.id.txt_playerpar2);
		txtpar3 = (TextView)this.findViewById(R.id.txt_playerpar3);
		txtpar4 = (TextView)this.findViewById(R.id.txt_playerpar4);
		cardscroll = (HorizontalScrollView)this.findViewById(R.id.scorecard_scroll);
		txttotalpar1 = (TextView)this.findViewById(R.id.txt_playertotlpar1);
		txttotalpar2 = (TextView)this.findViewById(R.id.txt_playertotlpar2);
		txttotalpar3 = (TextView)this.findViewById(R.id.txt_playertotlpar3);
		txttotalpar4 = (TextView)this.findViewById(R.id.txt_playertotlpar4);
		txttotalscore1 = (TextView)this.findViewById(R.id.txt_playertotalscore1);
		txttotalscore2 = (TextView)this.findViewById(R.id.txt_playertotalscore2);
		txttotalscore3 = (TextView)this.findViewById(R.id.txt_playertotalscore3);
		txttotalscore4 = (TextView)this.findViewById(R.id.txt_playertotalscore4);
		selectmain = (RelativeLayout)this.findViewById(R.id.select_holemain);
		selectin = (LinearLayout)this.findViewById(R.id.select_in);
		selectout = (LinearLayout)this.findViewById(R.id.select_out);
		gametype = (TextView)this.findViewById(R.id.txt_gamematchtype);
		cardright = (RelativeLayout)this.findViewById(R.id.card_right);
		CardRightWidth = cardright.getWidth();
		btn_close = (TextView)this.findViewById(R.id.btn_closecard);
		btn_update = (TextView)this.findViewById(R.id.btn_updatecard);
		lin_update = (LinearLayout)this.findViewById(R.id.lin_update);
		btn_refresh = (TextView)this.findViewById(R.id.btn_refresh);
		// A type of 0 hides the update row that holds the update and refresh controls, which makes
		// this a view-only score card.
		if(type == 0)
		{
			lin_update.setVisibility(View.GONE);
		}
		// All three buttons route to this activity's onClick, which branches on the view id.
		btn_refresh.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_update.setOnClickListener(this);
	}
	
	void LoadData() {
		// The loading dialog stays up until the callback's first statement, which dismisses it on
		// both the success and the failure path.
		DialogUtils.showDialogReading(this);
		// The query carries a single pair, gameId, taken from the intent extra.
		urlBuilder = new UrlBuilder("gameId", gameid);
		request.AsyncRequest("GetPlayerScoreCard", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						DialogUtils.dismiss();
						// On failure the server's message is shown as a toast and nothing on
						// screen changes, so the card stays blank after a failed first load.
						if (!IsSuccess) {
							Utils.showToast(GameScoreCardActivity.this, ErrorMessage);
							return;
						}
							try {
								
								// retData is parsed again for each key. A missing "game", "course"
								// or "score" key throws, the catch below prints the stack trace,
								// and every later step is skipped. For example, if "course" is
								// missing, the header is filled but the course cells, the rows and
								// the summary are not.
								JSONObject gamejson = new JSONObject(retData)
										.getJSONObject("game");
								// The game is filled first because AddItem below and FillOtherView
								// later both read golfgame.CategoryId and CategoryType.
								golfgame = new GolfGame();
								Utils.FillEntity(golfgame, gamejson);
								FillHeadView(golfgame);
								// The course must be filled before the score loop, since each
								// AddItem call receives it.
								golfcourse = new FullGolfCourse();
								JSONObject coursejson = new JSONObject(retData)
										.getJSONObject("course");
								Utils.FillEntity(golfcourse, coursejson);
								FillCourseView(golfcourse);
								JSONArray scorejson = new JSONObject(retData)
								.getJSONArray("score");
								int m = scorejson.length();
								// Each score entry becomes one card, which goes to the adapter and
								// to cardlist in the same order. This keeps adapter rows and
								// summary columns in step.
								for (int i = 0; i < m; i++) {
									GolfGameScoreCard card = new GolfGameScoreCard();
									Utils.FillEntity(card, scorejson.getJSONObject(i));
									cardAdapter.AddItem(card,golfcourse,golfgame.CategoryId);
									cardlist.add(card);
								}
								
								// FillHoles reads cardlist.get(0). With an empty score array that
								// call throws, the catch swallows the exception, and FillOtherText
								// is never reached.
								holes = FillHoles();
								// This runs after FillHeadView, so a card with no par on any hole
								// hides the update button even for the game's owner.
								if(holes.size() == 0)
								{
									btn_update.setVisibility(View.GONE);
								}
								// The adapter is notified only when entries were added. With none,
								// the earlier get(0) has already thrown before this point.
								if(scorejson.length() > 0)
								{
									cardAdapter.notifyDataSetChanged();
								}
								// Runs last because the summary depends on cardlist being complete
								// and golfgame being set.
								FillOtherText();
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				});

	}
	/**
	 * Fills the summary columns for 2, 3 or 4 cards. Player 1's handicap cell shows "0" for
	 * CategoryType "1" and "2". The other players show RPar for type "1" and RHole for type "2",
	 * and a negative value is written as "*" followed by its absolute value. Any other type shows
	 * each card's raw RHole. Totals with a value above 0 get a "+" prefix. Any other card count
	 * leaves the views untouched.
	 */
	void FillOtherView()
	{
		int m = cardlist.size();
		switch (m) {
		case 2:
		{
			player1.setText(cardlist.get(0).PlayerName);
			player2.setText(cardlist.get(1).PlayerName);
			// CategoryType "1" compares by RPar. For example, an RPar of -3 for player 2 is shown
			// as "*3", and an RPar of 2 is shown as "2".
			if(golfgame.CategoryType.equals("1"))
			{
				int rpar2 = cardlist.get(1).RPar;
				txtpar1.setText("0");
				if(rpar2 < 0)
				{
					txtpar2.setText("*"+String.valueOf(Math.abs(rpar2)));
				}
				else
				{
					txtpar2.setText(String.valueOf(cardlist.get(1).RPar));
				}

			}
			else if(golfgame.CategoryType.equals("2"))
			{

				// CategoryType "2" applies the same "*" rule to RHole. For example, an RHole of -1
				// is shown as "*1".
				int rhole2 = cardlist.get(1).RHole;
				txtpar1.setText("0");
				if(rhole2 < 0)
				{
					txtpar2.setText("*"+String.valueOf(Math.abs(rhole2)));
				}
				else
				{
					txtpar2.setText(String.valueOf(cardlist.get(1).RHole));
				}

			}
            else
            {
                // For any other category the values are not adjusted: a negative RHole keeps its
                // minus sign, and player 1 shows their own value instead of "0".
                txtpar1.setText(String.valueOf(cardlist.get(0).RHole));
                txtpar2.setText(String.valueOf(cardlist.get(1).RHole));
            }
			// Par totals come from each card's TotalPar() and are shown as plain numbers.
			txttotalpar1.setText(String.valueOf(cardlist.get(0).TotalPar()));
			txttotalpar2.setText(String.valueOf(cardlist.get(1).TotalPar()));
			int score1 = cardlist.get(0).TotalScore();
			int score2 = cardlist.get(1).TotalScore();
			// For CategoryType "1", player 1's total is not their own score. It is the negated sum
			// of the other players' TotalScore, so score1 goes unused on this path.
			if(golfgame.CategoryType.equals("1"))
			{
				// With two players, a TotalScore of -2 for player 2 gives a totalt of 2, shown as
				// "+2". A TotalScore of 3 gives -3, shown as "-3".
				int totalt = 0 - cardlist.get(1).TotalScore() ;
				if(totalt > 0)
				{
					txttotalscore1.setText("+"+totalt);
				}
				else 
				{
					txttotalscore1.setText(String.valueOf(totalt));
				}
			}
			else
			{
				// Outside type "1", player 1 shows their own total. For example, 4 is shown as
				// "+4", while 0 and -1 print as "0" and "-1".
				if(score1 > 0)
				{
					txttotalscore1.setText("+"+score1);
				}
				else
				{
					txttotalscore1.setText(String.valueOf(cardlist.get(0).TotalScore()));
				}
			}
			
			if(score2 > 0)
			{
				txttotalscore2.setText("+"+score2);
			}
			else
			{
				txttotalscore2.setText(String.valueOf(cardlist.get(1).TotalScore()));
			}
			
			// Every visible total is coloured red, whatever its sign.
			txttotalscore1.setTextColor(Color.RED);
			txttotalscore2.setTextColor(Color.RED);
			
			break;
		}
		// Three players follow the same rules as two, with a third column added.
		case 3:
		{
			player1.setText(cardlist.get(0).PlayerName);
			player2.setText(cardlist.get(1).PlayerName);
			player3.setText(cardlist.get(2).PlayerName);
			if(golfgame.CategoryType.equals("1"))
			{
				int rpar2 = cardlist.get(1).RPar;
				int rpar3 = cardlist.get(2).RPar;
				txtpar1.setText("0");
				if(rpar2 < 0)
				{
					txtpar2.setText("*"+String.valueOf(Math.abs(rpar2)));
				}
				else
				{
					txtpar2.setText(String.valueOf(cardlist.get(1).RPar));
				}
				
				if(rpar3 < 0)
				{
					txtpar3.setText("*"+String.valueOf(Math.abs(rpar3)));
				}
				else
				{
					txtpar3.setText(String.valueOf(cardlist.get(2).RPar));
				}
			}
			else if(golfgame.CategoryType.equals("2"))
			{
				int rhole2 = cardlist.get(1).RHole;
				int rhole3 = cardlist.get(2).RHole;
				txtpar1.setText("0");
				if(rhole2 < 0)
				{
					txtpar2.setText("*"+String.valueOf(Math.abs(rhole2)));
				}
				else
				{
					txtpar2.setText(String.valueOf(cardlist.get(1).RHole));
				}
				if(rhole3 < 0)
				{
					txtpar3.setText("*"+String.valueOf(Math.abs(rhole3)));
				}
				else
				{
					txtpar3.setText(String.valueOf(cardlist.get(2).RHole));
				}
			}
			else
			{
				txtpar1.setText(String.valueOf(cardlist.get(0).RHole));
				txtpar2.setText(String.valueOf(cardlist.get(1).RHole));
				txtpar3.setText(String.valueOf(cardlist.get(2).RHole));
			}
			
			txttotalpar1.setText(String.valueOf(cardlist.get(0).TotalPar()));
			txttotalpar2.setText(String.valueOf(cardlist.get(1).TotalPar()));
			txttotalpar3.setText(String.valueOf(cardlist.get(2).TotalPar()));
			int score1 = cardlist.get(0).TotalScore();
			int score2 = cardlist.get(1).TotalScore();
			int score3 = cardlist.get(2).TotalScore();
			if(golfgame.CategoryType.equals("1"))
			{
				// For example, TotalScores of 3 and -1 for players 2 and 3 sum to 2, so totalt is
				// -2 and is shown as "-2".
				int totalt = 0 - (cardlist.get(1).TotalScore() + cardlist.get(2).TotalScore()) ;
				if(totalt > 0)
				{
					txttotalscore1.setText("+"+totalt);
				}
				else 
				{
					txttotalscore1.setText(String.valueOf(totalt));
				}
			}
			else
			{
				if(score1 > 0)
				{
					txttotalscore1.setText("+"+score1);
				}
				else
				{
					txttotalscore1.setText(String.valueOf(cardlist.get(0).TotalScore()));
				}
			}
			
			if(score2 > 0)
			{
				txttotalscore2.setText("+"+score2);
			}
			else
			{
				txttotalscore2.setText(String.valueOf(cardlist.get(1).TotalScore()));
			}
			if(score3 > 0)
			{
				txttotalscore3.setText("+"+score3);
			}
			else
			{
				txttotalscore3.setText(String.valueOf(cardlist.get(2).TotalScore()));
			}
			txttotalscore1.setTextColor(Color.RED);
			txttotalscore2.setTextColor(Color.RED);
			txttotalscore3.setTextColor(Color.RED);
			break;
		}
		// Four players follow the same rules again, now filling all four columns.
		case 4:
		{
			player1.setText(cardlist.get(0).PlayerName);
			player2.setText(cardlist.get(1).PlayerName);
			player3.setText(cardlist.get(2).PlayerName);
			player4.setText(cardlist.get(3).PlayerName);
			if(golfgame.CategoryType.equals("1"))
			{
				int rpar2 = cardlist.get(1).RPar;
				int rpar3 = cardlist.get(2).RPar;
				int rpar4 = cardlist.get(3).RPar;
				txtpar1.setText("0");
				if(rpar2 < 0)
				{
					txtpar2.setText("*"+String.valueOf(Math.abs(rpar2)));
				}
				else
				{
					txtpar2.setText(String.valueOf(cardlist.get(1).RPar));
				}
				
				if(rpar3 < 0)
				{
					txtpar3.setText("*"+String.valueOf(Math.abs(rpar3)));
				}
				else
				{
					txtpar3.setText(String.valueOf(cardlist.get(2).RPar));
				}
				
				if(rpar4 < 0)
				{
					txtpar4.setText("*"+String.valueOf(Math.abs(rpar4)));
				}
				else
				{
					txtpar4.setText(String.valueOf(cardlist.get(3).RPar));
				}
			}
			else if(golfgame.CategoryType.equals("2"))
			{
				int rhole2 = cardlist.get(1).RHole;
				int rhole3 = cardlist.get(2).RHole;
				int rhole4 = cardlist.get(3).RHole;
				txtpar1.setText("0");
				if(rhole2 < 0)
				{
					txtpar2.setText("*"+String.valueOf(Math.abs(rhole2)));
				}
				else
				{
					txtpar2.setText(String.valueOf(cardlist.get(1).RHole));
				}
				if(rhole3 < 0)
				{
					txtpar3.setText("*"+String.valueOf(Math.abs(rhole3)));
				}
				else
				{
					txtpar3.setText(String.valueOf(cardlist.get(2).RHole));
				}
				if(rhole4 < 0)
				{
					txtpar4.setText("*"+String.valueOf(Math.abs(rhole4)));
				}
				else
				{
					txtpar4.setText(String.valueOf(cardlist.get(3).RHole));
				}
			}
			else
			{
				txtpar1.setText(String.valueOf(cardlist.get(0).RHole));
				txtpar2.setText(String.valueOf(cardlist.get(1).RHole));
				txtpar3.setText(String.valueOf(cardlist.get(2).RHole));
				txtpar4.setText(String.valueOf(cardlist.get(3).RHole));
			}
			
			txttotalpar1.setText(String.valueOf(cardlist.get(0).TotalPar()));
			txttotalpar2.setText(String.valueOf(cardlist.get(1).TotalPar()));
			txttotalpar3.setText(String.valueOf(cardlist.get(2).TotalPar()));
			txttotalpar4.setText(String.valueOf(cardlist.get(3).TotalPar()));
			int score1 = cardlist.get(0).TotalScore();
			int score2 = cardlist.get(1).TotalScore();
			int score3 = cardlist.get(2).TotalScore();
			int score4 = cardlist.get(3).TotalScore();
			if(golfgame.CategoryType.equals("1"))
			{
				// For example, TotalScores of 1, -4 and 0 for players 2 to 4 sum to -3, so totalt
				// is 3 and is shown as "+3".
				int totalt = 0 - (cardlist.get(1).TotalScore() + cardlist.get(2).TotalScore() + cardlist.get(3).TotalScore()) ;
				if(totalt > 0)
				{
					txttotalscore1.setText("+"+totalt);
				}
				else 
				{
					txttotalscore1.setText(String.valueOf(totalt));
				}
			}
			else
			{
				if(score1 > 0)
				{
					txttotalscore1.setText("+"+score1);
				}
				else
				{
					txttotalscore1.setText(String.valueOf(cardlist.get(0).TotalScore()));
				}
			}
			
			if(score2 > 0)
			{
				txttotalscore2.setText("+"+score2);
			}
			else
			{
				txttotalscore2.setText(String.valueOf(cardlist.get(1).TotalScore()));
			}
			if(score3 > 0)
			{
				txttotalscore3.setText("+"+score3);
			}
			else
			{
				txttotalscore3.setText(String.valueOf(cardlist.get(2).TotalScore()));
			}
			if(score4 > 0)
			{
				txttotalscore4.setText("+"+score4);
			}
			else
			{
				txttotalscore4.setText(String.valueOf(cardlist.get(3).TotalScore()));
			}
			txttotalscore1.setTextColor(Color.RED);
			txttotalscore2.setTextColor(Color.RED);
			txttotalscore3.setTextColor(Color.RED);
			txttotalscore4.setTextColor(Color.RED);
			
			break;
		}

		// Card counts of 0, 1 or more than 4 fill no column. FillOtherText never calls this method
		// with those counts anyway.
		default:
			break;
		}
	}
	/**
	 * Sets which summary columns are visible for the card count, then fills them through
	 * FillOtherView. The 2 and 3 cases only hide columns and never show them again. The 4 case
	 * makes columns 3 and 4 visible explicitly.
	 */
	void FillOtherText()
	{
		int cardcount = cardlist.size();
	

		switch (cardcount) {
		// With two players, columns 3 and 4 are hidden: name, handicap, par total and score total.
		case 2:
			player3.setVisibility(View.GONE);
			player4.setVisibility(View.GONE);
			txtpar3.setVisibility(View.GONE);
			txtpar4.setVisibility(View.GONE);
			txttotalpar3.setVisibility(View.GONE);
			txttotalpar4.setVisibility(View.GONE);
			txttotalscore3.setVisibility(View.GONE);
			txttotalscore4.setVisibility(View.GONE);
			FillOtherView();
			break;
		// With three players, only column 4 is hidden.
		case 3:
			
			player4.setVisibility(View.GONE);
			txtpar4.setVisibility(View.GONE);
			txttotalpar4.setVisibility(View.GONE);
			txttotalscore4.setVisibility(View.GONE);
			FillOtherView();
			break;
		case 4:
			
			player3.setVisibility(View.VISIBLE);
			player4.setVisibility(View.VISIBLE);
			txtpar3.setVisibility(View.VISIBLE);
			txtpar4.setVisibility(View.VISIBLE);
			txttotalpar3.setVisibility(View.VISIBLE);
			txttotalpar4.setVisibility(View.VISIBLE);
			txttotalscore3.setVisibility(View.VISIBLE);
			txttotalscore4.setVisibility(View.VISIBLE);
			FillOtherView();
			break;

		// For other counts nothing is hidden and nothing is filled, so the summary keeps whatever
		// it showed before.
		default:
			break;
		}
	
	}
	/**
	 * Fills the header from the game. The award line is written only when GetAwardDes returns a
	 * non-empty text, so otherwise the layout's own text stays. The update button is shown only
	 * when the game's UserId matches the current UserView's Id. The match-type label picks one of
	 * three fixed texts by CategoryId: "10", "11", or anything else.
	 */
	void FillHeadView(GolfGame game){
		matchtype.setText("赛    制:" + game.CategoryName);
		if(game.GetAwardDes().length() > 0)
		{
			matchaward.setText("加分项:" + game.GetAwardDes());
		}
		
		if(game.UserId == UserView.getInstance().Id)
		{
			btn_update.setVisibility(View.VISIBLE);		
		}
		else
		{
			btn_update.setVisibility(View.GONE);	
		}
		

		// This branch reads CategoryId, while FillOtherView chooses its rules by CategoryType, so
		// the two fields decide separate things.
		if (game.CategoryId.equals("10")) {
			gametype.setText("让杆");
		}
		else if(game.CategoryId.equals("11"))
		{
			gametype.setText("让洞");
		}
		else
		{
			gametype.setText("差点");
		}
	}
	/**
	 * Copies the course's par and index for each of the 18 holes into the cells, in hole order.
	 */
	void FillCourseView(FullGolfCourse course){
		cpar1.setText(String.valueOf(course.Par1));
		cpar2.setText(String.valueOf(course.Par2));
		cpar3.setText(String.valueOf(course.Par3));
		cpar4.setText(String.valueOf(course.Par4));
		cpar5.setText(String.valueOf(course.Par5));
		cpar6.setText(String.valueOf(course.Par6));
		cpar7.setText(String.valueOf(course.Par7));
		cpar8.setText(String.valueOf(course.Par8));
		cpar9.setText(String.valueOf(course.Par9));
		cpar10.setText(String.valueOf(course.Par10));
		cpar11.setText(String.valueOf(course.Par11));
		cpar12.setText(String.valueOf(course.Par12));
		cpar13.setText(String.valueOf(course.Par13));
		cpar14.setText(String.valueOf(course.Par14));
		cpar15.setText(String.valueOf(course.Par15));
		cpar16.setText(String.valueOf(course.Par16));
		cpar17.setText(String.valueOf(course.Par17));
		cpar18.setText(String.valueOf(course.Par18));
		idx1.setText(String.valueOf(course.Idx1));
		idx2.setText(String.valueOf(course.Idx2));
		idx3.setText(String.valueOf(course.Idx3));
		idx4.setText(String.valueOf(course.Idx4));
		idx5.setText(String.valueOf(course.Idx5));
		idx6.setText(String.valueOf(course.Idx6));
		idx7.setText(String.valueOf(course.Idx7));
		idx8.setText(String.valueOf(course.Idx8));
		idx9.setText(String.valueOf(course.Idx9));
		idx10.setText(String.valueOf(course.Idx10));
		idx11.setText(String.valueOf(course.Idx11));
		idx12.setText(String.valueOf(course.Idx12));
		idx13.setText(String.valueOf(course.Idx13));
		idx14.setText(String.valueOf(course.Idx14));
		idx15.setText(String.valueOf(course.Idx15));
		idx16.setText(String.valueOf(course.Idx16));
		idx17.setText(String.valueOf(course.Idx17));
		idx18.setText(String.valueOf(course.Idx18));
	}
	/**
	 * The screen is forced to landscape on every resume, and only when it is not already
	 * landscape, so a rotation request is not repeated when nothing would change.
	 */
	@Override
	protected void onResume() {
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}
	/**
	 * Handles the three buttons by view id. Close ends the activity, update opens the hole picker
	 * once, and refresh reloads the data. Any other id hides the picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_closecard:
			GameScoreCardActivity.this.finish();
			break;
		case R.id.btn_updatecard:

			// The picker and its tiles are built only on the first tap. Later taps return without
			// doing anything, because _IsUpdate is never reset.
			if(!_IsUpdate)
			{
				_IsUpdate = true;
				selectmain.setVisibility(View.VISIBLE);
				FillSelectHole();
				
			}
			break;
		case R.id.btn_refresh:
			// Refresh keeps the hole tiles already built. Because holes is not recomputed, the
			// tiles reflect the first load.
			ReLoadData();
			break;
		default:
			// Any other view routed to this listener closes the hole picker.
			selectmain.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * The back key is consumed and returns true without calling super, so it never finishes this
	 * activity. Every other key goes through the default handling.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if(keyCode == KeyEvent.KEYCODE_BACK){  
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    } 
	
	/**
	 * Adds to the shared holes field and returns that same list. It reads only the first card's
	 * Par1 to Par18, and a par of 0 means the hole is left out. For example, if pars are set only
	 * on holes 1 to 9, the result is [1..9]. The list is not cleared first, so calling it again
	 * would add the numbers a second time.
	 */
	public ArrayList<Integer> FillHoles() {

		if(cardlist.get(0).Par1 != 0)
		{
			holes.add(1);
		}
		if(cardlist.get(0).Par2 != 0)
		{
			holes.add(2);
		}
		if(cardlist.get(0).Par3 != 0)
		{
			holes.add(3);
		}
		if(cardlist.get(0).Par4 != 0)
		{
			holes.add(4);
		}
		if(cardlist.get(0).Par5 != 0)
		{
			holes.add(5);
		}
		if(cardlist.get(0).Par6 != 0)
		{
			holes.add(6);
		}
		if(cardlist.get(0).Par7 != 0)
		{
			holes.add(7);
		}
		if(cardlist.get(0).Par8 != 0)
		{
			holes.add(8);
		}
		if(cardlist.get(0).Par9 != 0)
		{
			holes.add(9);
		}
		if(cardlist.get(0).Par10 != 0)
		{
			holes.add(10);
		}
		if(cardlist.get(0).Par11 != 0)
		{
			holes.add(11);
		}
		if(cardlist.get(0).Par12 != 0)
		{
			holes.add(12);
		}
		if(cardlist.get(0).Par13 != 0)
		{
			holes.add(13);
		}
		if(cardlist.get(0).Par14 != 0)
		{
			holes.add(14);
		}
		if(cardlist.get(0).Par15 != 0)
		{
			holes.add(15);
		}
		if(cardlist.get(0).Par16 != 0)
		{
			holes.add(16);
		}
		if(cardlist.get(0).Par17 != 0)
		{
			holes.add(17);
		}
		if(cardlist.get(0).Par18 != 0)
		{
			holes.add(18);
		}
		// The caller stores the return value back into holes, which is the same list object.
		return holes;
	}
	/**
	 * Builds one round tile for each entry in holes. Fewer than 9 holes all go into selectin. With
	 * 9 or more, the first 9 go into selectin and the rest into selectout. For example, 18 holes
	 * give 9 and 9, 12 holes give 9 and 3, and exactly 9 holes give 9 and none.
	 */
	void FillSelectHole()
	{
		int count = holes.size();
		if(count < 9)
		{
			//只有前9洞
			for (int i = 0; i < count; i++) {
				// Each tile is wrapped in its own LinearLayout with weight 1 and centred, so the
				// tiles share the row width equally.
				LinearLayout linLayout=new LinearLayout(this);
				LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1.0f);
		        linLayout.setLayoutParams(layoutParams);//创建LinearLayout容器
		        
		        RoundTextView hole_item = new RoundTextView(this);
		        linLayout.setGravity(Gravity.CENTER);
		        // setWidth and setHeight take pixels, so the tile is 108 by 108 pixels on every
		        // screen density. setTextSize(18) below is in scaled pixels.
		        hole_item.setWidth(108);
		        hole_item.setHeight(108);
		        hole_item.setGravity(Gravity.CENTER);
		        hole_item.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		        hole_item.setTextColor(getResources().getColor(R.color.white));
		        hole_item.setTextSize(18);
		        hole_item.setText(String.valueOf(holes.get(i)));
		        linLayout.addView(hole_item);
		        // The tile is added to items in the same order as holes, which FillRoundText needs
		        // to attach the listeners by position.
		        items.add(hole_item);
				selectin.addView(linLayout);	
				
			}
		}
		else
		{
			//有前9洞和后9洞
			for (int i = 0; i < 9; i++) {
				LinearLayout linLayout=new LinearLayout(this);
				LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1.0f);
		        linLayout.setLayoutParams(layoutParams);//创建LinearLayout容器
		        
		        RoundTextView hole_item = new RoundTextView(this);
		        linLayout.setGravity(Gravity.CENTER);
		        hole_item.setWidth(108);
		        hole_item.setHeight(108);
		        hole_item.setGravity(Gravity.CENTER);
		        hole_item.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		        hole_item.setTextColor(getResources().getColor(R.color.white));
		        hole_item.setTextSize(18);
		        hole_item.setText(String.valueOf(holes.get(i)));
		        linLayout.addView(hole_item);
		        items.add(hole_item);
				selectin.addView(linLayout);	
				
			}
			// The back-nine loop starts at index 9 of holes. For count 12, i runs from 0 to 2 and
			// takes holes 9, 10 and 11.
			for (int i = 0; i < count - 9; i++) {
				LinearLayout linLayout=new LinearLayout(this);
				LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1.0f);
		        linLayout.setLayoutParams(layoutParams);//创建LinearLayout容器
		        
		        RoundTextView hole_item = new RoundTextView(this);
		        linLayout.setGravity(Gravity.CENTER);
		        hole_item.setWidth(108);
		        hole_item.setHeight(108);
		        hole_item.setGravity(Gravity.CENTER);
		        hole_item.setBackgroundColor(getResources().getColor(R.color.main_button_font_select));
		        hole_item.setTextColor(getResources().getColor(R.color.white));
		        hole_item.setTextSize(18);
		        // Here the tile goes into items before its text is set. The order in items still
		        // matches holes, because each tile is added once per pass.
		        int m = i+9;
		        items.add(hole_item);
		        hole_item.setText(String.valueOf(holes.get(m)));
		        linLayout.addView(hole_item);
				selectout.addView(linLayout);	
				
			}
		}
		// The listeners are attached only after every tile exists, since FillRoundText walks the
		// whole items list.
		FillRoundText();
	}
	/**
	 * One field for each of up to 18 tiles, so that each click listener can read its own tile's
	 * text.
	 */
	private RoundTextView hole1,hole2,hole3,hole4,hole5,hole6,hole7,hole8,hole9,hole10,hole11,hole12,hole13,hole14,hole15,hole16,hole17,hole18;
	
	/**
	 * Walks items with a counter from 1. For position k up to 18, it stores items.get(k - 1) in
	 * holek and gives that tile a listener. The listener starts UpdateScoreActivity with the game
	 * id, the player count and the hole number parsed from the tile's text, then finishes this
	 * screen. Tiles past the 18th get no listener.
	 */
	void FillRoundText()
	{
		// idx starts at 1 so that case k matches the k-th tile, which sits at index k - 1.
		int idx = 1;
		for (RoundTextView view : items) {
			switch (idx) {
			case 1:
				hole1 = items.get(0);
				hole1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						// "count" is the number of cards currently in cardlist, which is the
						// number of players on this card.
						intent.putExtra("count",cardlist.size());
						// The hole number comes from the tile's text, which FillSelectHole set
						// with String.valueOf on a value from holes, so parseInt reads back that
						// same integer.
						intent.putExtra("HoleId",Integer.parseInt(hole1.getText().toString()));
						startActivity(intent);
						// This screen is closed once the update screen is launched, so returning
						// from it does not come back to the old score card.
						GameScoreCardActivity.this.finish();
						
					}
				});
				break;
			case 2:
				hole2 = items.get(1);
				hole2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole2.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 3:
				hole3 = items.get(2);
				hole3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole3.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 4:
				hole4 = items.get(3);
				hole4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole4.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 5:
				hole5 = items.get(4);
				hole5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole5.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 6:
				hole6 = items.get(5);
				hole6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole6.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 7:
				hole7 = items.get(6);
				hole7.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole7.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 8:
				hole8 = items.get(7);
				hole8.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole8.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 9:
				hole9 = items.get(8);
				hole9.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole9.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 10:
				hole10 = items.get(9);
				hole10.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole10.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 11:
				hole11 = items.get(10);
				hole11.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole11.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 12:
				hole12 = items.get(11);
				hole12.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole12.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 13:
				hole13 = items.get(12);
				hole13.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole13.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 14:
				hole14 = items.get(13);
				hole14.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole14.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 15:
				hole15 = items.get(14);
				hole15.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole15.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 16:
				hole16 = items.get(15);
				hole16.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole16.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 17:
				hole17 = items.get(16);
				hole17.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole17.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;
			case 18:
				hole18 = items.get(17);
				hole18.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GameScoreCardActivity.this,UpdateScoreActivity.class);
						intent.putExtra("GameId", gameid);
						intent.putExtra("count",cardlist.size());
						intent.putExtra("HoleId",Integer.parseInt(hole18.getText().toString()));
						startActivity(intent);
						GameScoreCardActivity.this.finish();
					}
				});
				break;

			// A 19th tile or later would reach this branch and stay without a click listener.
			default:
				break;
			}
			idx += 1;
		}
	}
	/**
	 * Reloads the card for the same game. It clears the adapter at once and empties cardlist when
	 * the reply arrives, then refills both together with the course cells and the summary. It
	 * relies on golfgame and golfcourse from an earlier successful LoadData, because it reads
	 * golfgame.CategoryId and fills golfcourse in place.
	 */
	void ReLoadData()
	{
		
		DialogUtils.showDialogReading(this);
		// The adapter is emptied before the request is sent, so its rows stay empty while the
		// request is in flight and after a failure.
		cardAdapter.Clear();
		urlBuilder = new UrlBuilder("gameId", gameid);
		request.AsyncRequest("GetPlayerScoreCard", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) {
				// cardlist is emptied before the success check, so after a failed refresh it is
				// empty while the summary views still show the old values.
				cardlist.clear();
				DialogUtils.dismiss();
				if (!IsSuccess) {
					Utils.showToast(GameScoreCardActivity.this, ErrorMessage);
					return;
				}
					try {
						// Only "course" and "score" are read. The "game" object in the reply is
						// not used, so the header and btn_update stay as they were.
						JSONObject coursejson = new JSONObject(retData)
						.getJSONObject("course");
						Utils.FillEntity(golfcourse, coursejson);
						FillCourseView(golfcourse);
						JSONArray scorejson = new JSONObject(retData)
						.getJSONArray("score");
						int m = scorejson.length();
						for (int i = 0; i < m; i++) {
							GolfGameScoreCard card = new GolfGameScoreCard();
							Utils.FillEntity(card, scorejson.getJSONObject(i));
							// The cards are added in response order, as in LoadData, so the
							// adapter rows and cardlist indexes match again.
							cardAdapter.AddItem(card,golfcourse,golfgame.CategoryId);
							cardlist.add(card);
						}

						if(scorejson.length() > 0)
						{
							cardAdapter.notifyDataSetChanged();
						}
						// The summary is rebuilt from the new cards. Holes and hole tiles are not
						// recomputed here.
						FillOtherText();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}
	 
}

/*
 * Sets up a new team match: it shows today's date and the course name, lets the user pick a start
 * hole and players through other screens, then creates the match on the server. Both pickers use
 * request code 100, and onActivityResult tells them apart by result code, 101 for the hole and 110
 * for players. Chosen players fill up to four name slots. Submitting sends the start hole text and
 * playerList as JSON to AddTeamMatchPlayer. The returned match Id opens the score entry screen,
 * and this screen closes.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.TeamActNow;
import com.zenlevio.model.TeamMatchItemScore;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamStartMatchActivity extends Activity implements View.OnClickListener{
	
	TextView matchcourse;
	TextView matchtime;
	TextView matchplayers;
	TextView matchhole;
	TextView addmatch;
	TextView txtplayer1;
	TextView txtplayer2;
	TextView txtplayer3;
	TextView txtplayer4;
	ImageButton return_back;
	/**
	 * Captured once when the activity object is created, so the shown date stays fixed while the
	 * screen is open.
	 */
	String datestr = Utils.getCurrentTime();
	UrlBuilder urlBuilder = null;
	int tid;
	int aid;
	RequestManager request = new RequestManager();
	TeamActNow act = new TeamActNow();
	String coursename = "";
	ArrayList<TeamActJoinUser> users = new ArrayList<TeamActJoinUser>();
	/**
	 * Players parsed from the picker's result; each new selection replaces them, and they are sent
	 * when the match is added.
	 */
	public ArrayList<TeamMatchItemScore> playerList = new ArrayList<TeamMatchItemScore>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamstartmatch);
		tid = this.getIntent().getIntExtra("tid", 0);
		aid = this.getIntent().getIntExtra("aid", 0);
		coursename = this.getIntent().getStringExtra("coursename");
	    InitView();	
	}
	
	void InitView()
	{
		matchcourse = (TextView)findViewById(R.id.txt_matchcourse);
		matchtime = (TextView)findViewById(R.id.txt_matchtime);
		matchplayers = (TextView)findViewById(R.id.txt_players);
		matchhole = (TextView)findViewById(R.id.txt_matchhole);
		addmatch = (TextView)findViewById(R.id.txt_addmatch);
		txtplayer1 = (TextView)findViewById(R.id.txt_player1);
		txtplayer2 = (TextView)findViewById(R.id.txt_player2);
		txtplayer3 = (TextView)findViewById(R.id.txt_player3);
		txtplayer4 = (TextView)findViewById(R.id.txt_player4);
		return_back = (ImageButton)findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
		// The weekday shown is derived from the same date string.
		matchtime.setText(datestr + " (" + Utils.Getweekday(datestr) + ")");
		matchcourse.setText(coursename);
	
		addmatch.setOnClickListener(this);
		matchplayers.setOnClickListener(this);
	    matchhole.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
			switch(v.getId())
			{
			
			case R.id.button_return: finish();
				break;
			case R.id.txt_matchhole:
				Intent intenthole = new Intent(TeamStartMatchActivity.this,SelectHoleActivity.class);
				startActivityForResult(intenthole, 100);
				
				break;
			case R.id.txt_players:
				// Both pickers share request code 100; the result code decides how the reply is
				// read.
				Intent intent = new Intent(TeamStartMatchActivity.this, TeamCancelJoinUsersActivity.class);
				intent.putExtra("aid",aid); 
				intent.putExtra("type", 1); 
				startActivityForResult(intent, 100);
				break;
			case R.id.txt_addmatch:
				DialogUtils.showDialogReading(TeamStartMatchActivity.this);
				urlBuilder = new UrlBuilder("aid", aid);
				urlBuilder.Append("uid", UserView.getInstance().Id);			
				// Sends whatever text the hole label holds, which onActivityResult sets to the
				// chosen hole number.
				urlBuilder.Append("startHole", matchhole.getText().toString());
		
				urlBuilder.Append("players",Utils.ObjectToJsonUrlParams(playerList));
				request.AsyncRequest("AddTeamMatchPlayer", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack()
				{
					public void CallBack(Boolean IsSuccess,String ErrorMessage,String retData)
					{
						DialogUtils.dismiss();
						if(!IsSuccess)
						{
							Utils.showToast(TeamStartMatchActivity.this, ErrorMessage);															
						}
						else
						{
								try {
                                     JSONObject jsonObject = new JSONObject(retData);   
							        Intent matchscoreintent =new Intent(TeamStartMatchActivity.this,TeamMactAddScoreActivity.class);
							        // The response's "result" field becomes the match Id; a
							        // response without it is only logged and this screen stays
							        // open.
							        matchscoreintent.putExtra("matchId", jsonObject.getString("result"));
							        startActivity(matchscoreintent);
                                    finish();
                                }
							    catch (JSONException e) 
							    {
								  e.printStackTrace();
							    }	
						}
					}					
			    });							
		     break;
		
		
			}
	}
	
	/**
	 * Shows the first n player slots with the matching names from playerList and clears the
	 * players hint; n outside 1 to 4 changes nothing, and slots beyond n keep their earlier state.
	 */
	void refreshPlayerName(int n)
	{
		switch(n)
		{
		case 1:
			txtplayer1.setVisibility(View.VISIBLE);
			txtplayer1.setText(playerList.get(0).UserName);
			matchplayers.setHint("");
			break;
		case 2:
			txtplayer1.setVisibility(View.VISIBLE);
			txtplayer1.setText(playerList.get(0).UserName);
			txtplayer2.setVisibility(View.VISIBLE);
			txtplayer2.setText(playerList.get(1).UserName);
			matchplayers.setHint("");
			break;
		case 3:
			txtplayer1.setVisibility(View.VISIBLE);
			txtplayer1.setText(playerList.get(0).UserName);
			txtplayer2.setVisibility(View.VISIBLE);
			txtplayer2.setText(playerList.get(1).UserName);
			txtplayer3.setVisibility(View.VISIBLE);
			txtplayer3.setText(playerList.get(2).UserName);
			matchplayers.setHint("");
			break;
		case 4:
			txtplayer1.setVisibility(View.VISIBLE);
			txtplayer1.setText(playerList.get(0).UserName);
			txtplayer2.setVisibility(View.VISIBLE);
			txtplayer2.setText(playerList.get(1).UserName);
			txtplayer3.setVisibility(View.VISIBLE);
			txtplayer3.setText(playerList.get(2).UserName);
			txtplayer4.setVisibility(View.VISIBLE);
			txtplayer4.setText(playerList.get(3).UserName);
			matchplayers.setHint("");
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    switch(requestCode)
		{
		case 100:
			if (data != null) {
		
				// 101: start hole selected, 110: players selected
				if(resultCode == 101)
				{
					// Hole 1 is used when the extra is absent.
					int holeId = data.getIntExtra("HoleId", 1);
					matchhole.setText(String.valueOf(holeId));					
				}
				if(resultCode == 110)
				{
					String resultString = data.getStringExtra("players");
					try
					{
						JSONArray jsonArray=new JSONArray(resultString);   
						// Clearing first makes a new selection replace the earlier players rather
						// than add to them.
						playerList.clear();
						for(int i =0; i < jsonArray.length(); i++)
						{
							  TeamMatchItemScore mode = new TeamMatchItemScore();
							  Utils.FillEntity(mode, jsonArray.getJSONObject(i));
							  playerList.add(mode);
							  // Called after every parsed player, so the slots fill one at a time
							  // and the last call shows the full count; a parse error stops
							  // filling and keeps the players read so far.
							  refreshPlayerName(playerList.size());
							  
							  
						}
					}
				    catch(Exception ex)
						{
						  ex.printStackTrace();
						}				  
				}
			}
			break;
		}
	}
}

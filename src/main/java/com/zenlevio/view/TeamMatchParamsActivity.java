/*
 * Shows a settings menu for one team match schedule. onCreate reads the team id and a serialized
 * TeamMatchParams from the intent, shows a loading dialog and requests "GetTeamParamList". The
 * callback swaps params for the server entry with the same Id, then binds the views. Each menu
 * item opens another screen with the current params. Screens started with request code 100 trigger
 * a reload when they return result 199.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class TeamMatchParamsActivity extends Activity implements OnClickListener{

	ImageButton button_return;
	TextView title;
	//参赛详情
	TextView matchinfodata;
	//主裁判积分设置
	TextView matchscore_admin;
	//颁奖条件
	TextView matchscore;
	//成绩排行榜项目设置
	TextView matchrank;
	//总杆积分设置
	TextView setparpoint;
	//净杆积分设置
	TextView setnetpoint;
	
	/**
	 * Team id from the "tid" extra, or -1 when absent; sent as teamId in the request.
	 */
	int tid;
	/**
	 * Starts as the intent's copy and is replaced by the matching server entry on each load; every
	 * child screen receives this object.
	 */
	TeamMatchParams params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teammatchhome_manage);
		
		 Intent intent = getIntent();
         tid = intent.getIntExtra("tid", -1);
         params = (TeamMatchParams) intent.getSerializableExtra("params");
		// Dismissed at the start of the callback, whether the request succeeds or fails.
		DialogUtils.showDialogReading(this);
		LoadData();		
	}
	
	/**
	 * Called only from the success path of the load callback, after params is set, because the
	 * title reads params.ScheduName.
	 */
	void InitView()
	{
		 title = (TextView)findViewById(R.id.txtview_title);
		 title.setText(params.ScheduName);
		 button_return = (ImageButton)findViewById(R.id.button_return);
		 matchinfodata = (TextView)findViewById(R.id.txt_setmatchinfodata);
		 matchscore = (TextView)findViewById(R.id.txt_matchaward);
		 setparpoint = (TextView)findViewById(R.id.txt_pointsetfortotalpar);
		 setnetpoint = (TextView)findViewById(R.id.txt_pointsetfornetpar);
		 matchrank = (TextView)findViewById(R.id.txt_setmatchrank);
		 matchscore_admin = (TextView)findViewById(R.id.txt_matchaward_head);
		 
		 button_return.setOnClickListener(this);
		 matchinfodata.setOnClickListener(this);
		 matchscore.setOnClickListener(this);
		 matchrank.setOnClickListener(this);
		 matchscore_admin.setOnClickListener(this);
		 setparpoint.setOnClickListener(this);
		 setnetpoint.setOnClickListener(this);
	}
	
	void LoadData()
	{
		// Only page 1 of the team's parameter list is requested.
		UrlBuilder urlBuilder = new UrlBuilder("pageIndex", 1);
		urlBuilder.Append("teamId", tid);
		RequestManager request = new RequestManager();
		request.AsyncRequest("GetTeamParamList", urlBuilder.toString(),
				new IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamMatchParamsActivity.this,ErrorMessage);
						} else {
							try {
								// On an empty body the previous params is kept and the views are
								// still bound.
								if (!retData.isEmpty()) {
									JSONArray json = new JSONArray(retData);
									int m = json.length();
									for(int i = 0 ;i<m;i++)
									{
										// Matches against the Id in the original intent extra, not
										// the current field. With no match params is unchanged;
										// with several matches the last one wins.
										if (!json.getJSONObject(i).optString("Id").equals(((TeamMatchParams) getIntent().getSerializableExtra("params")).Id))
											continue;
										params = new TeamMatchParams();
										Utils.FillEntity(params, json.getJSONObject(i));
									}
								}
								//加载界面
								InitView();
							} catch (Exception e) {
								// A parse error is only logged, and InitView is skipped because it
								// sits inside the same try.
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is used by the schedule and award screens. Result 199 reloads from the
		// server, and InitView then runs again on the new params.
		if (requestCode == 100 && resultCode == 199) {
			LoadData();
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_setmatchinfodata:
		{
			 Intent intent = new Intent(TeamMatchParamsActivity.this,TeamAddMatchSched.class);
	         // Passes the team id under "teamid", re-read from the intent, with type 2 for this
	         // editor.
	         intent.putExtra("teamid", getIntent().getIntExtra("tid", -1));
	      	Bundle bundle = new Bundle(); 		  
    		bundle.putSerializable("params", params); 	         
            intent.putExtras(bundle);  
             intent.putExtra("type", 2);
	         startActivityForResult(intent, 100);
	         break;
		}
		case R.id.txt_setmatchrank:
			{
				Intent intent = new Intent(TeamMatchParamsActivity.this,TeamSetRankListManage.class);
									  	Bundle bundle = new Bundle(); 		  
						  	  	bundle.putSerializable("params", params); 
						  	  	intent.putExtras(bundle);	
								  // Started without a result, so changes made there never reload
								  // this screen.
								  startActivity(intent);					
				break;
			}
		case R.id.txt_matchaward:
			{
				Intent intent = new Intent(TeamMatchParamsActivity.this,TeamMatchSetAwardManage.class);
				// Type 0 selects award conditions; the head-referee entry below uses type 1.
				intent.putExtra("type", 0);
				 Bundle bundle = new Bundle(); 		  
				 bundle.putSerializable("params", params); 	         
		         intent.putExtras(bundle);
		         startActivityForResult(intent, 100);
				break;
			}
		case R.id.txt_pointsetfortotalpar:
			{
				Intent intent = new Intent(TeamMatchParamsActivity.this,TeamPointList.class);
				// Type 0 is gross score points; the net score entry below sends type 1 to the same
				// screen.
				intent.putExtra("type", 0);
				 Bundle bundle = new Bundle(); 		  
				 bundle.putSerializable("params", params); 	         
		         intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		case R.id.txt_pointsetfornetpar:
			{
				Intent intent = new Intent(TeamMatchParamsActivity.this,TeamPointList.class);
				intent.putExtra("type", 1);
				 Bundle bundle = new Bundle(); 		  
				 bundle.putSerializable("params", params); 	         
		         intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		case R.id.txt_matchaward_head:
			{
				Intent intent = new Intent(TeamMatchParamsActivity.this,TeamMatchSetAwardManage.class);
				intent.putExtra("type", 1);
				Bundle bundle = new Bundle(); 		  
				 bundle.putSerializable("params", params); 	         
		         intent.putExtras(bundle);
		         startActivityForResult(intent, 100);
				break;
			}
		default:
			break;
		}

	}

}

/*
 * Team management menu: reads team id, team name and owner id from the launching intent, hides the
 * settings row unless the logged-in user is the owner, and turns each row tap into a screen launch
 * carrying the team id. Extra key names differ by target ("teamid" for some, "TeamId" for others),
 * and TeamActivityActivity is reused with type 2, 3 or 4 to choose its mode.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.model.UserView;

public class ManageMyTeam   extends Activity  implements View.OnClickListener{

	ImageButton button_return;
	
	LinearLayout txt_setteammacth;
	LinearLayout setteammanager;
	LinearLayout addteammatchmanage;
	LinearLayout teaminfodatamanage;
	LinearLayout teamusersmanage;
	LinearLayout teammatchscorecountmanage;
	TextView addteamnotice;
	TextView teammatchgroupmanage;
	TextView teamactjoin;
	int tid;
	int ownerId;
	String tname; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teaminfo_manage);
		// A missing extra gives -1; for ownerId that keeps the settings row hidden unless the
		// user's Id also equals -1.
		tid=getIntent().getIntExtra("tid", -1);
		tname=getIntent().getStringExtra("tname");
		ownerId=getIntent().getIntExtra("ownerId", -1);
		InitView();
		
	}

	void InitView(){
		button_return = (ImageButton) findViewById(R.id.button_return);
		setteammanager = (LinearLayout) findViewById(R.id.txt_setteammanage);
		// Must run after ownerId is read in onCreate; only the owner sees team settings.
		if(UserView.getInstance().Id!=ownerId){
			setteammanager.setVisibility(View.GONE);
		}
		txt_setteammacth = (LinearLayout) findViewById(R.id.txt_setteammacth);
		addteamnotice = (TextView)findViewById(R.id.txt_addteamnotice);
		teaminfodatamanage = (LinearLayout)findViewById(R.id.txt_teaminfo);
		teamusersmanage = (LinearLayout)findViewById(R.id.txt_teamusers);
		addteammatchmanage = (LinearLayout)findViewById(R.id.txt_addteammacth);
		teammatchgroupmanage = (TextView)findViewById(R.id.txt_setteammatchgroup);
		teammatchscorecountmanage = (LinearLayout)findViewById(R.id.txt_teamscorecount);
		teamactjoin = (TextView)findViewById(R.id.txt_teamactjoin);
		addteamnotice.setOnClickListener(this);
		button_return.setOnClickListener(this);
		setteammanager.setOnClickListener(this);
		txt_setteammacth.setOnClickListener(this);
		teaminfodatamanage.setOnClickListener(this);
		teamusersmanage.setOnClickListener(this);
		addteammatchmanage.setOnClickListener(this);
		teammatchgroupmanage.setOnClickListener(this);
		teammatchscorecountmanage.setOnClickListener(this);	
		teamactjoin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row's id maps to one target screen; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.button_return:	finish();
			break;
		case R.id.txt_teaminfo:{//球队数据管理
			Intent intent =new Intent(this,TeamBuidManage.class);
			// Lowercase "teamid" here, while the members row uses "TeamId"; each target must read
			// exactly the key it is sent.
			intent.putExtra("teamid", tid);
			intent.putExtra("type", 1);
			startActivity(intent);
			
			break;
		}
			
		case R.id.txt_teamusers:{//球队成员管理
			// This is the only row that also passes the team name.
			Intent intent =new Intent(this,TeamUserActivity.class);
			intent.putExtra("TeamId", tid);
			intent.putExtra("tname", tname);
			startActivity(intent);	
			break;
		}
		
		case R.id.txt_setteammanage:{//球队设置管理
			Intent intent =new Intent(this,TeamSetManager.class);
			intent.putExtra("teamid", tid);
			startActivity(intent);	
			break;
		}
		
		case R.id.txt_setteammacth:{
			Intent intent =new Intent(this,TeamSetMatchSched.class);
			intent.putExtra("teamid", tid);
			
			startActivity(intent);
			break;
		}
	
		case R.id.txt_addteammacth:{//添加比赛
			// Type 2 for adding a match; the join row sends 4 and the group row 3 to the same
			// activity.
			Intent newsintent=new Intent(this,TeamActivityActivity.class);
			newsintent.putExtra("TeamId", tid);
			newsintent.putExtra("type",2);
			startActivity(newsintent);
			break;
		}
		case R.id.txt_teamactjoin:{
			Intent intent =new Intent(this,TeamActivityActivity.class);
			intent.putExtra("TeamId", tid);
			intent.putExtra("type",4);
			startActivity(intent);
			break;
		}
	
		case R.id.txt_setteammatchgroup:{
			Intent newsintent=new Intent(this,TeamActivityActivity.class);
			newsintent.putExtra("TeamId", tid);
			newsintent.putExtra("type",3);
			startActivity(newsintent);	
			break;
		}
		
		case R.id.txt_teamscorecount:{
			Intent intent =new Intent(this,TeamMatchScoreCountManage.class);
			intent.putExtra("teamid", tid);
			startActivity(intent);
			break;
		}
		case R.id.txt_addteamnotice:{
			// The notice screen gets flag 3 along with the team id.
			Intent newsintent=new Intent(this,TeamNoticeActivity.class);
			newsintent.putExtra("TeamId", tid);
			newsintent.putExtra("flag",3);
			startActivity(newsintent);	
			break;
		}

		default:
			break;
		}
		
	}
	
	
}

/*
 * Shows a menu with two entries that open other screens and pass on ids from this activity's own
 * intent; the return button closes it. The team entry opens TeamSetManager with the team and
 * activity ids and type 1. The other entry opens AddTeamActivityActivity with the activity id and
 * flag 1.
 */
package com.zenlevio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * 球队赛事管理
  */
public class TeamJoinActManage extends LoginManagerActivity implements View.OnClickListener{

	ImageButton return_back ;
	
	LinearLayout btn_teamuser,btn_teamguest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamjoinact_manage);
		
		btn_teamuser = (LinearLayout)findViewById(R.id.mycoursewantbat_btn);
		btn_teamguest  = (LinearLayout)findViewById(R.id.mycourse_batbtn);
		return_back = ( ImageButton)findViewById(R.id.button_return);
		
		btn_teamuser.setOnClickListener(this);
		btn_teamguest.setOnClickListener(this);
		return_back.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.mycoursewantbat_btn:
			
			Intent teamuserintent = new Intent(this, TeamSetManager.class);
			// The incoming "tid" extra is passed on under the key "teamid"; if an extra is
			// missing, -1 is sent instead.
			teamuserintent.putExtra("teamid", getIntent().getIntExtra("tid", -1));
			teamuserintent.putExtra("aid", getIntent().getIntExtra("aid", -1));
			teamuserintent.putExtra("type", 1);
			startActivity(teamuserintent);
			
			break;
		case R.id.mycourse_batbtn:
			
			Intent teamguestintent = new Intent(this, AddTeamActivityActivity.class);
			// Here the activity id goes out under the key "id", not "aid", which is what
			// AddTeamActivityActivity receives.
			teamguestintent.putExtra("id", getIntent().getIntExtra("aid", -1));
			teamguestintent.putExtra("flag", 1);
			startActivity(teamguestintent);
			
			break;

		default:
			break;
		}
		
	}

}

/*
 * Loads the ended activities of one team and lists them. onCreate reads the team id, InitView
 * binds the list to a TeamActEndAdapter, and LoadData sends a GetTeamActivityEnd request. Each
 * element of the JSON array reply becomes a TeamActEnd row appended to that adapter. The return
 * button just closes the screen.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenlevio.adapter.TeamActEndAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActEnd;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

public class TeamMatchScoreCountManage extends Activity  implements OnClickListener{
	
	ListView listscore;
	ImageButton button_return;
	UrlBuilder urlBuilder=null;
	int teamid;
	RequestManager request=new RequestManager();
	TeamActEndAdapter adapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamscorecount_activity);
		// A missing extra gives -1, which LoadData still sends as teamId.
		teamid=getIntent().getIntExtra("teamid", -1);	
		// InitView has to run first, because the request callback appends to the adapter it
		// creates here.
		InitView();
		LoadData();
	}
	void InitView(){
		button_return=(ImageButton) findViewById(R.id.button_return);	
		listscore=(ListView) findViewById(R.id.list_score);
		adapter=new TeamActEndAdapter(this);
		listscore.setAdapter(adapter);
		button_return.setOnClickListener(this);
	}
	void LoadData()
	{
		DialogUtils.showDialogReading(this);
		urlBuilder=new UrlBuilder("teamId", teamid);
		request.AsyncRequest("GetTeamActivityEnd", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				// The reading dialog shown at the start of LoadData is closed whether the request
				// succeeded or failed.
				DialogUtils.dismiss();
				if(!IsSuccess)
				{
					Utils.showToast(TeamMatchScoreCountManage.this, ErrorMessage);
				}
				else
				{
					try {
						JSONArray json=new JSONArray(retData);
						int m=json.length();
						for(int i=0;i<m;i++)
						{
							TeamActEnd actEnd=new TeamActEnd();
							Utils.FillEntity(actEnd, json.getJSONObject(i));
							adapter.AddItem(actEnd);
						}
						// A redraw is only requested when at least one row was appended; an empty
						// array leaves the list as it was.
						if(m>0)
							adapter.notifyDataSetChanged();
							
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;

		default:
			break;
		}
	}
}

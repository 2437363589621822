/*
 * Lists a team's matches page by page from the GetTeamActivityMatchList service, keyed by the
 * "TeamId" extra. Page 1 loads on create behind a loading dialog. Each pull from the bottom of the
 * list requests currentPageIndex and appends the returned rows to the adapter. Tapping a match
 * whose IsFinished is "Y" opens TeamScoreDetailActivity with its type, name, id, finish flag and
 * image. Any other match opens TeamMatchTotalScoreCardActivity with only its id.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenlevio.adapter.TeamMatchAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchList;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class TeamScoreActivity extends Activity implements OnClickListener {
	PullToRefreshListView listPull = null;
	ListView listscore;
	/**
	 * Next page to request. onCreate loads page 1 directly, and each reply with rows moves this on
	 * by one. So once page 1 returns rows, the next pull asks for page 2.
	 */
	int currentPageIndex=1;
	int teamid;
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	TeamMatchAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamscore);
		teamid=getIntent().getIntExtra("TeamId", -1);
	    listPull = (PullToRefreshListView) findViewById(R.id.team_score);
		listscore = listPull.getRefreshableView();
		// Pulling works from the end only, so a refresh acts as load-more rather than reload, and
		// rows are never cleared.
		listPull.setMode(Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadTeamScores(currentPageIndex);
			}
		});
		adapter=new TeamMatchAdapter(this);
		listscore.setAdapter(adapter);
		ImageButton btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		listscore.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flag is compared as the exact string "Y". Any other value, including a
				// different letter case, takes the scorecard branch.
				if(((TeamMatchList)parent.getItemAtPosition(position)).IsFinished.equals("Y"))
				{
					Intent intent=new Intent(TeamScoreActivity.this,TeamScoreDetailActivity.class);
					TeamMatchList mode=(TeamMatchList)parent.getItemAtPosition(position);
					intent.putExtra("atype", mode.TypeId);
					intent.putExtra("title", mode.MatchName);
					intent.putExtra("aid", mode.AId);
					intent.putExtra("AIsFinished", mode.AIsFinished);
					intent.putExtra("shareImage", mode.ImageUrl);
					startActivity(intent);
				}
				else 
				{
					Intent intent=new Intent(TeamScoreActivity.this,TeamMatchTotalScoreCardActivity.class);
					intent.putExtra("aid", ((TeamMatchList)parent.getItemAtPosition(position)).AId);
					startActivity(intent);
				}
				
				
			}});
		DialogUtils.showDialogReading(this);
		 LoadTeamScores(1);
	}
	
	void LoadTeamScores(int pageindex) {
		// The query carries the page number and the team id. The team id is -1 if the extra was
		// missing.
		urlBuilder = new UrlBuilder("pageIndex", pageindex);
		urlBuilder.Append("teamId", teamid);
		request.AsyncRequest("GetTeamActivityMatchList",
				urlBuilder.toString(), new IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						// Both the dialog and the pull indicator are closed first, so neither
						// stays open on failure or on a parse error.
						DialogUtils.dismiss();
						listPull.onRefreshComplete();
						if (IsSuccess) {
							JSONArray jsonArray;
							try {
								jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int j = 0; j < c; j++) {
									TeamMatchList taemmatch = new TeamMatchList();
									Utils.FillEntity(taemmatch, jsonArray.getJSONObject(j));
									adapter.AddItem(taemmatch);
								}
								// An empty page leaves the index unchanged, so the next pull asks
								// for the same page again.
								if (jsonArray.length() > 0) {
									currentPageIndex++;
									adapter.notifyDataSetChanged();
								}
								return;
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
						} else {
							Utils.showToast(TeamScoreActivity.this, ErrorMessage);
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
		}
	}

}

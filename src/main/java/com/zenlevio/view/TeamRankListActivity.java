/*
 * Shows a team's ranking categories, fetched once from the GetTeamRankList service for the team id
 * passed in as "tid". A loading dialog opens before the request and closes when the callback
 * arrives. Tapping a row opens TeamUserYearList with the same team id and the row's Id as
 * "categoryId".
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

import com.zenlevio.adapter.TeamRankAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.RankList;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

public class TeamRankListActivity extends Activity {
	ListView listRank;
	ImageButton btn_return;
	int currentPageIndex=1;
	int tid;
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	TeamRankAdapter adapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamranklist_activity);
		listRank=(ListView)findViewById(R.id.teamrank_list);
		// Defaults to -1 when the extra is missing. The value is sent to the server and forwarded
		// on row clicks as it is.
		tid=getIntent().getIntExtra("tid", -1);
		adapter=new TeamRankAdapter(this);
		listRank.setAdapter(adapter);
		btn_return=(ImageButton)findViewById(R.id.button_return);
		btn_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// The dialog opened here is closed inside LoadRank's callback, whether the request
		// succeeds or fails.
		DialogUtils.showDialogReading(this);
		 LoadRank();
		 listRank.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RankList rank=(RankList)parent.getItemAtPosition(position);
					Intent intent=new Intent(TeamRankListActivity.this,TeamUserYearList.class);
					intent.putExtra("tid", tid);
					intent.putExtra("categoryId", rank.Id);
					startActivity(intent);
					
				}
			});
	}
	
	void LoadRank(){
		urlBuilder = new UrlBuilder("tid", tid);
		request.AsyncRequest("GetTeamRankList",
				urlBuilder.toString(), new IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (IsSuccess) {
							JSONArray jsonArray;
							try {
								// The reply is parsed as a JSON array. Each object is copied into
								// a new RankList by Utils.FillEntity and appended to the adapter.
								jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int j = 0; j < c; j++) {
									RankList rank = new RankList();
									Utils.FillEntity(rank, jsonArray.getJSONObject(j));
									adapter.AddItem(rank);
								}
								// The adapter is told to redraw only when the array had rows. On
								// an empty array the list stays as it was.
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
							Utils.showToast(TeamRankListActivity.this, ErrorMessage);
						}

					}
				});
	}
}

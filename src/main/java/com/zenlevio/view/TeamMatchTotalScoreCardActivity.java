/*
 * Lists the score cards for one aid with pull-to-refresh. LoadData sends GetScoreCardByAId and
 * turns each element of the JSON array reply into a TeamMatchTotalScoreCard in the adapter. A pull
 * clears the adapter before calling LoadData again. Tapping a row opens TeamMatchScoreCardActivity
 * for that card's MatchId with type 1.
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

import com.zenlevio.adapter.TeamUserMatchScoreCardAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchTotalScoreCard;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class TeamMatchTotalScoreCardActivity extends Activity  implements OnClickListener{

	ListView listscore;
	ImageButton button_return;
	int aid;
	TeamUserMatchScoreCardAdapter adapter;
	PullToRefreshListView listPull=null;
	RequestManager request=new RequestManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teammatchscorecrad);
		
		// A missing extra gives -1, which is still sent as aid.
		aid=getIntent().getIntExtra("aid", -1);
		InitView();
		// The progress dialog is only shown for the first load; pulls rely on the list's own
		// indicator, though the callback dismisses the dialog every time.
		DialogUtils.showDialogReading(this);
		LoadData();
	}
	void InitView(){
		listPull=(PullToRefreshListView) findViewById(R.id.score_list);
		listscore=listPull.getRefreshableView();
		button_return=(ImageButton) findViewById(R.id.button_return);
		
		// Only pulling down from the top triggers a refresh.
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listPull.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing first makes a refresh replace the rows instead of appending a second
				// copy. The adapter exists by then, since it is created below before any gesture
				// can happen.
				adapter.Clear();
				LoadData();
			}
		});
		adapter=new TeamUserMatchScoreCardAdapter(this);
		listscore.setAdapter(adapter);
		button_return.setOnClickListener(this);
		listscore.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row object comes from the adapter, so it is a card filled in by LoadData.
				TeamMatchTotalScoreCard card=(TeamMatchTotalScoreCard) parent.getItemAtPosition(position);
				Intent intent=new Intent(TeamMatchTotalScoreCardActivity.this, TeamMatchScoreCardActivity.class);
				intent.putExtra("matchid", card.MatchId);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
	}
	void LoadData()
	{
		UrlBuilder urlBuilder=new UrlBuilder("aid", aid);
		request.AsyncRequest("GetScoreCardByAId", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				// Called for every reply, including the first load that was not started by a pull,
				// so the refresh indicator stops once a response arrives.
				listPull.onRefreshComplete();
				if(!IsSuccess)
				{
					Utils.showToast(TeamMatchTotalScoreCardActivity.this, ErrorMessage);
				}else {
					try {
						JSONArray json=new JSONArray(retData);
						int c=json.length();
						for(int i=0;i<c;i++)
						{
							TeamMatchTotalScoreCard card=new TeamMatchTotalScoreCard();
							Utils.FillEntity(card, json.getJSONObject(i));
							adapter.AddItem(card);
						}
						if(c>0)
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

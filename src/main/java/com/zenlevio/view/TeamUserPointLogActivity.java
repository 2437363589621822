package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenlevio.adapter.TeamUserPointLogAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamUserPoint;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

/**
 * 积分流水
 */
public class TeamUserPointLogActivity extends Activity  {
	TeamUserPointLogAdapter adapter = null;
	PullToRefreshListView listPull = null;
	ListView listView;
	int currentPageIndex = 1;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	private int tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamuser_point_log);
		
		tid = getIntent().getIntExtra("tid", -1);
		
		listPull = (PullToRefreshListView) findViewById(R.id.pullListView);
		listView = listPull.getRefreshableView();
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadData(currentPageIndex);
			}
		});
		
		ImageButton return_back = (ImageButton) findViewById(R.id.button_return);
		
		return_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		adapter = new TeamUserPointLogAdapter(this);
		listView.setAdapter(adapter);

		DialogUtils.showDialogReading(this);
		LoadData(1);
	}

	void LoadData(int pageIndex) {
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		urlBuilder.Append("tid", tid);
		urlBuilder.Append("pageIndex", pageIndex);
		request.AsyncRequest("GetTeamUserPoint", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {

						listPull.onRefreshComplete();
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamUserPointLogActivity.this, ErrorMessage);
						} else {
							try {
								JSONArray jsonArray = new JSONArray(retData);
								for (int j = 0, c = jsonArray.length(); j < c; j++) {
									TeamUserPoint award = new TeamUserPoint();
									Utils.FillEntity(award, jsonArray.getJSONObject(j));
									adapter.AddItem(award);
								}
								if (jsonArray.length() > 0) {
									currentPageIndex++;
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}

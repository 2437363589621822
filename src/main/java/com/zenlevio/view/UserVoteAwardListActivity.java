/*
 * Shows a list of award entries. On creation it displays a loading dialog and requests
 * GetAwardList, and pulling down from the top requests it again. Each successful response replaces
 * the adapter contents with one VoteAward per JSON array element.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenlevio.adapter.UserVoteAwardListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.Utils;
import com.zenlevio.model.VoteAward;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class UserVoteAwardListActivity extends Activity implements View.OnClickListener{
	ImageButton btnReturn;
	PullToRefreshListView listact;
	UserVoteAwardListAdapter adapter;
	RequestManager request = new RequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_uservote_award);
		InitView();
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	void InitView(){
		adapter = new UserVoteAwardListAdapter(this);
		listact = (PullToRefreshListView)findViewById(R.id.listView);
		btnReturn = (ImageButton) findViewById(R.id.button_return);
		btnReturn.setOnClickListener(this);
		listact.setAdapter(adapter);
		// Refresh is only offered when pulling from the top of the list.
		listact.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listact.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadData();
			}
		});
	}
	
	
	void LoadData() {
		// The list request carries no query parameters.
		request.AsyncRequest("GetAwardList", null, new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				// Both the loading dialog and the pull indicator are closed in every callback,
				// whether it answers the first load or a refresh.
				DialogUtils.dismiss();
				listact.onRefreshComplete();
				if (!IsSuccess)
					Utils.showToast(UserVoteAwardListActivity.this, ErrorMessage);
				else {
					try {
						// The adapter is cleared before parsing, so a refresh replaces the list
						// instead of appending to it. If parsing fails part-way, the list keeps
						// the entries read before the bad element and a toast is shown.
						adapter.Clear();
						JSONArray jsonArray = new JSONArray(retData);
						int c = jsonArray.length();
						for (int j = 0; j < c; j++) {
							VoteAward winner = new VoteAward();
							Utils.FillEntity(winner,jsonArray.getJSONObject(j));
							adapter.AddItem(winner);
						}
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						adapter.notifyDataSetChanged();
						Utils.showToast(UserVoteAwardListActivity.this, "数据读取失败,请稍候再试!");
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

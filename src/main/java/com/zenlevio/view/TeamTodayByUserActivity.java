/*
 * Lists the team activities running now for the user whose id UserView.getInstance() holds,
 * fetched with "GetTeamActivityByUserNow", and opens a team detail screen for a tapped row.
 * InitView wires the back button, item taps and pull-to-refresh, then creates the adapter, shows a
 * loading dialog and calls LoadData. The adapter must exist before that first call because the
 * callback fills it. Each response clears and refills the adapter, so reloads replace the rows.
 * The tid extra only configures the adapter and is not sent in the request.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamTodayActAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActNow;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class TeamTodayByUserActivity extends Activity implements
		View.OnClickListener {
	TextView activityname, btn_startround, btn_startscore;
	ImageView activityimage;
	int tid;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	TeamActNow teamnow = null;
	TeamTodayActAdapter actAdapter = null;
	PullToRefreshListView listact;
	ImageButton button_return;
	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Becomes -1 when the extra is absent. This value goes only to the adapter.
		tid = this.getIntent().getIntExtra("tid", -1);
		setContentView(R.layout.layout_teamactintoday);
		InitView();
	}

	void InitView() {
		activityname = (TextView) this.findViewById(R.id.txt_teamactname);
		activityimage = (ImageView) this.findViewById(R.id.img_teamactimg);
		button_return = (ImageButton) this.findViewById(R.id.button_return);
		listact = (PullToRefreshListView) this.findViewById(R.id.list_act);
		button_return.setOnClickListener(this);

		listact.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								TeamTodayByUserActivity.this,
								TeamDetailActivity.class);
						// The detail screen receives the row's own Id, type 1, and the row's team
						// id under "Tid".
						intent.putExtra("id", ((TeamActNow) parent
								.getItemAtPosition(position)).Id);

						intent.putExtra("type", 1);
						intent.putExtra("Tid", ((TeamActNow) parent
								.getItemAtPosition(position)).TeamId);
						startActivity(intent);

					}
				});
		listact.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// onRefresh fires when the list enters its refreshing state, so a pull issues a request
		// only when it turns into a refresh.
		listact.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadData();

			}
		});
		// Created after the listeners but before the first LoadData, whose callback writes into
		// it.
		actAdapter = new TeamTodayActAdapter(this,tid);
		listact.setAdapter(actAdapter);
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	void LoadData() {
		// The user id is read on every load, so a reload uses whatever id UserView holds at that
		// moment.
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		request.AsyncRequest("GetTeamActivityByUserNow", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						// The dialog and the pull indicator are both cleared before success is
						// checked, so neither is left showing after an error.
						DialogUtils.dismiss();
						listact.onRefreshComplete();
						if (!IsSuccess) {
							Utils.showToast(TeamTodayByUserActivity.this,
									ErrorMessage);
						} else {
							try {
								// Clearing before parsing makes each response replace the list. No
								// IsAdmin value is set here, so rows carry only what FillEntity
								// copies from the JSON.
								actAdapter.Clear();
								JSONArray jsonArray = new JSONArray(retData);
								int m = jsonArray.length();

								for (int i = 0; i < m; i++) {
									TeamActNow act = new TeamActNow();
									Utils.FillEntity(act, jsonArray
											.getJSONObject(i));
									actAdapter.AddItem(act);

								}

								actAdapter.notifyDataSetChanged();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 101 with result code 102 reloads the list. Here the superclass is
		// called before the check.
		if (requestCode == 101 && resultCode == 102) {
			LoadData();
		}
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

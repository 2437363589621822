/*
 * Shows a paged list of team activities (TeamAct) in a pull-to-refresh list. The intent extra
 * "type" picks the title, whether the add button shows, which endpoint loads the rows and which
 * screen a tapped row opens. Pages are fetched asynchronously through RequestManager, and each
 * callback appends the parsed rows to the shared adapter. A callback moves currentPageIndex
 * forward only when its page was non-empty, so the next pull asks for the following page. Coming
 * back from the edit screen on request code 200 clears the list and reloads from page 1.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamActivityAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamAct;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class TeamActivityActivity extends Activity {
	TextView title;
	ListView listnews;
	PullToRefreshListView listPull = null;
	/**
	 * Next page number to request, starting at 1; the load callbacks raise it after a non-empty
	 * page, and a reload resets it to 1.
	 */
	int currentPageIndex = 1;

	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	TeamActivityAdapter adapter = null;
	int teamid;
	int type = 1;// 1:赛事活动列表，2：赛事编辑，3：例赛编组，4：例赛补报名，5：我的赛事
	TextView btn_add;
	/**
	 * Sent as the "type" query parameter of GetTeamActivity, separate from the screen-mode field
	 * type.
	 */
	int flag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamactivity);
		title = (TextView) findViewById(R.id.txtview_title);
		listPull = (PullToRefreshListView) findViewById(R.id.team_activity);
		listnews = listPull.getRefreshableView();
		
		type = getIntent().getIntExtra("type", 1);
		flag = getIntent().getIntExtra("flag", 0);
		// Only pulling up at the bottom fires the listener, so a refresh appends the next page
		// instead of reloading the list.
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		btn_add = (TextView) findViewById(R.id.txt_post);
		
		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
					// Mode 5 lists the current user's events by user id; every other mode lists
					// the team's events by teamid.
					if (type != 5) {
                        LoadTeamNews(currentPageIndex);
						
					}else{
                       LoadMyMacth(currentPageIndex);
					}
				
			}
		});
		// The add button stays visible for any other type value, such as 2 (edit mode).
		if (type == 1||type==3||type == 4||type == 5)
			btn_add.setVisibility(View.GONE);
		if (type == 4)
			title.setText("例赛补报名");
		if (type == 5)
			title.setText("我的赛事");
		if (type == 3)
			title.setText("例赛编组");
		// Defaults to -1 when the extra is absent; it is read before the first load, which puts it
		// in the query.
		teamid = getIntent().getIntExtra("TeamId", -1);
		adapter = new TeamActivityAdapter(this);
		listnews.setAdapter(adapter);
		// The load callback dismisses this dialog on both success and failure.
		DialogUtils.showDialogReading(this);
		if (type != 5)
		LoadTeamNews(currentPageIndex);
		else
			LoadMyMacth(currentPageIndex);

		ImageButton btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TeamActivityActivity.this,
						TeamMatchBuidManage.class);
				intent.putExtra("type", 1);
				intent.putExtra("teamid", teamid);
				// Request code 200 is the one onActivityResult checks before reloading the list.
				startActivityForResult(intent, 200);
			}
		});
		listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Any exception from the casts or from building an intent is caught, so a tap
				// cannot crash the screen.
				try{
				if (type == 1||type == 5) {
					Intent intent = new Intent(TeamActivityActivity.this,
							TeamDetailActivity.class);
					intent.putExtra("id", ((TeamAct) arg0
							.getItemAtPosition(arg2)).Id);
					// The detail screen gets type 1 when the row's Flag is 1 or 2 and type 2
					// otherwise; for example, Flag 3 gives 2.
					intent.putExtra(
							"type",
							((TeamAct) arg0.getItemAtPosition(arg2)).Flag == 1
							||((TeamAct) arg0.getItemAtPosition(arg2)).Flag == 2
									? 1 : 2);
					startActivity(intent);
				}

				else if (type == 2) {
					Intent intent = new Intent(TeamActivityActivity.this,
							TeamMatchBuidManage.class);
					intent.putExtra("type", 2);
					intent.putExtra("teamid", teamid);
					intent.putExtra("id",
							((TeamAct) arg0.getItemAtPosition(arg2)).Id);
					startActivityForResult(intent, 200);
				} else if (type == 4) {
					Intent intent = new Intent(TeamActivityActivity.this,
							TeamJoinActManage.class);
					intent.putExtra("tid", teamid);
					intent.putExtra("aid",
							((TeamAct) arg0.getItemAtPosition(arg2)).Id);
					startActivity(intent);
				}

				else {
					TeamAct mode = (TeamAct) arg0.getItemAtPosition(arg2);
					Intent intent = new Intent(TeamActivityActivity.this,
							TeamMatchGroupManage.class);
					intent.putExtra("id", mode.Id);
					intent.putExtra("actTitle", mode.Title);
					intent.putExtra("shareImage", mode.ImageUrl);
					startActivity(intent);
				}}catch(Exception ex){ex.printStackTrace();}
			}
		});

	}

	/**
	 * The index is reset before loading, so the callback raises it from 1 to 2. This always
	 * queries GetTeamActivity.
	 */
	public void Reload() {
		DialogUtils.showDialogReading(this);
		currentPageIndex = 1;
		adapter.Clear();
		LoadTeamNews(currentPageIndex);
	}

	/**
	 * 加载我的赛事
	 */
	void LoadMyMacth(int pageindex) {
		// The query uses the signed-in user's Id and the page number; teamid is not sent.
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		urlBuilder.Append("page", pageindex);
		request.AsyncRequest("GetTeamActivityByUserId",
				urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
							// The dialog and the pull indicator are stopped before the success
							// check, so they end on failure too.
							DialogUtils.dismiss();
							listPull.onRefreshComplete();
						if (!IsSuccess)
							Utils.showToast(TeamActivityActivity.this,
									ErrorMessage);
						else {
							try {
								JSONArray jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int j = 0; j < c; j++) {
									TeamAct teamact = new TeamAct();
									Utils.FillEntity(teamact,
											jsonArray.getJSONObject(j));

									adapter.AddItem(teamact);
								}
								// After an empty page the index stays the same, so if page 3 comes
								// back empty the next pull asks for page 3 again.
								if (jsonArray.length() > 0) {
									currentPageIndex++;
									adapter.notifyDataSetChanged();
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 200 with result code 0 reloads; any other result leaves the list as it is.
		if (requestCode == 200 && resultCode == 0) {
			DialogUtils.showDialogReading(this);
			adapter.Clear();
			currentPageIndex = 1;
			LoadTeamNews(1);
		}
	}

	/**
	 * Query fields are teamId, page and type (from flag). If parsing throws partway through, rows
	 * already added stay in the adapter but the page index is not moved forward.
	 */
	void LoadTeamNews(int pageindex) {
		urlBuilder = new UrlBuilder("teamId", teamid);
		urlBuilder.Append("page", pageindex);
		urlBuilder.Append("type", flag);
		request.AsyncRequest("GetTeamActivity", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						listPull.onRefreshComplete();
						if (!IsSuccess)
							Utils.showToast(TeamActivityActivity.this,
									ErrorMessage);
						else {
							try {

								JSONArray jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int j = 0; j < c; j++) {
									TeamAct teamact = new TeamAct();
									Utils.FillEntity(teamact,
											jsonArray.getJSONObject(j));

									adapter.AddItem(teamact);
								}
								if (jsonArray.length() > 0) {
									currentPageIndex++;
									adapter.notifyDataSetChanged();
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
	}
}

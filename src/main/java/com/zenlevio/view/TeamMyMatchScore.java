/*
 * Shows a paged team-match scorecard list with pull-to-load-more, filtered by the team, aid and
 * user ids from the intent. LoadScore requests one page at a time. currentPageIndex is shared
 * state: the callback advances it after a non-empty page, and ReLoad resets it to 1, which also
 * makes the callback clear the adapter before adding. Tapping an item opens score entry for an
 * unfinished match created by the current user and the scorecard view otherwise. A long press by
 * the creator offers deletion, which reloads from page one on success.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamMyScoreCardListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class TeamMyMatchScore extends Activity{
	TextView title;
	ImageButton return_button;
	ListView histroyscore;
	LinearLayout lin_msg;
	
	PullToRefreshListView listPull = null;
	/**
	 * Next page to request; while it is 1, the next response replaces the list instead of
	 * extending it.
	 */
	int currentPageIndex = 1;
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	
	/**
	 * Read from the intent in onCreate; tid and aid default to -1 and uid to 0 when absent, and
	 * all three are sent unchanged with every page request.
	 */
	int tid,aid,uid;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_team_mysocrecard_list);
		tid=getIntent().getIntExtra("teamid", -1);
		aid=getIntent().getIntExtra("aid", -1);
		uid=getIntent().getIntExtra("uid", 0);
		InitView();
		
	}

	void InitView() {
		lin_msg = (LinearLayout) findViewById(R.id.lin_msg);
		listPull = (PullToRefreshListView) findViewById(R.id.list_histroyscore);
		histroyscore = listPull.getRefreshableView();

		// 设置刷新模式
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 加载更多
		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests currentPageIndex, which already points past the last non-empty page; an
				// empty page does not advance it, so pulling again retries the same page.
				LoadScore(currentPageIndex);
			}
		});

		// The adapter must exist before the first LoadScore below, because the asynchronous
		// callback writes into it.
		adapter = new TeamMyScoreCardListAdapter(this);
		histroyscore.setAdapter(adapter);

		title=(TextView) findViewById(R.id.txtview_title);
		String pageTitle=getIntent().getStringExtra("pageTitle");
		// A non-empty pageTitle extra wins; otherwise a fixed title is used only when aid is
		// positive, else the layout's title stays.
		if(!TextUtils.isEmpty(pageTitle))
			title.setText(pageTitle);
		else if (aid>0) {
			title.setText("计分卡");
		}
		LoadScore(currentPageIndex);
		histroyscore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TeamMatchView match = (TeamMatchView)parent.getItemAtPosition(position);
				// Editing is offered only when the match is unfinished ("N") and the current user
				// created it; every other case opens the scorecard view.
				if (match.IsFinished.equals("N") && match.CreateUserId==UserView.getInstance().Id) {
					Intent intent = new Intent(TeamMyMatchScore.this,
							TeamMactAddScoreActivity.class);
					intent.putExtra("matchId", match.MatchId);
					// Request code 10 is what onActivityResult checks before reloading.
					startActivityForResult(intent,10);
				}else {
					Intent intent = new Intent(TeamMyMatchScore.this,
							TeamMatchScoreCardActivity.class);
					intent.putExtra("matchid", match.MatchId);
					intent.putExtra("name", match.MatchName);
					intent.putExtra("user", match.CreateUserName);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			}
		});
		
		histroyscore.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final TeamMatchView match =(TeamMatchView) parent.getItemAtPosition(position);
				if(match.CreateUserId==UserView.getInstance().Id){
					Deleted(match);
				}
				// Returning true consumes every long press, even when no dialog is shown for a
				// non-creator.
				return true;
			}
		});

		return_button = (ImageButton) findViewById(R.id.button_return);

		return_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/**
	 * Asks for confirmation, then sends DeleteMatch with the match id and the current user's id;
	 * on success the list is reloaded from page one, and errors are shown as a toast.
	 */
	void Deleted(final TeamMatchView match){
		new AlertDialog.Builder(this).setTitle("请确认")
		.setMessage("确认删除计分记录吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						DialogUtils.showDialog(TeamMyMatchScore.this);
						urlBuilder = new UrlBuilder("mid",match.MatchId);
						urlBuilder.Append("uid", UserView.getInstance().Id);
						request.AsyncRequest("DeleteMatch", urlBuilder.toString(),
								new RequestManager.IAsyncDataCallBack() {
									@Override
									public void CallBack(Boolean succ, String error, String json) {
										DialogUtils.dismiss();
										if (!succ) {
											Utils.showToast(TeamMyMatchScore.this, error);
										} else {
											ReLoad();
										}
									}
								});
					}
                }).setNegativeButton("取消", null).create().show();
	}
	
	TeamMyScoreCardListAdapter adapter = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED, which an activity returns when it finishes
		// without setting a result; only then, and only for request 10, is the list reloaded.
		if (resultCode == 0) {
			if (requestCode==10) {
				ReLoad();
			}
		}
	}

	void ReLoad() {
		currentPageIndex = 1;
		LoadScore(1);
	}

	private void LoadScore(int page) {
		DialogUtils.showDialogReading(this);

		urlBuilder = new UrlBuilder("pageIndex", page);
		urlBuilder.Append("uid", uid);
		urlBuilder.Append("tid", tid);
		urlBuilder.Append("aid", aid);
		request.AsyncRequest("GetTeamMatchView", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean succ, String error, String json) {
						DialogUtils.dismiss();
						// The pull indicator is stopped before the result is checked, on success
						// and failure alike.
						listPull.onRefreshComplete();

						if (!succ) {
							Utils.showToast(TeamMyMatchScore.this, error);
						} else {

							try {

								// A reset to page one clears the old rows only once the response
								// has arrived, so the list is not left empty during the request.
								if (currentPageIndex == 1)
									adapter.Clear();
								JSONArray jsonArray = new JSONArray(json);
								int count = jsonArray.length();

								for (int i = 0; i < count; i++) {
									TeamMatchView entity = new TeamMatchView();
									Utils.FillEntity(entity,
											jsonArray.getJSONObject(i));
									adapter.AddItem(entity);
								}

								// Only a non-empty page advances the index, so the next pull asks
								// for the following page.
								if (count > 0)
									currentPageIndex++;

								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								// Parse errors are only logged; the rows added before the error
								// stay in the adapter and the index is not advanced.
								e.printStackTrace();
							}
						}
					}
				});
	}

}

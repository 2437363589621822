/*
 * Shows notices for the team given by the "TeamId" extra, paged from "GetTeamNotice" as the user
 * pulls past the end of the list. The "flag" extra is handed to the adapter and also decides
 * whether the post button is shown: only flag 3 keeps it visible. Posting opens TeamAddNotice with
 * request code 100. When that screen returns result 101 with data, ReLoad clears the list and
 * loads again from page 1. Pages advance the same way as elsewhere: only a non-empty page
 * increments currentPageIndex.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamNoticeAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamNotice;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class TeamNoticeActivity extends Activity implements OnClickListener{
	
	TextView btn_add;
	ImageButton btn_return;
	PullToRefreshListView listPull = null;
	/**
	 * Next page to request. The callback advances it after a non-empty page, and ReLoad resets it
	 * to 1.
	 */
	int currentPageIndex = 1;
	ListView listnews;
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	TeamNoticeAdapter adapter = null;
	int teamid;
	TextView title;
	/**
	 * The initial 1 is always overwritten in onCreate, by the extra or by -1 when it is missing.
	 */
	int flag=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamnotice);
		title =(TextView)findViewById(R.id.txt_title);
		teamid = getIntent().getIntExtra("TeamId", -1);
		flag = getIntent().getIntExtra("flag", -1);
		listPull = (PullToRefreshListView)findViewById(R.id.team_notice);
		listnews = listPull.getRefreshableView();
		listPull.setMode(Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new OnRefreshListener<ListView>(){			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadTeamNotice(currentPageIndex);				
			}			
		});
		btn_add = (TextView)findViewById(R.id.txt_post);
		btn_return =(ImageButton)findViewById(R.id.button_return);
		btn_return.setOnClickListener(this);
		title.setText("球队公告");
		adapter = new TeamNoticeAdapter(TeamNoticeActivity.this,flag);	
		listnews.setAdapter(adapter);
		// Any flag other than 3, including the -1 default, hides the post button.
		if(flag != 3)
		{       
		    btn_add.setVisibility(View.GONE);
		}
		DialogUtils.showDialogReading(this);
		LoadTeamNotice(currentPageIndex);
		// The listener is attached to the button even when it is hidden, but a GONE view cannot
		// receive clicks.
		btn_add.setOnClickListener(this);
	}
	
	/**
	 * Clears the rows and resets the page before loading, so the new results replace the old list
	 * instead of being appended.
	 */
	public void ReLoad(){
		adapter.Clear();
		currentPageIndex = 1;
		DialogUtils.showDialogReading(this);
		LoadTeamNotice(currentPageIndex);
		
	}
	
	void LoadTeamNotice(int pageindex){
		
		// This request uses the names pageIndex, tid and uid, unlike the news screen's teamId and
		// page.
		urlBuilder = new UrlBuilder("pageIndex",pageindex);
		urlBuilder.Append("tid", teamid);
		urlBuilder.Append("uid", UserView.getInstance().Id);
		request.AsyncRequest("GetTeamNotice", urlBuilder.toString(), new IAsyncDataCallBack() {
			
	        @Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				listPull.onRefreshComplete();
				if(!IsSuccess)
				{
					Utils.showToast(TeamNoticeActivity.this, ErrorMessage);
				}
				else
				{
					try {
						JSONArray jsonArray = new JSONArray(retData);
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
						    TeamNotice news = new TeamNotice();
						    Utils.FillEntity(news, jsonArray.getJSONObject(i));
						    adapter.AddItem(news);
						}
						// An empty page leaves both the index and the view as they are, so the
						// next pull repeats the same page.
						if(jsonArray.length() > 0)
						{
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

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_post:
		    Intent intent_add = new Intent(this,TeamAddNotice.class);
		    intent_add.putExtra("teamid",teamid);
			// Request code 100 is matched in onActivityResult to decide whether to reload.
			startActivityForResult(intent_add, 100); 
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold. A return with any other result code, such as a cancel,
		// or with null data leaves the list unchanged.
		if(requestCode == 100 && resultCode == 101 && data != null )
		{
			ReLoad();
		}
	}
}

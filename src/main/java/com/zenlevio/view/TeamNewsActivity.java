/*
 * Lists news for the team whose id arrives as the "TeamId" extra, loading pages from "GetTeamNews"
 * as the user pulls past the end of the list. currentPageIndex moves forward only when a page
 * returns items, so a pull after an empty page asks for the same page again. Tapping an item opens
 * WebViewDefaultActivity with an address built from the item's Id, together with its title, image
 * and a colour. The activity is its own click listener for the return button.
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
import android.widget.TextView;

import com.zenlevio.adapter.TeamNewsAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamNews;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class TeamNewsActivity extends Activity implements OnClickListener{

	ImageButton btn_return;
	PullToRefreshListView listPull = null;
	/**
	 * Used by the pull handler; the first load passes 1 directly, and the callback increments this
	 * field after each non-empty page.
	 */
	int currentPageIndex = 1;
	ListView listnews;
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	TeamNewsAdapter adapter = null;
	int teamid;
	TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamnews);
		title =(TextView)findViewById(R.id.txt_title);
		// Falls back to -1 when the extra is missing, and is sent as teamId either way.
		teamid = getIntent().getIntExtra("TeamId", -1);
		listPull = (PullToRefreshListView)findViewById(R.id.team_news);
		listnews = listPull.getRefreshableView();
		listPull.setMode(Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new OnRefreshListener<ListView>(){			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadTeamNews(currentPageIndex);				
			}			
		});
		btn_return =(ImageButton)findViewById(R.id.button_return);
		btn_return.setOnClickListener(this);
		listnews.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				TeamNews newsmode = (TeamNews)parent.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),WebViewDefaultActivity.class);
				// Only the item's Id varies in the address; the rest of the string is fixed.
				String url = "http://www.sportsclub.example/moblie/teamnews.php?type=1&id="+newsmode.Id;
				intent.putExtra("title", newsmode.Title);
				intent.putExtra("url", url);
				intent.putExtra("share_image", newsmode.ImageUrl);
				// This passes the colour resource id, not a resolved colour value.
				intent.putExtra("color", R.color.main_qiudui);
				startActivity(intent);				
			}			
		});
		title.setText("球队资讯");
		adapter = new TeamNewsAdapter(TeamNewsActivity.this);	
		listnews.setAdapter(adapter);			
		DialogUtils.showDialogReading(this);
		// The literal 1 matches the field's starting value, so after a non-empty first page the
		// first pull asks for page 2.
		LoadTeamNews(1);
	}
	
	void LoadTeamNews(int pageindex){
		
		urlBuilder = new UrlBuilder("teamId",teamid);
		urlBuilder.Append("page", pageindex);
		urlBuilder.Append("uid", UserView.getInstance().Id);
		request.AsyncRequest("GetTeamNews", urlBuilder.toString(), new IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				// Both are closed before branching, so a failed request does not leave the dialog
				// or the pull indicator showing.
				DialogUtils.dismiss();
				listPull.onRefreshComplete();
				if(!IsSuccess)
				{
					Utils.showToast(TeamNewsActivity.this, ErrorMessage);
				}
				else
				{
					try {
						JSONArray jsonArray = new JSONArray(retData);
						int count = jsonArray.length();
						for (int i = 0; i < count; i++) {
						    TeamNews news = new TeamNews();
						    Utils.FillEntity(news, jsonArray.getJSONObject(i));
						    adapter.AddItem(news);
						}
						// Only a non-empty page advances the index and notifies the adapter. An
						// empty page changes neither.
						if(jsonArray.length() > 0)
						{
							currentPageIndex++;
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {

						// Parse failures are only printed; items already added from this page stay
						// in the adapter without a notify.
						e.printStackTrace();
					}
				}
		
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the return button is handled; any other view is ignored.
		switch(v.getId())
		{
		case R.id.button_return:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
}

/*
 * Shows the current user's vote awards and tracks whether they have a delivery address, taking
 * both from one GetAwardListByUserId response. onCreate builds the views through InitView, shows a
 * progress dialog and calls LoadData, and pulling the list down calls LoadData again. The address
 * button opens an editor for a new address when none is known, or the address list otherwise; an
 * address returned by the editor is added to addrList. Cells report clicks through the
 * IListViewCellItemClick callback, where the share action uses shareManager, which is released in
 * onDestroy.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.IListViewCellItemClick;
import com.zenlevio.adapter.MyVoteAwardAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserAddr;
import com.zenlevio.model.UserView;
import com.zenlevio.model.VoteAward;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ShareManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVoteAwardActivity extends Activity implements View.OnClickListener,IListViewCellItemClick {
	PullToRefreshListView pullListView;
	ListView listView;
	MyVoteAwardAdapter adapter;
	private ImageButton button_return;
	private TextView btnAddress;
	TextView txtTip;
	boolean isUpdateData = false;
	
	/**
	 * Holds the addresses from the last response plus any added through the editor; whether it is
	 * empty decides both the tip visibility and which screen the address button opens.
	 */
	List<UserAddr> addrList = new ArrayList<UserAddr>();

	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	
	String ProvinceName;
	ShareManager shareManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_vote_award);
		

		InitView();
		
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	
	void InitView()
	{
		// Created here and destroyed in onDestroy, so onDestroy relies on InitView having run.
		shareManager = new ShareManager(this);
		txtTip = (TextView) findViewById(R.id.txtTip);
		btnAddress = (TextView) findViewById(R.id.btnAddress);
		button_return = (ImageButton) findViewById(R.id.button_return);
		
		btnAddress.setOnClickListener(this);
		button_return.setOnClickListener(this);
		
		adapter = new MyVoteAwardAdapter(this);
		adapter.setonCellItemClick(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		listView = pullListView.getRefreshableView();
		pullListView.setAdapter(adapter);

		// Set a listener to be invoked when the list should be refreshed.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refreshes call LoadData without the reading dialog; the callback's dismiss and
				// onRefreshComplete then close whichever indicator is showing.
				LoadData();
			}
		});
	}
	
	void LoadData(){
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		request.AsyncRequest("GetAwardListByUserId", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						// Both loading indicators are stopped before success is checked, so a
						// failed request also ends the pull-to-refresh animation.
						pullListView.onRefreshComplete();
						
						if(!IsSuccess){
							Utils.showToast(MyVoteAwardActivity.this, ErrorMessage);
						}else{
							try {
								// Both collections are cleared before parsing, so a refresh
								// replaces entries instead of duplicating them; the response must
								// be an object holding an addr and an awards array, and a missing
								// key throws into the catch below.
								addrList.clear();
								adapter.Clear();
								
								JSONObject jsonObject = new JSONObject(retData);
								JSONArray awards = jsonObject.getJSONArray("awards");
								JSONArray addr = jsonObject.getJSONArray("addr");
								
								for (int i = 0; i < addr.length(); i++) {
									UserAddr mode = new UserAddr();
									JSONObject object = addr.getJSONObject(i);
									Utils.FillEntity(mode, object);
									addrList.add(mode);
								}
								
								for (int i = 0; i < awards.length(); i++) {
									VoteAward prize = new VoteAward();
									JSONObject object = awards.getJSONObject(i);
									Utils.FillEntity(prize, object);									
									adapter.AddItem(prize);
								}
								
								// The tip appears only when the response has no address; for
								// example, an empty addr array alongside three awards still shows
								// it.
								if(addrList.size() == 0)
									txtTip.setVisibility(View.VISIBLE);
								else {
									txtTip.setVisibility(View.GONE);
								}
								
								adapter.notifyDataSetChanged();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
	}
	
	@Override
	protected void onDestroy() {		
		// Released before super.onDestroy, while the activity is still alive.
		shareManager.destroy();
		
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 100 is the address editor started from onClick; result 101 carries the saved
		// address as JSON in the data extra, which is appended locally without reloading from the
		// server.
		if(requestCode == 100 && resultCode == 101)
		{
			try {
				JSONObject jsonObject = new JSONObject(data.getStringExtra("data"));
				UserAddr mode = new UserAddr();
				Utils.FillEntity(mode, jsonObject);
				addrList.add(mode);			
				txtTip.setVisibility(View.GONE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btnAddress:
			// With no address, the editor gets a blank UserAddr serialized by
			// ObjectToJsonUrlParams, and its result comes back through onActivityResult; with
			// addresses, the list screen opens without a result, so changes made there are not
			// seen until the next LoadData.
			if(addrList.size() == 0){
				Intent intent = new Intent(this, UserAddrEditActivity.class);
				intent.putExtra("data", Utils.ObjectToJsonUrlParams(new UserAddr()));
				startActivityForResult(intent, 100);
			}else {
				Intent intent = new Intent(this, UserAddrListActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(String vText, int position) {
		if(vText.equalsIgnoreCase("分享")){
			//分享
			String shareTitle = "哈哈我中奖啦！你也来投票试试吧-开球吧";
			String shareContent = "马上下载注册“开球吧”，票选你心中的中国好球场";
			shareManager.showShare(shareContent, shareTitle, "http://www.teeoff.example/m/?type=download&mode=course");
		}
	}
}

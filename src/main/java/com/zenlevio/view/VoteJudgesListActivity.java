/*
 * Shows a pull-to-refresh list of club judge vote entries filtered by province name. The list
 * first loads when the location lookup started in onCreate reports a province. After that, the
 * list reloads on pull-down, after ProvinceActivity returns a new province, or after
 * VoteJudgesScoreActivity reports a submitted vote. LoadData requests "GetClubJudgesVoteList" with
 * the judge id and current province and refills dataArray in place. The adapter wraps that same
 * list, so notifying it redraws the rows. Tapping a row opens the scoring screen for that row's
 * course, and the ad image opens its BaseUrl in a web view.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlevio.adapter.IListViewCellItemClick;
import com.zenlevio.adapter.VoteJudgesListAdapter;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.ClubJudgesVote;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.view.BDLocationManager.ILocationCallBack;
import com.zenlevio.view.BDLocationManager.NetWorkAddress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class VoteJudgesListActivity extends Activity implements OnClickListener,IListViewCellItemClick {
	PullToRefreshListView pullListView;
	ImageButton btnReturn;
	Button btnProvince;
	ListView listView;
	ImageView imageAdvView;
	VoteJudgesListAdapter adapter;
	/**
	 * One RequestManager is shared by every LoadData call for the life of the screen.
	 */
	RequestManager requestManager = new RequestManager();
	/**
	 * The adapter holds this exact list instance, so it is only cleared and refilled, never
	 * reassigned; a new list would leave the adapter drawing the old rows.
	 */
	List<ClubJudgesVote> dataArray = new ArrayList<ClubJudgesVote>();
	/**
	 * Null until the location callback or the province picker sets it; LoadData sends whatever
	 * value it holds at that moment.
	 */
	String _queryProvinceName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_vote_judges);		
        btnReturn = (ImageButton)findViewById(R.id.button_return);
        btnProvince = (Button)findViewById(R.id.btnProvince);
        pullListView = (PullToRefreshListView)findViewById(R.id.listView);
        imageAdvView = (ImageView)findViewById(R.id.imageAdvView);
        adapter = new VoteJudgesListAdapter(this, dataArray);
        adapter.setOnCellItemClick(this);
        // The adapter goes on the inner ListView returned by getRefreshableView, not on the
        // pull-to-refresh wrapper.
        listView = pullListView.getRefreshableView();
        listView.setAdapter(adapter);
        imageAdvView.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        btnProvince.setOnClickListener(this);
        
        // Only a pull down from the top triggers a refresh, and that path reruns LoadData without
        // showing the reading dialog.
        pullListView.setMode(Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
        	@Override
        	public void onRefresh(PullToRefreshBase<ListView> refreshView) {        		
        		LoadData();        		
        	}
        });
        
        // The ad is kept as the view's tag so onClick can read it back; with no ad the tag stays
        // null and tapping the image does nothing.
        AdEntity mode = UserView.getInstance().getCourseSingleAd();
		if(mode!=null){
			imageAdvView.setTag(mode);
			ImageUtils.LoadImage(imageAdvView, mode.ImageUrl);
		}
		
    	// No data is requested until this callback fires; it then stores the province, shows the
    	// reading dialog, labels the button and loads.
    	BDLocationManager locationManager = new BDLocationManager(this);
    	locationManager.setOnLocationCallBack(new ILocationCallBack() {					
    		@Override
    		public void CallBack(NetWorkAddress address) {			
    			_queryProvinceName = address.getProvinceName();
    			DialogUtils.showDialogReading(VoteJudgesListActivity.this);
    			btnProvince.setText(_queryProvinceName);
    			LoadData();
    		}
    	});
    	locationManager.startLocation();
	}
	
	void LoadData(){
		UrlBuilder urlBuilder =new UrlBuilder("uid", UserView.getInstance().JudgesId);
		urlBuilder.Append("cityName", _queryProvinceName);
		urlBuilder.Append("courseName", "");		
		requestManager.AsyncRequest("GetClubJudgesVoteList", urlBuilder.toString(), new IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
				// The dialog and the pull indicator are cleared before the success check, so both
				// close on success and on failure.
				DialogUtils.dismiss();
				pullListView.onRefreshComplete();
				if(!IsSuccess){
					Utils.showToast(VoteJudgesListActivity.this, ErrorMessage);
				}else{
					try {						
						// Cleared only after a successful response and just before parsing, so a
						// reload never appends duplicates, while a failed request keeps the old
						// rows.
						dataArray.clear();
						JSONArray jsonArray  = new JSONArray(retData);
						int c = jsonArray.length();
						for(int j=0;j<c;j++){
							ClubJudgesVote mode = new ClubJudgesVote();	
							Utils.FillEntity(mode, jsonArray.getJSONObject(j));
							dataArray.add(mode);							
						}
						adapter.notifyDataSetChanged();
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
		// Request code 1000 is the one used when launching ProvinceActivity in onClick; result
		// 1001 carries the chosen name in the "ProvinceName" extra.
		if(1000==requestCode && 1001==resultCode){
			_queryProvinceName = data.getStringExtra("ProvinceName");
			btnProvince.setText(_queryProvinceName);
			DialogUtils.showDialogReading(this);
			LoadData();
		}else if(100 == requestCode && 101==resultCode ){
			DialogUtils.showDialogReading(this);
			LoadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_return:
			finish();
			break;
		case R.id.imageAdvView: {
			AdEntity mode = (AdEntity)imageAdvView.getTag();
			if(mode!=null){
				Intent intent = new Intent(this, WebViewDefaultActivity.class);
				intent.putExtra("url", mode.BaseUrl);
				startActivity(intent);
			}
			break;
		}
		case R.id.btnProvince: {
			Intent intent = new Intent(this, ProvinceActivity.class);
			intent.putExtra("loadType", 2);
			startActivityForResult(intent, 1000);
			break;
		}
		}
	}

	@Override
	public void onClick(String vText, int position) {
		// The position indexes dataArray directly, which matches the adapter's rows because the
		// adapter wraps this same list.
		ClubJudgesVote mode = dataArray.get(position);
		int cid = mode.CourseId;
		Intent intent = new Intent(this, VoteJudgesScoreActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("cname", mode.CourseName);
		// VoteJudgesScoreActivity reads "cid" and "cname" in onCreate, falling back to -1 when
		// "cid" is absent.
		startActivityForResult(intent, 100);
	}

}

/*
 * Shows a paged award list for the category given by the "classid" and "title" extras. It loads
 * page 1 when created, and each pull from the bottom of the list asks for the page in
 * currentPageIndex. LoadCourse appends the parsed Award rows to a CourseAwardAdapter and moves the
 * index forward only when a page came back non-empty. Reload resets the index and the adapter to
 * start over from page 1.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.CourseAwardAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.Award;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class CourseAwardActivity extends Activity {

	ListView listCourse;
	CourseAwardAdapter adapter = null;
	PullToRefreshListView listPull = null;
	RequestManager request = new RequestManager();
	String classid = null;
	/**
	 * Next page to request. It starts at 1, becomes 2 after the first non-empty page, and stays
	 * put after an empty page, so later pulls request the same page again.
	 */
	int currentPageIndex =1;
	UrlBuilder urlBuilder = null;
	String title =null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title =  getIntent().getStringExtra("title");
		setContentView(R.layout.cs_layout_rank);
		classid = getIntent().getStringExtra("classid");
		listPull = (PullToRefreshListView) findViewById(R.id.listviewcourses);
		listCourse = listPull.getRefreshableView();
		TextView titleview = (TextView)findViewById(R.id.txt_title);
		titleview.setText(title);
		// pulling from the bottom loads the next page
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadCourse(currentPageIndex);
			}
		});
		ImageButton return_back = (ImageButton)findViewById(R.id.button_return);
		return_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    CourseAwardActivity.this.finish();
			}});

		// classid is parsed here, so a missing or non-numeric "classid" extra fails as soon as the
		// screen is created.
		adapter = new CourseAwardAdapter(this,Integer.parseInt(classid));
		listCourse.setAdapter(adapter);
		DialogUtils.showDialogReading(this);
		// Page 1 is requested directly; currentPageIndex is already 1, so the first pull after a
		// non-empty result asks for page 2.
		LoadCourse(1);
	}
	
	/**
	 * Shows the loading dialog, clears the rows and requests page 1 again, so the list is rebuilt
	 * from the start rather than appended to.
	 */
	public void Reload()
	{
		DialogUtils.showDialogReading(this);
		currentPageIndex = 1;
		adapter.Clear();
		LoadCourse(currentPageIndex);
	}

	void LoadCourse (int pageIndex){
		urlBuilder = new UrlBuilder("pageIndex", pageIndex);
		urlBuilder.Append("classid", classid);
		request.AsyncRequest("GetAward", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {	
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				// The pull indicator and the dialog are both closed before the result is checked,
				// so neither stays visible after a failure.
				listPull.onRefreshComplete();	
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(CourseAwardActivity.this, ErrorMessage);
				}
				else {
					JSONArray jsonArray;		
					try {
						 jsonArray = new JSONArray(retData);
						 int c = jsonArray.length();
						 for (int j = 0; j < c; j++) {
								Award course = new Award();
								Utils.FillEntity(course, jsonArray.getJSONObject(j));			         				         			
								adapter.AddItem(course);
								}
						 if(jsonArray.length()>0){
							 // The index advances only when a page has rows; for example, a
							 // successful page 3 makes the next pull request page 4.
							 currentPageIndex++;
							 adapter.notifyDataSetChanged();
						 }
						} catch (Exception e) {
							// A parse error is only logged: the page index does not advance, and
							// rows added before the failure stay in the adapter without a notify.
							e.printStackTrace();
						}	
				}				
			 }
		 });
	}
}

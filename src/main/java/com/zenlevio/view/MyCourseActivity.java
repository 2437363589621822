/*
 * Paged list of courses for the current user, where type from the intent selects which list the
 * server returns (flag 2 or 1 per the field note). The first page loads on open behind a reading
 * dialog; pulling from the end asks for the next page, and each response appends entities to the
 * adapter. currentPageIndex advances only after a non-empty page, so it always names the next page
 * to request.
 */
package com.zenlevio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.MyCourseAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.CourseEntity;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class MyCourseActivity extends LoginManagerActivity {
	ListView		listCourse;
	MyCourseAdapter	adapter				= null;
	PullToRefreshListView	listPull	= null;
	RequestManager		request  = new RequestManager();
	/**
	 * Overwritten in onCreate from the intent, where a missing extra gives 0, not this default of
	 * 1.
	 */
	int				type				= 1;
	// 2 我去过的球场 1 我想去的球场
	int				currentPageIndex	= 1;
	String			methodString		= null;
	UrlBuilder urlBuilder = null;
	String title = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = this.getIntent().getStringExtra("title");
		setContentView(R.layout.layout_mycourse);
		type	= this.getIntent().getIntExtra("type", 0);
		listPull	= (PullToRefreshListView) findViewById(R.id.listviewcourses);
		
		listCourse	= listPull.getRefreshableView();
		TextView titleview = (TextView) this.findViewById(R.id.txt_title);
		titleview.setText(title);
		// Only pull-from-end is enabled, so the gesture means "load more", not a refresh from the
		// top.
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the index the last successful non-empty response advanced.
				LoadCourse(currentPageIndex);
			}
		});
		adapter = new MyCourseAdapter(this, this, type);
		
		listCourse.setAdapter(adapter);

		DialogUtils.showDialogReading(this);
		LoadCourse(1);
		
		ImageButton button_return = (ImageButton) findViewById(R.id.button_return);
		button_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Resets paging and empties the list before reloading page 1, so rows are not duplicated.
	 */
	public void Reload() {
		DialogUtils.showDialogReading(this);
		this.currentPageIndex = 1;
		adapter.Clear();
		LoadCourse(this.currentPageIndex);
	}

	/*
	 * 加载
	 */
	void LoadCourse(int pageIndex) {
		urlBuilder = new UrlBuilder("pageIndex", pageIndex);
		urlBuilder.Append("uid", UserView.getInstance().Id);
		urlBuilder.Append("flag", type);
		request.AsyncRequest("GetUserBatLog", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						// Done before the success check so the pull indicator and dialog stop on
						// errors too.
						listPull.onRefreshComplete();
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(MyCourseActivity.this, ErrorMessage);
						} else {
							try {
								JSONArray jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int j = 0; j < c; j++) {
									CourseEntity course = new CourseEntity();
									Utils.FillEntity(course,
											jsonArray.getJSONObject(j));
									adapter.AddItem(course);
								}

								// Example: page 1 returns 10 rows, so the index becomes 2; an
								// empty page leaves it unchanged and the next pull asks for the
								// same page again.
								if (jsonArray.length() > 0) {
									currentPageIndex++;
									adapter.notifyDataSetChanged();
								}
							} catch (Exception exception) {
								exception.printStackTrace();
							}
						}
					}
				});
	}
	
}

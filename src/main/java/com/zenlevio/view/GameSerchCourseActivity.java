/*
 * Lets the user pick a course and hands it back to the calling activity. On start it asks
 * BDLocationManager for a location, stores the coordinates on the UserView singleton and loads the
 * first page of nearby courses through GetCourseDropDown. Typing in the search field switches to
 * paged GetCourseDropDownByName results instead. Both loaders fill one shared adapter, and the
 * type field decides which loader a pull-up refresh calls. Tapping a row ends the activity with
 * result code 109 and the chosen CourseDropDownView.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.GameCourseAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class GameSerchCourseActivity extends Activity implements
		View.OnClickListener {

	PullToRefreshListView listPull = null;
	private GameCourseAdapter adapter;
	private ListView courselist;
	private EditText editcourse;
	private ImageButton return_button;
	private TextView btn_serach;
	private TextView course_class;
	/**
	 * Next page of the nearby list; it only advances when a page returns at least one item, so a
	 * pull after an empty page repeats the same request.
	 */
	int currentPageIndex = 1;
	/**
	 * Next page of the search results, advanced the same way as currentPageIndex.
	 */
	int serchPageIndex = 1;
	/**
	 * 0 is nearby mode and 1 is search mode; the pull-to-refresh listener reads it to choose
	 * InitData or LoadData.
	 */
	int type = 0;
	boolean isfrist = true;
	/**
	 * Holds the builder of the most recent request of either kind; each callback compares it with
	 * the builder it was sent with.
	 */
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gamecourse_serach);
		((TextView) findViewById(R.id.txtview_title)).setText("选择球场");
		return_button = (ImageButton) findViewById(R.id.button_return);
		btn_serach = (TextView) findViewById(R.id.btn_serach);
		editcourse = (EditText) findViewById(R.id.txt_serachcourse);
		course_class = (TextView) findViewById(R.id.course_class);
		editcourse.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text returns to nearby mode and reloads from page 1. Any non-empty
				// text, on every edit, restarts the search at page 1, and LoadData clears the list
				// for that page.
				if(s.length()==0){
					type=0;
					course_class.setText("附近球场");
					adapter.Clear();
					adapter.notifyDataSetChanged();
					currentPageIndex=1;
					InitData(currentPageIndex);
				}else{
					type=1;
					course_class.setText("搜索球场结果");
					serchPageIndex=1;
					DialogUtils.showDialogReading(GameSerchCourseActivity.this);
					LoadData(1,serchPageIndex);
				}
				
			}
		});
		return_button.setOnClickListener(this);
		btn_serach.setOnClickListener(this);
		listPull = (PullToRefreshListView) this
				.findViewById(R.id.course_list);
		courselist = listPull.getRefreshableView();
		// Only a pull up from the bottom triggers a refresh, which loads the next page of
		// whichever list is shown.
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(type==0)
					InitData(currentPageIndex);
				else{
					DialogUtils.showDialogReading(GameSerchCourseActivity.this);
					LoadData(1,serchPageIndex);
				}	
					
			}

		});

		adapter = new GameCourseAdapter(this);
		courselist.setAdapter(adapter);
		courselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The row object is passed back serialized under the key coursedownview, together
				// with result code 109.
				bundle.putSerializable("coursedownview",(CourseDropDownView)parent.getItemAtPosition(position));
				// 将Bundle对象assign给intent
				intent.putExtras(bundle);
				setResult(109, intent);
				finish();
			}
		});

		BDLocationManager locationManager=new BDLocationManager(this);
		locationManager.setOnLocationCallBack(new BDLocationManager.ILocationCallBack() {
			
			@Override
			public void CallBack(BDLocationManager.NetWorkAddress address) {
				UserView.getInstance().setLat(address.getLatitude());
				UserView.getInstance().setLon(address.getLongitude());
				// Each location fix resets the nearby list to page 1 whatever the mode. The new
				// InitData call also replaces urlBuilder, so a search response still in flight is
				// then ignored.
				adapter.Clear();
				currentPageIndex=1;
				InitData(currentPageIndex);
				
			}
		});
		locationManager.startLocation();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_serach:
			// The mode switches to search even when the empty-text check below then returns early.
			type=1;
			if(editcourse.getText().length()==0){
				Utils.showToast(this, "请输入关键字搜索");
				return;
			}		
			DialogUtils.showDialogReading(GameSerchCourseActivity.this);
			// Page 1 makes LoadData clear the list before it sends the request.
			LoadData(1,1);
			break;
		default:
			
				
		}
		
	}

	void InitData(final int pageindex) {
		// The coordinates are read from the UserView singleton at call time, so a call made before
		// the first location fix sends whatever values it already holds.
		urlBuilder = new UrlBuilder("pageIndex", pageindex);
		urlBuilder.Append("lat", String.valueOf(UserView.getInstance().getLat()));
		urlBuilder.Append("lnt", String.valueOf(UserView.getInstance().getLon()));
		final UrlBuilder sent = urlBuilder;
		request.AsyncRequest("GetCourseDropDown", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						// The dialog and the refresh spinner are closed before the stale check, so
						// a superseded response still ends the loading state.
						DialogUtils.dismiss();
						listPull.onRefreshComplete();
						// This is a reference comparison: if InitData or LoadData ran again after
						// this request, urlBuilder points to a newer object and this response is
						// dropped.
						if (sent != urlBuilder) {
							return;
						}
						if (!IsSuccess) {
							Utils.showToast(GameSerchCourseActivity.this, ErrorMessage);
						}
						// Each JSON object becomes a CourseDropDownView added after the existing
						// rows. For example, a page of 10 on an empty list gives 10 rows and moves
						// currentPageIndex from 1 to 2. A parse error is only logged, and rows
						// added before it stay in the adapter.
						try {
							JSONArray jsarray = new JSONArray(retData);
							int count = jsarray.length();
							for (int i = 0; i < count; i++) {
								CourseDropDownView course = new CourseDropDownView();
								Utils.FillEntity(course, jsarray
										.getJSONObject(i));
								adapter.AddItem(course);
							}
							if (count > 0) {
								currentPageIndex++;
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	
	void LoadData(int type,final int pageindex){
		// Page 1 means a new search, so old rows are removed first; later pages append.
		if(pageindex==1){
			adapter.Clear();
			adapter.notifyDataSetChanged();
		}
		urlBuilder = new UrlBuilder("pageIndex", pageindex);
		// The keyword is read from the text field at call time, so a pull for a later page uses
		// the current text.
		urlBuilder=urlBuilder.Append("Name", editcourse.getText().toString());
		
		final UrlBuilder sent = urlBuilder;
		request.AsyncRequest("GetCourseDropDownByName", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						DialogUtils.dismiss();
						listPull.onRefreshComplete();
						if (sent != urlBuilder) {
							return;
						}
						if (!IsSuccess) {
							Utils.showToast(GameSerchCourseActivity.this, ErrorMessage);
						}
						try {
							JSONArray jsonArray = new JSONArray(retData);
							int count = jsonArray.length();
							for (int i = 0; i < count; i++) {
								CourseDropDownView courseview = new CourseDropDownView();
								Utils.FillEntity(courseview, jsonArray.getJSONObject(i));
								adapter.AddItem(courseview);
							}
							// A non-empty page advances serchPageIndex. An empty page leaves it
							// unchanged, so the next pull asks for the same page again.
							if (count > 0) {
								serchPageIndex++;
								adapter.notifyDataSetChanged();
							}	
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}

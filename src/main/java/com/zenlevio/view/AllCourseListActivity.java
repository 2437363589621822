/*
 * Lists golf courses for a province, found first by a location lookup and changeable through
 * ProvinceActivity. onCreate sets up the pull-to-refresh list and the optional ad banner, then
 * starts BDLocationManager. The location callback stores the province in _queryCityName, saves
 * latitude and longitude in UserView, shows a loading dialog and calls LoadData. LoadData sends
 * cityName, lat and lnt to GetCourseByCity and replaces the adapter's rows with parsed
 * CourseDropDownView items. A province picked in ProvinceActivity reloads the list, and tapping a
 * row opens CourseDetailActivity with that course's id.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlevio.adapter.AllCourseListAdapter;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class AllCourseListActivity extends Activity implements View.OnClickListener {

	ImageButton btnReturn;
	Button btnProvince;
	AllCourseListAdapter adapter;
	RequestManager requestManager = new RequestManager();
	ImageView imageAdvView;
	PullToRefreshListView pullListView;
	ListView listView;
	/**
	 * Query key; null until the first location fix or province pick.
	 */
	String _queryCityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_allcourse);

		btnReturn = (ImageButton) findViewById(R.id.button_return);
		imageAdvView = (ImageView) findViewById(R.id.imageAdvView);
		btnProvince = (Button) findViewById(R.id.btnProvince);
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);

		listView = pullListView.getRefreshableView();

		// Only pull-down from the top is enabled, so the list reloads but never pages.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		adapter = new AllCourseListAdapter(this);
		listView.setAdapter(adapter);

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull before any province is known just stops the spinner without a request.
				if (TextUtils.isEmpty(_queryCityName)) {
					pullListView.onRefreshComplete();
				} else {
					LoadData();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CourseDropDownView mode = (CourseDropDownView) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(AllCourseListActivity.this,
						CourseDetailActivity.class);
				// CourseId is passed as a string extra named "Cid".
				intent.putExtra("Cid", String.valueOf(mode.CourseId));
				startActivity(intent);
			}
		});

		this.imageAdvView.setOnClickListener(this);
		this.btnProvince.setOnClickListener(this);
		this.btnReturn.setOnClickListener(this);

		// The ad is optional; its entity is kept as the view's tag so the click handler can read
		// BaseUrl, and with no ad the tag stays null and taps do nothing.
		AdEntity mode = UserView.getInstance().getCourseSingleAd();
		if (mode != null) {
			this.imageAdvView.setTag(mode);
			ImageUtils.LoadImage(this.imageAdvView, mode.ImageUrl);
		}

		// 获取地理位置
		BDLocationManager bdLocationManager = new BDLocationManager(this);
		bdLocationManager
				.setOnLocationCallBack(new BDLocationManager.ILocationCallBack() {
					@Override
					public void CallBack(BDLocationManager.NetWorkAddress address) {
						// NetWorkAddress has already cut the name at 市 or 省.
						_queryCityName = address.getProvinceName();
						UserView.getInstance().setLat(address.getLatitude());
						UserView.getInstance().setLon(address.getLongitude());
						// This dialog is dismissed in LoadData's callback.
						DialogUtils.showDialogReading(AllCourseListActivity.this);
						btnProvince.setText(_queryCityName);
						LoadData();
					}
				});

		bdLocationManager.startLocation();
	}

	void LoadData() {
		UrlBuilder urlBuilder = new UrlBuilder("cityName", _queryCityName);
       
		// Coordinates come from UserView; the location callback stores them before calling
		// LoadData.
		urlBuilder.Append("lat", UserView.getInstance().getLat());
		urlBuilder.Append("lnt", UserView.getInstance().getLon());

		this.requestManager.AsyncRequest("GetCourseByCity",
				urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						// Both the refresh spinner and the dialog end on success and failure
						// alike.
						pullListView.onRefreshComplete();
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(AllCourseListActivity.this,
									ErrorMessage);
							return;
						}
						// 结果加载完成
						adapter.Clear();
						try {
							JSONArray jsonArray = new JSONArray(retData);
							int c = jsonArray.length();

							for (int i = 0; i < c; i++) {
								CourseDropDownView mode = new CourseDropDownView();
								Utils.FillEntity(mode,
										jsonArray.getJSONObject(i));
								adapter.AddItem(mode);
							}

							// Runs only if every row parsed; any exception is just printed.
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 matches the btnProvince request and 1001 is the picked-province result; any other
		// result leaves the query unchanged.
		if (1000 == requestCode && 1001 == resultCode) {
			_queryCityName = data.getStringExtra("ProvinceName");
			btnProvince.setText(_queryCityName);
			DialogUtils.showDialogReading(AllCourseListActivity.this);
			LoadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_return: {
			finish();
			break;
		}

		case R.id.imageAdvView: {
			AdEntity mode = (AdEntity) imageAdvView.getTag();
			if (mode != null) {
				Intent intent = new Intent(this, WebViewDefaultActivity.class);
				intent.putExtra("url", mode.BaseUrl);
				startActivity(intent);
			}
			break;
		}

		case R.id.btnProvince: {
			Intent intent = new Intent(this, ProvinceActivity.class);
			intent.putExtra("loadType", 3);
			startActivityForResult(intent, 1000);
			break;
		}
		}
	}

}

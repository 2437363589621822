/*
 * Shows the news items for the course id passed in the launching Intent under "cid" (0 when
 * absent) and opens an item in a web view when it is tapped. onCreate builds the views, shows the
 * loading dialog and fires a single GetNewsByCid request. The callback parses the returned JSON
 * array into datas, the list AllNewsAdapter was built with, and then refreshes the adapter.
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

import com.zenlevio.adapter.AllNewsAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.NewsView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;

public class CourseNewsByIdActivity extends Activity implements
		View.OnClickListener {
	ImageButton btnReturn;
	TextView title;
	ListView listnews;
	int cid;

	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	private PullToRefreshListView listPull = null;
	private AllNewsAdapter adapter;
	ArrayList<NewsView> datas = new ArrayList<NewsView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coursenewsbyid);

		cid = getIntent().getIntExtra("cid", 0);
		InitView();
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	void InitView() {
		title = (TextView) findViewById(R.id.txt_title);
		title.setText("球场资讯");
		btnReturn = (ImageButton) findViewById(R.id.button_return);
		btnReturn.setOnClickListener(this);

		listPull = (PullToRefreshListView) findViewById(R.id.listviewcourses);
		listnews = listPull.getRefreshableView();

		// 设置上拉更新
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// The adapter shares the datas list, so items added in LoadData appear after
		// notifyDataSetChanged without being handed over again.
		adapter = new AllNewsAdapter(this, 5, datas);

		listnews.setAdapter(adapter);

		listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// 通过ID跳转到详细页面
				NewsView mode = (NewsView) (adapter.getItemAtPosition(position));
				Intent intent = new Intent(getApplicationContext(),
						WebViewDefaultActivity.class);

				// Unlike the tab screen, this URL always uses type 2 rather than a type taken from
				// the item.
				String url = "http://www.newsportal.example/moblie/new.common.php?type=2&id="
						+ mode.Id + "&uid=" + UserView.getInstance().Id;
				String title = ((NewsView) (adapter.getItemAtPosition(position))).Topic;
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("share_image", mode.ImageUrl);
				// Sent as a colour string, whereas CourseNewsActivity sends a resource id for the
				// same extra.
				intent.putExtra("color", "#000000");
				startActivity(intent);
			}
		});

	}

	void LoadData() {

		urlBuilder = new UrlBuilder("cid", cid);

		request.AsyncRequest("GetNewsByCid", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						// The dialog is dismissed before the success check, so it also closes when
						// the request fails; a failure only shows the service's error message as a
						// toast.
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(CourseNewsByIdActivity.this, ErrorMessage);
							return;
						}
						try {
							JSONArray jsonArray = new JSONArray(retData);
							for (int j = 0, c = jsonArray.length(); j < c; j++) {
								NewsView news = new NewsView();
								Utils.FillEntity(news,
										jsonArray.getJSONObject(j));
								datas.add(news);
							}

							// Runs once after the loop; a parse error partway through skips this
							// refresh.
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_return:
			finish();
			break;
		}
	}
}

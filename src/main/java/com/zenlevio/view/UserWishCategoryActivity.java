/*
 * Shows two tabs of course lists, one filtered to the current year and one queried with an empty
 * year, each a pull-to-refresh list on its own ViewPager page. onCreate reads the "type" extra to
 * choose the server method and title, binds the first page and starts a load. Tapping a tab header
 * moves the pager. Each page selection rebinds the one shared adapter to that page's list, resets
 * the year filter and reloads. LoadData sends _method with the year and refills the adapter from
 * the returned JSON array, and tapping a row opens the course detail screen for its CourseId.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.UserWishCategoryAdapter;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.EverybodyPlay;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserWishCategoryActivity extends Activity implements View.OnClickListener {

	private TextView pageTitle;
	ImageButton btn_back;//返回按钮
	private ImageView imageAdvView;//广告
	private TextView txthot, txttop;
	private List<View> views;
	private ViewPager viewPager;
	private final int offset = 0;
	/**
	 * Index of the visible pager page; findlistview reads this field rather than its argument to
	 * pick which page's list to bind, so it must be updated before that call.
	 */
	private int currIndex = 0;
	private int bmpW;
	private View view1, view2;
	private PullToRefreshListView listPull = null;
	/**
	 * Only 1 selects the "want to play" query; any other value, including the -1 default when the
	 * extra is missing, selects the other query.
	 */
	int wishType;// 1 大家都想打 2打过都说好
	ListView listnews;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();// 定义请求对象
	String _method;
	/**
	 * Year filter that LoadData sends: the current year on tab 0 and an empty value on tab 1.
	 */
	String _queryYear;
	UserWishCategoryAdapter adapter = null;
	String nowYear = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_wish_category);

		// Order matters: InitTextView creates the adapter and tab headers and InitViewPager fills
		// views, and findlistview needs both.
		InitTextView();
		InitViewPager();
		wishType = getIntent().getIntExtra("type", -1);
		if (wishType == 1)// 大家都想打
		{
			_method = "GetWantBatCourseByYear";
			pageTitle.setText("大家都想打");
		} else {
			_method = "GetBatCourseByYear";
			pageTitle.setText("打过都说好");
		}
		findlistview(0);

		// The loading dialog is dismissed in the LoadData callback whether the request succeeds or
		// fails.
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	private void InitTextView() {
		// The year comes from the current time in the GMT+8 zone, so near midnight on New Year it
		// can differ from the device's local year.
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		nowYear = String.valueOf(year);
		_queryYear = nowYear;// 设置显示年份(默认当前年份)
		imageAdvView = (ImageView) findViewById(R.id.imageAdvView);
		pageTitle = (TextView) findViewById(R.id.txtview_title);
		txttop = (TextView) findViewById(R.id.txt_top);
		txthot = (TextView) findViewById(R.id.txt_hot);
		btn_back = (ImageButton) findViewById(R.id.button_return);

		imageAdvView.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// Tab headers map to pager pages: txttop to page 0 (current year), txthot to page 1.
		txttop.setOnClickListener(new MyOnClickListener(0));
		txthot.setOnClickListener(new MyOnClickListener(1));

		txttop.setText(nowYear);
		imageAdvView.setOnClickListener(this);
		adapter = new UserWishCategoryAdapter(this);

		// The ad is stored as the view's tag so onClick can read it back; with no ad the tag stays
		// null and tapping the image does nothing.
		AdEntity mode = UserView.getInstance().getCourseSingleAd();
		if (mode != null) {
			imageAdvView.setTag(mode);
			ImageUtils.LoadImage(imageAdvView, mode.ImageUrl);
		}
	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.EverydodyPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// The same layout is inflated twice so that each page has its own play_list view.
		view1 = inflater.inflate(R.layout.everybodylay_fragment, null);
		view2 = inflater.inflate(R.layout.everybodylay_fragment, null);

		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	void findlistview(int index) {
		// Both pages share this one adapter, so clearing it here empties the previously shown page
		// before the reload fills the new one.
		adapter.Clear();
		listPull = (PullToRefreshListView) views.get(currIndex).findViewById(
				R.id.play_list);
		listnews = listPull.getRefreshableView();

		// Only a pull from the top of the list triggers a refresh, which reruns LoadData with the
		// current filter.
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listPull
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						LoadData();
					}
				});
		listPull.setAdapter(adapter);
		// Index values other than 0 and 1 leave the year filter and tab styling unchanged.
		switch (index) {
		case 0:
			_queryYear = nowYear;
			txttop.setBackgroundResource(R.drawable.bg_tab_selected_green);
			txttop.setTextColor(this.getResources().getColor(
					R.color.defalut_color));
			txthot.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txthot.setTextColor(Color.rgb(51, 51, 51));
			break;
		case 1:
			_queryYear = "";
			txthot.setBackgroundResource(R.drawable.bg_tab_selected_green);
			txthot.setTextColor(this.getResources().getColor(
					R.color.defalut_color));
			txttop.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txttop.setTextColor(Color.rgb(51, 51, 51));
			break;
		}

		listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are cast to EverybodyPlay, which matches what LoadData puts into the
				// adapter.
				EverybodyPlay everydoyPlay = (EverybodyPlay) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(UserWishCategoryActivity.this,
						CourseDetailActivity.class);
				intent.putExtra("Cid", String.valueOf(everydoyPlay.CourseId));
				UserWishCategoryActivity.this.startActivity(intent);
			}
		});
	}

	void LoadData() {
		this.urlBuilder = new UrlBuilder("year", _queryYear);
		request.AsyncRequest(_method, urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						// The dialog and the pull-to-refresh spinner are both stopped before
						// success is checked, so neither stays on screen after a failure.
						DialogUtils.dismiss();
						listPull.onRefreshComplete();
						if (!IsSuccess) {
							Utils.showToast(UserWishCategoryActivity.this,
									ErrorMessage);
							return;
						}

						try {
							// Clearing happens only on success, so a failed refresh leaves the
							// current rows in place.
							adapter.Clear();
							JSONArray jsonArray = new JSONArray(retData);
							int c = jsonArray.length();
							for (int j = 0; j < c; j++) {
								EverybodyPlay _item = new EverybodyPlay();
								Utils.FillEntity(_item,
										jsonArray.getJSONObject(j));
								adapter.AddItem(_item);
							}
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
		case R.id.imageAdvView: {
			AdEntity mode = (AdEntity) imageAdvView.getTag();
			if (mode != null) {
				Intent intent = new Intent(this, WebViewDefaultActivity.class);
				intent.putExtra("url", mode.BaseUrl);
				startActivity(intent);
			}
		}
			break;
		}

	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Indicator step width, computed once when the listener is built, from offset plus bmpW;
		 * both are 0 at that point in onCreate, so each step is 0.
		 */
		int one = offset + bmpW;
		int two = one * 2;
		int three = one * 3;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = new TranslateAnimation(one * currIndex,
					one * position, 0, 0);
			// currIndex is set before findlistview because that method uses it to choose the page
			// whose list is bound.
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			findlistview(currIndex);
			DialogUtils.showDialogReading(UserWishCategoryActivity.this);
			LoadData();
		}

	}

	public class MyViewPagerAdapter extends PagerAdapter {// 内部类
		private final List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view is inserted at index 0 of the container, and the view itself is
			// returned as the key, which isViewFromObject compares by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}

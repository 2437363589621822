/*
 * Shows news in three swipeable tabs, each a pull-up-to-load list that pages through the
 * GetNewsList service, with a cursor image that slides under the tab labels. onCreate must run
 * InitImageView before InitViewPager, because the page listener reads offset and bmpW when it is
 * built. It must also run InitTextView before InitViewPager, because findlistview restyles the tab
 * labels. Selecting a page, by swiping or by tapping a label, moves the cursor, sets currIndex and
 * calls Reload. Reload rebuilds the list and adapter for that page and restarts paging at 1. The
 * banner header, adapter, listPull and currentPageIndex follow whichever tab was selected last.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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

import com.zenlevio.adapter.NewsAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.NewsView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ResourceAsColor")
public class CourseNewsActivity extends Activity implements View.OnClickListener {

	private ImageView imageView;
	private ImageButton return_back;
	/**
	 * Left margin that centres the cursor image within one third of the screen width; set in
	 * InitImageView.
	 */
	private int offset = 0;
	/**
	 * Index of the selected tab, 0 to 2; it picks the page view in findlistview and the flag sent
	 * by LoadNews.
	 */
	private int currIndex = 0;
	private int bmpW;

	private ViewPager viewPager;
	@SuppressWarnings("unused")
	private TextView txttehui, txtfistnew, txthotnew, txtcourse;
	private List<View> views;
	/**
	 * view holds the ad banner layout used as a list header; it is moved from list to list on each
	 * Reload.
	 */
	private View view1, view2, view3, view;
	TextView btn_tebie, btn_club, btn_course, btn_shequ, btn_sdjinbiao,
			btn_zhuangbei, btn_dujia, btn_jinbiao, btn_jingli, btn_gongxian;

	ListView listnews;

	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	NewsAdapter adapter = null;
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives.
	 */
	int currentPageIndex = 1;
	int iclass = 0;
	private AdBannerView adView;
	private PullToRefreshListView listPull = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coursenews);

		InitImageView();
		InitTextView();
		InitViewPager();
		DialogUtils.showDialogReading(this);
		LoadNews(currentPageIndex);
	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();

		view1 = inflater.inflate(R.layout.news_fragment, null);
		view2 = inflater.inflate(R.layout.news_fragment, null);
		view3 = inflater.inflate(R.layout.news_fragment, null);

		view = inflater.inflate(R.layout.layout_publicad, null);

		views.add(view1);
		views.add(view2);
		views.add(view3);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		findlistview(currIndex, 0);

		adView = (AdBannerView) view.findViewById(R.id.page_banner_view);
		adView.setADList(UserView.getInstance().getHomeAd());

	}

	/**
	 * Binds the list inside the page chosen by currIndex to a fresh NewsAdapter, wires pull-up
	 * loading and item taps, adds the banner header and highlights the label for index. Reload
	 * passes type 2; any other value leaves the new adapter as created.
	 */
	void findlistview(int index, int type) {

		listPull = (PullToRefreshListView) views.get(currIndex).findViewById(
				R.id.news_list);

		listnews = listPull.getRefreshableView();

		// 设置上拉更新
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 加载更多
		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pulling from the end loads whatever page currentPageIndex points at, so a failed
				// or empty load is retried with the same page number.
				LoadNews(currentPageIndex);
			}
		});

		adapter = new NewsAdapter(this);
		listnews.setAdapter(adapter);

		// A view can have only one parent, so Reload removes the banner from the old list before
		// this runs again.
		listnews.addHeaderView(view);

		if (type == 2)
			adapter.Clear();
		listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getApplicationContext(),
						WebViewDefaultActivity.class);
				NewsView mode = (NewsView) (arg0.getItemAtPosition(position));
				// The detail page URL carries the item's type, its id and the signed-in user's id.
				String url = "http://www.newsportal.example/moblie/new.common.php?type="
						+ mode.TypeId
						+ "&id="
						+ mode.Id
						+ "&uid="
						+ UserView.getInstance().Id;
				String title = ((NewsView) (arg0.getItemAtPosition(position))).Topic;
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("share_image", mode.ImageUrl);
				// Sent as a colour resource id, not as a colour value.
				intent.putExtra("color", R.color.main_news);
				startActivity(intent);

			}
		});

		// The tapped label gets the highlight border and gold text, and the other two go back to
		// the plain border and dark grey text.
		switch (index) {
		case 0:
			iclass = 2;
			txtfistnew
					.setBackgroundResource(R.drawable.bg_border_coursenews);
			txtfistnew.setTextColor(Color.rgb(199, 166, 92));

			txthotnew
					.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txthotnew.setTextColor(Color.rgb(51, 51, 51));

			txttehui
					.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txttehui.setTextColor(Color.rgb(51, 51, 51));
			break;
		case 1:
			iclass = 2;
			txthotnew.setBackgroundResource(R.drawable.bg_border_coursenews);
			txthotnew.setTextColor(Color.rgb(199, 166, 92));

			txttehui.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txttehui.setTextColor(Color.rgb(51, 51, 51));

			txtfistnew
					.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txtfistnew.setTextColor(Color.rgb(51, 51, 51));
			break;
		case 2:
			iclass = 11;
			txttehui.setBackgroundResource(R.drawable.bg_border_coursenews);
			txttehui.setTextColor(Color.rgb(199, 166, 92));

			txthotnew
					.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txthotnew.setTextColor(Color.rgb(51, 51, 51));

			txtfistnew
					.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txtfistnew.setTextColor(Color.rgb(51, 51, 51));
			break;
		}
	}

	private void InitTextView() {
		txttehui = (TextView) findViewById(R.id.txt_tehui);
		txtfistnew = (TextView) findViewById(R.id.txt_fistnew);
		txthotnew = (TextView) findViewById(R.id.txt_hotnew);

		return_back = (ImageButton) findViewById(R.id.button_return);
		return_back.setOnClickListener(this);

		txtfistnew.setOnClickListener(new MyOnClickListener(0));
		txthotnew.setOnClickListener(new MyOnClickListener(1));
		txttehui.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * Requests one page of news for the current tab and appends the items to the adapter that was
	 * active when the request was sent. flag maps the tab to a service category: tab 0 sends 1,
	 * tab 1 sends 2 and tab 2 sends 11.
	 */
	void LoadNews(final int page) {

		int flag = currIndex;
		if (currIndex == 2)
			flag = 11;
		else
			flag++;
		urlBuilder = new UrlBuilder("pageIndex", page);
		urlBuilder.Append("flag", flag);
		urlBuilder.Append("type", 1);
		// Captured so that a response arriving after Reload has swapped in a new adapter can be
		// recognised as stale.
		final NewsAdapter list = adapter;

		request.AsyncRequest("GetNewsList", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						// The response belongs to a tab that is no longer shown, so it is dropped
						// to keep old items out of the new list. The newer request dismisses the
						// loading dialog.
						if (list != adapter)
							return;
						DialogUtils.dismiss();
						listPull.onRefreshComplete();
						if (!IsSuccess) {
							Utils.showToast(CourseNewsActivity.this,
									ErrorMessage);
							return;
						}

						try {

							JSONArray jsonArray = new JSONArray(retData);
							for (int j = 0, c = jsonArray.length(); j < c; j++) {
								NewsView news = new NewsView();
								Utils.FillEntity(news,
										jsonArray.getJSONObject(j));
								adapter.AddItem(news);
							}

							// An empty page leaves currentPageIndex unchanged, so the next pull
							// asks for the same page again.
							if (jsonArray.length() > 0) {
								currentPageIndex++;
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							// Parse errors are only logged. Items added before the failure stay in
							// the adapter, and currentPageIndex does not advance.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Centres the cursor image under the first of three equal label slots. For example, a 1080 px
	 * wide screen and a 200 px bitmap give an offset of (360 - 200) / 2 = 80 px.
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.welcome).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * ViewPager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * The same three page views live here for the adapter's lifetime; pages are only attached
		 * to and detached from the container and are never re-inflated.
		 */
		private final List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position)); // 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so an identity check is enough.
			return arg0 == arg1;
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between neighbouring label slots: two margins plus the bitmap width, which is
		 * one third of the screen width. With the numbers from InitImageView, 80 * 2 + 200 = 360.
		 * The value is fixed when the listener is constructed, so offset and bmpW must already be
		 * set by then.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;// 页卡1 -> 页卡4 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides from the old slot to the new one. For example, moving from tab 0 to tab 2
			// animates x from 0 to 720 when one is 360.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// This must be updated before Reload, because findlistview and LoadNews both read
			// currIndex.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			Reload();
		}
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; the reload happens in onPageSelected.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * 重新加载
	 */
	public void Reload() {
		// Runs while listnews still points at the old list, before findlistview replaces it.
		listnews.removeHeaderView(view);
		currentPageIndex = 1;
		findlistview(currIndex, 2);
		DialogUtils.showDialogReading(this);
		LoadNews(currentPageIndex);

	}

	/**
	 * 重写OnClick方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		}
	}
	
}

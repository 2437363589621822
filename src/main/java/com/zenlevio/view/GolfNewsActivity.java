/*
 * Shows two tabs of golf news in a ViewPager, each page a pull-to-refresh list filled one page at
 * a time by the GetNewsList request. The tab labels and a sliding cursor image track the selected
 * page. Selecting a page, by swipe or by tapping a label, calls Reload, which clears the adapter,
 * rebinds the list on the current page and fetches from page 1 again. An ad banner view is
 * inflated once and added as a list header, so it moves to the active list on each reload. Tapping
 * a news item opens it in a web view whose address is built from the item and user ids.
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
import android.util.Log;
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
public class GolfNewsActivity extends Activity implements View.OnClickListener {
	ImageButton btn_back;
	private View view;
	private View view1;
	private View view2;
	private AdBannerView adView;
	private TextView txttop;
	private TextView txthot;
	private ViewPager viewPager; // viewpager
	private List<View> views;// Tab页面列表
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ImageView imageView;// 动画图片
	ListView listnews;
	private PullToRefreshListView listPull = null;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	/**
	 * Adapter of the list currently bound; findlistview replaces it, and LoadNews compares against
	 * it to drop answers meant for a replaced adapter.
	 */
	NewsAdapter adapter = null;
	/**
	 * Next server page to request; starts at 1, is reset by Reload and advances only after a
	 * non-empty page arrives.
	 */
	int currentPageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_golfnews);
		InitImageView();
		InitTextView();
		InitViewPager();
		
		

	}

	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		// 将要分页显示的View装入数组中
		LayoutInflater mLi = getLayoutInflater();
		view1 = mLi.inflate(R.layout.news_fragment, null);
		view2 = mLi.inflate(R.layout.news_fragment, null);
		// The banner layout is not a pager page; it becomes the header of whichever page list is
		// active.
		view = getLayoutInflater().inflate(
				R.layout.layout_publicad, null);
		views.add(view1);
		views.add(view2);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// Binds the first page's list and starts its first load with the progress dialog (type 1).
		findlistview(currIndex,1);
		
		adView = (AdBannerView)view.findViewById(R.id.page_banner_view);
		adView.setADList(UserView.getInstance().getHomeAd());
	}

	void findlistview(int index,int type) {
		// The list is looked up on the page at currIndex, so currIndex must already hold the
		// selected page when this runs.
		listPull = (PullToRefreshListView) views.get(currIndex).findViewById(
				R.id.news_list);
		listnews = listPull.getRefreshableView();
		// Only pulling from the end triggers a load, so this is load-more paging rather than
		// refreshing from the top.
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadNews(currentPageIndex);

			}
		});
		// A new adapter is made on each call, which is what lets LoadNews recognise callbacks
		// still holding the previous one.
		adapter = new NewsAdapter(this);
		listnews.setAdapter(adapter);
		// The header is added each time this runs; Reload removes it from the old list first,
		// since one view can have only one parent.
		listnews.addHeaderView(view);
		// Type 1, the first build, loads here; Reload passes 2 and starts its own load afterwards.
		if(type==1)
		{
			DialogUtils.showDialogReading(this);
			LoadNews(currentPageIndex);
		}
		 
		// Highlights the selected tab label in gold and resets the other to dark grey.
		switch (index) {

		case 0:

			txttop.setBackgroundResource(R.drawable.bg_border_coursenews);
			txttop.setTextColor(Color.rgb(199, 166, 92));
			txthot.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txthot.setTextColor(Color.rgb(51, 51, 51));

			break;

		case 1:

			txthot.setBackgroundResource(R.drawable.bg_border_coursenews);
			txthot.setTextColor(Color.rgb(199, 166, 92));
			txttop.setBackgroundResource(R.drawable.bg_border_coursenews_noway);
			txttop.setTextColor(Color.rgb(51, 51, 51));
			break;
		}

		listnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				NewsView mode = (NewsView) parent.getItemAtPosition(position);
				// Null for rows with no NewsView item, such as the banner header.
				if (mode == null)
					return;
				Intent intent = new Intent(getApplicationContext(),
						WebViewDefaultActivity.class);
				String url = "http://www.newsportal.example/moblie/golfnews.php?type="
						+ mode.TypeId
						+ "&id="
						+ mode.Id
						+ "&uid="
						+ UserView.getInstance().Id;
				String title = ((NewsView) parent.getItemAtPosition(position)).Topic;
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("share_image", mode.ImageUrl);
				// Passes a color resource id, not a resolved color value.
				intent.putExtra("color", R.color.main_news);
				startActivity(intent);

			}
		});
		
		
		

	}

	private void InitTextView() {
		txttop = (TextView) findViewById(R.id.txt_top);
		txthot = (TextView) findViewById(R.id.txt_hot);
		btn_back = (ImageButton) findViewById(R.id.button_return);

		adView = (AdBannerView) findViewById(R.id.page_banner_view);
		btn_back.setOnClickListener(this);

		// Label indices 0 and 1 map directly to pager pages; the page change listener then does
		// the reload.
		txttop.setOnClickListener(new MyOnClickListener(0));
		txthot.setOnClickListener(new MyOnClickListener(1));
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			Log.i("aaaaaa", index + "");
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);

		}

	};

	private void InitImageView() {

		imageView = (ImageView) findViewById(R.id.cursor);
		// The width of this drawable is used as the cursor width in the position math below.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.welcome)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in the first third of the screen: with screenW 1080 and bmpW 60,
		// offset is (360 - 60) / 2 = 150.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between tab slots: with the example above, 150 * 2 + 60 = 360, one third of the
		 * screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		public void onPageSelected(int position) {
			// Slides from the old slot to the new one, e.g. page 0 to 1 moves from 0 to 360
			// pixels; currIndex is updated after this and before Reload so the right page list
			// gets bound.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);// 平移动画
			currIndex = position;

			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(300);// 动画持续时间0.3秒
			imageView.startAnimation(animation);// 是用ImageView来显示动画的
			Reload();
		}

	}

	public class MyViewPagerAdapter extends PagerAdapter {
		private final List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是页卡列表
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)// 销毁position位置的界面
		{
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) // 获得当前界面
		{
			// Pages are prebuilt views held in the list; the pager only attaches and detaches
			// them, and isViewFromObject matches by identity because the view itself is returned
			// as the key.
			container.addView(mListViews.get(position), 0);

			return mListViews.get(position);

		}

		@Override
		public int getCount()// 返回页卡的数量
		{
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

	}

	void LoadNews(int page) {
		// Captures the list and adapter at call time so the callback can tell whether a Reload
		// happened while the request was in flight.
		final PullToRefreshListView pull = listPull;
		final NewsAdapter target = adapter;
		urlBuilder = new UrlBuilder("pageIndex", currentPageIndex);
		// flag selects the tab: tab 0 sends 1, tab 1 sends 2.
		urlBuilder.Append("flag", currIndex+1);
		urlBuilder.Append("type", 2);
		request.AsyncRequest("GetNewsList", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						// Dialog and refresh indicator are closed before the stale check, so they
						// close even when the answer is discarded.
						DialogUtils.dismiss();
						pull.onRefreshComplete();
						if (target != adapter)
							return;
						if (!IsSuccess) {
							Utils.showToast(GolfNewsActivity.this, ErrorMessage);
						} else {
							try {

								JSONArray newsArray = new JSONArray(retData);
								int count = newsArray.length();
								for (int i = 0; i < count; ++i) {
									NewsView news = new NewsView();
									Utils.FillEntity(news,
											newsArray.getJSONObject(i));
									adapter.AddItem(news);
								}
								// An empty page leaves currentPageIndex unchanged, so the next
								// pull asks for the same page again.
								if (newsArray.length() > 0) {
									currentPageIndex++;
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	public void Reload() {
		DialogUtils.showDialogReading(this);
		// The header must leave the old list before findlistview adds it to the new page's list.
		listnews.removeHeaderView(view);
		currentPageIndex=1;
		adapter.Clear();
		// Type 2 skips the load inside findlistview, since the next line loads.
		findlistview(currIndex,2);
		LoadNews(currentPageIndex);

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

/*
 * Shows one match's results in three swipeable tabs: total ranking, net ranking and the award
 * list, each a pull-to-refresh list inside its own page. Selecting a tab, by swiping or by tapping
 * its header text, slides a cursor image under the headers and calls Reload. Reload clears the old
 * tab's adapter and lets findlistview bind the new page's list, restyle the headers, build fresh
 * adapters and request GetAwardResult. The fields listscore, listPull, adapter and adapters hold
 * the current tab's objects, and currIndex decides both the request type and which adapter a reply
 * fills. The share button passes the match title and image to ShareManager.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamMatchScoreAdapter;
import com.zenlevio.adapter.TeamMatchScoreForAwardAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamUserAward;
import com.zenlevio.model.TeamUserRank;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ShareManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("ResourceAsColor")

public class TeamScoreDetailActivity extends Activity implements
		OnClickListener {
	private ViewPager viewPager; // 滑动页面
	private PullToRefreshListView listPull = null;
	private ListView listscore;
	private List<View> views; // Tab页面列表
	/**
	 * Left margin that centres the cursor image within one third of the screen width. It is set in
	 * InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ImageView imageView;// 动画图片
	private TextView txttotalpar;
	private TextView txtnetpar;
	private TextView txtawardlist;
	private TextView txttitle;
	/**
	 * view is not a page but the empty-result notice. It is added as a list header when the server
	 * returns an empty array.
	 */
	private View view1, view2, view3, view;// 各个页卡与空列表提示
	private boolean debug;
	private UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	private int aid;
	private String title = "";
	private int atype=0;
	private ImageButton return_back;
	private TeamMatchScoreAdapter adapter; // 比赛排名
	private TeamMatchScoreForAwardAdapter adapters;// 例赛奖励排名

	private Button shareButton;
	private ShareManager shareManager;
	private String shareImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamscore_detail);
		aid = getIntent().getIntExtra("aid", -1);
		title = getIntent().getStringExtra("title");
		atype=getIntent().getIntExtra("atype", 0);
		shareImage=getIntent().getStringExtra("shareImage");
		shareManager = new ShareManager(this);
		// Order matters here. InitImageView sets offset and bmpW, which MyOnPageChangeListener
		// reads once when it is built. InitTextView finds the header views that findlistview
		// restyles during InitViewPager. Run in another order, the cursor step would be 0 or the
		// headers null.
		InitImageView();
		InitTextView();
		InitViewPager();

	}
	

	void InitTextView() {
		txttotalpar = (TextView) findViewById(R.id.txt_totalpar);
		txtnetpar = (TextView) findViewById(R.id.txt_netpar);
		txtawardlist = (TextView) findViewById(R.id.txt_awardlist);
		return_back = (ImageButton) findViewById(R.id.button_return);
		txttitle = (TextView) findViewById(R.id.txtview_title);
		shareButton = (Button) findViewById(R.id.shareButton);
		txttitle.setText(title);
		shareButton.setOnClickListener(this);
		return_back.setOnClickListener(this);
		txttotalpar.setOnClickListener(new MyOnClickListener(0));
		txtnetpar.setOnClickListener(new MyOnClickListener(1));
		txtawardlist.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.teamtotalpar_fragment, null);
		view2 = inflater.inflate(R.layout.teamnetpar_fragment, null);
		view3 = inflater.inflate(R.layout.teamaward_fragment, null);
		// 列表为空时显示的视图
		view = inflater.inflate(R.layout.layout_publicmsg, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		findlistview(currIndex);

	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.welcome).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: a 1080-pixel screen and a 120-pixel image give (360 - 120) / 2 = 120, so the
		// cursor starts centred under the first header.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置

	}

	void findlistview(int index) {

		// The list is looked up in the page at currIndex. Callers set currIndex to the tab being
		// shown before calling, so it matches index.
		listPull = (PullToRefreshListView) views.get(currIndex).findViewById(R.id.score_list);
		listscore = listPull.getRefreshableView();
		// Here, pulling from the start reloads the current tab. LoadMatchScores clears the adapter
		// before refilling, so rows are replaced rather than appended.
		listPull.setMode(Mode.PULL_FROM_START);
		listPull.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadMatchScores();
			}
		});
		switch (index) {
		case 0:
			txttotalpar.setBackgroundResource(R.drawable.bg_border_teamnews);
			txttotalpar.setTextColor(Color.rgb(192, 109, 227));
			txtnetpar
					.setBackgroundResource(R.drawable.bg_border_teamnews_noway);
			txtnetpar.setTextColor(Color.rgb(0, 0, 0));
			txtawardlist
					.setBackgroundResource(R.drawable.bg_border_teamnews_noway);
			txtawardlist.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 1:
			txttotalpar
					.setBackgroundResource(R.drawable.bg_border_teamnews_noway);
			txttotalpar.setTextColor(Color.rgb(0, 0, 0));
			txtnetpar.setBackgroundResource(R.drawable.bg_border_teamnews);
			txtnetpar.setTextColor(Color.rgb(192, 109, 227));
			txtawardlist
					.setBackgroundResource(R.drawable.bg_border_teamnews_noway);
			txtawardlist.setTextColor(Color.rgb(0, 0, 0));
			break;
		case 2:
			txttotalpar
					.setBackgroundResource(R.drawable.bg_border_teamnews_noway);
			txttotalpar.setTextColor(Color.rgb(0, 0, 0));
			txtnetpar
					.setBackgroundResource(R.drawable.bg_border_teamnews_noway);
			txtnetpar.setTextColor(Color.rgb(0, 0, 0));
			txtawardlist.setBackgroundResource(R.drawable.bg_border_teamnews);
			txtawardlist.setTextColor(Color.rgb(192, 109, 227));
			break;

		}
		// Both adapters are rebuilt on every call. The ranking adapter is given the tab index, and
		// only tab 2 is bound to the award adapter.
		adapter = new TeamMatchScoreAdapter(this, currIndex); // 总杆/净杆排名
		adapters = new TeamMatchScoreForAwardAdapter(this); // 奖励排名
		
		if (index == 2) {
			listscore.setAdapter(adapters);
		} else
			listscore.setAdapter(adapter);
		DialogUtils.showDialogReading(TeamScoreDetailActivity.this);
		LoadMatchScores();
	}

	/**
	 * 重新加载列表（在切换页卡的时候使用）
	 */
	void Reload() {
		// At this point listscore and both adapters still belong to the tab being left, while
		// currIndex already names the new tab.
		listscore.removeHeaderView(view);
		if (currIndex != 2) {
			adapter.Clear();
		} else {
			adapters.Clear();
		}
		findlistview(currIndex);
	}

	/**
	 * 在列表中没有内容的时候、显示一个View
	 */
	void AddView() {
		listscore.addHeaderView(view);
	}

	void LoadMatchScores() {
		listscore.removeHeaderView(view);
		// The list in use when the request is sent is captured, so that a reply arriving after a
		// tab switch can be recognised.
		final PullToRefreshListView pull = listPull;
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		urlBuilder.Append("aid", aid);
		// Tabs 0, 1 and 2 are sent as type 1, 2 and 3. The user id comes from the UserView
		// singleton.
		urlBuilder.Append("type", currIndex + 1);
		urlBuilder.Append("atype", atype);
		request.AsyncRequest("GetAwardResult", urlBuilder.toString(),
				new IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						pull.onRefreshComplete();
						// A reply for a list that is no longer current is dropped after its
						// indicator is closed, so an old tab's rows never land in the new tab's
						// adapter.
						if (pull != listPull)
							return;
						if (!IsSuccess) 
							Utils.showToast(TeamScoreDetailActivity.this, ErrorMessage);
						
						try {
							// Only the exact text "[]" counts as empty and shows the notice
							// header. Any other array replaces the adapter's rows instead of
							// adding to them.
							if (!retData.equals("[]")) {
								if (currIndex != 2)
									adapter.Clear();
								else
									adapters.Clear();
								JSONArray jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int i = 0; i < c; i++) {
									// Rows for the two ranking tabs become TeamUserRank entries,
									// and rows for the award tab become TeamUserAward entries.
									if (currIndex != 2) {
										TeamUserRank rank = new TeamUserRank();
										Utils.FillEntity(rank,jsonArray.getJSONObject(i));
										adapter.AddItem(rank);
									} else {
										TeamUserAward rank = new TeamUserAward();
										Utils.FillEntity(rank,jsonArray.getJSONObject(i));
										adapters.AddItem(rank);
									}

								}
								if (c > 0) {
									if (currIndex != 2) {
										adapter.notifyDataSetChanged();
										return;
									}
									adapters.notifyDataSetChanged();

								}

							} else
								AddView();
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
		case R.id.shareButton:
			shareManager.showShare("【例赛成绩】 " + title, title,
					String.format("http://www.sportclub.example/moblie/awardslist.php?type=%d&id=%d",
					atype,	aid), shareImage);
			break;


		}

	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Changing the page this way fires onPageSelected, which moves the cursor and reloads
			// the tab.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * These steps are computed once, when the listener is created. one is the width of one
		 * tab: 120 * 2 + 120 = 360 pixels in the example above, so moving from tab 0 to tab 2
		 * slides the cursor from 0 to 720.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// currIndex is updated after the animation's start point is taken from the old value
			// and before Reload, which needs the new tab.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			Reload();

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * 定义适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private final List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			// Each page is a view built up front, and the view itself serves as the page key,
			// which isViewFromObject matches by identity.
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}

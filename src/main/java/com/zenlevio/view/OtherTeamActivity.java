/*
 * Shows the other teams and all team activities as two swipeable pages, each filled from an
 * asynchronous server request. Page 0 asks "GetOtherTeams" for the current user, converts each
 * team name to pinyin, sorts the list, inserts a group header row before each first letter and
 * builds a touchable letter strip for jumping. Page 1 lists activities from "GetAllTeamActivity"
 * and loads again when pulled up from the end. Every page change slides the cursor image, updates
 * currIndex and calls Reload, which clears both pages' data and fetches again only for the
 * selected page. The shared lists dataArray, indexArray and indexPositionArray must be cleared
 * together before a new fetch.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamActivityForMainAdapter;
import com.zenlevio.adapter.TeamIndexAdapter;
import com.zenlevio.common.PinYinUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfTeam;
import com.zenlevio.model.TeamAct;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class OtherTeamActivity extends Activity implements View.OnClickListener {
	int currentPageIndex = 1;
	ImageButton btn_return;
	TextView btn_add;

	private TeamIndexAdapter teamAdapter;
	/**
	 * Holds the sorted teams plus the header GolfTeam entries that SortData inserts, so positions
	 * here are list rows.
	 */
	private final List<GolfTeam> dataArray = new ArrayList<GolfTeam>();
	private ListView listView;
	/**
	 * Group letters in the order they first appear in the sorted list, one per row of the letter
	 * strip.
	 */
	private final List<String> indexArray = new ArrayList<String>();
	/**
	 * Parallel to indexArray: the row in dataArray where each group's header sits.
	 */
	private final List<Integer> indexPositionArray = new ArrayList<Integer>();
	private TextView tv_show;
	private LinearLayout layoutIndex;
	private TextView txtteam;
	private TextView txtactivity;
	private ImageView imageView;
	private int bmpW;
	private int offset = 0;// 动画图片偏移量
	/**
	 * Selected page, 0 for teams and 1 for activities; the item click listener reads it to decide
	 * which item type to cast to.
	 */
	private int currIndex = 0;
	private ViewPager viewPager;
	private List<View> views;

	private View view1;
	private View view2;

	private TeamActivityForMainAdapter actAdapter;
	/**
	 * Assigned only when page 1 is built; LoadActivity's callback calls onRefreshComplete on it.
	 */
	private PullToRefreshListView listPull = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		setContentView(R.layout.layout_otherteam);
		// InitTextView must run before InitViewPager, because findlistview styles txtteam and
		// txtactivity and would hit null fields otherwise.
		InitImageView();
		InitTextView();
		InitViewPager();
	}

	void InitImageView() {

		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.welcome).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor under the first of three equal tabs; for example a 1080 px screen and
		// a 120 px image give (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);

	}

	/**
	 * Each call looks up the page's list, creates a new adapter, shows the loading dialog and
	 * starts that page's fetch, then highlights the matching tab and attaches a click listener to
	 * the list just bound.
	 */
	void findlistview(int index) {
		if (index == 0) {
			layoutIndex = (LinearLayout) views.get(index).findViewById(
					R.id.layout);
			layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
			tv_show = (TextView) views.get(index).findViewById(R.id.tv);
			tv_show.setVisibility(View.GONE);
			listView = (ListView) views.get(index).findViewById(R.id.listView);
			teamAdapter = new TeamIndexAdapter(this);
			listView.setAdapter(teamAdapter);
			DialogUtils.showDialogReading(this);
			setData();
		} else {
			listPull = (PullToRefreshListView) views.get(index).findViewById(
					R.id.news_list);
			listView = listPull.getRefreshableView();
			// Only pulling from the end triggers a refresh, which empties the adapter and reloads
			// every activity.
			listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					actAdapter.Clear();
					LoadActivity();
				}
			});
			actAdapter = new TeamActivityForMainAdapter(this);
			listView.setAdapter(actAdapter);
			DialogUtils.showDialogReading(this);
			LoadActivity();
		}

		switch (index) {
		case 0:
			txtteam.setBackgroundResource(R.drawable.bg_border_teamnews);
			txtteam.setTextColor(Color.rgb(192, 109, 227));
			txtactivity
					.setBackgroundResource(R.drawable.bg_border_teamnews_noway);
			txtactivity.setTextColor(Color.rgb(51, 51, 51));
			break;
		case 1:
			txtactivity.setBackgroundResource(R.drawable.bg_border_teamnews);
			txtactivity.setTextColor(Color.rgb(192, 109, 227));
			txtteam.setBackgroundResource(R.drawable.bg_border_teamnews_noway);
			txtteam.setTextColor(Color.rgb(51, 51, 51));
			break;
		}
		// listView now points at the list of the page given by index, so the listener lands on
		// that page's list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (currIndex == 0) {
					Intent intent = new Intent(OtherTeamActivity.this,
							TeamActivity.class);
					intent.putExtra("Tid",
							((GolfTeam) parent.getItemAtPosition(position)).Id);
					intent.putExtra("type", 1);
					view.getContext().startActivity(intent);
				} else {
					Intent intent = new Intent(OtherTeamActivity.this,
							TeamDetailActivity.class);
					intent.putExtra("id",
							((TeamAct) parent.getItemAtPosition(position)).Id);
					intent.putExtra("type", 1);
					OtherTeamActivity.this.startActivity(intent);
				}
			}
		});
	}

	void InitTextView() {
		txtteam = (TextView) findViewById(R.id.txt_team);
		txtactivity = (TextView) findViewById(R.id.txt_activity);
		btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_return.setOnClickListener(this);
		txtteam.setOnClickListener(new MyOnClickListener(0));
		txtactivity.setOnClickListener(new MyOnClickListener(1));
	}

	void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.otherteam_fragment, null);
		view2 = inflater.inflate(R.layout.teamact_fragment, null);
		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// currIndex is still 0 here, so the team page is loaded first.
		findlistview(currIndex);
	}

	void LoadActivity() {
		request.AsyncRequest("GetAllTeamActivity", null,
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						// The refresh indicator and dialog are closed before the success check, so
						// they close on failure too.
						listPull.onRefreshComplete();
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(OtherTeamActivity.this, ErrorMessage);
						} else {
							try {
								JSONArray jsonArray = new JSONArray(retData);
								for (int i = 0; i < jsonArray.length(); i++) {
									TeamAct act = new TeamAct();
									Utils.FillEntity(act,
											jsonArray.getJSONObject(i));
									actAdapter.AddItem(act);
								}
								// Notifies the adapter only when at least one row arrived.
								if (jsonArray.length() > 0) {
									actAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Clears the team data and both adapters, then rebuilds and refetches only the current page;
	 * it needs teamAdapter, which the first findlistview(0) sets.
	 */
	public void Reload() {
		teamAdapter.Clear();
		dataArray.clear();
		indexArray.clear();
		indexPositionArray.clear();
		if (actAdapter != null)
			actAdapter.Clear();
		findlistview(currIndex);
	}

	/**
	 * Adds one 60 px high label per group letter; touches anywhere on the strip are mapped back to
	 * a letter by their height.
	 */
	public void createIndexView() {
		layoutIndex.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 60);
		for (int i = 0; i < indexArray.size(); i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexArray.get(i));
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// A touch at y = 130 gives 130 / 60 = 2, the third letter; the list then
					// scrolls to that group's header row, shifted by any header views.
					int index = (int) (event.getY() / 60);
					if (index > -1 && index < indexArray.size()) {
						String idxStr = indexArray.get(index);
						index = indexPositionArray.get(index);
						if (listView.getHeaderViewsCount() > 0) {
							listView.setSelectionFromTop(
									listView.getHeaderViewsCount() + index, 0);
						} else {
							listView.setSelectionFromTop(index, 0);// 定位
						}
						tv_show.setVisibility(View.VISIBLE);
						tv_show.setText(idxStr);
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// The big letter overlay stays visible while the finger moves and hides on
						// release.
						tv_show.setVisibility(View.GONE);
						break;
					}
					return true;
				}
			});
		}
	}

	/**
	 * Sorts by full pinyin, then walks the list once, inserting a header entry before the first
	 * team of each group.
	 */
	void SortData() {
		Collections.sort(dataArray, new Comparator<GolfTeam>() {

			@Override
			public int compare(GolfTeam lhs, GolfTeam rhs) {
				return lhs.FullPinYin.compareTo(rhs.FullPinYin);
			}
		});
		for (int i = 0; i < dataArray.size(); i++) {
			GolfTeam mode = dataArray.get(i);
			String groupName = mode.FullPinYin.substring(0, 1);
			// A first character that encodes to more than one byte, or a single byte outside A–Z
			// and a–z, is grouped under "#".
			byte[] b = groupName.getBytes();
			if (b.length > 1) {
				groupName = "#";
			} else {
				if ((b[0] >= 65 && b[0] <= 90) || (b[0] >= 97 && b[0] <= 122)) {
				} else {
					groupName = "#";
				}
			}
			// Real team rows get an empty GroupName; only the inserted header entries carry a
			// letter.
			mode.GroupName = "";
			if (!indexArray.contains(groupName)) {
				indexArray.add(groupName);
				indexPositionArray.add(i);
				GolfTeam group = new GolfTeam();
				group.GroupName = groupName;
				dataArray.add(i, group);
				// Skips past the team just pushed right by the insert. Trace for [ant, apple,
				// bob]: a header goes in at row 0, apple at row 2 is already grouped, and a header
				// for b goes in at row 3, giving [a, ant, apple, b, bob].
				i++;
			}
		}
		createIndexView();
	}

	/**
	 * Adds to dataArray without clearing it, so callers clear the lists first, as Reload and
	 * ReLoad do.
	 */
	private void setData() {
		urlBuilder = new UrlBuilder("userId", UserView.getInstance().Id);
		request.AsyncRequest("GetOtherTeams", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(OtherTeamActivity.this, ErrorMessage);
						} else {
							try {
								JSONArray jsonArray = new JSONArray(
										retData);
								int c = jsonArray.length();
								for (int j = 0; j < c; j++) {
									GolfTeam golfteam = new GolfTeam();
									Utils.FillEntity(golfteam,
											jsonArray.getJSONObject(j));
									String fullPYName = PinYinUtils
											.getInstance()
											.convertChineseToPinyin(
													golfteam.TeamName);
									if (TextUtils.isEmpty(fullPYName)) {
										// A name with no pinyin result is sorted and grouped as
										// "#".
										fullPYName = "#";
									}

									golfteam.FullPinYin = fullPYName;
									dataArray.add(golfteam);
								}
								// Sorting and grouping run once after every row is parsed, and
								// only then is the full list handed to the adapter.
								SortData();
								teamAdapter.AddItem(dataArray);
								teamAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Refreshes only the team page's data, keeping the current views and the activity adapter.
	 */
	void ReLoad() {
		teamAdapter.Clear();
		dataArray.clear();
		indexArray.clear();
		indexPositionArray.clear();
		DialogUtils.showDialogReading(this);
		setData();
	}

	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for request code 100, result code 199 and a non-null result Intent.
		if (requestCode == 100 && resultCode == 199) {
			if (data != null) {
				ReLoad();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Tapping a tab label just moves the pager; the page change listener then does the animation
	 * and reload.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Pages over a fixed list of prebuilt views; a page's object is its view, so isViewFromObject
	 * compares identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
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

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between the centres of neighbouring tabs; with offset 120 and bmpW 120 it is
		 * 360. These initializers need InitImageView to have run before this listener is
		 * constructed.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;

		int three = one * 3;

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Starts at the old page's cursor position and ends at the new one's. currIndex is
			// updated before Reload so that findlistview builds the newly selected page.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			Reload();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

}

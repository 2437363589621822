/*
 * Home screen that sets up app-wide helpers, builds a grid of nine feature tiles and a sliding
 * side menu, and keeps the menu's user header and unread badges in step with UserView through two
 * custom broadcasts. onCreate calls initView before fillUserInfo because fillUserInfo writes into
 * the views and compares against mainTeamUrl, which initView sets. A background thread logs in and
 * reads ads, then on the UI thread refreshes the banner and broadcasts "Notify_UserInfo_changed",
 * which the receiver answers by calling fillUserInfo again. Tile taps are routed by the tile's
 * label text to ShowActivity, and some destinations pass through checkUserLogin first.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.adapter.MenuAdapter;
import com.zenlevio.common.CrashHandler;
import com.zenlevio.common.GridViewInScrollView;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.PinYinUtils;
import com.zenlevio.common.SharedConfig;
import com.zenlevio.common.UpdateManager;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.NotifyServices;
import com.zenlevio.viewmodel.DrawerView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainActivity extends LoginManagerActivity implements View.OnClickListener {

	// 主界面滑动菜单
	DrawerView	drawerView;
	/**
	 * Built by DrawerView in initView; the header and side badge views below are looked up inside
	 * this menu, not in the activity layout.
	 */
	private SlidingMenu		slidingMenu;
	private ImageView		headImageView;
	private TextView		headmyname;
	/**
	 * Badge in the activity layout, shown only while UserView's total count is above zero.
	 */
	private TextView		messageTipView;
	private TextView		leftTeammessageTipView;
	private TextView		leftusermessageTipView;
	private ImageView btnShowLeft;
	private ImageView btnShowRight;

	// 其他控件
	private ScrollView scrollViewHome;

	private GridViewInScrollView	menuGridView;
	/**
	 * Each item is an Object[] of label text, drawable id and an int flag, added in initView in
	 * display order.
	 */
	MenuAdapter						menuAdapter	= new MenuAdapter(this);
	/**
	 * Team logo URL seen at the last check; fillUserInfo redraws the grid only when UserView's
	 * value differs from this.
	 */
	private String					mainTeamUrl;

	private AdBannerView	adBannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first in onCreate, before any view or helper setup.
		CrashHandler.getInstance().init(getApplicationContext());
		setContentView(R.layout.main_activity);
		ImageUtils.Init(this);
		PinYinUtils.getInstance().Init(this);
		initView();
		fillUserInfo();
		// Only these two actions reach the receiver; it stays registered until onDestroy
		// unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("Notify_UserInfo_changed");
		intentFilter.addAction("Notify_Message_changed");

		registerReceiver(systemBroadcastReceiver, intentFilter);
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// TelephonyManager.getDeviceId needs the phone-state permission.
		UserView.getInstance().setDeviceId(tm.getDeviceId());
		UpdateManager manager = new UpdateManager(this);
		// 检查软件更新
		manager.checkUpdate();
		Intent serviceIntent = new Intent();  
        serviceIntent.setClass(this, NotifyServices.class);  
		startService(serviceIntent);
		// 首次使用显示引导页
		if (!"2.0".equals(new SharedConfig(this).GetConfig().getString("guide_version", ""))) {
			startActivityForResult(new Intent(this, GuidePageActivity.class), 1001);
		}
		// 后台自动登录并读取广告
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserView.getInstance().AutoLogin();
				UserView.getInstance().ReadADList();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The banner is filled here only if it is still empty, so ads already
						// shown by initView are not replaced.
						if (adBannerView.getChildCount() == 0) {
							adBannerView.setADList(UserView.getInstance().getHomeAd());
						}
						// Routes back to systemBroadcastReceiver, which calls fillUserInfo to show
						// the name and avatar from the fresh login.
						sendBroadcast(new Intent("Notify_UserInfo_changed"));
						startService(serviceIntent);
					}
				});
			}
		}).start();
	}

	// 主界面上初始化按钮
	private void initView() {
		// 侧栏初始化
		drawerView		= new DrawerView(this);
		slidingMenu		= drawerView.initSlidingMenu();

		// Looked up on slidingMenu because these views live in the drawer, not in main_activity.
		headImageView	= (ImageView) slidingMenu.findViewById(R.id.img_headurl);
		headmyname		= (TextView) slidingMenu.findViewById(R.id.head_myname);
		this.messageTipView = (TextView) this.findViewById(R.id.main_message);
		this.leftTeammessageTipView = (TextView) slidingMenu.findViewById(R.id.team_tip_message);
		this.leftusermessageTipView = (TextView) slidingMenu.findViewById(R.id.usermessage_tip_message);
		btnShowLeft		= (ImageView) findViewById(R.id.head_left);
		btnShowRight	= (ImageView) findViewById(R.id.head_right);

		scrollViewHome	= (ScrollView) findViewById(R.id.scrollViewHome);

		menuGridView	= (GridViewInScrollView) findViewById(R.id.menuGridView);

		btnShowLeft.setOnClickListener(this);
		btnShowRight.setOnClickListener(this);
		adBannerView = (AdBannerView) this.findViewById(R.id.page_banner_view);
		headmyname		= (TextView) slidingMenu.findViewById(R.id.head_myname);
		this.mainTeamUrl = UserView.getInstance().TeamLogoUrl;

		// Labels come from string resources and ShowActivity matches on the same strings, so a
		// tile's label and its branch there must stay in step. Only the course tile passes 1 as
		// the third value.
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_team), R.drawable.main_team, 0 });
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_todayact), R.drawable.main_todayact, 0 });
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_otherteam), R.drawable.main_otherteam, 0 });
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_golfgame), R.drawable.main_golfgame, 0 });
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_course), R.drawable.main_course, 1 });
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_gamescorecard),
				R.drawable.main_gamescorecard, 0 });
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_news), R.drawable.main_news, 0 });
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_golfnews), R.drawable.main_golfnews, 0 });
		menuAdapter.AddItem(new Object[] { getString(R.string.MainActivity_main_tour), R.drawable.main_tour, 0 });
		menuGridView.setAdapter(menuAdapter);

		menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is the Object[] added above; element 0 is the label string.
				Object[] data = (Object[]) parent.getItemAtPosition(position);
				ShowActivity(data[0].toString());
			}
		});

		/*
		 * 广告页
		 */

		adBannerView.setADList(UserView.getInstance().getHomeAd());
		adBannerView.setOnImageViewClickListener(new AdBannerView.OnImageViewClickListener() {
			@Override
			public void onClick(ImageView v) {
				Log.i("bannerImage", "click");
			}
		});
		scrollViewHome.scrollBy(0, 0);
		drawerView.calcCacheSize();
	}

	/*
	 * 填充用户信息
	 */
	@SuppressLint("NewApi")
	void fillUserInfo() {

		// Logged out: placeholder text and the default avatar on both the drawer header and the
		// left header button.
		if (!UserView.getInstance().getIsLogin()) {
			headmyname.setText("请登录");
			headImageView.setImageResource(R.drawable.user_head_man);
			btnShowLeft.setImageResource(R.drawable.user_head_man);

		} else {

			headmyname.setText(UserView.getInstance().UserNick);
			// HeadUrl must be non-null here, since isEmpty is called on it directly.
			if (!UserView.getInstance().HeadUrl.isEmpty()) {
				ImageUtils.LoadImage(headImageView, UserView.getInstance().HeadUrl,
						R.drawable.user_head_man);
				ImageUtils.LoadImage(btnShowLeft, UserView.getInstance().HeadUrl,
						R.drawable.user_head_man);
			} else {
				headImageView.setImageResource(R.drawable.user_head_man);
			}
		}
		// mainTeamUrl must be non-null. Example: if the logo URL changes after a login, the
		// adapter is told to redraw once, and later calls with the same URL skip it.
		if(!this.mainTeamUrl.equals(UserView.getInstance().TeamLogoUrl)){
			mainTeamUrl = UserView.getInstance().TeamLogoUrl;
			menuAdapter.notifyDataSetChanged();
		}
		

		
	}

	/**
	 * Matches the tile label case-insensitively; a label matching no branch does nothing. Team,
	 * start game, scorecard and today-activity go through checkUserLogin, the rest open directly.
	 */
	private void ShowActivity(String itemName) {
		if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_team))) {// 我的球队
			this.checkUserLogin(new ILoginCallBack() {
				@Override
				public void callBack() {
					// With no team (TeamId 0 or less) the tap does nothing after login.
					if(UserView.getInstance().TeamId>0){
						Intent intent = new Intent(MainActivity.this, TeamActivity.class);
						intent.putExtra("Tid", UserView.getInstance().TeamId);
						intent.putExtra("type",1);
						startActivity(intent);
					}
				}
			});

		} else if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_golfgame))) {// 开始比赛
			this.checkUserLogin(new ILoginCallBack() {
				@Override
				public void callBack() {
					Intent mainIntent = new Intent(MainActivity.this, GameStartActivity.class);
					startActivity(mainIntent);

				}
			});
		} else if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_golfnews))) {// 高尔夫资讯
			Intent courseIntent = new Intent(this, CourseNewsActivity.class);
			startActivity(courseIntent);

		} else if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_news))) {// 高尔夫资讯
			Intent newsIntent = new Intent(this, GolfNewsActivity.class);
			startActivity(newsIntent);

		} else if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_gamescorecard))) {// 比赛记分卡
			this.checkUserLogin(new ILoginCallBack() {
				@Override
				public void callBack() {
					Intent intent = new Intent(MainActivity.this, GameScoreHistroy.class);
					startActivity(intent);
				}
			});
		} else if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_tour))) {// 巡回赛
			Intent tourIntent = new Intent(this, TourActivity.class);
			startActivity(tourIntent);
		} else if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_course))){//优质球场
			Intent mainIntent = new Intent(MainActivity.this, GoodCourseMainActivity.class);
			startActivity(mainIntent);
		} else if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_otherteam))){//其他球队
			Intent teamIntent = new Intent(MainActivity.this, OtherTeamActivity.class);
			startActivity(teamIntent);
		} else if (itemName.equalsIgnoreCase(getString(R.string.MainActivity_main_todayact))){//团队今日
			this.checkUserLogin(new ILoginCallBack() {
				@Override
				public void callBack() {
					Intent actintent = new Intent(MainActivity.this, TeamTodayByUserActivity.class);
					startActivity(actintent);
				}
			});
		}
	}

	// BroadCast receiver UserInfo Change Event
	@SuppressLint("NewApi")
	private final BroadcastReceiver systemBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Message change: each of the three badges is shown when its own count is above zero
			// and hidden otherwise.
			if (intent.getAction().equals("Notify_UserInfo_changed")) {
				fillUserInfo();
			} else if (intent.getAction().equals("Notify_Message_changed")) {
				int c	= UserView.getInstance().getTotalCount();
				if(c > 0){
					messageTipView.setVisibility(View.VISIBLE);
				}else{
					messageTipView.setVisibility(View.GONE);
				}
				if(UserView.getInstance().getMessageCount()>0){
					  leftusermessageTipView.setVisibility(View.VISIBLE);
				}else{
					  leftusermessageTipView.setVisibility(View.GONE);
				}
				if(UserView.getInstance().getNoticeCount()>0){
					leftTeammessageTipView.setVisibility(View.VISIBLE);
				}else{
					leftTeammessageTipView.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(systemBroadcastReceiver);
	}

	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * shows it.
	 */
	private long		mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// An open drawer on either side is closed first and the press does not count
				// toward exiting.
				if(slidingMenu.isMenuShowing()||slidingMenu.isSecondaryMenuShowing()){
					slidingMenu.showContent();
				}else{
					// Example: a press at 10000 ms shows the toast and stores 10000; a second
					// press at 11500 (gap 1500 ≤ 2000) finishes; at 12500 instead (gap 2500) the
					// toast shows again and the time resets.
					if (System.currentTimeMillis() - mExitTime > 2000) {
						Toast.makeText(MainActivity.this, "在按一次退出", Toast.LENGTH_SHORT).show();
						mExitTime = System.currentTimeMillis();
					} else {
						this.finish();
					}
				}
				
				result = true;
				break;
			// The menu key is consumed and does nothing.
			case KeyEvent.KEYCODE_MENU:
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		scrollViewHome.setBackgroundResource(R.color.white);
	}

	@Override
	public void onClick(View v) {
		// The left header button toggles the primary drawer, the right one the secondary drawer.
		switch (v.getId()) {
			case R.id.head_left:
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showMenu();
				}
				break;
			case R.id.head_right:
				if (slidingMenu.isSecondaryMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showSecondaryMenu();
				}
				break;
			default:
				break;
		}
		
	}
}

/*
 * Builds a SlidingMenu with a personal menu on the left and a settings menu on the right, attached
 * to the given activity, and routes every item's click through one onClick. Personal items open
 * their screen only when LoginManagerActivity.checkUserLogin calls back. Settings items open
 * SettingMainActivity with a type number and the item's own label as title. It also totals and
 * clears the internal and external cache directories, and logs out by clearing the user and
 * broadcasting Notify_UserInfo_changed. initSlidingMenu must run before calcCacheSize or any
 * click, since both use views it looks up.
 */
package com.zenlevio.viewmodel;

import java.io.File;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zenlevio.model.UserView;
import com.zenlevio.view.LoginManagerActivity;
import com.zenlevio.view.MyCourseMainActivity;
import com.zenlevio.view.MyFriendActivity;
import com.zenlevio.view.MyMessageActivity;
import com.zenlevio.view.MyTeamActivity;
import com.zenlevio.view.MyVoteAwardActivity;
import com.zenlevio.view.R;
import com.zenlevio.view.SettingMainActivity;
import com.zenlevio.view.TeamActivityActivity;
import com.zenlevio.view.TeamMyScoreCardList;
import com.zenlevio.view.UserInfoActivity;

/**
 * 主界面侧滑菜单: 左侧个人菜单, 右侧设置菜单
 */
public class DrawerView implements View.OnClickListener {
	private final LoginManagerActivity activity;
	private SlidingMenu slidingMenu;
	private TextView cacheSizeView;

	public DrawerView(LoginManagerActivity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setMenu(R.layout.left_menu);
		slidingMenu.setSecondaryMenu(R.layout.right_menu);
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		// Each id here must be found in the menu views, since the listener is set on the result
		// without a null check.
		int[] ids = { R.id.img_headurl, R.id.head_myname, R.id.menu_userinfo, R.id.menu_message, R.id.menu_friend,
				R.id.menu_team, R.id.menu_scorecard, R.id.menu_myactivity, R.id.menu_course, R.id.menu_award, R.id.menu_howuse,
				R.id.menu_coursepage, R.id.menu_question, R.id.menu_contactus, R.id.menu_clearcache, R.id.menu_logout };
		for (int id : ids) {
			slidingMenu.findViewById(id).setOnClickListener(this);
		}
		cacheSizeView = (TextView) slidingMenu.findViewById(R.id.menu_cachesize);
		return slidingMenu;
	}

	/*
	 * 计算缓存大小
	 */
	public void calcCacheSize() {
		long size = 0;
		for (File dir : cacheDirs()) {
			size += fileSize(dir);
		}
		// Bytes are shown as megabytes to two decimals; 1,572,864 bytes gives 1.50M.
		cacheSizeView.setText(String.format("%.2fM", size / 1024f / 1024f));
	}

	private File[] cacheDirs() {
		// getExternalCacheDir can return null when external storage is unavailable; fileSize and
		// deleteFiles treat null as empty.
		return new File[] { activity.getCacheDir(), activity.getExternalCacheDir() };
	}

	/**
	 * Recurses into directories and sums file lengths. A missing path, or a directory whose
	 * listFiles returns null, counts as 0.
	 */
	private long fileSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += fileSize(f);
			}
		}
		return size;
	}

	/**
	 * Deletes contents depth first, so each subdirectory is emptied before its own delete. The
	 * cache directories themselves are kept, and delete results are not checked.
	 */
	private void deleteFiles(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			deleteFiles(f);
			f.delete();
		}
	}

	/**
	 * The intent is built inside the callback, so the screen opens only when checkUserLogin calls
	 * back.
	 */
	private void startAfterLogin(final Class<?> cls) {
		activity.checkUserLogin(new LoginManagerActivity.ILoginCallBack() {
			@Override
			public void callBack() {
				Intent intent = new Intent(activity, cls);
				// The profile screen gets the current user's id, and the activity list gets type
				// 5.
				if (cls == UserInfoActivity.class)
					intent.putExtra("uid", UserView.getInstance().Id);
				if (cls == TeamActivityActivity.class)
					intent.putExtra("type", 5);
				activity.startActivity(intent);
			}
		});
	}

	private void showSetting(int type, View v) {
		Intent intent = new Intent(activity, SettingMainActivity.class);
		intent.putExtra("type", type);
		// The tapped view must be a TextView, because its text becomes the title.
		intent.putExtra("title", ((TextView) v).getText().toString());
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_headurl:
		case R.id.head_myname:
		case R.id.menu_userinfo:
			startAfterLogin(UserInfoActivity.class);
			break;
		case R.id.menu_message:
			startAfterLogin(MyMessageActivity.class);
			break;
		case R.id.menu_friend:
			startAfterLogin(MyFriendActivity.class);
			break;
		case R.id.menu_team:
			startAfterLogin(MyTeamActivity.class);
			break;
		case R.id.menu_scorecard:
			startAfterLogin(TeamMyScoreCardList.class);
			break;
		case R.id.menu_myactivity:
			startAfterLogin(TeamActivityActivity.class);
			break;
		case R.id.menu_course:
			startAfterLogin(MyCourseMainActivity.class);
			break;
		case R.id.menu_award:
			startAfterLogin(MyVoteAwardActivity.class);
			break;
		case R.id.menu_howuse:
			showSetting(1, v);
			break;
		case R.id.menu_coursepage:
			showSetting(2, v);
			break;
		case R.id.menu_question:
			showSetting(3, v);
			break;
		case R.id.menu_contactus:
			showSetting(4, v);
			break;
		case R.id.menu_clearcache:
			// Clears, then recounts, so the label shows what remains, which can be above zero when
			// some files were not deleted.
			for (File dir : cacheDirs()) {
				deleteFiles(dir);
			}
			calcCacheSize();
			break;
		case R.id.menu_logout:
			UserView.getInstance().LogOut();
			Intent intent = new Intent();
			// Receivers registered for Notify_UserInfo_changed learn of the logout through this
			// broadcast.
			intent.setAction("Notify_UserInfo_changed");
			activity.sendBroadcast(intent);
			// Closes the drawer and returns to the main content.
			slidingMenu.showContent();
			break;
		default:
			break;
		}
	}
}

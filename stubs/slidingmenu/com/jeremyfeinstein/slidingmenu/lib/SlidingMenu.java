/**
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), written from this app's calls
 * (viewmodel/DrawerView and view/MainActivity): a frame that holds the activity's content, a left menu and a
 * secondary right menu, and shows at most one menu at a time over the content, without animations or gestures.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int SLIDING_CONTENT = 1;

	private int mode = LEFT;
	private View menu;
	private View secondaryMenu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setMenu(int res) {
		menu = replace(menu, res);
	}

	public void setSecondaryMenu(int res) {
		secondaryMenu = replace(secondaryMenu, res);
	}

	private View replace(View old, int res) {
		if (old != null)
			removeView(old);
		View v = LayoutInflater.from(getContext()).inflate(res, this, false);
		v.setClickable(true);
		v.setVisibility(View.GONE);
		addView(v);
		return v;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View above = content.getChildAt(0);
		content.removeView(above);
		addView(above, 0);
		content.addView(this);
	}

	public void showMenu() {
		if (menu != null && mode != RIGHT)
			show(menu);
	}

	public void showSecondaryMenu() {
		if (secondaryMenu != null && mode != LEFT)
			show(secondaryMenu);
	}

	public void showContent() {
		show(null);
	}

	private void show(View target) {
		if (menu != null)
			menu.setVisibility(menu == target ? View.VISIBLE : View.GONE);
		if (secondaryMenu != null)
			secondaryMenu.setVisibility(secondaryMenu == target ? View.VISIBLE : View.GONE);
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
	}
}

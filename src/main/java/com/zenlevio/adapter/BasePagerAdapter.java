/*
 * Supplies a fixed list of prebuilt views to a ViewPager, one view per page. The page key returned
 * by instantiateItem is the view itself, so pages are attached and detached but never recreated.
 */
package com.zenlevio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** ViewPager适配器：每页一个View */
public class BasePagerAdapter extends PagerAdapter {

	private List<View> views;

	public BasePagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the list's own view as the
		// page key.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}
}

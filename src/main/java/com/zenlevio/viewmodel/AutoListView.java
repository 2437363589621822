/*
 * Adds only an XML-inflation constructor and declares OnLoadListener; nothing in this class calls
 * onLoad.
 */
package com.zenlevio.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 新闻列表用的ListView，OnLoadListener为加载更多的回调接口 */
public class AutoListView extends ListView {

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnLoadListener {
		void onLoad();
	}
}

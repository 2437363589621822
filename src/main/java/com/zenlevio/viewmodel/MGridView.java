/*
 * Grid that measures itself tall enough for all its rows, so a scrolling parent does the
 * scrolling.
 */
package com.zenlevio.viewmodel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 嵌在列表或ScrollView中的GridView：展开全部行，不再自己滚动 */
public class MGridView extends GridView {

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge bound lets GridView take the full height of its rows; shifting by
		// two keeps the size clear of the two MeasureSpec mode bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

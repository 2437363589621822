/*
 * Measures itself from the width spec only. It then measures its children with that width as an
 * exact size in both directions, so the height matches the width whatever the height spec asks.
 */
package com.zenlevio.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout whose height equals its width. */
public class RelativeSquareLayout extends RelativeLayout {
	public RelativeSquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 0 as the minimum, getDefaultSize takes the spec's size for AT_MOST and EXACTLY, and
		// gives 0 for UNSPECIFIED.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int square = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		super.onMeasure(square, square);
	}
}

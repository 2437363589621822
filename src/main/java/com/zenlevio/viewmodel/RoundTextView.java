/*
 * Text view that draws a filled, centered circle behind its text instead of a rectangular
 * background; setBackgroundColor only recolors that circle and redraws.
 */
package com.zenlevio.viewmodel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** 圆形背景的TextView：setBackgroundColor设置的颜色画成居中的圆 */
public class RoundTextView extends TextView {

	/**
	 * Starts transparent, so no circle shows until a color is set.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundTextView(Context context) {
		super(context);
		paint.setColor(Color.TRANSPARENT);
	}

	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.TRANSPARENT);
	}

	@Override
	public void setBackgroundColor(int color) {
		// super is not called, so the view's real background stays as it was.
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// Drawn before super.onDraw so the text lands on top; radius is half the shorter side,
		// e.g. 80x40 gives radius 20 centered at (40, 20).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
		super.onDraw(canvas);
	}
}

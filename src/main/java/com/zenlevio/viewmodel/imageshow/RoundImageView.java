/*
 * Image view that clips its drawing to a centered circle sized by the shorter side, with
 * center-crop scaling so the image fills it.
 */
package com.zenlevio.viewmodel.imageshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像：图片裁剪成居中的圆显示 */
public class RoundImageView extends ImageView {

	private final Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// The path is reused across draws, so it is reset and rebuilt from the current size each
		// time.
		path.reset();
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore keep the clip limited to this view's own drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}

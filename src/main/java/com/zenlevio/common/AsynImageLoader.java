package com.zenlevio.common;

import android.widget.ImageView;

/** Loads images from URLs into ImageViews off the main thread, through ImageUtils' loader. */
public class AsynImageLoader {

	public void showImageAsyn(ImageView imageView, String url, int resId) {
		ImageUtils.LoadImage(imageView, url, resId);
	}
}

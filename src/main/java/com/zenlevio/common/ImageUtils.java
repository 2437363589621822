/*
 * Wraps the universal-image-loader singleton. Every LoadImage call first initialises it with the
 * default configuration if that has not been done, so callers need no separate setup. It then
 * displays the URL with one drawable used while loading, for an empty URL and on failure, and
 * caches the image in memory and on disk.
 */
package com.zenlevio.common;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Loads images from URLs into ImageViews through universal-image-loader. */
public class ImageUtils {
	public static void Init(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			// Passing the application context keeps the long-lived loader singleton from holding
			// the Activity that owns the view.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static void LoadImage(ImageView view, String url) {
		LoadImage(view, url, 0);
	}

	public static void LoadImage(ImageView view, String url, int defaultResId) {
		Init(view.getContext());
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}

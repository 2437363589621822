package com.zenlevio.common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/** Loads images from URLs on worker threads into ImageViews, with a memory cache. */
public class AsynImageLoader {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public void showImageAsyn(final ImageView imageView, final String url, final int resId) {
		synchronized (requests) {
			requests.put(imageView, url);
		}
		Bitmap bitmap = url == null || url.length() == 0 ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(resId);
		if (url == null || url.length() == 0) return;
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				if (loaded == null) return;
				cache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (requests) {
							if (url.equals(requests.get(imageView))) imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}

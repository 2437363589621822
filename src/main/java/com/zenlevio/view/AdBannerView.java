/*
 * Shows a horizontal ad carousel on a ViewPager and sizes itself to a width:height ratio taken
 * from XML attributes. setADList builds one ImageView per AdEntity; with more than one ad it also
 * adds a copy of the last ad in front and of the first ad at the end. Landing on either copy makes
 * onPageSelected jump without animation to the matching real page, so the pages loop without end.
 * A row of dots marks the real index. While the view is attached and auto-play is on, a Handler
 * runnable advances the page every 4000 ms and skips one turn after the user drags. Tapping an
 * image calls the optional listener and then opens WebViewDefaultActivity when the ad's BaseUrl is
 * not empty.
 */
package com.zenlevio.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.AdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告控件
 */
public class AdBannerView extends FrameLayout {

	List<AdEntity> _adList;
	private List<View> dotList = new ArrayList<View>();
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>();
	private ViewPager viewPager;
	private OnImageViewClickListener _listener;
	private boolean _userChange = false;
	private boolean _autoPlay = false;
	/**
	 * Width divided by height; the defaults 320 and 170 give about 1.88.
	 */
	private double ratio = 1.0;
	private int defaultWidth = 320;
	private int defaultHeight = 170;
	// 度量方向,true表示以宽度为准
	private boolean dirWidth = true;

	public AdBannerView(Context context) {
		this(context, null);
	}

	public AdBannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public AdBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.proportion, defStyle, 0);
		this.defaultWidth = typedArray.getInt(R.styleable.proportion_ratioWidth, this.defaultWidth);
		this.defaultHeight = typedArray.getInt(R.styleable.proportion_ratioZHeight, this.defaultHeight);
		this.dirWidth = typedArray.getBoolean(R.styleable.proportion_dirWidth, true);

		// A zero side would divide by zero, so the ratio falls back to 1.0, a square.
		if (defaultHeight == 0 || defaultWidth == 0) {
			ratio = 1.0;
		} else {
			this.ratio = (double) this.defaultWidth / this.defaultHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A ratio at or below zero leaves both specs as the parent gave them.
		if (ratio > 0) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
					getDefaultSize(0, heightMeasureSpec));
			// With dirWidth the width is kept and the height is forced: 640 px wide at 320:170
			// gives 640 / 1.882 = 340 px, EXACTLY.
			if (this.dirWidth) {
				heightMeasureSpec = MeasureSpec
						.makeMeasureSpec(
								(int) (getMeasuredWidth() / this.ratio),
								MeasureSpec.EXACTLY);
			} else {
				// Otherwise the height is kept and the width becomes height times ratio.
				int height = getMeasuredHeight();
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(
						(int) (height * this.ratio), MeasureSpec.EXACTLY);
			}
		}
		// The parent call measures the children with the forced exact spec, so the pager fills the
		// ratio box.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置图片点击事件
	 * 
	 * @param listener
	 */
	public void setOnImageViewClickListener(OnImageViewClickListener listener) {
		_listener = listener;
	}

	protected void onImageViewClick(ImageView v) {
		AdEntity mode = (AdEntity) v.getTag();
		if (!TextUtils.isEmpty(mode.BaseUrl)) {
			String url = mode.BaseUrl;
			Intent intent = new Intent(getContext(), WebViewDefaultActivity.class);
			intent.putExtra("url", url);
			getContext().startActivity(intent);
		}
	}

	/**
	 * 图片点击事件
	 */
	public interface OnImageViewClickListener {
		void onClick(ImageView v);
	}

	public void setADList(List<AdEntity> adList) {
		setADList(adList, true);
	}

	public void setADList(List<AdEntity> adList, boolean AutoPlay) {
		// A null or empty list is ignored, and the pages already shown stay in place.
		if (adList == null || adList.size() == 0)
			return;
		this._adList = adList;
		this._autoPlay = AutoPlay;

		_initBanner();
		if (AutoPlay)
			startPlay();
	}

	private void startPlay() {
		// Removing before posting keeps at most one pending runnable when this is called again.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 4000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-play restarts here because onDetachedFromWindow removed the pending runnable.
		if (_autoPlay)
			startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	private void AddDotView() {
		// Clears all children and inflates layout_slideshow, which holds both dotLayout and the
		// viewPager. This must run before _initBanner looks up the pager.
		removeAllViews();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.layout_slideshow, this, true).findViewById(
						R.id.dotLayout);
		layout.removeAllViews();
		dotList.clear();
		for (int i = 0; i < _adList.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					getResources().getDimensionPixelSize(R.dimen.dotWidth),
					getResources().getDimensionPixelSize(R.dimen.dotWidth));
			layoutparams.leftMargin = getResources().getDimensionPixelSize(
					R.dimen.dotMargin);
			layoutparams.rightMargin = layoutparams.leftMargin;
			layoutparams.bottomMargin = layoutparams.leftMargin;
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.icon_circle_focus_on);
			} else {
				dot.setBackgroundResource(R.drawable.icon_circle_focus_off);
			}
			layout.addView(dot, layoutparams);
			dotList.add(dot);
		}
	}

	private ImageView CreateImageView(int position) {
		ImageView image = new ImageView(getContext());
		// The tag carries the AdEntity that instantiateItem and onImageViewClick read back.
		image.setTag(_adList.get(position));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (_listener != null)
					_listener.onClick((ImageView) v);
				onImageViewClick((ImageView) v);
			}
		});
		return image;
	}

	/**
	 * Ads A, B, C give pages C, A, B, C, A; a single ad gives just A, with no copies.
	 */
	private void AddImageView() {
		imageList.clear();
		// 将最后一个ImageView添加进来
		if (_adList.size() > 1) {
			imageList.add(0, CreateImageView(_adList.size() - 1));
		}
		for (int i = 0; i < _adList.size(); i++) {
			imageList.add(CreateImageView(i));
		}

		if (_adList.size() > 1) {
			imageList.add(CreateImageView(0));
		}
	}

	private void _initBanner() {
		if (_adList.size() == 0)
			return;
		AddDotView();
		AddImageView();

		AdapterBanner adapter = new AdapterBanner();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(adapter);
		adapter.notifyDataSetChanged();

		if (_adList.size() > 1) {
			// Index 1 is the first real ad, just after the leading copy.
			viewPager.setCurrentItem(1, false);
		}
	}

	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The class lock is the same one onPageScrollStateChanged takes, and it guards
			// _userChange.
			synchronized (AdBannerView.class) {
				// 用户手动滑动后跳过一次自动翻页
				if (_userChange) {
					handler.postDelayed(this, 4000);
					_userChange = false;
					return;
				}
				int len = imageList.size();
				// More than two pages means at least two ads; one ad gives a single page and no
				// scrolling.
				if (len > 2) {
					int currentitem = viewPager.getCurrentItem();
					// With 5 pages, index 3 moves to 3 % 4 + 1 = 4, the trailing copy, and
					// onPageSelected then jumps to 1. If that jump has not happened yet, index 4
					// moves to 1.
					currentitem = currentitem % (len - 1) + 1;
					viewPager.setCurrentItem(currentitem, true);
				}
			}
			handler.postDelayed(this, 4000);
		}
	};

	public class AdapterBanner extends PagerAdapter implements ViewPager.OnPageChangeListener {
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Pages reuse the ImageViews in imageList, so destroying one only detaches it from the
		 * container.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageList.get(position);
			AdEntity mode = (AdEntity) imageView.getTag();
			// The image is loaded again each time the pager creates this page.
			ImageUtils.LoadImage(imageView, mode.ImageUrl);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			synchronized (AdBannerView.class) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					// A drag marks a user change, so the next auto-play tick is skipped.
					_userChange = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					break;
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(final int position) {
			if (_adList.size() > 1) {
				// Index n + 1 is the trailing copy of the first ad, e.g. 4 with 3 ads. After 100
				// ms, which lets the scroll settle, the pager jumps to index 1 without animation.
				if (position == dotList.size() + 1) {
					changeDot(0);
					viewPager.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPager.setCurrentItem(1, false);
						}
					}, 100);
				} else if (position == 0) {
					// Index 0 is the leading copy of the last ad, so the pager jumps to index n,
					// the real last ad, e.g. 3.
					changeDot(_adList.size() - 1);
					viewPager.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewPager
									.setCurrentItem(_adList.size(), false);
						}
					}, 100);
				} else {
					// Real pages 1 to n map to dots 0 to n - 1.
					changeDot(position - 1);
				}
			}
		}

		/**
		 * Turns on only the dot at position and turns off the rest; a position outside the list
		 * leaves every dot off.
		 */
		private void changeDot(int position) {
			for (int i = 0; i < dotList.size(); i++) {
				if (i == position) {
					dotList.get(position).setBackgroundResource(
							R.drawable.icon_circle_focus_on);
				} else {
					dotList.get(i).setBackgroundResource(
							R.drawable.icon_circle_focus_off);
				}
			}
		}
	}

}

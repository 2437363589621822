/*
 * Menu screen with six square tiles, an ad banner and a back button, each tile opening a
 * course-related screen. A Runnable posted on a Handler swaps every tile's background between
 * pictures and plain colours every 5 seconds, using flag to remember which set comes next, and
 * fades each new background in. onResume posts it and onPause removes it, so the cycle runs only
 * while the screen is in front. The first three tiles go through checkUserLogin and navigate
 * inside its callback; the others start their screens directly.
 */
package com.zenlevio.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.zenlevio.common.RelativeSquareLayout;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserView;

public class GoodCourseMainActivity extends LoginManagerActivity implements
		View.OnClickListener {

	private ImageButton retrun;
	private RelativeSquareLayout button1;
	private RelativeSquareLayout button2;
	private RelativeSquareLayout button3;
	private RelativeSquareLayout button4;
	private RelativeSquareLayout button5;
	private RelativeSquareLayout button6;
	private AdBannerView adView;
	/**
	 * 0 means the picture set is next, 1 the colour set; the runnable flips it on every run.
	 */
	private int flag = 0;
	boolean isUpdateData = false;

	private final Handler handler = new Handler();
	// 每5秒在图片背景与纯色背景之间切换一次
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (flag == 0) {
				changeBackImage(button1, R.drawable.haoqiuchangpingxuan_background,null);
				changeBackImage(button2, R.drawable.haoqiuchangpingwei_background,null);
				changeBackImage(button3, R.drawable.lijiehuojiang_background,null);
				changeBackImage(button4, R.drawable.zuishouhuanying_background,null);
				changeBackImage(button5, R.drawable.geshengshibida_background,null);
				changeBackImage(button6, R.drawable.zuixiangdaqiuchang_background,null);
				flag = 1;
			} else {
				// In the colour phase tile 1 still gets a drawable by passing a null colour, while
				// the others pass resource 0 with a hex colour.
				changeBackImage(button1, R.drawable.piaoxuan, null);
				changeBackImage(button2, 0, "#117C5E");
				changeBackImage(button3, 0, "#397760");
				changeBackImage(button4, 0, "#229A8E");
				changeBackImage(button5, 0, "#0E6C54");
				changeBackImage(button6, 0, "#0E6C54");
				flag = 0;
			}
			// Reposts itself, so one post keeps the cycle going until removeCallbacks in onPause.
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_goodcourse_main);
		InitView();

	}

	void InitView() {
		adView = (AdBannerView) findViewById(R.id.page_banner_view);
		adView.setADList(UserView.getInstance().getCourseAd());
		button1 = (RelativeSquareLayout) findViewById(R.id.btnImage1);
		button2 = (RelativeSquareLayout) findViewById(R.id.btnImage2);
		button3 = (RelativeSquareLayout) findViewById(R.id.btnImage3);
		button4 = (RelativeSquareLayout) findViewById(R.id.btnImage4);
		button5 = (RelativeSquareLayout) findViewById(R.id.btnImage5);
		button6 = (RelativeSquareLayout) findViewById(R.id.btnImage6);
		retrun = (ImageButton) findViewById(R.id.button_return);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		retrun.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first swap happens 5 seconds after resuming; flag survives a pause, so the cycle
		// continues with the set it would have shown next.
		startAnimate();
	}

	private void startAnimate() {
		handler.postDelayed(runnable, 5000);
	}

	private void changeBackImage(RelativeSquareLayout view, int resid, String colorString) {
		// 1.透明度动画 AlphaAnimation(0, 1)参绝对值区间[0,1]
		if (colorString == null) {
			// A null colour string selects the resource path; otherwise the resource id is ignored
			// and the hex string is parsed.
			view.setBackgroundResource(resid);
		} else {
			view.setBackgroundColor(Color.parseColor(colorString));
		}
		// Fades from 20% to full opacity over 1.5 seconds, well inside the 5-second swap interval.
		AlphaAnimation start_anima = new AlphaAnimation(0.2f, 1.0f);
		start_anima.setDuration(1500);// 动画持续时间，时间越长，渐变越慢
		// 2.注册动画，启动动画播放
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btnImage1:
			checkUserLogin(new ILoginCallBack() {

				@Override
				public void callBack() {
					Intent intent = new Intent(GoodCourseMainActivity.this,
							VoteUserMenuActivity.class);
					startActivity(intent);
				}
			});

			break;
		case R.id.btnImage2:
			checkUserLogin(new ILoginCallBack() {

				@Override
				public void callBack() {
					// A JudgesId of 0 or less shows a toast instead of opening the judges menu.
					if (UserView.getInstance().JudgesId <= 0) {
						Utils.showToast(GoodCourseMainActivity.this,
								"对不起,您还不是评委,去其他地方看看吧!");
					} else {
						Intent intent = new Intent(
								GoodCourseMainActivity.this,
								VoteJudgesMenuActivity.class);
						startActivity(intent);
					}

				}
			});

			break;
		case R.id.btnImage3:
			checkUserLogin(new ILoginCallBack() {

				@Override
				public void callBack() {
					Intent intent = new Intent(
							GoodCourseMainActivity.this, CourseActivity.class);
					startActivity(intent);
				}
			});

			break;
		case R.id.btnImage4:
			Intent intent = new Intent(this, UserWishCategoryActivity.class);
			// Tiles 4 and 6 open the same wish-category screen, told apart by type 2 and type 1.
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.btnImage5:
			Intent courseListIntent = new Intent(this, AllCourseListActivity.class);
			startActivity(courseListIntent);
			break;
		case R.id.btnImage6:
			Intent intent1 = new Intent(this, UserWishCategoryActivity.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
		}
	}
}

/*
 * Shows a swipeable guide of full-screen images with a row of dot indicators, and records that the
 * guide was seen when the start button is tapped. onCreate fills the images array before InitView,
 * which builds one ImageView page and one indicator dot per image, so pages and dots share the
 * same count and index. onPageSelected keeps the dot for the selected page on, turns the others
 * off, and changes the button label on the last page. Tapping the start button stores
 * guide_version "2.0" in the shared config, returns result 1001 and closes.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.adapter.BasePagerAdapter;
import com.zenlevio.common.SharedConfig;

import java.util.ArrayList;

public class GuidePageActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;// 用来放置界面切换
    private PagerAdapter pagerAdapter;// 初始化View适配器
    private ArrayList<View> views;// 用来放置界面容器
    private int[] images;
    private ImageView[] indicators = null;

    private LinearLayout indicatorLayout;
    private LinearLayout startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_isfristuse);
        // Must be set before InitView, which sizes both the page list and the indicator array from
        // its length.
        images = new int[] { R.drawable.whatsnew_1, R.drawable.whatsnew_2, R.drawable.whatsnew_3 };

        InitView();
    }

    void InitView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        startButton = (LinearLayout) findViewById(R.id.start_btn);
        startButton.setOnClickListener(this);
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

        views = new ArrayList<View>();

        // One dot per page; onPageSelected relies on dot i here matching page i in the adapter.
        indicators = new ImageView[images.length];

        for (int i = 0; i < images.length; i++) {

            ImageView view = new ImageView(this);

            view.setBackgroundResource(images[i]);

            views.add(view);

            indicators[i] = new ImageView(this);
            indicators[i].setBackgroundResource(R.drawable.dot_blue_off);

            // The first page is shown on open, so its dot starts on without waiting for a
            // page-change event.
            if (i == 0)
                indicators[i].setBackgroundResource(R.drawable.dot_blue_on);

            indicatorLayout.addView(indicators[i]);
        }

        pagerAdapter = new BasePagerAdapter(views);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {

        // 修改最后页 文字提示
        TextView txt_pass = (TextView) startButton.findViewById(R.id.txt_pass);
        // With three images the last index is 2, so page 2 shows the ready text and pages 0 and 1
        // show the skip label.
        if (position == indicators.length - 1) {
            txt_pass.setText("准备好了，开球吧！");
        } else {
            txt_pass.setText("跳过");
        }
        // Moving from page 0 to page 1 sets dot 1 on and dots 0 and 2 off.
        for (int i = 0; i < indicators.length; i++) {
            indicators[position].setBackgroundResource(R.drawable.dot_blue_on);
            if (position != i) {
                indicators[i].setBackgroundResource(R.drawable.dot_blue_off);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_btn) {
            SharedConfig config = new SharedConfig(GuidePageActivity.this);
            SharedPreferences shared = config.GetConfig();
            SharedPreferences.Editor editor = shared.edit();

            // commit writes synchronously, so the value is stored before the result is set and the
            // activity finishes.
            editor.putString("guide_version", "2.0");
            editor.commit();
            // 1001 is the result code the starting activity receives.
            setResult(1001);
            GuidePageActivity.this.finish();
        }

    }
}

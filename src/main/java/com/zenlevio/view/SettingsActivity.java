/*
 * Displays one web page chosen by the "type" and "id" extras, with a header that first shows the
 * intent's title and then the page's own title. LoadData wires all the views and listeners.
 * onCreate builds the ShareManager only after that, which works because the click handlers read
 * the field at tap time, not when they are created.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.tool.ShareManager;

public class SettingsActivity extends Activity {
	private WebView newsdetail;
	private TextView pageTitle;
	private ImageButton btn_return;
	private String url = "";
	private String titlestr;

	private TextView fenxiang;
	private int id = 0;
	private int type = 0;

	ShareManager shareManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamnews_detail);
		LoadData();
		shareManager = new ShareManager(this);
	}

	void LoadData() {
		newsdetail = (WebView) findViewById(R.id.wb_details);
		pageTitle = (TextView) findViewById(R.id.title_text);
		WebSettings webSettings = newsdetail.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		newsdetail.setBackgroundColor(Color.parseColor("#ffffff"));

		fenxiang = (TextView) findViewById(R.id.txt_fenxiang);

		titlestr = getIntent().getStringExtra("title");

		// the share button is only shown on page 58
		fenxiang.setVisibility(View.GONE);
		// A missing "id" extra gives 0, which keeps the share button hidden and is sent to the
		// page as id=0.
		id = getIntent().getIntExtra("id", 0);
		if (id == 58) {
			fenxiang.setVisibility(View.VISIBLE);
		}

		// An empty or missing title leaves the layout's default header text in place.
		if (!TextUtils.isEmpty(titlestr)) {
			pageTitle.setText(titlestr);
		}

		type = getIntent().getIntExtra("type", 0);
		// Example: type 1 and id 22 produce a query ending in type=1&id=22; with no extras at all
		// it ends in type=0&id=0.
		url = "http://www.teeoff.example/moblie/settings.php?type=" + type
				+ "&id=" + id;

		newsdetail.loadUrl(url);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Once the page reports its own title, it replaces the intent's title in the
				// header.
				pageTitle.setText(title);
			}
		};

		newsdetail.setWebChromeClient(wvcc);

		fenxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareManager.showShare("高尔夫球友神器，就等你来下载注册了！",
						"马上下载“开球吧”APP，玩转PK、球队、中国好球场",
						"http://www.teeoff.example/m/?type=download&mode=kaiqiuba");
				// destroy is called right after showShare on each tap.
				shareManager.destroy();
			}
		});

		btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish only schedules the activity to close, so the destroy call after it still
				// runs.
				finish();
				shareManager.destroy();
			}
		});
	}
}

/*
 * Shows one award fetched from the server by the type and id extras the caller put in the intent.
 * onCreate binds the views and shows a reading dialog, and LoadData sends the asynchronous
 * GetAwardById request. Its callback closes the dialog and then either fills the views through
 * updateUI or reports the failure.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.Award;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONObject;

/** 奖项详情：type 13644 装备奖，1 经理人奖 */
public class CourseAwardDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton btnReturn;
	private TextView txtTitle, txtName, txtCourseName, txtClassCName, txtClassEName;
	private ImageView imgAward;
	private int type;
	private int id;

	RequestManager request = new RequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_courseaward_detail);
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);

		btnReturn = (ImageButton) findViewById(R.id.button_return);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		imgAward = (ImageView) findViewById(R.id.award_headurl);
		txtName = (TextView) findViewById(R.id.txt_ownname);
		txtCourseName = (TextView) findViewById(R.id.txt_coursename);
		txtClassCName = (TextView) findViewById(R.id.txt_awardname);
		txtClassEName = (TextView) findViewById(R.id.txt_eawardname);

		// Type 13644 gives the equipment title; any other value, including a missing extra that
		// reads as 0, gives the manager title.
		txtTitle.setText(type == 13644 ? "装备奖" : "经理人奖");
		btnReturn.setOnClickListener(this);

		DialogUtils.showDialogReading(this);
		LoadData();
	}

	void LoadData() {
		UrlBuilder urlBuilder = new UrlBuilder("type", type);
		urlBuilder.Append("id", id);
		request.AsyncRequest("GetAwardById", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						// Dismissed before the success check so the dialog closes on every
						// outcome.
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(CourseAwardDetailActivity.this, ErrorMessage);
							// A failed request closes the screen, whereas a parse failure below
							// only toasts and leaves the empty screen open.
							finish();
							return;
						}
						try {
							Award award = new Award();
							Utils.FillEntity(award, new JSONObject(retData));
							updateUI(award);
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showToast(CourseAwardDetailActivity.this, "数据读取失败,请稍候再试!");
						}
					}
				});
	}

	void updateUI(Award award) {
		// The name is always set; the other text fields and the image are hidden when empty, so
		// absent parts leave no blank rows.
		txtName.setText(award.Name);
		setField(txtCourseName, award.CourseName);
		setField(txtClassCName, award.ClassCName);
		setField(txtClassEName, award.ClassEName);
		if (TextUtils.isEmpty(award.ImageUrl)) {
			imgAward.setVisibility(View.GONE);
		} else {
			ImageUtils.LoadImage(imgAward, award.ImageUrl);
		}
	}

	void setField(TextView view, String value) {
		view.setText(value);
		view.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		}
	}
}

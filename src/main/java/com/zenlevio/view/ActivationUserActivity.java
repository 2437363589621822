/*
 * Lets a user activate an account by entering a code for the mobile number passed in the launching
 * Intent. onCreate binds the views and then starts a 60-second TimeCount that disables and
 * relabels the code-request text each second and restores it when the time runs out. Tapping post
 * sends the mobile and code as an "ActivationUser" request through RequestManager. The callback
 * closes the progress dialog, loads the returned JSON into the UserView singleton, saves it and
 * replaces this screen with MainActivity.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONObject;

/**
 * 激活用户账号
 * 
 */
public class ActivationUserActivity extends Activity implements View.OnClickListener {

	private EditText txtVcode;
	private TextView txtGetVcode;
	private TextView title;
	private TextView post;
	private ImageButton button_return;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activationuser);
		InitView();
		SendSMS();
	}

	/**
	 * Only creates and starts a countdown of 60000 ms that ticks every 1000 ms; the field keeps
	 * the newest timer.
	 */
	void SendSMS() {
		time = new TimeCount(60000, 1000);
		time.start();
	}

	void InitView() {
		button_return = (ImageButton) findViewById(R.id.button_return);
		title = (TextView) findViewById(R.id.txtview_title);
		txtVcode = (EditText) findViewById(R.id.txt_vcode);
		txtGetVcode = (TextView) findViewById(R.id.txt_getvcode);
		post = (TextView) findViewById(R.id.btn_post);
		post.setOnClickListener(this);
		button_return.setOnClickListener(this);
		title.setText("账户激活");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_getvcode:
			SendSMS();
			break;
		case R.id.btn_post:
			// An empty code shows a toast and leaves the switch before any dialog is shown or
			// request is sent.
			if (txtVcode.getText().toString().length() == 0) {
				Utils.showToast(ActivationUserActivity.this, "请输入激活码!");
				break;
			}
			DialogUtils.showDialog(ActivationUserActivity.this);
			// The query is built as mobile then vc, with the mobile read from the "mobile" string
			// extra of the launching Intent.
			urlBuilder = new UrlBuilder("mobile", getIntent()
					.getStringExtra("mobile"));
			urlBuilder.Append("vc", txtVcode.getText().toString());
			request.AsyncRequest("ActivationUser", urlBuilder.toString(),
					new RequestManager.IAsyncDataCallBack() {
						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							// Dismissing first closes the dialog on both success and failure.
							DialogUtils.dismiss();
							if (!IsSuccess)
								Utils.showToast(ActivationUserActivity.this,
										ErrorMessage);
							// Any parse or save error is caught and printed, so the screen stays
							// open when retData is not a JSON object.
							try {
								UserView.getInstance().loadFromJsonObject(
										new JSONObject(retData));
								UserView.getInstance().Save();
								Intent intent = new Intent(
										ActivationUserActivity.this,
										MainActivity.class);
								startActivity(intent);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			break;
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			txtGetVcode.setText("获取短信验证码");
			txtGetVcode.setClickable(true);
			txtGetVcode.setBackgroundResource(R.drawable.bg_textview);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			txtGetVcode.setClickable(false);
			txtGetVcode.setBackgroundResource(R.drawable.bg_textview_vcode);
			// Integer division drops the fraction, so 45500 ms left shows 45.
			txtGetVcode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
}

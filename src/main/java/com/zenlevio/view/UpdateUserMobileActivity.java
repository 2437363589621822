/*
 * Lets the signed-in user replace their mobile number after confirming it with an SMS code.
 * Tapping the code link validates the typed number, asks the server through GetVC to send a code,
 * and on success starts a TimeCount that locks the link for about a minute. Submitting sends the
 * number and the 4-character code to UpdateMobile. On success the shared UserView singleton is
 * updated and saved, and the new number goes back to the caller with result code 100. The back
 * button returns the number that came in, also with result code 100.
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

public class UpdateUserMobileActivity extends Activity implements
		View.OnClickListener {
	private EditText UserMoblie,UserVCode;
	private TextView GetVCode, BtnPost;
	private ImageButton button_return;
	private TextView title;
	/**
	 * Number received from the caller in the "moblie" extra; it is handed back unchanged when the
	 * user backs out.
	 */
	String moblie; 
	UrlBuilder urlBuilder = null;

	/**
	 * Created only after a successful GetVC response; it drives the resend countdown shown on
	 * GetVCode.
	 */
	private TimeCount time;
	RequestManager request=new RequestManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_lostpassword);
		InitView();
		moblie=getIntent().getStringExtra("moblie");
	}

	void InitView() {
		UserMoblie = (EditText) findViewById(R.id.txt_phone);
		UserVCode = (EditText) findViewById(R.id.txt_vcode);
		GetVCode = (TextView) findViewById(R.id.txt_getvcode);
		BtnPost = (TextView) findViewById(R.id.btn_next);
		title = (TextView) findViewById(R.id.txtview_title);
		button_return = (ImageButton) findViewById(R.id.button_return);
		button_return.setOnClickListener(this);
		BtnPost.setOnClickListener(this);
		GetVCode.setOnClickListener(this);
		GetVCode.setText("获取短信验证码");
		BtnPost.setText("提交");
		title.setText("手机修改");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_next:
			// Checks run in order and only the first failure is shown; the code only has to be
			// exactly 4 characters long, with no digit check here.
			if(!Utils.isPhone(UserMoblie.getText().toString()))
			{
				Utils.showToast(this, "手机号码格式不正确");
			}else if(UserVCode.getText().toString().length()!=4)
			{
				Utils.showToast(this, "请输入4位验证码");
			}
			else
			{
				DialogUtils.showDialog(this);
				// Query built from the current user's Id plus the typed number and code.
				urlBuilder=new UrlBuilder("uid", UserView.getInstance().Id);
				urlBuilder.Append("mobile",UserMoblie.getText().toString()); 
				urlBuilder.Append("vc", UserVCode.getText().toString());
				request.AsyncRequest("UpdateMobile", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
					
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if(!IsSuccess)
						{
							Utils.showToast(UpdateUserMobileActivity.this, ErrorMessage);
						}
						else
						{
							// Stores the new number on the shared UserView and calls Save before
							// returning it to the caller.
							UserView.getInstance().UserMobile=UserMoblie.getText().toString();
							UserView.getInstance().Save();
							Intent intent=new Intent();
							intent.putExtra("moblie", UserMoblie.getText().toString());
							UpdateUserMobileActivity.this.setResult(100, intent);
							finish();
						}
					}
				});
			}
			break;
		case R.id.txt_getvcode:
			
			String moblie = UserMoblie.getText().toString();
			if (!Utils.isPhone(moblie)) {
				Utils.showToast(this, "手机号码格式不正确");
				return;
			} 
			DialogUtils.showDialog(this);
			urlBuilder = new UrlBuilder("uid",UserView.getInstance().Id);
			urlBuilder.Append("mobile", UserMoblie.getText().toString());
			urlBuilder.Append("type", 2);
			request.AsyncRequest("GetVC",
					urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							if (!IsSuccess) {
								Utils.showToast(UpdateUserMobileActivity.this,
										ErrorMessage);
								return;
							} else {
								// 60000 ms in total with a tick every 1000 ms, so the link stays
								// disabled for about a minute.
								time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
								time.start();
								return;
							}
						}
					});
			break;
		case R.id.button_return:
			intent = new Intent();
			// Returns the number received at start, so the caller gets result 100 whether or not
			// the number changed.
			intent.putExtra("moblie", this.moblie);
			setResult(100, intent);
			finish();
			break;
		}
	}

	/**
	 * Countdown that disables the code link while it runs and restores its text, clickability and
	 * background when it ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			GetVCode.setText("获取短信验证码");
			GetVCode.setClickable(true);
			GetVCode.setBackgroundResource(R.drawable.bg_textview);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			GetVCode.setClickable(false);
			GetVCode.setBackgroundResource(R.drawable.bg_textview_vcode);
			GetVCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}
}

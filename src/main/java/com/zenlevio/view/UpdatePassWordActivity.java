/*
 * Changes the account password in one of two modes chosen by the "type" extra. Type 1 hides the
 * old-password field and sends the user id and "vc" value from the launching Intent. Any other
 * type shows that field and sends the logged-in user's id with the old password. onClick validates
 * the two new-password fields and stores the accepted value in repass. It then calls the matching
 * request method, which reads repass when building its query.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

public class UpdatePassWordActivity extends Activity implements View.OnClickListener {

	private ImageButton button_return;
	private TextView post;
	private TextView title;
	private EditText txtoldpass;
	private EditText txtpass;
	private EditText txtrepass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updatepassword);
		// Read before InitView, which uses it to decide whether the old-password field is shown;
		// defaults to 1.
		type = getIntent().getIntExtra("type", 1);
		InitView();
	}

	void InitView() {
		title = (TextView) findViewById(R.id.txtview_title);
		title.setText("找回密码修改");
		txtpass = (EditText) findViewById(R.id.txt_pass);
		txtoldpass = (EditText) findViewById(R.id.txt_oldpass);
		txtrepass = (EditText) findViewById(R.id.txt_repass);
		button_return = (ImageButton) findViewById(R.id.button_return);
		txtoldpass.setVisibility(View.GONE);
		button_return.setOnClickListener(this);

		post = (TextView) findViewById(R.id.btn_update);

		post.setOnClickListener(this);

		// type 1 resets a forgotten password; otherwise the old password is required
		if (type != 1) {
			txtoldpass.setVisibility(View.VISIBLE);
			title.setText("密码修改");
		}
	}

	/**
	 * Written by onClick before validation; both request methods read it and are only called after
	 * every check passes.
	 */
	String repass;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	int type = 1;

	void UpdatePassWord2() {

		DialogUtils.showDialog(UpdatePassWordActivity.this);
		// Both values come from the launching Intent; a missing UserId is sent as -1.
		urlBuilder = new UrlBuilder("uid", getIntent().getIntExtra("UserId", -1));
		urlBuilder.Append("vc", getIntent().getStringExtra("vc"));
		urlBuilder.Append("newpwd", repass);

		request.AsyncRequest("UpdatePassWord2", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean isSuccess, String errorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!isSuccess) {
							Utils.showToast(UpdatePassWordActivity.this,
									errorMessage);
						} else {
							try {
								// Only this mode updates the password held in the UserView
								// singleton, then calls Save on it before closing the screen.
								UserView.getInstance().LoginPassWord=repass;
								UserView.getInstance().Save();
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				});

	}

	void UpdatePassWord() {

		DialogUtils.showDialog(UpdatePassWordActivity.this);
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		// The old password is sent as typed, with no local check against anything stored.
		urlBuilder.Append("pwd", txtoldpass.getText().toString());
		urlBuilder.Append("newpwd", repass);
		request.AsyncRequest("UpdatePassWord", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean isSuccess, String errorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!isSuccess) {
							Utils.showToast(UpdatePassWordActivity.this,
									errorMessage);
						} else {
							Utils.showToast(UpdatePassWordActivity.this, "密码修改成功");
							finish();

						}

					}
				});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_update:
			String pass = txtpass.getText().toString();

			repass = txtrepass.getText().toString();
			// Checks run in order, and the first failure shows a toast and returns: empty
			// password, under 8 characters, empty repeat, mismatch. Only the first field's length
			// is checked, because the repeat must equal it. Example: "abc12345" twice passes;
			// "abc1234" stops at the length check.
			if (pass.length() == 0) {
				Toast.makeText(this, "请输入密码!", Toast.LENGTH_LONG).show();
				return;
			}
			if (pass.length() < 8) {
				Toast.makeText(this, "密码长度不能小于8位!", Toast.LENGTH_LONG).show();
				return;
			}

			if (repass.length() == 0) {
				Toast.makeText(this, "请输入重复密码!", Toast.LENGTH_LONG).show();
				return;
			}
			if (!pass.equals(repass)) {
				Toast.makeText(this, "两次密码输入不一致,请重新输入", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// Any type other than 1 takes the old-password route.
			if (type == 1) {
				UpdatePassWord2();
			} else {
				UpdatePassWord();
			}
			break;
		}
	}

}

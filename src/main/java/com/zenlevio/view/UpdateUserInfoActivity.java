/*
 * Edits one text value for the user, chosen by the "type" extra: real name or nickname through
 * UpdateUserInfo, or a friend's note name through UpdateUserFriendNoteName. onCreate finds the
 * views, reads type and the current value, and fillText sets the title, hint and starting text.
 * The update button rejects empty input with a toast. Otherwise it sends the request, and on
 * success returns the new text to the caller under "name" with result code 199.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

public class UpdateUserInfoActivity extends Activity implements View.OnClickListener {

	private ImageButton button_return;
	private TextView title;
	private TextView btn_update;
	private EditText content;
	int type = 1;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	 String contentstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_updateuserinfo);
		// Must run before fillText, which writes into title and content.
		InitView();
		type = getIntent().getIntExtra("type", 1);
		// The current value, placed in the field so the user edits it rather than retyping it.
		contentstr = getIntent().getStringExtra("content");
		fillText();
	}

	// type 1: real name, 6: nickname, 11: friend's note name
	@SuppressLint("NewApi")
	void fillText() {
		if (type == 1) {
			title.setText("姓名修改");
			content.setHint("请输入姓名");
		} else if (type == 6) {
			title.setText("昵称修改");
			content.setHint("请输入昵称");
		} else if (type == 11) {
			title.setText("备注名修改");
			content.setHint("请输入备注名");
		} else {
			// Unknown types get the real-name title but keep the layout's hint; the update button
			// does nothing for them, as no branch in onClick matches.
			title.setText("姓名修改");
		}
		if (!contentstr.isEmpty()) {
			content.setText(contentstr);
		}
	}

	void InitView() {
		button_return = (ImageButton) findViewById(R.id.button_return);
		title = (TextView) findViewById(R.id.txtview_title);
		btn_update = (TextView) findViewById(R.id.btn_update);
		content = (EditText) findViewById(R.id.txt_content);

		button_return.setOnClickListener(this);
		btn_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:

			finish();

			break;
		case R.id.btn_update:
			// Three independent checks, one per type; at most one can match, so a tap sends no
			// more than one request. An empty field only shows a toast.
			if (type == 1 && content.getText().toString().length() == 0) {

				Utils.showToast(UpdateUserInfoActivity.this, "姓名不能为空");

			} else if (type == 1 && content.getText().toString().length() > 0) {

				UpdateInfo();
			}

			if (type == 6 && content.getText().toString().length() == 0) {

				Utils.showToast(UpdateUserInfoActivity.this, "昵称不能为空");

			} else if (type == 6 && content.getText().toString().length() > 0) {

				UpdateInfo();
			}

			if (type == 11 && content.getText().toString().length() == 0) {

				Utils.showToast(UpdateUserInfoActivity.this, "请输入备注名");

			} else if (type == 11 && content.getText().toString().length() > 0) {

				UpdateNoteName();
			}
			break;
		}

	}

	void UpdateNoteName() {

		DialogUtils.showDialog(UpdateUserInfoActivity.this);

		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		// The friend's id comes from the launching Intent; -1 if it is missing.
		urlBuilder.Append("fid", getIntent().getIntExtra("fid", -1));
		urlBuilder.Append("noteName", content.getText().toString());

		request.AsyncRequest("UpdateUserFriendNoteName", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean isSuccess, String errorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!isSuccess) {
							Utils.showToast(UpdateUserInfoActivity.this,
									errorMessage);
						} else {

							Intent i = new Intent();
							// The text is read from the field again when the reply arrives, not
							// captured when the request was sent.
							i.putExtra("name", content.getText().toString());
							setResult(199, i);
							finish();
						}

					}
				});
	}

	void UpdateInfo() {

		DialogUtils.showDialog(UpdateUserInfoActivity.this);
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		// The type number is forwarded so one server call can update either field; only 1 or 6
		// reach here.
		urlBuilder.Append("type", type);
		urlBuilder.Append("value", content.getText().toString());
		request.AsyncRequest("UpdateUserInfo", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean isSuccess, String errorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!isSuccess) {
							Utils.showToast(UpdateUserInfoActivity.this,
									errorMessage);
						} else {

							Intent i = new Intent();
							i.putExtra("name", content.getText().toString());
							setResult(199, i);

							finish();
						}

					}
				});

	}

}

/*
 * Sends a request to join the team whose id comes from the "tid" Intent extra. Name and mobile are
 * filled in from the UserView singleton, and the user adds a note. Tapping post sends teamId,
 * UserId, name, mobilePhone and note as a "JoinGolfTeam" request. The callback closes the progress
 * dialog and then either shows the error or shows a success toast and closes the screen.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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

@SuppressLint("NewApi")
public class AddTeamActivity extends Activity implements View.OnClickListener {
	TextView txtpostname;
	TextView txtpostphone;
	EditText txtpostnote;
	TextView txtpost;
	ImageButton return_button;
	int tid;

	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_addteam);
		// A missing extra gives 0.
		tid = getIntent().getIntExtra("tid", 0);
		initView();
	}

	private void initView() {
		txtpostname = (TextView) findViewById(R.id.txt_postname);
		txtpostphone = (TextView) findViewById(R.id.txt_postphone);
		txtpostnote = (EditText) findViewById(R.id.txt_note);
		txtpost = (TextView) findViewById(R.id.txt_post);
		return_button = (ImageButton) findViewById(R.id.button_return);
		txtpostname.setText(UserView.getInstance().UserName);
		txtpostphone.setText(UserView.getInstance().UserMobile);
		txtpost.setOnClickListener(this);
		return_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_post:
			// All values are read from the views at tap time, and the note is sent even when
			// empty.
			urlBuilder = new UrlBuilder("teamId", tid);
			urlBuilder.Append("UserId", UserView.getInstance().Id);
			urlBuilder.Append("name", txtpostname.getText().toString());
			urlBuilder.Append("mobilePhone", txtpostphone.getText().toString());
			urlBuilder.Append("note", txtpostnote.getText().toString());
			DialogUtils.showDialog(AddTeamActivity.this);
			request.AsyncRequest("JoinGolfTeam", urlBuilder.toString(),
					new RequestManager.IAsyncDataCallBack() {
						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							// The dialog is closed before branching, so it goes away on both
							// outcomes.
							DialogUtils.dismiss();
							if (!IsSuccess)
								Utils.showToast(AddTeamActivity.this,
										ErrorMessage);
							else {
								Utils.showToast(AddTeamActivity.this,
										"申请成功,请等待球队管理者审核!");
								// The screen closes only on success, so after an error the user
								// can edit the note and post again.
								finish();
							}
						}
					});
			break;
		default:
			break;
		}
	}

}

/*
 * Posts a team notice through the same layout and the same "AddTeamNotice" request as the
 * add-notice screen, built from the team id, the current user id and the typed content. The
 * callback only closes the progress dialog and, on failure, toasts the server message. On success
 * no result is set and the screen stays open. Leaving it goes through the cancel button, which
 * finishes without a result.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

public class TeamAddNoticeManage extends Activity implements View.OnClickListener {
	TextView btn_cancel;
	/** 发布按钮 */
	TextView btn_save;
	/** 公告内容 */
	EditText txt_content;
	/** 请求地址 */
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	/** 球队ID */
	int tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamaddnotice);
		// -1 is used when the launching intent carries no "teamid", and it is sent unchanged as
		// "tid".
		tid = getIntent().getIntExtra("teamid", -1);
		InitView();
	}

	void InitView() {
		btn_cancel = (TextView) findViewById(R.id.txt_cancel);
		btn_save = (TextView) findViewById(R.id.txt_post);
		txt_content = (EditText) findViewById(R.id.txtViewNotice);
		btn_save.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_post:
			// 发布
				DialogUtils.showDialog(this);
				// A new builder is made on each click, so parameters from an earlier post are not
				// carried into the next one.
				urlBuilder = new UrlBuilder("tid", tid);
				urlBuilder.Append("uid", UserView.getInstance().Id);
				urlBuilder.Append("content", txt_content.getText().toString());
				request.AsyncRequest("AddTeamNotice", urlBuilder.toString(),
						new RequestManager.IAsyncDataCallBack() {
							@Override
							public void CallBack(Boolean IsSuccess,
									String ErrorMessage, String retData) {
								DialogUtils.dismiss();
								if (!IsSuccess) {
									Utils.showToast(TeamAddNoticeManage.this,
											ErrorMessage);
								} 
							}
						});
			break;
		case R.id.txt_cancel:
			finish();
			break;
		}
	}
}

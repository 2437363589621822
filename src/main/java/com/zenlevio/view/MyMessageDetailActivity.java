/*
 * Shows one message received in the intent under "message". When its OwnerId is non-zero, the
 * message is treated as a join-team request. The screen fetches the request with
 * GetJoinTeamMessage and shows the applicant's name, phone and reason. The approve and reject
 * buttons are hidden when StatusId is 1. Approving sends AuditJoinTeam, and rejecting only closes
 * the screen. Otherwise the screen shows just the description and a back button. The activity is
 * the click listener for all of its buttons.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.JoinTeamMessage;
import com.zenlevio.model.UserMessage;

import org.json.JSONObject;

public class MyMessageDetailActivity extends Activity implements View.OnClickListener {
	ImageButton button_return;
	TextView title,name,phone,note;
	TextView btn_post,btn_cancel;
	UserMessage message;
	TextView messageView;
	UrlBuilder urlBuilder = null;
	JoinTeamMessage teammessage = null;
	RequestManager request = new RequestManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a serializable UserMessage, because OwnerId is read right away.
		message = (UserMessage) getIntent().getSerializableExtra("message");
		// The layout, and which views exist, depend on OwnerId: non-zero uses the full request
		// layout.
		if (message.OwnerId != 0) {
			setContentView(R.layout.layout_addteampost);
			InitView();
			InitData();
		} else {
			
			setContentView(R.layout.layout_addteampost1);
			messageView = (TextView) findViewById(R.id.txt_message_detail);
			messageView.setText(message.Descri);
			button_return = (ImageButton) findViewById(R.id.button_return);
			button_return.setOnClickListener(MyMessageDetailActivity.this);
		}
	}
	void InitView(){
		button_return = (ImageButton) findViewById(R.id.button_return);
		title = (TextView)findViewById(R.id.txt_title);
		name = (TextView)findViewById(R.id.txt_name);
		phone = (TextView) findViewById(R.id.txt_phone);
		note = (TextView) findViewById(R.id.txt_mnote);
		title = (TextView) findViewById(R.id.txt_title);
		btn_post = (TextView)findViewById(R.id.btn_ok);
		btn_cancel = (TextView)findViewById(R.id.btn_pass);
		button_return.setOnClickListener(this);
		btn_post.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}
	void InitData(){
		// OwnerId serves as the Id of the join request.
		urlBuilder = new UrlBuilder("Id", message.OwnerId);
		request.AsyncRequest("GetJoinTeamMessage", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						// No loading dialog is shown here; on failure the fields stay empty and
						// the buttons stay visible.
						if (!IsSuccess) {
							Utils.showToast(MyMessageDetailActivity.this, ErrorMessage);
						} else {
							try {
								JSONObject json = new JSONObject(retData);
								teammessage = new JoinTeamMessage();
								Utils.FillEntity(teammessage, json);
								// FillText reads teammessage, so it runs only after teammessage is
								// filled.
								FillText();
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				});
	}
	void FillText(){
		title.setText(message.Descri);
		name.setText(teammessage.UserName);
		phone.setText(teammessage.Phone);
		note.setText(teammessage.Reson);
		// Status 1 hides both buttons.
		if(teammessage.StatusId ==1){
			btn_post.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		// Approval shows a toast with the result, but the screen and its buttons stay as they are.
		case R.id.btn_ok:
			urlBuilder = new UrlBuilder("Id", message.OwnerId);
			request.AsyncRequest("AuditJoinTeam", urlBuilder.toString(),
					new RequestManager.IAsyncDataCallBack() {

						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							if (!IsSuccess) {
								 Utils.showToast(MyMessageDetailActivity.this, ErrorMessage);
							} else {
								 Utils.showToast(MyMessageDetailActivity.this, "审核通过");
							}

						}
					});
			break;
		// Rejecting sends no request; it only closes the screen.
		case R.id.btn_pass:
			finish();
			break;
		default:
			break;
		}
		
	}
}

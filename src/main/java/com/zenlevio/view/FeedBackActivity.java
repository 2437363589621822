/*
 * Sends the text the user enters, together with the current user's Id, to the "AddFeedBack"
 * request, and shows the result as a toast. The page title comes from the "title" extra. A loading
 * dialog covers the request and is closed on every exit path: empty input, callback, or an
 * exception while building the request.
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
import com.zenlevio.model.FeedBack;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

@SuppressLint("NewApi")
public class FeedBackActivity extends Activity implements View.OnClickListener{

	
	private EditText feedbackcontent;
	private TextView postfeedback,titletxt;
	private ImageButton return_back;
	UrlBuilder urlBuilder=null;
	RequestManager request = new RequestManager();
	String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		 title = getIntent().getStringExtra("title");
		InitView();
		titletxt.setText(title);
	}
	
	void InitView(){
		titletxt=(TextView)findViewById(R.id.txtview_title);
		return_back=(ImageButton)findViewById(R.id.button_return);
		postfeedback=(TextView)findViewById(R.id.feedback_btn_post);
		feedbackcontent=(EditText)findViewById(R.id.txtViewFeedback);
		
		postfeedback.setOnClickListener(this);
		return_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.feedback_btn_post:
			// The dialog is opened before the input is checked, so the empty-input branch has to
			// close it again.
			DialogUtils.showDialog(this);
			String content=feedbackcontent.getText().toString();
			if(content.isEmpty()){
				DialogUtils.dismiss();
				Utils.showToast(this, "请输入您的反馈信息或建议！");
				break;
			}
			FeedBack feedback =new FeedBack();
			// The user id is read from the shared UserView instance when the button is tapped, not
			// when the screen opens.
			feedback.UId=UserView.getInstance().Id;
			feedback.Content=content;
			try {
				request.AsyncRequest("AddFeedBack",Utils.ObjectToJsonUrlParams(feedback, "feedback"), new RequestManager.IAsyncDataCallBack() {
					
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if(!IsSuccess){
							Utils.showToast(FeedBackActivity.this, "您的反馈信息提交失败！");
						}else {
							Utils.showToast(FeedBackActivity.this, "您的反馈信息已提交！");
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				DialogUtils.dismiss();
				Utils.showToast(this, "您的反馈信息提交失败！");
			}
			break;
		}
	}
}

/*
 * Lets a manager add or subtract points for one team member, with the member, current points and
 * team passed in as extras. The entered change is checked and confirmed in a dialog. Save then
 * sends it to AddPoint with a reason and the current user's Id. On success the new total goes back
 * to the caller with result code 202.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * 类说明 赛技团队设置积分
 */
@SuppressLint("NewApi")
public class TeamSetUserPoint extends Activity implements View.OnClickListener{
	UrlBuilder urlBuilder = null;
	
	int uid;
	int point;
	int tid;
	String name;
	
	EditText newpoint, txt_reason;
	TextView txt_msg, btn_ok;
	ImageButton button_return;
	RequestManager request = new RequestManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamuser_setpoint);
		// Missing extras give -1 for the Ids and 0 for point; point is the member's current total,
		// only shown and added to.
		uid = getIntent().getIntExtra("uid", -1);
		point = getIntent().getIntExtra("point", 0);
		tid = getIntent().getIntExtra("tid", -1);
		name = getIntent().getStringExtra("name");

		InitView();		
	}
	
    void InitView()
    {
    	txt_msg = (TextView)findViewById(R.id.txt_msg);
    	newpoint = (EditText)findViewById(R.id.txt_point);
    	txt_reason = (EditText)findViewById(R.id.txt_reason);
    	btn_ok = (TextView)findViewById(R.id.btn_ok);
    	button_return = (ImageButton)findViewById(R.id.button_return);
    	btn_ok.setOnClickListener(this);
    	button_return.setOnClickListener(this);
    	
    	txt_msg.setText(name + "：" + "现有积分" + point + "分");
    }

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_ok:  //确定
			final String pointText = newpoint.getText().toString();
			final String reason = txt_reason.getText().toString();
			// Only an optional sign plus 1 to 9 digits passes, so the parseInt calls below cannot
			// overflow: 999999999 is below Integer.MAX_VALUE.
			if(!pointText.matches("[-+]?\\d{1,9}")){
				Utils.showToast(this, "调整积分不能为0");
			} else {
				String title;
				// A negative entry is worded as a deduction of its absolute value, e.g. "-20"
				// reads as subtracting 20.
				if(Integer.parseInt(pointText)<0){
					title = "确定为" + name + "减去" + Math.abs(Integer.parseInt(pointText)) + "积分吗?";
				} else {
					title = "确定为" + name + "增加" + pointText + "积分吗?";
				}
				AlertDialog confirmDialog = new AlertDialog.Builder(this)
				.setTitle("请确认")
				.setMessage(title)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Save runs only after confirmation, using the text captured when
								// the button was pressed.
								Save(pointText, reason);
							}
						})
				.setNegativeButton("取消",null).create();
				
				confirmDialog.show();
			}
			
			break;
		case R.id.button_return: this.finish();
			break;
		}
	}
	
	void Save(final String pointText, String reason)
	{
		DialogUtils.showDialog(TeamSetUserPoint.this);
		// A fresh URL is built on each call; point is the raw entered text and cuid is the current
		// user's Id.
		urlBuilder = new UrlBuilder("tid", tid);
		urlBuilder.Append("uid", uid);
		urlBuilder.Append("point", pointText);
		urlBuilder.Append("cuid", UserView.getInstance().Id);
		urlBuilder.Append("note", reason);

		request.AsyncRequest("AddPoint", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamSetUserPoint.this, ErrorMessage);
						} else {				
							Intent intent = new Intent();
							// Returns the new total, e.g. a current 50 with entry "-20" gives 30.
							intent.putExtra("point", Integer.parseInt(pointText) + point);
							setResult(202, intent);
							finish();
						}
					}
				});
	}
}

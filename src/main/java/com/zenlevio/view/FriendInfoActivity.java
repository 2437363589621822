/*
 * Shows a friend's profile for the "uid" extra, with the note name taken from the "NoteName" extra
 * rather than from the server. LoadData fetches "GetUserInfo", fills userInfo from the returned
 * JSON, and FillView then writes the fields to the views. Editing the note name opens
 * UpdateUserInfoActivity. A result code of 199 with a "name" extra updates the note name shown on
 * screen. The return button opens MyFriendActivity before finishing.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserInfo;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import org.json.JSONObject;

public class FriendInfoActivity extends Activity implements View.OnClickListener{

	private RoundImageView FriendHeadUrl;
	private TextView FriendName,FriendNick,FriendSex,FriendBirthDay,
	FriendBatYear,FriendBatBegin,NoteName;
	private ImageButton button_return;
	private LinearLayout btn_updatenotenameLayout;
	UserInfo userInfo = new UserInfo();
	UrlBuilder urlBuilder=null;
	RequestManager request = new RequestManager();
	/**
	 * If the extra is absent, this stays -1 and is still sent as the uid parameter.
	 */
	int uid=-1;
	String userNoteName=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myfriendinfo);
		uid = getIntent().getIntExtra("uid", -1);
		userNoteName = getIntent().getStringExtra("NoteName");
		InitView();
		LoadData();
	}
	
	void InitView(){
		FriendHeadUrl =(RoundImageView)findViewById(R.id.friendheadurl);
		FriendName=(TextView)findViewById(R.id.friendname);
		FriendNick=(TextView)findViewById(R.id.friendnickname);
		FriendSex=(TextView)findViewById(R.id.friendsex);
		FriendBirthDay=(TextView)findViewById(R.id.friendbirthday);
		FriendBatYear=(TextView)findViewById(R.id.friendbatyear);
		FriendBatBegin=(TextView)findViewById(R.id.friendbeginbat);
		NoteName=(TextView)findViewById(R.id.friennotename);
		btn_updatenotenameLayout=(LinearLayout)
				findViewById(R.id.btn_updatenotename);
		btn_updatenotenameLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(FriendInfoActivity.this,UpdateUserInfoActivity.class);
				// Type 11 and the friend id tell UpdateUserInfoActivity what to edit; the current
				// note name is passed so it can be shown for editing.
				intent.putExtra("type", 11);
				intent.putExtra("fid", uid);
				intent.putExtra("content", NoteName.getText().toString());
				startActivityForResult(intent, 200);
			}
		});
		
		button_return=(ImageButton)findViewById(R.id.button_return);
		button_return.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	void FillView(){
		// Only a Sex of 1 shows male; every other value, including 0, shows female.
		if(userInfo.Sex==1){
			FriendSex.setText("男");	
		}else {
			FriendSex.setText("女");	
		}
		
		int year=Integer.parseInt(Utils.getCurrentTime("yyyy"));
		
		FriendNick.setText(userInfo.UserNick.isEmpty()?"尚未填写":userInfo.UserNick);
		// BatYear 0 means unset; otherwise the years played are the current year minus BatYear, so
		// a BatYear ten years back shows 10年.
		FriendBatYear.setText(userInfo.BatYear==0?"未设置":String.valueOf(year-userInfo.BatYear)+"年" );
		FriendBatBegin.setText(userInfo.BatYear==0?"尚未填写":String.valueOf(userInfo.BatYear));
		FriendName.setText(userInfo.UserName);
		// The server returns a fixed placeholder birthday string for an unset value, and that
		// string is shown as "not filled in".
		FriendBirthDay.setText(userInfo.BirthDay.equals("1900-1-1")?"尚未填写":userInfo.BirthDay);
		NoteName.setText(userNoteName);
		AsynImageLoader asynImageLoader = new AsynImageLoader();
			// With no head URL, the gender's default picture is set as the background. Otherwise
			// the image is loaded asynchronously, with the male default as the fallback resource.
			if(TextUtils.isEmpty(userInfo.HeadUrl)){
				if(userInfo.Sex==1){
					FriendHeadUrl.setBackgroundResource(R.drawable.user_head_man);	
				}else{
					FriendHeadUrl.setBackgroundResource(R.drawable.user_head_woman);	
				}
			}
			else{
				asynImageLoader.showImageAsyn(FriendHeadUrl, userInfo.HeadUrl,R.drawable.user_head_man);
			}
	}
	
	void LoadData(){
		DialogUtils.showDialogReading(this);
		urlBuilder=new UrlBuilder("uid", uid);
		request.AsyncRequest("GetUserInfo", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(FriendInfoActivity.this, ErrorMessage);
					return;
				}
				else{
					try{
						// A parse or fill failure is only printed, so the views keep their layout
						// defaults while the note name is never set.
						JSONObject jobjcet = new JSONObject(retData);
						Utils.FillEntity(userInfo, jobjcet);
						FillView();
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			// Opens the friend list explicitly instead of only finishing back to the previous
			// screen.
			Intent intent = new Intent(this,MyFriendActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code, not the request code, and reads the "name" extra from the
		// returned intent.
		switch (resultCode) {
		case 199:
			NoteName.setText(data.getStringExtra("name"));
			break;
		}
	}
}

/*
 * Collects up to four participant names and sexes for an activity sign-up and sends them in one
 * request. onCreate reads id, type and flag from the launching intent, binds the views, and then
 * CheckUser either fills the first row with the signed-in user or leaves it open for a guest name.
 * Tapping a sex label opens a picker dialog, which writes the chosen sex into both the label and
 * that row's TeamActJoinUser. Pressing post rebuilds teamactjoinusers from the filled rows,
 * serializes the list into a JoinUsers URL parameter next to type, and calls JoinActivity; on
 * success it returns result code 101 and closes.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.MyDialogForHole;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛活动报名界面
 */
@SuppressLint("NewApi")
public class AddTeamActivityActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Activity id from the "id" extra, 0 when absent; it is copied into every entry's AId at
	 * submit.
	 */
	int id = 0;

	TextView btnpost;
	ImageButton return_back;
	EditText user1;
	EditText user2;
	EditText user3;
	EditText user4;
	TextView sex1;
	TextView sex2;
	TextView sex3;
	TextView sex4;
	
	/**
	 * Sent as the first URL parameter of the JoinActivity request.
	 */
	int type;
	/**
	 * Chooses the first row's mode: submit treats 0 as the signed-in user and CheckUser treats 1
	 * as a typed guest name.
	 */
	int flag = 0;
	UrlBuilder urlBuilder = null;
	// 发送请求
	RequestManager request = new RequestManager();

	/**
	 * One entry per row; these objects are reused across submit attempts, so a sex picked earlier
	 * survives a rejected submit.
	 */
	TeamActJoinUser actuser1 = new TeamActJoinUser();
	TeamActJoinUser actuser2 = new TeamActJoinUser();
	TeamActJoinUser actuser3 = new TeamActJoinUser();
	TeamActJoinUser actuser4 = new TeamActJoinUser();

	/**
	 * Rebuilt from scratch on every post tap.
	 */
	ArrayList<TeamActJoinUser> teamactjoinusers = new ArrayList<TeamActJoinUser>();
	 /**
	  * Options for the sex picker; they are added in onCreate, before any tap can open the dialog.
	  */
	 List<String> data = new ArrayList<String>();
    TextView actvityname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamact_join);
		id = getIntent().getIntExtra("id", 0);
		type = getIntent().getIntExtra("type", 0);
		flag = getIntent().getIntExtra("flag", 0);
		

		// Must run before CheckUser, which uses user1 and sex1.
		initView();
		CheckUser();
		data.add("男");
		data.add("女");
	}

	/**
	 * flag 为 1 时第一栏填写嘉宾姓名，否则固定为当前用户
	 */
	void CheckUser() {
		// Guest mode: row one stays editable, and its sex must be picked before submit.
		if (flag == 1) {
			user1.setHint("嘉宾姓名");
			user1.setFocusable(true);
		} else {
			// Any other flag shows the signed-in user; profile Sex 2 displays as female and every
			// other value as male.
			user1.setText(UserView.getInstance().UserName);
			sex1.setText(UserView.getInstance().Sex == 2 ? "女" : "男");
			sex1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			// actuser1.Sex is not set here; for flag 0 the submit step fills it from the profile.
			user1.setFocusable(false);
		}
	}

	/**
	 * 弹出选择性别的弹层
	 */
	void showSexSelected(final int index) {
		// The dialog lists the two entries of data and exposes the picked one as selectedText.
		final MyDialogForHole sexDialog = new MyDialogForHole(this,
				R.style.MyDialog, data);
		sexDialog.setContentView(R.layout.activity_pickviewforhole);
		Window dialogWindow = sexDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);

		Rect screenSize = Utils.getScreenSize(this);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// 40% of screen height at full width, e.g. a 1920-pixel-high screen gives a 768-pixel
		// dialog.
		p.height = (int) (screenSize.height() * 0.4);
		p.width = screenSize.width() * 1;
		dialogWindow.setAttributes(p);

		sexDialog.show();

		sexDialog.title.setText("请选择性别");

		sexDialog.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty selection leaves the row's sex unchanged and just closes the
						// dialog.
						String sexString = sexDialog.selectedText;

						if (!TextUtils.isEmpty(sexString)) {
							// index 1 to 4 selects the row; any other value is ignored.
							switch (index) {
							case 1:
								sex1.setText(sexString);
								// Display text maps to the server code: 男 becomes M, anything else
								// becomes F.
								actuser1.Sex = sexString.equals("男") ? "M" : "F";
								break;
							case 2:
								sex2.setText(sexString);
								actuser2.Sex = sexString.equals("男") ? "M" : "F";
								break;
							case 3:
								sex3.setText(sexString);
								actuser3.Sex = sexString.equals("男") ? "M" : "F";
								break;
							case 4:
								sex4.setText(sexString);
								actuser4.Sex = sexString.equals("男") ? "M" : "F";
								break;
							default:
								break;
							}
						}

						sexDialog.dismiss();
					}
				});

		sexDialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sexDialog.dismiss();
					}
				});
	}

	private void initView() {

		user1 = (EditText) findViewById(R.id.txt_actuser1);
		user2 = (EditText) findViewById(R.id.txt_actuser2);
		user3 = (EditText) findViewById(R.id.txt_actuser3);
		user4 = (EditText) findViewById(R.id.txt_actuser4);
		sex1 = (TextView) findViewById(R.id.sex1);
		sex2 = (TextView) findViewById(R.id.sex2);
		sex3 = (TextView) findViewById(R.id.sex3);
		sex4 = (TextView) findViewById(R.id.sex4);
		return_back = (ImageButton) findViewById(R.id.button_return);
		btnpost = (TextView) findViewById(R.id.btn_post);

		// 事件绑定
		btnpost.setOnClickListener(this);
		return_back.setOnClickListener(this);
		sex1.setOnClickListener(this);
		sex2.setOnClickListener(this);
		sex3.setOnClickListener(this);
		sex4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_post:
			String userName;

			// Cleared first because the same row objects are added again on every tap.
			teamactjoinusers.clear();

			// Flag 0 builds entry one from the profile with IDTypeId 0; typed rows use IDTypeId 1
			// and the current user as MainUserId.
			if (flag == 0) {
				actuser1.HeadUrl = UserView.getInstance().HeadUrl;
				actuser1.IDTypeId = 0;
				actuser1.UserId = UserView.getInstance().Id;
				actuser1.UserName = UserView.getInstance().UserName;
				actuser1.Phone = UserView.getInstance().UserMobile;
				// Same mapping as CheckUser: profile Sex 2 is F, anything else M.
				actuser1.Sex = UserView.getInstance().Sex == 2 ? "F" : "M";
				actuser1.AId = id;
				actuser1.MainUserId = UserView.getInstance().Id;
				teamactjoinusers.add(actuser1);

			} else {
				// In guest mode an empty first row is skipped rather than rejected.
				userName = user1.getText().toString();
				
				if (!TextUtils.isEmpty(userName)) {
					// A name without a chosen sex aborts the whole submit with a toast, so no
					// request is sent.
					if (TextUtils.isEmpty(actuser1.Sex)){
						Utils.showToast(AddTeamActivityActivity.this, "请填写性别");
						return;
					}
					actuser1.UserName = userName;
					actuser1.IDTypeId = 1;
					actuser1.AId = id;
					actuser1.MainUserId = UserView.getInstance().Id;
					teamactjoinusers.add(actuser1);
				}
			}
			// Rows two to four follow the same rule: skip if empty, abort if the sex is missing.
			userName = user2.getText().toString();
			if (!TextUtils.isEmpty(userName)) {
				if (TextUtils.isEmpty(actuser2.Sex)){
					Utils.showToast(AddTeamActivityActivity.this, "请填写性别");
					return;
				}
				actuser2.UserName = userName;
				actuser2.IDTypeId = 1;
				actuser2.AId = id;
				actuser2.MainUserId = UserView.getInstance().Id;
				teamactjoinusers.add(actuser2);
			}
			userName = user3.getText().toString();
			if (!TextUtils.isEmpty(userName)) {
				if (TextUtils.isEmpty(actuser3.Sex)){
					Utils.showToast(AddTeamActivityActivity.this, "请填写性别");
					return;
				}
				actuser3.UserName = userName;
				actuser3.IDTypeId = 1;
				actuser3.AId = id;
				actuser3.MainUserId = UserView.getInstance().Id;
				teamactjoinusers.add(actuser3);
			}
			userName = user4.getText().toString();
			if (!TextUtils.isEmpty(userName)) {
				if (TextUtils.isEmpty(actuser4.Sex)){
					Utils.showToast(AddTeamActivityActivity.this, "请填写性别");
					return;
				}
				actuser4.UserName = userName;
				actuser4.IDTypeId = 1;
				actuser4.AId = id;
				actuser4.MainUserId = UserView.getInstance().Id;
				teamactjoinusers.add(actuser4);
			}

			// 判断一定要填写一个，否则不让提交
			if (teamactjoinusers.size() <= 0) {
				Utils.showToast(AddTeamActivityActivity.this, "请至少填写一个名字");
				return;
			}

			UrlBuilder urlBuilder = new UrlBuilder("type", type);

			try {
				// A serialization failure shows a toast and sends nothing.
				urlBuilder.Append("JoinUsers",
						Utils.ObjectToJsonUrlParams(teamactjoinusers));
			} catch (Exception e) {
				Utils.showToast(AddTeamActivityActivity.this, "数据错误 ");
				return;
			}

			// The loading dialog is dismissed at the start of the callback on both outcomes.
			DialogUtils.showDialog(AddTeamActivityActivity.this);
			// 报名比赛
			request.AsyncRequest("JoinActivity", urlBuilder.toString(),
					new RequestManager.IAsyncDataCallBack() {
						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							DialogUtils.dismiss();

							if (!IsSuccess) {
								Utils.showToast(AddTeamActivityActivity.this,
										ErrorMessage);
								return;
							} else {
								Utils.showToast(AddTeamActivityActivity.this, "报名成功！");
								Intent intent = new Intent();
								intent.putExtra("IsOk", "0");
								// The caller receives result code 101 with IsOk set to "0".
								setResult(101,intent);
								finish();
							}
						}
					});

			break;
		case R.id.sex1:
			// The picker opens only for a row with a name, so no sex can be set on a blank row.
			if (!user1.getText().toString().isEmpty()) {
				showSexSelected(1);
			}
			break;
		case R.id.sex2:
			if (!user2.getText().toString().isEmpty()) {
				showSexSelected(2);
			}
			break;
		case R.id.sex3:
			if (!user3.getText().toString().isEmpty()) {
				showSexSelected(3);
			}
			break;
		case R.id.sex4:
			if (!user4.getText().toString().isEmpty()) {
				showSexSelected(4);
			}
			break;
		}
	}
}

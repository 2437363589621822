/*
 * Shows and edits one user's profile. On creation it fetches the profile for the "uid" extra,
 * copies the JSON into userInfo and renders it through fillView. Each row click either opens a
 * picker dialog that sends one field through Update, or starts a child activity whose result comes
 * back in onActivityResult under the same request code. A new head image comes from ImageCapture,
 * is base64-encoded into PostData, uploaded on a background thread and then registered with a
 * second request. Leaving by back, the return button or logout broadcasts Notify_UserInfo_changed,
 * and a "type" extra of 1 makes the page read-only.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserInfo;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ImageCapture;
import com.zenlevio.viewmodel.DatePickDialogNew;
import com.zenlevio.viewmodel.MyDialogForHole;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息页面
 */

@SuppressLint({ "NewApi", "ResourceAsColor", "SimpleDateFormat" })
public class UserInfoActivity extends LoginManagerActivity implements 
		View.OnClickListener {
	LinearLayout btnusername, btnusernick, btnusersex, btnuserbirthday,
			btnusermoblie, btnuserbatdate, btnuserpass, btnusercity;
	TextView name, nickname, sex, borthdate, moblie, batdate, batyear, city,
			nicknameitem;
	TextView btn_finsh;
	RoundImageView headurl;
	ImageButton return_back;
	protected String picPath;
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	UserInfo userInfo = new UserInfo();
	// InitView reads the launch mode from the intent into this field, and row clicks later
	// overwrite it with a field code. Only InitView tests its value, and Update uses its own
	// parameter of the same name.
	int type = 0;
	String method;
	AlertDialog dialogurl = null, dialogs = null, dialogbat = null;
	// Form body for the head-image upload. onActivityResult fills it just before doUpLoad, and the
	// upload thread reads it.
	String PostData = "";
	String date = Utils.getCurrentTime("yyyy");
	ArrayList<String> datearry = new ArrayList<String>();
	// batyears is the number of years from the stored start year to the current year, and it is
	// also the spinner index of that start year in datearry.
	int year = Integer.parseInt(Utils.getCurrentTime("yyyy"));
	int batyears = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_userinfo);
		// Created before InitView wires the head image click, because that click calls
		// showCaptureDialog on it.
		imageCapture  = new ImageCapture(this, 1, 1, 80, 80);
		InitView();
		InitData();
		InitDateData();
	}
	@Override
	public void onBackPressed() {
		// Broadcast before leaving so other screens can refresh the profile they show.
		Intent intent = new Intent();
		intent.setAction("Notify_UserInfo_changed");
		sendBroadcast(intent);
		super.onBackPressed();
	}
	// Builds the year labels from the current year down to 1953 inclusive, newest first, each with
	// a 年 suffix. Index i holds year k - i, so the year at an index is the current year minus that
	// index.
	void InitDateData() {
		int k = Integer.parseInt(date);
		for (int i = 0; i <= (k - 1953); i++) {
			datearry.add(k - i + "年");
		}
	}

	void InitData() {
		DialogUtils.showDialogReading(this);
		// The "uid" extra defaults to -1 when the launching intent did not supply one.
		urlBuilder = new UrlBuilder("uid", getIntent().getIntExtra("uid", -1));
		method = "GetUserInfo";
		request.AsyncRequest(method, urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(UserInfoActivity.this, ErrorMessage);
						} else {
							// A parse failure is only printed, and the views keep their layout
							// defaults.
							try {
								JSONObject jobjcet = new JSONObject(retData);
								Utils.FillEntity(userInfo, jobjcet);
								fillView();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	// Asks for confirmation first. The positive button logs out through UserView, finishes the
	// screen and broadcasts the change, while the negative button only closes the dialog.
	void tuichu(){
	
		new AlertDialog.Builder(this)
				.setTitle("请确认")
				.setMessage("确认退出当前登录吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					UserView.getInstance().LogOut();
					UserInfoActivity.this.finish();
					Intent intent = new Intent();
					intent.setAction("Notify_UserInfo_changed");
					UserInfoActivity.this.sendBroadcast(intent);	
				
				}}).setNegativeButton("取消", null).create().show();
			
	
	}

	void InitView() {

		type = getIntent().getIntExtra("type", 0);
		btnusername = (LinearLayout) findViewById(R.id.btn_updatename);
		btnusernick = (LinearLayout) findViewById(R.id.btn_updatenickname);
		btnusersex = (LinearLayout) findViewById(R.id.btn_updatesex);
		btnuserbirthday = (LinearLayout) findViewById(R.id.btn_updatebirthday);
		btnuserbatdate = (LinearLayout) findViewById(R.id.btn_updatebatdate);
		btnusermoblie = (LinearLayout) findViewById(R.id.btn_updatemoblie);
		btnuserpass = (LinearLayout) findViewById(R.id.btn_updatepassword);
		btnusercity = (LinearLayout) findViewById(R.id.btn_updatecity);
		headurl = (RoundImageView) findViewById(R.id.myheadurl);
		nickname = (TextView) findViewById(R.id.mynickname);
		city = (TextView) findViewById(R.id.mycity);
		batyear = (TextView) findViewById(R.id.mybatyear);
		name = (TextView) findViewById(R.id.myname);
		nicknameitem = (TextView) findViewById(R.id.mynickname_item);
		sex = (TextView) findViewById(R.id.mysex);
		batdate = (TextView) findViewById(R.id.mybatstartdate);
		borthdate = (TextView) findViewById(R.id.myborthdate);
		moblie = (TextView) findViewById(R.id.mymoblie);
		btn_finsh = (TextView) findViewById(R.id.btn_finish);
		btn_finsh.setOnClickListener(this);
		return_back = (ImageButton) findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
		btnusername.setOnClickListener(this);
		btnusernick.setOnClickListener(this);
		btnusersex.setOnClickListener(this);
		btnuserbirthday.setOnClickListener(this);
		btnuserbatdate.setOnClickListener(this);
		btnusermoblie.setOnClickListener(this);
		btnuserpass.setOnClickListener(this);
		headurl.setOnClickListener(this);
		btnusercity.setOnClickListener(this);
		// Read-only mode hides the birthday, city, password and logout rows. It also strips the
		// row arrows and disables clicks on the remaining rows and the head image.
		if (type == 1) {
			btnuserbirthday.setVisibility(View.GONE);
			btnusercity.setVisibility(View.GONE);
			btnuserpass.setVisibility(View.GONE);
			btn_finsh.setVisibility(View.GONE);
			name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			nickname.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			sex.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			batdate.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			moblie.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			nicknameitem.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			btnusername.setClickable(false);
			btnusernick.setClickable(false);
			btnusersex.setClickable(false);
			btnuserbatdate.setClickable(false);
			btnusermoblie.setClickable(false);
			headurl.setClickable(false);
		}
	}

	private void fillView() {
		// Only a Sex value of 2 shows 女; any other value, including 0, shows 男.
		if (userInfo.Sex == 2)
			sex.setText("女");
		else
			sex.setText("男");
		// When BatYear is 0, batyears stays 0, so the start-year spinner opens on the current
		// year.
		if (userInfo.BatYear != 0)
			batyears = year - userInfo.BatYear;
		if (userInfo.CityName.isEmpty() && userInfo.ProvinceName.isEmpty())
			city.setText("尚未填写");
		else
			city.setText(userInfo.ProvinceName + " " + userInfo.CityName);
		nickname.setText(userInfo.UserName);
		nicknameitem.setText(userInfo.UserNick);
		batyear.setText(userInfo.BatYear == 0 ? "未设置" : (batyears + "年"));
		batdate.setText(userInfo.BatYear == 0 ? "尚未填写" : (userInfo.BatYear + "年"));
		name.setText(userInfo.UserName);
		// A birthday of "1900-1-1" is treated as not filled in.
		borthdate.setText(userInfo.BirthDay.equals("1900-1-1") ? "尚未填写"
				: userInfo.BirthDay);
		moblie.setText(userInfo.UserMobile);
		// Without a HeadUrl, a default drawable is chosen by the same Sex rule as the label.
		if (TextUtils.isEmpty(userInfo.HeadUrl)) {
			if (userInfo.Sex == 2) {
				headurl.setImageResource(R.drawable.user_head_woman);
			} else {
				headurl.setImageResource(R.drawable.user_head_man);
			}
		} else {
			ImageUtils.LoadImage(headurl, userInfo.HeadUrl);
		}
	}

	// Sends one profile field as uid, type and value, with the uid taken from the logged-in
	// UserView rather than the intent. The codes used here are 2 for sex, 3 for birthday and 5 for
	// start year, while city goes through UpdateCity with 7.
	void Update(final int type, final String value) {
		DialogUtils.showDialog(this);
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		urlBuilder.Append("type", type);
		urlBuilder.Append("value", value);
		request.AsyncRequest("UpdateUserInfo", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess)
							Utils.showToast(UserInfoActivity.this, ErrorMessage);
						// For a sex update, the label, userInfo and the persisted UserView all
						// take the new value. The code "2" maps to 女 and 2, and anything else maps
						// to 男 and 1, matching fillView.
						if (type == 2) {
							sex.setText(value.equalsIgnoreCase("2") ? "女"
									: "男");
							userInfo.Sex = value.equalsIgnoreCase("2") ? 2 : 1;
							UserView.getInstance().Sex = userInfo.Sex;
							UserView.getInstance().Save();
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_return:
			Intent intent = new Intent();
			intent.setAction("Notify_UserInfo_changed");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.btn_updatesex:
			doUpdateSex();
			break;
		case R.id.btn_updatebirthday:
			type = 3;
			// The date picker starts at the current time when no birthday is set; otherwise it
			// starts at the date shown in the label.
			if (borthdate.getText().toString().equals("尚未填写")) {
				DatePickDialogNew dateTimePicKDialog = new DatePickDialogNew(
						UserInfoActivity.this,
						Utils.getCurrentTime());
				dateTimePicKDialog.setOnDateTimeChanged(birthdayChanged);
				dateTimePicKDialog.dateTimePicKDialog(borthdate);
			} else {
				DatePickDialogNew dateTimePicKDialog = new DatePickDialogNew(
						UserInfoActivity.this,
						borthdate.getText().toString());
				dateTimePicKDialog.setOnDateTimeChanged(birthdayChanged);
				dateTimePicKDialog.dateTimePicKDialog(borthdate);
			}
			break;
		case R.id.btn_updatebatdate:
			type = 5;
			// Reuses the sex dialog layout, whose update_sex spinner here holds the year labels.
			dialogbat = new AlertDialog.Builder(this).create();
			dialogbat.show();
			Window windows = dialogbat.getWindow();
			windows.setContentView(R.layout.layout_dialog_setsex);
			dialogbat.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialogbat.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			final Spinner yearSpinner = (Spinner) windows
					.findViewById(R.id.update_sex);
			ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(this,
					R.layout.layout_spinhole_item, R.id.text1, datearry);
			yearSpinner.setAdapter(arrayadapter);
			// batyears is current year minus BatYear, which is exactly the index of BatYear in
			// datearry. For example, a start year five years back gives batyears 5, and index 5
			// holds that year.
			yearSpinner.setSelection(batyears, true);
			((TextView) windows.findViewById(R.id.title)).setText("请选择您的开始打球年份");
			final TextView btn_ok = (TextView) windows
					.findViewById(R.id.btn_ok);
			TextView btn_cancel = (TextView) windows
					.findViewById(R.id.btn_cancel);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogbat.dismiss();
					// The first four characters of a label such as "<year>年" are the year digits
					// that the server receives.
					Update(5, yearSpinner.getSelectedItem().toString()
							.substring(0, 4));
					// The labels are updated locally right away. The selected position equals the
					// number of years played, because index i is i years before the current year.
					batdate.setText(yearSpinner.getSelectedItem().toString());
					batyears = yearSpinner.getSelectedItemPosition();
					batyear.setText(yearSpinner.getSelectedItemPosition() + "年");
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogbat.dismiss();
				}
			});
			break;
		case R.id.myheadurl:
			imageCapture.showCaptureDialog();
			break;
		case R.id.btn_updatename:
			type = 1;
			Intent navintent = new Intent(this, UpdateUserInfoActivity.class);
			navintent.putExtra("type", type);
			// Passes the current name text, read from within its row, so the edit screen can
			// prefill it.
			navintent.putExtra("content", ((TextView) btnusername.findViewById(R.id.myname)).getText().toString());
			startActivityForResult(navintent, 200);
			break;
		case R.id.btn_updatenickname:
			type = 6;
			Intent nicknameintent = new Intent(this,
					UpdateUserInfoActivity.class);
			nicknameintent.putExtra("type", type);
			nicknameintent.putExtra("content", ((TextView) btnusernick
					.findViewById(R.id.mynickname_item)).getText().toString());
			startActivityForResult(nicknameintent, 201);
			break;
		case R.id.btn_updatemoblie:
			type = 4;
			Intent mobleintent = new Intent(this,UpdateUserMobileActivity.class);
			mobleintent.putExtra("type", type);
			mobleintent.putExtra("moblie", moblie.getText().toString());
			startActivityForResult(mobleintent, 203);
			break;
		case R.id.btn_updatecity:
			type = 6;
			Intent cityintent = new Intent(this, UpdateCityActivity.class);
			startActivityForResult(cityintent, 208);
			break;
		case R.id.btn_updatepassword:
			Intent modpass = new Intent(this, UpdatePassWordActivity.class);
			// The password screen is started with type 2 and without a result code.
			modpass.putExtra("type", 2);
			startActivity(modpass);
			break;
		case R.id.btn_finish:
			tuichu();
			break;
		}
	}

	// Forwards the picked date string to the server as field type 3.
	DatePickDialogNew.IDateTimeChanged birthdayChanged = new DatePickDialogNew.IDateTimeChanged() {
		@Override
		public void onDateTimeChanged(String dateString) {
			Update(3, dateString);
		}
	};

	void doUpdateSex() {
		final List<String> sexList = new ArrayList<String>();
		sexList.add("男");
		sexList.add("女");
		final MyDialogForHole sexDialog = new MyDialogForHole(
				UserInfoActivity.this, R.style.MyDialog, sexList);
		sexDialog.setContentView(R.layout.activity_pickviewforhole);
		Window dialogWindow = sexDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		Rect screenSize = Utils.getScreenSize(UserInfoActivity.this);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The picker dialog is centred, 40% of the screen height and the full screen width; these
		// values are set before show().
		p.height = (int) (screenSize.height() * 0.4);
		p.width = (int) (screenSize.width() * 1);
		dialogWindow.setAttributes(p);
		sexDialog.show();
		sexDialog.title.setText("请选择性别");
		sexDialog.findViewById(R.id.btn_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sexDialog.dismiss();
						// Maps the chosen label back to the server codes: 男 becomes "1" and
						// anything else becomes "2".
						String s = sexDialog.selectedText.equals("男") ? "1"
								: "2";
						Update(2, s);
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

	ImageCapture imageCapture = null;
	
	@SuppressLint("CutPasteId")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The request codes match those used in onClick: 200 for name, 201 for nickname, 203 for
		// mobile and 208 for city.
		case 200:
			if (data != null) {
				String name1 = data.getStringExtra("name");
				if (name1 != null) {
					name.setText(name1);
				}
				// The name extra is stored on UserView as returned and persisted.
				UserView.getInstance().UserName = data.getStringExtra("name");
				UserView.getInstance().Save();
			}
			break;
		case 201:
			if (data != null) {
				String nick = data.getStringExtra("name");
				if (nick != null) {
					nicknameitem.setText(nick);
				}
				UserView.getInstance().UserNick = data.getStringExtra("name");
				UserView.getInstance().Save();
			}
			break;
		case 203:
			if (data != null) {
				moblie.setText(data.getStringExtra("moblie"));
			}
			break;
		case 208:
			if (data != null) {
				// The label shows the province and city names, while the server receives the two
				// ids joined as "pid,cid".
				city.setText(data.getStringExtra("pname") + " "
						+ data.getStringExtra("cname"));
				UpdateCity(data.getStringExtra("pid") + "," + data.getStringExtra("cid"));
			}
			break;
		// A camera result is passed on to cropping. A gallery or crop result is read as a bitmap
		// and uploaded.
		case ImageCapture.REQUEST_CAMERA:
		{
			imageCapture.dismissCaptureDialog();
			Uri uri = imageCapture.GetCameraUri(data);				
			imageCapture.startPhotoZoom(uri);
			}
			break;
		case ImageCapture.REQUEST_GALLERY:
		case ImageCapture.REQUEST_CROP:
		{
			imageCapture.dismissCaptureDialog();
			Bitmap bitmap = imageCapture.GetCaptureImage(data);
			// When no bitmap comes back, nothing is uploaded.
			if (bitmap != null) {
				String imageBase64 = Utils.bitmapToBase64(bitmap);
				try {
					// Base64 output is URL-encoded so it can travel as the upfile form field.
					String baseurl = URLEncoder.encode(imageBase64, "utf-8").replace("*", "*").replace("~", "~").replace("+", " ");
					PostData = "upfile=" + baseurl;
					doUpLoad();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			}
			break;
		}

	}
	
	
	// Sends the "pid,cid" value as field type 7. The city label was already set by the caller, so
	// this method only reports failure.
	void UpdateCity(final String value) {
		DialogUtils.showDialog(this);
		UrlBuilder urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		urlBuilder.Append("type", 7);
		urlBuilder.Append("value", value);
		request.AsyncRequest("UpdateUserInfo", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess)
							Utils.showToast(UserInfoActivity.this, ErrorMessage);
					}
				});
	}

	// PostUrl in the runnable is called directly, so it runs on this worker thread instead of the
	// UI thread. The progress dialog is dismissed in the runnable's success callback or on its
	// failure path.
	void doUpLoad(){
		DialogUtils.showDialog(this);
	    Thread uploadThread = new Thread(upLoadImageThread);
	    uploadThread.start();
	}
	
	// Uploads the base64 head image, then stores the returned path as the user's head url
	Runnable upLoadImageThread = new Runnable() {
		@Override
		public void run() {

			String retData = request.PostUrl(
					PostData,
					"http://www.teeclub.example/common/upload/upload.php?type=userhead&action=uploadimage&uptype=base64");
			try {
				final JSONObject json = new JSONObject(retData);

				// Only a "state" of SUCCESS continues. Any other state, or any parse exception,
				// falls through to the failure toast.
				if (json.getString("state").equals("SUCCESS")) {
					final String url = json.getString("url");
					
					UrlBuilder urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
					urlBuilder.Append("name", url);

					request.AsyncRequest("UpdateUserHead", urlBuilder.toString(),
							new RequestManager.IAsyncDataCallBack() {
								@Override
								public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
									DialogUtils.dismiss();
									if (IsSuccess) {
										// The returned url is a path, so it is prefixed with the
										// site root before it is shown and saved on UserView.
										String headUrl = "http://www.teeclub.example" + url;
										ImageUtils.
										LoadImage(headurl,headUrl);
										UserView.getInstance().HeadUrl = headUrl;
										UserView.getInstance().Save();
									}
								}
							});
					// Returning here skips the failure toast; the dialog is closed by the callback
					// above instead.
					return;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Toasts and dialogs must be touched on the UI thread, hence the switch back from the
			// worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogUtils.dismiss();
					Utils.showToast(UserInfoActivity.this, "上传头像失败!请稍候再试!");
				}
			});
		}
	};

}

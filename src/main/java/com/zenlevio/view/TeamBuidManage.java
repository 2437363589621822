/*
 * Lets the user edit an existing golf team or create a new one, chosen by the "type" intent extra.
 * In edit mode onCreate loads the team asynchronously into the shared golfteam object and then
 * binds the views. Picker activities and dialogs fill golfteam and its labels through
 * onActivityResult. A chosen background or logo image is Base64-encoded, URL-encoded and posted on
 * a worker thread, and the returned path is stored back in golfteam. Saving validates golfteam,
 * then either calls Update or asks whether to make the team the home team before addTeam.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfTeamInfo;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ImageCapture;
import com.zenlevio.viewmodel.DatePickDialogOnTeam;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class TeamBuidManage extends Activity implements View.OnClickListener {
	ImageButton button_return;
	ImageView teambackground;// 背景
	RoundImageView teamLogo;// logo
	TextView teamcity;
	TextView teamname;
	TextView teamcreatetime;
	EditText teamintro;

	LinearLayout btn_city;// 选择城市
	LinearLayout btn_name;// 选择队名
	LinearLayout btn_date;// 选择日期
	TextView btn_save;
	/**
	 * addTeam sets this to 1 after a successful create, so a second save calls Update instead of
	 * creating the team again.
	 */
	int type = 1;// 1：表示修改，2：表示新建
	UrlBuilder urlBuilder = null;

	RequestManager request = new RequestManager();
	DatePickDialogOnTeam dateTimePicKDialog;
	/**
	 * Shared model for the screen: LoadData fills it, picker results and uploads change it, and
	 * Update or addTeam send it.
	 */
	com.zenlevio.model.GolfTeamInfo golfteam = new GolfTeamInfo();
	/**
	 * Form body built in onActivityResult and read by the upload thread, so it has to be set
	 * before doUpLoad starts that thread.
	 */
	String PostData = "";

	/**
	 * Set when the background or logo is tapped. onActivityResult, the upload thread and
	 * UpdateBackGround read it to pick the helper, the upload URL and the target view.
	 */
	public int temp = 1;// 1:背景,2:logo
	int id = -1;
	/**
	 * Only the "yes" button of the create dialog sets this to 1. addTeam sends it as the "type"
	 * field.
	 */
	int flag = 0;// 1:表示设为主队
	ImageCapture imageCaptureForLogo = null;// logo
	ImageCapture imageCaptureForBack = null;// 背景
	/**
	 * Set to true after each successful save.
	 */
	boolean isUpdate = false;// 判断是否修改了信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teambuid_manage);
		// Each capture helper serves one image target, and temp chooses between them.
		imageCaptureForLogo = new ImageCapture(this, 1, 1, 80, 80);
		imageCaptureForBack = new ImageCapture(this, 32, 17, 320, 170);
		// 初始化数据
		type = getIntent().getIntExtra("type", 1);
		if (type == 1) {
			id = getIntent().getIntExtra("teamid", -1);
			golfteam.Id = id;
			// LoadData runs before InitView. FillText uses views that InitView assigns, so it
			// relies on the request callback running after onCreate returns.
			LoadData();
		}
		InitView();
	}

	/**
	 * 加载队的信息
	 */
	void LoadData() {
		DialogUtils.showDialogReading(this);
		urlBuilder = new UrlBuilder("tid", id);
		request.AsyncRequest("GetGolfTeamFull",
				urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamBuidManage.this, ErrorMessage);
						} else {
							try {
								JSONObject jobjcet = new JSONObject(retData);
								// Copies the JSON fields into golfteam. A parse failure is only
								// printed, and the views stay unfilled.
								Utils.FillEntity(golfteam, jobjcet);
								FillText();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/**
	 * 填充数据内容
	 */
	@SuppressLint("NewApi")
	private void FillText() {
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		teamcity.setText(golfteam.ProvinceName + " " + golfteam.CityName);
		teamname.setText(golfteam.TeamName);
		teamcreatetime.setText(golfteam.CreateDate);
		teamintro.setText(golfteam.TeamIntro);
		// The download is skipped when the URL is empty. FillText runs inside LoadData's try
		// block, so an exception here is only printed.
		if (!golfteam.ImageUrl.isEmpty()) {
			asynImageLoader.showImageAsyn(teambackground, golfteam.ImageUrl,
					R.color.white);
		}
		if (!golfteam.LogoUrl.isEmpty()) {
			asynImageLoader
					.showImageAsyn(teamLogo, golfteam.LogoUrl, R.color.white);
		}
	}

	/**
	 * 初始化组件
	 */
	void InitView() {
		button_return = (ImageButton) findViewById(R.id.button_return);
		teambackground = (ImageView) findViewById(R.id.back_team);
		teamLogo = (RoundImageView) findViewById(R.id.img_teamlogo);
		teamcity = (TextView) findViewById(R.id.txt_teamcity);
		teamname = (TextView) findViewById(R.id.txt_teamname);
		teamcreatetime = (TextView) findViewById(R.id.txt_createdate);
		teamintro = (EditText) findViewById(R.id.txt_teamintro);

		btn_city = (LinearLayout) findViewById(R.id.btn_city);
		btn_name = (LinearLayout) findViewById(R.id.btn_name);
		btn_date = (LinearLayout) findViewById(R.id.btn_date);
		btn_save = (TextView) findViewById(R.id.txt_post);

		// 设置监听事件
		button_return.setOnClickListener(this);
		btn_city.setOnClickListener(this);
		btn_name.setOnClickListener(this);
		btn_date.setOnClickListener(this);
		teamLogo.setOnClickListener(this);
		teambackground.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	/**
	 * 更新队
	 */
	void Update() {
		try {
			DialogUtils.showDialog(this);
			// Serialises golfteam under the "team" parameter name for the update request.
			String jsonstring = Utils.ObjectToJsonUrlParams(golfteam, "team");
			request.AsyncRequest("UpdateTeam",
					jsonstring, new RequestManager.IAsyncDataCallBack() {

						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							if (!IsSuccess) {
								Utils.showToast(TeamBuidManage.this,
										ErrorMessage);
							} else {
								Utils.showToast(TeamBuidManage.this, "修改成功");
								isUpdate = true;
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加队
	 */
	void addTeam() {
		try {
			DialogUtils.showDialog(this);
			// The outer JSON is built by hand. For example, with flag 1 and jstr {"TeamName":"A"},
			// the closing brace in the format string closes the outer object and gives
			// {"team":{"TeamName":"A"},"type":"1"}.
			String jstr = Utils.ObjectToJsonUrlParams(golfteam);
			String format = ",\"type\":\"%s\"}";
			String last = String.format(format, flag);
			String result = "{\"team\":" + jstr + last;
			request.AsyncRequest("AddTeam",
					result, new RequestManager.IAsyncDataCallBack() {

						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							if (!IsSuccess) {
								Utils.showToast(TeamBuidManage.this,
										ErrorMessage);
							} else {
								Utils.showToast(TeamBuidManage.this, "操作成功!");
								// 如果设为主队，更新UserView
								if (flag == 1) {
									try {
										JSONObject jobj = new JSONObject(retData);
										// The "result" field of the reply holds the new team id.
										// Storing it in golfteam lets later updates target this
										// team.
										int tid = jobj.getInt("result");
										golfteam.Id = tid;
										// 更新用户信息
										UserView.getInstance().TeamId = tid;
										UserView.getInstance().TeamLogoUrl = golfteam.LogoUrl;
										UserView.getInstance().Save();
										Intent intent = new Intent();
										intent.setAction("Notify_UserInfo_changed");
										sendBroadcast(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									try {
										golfteam.Id = new JSONObject(retData).getInt("result");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// From here on the screen behaves as edit mode, so the next save
								// calls Update with golfteam.Id set.
								type = 1;
								isUpdate = true;
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回事件
	 */
	void goBack() {
		// Both back paths set result code 199 for the calling activity before finishing.
		setResult(199);
	}

	@Override
	public void onBackPressed() {
		goBack();
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return://返回 
			goBack();
			finish();
			break;
		case R.id.txt_post:// 保存数据
			// 保存前判断是否符合规则
			if (TextUtils.isEmpty(golfteam.TeamName)) {
				Utils.showToast(this, "球队名称不能为空");
				return;
			}
			if (TextUtils.isEmpty(golfteam.CityId)
					|| TextUtils.isEmpty(golfteam.ProvinceId)) {
				Utils.showToast(this, "请选择城市");
				return;
			}
			// 创建日期
			if (TextUtils.isEmpty(teamcreatetime.getText().toString())) {
				Utils.showToast(this, "请选择球队创建日期");
				return;
			}
			// UpLoadImageUrl and UpLoadLogoUrl are set by UpdateBackGround after a successful
			// upload.
			if (TextUtils.isEmpty(golfteam.UpLoadImageUrl)) {
				Utils.showToast(this, "请选择背景图片");
				return;
			}
			if (TextUtils.isEmpty(golfteam.UpLoadLogoUrl)) {
				Utils.showToast(this, "请选择球队Logo图片");
				return;
			}
			// Owner, intro and date are copied from the user and the views just before sending,
			// because they are not written into golfteam while editing.
			golfteam.OwnerId = UserView.getInstance().Id;
			golfteam.TeamIntro = teamintro.getText().toString();
			golfteam.CreateDate = teamcreatetime.getText().toString();
			if (type == 1) {
				Update();
			} else {
				// 新建信息
				new AlertDialog.Builder(this)
						.setTitle("请确认")
						.setMessage("是否同时设为主队?")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										flag = 1;
										addTeam();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										addTeam();
									}
								}).create().show();
			}

			break;
		case R.id.back_team: {// 背景
			// temp remembers which image is being picked until its result arrives in
			// onActivityResult.
			temp = 1;
			imageCaptureForBack.showCaptureDialog();
		}
			break;
		case R.id.img_teamlogo: {// logo
			temp = 2;
			imageCaptureForLogo.showCaptureDialog();
		}
			break;
		case R.id.btn_city: {// 选择城市
			Intent intent = new Intent(TeamBuidManage.this,
					UpdateCityActivity.class);
			// Request code 208 is handled by the city case in onActivityResult.
			startActivityForResult(intent, 208);
		}
			break;
		case R.id.btn_name: {// 选择队名
			String name = teamname.getText().toString();
			Intent intent = new Intent(this, TeamAddMatchSchedAddName.class);
			intent.putExtra("title", "球队名称");
			intent.putExtra("placeholder", "请输入球队名称");
			// When the label differs from this placeholder text, the editor gets flag 4 and the
			// current name as content, with "0" sent in place of an empty name.
			if (!name.equals("请输入赛季名称")) {
				intent.putExtra("flag", 4);
				if (name.isEmpty()) {
					name = "0";
				}
				intent.putExtra("content", name);
			}
			startActivityForResult(intent, 100);
		}
			break;
		case R.id.btn_date: {// 选择时间
			// With an empty date the picker starts from the current time, otherwise from the shown
			// date. The picker writes its choice back into teamcreatetime.
			if (teamcreatetime.getText().toString().isEmpty()) {
				dateTimePicKDialog = new DatePickDialogOnTeam(this,
						Utils.getCurrentTime());
				dateTimePicKDialog.dateTimePicKDialog(teamcreatetime);
			} else {
				dateTimePicKDialog = new DatePickDialogOnTeam(this, teamcreatetime.getText().toString());
				dateTimePicKDialog.dateTimePicKDialog(teamcreatetime);
			}
		}
			break;
		default:
			break;
		}
	}

	@SuppressLint("CutPasteId")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A null intent, for example a cancelled editor, leaves the name unchanged.
		case 100:
			if (data != null) {
				teamname.setText(data.getStringExtra("name"));
				golfteam.TeamName = data.getStringExtra("name");
			}
			break;
		// The ids are checked by the save validation, and the names are shown in the label.
		case 208:// 城市
			if (data != null) {
				teamcity.setText(data.getStringExtra("pname") + " "
						+ data.getStringExtra("cname"));
				golfteam.ProvinceId = data.getStringExtra("pid");
				golfteam.CityId = data.getStringExtra("cid");

				golfteam.ProvinceName = data.getStringExtra("pname");
				golfteam.CityName = data.getStringExtra("cname");
			}
			break;
		// A camera result is not used directly. Its URI goes to the crop step, whose result comes
		// back here as REQUEST_CROP.
		case ImageCapture.REQUEST_CAMERA:// 相机
		{
			if (temp == 1) {
				imageCaptureForBack.dismissCaptureDialog();
				Uri uri = imageCaptureForBack.GetCameraUri(data);
				imageCaptureForBack.startPhotoZoom(uri);
			} else {
				imageCaptureForLogo.dismissCaptureDialog();
				Uri uri = imageCaptureForLogo.GetCameraUri(data);
				imageCaptureForLogo.startPhotoZoom(uri);
			}
		}
			break;
		// Gallery and crop results share one decode path, and temp picks which helper reads the
		// bitmap.
		case ImageCapture.REQUEST_GALLERY:
		case ImageCapture.REQUEST_CROP:
		{
			Bitmap bitmap = null;
			if (temp == 1) {
				imageCaptureForBack.dismissCaptureDialog();
				bitmap = imageCaptureForBack.GetCaptureImage(data);
			} else {
				imageCaptureForLogo.dismissCaptureDialog();
				bitmap = imageCaptureForLogo.GetCaptureImage(data);
			}

			if (bitmap != null) {
				// 首先转换成Base64字符串
				String infoString = Utils.bitmapToBase64(bitmap);
				// 再encode
				String baseurl = null;
				try {
					// 采用UTF-8的方式进行编码
					baseurl = URLEncoder.encode(infoString, "utf-8")
							.replace("*", "*").replace("~", "~")
							.replace("+", " ");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// When encoding fails the method returns and nothing is uploaded.
					return;
				}
				PostData = "upfile=" + baseurl;
				// 上传图片
				doUpLoad();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片
	 */
	void doUpLoad() {
		// The progress dialog shown here is dismissed on the UI thread after the post returns.
		DialogUtils.showDialog(this);
		new Thread(upLoadImageThread).start();
	}

	/**
	 * 上传图片的线程
	 */
	Runnable upLoadImageThread = new Runnable() {

		@Override
		public void run() {
			String result = "";
			// temp selects the upload type parameter, so background and logo go to different
			// upload types.
			if (temp == 1) {
				result = request
						.PostUrl(
								PostData,
								"http://www.teamsite.example/common/upload/upload.php?type=golfteam&action=uploadimage&uptype=base64");
			} else {
				result = request
						.PostUrl(
								PostData,
								"http://www.teamsite.example/common/upload/upload.php?type=golfteamlogo&action=uploadimage&uptype=base64");
			}
			final String ret = result;
			// JSON parsing and view updates are posted to the UI thread, because this runnable
			// runs on a worker thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.dismiss();
					try {
						JSONObject jobj = new JSONObject(ret);
						// Only a "SUCCESS" state updates the image. Any other reply, or a parse
						// error, just closes the dialog.
						if (jobj.getString("state").equals("SUCCESS")) {
							String url = jobj.getString("url");
							// 更新背景或logo图片
							UpdateBackGround(temp, url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	};

	/**
	 * 销毁时发送广播
	 */
	@Override
	protected void onDestroy() {
		// The broadcast is sent on every destroy, whether or not anything was saved.
		Intent intent = new Intent();
		intent.setAction("Notify_UserInfo_changed");
		sendBroadcast(intent);
		super.onDestroy();
	}

	/**
	 * 更新背景或logo图片
	 */
	void UpdateBackGround(int flag, String url) {
		// The server returns a relative path. The relative path goes into the UpLoad fields
		// checked by save, and the prefixed full URL goes into ImageUrl or LogoUrl for display.
		String fullUrlString = "http://www.teamsite.example" + url;
		if (temp == 1) {
			ImageUtils.LoadImage(teambackground, fullUrlString);
			golfteam.UpLoadImageUrl = url;
			golfteam.ImageUrl = fullUrlString;
		} else {
			ImageUtils.LoadImage(teamLogo, fullUrlString);
			golfteam.UpLoadLogoUrl = url;
			golfteam.LogoUrl = fullUrlString;
		}
	}

}

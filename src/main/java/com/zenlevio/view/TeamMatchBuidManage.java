/*
 * Runs a form screen for creating a team match record (intent extra type 1) or editing one (type
 * 2), and keeps every edit in the shared teamactivity object. In edit mode the record is fetched
 * by id and copied into the views by FillText. Edits flow back in several ways: from child
 * activities through onActivityResult, from date and time pickers, and from an image upload that
 * runs on a background thread. Saving is started from a lazily built popup menu; it checks the
 * required fields and then posts either an add or an update. After a successful add, type switches
 * to 2 so that later saves update the same record.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.TeamActivityInfo;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ImageCapture;
import com.zenlevio.tool.ShareManager;
import com.zenlevio.viewmodel.DatePickDialogOnTeam;
import com.zenlevio.viewmodel.MyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TeamMatchBuidManage extends Activity implements OnClickListener {

	/*
	 * type == 1 new 新增 type == 2 old 修改
	 */
	int type = 1;
	/**
	 * One request helper, used for the detail load, the add/update post and the image upload.
	 */
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	TeamActivityInfo teamactivity = null;
	Bitmap photo = null;
	AlertDialog dialogs = null;
	/**
	 * Set from the intent extra "id" in edit mode, or from the server's "result" value after an
	 * add; it goes into the share link.
	 */
	int activityId;
	/**
	 * Form body of the form "upfile=<encoded image>", built in onActivityResult and read later by
	 * upLoadImageThread on another thread.
	 */
	String PostData = "";
	int teamid = -1;
	String upLodeFilePath;
	/**
	 * Shows the capture-source dialog; its gallery, camera and crop results come back through
	 * onActivityResult.
	 */
	ImageCapture imageCapture;
	// 返回按钮
	ImageButton button_return;
	// 背景图片
	ImageView match_back;
	// 赛事名字
	TextView match_title;
	// 赛事时间
	TextView match_date;
	// 赛事开始报名时间
	TextView match_begindate;
	// 赛事结束时间
	TextView match_enddate;
	// 开球时间
	TextView match_time;
	// 赛事球场
	TextView match_course;
	// 赛事描述
	EditText match_detail;
	// 赛事简介
	EditText match_content;
	// 赛事费用
	EditText match_price;
	// 备注说明
	EditText match_note;
	// 悦粒赛
	CheckBox yueli;
	// 徽章赛
	CheckBox huizhang;
	// 双料赛
	CheckBox all;
	// 赛事名字栏
	LinearLayout lin_name;
	// 日期栏
	LinearLayout lin_date;
	// 时间栏
	LinearLayout lin_time;
	// 球场栏
	LinearLayout lin_course;
	// 赛事报名起始时间
	LinearLayout lin_start;
	// 赛事报名结束时间
	LinearLayout lin_end;
	/**
	 * Maps to teamactivity.vFlag: 1 when checked, 0 when unchecked.
	 */
	CheckBox vflag;
	// 日期-时间-日期-三种选择器用来响应时间选择
	DatePickDialogOnTeam dateTimePicKDialog;
	/**
	 * Each picker is created when its row is tapped and kept in a field, so doSave can read its
	 * dateTime afterwards.
	 */
	DatePickDialogOnTeam dateTimePicKDialog_end;
	DatePickDialogOnTeam dateTimePicKDialog_begin;
	// 是否有修改保存
	boolean isUpdateData = false;
	/**
	 * Built once on first use in showPopupWindow and reused after that.
	 */
	PopupWindow popupWindow = null;
	ImageButton btnMoreAction = null;
	RelativeLayout btnMenuSave = null;
	RelativeLayout btnMenuShare = null;
	RelativeLayout btnMenuGoHome = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teammatchbuid_manage);
		// Defaults to 1 (new record) when the caller passes no type.
		type = this.getIntent().getIntExtra("type", 1);
		teamid = this.getIntent().getIntExtra("teamid", -1);
		// Views must be bound before the edit-mode load, because the load callback writes into
		// them through FillText.
		InitView();

		// 若type == 2 则为修改界面，应当重新载入赛事详情
		if (type == 2) {
			// Falls back to -1 when the extra is missing; the value is sent as the "aid"
			// parameter.
			activityId = this.getIntent().getIntExtra("id", -1);
			// This dialog is dismissed in LoadData's callback, whether the request succeeds or
			// fails.
			DialogUtils.showDialogReading(this);
			LoadData();
		} else
		// 若为新增赛事则需传入球队的id
		{
			// In add mode the record starts empty, carrying only the owning team id.
			teamactivity = new TeamActivityInfo();
			teamactivity.TeamId = teamid;
		}
	}

	void InitView() {
		// Sets up image capture; the numeric arguments are passed through unchanged.
		imageCapture = new ImageCapture(this, 3, 2, 300, 200);
		match_back = (ImageView) findViewById(R.id.back_team);
		match_title = (TextView) findViewById(R.id.txt_matchtitle);
		match_date = (TextView) findViewById(R.id.txt_matchdate);
		match_begindate = (TextView) findViewById(R.id.txt_matchbegindate);
		match_time = (TextView) findViewById(R.id.txt_matchtime);
		match_course = (TextView) findViewById(R.id.txt_matchcourse);
		match_detail = (EditText) findViewById(R.id.txt_matchdetail);
		match_content = (EditText) findViewById(R.id.txt_matchcontent);
		match_price = (EditText) findViewById(R.id.txt_matchprice);
		match_note = (EditText) findViewById(R.id.txt_matchnote);
		yueli = (CheckBox) findViewById(R.id.check_yueli);
		huizhang = (CheckBox) findViewById(R.id.check_huizhang);
		all = (CheckBox) findViewById(R.id.check_all);
		button_return = (ImageButton) findViewById(R.id.button_return);
		lin_name = (LinearLayout) findViewById(R.id.lin_name);
		lin_date = (LinearLayout) findViewById(R.id.lin_joindate);
		lin_time = (LinearLayout) findViewById(R.id.lin_jointime);
		lin_course = (LinearLayout) findViewById(R.id.lin_course);
		lin_start = (LinearLayout) findViewById(R.id.lin_joinstart);
		vflag = (CheckBox) findViewById(R.id.check_vflag);
		btnMoreAction = (ImageButton) findViewById(R.id.btnMoreAction);
		
		button_return.setOnClickListener(this);
		btnMoreAction.setOnClickListener(this);
		match_back.setOnClickListener(this);
		lin_name.setOnClickListener(this);
		lin_date.setOnClickListener(this);
		lin_time.setOnClickListener(this);
		lin_course.setOnClickListener(this);
		lin_start.setOnClickListener(this);

		// Together the three type boxes act like a radio group. Checking one unchecks the other
		// two and sets TypeId to 0, 1 or 2. The unchecks fire these same listeners with false, and
		// that case does nothing, so TypeId keeps the last checked value.
		this.yueli
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							huizhang.setChecked(false);
							all.setChecked(false);
							teamactivity.TypeId = 0;
						}
					}
				});
		this.huizhang
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked == true) {
							yueli.setChecked(false);
							all.setChecked(false);
							teamactivity.TypeId = 1;
						}
					}
				});
		this.all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					yueli.setChecked(false);
					huizhang.setChecked(false);
					teamactivity.TypeId = 2;
				}
			}
		});

		// All listeners below write into teamactivity, which in edit mode is only assigned once
		// the detail request returns.
		this.vflag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					teamactivity.vFlag = 1;
				} else
					teamactivity.vFlag = 0;
			}
		});
	}

	/*
	 * 载入赛事详情，根据赛事id
	 */
	void LoadData() {
		// The request carries a single parameter, aid = activityId.
		urlBuilder = new UrlBuilder("aid", activityId);
		request.AsyncRequest("GetTeamActivityDetail", urlBuilder.toString(),
				new IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamMatchBuidManage.this,
									ErrorMessage);
							// A failed load closes the screen, since there is no record to edit.
							finish();
							return;
						}
						try {
							// A fresh object is filled field by field from the returned JSON and
							// then shown.
							teamactivity = new TeamActivityInfo();
							JSONObject jobjcet = new JSONObject(retData);
							Utils.FillEntity(teamactivity, jobjcet);
							FillText();
						} catch (Exception e) {
							// A parse failure is only logged, and the form stays empty.
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * 将赛事信息填入文本框
	 */
	void FillText() {
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		asynImageLoader.showImageAsyn(match_back, teamactivity.ImageUrl , R.color.defalut_back_cs);
		match_title.setText(teamactivity.Title);
		match_date.setText(teamactivity.TeeDate);
		match_begindate.setText(teamactivity.ResvStartDate);
		match_time.setText(teamactivity.TeeTime);
		match_course.setText(teamactivity.CourseName);
		match_detail.setText(teamactivity.Intro);
		// The stored content is rendered as HTML. doSave later reads it back with
		// getText().toString(), which returns plain text, so markup does not survive an
		// edit-and-save cycle.
		match_content.setText(Html.fromHtml(teamactivity.Content));
		match_price.setText(teamactivity.PriceInfo);
		match_note.setText(teamactivity.MNote);
		// Only TypeId values 0, 1 and 2 check a box; any other value leaves all three unchecked.
		// Setting them here also fires the listeners, which write the same TypeId back.
		if (teamactivity.TypeId == 0) {
			yueli.setChecked(true);
			huizhang.setChecked(false);
			all.setChecked(false);
		}
		if (teamactivity.TypeId == 1) {
			yueli.setChecked(false);
			huizhang.setChecked(true);
			all.setChecked(false);
		}
		if (teamactivity.TypeId == 2) {
			yueli.setChecked(false);
			huizhang.setChecked(false);
			all.setChecked(true);
		}
		// Only sets the box; the box is already unchecked when vFlag is not 1.
		if (teamactivity.vFlag == 1) {
			vflag.setChecked(true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			// goBack records the result code before the activity finishes.
			goBack();
			finish();
			break;
		case R.id.btnMoreAction:
			showPopupWindow(btnMoreAction);
			break;
		case R.id.lin_name: {
			String name = match_title.getText().toString();
			Intent intent = new Intent(TeamMatchBuidManage.this,
					TeamAddMatchSchedAddName.class);
			intent.putExtra("title", "赛事名称");
			intent.putExtra("placeholder", "请输入赛事名称");
			intent.putExtra("flag", 5);
			// An empty title is sent to the name editor as "0". The reply arrives under request
			// code 190, which onActivityResult turns into the title.
			if (name.isEmpty())
				name = "0";
			intent.putExtra("content", name);
			startActivityForResult(intent, 190);
		}
			break;
		case R.id.back_team:
			imageCapture.showCaptureDialog();
			break;
		case R.id.lin_joindate: {
			// The picker is seeded with the current time when the field is empty, otherwise with
			// the shown date. The chosen value is copied into the record only in doSave.
			if (match_date.getText().toString().isEmpty()) {
				dateTimePicKDialog = new DatePickDialogOnTeam(
						TeamMatchBuidManage.this, Utils.getCurrentTime());
				dateTimePicKDialog.dateTimePicKDialog(match_date);
			} else {
				dateTimePicKDialog = new DatePickDialogOnTeam(
						TeamMatchBuidManage.this, match_date.getText()
								.toString());
				dateTimePicKDialog.dateTimePicKDialog(match_date);
			}
		}
			break;
		case R.id.lin_jointime: {
			final MyDialog dialog = new MyDialog(TeamMatchBuidManage.this,
					R.style.MyDialog);
			dialog.setContentView(R.layout.activity_pickview);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
			WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
			// Sizes the dialog to 40% of the screen height and the full width; for example, on a
			// 1920×1080 screen it becomes 768 high and 1080 wide.
			p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
			p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度
			dialogWindow.setAttributes(p);
			dialog.show();
			dialog.findViewById(R.id.btn_ok).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Unlike the dates, the kick-off time is written into the record as
							// soon as OK is pressed.
							match_time.setText(dialog.selected);
							teamactivity.TeeTime = dialog.selected;
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.btn_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}
			break;
		case R.id.lin_course: {
			Intent intent = new Intent(TeamMatchBuidManage.this,
					GameSerchCourseActivity.class);
			// The chosen course comes back under request code 100 as a serialized object.
			startActivityForResult(intent, 100);
		}
			break;

		case R.id.lin_joinstart:
			// Same seeding rule as the match date picker, applied to the sign-up start date.
			if (match_begindate.getText().toString().isEmpty()) {
				dateTimePicKDialog_begin = new DatePickDialogOnTeam(
						TeamMatchBuidManage.this, Utils.getCurrentTime());
				dateTimePicKDialog_begin.dateTimePicKDialog(match_begindate);
			} else {
				dateTimePicKDialog_begin = new DatePickDialogOnTeam(
						TeamMatchBuidManage.this, match_begindate.getText()
								.toString());
				dateTimePicKDialog_begin.dateTimePicKDialog(match_begindate);
			}
			break;
		}
	}

	/*
	 * 显示弹出窗口
	 */
	private void showPopupWindow(View parent) {

		// The popup is built once. Its initial height, 99dp in add mode and 149dp in edit mode,
		// and the hidden share item both depend on type at that moment.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.layout_menu_items, null);
			// 监听保存、分享、去首页
			btnMenuSave = (RelativeLayout) view.findViewById(R.id.btnMenuSave);
			btnMenuShare = (RelativeLayout) view
					.findViewById(R.id.btnMenuShare);
			btnMenuGoHome = (RelativeLayout) view
					.findViewById(R.id.btnMenuGoHome);

			popupWindow = new PopupWindow(view, Utils.dipTopx(this, 100), Utils
					.dipTopx(this, (type == 1 ? 99 : 149)));

			// Share needs a saved id, so it stays hidden until an add succeeds.
			if (type == 1)
				btnMenuShare.setVisibility(View.GONE);

			btnMenuSave.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					doSave();
				}
			});

			btnMenuGoHome.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					Utils.GoHome(TeamMatchBuidManage.this);
				}
			});

			btnMenuShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					popupWindow.dismiss();
					ShareManager share = new ShareManager(
							TeamMatchBuidManage.this);

					// Shares the current title together with a link that contains activityId and
					// the record's image URL.
					share.showShare("【例赛报名】 " + match_title.getText().toString(),
							match_title.getText().toString(),
							"http://www.app.example/moblie/teamactivity.php?type=1&id="
									+ activityId, teamactivity.ImageUrl);
				}
			});
		}

		// PopupWindow applies setOutsideTouchable only when a background drawable is set, so
		// without this line outside touches would not dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		Rect rect = Utils.getScreenSize(this);
		// Horizontal offset from the anchor: screen width minus popup width. For example, 1080 −
		// 300 = 780 pixels.
		int xPos = rect.width() - popupWindow.getWidth();
		// The height is reset on every show because type can change from 1 to 2 after the first
		// build, which makes room for the share item that then appears.
		popupWindow.setHeight(Utils.dipTopx(this, (type == 1 ? 99 : 149)));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent, xPos, 4);
	}

	/*
	 * 保存赛事信息
	 */
	private void doSave() {
		// 设置赛事描述
		teamactivity.Intro = match_detail.getText().toString();
		// 设置赛事简介
		teamactivity.Content = match_content.getText().toString();
		// 设置赛事费用
		teamactivity.PriceInfo = match_price.getText().toString();
		// 设置备注
		teamactivity.MNote = match_note.getText().toString();
		// 设置报名开始时间
		if (dateTimePicKDialog_begin != null
				&& (!match_begindate.getText().toString().equals(teamactivity.ResvStartDate)
				|| teamactivity.ResvStartDate.isEmpty())) {
			// The picker's value replaces the stored date only if that picker was opened and the
			// shown text differs from the stored value, or the stored value is empty. If the user
			// never opened the picker, the loaded date is kept.
			teamactivity.ResvStartDate = dateTimePicKDialog_begin.dateTime;
		}
		// 设置赛事时间
		if (dateTimePicKDialog != null
				&& (!match_date.getText().toString().equals(teamactivity.TeeDate)
				|| teamactivity.TeeDate.isEmpty())) {
			teamactivity.TeeDate = dateTimePicKDialog.dateTime;
		}

		// The start and end dates are both taken from the single match date.
		teamactivity.StartDate = teamactivity.TeeDate;
		teamactivity.EndDate = teamactivity.TeeDate;

		// The checks run in order, and the first empty field shows a toast and stops the save
		// without posting anything.
		if (TextUtils.isEmpty(teamactivity.Title)) {
			Utils.showToast(TeamMatchBuidManage.this, "例赛标题不能填空");
			return;
		}
		if (TextUtils.isEmpty(teamactivity.StartDate)) {
			Utils.showToast(TeamMatchBuidManage.this, "例赛活动日期不能填空");
			return;
		}
		if (TextUtils.isEmpty(teamactivity.ResvStartDate)) {
			Utils.showToast(TeamMatchBuidManage.this, "例赛报名日期不能填空");
			return;
		}
		if (TextUtils.isEmpty(teamactivity.CourseId)) {
			Utils.showToast(TeamMatchBuidManage.this, "球场不能填空");
			return;
		}
		if (TextUtils.isEmpty(teamactivity.TeeTime)) {
			Utils.showToast(TeamMatchBuidManage.this, "开球时间不能填空");
			return;
		}
		// Within this class, UpdateImageUrl is set only by a successful upload in
		// upLoadImageThread.
		if (TextUtils.isEmpty(teamactivity.UpdateImageUrl)) {
			Utils.showToast(TeamMatchBuidManage.this, "活动图片不能填空");
			return;
		}

		String methodName = "AddTeamAct";
		// Edit mode, including a record that has already been added in this session, calls the
		// update method instead of the add method.
		if (type == 2)
			methodName = "UpdateTeamAct";
		try {
			doPostData(methodName);
		} catch (Exception ex) {
			// Exceptions thrown while building the request are only logged; no request is sent.
			ex.printStackTrace();
		}
	}

	/*
	 * 判断是提交修改还是创建，并提交赛事信息
	 */
	void doPostData(String methodName) throws Exception {
		// The progress dialog is dismissed at the start of the callback, on both the success and
		// the failure path.
		DialogUtils.showDialog(this);
		// The whole record is serialized as URL parameters under the name "activity".
		request.AsyncRequest(methodName, Utils.ObjectToJsonUrlParams(
				teamactivity, "activity"), new IAsyncDataCallBack() {

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) {
				DialogUtils.dismiss();
				if (!IsSuccess) {
					Utils.showToast(TeamMatchBuidManage.this, ErrorMessage);
					return;
				} else {
					try {
						JSONObject obj = new JSONObject(retData);
						if (type == 1) {
							// After an add, the server's "result" value is the new record id. It
							// is stored so that sharing and later updates refer to this record.
							activityId = obj.getInt("result");
							teamactivity.Id = activityId;
							// btnMenuShare exists at this point, because a save can only be
							// started from the popup.
							btnMenuShare.setVisibility(View.VISIBLE);
							Utils.showToast(TeamMatchBuidManage.this, "添加成功");
							// Switching to 2 makes the next save an update instead of a second
							// add, and gives the popup its taller height.
							type = 2;
						} else {
							Utils.showToast(TeamMatchBuidManage.this, "保存成功");
						}

						// Marks the screen so that goBack reports a result to the caller.
						isUpdateData = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/*
	 * 处理从别的Activity传回来的数据，根据requestCode判断来源并显示在对应的控件中
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100: {
			// data is null when the child activity was cancelled, and the field is then left
			// unchanged.
			if (data != null) {
				CourseDropDownView course = (CourseDropDownView) data
						.getSerializableExtra("coursedownview");
				match_course.setText(course.CourseName);
				teamactivity.CourseName = course.CourseName;
				// The course id is stored as a string; doSave requires it to be non-empty.
				teamactivity.CourseId = String.valueOf(course.CourseId);
			}
		}
			break;
		case 190: {
			if (data != null) {
				match_title.setText(data.getStringExtra("name"));
				teamactivity.Title = data.getStringExtra("name");
			}
		}
			break;
		// Gallery and crop results share this path. The bitmap is converted to Base64, URL-encoded
		// as UTF-8, and "+" is replaced with a space, and the result becomes the upfile form
		// field.
		case ImageCapture.REQUEST_GALLERY:
		case ImageCapture.REQUEST_CROP: {
			imageCapture.dismissCaptureDialog();
			Bitmap bitmap = imageCapture.GetCaptureImage(data);
			if (bitmap != null) {
				String s = Utils.bitmapToBase64(bitmap);

				try {
					s = URLEncoder.encode(s, "utf-8");
					s = s.replace("*", "*");
					s = s.replace("~", "~");
					s = s.replace("+", " ");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// If encoding fails, the upload is skipped and PostData keeps its previous
					// value.
					break;
				}
				PostData = "upfile=" + s;
				UploadBackGroundUrl();
			}
		}
			break;
		case ImageCapture.REQUEST_CAMERA: {
			imageCapture.dismissCaptureDialog();
			// A camera result is sent on to cropping, and the crop result returns under
			// REQUEST_CROP.
			Uri uri = imageCapture.GetCameraUri(data);
			imageCapture.startPhotoZoom(uri);
		}
			break;
		}
	}

	/*
	 * 把拍摄或选择的图片上传到服务器
	 */
	void UploadBackGroundUrl() {
		// The progress dialog is dismissed in the UI part of the upload task.
		DialogUtils.showDialog(this);
		// The upload runs off the main thread because PostUrl blocks until the response arrives.
		new Thread(upLoadImageThread).start();
	}

	/*
	 * 上传图片任务，成功后显示图片并记录图片地址
	 */
	Runnable upLoadImageThread = new Runnable() {

		@Override
		public void run() {
			final String result = request
					.PostUrl(
							PostData,
							"http://www.app.example/common/upload/upload.php?type=userhead&action=uploadimage&uptype=base64");
			// The response is handled on the UI thread so that the views can be updated.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils.dismiss();
					try {
						JSONObject json = new JSONObject(result);
						// Any state other than SUCCESS, or a reply that cannot be parsed, leaves
						// the record unchanged and shows no message.
						if (json.getString("state").equals("SUCCESS")) {
							String url = json.getString("url");
							// ImageUrl becomes an absolute address used for display, while
							// UpdateImageUrl keeps the returned relative path that doSave
							// requires.
							teamactivity.ImageUrl = "http://www.app.example" + url;
							ImageUtils
									.LoadImage(match_back, teamactivity.ImageUrl);
							teamactivity.UpdateImageUrl = url;

						}

					} catch (Exception e) {
						try {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			});
		}
	};

	/**
	 * A result code is set only after at least one successful save in this session.
	 */
	void goBack() {
		if (isUpdateData)
			this.setResult(0);
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same path as the on-screen return button.
		goBack();
		super.onBackPressed();
	}
}

/*
 * Sets a team's season start and end dates, either adding a new TeamMatchParams record (type 1) or
 * editing one passed in (type 2). Tapping a date row opens a DatePickDialogOnTeam tied to that
 * row's text view. Saving copies the dates into params and posts them to AddTeamParam or
 * UpdateTeamParam, with params serialized under "data". A successful add returns result 101 with
 * an "IsOk" extra. A successful update returns 199, and so does leaving edit mode with the back
 * button.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.DatePickDialogOnTeam;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 赛事安排信息设置
 * 
 */

@SuppressLint("NewApi")
public class TeamAddMatchSched extends Activity implements View.OnClickListener {
	ImageButton button_return;
	/**
	 * In add mode it starts empty and gets TeamId and the dates on save; in edit mode fillText
	 * replaces it with the caller's object.
	 */
	TeamMatchParams params = new TeamMatchParams();
	TextView title, begindate, enddate;
	TextView btn_save;
	LinearLayout btn_matchname;
	LinearLayout Lin_matchjifen, Lin_GetHandicapCategory,
			GetHandicapCategory_admin;
	TextView matchjifen, gethandicapcategory, headHandicapCategory_admin;
	RequestManager request = new RequestManager();
	int tid;// 圈子ID
	int type = 1;// 1:增加,2：修改
	/**
	 * Set from the 120/103 result but not copied into params.
	 */
	String NetParcategoryId = "";
	/**
	 * One picker for the start date and one for the end date. Each is null until its row is
	 * tapped, and a new one is created on every tap.
	 */
	DatePickDialogOnTeam dateTimePicKDialog = null;
	DatePickDialogOnTeam dateTimePicKDialogs = null;
	LinearLayout schedbeigndate, schedenddate;
	SwitchButton setjinggan, setzonggan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teammatchsched_setinfo);
		tid = getIntent().getIntExtra("teamid", -1);
		type = getIntent().getIntExtra("type", 1);

		InitView();
		// fillText must run after InitView because it writes to the views InitView looks up.
		if (type == 2)
			fillText();
	}

	/**
	 * Needs a "params" extra holding a TeamMatchParams; its StartDate and EndDate replace the text
	 * in the two date fields.
	 */
	void fillText() {
		params = (TeamMatchParams) getIntent()
				.getSerializableExtra("params");
		begindate.setText(params.StartDate);
		enddate.setText(params.EndDate);
	}

	void InitView() {
		title = (TextView) findViewById(R.id.txtview_title);
		begindate = (TextView) findViewById(R.id.txt_begindatevalue);
		enddate = (TextView) findViewById(R.id.txt_enddatevalue);
		schedbeigndate = (LinearLayout) findViewById(R.id.txt_schedbeigndate);
		schedenddate = (LinearLayout) findViewById(R.id.txt_schedenddate);
		btn_save = (TextView) findViewById(R.id.txt_post);
		button_return = (ImageButton) findViewById(R.id.button_return);

		button_return.setOnClickListener(this);
		
		btn_save.setOnClickListener(this);

		schedbeigndate.setOnClickListener(this);
		schedenddate.setOnClickListener(this);
	}

	void Insert() {
		try {
			DialogUtils.showDialog(this);
			request.AsyncRequest("AddTeamParam",
					Utils.ObjectToJsonUrlParams(params, "data").toString(),
					new RequestManager.IAsyncDataCallBack() {

						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							// On failure the server's message is shown and the screen stays open,
							// so the user can save again.
							if (!IsSuccess)
								Utils.showToast(TeamAddMatchSched.this,
										ErrorMessage);
							else {
								Intent intent = new Intent();
								intent.putExtra("IsOk", "0");
								setResult(101, intent);
								finish();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void Update() {
		try {
			DialogUtils.showDialog(this);
			request.AsyncRequest("UpdateTeamParam",
					Utils.ObjectToJsonUrlParams(params, "data").toString(),
					new RequestManager.IAsyncDataCallBack() {

						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							if (!IsSuccess)
								Utils.showToast(TeamAddMatchSched.this,
										ErrorMessage);
							else {
								// Unlike Insert, success returns only the code 199 with no intent
								// data.
								setResult(199);
								finish();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
	
		case R.id.button_return:
			// Back in edit mode reports 199, the same code as a successful update.
			if (type == 2)
				setResult(199);
			finish();
			break;
		case R.id.txt_post:
			if (type == 1) {
				// In add mode both dates are required; text still equal to the prompt "请选择日期"
				// means that date was never picked.
				if (begindate.getText().toString().equals("请选择日期")) {
					Utils.showToast(this, "请输入赛季开始日期");
					return;
				} else if (enddate.getText().toString().equals("请选择日期")) {
					Utils.showToast(this, "请输入赛季结束日期");
					return;
				}
				// In add mode the dates come from the pickers' dateTime fields, not from the text
				// views.
				params.StartDate = dateTimePicKDialog.dateTime;
				params.EndDate = dateTimePicKDialogs.dateTime;
				params.TeamId = tid;
				Insert();
			} else {

				// In edit mode the shown text is used unless it is still the prompt, in which case
				// the picker's dateTime is used; a prefilled start date is sent unchanged.
				params.StartDate = begindate.getText().toString()
						.equals("请选择日期") ? dateTimePicKDialog.dateTime
						: begindate.getText().toString();
				params.EndDate = enddate.getText().toString().equals("请选择日期") ? dateTimePicKDialogs.dateTime
						: enddate.getText().toString();
				Update();
			}
			break;
		case R.id.txt_schedbeigndate:
			// The picker opens on the current time when no date is set yet, and otherwise on the
			// date already shown.
			if (begindate.getText().toString().equals("请选择日期")) {
				dateTimePicKDialog = new DatePickDialogOnTeam(
						TeamAddMatchSched.this, Utils.getCurrentTime());
				dateTimePicKDialog.dateTimePicKDialog(begindate);
			} else {
				dateTimePicKDialog = new DatePickDialogOnTeam(
						TeamAddMatchSched.this, begindate.getText().toString());
				dateTimePicKDialog.dateTimePicKDialog(begindate);
			}
			break;
		case R.id.txt_schedenddate:
			if (enddate.getText().toString().equals("请选择日期")) {
				dateTimePicKDialogs = new DatePickDialogOnTeam(
						TeamAddMatchSched.this, Utils.getCurrentTime());
				dateTimePicKDialogs.dateTimePicKDialog(enddate);
			} else {
				dateTimePicKDialogs = new DatePickDialogOnTeam(
						TeamAddMatchSched.this, enddate.getText().toString());
				dateTimePicKDialogs.dateTimePicKDialog(enddate);
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 110 with result 101 carries a number in "name", shown with the suffix "分" and
		// parsed into JoinPoint; a non-numeric value throws NumberFormatException.
		if (requestCode == 110 && resultCode == 101) {
			if (data != null) {
				matchjifen.setText(data.getStringExtra("name") + "分");
				params.JoinPoint = Integer.parseInt(data
						.getStringExtra("name"));
			}
		}

		if (requestCode == 120 && resultCode == 103) {
			if (data != null) {
				gethandicapcategory.setText(data.getStringExtra("categroyName"));
				NetParcategoryId = data.getStringExtra("categroyId");
			}
		}
		// Request 121 stores both the admin category id and its name in params, unlike request
		// 120, which keeps only the id, in a field.
		if (requestCode == 121 && resultCode == 103) {
			if (data != null) {
				headHandicapCategory_admin
						.setText(data.getStringExtra("categroyName"));
				params.NetParCategoryId_Admin = data
						.getStringExtra("categroyId");
				params.NetParCategoryId_AdminName = data
						.getStringExtra("categroyName");
			}
		}
	}

}

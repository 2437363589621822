/*
 * Creates or edits one shipping address held in the UserAddr field mode. The caller passes the
 * record as JSON in the "data" extra; an Id of 0 marks a new address, and otherwise the existing
 * fields are shown. Each row opens a picker or a text editor with startActivityForResult, and
 * onActivityResult copies the returned value into both the label and mode, matching on request and
 * result codes. post validates mode, then doPost sends it to AddAddr or UpdateAddr. An add returns
 * the saved record with result 101, and an update returns result 102.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserAddr;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONObject;

public class UserAddrEditActivity extends Activity implements View.OnClickListener {
	ImageButton btnReturn;
	Button btnPost;
	TextView txtCity, txtAddr, txtUserName, txtMobilePhone;
	LinearLayout btnCity, btnAddr, btnUserName, btnMobilePhone;
	RequestManager request = new RequestManager();
	/**
	 * Record being edited; the labels only display it, and post reads from this object, not from
	 * the views.
	 */
	UserAddr mode;
	/**
	 * True while the record has no server Id; it decides between AddAddr and UpdateAddr.
	 */
	boolean isAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_shipping_addr);
		this.initView();
		try {
			mode = new UserAddr();
			// Any exception while reading or parsing the "data" extra closes the screen before the
			// rest of setup runs.
			Utils.FillEntity(mode, new JSONObject(getIntent().getStringExtra(
					"data")));
		} catch (Exception ex) {
			ex.printStackTrace();
			finish();
			return;
		}
		// Id 0 means the caller sent an empty record, so the current user's Id is attached for the
		// add.
		isAdd = (mode.Id == 0);
		if (isAdd) {
			mode.UserId = UserView.getInstance().Id;
		} else {
			// The city label joins province and city with one space, so province A and city B show
			// as "A B".
			txtCity.setText(String.format("%s %s", mode.ProvinceName,
					mode.CityName));
			txtAddr.setText(mode.StreetAddr);
			txtMobilePhone.setText(mode.ReceiverMobilePhone);
			txtUserName.setText(mode.ReceiverName);
		}
		initView();
	}

	private void initView() {
		btnReturn = (ImageButton) findViewById(R.id.button_return);
		btnPost = (Button) findViewById(R.id.btnPost);

		btnCity = (LinearLayout) findViewById(R.id.btnCity);
		txtCity = (TextView) findViewById(R.id.txtCity);

		btnAddr = (LinearLayout) findViewById(R.id.btnAddr);
		txtAddr = (TextView) findViewById(R.id.txtAddr);

		btnUserName = (LinearLayout) findViewById(R.id.btnUserName);
		txtUserName = (TextView) findViewById(R.id.txtUserName);

		btnMobilePhone = (LinearLayout) findViewById(R.id.btnMobilePhone);
		txtMobilePhone = (TextView) findViewById(R.id.txtMobilePhone);

		btnReturn.setOnClickListener(this);
		btnPost.setOnClickListener(this);
		btnCity.setOnClickListener(this);
		btnAddr.setOnClickListener(this);
		btnUserName.setOnClickListener(this);
		btnMobilePhone.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch pairs a request code used in onClick with the result code the opened screen
		// sends back. The city picker uses 208/198 and also supplies the province and city ids.
		// The text editor uses result 101 for requests 101, 102 and 103. Any other combination
		// leaves mode and the labels unchanged.
		if (requestCode == 208 && resultCode == 198) {
			txtCity.setText(data.getStringExtra("pname") + " "
					+ data.getStringExtra("cname"));
			mode.ProvinceId = data.getStringExtra("pid");
			mode.CityId = data.getStringExtra("cid");
		} else if (requestCode == 101 && resultCode == 101) {
			String retValue = data.getStringExtra("name");
			txtAddr.setText(retValue);
			mode.StreetAddr = retValue;
		} else if (requestCode == 102 && resultCode == 101) {
			String retValue = data.getStringExtra("name");
			txtUserName.setText(retValue);
			mode.ReceiverName = retValue;
		} else if (requestCode == 103 && resultCode == 101) {
			String retValue = data.getStringExtra("name");
			txtMobilePhone.setText(retValue);
			mode.ReceiverMobilePhone = retValue;
		}
	}

	private void post() {
		// Checks run in this order and only the first failing one is shown; the phone number must
		// be non-empty and must also pass Utils.isPhone.
		if (TextUtils.isEmpty(mode.CityId)
				|| TextUtils.isEmpty(mode.ProvinceId)) {
			Utils.showToast(this, "请填写所在地区!");
		} else if (TextUtils.isEmpty(mode.StreetAddr)) {
			Utils.showToast(this, "请填写详细地址!");
		} else if (TextUtils.isEmpty(mode.ReceiverName)) {
			Utils.showToast(this, "请填写收货人姓名!");
		} else if (TextUtils.isEmpty(mode.ReceiverMobilePhone)) {
			Utils.showToast(this, "请填写收货人手机!");
		} else if (!Utils.isPhone(mode.ReceiverMobilePhone)) {
			Utils.showToast(this, "收货人手机号码格式不正确!");
		} else {
			doPost();
		}
	}

	private void doPost() {
		// Final so the callback can read it to tell an add from an update.
		final String method;
		if (isAdd) {
			method = "AddAddr";
		} else {
			method = "UpdateAddr";
		}
		DialogUtils.showDialog(this);
		// The whole record is serialized under the "addr" name as the request parameters.
		request.AsyncRequest(method, Utils.ObjectToJsonUrlParams(mode, "addr"),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(UserAddrEditActivity.this,
									ErrorMessage);
						} else {
							if (method.equalsIgnoreCase("AddAddr")) {
								try {
									JSONObject jsonObject = new JSONObject(
											retData);
									// The server's "result" value becomes the new Id, and isAdd is
									// cleared so the record counts as existing from now on.
									mode.Id = jsonObject.getInt("result");
									isAdd = false;
									Intent dataIntent = new Intent();
									// The record now carries its Id, so the caller receives it as
									// JSON in the "data" extra with result 101.
									dataIntent.putExtra("data", Utils
											.ObjectToJsonUrlParams(mode));
									setResult(101, dataIntent);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} else {
								// An update returns no data, only result 102.
								setResult(102);
							}
							// Runs after both branches, so the screen closes even when the add
							// response cannot be parsed and no result was set.
							finish();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btnPost:
			post();
			break;
		case R.id.btnCity:
			// Request codes 208, 101, 102 and 103 must match the checks in onActivityResult.
			Intent intent = new Intent(this, UpdateCityActivity.class);
			startActivityForResult(intent, 208);
			break;
		case R.id.btnAddr:
			// One text editor screen serves all three fields; the extras set its prompt, title,
			// empty-input tip, background color and starting text.
			intent = new Intent(this, TeamAddMatchSchedAddName.class);
			intent.putExtra("placeholder", "请填写详细地址");
			intent.putExtra("title", "请填写详细地址");
			intent.putExtra("emptyTip", "请填写详细地址");
			intent.putExtra("backcolor", R.color.defalut_color);
			intent.putExtra("content", mode.StreetAddr);
			startActivityForResult(intent, 101);
			break;
		case R.id.btnUserName:
			intent = new Intent(this, TeamAddMatchSchedAddName.class);
			intent.putExtra("placeholder", "请填写收货人姓名");
			intent.putExtra("title", "请填写收货人姓名");
			intent.putExtra("emptyTip", "请填写收货人姓名");
			intent.putExtra("backcolor", R.color.defalut_color);
			intent.putExtra("content", mode.ReceiverName);
			startActivityForResult(intent, 102);
			break;
		case R.id.btnMobilePhone:
			intent = new Intent(this, TeamAddMatchSchedAddName.class);
			intent.putExtra("placeholder", "请填写手机号码");
			intent.putExtra("title", "请填写手机号码");
			intent.putExtra("emptyTip", "请填写手机号码");
			intent.putExtra("content", mode.ReceiverMobilePhone);
			intent.putExtra("backcolor", R.color.defalut_color);
			startActivityForResult(intent, 103);
			break;
		default:
			break;
		}
	}

}

/*
 * An Android screen that lists the users who joined one activity and lets the manager call them,
 * remove them, or open TeamMatchAddGroupManage. onCreate reads the activity id, title and share
 * image from the launching intent, builds the list, shows a loading dialog and then requests the
 * users; the request callback dismisses that dialog and fills the shared adapter. Tapping a row
 * confirms and then places a phone call. Long-pressing a row confirms and then asks the server to
 * delete that join record, and the row leaves the adapter only after the server reports success.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamGroupUserAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 管理活动报名用户
 */
public class TeamMatchGroupManage extends Activity implements View.OnClickListener {

	TextView btn_add;
	ImageButton btn_return;
	ListView list_user;
	TeamGroupUserAdapter adapter;

	/**
	 * Activity id taken from the "id" extra, or -1 when the extra is absent; it is sent as "aid"
	 * when loading and passed on to the add screen.
	 */
	int aid;

	LinearLayout lin_group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamgroupmain_manage);
		aid = getIntent().getIntExtra("id", -1);
		actTitle = getIntent().getStringExtra("actTitle");
		shareImage = getIntent().getStringExtra("shareImage");
		InitView();
		// The loading dialog is dismissed inside LoadData's callback on both success and failure,
		// so it must be shown before the request starts.
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	void InitView() {
		btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_add = (TextView) findViewById(R.id.txt_post);
		list_user = (ListView) findViewById(R.id.list_user);
		adapter = new TeamGroupUserAdapter(this);
		list_user.setAdapter(adapter);

		btn_return.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		// Tapping a user offers to call their phone number
		list_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String phone = ((TeamActJoinUser) parent
						.getItemAtPosition(position)).Phone;
				// Numbers of seven characters or fewer get no dialog at all; for example,
				// "1234567" is ignored and "12345678" prompts.
				if (phone.length() > 7) {
					new AlertDialog.Builder(TeamMatchGroupManage.this)
							.setTitle("请确认")
							.setMessage(
									"确认拨打"
											+ ((TeamActJoinUser) parent
													.getItemAtPosition(position)).UserName
											+ "的电话吗？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
										}

									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											if (phone.length() > 7) {
												Intent pIntent = new Intent(
														Intent.ACTION_CALL, 
														Uri.parse("tel:" + phone));
												// ACTION_CALL places the call directly instead of
												// opening the dialer, which Android allows only when
												// the app holds the call-phone permission.
												startActivity(pIntent);
											}
										}
									}).show();
				}
			}
		});

		// Long-pressing a user asks to remove them from the activity
		list_user.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				TeamActJoinUser user = (TeamActJoinUser) parent
						.getItemAtPosition(position);
				Delete(user);
				// Returning true consumes the long press, so the tap listener does not also fire
				// for the same touch.
				return true;
			}

		});
	}

	/**
	 * Only asks for confirmation; the server call is made in doDelete with the join record's Id,
	 * not the UserId.
	 */
	void Delete(final TeamActJoinUser user) {
		new AlertDialog.Builder(this)
				.setTitle("请确认")
				.setMessage("确认删除" + user.UserName + "吗?")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								doDelete(user.Id);
							}

						}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * The server is asked first, and the local list changes only on success; on failure the
	 * server's message is shown and every row stays.
	 */
	void doDelete(final int joinId) {
		DialogUtils.showDialog(this);
		UrlBuilder url = new UrlBuilder("joinId", joinId);
		request.AsyncRequest("DeleteActUser", url.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,	String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (IsSuccess) {
							// Removes only the first row whose Id matches, and the break right
							// after removal keeps the loop from reading past the shifted items.
							for (int i = 0; i < adapter.getCount(); i++) {
								TeamActJoinUser mode = (TeamActJoinUser) adapter.getItem(i);
								if (mode.Id == joinId) {
									adapter.removeItem(i);
									adapter.notifyDataSetChanged();
									break;
								}
							}
						} else {
							Utils.showToast(TeamMatchGroupManage.this,ErrorMessage);
						}
					}
				});
	}

	UrlBuilder urlBuilder = null;
	/**
	 * One request manager is shared by the load and delete calls.
	 */
	RequestManager request = new RequestManager();
	int groupId = 1;
	String actTitle = "";
	/**
	 * Both strings are overwritten in onCreate from the intent, and are only forwarded to the add
	 * screen.
	 */
	String shareImage = "";

	void LoadData() {
		urlBuilder = new UrlBuilder("aid", aid);
		request.AsyncRequest("GetActivityUsers", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamMatchGroupManage.this,ErrorMessage);
						} else {
							try {
								// The response must be a JSON array of objects carrying every key
								// read below with the right type; a missing key or wrong type
								// throws and lands in the catch.
								JSONArray jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int j = 0; j < c; j++) {
									TeamActJoinUser user = new TeamActJoinUser();
									user.HeadUrl = jsonArray.getJSONObject(j).getString("HeadUrl");
									user.UserName = jsonArray.getJSONObject(j).getString("UserName");
									user.IDTypeId = jsonArray.getJSONObject(j).getInt("IDTypeId");
									user.Id = jsonArray.getJSONObject(j).getInt("Id");
									user.UserId = jsonArray.getJSONObject(j).getInt("UserId");
									user.AId = jsonArray.getJSONObject(j).getInt("AId");
									user.TTime = jsonArray.getJSONObject(j).getString("TTime");
									user.GroupId = jsonArray.getJSONObject(j).getInt("GroupId");
									user.MainUserId = jsonArray.getJSONObject(j).getInt("MainUserId");
									user.MainUserName = jsonArray.getJSONObject(j).getString("MainUserName");
									user.Sex = jsonArray.getJSONObject(j).getString("Sex");
									user.Phone = jsonArray.getJSONObject(j).getString("Phone");
									user.MNote = jsonArray.getJSONObject(j).getString("MNote");
									// Rows are added one at a time, so if the third object lacks
									// "Phone", the first two stay in the adapter.
									adapter.AddItem(user);
								}
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
								// Refreshing here still shows any rows added before the failure,
								// alongside the error toast.
								adapter.notifyDataSetChanged();
								Utils.showToast(TeamMatchGroupManage.this, "数据读取失败,请稍候再试!");
							}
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
		// The TextView with id txt_post serves as the add button.
		case R.id.txt_post:
			Intent intent = new Intent(TeamMatchGroupManage.this,
					TeamMatchAddGroupManage.class);
			intent.putExtra("aid", aid);
			intent.putExtra("actTitle", actTitle);
			intent.putExtra("shareImage", shareImage);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	ArrayList<Integer> group = new ArrayList<Integer>();
}

/*
 * Searches users by keyword for a team and lists the matches. From the list the user can open a
 * match's profile or share an app download invitation. The search button clears the adapter and
 * calls SerchData, which sends a "SerchUser" request with the team id and keyword and appends each
 * returned JSON user to the adapter. Emptying the keyword field also clears the list.
 * InviteJoinTeam sends an "InviteJoinTeam" request for one user and closes the screen once it
 * succeeds. Every request shows a dialog that its callback dismisses before handling the outcome.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.adapter.AddTeamUserAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserDropDown;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ShareManager;

import org.json.JSONArray;

public class TeamAddUserActivity extends Activity implements View.OnClickListener {
	/** 返回按钮 */
	private ImageButton return_back;
	/** 分享按钮 */
	private Button share;
	/** 分享管理器 */
	private ShareManager shareManager;

	/** 关键字文本框 */
	private EditText name;
	/** 搜索按钮 */
	private TextView btn_serch;
	/** 搜索记录容器 */
	private ListView friendlist;

	/**
	 * This label sits under the search box. It is blanked at the start of each search and filled
	 * when a search finds nobody.
	 */
	private TextView text;
	/** 记录适配器 */
	private AddTeamUserAdapter adapter;
	/** 请求 */
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();

	/**
	 * Team id from the "tid" extra. It stays -1 if that extra is absent and is passed to the
	 * adapter and to both requests.
	 */
	int tid = -1;
	String _teamName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamadduser);
		tid = getIntent().getIntExtra("tid", -1);
		_teamName = getIntent().getStringExtra("tname");
		shareManager = new ShareManager(this);

		InitView();
	}

	void InitView() {
		name = (EditText) findViewById(R.id.txt_serachname);
		btn_serch = (TextView) findViewById(R.id.btn_serach);
		friendlist = (ListView) findViewById(R.id.friends_list);
		return_back = (ImageButton) findViewById(R.id.button_return);
		share = (Button) findViewById(R.id.share);
		text = (TextView) findViewById(R.id.text);
		
		adapter = new AddTeamUserAdapter(this, tid);
		friendlist.setAdapter(adapter);
		

		btn_serch.setOnClickListener(this);
		return_back.setOnClickListener(this);
		share.setOnClickListener(this);

		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a fully emptied field clears the results. Any other edit leaves the
				// previous list until the next search.
				if (s.length() == 0) {
					adapter.Clear();
					adapter.notifyDataSetChanged();
				}
			}

		});
		friendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(TeamAddUserActivity.this,TeamUserInfoActivity.class);
				// getItemAtPosition returns the adapter's item, which is cast to UserDropDown so
				// its Id can be passed on with flag 10.
				intent.putExtra("uid", ((UserDropDown)parent.getItemAtPosition(position)).Id);
				intent.putExtra("flag", 10);
				view.getContext().startActivity(intent);
			}
		});

	}

	/** 邀请 */
	void InviteJoinTeam(String Name, int uid) {
		DialogUtils.showDialog(this);
		// The team id goes under "tmId" here, not "tid". "uid" carries the current user's id,
		// while Name and uid describe the invited user.
		urlBuilder = new UrlBuilder("tmId", tid);
		urlBuilder.Append("uname", Name);
		urlBuilder.Append("uid", UserView.getInstance().Id);
		urlBuilder.Append("TeamUserId", uid);
		request.AsyncRequest("InviteJoinTeam", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamAddUserActivity.this,
									ErrorMessage);
						} else {
							Utils.showToast(TeamAddUserActivity.this, "邀请发送成功,等待队员同意后即可");
							finish();
						}
					}
				});
	}

	/** 搜索数据 */
	void SerchData() {
		text.setText("");
		String SerchName = name.getText().toString();
		// An empty keyword stops here with a toast and no request, and the list stays empty
		// because onClick has already cleared it.
		if (SerchName.length() == 0) {
			Toast.makeText(this, "关键字不能为空", Toast.LENGTH_LONG).show();
		} else {
			DialogUtils.showDialogReading(this);
			urlBuilder = new UrlBuilder("tid",tid);
			urlBuilder.Append("key", SerchName);
			request.AsyncRequest("SerchUser", urlBuilder.toString(),
					new RequestManager.IAsyncDataCallBack() {
						@Override
						public void CallBack(Boolean IsSuccess,
								String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							if (!IsSuccess) {
								Utils.showToast(TeamAddUserActivity.this,
										ErrorMessage);
							} else {
								// The literal "[]" text is checked before parsing, and in that
								// case the hint label is shown along with a toast.
								if (retData.equalsIgnoreCase("[]")) {

									text.setText("搜不到你的朋友？赶紧点击右上角分享按钮，将开球吧App下载页面发送给Ta,请Ta下载注册吧！");
									Utils.showToast(TeamAddUserActivity.this, "未找到相关用户！");
								} else {
									
									try {
										JSONArray jsonArray = new JSONArray(
												retData);
										// Each element becomes a UserDropDown with Id, UserNick,
										// UserName, HeadUrl and MobilePhone. A missing key throws
										// a JSONException that the catch only prints, and users
										// added before the bad element stay in the adapter.
										int m = jsonArray.length();
										for (int i = 0; i < m; i++) {
											UserDropDown user = new UserDropDown();
											user.Id = jsonArray
													.getJSONObject(i).getInt(
															"Id");
											user.UserNick = jsonArray
													.getJSONObject(i)
													.getString("UserNick");

											user.UserName = jsonArray
													.getJSONObject(i)
													.getString("UserName");
											user.HeadUrl = jsonArray
													.getJSONObject(i)
													.getString("HeadUrl");
											user.MobilePhone = jsonArray
													.getJSONObject(i)
													.getString("MobilePhone");
											
											adapter.AddItem(user);
										}
										// For example, with three elements there are three AddItem
										// calls and then one refresh.
										if (m > 0) {
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_serach:// 搜索
			// SerchData only appends, so clearing first makes a new search replace the list
			// instead of extending it.
			adapter.Clear();
			adapter.notifyDataSetChanged();
			SerchData();
			break;
		case R.id.share:
			// The team name comes from the "tname" extra. If that extra was missing, String.format
			// writes the text "null" in its place.
			String content1 = String.format("就等你来注册了！%s在开球吧安家了", _teamName);
			String title ="马上下载“开球吧”APP，手机就能报名、编组、记分啦";
			shareManager.showShare(content1,title,
					"http://www.app.example/m/?type=download&mode=team");
			break;
		}
	}
}

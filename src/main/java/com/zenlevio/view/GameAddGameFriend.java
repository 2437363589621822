/*
 * Searches other users by keyword and, when a result is tapped, either hands that user to the
 * handicap setup screen or adds them straight away as a friend. The search button clears the list
 * and calls SerchData, which sends a "SerchUser" request with the current user id and the keyword
 * and fills the adapter from the returned JSON array. The `type` extra read in onCreate picks the
 * tap behaviour: -1 sends "AddUserFriend" and closes with result 101, and any other value forwards
 * the user to GameAddSetFriendActivity. The urlBuilder field is rebuilt for each request.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.adapter.AddGameFriendAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserDropDown;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

//搜索好友
public class GameAddGameFriend extends Activity implements View.OnClickListener {

	private ImageButton return_back;
	private TextView title;
	/**
	 * Shared by both requests and replaced each time, so its content only reflects the most recent
	 * search or add.
	 */
	UrlBuilder urlBuilder=null;

	RequestManager request=new RequestManager();
	private EditText name;
	private TextView btn_serch;
	private ListView friendlist;
	private AddGameFriendAdapter adapter;

	String gamecategory;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gameaddfriend);
		// Defaults to 0 when the launching intent has no "type" extra, which selects the
		// forward-to-setup branch; only -1 selects direct adding.
		type = getIntent().getIntExtra("type", 0);
		gamecategory = getIntent().getStringExtra("gamecategory");
		InitView();
	}

	void InitView() {
		name = (EditText) findViewById(R.id.txt_serachname);
		btn_serch = (TextView) findViewById(R.id.btn_serach);
		friendlist = (ListView) findViewById(R.id.friends_list);

		return_back = (ImageButton) findViewById(R.id.button_return);
		title = (TextView) findViewById(R.id.txtview_title);
		title.setText("搜索好友");

		adapter = new AddGameFriendAdapter(this);
		friendlist.setAdapter(adapter);

		btn_serch.setOnClickListener(this);
		return_back.setOnClickListener(this);
		// Emptying the search box also empties the result list; the other two callbacks do
		// nothing.
		name.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					adapter.Clear();
					adapter.notifyDataSetChanged();
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}
		});

		friendlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				//添加好友
				if(type!=-1)
				{
					Intent intent=new Intent(GameAddGameFriend.this, GameAddSetFriendActivity.class);
					// Uses UserName unless it is empty, in which case the nickname is passed as
					// the display name.
					intent.putExtra("FriendName", ((UserDropDown) parent
							.getItemAtPosition(position)).UserName.isEmpty() ? ((UserDropDown) parent
							.getItemAtPosition(position)).UserNick : ((UserDropDown) parent
							.getItemAtPosition(position)).UserName);
					intent.putExtra("FriendId", ((UserDropDown) parent
							.getItemAtPosition(position)).Id);

					intent.putExtra("FriendHeadUrl", ((UserDropDown) parent
							.getItemAtPosition(position)).HeadUrl);
					intent.putExtra("gamecategory", gamecategory);
					// Passed on as "istype"; GameAddSetFriendActivity goes on to GameAddPlayer
					// after a "no" answer only when this value is 1.
					intent.putExtra("istype", type);
					intent.putExtra("playerno", getIntent()
							.getIntExtra("playerno", 0));
					startActivity(intent);
					// Closing here means going back from the setup screen skips this search
					// screen.
					finish();
				}
				//直接加为好友
				else
				{
					// Direct add: uid is the signed-in user and fid is the tapped result.
					urlBuilder=new UrlBuilder("uid",UserView.getInstance().Id);
					urlBuilder.Append("fid", ((UserDropDown) parent
							.getItemAtPosition(position)).Id);
					DialogUtils.showDialog(GameAddGameFriend.this);
					request.AsyncRequest("AddUserFriend", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
						@Override
						public void CallBack(Boolean IsSuccess, String ErrorMessage,
								String retData) {
							DialogUtils.dismiss();
							if (!IsSuccess) {
								Utils.showToast(GameAddGameFriend.this, ErrorMessage);
							} else {
								Utils.showToast(GameAddGameFriend.this, "添加成功");
								// Result code 101 tells the launching activity that a friend was
								// added.
								setResult(101);
								finish();
							}
						}
					});
				}
			}
		});
	}

	void SerchData() {

		String SerchName = name.getText().toString();
		// Only a zero-length keyword is rejected; whitespace-only text is still sent.
		if (SerchName.length() == 0) {
			Toast.makeText(this, "关键字不能为空", Toast.LENGTH_LONG).show();
			return;
		}

		urlBuilder=new UrlBuilder("uid",UserView.getInstance().Id);
		urlBuilder.Append("key", SerchName);
		DialogUtils.showDialogReading(this);
		request.AsyncRequest("SerchUser", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) {
				DialogUtils.dismiss();
				if (!IsSuccess) {
					Utils.showToast(GameAddGameFriend.this, ErrorMessage);
				} else {
					// The literal "[]" means no matches and shows a toast instead of parsing.
					if(!retData.equalsIgnoreCase("[]"))
					{
						try {

							// Parsed items are appended to the adapter, which onClick has already
							// cleared, so results from earlier searches do not pile up; if parsing
							// fails partway, items added before the failure stay in the adapter
							// and the error is only printed.
							JSONArray jsonArray=new JSONArray(retData);
							int m = jsonArray.length();
							for (int i=0;i<m;i++)
							{
								UserDropDown user=new UserDropDown();
								user.Id=jsonArray.getJSONObject(i).getInt("Id");
								user.UserNick=jsonArray.getJSONObject(i).getString("UserNick");
								user.UserName=jsonArray.getJSONObject(i).getString("UserName");
								user.HeadUrl=jsonArray.getJSONObject(i).getString("HeadUrl");
								user.MobilePhone=jsonArray.getJSONObject(i).getString("MobilePhone");

								adapter.AddItem(user);
							}
							if(m>0) adapter.notifyDataSetChanged();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else
					{
						Utils.showToast(GameAddGameFriend.this, "未找到相关战友");
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_serach:
			// Clearing before the request keeps the list empty if the search fails or finds
			// nothing.
			adapter.Clear();
			adapter.notifyDataSetChanged();
			SerchData();
			break;
		}
	}

	/**
	 * Written only in onCreate from the intent extra and read by the item click handler.
	 */
	int type=0;
}

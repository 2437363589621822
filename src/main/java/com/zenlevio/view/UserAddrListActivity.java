/*
 * Shows the current user's shipping addresses and opens one for editing when tapped. LoadData
 * fetches them with GetAddr and fills dataArray, the same list the adapter was built on, then
 * refreshes the ListView. An update reported back by the editor triggers a reload.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenlevio.adapter.UserAddrListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserAddr;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserAddrListActivity extends Activity implements View.OnClickListener {

	UserAddrListAdapter adapter;
	ListView listact;
	ImageButton btnReturn;
	RequestManager request = new RequestManager();
	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	List<UserAddr> dataArray = new ArrayList<UserAddr>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_addr);
		InitView();
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	void InitView() {
		adapter = new UserAddrListAdapter(this, dataArray);
		listact = (ListView) findViewById(R.id.listView);
		btnReturn = (ImageButton) findViewById(R.id.button_return);
		btnReturn.setOnClickListener(this);
		listact.setAdapter(adapter);
		listact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserAddr mode = (UserAddr) parent.getItemAtPosition(position);
				Intent intent = new Intent(UserAddrListActivity.this,
						UserAddrEditActivity.class);
				// The tapped record goes to the editor as JSON in the "data" extra, the format
				// UserAddrEditActivity parses in onCreate.
				intent.putExtra("data", Utils.ObjectToJsonUrlParams(mode));
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 102, which the editor sends after an update, reloads the list; any other
		// result leaves it as it is.
		if (requestCode == 100 && resultCode == 102) {
			LoadData();
		}
	}

	void LoadData() {
		DialogUtils.showDialogReading(this);
		UrlBuilder urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		request.AsyncRequest("GetAddr", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						// A failed request closes the screen after the toast.
						if (!IsSuccess) {
							Utils.showToast(UserAddrListActivity.this,
									ErrorMessage);
							finish();
						} else {
							try {
								// Cleared before parsing, so a reload replaces the list instead of
								// appending to it; if parsing stops partway, the entries read so
								// far stay and are shown before the error toast.
								dataArray.clear();
								JSONArray jArray = new JSONArray(retData);
								for (int i = 0; i < jArray.length(); i++) {
									UserAddr mode = new UserAddr();
									Utils.FillEntity(mode,
											jArray.getJSONObject(i));
									dataArray.add(mode);
								}
								adapter.notifyDataSetChanged();
							} catch (Exception ex) {
								ex.printStackTrace();
								adapter.notifyDataSetChanged();
								Utils.showToast(UserAddrListActivity.this, "数据读取失败,请稍候再试!");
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

		default:
			break;
		}
	}
}

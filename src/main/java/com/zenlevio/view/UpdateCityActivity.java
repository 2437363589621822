/*
 * Lets the user pick a province and then a city from server-supplied lists shown in one ListView,
 * and returns the choice to the calling activity. onCreate builds the list and fetches provinces.
 * A tap while flag is 1 records the province and swaps the list to that province's cities. A tap
 * while flag is 2 packs both ids and names into a result Intent and finishes. The same adapter
 * holds whichever level is showing, so its contents follow flag.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenlevio.adapter.TeamTempAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.DropDownView;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

public class UpdateCityActivity extends Activity {

	ListView listcity;
	ImageButton button_return;
	/**
	 * Shared by both levels; LoadCityData clears it before refilling it with cities.
	 */
	TeamTempAdapter adapter = null;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selectcity_activity);
		InitView();
		LoadData();
	}

	void InitView() {
		button_return = (ImageButton) findViewById(R.id.button_return);
		listcity = (ListView) findViewById(R.id.list_city);
		adapter = new TeamTempAdapter(this);
		listcity.setAdapter(adapter);
		listcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// first pick a province, then a city within it
				if (flag == 1) {
					// Kept in fields because the city tap, a later event, must send the province
					// along with the city.
					pid = ((DropDownView) parent.getItemAtPosition(position)).Id;
					pname = ((DropDownView) parent.getItemAtPosition(position)).Name;
					LoadCityData(((DropDownView) parent.getItemAtPosition(position)).Id);
				} else {

					Intent i = new Intent();
					i.putExtra("pid", pid);
					i.putExtra("pname", pname);
					i.putExtra("cid", ((DropDownView) parent
							.getItemAtPosition(position)).Id);

					i.putExtra("cname", ((DropDownView) parent
							.getItemAtPosition(position)).Name);

					// The caller receives result code 198 with extras pid, pname, cid and cname;
					// the back button finishes with no result set.
					setResult(198, i);

					finish();

				}
			}
		});

		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	String pid;
	String pname;
	/**
	 * 1 while provinces are listed, 2 once LoadCityData has started; nothing in this class sets it
	 * back to 1.
	 */
	int flag = 1;

	void LoadCityData(String id) {

		// Set before the request returns, so a tap in the gap is handled as a city pick.
		flag = 2;
		DialogUtils.showDialogReading(UpdateCityActivity.this);
		adapter.Clear();
		urlBuilder = new UrlBuilder("pid", id);

		request.AsyncRequest("GetCityByPid", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean isSuccess, String errorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!isSuccess) {
							Utils.showToast(UpdateCityActivity.this,
									errorMessage);
						} else {

							try {

								JSONArray json = new JSONArray(retData);
								int m = json.length();
								// Each JSON object is copied into a DropDownView by
								// Utils.FillEntity; an empty array adds nothing and skips the
								// refresh.
								for (int i = 0; i < m; i++) {
									DropDownView item = new DropDownView();
									Utils.FillEntity(item,
											json.getJSONObject(i));
									adapter.AddItem(item);
								}
								if (m > 0)
									adapter.notifyDataSetChanged();

							} catch (Exception e) {
								adapter.notifyDataSetChanged();
								Utils.showToast(UpdateCityActivity.this, "数据读取失败,请稍候再试!");
							}
						}

					}
				});
	}

	void LoadData() {

		DialogUtils.showDialogReading(UpdateCityActivity.this);

		// No query string is sent, since the province list takes no parameters.
		request.AsyncRequest("GetProvince", null, new RequestManager.IAsyncDataCallBack() {

			@Override
			public void CallBack(Boolean isSuccess, String errorMessage,
					String retData) {
				DialogUtils.dismiss();
				if (!isSuccess) {
					Utils.showToast(UpdateCityActivity.this, errorMessage);
				} else {

					try {

						JSONArray json = new JSONArray(retData);
						int m = json.length();
						for (int i = 0; i < m; i++) {
							DropDownView item = new DropDownView();
							Utils.FillEntity(item, json.getJSONObject(i));
							adapter.AddItem(item);
						}
						if (m > 0)
							adapter.notifyDataSetChanged();

					} catch (Exception e) {

					}
				}

			}
		});
	}
}

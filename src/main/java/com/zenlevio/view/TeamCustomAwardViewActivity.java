/*
 * Lists the custom award entries for one activity under header rows and opens an editor for a
 * tapped entry. onCreate binds the list, reads aid and type, and then loadData fetches the
 * entries, inserting a header whenever TypeId changes. When the editor answers request 100 with
 * result 101 and data, the matching entry's JoinIds and UserNames are replaced in place and the
 * list redraws.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenlevio.adapter.TeamCustomAwardAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamCustomAwardList;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自定义奖项
 */
@SuppressLint("NewApi")
public class TeamCustomAwardViewActivity extends Activity {
	/**
	 * Holds both the award entries and the inserted header rows, in display order.
	 */
	private final List<TeamCustomAwardList> dataArray = new ArrayList<TeamCustomAwardList>();
	private TeamCustomAwardAdapter dataAdapter;
	private int aid;
	private int typeId;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataAdapter = new TeamCustomAwardAdapter(this, dataArray);
		setContentView(R.layout.layout_team_custom_award);
		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(dataAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count header rows too, since headers live in dataArray like entries.
				TeamCustomAwardList mode = (TeamCustomAwardList)parent.getItemAtPosition(position);
				Intent intent = new Intent(TeamCustomAwardViewActivity.this, TeamSetUserAward.class);
				try {
					// A serialization failure is only logged; the editor still opens, with aid but
					// without data.
					intent.putExtra("data", Utils.ObjectToJsonUrlParams(mode));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				intent.putExtra("aid", aid);
				TeamCustomAwardViewActivity.this.startActivityForResult(intent, 100);
			}
		});
		ImageButton btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aid = getIntent().getIntExtra("aid", -1);
		// Defaults to -1 when absent and is sent as the type parameter of the request.
		typeId = getIntent().getIntExtra("type",-1);
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 101 && data != null) {
			TeamCustomAwardList mode = new TeamCustomAwardList();
			try {
				Utils.FillEntity(mode, new JSONObject(data.getStringExtra("data")));
			} catch(Exception ex) {
				ex.printStackTrace();
				return;
			}
			// 更新
			for (TeamCustomAwardList teamCustomAwardList : dataArray) {
				// Entries are matched by their string Id, and only the first match is updated; if
				// none matches, the returned data is dropped.
				if (teamCustomAwardList.Id.equals(mode.Id)) {
					teamCustomAwardList.JoinIds = mode.JoinIds;
					teamCustomAwardList.UserNames = mode.UserNames;
					dataAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	RequestManager request = new RequestManager();
	private void loadData() {
		DialogUtils.showDialogReading(TeamCustomAwardViewActivity.this);
		UrlBuilder urlBuilder = new UrlBuilder("aid", aid);
		urlBuilder.Append("type", typeId);
		request.AsyncRequest(
				"GetCustomTeamAwardParamList", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamCustomAwardViewActivity.this,
									ErrorMessage);
						} else {
							try {
								JSONArray jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								TeamCustomAwardList mode;
								// Starting at -1 gives the first entry a header unless its TypeId
								// is also -1.
								int oldTypeId = -1, newTypeId;
								for (int j = 0; j < c; j++) {
									mode = new TeamCustomAwardList();
									Utils.FillEntity(mode,
											jsonArray.getJSONObject(j));
									newTypeId = mode.TypeId;
									// 类型变化时插入分组标题
									if (oldTypeId != newTypeId) {
										TeamCustomAwardList group = new TeamCustomAwardList();
										// Any non-zero TypeId gets the second label.
										group.AwardName = newTypeId == 0 ? "例赛奖项" : "会长杯奖项";
										// Headers carry only a name and Id 999, with no award
										// data.
										group.Id = "999";
										dataArray.add(group);
									}
									dataArray.add(mode);
									oldTypeId = newTypeId;
								}
								dataAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}
}

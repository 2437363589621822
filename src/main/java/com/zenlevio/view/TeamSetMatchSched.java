/*
 * Shows a team's match parameter entries and lets the user open one or add a new one. onCreate
 * reads the team id and loads page pageindex of GetTeamParamList into the adapter. Tapping an item
 * passes the serialized TeamMatchParams and tid to TeamMatchParamsActivity. The add button starts
 * TeamAddMatchSched for a result, and a reply with result code 101 and data clears the list and
 * reloads page 1.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamMatchSchedAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class TeamSetMatchSched   extends Activity implements  OnClickListener
{
	int tid;
	TeamMatchSchedAdapter adapter;
	ListView list;
	TextView btn_add;
	ImageButton button_return;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	/**
	 * Page asked for by the first load; ReLoad passes page 1 directly.
	 */
	int pageindex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_teamsetmatch);
		tid = getIntent().getIntExtra("teamid", -1);
		InitView();
		DialogUtils.showDialogReading(this);
		LoadData(pageindex);
	}

	void InitView()
	{
		button_return=(ImageButton)this.findViewById(R.id.button_return);
		list=(ListView)this.findViewById(R.id.schedu_list);
		btn_add=(TextView)this.findViewById(R.id.txt_post);
		adapter=new TeamMatchSchedAdapter(this);
		list.setAdapter(adapter);
		button_return.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		list.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent=new Intent(TeamSetMatchSched.this,TeamMatchParamsActivity.class);
				Bundle bundle=new Bundle();
				// The adapter's item is cast to TeamMatchParams and sent under the key "params"
				// together with tid.
				bundle.putSerializable("params", (TeamMatchParams)parent.getItemAtPosition(position));
				intent.putExtra("tid",tid);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	void LoadData(int page)
	{

		urlBuilder = new UrlBuilder("pageIndex",page);
		urlBuilder.Append("teamId", tid);
		request.AsyncRequest("GetTeamParamList", urlBuilder.toString(), new IAsyncDataCallBack()
		{

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData)
			{
				DialogUtils.dismiss();
				if (!IsSuccess) Utils.showToast(TeamSetMatchSched.this, ErrorMessage);
				else
				{
					try
					{
						// An empty response body is treated as no rows instead of being passed to
						// JSONArray.
						if (!retData.isEmpty())
						{
							JSONArray json = new JSONArray(retData);
							int m = json.length();
							for (int i = 0; i < m; i++)
							{
								TeamMatchParams mode = new TeamMatchParams();
								Utils.FillEntity(mode, json.getJSONObject(i));
								// Rows are appended to what the adapter already holds, which is
								// why ReLoad clears it first.
								adapter.AddItem(mode);
							}
							if (m > 0) adapter.notifyDataSetChanged();
						} 
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_return:
				finish();
				break;
			case R.id.txt_post:
				Intent intent=new Intent(this, TeamAddMatchSched.class);
				intent.putExtra("teamid", tid);
				intent.putExtra("type", 1);
				// Request code 100 is the one that onActivityResult checks for.
				startActivityForResult(intent, 100);
				break;
		}

	}

	void ReLoad()
	{
		adapter.Clear();
		DialogUtils.showDialogReading(this);
		LoadData(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 with a non-null intent triggers the reload; a cancelled add screen
		// leaves the list unchanged.
		if (requestCode == 100 && resultCode == 101)
		{
			if (data != null)
			{
				ReLoad();
			}
		}
	}
}

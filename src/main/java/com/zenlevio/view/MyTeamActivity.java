/*
 * Lists the current user's teams from a GetMyTeams request and lets them open, create or delete a
 * team. onCreate wires the list, back button and add button, then calls InitData. Tapping a team
 * opens TeamActivity and the add button opens TeamBuidManage, both for a result, and
 * onActivityResult reloads when either reports a change. A long press on a team the user owns goes
 * through Delete, whose confirmation sends DeleteTeam and reloads on success. Every reload goes
 * through InitData, which rebuilds the adapter contents from the response.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.MyTeamAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamEntity;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.List;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class MyTeamActivity extends Activity {

	ListView mytamelist;
	TextView btn_add;
	MyTeamAdapter adapter;
	
	/**
	 * Shared by InitData and Delete and replaced on each request; its string is taken as soon as
	 * the request is sent, so replacing it later leaves a request already sent unchanged.
	 */
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();

	List<TeamEntity> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myteam);

		mytamelist = (ListView) findViewById(R.id.myteam_list);

		mytamelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(MyTeamActivity.this,
						TeamActivity.class);
				TeamEntity mode = (TeamEntity) parent.getItemAtPosition(position);
				// TeamActivity receives the team id and type 1; request code 1000 is paired with
				// result 1001 in onActivityResult to trigger a reload.
				intent.putExtra("Tid", mode.Id);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 1000);
			}
		});

		ImageButton btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		adapter = new MyTeamAdapter(this);
		mytamelist.setAdapter(adapter);
		

		btn_add = (TextView) findViewById(R.id.txt_post);
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyTeamActivity.this,
						TeamBuidManage.class);
				intent.putExtra("type", 2);// 创建战队
				// Request code 111 pairs with result 199 in onActivityResult, so the list
				// refreshes only when the create screen reports 199.
				startActivityForResult(intent, 111);
			}
		});
		
		mytamelist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final TeamEntity team = (TeamEntity) parent.getItemAtPosition(position);
				// only the team owner may delete it
				if(team.OwnerId != UserView.getInstance().Id)
					return true;
				
				Delete(team);
				// Returning true on both paths consumes the long press, so it never also fires the
				// item click that opens TeamActivity.
				return true;
			}
		});

		InitData();
	}

	void Delete(final TeamEntity team){
		new AlertDialog.Builder(this).setTitle("请确认").setMessage("确认删除"+team.TeamName+"吗?")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// The confirmation closes first; the DeleteTeam request carries the team id as tid
            	// and the current user id as uid.
            	dialog.dismiss();
            	
            	urlBuilder = new UrlBuilder("tid", team.Id);
        		urlBuilder.Append("uid", UserView.getInstance().Id);

        		DialogUtils.showDialog(MyTeamActivity.this);
        		request.AsyncRequest("DeleteTeam", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

        			@Override
        			public void CallBack(Boolean IsSuccess, String ErrorMessage,
        					String retData) {
        				DialogUtils.dismiss();
        				// On failure the server message is shown and the list stays as it was;
        				// only a successful delete reloads.
        				if (!IsSuccess) {
        					Utils.showToast(MyTeamActivity.this, ErrorMessage);
        					return;
        				}

        				ReLoad();
        			}
        		});
            }
        }).setNegativeButton("取消", null).create().show();
	}
	
	void InitData() {		
		// The progress dialog opened here is closed in the callback whether the request succeeds
		// or fails.
		DialogUtils.showDialogReading(this); 
		
		urlBuilder = new UrlBuilder("userId", UserView.getInstance().Id);
		request.AsyncRequest("GetMyTeams", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) {
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(MyTeamActivity.this, ErrorMessage);
					return;
				}
				
				try {

					// The adapter is emptied before parsing, so a reload replaces the list instead
					// of appending to it; an empty JSON array leaves the list empty.
					adapter.Clear();
					JSONArray jsonArray = new JSONArray(retData);
					int c = jsonArray.length();
					for (int i = 0; i < c; i++) {
						TeamEntity team = new TeamEntity();
						Utils.FillEntity(team, jsonArray.getJSONObject(i));
						adapter.AddItem(team);
					}

					// The view is refreshed only after all items are added; if parsing throws, the
					// exception is printed and this refresh is skipped.
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * A reload is just another InitData call, so it shows the progress dialog again.
	 */
	void ReLoad(){
		InitData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results count only when both request and result codes match; for example, leaving
		// TeamBuidManage without result 199 leaves the list untouched.
		if (requestCode == 111 && resultCode == 199) {
			ReLoad();
		} else if(requestCode == 1000 && resultCode == 1001){
			ReLoad();
		}
	}
}

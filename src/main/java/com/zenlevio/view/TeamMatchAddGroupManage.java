/*
 * Lets the user split an activity's participants into groups of at most four and save the result.
 * LoadData fetches the users for aid. Users with GroupId 0 go into unGroupUsers, and the rest go
 * into grouplist by GroupId; empty groups are then added, enough to hold every ungrouped user.
 * Tapping a group selects it, and tapping an ungrouped user moves that user into the selected
 * group. Tapping a member of the already selected group moves that member back to ungrouped.
 * Saving passes through two confirmation dialogs, renumbers the non-empty groups and posts
 * everything with a notify flag.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenlevio.adapter.TeamActUserListAdapter;
import com.zenlevio.adapter.TeamGroupUserListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ShareManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分组设置
  */
@SuppressLint("UseSparseArrays")
public class TeamMatchAddGroupManage extends Activity implements View.OnClickListener {

	ImageButton btn_return, btn_add, btn_save,btn_share  ;
	Button btnGoHome;
	String actTitle,shareImage;
	int aid;

	TeamActUserListAdapter unGroupAdapter ;
	TeamGroupUserListAdapter groupAdapter;
	ListView leftBarList,group_user;
	LinearLayout rightBarList;

	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	
	ShareManager shareManager=null;

	/**
	 * Maps a group key to its members; keys start at 1, and each new group gets the current
	 * largest key plus one.
	 */
	HashMap<Integer, ArrayList<TeamActJoinUser>> grouplist = new HashMap<Integer, ArrayList<TeamActJoinUser>>();
	ArrayList<TeamActJoinUser> unGroupUsers = new ArrayList<TeamActJoinUser>();

	/**
	 * groupSelectKey stays at -1 until a group is tapped, and while it is -1, taps on ungrouped
	 * users do nothing.
	 */
	int count = 1, groupSelectKey = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamsetgroup_main1);
		aid = getIntent().getIntExtra("aid", -1);
		actTitle=getIntent().getStringExtra("actTitle");
		shareImage=getIntent().getStringExtra("shareImage");
		
		
		shareManager=new ShareManager(this);

		InitView();
		// The loading dialog opened here is closed in LoadData's callback.
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	void InitView() {
		btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_add = (ImageButton) findViewById(R.id.txt_add);
		btn_save = (ImageButton) findViewById(R.id.txt_post);
		btn_share = (ImageButton) findViewById(R.id.txt_share);

		leftBarList = (ListView) findViewById(R.id.list_user);

		rightBarList = (LinearLayout) findViewById(R.id.lin_group);

		group_user = (ListView) findViewById(R.id.group_list);
		btnGoHome=(Button)findViewById(R.id.btnGoHome);
		
		groupAdapter = new TeamGroupUserListAdapter(this);
		unGroupAdapter = new TeamActUserListAdapter(this);

		leftBarList.setAdapter(unGroupAdapter);
		group_user.setAdapter(groupAdapter);
		
		btn_return.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btnGoHome.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		//添加用户到组
		leftBarList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(groupSelectKey>=0){
					ArrayList<TeamActJoinUser> guserlist=grouplist.get(groupSelectKey);
					// Each group holds at most four members, so a tap that would add a fifth user
					// is ignored.
					if(guserlist.size()<4){
						TeamActJoinUser mode=unGroupAdapter.getItem(position);
						guserlist.add(mode);
						// The user is removed by list position, so this relies on the adapter's
						// positions matching the indexes in unGroupUsers.
						unGroupUsers.remove(position);
						unGroupAdapter.notifyDataSetChanged();
						groupAdapter.notifyDataSetChanged();
					}
					
				}
 
			}
			
		});
		//选中分组，或删除已选中组中的用户
		groupAdapter.setCellItemClick(new TeamGroupUserListAdapter.ICellItemClick(){

			@Override
			public void onItemClick(int group, int itemIndex) {
				 // A first tap on a group only selects it. A tap on the group that is already
				 // selected treats itemIndex as the member's 1-based position; for example,
				 // itemIndex 2 moves guserlist.get(1) back to ungrouped.
				 if(groupSelectKey!=group){
					 groupSelectKey=group; 
					 groupAdapter.setGroupSelectedKey(groupSelectKey);
					 groupAdapter.notifyDataSetChanged();
				}else{
					 ArrayList<TeamActJoinUser> guserlist=grouplist.get(group);
					 if(guserlist.size()>=itemIndex){
						 TeamActJoinUser mode=guserlist.get(itemIndex-1);
						 unGroupUsers.add(mode);
						 guserlist.remove(itemIndex-1);
						 unGroupAdapter.notifyDataSetChanged();
					     groupAdapter.notifyDataSetChanged();
					 }
				} 				
			}
			
		});
	}

	void LoadData() {
		urlBuilder = new UrlBuilder("aid", aid);
		request.AsyncRequest("GetActivityUsers", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(TeamMatchAddGroupManage.this,
									ErrorMessage);
							return;
						} else {
							try {
								JSONArray jsonArray = new JSONArray(retData);
								int len = jsonArray.length();
								int unGroupLen = 0;
								for (int j = 0; j < len; j++) {
									JSONObject jsonObject = (JSONObject) jsonArray
											.get(j);
									TeamActJoinUser mode = new TeamActJoinUser();
									Utils.FillEntity(mode, jsonObject);
									int gid = mode.GroupId;
									// A GroupId of 0 marks a user who has no group yet.
									if (gid == 0) {
										unGroupLen++;
										unGroupUsers.add(mode);
									} else {
										if (grouplist.containsKey(gid)) {
											ArrayList<TeamActJoinUser> list = grouplist.get(gid);
											list.add(mode);
										} else { // 未包含组
											ArrayList<TeamActJoinUser> list = new ArrayList<TeamActJoinUser>();
											list.add(mode);
											grouplist.put(gid, list);
										}
									}
								}

								// This rounds the ungrouped count up to whole groups of four. For
								// example, 10 ungrouped users give a=2 and b=2, so 3 empty groups
								// are added; with existing keys 1 and 2, the new keys are 3, 4 and
								// 5.
								int a = unGroupLen / 4;
								int b = unGroupLen % 4;
								int groupCount = a + (b > 0 ? 1 : 0); // 分组个数
								for (int c = 0; c < groupCount; c++) {
									ArrayList<TeamActJoinUser> list = new ArrayList<TeamActJoinUser>();
									grouplist.put(grouplist.isEmpty() ? 1 : Collections.max(grouplist.keySet()) + 1,list);
								}
								unGroupAdapter.setData(unGroupUsers);
								groupAdapter.setItem(grouplist);
								groupAdapter.notifyDataSetChanged();
								unGroupAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

				});
	}
	void doSave3(int notice){
		List<TeamActJoinUser> savelist=new ArrayList<TeamActJoinUser>();
		// Ungrouped users are saved with GroupId 0, which overwrites whatever value they had
		// before.
		for(TeamActJoinUser item:unGroupUsers){
			item.GroupId=0;
			savelist.add(item);
		}
		// Only non-empty groups get numbers, counted up from 1 with no gaps. For example, keys 1,
		// 2 and 3 with group 2 empty are saved as groups 1 and 2. The order follows HashMap keySet
		// iteration, which HashMap does not promise to be key order.
		int idx=1;
		for (int key :grouplist.keySet()){
			List<TeamActJoinUser> guserlist=grouplist.get(key);
			if(guserlist.size()>0){
				for(TeamActJoinUser item:guserlist){
					item.GroupId=idx;
					savelist.add(item);
				}
				idx++;
			}
			
		}
		
		DialogUtils.showDialog(this);
		UrlBuilder urlBuilder=new UrlBuilder("aid",aid);
		urlBuilder.Append("type", notice);
		// The whole membership list is serialized into the "data" parameter, and "type" carries
		// the notify flag passed in by doSave2.
		urlBuilder.Append("data", Utils.ObjectToJsonUrlParams(savelist));
		
	    request.AsyncRequest("TeamActGroup", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack(){

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) {
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(TeamMatchAddGroupManage.this, ErrorMessage);
					return;
				}else{
					
					// On success, only a message dialog is shown. The GroupId values written above
					// stay on the in-memory users, and the lists are not reloaded.
					new AlertDialog.Builder(TeamMatchAddGroupManage.this)
				    .setTitle("消息")
				    .setMessage("分组成功！")
				    .setNegativeButton("我知道了", null)
				    .show();
				}
			}
	    	
	    });
	}
	void doSave2(){
		// The positive button sends notice 0 and the negative button sends notice 1 to doSave3.
		new AlertDialog.Builder(this)
	    .setTitle("请确认 ")
	    .setMessage("分组的同时是否通知队员？")
	    .setPositiveButton("不通知", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	doSave3(0);
	        }
	    })
	    .setNegativeButton("通知", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doSave3(1); 
			}
		})
	    .show();
	}
	/**
	 * The save button starts here. Confirming calls doSave2, which asks about notification and
	 * then calls doSave3 to send the request.
	 */
	void doSave(){
		new AlertDialog.Builder(this).setTitle("请确认 ")
		.setMessage("确定保存当前分组吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				doSave2();
				
			}
		}).setNegativeButton("取消", null).show();		
	}
	
	 @Override
	protected void onDestroy() {
		// The ShareManager created in onCreate is released here, before the activity is torn down.
		shareManager.destroy();
		super.onDestroy();
	}

	@Override
		public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_post:
				doSave();
			break;
		case R.id.txt_add:
			// 添加一个空分组
			ArrayList<TeamActJoinUser> list = new ArrayList<TeamActJoinUser>();
			// The new empty group follows the same key rule as LoadData: key 1 if there are no
			// groups, otherwise the largest key plus one.
			grouplist.put(grouplist.isEmpty() ? 1 : Collections.max(grouplist.keySet())+1, list);
			groupAdapter.refreshKeys();
			groupAdapter.notifyDataSetChanged();
			break;
		case R.id.btnGoHome:
			Utils.GoHome(this);
			break;
		case R.id.txt_share:
			// The share text is built from the actTitle and shareImage extras, and the link is
			// built from aid.
			shareManager.showShare("【例赛分组】 "+actTitle, actTitle, String.format(
					"http://www.teamplay.example/moblie/joinlist.php?type=1&id=%d", aid),shareImage);
			break;
		default:
			break;
		}

	}

	
}

/*
 * Lists the members signed up for activity aid in an ExpandableListView, grouped by GroupId, and
 * lets the user pick members to return to the caller. setData fetches GetActivityUsers and fills
 * groupmaps (GroupId to members) and groups (each GroupId in first-seen order). LoadAdpter then
 * turns these into sorted TeamActJoinUserEntity groups and binds the adapter. When type is not 1,
 * tapping a member adds it to matchplayers once per join Id and reveals the post button. That
 * button returns the list through setResult(110) and closes the screen.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.adapter.TeamActJoinUserListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.TeamActJoinUserEntity;
import com.zenlevio.model.TeamMatchItemScore;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;

@SuppressLint("UseSparseArrays")
public class TeamActivityUserActivity extends Activity {
	ExpandableListView duiyuan_view;
	private TeamActJoinUserListAdapter adapter;
	TextView txt_post;
    private int aid;
    int type;
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	/**
	 * The selection returned to the caller under "matchplayers"; IsExitId keeps each entry's
	 * JoinId unique.
	 */
	public ArrayList<TeamMatchItemScore> matchplayers = new ArrayList<TeamMatchItemScore>();
	ArrayList<TeamActJoinUserEntity> users = new ArrayList<TeamActJoinUserEntity>();
	/**
	 * Filled together with groups in setData. groups gains a key only when groupmaps first gets
	 * it, so groups.get(i) for i below groupmaps.size() reaches every key.
	 */
	HashMap<Integer, ArrayList<TeamActJoinUser>> groupmaps = new HashMap<Integer, ArrayList<TeamActJoinUser>>();
	ArrayList<Integer> groups = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.layout_teamact_joinuser);
		 duiyuan_view=(ExpandableListView)findViewById(R.id.grid_duiyuanview);
		 txt_post=(TextView)findViewById(R.id.txt_post);
		 // Kept hidden until at least one member has been picked.
		 txt_post.setVisibility(View.GONE);
		 aid=getIntent().getIntExtra("aid", -1);
		 type=getIntent().getIntExtra("type", -1);
		 ImageButton btn_return = (ImageButton) findViewById(R.id.button_return);
			btn_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		 DialogUtils.showDialogReading(this);
		 setData();
		 duiyuan_view.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {
				// With type 1 the list is read-only: the click is consumed (returns true) but
				// nothing is selected.
				if(type!=1){
				// Looks the member up in users, the sorted list the adapter was built from, so
				// groupPosition matches the order on screen.
				TeamActJoinUser user=users.get(groupPosition).getChildsActJoinUsers().get(childPosition);
				TeamMatchItemScore matchItemScore = new TeamMatchItemScore();
				matchItemScore.UserName = user.UserName;
				matchItemScore.UserId = user.UserId;
				matchItemScore.JoinId = user.Id;
				// IsExitId is true only when this join Id is not yet selected, so tapping a member
				// twice adds it once.
				if (IsExitId(user.Id)) {
					matchplayers.add(matchItemScore);
				}
				if (matchplayers.size() > 0) {
					txt_post.setVisibility(View.VISIBLE);
				}}
				return true;
			}
		});
		 txt_post.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(type!=1){
				Intent intent = new Intent(TeamActivityUserActivity.this,
						TeamStartMatchActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("matchplayers", matchplayers);
				intent.putExtras(bundle);
			
				// The intent is not started; setResult only delivers its extras to the caller with
				// code 110.
				setResult(110, intent);
				TeamActivityUserActivity.this.finish();
				}
				
			}
		});
		
	}

	/**
	 * A linear scan over matchplayers: returns false at the first entry whose JoinId equals id,
	 * and true if none does.
	 */
	boolean IsExitId(int id) {
		boolean isexit = true;
		for (TeamMatchItemScore item : matchplayers) {
			if (id == item.JoinId) {
				isexit = false;
				break;
			}
		}
		return isexit;
	}
	/**
	 * Builds one group entity per key, labelling group 0 as ungrouped members and the others by
	 * number. It appends to users without clearing it, so it expects to run once per load.
	 */
	void LoadAdpter(){
		for (int i = 0; i < groupmaps.size(); i++) {
			 TeamActJoinUserEntity user=new TeamActJoinUserEntity();
			 int groupId= groups.get(i);
			user.setGroupId(groupId);
			user.setGroupname(groupId==0?"未分组的成员":"第"+groupId+"组");
			user.setChildEntity(groupmaps.get(groups.get(i)));
			users.add(user);
		
		}
		// Sorts ascending by group number with group 0 last; for example, groups first seen as 0,
		// 3, 1 end up ordered 1, 3, 0.
		Collections.sort(users, new Comparator<TeamActJoinUserEntity>() {

			// 按组号升序排列，未分组（0）排在最后
			public int compare(TeamActJoinUserEntity arg0, TeamActJoinUserEntity arg1) {
				if (arg0.getGroupId() == arg1.getGroupId())
					return 0;
				if (arg1.getGroupId() == 0)
					return -1;
				// If only arg0 is group 0 it sorts after; otherwise the difference of the two ids
				// gives ascending order.
				return arg0.getGroupId() == 0 ?1:(arg0.getGroupId() - arg1.getGroupId());
			}
		});
		adapter=new TeamActJoinUserListAdapter(this,users);
		duiyuan_view.setAdapter(adapter);
		
			// Every group is expanded after binding so members show at once, and the group
			// indicator arrow is removed.
			for (int i = 0; i < users.size(); i++) {
			duiyuan_view.expandGroup(i);
			}
			duiyuan_view.setGroupIndicator(null);
	}
	private void setData(){
		urlBuilder = new UrlBuilder("aid", aid);
		// The request always sends type 1, whatever this screen's own type is.
		urlBuilder.Append("type", 1);
		request.AsyncRequest("GetActivityUsers", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if (!IsSuccess)
					Utils.showToast(TeamActivityUserActivity.this,ErrorMessage);
				else {
					try {

						JSONArray jsonArray = new JSONArray(retData);
						int c = jsonArray.length();
						// Each row must carry all ten keys: getString and getInt throw on a
						// missing key. The catch below then skips LoadAdpter, so no list is bound.
						for (int j = 0; j < c; j++) {
							TeamActJoinUser user = new TeamActJoinUser();
							user.HeadUrl = jsonArray.getJSONObject(j).getString("HeadUrl");
							user.UserName = jsonArray.getJSONObject(j).getString("UserName");
							user.IDTypeId = jsonArray.getJSONObject(j).getInt("IDTypeId");
							user.Id = jsonArray.getJSONObject(j).getInt("Id");
							user.UserId = jsonArray.getJSONObject(j).getInt("UserId");
							user.AId = jsonArray.getJSONObject(j).getInt("AId");
							user.TTime = jsonArray.getJSONObject(j).getString("TTime");
							user.Sex = jsonArray.getJSONObject(j).getString("Sex");
							user.GroupId = jsonArray.getJSONObject(j).getInt("GroupId");
							user.MainUserId = jsonArray.getJSONObject(j).getInt("MainUserId");
							 Integer key=user.GroupId;
							 if(groupmaps.containsKey(key)){
								 groupmaps.get(key).add(user);
									 
							 }
							 else{
								 groups.add(key);
								 ArrayList<TeamActJoinUser> list=new ArrayList<TeamActJoinUser>();
								 list.add(user);
								 groupmaps.put(key, list);
								
							 }
							

						}
						LoadAdpter();
						if (jsonArray.length() > 0) {
							
							// adapter exists here because LoadAdpter has just created it.
							adapter.notifyDataSetChanged();
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
			}
		});
		
	}
}

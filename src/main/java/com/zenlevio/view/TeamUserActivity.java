/*
 * Lists a team's members, fetched from the server by team id. The user can open a member's detail
 * screen or, unless IsAdd is 1, a screen for adding members. onCreate reads the extras, wires the
 * listeners and adapter, shows a loading dialog, and then calls setData. Its callback closes the
 * dialog, appends each parsed TeamUserInfo to dataArray and notifies the adapter.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamUserAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamUserInfo;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("NewApi") 
public class TeamUserActivity extends Activity{
	private ListView listView;
	private TeamUserAdapter adapter;
	private TextView tv_show;
	public  List<TeamUserInfo> dataArray = new ArrayList<TeamUserInfo>();
	 RequestManager request= new RequestManager() ;
	UrlBuilder urlBuilder = null;
	/**
	 * Comes from the "flag" extra (default 2) and is forwarded unchanged to the member detail
	 * screen.
	 */
	int type=2;
	int isadd = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_teamuser);
		  listView =  (ListView)findViewById( R.id.listView );  
		  tv_show = (TextView)findViewById(R.id.tv);
		  tv_show.setVisibility(View.GONE);
		  type = getIntent().getIntExtra("flag", 2);
		  isadd = getIntent().getIntExtra("IsAdd", 2);
		  // Without the extra this stays -1 and is still sent as teamId by setData.
		  tameid = getIntent().getIntExtra("TeamId", -1);
		  teamName= getIntent().getStringExtra("tname");
		   // The add button is looked up here, before the IsAdd check and its click handler use
		   // it.
		   btn_add=(TextView) findViewById(R.id.txt_post);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

 			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
 				 Intent intent = new Intent(TeamUserActivity.this, TeamUserInfoActivity.class);
 				// The member is read back from the adapter at the tapped position, and its id,
 				// team id and handicap go to the detail screen.
 				TeamUserInfo teamuser= (TeamUserInfo)parent.getItemAtPosition(position);   
 				 intent.putExtra("uid", teamuser.Id);
 				 intent.putExtra("flag", type);
 				 intent.putExtra("tid",teamuser.TeamId);
 				 intent.putExtra("chadian",teamuser.Handicap);
 				 view.getContext().startActivity(intent); 
				
			}
		});
		  
		  ImageButton btn_return = (ImageButton) this.findViewById(R.id.button_return);
		  btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 				TeamUserActivity.this.finish();	
			}
		});
		  // Only IsAdd 1 hides the add button; any other value, including the default 2, leaves it
		  // visible.
		  if (isadd == 1) {
			btn_add.setVisibility(View.GONE);
		  }
		  btn_add.setOnClickListener(new View.OnClickListener() {

 			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamUserActivity.this, TeamAddUserActivity.class);
				intent.putExtra("tid", tameid);
				intent.putExtra("tname", teamName);
				TeamUserActivity.this.startActivity(intent);
			}
		});
		 adapter = new TeamUserAdapter(this, dataArray);  
		 listView.setAdapter(adapter);  
		 // The loading dialog is closed at the start of the setData callback, on both the success
		 // and the failure path.
		 DialogUtils.showDialogReading(this);
		  setData();
	}
	
	TextView btn_add;
	String teamName;
	private int tameid;
	private void setData() {
		urlBuilder = new UrlBuilder("teamId", tameid); 		
		request.AsyncRequest("GetTeamUser",  urlBuilder.toString(),new RequestManager.IAsyncDataCallBack() {
  		      @Override
  		      public void  CallBack(Boolean IsSuccess,String ErrorMessage,String retData)
  		      {
  		    	DialogUtils.dismiss();
  		    	 if(!IsSuccess)
  		    	 {
    		    	Utils.showToast(TeamUserActivity.this,ErrorMessage);
 		    	
  		    	 }
  		    	 else
  		    	 {
  		       try {
				JSONArray jsonArray = new JSONArray(retData);
				int m=jsonArray.length();
				// Entries are appended without clearing dataArray first, so each call adds to
				// whatever is already listed.
				for(int i=0;i<m;i++)
				{
				TeamUserInfo mode = new TeamUserInfo(); 
				 Utils.FillEntity(mode, jsonArray.getJSONObject(i));
				 dataArray.add(mode);
				}
				 adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// If parsing fails partway, members added before the error stay in dataArray,
					// but the adapter is not notified.
					e.printStackTrace();
				} 
  		    	 } 
  		      }
  		    });
	}
	 
}

/*
 * Loads a list of entries from the "GetTeamJobs" request and returns the one the user taps to the
 * calling activity. onCreate binds the views and builds the adapter before LoadData runs, because
 * the request callback fills that adapter. LoadData shows a loading dialog and sends the request
 * asynchronously. The callback then either shows the error as a toast or parses the reply as a
 * JSON array of DropDownView items.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamTempAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.DropDownView;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

public class TeamJobsActivity extends Activity {
	
	ListView listcity;
	ImageButton button_return;
	TextView title;
	
	TeamTempAdapter adapter=null;
	
	UrlBuilder urlBuilder=null;
    RequestManager request =new RequestManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		setContentView(R.layout.layout_selectcity_activity);
		// InitView has to run first, because LoadData's callback adds items to the adapter that
		// InitView creates.
		InitView();
		LoadData();
	}
	void InitView(){ 
	 button_return=(ImageButton)findViewById(R.id.button_return);
	 listcity=(ListView)findViewById(R.id.list_city);
	 adapter = new TeamTempAdapter(this);
	 listcity.setAdapter(adapter); 
	 title=(TextView)findViewById(R.id.txtview_title);
	 title.setText("请选择");
	 listcity.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i=new Intent();
			// The tapped item's Id and Name go back under "jid" and "jname", with result code 200
			// rather than RESULT_OK, so the caller must check for 200.
			i.putExtra("jid",((DropDownView)parent.getItemAtPosition(position)).Id);
			i.putExtra("jname",((DropDownView)parent.getItemAtPosition(position)).Name);
			setResult(200,i);
			finish();
		}
		 
	 });
	 button_return.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) { 
			finish();
		} 
	 });
	
	}
	void LoadData(){
		DialogUtils.showDialogReading(TeamJobsActivity.this);
		request.AsyncRequest("GetTeamJobs", null, new RequestManager.IAsyncDataCallBack(){

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) { 
				// The dialog is dismissed before the success check so it closes on both the error
				// and the success path.
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(TeamJobsActivity.this, ErrorMessage);
					return;
				}else{
					
					try{
						JSONArray json=new JSONArray(retData);
						int m=json.length();
						for(int i=0;i<m;i++){
							DropDownView item=new DropDownView();
							Utils.FillEntity(item, json.getJSONObject(i));
							adapter.AddItem(item);
						}
						// An empty array adds nothing and skips the refresh.
						if(m>0){
							adapter.notifyDataSetChanged();
							}
					}catch(Exception e){
					}
				}
			} 
		});
	}
}

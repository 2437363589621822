/*
 * Fetches the list of net-score calculation categories with the "GetHandicapCategory" request,
 * shows them in a list, and hands the tapped one back to the caller. onCreate calls InitView
 * before InitData because the request callback fills the adapter that InitView creates. The choice
 * goes back as the extras "categroyId" and "categroyName" with result code 103, and the activity
 * then closes. The back button closes it without setting a result.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TeamTempActivity extends Activity implements View.OnClickListener {
	ImageButton button_return;
	TextView title;
	ListView listdata;
	int temp=1;
	List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	TeamTempAdapter adapter=null;
	List<String> dataParams=new ArrayList<String>();
	UrlBuilder urlBuilder=null;
	RequestManager request=new RequestManager();
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		temp=getIntent().getIntExtra("temp",1);
		setContentView(R.layout.layout_teamhandicapcategory);
		InitView();
		InitData();
	}
    void InitData(){
    	//获取净杆计算方式列表
    	
    	DialogUtils.showDialogReading(this);
		// No parameters are sent. The callback runs once the response arrives and dismisses the
		// loading dialog first, whether or not the request succeeded.
		request.AsyncRequest("GetHandicapCategory",null,new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(TeamTempActivity.this, ErrorMessage);
				}else{
					try {
						JSONArray json=new JSONArray(retData);
						int m=json.length();
						for(int i=0;i<m;i++){
							DropDownView category=new DropDownView();
							// FillEntity copies the JSON object's fields onto the DropDownView,
							// whose Id and Name the item click reads later.
							Utils.FillEntity(category, json.getJSONObject(i));
							adapter.AddItem(category);
						}
						// An empty array adds no rows, so the refresh is skipped.
						if(m>0)
						adapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}
		});
    	
	}
	void InitView(){
		this.title=(TextView)this.findViewById(R.id.txtview_title);
		
		this.button_return=(ImageButton)this.findViewById(R.id.button_return);
		this.listdata=(ListView)this.findViewById(R.id.team_templist);
		title.setText("净杆计算方式");
		this.adapter=new TeamTempAdapter(this);
		listdata.setAdapter(adapter);
		button_return.setOnClickListener(this);
		listdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//返回所选的计算方式
				Intent intent=new Intent();
				// Callers must read these exact key spellings.
				intent.putExtra("categroyId", ((DropDownView)parent.getItemAtPosition(position)).Id);
				intent.putExtra("categroyName", ((DropDownView)parent.getItemAtPosition(position)).Name);
				// The caller matches on result code 103 to pick up the chosen category.
				setResult(103,intent);
				finish();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			this.finish();
			break;

		default:
			break;
		}

	}

}

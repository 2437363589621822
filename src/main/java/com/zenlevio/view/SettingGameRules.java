/*
 * Lists the game rule categories that have settings and opens SettingsActivity for the tapped one.
 * The heading comes from the "title" extra sent by the starter. onCreate attaches the adapter and
 * shows the loading dialog before InitData requests the list. The callback dismisses the dialog
 * and adds each category's Id and name to the adapter.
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

import com.zenlevio.adapter.SettingGameRulesAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfGameCategory;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

public class SettingGameRules extends Activity implements View.OnClickListener{
	private ListView gameruleslist;
	private ImageButton return_back;
	private TextView titletxt;
	String title;
	
	SettingGameRulesAdapter adapter=null;
	RequestManager request=new RequestManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_setting_gamerules);
		title=getIntent().getStringExtra("title");
		InitView();
		// InitView must run first, since titletxt is only assigned there.
		titletxt.setText(title);
		adapter=new SettingGameRulesAdapter(this);
		gameruleslist.setAdapter(adapter);
		DialogUtils.showDialogReading(this);
		InitData();
		gameruleslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(SettingGameRules.this,SettingsActivity.class);
				intent.putExtra("type", 1);
				// Id is held as a string, so a non-numeric value makes Integer.parseInt throw
				// NumberFormatException.
				intent.putExtra("id", Integer.parseInt(((GolfGameCategory)parent.getItemAtPosition(position)).Id));
				intent.putExtra("title",((GolfGameCategory)parent.getItemAtPosition(position)).CategoryName);
				startActivity(intent);
			}
		});
	}
	void InitView(){
		titletxt=(TextView)findViewById(R.id.txtview_title);
		return_back = (ImageButton) findViewById(R.id.button_return);
		gameruleslist=(ListView)findViewById(R.id.setting_gamerules_list);
		return_back.setOnClickListener(this);
	}
	void InitData(){
		// Unlike SelectGameRules, no version parameter is sent with this request.
		request.AsyncRequest("GetGolfGameCategorySettingList", null, new RequestManager.IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
				 DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(SettingGameRules.this,ErrorMessage);
				}
				try{
					JSONArray jsonArray=new JSONArray(retData);
					int count=jsonArray.length();
					for(int i=0;i<count;i++){
						GolfGameCategory info=new GolfGameCategory();
						// getString throws when a field is missing; items added before that stay
						// in the adapter, but notifyDataSetChanged is skipped and the error is
						// only printed.
						info.Id=jsonArray.getJSONObject(i).getString("Id");
						info.CategoryName=jsonArray.getJSONObject(i).getString("CategoryName");
						adapter.AddItem(info);
					}
					if(count>0)
						adapter.notifyDataSetChanged();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_return:
			finish();
			break;
		}
		
	}
}

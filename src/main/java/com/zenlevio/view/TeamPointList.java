/*
 * Edits the point rules (two interval bounds and a point value) for one match parameter set and
 * one type. The title is picked by whether type is 0. Rows load from "GetTeamMatchPointListByType"
 * into paramValues, which is the same list the adapter displays. Adding a row or tapping one opens
 * TeamPointSet with request code 100. The values it returns become a new TeamMatchPoint, which
 * replaces the tapped row or is appended to the list. Changes stay local until Save sends the
 * whole list to "SaveTeamMatchPointList".
 */
package com.zenlevio.view;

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

import com.zenlevio.adapter.TeamMatchSetPointAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.model.TeamMatchPoint;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TeamPointList extends Activity implements  OnClickListener{
    /**
     * Read from the "type" extra with a default of 0. It is sent as typeId and stamped on each new
     * point.
     */
    int type = 0;
    /**
     * Replaced in onCreate by the "params" extra; its Id is the paramsId for loading, saving and
     * new points.
     */
    TeamMatchParams params = new TeamMatchParams();
    ImageButton button_return;
    TextView title;
    TextView btn_add, btn_save;
    ListView list_point;
    TeamMatchSetPointAdapter adapter;
    UrlBuilder urlBuilder = null;
    RequestManager request = new RequestManager();
    /**
     * The adapter is given this same list instance, so changing it and calling
     * notifyDataSetChanged updates the view.
     */
    List<TeamMatchPoint> paramValues = new ArrayList<TeamMatchPoint>();
    /**
     * Position of the row being edited, or -1 when a new row is being added.
     */
    int editIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teampointlist);
		type = getIntent().getIntExtra("type", 0);
		params = (TeamMatchParams)getIntent().getSerializableExtra("params");
		InitView();
		LoadData();		
	}
	
	
	void InitView(){
		button_return = (ImageButton)findViewById(R.id.button_return);
		btn_add = (TextView)findViewById(R.id.txt_add);
		btn_save = (TextView)findViewById(R.id.txt_save);
		list_point = (ListView)findViewById(R.id.list_pointset);
		title = (TextView)findViewById(R.id.txtview_title);
		title.setText(type == 0 ? "总杆积分设置" : "净杆积分设置");
		adapter = new TeamMatchSetPointAdapter(this,paramValues);		
		list_point.setAdapter(adapter);		
		list_point.setOnItemClickListener(new OnItemClickListener() {
           @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
              TeamMatchPoint point = (TeamMatchPoint)parent.getItemAtPosition(position);
              Intent intent = new Intent(TeamPointList.this,TeamPointSet.class);
      		  intent.putExtra("type", 1); //更新1 添加 0
      		  // The values are sent as strings, and onActivityResult parses them back with
      		  // Integer.parseInt.
      		  intent.putExtra("startindex", String.valueOf(point.InterVal1));
      		  intent.putExtra("endindex",String.valueOf(point.InterVal2));
      		  intent.putExtra("awardvalue", String.valueOf(point.PointValue));
      		  intent.putExtra("temp",type);
      		  // Remembered so that the returned result replaces this row instead of adding a new
      		  // one.
      		  editIndex = position;
      		  startActivityForResult(intent, 100); 
           }			
		});
		btn_add.setOnClickListener(this);
		button_return.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}
	
	
	/**
	 * Appends to paramValues without clearing it. It is only called once, from onCreate.
	 */
	void LoadData()
	{
		DialogUtils.showDialogReading(this);
		urlBuilder = new UrlBuilder("typeId",type);
		urlBuilder.Append("paramsId",params.Id);
		request.AsyncRequest("GetTeamMatchPointListByType", urlBuilder.toString(), new IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
				DialogUtils.dismiss();
				if(!IsSuccess)
				{
					 Utils.showToast(TeamPointList.this, ErrorMessage);
				}
				else
				{
					try {
						JSONArray json =new JSONArray(retData);
						for (int i = 0; i < json.length(); i++) {
					         TeamMatchPoint point = new TeamMatchPoint();
					         Utils.FillEntity(point, json.getJSONObject(i));
					         paramValues.add(point);
						 }
						 adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.button_return:
		      finish();
			  break;
		case R.id.txt_save:
			DialogUtils.showDialog(this);
			urlBuilder = new UrlBuilder("paramsId",params.Id);
			// The whole current list is serialized into one parameter, so a save replaces the full
			// set instead of sending only the changed rows.
			urlBuilder.Append("paramValues",Utils.ObjectToJsonUrlParams(paramValues));
			request.AsyncRequest("SaveTeamMatchPointList", urlBuilder.toString(), new IAsyncDataCallBack() {
				@Override
				public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
					DialogUtils.dismiss();
					if(!IsSuccess)
					{
						 Utils.showToast(TeamPointList.this, ErrorMessage);
					}
					else
					{
					     Utils.showToast(TeamPointList.this, "操作成功");
					     // After a successful save the add button is shown and save is hidden. Any
					     // later edit shows save again.
					     btn_add.setVisibility(View.VISIBLE);
					     btn_save.setVisibility(View.INVISIBLE);
					}					
				}
			});
			break;
		case R.id.txt_add:	
			Intent intent_add = new Intent(this,TeamPointSet.class);
			intent_add.putExtra("type", 0);
			intent_add.putExtra("temp",type);
			// Resetting to -1 makes the returned point be appended instead of replacing an earlier
			// row.
			editIndex = -1;
			startActivityForResult(intent_add, 100); 
			break;
		default:
			break;
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		  case 100:
    			   // Only null data skips the update; the result code plays no part here.
    			   if (data != null)
    			   {
    				   TeamMatchPoint point = new TeamMatchPoint();
    				   point.InterVal1 = Integer.parseInt(data.getStringExtra("startindex"));
    				   point.InterVal2 = Integer.parseInt(data.getStringExtra("endindex"));
    				   point.PointValue = Integer.parseInt(data.getStringExtra("awardvalue"));
    				   point.TypeId = type;
    				   point.ParamsId = params.Id;
    				   // The edited row is removed and the new point is appended, so an edit moves
    				   // the row to the end. For example, editing position 0 of A, B, C gives B,
    				   // C, A'.
    				   if (editIndex >= 0)
    					   paramValues.remove(editIndex);
    				   paramValues.add(point);
    				   // Shows save so the local change can be sent to the server.
    				   btn_save.setVisibility(View.VISIBLE);
    				   adapter.notifyDataSetChanged();
    			   }
    		       break;
	      default:
	    	   break;
		}		
	}	
}

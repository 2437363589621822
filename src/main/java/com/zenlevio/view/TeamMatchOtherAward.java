/*
 * Loads a team's award settings from the server as one ordered list, shows them on seven switches
 * and seven picker rows, lets the user edit them, and sends the whole list back. onCreate reads
 * the params id and type from the launching intent, binds the views, shows a loading dialog and
 * calls LoadData, whose callback fills lists and then copies it onto the widgets through fillText.
 * Every control edits one entry of lists in place by a fixed position: switches use positions 0 to
 * 6, pickers use 7 to 13. The order of entries in the server's reply therefore decides which
 * control each one belongs to. Update serializes the current list as it stands and posts it.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamAWardList;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.MyDialogForHole;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lint's NewApi check is turned off for the whole class, so no call in it is flagged for the
 * minimum API level.
 */
@SuppressLint("NewApi")
public class TeamMatchOtherAward extends Activity implements OnClickListener{
	/**
	 * A single RequestManager serves both the load and the save request.
	 */
	RequestManager request=new RequestManager();
	/**
	 * Replaced before each request, so it only ever holds the parameters of the most recent one.
	 */
	UrlBuilder urlBuilder=null;
	SwitchButton check_bb,check_anwei,check_xiaoniao,check_laoying,check_notpar,check_dabo,check_xiaobo;
	LinearLayout lin_double,lin_toline,lin_hole,lin_hole2,lin_hole3,lin_far,lin_weishu;
	TextView award_double,award_toline,award_hole,award_hole2,award_hole3,award_far,btn_save,award_weishu;
	ImageButton button_return;
	/**
	 * Read from the intent extra "paramid" and sent under the key "paramsId" by both LoadData and
	 * Update.
	 */
	String paramsid;
	/**
	 * Defaults to 0 when the extra is absent; only the load request sends it.
	 */
	int  type;
	/**
	 * Filled only by LoadData's callback, in reply order. ParamValue is "Y" or "" for the switch
	 * entries at 0 to 6, and the picked text for entries 7 to 13.
	 */
	List <TeamAWardList> lists =new ArrayList<TeamAWardList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitView, because findViewById looks views up in it.
		setContentView(R.layout.layout_teamheadcap_jingji);
		paramsid=getIntent().getStringExtra("paramid");
		type=getIntent().getIntExtra("type", 0);
		InitView();
		// The loading dialog opens before the request starts; LoadData's callback dismisses it
		// first on every outcome.
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	
	/**
	 * Binds every view, routes the rows, the back button and the save button to onClick, and ties
	 * each switch to its entry in lists.
	 */
	void InitView(){
		lin_far=(LinearLayout) findViewById(R.id.lin_far);
		lin_hole=(LinearLayout) findViewById(R.id.lin_hole);
		lin_hole2=(LinearLayout) findViewById(R.id.lin_hole2);
		lin_hole3=(LinearLayout) findViewById(R.id.lin_hole3);
		lin_toline=(LinearLayout) findViewById(R.id.lin_toline);
		lin_double=(LinearLayout) findViewById(R.id.lin_double);
		lin_weishu=(LinearLayout) findViewById(R.id.lin_weishu);
		check_bb=(SwitchButton) findViewById(R.id.check_bb);
		check_anwei=(SwitchButton) findViewById(R.id.check_anwei);
		check_xiaoniao=(SwitchButton) findViewById(R.id.check_borid);
		check_laoying=(SwitchButton) findViewById(R.id.check_laoying);
		check_notpar=(SwitchButton) findViewById(R.id.check_notpar);
		check_dabo=(SwitchButton) findViewById(R.id.check_dabo);
		check_xiaobo=(SwitchButton) findViewById(R.id.check_xiaobo);
		
		award_far=(TextView) findViewById(R.id.award_far);
		award_hole=(TextView) findViewById(R.id.award_hole);
		award_hole2=(TextView) findViewById(R.id.award_holeinpar2);
		award_hole3=(TextView) findViewById(R.id.award_holeinpar3);
		award_toline=(TextView) findViewById(R.id.award_toline);
		award_double=(TextView) findViewById(R.id.award_double);
		award_weishu=(TextView) findViewById(R.id.award_weishu);
		button_return=(ImageButton) findViewById(R.id.button_return);
		btn_save=(TextView) findViewById(R.id.txt_post);
		lin_far.setOnClickListener(this);
		lin_hole.setOnClickListener(this);
		lin_hole2.setOnClickListener(this);
		lin_hole3.setOnClickListener(this);
		lin_toline.setOnClickListener(this);
		lin_double.setOnClickListener(this);
		lin_weishu.setOnClickListener(this);
		button_return.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		
		// Each switch writes "Y" when turned on and "" when turned off into its own position of
		// lists. That entry must already exist, so these listeners rely on LoadData having filled
		// the list.
		check_bb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					lists.get(0).ParamValue="Y";
				}else{
					lists.get(0).ParamValue="";
				}
			}
		});
		check_anwei.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					lists.get(1).ParamValue="Y";
				}else{
					lists.get(1).ParamValue="";
				}
			}
		});
		check_xiaoniao.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					lists.get(2).ParamValue="Y";
				}else{
					lists.get(2).ParamValue="";
				}
			}
		});
		check_laoying.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					lists.get(3).ParamValue="Y";
				}else{
					lists.get(3).ParamValue="";
				}
			}
		});
		check_notpar.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					lists.get(4).ParamValue="Y";
				}else{
					lists.get(4).ParamValue="";
				}
			}
		});
		check_dabo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					lists.get(5).ParamValue="Y";
				}else{
					lists.get(5).ParamValue="";
				}
			}
		});
		check_xiaobo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					lists.get(6).ParamValue="Y";
				}else{
					lists.get(6).ParamValue="";
				}
			}
		});
	}
	/**
	 * Copies lists onto the widgets and needs at least 14 entries, because positions 0 to 13 are
	 * read unconditionally.
	 */
	void fillText(){
		if(lists.get(0).ParamValue.equals("Y")){
			// Only turns switches on; an entry that is not "Y" leaves the switch in its layout
			// state. setChecked(true) fires the listener, which writes the same "Y" back.
			check_bb.setChecked(true);
		}
		if(lists.get(1).ParamValue.equals("Y")){
			check_anwei.setChecked(true);
		}
		if(lists.get(2).ParamValue.equals("Y")){
			check_xiaoniao.setChecked(true);
		}
		if(lists.get(3).ParamValue.equals("Y")){
			check_laoying.setChecked(true);
		}
		if(lists.get(4).ParamValue.equals("Y")){
			check_notpar.setChecked(true);
		}
		if(lists.get(5).ParamValue.equals("Y")){
			check_dabo.setChecked(true);
		}
		if(lists.get(6).ParamValue.equals("Y")){
			check_xiaobo.setChecked(true);
		}
		// An empty value keeps the label's layout text. Otherwise the label is the value plus a
		// fixed suffix, for example "3" at position 7 shows as 3洞.
		if(!lists.get(7).ParamValue.isEmpty()){
			award_far.setText(lists.get(7).ParamValue+"洞");
		}
		if(!lists.get(8).ParamValue.isEmpty()){
			award_hole.setText(lists.get(8).ParamValue+"洞");
		}
		if(!lists.get(9).ParamValue.isEmpty()){
			award_hole2.setText(lists.get(9).ParamValue+"洞");
		}
		if(!lists.get(10).ParamValue.isEmpty()){
			award_hole3.setText(lists.get(10).ParamValue+"洞");
		}
		if(!lists.get(11).ParamValue.isEmpty()){
			award_toline.setText(lists.get(11).ParamValue+"洞");
		}
		if(!lists.get(12).ParamValue.isEmpty()){
			// Position 12 uses a different suffix from the hole rows, matching the picker handler
			// for lin_double.
			award_double.setText(lists.get(12).ParamValue+"倍奖");
		}
		if(!lists.get(13).ParamValue.isEmpty()){
			// Position 13 is wrapped in both a prefix and a suffix, the same format that the
			// lin_weishu picker writes.
			award_weishu.setText("逢"+lists.get(13).ParamValue+"奖");
		}
	}
	/**
	 * Requests the parameter list for paramsid and type, then turns each JSON object of the reply
	 * array into a TeamAWardList appended to lists.
	 */
	void LoadData(){
		urlBuilder=new UrlBuilder("paramsId",paramsid);
		urlBuilder.Append("type", type);
		request.AsyncRequest("GetTeamAwardParamList", urlBuilder.toString(), new IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				// Dismissed before any branch, so the loading dialog closes on failure, on an
				// empty reply and on a parse error alike.
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(TeamMatchOtherAward.this, ErrorMessage);
					// A failed request shows the server's message and closes the screen.
					finish();
				}else{
					try {
						JSONArray json=new JSONArray(retData);
						int m=json.length();
						for (int i = 0; i < m; i++) {
							TeamAWardList award=new TeamAWardList();
							// Utils.FillEntity copies the object's fields into the new entity,
							// which is appended in reply order, so reply index i becomes position
							// i in lists.
							Utils.FillEntity(award, json.getJSONObject(i));
							lists.add(award);
						}
						// An empty array closes the screen; a non-empty one is shown through
						// fillText.
						if(m>0){
							fillText();
						}else{
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}		
			}
		});
	}
	/**
	 * Sends paramsid and the serialized lists, with every edit made so far, but not type. The
	 * screen stays open whatever the result; only a toast reports it.
	 */
	void Update(){
		// This progress dialog is dismissed in the callback on both success and failure.
		DialogUtils.showDialog(this);
		urlBuilder=new UrlBuilder("paramsId",paramsid);
		urlBuilder.Append("paramValues", Utils.ObjectToJsonUrlParams(lists));
		request.AsyncRequest("SaveTeamAWardList", urlBuilder.toString(), new IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(TeamMatchOtherAward.this, ErrorMessage);
				}else{
					Utils.showToast(TeamMatchOtherAward.this, "修改成功");
				}		
			}
		});
	}
	@Override
	public void onClick(View v) {
		
		// Back closes the screen and save calls Update. Each row opens a picker dialog whose OK
		// handler writes to one label and one fixed position of lists.
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_post:
			Update();
			break;
		case R.id.lin_far:
			// Options for the lin_far picker: a blank first entry followed by 1 to 5.
			final List<String> data = new ArrayList<String>();
			data.add(" ");
			data.add("1");
			data.add("2");
			data.add("3");
			data.add("4");
			data.add("5");
			// Uses the shared picker style and layout; title and selectedText are fields of
			// MyDialogForHole read after show.
			final MyDialogForHole dialog=new MyDialogForHole(this,R.style.MyDialog,data);
			dialog.setContentView(R.layout.activity_pickviewforhole);
			Window dialogWindow = dialog.getWindow();  
			 dialogWindow.getAttributes(); 
		     dialogWindow.setGravity(Gravity.CENTER);
		    WindowManager m = getWindowManager();  
	         Display d = m.getDefaultDisplay();              
	         android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();          
	         // Sized from the display, 40 percent of its height by its full width; on a 1080 by
	         // 1920 display that is 768 pixels high and 1080 wide.
	         p.height = (int) (d.getHeight() * 0.4);    
	         p.width = 1*d.getWidth();
	         dialogWindow.setAttributes(p); 
	         dialog.show();
	         dialog.title.setText("请选择球洞个数");
	         dialog.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty selection leaves both the label and the stored value as they
						// were, so OK alone cannot clear a value.
						if(!dialog.selectedText.isEmpty()){
							award_far.setText(dialog.selectedText+"洞");
							// Position 7 is the same entry that fillText shows in award_far.
							lists.get(7).ParamValue=dialog.selectedText;
						}
						dialog.dismiss();
					}
				});
	         dialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			break;
		// Same picker as lin_far with a blank first entry, but its OK handler writes award_hole
		// and position 8.
		case R.id.lin_hole:
			List<String> data2 = new ArrayList<String>();
			data2.add("");
			data2.add("1");
			data2.add("2");
			data2.add("3");
			data2.add("4");
			data2.add("5");
			final MyDialogForHole dialog2=new MyDialogForHole(this,R.style.MyDialog,data2);
			dialog2.setContentView(R.layout.activity_pickviewforhole);
			Window dialogWindow2 = dialog2.getWindow();  
			 dialogWindow2.getAttributes(); 
		     dialogWindow2.setGravity(Gravity.CENTER);
		    WindowManager m2 = getWindowManager();  
	         Display d2 = m2.getDefaultDisplay();              
	         android.view.WindowManager.LayoutParams p2 = dialogWindow2.getAttributes();          
	         p2.height = (int) (d2.getHeight() * 0.4);    
	         p2.width = 1*d2.getWidth();
	         dialogWindow2.setAttributes(p2); 
	         dialog2.show();
	         dialog2.title.setText("请选择球洞个数");
	         dialog2.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!dialog2.selectedText.isEmpty()){
							award_hole.setText(dialog2.selectedText+"洞");
							lists.get(8).ParamValue=dialog2.selectedText;
						}
						dialog2.dismiss();
					}
				});
	         dialog2.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog2.dismiss();
					}
				});
			break;
		// Same picker again; its OK handler writes award_hole2 and position 9.
		case R.id.lin_hole2:
			List<String> data3 = new ArrayList<String>();
			data3.add("");
			data3.add("1");
			data3.add("2");
			data3.add("3");
			data3.add("4");
			data3.add("5");
			final MyDialogForHole dialog3=new MyDialogForHole(this,R.style.MyDialog,data3);
			dialog3.setContentView(R.layout.activity_pickviewforhole);
			Window dialogWindow3 = dialog3.getWindow();  
			dialogWindow3.getAttributes(); 
		    dialogWindow3.setGravity(Gravity.CENTER);
		    WindowManager m3 = getWindowManager();  
	        Display d3 = m3.getDefaultDisplay();              
	        android.view.WindowManager.LayoutParams p3 = dialogWindow3.getAttributes();          
	        p3.height = (int) (d3.getHeight() * 0.4);    
	        p3.width = 1*d3.getWidth();
	        dialogWindow3.setAttributes(p3); 
	        dialog3.show();
	        dialog3.title.setText("请选择球洞个数");
	        dialog3.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!dialog3.selectedText.isEmpty()){
							award_hole2.setText(dialog3.selectedText+"洞");
							lists.get(9).ParamValue=dialog3.selectedText;
						}
						dialog3.dismiss();
					}
				});
	         dialog3.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog3.dismiss();
					}
				});
			break;
		// Same picker again; its OK handler writes award_hole3 and position 10.
		case R.id.lin_hole3:
			List<String> data4 = new ArrayList<String>();
			data4.add("");
			data4.add("1");
			data4.add("2");
			data4.add("3");
			data4.add("4");
			data4.add("5");
			final MyDialogForHole dialog4=new MyDialogForHole(this,R.style.MyDialog,data4);
			dialog4.setContentView(R.layout.activity_pickviewforhole);
			Window dialogWindow4 = dialog4.getWindow();  
			dialogWindow4.getAttributes(); 
			dialogWindow4.setGravity(Gravity.CENTER);
			WindowManager m4 = getWindowManager();  
			Display d4 = m4.getDefaultDisplay();              
			android.view.WindowManager.LayoutParams p4 = dialogWindow4.getAttributes();          
			p4.height = (int) (d4.getHeight() * 0.4);    
			p4.width = 1*d4.getWidth();
			dialogWindow4.setAttributes(p4); 
			dialog4.show();
			dialog4.title.setText("请选择球洞个数");
			dialog4.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!dialog4.selectedText.isEmpty()){
						award_hole3.setText(dialog4.selectedText+"洞");
						lists.get(10).ParamValue=dialog4.selectedText;
					}
					dialog4.dismiss();
				}
			});
			dialog4.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog4.dismiss();
				}
			});
			break;
		// Same picker again; its OK handler writes award_toline and position 11.
		case R.id.lin_toline:
			List<String> data5 = new ArrayList<String>();
			data5.add("");
			data5.add("1");
			data5.add("2");
			data5.add("3");
			data5.add("4");
			data5.add("5");
			final MyDialogForHole dialog5=new MyDialogForHole(this,R.style.MyDialog,data5);
			dialog5.setContentView(R.layout.activity_pickviewforhole);
			Window dialogWindow5 = dialog5.getWindow();  
			dialogWindow5.getAttributes(); 
			dialogWindow5.setGravity(Gravity.CENTER);
			WindowManager m5 = getWindowManager();  
			Display d5 = m5.getDefaultDisplay();              
			android.view.WindowManager.LayoutParams p5 = dialogWindow5.getAttributes();          
			p5.height = (int) (d5.getHeight() * 0.4);    
			p5.width = 1*d5.getWidth();
			dialogWindow5.setAttributes(p5); 
			dialog5.show();
			dialog5.title.setText("请选择球洞个数");
			dialog5.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!dialog5.selectedText.isEmpty()){
						award_toline.setText(dialog5.selectedText+"洞");
						lists.get(11).ParamValue=dialog5.selectedText;
					}
					dialog5.dismiss();
				}
			});
			dialog5.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog5.dismiss();
				}
			});
			break;
		// Options here are a blank entry and 2 to 9. OK writes award_double with its own suffix
		// and stores the value at position 12.
		case R.id.lin_double:
			List<String> data6 = new ArrayList<String>();
			data6.add("");
			data6.add("2");
			data6.add("3");
			data6.add("4");
			data6.add("5");
			data6.add("6");
			data6.add("7");
			data6.add("8");
			data6.add("9");
			final MyDialogForHole dialog6=new MyDialogForHole(this,R.style.MyDialog,data6);
			dialog6.setContentView(R.layout.activity_pickviewforhole);
			Window dialogWindow6 = dialog6.getWindow();  
			dialogWindow6.getAttributes(); 
			dialogWindow6.setGravity(Gravity.CENTER);
			WindowManager m6 = getWindowManager();  
			Display d6 = m6.getDefaultDisplay();              
			android.view.WindowManager.LayoutParams p6 = dialogWindow6.getAttributes();          
			p6.height = (int) (d6.getHeight() * 0.4);    
			p6.width = 1*d6.getWidth();
			dialogWindow6.setAttributes(p6); 
			dialog6.show();
			dialog6.title.setText("倍数");
			dialog6.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!dialog6.selectedText.isEmpty()){
						award_double.setText(dialog6.selectedText+"倍奖");
						lists.get(12).ParamValue=dialog6.selectedText;
					}
					dialog6.dismiss();
				}
			});
			dialog6.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog6.dismiss();
				}
			});
			break;
		// Options here are a blank entry and 1 to 9. OK writes award_weishu with the prefix and
		// suffix used by fillText and stores the value at position 13.
		case R.id.lin_weishu:
			List<String> data7 = new ArrayList<String>();
			data7.add("");
			data7.add("1");
			data7.add("2");
			data7.add("3");
			data7.add("4");
			data7.add("5");
			data7.add("6");
			data7.add("7");
			data7.add("8");
			data7.add("9");
			final MyDialogForHole dialog7=new MyDialogForHole(this,R.style.MyDialog,data7);
			dialog7.setContentView(R.layout.activity_pickviewforhole);
			Window dialogWindow7 = dialog7.getWindow();  
			dialogWindow7.getAttributes(); 
			dialogWindow7.setGravity(Gravity.CENTER);
			WindowManager m7 = getWindowManager();  
			Display d7 = m7.getDefaultDisplay();              
			android.view.WindowManager.LayoutParams p7 = dialogWindow7.getAttributes();          
			p7.height = (int) (d7.getHeight() * 0.4);    
			p7.width = 1*d7.getWidth();
			dialogWindow7.setAttributes(p7); 
			dialog7.show();
			dialog7.title.setText("尾数");
			dialog7.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!dialog7.selectedText.isEmpty()){
						// Picking "7" shows 逢7奖 and stores only "7", so the saved value never
						// includes the label text.
						award_weishu.setText("逢"+dialog7.selectedText+"奖");
						lists.get(13).ParamValue=dialog7.selectedText;
					}
					dialog7.dismiss();
				}
			});
			dialog7.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog7.dismiss();
				}
			});
			break;
		}
		
	}

}

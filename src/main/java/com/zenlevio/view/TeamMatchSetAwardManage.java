/*
 * Edits the award settings of a team match, held in a TeamMatchParams that arrives as the params
 * extra. The type extra picks which set of fields is shown and written: 0 uses the regular fields,
 * and any other value uses the _Admin ones and hides four rows. Picker dialogs, the two switches
 * and the results of the category and points screens write straight into params and its labels.
 * Nothing reaches the server until the save button calls Update, which posts the whole object as
 * UpdateTeamParam.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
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
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.MyDialogForMonth;
import com.zenlevio.viewmodel.MyDialogForPar;
import com.kyleduo.switchbutton.SwitchButton;

public class TeamMatchSetAwardManage extends Activity implements
		OnClickListener {
	TextView award_totalpar, award_netpar, award_totalparplayer, btn_save,
			matchjifen, gethandicapcategory;
	SwitchButton setjinggan,setzonggan;

	/**
	 * Last values taken from the pickers; they stay 0 until a numeric choice is confirmed.
	 */
	int totalparnum = 0, totalparnum_players = 0, netparnum = 0;
	ImageButton button_return;
	RequestManager request = new RequestManager();
	TeamMatchParams params =new TeamMatchParams();
	LinearLayout totalpar, totalpar_num, netpar, jingji,Lin_GetHandicapCategory,Lin_matchjifen,Lin_totalpar,Lin_netpar;
	
	/**
	 * 0 selects the regular fields of params, anything else their _Admin variants.
	 */
	int type=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teammatchaward_manage);
		// Read before InitView, which branches on it throughout.
		type=this.getIntent().getIntExtra("type", 0);
		InitView();
	}

	void InitView() {
		// The instance created in the field initializer is replaced here, so every later read and
		// write, and the save, go to the object passed in by the caller.
		params=(TeamMatchParams) this.getIntent().getSerializableExtra("params");
		totalpar = (LinearLayout) findViewById(R.id.lin_award_totalpar);
		totalpar_num = (LinearLayout) findViewById(R.id.lin_award_totalparplayer);
		netpar = (LinearLayout) findViewById(R.id.lin_netpar);
		jingji = (LinearLayout) findViewById(R.id.lin_award_jingji);
		award_totalpar = (TextView) findViewById(R.id.txt_award_totalpar);
		award_totalparplayer = (TextView) findViewById(R.id.txt_award_totalparplayer);
		award_netpar = (TextView) findViewById(R.id.txt_award_netpar);
		button_return = (ImageButton) findViewById(R.id.button_return);
		btn_save = (TextView) findViewById(R.id.txt_post);
		matchjifen=(TextView) findViewById(R.id.txt_jifen);
		setzonggan=(SwitchButton) findViewById(R.id.txt_setzonggan);
		setjinggan=(SwitchButton) findViewById(R.id.txt_setjingan);
		gethandicapcategory=(TextView) findViewById(R.id.txt_GetHandicapCategory);
		Lin_GetHandicapCategory=(LinearLayout) findViewById(R.id.Lin_GetHandicapCategory);
		Lin_matchjifen=(LinearLayout) findViewById(R.id.Lin_matchjifen);
		Lin_totalpar=(LinearLayout) findViewById(R.id.lin_selecttotalpar);
		Lin_netpar=(LinearLayout) findViewById(R.id.lin_selectnetpar);
		
		totalpar.setOnClickListener(this);
		totalpar_num.setOnClickListener(this);
		netpar.setOnClickListener(this);
		jingji.setOnClickListener(this);
		button_return.setOnClickListener(this);
		
		// A zero count keeps the label's layout text instead of showing a count of zero.
		if(type==0){
			if(params.TotalParNum!=0)
				award_totalpar.setText("前"+params.TotalParNum+"名");
		}
		else{
			if(params.TotalParNum_Admin!=0)
				award_totalpar.setText("前"+params.TotalParNum_Admin+"名");
		}
		if(type==0){
			if(params.TotalNetParNum!=0)
				award_netpar.setText("前"+params.TotalNetParNum+"名");
		}
		else{
			if(params.TotalNetParNum_Admin!=0)
				award_netpar.setText("前"+params.TotalNetParNum_Admin+"名");
		}
		if(type==0){
			if(params.TotalParNum_Player!=0)
				award_totalparplayer.setText("限"+params.TotalParNum_Player+"个月一次");
		}
		else{
			// These four rows are hidden in the non-zero type, so their click handlers cannot be
			// triggered by the user.
			totalpar_num.setVisibility(View.GONE);
			Lin_matchjifen.setVisibility(View.GONE);
			Lin_netpar.setVisibility(View.GONE);
			Lin_totalpar.setVisibility(View.GONE);
		}
		// The switches are set before their listeners are attached below, so this initial state is
		// not written back into params; any value other than Y leaves the layout default.
		if(params.GuestInTotalPar.equals("Y"))
		{
			setzonggan.setChecked(true);
		}
		if(params.GuestInTotalNetPar.equals("Y"))
		{
			setjinggan.setChecked(true);
		}
		// The category label follows the same type split as the fields written in
		// onActivityResult.
		if(type==0)
		gethandicapcategory.setText(params.NetParCategoryName);
		else
		gethandicapcategory.setText(params.NetParCategoryId_AdminName);
		Lin_GetHandicapCategory.setOnClickListener(this);
		button_return.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		Lin_matchjifen.setOnClickListener(this);
		// A positive value gets the points suffix; otherwise the bare text 0 is shown. The
		// Lin_matchjifen click strips the suffix, so either form hands a plain number to the edit
		// screen.
		matchjifen.setText(params.JoinPoint>0?params.JoinPoint+"分":"0");
		// Each toggle stores Y or N in params at once; it is only sent when Update runs.
		setjinggan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					params.GuestInTotalNetPar="Y";
				}
				else
					params.GuestInTotalNetPar="N";
				
			}
		});
		setzonggan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					params.GuestInTotalPar="Y";
				}
				else
					params.GuestInTotalPar="N";
				
			}
		});
	}
	/**
	 * Serializes all of params under the key data, so every change made on this screen since it
	 * opened is sent in one request.
	 */
	void Update()
	{
		DialogUtils.showDialog(this);
		
		try {
			request.AsyncRequest("UpdateTeamParam", Utils.ObjectToJsonUrlParams(params, "data"), new RequestManager.IAsyncDataCallBack() {
				
				@Override
				public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
					// Closes the progress dialog and shows either the server's error message or a
					// success toast; params is not reloaded from the reply.
					DialogUtils.dismiss();
					if(!IsSuccess)
					{
						Utils.showToast(TeamMatchSetAwardManage.this, ErrorMessage);
					}else {
						Utils.showToast(TeamMatchSetAwardManage.this, "修改成功");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			// Result 199 is returned whether or not a save succeeded.
			setResult(199);
			finish();
			break;
		case R.id.txt_post:
			
			Update();
			
			break;
		case R.id.lin_award_totalpar:
			// 前几名
			final MyDialogForPar dialog = new MyDialogForPar(this,
					R.style.MyDialog);
			dialog.setContentView(R.layout.activity_pickviewforpar);
			Window dialogWindow = dialog.getWindow();

			dialogWindow.getAttributes();

			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager m = getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
			android.view.WindowManager.LayoutParams p = dialogWindow
					.getAttributes(); // 获取对话框当前的参数值
			// The picker is sized to 40% of the screen height and the full width, e.g. a
			// 1920-pixel-high display gives a 768-pixel-high dialog.
			p.height = (int) (d.getHeight() * 0.4);
			p.width = d.getWidth() * 1;
			dialogWindow.setAttributes(p);
			dialog.show();
			dialog.findViewById(R.id.btn_ok).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only the one non-numeric option is filtered out, so parseInt sees
							// numeric text. Confirming that option leaves the label and params
							// unchanged rather than resetting them.
							if(!dialog.selected.equals("无")){
							award_totalpar.setText("前"+dialog.selected+"名");
							totalparnum=Integer.parseInt(dialog.selected);
							// The same picked number goes to TotalParNum or TotalParNum_Admin
							// depending on type.
							if(type==0)
								params.TotalParNum=totalparnum;
							else
								params.TotalParNum_Admin=totalparnum;
							}
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.btn_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			break;
		case R.id.lin_award_totalparplayer:
			// 获得冠军间隔
			final MyDialogForMonth dialog1 = new MyDialogForMonth(this,
					R.style.MyDialog);
			dialog1.setContentView(R.layout.activity_pickviewforpar);
			Window dialogWindow1 = dialog1.getWindow();

			dialogWindow1.getAttributes();

			dialogWindow1.setGravity(Gravity.CENTER);
			WindowManager m1 = getWindowManager();
			Display d1 = m1.getDefaultDisplay(); // 获取屏幕宽、高用
			android.view.WindowManager.LayoutParams p1 = dialogWindow1
					.getAttributes(); // 获取对话框当前的参数值
			p1.height = (int) (d1.getHeight() * 0.4);
			p1.width = d1.getWidth() * 1;
			dialogWindow1.setAttributes(p1);
			dialog1.show();
			// This picker uses the same layout as the par picker, and its title is set once the
			// dialog is shown.
			dialog1.title.setText("获得冠军间隔");
			dialog1.findViewById(R.id.btn_ok).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirming the one non-numeric option leaves the previous interval
							// in place; otherwise the number of months is written to
							// TotalParNum_Player for either type.
							if(!dialog1.selected.equals("不限次数")){
							award_totalparplayer.setText("限"+dialog1.selected+"个月一次");
							totalparnum_players=Integer.parseInt(dialog1.selected);
							params.TotalParNum_Player=totalparnum_players;
							}
							dialog1.dismiss();
						}
					});
			dialog1.findViewById(R.id.btn_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.dismiss();
						}
					});

			break;
		case R.id.lin_netpar:
			// 前几名
			final MyDialogForPar dialog2 = new MyDialogForPar(this,
					R.style.MyDialog);
			dialog2.setContentView(R.layout.activity_pickviewforpar);
			Window dialogWindow2 = dialog2.getWindow();

			dialogWindow2.getAttributes();

			dialogWindow2.setGravity(Gravity.CENTER);
			WindowManager m2 = getWindowManager();
			Display d2 = m2.getDefaultDisplay(); // 获取屏幕宽、高用
			android.view.WindowManager.LayoutParams p2 = dialogWindow2
					.getAttributes(); // 获取对话框当前的参数值
			p2.height = (int) (d2.getHeight() * 0.4);
			p2.width = d2.getWidth() * 1;
			dialogWindow2.setAttributes(p2);
			dialog2.show();
			// Same picker as the top-rank one with its own title; the chosen count goes to
			// TotalNetParNum or its _Admin variant.
			dialog2.title.setText("净杆奖项");
			dialog2.findViewById(R.id.btn_ok).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if(!dialog2.selected.equals("无")){
							award_netpar.setText("前"+dialog2.selected+"名");
							netparnum=Integer.parseInt(dialog2.selected);
							if(type==0)
								params.TotalNetParNum=netparnum;
							else
								params.TotalNetParNum_Admin=netparnum;
							}
							dialog2.dismiss();
						}
					});
			dialog2.findViewById(R.id.btn_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog2.dismiss();
						}
					});
			break;
		case R.id.Lin_GetHandicapCategory:
			// Request code 120 pairs with result code 103 in onActivityResult, where the chosen
			// category id and name are read back.
			Intent intent=new Intent(this,TeamTempActivity.class);
			intent.putExtra("temp", 1);
			startActivityForResult(intent, 120);
			break;
		case R.id.Lin_matchjifen:
			// The label is passed without the points suffix, e.g. 12 plus the suffix is sent as
			// 12, and a plain 0 stays 0. The reply comes back under request 110 with result 101.
			String jifen=matchjifen.getText().toString();
			Intent i=new Intent(this,TeamAddMatchSchedAddName.class);
			i.putExtra("title", "参赛积分");
			i.putExtra("placeholder", "请输入参赛积分");
			i.putExtra("flag", 3);
			i.putExtra("content", jifen.replace("分", ""));
			startActivityForResult(i, 110);
			break;
		case R.id.lin_award_jingji:
			// Started without a result request, so nothing edited there comes back into params on
			// this screen.
			Intent it=new Intent(this,TeamMatchOtherAward.class);
			it.putExtra("paramid", params.Id);
			it.putExtra("type", type);
			startActivity(it);
			break;
		case R.id.txt_pointsetfortotalpar://奖项设置编辑
			Intent itt=new Intent(this,TeamMatchOtherAward.class);
			itt.putExtra("paramid", params.Id);
			itt.putExtra("type", type);
			startActivity(itt);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned name must be an integer string: e.g. 15 becomes the label 15 with the
		// points suffix and sets JoinPoint to 15.
		if (requestCode == 110 && resultCode == 101) {

			if (data != null) {
				matchjifen.setText(data.getStringExtra("name")+"分");
				params.JoinPoint=Integer.parseInt(data.getStringExtra("name"));
			}

		}
		// The extras are read under the keys categroyId and categroyName as spelled. The label is
		// always updated, and the pair is stored in the regular or _Admin fields by type.
		if (requestCode == 120 && resultCode == 103) {
			if(data!=null){
			gethandicapcategory.setText(data.getStringExtra("categroyName"));
			if(type==0){
			params.NetParCategoryId=data.getStringExtra("categroyId");
			params.NetParCategoryName=data.getStringExtra("categroyName");
			}
			else{
				params.NetParCategoryId_Admin=data.getStringExtra("categroyId");
				params.NetParCategoryId_AdminName=data.getStringExtra("categroyName");
			}
			}
		}

	}
}

package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserInfo;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import org.json.JSONObject;

///团队成员信息
@SuppressLint("NewApi")
public class TeamUserInfoActivity  extends Activity implements View.OnClickListener{

	TextView headname;
	RoundImageView headurl;
	TextView batyear;
	TextView name;
	TextView teampoint;
	TextView nickname;
	TextView sex;
	TextView chadian;
	TextView teamjob;
	TextView joindate;
	int tid;
	int uid;
	
	LinearLayout btnscorecard;//查看比赛比赛成绩
	
	TextView city;
	
	TextView birthday;
	
	LinearLayout btnchadian;
	
	TextView startbat;
	
	LinearLayout btnjob;
	LinearLayout btnpoint;
	LinearLayout btn_userPointLog;
	
	ImageButton button_return;
	
	int type=1;//身份标识:用来区分队长和普通用户，1表示普通会员

	UrlBuilder urlBuilder=null;
	
	RequestManager request=new RequestManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamuserinfo);
		
		 this.type=this.getIntent().getIntExtra("flag",1);
		
		this.uid=this.getIntent().getIntExtra("uid", -1);
		 this.tid=this.getIntent().getIntExtra("tid", -1);
		 
		handicap=this.getIntent().getDoubleExtra("chadian", 0);
		InitView();
		LoadData();
	}
	void InitView()
	{
		 headurl = (RoundImageView) findViewById(R.id.myheadurl);
         batyear = (TextView) findViewById(R.id.mybatyear);
         headname = (TextView) findViewById(R.id.mynickname);
         nickname= (TextView) findViewById(R.id.mynickname_item);
         name = (TextView) findViewById(R.id.myname);
         
         sex= (TextView) findViewById(R.id.mysex);
         
         btnchadian=(LinearLayout) findViewById(R.id.btn_updatechadian);
         
         chadian= (TextView) findViewById(R.id.mychadian);
         
         teampoint= (TextView) findViewById(R.id.mypoint);
         
         btnjob=(LinearLayout) findViewById(R.id.btn_updatejob);
         btnpoint=(LinearLayout) findViewById(R.id.btn_updatepoint);
         btn_userPointLog=(LinearLayout) findViewById(R.id.btn_userPointLog);
         
         teamjob= (TextView) findViewById(R.id.myjob);
         
         joindate=(TextView) findViewById(R.id.myjoindate);
    	
    	birthday=(TextView) findViewById(R.id.myborthdate);
    	
    	startbat = (TextView) findViewById(R.id.mybatstartdate);
         
    	city=(TextView) findViewById(R.id.mycity);
    	
    	btnscorecard=(LinearLayout) findViewById(R.id.btn_scorecard);
    	
         button_return=(ImageButton) findViewById(R.id.button_return);
         
         button_return.setOnClickListener(this);
         
         btnchadian.setOnClickListener(this);
         
         btnscorecard.setOnClickListener(this);
         
         btnjob.setOnClickListener(this);
         btnpoint.setOnClickListener(this);
         btn_userPointLog.setOnClickListener(this);
         
         //积分流水只有当前登录的用户才能查看
         if(uid==UserView.getInstance().Id)
         {
        	 btn_userPointLog.setVisibility(View.VISIBLE);
         }
         
         //队员过来，不能修改信息
         if(type==1)
         {
        	 btnjob.setClickable(false);
        	 btnchadian.setClickable(false);
        	 btnpoint.setClickable(false);
        	 
        	 chadian.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        	 teamjob.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        	 
        	 teampoint.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
         }
         
         
         //球员过来，隐藏团队相关信息
         
         if(type==10)
         {
        	name.setVisibility(View.GONE);
        	btnchadian.setVisibility(View.GONE);
        	teampoint.setVisibility(View.GONE);
        	teamjob.setVisibility(View.GONE);
        	joindate.setVisibility(View.GONE);
        	birthday.setVisibility(View.GONE);
        	btnscorecard.setVisibility(View.GONE);
         }
	}
	 int year =Integer.parseInt(Utils.getCurrentTime("yyyy")) ;
	 //加载用户信息
	 void LoadData()
	 {
		 DialogUtils.showDialogReading(this);
		 urlBuilder=new UrlBuilder("uid", uid);
		 urlBuilder.Append("tid", tid);
		 
		 request.AsyncRequest("GetUserInfo", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				
				DialogUtils.dismiss();
				if(!IsSuccess)
				{
					Utils.showToast(TeamUserInfoActivity.this, ErrorMessage);
				}
				else
				{
					try {
						Utils.FillEntity(userInfo, new JSONObject(retData));
						FillText();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		 
		 
	 }
	 void FillText()
	 {
		 
		 if(userInfo.Sex==1)
			 sex.setText("男");
		 else 
			 sex.setText("女");
		 batyear.setText(userInfo.BatYear==0?"未设置":String.valueOf(year-userInfo.BatYear)+"年");
		 
		 if(userInfo.CityName.isEmpty()&&userInfo.ProvinceName.isEmpty())
		 {
			 city.setText("尚未填写");
		 }
		 else
		 {
			 //如果用户已经选择了省份或城市
			 city.setText(userInfo.ProvinceName+" "+userInfo.CityName);
		 }
		 
		 
		 headname.setText(userInfo.UserName);
		 name.setText(userInfo.UserName);
		 nickname.setText(userInfo.UserNick);
		 teampoint.setText(String.valueOf(userInfo.Point));
		 teamjob.setText(userInfo.TeamJobName);
		 joindate.setText(userInfo.JoinTeamDate);
		 startbat.setText(String.valueOf(userInfo.BatYear));
		 
		 chadian.setText(String.valueOf(handicap));
		 //生日为1900-1-1时显示尚未填写
		 birthday.setText(userInfo.BirthDay.equals("1900-1-1")?"尚未填写":userInfo.BirthDay);
		 
		
		 AsynImageLoader asynImageLoader=new AsynImageLoader();
		 
			if (TextUtils.isEmpty(userInfo.HeadUrl)) {
				if (!userInfo.IsWomen()) {
					headurl.setImageResource(R.drawable.user_head_man);
				} else {
					headurl.setImageResource(R.drawable.user_head_woman);
				}
			} else {
				asynImageLoader.showImageAsyn(headurl, userInfo.HeadUrl,
						R.drawable.user_head_man);
			}
		
	 }
	 UserInfo userInfo=new UserInfo();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			
			finish();
			
			break;
		case R.id.btn_updatechadian:
			
			String handicapText = chadian.getText().toString();
			Intent handicapIntent = new Intent(this, TeamAddMatchSchedAddName.class);
			handicapIntent.putExtra("title", "设置差点");
			handicapIntent.putExtra("placeholder", "请输入差点");
			handicapIntent.putExtra("flag", 6);
			
			if (handicapText.equals("0.0")) {
				// 差点为0.0时以0显示在编辑框中
				handicapText = "0";
			}
			handicapIntent.putExtra("content", handicapText);
			startActivityForResult(handicapIntent, 110);
			break;
		
		case R.id.btn_updatepoint:
			
			Intent intent1 = new Intent(this, TeamSetUserPoint.class);
			intent1.putExtra("name", userInfo.UserName);
			intent1.putExtra("point", userInfo.Point);
			intent1.putExtra("uid", uid);
			intent1.putExtra("tid", tid);
			startActivityForResult(intent1, 100);
			
			break;
			
		case R.id.btn_userPointLog:
			
			Intent intent_userPointLog = new Intent(this, TeamUserPointLogActivity.class);
			intent_userPointLog.putExtra("tid", tid);
			startActivity(intent_userPointLog);
			
			break;
			
		case R.id.btn_updatejob:
			
			Intent intent = new Intent(this, TeamJobsActivity.class);
            startActivityForResult(intent, 100);
			break;
		case R.id.btn_scorecard:
			
			Intent intent_scoredard=new Intent(this, TeamMyMatchScore.class);
			intent_scoredard.putExtra("uid", uid);
			intent_scoredard.putExtra("teamid", tid);
			startActivity(intent_scoredard);
			
			break;
		default:
			break;
		}
	}
	double handicap;
	String chadianvalues;
	
	//提交差点和职务的修改
	
	void Update()
	{
		 DialogUtils.showDialog(this);
		 urlBuilder=new UrlBuilder("uid", uid);
		 urlBuilder.Append("tid", tid);
		 urlBuilder.Append("handicap", chadian.getText().toString());
		 urlBuilder.Append("jobId", userInfo.TeamJobId);
		 
		 request.AsyncRequest("UpdateTeamUserInfo", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				
				DialogUtils.dismiss();
				
				if(!IsSuccess)
				{
					Utils.showToast(TeamUserInfoActivity.this, ErrorMessage);
				}
				else
				{
					Utils.showToast(TeamUserInfoActivity.this, "修改成功");
				}
			}
		});
		 
	}
	
	 String jid;
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == 100 && resultCode == 200 && data != null) {
	        	teamjob.setText(data.getStringExtra("jname"));
	        	userInfo.TeamJobId = data.getStringExtra("jid");
	        	Update();
	        }
	        if (requestCode == 100 && resultCode == 202 && data != null) {
	        	userInfo.Point = data.getIntExtra("point", 0);
	        	teampoint.setText(String.valueOf(data.getIntExtra("point", 0)));
	        }
	        if (requestCode == 110 && resultCode == 101 && data != null) {
	        	chadian.setText(data.getStringExtra("name"));
	        	Update();
	        }
	    }
}

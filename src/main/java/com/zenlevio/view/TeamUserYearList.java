package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamUserYearAwardListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamAwardRank;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

public class TeamUserYearList  extends Activity implements View.OnClickListener{

	ImageView return_button;
	
	ListView listrank;
	
	int tid=-1;
	
	String categoryId="";
	
	TextView title;
	
	TextView awardtype;
	
	LinearLayout chadian;
	
	LinearLayout nomal;
	
	TeamUserYearAwardListAdapter adapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_teamuseryear_list);
		
		tid=getIntent().getIntExtra("tid", -1);
		categoryId=getIntent().getStringExtra("categoryId");
		
		InitView();
		
		LoadData();
	}
	void InitView()
	{
		chadian=(LinearLayout) findViewById(R.id.lin_chadian);
		
		nomal=(LinearLayout) findViewById(R.id.lin_normal);
		
		return_button = (ImageButton) findViewById(R.id.button_return);
		
		awardtype=(TextView) findViewById(R.id.txt_note);
		
		listrank=(ListView) findViewById(R.id.rank_list);
		
		title = (TextView)findViewById(R.id.txtview_title);
		
		if(categoryId.equals("A"))
		{
			title.setText("积分排行榜");
			awardtype.setText("积分");
		}
		
		if(categoryId.equals("B"))
		{
			title.setText("参赛狂人");
			awardtype.setText("参赛次数");
		}
		
		if(categoryId.equals("C"))
		{
			title.setText("顶尖高手");
			awardtype.setText("平均成绩");
		}
		
		if(categoryId.equals("D"))
		{
			title.setText("差点大咖");
			
			chadian.setVisibility(View.VISIBLE);
			
			nomal.setVisibility(View.GONE);
		}
		
		if(categoryId.equals("E"))
		{
			title.setText("获奖达人");
			awardtype.setText("获奖次数");
		}
		
		if(categoryId.equals("F"))
		{
			
			title.setText("抓鸟王");
			
			awardtype.setText("抓鸟次数");
		}
		
		adapter=new TeamUserYearAwardListAdapter(this,categoryId);
		listrank.setAdapter(adapter);
		
		return_button.setOnClickListener(this);
	}
	
	RequestManager request=new RequestManager();
	UrlBuilder urlBuilder=null;
	
	
	void LoadData()
	{
		DialogUtils.showDialogReading(this);
		
		urlBuilder=new UrlBuilder("tid", tid);
		urlBuilder.Append("categoryId", categoryId);
		
		request.AsyncRequest("GetUserYearList", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
						
						DialogUtils.dismiss();
						
						if (!IsSuccess) {
							Utils.showToast(TeamUserYearList.this, ErrorMessage);
						} else {

							try {
								JSONArray jsonArray = new JSONArray(retData);
								int m = jsonArray.length();
								for (int i = 0; i < m; i++) {
									TeamAwardRank rank = new TeamAwardRank();
									Utils.FillEntity(rank, jsonArray.getJSONObject(i));
									adapter.AddItem(rank);
								}
								if(m>0)
								{
									adapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			
			finish();
			
			break;
			
		default:
			break;
		}
	}
	
}

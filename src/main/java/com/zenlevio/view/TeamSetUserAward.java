/*
 * Lets an organiser pick which activity participants receive one custom award, then submits that
 * choice. The award arrives as JSON in the "data" extra, and its comma-separated JoinIds mark who
 * is preselected once the participant list loads from GetActivityUsers. Loaded users are sorted by
 * pinyin and interleaved with one header row per initial letter. A letter index strip beside the
 * list scrolls it to those headers. Taps toggle users in selectedDatas, which the adapter, the
 * name summary and the submission all read; after a confirmed, successful AddAwardResult call the
 * updated award goes back to the caller with result code 101.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamSelectedUserAwardAdapter;
import com.zenlevio.common.PinYinUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.TeamCustomAwardList;
import com.zenlevio.model.TeamUserAward;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明：赛技设定发放奖项
 */
@SuppressLint("NewApi")
public class TeamSetUserAward extends Activity implements View.OnClickListener {
	ImageButton button_return;
	TextView btn_save;
	ListView list_user;
	TextView txt_manager;
	int aid;
	/**
	 * Award being edited, filled from the "data" extra; its TypeId, Id, CategoryId and AwardName
	 * feed every submitted record, and its JoinIds and UserNames are rewritten after a successful
	 * save.
	 */
	TeamCustomAwardList _mode= new TeamCustomAwardList();
	RequestManager request=new RequestManager();
	/**
	 * Users currently chosen; it holds the same objects that dataArray holds, so contains and
	 * remove in the click handler match the tapped row's object.
	 */
	public List<TeamActJoinUser> selectedDatas=new ArrayList<TeamActJoinUser>();
	
	/**
	 * Rows shown by the list: real users plus the header rows that SortData inserts, so indexes
	 * here are list positions.
	 */
	public List<TeamActJoinUser> dataArray=new ArrayList<TeamActJoinUser>();
	private  LinearLayout layoutIndex; 
	/**
	 * Initial letters in display order; it runs parallel to indexPositionArray, which stores the
	 * list position of each letter's header row.
	 */
	private final  List<String> indexArray= new ArrayList<String>();
	private final  List<Integer> indexPositionArray= new ArrayList<Integer>();
	private TextView tv_show;
	TeamSelectedUserAwardAdapter dataAdapter=null;
	
	TextView title;
	/**
	 * Pieces of JoinIds, compared against String.valueOf of each loaded user's Id to preselect
	 * them.
	 */
	List<String> idsArray = new ArrayList<String>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamsetmanger);
		try
		{
			Utils.FillEntity(_mode, new JSONObject(this.getIntent().getStringExtra("data")));
			String[] ids=_mode.JoinIds.split(",");
			for(String s:ids)
			{
				idsArray.add(s);
			}
		}
		catch(Exception ex)
		{
			// A missing or malformed extra ends the screen here; the return keeps InitView and the
			// load from running on a half-filled award.
			Utils.showToast(TeamSetUserAward.this, "数据传入错误!");
			ex.printStackTrace();
			finish();
			return;
		}
		// -1 when the caller passes no aid; it is sent unchanged in both requests.
		aid=getIntent().getIntExtra("aid", -1);
		InitView();
		LoadType3();
	}
	
	void InitView()
	{
	
		// The adapter receives both lists by reference, so later additions and toggles show after
		// notifyDataSetChanged.
		dataAdapter=new TeamSelectedUserAwardAdapter(this, dataArray, selectedDatas);
		button_return=(ImageButton)findViewById(R.id.button_return);
		list_user=(ListView)findViewById(R.id.user_list);
		btn_save=(TextView)findViewById(R.id.txt_post);
		layoutIndex= (LinearLayout)findViewById(R.id.layout);
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		txt_manager=(TextView)findViewById(R.id.txt_manager);
		tv_show = (TextView)findViewById(R.id.tv);
		// The letter popup stays hidden until the index strip is touched.
		tv_show.setVisibility(View.GONE);
		title=(TextView)findViewById(R.id.txtview_title);
		title.setText("竞技奖项选择");
		
		list_user.setAdapter(dataAdapter);
		button_return.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		list_user.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// group header rows have no tag and are not selectable
				if(arg1.getTag()!=null)
				{
					// Tapping a selected user removes them and tapping any other user adds them;
					// the summary text is refreshed after each toggle.
					TeamActJoinUser mode=dataArray.get(arg2);
					if(selectedDatas.contains(mode))
					{
						selectedDatas.remove(mode);
					}
					else
					{
						selectedDatas.add(mode);
					}
					dataAdapter.notifyDataSetChanged();
					setSelectedName();
				}
			}});
	}
	
	void SortData()
	{
		Collections.sort(dataArray, new Comparator<TeamActJoinUser>(){

			@Override
			public int compare(TeamActJoinUser lhs, TeamActJoinUser rhs) {
				// Plain String comparison orders by character code, so "#" sorts before any
				// letter.
				return lhs.FullPinYinName.compareTo(rhs.FullPinYinName);
			}});
		// insert a group header row before the first entry of each initial letter
		for(int i=0;i<dataArray.size();i++)
		{
			TeamActJoinUser mode=dataArray.get(i);
			// Only real users reach this line, because the header inserted below is stepped over,
			// and every FullPinYinName has at least one character since empty pinyin becomes "#".
			String groupName=mode.FullPinYinName.substring(0, 1);
			mode.GroupName="";
			if(!indexArray.contains(groupName))
			{
				indexArray.add(groupName);
				// Records i before the insert, which is the position the header row takes.
				indexPositionArray.add(i);
				
				TeamActJoinUser group=new TeamActJoinUser();
				group.GroupName=groupName;
				// Inserting at i shifts the user to i+1; the post-increment plus the loop's own
				// increment step past it. Example: users [Bai, Chen] become [B, Bai, C, Chen] with
				// stored positions 0 and 2.
				dataArray.add(i++, group);
			}
		}
		createIndexView();
	}
	
	void LoadType3()
	{
		DialogUtils.showDialogReading(TeamSetUserAward.this);
		UrlBuilder urlBuilder=new UrlBuilder("aid", aid);
		urlBuilder.Append("type", 0);
		request.AsyncRequest("GetActivityUsers", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack()
		{

			@Override
			public void CallBack(Boolean IsSuccess,String ErrorMessage, String retData) {
				// The loading dialog is closed before either outcome is handled.
				DialogUtils.dismiss();
				if(IsSuccess)
				{
					try
					{
						JSONArray jsonArray=new JSONArray(retData);
						int m=jsonArray.length();
						for(int i=0;i<m;i++)
						{
							TeamActJoinUser mode=new TeamActJoinUser();
							Utils.FillEntity(mode, jsonArray.getJSONObject(i));
							String fullPYName = PinYinUtils.getInstance().convertChineseToPinyin(mode.UserName); 
							// Names with no pinyin are grouped under "#", which keeps substring(0,
							// 1) in SortData from failing.
							if(TextUtils.isEmpty(fullPYName))
								fullPYName = "#";
							
							mode.FullPinYinName = fullPYName;
							dataArray.add(mode);
							// Example: JoinIds "12,35" preselects the users whose Id is 12 or 35.
							if(idsArray.contains(String.valueOf(mode.Id)))
								selectedDatas.add(mode);
						}
						// Sorting and header insertion run once, after every user is added,
						// because the stored index positions depend on the complete list.
						SortData();
						
						dataAdapter.notifyDataSetChanged();
						setSelectedName();
					}
					catch(Exception e)
					{
						// Users added before a parse failure stay in dataArray without headers,
						// and the adapter is not notified.
						e.printStackTrace();
					}
				}
				else
				{
					Utils.showToast(TeamSetUserAward.this, ErrorMessage);										
				}
			}
		});
	}
	
	void addAwardUser() {
		// The prompt quotes the selected names shown in txt_manager; with nobody selected it asks
		// to confirm giving no award instead, and submission is still allowed.
		String tipString=String.format("确定给 %s 颁发奖项吗?", txt_manager.getText().toString());
		if(selectedDatas.size()==0)
			tipString="您确定不颁发该奖项吗?";
		
		AlertDialog.Builder  builder = new AlertDialog.Builder(TeamSetUserAward.this);
		builder.setTitle("请确认").setMessage(tipString).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0,int arg1) {
						doaddAwardUser();
					}
				}).setNegativeButton("取消", null).show();
	}
	
	void doaddAwardUser() {
		DialogUtils.showDialog(TeamSetUserAward.this);
		// Built from selectedDatas at confirm time, so an empty selection sends an empty list.
		List<TeamUserAward> valueArray=getAwardArray();
		
		UrlBuilder urlBuilder=new UrlBuilder("aid",aid);
		urlBuilder.Append("type", _mode.TypeId);
		urlBuilder.Append("codeId",_mode.Id);
		urlBuilder.Append("mode",Utils.ObjectToJsonUrlParams(valueArray));
		request.AsyncRequest("AddAwardResult",urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
						DialogUtils.dismiss();
						if(IsSuccess)
						{
							String sper="";
							// Rebuilt in selection order, comma-separated: selecting users 12 then
							// 35 yields JoinIds "12,35", the format onCreate splits when this
							// screen opens again.
							_mode.JoinIds="";
							_mode.UserNames="";
							for(TeamActJoinUser selectUser:selectedDatas)
							{
								_mode.JoinIds=String.format("%s%s%d", _mode.JoinIds,sper,selectUser.Id);
								_mode.UserNames=String.format("%s%s%s", _mode.UserNames,sper,selectUser.UserName);
								sper=",";
							}
							Intent intent = new Intent();
							try {
								intent.putExtra("data",Utils.ObjectToJsonUrlParams(_mode));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							// Result code 101 carries the updated award as JSON in "data"; if
							// serialising fails the intent carries no data.
							setResult(101, intent);
							finish();
						}
						else
						{
							Utils.showToast(TeamSetUserAward.this, ErrorMessage);
						}
					}
		});
	}
	
	List<TeamUserAward> getAwardArray()
	{
		// One record per selected user, each with quantity 1, linking the user's join Id and user
		// Id to this award's type, code, category and name.
		List<TeamUserAward> awardArray = new ArrayList<TeamUserAward>();
		for (TeamActJoinUser mode : selectedDatas) 
		{
			TeamUserAward item = new TeamUserAward();
			item.UserId = mode.UserId;
			item.JoinId = mode.Id;
			item.UserName=mode.UserName;
			item.TypeId=_mode.TypeId;
			item.AId = aid;
			item.CodeId=_mode.Id;
			item.Qty = 1;
			item.CategoryId=_mode.CategoryId;
			item.Des=_mode.AwardName;
			awardArray.add(item);
		}
		return awardArray;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
			case R.id.button_return:this.finish();
				break;
			case R.id.txt_post:addAwardUser();
				break;
			default:
				break;
		}	
	}
	
	/**
	 * Shows the selected names joined by commas in selection order, e.g. "Li,Wang", or a prompt
	 * when nothing is selected.
	 */
	void setSelectedName()
	{
		if(selectedDatas.size()!=0)
		{
			StringBuilder names=new StringBuilder();
			String sper="";
			for(TeamActJoinUser mode:selectedDatas)
			{
				names.append(String.format("%s%s", sper,mode.UserName));
				sper=",";
			}
			txt_manager.setText(names.toString());
		}
		else
			txt_manager.setText("请选择获奖成员");
	}
	
	public  void createIndexView() {
		// Removing old letters first lets repeated calls rebuild the strip from indexArray.
		layoutIndex.removeAllViews();
	     // The 60px row height must match the divisor in onTouch, which maps a touch's Y to a
	     // letter.
	     LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60);
	     for (int i = 0; i < indexArray.size(); i++) {
	             TextView tv  = new TextView(this);
	             tv.setLayoutParams(params);
	             tv.setText(indexArray.get(i));
	             tv.setPadding(10, 0, 10, 0);
	             layoutIndex.addView(tv);
	             layoutIndex.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// each index letter is 60px high
						int index = (int) (event.getY() / (float) 60);
						// Example: a touch at y=130 gives 130/60 = 2, the third letter; a touch
						// outside the letters only falls through to the ACTION_UP check.
						if (index > -1 && index < indexArray.size()) {
							String idxStr = indexArray.get(index);
							// index now becomes the header row's list position, shifted past any
							// list header views.
							index = indexPositionArray.get(index);
                            if (list_user.getHeaderViewsCount() > 0)
                            	list_user.setSelectionFromTop(index + list_user.getHeaderViewsCount()
                            					, 0);
                            else
                            	list_user.setSelectionFromTop(index, 0);
							
                            tv_show.setVisibility(View.VISIBLE);
                            tv_show.setText(idxStr);
						}
						switch (event.getAction()) {
						// Lifting the finger hides the popup; returning true keeps the gesture's
						// later events coming to this listener.
						case MotionEvent.ACTION_UP:
							tv_show.setVisibility(View.GONE);
							break;
						}
						return true;
					}
	            	 
				});
	     }
	}
	
	
	
	
}

/*
 * Lets the user pick a province and returns its name to the caller. LoadData fetches the list from
 * the server, gives each entry a pinyin Letter and makes copies of hot entries. SortData then
 * sorts by Letter, puts the current-location, recent and hot rows first, inserts group header rows
 * and builds the side index bar. The lists are shared with ProvinceAdapter: dataArray feeds the
 * normal view and dataSerchArray the search view, and the adapter's load type chooses between
 * them. Up to three recent picks are kept as JSON in shared preferences; they are read before
 * loading and rewritten on each selection.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.ProvinceAdapter;
import com.zenlevio.common.PinYinUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.SharedConfig;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.ProvinceView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.view.BDLocationManager.ILocationCallBack;
import com.zenlevio.view.BDLocationManager.NetWorkAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceActivity extends Activity {	

	private ListView  listView;
	private ImageButton returnButton;
	private ProvinceAdapter provinceAdapter;	
	private TextView tv_show;
	private EditText txtSerch;
	private LinearLayout layoutIndex;
	/**
	 * Overwritten in onCreate from the "loadType" extra, which defaults to -1, and sent as the
	 * "type" parameter of the province request.
	 */
	private int   _loadType = 1;
	private static final String PROVINCT_HIS_KEY = "PROVINCT_HIS";
	private final RequestManager request = new RequestManager();
	/**
	 * Holds every province from the server, without header or section rows; the search filter
	 * scans only this list.
	 */
	private final List<ProvinceView>tempArray = new ArrayList<ProvinceView>();
	/**
	 * The list shown when not searching. After SortData it also holds the current, recent and hot
	 * rows plus header rows, so its positions count headers too.
	 */
	private final List<ProvinceView>dataArray = new ArrayList<ProvinceView>();
	/**
	 * Separate copies of hot provinces whose Letter is the hot-section marker, so relabeling them
	 * leaves the main entries untouched.
	 */
	private final List<ProvinceView>dataHotArray = new ArrayList<ProvinceView>();
	private final List<ProvinceView>dataSerchArray = new ArrayList<ProvinceView>();
	private final List<ProvinceView>hisDataArray = new ArrayList<ProvinceView>();
	/**
	 * indexArray holds each index label; indexPositionArray, at the same position, holds the
	 * dataArray position of that label's header row.
	 */
	private final List<String> indexArray = new ArrayList<String>();
	private final List<Integer> indexPositionArray = new ArrayList<Integer>();
	
	
	/**
	 * Placeholder row for the located province. The same object stays inside dataArray, so the
	 * location callback only has to change its name and refresh the adapter.
	 */
	ProvinceView currentProvinceView = new ProvinceView();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.province_main);
		
		_loadType = getIntent().getIntExtra("loadType", -1);
		
		listView = (ListView)findViewById(R.id.listView);
		
		txtSerch = (EditText)findViewById(R.id.txtSerch);
		returnButton = (ImageButton)findViewById(R.id.button_return);
		layoutIndex = (LinearLayout)findViewById(R.id.layout);
		// Alpha 00 makes the index bar background fully transparent.
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		
		tv_show = (TextView)findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		
		txtSerch.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence arg0,
			int arg1, int arg2, int arg3) {
				
				// The query is upper-cased and matched as a prefix of either the name or the
				// pinyin Letter; a province that matches both is added once because of the
				// else-if.
				String serchString  = arg0.toString().toUpperCase();
				dataSerchArray.clear();
				// A non-empty query shows only dataSerchArray and hides the index bar, whose
				// positions refer to dataArray. An empty query switches the adapter back to load
				// type 0 and shows the bar again.
				if(!TextUtils.isEmpty(serchString)){
					for(int i=0;i<tempArray.size();i++)					
					{
						ProvinceView mode = tempArray.get(i);
						if(mode.ProvinceName.startsWith(serchString)){
							dataSerchArray.add(mode);
						}else if(mode.Letter.startsWith(serchString)){
							dataSerchArray.add(mode);
						}
						
					}
					
					provinceAdapter.setLoadType(1);
					
					layoutIndex.setVisibility(View.INVISIBLE);
					
				}else{
					provinceAdapter.setLoadType(0);
					layoutIndex.setVisibility(View.VISIBLE);
					
				}
				provinceAdapter.notifyDataSetChanged();
				}
	
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
	
			}
	
			public void afterTextChanged(Editable arg0) {
	
			}
			
		});
		
		provinceAdapter = new ProvinceAdapter(this,dataArray,dataSerchArray);
		
		returnButton.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {				
				finish();
			}			
		});
		
		listView.setAdapter(provinceAdapter);
	
		listView.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				ProvinceView province;
				// The tapped position is looked up in whichever list the adapter is showing, so it
				// depends on the load type set by the search watcher.
				if(provinceAdapter.getLoadType()==0)
				{
					province = dataArray.get(arg2);
				}else{
					province = dataSerchArray.get(arg2);
				}				
				
				Intent intent = new Intent();
				intent.putExtra("ProvinceName",province.ProvinceName);					
				// The caller receives result code 1001 with the chosen name in the "ProvinceName"
				// extra; the pick is saved to history before the activity closes.
				setResult(1001,intent);	
				addHisProvince(province);
				finish();				
			}
			
		});		
				
		// History must be read before LoadData so that SortData can place the recent rows. The
		// dialog shown next is dismissed in the request callback, on success or failure.
		ReadHisProvince();
		
		DialogUtils.showDialogReading(this);
		
		LoadData();		
		
		// The current-location row has a fixed Letter that SortData turns into its own section,
		// and it shows a locating text until the callback replaces the name.
		currentProvinceView.Letter = "当前";
		currentProvinceView.ProvinceName="定位中...";
		BDLocationManager locationManager = new BDLocationManager(this);
		locationManager.setOnLocationCallBack(new ILocationCallBack(){

			public void CallBack(NetWorkAddress address) {				
				currentProvinceView.ProvinceName = address.getProvinceName();					
				provinceAdapter.notifyDataSetChanged();						
				
			}			
		});
		locationManager.startLocation();		
	}
	
	/**
	 * Rebuilds hisDataArray from the stored JSON array and gives each entry the recent-section
	 * Letter so SortData groups them. A missing value leaves the list empty; a parse error is
	 * printed and keeps the entries read so far.
	 */
	void ReadHisProvince(){
		try {
			hisDataArray.clear();
			SharedConfig sharedConfig =  new SharedConfig(this);
		    SharedPreferences mSettings=sharedConfig.GetConfig();
		    String jsArrayString = mSettings.getString(PROVINCT_HIS_KEY, "");
		    if(!TextUtils.isEmpty(jsArrayString)){
		    	JSONArray ary = new JSONArray(jsArrayString);
		    	for(int i=0;i<ary.length();i++){
		    		ProvinceView	mode = new ProvinceView();
		    	    JSONObject jsonObject = ary.getJSONObject(i);
		    	    Utils.FillEntity(mode, jsonObject);
		    	    mode.Letter = "最近"; 
		    	    hisDataArray.add(mode);
		    	}
		    	
		    }
		} catch (Exception e) {  
	         e.printStackTrace();  
	     }  
	}
	
	/**
	 * Puts a selection at the front of the history unless an entry with the same name, ignoring
	 * case, is already there, then trims to three and saves. Example: [A,B,C] plus D becomes
	 * [D,A,B,C], then C is dropped, giving [D,A,B]; picking B again changes nothing.
	 */
	void  addHisProvince(ProvinceView p)
	{
		boolean addHis = true;
		for(int i =0;i<this.hisDataArray.size();i++){
			ProvinceView hisProvinceView = hisDataArray.get(i);
			if(hisProvinceView.ProvinceName.equalsIgnoreCase(p.ProvinceName)){
				addHis = false;
				break;
			}
		}
		
		if(addHis){
			hisDataArray.add(0, p);
		}
		
		if(hisDataArray.size()>3){
			hisDataArray.remove(hisDataArray.size()-1);
		}
		
		this.SaveHisProvince();
	}
	
	void SaveHisProvince(){
		
		// With an empty list nothing is written, so stored history is never cleared from here.
		if(hisDataArray.size()==0) return;
		SharedConfig sharedConfig =  new SharedConfig(this);

	     SharedPreferences mSettings=sharedConfig.GetConfig();
	     SharedPreferences.Editor mEditor=mSettings.edit();
	     mEditor.putString(PROVINCT_HIS_KEY, Utils.ObjectToJsonUrlParams(hisDataArray));
	     mEditor.commit();

	}
	
	/**
	 * Inserts the current-location row at position 0, then the history rows and the hot rows right
	 * after it, so these sections sit above the sorted provinces.
	 */
	void  addLocalProvince(){
		
		int idx = 0;
		this.dataArray.add(idx, currentProvinceView);
		
		for(int i=0;i<this.hisDataArray.size();i++){
			idx++;
			this.dataArray.add(idx, hisDataArray.get(i));
		}
		for(int i=0;i<this.dataHotArray.size();i++){
			idx++;
			this.dataArray.add(idx, dataHotArray.get(i));	
		}
	}
	
	/**
	 * Rebuilds the side index with one 60-pixel-high label per indexArray entry. A touch at height
	 * y selects label y/60 (y=130 picks the third), scrolls the list to that label's header and
	 * shows the label in tv_show until the finger lifts.
	 */
	public void createIndexView(){
	
		layoutIndex.removeAllViews();
		LayoutParams  params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				60);
		
		for(int i=0;i<indexArray.size();i++){
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexArray.get(i));
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			
			layoutIndex.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent event) {					
					// This 60 must match the label height in the LayoutParams above, or touches
					// map to the wrong label.
					int index = (int)(event.getY()/60);
					if(index>-1&&index<indexArray.size()){
						String idxStr = indexArray.get(index);
						index = indexPositionArray.get(index);				
						if (listView.getHeaderViewsCount() > 0) {
							listView.setSelectionFromTop(index + listView.getHeaderViewsCount(), 0);
						} else {
							listView.setSelectionFromTop(index, 0);
						}
						tv_show.setVisibility(View.VISIBLE);
						tv_show.setText(idxStr);
					}
					
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						tv_show.setVisibility(View.GONE);
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					default:
						break;
					}
					
					// Returning true keeps move events coming, so dragging along the bar keeps
					// scrolling.
					return true;
				}

			});
		}
	}
	
	/**
	 * Sorts the plain provinces by Letter with String.compareTo, so "#" entries come before
	 * letters. It then adds the local sections and inserts a header row, a ProvinceView with only
	 * GroupName set, before the first row of each section or initial.
	 */
	void SortData(){
		
		Collections.sort(dataArray, new Comparator<ProvinceView>() {
			  public int compare(ProvinceView arg0, ProvinceView arg1) {
				  	return arg0.Letter.compareTo(arg1.Letter);
				}
		});
		
		this.addLocalProvince();
		// size() is read on each pass because headers grow the list; after an insert at i, i is
		// advanced so the loop moves past the shifted row. Example: with rows [current, recent,
		// hot, ...], headers land at 0, 2 and 4.
		for(int i=0;i<dataArray.size();i++){
			ProvinceView mode = dataArray.get(i);
			mode.GroupName = ""; 
			String index = mode.Letter;
			
			if(index.equalsIgnoreCase("当前")){
				indexArray.add(index);
				indexPositionArray.add(i);
				ProvinceView group = new ProvinceView();
				group.GroupName  = index;
				dataArray.add(i, group);
				i++;		
				
			}else if(index.equalsIgnoreCase("最近")){
				if(!indexArray.contains(index)){
					indexArray.add(index);
					indexPositionArray.add(i);
					ProvinceView group = new ProvinceView();
					group.GroupName  = index;
					dataArray.add(i, group);
					i++;					
				}
			}else if(index.equalsIgnoreCase("热门")){
				if(!indexArray.contains(index)){
					indexArray.add(index);
					indexPositionArray.add(i);
					ProvinceView group = new ProvinceView();
					group.GroupName  = index;
					dataArray.add(i, group);
					i++;					
				}				
			}else{
				String groupName = index.substring(0,1);
				if(!indexArray.contains(groupName)){
					indexArray.add(groupName);
					indexPositionArray.add(i);
					ProvinceView group = new ProvinceView();
					group.GroupName = groupName;
					dataArray.add(i,group);
					i++;					
				}				
			}
		}	
		// indexArray and indexPositionArray are only appended to here, never cleared.
		createIndexView();
	}
	
	void LoadData(){
			
			UrlBuilder url =  new UrlBuilder("type", _loadType);	
			request.AsyncRequest("GetProvinceByVote", url.toString(), new IAsyncDataCallBack(){
				public void CallBack(Boolean IsSuccess,String ErrorMessage, String retData) {
					DialogUtils.dismiss();
					if(!IsSuccess){
						Utils.showToast(ProvinceActivity.this, ErrorMessage);
					}else {
						try {
					    	JSONArray jsonArray = new JSONArray(retData);
					    	final int c = jsonArray.length();
					    	for(int i=0;i < c;i++){
								ProvinceView	mode = new ProvinceView();
								Utils.FillEntity(mode, jsonArray.getJSONObject(i));
								// When conversion gives nothing the Letter becomes "#", so
								// substring(0,1) in SortData always has a character.
								mode.Letter = PinYinUtils.getInstance().convertChineseToPinyin(mode.ProvinceName);	
								
								if(TextUtils.isEmpty(mode.Letter)) mode.Letter ="#";
								
								
								dataArray.add(mode);			
								tempArray.add(mode);
								
								// Hot items get a second object filled from the same JSON, so the
								// hot-section Letter does not overwrite the main row's pinyin.
								if(mode.IsHot.equalsIgnoreCase("Y"))
								{
									ProvinceView	modeHot = new ProvinceView();
									Utils.FillEntity(modeHot, jsonArray.getJSONObject(i));
									modeHot.Letter = "热门";
									dataHotArray.add(modeHot);									
								}
					    	}
					    	
					    	// Sorting and section insertion run only after every item has parsed;
					    	// an exception skips both and the refresh.
					    	SortData();				    	
					    	provinceAdapter.notifyDataSetChanged();
					    	
						}catch (Exception e) {
		          	      e.printStackTrace();
		          	}
						
					}
					
				}
				
			});
	}
}

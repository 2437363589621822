/*
 * Lets the user pick a game rule category from a server-supplied list and hands it back to the
 * caller. onCreate builds the views and shows a loading dialog, then InitData requests the
 * categories and appends the parsed GolfGameCategory objects to the gamecategory list through
 * MyAdapter. Tapping a row returns that row's fields under result code 102 and closes the screen,
 * while the explanation link opens SettingGameRules.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfGameCategory;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class SelectGameRules extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageButton return_back;
	private ListView ruleslistview;
	/**
	 * Position of the last tapped row; -1 means nothing has been chosen yet.
	 */
	private int checkindex =-1;
	private TextView txt_shuoming;
	private TextView btn_rules;
	private TextView rulesdetail;

	RequestManager request=new RequestManager();
	ArrayList<GolfGameCategory> gamecategory=new ArrayList<GolfGameCategory>();
	MyAdapter myAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_gamerules);
		InitView();
		InitData();
	}
	
	void InitView(){
		ruleslistview=(ListView) findViewById(R.id.gamerules_list);
		return_back = (ImageButton) findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
		
		myAdapter = new MyAdapter(this);
        txt_shuoming=(TextView)findViewById(R.id.txt_shuoming);
        txt_shuoming.setOnClickListener(this);
	    ruleslistview.setAdapter(myAdapter); 
	    // The loading dialog opened here stays up until the request callback in InitData dismisses
	    // it.
	    DialogUtils.showDialogReading(this);
	    ruleslistview.setOnItemClickListener(this);
	}
	
	void InitData(){
		// The category list is requested for the app's version code, sent as the "version"
		// parameter.
		UrlBuilder urlBuilder =new UrlBuilder("version", com.zenlevio.common.Utils.getVersionCodeNew(this));
		request.AsyncRequest("GetGameCategoryByVersion",urlBuilder.toString(),new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
				 DialogUtils.dismiss();
				// A failed request only shows its error and parsing still runs; if retData is not
				// a JSON array, the catch block shows a second, fixed message.
				if(!IsSuccess){
					com.zenlevio.common.Utils.showToast(SelectGameRules.this,ErrorMessage);
				}
				try {
					JSONArray jsonArray=new JSONArray(retData);
					 int  count = jsonArray.length();
					 for(int i=0;i<count;i++){
						 GolfGameCategory category=new GolfGameCategory();
						Utils.FillEntity(category,jsonArray.getJSONObject(i));
						// AddItem only appends to the list, so the adapter must be notified
						// afterward for the rows to appear.
						myAdapter.AddItem(category); 
					 }
					 if(count>0)
						 myAdapter.notifyDataSetChanged(); 
				}
				catch(Exception e){
					e.printStackTrace();
					com.zenlevio.common.Utils.showToast(SelectGameRules.this,"数据读取失败,请稍候再试!");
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
           case R.id.txt_shuoming:
			Intent intent=new Intent(this,SettingGameRules.class);
			// SettingGameRules reads this "title" extra and shows it as its heading.
			intent.putExtra("title", "赛制介绍");
			startActivity(intent);
			break;
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        ListView lv = (ListView) parent;
        // uncheck the previously selected row if it is still visible
        if (checkindex != position) {
        	// Turns the old adapter position into a visible child index, e.g. checkindex 5 with
        	// first visible 3 gives child 2; a negative result, as on the first tap when
        	// checkindex is -1, skips the clearing.
        	int childId = checkindex - lv.getFirstVisiblePosition();
        	if (childId >= 0) {
        		View item = lv.getChildAt(childId);
        		// getChildAt returns null when the old row lies below the visible range.
        		if (item != null) {
        			RadioButton rb = (RadioButton) item.findViewById(checkindex);
        			if (rb != null) {
        				rb.setChecked(false);
        			}
        		}
        	}
        	checkindex = position;
        }
        Intent intent = new Intent();
        // checkindex equals position here in both branches, so the tapped category is the one
        // returned.
        intent.putExtra("RuleId", gamecategory.get(checkindex).Id); 
        intent.putExtra("RuleName",gamecategory.get(checkindex).CategoryName);
        intent.putExtra("RuleType", gamecategory.get(checkindex).CategoryType); 
        intent.putExtra("MinNum", gamecategory.get(checkindex).MinNum); 
        intent.putExtra("Des", gamecategory.get(checkindex).Description);
        // Result code 102 identifies a rule choice; SelectHoleActivity returns 101.
        setResult(102, intent);
		finish();
	}
	
	public  class MyAdapter extends BaseAdapter
	{
		 			
        private final LayoutInflater mInflater;
        public MyAdapter(Context context) {  
                mInflater = LayoutInflater.from(context);  
                
        }  

        @Override
        public int getCount() {
                // The count reads the shared list live; the ListView picks up new items only when
                // notifyDataSetChanged is called.
                return gamecategory.size();
        } 
        
        @Override  
        public Object getItem(int position) {  
                return null;
        } 
        
        public void AddItem(final GolfGameCategory item) {
        	
            gamecategory.add(item);
    } 
        @Override  
        public long getItemId(int position) {  
                return 0;  
        } 
        
        /**
         * Reuses a recycled row and its ViewHolder from the tag when one is given, inflating a new
         * row only otherwise; only the category name is bound.
         */
        public View getView(int position, View convertView, ViewGroup parent) {  
       
        	   ViewHolder holder = null; 
            if (convertView == null) {  
                        holder = new ViewHolder();    
                        convertView = mInflater.inflate(R.layout.layout_gamerules_item, null);  
                        holder.rulename=(TextView)convertView.findViewById(R.id.rulename);
                        convertView.setTag(holder);  
            } else {  
                    holder = (ViewHolder)convertView.getTag();  
            }  
                    holder. rulename.setText(gamecategory.get(position).CategoryName);  
                return convertView;  
        }  
	}
	
	public final class ViewHolder {  
        public RadioButton radion;  
        public TextView rulename; 
	}

}

/*
 * Shows a list of Award items, appended through AddItem, in one of two row layouts chosen by the
 * type given at construction. Type 13644 shows the award name with icons and its two class names;
 * any other type loads the award image asynchronously and shows the name and course name. Tapping
 * the name opens CourseAwardDetailActivity with a type value and the award id.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.Award;
import com.zenlevio.view.CourseAwardDetailActivity;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class CourseAwardAdapter extends BaseAdapter {
	
	/**
	 * Owned and filled only through AddItem; neither AddItem nor Clear notifies the list view.
	 */
	List<Award> datas = new ArrayList<Award>();
	Context context;
	int type = 0;
	
	public CourseAwardAdapter(Context context,int type){
		this.context = context;
		this.type = type;
	}
	
	public void AddItem(Award award){
		this.datas.add(award);
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = new ViewHolder();
		// A new row is inflated on every call and convertView is not reused, so each bind starts
		// from fresh views.
		if(this.type == 13644){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_zhuangbei_item_layout, null);
			viewHolder.txtawadname = (TextView)convertView.findViewById(R.id.txt_ownname);
			viewHolder.txtawadclassname = (TextView)convertView.findViewById(R.id.txt_awardname);
			viewHolder.txtawadclassename = (TextView)convertView.findViewById(R.id.txt_eawardname);
			convertView.setTag(viewHolder);
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_jingli_item_layout, null);
			viewHolder.txtawadname = (TextView)convertView.findViewById(R.id.txt_ownname);
			viewHolder.awardheadurl = (ImageView)convertView.findViewById(R.id.award_headurl);
			viewHolder.txtcoursename = (TextView)convertView.findViewById(R.id.txt_coursename);
		}
		
		// Bind and view lookup both branch on the same type, so each fills only the fields its
		// layout provides; the rest stay null.
		viewHolder.RefreshUI(datas.get(position),convertView);
		
		return convertView;
	}
	
	/**
	 * Empties the list from the front; the caller must refresh the view.
	 */
	public void Clear() {
		while (this.datas.size() > 0) {
			this.datas.remove(0);
		}
	}
	
	class ViewHolder{
		
		TextView txtawadclassename;
		TextView txtawadclassname;
		TextView txtawadname;
		ImageView awardheadurl;
		TextView txtcoursename;
		
		/**
		 * Reads the adapter's type to choose which holder fields to fill, matching the branch
		 * getView used.
		 */
		void RefreshUI(final Award award,View view){
						
			if(type == 13644){//装备
				Drawable drawableleft = view.getResources().getDrawable(R.drawable.best);				
				Drawable drawableright = view.getResources().getDrawable(R.drawable.arrow_white);
				txtawadname.setText(award.Name);
				txtawadname.setCompoundDrawablesWithIntrinsicBounds(drawableleft, null, drawableright, null);
				txtawadclassname.setText(award.ClassCName);
				txtawadclassename.setText(award.ClassEName);
			}else{//经理人
				// A new loader is created for each bind and fetches ImageUrl into awardheadurl.
				AsynImageLoader imageLoader = new AsynImageLoader();
				imageLoader.showImageAsyn(awardheadurl, award.ImageUrl, R.color.white);
				txtawadname.setText(award.Name);
				txtcoursename.setText(award.CourseName);
			}
			
			txtawadname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,CourseAwardDetailActivity.class);
					// Type 13642 is sent as 1; every other type is passed through, so 13644 stays
					// 13644.
					intent.putExtra("type",(type == 13642? 1:type) );
					intent.putExtra("id", award.Id);
					context.startActivity(intent);
				}
			});
			
		}
		
	}

}

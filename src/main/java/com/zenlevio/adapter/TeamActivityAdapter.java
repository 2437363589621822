/*
 * Shows team activities as list rows with a title, start date, course name, image and an ongoing
 * marker. AddItem and Clear build up the datas list. getView reuses recycled rows through the
 * ViewHolder stored as the view's tag, and RefreshUI then copies one TeamAct into that holder.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.TeamAct;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TeamActivityAdapter extends BaseAdapter{

	List<TeamAct> datas=new ArrayList<TeamAct>();  
	Context context;
	public TeamActivityAdapter(Context context){
		this.context=context;		
	}
	
	public void AddItem(TeamAct activity){
		datas.add(activity);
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
	
	public void Clear(){
		datas.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder=new ViewHolder();
		// Only a newly inflated row looks up its child views; a recycled convertView already
		// carries its holder in the tag, so the holder created above is replaced.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_teamactivity_item, null);
			viewHolder.txttitle=(TextView)convertView.findViewById(R.id.txt_teamactivity_title);
			viewHolder.txttime=(TextView)convertView.findViewById(R.id.txt_teamactivity_time);
			viewHolder.txtcourse=(TextView)convertView.findViewById(R.id.txt_teamactivity_course);
			viewHolder.imgaeurl=(ImageView)convertView.findViewById(R.id.txt_teamactivity_imgurl);
			viewHolder.ongoing=(ImageView)convertView.findViewById(R.id.img_activity_ongoing);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position),convertView);
		return convertView;
	}
	
	static class ViewHolder{
		TextView txttitle;
		TextView txttime;
		TextView txtcourse;
		ImageView imgaeurl;
		TextView txtttopic;
		ImageView ongoing;
		
		@SuppressLint("NewApi")
		void RefreshUI(TeamAct teamact,View view){
			txttitle.setText(teamact.Title);
			AsynImageLoader asynImageLoader = new AsynImageLoader();
			// An empty ImageUrl starts no load and leaves imgaeurl unchanged; ImageUrl must be
			// non-null.
			if(!teamact.ImageUrl.isEmpty()){
				asynImageLoader.showImageAsyn(imgaeurl, teamact.ImageUrl, R.color.white);
			}			
			txtcourse.setText(teamact.CourseName);
			txttime.setText(teamact.StartDate);			
			
			// Flag 2 shows the ongoing marker and every other value hides it, which also clears
			// the marker on a recycled row.
			if(teamact.Flag==2){
				ongoing.setVisibility(View.VISIBLE);
			}
			else{
				ongoing.setVisibility(View.GONE);
			}
		}
	}
}

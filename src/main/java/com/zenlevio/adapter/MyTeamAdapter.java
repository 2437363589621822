/*
 * Shows TeamEntity items as rows with team name, city, logo, a notice marker, a note for the
 * user's current team and an owner marker. getView inflates a row only when no recycled view is
 * given, caches its views in a ViewHolder stored as the tag, and calls RefreshUI. RefreshUI
 * compares each team with the UserView singleton to decide which markers show.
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
import com.zenlevio.model.TeamEntity;
import com.zenlevio.model.UserView;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class MyTeamAdapter extends BaseAdapter {

	private List<TeamEntity>  list =new ArrayList<TeamEntity>();
	private Context context;
	public MyTeamAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * Does not notify; the caller must call notifyDataSetChanged to show the new row.
	 */
	public void AddItem(TeamEntity team){
		list.add(team);
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Empties the list from the front without a redraw.
	 */
	public void Clear(){
		while(list.size()>0){
			list.remove(0);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_myteam_item, null);
			viewHolder.itemTv = (TextView) convertView
					.findViewById(R.id.teamname);
			viewHolder.itemLogo = (ImageView) convertView
					.findViewById(R.id.teamlogo);
			viewHolder.leftnote=(TextView) convertView
					.findViewById(R.id.teamname_note);
			viewHolder.itemaddr=(TextView) convertView
					.findViewById(R.id.team_address);
			viewHolder.itemowner=(TextView)convertView
					.findViewById(R.id.team_owner);
			viewHolder.tip_message=(TextView)convertView
					.findViewById(R.id.team_message_tip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(list.get(position),convertView);
		return convertView;
	}
	private class ViewHolder {
		private TextView itemTv;
		private ImageView itemLogo;
		private TextView leftnote;
		private TextView itemaddr;
		private TextView itemowner;
		private TextView tip_message;
		/**
		 * Each holder owns its loader, so one loader is created for every inflated row.
		 */
		AsynImageLoader asynImageLoader=new AsynImageLoader();
		
		void RefreshUI(TeamEntity team,View view){
			itemTv.setText(team.TeamName);
			itemaddr.setText(team.CityName);
			/**
			 * 下载球队图标
			 */
			asynImageLoader.showImageAsyn(itemLogo, team.LogoUrl,
					R.color.white);
			// Visible only when NoticeCount is above zero; it is set both ways so that a recycled
			// row does not keep the marker.
			if(team.NoticeCount>0){
				tip_message.setVisibility(View.VISIBLE);
			}else{
				tip_message.setVisibility(View.GONE);
			}
			// The note is set for the team whose Id equals the user's TeamId and cleared
			// otherwise, again so that recycled rows start clean.
			if(UserView.getInstance().TeamId==team.Id){
				leftnote.setText("常用");
			}else{
				leftnote.setText("");
			}
			// The owner marker shows when the team's OwnerId equals the current user's Id.
			if(team.OwnerId==UserView.getInstance().Id){
				itemowner.setVisibility(View.VISIBLE);
			}else{
				itemowner.setVisibility(View.GONE);
			}
		}
	}
}

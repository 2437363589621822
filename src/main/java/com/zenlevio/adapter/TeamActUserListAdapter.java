/*
 * Binds activity participants to list rows, each showing an avatar, a name and a sex label.
 * getCount, getItem and getView read the datas list by index, while setData, removeItem, Remove
 * and Clear replace or change it, so the caller decides when the list view redraws. Avatars come
 * either from bundled drawables or from the shared asynImageLoader.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamActUserListAdapter extends BaseAdapter{

	private class ViewHolder {
		public RoundImageView userheadurl;  
		public TextView username; 
		public TextView usersex; 
	}
	
	/**
	 * Starts empty; the second constructor and setData keep the caller's list reference, so
	 * removals made here also change that list.
	 */
	List<TeamActJoinUser> datas=new ArrayList<TeamActJoinUser>();  
	Context context;
	AsynImageLoader asynImageLoader = new AsynImageLoader();
	
	public TeamActUserListAdapter(Context context){
		this.context=context;		
	}
	
	public TeamActUserListAdapter(Context context,ArrayList<TeamActJoinUser> datas){
		this.context=context;	
		this.datas=datas;
	}

	public void setData(List<TeamActJoinUser> datas){
		this.datas=datas;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public TeamActJoinUser getItem(int position) {
		return datas.get(position);
	}	

	public TeamActJoinUser removeItem(int position)
	{
		return datas.remove(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes index 0 until the size is zero, which leaves the same list object empty.
	 */
	public void Clear(){
		while(datas.size()>0){
			datas.remove(0);
		}		
	}
	
	public void Remove(int position){		
		datas.remove(position);
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder=new ViewHolder();
		View view=LayoutInflater.from(context).inflate(R.layout.layout_teamact_joinuser_item, null);
		viewHolder.userheadurl = (RoundImageView)view.findViewById(R.id.txt_teamact_userheadurl);
		viewHolder.username = (TextView)view.findViewById(R.id.txt_teamact_username);
		viewHolder.usersex = (TextView)view.findViewById(R.id.txt_teamact_usersex);
		
		// "M" gives the male title, an empty Sex gives the unassigned label and any other value
		// gives the female title; Sex must be non-null because equals and isEmpty are called on
		// it.
		if(datas.get(position).Sex.equals("M")){
			viewHolder.usersex.setText("(先生)");
		}else if(datas.get(position).Sex.isEmpty()){
			viewHolder.usersex.setText("未分配");
		}else{
			viewHolder.usersex.setText("(女士)");
		}
		viewHolder.username.setText(datas.get(position).UserName);
		// With an empty HeadUrl, IDTypeId 0 gets the team-user icon and any other id gets the
		// guest icon; otherwise the image loads asynchronously with the team-user icon as
		// placeholder.
		if (datas.get(position).HeadUrl.isEmpty())
		{
			if(datas.get(position).IDTypeId == 0)
			{
				viewHolder.userheadurl.setImageResource(R.drawable.isteamuser);
			}
			else
			{
				viewHolder.userheadurl.setImageResource(R.drawable.isguest);
			}
		}else{
			asynImageLoader.showImageAsyn(viewHolder.userheadurl, datas.get(position).HeadUrl, R.drawable.isteamuser);
		}
		
		view.setTag(viewHolder);
		return view;
	}
}

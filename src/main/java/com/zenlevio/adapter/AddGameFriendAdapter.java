/*
 * Backs a list of users who can be added as game friends, showing each user's name and avatar in
 * one row. Callers fill the list with AddItem and empty it with Clear. Neither method calls
 * notifyDataSetChanged, so the caller has to do that after changing the list. getView inflates a
 * row or reuses a recycled one, and a ViewHolder stored in the row's tag binds the user's data.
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
import com.zenlevio.model.UserDropDown;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class AddGameFriendAdapter extends BaseAdapter{
	private List<UserDropDown> list=new ArrayList<UserDropDown>();
	private Context context;
	private ViewHolder viewHolder;
	int type=0,partype=0;
	
	public AddGameFriendAdapter(Context context)
	{
		this.context=context;
	}
	
	
	@Override
	public int getCount() {
		
		return list.size();
	}
	
	public void AddItem(UserDropDown model)
	{
		list.add(model);
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	public void Clear()
	{
		// Removes the entries from the front one at a time until none remain, so the list ends up
		// empty.
		while(list.size()>0)
		{
			list.remove(0);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The holder is a field that is overwritten on every call. When a recycled row arrives,
		// the new holder is dropped and replaced by the one kept in that row's tag.
		viewHolder=new ViewHolder();
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_gameaddfriend_item,null);			
			viewHolder.friendName = (TextView) convertView.findViewById(R.id.gameusername);
			viewHolder.friendHeadUrl = (ImageView) convertView.findViewById(R.id.userheadurl);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}		
		viewHolder.RefreshUI(list.get(position));
		return convertView;
	}
	
	private class ViewHolder  
	{
		private TextView friendName;
		private ImageView friendHeadUrl;
		AsynImageLoader asynImageLoader=new AsynImageLoader();
		
		@SuppressLint("NewApi")
		public void RefreshUI( UserDropDown userDropDown)
		{
			// Shows the nickname when UserName is empty. UserName and HeadUrl must be non-null,
			// because isEmpty is called on them.
			friendName.setText(userDropDown.UserName.isEmpty()?userDropDown.UserNick:userDropDown.UserName);
			// The avatar is loaded only for a non-empty HeadUrl, with white as the placeholder.
			// Otherwise the ImageView keeps the image it last showed.
			if(!userDropDown.HeadUrl.isEmpty())
			asynImageLoader.showImageAsyn(friendHeadUrl, userDropDown.HeadUrl,R.color.white);
		}
	}

}

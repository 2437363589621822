/*
 * Shows a friend list that mixes section header rows with friend rows, all of them UserDropDown
 * items. An item whose GroupName is exactly one character long counts as a header; headers are
 * disabled and display that GroupName. Friend rows show the display name and an avatar, loaded
 * asynchronously by AsynImageLoader with a default head image. getItemViewType drives both the
 * choice of layout in getView and isEnabled.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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

public class MyFriendListAdapter extends BaseAdapter {
	
	private final List<UserDropDown> list = new ArrayList<UserDropDown>();
	/**
	 * One loader per adapter, used for every avatar this list shows.
	 */
	AsynImageLoader asynImageLoader = new AsynImageLoader();
	private final Context context;
	/**
	 * Overwritten on every getView call, so it only ever refers to the holder of the row built
	 * last.
	 */
	private ViewHolder viewHolder;


	public MyFriendListAdapter(Context ctx) {
		context = ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void AddItem(UserDropDown item) {
		list.add(item);
	}
	/**
	 * Appends the whole list after any existing items.
	 */
	public void AddItem(List<UserDropDown> item) {
		list.addAll(item);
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
	 * Empties by removing from the front and does not notify the ListView.
	 */
	public void Clear() {
		while (list.size() > 0) {
			list.remove(0);
		}
	}
	
	 @Override
     public int getItemViewType(int position) {
             // For example, a GroupName of "A" gives type 0, a header, and a longer name gives
             // type 1. An empty name has length 0, so it counts as a friend row.
             return (list.get(position).GroupName.length()==1?0:1);//分界线返回0,其他条目返回1
     }

     @Override
     public int getViewTypeCount() {
             return 2;
     }
     
     @Override
     public boolean isEnabled(int position) {
             // 返回定界线该条目不可用
             return (list.get(position).GroupName.length()==1 ? false : super.isEnabled(position));
     }
     
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		UserDropDown item = list.get(position);
		String type = item.GroupName;
		if (getItemViewType(position) == 0) {// 如果这一项是分界线
				if (convertView == null) {
					// 一次性加载View

					viewHolder = new ViewHolder();				
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_otherteam_index, null);
					viewHolder.indexTv=(TextView)convertView.findViewById(R.id.indexTv);

					convertView.setTag(viewHolder);

				} else{
					// 复用已经加载好的View
					viewHolder = (ViewHolder)convertView.getTag(); 
				}
				viewHolder.indexTv.setText(type);
		} else {
			if (convertView == null) {
				// 一次性加载View

				viewHolder = new ViewHolder();				
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_gamefriend_item, null);
				viewHolder.playerName=(TextView)convertView.findViewById(R.id.gameusername);
				viewHolder.itemLogo=(ImageView)convertView.findViewById(R.id.userheadurl);


				convertView.setTag(viewHolder);

			} else{
				// 复用已经加载好的View
				viewHolder = (ViewHolder)convertView.getTag(); 
			}
			viewHolder.playerName.setText(item.getShowName());
			// An empty or null HeadUrl sets the default image directly and skips the loader.
			if(TextUtils.isEmpty(item.HeadUrl)){
				viewHolder.itemLogo.setImageResource(R.drawable.user_head_man);
			}else{
				// The same default image is passed to the loader as well.
				asynImageLoader.showImageAsyn(viewHolder.itemLogo,item.HeadUrl,R.drawable.user_head_man);
			}
		}
		return convertView;
	}
	
	 private class ViewHolder {
		private TextView playerName;
		private ImageView itemLogo;
		private TextView indexTv;
	}

}

/*
 * Lists game players mixed with section headers, where an entry whose GroupName is one character
 * long is a header row. Headers use view type 0 and are not clickable; other entries use view type
 * 1 and show name, a handicap sentence and an avatar. The type and partype given at construction
 * choose whether the sentence shows strokes, holes or both, using absolute values of RPar and
 * RHole.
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
import com.zenlevio.model.GamePlayerInfo;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class GameFriendAdapter extends BaseAdapter {
		private final Context context;
		/**
		 * Owned by the adapter; AddItem and clear do not notify the list view, so callers must
		 * refresh it.
		 */
		private final List<GamePlayerInfo> list = new ArrayList<GamePlayerInfo>();
		int type = 0;
		int partype = 0;
		/**
		 * Shared across calls and only holds the holder of the row most recently bound.
		 */
		private ViewHolder viewHolder;
		
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		
		public GameFriendAdapter(Context context,int type,int partype) {
			this.context = context;
			this.type = type;
			this.partype = partype;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		
		public void AddItem(GamePlayerInfo player){
			list.add(player);
		}
		
		public void AddItem(List<GamePlayerInfo> list){
			this.list.addAll(list);
		}
		
		public void clear(){
			list.clear();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
	    public int getItemViewType(int position) {
			// A one-character GroupName such as "A" gives header type 0; an empty or longer name
			// gives item type 1. GroupName must not be null.
			return list.get(position).GroupName.length()==1?0:1;
	    }

	    @Override
	    public int getViewTypeCount() {
	        // Two view types let the list recycle headers and items separately, so a convertView
	        // always matches the layout of its type.
	        return 2;
	    }

	    @Override
	    public boolean isEnabled(int position) {
	      // Header rows are disabled so they cannot be selected or clicked.
	      return list.get(position).GroupName.length()==1?false:super.isEnabled(position);
	    }
		
	
		@SuppressLint("NewApi") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GamePlayerInfo player = list.get(position);
			if(getItemViewType(position) == 0){//view为<1,2,3...>这种
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_otherteam_index, null);
					viewHolder.indexTv = (TextView)convertView.findViewById(R.id.indexTv);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}	
				viewHolder.indexTv.setText(player.GroupName);
			}else{//view为具体的内容项
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_gamefriend_item, null);
					viewHolder.playerName = (TextView) convertView.findViewById(R.id.gameusername);
					viewHolder.playerNote = (TextView) convertView.findViewById(R.id.chadian_par);
					viewHolder.itemLogo = (ImageView)convertView.findViewById(R.id.userheadurl);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder)convertView.getTag();
				}
				viewHolder.playerName.setText(player.getShowName());
				// The first phrase is used only when both RPar and RHole are zero or more; RPar 2
				// with RHole -1 picks the second phrase.
				String parstr = ((player.RPar >= 0 && player.RHole >= 0)?"我让对方":"对方让我");
				// Type 1 shows a single number, RPar with the stroke unit when partype is 1,
				// otherwise RHole with the hole unit; other types show both, e.g. RPar -3 and
				// RHole 2 as 3 strokes and 2 holes.
				if(type == 1){
					if(partype == 1){//杆数
						viewHolder.playerNote.setText(parstr + Math.abs(player.RPar) + "杆");
					}else{//洞数
						viewHolder.playerNote.setText(parstr + Math.abs(player.RHole) + "洞");
					}
				}else{
					viewHolder.playerNote.setText(parstr + Math.abs(player.RPar) + "杆, "+Math.abs(player.RHole)+"洞");
				}
				// An empty HeadUrl sets the default head image, which also clears any avatar left
				// on a recycled row; HeadUrl must not be null.
				if(!list.get(position).HeadUrl.isEmpty()){
					asynImageLoader.showImageAsyn(viewHolder.itemLogo, player.HeadUrl,R.drawable.user_head_man);
				}else{
					viewHolder.itemLogo.setImageResource(R.drawable.user_head_man);
				}
			}
			
			return convertView;
		}
		
		private class ViewHolder {
			private TextView playerName;
			private TextView playerNote;
			private TextView indexTv;
			private ImageView itemLogo;
		}
}

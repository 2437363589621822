/*
 * Shows team group members as rows with a name, sex, phone, main user and avatar. The adapter owns
 * its list, and only AddItem, removeItem and Clear change it. getView recycles rows through a
 * ViewHolder kept in the view's tag. Each call rewrites every field of the row, so a recycled row
 * keeps nothing from its previous user.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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

public class TeamGroupUserAdapter extends BaseAdapter{
	private class ViewHolder {
		public TextView itemname; 
		public TextView itemphone;
		public TextView itemsex; 
		public TextView itemmainuser;
		public RoundImageView itemhead;
	}
	private final List<TeamActJoinUser> list = new ArrayList<TeamActJoinUser>();  
	private final Context context;   
	AsynImageLoader asynImageLoader = new AsynImageLoader();
	
	public TeamGroupUserAdapter(Context context){
		this.context=context;		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	public void AddItem(TeamActJoinUser mode){
		list.add(mode);
	}
	
	/**
	 * Removes by index; an index outside 0 to size minus one throws IndexOutOfBoundsException.
	 */
	public void removeItem(int ind){
		list.remove(ind);
	}
	
	public void Clear(){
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;  
        // A new holder and layout are created only when no row is recycled; otherwise the holder
        // stored in the tag is reused.
        if (convertView == null) {          
            viewHolder=new ViewHolder();  
            convertView=LayoutInflater.from(context).inflate(R.layout.layout_teamgroupmain_manage_item, null);
            viewHolder.itemname=(TextView)convertView.findViewById(R.id.username);
            viewHolder.itemhead = (RoundImageView)convertView.findViewById(R.id.userheadurl);
            viewHolder.itemsex = (TextView)convertView.findViewById(R.id.usersex);
            viewHolder.itemphone = (TextView)convertView.findViewById(R.id.userphone);
            viewHolder.itemmainuser = (TextView)convertView.findViewById(R.id.mainuser);
            
            convertView.setTag(viewHolder);  
        }else{
            viewHolder=(ViewHolder)convertView.getTag();  
        }
        TeamActJoinUser mode = list.get(position);
        viewHolder.itemname.setText(mode.UserName);       
        viewHolder.itemsex.setText(mode.getSexDisplayName());
        viewHolder.itemphone.setText(mode.Phone);
        viewHolder.itemmainuser.setText(mode.MainUserName);
        
        // IDTypeId 1 always gets the guest icon, whatever HeadUrl holds. Any other id gets the
        // team-user icon when HeadUrl is null or empty; otherwise the URL loads asynchronously
        // with the team-user icon as placeholder. Each branch sets an image, which replaces a
        // recycled row's old avatar.
        if(mode.IDTypeId == 1){
        	viewHolder.itemhead.setImageResource(R.drawable.isguest);
        }else{        	
        	if(TextUtils.isEmpty(mode.HeadUrl)){
        		viewHolder.itemhead.setImageResource(R.drawable.isteamuser);
        	}else{
    		asynImageLoader.showImageAsyn(viewHolder.itemhead, mode.HeadUrl, R.drawable.isteamuser);
        	}
        }
        return convertView;  
	}

}

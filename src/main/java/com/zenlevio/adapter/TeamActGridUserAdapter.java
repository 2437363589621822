/*
 * Supplies a grid of activity participants, each shown as a round avatar above a name. Cells are
 * built with the recycled-view holder pattern, and RefreshUI chooses the avatar from the
 * participant's type.
 */
package com.zenlevio.adapter;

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

public class TeamActGridUserAdapter extends BaseAdapter {

    List<TeamActJoinUser> datas = new ArrayList<TeamActJoinUser>();
    Context context;
    public TeamActGridUserAdapter(Context context){
        this.context = context;
    }

    public void AddItem(TeamActJoinUser act){
        datas.add(act);
    }

    @Override
    public int getCount() {

        return  datas.size();
    }

    @Override
    public TeamActJoinUser getItem(int position) {

        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {

        return  position;
    }

    /**
     * Removes items from the front until none are left. The grid is not notified.
     */
    public void Clear(){

        while (datas.size()>0){

            datas.remove(0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_teamact_joinuser_item1, null);
            viewHolder.userheadurl = (RoundImageView) convertView.findViewById(R.id.txt_teamact_userheadurl);
            viewHolder.username = (TextView) convertView.findViewById(R.id.txt_teamact_username);
            convertView.setTag(viewHolder);
        }
        else{

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.RefreshUI(datas.get(position));
        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter instance.
     */
    static class ViewHolder{
        RoundImageView userheadurl;
        TextView username;

        void RefreshUI(TeamActJoinUser act){

            // IDTypeId 0 loads the user's HeadUrl asynchronously, with the team-user drawable as a
            // placeholder. Any other type shows the fixed guest drawable and loads nothing.
            if(act.IDTypeId==0){
                AsynImageLoader imageLoader = new AsynImageLoader();
                imageLoader.showImageAsyn(userheadurl, act.HeadUrl, R.drawable.isteamuser);
            }
            else{
                userheadurl.setImageResource(R.drawable.isguest);
            }
            username.setText(act.UserName);
        }
    }
}

/*
 * Shows a selectable list of participants, where each row has a name, an avatar and a checkbox.
 * The user list and the selected list both belong to the caller and are held by reference. The
 * caller changes the selection by editing its list and notifying the adapter, and getView only
 * reads it. Each bind sets the avatar, checkbox and background anew, because a recycled row still
 * carries the previous user's state.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TeamActUserAdapter extends BaseAdapter {

    List<TeamActJoinUser> dataArray = new ArrayList<TeamActJoinUser>();
    /**
     * Membership here decides the checkbox and the highlight. The contains test relies on
     * TeamActJoinUser's equals.
     */
    List<TeamActJoinUser> selectedArray = new ArrayList<TeamActJoinUser>();
    Context context;
    public TeamActUserAdapter(Context context, List<TeamActJoinUser> datas, List<TeamActJoinUser> mselectArray){
        this.context = context;
        this.dataArray = datas;
        this.selectedArray = mselectArray;
    }


    @Override
    public int getCount() {
        return dataArray.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TeamActJoinUser user = dataArray.get(position);
        ViewHolder mViewHolder=null;
        if(convertView==null){
            mViewHolder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.layout_teamsetmanger_item_1, null);
            mViewHolder.username = (TextView) convertView.findViewById(R.id.txt_username);
            mViewHolder.userhead = (RoundImageView) convertView.findViewById(R.id.txt_userhead);
            mViewHolder.isCheckBox = (CheckBox) convertView.findViewById(R.id.check_id);
            mViewHolder.lin_item = (RelativeLayout) convertView.findViewById(R.id.lin_listitem);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder=(ViewHolder) convertView.getTag();
        }
        mViewHolder.username.setText(user.UserName);
       // A non-empty HeadUrl is loaded through ImageUtils. Otherwise a default avatar is chosen by
       // Sex: "F" gives the woman drawable, and any other value gives the man drawable.
       if(!TextUtils.isEmpty(user.HeadUrl)){
           ImageUtils.LoadImage(mViewHolder.userhead, user.HeadUrl);
       }
          else{
           if(user.Sex.equals("F")){
               mViewHolder.userhead.setImageResource(R.drawable.user_head_woman);
           }
           else{
               mViewHolder.userhead.setImageResource(R.drawable.user_head_man);
           }

       }

        // A selected user gets a checked box and the team selection colour; everyone else gets an
        // unchecked box on white.
        if(selectedArray.contains(user)){
            mViewHolder.isCheckBox.setChecked(true);
            mViewHolder.lin_item.setBackgroundResource(R.color.team_selected_backgroundcolor);
        }else{
            mViewHolder.isCheckBox.setChecked(false);
            mViewHolder.lin_item.setBackgroundResource(R.color.white);
        }

        return convertView;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and then kept in the view's
     * tag.
     */
    class ViewHolder{
        public TextView username;
        public RoundImageView userhead;
        public TextView indexTv;
        public CheckBox isCheckBox;
        public RelativeLayout lin_item;
    }
}

/*
 * Shows team activity participants as a list of group header rows and selectable user rows, and
 * highlights users found in a selection list supplied by the caller. getView builds a fresh view
 * for every position, using the header layout when the item carries a group name and the user
 * layout otherwise. convertView is never reused.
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

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class TeamSelectedUserAwardAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list reference in the constructor, so edits to that list appear
     * after notifyDataSetChanged.
     */
    public List<TeamActJoinUser> sourceData = new ArrayList<TeamActJoinUser>();
    AsynImageLoader asynImageLoader = new AsynImageLoader();

    private Context context;
    /**
     * 记录用户选中的项目
     */
    List<TeamActJoinUser> selectedUser = new ArrayList<TeamActJoinUser>();

    public TeamSelectedUserAwardAdapter(Context context, List<TeamActJoinUser> changeList,
                                        List<TeamActJoinUser> selectedDatas) {
        this.context = context;
        this.sourceData = changeList;
        // Also kept by reference, so the caller changes the selection and then refreshes the list
        // to update check boxes and backgrounds.
        selectedUser = selectedDatas;
    }

    @Override
    public int getCount() {
        return sourceData.size();
    }

    @Override
    public Object getItem(int position) {
        return sourceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolders viewHolder = null;
        TeamActJoinUser mode =  sourceData.get(position);
        // A non-empty GroupName marks a header row, and such items never get a check box or
        // avatar.
        if (!TextUtils.isEmpty(mode.GroupName)) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_otherteam_index, null);
            TextView indexTv = (TextView) convertView.findViewById(R.id.indexTv);
            indexTv.setText(mode.GroupName);
            // The tag tells the row kinds apart: null for headers, 1000 for user rows.
            convertView.setTag(null);
        }
        else {
            viewHolder = new ViewHolders();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_teamsetmanger_item_1, null);
            // 设置内容值
            viewHolder.username = (TextView) convertView.findViewById(R.id.txt_username);
            viewHolder.userhead = (RoundImageView) convertView.findViewById(R.id.txt_userhead);
            viewHolder.isCheckBox = (CheckBox) convertView.findViewById(R.id.check_id);
            viewHolder.lin_item = (RelativeLayout) convertView.findViewById(R.id.lin_listitem);
            viewHolder.username.setText(mode.UserName);
            // With a HeadUrl the default head image serves as the placeholder while the image
            // loads; without one it is set directly.
            if (!TextUtils.isEmpty(mode.HeadUrl)) {
                asynImageLoader.showImageAsyn(viewHolder.userhead, mode.HeadUrl, R.drawable.user_head_man);
            }
            else {
                viewHolder.userhead.setImageResource(R.drawable.user_head_man);
            }
            // Selection is decided by List.contains, which means by TeamActJoinUser's equals. It
            // is redrawn on every bind because views are not recycled.
            if (selectedUser.contains(mode)) {
                viewHolder.isCheckBox.setChecked(true);
                viewHolder.lin_item.setBackgroundResource(R.color.team_selected_backgroundcolor);
            }
            else {
                viewHolder.isCheckBox.setChecked(false);
                viewHolder.lin_item.setBackgroundResource(R.color.white);
            }
            convertView.setTag(1000);
        }

        return convertView;
    }

    class ViewHolders {
        public CheckBox isCheckBox;
        public RoundImageView userhead;
        public TextView username;
        public TextView indexTv;
        public RelativeLayout lin_item;
    }
}

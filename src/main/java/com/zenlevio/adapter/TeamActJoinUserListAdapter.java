/*
 * Presents activity participants by group in an ExpandableListView. Each TeamActJoinUserEntity is
 * one group whose header shows its group name, and every group has exactly one child row. That
 * child holds a four-column MGridView whose adapter is a new TeamActUserListAdapter over the
 * group's users, built afresh on each bind so the grid follows the current group. This adapter
 * also listens for grid item clicks and shows a toast with the tapped user's name.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.TeamActJoinUserEntity;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.MGridView;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamActJoinUserListAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener {


    List<TeamActJoinUserEntity> datas = new ArrayList<TeamActJoinUserEntity>();
    Context context;
    AsynImageLoader asynImageLoader = new AsynImageLoader();
    public TeamActJoinUserListAdapter(Context context){
        this.context = context;


    }

    /**
     * Keeps the passed list itself, so AddItem writes into the caller's list.
     */
    public TeamActJoinUserListAdapter(Context context,ArrayList<TeamActJoinUserEntity> list){
        this.context = context;
        this.datas = list;

    }

    public void AddItem(TeamActJoinUserEntity act){
        datas.add(act);
    }


    @Override
    public int getGroupCount() {
        return datas.size();
    }

    /**
     * Always 1, because a group's whole member list is drawn as one grid in a single child row
     * rather than one child per user.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's full user list for any childPosition, matching the single child row.
        return datas.get(groupPosition).getChildsActJoinUsers();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when items are added, so they are not declared stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_teamgroup_index,null);
            viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
            viewHolder.lin_indextv = (LinearLayout) convertView.findViewById(R.id.lin_indextv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The header text comes from the entity's group name, not from ViewHolder.RefreshUI.
        viewHolder.indexTv.setText(datas.get(groupPosition).getGroupname());

        convertView.setClickable(true);
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MGridView userGrid;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.layout_teamact_joinuser_listitem1, null);

            userGrid = (MGridView) convertView
                    .findViewById(R.id.item_grid_duiyuanview);
            // Columns, gravity and spacing are set only when the row is inflated. A recycled row
            // keeps them, and only its adapter and listener are replaced below.
            userGrid.setNumColumns(4);
            userGrid.setGravity(Gravity.CENTER);
            userGrid.setHorizontalSpacing(10);
            convertView.setTag(userGrid);
        }

        else {
            userGrid = (MGridView) convertView
                    .getTag();
        }
        userGrid.setAdapter(new TeamActUserListAdapter(context, datas.get(groupPosition).getChildsActJoinUsers()));
        userGrid.setOnItemClickListener(this);
        return convertView;
    }

    /**
     * The child row itself cannot be selected; taps reach the grid items and are handled by
     * onItemClick.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Here parent is a group's grid, so the item comes from that grid's TeamActUserListAdapter
        // and is cast to TeamActJoinUser.
        TeamActJoinUser act = (TeamActJoinUser)parent.getItemAtPosition(position);
        if(act!=null){
            Toast.makeText(context,"当前选中的是:"+act.UserName,Toast.LENGTH_SHORT).show();
        }
    }

    class ViewHolder{
        RoundImageView userheadurl;
        TextView username;
        TextView usersex;
        TextView indexTv;
        LinearLayout lin_indextv;
        /**
         * GroupId 0 gives the Chinese label for ungrouped members; any other value gives "group
         * N", so 3 becomes 第3组.
         */
        void RefreshUI(TeamActJoinUser act){

            indexTv.setText(act.GroupId==0?"未分组的成员":"第"+act.GroupId+"组");
        }
    }



}

/*
 * Lists team members under group headings, with a checked box and a highlighted background on each
 * member found in the selected list. A row whose GroupName is non-empty is a heading: it has its
 * own layout and view type, and it is disabled so it can't be clicked. Every other row is a
 * member. The constructor keeps both the source list and the selected list by reference, so each
 * row reflects their contents at the moment it is bound.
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
import com.zenlevio.model.TeamUser;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class TeamUserManagerAdapter extends BaseAdapter {
    /**
     * One loader instance is shared by all member rows of this adapter.
     */
    AsynImageLoader asynImageLoader = new AsynImageLoader();
    private final Context context;
    public List<TeamUser> sourceData = new ArrayList();
    List<TeamUser> selectedUser = new ArrayList();

    class ViewHolders {
        public TextView indexTv;
        public CheckBox isCheckBox;
        public RelativeLayout lin_item;
        public RoundImageView userhead;
        public TextView username;

        ViewHolders() {
        }
    }

    public TeamUserManagerAdapter(Context context, List<TeamUser> sourceData, List<TeamUser> selectedDatas) {
        this.context = context;
        this.sourceData = sourceData;
        this.selectedUser = selectedDatas;
    }

    public int getCount() {
        return this.sourceData.size();
    }

    public Object getItem(int i) {
        return this.sourceData.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * Type 0 is a heading (non-empty GroupName) and type 1 is a member. isEnabled and getView rely
     * on the same test, so all three must change together.
     */
    @Override
    public int getItemViewType(int position) {
        if (!TextUtils.isEmpty(this.sourceData.get(position).GroupName)) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Member rows defer to BaseAdapter, which reports them as enabled; heading rows return
        // false.
        if (TextUtils.isEmpty(this.sourceData.get(position).GroupName)) {
            return super.isEnabled(position);
        }
        return false;
    }

    /**
     * Must match the number of distinct values getItemViewType returns, here 0 and 1, or the
     * ListView recycler can hand back a view of the wrong kind.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView indexTv;
        ViewHolders viewHolder;
        TeamUser mode = sourceData.get(position);
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_otherteam_index, null);
                indexTv = (TextView) convertView.findViewById(R.id.indexTv);
                // For headings the tag holds the TextView itself rather than a holder object. The
                // recycler only passes back a view of the same type, so the cast in the else
                // branch holds.
                convertView.setTag(indexTv);
            } else {
                indexTv = (TextView) convertView.getTag();
            }
            indexTv.setText(mode.GroupName);
        } else {
            if (convertView == null) {
                viewHolder = new ViewHolders();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_teamsetmanger_item_1, null);
                viewHolder.username = (TextView) convertView.findViewById(R.id.txt_username);
                viewHolder.userhead = (RoundImageView) convertView.findViewById(R.id.txt_userhead);
                viewHolder.isCheckBox = (CheckBox) convertView.findViewById(R.id.check_id);
                viewHolder.lin_item = (RelativeLayout) convertView.findViewById(R.id.lin_listitem);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolders) convertView.getTag();
            }
            viewHolder.username.setText(mode.UserName);
            // Only a non-empty HeadUrl starts an asynchronous load; otherwise the guest drawable
            // is set at once.
            if (!TextUtils.isEmpty(mode.HeadUrl)) {
                this.asynImageLoader.showImageAsyn(viewHolder.userhead, mode.HeadUrl, R.drawable.user_head_man);
            } else {
                viewHolder.userhead.setImageResource(R.drawable.isguest);
            }
            // contains compares with equals, so matching depends on how TeamUser defines equality.
            // Both branches set the check and the background, so a recycled row never keeps the
            // previous member's state.
            if (this.selectedUser.contains(mode)) {
                viewHolder.isCheckBox.setChecked(true);
                viewHolder.lin_item.setBackgroundResource(R.color.team_selected_backgroundcolor);
            } else {
                viewHolder.isCheckBox.setChecked(false);
                viewHolder.lin_item.setBackgroundResource(R.color.white);
            }
        }
        return convertView;
    }
}

/*
 * Shows a team member's point history, one row per TeamUserPoint with its date, signed point
 * change, remark and the running total after that change. Entries arrive through AddItem into an
 * internal list that only this adapter holds, and Clear removes them. getView binds each entry
 * through a ViewHolder, reusing the holder kept in a recycled row's tag.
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
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.model.TeamUserPoint;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi"})
public class TeamUserPointLogAdapter extends BaseAdapter {
    AsynImageLoader asynImageLoader = new AsynImageLoader();
    private final Context context;
    // The list is final and created here, so entries can only come in through AddItem.
    private final List<TeamUserPoint> dataSource = new ArrayList();
    RequestManager request = new RequestManager();
    UrlBuilder urlBuilder = null;

    private class ViewHolder {
        private TextView txtAddPoint;
        private TextView txtDate;
        private TextView txtRemark;
        private TextView txtTotalPoint;

        private ViewHolder() {
        }

        void RefreshUI(TeamUserPoint mode) {
            this.txtDate.setText(mode.CreateDate);
            // Positive changes get an explicit plus sign, so 5 becomes "+5". A value of -3 already
            // carries its minus sign, and 0 stays "0".
            String pointStr = String.valueOf(mode.Point);
            if (mode.Point > 0) {
                pointStr = "+" + pointStr;
            }
            this.txtAddPoint.setText(pointStr);
            this.txtRemark.setText(mode.Remark);
            // The format string uses %d, so LastPoint must be an integral type or String.format
            // throws when the row is bound.
            this.txtTotalPoint.setText(String.format("积分：%d", mode.LastPoint));
        }
    }

    public TeamUserPointLogAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.dataSource.size();
    }

    public void AddItem(TeamUserPoint message) {
        this.dataSource.add(message);
    }

    // Empties the list one element at a time from the front; no change notification is sent here.
    public void Clear() {
        while (this.dataSource.size() > 0) {
            this.dataSource.remove(0);
        }
    }

    public Object getItem(int arg0) {
        return this.dataSource.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @SuppressLint({"NewApi"})
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        // Replaced by the tagged holder when a row is recycled.
        ViewHolder viewHolder = new ViewHolder();
        TeamUserPoint mode = this.dataSource.get(arg0);
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.teamuser_point_log_item, null);
            viewHolder.txtAddPoint = (TextView) convertView.findViewById(R.id.txtPoint);
            viewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            viewHolder.txtRemark = (TextView) convertView.findViewById(R.id.txtRemark);
            viewHolder.txtTotalPoint = (TextView) convertView.findViewById(R.id.txtTotalPoint);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.RefreshUI(mode);
        return convertView;
    }
}

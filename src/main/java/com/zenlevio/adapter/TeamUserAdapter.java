/*
 * Binds a list of team members to ListView rows, each showing name, job, sex, points, handicap,
 * avatar and a manager badge. The list handed to the constructor is kept by reference, so the
 * count and the rows follow whatever that list holds when the view asks. getView reuses a recycled
 * row by reading the holder stored in its tag. The single viewHolder field is overwritten on each
 * call, so it only ever points at the row currently being bound.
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

import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.TeamUserInfo;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamUserAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, so this empty default only stands until construction
     * finishes.
     */
    private List<TeamUserInfo> list = new ArrayList();
    private final Context context;
    private ViewHolder viewHolder;

    public TeamUserAdapter(Context context, List<TeamUserInfo> dataSource) {
        this.context = context;
        this.list = dataSource;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"NewApi"})
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamUserInfo mode = this.list.get(position);
        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_teamuser_item, null);
            this.viewHolder.itemname = (TextView) convertView.findViewById(R.id.txt_name);
            this.viewHolder.itemLogo = (RoundImageView) convertView.findViewById(R.id.userheadurl);
            this.viewHolder.itemzhiwei = (TextView) convertView.findViewById(R.id.txt_zhiwei);
            this.viewHolder.itemjifen = (TextView) convertView.findViewById(R.id.txt_jifen);
            this.viewHolder.itemchadian = (TextView) convertView.findViewById(R.id.txt_chadian);
            this.viewHolder.imageManager = (ImageView) convertView.findViewById(R.id.manager);
            // Storing the holder in the tag lets a recycled row skip these findViewById lookups on
            // its next use.
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        // The sex label is looked up again on every call, for new and recycled rows alike, instead
        // of being kept with the other fields in the holder.
        this.viewHolder.itemsex = (TextView) convertView.findViewById(R.id.txt_sex);
        this.viewHolder.itemname.setText(this.list.get(position).UserName);
        this.viewHolder.itemzhiwei.setText(this.list.get(position).JobName);
        // A Sex of 2 picks the female label; any other value, including 0 or an unset field, picks
        // the male label.
        this.viewHolder.itemsex.setText(this.list.get(position).Sex == 2 ? "女" : "男");
        this.viewHolder.itemjifen.setText(String.valueOf(this.list.get(position).Point));
        this.viewHolder.itemchadian.setText(String.valueOf(this.list.get(position).Handicap));
        // An empty or null HeadUrl shows the bundled placeholder instead of starting an image
        // load.
        if (TextUtils.isEmpty(mode.HeadUrl)) {
            this.viewHolder.itemLogo.setImageResource(R.drawable.isteamuser);
        } else {
            ImageUtils.LoadImage(this.viewHolder.itemLogo, this.list.get(position).HeadUrl);
        }
        // MFlag 2 shows the owner badge and 1 the admin badge. Any other value clears the image,
        // so a recycled row doesn't keep the previous member's badge.
        if (mode.MFlag == 2) {
            this.viewHolder.imageManager.setImageResource(R.drawable.team_admin_owner);
        } else if (mode.MFlag == 1) {
            this.viewHolder.imageManager.setImageResource(R.drawable.team_admin);
        } else {
            this.viewHolder.imageManager.setImageDrawable(null);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageManager;
        private RoundImageView itemLogo;
        private TextView itemchadian;
        private TextView itemjifen;
        private TextView itemname;
        private TextView itemsex;
        private TextView itemzhiwei;

        private ViewHolder() {
        }
    }
}

/*
 * Lists today's team activities. Each row shows a title, course, team name, background image and
 * team logo, plus an enter button that opens the activity's main screen. Rows are recycled through
 * a ViewHolder kept in the view's tag, and RefreshUI rebinds every field and the click listener on
 * each call. The button label switches to the admin text for admins. A click passes the activity,
 * as the string Utils.ObjectToJsonUrlParams makes of it, to TeamTodayMainActivity with request
 * code 101.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActNow;
import com.zenlevio.model.UserView;
import com.zenlevio.view.R;
import com.zenlevio.view.TeamTodayMainActivity;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamTodayActAdapter extends BaseAdapter {

    /**
     * An Activity rather than a plain Context, because the click handler calls
     * startActivityForResult on it.
     */
    Activity context;
    List<TeamActNow> datas = new ArrayList<TeamActNow>();
    UrlBuilder urlBuilder = null;
    RequestManager request = new RequestManager();
    AsynImageLoader asynImageLoader = new AsynImageLoader();
    /**
     * Team id from the constructor; it is compared with the current user's Id from the UserView
     * singleton to choose the admin label.
     */
    int tid = 0;
    int flag = 1;

    public TeamTodayActAdapter(Activity context, int teamid) {
        this.context = context;
        this.tid = teamid;
    }

    /**
     * Appends without notifying the list, so the caller calls notifyDataSetChanged afterwards.
     */
    public void AddItem(TeamActNow act) {
        this.datas.add(act);
    }

    @Override
    public int getCount() {

        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public void Clear() {
        this.datas.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a recycled view this fresh holder is replaced by the one stored in the tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_teamactintoday_item2, null);
            viewHolder.txt_matchname = (TextView) convertView.findViewById(R.id.match_name);
            viewHolder.txt_teamname = (TextView) convertView.findViewById(R.id.team_name);
            viewHolder.act_img = (ImageView) convertView.findViewById(R.id.back_teamact);
            viewHolder.teamlogo = (RoundImageView) convertView.findViewById(R.id.team_logo);
            viewHolder.txt_coursename = (TextView) convertView.findViewById(R.id.course_name);
            viewHolder.txt_select = (TextView) convertView.findViewById(R.id.txt_select);
            // Recycled views carry this holder, so the else branch skips the lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.RefreshUI(this.datas.get(position), convertView);

        return convertView;
    }

    class ViewHolder {

        TextView txt_matchname;
        TextView txt_coursename;
        TextView txt_teamname;
        ImageView act_img;
        RoundImageView teamlogo;
        TextView txt_select;

        @SuppressLint("NewApi")
        void RefreshUI(final TeamActNow act, View convertView) {
            this.txt_matchname.setText(act.Title);
            this.txt_coursename.setText(act.CourseName);
            // Both images use white as the placeholder while loading, so a recycled row does not
            // keep showing the previous row's images.
            TeamTodayActAdapter.this.asynImageLoader.showImageAsyn(this.act_img, act.ImageUrl, R.color.white);
            TeamTodayActAdapter.this.asynImageLoader.showImageAsyn(this.teamlogo, act.TeamLogo, R.color.white);
            // IsAdmin must be non-null because equals is called on it. Either an exact "Y" or a
            // team id equal to the UserView Id gives the admin label.
            if (act.IsAdmin.equals("Y") || tid == UserView.getInstance().Id) {
                this.txt_select.setText("管理员进入");
            } else {
                this.txt_select.setText("进入");
            }

            // A new listener is set on every bind, so a recycled row opens the activity it now
            // shows, captured through the final parameter.
            this.txt_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, TeamTodayMainActivity.class);
                        intent.putExtra("data", Utils.ObjectToJsonUrlParams(act));
                        // The 101 request code lets this Activity's onActivityResult tell this
                        // launch apart from others. If serialization throws, the error is only
                        // printed and nothing opens.
                        context.startActivityForResult(intent, 101);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            this.txt_teamname.setText(act.TeamName);

        }
    }
}

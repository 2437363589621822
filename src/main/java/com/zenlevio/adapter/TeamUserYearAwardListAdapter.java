/*
 * Shows a year award ranking whose row layout depends on the category id given at construction:
 * category "D" uses a three-value layout and every other category a single-value layout. getView
 * picks the layout once for each new row and stores a holder in its tag. RefreshUI then fills the
 * avatar, name and award values and applies rank styling: medal icons and a highlighted name for
 * the first three positions, a one-based number for the rest. Items come in through AddItem and
 * are removed with Clear.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.TeamAwardRank;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.RoundTextView;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamUserYearAwardListAdapter extends BaseAdapter {
    /**
     * Shared by every row's RefreshUI through the outer instance.
     */
    AsynImageLoader asynImageLoader = new AsynImageLoader();
    Context context;
    List<TeamAwardRank> datas = new ArrayList();
    /**
     * Set by the constructor and compared with equals("D") for each new row and on each bind, so
     * it must not be null.
     */
    String categoryId = "";

    class ViewHolder {
        TextView award;
        TextView award1;
        TextView award2;
        RoundTextView paiming;
        ImageView rankicon;
        RoundImageView userhead;
        TextView username;

        ViewHolder() {
        }

        @SuppressLint({"ResourceAsColor"})
        void RefreshUI(TeamAwardRank rank, int position) {
            // A missing avatar URL shows the bundled man icon directly; a present URL is loaded
            // asynchronously.
            if (TextUtils.isEmpty(rank.HeadUrl)) {
                this.userhead.setImageResource(R.drawable.user_head_man);
            } else {
                TeamUserYearAwardListAdapter.this.asynImageLoader.showImageAsyn(this.userhead, rank.HeadUrl, R.drawable.isteamuser);
            }
            this.username.setText(rank.UserName);
            this.paiming.setBackgroundColor(TeamUserYearAwardListAdapter.this.context.getResources().getColor(R.color.ss_comment_triple_section_bg));
            // Rows outside "D" only have award bound; award1 and award2 stay null in that layout
            // and are left untouched. The (int) cast narrows AwardValue, so a fractional value
            // such as 12.7 shows as "12".
            if (!TeamUserYearAwardListAdapter.this.categoryId.equals("D")) {
                this.award.setText(String.valueOf((int) rank.AwardValue));
            } else {
                this.award.setText(String.valueOf(rank.AwardValue));
                this.award1.setText(String.valueOf(rank.AwardValue2));
                this.award2.setText(String.valueOf(rank.AwardValue3));
            }
            // Position 5 shows "6", and the early return skips the medal setup below.
            if (position > 2) {
                this.rankicon.setVisibility(View.GONE);
                this.username.setTextColor(Color.BLACK);
                this.paiming.setVisibility(View.VISIBLE);
                this.paiming.setText(String.valueOf(position + 1));
                return;
            }
            this.rankicon.setVisibility(View.VISIBLE);
            this.username.setTextColor(Color.rgb(234, 85, 3));
            this.paiming.setVisibility(View.GONE);
            // Only one of these checks matches, since position is 0, 1 or 2 once past the test
            // above.
            if (position == 0) {
                this.rankicon.setImageResource(R.drawable.top1);
            }
            if (position == 1) {
                this.rankicon.setImageResource(R.drawable.top2);
            }
            if (position == 2) {
                this.rankicon.setImageResource(R.drawable.top3);
            }
        }
    }

    public TeamUserYearAwardListAdapter(Context context, String categoryId) {
        this.context = context;
        this.categoryId = categoryId;
    }

    public void AddItem(TeamAwardRank item) {
        this.datas.add(item);
    }

    public int getCount() {
        return this.datas.size();
    }

    public Object getItem(int arg0) {
        return this.datas.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    public void Clear() {
        while (this.datas.size() > 0) {
            this.datas.remove(0);
        }
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // categoryId is fixed for the adapter's life, so every row uses the same layout, and a
            // recycled view's holder always has the fields RefreshUI expects.
            if (!this.categoryId.equals("D")) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_teamuseryear_list_item, null);
                viewHolder.rankicon = (ImageView) convertView.findViewById(R.id.img_top3);
                viewHolder.paiming = (RoundTextView) convertView.findViewById(R.id.other_top);
                viewHolder.userhead = (RoundImageView) convertView.findViewById(R.id.user_head);
                viewHolder.username = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.award = (TextView) convertView.findViewById(R.id.txt_useraward);
                convertView.setTag(viewHolder);
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_teamuseryear_list_chadian_item, null);
                viewHolder.rankicon = (ImageView) convertView.findViewById(R.id.img_top3);
                viewHolder.paiming = (RoundTextView) convertView.findViewById(R.id.other_top);
                viewHolder.userhead = (RoundImageView) convertView.findViewById(R.id.user_head);
                viewHolder.username = (TextView) convertView.findViewById(R.id.user_name);
                // The holder fields are offset from the ids: award maps to txt_award1, award1 to
                // txt_award2 and award2 to txt_award3.
                viewHolder.award = (TextView) convertView.findViewById(R.id.txt_award1);
                viewHolder.award1 = (TextView) convertView.findViewById(R.id.txt_award2);
                viewHolder.award2 = (TextView) convertView.findViewById(R.id.txt_award3);
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.RefreshUI(this.datas.get(position), position);
        return convertView;
    }
}

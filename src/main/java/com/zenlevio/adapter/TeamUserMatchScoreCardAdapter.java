/*
 * Shows a ranked list of per-player total scores from a team match; each row gets its place
 * number, the player's name and TotalPar. Items are appended through AddItem and removed with
 * Clear. The rank shown is the list position plus one, so rows appear ranked in the order the
 * items were added.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.TeamMatchTotalScoreCard;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class TeamUserMatchScoreCardAdapter extends BaseAdapter {
    Context context;
    List<TeamMatchTotalScoreCard> datas = new ArrayList();

    public TeamUserMatchScoreCardAdapter(Context context) {
        this.context = context;
    }

    public void AddItem(TeamMatchTotalScoreCard item) {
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

    /**
     * Removes from the front until the list is empty. Neither this nor AddItem calls
     * notifyDataSetChanged, so the list view is not told about the change here.
     */
    public void Clear() {
        while (this.datas.size() > 0) {
            this.datas.remove(0);
        }
    }

    public View getView(int arg0, View convertView, ViewGroup arg2) {
        // This fresh holder is only used for a new row; for a recycled row, the holder from its
        // tag replaces it.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_teamscore_itemformatchscore, null);
            viewHolder.username = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.index = (TextView) convertView.findViewById(R.id.txt_index);
            viewHolder.totalpar = (TextView) convertView.findViewById(R.id.txt_totalpar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.RefreshUI(this.datas.get(arg0), arg0);
        return convertView;
    }

    class ViewHolder {
        TextView index;
        TextView totalpar;
        TextView username;

        ViewHolder() {
        }

        @SuppressLint({"ResourceAsColor"})
        void RefreshUI(TeamMatchTotalScoreCard rank, int position) {
            // Position 0 shows as 1 and position 9 as 10.
            this.index.setText(String.valueOf(position + 1));
            this.username.setText(rank.UserName);
            this.totalpar.setText(String.valueOf(rank.TotalPar));
        }
    }
}

/*
 * Lists player rankings for a match, either gross or net depending on the type fixed at
 * construction. AddItem appends without notifying, and Clear empties the list and notifies.
 * RefreshUI fills each reused row according to type.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.TeamUserRank;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 比赛排名：type 0 总杆排名，type 1 净杆排名 */
public class TeamMatchScoreAdapter extends BaseAdapter {

	List<TeamUserRank> datas = new ArrayList<TeamUserRank>();
	Context context;
	/**
	 * 0 selects TRank and TotalPar with the handicap hidden. Any other value selects NRank,
	 * TotalNetPar and a visible handicap.
	 */
	int type;

	public TeamMatchScoreAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void AddItem(TeamUserRank rank) {
		datas.add(rank);
	}

	public void Clear() {
		datas.clear();
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_teammatchscore_item, null);
			viewHolder.rank = (TextView) convertView.findViewById(R.id.txt_rank);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_username);
			viewHolder.score = (TextView) convertView.findViewById(R.id.txt_score);
			viewHolder.handicap = (TextView) convertView.findViewById(R.id.txt_handicap);
			viewHolder.point = (TextView) convertView.findViewById(R.id.txt_point);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView rank, name, score, handicap, point;

		void RefreshUI(TeamUserRank mode) {
			// An IDTypeId of 1 appends a guest marker to the name. Any other value shows the plain
			// name.
			name.setText(mode.IDTypeId == 1 ? mode.UserName + "(嘉宾)" : mode.UserName);
			if (type == 0) {
				rank.setText(String.valueOf(mode.TRank));
				score.setText("总杆 " + mode.TotalPar);
				// Handicap visibility is set in both branches because recycled rows may come from
				// either mode's state.
				handicap.setVisibility(View.GONE);
			} else {
				rank.setText(String.valueOf(mode.NRank));
				score.setText("净杆 " + mode.TotalNetPar);
				handicap.setVisibility(View.VISIBLE);
				handicap.setText("差点 " + mode.Handicap);
			}
			point.setText(mode.Point + "分");
		}
	}
}

/*
 * Lists a user's team scorecards with date, match name, team, players and the scorer. AddItem
 * appends without notifying, and Clear empties the list and notifies. RefreshUI fills each reused
 * row.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.TeamMatchView;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 我的球队记分卡列表 */
public class TeamMyScoreCardListAdapter extends BaseAdapter {

	List<TeamMatchView> datas = new ArrayList<TeamMatchView>();
	Context context;

	public TeamMyScoreCardListAdapter(Context context) {
		this.context = context;
	}

	public void AddItem(TeamMatchView match) {
		datas.add(match);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_gamescore_histroy_item, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.txt_gametime);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_gamecoursename);
			viewHolder.team = (TextView) convertView.findViewById(R.id.txt_gamecatecory);
			viewHolder.players = (TextView) convertView.findViewById(R.id.txt_playername);
			viewHolder.creator = (TextView) convertView.findViewById(R.id.txt_createuser);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView time, name, team, players, creator;

		void RefreshUI(TeamMatchView match) {
			time.setText(match.CreateDate);
			name.setText(match.MatchName);
			// Only an IsFinished value of exactly "N" adds the in-progress marker after the team
			// name. null or other values show the plain name.
			team.setText("N".equals(match.IsFinished) ? match.TeamName + " (记分中)" : match.TeamName);
			players.setText(match.PlayerNames);
			// The scorer's name follows a fixed label, so a null name prints as "null".
			creator.setText("记分人:" + match.CreateUserName);
		}
	}
}

/*
 * Shows index header rows and team rows in one list. An entry whose GroupName is exactly one
 * character is a header, and any other entry is a team. Two view types are declared so the list
 * recycles headers and teams separately. That separation lets getView trust that a reused
 * convertView holds the holder fields for its own type. Headers are disabled so they cannot be
 * selected.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.GolfTeam;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 按拼音首字母分组的球队列表 */
public class TeamIndexAdapter extends BaseAdapter {

	private final List<GolfTeam> list = new ArrayList<GolfTeam>();
	private final Context context;
	AsynImageLoader asynImageLoader = new AsynImageLoader();

	public TeamIndexAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends the teams in the given order without notifying. Header entries must already sit in
	 * the right places in the given list.
	 */
	public void AddItem(List<GolfTeam> teams) {
		list.addAll(teams);
	}

	public void Clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for headers and 1 for teams. Both values must stay below getViewTypeCount.
		return IsIndex(list.get(position)) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return IsIndex(list.get(position)) ? false : super.isEnabled(position);
	}

	/**
	 * A null, empty or longer GroupName all count as a team row.
	 */
	private boolean IsIndex(GolfTeam team) {
		return team.GroupName != null && team.GroupName.length() == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GolfTeam team = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (IsIndex(team)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_otherteam_index, null);
				viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_otherteam_item, null);
				viewHolder.teamLogo = (ImageView) convertView.findViewById(R.id.img_teamlogo);
				viewHolder.teamName = (TextView) convertView.findViewById(R.id.txt_teamname);
				viewHolder.teamAddr = (TextView) convertView.findViewById(R.id.txt_teamaddr);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (IsIndex(team)) {
			viewHolder.indexTv.setText(team.GroupName);
		} else {
			viewHolder.teamName.setText(team.TeamName);
			// Shows the province, a space and the city, or only the city when the province is
			// empty. A null city after a province leaves a trailing space.
			viewHolder.teamAddr.setText(TextUtils.isEmpty(team.ProvinceName) ? team.CityName
					: team.ProvinceName + " " + (team.CityName == null ? "" : team.CityName));
			// One loader instance is shared by every row, and the call is repeated on reuse so
			// that recycled logos are replaced.
			asynImageLoader.showImageAsyn(viewHolder.teamLogo, team.LogoUrl, R.color.white);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView indexTv;
		ImageView teamLogo;
		TextView teamName;
		TextView teamAddr;
	}
}

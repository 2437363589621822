/*
 * Lists match awards with the award description, the winner's name and a quantity. AddItem appends
 * without notifying, and Clear empties the list and notifies. getView fills a reused row through
 * its holder tag.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.TeamUserAward;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 比赛奖项列表：奖项、获奖球员与数量 */
public class TeamMatchScoreForAwardAdapter extends BaseAdapter {

	List<TeamUserAward> datas = new ArrayList<TeamUserAward>();
	Context context;

	public TeamMatchScoreForAwardAdapter(Context context) {
		this.context = context;
	}

	public void AddItem(TeamUserAward award) {
		datas.add(award);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_teammatchaward_item, null);
			viewHolder.award = (TextView) convertView.findViewById(R.id.txt_awardname);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_username);
			viewHolder.qty = (TextView) convertView.findViewById(R.id.txt_qty);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TeamUserAward award = datas.get(position);
		viewHolder.award.setText(award.Des);
		viewHolder.name.setText(award.UserName);
		// A quantity of 0 or less shows nothing. A quantity of 3 shows "x3".
		viewHolder.qty.setText(award.Qty > 0 ? "x" + award.Qty : "");
		return convertView;
	}

	class ViewHolder {
		TextView award, name, qty;
	}
}

/*
 * Shows VoteAward winners in a list, one winner_item row each, and reuses rows through a
 * ViewHolder stored in the view tag. Items arrive one at a time through AddItem, which redraws the
 * list at once. Clear only empties the backing list.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.common.Utils;
import com.zenlevio.model.VoteAward;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class UserVoteAwardListAdapter extends BaseAdapter {
	List<VoteAward> datas = new ArrayList<VoteAward>();
	private final Context context;

	private ViewHolder viewHolder;

	public UserVoteAwardListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends to the end and calls notifyDataSetChanged, so the new row appears without a separate
	 * refresh.
	 */
	public void AddItem(VoteAward winner) {
		datas.add(winner);
		this.notifyDataSetChanged();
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

	/**
	 * Removes entries from the front until none remain. It does not notify, so visible rows keep
	 * their old content until something triggers a redraw.
	 */
	public void Clear() {
		while (datas.size() > 0)
			datas.remove(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.winner_item, null);
			viewHolder.AwardName = (TextView) convertView.findViewById(R.id.aa);
			viewHolder.UserId = (TextView) convertView.findViewById(R.id.bb);
			viewHolder.CityName = (TextView) convertView.findViewById(R.id.cc);
			viewHolder.AwardTypeName = (TextView) convertView
					.findViewById(R.id.dd);
			
			viewHolder.AwardDate = (TextView) convertView.findViewById(R.id.ff);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position));
		return convertView;
	}

	private class ViewHolder {
		private TextView AwardName;
		private TextView UserId;
		private TextView CityName;
		private TextView AwardTypeName;
		private TextView AwardDate;

		void RefreshUI(VoteAward winner) {
			AwardName.setText(winner.AwardName);
			// The colour is set on every bind, so a recycled row always ends up with the same
			// fixed colour for the award name.
			AwardName.setTextColor(Color.parseColor("#117c14"));
			UserId.setText(Utils.replaceUserName(winner.UserId));
			CityName.setText(winner.CityName);
			// Appends the vote rank to the award type in full-width parentheses. With VoteRank 3,
			// the text is the type name followed by "（第3票）".
			AwardTypeName.setText(String.format("%s（第%d票）",
					winner.AwardTypeName, winner.VoteRank));
			AwardDate.setText(winner.AwardDate);
		}
	}
}

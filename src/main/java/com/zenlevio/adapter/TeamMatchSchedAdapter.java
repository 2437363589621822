/*
 * Lists team seasons with the season name and a start-to-end date line. AddItem appends without
 * notifying, and Clear empties the list and notifies. getView reuses rows through a small holder
 * stored as the tag.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 球队赛季列表：赛季名与起止日期 */
public class TeamMatchSchedAdapter extends BaseAdapter {

	List<TeamMatchParams> datas = new ArrayList<TeamMatchParams>();
	Context context;

	public TeamMatchSchedAdapter(Context context) {
		this.context = context;
	}

	public void AddItem(TeamMatchParams params) {
		datas.add(params);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_listitem_subitem, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.listview_title);
			viewHolder.date = (TextView) convertView.findViewById(R.id.listview_subtitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TeamMatchParams params = datas.get(position);
		viewHolder.name.setText(params.ScheduName);
		// Dates are joined as they are, so a null start or end date prints as the text "null".
		viewHolder.date.setText(params.StartDate + " 至 " + params.EndDate);
		return convertView;
	}

	class ViewHolder {
		TextView name, date;
	}
}

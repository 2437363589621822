/*
 * Lists point rules, each showing a place range and the points it earns. The adapter keeps the
 * caller's list reference rather than a copy, so updates depend on the caller notifying.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.TeamMatchPoint;
import com.zenlevio.view.R;

import java.util.List;

/** 积分设置列表：名次区间与所得积分 */
public class TeamMatchSetPointAdapter extends BaseAdapter {

	private Context context;
	private List<TeamMatchPoint> dataSource;

	public TeamMatchSetPointAdapter(Context context, List<TeamMatchPoint> dataSource) {
		this.context = context;
		this.dataSource = dataSource;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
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
			viewHolder.range = (TextView) convertView.findViewById(R.id.listview_title);
			viewHolder.value = (TextView) convertView.findViewById(R.id.listview_subtitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TeamMatchPoint point = dataSource.get(position);
		// Equal bounds show a single place: 1 and 1 show place 1. Different bounds show a range: 4
		// and 6 show places 4 to 6. No check is made that the first bound is smaller.
		if (point.InterVal1 == point.InterVal2) {
			viewHolder.range.setText("第" + point.InterVal1 + "名");
		} else {
			viewHolder.range.setText("第" + point.InterVal1 + "-" + point.InterVal2 + "名");
		}
		// PointValue is followed directly by the points suffix.
		viewHolder.value.setText(point.PointValue + "分");
		return convertView;
	}

	class ViewHolder {
		TextView range, value;
	}
}

/*
 * Shows a list of string arrays as title and subtitle rows. The adapter keeps the caller's list
 * reference rather than copying it, so edits the caller makes to that list appear once the caller
 * notifies.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.view.R;

import java.util.List;

/** 标题加说明文字的菜单列表，每项为 {标题, 说明} */
public class ListViewSubTextAdapter extends BaseAdapter {

	private Context context;
	private List<String[]> dataSource;

	public ListViewSubTextAdapter(Context context, List<String[]> dataSource) {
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
			viewHolder.title = (TextView) convertView.findViewById(R.id.listview_title);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.listview_subtitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// item[0] must exist. A one-element array leaves the subtitle empty, and an empty array
		// throws ArrayIndexOutOfBoundsException.
		String[] item = dataSource.get(position);
		viewHolder.title.setText(item[0]);
		viewHolder.subtitle.setText(item.length > 1 ? item[1] : "");
		return convertView;
	}

	class ViewHolder {
		TextView title, subtitle;
	}
}

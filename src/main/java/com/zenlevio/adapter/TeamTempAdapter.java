/*
 * Lists simple named choices as one text row each. AddItem appends without notifying, and Clear
 * empties the list and notifies.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.DropDownView;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 通用选择列表（省份、城市、职务、净杆计算方式） */
public class TeamTempAdapter extends BaseAdapter {

	List<DropDownView> datas = new ArrayList<DropDownView>();
	Context context;

	public TeamTempAdapter(Context context) {
		this.context = context;
	}

	public void AddItem(DropDownView item) {
		datas.add(item);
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
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_teamtemp_item, null);
			name = (TextView) convertView.findViewById(R.id.txt_tempname);
			// The single TextView is stored directly as the tag in place of a holder.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(datas.get(position).Name);
		return convertView;
	}
}

/*
 * Lists game categories by name, one text row each. AddItem appends without notifying, and there
 * is no way to clear the list.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.GolfGameCategory;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 赛制规则说明列表 */
public class SettingGameRulesAdapter extends BaseAdapter {

	List<GolfGameCategory> datas = new ArrayList<GolfGameCategory>();
	Context context;

	public SettingGameRulesAdapter(Context context) {
		this.context = context;
	}

	public void AddItem(GolfGameCategory category) {
		datas.add(category);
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
		TextView rulename;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_gamerules_item, null);
			rulename = (TextView) convertView.findViewById(R.id.rulename);
			// The TextView itself is the tag, so this single-field row needs no holder class.
			convertView.setTag(rulename);
		} else {
			rulename = (TextView) convertView.getTag();
		}
		// CategoryName is set on every call, whether the row is new or reused.
		rulename.setText(datas.get(position).CategoryName);
		return convertView;
	}
}

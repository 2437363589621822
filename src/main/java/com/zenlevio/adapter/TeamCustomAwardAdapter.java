/*
 * Lists team custom awards, mixing section header rows with award rows in one list. An item whose
 * Id is "999" is drawn with the index layout, shows only AwardName and cannot be clicked. Every
 * other item shows AwardName with its winners below. The adapter keeps the caller's list and
 * inflates a new row on each getView call.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.TeamCustomAwardList;
import com.zenlevio.view.R;

import java.util.List;

public class TeamCustomAwardAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<TeamCustomAwardList> dataSource;
	
	public TeamCustomAwardAdapter(Context context, List<TeamCustomAwardList> dataSource) {
		this.mContext = context;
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
	public boolean isEnabled(int position) {
		// Header rows return false, and other rows defer to BaseAdapter, which enables them; Id
		// must be non-null.
		return dataSource.get(position).Id.equals("999") ? false : super.isEnabled(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeamCustomAwardList data = dataSource.get(position);
		View view = null;
		if (data.Id.equals("999")) {
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_otherteam_index, null);
			TextView indexTv = (TextView)view.findViewById(R.id.indexTv);
			indexTv.setText(data.AwardName);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.layout_listitem_subitem, null);
			TextView list_title = (TextView)view.findViewById(R.id.listview_title);
			TextView list_subtitle = (TextView)view.findViewById(R.id.listview_subtitle);
			list_title.setText(data.AwardName);
			// A null or empty UserNames shows a not-yet-awarded placeholder instead of a blank
			// subtitle.
			list_subtitle.setText(TextUtils.isEmpty(data.UserNames) ? "尚未颁发" : data.UserNames);
		}
		return view;
	}

	/**
	 * 仅仅用来定义数据的
	 */
	class ViewHolder {
		TextView list_title;
		TextView list_subtitle;
	}	
}

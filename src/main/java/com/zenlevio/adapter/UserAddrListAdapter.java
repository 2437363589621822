/*
 * Feeds a list of UserAddr records into an Android list, one row per record. Rows are reused
 * through a ViewHolder kept in each view's tag. getView inflates user_addr_item only when no
 * recycled view is offered, caches its three text views, and then binds the record at the given
 * position.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.UserAddr;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class UserAddrListAdapter extends BaseAdapter {
	List<UserAddr> datas = new ArrayList<UserAddr>();
	private final Context context;

	private ViewHolder viewHolder;

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show up the next time the
	 * list view redraws.
	 */
	public UserAddrListAdapter(Context context, List<UserAddr> dataSource) {
		this.context = context;
		datas = dataSource;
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

		viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_addr_item, null);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			viewHolder.userMobile = (TextView) convertView
					.findViewById(R.id.userMobile);
			viewHolder.userFullAddr = (TextView) convertView
					.findViewById(R.id.userFullAddr);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder that was built when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position));
		return convertView;
	}

	private class ViewHolder {
		private TextView userName;
		private TextView userMobile;
		private TextView userFullAddr;

		void RefreshUI(UserAddr mode) {
			userName.setText(mode.ReceiverName);
			userMobile.setText(mode.ReceiverMobilePhone);
			// Joins province, city and street with no separator, so "A", "B" and "C" display as
			// "ABC".
			userFullAddr.setText(String.format("%s%s%s", mode.ProvinceName,
					mode.CityName, mode.StreetAddr));
		}
	}
}

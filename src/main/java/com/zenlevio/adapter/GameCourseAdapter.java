/*
 * Lists selectable courses with their name and distance in kilometres. AddItem appends without
 * notifying, and Clear empties the list and notifies. getView reuses rows through a ViewHolder
 * stored as the tag.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.UserView;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 开球选择球场列表：球场名与距离 */
public class GameCourseAdapter extends BaseAdapter {

	List<CourseDropDownView> datas = new ArrayList<CourseDropDownView>();
	Context context;

	public GameCourseAdapter(Context context) {
		this.context = context;
	}

	public void AddItem(CourseDropDownView course) {
		datas.add(course);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_listitem_subitem2, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.listview_title);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.listview_subtitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView name, distance;

		void RefreshUI(CourseDropDownView course) {
			name.setText(course.CourseName);
			// Distance is shown only when the user's latitude is above 0 and the course distance
			// is above 0. A distance of 0, or a latitude of 0 or less, hides it. The text is
			// cleared rather than left alone so that a recycled row does not keep an old distance.
			if (UserView.getInstance().getLat() > 0 && course.Distance > 0) {
				distance.setText(String.valueOf(course.Distance) + "公里");
			} else {
				distance.setText("");
			}
		}
	}
}

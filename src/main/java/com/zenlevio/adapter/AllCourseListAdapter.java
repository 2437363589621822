/*
 * Shows courses as two-line rows, with the course name as the title and the distance as the
 * subtitle. Callers manage the list with AddItem, Clear and ClearInPos, and none of them notify
 * the view. getView reuses the holder kept in a recycled row's tag.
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

public class AllCourseListAdapter extends BaseAdapter {

	List<CourseDropDownView> datas = new ArrayList<CourseDropDownView>();

	Context context;

	public AllCourseListAdapter(Context context)
	{
		this.context = context;

	}

	public void AddItem(CourseDropDownView course)
	{
		datas.add(course);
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

	public void Clear()
	{
		while(datas.size()>0)
		{
			datas.remove(0);
		}
	}

	/**
	 * Removes one course, and later entries shift down by one. Pos must be between 0 and
	 * getCount()-1, or the list throws IndexOutOfBoundsException.
	 */
	public void ClearInPos(int Pos)
	{	
		datas.remove(Pos);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_listitem_subitem2, null);

			viewHolder.text1 = (TextView) convertView.findViewById(R.id.listview_title);
			viewHolder.text2 = (TextView) convertView.findViewById(R.id.listview_subtitle);
			convertView.setTag(viewHolder);

		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.RefreshUI(datas.get(position));

		return convertView;
	}

	class ViewHolder
	{
		TextView text1,text2;
		void RefreshUI(CourseDropDownView mode)
		{
			text1.setText(mode.CourseName);
			// The distance is written only when the signed-in user's latitude is above zero.
			// Otherwise the subtitle is left unchanged, so a recycled row keeps its earlier text.
			// For example, a Distance of 3.5 shows as "3.5公里".
			if(UserView.getInstance().getLat()>0)
			{
				text2.setText(String.valueOf(mode.Distance)+"公里");
			}

		}
	}
}

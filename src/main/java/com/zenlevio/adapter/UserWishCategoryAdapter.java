/*
 * Lists EverybodyPlay entries as rows that show a course name and a count. The count's digits are
 * drawn larger than the unit text after them. Rows are reused through a ViewHolder kept in the
 * view tag, and the holder rebuilds the sized text on each bind.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.EverybodyPlay;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class UserWishCategoryAdapter extends BaseAdapter {

	List<EverybodyPlay> datas = new ArrayList<EverybodyPlay>();
	Context context;

	public UserWishCategoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only appends. Neither this method nor Clear calls notifyDataSetChanged, so the caller must
	 * do so after changing the data.
	 */
	public void AddItem(EverybodyPlay everybodyPlay) {
		datas.add(everybodyPlay);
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

	public void Clear() {
		while (datas.size() > 0)
			datas.remove(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.everybodyplay_item, null);
			viewHolder.txtCourseName = (TextView) convertView
					.findViewById(R.id.CourseName);
			viewHolder.txtNumber = (TextView) convertView.findViewById(R.id.Num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position), convertView);
		return convertView;
	}

	class ViewHolder {
		TextView txtCourseName;
		TextView txtNumber;

		void RefreshUI(EverybodyPlay everybodyPlay, View view) {
			String numString = String.valueOf(everybodyPlay.Num);
			txtCourseName.setText(everybodyPlay.CourseName);
			// Builds the count, a space and the two-character unit. With Num 128 the text is "128
			// 人次", six characters long.
			Spannable WordtoSpan = new SpannableString(numString + " 人次");
			// The true flag makes the sizes density-independent pixels. The digits, indexes 0 to
			// numString.length(), get 22dp; for "128" that is indexes 0 to 2.
			WordtoSpan.setSpan(new AbsoluteSizeSpan(22, true), 0,
					numString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The span starts after the space and ends after the two unit characters. For "128" it
			// covers indexes 4 and 5 at 15dp, and the space at index 3 keeps the default size.
			WordtoSpan.setSpan(new AbsoluteSizeSpan(15, true),
					numString.length() + 1, numString.length() + 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtNumber.setText(WordtoSpan);
		}
	}

}

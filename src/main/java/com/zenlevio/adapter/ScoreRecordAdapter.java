/*
 * Binds GradeRecord entries to two-text rows that each show a club name and a score. The
 * constructor keeps the given list by reference, so AddItem also adds to the caller's list, and
 * changes the caller makes appear once the adapter is notified.
 */
package com.zenlevio.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.GradeRecord;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreRecordAdapter extends BaseAdapter {
	private Context context;
	private List<GradeRecord> list = new ArrayList<GradeRecord>();

	private ViewHolder viewHolder;
	private Activity activity;

	public ScoreRecordAdapter(Context context, List<GradeRecord> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void AddItem(GradeRecord category) {
		list.add(category);
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GradeRecord category= list.get(position);
		// Because the field is reassigned on every call, its value after getView is the holder of
		// the row bound last, taken from convertView's tag when the row is recycled.
		viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.graderecord_item, null);
			viewHolder.Clubname = (TextView)convertView.findViewById(R.id.Clubname);
			viewHolder.Score = (TextView)convertView.findViewById(R.id.Score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		private TextView Clubname,Score;

		/**
		 * Logs both values under a debug tag, then writes them into the row's two TextViews.
		 */
		void RefreshUI(GradeRecord category) {
			Log.i("aaaaaa", "GradeRecord为"+category.Clubname);
			Log.i("aaaaaa", "GradeRecord为"+category.Score);
			Clubname.setText(category.Clubname);
			Score.setText(category.Score);
		}
	}
}

/*
 * Lists team matches with name, date, course, an image and an ongoing badge. AddItem appends
 * without notifying, getView reuses rows through a ViewHolder tag, and RefreshUI fills each row.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.TeamMatchList;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 球队比赛成绩列表 */
public class TeamMatchAdapter extends BaseAdapter {

	List<TeamMatchList> datas = new ArrayList<TeamMatchList>();
	Context context;
	/**
	 * A single loader instance serves every row's image request.
	 */
	AsynImageLoader asynImageLoader = new AsynImageLoader();

	public TeamMatchAdapter(Context context) {
		this.context = context;
	}

	public void AddItem(TeamMatchList match) {
		datas.add(match);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_teamactivity_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.txt_teamactivity_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.txt_teamactivity_time);
			viewHolder.course = (TextView) convertView.findViewById(R.id.txt_teamactivity_course);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.txt_teamactivity_imgurl);
			viewHolder.ongoing = (ImageView) convertView.findViewById(R.id.img_activity_ongoing);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView title, time, course;
		ImageView image, ongoing;

		void RefreshUI(TeamMatchList match) {
			title.setText(match.MatchName);
			time.setText(match.CreateDate);
			course.setText(match.CourseName);
			// Called on every bind, including reused rows, so an image from a previous match is
			// requested over.
			asynImageLoader.showImageAsyn(image, match.ImageUrl, R.color.white);
			// Only an IsFinished value of exactly "Y" hides the ongoing badge. null or any other
			// value shows it.
			ongoing.setVisibility("Y".equals(match.IsFinished) ? View.GONE : View.VISIBLE);
		}
	}
}

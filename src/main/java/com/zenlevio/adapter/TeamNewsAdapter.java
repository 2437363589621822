/*
 * Lists team news with a picture, title and date. AddItem appends without notifying, and there is
 * no clear. getView fills a reused row through its holder tag, and one loader serves all images.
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
import com.zenlevio.model.TeamNews;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** 球队资讯列表 */
public class TeamNewsAdapter extends BaseAdapter {

	List<TeamNews> datas = new ArrayList<TeamNews>();
	Context context;
	AsynImageLoader asynImageLoader = new AsynImageLoader();

	public TeamNewsAdapter(Context context) {
		this.context = context;
	}

	public void AddItem(TeamNews news) {
		datas.add(news);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_teamnews_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.img_teamnews);
			viewHolder.title = (TextView) convertView.findViewById(R.id.txt_newstitle);
			viewHolder.time = (TextView) convertView.findViewById(R.id.txt_newstime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TeamNews news = datas.get(position);
		viewHolder.title.setText(news.Title);
		viewHolder.time.setText(news.CreateDate);
		// Requested again on every bind so recycled rows do not keep another item's picture.
		// R.drawable.ic_laner is passed as the loader's third argument.
		asynImageLoader.showImageAsyn(viewHolder.image, news.ImageUrl, R.drawable.ic_laner);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title, time;
	}
}

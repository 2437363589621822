/*
 * Shows NewsView items as rows with topic, intro, start date and an image. getView inflates only
 * when no recycled view is given and caches the views in a ViewHolder on the tag. One
 * AsynImageLoader is shared by every row. AddItem and Clear leave notifyDataSetChanged to the
 * caller.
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
import com.zenlevio.model.NewsView;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
	List<NewsView> datas=new ArrayList<NewsView>();
	Context context;
	AsynImageLoader imageLoader=new AsynImageLoader();
	public NewsAdapter(Context context) {
		this.context=context;
	}
	/**
	 * Does not notify; the list shows the new row only after notifyDataSetChanged is called.
	 */
	public void AddItem(NewsView news){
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
	public void Clear(){
		while(datas.size()>0){
			datas.remove(0);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is used only on the inflate path; on reuse the one stored in the tag
		// replaces it.
		ViewHolder viewHolder=new ViewHolder();
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_mainnews_item, null);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.txt_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.txt_newsintro);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.txt_newstime);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.iv_activity);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position), convertView);
		
		return convertView;
	}
	class ViewHolder{
		TextView title;
		TextView content;
		TextView time;
		ImageView image;
		void RefreshUI(final NewsView newsview,View view){
			title.setText(newsview.Topic);
			content.setText(newsview.Intro);
			time.setText(newsview.StartDate);
			// The image comes from the adapter-wide loader, with R.drawable.ic_laner passed as its
			// resource argument.
			imageLoader.showImageAsyn(image,newsview.ImageUrl,R.drawable.ic_laner);
		}
	}

}

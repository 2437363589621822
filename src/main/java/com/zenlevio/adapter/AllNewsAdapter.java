/*
 * Renders article rows with a topic, course name, view and like counts, an end date and an image
 * loaded asynchronously. Data arrives either through AddItem, which refreshes the view after each
 * add, or as a list passed to the constructor that the adapter then uses directly. The type given
 * at construction picks the count format: type 5 wraps the counts in parentheses, and every other
 * type shows the bare numbers. getView reuses the ViewHolder kept in a recycled row's tag and
 * binds the item at that position.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllNewsAdapter extends BaseAdapter{

	List<NewsView> datas = new ArrayList<NewsView>();
	int type = 0;
	Context context;
	ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * One image loader serves every row of this adapter.
	 */
	AsynImageLoader asynImageLoader=new AsynImageLoader();
	
	public AllNewsAdapter(Context context,int type)
	{
		this.context = context;
		this.type = type;
	}

	/**
	 * Keeps the caller's list reference rather than a copy. Later changes the caller makes show up
	 * here, and Clear empties the caller's list too.
	 */
	public AllNewsAdapter(Context context,int type,List<NewsView> datas)
	{
		this.context = context;
		this.type = type;
		this.datas = datas;
	}

	/**
	 * Calls notifyDataSetChanged once per added item, so adding ten items triggers ten refreshes.
	 */
	public void AddItem(NewsView newsView)
	{
		datas.add(newsView);

		this.notifyDataSetChanged();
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


	/**
	 * Unlike AddItem, this does not notify the view, so the caller must do it after clearing.
	 */
	public void Clear()
	{
		while(datas.size()>0)
		{
			datas.remove(0);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is filled only for a freshly inflated row; a recycled row supplies its own
		// holder from the tag.
		ViewHolder viewHolder = new ViewHolder();
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.news_item_layout, null);

			viewHolder.txttitle = (TextView) convertView.findViewById(R.id.txt_article_title);
			viewHolder.txtttopic = (TextView) convertView.findViewById(R.id.txt_article_sub_title);
			viewHolder.txtvcount = (TextView) convertView.findViewById(R.id.txt_viewcount_value);
			viewHolder.txtzcount = (TextView) convertView.findViewById(R.id.txt_goodcount_value);
			viewHolder.txtsdate = (TextView) convertView.findViewById(R.id.txt_datetime);
			viewHolder.txtedate = (TextView) convertView.findViewById(R.id.txt_edatetime);
			viewHolder.imgaeurl = (ImageView) convertView.findViewById(R.id.iv_activity);
			viewHolder.txt_vcount_lab = (TextView) convertView.findViewById(R.id.txt_viewcount_lable);
			viewHolder.txt_zcount_lab = (TextView) convertView.findViewById(R.id.txt_goodcount_lable);
			convertView.setTag(viewHolder);

		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.RefreshUI(datas.get(position),convertView);

		return convertView;
	}

	class ViewHolder
	{

		TextView txttitle,txtttopic,txtvcount,txtzcount,txtsdate,txtedate,txt_vcount_lab
		,txt_zcount_lab;
		ImageView imgaeurl;
		void RefreshUI(NewsView newsview,View view)
		{
			// Types 1 and 2 produce the same output as the final else branch, and only type 5
			// differs. For example, a VCount of 12 shows as "(12)" for type 5 and as "12"
			// otherwise. Every branch loads ImageUrl without checking for empty, using white as
			// the placeholder.
			if(type==1 || type==2)
			{
				txttitle.setText(newsview.Topic);
				txtttopic.setText(newsview.CourseName);
				txtvcount.setText(String.valueOf(newsview.VCount));
				txtzcount.setText(String.valueOf(newsview.ZCount));
				txtedate.setText(newsview.EndDate);
				asynImageLoader.showImageAsyn(imgaeurl, newsview.ImageUrl,R.color.white);
			}else
			{
				if(type==5){

					txttitle.setText(newsview.Topic);
					txtttopic.setText(newsview.CourseName);
					txtvcount.setText("("+String.valueOf(newsview.VCount)+")");
					txtzcount.setText("("+String.valueOf(newsview.ZCount)+")");
					txtedate.setText(newsview.EndDate);
					asynImageLoader.showImageAsyn(imgaeurl, newsview.ImageUrl,R.color.white);
				}else {
					txttitle.setText(newsview.Topic);
					txtttopic.setText(newsview.CourseName);
					txtvcount.setText(String.valueOf(newsview.VCount));
					txtzcount.setText(String.valueOf(newsview.ZCount));
					txtedate.setText(newsview.EndDate);
					asynImageLoader.showImageAsyn(imgaeurl, newsview.ImageUrl, R.color.white);
				}

			}

		}
	}

}

/*
 * Serves one of two lists depending on loadType: 0 shows the grouped list, where entries with a
 * GroupName are disabled header rows, and 1 shows search results as plain rows. getItemViewType
 * picks the row type, and getView dispatches to CreateHolder1 for headers or CreateHolder2 for
 * province names, each reusing its own holder class. Changing loadType changes getCount and
 * getItem, so the caller must redraw afterwards.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.ProvinceView;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class ProvinceAdapter extends BaseAdapter {
	private final Context context;
	private List<ProvinceView> list=new ArrayList<ProvinceView>();
	private List<ProvinceView> serchList=new ArrayList<ProvinceView>();
	private int loadType=0;//0=分组列表，1=搜索结果
	public void setLoadType(int loadType){
		this.loadType=loadType;
	}
	public int getLoadType(){
		return this.loadType;
	}
	/**
	 * Both lists are kept by reference, so counts and items follow any changes the caller makes to
	 * them.
	 */
	public ProvinceAdapter(Context context,List<ProvinceView> mylist,List<ProvinceView> serchList) {
		this.context = context;
		list=mylist;
		this.serchList=serchList;
	}
	@Override
	public int getCount() {
		return loadType==0?list.size():serchList.size();
	}

	@Override
	public Object getItem(int position) {
		return loadType==0? list.get(position):serchList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Search mode always returns type 1; grouped mode returns 0 for a non-empty GroupName and 1
	 * otherwise. Two declared types keep the ListView from handing a header view to the province
	 * builder, whose tag cast would fail.
	 */
	@Override
	public int getItemViewType(int position) {
		if(loadType==1){
			return 1;
		}else{
			return !TextUtils.isEmpty(list.get(position).GroupName)?0:1;
		}
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public boolean isEnabled(int position) {
		// && binds tighter than ?:, so only grouped-mode headers return false; every other row is
		// left to the base class. For example with loadType 1 a row with a GroupName still falls
		// through to super.
		return loadType==0 && !TextUtils.isEmpty(list.get(position).GroupName)?false:super.isEnabled(position);
	}
	/**
	 * Header builder; the view type keeps any recycled view here one that was built with
	 * ViewHolder.
	 */
	private View CreateHolder1(View convertView,ProvinceView mode){
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_otherteam_index, null);
			viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.indexTv.setText(mode.GroupName);
		return convertView;
	}
	/**
	 * Plain row built from the platform's simple_list_item_1, showing ProvinceName in its text1
	 * view.
	 */
	private View CreateHolder2(View convertView,ProvinceView mode){
		ViewHolder2 viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate( android.R.layout.simple_list_item_1, null);
			viewHolder.textView = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder2)convertView.getTag();
		}
		viewHolder.textView.setText(mode.ProvinceName);
		return convertView;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ProvinceView mode=null;
		if(loadType==0){
			mode=list.get(index);
		}else{
			mode=serchList.get(index);
		}
		return (getItemViewType(index)==0)?CreateHolder1(convertView,mode):CreateHolder2(convertView, mode);
	}
	private class ViewHolder{
		private TextView indexTv;
	}
	private class ViewHolder2{
		private TextView textView;
	}
}

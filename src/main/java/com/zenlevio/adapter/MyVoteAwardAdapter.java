/*
 * Lists VoteAward entries with award name, type and rank, date, and a share button. Each share
 * button carries its row index as its tag; a tap parses the tag and passes the button text with
 * that index to the IListViewCellItemClick set through setonCellItemClick. AddItem redraws right
 * away, while Clear leaves the redraw to the caller.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenlevio.model.VoteAward;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class MyVoteAwardAdapter extends BaseAdapter {
	
	private final Context context;
	List<VoteAward> datas=new ArrayList<VoteAward>();
	
	public MyVoteAwardAdapter(Context context) {
		this.context = context;
	}
	private IListViewCellItemClick cellItemClick;
	/**
	 * Does nothing when no listener has been registered.
	 */
	protected void onCellItemClick(String buttonText, int position) {
		if(cellItemClick!=null){
			cellItemClick.onClick(buttonText, position);
		}
	}
	public void setonCellItemClick(IListViewCellItemClick e){
		cellItemClick=e;
	}
	public void AddItem(VoteAward myPrize){
		datas.add(myPrize);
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
	public void Clear(){
		while(datas.size()>0){
			datas.remove(0);
		}
	}
	/**
	 * Kept as a field but reassigned on every getView call, so it only ever refers to the row
	 * bound most recently.
	 */
	private ViewHolder viewHolder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_vote_award_item, null);
			viewHolder.AwardName = (TextView) convertView
					.findViewById(R.id.AwardName);
			viewHolder.AwardTypeName = (TextView) convertView
					.findViewById(R.id.AwardTypeName);
			viewHolder.AwardDate = (TextView) convertView
					.findViewById(R.id.AwardDate);
			viewHolder.btnShare=(Button)convertView.findViewById(R.id.btnShare);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// The index is stored as an Integer and read back through toString and parseInt, so a tap
		// reports the row's latest binding.
		viewHolder.btnShare.setTag(position);
		viewHolder.RefreshUI(datas.get(position));
		viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onCellItemClick("分享",Integer.parseInt(arg0.getTag().toString()));
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView AwardName;
		private TextView AwardTypeName;
		private TextView AwardDate;
		Button btnShare;
		void RefreshUI(VoteAward myPrize) {
			AwardName.setText(myPrize.AwardName);
			// VoteRank fills %d, so it must be an integer type; with AwardTypeName "X" and
			// VoteRank 3 the text reads X（第3票）.
			AwardTypeName.setText(String.format("%s（第%d票）", myPrize.AwardTypeName,myPrize.VoteRank));
			AwardDate.setText(myPrize.AwardDate);
		}

	}
}

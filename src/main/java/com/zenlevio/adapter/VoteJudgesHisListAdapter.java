/*
 * Lists ClubJudgesVote entries, each with its course's score and a score button. An optional
 * checkbox marks the rows found in a separate selection list. Both lists come from the caller and
 * are held by reference, so the caller can change the selection and then call showChecked or
 * notifyDataSetChanged to redraw. Button taps go to the IListViewCellItemClick listener with the
 * action text "vote" and the row position.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlevio.model.ClubJudgesVote;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class VoteJudgesHisListAdapter extends BaseAdapter {
	private List<ClubJudgesVote> _dataArray = new ArrayList<ClubJudgesVote>();
	/**
	 * Used only for lookups; this adapter never adds to it or removes from it.
	 */
	private List<ClubJudgesVote> _selectedArray = new ArrayList<ClubJudgesVote>();
	private final Context context;
	private IListViewCellItemClick listen = null;
	private boolean showChecked = false;

	public VoteJudgesHisListAdapter(Context context,
			List<ClubJudgesVote> dataSource, List<ClubJudgesVote> selectSource) {
		this.context = context;
		this._dataArray = dataSource;
		_selectedArray = selectSource;
	}

	/**
	 * Redraws the visible rows so that each checkbox picks up the new visibility.
	 */
	public void showChecked(boolean val) {
		this.showChecked = val;
		notifyDataSetChanged();
	}
	public void setOnCellItemClick(IListViewCellItemClick listen) {
		this.listen = listen;
	}

	/**
	 * Taps are dropped when no listener is set.
	 */
	protected void onItemClick(String vText, int position) {
		if (null != listen)
			listen.onClick(vText, position);
	}

	@Override
	public int getCount() {
		return _dataArray.size();
	}

	@Override
	public Object getItem(int position) {
		return _dataArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View createClubView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_judges_club_his_item, null);
			viewHolder.courseName = (TextView) convertView
					.findViewById(R.id.clubname);
			viewHolder.voteNumber = (TextView) convertView
					.findViewById(R.id.clubScore);
			viewHolder.btnGoScore = (Button) convertView
					.findViewById(R.id.btnScore);
			viewHolder.rowCheckBox = (CheckBox) convertView.findViewById(R.id.rowChecked);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ClubJudgesVote mode = _dataArray.get(position);
		viewHolder.RefreshFromClub(mode);
		
		// The position goes on the button's tag and is read back on click. Because the tag and the
		// listener are reset on every bind, a recycled row reports the position it currently
		// shows.
		viewHolder.btnGoScore.setTag(position);
		viewHolder.btnGoScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemClick("vote",
						Integer.parseInt(view.getTag().toString()));
			}
		});
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createClubView(position, convertView);
	}

	private class ViewHolder {
		private TextView courseName;
		private Button btnGoScore;
		private TextView voteNumber;
		private CheckBox rowCheckBox;

		void RefreshFromClub(ClubJudgesVote mode) {
			courseName.setText(mode.CourseName);
			// Any value above -1 counts as scored, including 0. A value of -1 or lower shows the
			// placeholder text.
			if (mode.UserRatValue > -1. ) {
				voteNumber.setText(String.valueOf(mode.UserRatValue) + " 分");
			} else {
				voteNumber.setText("尚未打分");
			}
			// contains relies on ClubJudgesVote's equals, so a selected entry must be the same
			// object as the row's entry or compare equal to it.
			if (_selectedArray.contains(mode)) {
				this.rowCheckBox.setChecked(true);
			} else {
				rowCheckBox.setChecked(false);
			}
			// Both the check state and the visibility are set in every case, so a recycled row
			// never keeps the previous row's state.
			if (showChecked) {
				rowCheckBox.setVisibility(View.VISIBLE);
			} else {
				rowCheckBox.setVisibility(View.GONE);
			}
		}

	}
}

/*
 * Fills a voting list with one of three row kinds, chosen once by loadType: 1 for ClubUserVote, 2
 * for CaddyInfo and 3 for CoachInfo. Each create method inflates its layout only when no recycled
 * view is offered. It then fills a ViewHolder from the cast item and wires the vote count as a tap
 * target unless the item's VoteFlag is 1. Taps reach the IListViewCellItemClick listener as "vote"
 * with the row position.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.CaddyInfo;
import com.zenlevio.model.ClubUserVote;
import com.zenlevio.model.CoachInfo;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class VoteMainAdapter extends BaseAdapter {
	private List<Object> _dataArray = new ArrayList<Object>();
	private final Context context;
	/**
	 * Fixed at construction, so every element of the data list must be the class that loadType
	 * selects. A mismatched element throws ClassCastException at the cast in the matching create
	 * method.
	 */
	private final int loadType;
	private IListViewCellItemClick listen = null;

	public VoteMainAdapter(Context context, int loadType,
			List<Object> dataSource) {
		this.context = context;
		this.loadType = loadType;
		// The caller's list is held by reference, not copied, so the caller can change it and then
		// refresh the adapter.
		this._dataArray = dataSource;
	}
    

	public void setOnCellItemClick(IListViewCellItemClick listen) {
		this.listen = listen;
	}

	/**
	 * Taps made while no listener is set are ignored.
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

	/**
	 * Caddy rows use vote_main_item and fill all five holder views. Coach rows share this layout
	 * and the same setup steps.
	 */
	private View createCaddyView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vote_main_item, null);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			viewHolder.courseName = (TextView) convertView
					.findViewById(R.id.courseName);
			viewHolder.voteNumber = (TextView) convertView
					.findViewById(R.id.voteNumber);
			viewHolder.userHead = (RoundImageView) convertView
					.findViewById(R.id.userHead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This cast only holds when loadType is 2.
		CaddyInfo mode = (CaddyInfo) _dataArray.get(position);
		viewHolder.RefreshFromCaddy(mode);

		// The handler reads the position back from this tag. Because the tag is reset on each
		// bind, a recycled row reports its current position.
		viewHolder.voteNumber.setTag(position);
		if (mode.VoteFlag == 1) { // 已经投票 cannot click
			// Clearing the listener matters because a recycled view may still hold one from an
			// item not yet voted on. Without this step, an already-voted row would stay tappable.
			viewHolder.voteNumber.setOnClickListener(null);
		} else {
			viewHolder.voteNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onItemClick("vote",
							Integer.parseInt(view.getTag().toString()));
				}
			});
		}

		return convertView;
	}

	private View createCoachView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vote_main_item, null);
			viewHolder.number = (TextView) convertView
					.findViewById(R.id.number);
			viewHolder.userName = (TextView) convertView
					.findViewById(R.id.userName);
			viewHolder.courseName = (TextView) convertView
					.findViewById(R.id.courseName);
			viewHolder.voteNumber = (TextView) convertView
					.findViewById(R.id.voteNumber);
			viewHolder.userHead = (RoundImageView) convertView
					.findViewById(R.id.userHead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This cast only holds when loadType is 3.
		CoachInfo mode = (CoachInfo) _dataArray.get(position);
		viewHolder.RefreshFromCoach(mode);

		viewHolder.voteNumber.setTag(position);
		if (mode.VoteFlag == 1) { // 已经投票 cannot click
			viewHolder.voteNumber.setOnClickListener(null);
		} else {
			viewHolder.voteNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onItemClick("vote",
							Integer.parseInt(view.getTag().toString()));
				}
			});
		}

		return convertView;
	}

	/**
	 * Club rows use vote_club_item and fill only courseName and voteNumber, so number, userHead
	 * and userName stay null in these holders. RefreshFromClub touches only those two fields.
	 */
	private View createClubView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vote_club_item, null);
			viewHolder.courseName = (TextView) convertView
					.findViewById(R.id.courseName);
			viewHolder.voteNumber = (TextView) convertView
					.findViewById(R.id.voteNumber);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ClubUserVote mode = (ClubUserVote) _dataArray.get(position);
		viewHolder.RefreshFromClub(mode);

		viewHolder.voteNumber.setTag(position);
		// Same rule as the other row kinds: VoteFlag 1 removes any listener left from reuse, and
		// any other value installs a fresh one.
		if (mode.VoteFlag == 1) { // 已经投票 cannot click
			viewHolder.voteNumber.setOnClickListener(null);
		} else {
			viewHolder.voteNumber
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							onItemClick("vote", Integer.parseInt(view.getTag()
									.toString()));
						}
					});
		}

		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Case 1 gives club rows, 2 caddy rows and 3 coach rows, the same choice for every
		// position.
		switch (loadType) {
		case 1:// "俱乐部";
			view = createClubView(position, convertView);
			break;

		case 2:
			view = createCaddyView(position, convertView);
			break;

		case 3:
			view = createCoachView(position, convertView);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * One holder type serves both layouts. A field whose view the inflated layout does not hold is
	 * never assigned.
	 */
	private class ViewHolder {
		private TextView number;
		RoundImageView userHead;
		private TextView userName;
		private TextView courseName;
		private TextView voteNumber;

		void RefreshFromCaddy(CaddyInfo mode) {
			this.number.setText(mode.Number);
			this.userName.setText(mode.Name);
			this.courseName.setText(mode.CourseName);
			this.voteNumber.setText(String.valueOf(mode.Good));
			ImageUtils.LoadImage(userHead, mode.LogoImage);
			// VoteFlag 1 gives the disabled background with red text. Any other value gives the
			// normal background with white text, matching the case in which the create method
			// installs a click listener.
			if (mode.VoteFlag == 1) {
				this.voteNumber
						.setBackgroundResource(R.drawable.vote_radius_disable);// 设置背景
				this.voteNumber.setTextColor(Color.RED);
			} else {
				this.voteNumber
						.setBackgroundResource(R.drawable.vote_radius_normal);// 设置背景
				this.voteNumber.setTextColor(Color.WHITE);
			}
		}

		void RefreshFromCoach(CoachInfo mode) {
			this.number.setText(mode.Number);
			this.userName.setText(mode.Name);
			this.courseName.setText(mode.CourseName);
			this.voteNumber.setText(String.valueOf(mode.Good));
			ImageUtils.LoadImage(userHead, mode.LogoImage);
			if (mode.VoteFlag == 1) {
				this.voteNumber
						.setBackgroundResource(R.drawable.vote_radius_disable);// 设置背景
				this.voteNumber.setTextColor(Color.RED);
			} else {
				this.voteNumber
						.setBackgroundResource(R.drawable.vote_radius_normal);// 设置背景
				this.voteNumber.setTextColor(Color.WHITE);
			}
		}

		void RefreshFromClub(ClubUserVote mode) {
			this.courseName.setText(mode.CourseName);
			// Club rows use the green backgrounds. Voted rows take their text colour from
			// R.color.defalut_color through the adapter's context, and the others use white.
			if (mode.VoteFlag == 1) {
				this.voteNumber
						.setBackgroundResource(R.drawable.vote_radius_green_disable);// 设置背景
				voteNumber.setTextColor(context.getResources().getColor(
						R.color.defalut_color));
			} else {
				this.voteNumber
						.setBackgroundResource(R.drawable.vote_radius_green_normal);// 设置背景
				voteNumber.setTextColor(Color.WHITE);
			}
		}

	}
}

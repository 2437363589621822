/*
 * Shows one of three vote rankings, chosen by loadType at construction, in a shared row layout.
 * The data list holds different item classes depending on loadType, so getView casts each item by
 * that type. getView then passes rank, image, name, optional course and votes to
 * ViewHolder.RefreshUI.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.CaddyInfo;
import com.zenlevio.model.ClubVoteRank;
import com.zenlevio.model.CoachInfo;
import com.zenlevio.view.R;

import java.util.List;

/** 投票排行榜：1 百大俱乐部，2 中国好球童，3 中国好教练 */
public class VoteRankMainAdapter extends BaseAdapter {

	private final Context context;
	private final int loadType;
	/**
	 * Kept as the caller's list, not copied. Its items must all be of the class that loadType
	 * expects.
	 */
	private final List<Object> _dataArray;

	public VoteRankMainAdapter(Context context, int loadType, List<Object> dataSource) {
		this.context = context;
		this.loadType = loadType;
		this._dataArray = dataSource;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.vote_rank_item, null);
			viewHolder.rankIcon = (ImageView) convertView.findViewById(R.id.img_top3);
			viewHolder.rank = (TextView) convertView.findViewById(R.id.txt_rank);
			viewHolder.head = (ImageView) convertView.findViewById(R.id.img_head);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.courseName = (TextView) convertView.findViewById(R.id.txt_course);
			viewHolder.voteNumber = (TextView) convertView.findViewById(R.id.txt_votes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Object mode = _dataArray.get(position);
		// A loadType other than 1, 2 or 3 skips RefreshUI, leaving the row as inflated or as last
		// filled. An item of the wrong class throws ClassCastException.
		switch (loadType) {
		case 1:
			ClubVoteRank club = (ClubVoteRank) mode;
			// Club rows pass a null course, which hides the course line in RefreshUI.
			viewHolder.RefreshUI(club.Rank, club.ImageUrl, club.CourseName, null, club.VoteNumber);
			break;
		case 2:
			CaddyInfo caddy = (CaddyInfo) mode;
			viewHolder.RefreshUI(caddy.Rank, caddy.LogoImage, caddy.Name, caddy.CourseName, caddy.Good);
			break;
		case 3:
			CoachInfo coach = (CoachInfo) mode;
			viewHolder.RefreshUI(coach.Rank, coach.LogoImage, coach.Name, coach.CourseName, coach.Good);
			break;
		default:
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView rankIcon, head;
		TextView rank, name, courseName, voteNumber;

		void RefreshUI(int rankValue, String imageUrl, String title, String course, int votes) {
			// Ranks 1 to 3 show a medal image and hide the number, for example rank 2 shows the
			// second medal. Any other rank, including 0, shows the number instead.
			if (rankValue >= 1 && rankValue <= 3) {
				rankIcon.setVisibility(View.VISIBLE);
				rankIcon.setImageResource(rankValue == 1 ? R.drawable.top1 : rankValue == 2 ? R.drawable.top2
						: R.drawable.top3);
				rank.setVisibility(View.GONE);
			} else {
				rankIcon.setVisibility(View.GONE);
				rank.setVisibility(View.VISIBLE);
				rank.setText(String.valueOf(rankValue));
			}
			// Club rankings pass a white colour resource to the loader, while the other rankings
			// pass the default head drawable.
			ImageUtils.LoadImage(head, imageUrl, loadType == 1 ? R.color.white : R.drawable.user_head_man);
			name.setText(title);
			// Visibility is set in both branches because a reused row may come from a list with or
			// without courses.
			if (course == null) {
				courseName.setVisibility(View.GONE);
			} else {
				courseName.setVisibility(View.VISIBLE);
				courseName.setText(course);
			}
			// The vote count is followed directly by the votes suffix.
			voteNumber.setText(votes + "票");
		}
	}
}

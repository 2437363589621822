/*
 * Builds one scorecard row per player for a list view, with 18 per-hole values, signed per-hole
 * scores, and front-nine and back-nine totals. AddItem appends a card and also replaces the course
 * and category shared by every row. getView inflates or reuses a row and hands it to
 * ViewHolder.RefreshUI. RefreshUI reads the per-hole arrays through GetPars and GetRowScores and
 * colours each hole with GetParColor, measured against the shared course.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.FullGolfCourse;
import com.zenlevio.model.GolfGameScoreCard;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

/** PK记分卡：每位球手一行，18洞杆数与得分 */
public class CardAdapter extends BaseAdapter {

	/**
	 * Index i of HOLE_IDS and SCORE_IDS both belong to hole i+1. Both arrays must stay 18 long to
	 * match the fixed loops in getView and RefreshUI.
	 */
	static final int[] HOLE_IDS = { R.id.txt_hole1, R.id.txt_hole2, R.id.txt_hole3, R.id.txt_hole4, R.id.txt_hole5,
			R.id.txt_hole6, R.id.txt_hole7, R.id.txt_hole8, R.id.txt_hole9, R.id.txt_hole10, R.id.txt_hole11,
			R.id.txt_hole12, R.id.txt_hole13, R.id.txt_hole14, R.id.txt_hole15, R.id.txt_hole16, R.id.txt_hole17,
			R.id.txt_hole18 };
	static final int[] SCORE_IDS = { R.id.txt_score1, R.id.txt_score2, R.id.txt_score3, R.id.txt_score4,
			R.id.txt_score5, R.id.txt_score6, R.id.txt_score7, R.id.txt_score8, R.id.txt_score9, R.id.txt_score10,
			R.id.txt_score11, R.id.txt_score12, R.id.txt_score13, R.id.txt_score14, R.id.txt_score15,
			R.id.txt_score16, R.id.txt_score17, R.id.txt_score18 };

	Context context;
	List<GolfGameScoreCard> datas = new ArrayList<GolfGameScoreCard>();
	/**
	 * Replaced on every AddItem, so all rows are coloured against whichever course was passed
	 * last.
	 */
	FullGolfCourse golfCourse = new FullGolfCourse();
	String categoryId = "";

	public CardAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not call notifyDataSetChanged, so added cards appear only after the caller notifies.
	 * course and categoryId are overwritten on each call, and the last call wins for every row.
	 */
	public void AddItem(GolfGameScoreCard card, FullGolfCourse course, String categoryId) {
		datas.add(card);
		golfCourse = course;
		this.categoryId = categoryId;
	}

	public void Clear() {
		datas.clear();
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_teamscorecard_item, null);
			// The 18 hole and score views are looked up once per newly inflated row. Reused rows
			// get them back from the tag.
			for (int i = 0; i < 18; i++) {
				viewHolder.holes[i] = (TextView) convertView.findViewById(HOLE_IDS[i]);
				viewHolder.scores[i] = (TextView) convertView.findViewById(SCORE_IDS[i]);
			}
			viewHolder.outpar = (TextView) convertView.findViewById(R.id.txt_outtotlapar);
			viewHolder.outscore = (TextView) convertView.findViewById(R.id.txt_outtotalscore);
			viewHolder.inpar = (TextView) convertView.findViewById(R.id.txt_intotlapar);
			viewHolder.inscore = (TextView) convertView.findViewById(R.id.txt_intotalscore);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.RefreshUI(datas.get(position), position);
		return convertView;
	}

	static int[] GetPars(GolfGameScoreCard c) {
		return new int[] { c.Par1, c.Par2, c.Par3, c.Par4, c.Par5, c.Par6, c.Par7, c.Par8, c.Par9, c.Par10, c.Par11,
				c.Par12, c.Par13, c.Par14, c.Par15, c.Par16, c.Par17, c.Par18 };
	}

	static int[] GetScores(GolfGameScoreCard c) {
		return new int[] { c.Score1, c.Score2, c.Score3, c.Score4, c.Score5, c.Score6, c.Score7, c.Score8, c.Score9,
				c.Score10, c.Score11, c.Score12, c.Score13, c.Score14, c.Score15, c.Score16, c.Score17, c.Score18 };
	}

	/**
	 * Rows return their own scores, except row 0 when categoryId is "10". That row shows, per
	 * hole, the negated sum of all other rows. If rows 1 and 2 score 2 and -1 on a hole, row 0
	 * shows -(2 + -1) = -1. With a single row, row 0 shows all zeros.
	 */
	int[] GetRowScores(int position) {
		if (!"10".equals(categoryId) || position != 0) {
			return GetScores(datas.get(position));
		}
		int[] result = new int[18];
		for (int p = 1; p < datas.size(); p++) {
			int[] other = GetScores(datas.get(p));
			for (int i = 0; i < 18; i++) {
				result[i] -= other[i];
			}
		}
		return result;
	}

	/**
	 * Colours a hole's value by its difference from the shared course's par for that 1-based hole.
	 * Zero, or a difference of 0 or more, gives black. A value of 1 gives blue before the
	 * difference is checked. One under gives red, two under gives orange, three or more under
	 * gives blue. On a par 4: 3 is red, 2 is orange, 1 is blue. On a par 2, 1 is still blue.
	 */
	int GetParColor(int hole, int par) {
		int diff = par - golfCourse.GetPar(hole);
		if (par == 0 || diff >= 0) {
			return Color.BLACK;
		}
		if (par == 1) {
			return Color.BLUE;
		}
		if (diff == -1) {
			return Color.RED;
		}
		return diff == -2 ? Color.rgb(255, 153, 0) : Color.BLUE;
	}

	/**
	 * Only positive values get a plus sign: 3 becomes "+3", 0 stays "0", -2 stays "-2".
	 */
	static String Signed(int value) {
		return value > 0 ? "+" + value : String.valueOf(value);
	}

	/**
	 * Caches the row's 18 hole views, 18 score views and four total views. It is stored as the
	 * row's tag.
	 */
	class ViewHolder {
		TextView[] holes = new TextView[18];
		TextView[] scores = new TextView[18];
		TextView outpar, outscore, inpar, inscore;

		void RefreshUI(GolfGameScoreCard card, int position) {
			int[] pars = GetPars(card);
			int[] sc = GetRowScores(position);
			int outTotal = 0, inTotal = 0;
			for (int i = 0; i < 18; i++) {
				// A zero per-hole value shows a dash in both the hole cell and the score cell.
				holes[i].setText(pars[i] == 0 ? "-" : String.valueOf(pars[i]));
				holes[i].setTextColor(GetParColor(i + 1, pars[i]));
				scores[i].setText(pars[i] == 0 ? "-" : Signed(sc[i]));
				// Indices 0 to 8 add into the out total and 9 to 17 into the in total. The sums
				// include every hole, even those shown as a dash.
				if (i < 9) {
					outTotal += sc[i];
				} else {
					inTotal += sc[i];
				}
			}
			// Par totals come from the card itself. The score totals use the possibly negated
			// values from GetRowScores.
			outpar.setText(card.GetTotalOutPar() == 0 ? "-" : String.valueOf(card.GetTotalOutPar()));
			inpar.setText(card.GetTotalInPar() == 0 ? "-" : String.valueOf(card.GetTotalInPar()));
			outscore.setText(Signed(outTotal));
			inscore.setText(Signed(inTotal));
		}
	}
}

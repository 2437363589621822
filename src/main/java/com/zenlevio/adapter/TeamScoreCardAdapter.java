/*
 * Binds a list of match score cards to 18-hole scorecard rows in a list view, colouring each
 * hole's value against the course par. AddItem appends a card and replaces the one course that all
 * rows share, so every row is coloured against the course passed last. getView inflates the row
 * layout only when no recycled view is offered and caches its TextViews in a ViewHolder stored as
 * the view's tag. RefreshUI then fills the hole cells, score cells and nine-hole totals from the
 * card at that position. GetParColor is the only place the course is read.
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
import com.zenlevio.model.MatchScoreCard;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class TeamScoreCardAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater for the row views.
     */
    Context context;
    /**
     * Backing rows, one per score card; AddItem and Clear change it without notifying the list, so
     * the caller calls notifyDataSetChanged afterwards.
     */
    List<MatchScoreCard> datas = new ArrayList<MatchScoreCard>();
    /**
     * Course shared by every row for par colouring; it starts as a default-constructed course, so
     * rows bound before the first AddItem are coloured against that.
     */
    FullGolfCourse golfCourse = new FullGolfCourse();

    public TeamScoreCardAdapter(Context context) {
        this.context = context;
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
     * Appends a card and overwrites golfCourse, so adding cards from different courses recolours
     * all rows against the last course at the next redraw.
     */
    public void AddItem(MatchScoreCard matchscoreCard, FullGolfCourse course) {
        this.datas.add(matchscoreCard);
        golfCourse = course;

    }

    /**
     * Empties the rows but keeps the last course for colouring.
     */
    public void Clear() {
        this.datas.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On a recycled view this fresh holder is replaced by the one in the tag, so only the
        // inflate branch fills it.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // Inflated only for new rows, so the findViewById lookups below run once per row view
            // and not once per bind.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_teamscorecard_item, null);
            // 第一部分

            viewHolder.txthole1 = (TextView) convertView.findViewById(R.id.txt_hole1); // 洞
            viewHolder.txthole2 = (TextView) convertView.findViewById(R.id.txt_hole2);
            viewHolder.txthole3 = (TextView) convertView.findViewById(R.id.txt_hole3);
            viewHolder.txthole4 = (TextView) convertView.findViewById(R.id.txt_hole4);
            viewHolder.txthole5 = (TextView) convertView.findViewById(R.id.txt_hole5);
            viewHolder.txthole6 = (TextView) convertView.findViewById(R.id.txt_hole6);
            viewHolder.txthole7 = (TextView) convertView.findViewById(R.id.txt_hole7);
            viewHolder.txthole8 = (TextView) convertView.findViewById(R.id.txt_hole8);
            viewHolder.txthole9 = (TextView) convertView.findViewById(R.id.txt_hole9); // OUT总数

            // 总杆数

            viewHolder.txttotaloutpar = (TextView) convertView.findViewById(R.id.txt_outtotlapar); // 洞的杆数
            viewHolder.txttotaloutscore = (TextView) convertView.findViewById(R.id.txt_outtotalscore); // 洞的成绩
            // 第二部分
            viewHolder.txthole10 = (TextView) convertView.findViewById(R.id.txt_hole10); // 洞
            viewHolder.txthole11 = (TextView) convertView.findViewById(R.id.txt_hole11);
            viewHolder.txthole12 = (TextView) convertView.findViewById(R.id.txt_hole12);
            viewHolder.txthole13 = (TextView) convertView.findViewById(R.id.txt_hole13);
            viewHolder.txthole14 = (TextView) convertView.findViewById(R.id.txt_hole14);
            viewHolder.txthole15 = (TextView) convertView.findViewById(R.id.txt_hole15);
            viewHolder.txthole16 = (TextView) convertView.findViewById(R.id.txt_hole16);
            viewHolder.txthole17 = (TextView) convertView.findViewById(R.id.txt_hole17);
            viewHolder.txthole18 = (TextView) convertView.findViewById(R.id.txt_hole18); // IN总数

            // 总杆数

            viewHolder.txttotalinpar = (TextView) convertView.findViewById(R.id.txt_intotlapar); // 入洞的杆数
            viewHolder.txttotalinscore = (TextView) convertView.findViewById(R.id.txt_intotalscore); // 成绩

            /* 加入十八个成员 代表选手成绩  */
            viewHolder.txtsc1 = (TextView) convertView.findViewById(R.id.txt_score1);
            viewHolder.txtsc2 = (TextView) convertView.findViewById(R.id.txt_score2);
            viewHolder.txtsc3 = (TextView) convertView.findViewById(R.id.txt_score3);
            viewHolder.txtsc4 = (TextView) convertView.findViewById(R.id.txt_score4);
            viewHolder.txtsc5 = (TextView) convertView.findViewById(R.id.txt_score5);
            viewHolder.txtsc6 = (TextView) convertView.findViewById(R.id.txt_score6);
            viewHolder.txtsc7 = (TextView) convertView.findViewById(R.id.txt_score7);
            viewHolder.txtsc8 = (TextView) convertView.findViewById(R.id.txt_score8);
            viewHolder.txtsc9 = (TextView) convertView.findViewById(R.id.txt_score9);
            viewHolder.txtsc10 = (TextView) convertView.findViewById(R.id.txt_score10);
            viewHolder.txtsc11 = (TextView) convertView.findViewById(R.id.txt_score11);
            viewHolder.txtsc12 = (TextView) convertView.findViewById(R.id.txt_score12);
            viewHolder.txtsc13 = (TextView) convertView.findViewById(R.id.txt_score13);
            viewHolder.txtsc14 = (TextView) convertView.findViewById(R.id.txt_score14);
            viewHolder.txtsc15 = (TextView) convertView.findViewById(R.id.txt_score15);
            viewHolder.txtsc16 = (TextView) convertView.findViewById(R.id.txt_score16);
            viewHolder.txtsc17 = (TextView) convertView.findViewById(R.id.txt_score17);
            viewHolder.txtsc18 = (TextView) convertView.findViewById(R.id.txt_score18);
            // Recycled views come back carrying this holder, which lets the else branch skip all
            // the lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every cell and every hole colour is set on each call, so nothing from the row a recycled
        // view last showed survives.
        viewHolder.RefreshUI(datas.get(position), convertView);
        return convertView;
    }

    /**
     * Picks a text colour by comparing a hole's value with that hole's par from golfCourse, trying
     * the branches in order: one under par is red; two under is orange, but only when the hole's
     * par is above 3; three under (nonzero) or exactly 1 is blue; zero and everything else is
     * black. With par 4: 3 gives red, 2 gives orange, 1 gives blue, and 4 or 5 gives black. With
     * par 3 a value of 1 skips the orange branch because par is not above 3, and it ends up blue.
     */
    private int GetParColor(int hole, int par) {
        int color = Color.BLUE; // 默认为 初始化

        if (par == golfCourse.GetPar(hole) - 1) {
            color = Color.RED; // 这里设置比当前 POLE 少一杆的是 红色
        } else if (par == golfCourse.GetPar(hole) - 2 && golfCourse.GetPar(hole) > 3) {
            color = Color.rgb(255, 153, 0); // 设置比当前 POLE 少两杆为 黄色
        } else if ((par == golfCourse.GetPar(hole) - 3) && par != 0 || par == 1) {
            color = Color.BLUE; // 少三杆或一杆进洞 保持 蓝色
        } else if (par == 0) {
            color = Color.BLACK;
        } else {
            color = Color.BLACK;
        }
        return color;
    }

    /**
     * Caches one row's TextViews. txthole1 to txthole18 show the per-hole Par values with par
     * colouring, txtsc1 to txtsc18 show the TPar values, and each nine has a par total and a score
     * total.
     */
    class ViewHolder {

        TextView txthole1; // Hole 所有数据

        TextView txthole2;

        TextView txthole3;

        TextView txthole4;

        TextView txthole5;

        TextView txthole6;

        TextView txthole7;

        TextView txthole8;

        TextView txthole9;

        TextView txttotaloutpar; // OUT 所有Par

        TextView txttotaloutscore; // OUt 所有Par 对应成绩

        TextView txthole10;

        TextView txthole11;

        TextView txthole12;

        TextView txthole13;

        TextView txthole14;

        TextView txthole15;

        TextView txthole16;

        TextView txthole17;

        TextView txthole18;

        TextView txttotalinpar;

        TextView txttotalinscore;

        /* 加入十八个成员 代表选手成绩 */
        TextView txtsc1;
        TextView txtsc2;
        TextView txtsc3;
        TextView txtsc4;
        TextView txtsc5;
        TextView txtsc6;
        TextView txtsc7;
        TextView txtsc8;
        TextView txtsc9;
        TextView txtsc10;
        TextView txtsc11;
        TextView txtsc12;
        TextView txtsc13;
        TextView txtsc14;
        TextView txtsc15;
        TextView txtsc16;
        TextView txtsc17;
        TextView txtsc18;

        /**
         * Fills every cell from one card. Each ternary mixes a String and an int, so
         * String.valueOf receives an Object and prints either the dash or the boxed number.
         */
        void RefreshUI(MatchScoreCard mscoreCard, View convertView) {
            // 设置团队竞赛显示信息
            txtsc1.setText(String.valueOf(mscoreCard.TPar1 == -1 ? "-" : mscoreCard.TPar1));
            txtsc2.setText(String.valueOf(mscoreCard.TPar2 == -1 ? "-" : mscoreCard.TPar2));
            txtsc3.setText(String.valueOf(mscoreCard.TPar3 == -1 ? "-" : mscoreCard.TPar3));
            txtsc4.setText(String.valueOf(mscoreCard.TPar4 == -1 ? "-" : mscoreCard.TPar4));
            txtsc5.setText(String.valueOf(mscoreCard.TPar5 == -1 ? "-" : mscoreCard.TPar5));
            txtsc6.setText(String.valueOf(mscoreCard.TPar6 == -1 ? "-" : mscoreCard.TPar6));
            txtsc7.setText(String.valueOf(mscoreCard.TPar7 == -1 ? "-" : mscoreCard.TPar7));
            txtsc8.setText(String.valueOf(mscoreCard.TPar8 == -1 ? "-" : mscoreCard.TPar8));
            txtsc9.setText(String.valueOf(mscoreCard.TPar9 == -1 ? "-" : mscoreCard.TPar9));
            txtsc10.setText(String.valueOf(mscoreCard.TPar10 == -1 ? "-" : mscoreCard.TPar10));
            txtsc11.setText(String.valueOf(mscoreCard.TPar11 == -1 ? "-" : mscoreCard.TPar11));
            txtsc12.setText(String.valueOf(mscoreCard.TPar12 == -1 ? "-" : mscoreCard.TPar12));
            txtsc13.setText(String.valueOf(mscoreCard.TPar13 == -1 ? "-" : mscoreCard.TPar13));
            txtsc14.setText(String.valueOf(mscoreCard.TPar14 == -1 ? "-" : mscoreCard.TPar14));
            txtsc15.setText(String.valueOf(mscoreCard.TPar15 == -1 ? "-" : mscoreCard.TPar15));
            txtsc16.setText(String.valueOf(mscoreCard.TPar16 == -1 ? "-" : mscoreCard.TPar16));
            txtsc17.setText(String.valueOf(mscoreCard.TPar17 == -1 ? "-" : mscoreCard.TPar17));
            txtsc18.setText(String.valueOf(mscoreCard.TPar18 == -1 ? "-" : mscoreCard.TPar18));

            // The in and out TPar totals use -9 as their dash marker rather than -1, and only that
            // exact value shows a dash.
            txttotalinscore.setText(String.valueOf((mscoreCard.TotalInTPar() == -9) ? "-" : mscoreCard.TotalInTPar()));
            txttotaloutscore.setText(String.valueOf((mscoreCard.TotalOutTPar() == -9) ? "-" : mscoreCard.TotalOutTPar()));
            // 设置绑定信息
            txthole1.setText(String.valueOf(mscoreCard.Par1 == 0 ? "-" : mscoreCard.Par1));
            txthole1.setTextColor(GetParColor(1, mscoreCard.Par1));
            txthole2.setText(String.valueOf(mscoreCard.Par2 == 0 ? "-" : mscoreCard.Par2));
            txthole2.setTextColor(GetParColor(2, mscoreCard.Par2));
            txthole3.setText(String.valueOf(mscoreCard.Par3 == 0 ? "-" : mscoreCard.Par3));
            txthole3.setTextColor(GetParColor(3, mscoreCard.Par3));
            txthole4.setText(String.valueOf(mscoreCard.Par4 == 0 ? "-" : mscoreCard.Par4));
            txthole4.setTextColor(GetParColor(4, mscoreCard.Par4));
            txthole5.setText(String.valueOf(mscoreCard.Par5 == 0 ? "-" : mscoreCard.Par5));
            txthole5.setTextColor(GetParColor(5, mscoreCard.Par5));
            txthole6.setText(String.valueOf(mscoreCard.Par6 == 0 ? "-" : mscoreCard.Par6));
            txthole6.setTextColor(GetParColor(6, mscoreCard.Par6));
            txthole7.setText(String.valueOf(mscoreCard.Par7 == 0 ? "-" : mscoreCard.Par7));
            txthole7.setTextColor(GetParColor(7, mscoreCard.Par7));
            txthole8.setText(String.valueOf(mscoreCard.Par8 == 0 ? "-" : mscoreCard.Par8));
            txthole8.setTextColor(GetParColor(8, mscoreCard.Par8));
            txthole9.setText(String.valueOf(mscoreCard.Par9 == 0 ? "-" : mscoreCard.Par9));
            txthole9.setTextColor(GetParColor(9, mscoreCard.Par9));
            txthole10.setText(String.valueOf(mscoreCard.Par10 == 0 ? "-" : mscoreCard.Par10));
            txthole10.setTextColor(GetParColor(10, mscoreCard.Par10));
            txthole11.setText(String.valueOf(mscoreCard.Par11 == 0 ? "-" : mscoreCard.Par11));
            txthole11.setTextColor(GetParColor(11, mscoreCard.Par11));
            txthole12.setText(String.valueOf(mscoreCard.Par12 == 0 ? "-" : mscoreCard.Par12));
            txthole12.setTextColor(GetParColor(12, mscoreCard.Par12));
            txthole13.setText(String.valueOf(mscoreCard.Par13 == 0 ? "-" : mscoreCard.Par13));
            txthole13.setTextColor(GetParColor(13, mscoreCard.Par13));
            txthole14.setText(String.valueOf(mscoreCard.Par14 == 0 ? "-" : mscoreCard.Par14));
            txthole14.setTextColor(GetParColor(14, mscoreCard.Par14));
            txthole15.setText(String.valueOf(mscoreCard.Par15 == 0 ? "-" : mscoreCard.Par15));
            txthole15.setTextColor(GetParColor(15, mscoreCard.Par15));
            txthole16.setText(String.valueOf(mscoreCard.Par16 == 0 ? "-" : mscoreCard.Par16));
            txthole16.setTextColor(GetParColor(16, mscoreCard.Par16));
            txthole17.setText(String.valueOf(mscoreCard.Par17 == 0 ? "-" : mscoreCard.Par17));
            txthole17.setTextColor(GetParColor(17, mscoreCard.Par17));
            txthole18.setText(String.valueOf(mscoreCard.Par18 == 0 ? "-" : mscoreCard.Par18));
            txthole18.setTextColor(GetParColor(18, mscoreCard.Par18));

            // The par totals also show a dash only when they are exactly 0.
            txttotaloutpar.setText(String.valueOf(mscoreCard.TotalOutPar() == 0 ? "-" : mscoreCard.TotalOutPar()));
            txttotalinpar.setText(String.valueOf(mscoreCard.TotalInPar() == 0 ? "-" : mscoreCard.TotalInPar()));
        }
    }
}

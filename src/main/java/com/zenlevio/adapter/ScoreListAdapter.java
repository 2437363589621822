/*
 * Lists a game-score history in a ListView. Callers fill the adapter with AddItem and may empty it
 * with Clear. For each visible row the framework calls getView, which inflates the row layout only
 * when no recycled view is offered and keeps the five TextViews in a ViewHolder stored as the
 * view's tag. ViewHolder.RefreshUI then copies one GolfGameView's date, category, course, player
 * names and creator into those views.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.model.GolfGameView;
import com.zenlevio.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

//成绩历史
public class ScoreListAdapter extends BaseAdapter {

    /**
     * Rows in display order. The position given to getItem and getView indexes straight into this
     * list, and getItemId returns that same position.
     */
    List<GolfGameView> datas = new ArrayList<GolfGameView>();
    Context context;
    static int type;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public  ScoreListAdapter(Context context){

        this.context = context;
    }

    public void AddItem(GolfGameView golfgame){

        datas.add(golfgame);
    }

    @Override
    public int getCount() {

        return  datas.size();
    }

    @Override
    public Object getItem(int position) {

        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {

        return  position;
    }

    /**
     * Removes from the front until the list is empty. Like AddItem, it does not notify the view,
     * so the caller has to call notifyDataSetChanged before the list redraws.
     */
    public void Clear(){

        while (datas.size()>0){

            datas.remove(0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        // A null convertView means there is no recycled row, so the views are looked up once here
        // and kept in the tag. A recycled row reuses the holder already in its tag, and only its
        // texts are replaced below.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_gamescore_histroy_item, null);
            viewHolder.gametime = (TextView) convertView.findViewById(R.id.txt_gametime);
            viewHolder.gamecoure = (TextView) convertView.findViewById(R.id.txt_gamecoursename);
            viewHolder.gamecatecoryname = (TextView) convertView.findViewById(R.id.txt_gamecatecory);
            viewHolder.playername = (TextView) convertView.findViewById(R.id.txt_playername);
            viewHolder.createuser = (TextView) convertView.findViewById(R.id.txt_createuser);
            convertView.setTag(viewHolder);
        }
        else{

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.RefreshUI(datas.get(position), convertView);
        return convertView;
    }

    class ViewHolder{
        TextView gametime;
        TextView gamecoure;
        TextView gamecatecoryname;
        TextView playername;
        TextView createuser;
        void RefreshUI(GolfGameView gameview,View v){

            // The arrow drawable goes at the right end of the creator line. That line starts with
            // a fixed Chinese "creator:" label followed by the creator's name.
            Drawable lightdrawable = v.getResources().getDrawable(R.drawable.arrow_oliver);
            gametime.setText(gameview.CreateDate);
            gamecatecoryname.setText(gameview.CategoryName);
            gamecoure.setText(gameview.CourseName);
            playername.setText(gameview.PlayerNames);
            createuser.setText("创建人:"+gameview.CreateUserName);
            // 图片右显示
            createuser.setCompoundDrawablesWithIntrinsicBounds(null, null,lightdrawable, null);
        }
    }

}

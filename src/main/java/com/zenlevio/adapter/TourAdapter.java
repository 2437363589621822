/*
 * Lists travel journeys, one row per JourneyInfo showing area name, price, title, description text
 * and an image loaded asynchronously. Items are appended with AddItem and removed with Clear.
 * getView always inflates a fresh row, so no row state is carried between positions.
 */
package com.zenlevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.model.JourneyInfo;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class TourAdapter extends BaseAdapter {
    /**
     * One loader instance serves the image request of every row.
     */
    AsynImageLoader imageLoader = new AsynImageLoader();
    Context context;
    List<JourneyInfo> datas = new ArrayList();

    class ViewHolder {
        RelativeLayout head;
        TextView txt_position;
        TextView txt_price;
        TextView txt_time;
        ImageView txt_tourimage;
        TextView txt_tourname;

        ViewHolder() {
        }

        void RefreshUI(JourneyInfo journeyInfo, View view) {
            this.txt_position.setText(journeyInfo.AreaName);
            this.txt_price.setText(journeyInfo.Price);
            this.txt_tourname.setText(journeyInfo.Title);
            this.txt_time.setText(journeyInfo.JourneyDes);
            // The loader receives the white colour resource in the slot where other adapters pass
            // a drawable.
            TourAdapter.this.imageLoader.showImageAsyn(this.txt_tourimage, journeyInfo.ImageUrl, R.color.white);
        }
    }

    public TourAdapter(Context context) {
        this.context = context;
    }

    public void AddItem(JourneyInfo item) {
        this.datas.add(item);
    }

    public int getCount() {
        return this.datas.size();
    }

    public Object getItem(int arg0) {
        return this.datas.get(arg0);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Removes from the front until the list is empty; no change notification is sent here.
     */
    public void Clear() {
        while (this.datas.size() > 0) {
            this.datas.remove(0);
        }
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder = new ViewHolder();
        // convertView is ignored and a new row is inflated on every call. Each bind therefore pays
        // for inflation and every findViewById lookup, but never sees a previous item's state.
        convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_touractivity_item, null);
        viewHolder.txt_position = (TextView) convertView.findViewById(R.id.txt_position);
        viewHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
        viewHolder.txt_tourname = (TextView) convertView.findViewById(R.id.tour_name);
        viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
        viewHolder.txt_tourimage = (ImageView) convertView.findViewById(R.id.tour_image);
        // The tag is set, but since rows are not reused, this adapter never reads it back.
        convertView.setTag(viewHolder);
        viewHolder.RefreshUI(this.datas.get(position), convertView);
        return convertView;
    }
}

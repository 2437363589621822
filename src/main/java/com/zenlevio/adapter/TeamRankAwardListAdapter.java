/*
 * Lists team award entries, each with a SwitchButton whose state edits the entry in place. getView
 * inflates or reuses a row, and the inner ViewHolder binds the icon and colour by Id (A to F), the
 * award name and description, and the switch state from ParamValue. Toggling a switch writes "Y"
 * or "N" back into datas at the bound position. Because datas is public, callers read the edited
 * values straight from it.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.model.TeamAWardList;
import com.zenlevio.view.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class TeamRankAwardListAdapter extends BaseAdapter {

    /**
     * Public so callers can read the ParamValue choices after the user toggles switches.
     */
    public List<TeamAWardList> datas= new ArrayList<TeamAWardList>();
    Context context;

    public TeamRankAwardListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Appends without notifying the view, so notifyDataSetChanged is needed afterwards.
     */
    public void AddItem(TeamAWardList rankList){
        datas.add(rankList);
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
     * Removes from the head until the list is empty, with no change notification.
     */
    public void Clear(){
        while(datas.size()>0){
            datas.remove(0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Replaced by the tagged holder when convertView is recycled.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_teamranklistmanage_item, null);
            holder.rankicon = (ImageView) convertView.findViewById(R.id.teamrank_icon);
            holder.rankname = (TextView) convertView.findViewById(R.id.teamrank_name);
            holder.rankdesc = (TextView) convertView.findViewById(R.id.teamrank_desc);
            holder.checked = (SwitchButton) convertView.findViewById(R.id.sb_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.RefreshUI(datas.get(position),position);
        return convertView;
    }

    /**
     * Not static, because the switch listener writes into the adapter's datas.
     */
    class ViewHolder {
        ImageView rankicon;
        TextView rankname;
        TextView rankdesc;
        SwitchButton checked;

        @SuppressLint("ResourceAsColor")
        void RefreshUI(final TeamAWardList rank, final int pos) {
        	// Id must not be null. An Id outside A to F leaves the icon and name colour as the
        	// recycled row had them. For example, Id "F" gives the niaowang drawable and rgb(92,
        	// 149, 70).
        	if(rank.Id.equals("A")){
        		rankicon.setImageResource(R.drawable.jifen);
        		rankname.setTextColor(Color.rgb(234, 85, 3));
        	}
        	if(rank.Id.equals("B")){
        		rankicon.setImageResource(R.drawable.kuangren);
        		rankname.setTextColor(Color.rgb(247, 179, 80));
        	}
        	if(rank.Id.equals("C")){
        		rankicon.setImageResource(R.drawable.gaoshou);
        		rankname.setTextColor(Color.rgb(136, 87, 73));
        	}
        	if(rank.Id.equals("D")){
        		rankicon.setImageResource(R.drawable.daka);
        		rankname.setTextColor(Color.rgb(140, 113, 68));
        	}
        	if(rank.Id.equals("E")){
        		rankicon.setImageResource(R.drawable.daren);
        		rankname.setTextColor(Color.rgb(137, 140, 117));
        	}
        	if(rank.Id.equals("F")){
        		rankicon.setImageResource(R.drawable.niaowang);
        		rankname.setTextColor(Color.rgb(92, 149, 70));
        	}
        	rankname.setText(rank.AwardName);
        	rankdesc.setText(rank.AwardDesc);
        	// detach the listener of a recycled row before syncing its switch state
        	checked.setOnCheckedChangeListener(null);
        	// Without that detach, this setChecked would fire the old listener and write this
        	// row's state into the item at the row's previous position. Only an exact "Y" shows as
        	// checked, and ParamValue must not be null.
        	checked.setChecked(rank.ParamValue.equals("Y"));
        	checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                // Looks up the item by the position captured at bind time, so the change lands on
                // the entry this row displays. The list view is not notified, since the switch
                // already shows the new state.
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        datas.get(pos).ParamValue="Y";
                    } else {
                        datas.get(pos).ParamValue="N";
                    }
                    
                }
            });
        }
    }

}

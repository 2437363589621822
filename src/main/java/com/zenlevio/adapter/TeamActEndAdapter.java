/*
 * Shows team activities as rows with a title, an image and two action labels, and lets the user
 * compute scores or end an activity through server calls. RefreshUI sets the labels from the
 * activity's IsCalc flag and attaches click listeners that ask for confirmation in a dialog before
 * doing anything. Confirming a calculation sends CalcAwardByAId; confirming the end sends EndAct
 * together with the logged-in user's id. Each reply then updates the same row's labels, or opens
 * ExculdeHoleActivity when the calculation result is 1.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActEnd;
import com.zenlevio.model.UserView;
import com.zenlevio.view.ExculdeHoleActivity;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamActEndAdapter extends BaseAdapter {

    List<TeamActEnd> datas = new ArrayList<TeamActEnd>();
    Context context;
    /**
     * Shared by the EndAct calls of every row. Each call replaces it with a new builder before
     * sending.
     */
    UrlBuilder urlBuilder = null;
    /**
     * A single RequestManager sends the requests for all rows.
     */
    RequestManager request = new RequestManager();
    public TeamActEndAdapter(Context context){
        this.context = context;
    }

    public void AddItem(TeamActEnd act){
        datas.add(act);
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
     * Empties the list from the front without notifying the view.
     */
    public void Clear(){

        while (datas.size()>0){

            datas.remove(0);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = new ViewHolder();
        // Views are looked up only for a newly inflated row. A recycled row supplies its holder
        // from the tag.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_teamactintoday_item, null);
            viewHolder.acttitle = (TextView) convertView.findViewById(R.id.txt_teamactname);
            viewHolder.btn_count = (TextView) convertView.findViewById(R.id.txt_scorecount);
            viewHolder.btn_post = (TextView) convertView.findViewById(R.id.txt_postscore);
            viewHolder.act_img = (ImageView) convertView.findViewById(R.id.img_teamactimg);
            convertView.setTag(viewHolder);
        }
        else{

            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.RefreshUI(datas.get(position),convertView);
        return convertView;
    }

    class ViewHolder{
        TextView acttitle;
        TextView btn_count;
        TextView btn_post;
        ImageView act_img;

        @SuppressLint("NewApi")
        void RefreshUI(final TeamActEnd act,View v){

            acttitle.setText(act.Title);
            // "Y" means scores were already computed: the count label then offers recalculation
            // and the end-activity label is shown. Any other value offers a first calculation and
            // hides the end label until a calculation succeeds.
            if(act.IsCalc.equals("Y")){
                btn_count.setText("重算成绩");
                btn_post.setVisibility(View.VISIBLE);
            }else{
                btn_count.setText("计算成绩");
                btn_post.setVisibility(View.GONE);
            }

            // An image is loaded only when the URL is non-empty. Each time, a new AsynImageLoader
            // is made, with white as the placeholder.
            if(!act.ImageUrl.isEmpty()){
                AsynImageLoader imageLoader = new AsynImageLoader();
                imageLoader.showImageAsyn(act_img, act.ImageUrl, R.color.white);
            }

            // Listeners are set again on every bind because a recycled row would otherwise still
            // act on the activity it showed before. The closures capture this bind's act.
            btn_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("请确认")
                            .setMessage("确定开始计算成绩吗?")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is dismissed before the request starts, so it is
                                    // not left open while the server replies.
                                    dialog.dismiss();
                                    Calc(act.Id);

                                }
                            }).setNegativeButton("取消", null).create().show();
                }
            });

            btn_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setTitle("请确认").setMessage("确定结束本次活动吗?")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    EndAct(act.Id);

                                }
                            }).setNegativeButton("取消", null).create().show();
                }
            });

        }

         /**
          * Sends the activity id as aid and the current user's id as uid. On success both action
          * labels are hidden, so this row can neither recalculate nor end the activity again. On
          * failure the server's error message is shown as a toast.
          */
         void EndAct(final int id){
             urlBuilder = new UrlBuilder("aid",id);
             urlBuilder.Append("uid",UserView.getInstance().Id);

             request.AsyncRequest("EndAct", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
                 @Override
                 public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {

                     if(!IsSuccess){
                         Utils.showToast(context,ErrorMessage);
                     }else{

                         btn_count.setVisibility(View.GONE);
                         btn_post.setVisibility(View.GONE);
                     }

                 }
             });
        }

        /**
         * Uses a local builder carrying only aid. A reply with result 1 opens ExculdeHoleActivity
         * with the same aid as an extra. Any other result shows a success toast and switches the
         * row to the computed state, as IsCalc "Y" does. If the reply cannot be parsed, the stack
         * trace is printed and the row is left unchanged.
         */
        void Calc(final int id){
            UrlBuilder urlBuilder = new UrlBuilder("aid",id);
            request.AsyncRequest("CalcAwardByAId", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
                @Override
                public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {

                    if(!IsSuccess){
                        Utils.showToast(context,ErrorMessage);
                    }else{
                        try {
                            JSONObject jsonObject = new JSONObject(retData);
                            if (jsonObject.getInt("result") == 1) {
                                Intent intent = new Intent(context, ExculdeHoleActivity.class);
                                intent.putExtra("aid", id);
                                context.startActivity(intent);

                            } else {
                                Utils.showToast(context,"操作成功");
                                btn_count.setText("重算成绩");
                                btn_post.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}

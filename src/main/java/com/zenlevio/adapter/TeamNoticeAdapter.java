/*
 * Backs a list of team notices. Callers fill it with AddItem, and getView inflates or recycles a
 * row, stores a ViewHolder in the row tag and binds the notice through RefreshUI. When flag is 3,
 * each row keeps a delete control. Tapping it opens a confirmation dialog in AlertMsg, which calls
 * Deleted to send a DeleteTeamNotice request. On success, Deleted removes the item at its bound
 * position and refreshes the list. All state lives in the datas list, which binding and deletion
 * share.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamNotice;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class TeamNoticeAdapter extends BaseAdapter {

    List<TeamNotice> datas= new ArrayList<TeamNotice>();
    /**
     * Mode chosen by the caller. Only 3 leaves the delete control visible, and it is read only
     * when a row is first inflated.
     */
    int flag =2;
    Context context;
    RequestManager request = new RequestManager();

    public TeamNoticeAdapter(Context context, int flag) {
        super();
        this.context = context;
        this.flag=flag;
    }

    /**
     * The list view is not refreshed here, so a notifyDataSetChanged call is needed before new
     * items show.
     */
    public void AddItem(TeamNotice item){
        datas.add(item);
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
     * Empties the list by removing the head element until none is left. Like AddItem, it sends no
     * change notification.
     */
    public void Clear(){
        while(datas.size()>0){
            datas.remove(0);
        }
    }

    /**
     * Removes by index and shifts later items down. An index outside the list throws
     * IndexOutOfBoundsException.
     */
    public void ClearInPos(int Pos){
        datas.remove(Pos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is kept only when a row is inflated. For a recycled row it is replaced
        // by the holder stored in the tag.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_teamnotice_item, null);
            holder.teamnewstitle = (TextView) convertView.findViewById(R.id.txt_teamnoticecontent);
            holder.teamnewstime = (TextView) convertView.findViewById(R.id.txt_teamnoticetime);
            holder.btn_delete=(TextView) convertView.findViewById(R.id.txt_deleteteamnotice);
            holder.cretauser=(TextView) convertView.findViewById(R.id.txt_teamcretauser);
            // Visibility is set only for newly inflated rows and recycled rows keep it. This holds
            // up because flag is assigned only in the constructor.
            if(flag!=3){
                holder.btn_delete.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.RefreshUI(datas.get(position),position);
        return convertView;
    }


    class ViewHolder {
        TextView teamnewstitle;
        TextView teamnewstime;
        TextView btn_delete;
        TextView cretauser;

        @SuppressLint("NewApi")
        void RefreshUI(final TeamNotice notice, final int pos) {
            // Contents is parsed as HTML, so markup in the notice text is rendered as styled text.
            teamnewstitle.setText(Html.fromHtml(notice.Contents));
            teamnewstime.setText(notice.CreateDate);
            cretauser.setText(notice.CreateUserName);
            // A new listener is set on every bind, so a click always refers to the notice and
            // position this row currently shows.
            btn_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AlertMsg(notice,pos);
                }
            });

        }
    }

    void Deleted(TeamNotice notice,final int pos) {
        // The request carries the notice Id under the nid key.
        UrlBuilder urlBuilder = new UrlBuilder("nid", notice.Id);
        request.AsyncRequest("DeleteTeamNotice", urlBuilder.toString(),new RequestManager.IAsyncDataCallBack() {
            // On failure, only a toast with the returned message appears and the list is
            // unchanged. On success, the item is removed at the position captured when the row was
            // bound.
            public void CallBack(Boolean IsSuccess, final String ErrorMessage,final String retData) {
                if (!IsSuccess) {
                    Utils.showToast(context, ErrorMessage);
                }else{  
                    ClearInPos(pos);
                    notifyDataSetChanged();   
                }
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    /**
     * 弹出对话框，确认是否删除该公告。
     */
    void AlertMsg(final TeamNotice notice,final int pos) {
        // The negative button has no listener, so it only closes the dialog. The positive button
        // dismisses first and then starts the delete request.
        new AlertDialog.Builder(context).setTitle("请确认").setMessage("确认清除吗?")
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Deleted(notice,pos);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

}

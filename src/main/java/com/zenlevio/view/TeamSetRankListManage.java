/*
 * Edits the award list that belongs to one set of team match parameters. InitView must run before
 * LoadRank, because it reads the "params" extra whose Id both the load and the save send as
 * paramsId. Loaded rows go into the adapter. The save button serializes the adapter's datas list,
 * posts it to SaveTeamAWardList and closes the screen only on success.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamRankAwardListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamAWardList;
import com.zenlevio.model.TeamMatchParams;
import com.zenlevio.tool.DialogUtils;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TeamSetRankListManage extends Activity implements OnClickListener {
    TeamMatchParams params;
    TextView title;
    TextView btn_save;
    ImageButton button_return;
    SwitchButton checked;
    ListView listRank;
    RequestManager request = new RequestManager();
    UrlBuilder urlBuilder = null;
    int tid;
    TeamRankAwardListAdapter adapter=null;
    /**
     * Replaced at save time by the adapter's datas list instead of being filled here.
     */
    List<TeamAWardList> paramValues = new ArrayList<TeamAWardList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teamranklist_activity);
        InitView();
        DialogUtils.showDialogReading(this);
        LoadRank();
    }

    void InitView(){
        // The caller must supply a TeamMatchParams under "params"; LoadRank and the save use its
        // Id without a null check.
        params=(TeamMatchParams)getIntent().getSerializableExtra("params");
        title=(TextView)findViewById(R.id.txt_title);
        btn_save=(TextView)findViewById(R.id.txt_post);
        button_return=(ImageButton)findViewById(R.id.button_return);
        listRank=(ListView)findViewById(R.id.teamrank_list);

        // The save button is forced visible here, whatever the layout sets.
        btn_save.setVisibility(View.VISIBLE);
        title.setText("龙虎榜设置");
        adapter= new TeamRankAwardListAdapter(this);
        listRank.setAdapter(adapter);
        btn_save.setOnClickListener(this);
        button_return.setOnClickListener(this);
    }

    void LoadRank() {
        urlBuilder = new UrlBuilder("paramsId", params.Id);
        request.AsyncRequest("GetTeamRankParamList", urlBuilder.toString(), new IAsyncDataCallBack() {
            @Override
            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                // The reading dialog opened in onCreate is closed first, on both outcomes.
                DialogUtils.dismiss();
                if(!IsSuccess)Utils.showToast(TeamSetRankListManage.this, ErrorMessage);
                else {
                    try {
                        JSONArray jsonArray = new JSONArray(retData);
                        int c = jsonArray.length();
                        for (int j = 0; j < c; j++) {
                            TeamAWardList rank = new TeamAWardList();
                            Utils.FillEntity(rank, jsonArray.getJSONObject(j));
                            adapter.AddItem(rank);
                        }
                        // The adapter is refreshed only when at least one row came back.
                        if(jsonArray.length()>0)adapter.notifyDataSetChanged();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_return:
                finish();
                break;
            case R.id.txt_post:
                // The progress dialog is shown before serialization and is closed by the
                // SaveTeamAWardList callback.
                DialogUtils.showDialog(TeamSetRankListManage.this);
                paramValues=adapter.datas;
                UrlBuilder urlBuilder= new UrlBuilder("paramsId", params.Id);
                // All rows are serialized into one JSON URL parameter.
                urlBuilder.Append("paramValues", Utils.ObjectToJsonUrlParams(paramValues));
                request.AsyncRequest("SaveTeamAWardList", urlBuilder.toString(), new IAsyncDataCallBack() {
                    @Override
                    public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                        DialogUtils.dismiss();
                        // A failed save keeps the screen open, so the user can retry; a successful
                        // one shows a toast and closes the screen.
                        if(!IsSuccess)Utils.showToast(TeamSetRankListManage.this, ErrorMessage);
                        else {
                            Utils.showToast(TeamSetRankListManage.this,"修改成功!");
                            finish();
                        }
                    }
                });
                break;
        }
    }
}

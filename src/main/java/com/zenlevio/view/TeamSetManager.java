/*
 * Lets the user pick team members from an alphabetized list, either to make them team managers or
 * to register them for an activity, depending on the "type" extra. onCreate reads the team, type
 * and activity ids, builds the views and starts one asynchronous load. The load callback fills
 * dataArray, sorts it by pinyin, inserts letter header rows and builds the side letter index. Taps
 * toggle entries in selectedDatas, which the adapter shares and which setSelectedName writes into
 * txt_manager. The save button asks for confirmation using that text, then posts the selected ids
 * either as a manager list or as join records.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamUserManagerAdapter;
import com.zenlevio.common.PinYinUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.TeamUser;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class TeamSetManager extends Activity implements View.OnClickListener {

    /**
     * Team id from the "teamid" extra, or -1 when the extra is absent; both loads and the manager
     * save send it as teamId.
     */
    int tid;
    int type=0;//0为设置管理员 1为设置当前活动的报名情况
    TextView btn_save;
    ImageButton button_return;
    ListView list_user;
    TextView txt_manager;
    RequestManager request = new RequestManager();

    private LinearLayout layoutIndex;
    /**
     * Large letter popup shown while a finger is on the index column and hidden when it lifts.
     */
    private TextView tv_show;

    //当前已选择的
    public List<TeamUser> selectedDatas = new ArrayList<TeamUser>();
    //全部巢穴的成员
    public List<TeamUser> dataArray = new ArrayList<TeamUser>();
    /**
     * First letters that have a header row, in sorted order; entry k is the k-th label in the side
     * index and lines up with entry k of indexPositionArray.
     */
    private final List<String> indexArray=new ArrayList<String>();
    /**
     * For each letter in indexArray, the dataArray position of its header row, used to scroll the
     * list when the index is touched.
     */
    private final List<Integer> indexPositionArray=new ArrayList<Integer>();

    TeamUserManagerAdapter dataAdapter = null;
    TextView title;

    /**
     * Activity id from the "aid" extra, or -1 if absent; the registration load sends it and
     * getActUser copies it into each join record.
     */
    int aid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android does not accept window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_teamsetmanger);
        tid = getIntent().getIntExtra("teamid", -1);
        type=getIntent().getIntExtra("type",0);
        aid=getIntent().getIntExtra("aid", -1);
        InitView();
        // This loading dialog is closed at the start of whichever load callback runs, on success
        // or on failure.
        DialogUtils.showDialogReading(this);
        if (type==0)
            LoadData();
        else
            LoadResv();
    }

    void InitView() {
        // The adapter receives the same list objects that this activity changes, so changes to
        // dataArray or selectedDatas only appear after notifyDataSetChanged.
        dataAdapter = new TeamUserManagerAdapter(this, dataArray, selectedDatas);
        button_return = (ImageButton) findViewById(R.id.button_return);
        list_user = (ListView) findViewById(R.id.user_list);
        btn_save = (TextView) findViewById(R.id.txt_post);
        layoutIndex = (LinearLayout) findViewById(R.id.layout);
        // Alpha 00 makes the index column's background fully transparent.
        layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
        txt_manager = (TextView) findViewById(R.id.txt_manager);
        tv_show=(TextView)findViewById(R.id.tv);
        tv_show.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.txtview_title);
        if (type==1)title.setText("活动补报名");
        list_user.setAdapter(dataAdapter);
        button_return.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        list_user.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataArray directly, and after SortData that list holds the
                // header rows as well as the members.
                TeamUser mode = dataArray.get(position);
                // Tapping a row again removes it, so selectedDatas keeps tap order, and that order
                // sets the order of the names shown by setSelectedName.
                if (selectedDatas.contains(mode)) {
                    selectedDatas.remove(mode);
                }
                else {
                    selectedDatas.add(mode);
                }
                dataAdapter.notifyDataSetChanged();
                setSelectedName();
            }
        });
    }

    /**
     * Sorts members by FullPinYin, then walks the sorted list and inserts a header TeamUser before
     * the first member of each new first letter, recording the letter and the header's index.
     * Example: an, bo, bu becomes [a-header, an, b-header, bo, bu], with indexArray a, b and
     * indexPositionArray 0, 2.
     */
    void SortData()
    {
        Collections.sort(dataArray, new Comparator<TeamUser>() {
            @Override
            public int compare(TeamUser lhs, TeamUser rhs) {
                return lhs.FullPinYin.compareTo(rhs.FullPinYin);
            }
        });

        for(int i=0;i<dataArray.size();i++)
        {
            TeamUser mode=dataArray.get(i);
            // FullPinYin is never empty here because both loaders substitute "#", so
            // substring(0,1) always has a character to take.
            String groupName=mode.FullPinYin.substring(0,1);
            // Members carry an empty GroupName, while the inserted headers carry their letter.
            mode.GroupName="";
            if(!indexArray.contains(groupName))
            {
                indexArray.add(groupName);
                indexPositionArray.add(i);
                TeamUser group=new TeamUser();
                group.GroupName=groupName;
                // Inserting at i pushes the current member to i+1, so i is bumped to step over it,
                // and the loop's own i++ then moves on to the next member.
                dataArray.add(i,group);
                i++;
            }
        }

        // Rebuilt after sorting so the side index matches the headers just inserted.
        createIndexView();
    }

    /**
     * Registration-mode load: fetches GetTeamUserByResv with teamId and aid, stores each user's
     * pinyin name ("#" when the conversion comes back empty) and appends everyone without
     * preselecting anyone.
     */
    void LoadResv(){
        UrlBuilder urlBuilder = new UrlBuilder("teamId", tid);
        urlBuilder.Append("aid", aid);
        request.AsyncRequest("GetTeamUserByResv", urlBuilder.toString(), new IAsyncDataCallBack() {
            @Override
            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                DialogUtils.dismiss();
                // On failure only a toast is shown, and the list stays empty.
                if (!IsSuccess) Utils.showToast(TeamSetManager.this, ErrorMessage);
                else {
                    try {
                        JSONArray jsonArray = new JSONArray(retData);
                        int m = jsonArray.length();
                        for (int i = 0; i < m; i++) {
                            TeamUser mode = new TeamUser();
                            Utils.FillEntity(mode, jsonArray.getJSONObject(i));
                            String fullPYName = PinYinUtils.getInstance().convertChineseToPinyin(mode.UserName);
                            if (TextUtils.isEmpty(fullPYName)) fullPYName = "#";
                            mode.FullPinYin = fullPYName;

                            dataArray.add(mode);
                        }

                        SortData();

                        dataAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A malformed response is only logged, and the list is not refreshed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Manager-mode load: fetches GetTeamUser, skips members whose MFlag is 2 and preselects those
     * whose MFlag is 1, then sorts the list and shows the names of the current selection.
     */
    void LoadData() {
        UrlBuilder urlBuilder = new UrlBuilder("teamId", tid);
        request.AsyncRequest("GetTeamUser", urlBuilder.toString(), new IAsyncDataCallBack() {
            @Override
            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                DialogUtils.dismiss();
                if (!IsSuccess) Utils.showToast(TeamSetManager.this, ErrorMessage);
                else {
                    try {
                        JSONArray jsonArray = new JSONArray(retData);
                        int m = jsonArray.length();
                        for (int i = 0; i < m; i++) {
                            TeamUser mode = new TeamUser();
                            Utils.FillEntity(mode, jsonArray.getJSONObject(i));
                            if(mode.MFlag==2)continue;
                            String fullPYName = PinYinUtils.getInstance().convertChineseToPinyin(mode.UserName);
                            if (TextUtils.isEmpty(fullPYName)) fullPYName = "#";
                            mode.FullPinYin = fullPYName;

                            dataArray.add(mode);
                            // Preselected members are the same objects placed in dataArray, so
                            // tapping one of them removes it from selectedDatas.
                            if(mode.MFlag==1)selectedDatas.add(mode);
                        }

                        SortData();

                        dataAdapter.notifyDataSetChanged();
                        // Unlike the registration load, this writes the preselected names into
                        // txt_manager straight away.
                        setSelectedName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the confirmation from txt_manager's text. An empty selection switches to a message
     * about setting no manager, and confirming it still posts.
     */
    void addTeamManager() {
        String toolTipText = String.format("确定把%s设为管理员吗?",txt_manager.getText());
        if (selectedDatas.size() == 0) {
            toolTipText = "确定不设定管理员吗?";
        }
        new AlertDialog.Builder(this).setTitle("请确认").setMessage(toolTipText).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doAddTeamManager();
                    }
                }).show();
    }

    /**
     * Posts the selected ids as a bracketed, comma-separated list. For example, ids 3, 7 and 12
     * give uids=[3,7,12], and no selection gives uids=[].
     */
    void doAddTeamManager() {
        UrlBuilder url = new UrlBuilder("teamId", tid);
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        String sper = "";
        for (TeamUser mode : selectedDatas) {
            // sper is empty for the first id and a comma after it, so the list never starts or
            // ends with a comma.
            sb.append(String.format("%s%d", sper, mode.Id));
            sper = ",";
        }
        sb.append("]");
        url.Append("uids", sb.toString());
        DialogUtils.showDialog(this);
        request.AsyncRequest("AddTeamManager", url.toString(), new IAsyncDataCallBack() {
            @Override
            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                DialogUtils.dismiss();
                if(!IsSuccess)Utils.showToast(TeamSetManager.this,ErrorMessage);
                else
                    Utils.showToast(TeamSetManager.this, "设定成功!");
            }
        });
    }

    /**
     * Unlike manager mode, registration needs at least one selected member; with none, only a
     * toast appears.
     */
    void addTeamJoinUser() {
        if (selectedDatas.size() == 0) Utils.showToast(this,"请至少选择一个成员");
        else {
            String toolTipText = String.format("确定为%s报名吗?", txt_manager.getText());
            new AlertDialog.Builder(this).setTitle("请确认").setMessage(toolTipText).setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doAddTeamJoinUser();
                        }
                    }).show();
        }
    }

    /**
     * Sends the selected members as serialized TeamActJoinUser records with type 1. If
     * serialization throws, the method returns before the progress dialog is shown, so no dialog
     * is left open.
     */
    void doAddTeamJoinUser() {
        UrlBuilder url = new UrlBuilder("type", 1);
        try {
            url.Append("JoinUsers", Utils.ObjectToJsonUrlParams(getActUser()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        DialogUtils.showDialog(this);
        request.AsyncRequest("JoinActivity", url.toString(), new IAsyncDataCallBack() {
            @Override
            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                DialogUtils.dismiss();
                if(!IsSuccess)Utils.showToast(TeamSetManager.this,ErrorMessage);
                else
                    Utils.showToast(TeamSetManager.this, "报名成功!");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;
            case R.id.txt_post:
                // type 1 saves a registration; any other value sets managers.
                if (type==1)addTeamJoinUser();
                else addTeamManager();
                break;
            default:
                break;
        }
    }

    void setSelectedName()
    {
        // The empty-selection prompt depends on the mode. Otherwise the names are joined with
        // commas in selection order, and the confirmation dialogs reuse this text.
        if (selectedDatas.size() == 0) {
        	if(type==0)txt_manager.setText("请选择成员设定管理员");
        	else txt_manager.setText("请选择要报名的队员");
        } else {
            StringBuilder names = new StringBuilder();
            String sper = "";
            for (TeamUser mode : selectedDatas) {
                names.append(String.format("%s%s", sper, mode.UserName));
                sper = ",";
            }
            txt_manager.setText(names.toString());
        }
    }

    List<TeamActJoinUser> getActUser()
    {
        List<TeamActJoinUser> list = new ArrayList<TeamActJoinUser>();
        for(int i=0;i<selectedDatas.size();i++)
        {
        	TeamActJoinUser user=new TeamActJoinUser();
        	user.UserId=selectedDatas.get(i).Id;
        	user.IDTypeId=0;
        	// A Sex value of 2 maps to "F"; any other value maps to "M".
        	user.Sex=selectedDatas.get(i).Sex==2?"F":"M";
        	user.HeadUrl=selectedDatas.get(i).HeadUrl;
        	// MainUserId comes from the UserView singleton's Id and is the same for every record.
        	user.MainUserId=UserView.getInstance().Id;
        	user.UserName=selectedDatas.get(i).UserName;
        	user.AId=aid;
            list.add(user);
        }
        return list;
    }

    /**
     * Adds one 60 px tall TextView per letter in indexArray to the index column. Touches on the
     * whole column are handled by mapping the touch's Y position to a letter.
     */
    public void createIndexView(){
        layoutIndex.removeAllViews();
        LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 60);
        for(int i=0;i<indexArray.size();i++){
            TextView tv=new TextView(this);
            tv.setLayoutParams(params1);
            tv.setText(indexArray.get(i));
            tv.setPadding(10, 0, 10, 0);
            layoutIndex.addView(tv);
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each label is 60 px high, so dividing Y by 60 picks the row: y=130 gives
                    // index 2, the third letter. Touches outside the labels fail the range check,
                    // and only the ACTION_UP handling below runs for them.
                    int index=(int)(event.getY()/60.0f);
                    if(index>-1 && index<indexArray.size()){
                        String idxStr=indexArray.get(index);
                        // index is reused to hold the header row's dataArray position, and any
                        // list header views shift that position by their count.
                        index=indexPositionArray.get(index);
                        if(list_user.getHeaderViewsCount()>0)
                            list_user.setSelectionFromTop(list_user.getHeaderViewsCount()+index, 0);
                        else
                            list_user.setSelectionFromTop(index, 0);
                        tv_show.setVisibility(View.VISIBLE);
                        tv_show.setText(idxStr);
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // Lifting the finger hides the popup letter.
                            tv_show.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    // Returning true keeps the move events of the gesture coming, so dragging
                    // along the column keeps scrolling the list.
                    return true;
                }
            });
        }
    }
}

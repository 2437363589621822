/*
 * Shows a vote ranking list for one of three categories, chosen by the "loadType" intent extra: 1
 * for clubs, 2 for caddies and 3 for coaches. onCreate sets the title and header for that type,
 * builds the adapter on the shared dataArray, shows a waiting dialog and calls LoadData. LoadData
 * sends that type's server method name through RequestManager. Its callback closes the dialog,
 * parses the returned JSON array into model objects with tie-aware ranks, and refreshes the
 * adapter. Tapping a row opens the detail screen for that entry, again chosen by the same type.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.VoteRankMainAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.Utils;
import com.zenlevio.model.CaddyInfo;
import com.zenlevio.model.ClubVoteRank;
import com.zenlevio.model.CoachInfo;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 投票排行榜
 *
 */
public class VoteRankMainActivity extends Activity implements View.OnClickListener {
    /**
     * Overwritten in onCreate from the intent, and -1 when the extra is absent. It selects the
     * title, the model class built in LoadData, the row click target and the value passed to the
     * adapter.
     */
    private int _loadType = 1;  // 1:百大俱乐部  2:中国好球童  3:中国好教练
    private TextView pageTitleView, btnCourse;
    private ListView listView;
    private ImageButton returnButton;


    private final RequestManager request = new RequestManager();
    /**
     * The adapter is built on this instance, so the request callback clears and refills it in
     * place instead of replacing it.
     */
    private final List<Object> dataArray = new ArrayList<Object>();
    private VoteRankMainAdapter voteAdapter;
    private LinearLayout headerLayOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_rank_main);
        // -1 means no extra was supplied; then no title is set and LoadData returns without a
        // request.
        _loadType = getIntent().getIntExtra("loadType", -1);

        //init view
        pageTitleView = (TextView) findViewById(R.id.txtview_title);

        listView = (ListView) findViewById(R.id.listView);
        returnButton = (ImageButton) findViewById(R.id.button_return);
        headerLayOut = (LinearLayout) findViewById(R.id.table_header);
        btnCourse = (TextView) findViewById(R.id.btnCourse);
        // set Text Title
        switch (_loadType) {
            case 1:
                pageTitleView.setText("百大俱乐部排名");
                headerLayOut.setVisibility(View.GONE);
                break;
            case 2:
                pageTitleView.setText("中国好球童排名");
                break;
            case 3:
                pageTitleView.setText("中国好教练排名");
                btnCourse.setText("所属学院");
                break;

            default:
                break;
        }
        // Must come after _loadType is read, because the adapter receives the type together with
        // the shared list.
        voteAdapter = new VoteRankMainAdapter(this, _loadType, dataArray);

        returnButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Each cast must match the model class LoadData stored for the same type; each
                // branch passes that entry's identifier to its detail screen.
                switch (_loadType) {
                    case 1:
                        // CourseId
                        ClubVoteRank mode = ((ClubVoteRank) parent.getItemAtPosition(position));
                        Intent intent = new Intent(VoteRankMainActivity.this,
                                CourseDetailActivity.class);
                        // Clubs are opened by CourseId, sent as a string under "Cid".
                        intent.putExtra("Cid", String.valueOf(mode.CourseId));
                        startActivity(intent);
                        break;
                    case 2:
                        // Id
                        CaddyInfo cmode = ((CaddyInfo) parent.getItemAtPosition(position));
                        Intent cintent = new Intent(VoteRankMainActivity.this,
                                CaddyMainActivity.class);
                        cintent.putExtra("Id", cmode.Id);
                        // Caddy and coach screens also receive voteFlag 1, which the club detail
                        // screen does not get.
                        cintent.putExtra("voteFlag", 1);
                        startActivity(cintent);
                        break;
                    case 3:
                        // Id
                        CoachInfo ccmode = ((CoachInfo) parent.getItemAtPosition(position));
                        Intent ccintent = new Intent(VoteRankMainActivity.this,
                                CoachMainActivity.class);
                        ccintent.putExtra("Id", ccmode.Id);
                        ccintent.putExtra("voteFlag", 1);
                        startActivity(ccintent);
                        break;

                    default:
                        break;
                }

            }
        });
        listView.setAdapter(voteAdapter);
        // 请稍后
        DialogUtils.showDialogReading(VoteRankMainActivity.this);
        LoadData();
    }

    // 加载数据
    void LoadData() {
        // Without a loadType extra nothing is requested.
        if (_loadType == -1) {
            return;
        }
        String _methoName = "";
        // Maps the type to the server method name; the request below carries no parameters (null).
        switch (_loadType) {
            case 1:
                _methoName = "GetClubVoteRank";
                break;
            case 2:
                _methoName = "GetCaddyRankList";
                break;
            case 3:
                _methoName = "GetCoachRankList";
                break;
            default:
                break;
        }

        request.AsyncRequest(_methoName, null,
                new RequestManager.IAsyncDataCallBack() {

                    @Override
                    public void CallBack(Boolean IsSuccess, String ErrorMessage,
                                         String retData) {
                        // Dismissed before branching so the dialog closes on both success and
                        // failure.
                        DialogUtils.dismiss();
                        if (!IsSuccess) {
                            Utils.showToast(VoteRankMainActivity.this,
                                    ErrorMessage);
                        } else {
                            try {
                                // Cleared before parsing so a reload replaces the earlier entries
                                // instead of appending to them.
                                dataArray.clear();
                                JSONArray jsonArray = new JSONArray(retData);
                                int count = jsonArray.length();
                                // 票数相同则名次并列
                                int rank = 1;
                                int idx = 1;
                                // Because rank starts at 1 either way, the first entry is always
                                // ranked 1, even if its count equals this -1 start value.
                                int previousNum = -1;
                                for (int i = 0; i < count; i++) {
                                    switch (_loadType) {
                                        case 1:
                                            ClubVoteRank mode = new ClubVoteRank();
                                            Utils.FillEntity(mode, jsonArray.getJSONObject(i));
                                            // Clubs are ranked by VoteNumber, while caddies and
                                            // coaches below are ranked by Good.
                                            if (mode.VoteNumber != previousNum) {
                                                rank = idx;
                                                previousNum = mode.VoteNumber;
                                            }
                                            mode.Rank = rank;
                                            dataArray.add(mode);
                                            // idx advances for every entry, tied ones included,
                                            // which is what makes the next distinct count skip the
                                            // shared places.
                                            ++idx;
                                            break;
                                        case 2:
                                            CaddyInfo cmode = new CaddyInfo();
                                            Utils.FillEntity(cmode, jsonArray.getJSONObject(i));
                                            if (cmode.Good != previousNum) {
                                                rank = idx;
                                                previousNum = cmode.Good;
                                            }
                                            cmode.Rank = rank;
                                            dataArray.add(cmode);
                                            ++idx;
                                            break;
                                        case 3:
                                            CoachInfo mModel = new CoachInfo();
                                            Utils.FillEntity(mModel, jsonArray.getJSONObject(i));
                                            if (mModel.Good != previousNum) {
                                                rank = idx;
                                                previousNum = mModel.Good;
                                            }
                                            mModel.Rank = rank;
                                            dataArray.add(mModel);
                                            ++idx;
                                            break;
                                        default:
                                            break;
                                    }

                                }
                                // Reached only when every entry parses. A JSON error jumps to the
                                // catch, which prints the trace and skips this refresh.
                                voteAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;

            default:
                break;
        }
    }
}

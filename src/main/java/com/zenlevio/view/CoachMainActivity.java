/*
 * Shows one coach's profile fetched from the server and offers voting and sharing for it. onCreate
 * binds the views, hides the vote button, starts a loading dialog, shows an optional ad from the
 * shared UserView, and calls LoadData. That request's callback parses the reply into the _data
 * field and passes it to updateUI, which decides whether voting is offered. A confirmed vote goes
 * through doVote, and on success it sets _isVote. Both the back key and the return button pass
 * through goBack, which turns _isVote into result code 1008 for the calling screen.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.Coach;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ShareManager;

import org.json.JSONObject;

public class CoachMainActivity extends Activity implements View.OnClickListener {

    private Button btnShare, btnVote;
    private ImageButton btnReturn;
    private TextView txtPageTitle, txtCoachNo, txtCoachNation, txtCoachSex, txtCoachName, txtCoachCityName, txtCoachPermit, txtCoachWorkAge, txtCoachCourseName, txtCoachContent;
    private ImageView imageCoachBack;
    private ShareManager shareManager;
    private ImageView imageAdvView;
    /**
     * Read from the "Id" intent extra with -1 as the default, then sent as the Id parameter of
     * GetCoachById.
     */
    private int coachId;
    /**
     * Filled by the LoadData callback and read by updateUI and onClick; null until the first reply
     * arrives.
     */
    private Coach _data;
    /**
     * Intent extra with default -1; only the value 1 suppresses the vote button, alongside the
     * server's own VoteFlag.
     */
    int voteFlag;

    /**
     * One RequestManager handles both the GetCoachById load and the toupiao vote request.
     */
    RequestManager request = new RequestManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coach_main);

        coachId = getIntent().getIntExtra("Id", -1);
        voteFlag = getIntent().getIntExtra("voteFlag", -1);

        shareManager = new ShareManager(this);
        btnReturn = (ImageButton) findViewById(R.id.button_return);
        btnShare = (Button) findViewById(R.id.btnShare);
        btnVote = (Button) findViewById(R.id.btnVote);
        // The photo view uses the layout id imageCaddy, so that id must exist in
        // layout_coach_main.
        imageCoachBack = (ImageView) findViewById(R.id.imageCaddy);
        imageAdvView = (ImageView) findViewById(R.id.imageAdvView);

        txtPageTitle = (TextView) findViewById(R.id.txtview_title);
        txtCoachNo = (TextView) findViewById(R.id.txtCoachNO);
        txtCoachName = (TextView) findViewById(R.id.txtCoachName);
        txtCoachNation = (TextView) findViewById(R.id.txtCoachNation);
        txtCoachSex = (TextView) findViewById(R.id.txtCoachSex);
        txtCoachCityName = (TextView) findViewById(R.id.txtCoachCityName);
        txtCoachPermit = (TextView) findViewById(R.id.txtCoachPermit);
        txtCoachWorkAge = (TextView) findViewById(R.id.txtCoachWorkAge);
        txtCoachCourseName = (TextView) findViewById(R.id.txtCoachCourseName);
        txtCoachContent = (TextView) findViewById(R.id.txtCoachContent);

        btnShare.setOnClickListener(this);
        btnVote.setOnClickListener(this);
        btnReturn.setOnClickListener(this);
        imageAdvView.setOnClickListener(this);

        // Starts hidden so the vote click handler, which reads _data without a check, cannot run
        // before a profile is loaded.
        btnVote.setVisibility(View.GONE);

        // Closed by DialogUtils.dismiss at the top of the LoadData callback, whether the request
        // succeeded or not.
        DialogUtils.showDialogReading(this);
        // The ad comes from the shared UserView singleton. When present, it is stored as the
        // view's tag, which the imageAdvView click case reads back; without it the tag is null and
        // a click opens nothing.
        AdEntity mode = UserView.getInstance().getCourseSingleAd();
        if (mode != null) {
            imageAdvView.setTag(mode);
            ImageUtils.LoadImage(imageAdvView, mode.ImageUrl);
        }

        LoadData();
    }

    void LoadData() {

        UrlBuilder url = new UrlBuilder("uid", UserView.getInstance().Id);
        url.Append("Id", coachId);
        // The callback runs after the request finishes; the code that follows must not assume
        // _data is already filled.
        request.AsyncRequest("GetCoachById", url.toString(),
                new RequestManager.IAsyncDataCallBack() {

                    @Override
                    public void CallBack(Boolean IsSuccess,
                                         String ErrorMessage, String retData) {
                        DialogUtils.dismiss();
                        if (!IsSuccess) {
                            Utils.showToast(CoachMainActivity.this, ErrorMessage);
                            // A failed load shows the server's error and closes the screen rather
                            // than showing empty fields.
                            finish();
                            return;
                        }
                        try {
                            // Assigned before the JSON is parsed. If new JSONObject or FillEntity
                            // throws, _data is left as a blank Coach, updateUI is never called and
                            // the vote button stays hidden.
                            _data = new Coach();
                            JSONObject jsonObject = new JSONObject(retData);
                            Utils.FillEntity(_data, jsonObject);
                            // Runs only after FillEntity has copied the reply's fields into _data.
                            updateUI(_data);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    void updateUI(Coach mode) {
        ImageUtils.LoadImage(imageCoachBack, mode.Image);
        txtCoachCityName.setText(mode.CityName);
        txtCoachContent.setText(mode.Content);
        txtCoachCourseName.setText(mode.CourseName);
        txtCoachPermit.setText(mode.Permit);
        txtCoachName.setText(mode.Name);
        txtCoachNo.setText(mode.Number);
        txtCoachSex.setText(mode.getSexName());
        txtCoachWorkAge.setText(mode.WorkAge);
        // The nation field shows the Country value from the reply.
        txtCoachNation.setText(mode.Country);
        // Number and Name are concatenated directly with no separator.
        txtPageTitle.setText(String.format("%s%s", mode.Number, mode.Name));

        // Voting is offered only when the server's VoteFlag is 0 and the caller did not pass
        // voteFlag 1. For example, VoteFlag 0 with no extra (-1) shows the button, while VoteFlag
        // 0 with voteFlag 1 keeps it hidden.
        if (mode.VoteFlag == 0 && voteFlag != 1) {
            btnVote.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        shareManager.destroy();
        super.onDestroy();
    }

    void doVote(int vid) {
        UrlBuilder urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
        urlBuilder.Append("vid", vid);
        urlBuilder.Append("type", 3); // 教练投票 type=3

        // A blocking dialog stays up until the vote callback dismisses it.
        DialogUtils.showDialog(CoachMainActivity.this);
        request.AsyncRequest("toupiao", urlBuilder.toString(),
                new RequestManager.IAsyncDataCallBack() {

                    @Override
                    public void CallBack(Boolean IsSuccess,
                                         String ErrorMessage, String retData) {
                        DialogUtils.dismiss();
                        if (!IsSuccess)
                            Utils.showToast(CoachMainActivity.this, ErrorMessage);
                        else {
                            // Recorded before parsing, so a successful vote is still reported to
                            // the caller if the reply cannot be parsed; the button is hidden to
                            // prevent a second vote from this screen.
                            _isVote = true;
                            btnVote.setVisibility(View.GONE);
                            try {
                                JSONObject jsonObject = new JSONObject(retData);
                                // freenum is the count of votes left today. For example, 2 gives
                                // "can still vote 2 times", while 0 replaces that with the message
                                // that today's votes in this section are used up.
                                int freenum = jsonObject.getInt("result");
                                String awardInfo = jsonObject.getString("award");
                                String toopTipText = String.format("投票成功!您今天还可以投%d票", freenum);
                                if (freenum == 0) {
                                    toopTipText = "投票成功!您在本版块今天的票已经投完了,到别的版块看看吧!";
                                }
                                // When the reply carries award text, the message is rebuilt with
                                // that text in front, and the used-up wording is chosen again if
                                // freenum is 0.
                                if (awardInfo.length() > 0) {
                                    toopTipText = String.format("%s本版块您今天还可以投%d票!",
                                            awardInfo, freenum);
                                    if (freenum == 0) {
                                        toopTipText = String.format("%s您在本版块今天的票已经投完了,到别的版块看看吧!", awardInfo);
                                    }

                                }
                                new AlertDialog.Builder(CoachMainActivity.this)
                                        .setTitle("系统消息")
                                        .setMessage(toopTipText)
                                        .setNegativeButton("确定", null).show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Turns true only after a successful vote and is not reset, so later back presses still report
     * it.
     */
    private boolean _isVote = false;

    /**
     * setResult has to come before the activity finishes, which is why both exit paths call goBack
     * first.
     */
    void goBack() {
        if (_isVote)
            setResult(1008);
    }

    @Override
    public void onBackPressed() {
        goBack();
        // The base class then finishes the activity, carrying the result code set by goBack.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_return:
                goBack();
                finish();
                break;
            case R.id.imageAdvView: {
                // Reads back the AdEntity tagged in onCreate; it is null when no ad was available.
                AdEntity mode = (AdEntity) imageAdvView.getTag();
                if (mode != null) {
                    Intent intent = new Intent(this, WebViewDefaultActivity.class);
                    // The ad's BaseUrl is passed to WebViewDefaultActivity under the "url" key.
                    intent.putExtra("url", mode.BaseUrl);
                    startActivity(intent);
                }
                break;
            }
            case R.id.btnVote: {
                // _data is non-null here, because btnVote only becomes visible through updateUI
                // after a successful load.
                String tipString = String.format("确定为%s投上您宝贵的一票吗?", _data.Name);
                // Copied into a final local so the anonymous confirm listener can pass it to
                // doVote.
                final int voteId = _data.Id;
                new AlertDialog.Builder(this)
                        .setTitle("请确认")
                        .setMessage(tipString)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialoginterface, int i) {
                                        doVote(voteId);
                                    }
                                }).show();
            }
            break;
            case R.id.btnShare:
                // Sharing is skipped until the profile has loaded.
                if (_data != null) {

                    String shareTitle = String
                            .format("中国好教练评选，快来为%s%s号投一票，谢谢！-开球吧", _data.CourseName,
                                    _data.Number);
                    String shareImagePath = "http://www.fairway-app.example/moblie/images/coach_share.png";
                    String shareText = "喜欢我的教学，请邀请好友马上下载开球吧为我投票";
                    // The coach id is appended as the vid parameter; for example, Id 57 gives
                    // "...mode=coach&vid=57".
                    String shareTargetUrl = String.format("%s&vid=%d",
                            "http://www.fairway-app.example/m/?type=download&mode=coach", _data.Id);
                    shareManager.showShare(shareText, shareTitle, shareTargetUrl,
                            shareImagePath);
                }
            default:
                break;
        }
    }

}

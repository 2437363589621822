/*
 * Shows a team's home screen and routes the user to the team's sub-screens. onCreate reads the
 * team id and a type from the launching intent, then InitData fetches "GetTeam" asynchronously.
 * The callback fills golfteam, and params when type is 1, from the JSON reply and only then calls
 * InitView. InitView binds the views, shows or hides sections by membership and admin rights read
 * from those two objects, and attaches click handlers that start other activities with the team
 * id. setMainTeam confirms with the user, posts "SetMyTeam", and on success updates the shared
 * UserView singleton and broadcasts the change.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfTeamInfo;
import com.zenlevio.model.TeamParams;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.viewmodel.RoundTextView;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class TeamActivity extends LoginManagerActivity
{
    // One request manager serves both the "GetTeam" load and the "SetMyTeam" call.
    RequestManager request = new RequestManager();
    // Rebuilt for each request; setMainTeam replaces the instance built by InitData.
    UrlBuilder urlBuilder = null;
    RoundImageView image;//球队logo
    TextView teamname;//球队名称
    ImageView backteam;
    LinearLayout btnteamdetail;
    ImageButton btn_return;
    LinearLayout teamwantjoin;//申请加入球队
    LinearLayout teamsetmain;//设为常用球队
    LinearLayout teamnews;//球队动态
    // Taken from the intent extra "type" and defaulting to 1; the server receives it minus one,
    // and only type 1 makes the reply's "params" object get read.
    int type = 1;
    LinearLayout teamjoin;//球队赛事
    LinearLayout teamscore;//球队积分
    LinearLayout teamuser;//球队队员
    TextView ucount;//球队人数
    RoundTextView usercount;
    LinearLayout teamrank;//排位赛
    LinearLayout myscorecard;//我的记分卡
    LinearLayout managemyteam;//管理球队
    LinearLayout allowedstart;//本日约战
    RelativeLayout teamnotice;//球队消息
    String method;
    // Taken from the intent extra "Tid"; it is -1 when the extra is absent, and that value is
    // still sent to the server and passed on to every sub-screen.
    int teamId;
    // Filled in place by Utils.FillEntity from the reply's "team" object; until the load succeeds
    // it holds only its constructed defaults.
    GolfTeamInfo golfteam = new GolfTeamInfo();// 球队
    // Membership flags (IsTeamUser, IsAdmin, HasAct) compared against "Y" or "N"; they are filled
    // from the reply only when type is 1.
    TeamParams params = new TeamParams();
    TextView team_message_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teammain);

        // Both extras are read before InitData because the request URL is built from them.
        type = getIntent().getIntExtra("type", 1);
        teamId = getIntent().getIntExtra("Tid", -1);

        // Views are not bound here; InitView runs only from the request callback, so the screen
        // has no listeners until team data arrives.
        InitData();
    }

    void InitData() {
        // Shows a loading dialog that the callback dismisses on every outcome, before it checks
        // success.
        DialogUtils.showDialogReading(TeamActivity.this);
        urlBuilder = new UrlBuilder("teamId", this.teamId);
        urlBuilder.Append("uid", UserView.getInstance().Id);
        // With the default type of 1 the server receives type=0.
        urlBuilder.Append("type", this.type - 1);
        String str = "GetTeam";
        this.method = str;
        this.request.AsyncRequest(str, this.urlBuilder.toString(),
                new RequestManager.IAsyncDataCallBack() {

                    @Override
                    public void CallBack(Boolean IsSuccess,
                                         String ErrorMessage, String retData) {
                        DialogUtils.dismiss();
                        if (!IsSuccess) {
                            Utils.showToast(TeamActivity.this, ErrorMessage);
                        } else {
                            try {
                                // An empty reply counts as a deleted team: the user is told to
                                // refresh and the screen closes without building views.
                                if (retData.isEmpty()) {
                                    Utils.showToast(TeamActivity.this,
                                            "该球队可能已被删除,请刷新后重试!");
                                    finish();
                                    return;
                                }

                                if (TeamActivity.this.type == 1) {
                                    JSONObject jsonobj = new JSONObject(retData).getJSONObject("params");
                                    Utils.FillEntity(params, jsonobj);
                                }

                                // The reply is parsed a second time here; "team" is required in
                                // every case, while "params" is read only for type 1.
                                JSONObject jobjcet = new JSONObject(retData).getJSONObject("team");
                                Utils.FillEntity(golfteam, jobjcet);
                                InitView();
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                });
    }

    // True only for a member who is either flagged admin or the team owner. Example: an owner
    // whose IsTeamUser is "N" gets false, so the manage entry stays hidden.
    boolean isAdmin() {
        return isTeamUser() && (params.IsAdmin.equalsIgnoreCase("Y") ||
                golfteam.OwnerId == UserView.getInstance().Id);
    }

    // Membership decides which sections InitView shows and which it hides.
    boolean isTeamUser() {
        return params.IsTeamUser.equalsIgnoreCase("Y");
    }

    // Must run after golfteam and params are filled, since every visibility choice and listener
    // reads them.
    void InitView() {
        btn_return = (ImageButton)findViewById(R.id.button_return);
        btn_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // goBack sets the result code before finish, so the caller can see unread notices
                // even when the return button is used.
                TeamActivity.this.goBack();
                TeamActivity.this.finish();
            }
        });
        this.image = ((RoundImageView) findViewById(R.id.lv_logo));

        this.teamname = ((TextView) findViewById(R.id.txtview_title));
        this.backteam = ((ImageView) findViewById(R.id.back_team));
        this.btnteamdetail = ((LinearLayout) findViewById(R.id.team_desc));
        this.teamwantjoin = ((LinearLayout) findViewById(R.id.team_wantjoin));
        this.teamsetmain = ((LinearLayout) findViewById(R.id.team_setmain));
        this.teamnews = ((LinearLayout) findViewById(R.id.team_news));
        this.teamjoin = ((LinearLayout) findViewById(R.id.team_join));
        this.teamscore = ((LinearLayout) findViewById(R.id.team_score));
        this.teamuser = ((LinearLayout) findViewById(R.id.team_user));
        this.usercount = ((RoundTextView) findViewById(R.id.usercount));
        this.teamrank = ((LinearLayout) findViewById(R.id.team_award));
        this.myscorecard = ((LinearLayout) findViewById(R.id.myscorecard));
        this.managemyteam = ((LinearLayout) findViewById(R.id.manage_myteam));
        this.allowedstart = ((LinearLayout) findViewById(R.id.allowed_start));
        this.teamnotice = ((RelativeLayout) findViewById(R.id.team_notice));
        this.team_message_tip = ((TextView) findViewById(R.id.team_message_tip));
        AsynImageLoader asynImageLoader =  new AsynImageLoader();
        this.usercount.setBackgroundColor(getResources().getColor(R.color.teammain_alpha));
        // Puts the count and the unit on two lines, e.g. 12 members shows "12" above "人".
        this.usercount.setText(String.valueOf(this.golfteam.TeamUserCount) + "\r\n人");
        this.teamname.setText(this.golfteam.TeamName);
        // The background image and the logo load asynchronously, each with white as the
        // placeholder color.
        asynImageLoader.showImageAsyn(this.backteam, this.golfteam.ImageUrl, R.color.white);
        asynImageLoader.showImageAsyn(this.image, this.golfteam.LogoUrl, R.color.white);
        this.teamrank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent rankintent = new Intent(TeamActivity.this,
                        TeamRankListActivity.class);
                rankintent.putExtra("tid", TeamActivity.this.teamId);
                TeamActivity.this.startActivity(rankintent);
            }
        });
        // The "set as usual team" entry is hidden when this team is already the user's saved
        // TeamId.
        if (this.golfteam.Id == UserView.getInstance().TeamId) {
            this.teamsetmain.setVisibility(View.GONE);
        }
        // Only the VISIBLE case is set here; the manage entry otherwise keeps its visibility from
        // the layout.
        if (isAdmin()) {
            this.managemyteam.setVisibility(View.VISIBLE);
        }
        if (isTeamUser()) {
            //球队公告
            if (this.golfteam.NoticeCount > 0) {
                team_message_tip.setVisibility(View.VISIBLE);
            } else {
                team_message_tip.setVisibility(View.GONE);
            }
            this.teamnotice.setVisibility(View.VISIBLE);
            this.teamjoin.setVisibility(View.VISIBLE);
            this.teamscore.setVisibility(View.VISIBLE);
            this.teamuser.setVisibility(View.VISIBLE);
            this.teamwantjoin.setVisibility(View.GONE);

            // When HasAct is "N" the today's-match entry is hidden and the weight 1.0 plus 15dp
            // bottom margin go to the manage entry, so it fills the freed space; otherwise the
            // today's-match entry gets the same weight and margin.
            if (this.params.HasAct.equals("N")) {
                //隐藏本日约战 设置管理球队的权值
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                lp.setMargins(0, 0, 0, Utils.dipTopx(this, 15));
                managemyteam.setLayoutParams(lp);
                this.allowedstart.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                lp.setMargins(0, 0, 0, Utils.dipTopx(this, 15));
                allowedstart.setLayoutParams(lp);
                this.allowedstart.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-members see only the join request and the general entries; member-only sections
            // are hidden.
            this.teamnotice.setVisibility(View.GONE);
            this.teamjoin.setVisibility(View.GONE);
            this.teamscore.setVisibility(View.GONE);
            this.teamuser.setVisibility(View.GONE);
            this.teamwantjoin.setVisibility(View.VISIBLE);
            //非球队队员隐藏设为常用球队、我的记分卡、排位赛
            this.teamsetmain.setVisibility(View.GONE);
            this.myscorecard.setVisibility(View.GONE);
            this.teamrank.setVisibility(View.GONE);
        }

        //本日约战
        this.allowedstart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamActivity.this, TeamTodayActActivity.class);
                intent.putExtra("tid", TeamActivity.this.teamId);
                intent.putExtra("OwnerId", golfteam.OwnerId);
                // The admin flag is computed again at click time from the same golfteam and params
                // the screen was built from.
                intent.putExtra("isadmin", isAdmin());
                TeamActivity.this.startActivity(intent);
            }
        });

        //球队公告
        teamnotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent noticeintent = new Intent(TeamActivity.this,
                        TeamNoticeActivity.class);
                noticeintent.putExtra("TeamId", TeamActivity.this.teamId);
                noticeintent.putExtra("flag", 2);
                TeamActivity.this.startActivity(noticeintent);
                // Opening the notices clears the marker, subtracts this team's notice count from
                // the global unread count, and broadcasts "Notify_Message_changed" so other
                // screens can refresh; golfteam.NoticeCount itself stays unchanged.
                team_message_tip.setVisibility(View.GONE);
                UserView.getInstance().setNoticeCount(UserView.getInstance().getNoticeCount() - golfteam.NoticeCount);
                Intent intent2 = new Intent();
                intent2.setAction("Notify_Message_changed");
                sendBroadcast(intent2);
            }
        });

        //管理我的球队
        managemyteam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamActivity.this, ManageMyTeam.class);
                intent.putExtra("tid", TeamActivity.this.teamId);
                intent.putExtra("ownerId", golfteam.OwnerId);
                intent.putExtra("tname", golfteam.TeamName);
                TeamActivity.this.startActivity(intent);
            }
        });

        //申请加入球队
        teamwantjoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A join request needs the user's real name on the profile; an empty UserName only
                // shows a toast.
                if (TextUtils.isEmpty(UserView.getInstance().UserName)) {
                    Utils.showToast(TeamActivity.this, "请先到个人中心完善个人资料,个人真实姓名必须填写!");
                } else {
                    Intent intent = new Intent(TeamActivity.this, AddTeamActivity.class);
                    intent.putExtra("tid", teamId);
                    TeamActivity.this.startActivity(intent);
                }
            }
        });

        //球队赛事
        this.teamjoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent matchintent = new Intent(TeamActivity.this,
                        TeamActivityActivity.class);
                matchintent.putExtra("TeamId", TeamActivity.this.teamId);
                matchintent.putExtra("type", 1);
                TeamActivity.this.startActivity(matchintent);
            }
        });
        //球队队员
        this.teamuser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flag 2 grants the member screen management mode. This test differs from isAdmin:
                // it does not require membership, and it checks IsAdmin only when type is 1.
                // Example: the owner gets flag 2 even if IsTeamUser is "N".
                int flag = 1;
                if ((TeamActivity.this.type == 1 && TeamActivity.this.params.IsAdmin.equals("Y"))
                        || TeamActivity.this.golfteam.OwnerId == UserView.getInstance().Id) {
                    flag = 2;
                }

                Intent userintent = new Intent(TeamActivity.this,
                        TeamUserActivity.class);
                userintent.putExtra("flag", flag);
                userintent.putExtra("IsAdd", 1);
                userintent.putExtra("TeamId", TeamActivity.this.teamId);
                userintent.putExtra("tname", TeamActivity.this.golfteam.TeamName);
                TeamActivity.this.startActivity(userintent);
            }
        });
        //球队动态
        this.teamnews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent newsintent = new Intent(TeamActivity.this,
                        TeamNewsActivity.class);
                newsintent.putExtra("TeamId", TeamActivity.this.teamId);
                TeamActivity.this.startActivity(newsintent);
            }
        });

        //球队积分
        this.teamscore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent scoreintent = new Intent(TeamActivity.this,
                        TeamScoreActivity.class);
                scoreintent.putExtra("TeamId", TeamActivity.this.teamId);
                TeamActivity.this.startActivity(scoreintent);
            }
        });
        //球队介绍
        this.btnteamdetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intro page opens only for a loaded team with a positive id; the team name
                // becomes the page title and the logo is passed as its share image.
                if (TeamActivity.this.golfteam.Id > 0) {
                    Intent intent = new Intent(getApplicationContext(), WebViewDefaultActivity.class);
                    String url = "http://www.teamsite.example/moblie/teamintro.php?type=1&uid="
                            + TeamActivity.this.golfteam.Id;
                    intent.putExtra("title", TeamActivity.this.golfteam.TeamName);
                    intent.putExtra("url", url);
                    intent.putExtra("share_image", TeamActivity.this.golfteam.LogoUrl);
                    intent.putExtra("color", R.color.main_qiudui);
                    TeamActivity.this.startActivity(intent);
                }
            }
        });
        //我的记分卡
        this.myscorecard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentdes = new Intent(TeamActivity.this, TeamMyMatchScore.class);
                intentdes.putExtra("teamid", TeamActivity.this.teamId);
                intentdes.putExtra("uid", UserView.getInstance().Id);
                TeamActivity.this.startActivity(intentdes);
            }
        });

        // The set-main button is bound last, after the sections it sits among have been
        // configured.
        this.setmainteam = ((TextView) findViewById(R.id.set_mainteam));
        this.setmainteam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TeamActivity.this.setMainTeam();
            }
        });
    }

    // Assigned only in InitView.
    TextView setmainteam;

    // Returns result code 1001 only when the loaded team had unread notices, so the caller can
    // refresh its counts; this must run before finish or super.onBackPressed for the result to
    // reach the caller.
    void goBack() {
        if (this.golfteam.NoticeCount > 0) {
            setResult(1001);
        }
    }

    // The system back key reports the same result as the on-screen return button.
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

    // Asks for confirmation first; cancelling does nothing.
    private void setMainTeam() {
        new AlertDialog.Builder(this)
                .setTitle("请确认 ")
                .setMessage("确定把当前球队设为常用球队吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        DialogUtils.showDialog(TeamActivity.this);
                        // tmId is the parameter name this request uses for the team id, not the
                        // teamId name used by GetTeam.
                        TeamActivity.this.urlBuilder = new UrlBuilder("tmId", TeamActivity.this.teamId);
                        urlBuilder.Append("uid", UserView.getInstance().Id);
                        request.AsyncRequest("SetMyTeam", TeamActivity.this.urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
                            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                                // The dialog is dismissed before the outcome is checked, so a
                                // failure still clears it.
                                DialogUtils.dismiss();
                                if (!IsSuccess) {
                                    Utils.showToast(TeamActivity.this, ErrorMessage);
                                } else {
                                    Utils.showToast(TeamActivity.this, "设置成功!");
                                    teamsetmain.setVisibility(View.GONE);
                                    // Updating the singleton keeps later screens consistent
                                    // without a reload; the broadcast "Notify_UserInfo_changed"
                                    // tells screens already open to refresh.
                                    UserView.getInstance().TeamId = teamId;
                                    UserView.getInstance().TeamLogoUrl = golfteam.LogoUrl;
                                    Intent intent = new Intent();
                                    intent.setAction("Notify_UserInfo_changed");
                                    sendBroadcast(intent);
                                }
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
            }
        }).show();
    }


}

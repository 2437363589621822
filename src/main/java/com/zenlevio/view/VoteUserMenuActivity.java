/*
 * Vote home screen. Three entries open VoteMainActivity with loadType 1, 2 or 3 for clubs, caddies
 * and coaches. An optional ad image opens its link in WebViewDefaultActivity, and an overflow
 * button shows a popup menu. InitView builds the popup with three text items and routes every
 * click to this activity. onMenuItemClick matches the item text to share the vote, open the award
 * list or open the voting rules page. The ShareManager created in InitView is released in
 * onDestroy.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.PopupMenuEx;
import com.zenlevio.tool.ShareManager;

/**
 * 投票首页
 *
 */
public class VoteUserMenuActivity extends Activity implements View.OnClickListener, PopupMenuEx.IPopupMenuItemClick {
    // 控件
    private LinearLayout club, caddie, coach;
    private ImageButton button_return, buttonMore;   // 返回
    private ImageView imageAdvView;   // 广告页
    /**
     * Popup items are identified only by their label text, which onMenuItemClick compares against.
     */
    private PopupMenuEx popupMenuEx;
    private ShareManager shareManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_vote_list);
        InitView();
    }

    // 初始控件
    void InitView() {
        // onDestroy calls destroy on this object, so InitView must run from onCreate before the
        // activity can be destroyed.
        shareManager = new ShareManager(this);
        popupMenuEx = new PopupMenuEx(this);
        popupMenuEx.setBackGroundColorFromres(R.color.defalut_color);
        popupMenuEx.addMenu("分享");
        popupMenuEx.addMenu("获奖名单");
        popupMenuEx.addMenu("投票说明");
        popupMenuEx.setOnMenuItemClick(this);

        club = (LinearLayout) findViewById(R.id.btnVoteClub);
        caddie = (LinearLayout) findViewById(R.id.btnVoteCaddy);
        coach = (LinearLayout) findViewById(R.id.btnVoteCoach);
        button_return = (ImageButton) findViewById(R.id.button_return);
        buttonMore = (ImageButton) findViewById(R.id.btnMoreAction);
        imageAdvView = (ImageView) findViewById(R.id.imageAdvView);
        imageAdvView.setOnClickListener(this);
        //点击事件
        club.setOnClickListener(this);
        caddie.setOnClickListener(this);
        coach.setOnClickListener(this);
        buttonMore.setOnClickListener(this);
        button_return.setOnClickListener(this);
        imageAdvView.setOnClickListener(this);

        // 图片广告
        AdEntity mode = UserView.getInstance().getCourseSingleAd();
        if (mode != null) {
            // The tag carries the ad to onClick, which opens its BaseUrl, while the displayed
            // picture is loaded from ImageUrl.
            imageAdvView.setTag(mode);
            ImageUtils.LoadImage(imageAdvView, mode.ImageUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;
            case R.id.btnMoreAction:
                popupMenuEx.showPopupWindow(buttonMore);
                break;
            case R.id.imageAdvView:
                AdEntity mode = (AdEntity) imageAdvView.getTag();
                if (mode != null) {
                    Intent intent = new Intent(this, WebViewDefaultActivity.class);
                    intent.putExtra("url", mode.BaseUrl);
                    startActivity(intent);
                }
                break;
            // 百大俱乐部
            case R.id.btnVoteClub:
                // loadType 1, 2 and 3 use the same category numbering as the rank and search
                // screens.
                Intent voteClub = new Intent(this, VoteMainActivity.class);
                voteClub.putExtra("loadType", 1);
                startActivity(voteClub);
                break;
            // 中国好球童
            case R.id.btnVoteCaddy:
                Intent voteCaddy = new Intent(this, VoteMainActivity.class);
                voteCaddy.putExtra("loadType", 2);
                startActivity(voteCaddy);
                break;
            // 中国好教练
            case R.id.btnVoteCoach:
                Intent voteCoach = new Intent(this, VoteMainActivity.class);
                voteCoach.putExtra("loadType", 3);
                startActivity(voteCoach);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        shareManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onMenuItemClick(String menuText) {
        // Matching is by label text, so these strings must equal the ones added in InitView.
        if (menuText.equalsIgnoreCase("获奖名单")) {
            Intent WinnerListIntent = new Intent(this, UserVoteAwardListActivity.class);
            startActivity(WinnerListIntent);
        } else if (menuText.equalsIgnoreCase("分享")) {
            shareManager.showShare("票选你心中的百大俱乐部、中国好球童、中国好教练！",
                    "马上下载“开球吧”APP，参加“中国好球场”有奖票选",
                    "http://www.teeoff.example/m/?type=download&mode=course");
        } else if (menuText.equalsIgnoreCase("投票说明")) {
            // The color resource id becomes the web screen's window background, and the menu text
            // becomes its initial title.
            Intent intent = new Intent(this, WebViewDefaultActivity.class);
            intent.putExtra("url", "http://www.teeoff.example/moblie/settings.php?type=1&id=68");
            intent.putExtra("color", R.color.defalut_color);
            intent.putExtra("title", menuText);
            startActivity(intent);

        }

    }
}

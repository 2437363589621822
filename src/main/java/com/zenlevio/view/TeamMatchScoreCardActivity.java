/*
 * Shows one team match's scorecard, using the match id and a type flag taken from the starting
 * intent. Each load runs the "GetMatchCard" request and parses its "match", "course" and "score"
 * parts into teammatch, golfcourse and cardlist. From those it fills the par and index header, up
 * to four player columns with totals, the list adapter, and a picker with one button for each hole
 * whose par is above zero. Picking a hole fades the picker out and opens the score update screen
 * for that hole. When that screen returns code 101, the card is marked changed and reloaded, and
 * closing or pressing back then reports result 1001 to the caller.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.adapter.TeamScoreCardAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.FullGolfCourse;
import com.zenlevio.model.MatchScoreCard;
import com.zenlevio.model.TeamMatch;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One click listener serves both the fixed buttons found in InitView and the hole buttons built at
 * runtime, so onClick tells them apart by view id.
 */
public class TeamMatchScoreCardActivity extends Activity implements View.OnClickListener {

    /**
     * A single request helper is reused for every load, including refreshes and reloads after an
     * update.
     */
    RequestManager request = new RequestManager();
    /**
     * Rebuilt on every LoadData call with the current match id as the "mid" parameter.
     */
    UrlBuilder urlBuilder = null;
    /**
     * Replaced with a fresh instance on each successful load, and passed to the adapter with every
     * card.
     */
    FullGolfCourse golfcourse = null;
    TeamScoreCardAdapter cardAdapter;
    ListView scorelistview;
    HorizontalScrollView cardscroll;
    /**
     * Match id from the intent extra "matchid"; it is sent both to the card request and to the
     * update screen.
     */
    String mid;
    /**
     * Intent extra "type", defaulting to 0; the value 1 hides the update row in InitView.
     */
    int type;
    /**
     * Holds the same cards that were added to cardAdapter, in server order; index 0 through 3 map
     * to player columns one to four.
     */
    ArrayList<MatchScoreCard> cardlist = new ArrayList<MatchScoreCard>();
    private TextView matchname, matchcrateuser, player1, player2, player3, player4;
    private TextView idx1, idx2, idx3, idx4, idx5, idx6, idx7, idx8, idx9;
    private TextView idx10, idx11, idx12, idx13, idx14, idx15, idx16, idx17, idx18;
    private TextView cpar1, cpar2, cpar3, cpar4, cpar5, cpar6, cpar7, cpar8, cpar9;
    private TextView cpar10, cpar11, cpar12, cpar13, cpar14, cpar15, cpar16, cpar17, cpar18;
    private TextView coutpar, cinpar;
    private TextView txttotalpar1, txttotalpar2, txttotalpar3, txttotalpar4;
    private TextView txttotaltpar1, txttotaltpar2, txttotaltpar3, txttotaltpar4;
    private TextView btn_refresh,btn_close,btn_update,btn_scoreall;
    /**
     * Hole numbers stored as strings in ascending order, filled by fillHoles and read by the
     * picker builder through contains(String.valueOf(i)).
     */
    List<String> holes = new ArrayList<String>();

    /**
     * Filled in place by each load; FillCourseView reads its name fields, and the total-score
     * button reads AId.
     */
    TeamMatch teammatch = new TeamMatch();

    /**
     * The hole picker panel, whose visibility showHoles toggles and whose rows doUpdateItemHole
     * rebuilds.
     */
    private LinearLayout holeContainer = null;

    private LinearLayout lin_update;
    /**
     * Becomes true only after the update screen reports a change, and then stays true for the rest
     * of this activity's life.
     */
    private boolean _isUpdate = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teamscorecardnew);
        // This may be null if the extra is absent; it is passed unchanged into the request and the
        // update intent.
        mid = getIntent().getStringExtra("matchid");
        type = getIntent().getIntExtra("type", 0);
        scorelistview = (ListView) this.findViewById(R.id.score_list);
        cardAdapter = new TeamScoreCardAdapter(this);
        // The adapter is attached before any data arrives, so the list starts empty until
        // LoadData's callback adds cards.
        scorelistview.setAdapter(cardAdapter);
        // InitView must run before LoadData, because the load callback writes into the views it
        // looks up.
        InitView();
        LoadData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every generated hole button uses id 100, so the hole number has to come from the
            // button's text, not from its id.
            case 100:
                final Button btn = (Button) v;
                final String holeId = btn.getText().toString();
                AlphaAnimation start_anima = new AlphaAnimation(1f, 0f);
                start_anima.setDuration(500);
                // The fade runs from 1 to 0 without keeping its end state, so the panel is hidden
                // only in onAnimationEnd; the update screen opens after the fade finishes.
                holeContainer.startAnimation(start_anima);
                start_anima.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holeContainer.setVisibility(View.GONE);
                        doUpdateItemScore(holeId);

                    }
                });



                break;
            // Toggles the hole picker; the buttons inside it already exist from the last
            // successful load.
            case R.id.btn_updatecard:
                showHoles();
                break;
            case R.id.btn_refresh:
                LoadData();
                break;
            // Result 1001 is set only if a score changed here; otherwise the caller sees the
            // default result.
            case R.id.btn_closecard:
                if(_isUpdate){
                    setResult(1001);
                }
                finish();
                break;
            case R.id.btn_scoreall:
                // Opens the total scorecard keyed by the match's AId, which holds whatever the
                // last load put into teammatch.
                Intent intent = new Intent(TeamMatchScoreCardActivity.this,TeamMatchTotalScoreCardActivity.class);
                intent.putExtra("aid",teammatch.AId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up all header, par, index, player and total views, and wires the four text buttons to
     * this listener; the hole buttons are wired later, as they are created.
     */
    void InitView(){
        holeContainer = (LinearLayout) findViewById(R.id.selectedHoles);
        matchname = (TextView) findViewById(R.id.txt_gametype);
        matchcrateuser = (TextView) findViewById(R.id.txt_gameaward);
        cpar1 = (TextView) findViewById(R.id.txt_par1);
        cpar2 = (TextView) findViewById(R.id.txt_par2);
        cpar3 = (TextView) findViewById(R.id.txt_par3);
        cpar4 = (TextView) findViewById(R.id.txt_par4);
        cpar5 = (TextView) findViewById(R.id.txt_par5);
        cpar6 = (TextView) findViewById(R.id.txt_par6);
        cpar7 = (TextView) findViewById(R.id.txt_par7);
        cpar8 = (TextView) findViewById(R.id.txt_par8);
        cpar9 = (TextView) findViewById(R.id.txt_par9);
        cpar10 = (TextView) findViewById(R.id.txt_par10);
        cpar11 = (TextView) findViewById(R.id.txt_par11);
        cpar12 = (TextView) findViewById(R.id.txt_par12);
        cpar13 = (TextView) findViewById(R.id.txt_par13);
        cpar14 = (TextView) findViewById(R.id.txt_par14);
        cpar15 = (TextView) findViewById(R.id.txt_par15);
        cpar16 = (TextView) findViewById(R.id.txt_par16);
        cpar17 = (TextView) findViewById(R.id.txt_par17);
        cpar18 = (TextView) findViewById(R.id.txt_par18);
        coutpar = (TextView) findViewById(R.id.txt_outpar);
        cinpar = (TextView) findViewById(R.id.txt_inpar);
        idx1 = (TextView) findViewById(R.id.txt_idx1);
        idx2 = (TextView) findViewById(R.id.txt_idx2);
        idx3 = (TextView) findViewById(R.id.txt_idx3);
        idx4 = (TextView) findViewById(R.id.txt_idx4);
        idx5 = (TextView) findViewById(R.id.txt_idx5);
        idx6 = (TextView) findViewById(R.id.txt_idx6);
        idx7 = (TextView) findViewById(R.id.txt_idx7);
        idx8 = (TextView) findViewById(R.id.txt_idx8);
        idx9 = (TextView) findViewById(R.id.txt_idx9);
        idx10 = (TextView) findViewById(R.id.txt_idx10);
        idx11 = (TextView) findViewById(R.id.txt_idx11);
        idx12 = (TextView) findViewById(R.id.txt_idx12);
        idx13 = (TextView) findViewById(R.id.txt_idx13);
        idx14 = (TextView) findViewById(R.id.txt_idx14);
        idx15 = (TextView) findViewById(R.id.txt_idx15);
        idx16 = (TextView) findViewById(R.id.txt_idx16);
        idx17 = (TextView) findViewById(R.id.txt_idx17);
        idx18 = (TextView) findViewById(R.id.txt_idx18);
        player1 = (TextView) findViewById(R.id.txt_player1);
        player2 = (TextView) findViewById(R.id.txt_player2);
        player3 = (TextView) findViewById(R.id.txt_player3);
        player4 = (TextView) findViewById(R.id.txt_player4);
        cardscroll = (HorizontalScrollView) findViewById(R.id.scorecard_scroll);
        txttotalpar1 = (TextView) findViewById(R.id.txt_playertotlpar1);
        txttotalpar2 = (TextView) findViewById(R.id.txt_playertotlpar2);
        txttotalpar3 = (TextView) findViewById(R.id.txt_playertotlpar3);
        txttotalpar4 = (TextView) findViewById(R.id.txt_playertotlpar4);
        txttotaltpar1 = (TextView) findViewById(R.id.txt_playertotaltpar1);
        txttotaltpar2 = (TextView) findViewById(R.id.txt_playertotaltpar2);
        txttotaltpar3 = (TextView) findViewById(R.id.txt_playertotaltpar3);
        txttotaltpar4 = (TextView) findViewById(R.id.txt_playertotaltpar4);
        lin_update = (LinearLayout) findViewById(R.id.lin_update);
        btn_scoreall= (TextView) findViewById(R.id.btn_scoreall);
        btn_close = (TextView) findViewById(R.id.btn_closecard);
        btn_update = (TextView) findViewById(R.id.btn_updatecard);
        btn_refresh = (TextView) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        btn_update.setOnClickListener(this);
        btn_scoreall.setOnClickListener(this);
        // type must already be read from the intent here, which onCreate ensures by setting it
        // before calling InitView.
        if (type == 1) {
            lin_update.setVisibility(View.GONE);
        }
    }
    /**
     * Opens the score update screen for this match and the chosen hole; request code 100 is what
     * onActivityResult checks for.
     */
    void doUpdateItemScore(String holeId)
    {
        Intent intent = new Intent(this,TeamMatchUpdateScoreActivity.class);
        intent.putExtra("matchId", mid);
        intent.putExtra("holeId",holeId);
        startActivityForResult(intent,100);
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as the close button, so the caller sees 1001 either way after
        // a change.
        if(_isUpdate){
            setResult(1001);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair request 100 and result 101 counts as a change; any other result, such as a
        // cancel, leaves the card as it is and skips the reload.
        if(requestCode==100 && resultCode==101)
        {
            _isUpdate = true;
            LoadData();
        }
    }

    /**
     * Fades the picker in or out for 500 ms, depending on whether it is visible now.
     */
    void showHoles() {
        if (holeContainer.getVisibility() == View.VISIBLE) {

            // An alpha animation snaps back to full opacity when it ends, so setting GONE in
            // onAnimationEnd is what keeps the panel hidden.
            AlphaAnimation start_anima = new AlphaAnimation(1f, 0f);
            start_anima.setDuration(500);
            holeContainer.startAnimation(start_anima);
            start_anima.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    holeContainer.setVisibility(View.GONE);

                }
            });


        } else {
            AlphaAnimation start_anima = new AlphaAnimation(0f, 1f);
            start_anima.setDuration(500);
            // The panel is made visible before the fade-in starts; a GONE view would not draw the
            // animation.
            holeContainer.setVisibility(View.VISIBLE);
            holeContainer.startAnimation(start_anima);
            start_anima.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        }
    }

    // Builds the hole picker: one button per played hole, nine per row
    void doUpdateItemHole() {
        // With no played holes it returns at once, leaving whatever rows the container already
        // holds.
        if (holes.size() == 0)
            return;
        // Old rows are removed first, so a reload does not stack a second set of hole buttons.
        holeContainer.removeAllViews();
        // Example at density 2 on a 1080 px wide screen: the container is 1080 - 40 = 1040 px and
        // each button is 92 px, so the gap is (1040 - 828) / 11, which integer division turns into
        // 21 px.
        int containerWidth = Utils.getScreenSize(this).width() - Utils.dipTopx(this, 20);
        int itemWidth = Utils.dipTopx(this, 46);
        int lineHelper = 9;
        int spcaeWidth = (containerWidth - itemWidth * lineHelper) / (lineHelper + 1);
        int itemTop = Utils.dipTopx(this, 12);
        int containerHeight = Utils.dipTopx(this, 70);
        // Counts only played holes, starting at 1, so skipped hole numbers leave no empty slots in
        // the grid.
        int curNum = 1;
        RelativeLayout itemContainer = null;
        for (int i = 1; i <= 18; i++) {
            // Holes with no par on the first card get no button.
            if (!holes.contains(String.valueOf(i))) {
                continue;
            }
            // The remainder places the button within its row: the counts 1 to 8 give positions 1
            // to 8, and count 9 gives 0, which is mapped to position 9 below. Count 10 gives 1
            // again, which starts a new row.
            final int lineIdx = curNum % lineHelper;
            // Position 1 always arrives first, so itemContainer is set before any button is added
            // to it.
            if (lineIdx == 1) {
                itemContainer = new RelativeLayout(this);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight);
                itemContainer.setLayoutParams(layout);
                itemContainer.setGravity(15);
                holeContainer.addView(itemContainer);
            }
            Button button = new Button(this);
            RelativeLayout.LayoutParams buttonLayOut = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
            int tempaIdx = lineIdx;
            if (tempaIdx == 0)
                tempaIdx = lineHelper;
            // The left margin is the gaps and buttons before this slot. With the numbers above,
            // position 3 sits at 3*21 + 2*92 = 247 px.
            buttonLayOut.setMargins(tempaIdx * spcaeWidth + (tempaIdx - 1) * itemWidth, itemTop, 0, 0);
            button.setLayoutParams(buttonLayOut);
            button.setId(100);
            // This text is the hole number that onClick reads back and sends to the update screen.
            button.setText(String.valueOf(i));
            button.setOnClickListener(this);
            button.setTextColor(getResources().getColor(R.color.item_title_color));
            button.setBackgroundResource(R.drawable.radio_button_white_normal);
            itemContainer.addView(button);
            curNum++;
        }

    }
    /**
     * Shows a loading dialog and requests the match card; the callback dismisses the dialog first,
     * whether or not the request succeeded.
     */
    void LoadData() {
        DialogUtils.showDialogReading(TeamMatchScoreCardActivity.this);
        urlBuilder = new UrlBuilder("mid", mid);
        request.AsyncRequest("GetMatchCard",
                urlBuilder.toString(),
                new RequestManager.IAsyncDataCallBack() {

                    @Override
                    public void CallBack(Boolean IsSuccess,
                                         String ErrorMessage, String retData) {
                        DialogUtils.dismiss();
                        if (!IsSuccess) {
                            Utils.showToast(TeamMatchScoreCardActivity.this, ErrorMessage);
                        } else {
                            try {
                                // The adapter, the card list and the holes are all cleared before
                                // parsing, so a refresh replaces the old data instead of adding to
                                // it.
                                cardAdapter.Clear();
                                cardlist.clear();
                                holes.clear();
                                JSONObject gamejson = new JSONObject(retData).getJSONObject("match");
                                // teammatch has to be filled before FillCourseView runs, since
                                // that method writes the match name and creator from it.
                                Utils.FillEntity(teammatch, gamejson);

                                golfcourse = new FullGolfCourse();
                                JSONObject coursejson = new JSONObject(retData).getJSONObject("course");
                                Utils.FillEntity(golfcourse, coursejson);
                                FillCourseView(golfcourse);
                                // Each score entry becomes one card, and it goes to both the
                                // adapter and cardlist so the two stay index-aligned.
                                JSONArray scorejson = new JSONObject(retData).getJSONArray("score");
                                int m = scorejson.length();
                                for (int i = 0; i < m; i++) {
                                    MatchScoreCard card = new MatchScoreCard();
                                    Utils.FillEntity(card, scorejson.getJSONObject(i));
                                    cardAdapter.AddItem(card, golfcourse);
                                    cardlist.add(card);
                                }
                                // Order matters here: the totals and holes read cardlist, and the
                                // picker reads holes, so each step needs the one before it.
                                FillOtherText();
                                fillHoles();
                                doUpdateItemHole();
                                cardAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                cardAdapter.notifyDataSetChanged();
                                Utils.showToast(TeamMatchScoreCardActivity.this, "数据读取失败,请稍候再试!");
                            }
                        }
                    }
                });
    }

    /**
     * Derives the played holes from the first card alone: a hole counts as played when its par on
     * that card is above 0. Example: if Par10 to Par18 are 0, holes becomes "1" to "9" and the
     * picker shows one row.
     */
    void fillHoles(){
        if(cardlist.size()==0)
        {
            return;
        }
        // Only the first card is checked, so the other players' par values do not affect which
        // holes are offered.
        MatchScoreCard mode = cardlist.get(0);
        if(mode.Par1>0)
        {
            holes.add("1");
        }
        if(mode.Par2>0)
        {
            holes.add("2");
        }
        if(mode.Par3>0)
        {
            holes.add("3");
        }
        if(mode.Par4>0)
        {
            holes.add("4");
        }
        if(mode.Par5>0)
        {
            holes.add("5");
        }
        if(mode.Par6>0)
        {
            holes.add("6");
        }
        if(mode.Par7>0)
        {
            holes.add("7");
        }
        if(mode.Par8>0)
        {
            holes.add("8");
        }
        if(mode.Par9>0)
        {
            holes.add("9");
        }
        if(mode.Par10>0)
        {
            holes.add("10");
        }
        if(mode.Par11>0)
        {
            holes.add("11");
        }
        if(mode.Par12>0)
        {
            holes.add("12");
        }
        if(mode.Par13>0)
        {
            holes.add("13");
        }
        if(mode.Par14>0)
        {
            holes.add("14");
        }
        if(mode.Par15>0)
        {
            holes.add("15");
        }
        if(mode.Par16>0)
        {
            holes.add("16");
        }
        if(mode.Par17>0)
        {
            holes.add("17");
        }
        if(mode.Par18>0)
        {
            holes.add("18");
        }
    }

    /**
     * Hides the player and total views for columns beyond the number of cards, then writes the
     * visible ones. Counts of 0 or above 4 change nothing.
     */
    void FillOtherText()
    {
        int cardcount = cardlist.size();
        switch(cardcount)
        {
            case 1:
                player2.setVisibility(View.GONE);
                player3.setVisibility(View.GONE);
                player4.setVisibility(View.GONE);
                txttotalpar2.setVisibility(View.GONE);
                txttotalpar3.setVisibility(View.GONE);
                txttotalpar4.setVisibility(View.GONE);
                txttotaltpar2.setVisibility(View.GONE);
                txttotaltpar3.setVisibility(View.GONE);
                txttotaltpar4.setVisibility(View.GONE);
                FillOtherView();
                break;
            case 2:
                player3.setVisibility(View.GONE);
                player4.setVisibility(View.GONE);
                txttotalpar3.setVisibility(View.GONE);
                txttotalpar4.setVisibility(View.GONE);
                txttotaltpar3.setVisibility(View.GONE);
                txttotaltpar4.setVisibility(View.GONE);
                FillOtherView();
                break;
            case 3:
                player4.setVisibility(View.GONE);
                txttotalpar4.setVisibility(View.GONE);
                txttotaltpar4.setVisibility(View.GONE);
                FillOtherView();
            case 4:
                FillOtherView();
                break;
            default:
                break;
        }
    }
    /**
     * Writes the name and the two totals from each card into its column, in list order. Both
     * totals are computed by the card's own TotalPar and TotalTPar methods.
     */
    void FillOtherView()
    {
        int m = cardlist.size();
        // Only counts from 1 to 4 map to columns; any other count leaves the views untouched.
        switch(m)
        {
            case 1:
                player1.setText(cardlist.get(0).PlayerName);
                txttotalpar1.setText(String.valueOf(cardlist.get(0).TotalPar()));
                txttotaltpar1.setText(String.valueOf(cardlist.get(0).TotalTPar()));
                break;
            case 2:
                player1.setText(cardlist.get(0).PlayerName);
                player2.setText(cardlist.get(1).PlayerName);
                txttotalpar1.setText(String.valueOf(cardlist.get(0).TotalPar()));
                txttotaltpar1.setText(String.valueOf(cardlist.get(0).TotalTPar()));
                txttotalpar2.setText(String.valueOf(cardlist.get(1).TotalPar()));
                txttotaltpar2.setText(String.valueOf(cardlist.get(1).TotalTPar()));
                break;
            case 3:
                player1.setText(cardlist.get(0).PlayerName);
                player2.setText(cardlist.get(1).PlayerName);
                player3.setText(cardlist.get(2).PlayerName);
                txttotalpar1.setText(String.valueOf(cardlist.get(0).TotalPar()));
                txttotaltpar1.setText(String.valueOf(cardlist.get(0).TotalTPar()));
                txttotalpar2.setText(String.valueOf(cardlist.get(1).TotalPar()));
                txttotaltpar2.setText(String.valueOf(cardlist.get(1).TotalTPar()));
                txttotalpar3.setText(String.valueOf(cardlist.get(2).TotalPar()));
                txttotaltpar3.setText(String.valueOf(cardlist.get(2).TotalTPar()));
                break;
            case 4:
                player1.setText(cardlist.get(0).PlayerName);
                player2.setText(cardlist.get(1).PlayerName);
                player3.setText(cardlist.get(2).PlayerName);
                player4.setText(cardlist.get(3).PlayerName);
                txttotalpar1.setText(String.valueOf(cardlist.get(0).TotalPar()));
                txttotaltpar1.setText(String.valueOf(cardlist.get(0).TotalTPar()));
                txttotalpar2.setText(String.valueOf(cardlist.get(1).TotalPar()));
                txttotaltpar2.setText(String.valueOf(cardlist.get(1).TotalTPar()));
                txttotalpar3.setText(String.valueOf(cardlist.get(2).TotalPar()));
                txttotaltpar3.setText(String.valueOf(cardlist.get(2).TotalTPar()));
                txttotalpar4.setText(String.valueOf(cardlist.get(3).TotalPar()));
                txttotaltpar4.setText(String.valueOf(cardlist.get(3).TotalTPar()));
                break;
            default:
                break;
        }
    }
    /**
     * Copies the par and index of each of the 18 holes from the course into the header. It also
     * shows the match name and the creator after a fixed label.
     */
    void FillCourseView(FullGolfCourse course) {
        cpar1.setText(String.valueOf(course.Par1));
        cpar2.setText(String.valueOf(course.Par2));
        cpar3.setText(String.valueOf(course.Par3));
        cpar4.setText(String.valueOf(course.Par4));
        cpar5.setText(String.valueOf(course.Par5));
        cpar6.setText(String.valueOf(course.Par6));
        cpar7.setText(String.valueOf(course.Par7));
        cpar8.setText(String.valueOf(course.Par8));
        cpar9.setText(String.valueOf(course.Par9));
        cpar10.setText(String.valueOf(course.Par10));
        cpar11.setText(String.valueOf(course.Par11));
        cpar12.setText(String.valueOf(course.Par12));
        cpar13.setText(String.valueOf(course.Par13));
        cpar14.setText(String.valueOf(course.Par14));
        cpar15.setText(String.valueOf(course.Par15));
        cpar16.setText(String.valueOf(course.Par16));
        cpar17.setText(String.valueOf(course.Par17));
        cpar18.setText(String.valueOf(course.Par18));
        idx1.setText(String.valueOf(course.Idx1));
        idx2.setText(String.valueOf(course.Idx2));
        idx3.setText(String.valueOf(course.Idx3));
        idx4.setText(String.valueOf(course.Idx4));
        idx5.setText(String.valueOf(course.Idx5));
        idx6.setText(String.valueOf(course.Idx6));
        idx7.setText(String.valueOf(course.Idx7));
        idx8.setText(String.valueOf(course.Idx8));
        idx9.setText(String.valueOf(course.Idx9));
        idx10.setText(String.valueOf(course.Idx10));
        idx11.setText(String.valueOf(course.Idx11));
        idx12.setText(String.valueOf(course.Idx12));
        idx13.setText(String.valueOf(course.Idx13));
        idx14.setText(String.valueOf(course.Idx14));
        idx15.setText(String.valueOf(course.Idx15));
        idx16.setText(String.valueOf(course.Idx16));
        idx17.setText(String.valueOf(course.Idx17));
        idx18.setText(String.valueOf(course.Idx18));
        // These fields come from teammatch, not from the course argument, which relies on LoadData
        // filling teammatch first.
        matchname.setText(teammatch.MatchName);
        matchcrateuser.setText("记分员:" + teammatch.CreateUserName);
    }

}

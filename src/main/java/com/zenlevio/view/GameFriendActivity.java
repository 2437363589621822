/*
 * Shows the signed-in user's game friends as a list sorted by pinyin, with a letter index strip
 * for jumping between groups, and hands the chosen friend back to the calling screen. onCreate
 * reads the rule type, minimum number and mode from the launching intent, wires the buttons and
 * the list, then calls setData to fetch players asynchronously. The fetch callback fills players;
 * SortData then sorts them, inserts a group header row per initial and records each header's
 * position, and createIndexView builds the strip from those lists. Tapping a friend either
 * finishes with a result that carries a GamePlayer and a handicap text, or opens the par-setting
 * screen, whose result comes back through onActivityResult.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.adapter.GameFriendAdapter;
import com.zenlevio.common.PinYinUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GamePlayer;
import com.zenlevio.model.GamePlayerInfo;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class GameFriendActivity extends Activity {

    /**
     * Distinct first letters in sorted order, one per index strip entry; kept parallel with
     * indexPositionArray, where the entry at the same index is the list position of that letter's
     * header row.
     */
    private final List<String> indexArray = new ArrayList<String>();
    private final List<Integer> indexPositionArray = new ArrayList<Integer>();
    /**
     * Rows shown in the list; once SortData has run, it holds both real players and inserted group
     * header rows. It is cleared at the start of every fetch callback.
     */
    private final List<GamePlayerInfo> players = new ArrayList<GamePlayerInfo>();
    private LinearLayout layoutIndex;
    /**
     * Public and static, so it outlives this activity; it is overwritten by every friend selection
     * and every guest result.
     */
    public static GamePlayer player;
    private String gamecategory;
    private int minnum;
    private GameFriendAdapter adapter;

    private TextView addbtn;

    private ListView listView;
    private RelativeLayout relyouke;
    private int type;
    private RelativeLayout txthead;
    private TextView tv_show;

    RequestManager request=new RequestManager();
    UrlBuilder urlBuilder =null;
    /**
     * Refreshed from the launching intent on each add-button click and passed on to the add-friend
     * screen.
     */
    int playerno = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_gamefriendslist);
        // gamecategory must be a numeric string, because the adapter setup below runs
        // Integer.parseInt on it, and that throws if the extra is missing or not a number. "1"
        // selects stroke handicaps; any other value selects hole handicaps.
        gamecategory = this.getIntent().getStringExtra("ruletype");
        minnum = this.getIntent().getIntExtra("MinNum", 0);
        // Mode flag: 1 and 5 return the tapped friend to the caller, 2 hides the guest row and
        // header, and any other value opens par editing for the tapped friend.
        type = this.getIntent().getIntExtra("type", 0);
        layoutIndex = (LinearLayout) findViewById(R.id.layout);
        // The alpha byte is 00, so the strip background is fully transparent.
        layoutIndex.setBackgroundColor(Color.parseColor("#00c1c1c1"));
        listView = (ListView) findViewById(R.id.listView);

        relyouke = (RelativeLayout) findViewById(R.id.youke);
        txthead= (RelativeLayout) findViewById(R.id.txt_head);
        addbtn=(TextView)findViewById(R.id.txt_addgamefriend);
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerno = getIntent().getIntExtra("playerno",0);
                Intent i= new Intent(GameFriendActivity.this,GameAddGameFriend.class);
                i.putExtra("type",type);
                i.putExtra("playerno",playerno);
                i.putExtra("gamecategory",gamecategory);
                startActivity(i);
            }
        });
        tv_show=(TextView)findViewById(R.id.tv);
        tv_show.setVisibility(View.GONE);

        relyouke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest row acts only in mode 1. Request code 100 means the par screen's guest
                // result (code 118) is handled in onActivityResult.
                if(type == 1)
                {
                    Intent it = new Intent(GameFriendActivity.this,
                            GameSetParActivity.class);
                    it.putExtra("gamecategory", gamecategory);//1为杆，2为洞
                    it.putExtra("player", "游客");
                    startActivityForResult(it, 100);
                }

            }
        });

        ImageButton btn_return = (ImageButton) findViewById(R.id.button_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new GameFriendAdapter(this, type, Integer.parseInt(gamecategory));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Mode 1: the display name is NoteName unless it is empty, in which case
                // PlayerName is used. NoteName must be non-null here, since isEmpty is called on
                // it directly.
                if (type == 1) {
                    Intent it = new Intent(GameFriendActivity.this,
                            GameAddPlayer.class);
                    it
                            .putExtra(
                                    "PlayerName",
                                    ((GamePlayerInfo) parent
                                            .getItemAtPosition(position)).NoteName
                                            .isEmpty() ? ((GamePlayerInfo) parent
                                            .getItemAtPosition(position)).PlayerName
                                            : ((GamePlayerInfo) parent
                                            .getItemAtPosition(position)).NoteName);
                    String ParStr;

                    if (gamecategory.equals("1")) {
                        if (((GamePlayerInfo) parent.getItemAtPosition(position)).RPar > 0) {
                            ParStr = "我让对方"
                                    + String.valueOf(
                                    ((GamePlayerInfo) parent.getItemAtPosition(position)).RPar)
                                    + "杆";
                        } else {
                            ParStr = "对方让我"
                                    + String.valueOf(
                                    Math.abs(((GamePlayerInfo) parent.getItemAtPosition(position)).RPar))
                                    + "杆";
                        }
                        // Stroke rules fill the RPar slot of the GamePlayer and pass 0 for holes;
                        // the hole branch below does the reverse, passing 0 for strokes and RHole
                        // for holes.
                        player = new GamePlayer(
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).PlayerId,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).PlayerName,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).SortId,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).RPar,
                                0,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).NoteName,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).HeadUrl
                        );
                    } else {
                        player = new GamePlayer(
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).PlayerId,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).PlayerName,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).SortId,
                                0,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).RHole,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).NoteName,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).HeadUrl
                        );
                        // The hole text follows the same sign rule as strokes: RHole = 3 gives
                        // "我让对方3洞", and RHole = -1 gives "对方让我1洞".
                        if (((GamePlayerInfo) parent.getItemAtPosition(position)).RHole > 0) {
                            ParStr = "我让对方"
                                    + String.valueOf(
                                    ((GamePlayerInfo) parent.getItemAtPosition(position)).RHole)
                                    + "洞";
                        } else {
                            ParStr = "对方让我"
                                    + String.valueOf(
                                    Math.abs(((GamePlayerInfo) parent.getItemAtPosition(position)).RHole))
                                    + "洞";
                        }
                    }

                    // The GamePlayer travels as a Serializable extra under "player", next to the
                    // rule type and minimum number the caller passed in.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("player", player);
                    it.putExtras(bundle);
                    it.putExtra("ruletype", gamecategory);
                    it.putExtra("MinNum", minnum);

                    it.putExtra("ParStr", ParStr);
                    // setResult does not start GameAddPlayer; the intent only carries the extras
                    // back to the caller, which receives them with result code 100.
                    GameFriendActivity.this.setResult(100, it);
                    GameFriendActivity.this.finish();
                } else if (type == 5) {
                    Intent it = new Intent(GameFriendActivity.this,
                            GameAddPlayer.class);
                    it
                            .putExtra(
                                    "PlayerName",
                                    ((GamePlayerInfo) parent
                                            .getItemAtPosition(position)).NoteName
                                            .isEmpty() ? ((GamePlayerInfo) parent
                                            .getItemAtPosition(position)).PlayerName
                                            : ((GamePlayerInfo) parent
                                            .getItemAtPosition(position)).NoteName);
                    String ParStr;

                    if (gamecategory.equals("1")) {
                        if (((GamePlayerInfo) parent.getItemAtPosition(position)).RPar > 0) {
                            ParStr = "我让对方"
                                    + String.valueOf(
                                    ((GamePlayerInfo) parent.getItemAtPosition(position)).RPar)
                                    + "杆";
                        } else {
                            ParStr = "对方让我"
                                    + String.valueOf(
                                    Math.abs(((GamePlayerInfo) parent.getItemAtPosition(position)).RPar))
                                    + "杆";
                        }
                        player = new GamePlayer(
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).PlayerId,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).PlayerName,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).SortId,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).RPar,
                                0,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).NoteName,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).HeadUrl
                        );
                    } else {
                        player = new GamePlayer(
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).PlayerId,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).PlayerName,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).SortId,
                                0,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).RHole,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).NoteName,
                                ((GamePlayerInfo) (parent.getItemAtPosition(position))).HeadUrl
                        );
                        if (((GamePlayerInfo) parent.getItemAtPosition(position)).RHole > 0) {
                            ParStr = "我让对方"
                                    + String.valueOf(
                                    ((GamePlayerInfo) parent.getItemAtPosition(position)).RHole)
                                    + "洞";
                        } else {
                            ParStr = "对方让我"
                                    + String.valueOf(
                                    Math.abs(((GamePlayerInfo) parent.getItemAtPosition(position)).RHole))
                                    + "洞";
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("player", player);
                    it.putExtras(bundle);
                    it.putExtra("ruletype", gamecategory);
                    it.putExtra("MinNum", minnum);
                    it.putExtra("playerno",getIntent().getIntExtra("playerno",0));

                    it.putExtra("ParStr", ParStr);
                    GameFriendActivity.this.setResult(199, it);
                    GameFriendActivity.this.finish();
                }
                else {
                    // Any other mode edits the friend's handicap. Category "-1" is sent together
                    // with the current RPar, RHole, names and id; a result code of 200 from that
                    // screen triggers a reload in onActivityResult.
                    Intent it = new Intent(GameFriendActivity.this,
                            GameSetParActivity.class);
                    it.putExtra("gamecategory", "-1");
                    it.putExtra("rpar",
                            ((GamePlayerInfo) parent.getItemAtPosition(position)).RPar);
                    it.putExtra("rhole", ((GamePlayerInfo) parent
                            .getItemAtPosition(position)).RHole);
                    it.putExtra("player", ((GamePlayerInfo) parent
                            .getItemAtPosition(position)).PlayerName);
                    it.putExtra("notename", ((GamePlayerInfo) parent
                            .getItemAtPosition(position)).NoteName);
                    it.putExtra("Id", ((GamePlayerInfo) parent
                            .getItemAtPosition(position)).PlayerId);
                    startActivityForResult(it, 100);
                }


            }
        });


        // Mode 2 hides the guest row and the header.
        if(type==2){
            relyouke.setVisibility(View.GONE);
            txthead.setVisibility(View.GONE);
        }
        // The loading dialog opened here is dismissed inside the setData callback, whether or not
        // the request succeeded.
        DialogUtils.showDialogReading(this);
        setData();
    }


    /**
     * Rebuilds the index strip from indexArray, one TextView per letter, each a fixed 60px tall.
     * It must run after SortData has filled indexArray and indexPositionArray.
     */
    public void createIndexView() {
        layoutIndex.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 60);
        for (int i = 0; i < indexArray.size(); i++) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setText(indexArray.get(i));
            tv.setPadding(10, 0, 10, 0);
            layoutIndex.addView(tv);
            // The listener sits on the whole strip, not on each letter. It works out the touched
            // letter from the touch's Y position, so it depends on every entry being exactly 60px
            // tall.
            layoutIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // each index entry is 60px tall
                    int size = (int) (event.getY() /60);
                    if (size > -1 && size < indexArray.size()) {
                        String index = indexArray.get(size);
                        int position = indexPositionArray.get(size);
                        // Header views come before the adapter rows in ListView positions, so
                        // their count is added to the stored row position.
                        if (listView.getHeaderViewsCount() > 0) {
                            listView.setSelectionFromTop(
                                    listView.getHeaderViewsCount() + position, 0);
                        } else {
                            listView.setSelectionFromTop(position, 0);
                        }
                        tv_show.setVisibility(View.VISIBLE);
                        tv_show.setText(index);
                    }
                    // Only ACTION_UP hides the letter bubble; down and move events leave it
                    // showing the current letter.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            tv_show.setVisibility(View.GONE);
                            break;

                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }
    /**
     * Fetches "GetPlayers" for the current user id. The callback resets every list and the adapter
     * before parsing, so a failed request leaves the screen empty instead of showing stale rows.
     */
    private void setData() {
        urlBuilder = new UrlBuilder("uid",UserView.getInstance().Id);

        request.AsyncRequest("GetPlayers", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
            @Override
            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                players.clear();
                indexArray.clear();
                indexPositionArray.clear();
                adapter.clear();
                DialogUtils.dismiss();
                if (!IsSuccess)
                {
                    Utils.showToast(GameFriendActivity.this,ErrorMessage);
                }else{
                    try {

                        JSONArray jsonArray = new JSONArray(retData);
                        int count = jsonArray.length();
                        for(int j =0;j<count;j++){
                            GamePlayerInfo player = new GamePlayerInfo();
                            Utils.FillEntity(player, jsonArray.getJSONObject(j));

                            // Sort key: the display name converted to pinyin. An empty result
                            // becomes "#", so SortData always has a first character to group by.
                            String fullPYName = PinYinUtils.getInstance().convertChineseToPinyin(player.getShowName());
                            if(TextUtils.isEmpty(fullPYName)){
                                fullPYName = "#";
                            }
                            player.FullPinYin = fullPYName;
                            players.add(player);
                        }


                        // SortData must run before AddItem so the adapter receives the rows
                        // already sorted, with their group headers in place.
                        SortData();
                        adapter.AddItem(players);
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sorts players by FullPinYin using String.compareTo, which compares case-sensitively by
     * character code. It then inserts a header row before the first player of each initial and
     * records the letters and positions that createIndexView reads.
     */
    void SortData()
    {
        Collections.sort(players, new Comparator<GamePlayerInfo>() {

            @Override
            public int compare(GamePlayerInfo lhs, GamePlayerInfo rhs) {
                return lhs.FullPinYin.compareTo(rhs.FullPinYin);
            }
        });

        // inserts a group header before the first player of each initial
        for (int i = 0; i < players.size(); i++) {
            GamePlayerInfo mode = players.get(i);
            String groupName=mode.FullPinYin.substring(0,1);
            // Real player rows get an empty GroupName, so only the inserted header rows carry a
            // group name.
            mode.GroupName="";
            // Because the list is sorted, the first row with an unseen letter starts its group.
            // The header takes index i and pushes that player to i + 1, and the extra i++ skips
            // over it. For example, sorted "an", "bi", "bo" become [A, an, B, bi, bo], with
            // recorded positions [0, 2].
            if (!indexArray.contains(groupName)) {

                indexArray.add(groupName);
                indexPositionArray.add(i);
                GamePlayerInfo group= new GamePlayerInfo();
                group.GroupName=groupName;
                players.add(i, group);
                i++;
            }
        }
        createIndexView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A guest result (code 118) from the par screen is turned into a GamePlayer built from the
        // returned name and handicaps, then passed on to this screen's caller with code 119.
        if(requestCode == 100 && resultCode == 118)
        {//返回游客参数
            Intent i = new Intent();
            i.putExtra("PlayerName", data.getStringExtra("playername"));
            i.putExtra("ParStr",data.getStringExtra("note"));
            player = new GamePlayer(data.getStringExtra("playername"));
            player.RPar = data.getIntExtra("rpar", 0);
            player.RHole = data.getIntExtra("rhole", 0);

            Bundle b = new Bundle();
            b.putSerializable("player",player);
            i.putExtra("ruletype", gamecategory);
            i.putExtras(b);
            i.putExtra("MinNum", minnum);
            setResult(119, i);
            GameFriendActivity.this.finish();
        }else if(requestCode == 100 && resultCode == 200)
        {
            DialogUtils.showDialogReading(this);
            setData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the screen without setting a result.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            GameFriendActivity.this.finish();
            return true;

        } else {

            return super.onKeyDown(keyCode, event);

        }

    }
}

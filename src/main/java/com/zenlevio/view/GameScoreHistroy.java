/*
 * Shows a paged history of the user's PK score games in a pull-to-refresh list. InitView wires the
 * list and loads page 1; pulling up from the end calls LoadScore with currentPageIndex, which
 * appends the returned games and moves to the next page only when the page had rows. Tapping a
 * game opens either the scorecard or the score-entry screen. A long press on a game the user
 * created asks for confirmation, deletes it on the server, and then ReLoad clears the list and
 * starts again from page 1.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.ScoreListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfGameView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class GameScoreHistroy extends Activity {

    ListView listscore;
    PullToRefreshListView listPull = null;
    ScoreListAdapter adapter = null;
    RequestManager request =new RequestManager();
    /**
     * The next page to request, starting at 1. LoadScore advances it and ReLoad resets it.
     */
    int currentPageIndex = 1;
    UrlBuilder urlBuilder = null;
    String title = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gamescore_history);
        InitView();
    }

    void InitView()
    {
        listPull = (PullToRefreshListView)findViewById(R.id.list_histroyscore);
        listscore = listPull.getRefreshableView();
        ImageButton return_back = (ImageButton)findViewById(R.id.button_return);
        return_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameScoreHistroy.this.finish();
            }
        });
        TextView titletxt = (TextView)findViewById(R.id.txtview_title);
        titletxt.setText("PK计分板");
        // Only pulling up from the end of the list triggers a refresh, so each pull loads the next
        // page instead of reloading the first.
        listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    LoadScore((currentPageIndex));
            }
        });
        adapter = new ScoreListAdapter(this);
        listscore.setAdapter(adapter);
        listscore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String gameid= ((GolfGameView)parent.getItemAtPosition(position)).Id;
                GolfGameView golfGameView = (GolfGameView)parent.getItemAtPosition(position);
                // Games with Flag 0, or games the user did not create, open GameScoreCardActivity
                // along with the Flag. Only the creator of a game with a nonzero Flag goes to
                // GameScoreActivity.
                if(golfGameView.Flag == 0 || golfGameView.CreateUserId != UserView.getInstance().Id) {
                    Intent intent = new Intent(GameScoreHistroy.this, GameScoreCardActivity.class);
                    intent.putExtra("gameid", gameid);
                    intent.putExtra("Flag",golfGameView.Flag);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(GameScoreHistroy.this, GameScoreActivity.class);
                    intent.putExtra("gameid",gameid);
                    startActivity(intent);
                }
            }
        });


        listscore.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                GolfGameView golfGameView = (GolfGameView)parent.getItemAtPosition(position);
                // Only the creator's long press acts. Returning true consumes the event in every
                // case, so no item click follows.
                if(golfGameView.CreateUserId == UserView.getInstance().Id){
                    Delete(golfGameView);
                }
                return true;
            }
        });
        DialogUtils.showDialogReading(this);
        LoadScore(currentPageIndex);
    }

    void Delete(final GolfGameView game)
    {
        new AlertDialog.Builder(this)
                .setTitle("请确认")
                .setMessage("确认删除本次PK计分记录吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DialogUtils.showDialog(GameScoreHistroy.this);
                        // The delete request sends both the game id and the game's creator id.
                        urlBuilder = new UrlBuilder("gameId",game.Id);
                        urlBuilder.Append("uid",game.CreateUserId);
                        request.AsyncRequest("DeleteGame",urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
                            @Override
                            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                            // On failure, the progress dialog is closed here. On success it stays
                            // open, and the LoadScore callback started by ReLoad closes it.
                            if(!IsSuccess)
                            {
                                DialogUtils.dismiss();
                                Utils.showToast(GameScoreHistroy.this,ErrorMessage);
                            }else{
                                ReLoad();
                            }
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .create().show();
    }

    /**
     * Empties the adapter and reloads from page 1, so a deleted game disappears and later pulls
     * continue from page 2.
     */
    void ReLoad()
    {
        adapter.Clear();
        DialogUtils.showDialogReading(this);
        currentPageIndex = 1;
        LoadScore(1);
        adapter.notifyDataSetChanged();

    }

    /**
     * Requests one page of games for the current user. The callback first ends the pull animation
     * and closes any progress dialog, then appends each parsed game to the adapter.
     */
    void LoadScore(int page)
    {
        urlBuilder = new UrlBuilder("pageIndex",page);
        urlBuilder.Append("uid", UserView.getInstance().Id);
        request.AsyncRequest("GetGolfGameList", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
            @Override
            public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
                listPull.onRefreshComplete();
                DialogUtils.dismiss();
                if (!IsSuccess) {
                    Utils.showToast(GameScoreHistroy.this, ErrorMessage);
                }
                try {
                    JSONArray jsArray = new JSONArray(retData);
                    int count = jsArray.length();
                    for (int i = 0; i < count; i++) {
                        GolfGameView view = new GolfGameView();
                        Utils.FillEntity(view, jsArray.getJSONObject(i));
                        adapter.AddItem(view);
                    }
                    // An empty page leaves currentPageIndex unchanged, so the next pull asks for
                    // the same page again; after pages 1 and 2 return rows, the index is 3.
                    if (count > 0) {
                        currentPageIndex++;
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

}

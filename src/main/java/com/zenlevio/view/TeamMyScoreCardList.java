/*
 * Shows the current user's scored games as a list that loads more pages when the user pulls past
 * its end, fetching each page from "GetGolfGameList". currentPageIndex is shared by the first
 * load, the pull handler and ReLoad. It moves forward only when a page returns at least one game.
 * Tapping a game opens a score screen chosen by its Flag and its creator. A long press by the
 * game's creator asks to delete it through "DeleteGame" and then reloads from page 1. Each request
 * shows a DialogUtils dialog that its callback dismisses.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.ScoreListAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GolfGameView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

public class TeamMyScoreCardList extends Activity{

	PullToRefreshListView listPull = null;
	ScoreListAdapter adapter = null;
	RequestManager request = new RequestManager();
	/**
	 * Next page to request. It starts at 1, is advanced by LoadScore's callback and is reset to 1
	 * by ReLoad.
	 */
	int currentPageIndex = 1;
	/**
	 * Rebuilt by every request in LoadScore and Delete, so it only holds the most recent query.
	 */
	UrlBuilder urlBuilder = null;
	ListView listscore;
	String title = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gamescore_history);
		InitView();
	}
	
	void InitView(){
		listPull = (PullToRefreshListView)findViewById(R.id.list_histroyscore);
		listscore = listPull.getRefreshableView();
		ImageButton return_back = (ImageButton)findViewById(R.id.button_return);
		return_back.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {			
				finish();
			}
		});
		TextView mTitle = (TextView)findViewById(R.id.txtview_title);
		mTitle.setText("PK计分板");
		// Only pulling past the end of the list fires onRefresh, so a pull loads the next page
		// rather than refreshing from the top.
		listPull.setMode(Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Passes the field, so each pull asks for the page after the last non-empty one.
				LoadScore(currentPageIndex);				
			}		
		});
		adapter = new ScoreListAdapter(TeamMyScoreCardList.this);
		listscore.setAdapter(adapter);
		listscore.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {					
				String gameid = ((GolfGameView)parent.getItemAtPosition(position)).Id;
				GolfGameView gameview = (GolfGameView)parent.getItemAtPosition(position);
			    // Flag 0 always opens GameScoreCardActivity. Any other Flag opens
			    // GameScoreActivity only when the current user created the game, and
			    // GameScoreCardActivity otherwise.
			    if(gameview.Flag == 0)
			    {
			    	Intent intent = new Intent(TeamMyScoreCardList.this,GameScoreCardActivity.class);
					intent.putExtra("gameid", gameid);
					startActivity(intent);
				}
			    else
			    {
				   if(gameview.CreateUserId == UserView.getInstance().Id)
					{
						Intent intent = new Intent(TeamMyScoreCardList.this,GameScoreActivity.class);
						intent.putExtra("gameid", gameid);
						startActivity(intent);
					}
					else{
						Intent intent = new Intent(TeamMyScoreCardList.this,GameScoreCardActivity.class);
						intent.putExtra("gameid", gameid);
						startActivity(intent);
					}
				 }  

				}	
			});
		listscore.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,View view, int position, long id) {
				GolfGameView game = (GolfGameView)parent.getItemAtPosition(position);
				// Only the game's creator gets the delete prompt. Returning true consumes the long
				// press for every row, so no item click follows it.
				if(game.CreateUserId == UserView.getInstance().Id){
				   Delete(game);
				}
				return true;
			}				
		});
		// Shown before the first page is requested; the LoadScore callback dismisses it.
		DialogUtils.showDialogReading(this);	
		LoadScore(currentPageIndex);
		
	}
	
    /**
     * Asks for confirmation first. On confirm it sends the game id and creator id to "DeleteGame",
     * toasts the error on failure and rebuilds the list on success. The cancel button has a null
     * listener, so it only closes the dialog.
     */
    void Delete(final GolfGameView game){
		
		  new AlertDialog.Builder(this)
	       .setTitle("请确认")
	       .setMessage("确认删除本次PK计分记录吗?")
	       .setPositiveButton("确定", new DialogInterface.OnClickListener() 
	       {
	           public void onClick(DialogInterface dialog, int which) 
	           {
	               dialog.dismiss();
	               DialogUtils.showDialog(TeamMyScoreCardList.this);
	               urlBuilder = new UrlBuilder("gameId",game.Id);
				   urlBuilder.Append("uid", game.CreateUserId);
					
				   request.AsyncRequest("DeleteGame", urlBuilder.toString(), new IAsyncDataCallBack(){

						@Override
						public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							if(!IsSuccess)
							{
								Utils.showToast(TeamMyScoreCardList.this, ErrorMessage);
							}
							else{
								ReLoad();					
							}						
						}						
					});
		               
	              }
	           })
	        .setNegativeButton("取消",null).create().show();//点击取消什么也不做
	}

    /**
     * Clearing the adapter and resetting the page to 1 makes the results replace the old rows
     * instead of being appended after them.
     */
    void ReLoad(){
    	adapter.Clear();
		DialogUtils.showDialogReading(this);
		currentPageIndex=1;
		LoadScore(1);
		// This runs right after the request is sent, so the emptied list shows until the callback
		// adds rows.
		adapter.notifyDataSetChanged();
	}
	
	void LoadScore(int page)
	{
		urlBuilder = new UrlBuilder("pageIndex",page);
		urlBuilder.Append("uid",UserView.getInstance().Id);
		request.AsyncRequest("GetGolfGameList", urlBuilder.toString(), new IAsyncDataCallBack(){

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
				// The pull indicator and dialog are closed before branching, so they close on
				// failure as well as on success.
				listPull.onRefreshComplete();
				DialogUtils.dismiss();
				if(!IsSuccess)
				{
					Utils.showToast(TeamMyScoreCardList.this, ErrorMessage);
					return;
				}
			    try
				{
			    	JSONArray jsArray = new JSONArray(retData);
			    	int count = jsArray.length();
			    	for (int i = 0; i < count; i++) {
						GolfGameView game = new GolfGameView();
						// Rows are appended to the adapter, so successive pages accumulate in the
						// list.
						Utils.FillEntity(game, jsArray.getJSONObject(i));
						adapter.AddItem(game);
					}
			    	// Example: page 2 returns 10 games, so the index becomes 3. If page 3 then
			    	// returns an empty array, the index stays at 3 and the next pull asks for page
			    	// 3 again.
			    	if(count > 0)
			    	{
				    	currentPageIndex++;
			    	}
			    	adapter.notifyDataSetChanged();
				}
				catch (Exception e) {
					// On a parse error, games already added from this page stay in the adapter,
					// the index does not move and the list is not notified.
					e.printStackTrace();
				}
			}		
		});
	}
}

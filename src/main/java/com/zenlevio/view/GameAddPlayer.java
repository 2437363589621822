/*
 * Builds the player list for a game before it starts. Slot 0 is always the logged-in user, and
 * slots 1 to 3 are filled from GameFriendActivity, either through onActivityResult or by launching
 * this screen again with type 5. The slots and rule settings are static, so they outlive that
 * relaunch, and onCreate resets them on any other entry. StartGame checks the rule and player
 * count, completes the shared GameStartActivity.golfgame and posts it with the players to
 * AddGolfGame. On success it opens GameScoreActivity with the new game id.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GamePlayer;
import com.zenlevio.model.GolfGame;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/** 选择比赛球友（我 + 最多3人），创建比赛后进入计分 */
public class GameAddPlayer extends Activity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Index 0 is the current user, and 1 to 3 hold chosen friends or null. Static, so a new
	 * instance started with type 5 still sees earlier choices.
	 */
	static GamePlayer[] players = new GamePlayer[4];
	/**
	 * "-1" means no rule is chosen yet. "1" shows RPar in strokes (杆) and "2" shows RHole in holes
	 * (洞).
	 */
	static String ruletype = "-1";
	/**
	 * The minimum number of players for the rule; StartGame never allows fewer than 2 whatever
	 * this holds.
	 */
	static int minnum;
	/**
	 * When false, a stroke rule ("1") refuses any player with a nonzero RPar.
	 */
	static boolean hasHard;
	static String description;

	private TextView title, txtRule, txtRuleDes, btnStart;
	private ImageButton btnReturn;
	private final TextView[] txtPlayers = new TextView[4];
	private final TextView[] txtParStrs = new TextView[4];
	/**
	 * The slot last tapped. Results that do not name a slot go here.
	 */
	int playerno = 1;

	RequestManager request = new RequestManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gameaddplayer);
		Intent intent = getIntent();
		boolean fromSetFriend = intent.getIntExtra("type", 0) == 5;
		// Any entry other than type 5, or type 5 with slot 0 empty, resets all slots and reloads
		// the rule settings from the intent.
		if (!fromSetFriend || players[0] == null) {
			UserView me = UserView.getInstance();
			players = new GamePlayer[4];
			players[0] = new GamePlayer(me.Id, me.getShowName(), 1, 0, 0, "", me.HeadUrl);
			ruletype = TextUtils.isEmpty(intent.getStringExtra("ruletype")) ? "-1" : intent.getStringExtra("ruletype");
			minnum = intent.getIntExtra("MinNum", 0);
			hasHard = intent.getBooleanExtra("hasHard", false);
			description = intent.getStringExtra("Description");
		}
		// Runs after any reset, so the returned player is placed into the current slots.
		if (fromSetFriend) {
			SetPlayer(intent.getIntExtra("playerno", 0), (GamePlayer) intent.getSerializableExtra("player"));
		}
		InitView();
	}

	void InitView() {
		title = (TextView) findViewById(R.id.txtview_title);
		title.setText("添加球友");
		btnReturn = (ImageButton) findViewById(R.id.button_return);
		txtRule = (TextView) findViewById(R.id.txt_gamerule);
		txtRuleDes = (TextView) findViewById(R.id.txt_ruledes);
		btnStart = (TextView) findViewById(R.id.btn_startgame);
		txtPlayers[0] = (TextView) findViewById(R.id.txt_player1);
		txtPlayers[1] = (TextView) findViewById(R.id.txt_player2);
		txtPlayers[2] = (TextView) findViewById(R.id.txt_player3);
		txtPlayers[3] = (TextView) findViewById(R.id.txt_player4);
		// txtParStrs[0] stays null. The user's own slot has no handicap text, and RefreshPlayers
		// only writes indexes 1 to 3.
		txtParStrs[1] = (TextView) findViewById(R.id.txt_parstr2);
		txtParStrs[2] = (TextView) findViewById(R.id.txt_parstr3);
		txtParStrs[3] = (TextView) findViewById(R.id.txt_parstr4);

		txtRule.setText(GameStartActivity.golfgame.CategoryName);
		txtRuleDes.setText(description);
		// Only the friend slots respond to taps; slot 0 cannot be changed or removed.
		for (int i = 1; i < 4; i++) {
			txtPlayers[i].setOnClickListener(this);
			txtPlayers[i].setOnLongClickListener(this);
		}
		btnReturn.setOnClickListener(this);
		btnStart.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs just before onResume, so refreshing here shows a player placed by
		// a result.
		RefreshPlayers();
	}

	void RefreshPlayers() {
		for (int i = 0; i < 4; i++) {
			GamePlayer p = players[i];
			txtPlayers[i].setHint("点击添加球友");
			// A note name, when set, is shown instead of the player's name.
			txtPlayers[i].setText(p == null ? "" : TextUtils.isEmpty(p.NoteName) ? p.PlayerName : p.NoteName);
			if (i > 0) {
				txtParStrs[i].setText(p == null ? "" : GetParStr(p));
			}
		}
	}

	/**
	 * A positive n means the user gives the other player n, and a negative n the reverse. For
	 * example, ruletype "1" with RPar -2 gives 对方让我2杆. Zero, or a rule other than "1" or "2",
	 * gives empty text.
	 */
	String GetParStr(GamePlayer p) {
		boolean byPar = "1".equals(ruletype);
		int n = byPar ? p.RPar : p.RHole;
		if (n == 0 || !byPar && !"2".equals(ruletype)) {
			return "";
		}
		return (n > 0 ? "我让对方" : "对方让我") + Math.abs(n) + (byPar ? "杆" : "洞");
	}

	void SetPlayer(int no, GamePlayer player) {
		if (player == null) {
			return;
		}
		// An out-of-range no means any free slot. The loop stops at the first empty slot among 1
		// to 3, because no is then in range.
		for (int i = 1; i < 4 && (no < 1 || no > 3); i++) {
			if (players[i] == null) {
				no = i;
			}
		}
		// If no is still out of range here, all three friend slots are full.
		if (no < 1 || no > 3) {
			Utils.showToast(this, "最多只能添加3位球友");
			return;
		}
		// Slot 0, the user, is checked too. Ids of 0 or below are never treated as duplicates, and
		// putting a player back into its own slot is allowed.
		for (int i = 0; i < 4; i++) {
			if (i != no && players[i] != null && player.PlayerId > 0 && players[i].PlayerId == player.PlayerId) {
				Utils.showToast(this, "该球友已在比赛中");
				return;
			}
		}
		players[no] = player;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 100, 119 and 199 all carry a player. Only 199 may name its own slot; the
		// others go to the tapped slot.
		if (requestCode == 100 && data != null && (resultCode == 100 || resultCode == 119 || resultCode == 199)) {
			int no = resultCode == 199 ? data.getIntExtra("playerno", playerno) : playerno;
			SetPlayer(no, (GamePlayer) data.getSerializableExtra("player"));
		}
	}

	void StartGame() {
		// SortId numbers the filled slots in slot order and skips gaps. For example, if slots 0, 2
		// and 3 are filled they get SortId 1, 2 and 3.
		List<GamePlayer> list = new ArrayList<GamePlayer>();
		for (GamePlayer p : players) {
			if (p != null) {
				p.SortId = list.size() + 1;
				list.add(p);
			}
		}
		if (ruletype.equals("-1")) {
			Utils.showToast(this, "请先选择比赛规则!");
			return;
		}
		// At least 2 players are always needed, and a larger MinNum raises the limit; MinNum 4
		// needs all four slots.
		int min = Math.max(2, minnum);
		if (list.size() < min) {
			Utils.showToast(this, "该赛制至少需要" + min + "人参加!");
			return;
		}
		if (ruletype.equals("1") && !hasHard) {
			for (GamePlayer p : list) {
				if (p.RPar != 0) {
					Utils.showToast(this, "该球场暂无球洞难度数据,无法让杆!");
					return;
				}
			}
		}

		// Changes the shared game object held by GameStartActivity, so these values stay there
		// even if the request fails.
		GolfGame game = GameStartActivity.golfgame;
		game.UserId = UserView.getInstance().Id;
		game.IsFinished = "N";
		if (game.StartHole == 0) {
			game.StartHole = 1;
		}
		// Keeps only the text before the first space of an existing CreateDate, so a "yyyy-MM-dd
		// HH:mm" value becomes its date part. An empty CreateDate becomes today.
		game.CreateDate = TextUtils.isEmpty(game.CreateDate) ? Utils.getCurrentTime() : game.CreateDate.split(" ")[0];

		UrlBuilder urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		// game and players go as raw JSON, URL-encoded once by UrlBuilder.
		urlBuilder.Append("game", Utils.ObjectToJsonUrlParams(game));
		urlBuilder.Append("players", Utils.ObjectToJsonUrlParams(list));
		// The progress dialog is dismissed in the callback on every outcome.
		DialogUtils.showDialog(this);
		request.AsyncRequest("AddGolfGame", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if (!IsSuccess) {
					Utils.showToast(GameAddPlayer.this, ErrorMessage);
					return;
				}
				// On success retData is the new game id as text; it is stored on the shared game
				// and passed on to the score screen.
				GameStartActivity.golfgame.Id = retData;
				Intent intent = new Intent(GameAddPlayer.this, GameScoreActivity.class);
				intent.putExtra("gameid", retData);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btn_startgame:
			StartGame();
			break;
		default:
			// Opens the friend picker for the tapped slot. playerno is kept for results that do
			// not name a slot.
			for (int i = 1; i < 4; i++) {
				if (v == txtPlayers[i]) {
					playerno = i;
					Intent intent = new Intent(this, GameFriendActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("ruletype", ruletype);
					intent.putExtra("MinNum", minnum);
					intent.putExtra("playerno", i);
					startActivityForResult(intent, 100);
				}
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press clears a filled friend slot. It always returns true, so no click follows
		// the long press.
		for (int i = 1; i < 4; i++) {
			if (v == txtPlayers[i] && players[i] != null) {
				players[i] = null;
				RefreshPlayers();
			}
		}
		return true;
	}
}

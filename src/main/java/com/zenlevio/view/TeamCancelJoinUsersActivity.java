/*
 * Lists the current user's own sign-ups for one activity so that selected ones can be cancelled.
 * When the intent's type is non-zero, it instead lists all entrants so team players can be picked
 * and returned. onCreate reads aid and type, shows a loading dialog and starts one of two
 * requests, and their callbacks append parsed rows to dataArray. Taps toggle rows in
 * selectedArray, and the post button then either confirms and sends a cancel request or returns
 * the chosen players with result code 110. dataArray and selectedArray are handed to the adapter
 * as the same list objects, so each change here is followed by notifyDataSetChanged.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.TeamActUserAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.model.TeamMatchItemScore;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 取消报名 or 选择团队赛参赛队员
 * @type =0 取消报名
 * @type =1 选择团队赛参赛队员
 */
@SuppressLint("NewApi")
public class TeamCancelJoinUsersActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView listusers;
	private int aid;
	private TeamActUserAdapter dataAdapter = null;
	/**
	 * Rows shown in the list. Only the load callbacks add to it, and it only shrinks after a
	 * successful cancel.
	 */
	private final List<TeamActJoinUser> dataArray = new ArrayList<TeamActJoinUser>(); // 原始数据
	/**
	 * A subset of dataArray in tap order, holding the same objects, so removing by object finds
	 * them in both lists.
	 */
	private final List<TeamActJoinUser> selectedArray = new ArrayList<TeamActJoinUser>();// 已选中
	private TextView post;
	private ImageButton btn_return;
	private TextView tv_show;
	private TextView title;
	private LinearLayout layoutIndex;
	/**
	 * 0 selects cancel mode and any other value selects player picking. It is read once in
	 * onCreate and checked again by the post button and onBackPressed.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamact_canceljoin);
		dataAdapter = new TeamActUserAdapter(this, dataArray, selectedArray);
		// Is -1 when the caller passes no aid, and is sent to the server unchanged.
		aid = getIntent().getIntExtra("aid", -1);
		type = getIntent().getIntExtra("type", 0);
		listusers = (ListView) findViewById(R.id.teamact_users);
		listusers.setAdapter(dataAdapter);
		post = (TextView) findViewById(R.id.txt_post);
		btn_return = (ImageButton) findViewById(R.id.button_return);
		tv_show = (TextView) findViewById(R.id.tv);
		tv_show.setVisibility(View.GONE);
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		title = (TextView) findViewById(R.id.txt_title);
		if (type != 0) {
			title.setText("请选择队员");
		}
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Whichever load callback runs closes this dialog, whether the request succeeds or fails.
		DialogUtils.showDialogReading(this);
		if (type == 0) {
			LoadUsers();
		} else {
			LoadJoinUser();
		}

		listusers.setOnItemClickListener(this);
		post.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 0) {
					cancelResv();
				} else {
					if (selectedArray.size() == 0) {
						Utils.showToast(TeamCancelJoinUsersActivity.this, "请至少选择一个人员!");
						return;
					}
					// Players go back to the caller as serialized text under the players key with
					// result code 110, so the caller has to check for 110 rather than RESULT_OK.
					List<TeamMatchItemScore> players = getJoinPlayers();
					Intent intent = new Intent(TeamCancelJoinUsersActivity.this, TeamStartMatchActivity.class);
					intent.putExtra("players", Utils.ObjectToJsonUrlParams(players));
					setResult(110, intent);
					finish();
				}
			}
		});
	}

	/**
	 * Copies each selected entrant into a new score entry in selection order, storing the
	 * entrant's own Id as JoinId; for example, selecting rows with Id 12 then 7 yields JoinIds 12
	 * then 7.
	 */
	List<TeamMatchItemScore> getJoinPlayers() {
		List<TeamMatchItemScore> list = new ArrayList<TeamMatchItemScore>();
		for (int i = 0; i < selectedArray.size(); i++) {
			TeamMatchItemScore matchItemScore = new TeamMatchItemScore();
			matchItemScore.UserName = selectedArray.get(i).UserName;
			matchItemScore.UserId = selectedArray.get(i).UserId;
			matchItemScore.JoinId = selectedArray.get(i).Id;
			list.add(matchItemScore);
		}
		return list;
	}

	/**
	 * Fetches every entrant of the activity in picking mode. Rows are appended, so calling it
	 * twice would list each entrant twice.
	 */
	void LoadJoinUser() {
		UrlBuilder url = new UrlBuilder("aid", aid);
		request.AsyncRequest("GetActivityUsers", url.toString(), new RequestManager.IAsyncDataCallBack() {

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if (!IsSuccess) {
					Utils.showToast(TeamCancelJoinUsersActivity.this, ErrorMessage);
				} else {
					try {
						JSONArray jsonArray = new JSONArray(retData);
						int c = jsonArray.length();
						TeamActJoinUser mode;
						for (int j = 0; j < c; j++) {
							mode = new TeamActJoinUser();
							Utils.FillEntity(mode, jsonArray.getJSONObject(j));
							// Pinyin and group fields are replaced with empty strings after
							// filling, whatever the response carried for them.
							mode.FullPinYinName = "";
							mode.GroupName = "";
							dataArray.add(mode);
						}
						// An empty array leaves the list untouched and skips the redraw.
						if (jsonArray.length() > 0) {
							dataAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						// If parsing fails partway, the rows already appended stay in dataArray
						// but no redraw is requested.
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Cancel mode needs at least one selection, then asks for confirmation before doCancelResv
	 * runs; choosing the negative button does nothing.
	 */
	void cancelResv() {
		if (selectedArray.size() == 0) {
			Utils.showToast(this, "请至少选择一个成员");
		} else {
			new AlertDialog.Builder(this).setTitle("请确认").setMessage("确认取消报名吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					doCancelResv();
				}
			}).setNegativeButton("取消", null).create().show();
		}
	}

	/**
	 * Sends the selected join Ids as a bracketed comma list together with the current user's Id;
	 * for example, Ids 5 and 9 give [5,9].
	 */
	void doCancelResv() {
		StringBuilder uidStrings = new StringBuilder();
		uidStrings.append("[");
		String sper = "";
		for (TeamActJoinUser mode : selectedArray) {
			uidStrings.append(String.format("%s%d", sper, mode.Id));
			sper = ",";
		}
		uidStrings.append("]");
		UrlBuilder url = new UrlBuilder("uid", UserView.getInstance().Id);
		url.Append("joinIds", uidStrings.toString());
		request.AsyncRequest("DeleteActUserByUserId", url.toString(), new RequestManager.IAsyncDataCallBack() {

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if (IsSuccess) {
					Utils.showToast(TeamCancelJoinUsersActivity.this, "操作成功!");
					// Each pass takes the first selected entry and removes it from both lists, so
					// the loop ends once the selection is empty and the cancelled rows are gone
					// from the list.
					while (selectedArray.size() > 0) {
						TeamActJoinUser mode = selectedArray.get(0);
						dataArray.remove(mode);
						selectedArray.remove(mode);
					}
					dataAdapter.notifyDataSetChanged();
					// Remembered so that leaving via back tells the caller to reload.
					cancelPlayers = true;
				} else {
					Utils.showToast(TeamCancelJoinUsersActivity.this, ErrorMessage);
				}
			}
		});
	}

	private boolean cancelPlayers = false;

	@Override
	public void onBackPressed() {
		// Result 101 is set only here, on system back in cancel mode after at least one successful
		// cancel; the return button calls finish without setting a result.
		if (type == 0 && cancelPlayers) {
			setResult(101);
		}
		super.onBackPressed();
	}

	/**
	 * Fetches only the current user's sign-ups for this activity, and is used in cancel mode.
	 */
	void LoadUsers() {
		UrlBuilder url = new UrlBuilder("aid", aid);
		url.Append("uid", UserView.getInstance().Id);
		request.AsyncRequest("GetActivityUserByUserId", url.toString(), new RequestManager.IAsyncDataCallBack() {

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if (!IsSuccess) {
					Utils.showToast(TeamCancelJoinUsersActivity.this, ErrorMessage);
				} else {
					try {
						JSONArray jsonArray = new JSONArray(retData);
						int c = jsonArray.length();
						TeamActJoinUser mode;
						for (int j = 0; j < c; j++) {
							mode = new TeamActJoinUser();
							Utils.FillEntity(mode, jsonArray.getJSONObject(j));
							dataArray.add(mode);
						}
						if (jsonArray.length() > 0) {
							dataAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes dataArray directly, which holds as long as the list shows no header or
		// extra rows.
		TeamActJoinUser mode = dataArray.get(position);
		// Tapping toggles membership, so a second tap on the same row deselects it.
		if (selectedArray.contains(mode)) {
			selectedArray.remove(mode);
		} else {
			selectedArray.add(mode);
		}
		dataAdapter.notifyDataSetChanged();
	}

	private final RequestManager request = new RequestManager();
}

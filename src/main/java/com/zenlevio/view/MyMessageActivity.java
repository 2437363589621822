/*
 * Pages the user's messages from the server into a list that loads more when pulled at its end.
 * Tapping a message opens the matching user or team screen, and a two-step button deletes messages
 * in bulk. LoadData(page) fetches a page: page 1 replaces dataArray, and any non-empty page
 * advances currentpage so the next pull asks for the following page. In delete mode, taps toggle
 * entries in selectedArray, which the adapter shares. Confirming then goes through Delete's dialog
 * to doDelete, which sends the selected ids and reloads from page 1. Leaving the screen resets the
 * message count to zero and broadcasts "Notify_Message_changed".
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

import com.zenlevio.adapter.MyMessageAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserMessageView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;

public class MyMessageActivity extends Activity {
	PullToRefreshListView pullListView;
	ListView listView;
	TextView btn_delete;
	MyMessageAdapter adapter;
	ImageButton button_return;
	UrlBuilder urlBuilder;
	RequestManager request = new RequestManager();
	/**
	 * The next page to request, starting at 1; LoadData's callback advances it.
	 */
	int currentpage = 1;
	ArrayList<UserMessageView> dataArray = new ArrayList<UserMessageView>();
	/**
	 * Messages chosen in delete mode; the adapter gets this same list along with dataArray.
	 */
	ArrayList<UserMessageView> selectedArray = new ArrayList<UserMessageView>();
	/**
	 * True only between the first press of the delete button and the end of that delete round.
	 */
	private boolean isDel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mymessages);
		pullListView = (PullToRefreshListView) findViewById(R.id.listView);
		// Only pulling at the bottom of the list triggers a load, which always requests
		// currentpage.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadData(currentpage);
			}
		});
		listView = pullListView.getRefreshableView();
		adapter = new MyMessageAdapter(this, dataArray,selectedArray);
		listView.setAdapter(adapter);
		btn_delete = (TextView) findViewById(R.id.txt_post);
		button_return = (ImageButton) findViewById(R.id.button_return);
		button_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// LoadData's callback dismisses this dialog.
		DialogUtils.showDialogReading(this);
		LoadData(currentpage);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserMessageView umessage = (UserMessageView) parent
						.getItemAtPosition(position);
				// In delete mode, a tap toggles selection instead of navigating; contains and
				// remove match through the message's equals.
				if (isDel) {

					if (selectedArray.contains(umessage)) {
						selectedArray.remove(umessage);

					} else {
						selectedArray.add(umessage);
					}
					adapter.notifyDataSetChanged();
				} else {

					// Routing uses CategoryId and TypeId. Category 2 opens the sender's user
					// screen. Category 3 opens a user (TypeId 1) or a team (TypeId 0), both with
					// type 1. Category 4 opens a team with type 2 (TypeId 0) or a user (TypeId 1).
					// Category 7 opens team details by OwnerId. Any other combination does
					// nothing.
					if (umessage.CategoryId == 2) {
						Intent intent = new Intent(MyMessageActivity.this,
								UserInfoActivity.class);
						intent.putExtra("uid", umessage.FromId);
						intent.putExtra("type", 1);
						view.getContext().startActivity(intent);
					} else if (umessage.CategoryId == 3) {
						if (umessage.TypeId == 1) {

							Intent intent = new Intent(MyMessageActivity.this,
									UserInfoActivity.class);
							intent.putExtra("uid", umessage.FromId);
							intent.putExtra("type", 1);
							view.getContext().startActivity(intent);
						} else if (umessage.TypeId == 0) {
							Intent intent = new Intent(MyMessageActivity.this,
									TeamActivity.class);
							intent.putExtra("Tid", umessage.FromId);
							intent.putExtra("type", 1);
							view.getContext().startActivity(intent);
						}
					} else if (umessage.CategoryId == 4) {
						if (umessage.TypeId == 0) {
							Intent intent = new Intent(MyMessageActivity.this,
									TeamActivity.class);
							intent.putExtra("Tid", umessage.FromId);
							intent.putExtra("type", 2);
							view.getContext().startActivity(intent);
						} else if (umessage.TypeId == 1) {
							Intent intent = new Intent(MyMessageActivity.this,
									UserInfoActivity.class);
							intent.putExtra("uid", umessage.FromId);
							intent.putExtra("type", 1);
							view.getContext().startActivity(intent);
						}

					} else if (umessage.CategoryId == 7) {
						// 跳到球队详情
						Intent intent = new Intent(MyMessageActivity.this,
								TeamDetailActivity.class);
						intent.putExtra("id", umessage.OwnerId);
						view.getContext().startActivity(intent);
					}
				}
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's label doubles as the mode flag: "删除" means normal mode, and the
				// first press switches it to "确定" and turns on selection. A second press goes to
				// Delete.
				if (btn_delete.getText().toString().equals("删除")) {
					btn_delete.setText("确定");
					isDel = true;
					adapter.showChecked(true);

				} else {
					Delete();
				}
			}

		});

	}

	/**
	 * Leaves delete mode but does not touch selectedArray; each caller clears it, or expects it to
	 * be empty.
	 */
	void refreshBtn() {
		btn_delete.setText("删除");
		isDel = false;
		adapter.showChecked(false);
	}

	void Delete() {
		// With nothing selected, confirming just leaves delete mode without asking.
		if (selectedArray.size() == 0)
			refreshBtn();
		else {
			new AlertDialog.Builder(this).setTitle("请确认")
					.setMessage("确定删除选中记录吗?")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Cancelling drops the whole selection as well as leaving delete mode.
							selectedArray.clear();
							refreshBtn();
						}
					}).setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							doDelete();
						}
					}).show();
		}
	}

	void doDelete() {
		String sper = "";
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("[");
		for (UserMessageView mode : selectedArray) {
			// For example, selected ids 5 and 9 produce "[5,9]"; sper is empty only before the
			// first id.
			sbBuilder.append(String.format("%s%d", sper, mode.Id));
			sper = ",";

		}

		sbBuilder.append("]");
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		urlBuilder.Append("machineId", UserView.getInstance().getDeviceId());
		urlBuilder.Append("mids", sbBuilder.toString());
		DialogUtils.showDialog(this);
		request.AsyncRequest("DeleteMessage", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						if (IsSuccess) {
							// Removes each selected message from both lists until the selection is
							// empty.
							while (selectedArray.size() > 0) {
								UserMessageView mode = selectedArray.get(0);
								selectedArray.remove(mode);
								dataArray.remove(mode);
							}
							refreshBtn();
							// Resetting to page 1 makes LoadData replace the list with fresh
							// server data.
							currentpage=1;
							LoadData(1);
						} else {
							Utils.showToast(MyMessageActivity.this,
									ErrorMessage);
						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		// Clears the stored unread count and tells broadcast receivers that messages changed.
		UserView.getInstance().setMessageCount(0);
		Intent broadIntent = new Intent();
		broadIntent.setAction("Notify_Message_changed");
		sendBroadcast(broadIntent);
		super.onDestroy();
	}

	void LoadData(final int page) {
		urlBuilder = new UrlBuilder("page", page);
		urlBuilder.Append("uid", UserView.getInstance().Id);
		urlBuilder.Append("machineId", UserView.getInstance().getDeviceId());
		request.AsyncRequest("GetUserMessage", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						// Ends the pull animation whatever the outcome; a failed request leaves
						// currentpage unchanged.
						pullListView.onRefreshComplete();
						if (!IsSuccess) {
							Utils.showToast(MyMessageActivity.this,
									ErrorMessage);
							return;
						}
						try {
							// Page 1 replaces the list; later pages append to it.
							if (page == 1) {
								dataArray.clear();
							}
							JSONArray jsonArray = new JSONArray(retData);
							int c = jsonArray.length();

							for (int i = 0; i < c; i++) {
								UserMessageView message = new UserMessageView();
								Utils.FillEntity(message,
										jsonArray.getJSONObject(i));
								dataArray.add(message);
							}
							// An empty page leaves currentpage as is, so the next pull retries the
							// same page.
							if (c > 0)
								currentpage++;
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}
}

/*
 * Shows a menu of actions for one team activity, whose state arrives as JSON in the "data" extra
 * and is copied into actNow. refreshMenus rebuilds the list from the activity's IsFinished,
 * IsCalc, ActIsEnd, IsAdmin and TypeId fields. Tapping an item sends its label to goAction, which
 * either opens another screen with the activity ids or asks for confirmation and sends a server
 * request. On success, each request callback updates a field on actNow and calls refreshMenus
 * again, so the menu follows the round through start, close, calculation and confirmation. Leaving
 * by the return button or the back key sets result code 102.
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

import com.zenlevio.adapter.ListViewSubTextAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActNow;
import com.zenlevio.model.UserView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamTodayMainActivity extends Activity implements View.OnClickListener {

	ListView listActions;
	ImageButton return_button;
	TextView title;

	RequestManager request = new RequestManager();
	TeamActNow actNow = new TeamActNow();

	/**
	 * Each entry is a {label, description} pair; goAction matches on element 0, so every label
	 * added here must equal a string compared in goAction to do anything.
	 */
	List<String[]> dataArray = new ArrayList<String[]>();

	ListViewSubTextAdapter dataAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamtodayact_detail);
		listActions = (ListView) findViewById(R.id.list_action);
		title  = (TextView) findViewById(R.id.txtview_title);

		return_button = (ImageButton) findViewById(R.id.button_return);
		return_button.setOnClickListener(this);

		// If the extra is missing or is not valid JSON, a toast is shown and onCreate still goes
		// on to build the menu from whatever actNow already holds.
		String result = getIntent().getStringExtra("data");
		try {
			Utils.FillEntity(actNow, new JSONObject(result));
			this.title.setText(actNow.Title);
			} 
		catch (Exception e1)
		{ 
			Utils.showToast(TeamTodayMainActivity.this, "对不起,出错了!");
		}

		  // The adapter must exist before refreshMenus runs, since refreshMenus ends by calling
		  // notifyDataSetChanged on it.
		  dataAdapter = new ListViewSubTextAdapter(this, dataArray);
           listActions.setAdapter(dataAdapter);
   		listActions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String[] item = dataArray.get(position);
				goAction(item[0]);
				
			}
		});
   	
   		 refreshMenus();
	}
  
	/**
	 * IsFinished is read as three stages: empty before scoring starts, "N" while scoring is open,
	 * and "Y" after it is closed. For example, an admin with IsFinished "N" and ActIsEnd "N" gets
	 * 关闭记分, 比赛记分, 我的记分卡, 总成绩卡, 例赛分组 and 查看分组.
	 */
	void refreshMenus() {

		// Callbacks call this method again after each state change, so clearing first keeps
		// entries from being duplicated.
		dataArray.clear();
		Boolean _actIsEnd = actNow.ActIsEnd.equals("Y");
		Boolean _isAdmin = actNow.IsAdmin.equals("Y");

		if (actNow.IsFinished.length() == 0 && !_actIsEnd
				) {
			if(_isAdmin)
			dataArray.add(new String[]{"启动记分","开启球手记分权限"});
		}

		if (actNow.IsFinished.equals("N") && !_actIsEnd
				) {
			if(_isAdmin)
			dataArray.add(new String[]{"关闭记分","关闭球手记分权限"});
		}
	

		if (actNow.IsFinished.equals("Y") && !_actIsEnd
				) {
			
			if(_isAdmin)
			{ 
			dataArray.add(new String[]{"计算成绩","计算本场比赛的 总杆/净杆/竞技奖项"});

			// 可以人为设置
			dataArray.add(new String[]{"竞技奖项","自由设置需要手动选择的竞技奖项"});
			}

			// Confirming results is offered only after Calc has set IsCalc to "Y". Because this
			// sits inside the not-ended branch, it disappears once EndAct marks the activity
			// ended.
			if (actNow.IsCalc.equals("Y") ) {
				
				if(_isAdmin)
				dataArray.add(new String[]{"成绩确认","成绩核对无误后执行此操作,一但确认不可修改。"});
			}
		}

		if (actNow.IsFinished.equals("N") && !_actIsEnd) {
			dataArray.add(new String[]{"比赛记分","记录比赛成绩"});
		}
		
		if (actNow.IsFinished.length() > 0) {
			// 本场比赛 我的成绩卡 总成绩卡
			dataArray.add(new String[]{"我的记分卡","本场比赛我记录的成绩卡"});

			dataArray.add(new String[]{"总成绩卡","本场比赛所有球员总杆即时排名"});
		}
		
		if (actNow.IsFinished.equals("Y")) {
			// For TypeId 2 both result views are listed, and for 1 only the president's cup. Any
			// other value, such as 0, gets only the regular results.
			if (actNow.TypeId == 2) {
				dataArray.add(new String[]{"例赛成绩","例赛 总杆/净杆/竞技奖项"});

				dataArray.add(new String[]{"会长杯成绩","会长杯 总杆/净杆/竞技奖项"});
			} else if (actNow.TypeId == 1) {
				dataArray.add(new String[]{"会长杯成绩","会长杯 总杆/净杆/竞技奖项"});
			} else {
				dataArray.add(new String[]{"例赛成绩","例赛 总杆/净杆/竞技奖项"});
			}
		}

		// 可以人为设置
		if (_isAdmin) {
			dataArray.add(new String[]{"例赛分组","管理员为报名人员分组"});
		}
 		// Viewing groups is the one entry added in every state and for every user.
 		dataArray.add(new String[]{"查看分组","本场比赛分组名单"});
		
       dataAdapter.notifyDataSetChanged(); 
		
	}
	
	/**
	 * A label that matches no branch does nothing.
	 */
	void goAction(String action) {
		
		if (action.equals("启动记分")) {
			new AlertDialog.Builder(TeamTodayMainActivity.this)
					.setTitle("请确认")
					.setMessage("确认启动记分吗?")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									StartRound(actNow.Id);
								}
							}).setNegativeButton("取消", null).create().show();
		}

		else if (action.equals("关闭记分")) {
			new AlertDialog.Builder(TeamTodayMainActivity.this)
					.setTitle("请确认")
					.setMessage("确认关闭记分吗？关闭记分后,此活动将不能再记分。")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Closing scoring first goes through a completeness check
									// keyed by MRId, which StartRound stored from its response.
									CheckTRound(actNow.MRId, actNow.Id);
								}
							}).setNegativeButton("取消", null).create().show();
		}

		else if (action.equals("计算成绩")) {
			new AlertDialog.Builder(TeamTodayMainActivity.this)
					.setTitle("请确认").setMessage("确定开始计算成绩吗?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Calc(actNow.Id);
						}
					}).setNegativeButton("取消", null).create().show();

		}

		else if (action.equals("竞技奖项")) {
			Intent intent = new Intent(TeamTodayMainActivity.this,
					TeamCustomAwardViewActivity.class);
			intent.putExtra("aid", actNow.Id);
			intent.putExtra("type", actNow.TypeId);
			startActivity(intent);
		} else if (action.equals("成绩确认")) {

			new AlertDialog.Builder(TeamTodayMainActivity.this)
					.setTitle("请确认").setMessage("确定结束当前活动吗?")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							EndAct(actNow.Id);
						}
					}).setNegativeButton("取消", null).create().show(); // 显示对话框
		} else if (action.equals("比赛记分")) {
			Intent intent = new Intent(TeamTodayMainActivity.this,
					TeamStartMatchActivity.class);
			intent.putExtra("tid", actNow.TeamId);
			intent.putExtra("aid", actNow.Id);
			intent.putExtra("coursename", actNow.CourseName);
			startActivity(intent);
		} else if (action.equals("总成绩卡")) {
			Intent intent = new Intent(TeamTodayMainActivity.this,
					TeamMatchTotalScoreCardActivity.class);

			intent.putExtra("aid", actNow.Id);
			startActivity(intent);
		} else if (action.equals("我的记分卡")) {
			Intent intent = new Intent(TeamTodayMainActivity.this,
					TeamMyMatchScore.class);

			intent.putExtra("aid", actNow.Id);
			intent.putExtra("uid", UserView.getInstance().Id);
			startActivity(intent);
		} else if (action.equals("例赛成绩")) {
			Intent intent = new Intent(TeamTodayMainActivity.this,
					TeamScoreDetailActivity.class);
			// atype 0 opens the regular results; the cup branch below passes 1 to the same screen.
			intent.putExtra("atype", 0);
			intent.putExtra("title", actNow.Title);
			intent.putExtra("aid", actNow.Id);
			intent.putExtra("AIsFinished", actNow.ActIsEnd);
			intent.putExtra("shareImage", actNow.ImageUrl);
			startActivity(intent);
		} else if (action.equals("会长杯成绩")) {
			Intent intent = new Intent(TeamTodayMainActivity.this,
					TeamScoreDetailActivity.class);
			intent.putExtra("atype", 1);
			intent.putExtra("title", actNow.Title);
			intent.putExtra("aid", actNow.Id);
			intent.putExtra("AIsFinished", actNow.ActIsEnd);
			intent.putExtra("shareImage", actNow.ImageUrl);
			startActivity(intent);
		} else if (action.equals("例赛分组")) {
			Intent intent = new Intent(TeamTodayMainActivity.this,
					TeamMatchGroupManage.class);
			intent.putExtra("id", actNow.Id);
			startActivity(intent);
		} else if (action.equals("查看分组")) {
			Intent intent = new Intent(TeamTodayMainActivity.this,
					TeamActivityUserActivity.class);
			intent.putExtra("aid", actNow.Id);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// goBack sets the result before finish so the caller receives code 102.
		case R.id.button_return:
			goBack();
			finish();
			break;
		}
	}

	/**
	 * Sends the activity id and the current user id. On success, ActIsEnd becomes "Y", which on
	 * refresh removes every admin scoring item and the score-entry item.
	 */
	void EndAct(int aid) {
		UrlBuilder urlBuilder = new UrlBuilder("aid", aid);
		urlBuilder.Append("uid", UserView.getInstance().Id);
		request.AsyncRequest("EndAct", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						if (!IsSuccess) {
							Utils.showToast(TeamTodayMainActivity.this, ErrorMessage);
						} else {
							actNow.ActIsEnd = "Y";
							refreshMenus();
						}
					}
				});
	}

	/**
	 * On success, IsFinished becomes "Y", moving the menu to the calculation stage and adding the
	 * result views.
	 */
	void EndRound(int aid) {
		UrlBuilder urlBuilder = new UrlBuilder("aid", aid);
		 
		request.AsyncRequest("EndTRound", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						if (!IsSuccess) {
							Utils.showToast(TeamTodayMainActivity.this, ErrorMessage);
						} else {
 							actNow.IsFinished = "Y"; 
							refreshMenus();
						}

					}
				});
	}

	void goBack() {
		setResult(102);
	}

	@Override
	public void onBackPressed() {
		goBack();
		super.onBackPressed();
	}

	/**
	 * The check runs on the round id, but the aid passed through is what EndRound later closes.
	 */
	void CheckTRound(String MRId, final int aid) {
		UrlBuilder urlBuilder = new UrlBuilder("MRId", MRId);
		request.AsyncRequest("CheckTRoundPlayers", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {

						if (!IsSuccess) {

							Utils.showToast(TeamTodayMainActivity.this, ErrorMessage);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(retData);
								// get returns an Object, so only a JSON string "0" matches here.
								// Any other value, including a numeric 0, leads to the
								// confirmation dialog.
								if (jsonObject.get("result").equals("0")) {
									EndRound(aid);
								} else {
									// The ErrorMessage of this successful response is put into the
									// message as the members whose scores are incomplete.
									new AlertDialog.Builder(
											TeamTodayMainActivity.this)
											.setTitle("请确认")
											.setMessage(
													String.format(
															"检查到成员 %s 记分不完整,是否确定结束当前活动?",
															ErrorMessage))
											.setPositiveButton(
													"确认",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															EndRound(aid);
														}
													}).setNegativeButton("取消", null)
											.create().show(); // 显示对话框
								}
							} catch (Exception e) {
								// A response that cannot be parsed is only logged; no toast is
								// shown and the menu stays unchanged.
								e.printStackTrace();
							}
						}

					}
				});
	}

	/**
	 * A result of 1 opens ExculdeHoleActivity for this activity instead of marking it calculated.
	 * Any other integer sets IsCalc to "Y" and refreshes.
	 */
	void Calc(final int id) {
		UrlBuilder urlBuilder = new UrlBuilder("aid", id);

		request.AsyncRequest("CalcAwardByAId", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {

						if (!IsSuccess) {

							Utils.showToast(TeamTodayMainActivity.this, ErrorMessage);
						} else {

							try {
								if (new JSONObject(retData).getInt("result") == 1) {

									Intent intent = new Intent(
											TeamTodayMainActivity.this,
											ExculdeHoleActivity.class);
									intent.putExtra("aid", id);
									startActivity(intent);
								} else {

									actNow.IsCalc = "Y";

									Utils.showToast(TeamTodayMainActivity.this, "操作成功");
									refreshMenus();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * Sends the activity and user ids. The response's "result" string is kept as MRId, which
	 * CheckTRound needs later, and IsFinished becomes "N" to open scoring.
	 */
	void StartRound(int id) {
		UrlBuilder urlBuilder = new UrlBuilder("aid", id);
		urlBuilder.Append("uid", UserView.getInstance().Id);

		request.AsyncRequest("StartRound", urlBuilder.toString(),

				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						if (!IsSuccess) {

							Utils.showToast(TeamTodayMainActivity.this,
									ErrorMessage);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(retData);
								actNow.MRId = jsonObject.getString("result");
								actNow.IsFinished = "N";
 									refreshMenus();
							} catch (final Exception ex) {
								ex.printStackTrace();
								// If parsing fails, actNow keeps its previous state and the user
								// sees a failure toast.
								Utils.showToast(TeamTodayMainActivity.this, "操作失败了");
							}

						}
					}

				});
	}
}

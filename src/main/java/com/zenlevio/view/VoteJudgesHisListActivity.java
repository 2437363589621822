/*
 * Lists the current judge's course vote records and lets the judge open one for scoring or delete
 * several. onCreate binds the adapter to dataArray and selectedArray and loads the list, and
 * LoadData replaces dataArray from the server's JSON array. The Delete button toggles a select
 * mode in which row taps add or remove records in selectedArray. A second press of that button
 * asks for confirmation in a dialog before doDelete sends the selected CourseIds and reloads.
 * Outside select mode, the adapter's cell callback opens the score screen, and a result of 101
 * from it triggers a reload.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlevio.adapter.IListViewCellItemClick;
import com.zenlevio.adapter.VoteJudgesHisListAdapter;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.ClubJudgesVote;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class VoteJudgesHisListActivity extends Activity implements
		View.OnClickListener, IListViewCellItemClick {
	ListView listView;
	ImageButton btnReturn;
	ImageView imageAdvView;
	VoteJudgesHisListAdapter adapter;
	Button btnDelete;
	Button btnCancel;
	/**
	 * True while in select mode; it decides whether row taps toggle selection and whether cell
	 * clicks open the score screen.
	 */
	boolean isDel = false;
	RequestManager requestManager = new RequestManager();

	List<ClubJudgesVote> dataArray = new ArrayList<ClubJudgesVote>();
	List<ClubJudgesVote> selectedArray = new ArrayList<ClubJudgesVote>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vote_judges_his);

		btnReturn = (ImageButton) findViewById(R.id.button_return);
		listView = (ListView) findViewById(R.id.listView);
		imageAdvView = (ImageView) findViewById(R.id.imageAdvView);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		// The adapter is given both lists; this activity changes them and then calls
		// notifyDataSetChanged.
		adapter = new VoteJudgesHisListAdapter(this, dataArray, selectedArray);
		adapter.setOnCellItemClick(this);
		listView.setAdapter(adapter);

		imageAdvView.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnReturn.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClubJudgesVote umessage = (ClubJudgesVote) parent
						.getItemAtPosition(position);
				// Outside select mode row taps do nothing here; opening a record goes through the
				// cell callback instead.
				if (isDel) {
					if (selectedArray.contains(umessage)) {
						selectedArray.remove(umessage);
					} else {
						selectedArray.add(umessage);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		AdEntity mode = UserView.getInstance().getCourseSingleAd();
		if (mode != null) {
			imageAdvView.setTag(mode);
			ImageUtils.LoadImage(imageAdvView, mode.ImageUrl);
		}

		DialogUtils.showDialogReading(this);
		LoadData();
	}

	void LoadData() {
		// The query is keyed by the judge's id, with city and course name parameters sent empty.
		UrlBuilder urlBuilder = new UrlBuilder("uid",
				UserView.getInstance().JudgesId);
		urlBuilder.Append("cityName", "");
		urlBuilder.Append("courseName", "");// 课程名称查询
		this.requestManager.AsyncRequest("GetClubJudgesVoteListByJudges",
				urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(VoteJudgesHisListActivity.this,
									ErrorMessage);
						} else {
							try {
								// The list is cleared only after a successful response; if parsing
								// fails partway, the rows added so far are shown along with a
								// failure toast.
								dataArray.clear();
								JSONArray array = new JSONArray(retData);
								int c = array.length();
								for (int j = 0; j < c; j++) {
									ClubJudgesVote item = new ClubJudgesVote();
									Utils.FillEntity(item,
											array.getJSONObject(j));
									dataArray.add(item);
								}
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
								adapter.notifyDataSetChanged();
								Utils.showToast(VoteJudgesHisListActivity.this, "数据读取失败,请稍候再试!");
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used when opening the score screen; only a 101 result from it
		// causes a reload.
		if (100 == requestCode && 101 == resultCode) {
			// 刷新
			DialogUtils.showDialogReading(this);
			LoadData();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.imageAdvView: {
			AdEntity mode = (AdEntity) imageAdvView.getTag();
			if (mode != null) {
				Intent intent = new Intent(this, WebViewDefaultActivity.class);
				intent.putExtra("url", mode.BaseUrl);
				startActivity(intent);
			}
		}
			break;
		case R.id.btnProvince: {
			Intent intent = new Intent(this, ProvinceActivity.class);
			intent.putExtra("loadType", 2);
			startActivityForResult(intent, 1000);
		}
			break;
		case R.id.btnCancel:// 取消
			selectedArray.clear();
			refreshBtn();
			break;
		case R.id.btnDelete:// 删除
			// The button label also holds the mode: "删除" means selection has not started, and any
			// other label means this press confirms.
			if (btnDelete.getText().toString().equals("删除")) {
				btnDelete.setText("确定");
				btnCancel.setVisibility(View.VISIBLE);
				isDel = true;
				adapter.showChecked(true);
			} else {
				Delete();
			}
			break;
		default:
			break;
		}

	}

	void refreshBtn() {
		btnDelete.setText("删除");
		btnCancel.setVisibility(View.GONE);
		isDel = false;
		adapter.showChecked(false);
	}

	void Delete() {
		// Confirming with nothing selected just leaves select mode without asking or sending
		// anything.
		if (selectedArray.size() == 0) {
			this.refreshBtn();
			return;
		}
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
				.setTitle("请确认")
				.setMessage("确定删除选中记录吗?")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancelling the dialog drops the whole selection as well as
								// leaving select mode.
								selectedArray.clear();
								refreshBtn();
							}
						})
				.setPositiveButton("删除",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								doDelete();
							}
						});
		alertDialog.show();
	}

	void doDelete() {
		UrlBuilder urlBuilder = new UrlBuilder("uid",
				UserView.getInstance().JudgesId);
		StringBuilder sBuilder = new StringBuilder();

		sBuilder.append("[");
		String sper = "";
		// The separator is empty for the first id and a comma after it, so CourseIds 12 and 7 give
		// "[12,7]"; Delete returns early on an empty selection, so at least one id is sent.
		for (int i = 0; i < selectedArray.size(); i++) {
			sBuilder.append(sper);
			sBuilder.append(selectedArray.get(i).CourseId);
			sper = ",";
		}
		sBuilder.append("]");

		urlBuilder.Append("cids", sBuilder.toString());
		this.requestManager.AsyncRequest("DeleteCourseVoteByJudges",
				urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						if (IsSuccess) {
							// 删除dataArray和selectedArray
							while (selectedArray.size() > 0) {
								ClubJudgesVote mode = selectedArray.get(0);
								selectedArray.remove(mode);
								dataArray.remove(mode);
							}
							// 刷新成初始状态
							refreshBtn();
							// 再次HTTP
							DialogUtils
									.showDialogReading(VoteJudgesHisListActivity.this);
							LoadData();
						} else {
							Utils.showToast(VoteJudgesHisListActivity.this,
									ErrorMessage);
						}
					}
				});
	}

	@Override
	public void onClick(String vText, int position) {
		if (!isDel) {
			// The position indexes dataArray directly, so it must match the adapter's row order.
			ClubJudgesVote mode = dataArray.get(position);
			int cid = mode.CourseId;

			Intent intent = new Intent(this, VoteJudgesScoreActivity.class);
			intent.putExtra("cid", cid);
			intent.putExtra("cname", mode.CourseName);
			startActivityForResult(intent, 100);
		}
	}
}

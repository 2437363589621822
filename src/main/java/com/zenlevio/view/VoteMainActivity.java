/*
 * Shows one vote list (clubs, caddies or coaches, picked by the "loadType" intent extra as 1, 2 or
 * 3) and lets the user filter, sort, vote and share. The location callback fills the province and
 * starts the first load. After that, pull-to-refresh, the sort headers and results from the
 * province, search and detail screens all go back through LoadData. LoadData builds a query from
 * the shared filter and sort fields and refills dataArray, which the adapter reads. Voting goes
 * from an adapter cell tap to a confirm dialog to doVote, which edits the tapped entry in place
 * and redraws the list.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.IListViewCellItemClick;
import com.zenlevio.adapter.VoteMainAdapter;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.CaddyInfo;
import com.zenlevio.model.ClubUserVote;
import com.zenlevio.model.CoachInfo;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.PopupMenuEx;
import com.zenlevio.tool.ShareManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick(View) dispatches every button by view id, onClick(String, int) receives vote taps
 * from adapter cells, and onMenuItemClick handles the popup menu entries.
 */
public class VoteMainActivity extends Activity implements
		IListViewCellItemClick, View.OnClickListener, PopupMenuEx.IPopupMenuItemClick {

	// 1表示俱乐部,2表示球童,3表示教练
	private int _loadType = 1;

	private LinearLayout btnCourse;
	/**
	 * One request manager serves both list loads and vote requests.
	 */
	private final RequestManager request = new RequestManager();
	private ListView list;
	private PullToRefreshListView pullListView;
	private ImageButton returnButton;
	private Button btnProvince;
	private LinearLayout headerLayOut;

	private ImageButton btnMoreAction;
	// 球会排序字段
	private TextView txtCourse;

	/**
	 * These four filters start empty. After any province or search result, at most one of them is
	 * non-empty, because each result path clears the other three.
	 */
	private String _cityName = "";
	private String _queryNO = "";
	private String _queryName = "";
	private String _queryCourseName = "";

	// 排序哪个字段
	private String _sortColumn = "vote";
	// desc降序,asc升序
	private String _sortDir = "desc";

	/**
	 * Set inside LoadData from _loadType just before each request is sent.
	 */
	private String _methoName;
	// 是否正在加载中....
	private boolean _isLoad = false;
	// 数据源
	private final List<Object> dataArray = new ArrayList<Object>();
	// 投票列表Adapter
	private VoteMainAdapter voteAdapter;

	private TextView btnVote;

	private PopupMenuEx pMenu = null;

	private TextView pageTitleView;

	/**
	 * The tag holds the AdEntity set in onCreate, and the click handler reads the ad's target URL
	 * back from that tag.
	 */
	private ImageView imageAdvView;
	
	private ShareManager shareManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_main);
		// Falls back to -1 when the extra is missing. In that case no title is set and LoadData
		// returns without sending a request.
		_loadType = getIntent().getIntExtra("loadType", -1);
		pMenu = new PopupMenuEx(this);
		pageTitleView = (TextView) findViewById(R.id.txtview_title);
		pullListView = (PullToRefreshListView) findViewById(R.id.caddie_list);
		// The inner ListView gets the adapter and the row click listener; the wrapper only handles
		// the pull gesture.
		list = pullListView.getRefreshableView();
		returnButton = (ImageButton) findViewById(R.id.button_return);
		btnProvince = (Button) findViewById(R.id.btnProvince);
		headerLayOut = (LinearLayout) findViewById(R.id.table_header);
		btnCourse = (LinearLayout) findViewById(R.id.btnCourse);
		txtCourse = (TextView) findViewById(R.id.txtCourse);
		btnVote = (TextView) findViewById(R.id.btnVote);
		btnMoreAction = (ImageButton) findViewById(R.id.btnMoreAction);

		// 广告图
		imageAdvView = (ImageView) findViewById(R.id.imageAdvView);

		// Pulling from the top is the only gesture, so a pull reloads the whole list and never
		// appends a page.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// With no ad, the tag stays null and tapping the image does nothing.
		AdEntity mode = UserView.getInstance().getCourseSingleAd();
		if (mode != null) {
			imageAdvView.setTag(mode);
			ImageUtils.LoadImage(imageAdvView, mode.ImageUrl);
		}

		shareManager = new ShareManager(this);
		
		// Caddies get both sort headers. Coaches get only vote sorting, and their course column is
		// relabelled with its icon removed. Clubs hide the header row entirely, so they cannot be
		// sorted.
		switch (_loadType) {
		case 2:
			pageTitleView.setText("中国好球童投票");

			btnCourse.setOnClickListener(this);
			btnVote.setOnClickListener(this);
			break;
		case 3:
			pageTitleView.setText("中国好教练投票");
			txtCourse.setCompoundDrawables(null, null, null, null);
			txtCourse.setText("所属学院");
			btnVote.setOnClickListener(this);
			break;
		case 1:
			pageTitleView.setText("百大俱乐部投票");
			headerLayOut.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// onMenuItemClick compares against these exact labels, so a label changed here must also
		// be changed there.
		pMenu.setBackGroundColorFromres(R.color.defalut_color);
		pMenu.addMenu("排名");
		pMenu.addMenu("搜索");
		pMenu.addMenu("分享");
		// The adapter holds the same dataArray list that LoadData clears and refills, so
		// notifyDataSetChanged is enough to show new data.
		voteAdapter = new VoteMainAdapter(VoteMainActivity.this, _loadType,
				dataArray);
		voteAdapter.setOnCellItemClick(this);
		returnButton.setOnClickListener(this);
		btnProvince.setOnClickListener(this);
		btnMoreAction.setOnClickListener(this);
		imageAdvView.setOnClickListener(this);
		pMenu.setOnMenuItemClick(this);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull only reloads once some filter is set. Before the location callback has
				// filled _cityName, with every filter still empty, it just stops the refresh
				// spinner.
				if (TextUtils.isEmpty(_cityName) &&
						TextUtils.isEmpty(_queryCourseName) && 
						TextUtils.isEmpty(_queryName) &&
						TextUtils.isEmpty(_queryNO)) {
					pullListView.onRefreshComplete();
				} else {
					LoadData();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each cast must match the type LoadData stored for the same _loadType, or the row
				// click throws ClassCastException.
				switch (_loadType) {
				case 1:
					ClubUserVote modeclub = (ClubUserVote) arg0
							.getItemAtPosition(arg2);
					Intent intentclub = new Intent(VoteMainActivity.this,
							CourseDetailActivity.class);
					intentclub.putExtra("Cid",
							String.valueOf(modeclub.CourseId));
					// Request code 1006: if the detail screen returns result 1008,
					// onActivityResult reloads the list.
					startActivityForResult(intentclub, 1006);
					break;
				case 2:

					CaddyInfo modeCaddy = (CaddyInfo) arg0
							.getItemAtPosition(arg2);
					Intent intent = new Intent(VoteMainActivity.this,
							CaddyMainActivity.class);
					intent.putExtra("Id", modeCaddy.Id);
					startActivityForResult(intent, 1006);
					break;
				case 3:
					CoachInfo mode = (CoachInfo) arg0.getItemAtPosition(arg2);
					Intent coachintentclub = new Intent(VoteMainActivity.this,
							CoachMainActivity.class);
					coachintentclub.putExtra("Id", mode.Id);
					startActivityForResult(coachintentclub, 1006);
					break;
				default:
					break;
				}
			}
		});
		list.setAdapter(voteAdapter);

		// The first load happens here: once the province is known, it becomes the city filter, is
		// shown on the button, and the data is fetched.
		BDLocationManager locationManager = new BDLocationManager(this);
		locationManager
				.setOnLocationCallBack(new BDLocationManager.ILocationCallBack() {

					@Override
					public void CallBack(BDLocationManager.NetWorkAddress address) {
						_cityName = address.getProvinceName();
						DialogUtils.showDialogReading(VoteMainActivity.this);
						btnProvince.setText(_cityName);
						LoadData();
					}
				});
		locationManager.startLocation();
	}

	@Override
	protected void onDestroy() {
		// Releases the share helper before the activity itself is torn down.
		shareManager.destroy();
		super.onDestroy();
	}

	// 投票排序
	void goSortVote() {
		// Tapping the column already sorted flips direction; tapping from another column starts
		// descending. For example, vote/desc becomes vote/asc, and course/asc becomes vote/desc.
		if (_sortColumn.equalsIgnoreCase("vote")) {
			if (_sortDir.equalsIgnoreCase("desc")) {
				_sortDir = "asc";
			} else {
				_sortDir = "desc";
			}
		} else {
			_sortDir = "desc";
			_sortColumn = "vote";
		}
		DialogUtils.showDialogReading(VoteMainActivity.this);
		LoadData();
	}

	// 球会排序
	void goSortCourse() {
		// Works like goSortVote but for the course column. For example, vote/desc becomes
		// course/desc, and tapping again gives course/asc.
		if (_sortColumn.equalsIgnoreCase("course")) {
			if (_sortDir.equalsIgnoreCase("desc")) {
				_sortDir = "asc";
			} else {
				_sortDir = "desc";
			}
		} else {
			_sortDir = "desc";
			_sortColumn = "course";
		}
		DialogUtils.showDialogReading(this);
		LoadData();
	}

	// 数据加载
	void LoadData() {
		// _isLoad is set only when a request will actually go out, so onClick's vote guard is not
		// left stuck on by the -1 case.
		if (_loadType == -1) {
			return;
		} else {
			this._isLoad = true;
		}
		// Every request carries uid and cityName. Clubs send no sort parameters, and coaches send
		// a direction but no sort column.
		UrlBuilder url = new UrlBuilder("uid", UserView.getInstance().Id);
		url.Append("cityName", _cityName);
		switch (_loadType) {
		case 1:
			_methoName = "GetClubTop100";
			url.Append("courseName", _queryCourseName);
			break;
		case 2:
			_methoName = "GetCaddyList";
			url.Append("caddyNo", _queryNO);
			url.Append("caddyName", _queryName);
			url.Append("courseName", _queryCourseName);
			url.Append("sortColumn", _sortColumn);
			url.Append("sortDirection", _sortDir);
			break;
		case 3:
			_methoName = "GetCoachList";
			url.Append("coachNo", _queryNO);
			url.Append("coachName", _queryName);
			url.Append("courseName", _queryCourseName);
			url.Append("sortDirection", _sortDir);
			break;
		default:
			break;
		}
		request.AsyncRequest(_methoName, url.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						// Runs before the success check, so the spinner, the dialog and the
						// loading flag are all reset even when the request fails.
						pullListView.onRefreshComplete();
						DialogUtils.dismiss();
						_isLoad = false;
						if (!IsSuccess) {
							Utils.showToast(VoteMainActivity.this, ErrorMessage);
						} else {
							try {
								// The list is emptied before parsing. If a row fails to parse, the
								// rows added before it remain and are still shown by the notify
								// call in the catch block.
								dataArray.clear();
								JSONArray jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int i = 0; i < c; i++) {
									switch (_loadType) {
									case 1:
										ClubUserVote mode = new ClubUserVote();
										Utils.FillEntity(mode,
												jsonArray.getJSONObject(i));
										dataArray.add(mode);
										break;
									case 2:
										CaddyInfo caddyInfo = new CaddyInfo();
										Utils.FillEntity(caddyInfo,
												jsonArray.getJSONObject(i));
										dataArray.add(caddyInfo);
										break;
									case 3:
										CoachInfo coachInfo = new CoachInfo();
										Utils.FillEntity(coachInfo,
												jsonArray.getJSONObject(i));
										dataArray.add(coachInfo);
										break;
									default:
										break;
									}
								}
								voteAdapter.notifyDataSetChanged();
							} catch (Exception ex) {
								ex.printStackTrace();
								voteAdapter.notifyDataSetChanged();
								Utils.showToast(VoteMainActivity.this, "数据读取失败,请稍候再试!");
							}
						}
					}
				});
	}

	// 投票
	void doVote(final int vid, final int position) {
		UrlBuilder urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		// "type" reuses _loadType (1, 2 or 3) so the server knows which board the vote belongs to.
		urlBuilder.Append("vid", vid);
		urlBuilder.Append("type", _loadType);
		DialogUtils.showDialog(this);
		request.AsyncRequest("toupiao", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(VoteMainActivity.this, ErrorMessage);
						} else {
							try {
								JSONObject jsonObject = new JSONObject(retData);
								// "result" is read as the number of votes the user has left today;
								// it drives the message below.
								int freenum = jsonObject.getInt("result");
								// 更新界面
								if (_loadType == 2) {
									// Caddies and coaches get the new total from "num" and are
									// marked as voted. Clubs are only marked, and their count is
									// not updated.
									int totalVote = jsonObject.getInt("num");
									// position is the index captured when the confirm dialog was
									// opened and is used directly into dataArray.
									CaddyInfo mode = (CaddyInfo) dataArray
											.get(position);
									mode.Good = totalVote;
									mode.VoteFlag = 1;
								} else if (_loadType == 3) {
									int totalVote = jsonObject.getInt("num");
									CoachInfo mode = (CoachInfo) dataArray
											.get(position);
									mode.Good = totalVote;
									mode.VoteFlag = 1;
								} else if (_loadType == 1) {
									ClubUserVote mode = (ClubUserVote) dataArray
											.get(position);
									mode.VoteFlag = 1;
								}

								// Message choice, for example: freenum 3 with no award gives "3
								// votes left today"; freenum 0 gives the used-up text. A non-empty
								// award string is put in front of whichever message applies.
								String awardInfo = jsonObject
										.getString("award");
								String toopTipText = String.format(
										"投票成功!您今天还可以投%d票", freenum);
								if (freenum == 0) {
									toopTipText = "投票成功!您在本版块今天的票已经投完了,到别的版块看看吧!";
								}
								if (awardInfo.length() > 0) {
									toopTipText = String.format(
											"%s本版块您今天还可以投%d票!", awardInfo,
											freenum);
									if (freenum == 0) {
										toopTipText = String
												.format("%s您在本版块今天的票已经投完了,到别的版块看看吧!",
														awardInfo);
									}
								}
								shoTip(toopTipText);
								// Needed because the entry was changed in place; the list does not
								// redraw on its own.
								voteAdapter.notifyDataSetChanged();// 投票成功后刷新里面的数据
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}
				});
	}

	// 显示提示
	void shoTip(String messae) {
		new AlertDialog.Builder(this).setTitle("系统消息").setMessage(messae)
				.setNegativeButton("确定", null).show();
	}

	// 列表某个项 点击投票
	@Override
	public void onClick(String vText, final int position) {
		// Vote taps are ignored while a list load is running, because dataArray may be cleared and
		// refilled at any moment.
		if (this._isLoad) {
			return;
		}
		// For an unknown _loadType, vid stays 0 and the name stays empty, but the confirm dialog
		// still appears.
		int vid = 0;
		String voteName = "";
		switch (_loadType) {
		case 1:
			ClubUserVote clubUserVote = (ClubUserVote) dataArray.get(position);
			vid = clubUserVote.CourseId;
			voteName = clubUserVote.CourseName;
			break;
		case 2:
			CaddyInfo caddyInfo = (CaddyInfo) dataArray.get(position);
			vid = caddyInfo.Id;
			voteName = caddyInfo.Name;
			break;
		case 3:
			CoachInfo coachInfo = (CoachInfo) dataArray.get(position);
			vid = coachInfo.Id;
			voteName = coachInfo.Name;
			break;
		default:
			break;
		}
		String tipString = String.format("确定为%s投上您宝贵的一票吗?", voteName);
		// A final copy so the dialog listener can capture it; the vote is sent only from the
		// positive button.
		final int voteId = vid;
		new AlertDialog.Builder(this).setTitle("请确认").setMessage(tipString)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						doVote(voteId, position);
					}
				}).show();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_return:
			this.finish();
			break;
		case R.id.btnMoreAction:
			pMenu.showPopupWindow(btnMoreAction);
			break;
		case R.id.btnProvince:
			// The province screen uses a different type numbering: club 1 maps to 2, caddy 2 maps
			// to 0, coach 3 maps to 1.
			int type = 0;
			if (_loadType == 1) {
				type = 2;
			} else if (_loadType == 2) {
				type = 0;
			} else if (_loadType == 3) {
				type = 1;
			}
			Intent intent = new Intent(this, ProvinceActivity.class);
			intent.putExtra("loadType", type);
			startActivityForResult(intent, 1000);
			break;
		case R.id.imageAdvView:
			AdEntity mode = (AdEntity) imageAdvView.getTag();
			if (mode != null) {
				Intent advIntent = new Intent(this, WebViewDefaultActivity.class);
				advIntent.putExtra("url", mode.BaseUrl);
				startActivity(advIntent);
			}
			break;
		case R.id.btnVote:
			goSortVote();
			break;
		case R.id.btnCourse:
			goSortCourse();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The province picker answers with result 1001 and "ProvinceName". The city becomes the
		// only filter, and the search filters are cleared.
		if (1000 == requestCode && 1001 == resultCode) {
			_cityName = data.getStringExtra("ProvinceName");
			// 解清空其它查询条件
			_queryCourseName = "";
			_queryName = "";
			_queryNO = "";
			btnProvince.setText(_cityName);
			DialogUtils.showDialogReading(VoteMainActivity.this);
			LoadData();
		} else if (1001 == requestCode && 1002 == resultCode) {
			// The search screen answers with "Type" (NO, Name or Course) and "val". The matching
			// field becomes the only filter, and the city is cleared too. An unrecognised type
			// leaves every filter as it was but still reloads.
			String retType = data.getStringExtra("Type");
			String retValue = data.getStringExtra("val");
			if (retType.equalsIgnoreCase("NO")) {
				_queryNO = retValue;
				_cityName = "";
				_queryName = "";
				_queryCourseName = "";
			} else if (retType.equalsIgnoreCase("Name")) {
				_queryName = retValue;
				_queryNO = "";
				_cityName = "";
				_queryCourseName = "";
			} else if (retType.equalsIgnoreCase("Course")) {
				_queryCourseName = retValue;
				_queryNO = "";
				_cityName = "";
				_queryName = "";
			}
			DialogUtils.showDialogReading(VoteMainActivity.this);
			LoadData();
		}else if(1006 == requestCode && 1008 == resultCode){
			DialogUtils.showDialogReading(VoteMainActivity.this);
			LoadData();
		}
	}

	@Override
	public void onMenuItemClick(String menuText) {
		// Matches the labels added in onCreate. Ranking and search both pass on _loadType so those
		// screens show the same board.
		if (menuText.equalsIgnoreCase("排名")) {
			Intent intent = new Intent(this, VoteRankMainActivity.class);
			intent.putExtra("loadType", _loadType);
			startActivity(intent);
		} else if (menuText.equalsIgnoreCase("分享")) {
			String shareText = "";
			String shareTitle = "";
			String shareImagePath = "";
			String shareUrl = "";
			// Share text and links depend on the board. For an unknown type, all four values stay
			// empty strings.
			switch (_loadType) {
			case 1:
				shareTitle = "马上下载“开球吧”APP，参加“百大俱乐部”有奖票选";
				shareText = "选出心中的中国百大俱乐部，每天30票多次赢大奖！";
				shareUrl = "http://www.vote-share.example/m/?type=download&mode=club";
				shareImagePath = "http://www.vote-share.example/moblie/images/club_share.png";
				break;
			case 2:
				shareTitle = "马上下载“开球吧”APP，参加“中国好球童”有奖票选";
				shareText = "选出心中的“中国好球童”，每天10票多次赢大奖！";
				shareUrl = "http://www.vote-share.example/m/?type=download&mode=caddy";
				shareImagePath = "http://www.vote-share.example/moblie/images/caddy_share.png";
				break;
			case 3:
				shareTitle = "马上下载“开球吧”APP，参加“中国好教练”有奖票选";
				shareText = "选出心中的“中国好教练”，每天10票多次赢大奖！";
				shareUrl = "http://www.vote-share.example/m/?type=download&mode=coach";
				shareImagePath = "http://www.vote-share.example/moblie/images/coach_share.png";
				break;
			default:
				break;
			}

			shareManager.showShare(shareText, shareTitle, shareUrl, shareImagePath);
		} else if (menuText.equalsIgnoreCase("搜索")) {
			Intent intent = new Intent(this, VoteSerchMainActivity.class);
			intent.putExtra("loadType", _loadType);
			// Request code 1001 is what onActivityResult checks, together with result 1002, to
			// apply the search.
			startActivityForResult(intent, 1001);
		}
	}
}

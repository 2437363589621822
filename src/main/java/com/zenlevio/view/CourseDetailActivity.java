/*
 * Displays one course, chosen by the "Cid" intent extra, and lets the user log plays, rate it,
 * comment on it and open its news. onCreate wires the views and the popup menu, then LoadCourse
 * fetches the course together with its news, fills courseview and the news adapter, and RefreshUI
 * paints the screen. Clicks go through onClick: the want-to-play and already-played actions first
 * pass checkUserLogin, then Exec posts the request and rewrites the matching counter from the
 * returned "result". courseview is shared state read by RefreshUI, Exec and the share menu, so
 * those paths expect LoadCourse to have succeeded.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.adapter.AllNewsAdapter;
import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.CourseView;
import com.zenlevio.model.NewsView;
import com.zenlevio.model.ScoreEntity;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.PopupMenuEx;
import com.zenlevio.tool.ShareManager;
import com.zenlevio.viewmodel.DatePickDialogNew;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class CourseDetailActivity extends LoginManagerActivity implements
		View.OnClickListener, PopupMenuEx.IPopupMenuItemClick {
	/**
	 * Created in onCreate and released in onDestroy.
	 */
	ShareManager shareManager;
	private TextView wantbat;
	private TextView aleadybat;
	private TextView addscore;
	private TextView coursename;
	private RatingBar ratvalue;
	private TextView txt_ratvalue;
	private TextView txt_ratcount;
	private TextView txt_courseintro;
	private TextView txt_newscount;
	private ListView newslist;
	private ImageView img_courseurl;
	private ImageView retrun_back;
	private TextView txt_more;
	private TextView txtRankInfo;
	/**
	 * A single RequestManager is reused for every call this screen makes.
	 */
	RequestManager request = new RequestManager();
	/**
	 * Shared by every request path; each action builds a new UrlBuilder here before sending,
	 * overwriting the previous one.
	 */
	UrlBuilder urlBuilder = null;
	private AllNewsAdapter adapter;
	private ImageButton btnMoreAction;
	/**
	 * Kept as the raw string extra; the write actions run it through Integer.parseInt, so a
	 * non-numeric id throws at that point.
	 */
	private String CourseId;
	/**
	 * Stays null until the LoadCourse success callback assigns it.
	 */
	public CourseView courseview;
	/**
	 * Holds the rating dialog so that both its Cancel button and the AddScore callback can dismiss
	 * it.
	 */
	private AlertDialog alertDialog;
	PopupMenuEx popupMenuEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_detail_layout);
		shareManager = new ShareManager(this);
		// onMenuItemClick matches these exact label texts, so a label changed here must also
		// change there.
		popupMenuEx = new PopupMenuEx(this);
		popupMenuEx.addMenu("分享");
		popupMenuEx.addMenu("首页");
		popupMenuEx.addMenu("好球场首页");
		popupMenuEx.setBackGroundColorFromres(R.color.defalut_color);
		popupMenuEx.setOnMenuItemClick(this);
		CourseId = getIntent().getStringExtra("Cid");
		wantbat = (TextView) findViewById(R.id.cv_wantbat);
		aleadybat = (TextView) findViewById(R.id.cv_aleadybat);
		addscore = (TextView) findViewById(R.id.cv_addscore);
		coursename = (TextView) findViewById(R.id.txt_coursename_value);
		ratvalue = (RatingBar) findViewById(R.id.courserank_ratingbar);
		txt_ratvalue = (TextView) findViewById(R.id.txt_score_value);
		txt_ratcount = (TextView) findViewById(R.id.txt_ratcount_value);
		txtRankInfo = (TextView) findViewById(R.id.txtRankInfo);
		txt_courseintro = (TextView) findViewById(R.id.txt_courseintro);
		txt_newscount = (TextView) findViewById(R.id.txt_newcount);
		img_courseurl = (ImageView) findViewById(R.id.img_course);
		retrun_back = (ImageView) findViewById(R.id.button_return);
		txt_more = (TextView) findViewById(R.id.more);
		newslist = (ListView) findViewById(R.id.news_list);
		btnMoreAction = (ImageButton) findViewById(R.id.btnMoreAction);
		TextView addcommnet = (TextView) findViewById(R.id.cv_addconment);
		addcommnet.setOnClickListener(this);
		retrun_back.setOnClickListener(this);
		wantbat.setOnClickListener(this);
		aleadybat.setOnClickListener(this);
		addscore.setOnClickListener(this);
		txt_more.setOnClickListener(this);
		btnMoreAction.setOnClickListener(this);
		adapter = new AllNewsAdapter(this, 5);
		newslist.setAdapter(adapter);
		// The course is loaded once per creation; nothing reloads it later.
		LoadCourse();
	}

	void LoadCourse() {
		// This progress dialog is dismissed first thing in the callback, on success and on failure
		// alike.
		DialogUtils.showDialogReading(this);
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		urlBuilder.Append("cid", CourseId);
		request.AsyncRequest("GetCourseById2", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {

					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						// With no course to show, a failed load toasts the server message and
						// closes the screen.
						if (!IsSuccess) {
							Utils.showToast(CourseDetailActivity.this,
									ErrorMessage);
							finish();
						} else {
							try {
								courseview = new CourseView();
								// The response is one object holding a "course" object and a
								// "news" array; retData is parsed separately for each.
								JSONObject courseJson = new JSONObject(retData)
										.getJSONObject("course");
								Utils.FillEntity(courseview, courseJson);
								JSONArray newsArray = new JSONObject(retData)
										.getJSONArray("news");
								int count = newsArray.length();
								for (int i = 0; i < count; i++) {
									NewsView news = new NewsView();
									Utils.FillEntity(news,
											newsArray.getJSONObject(i));
									adapter.AddItem(news);
								}
								// The list is notified once, after every news item has been added.
								adapter.notifyDataSetChanged();
								// If parsing throws, the error is only printed and RefreshUI is
								// skipped, so the views keep their layout defaults.
								RefreshUI();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Sends a want-to-play or already-played request; MethodName decides which counter the reply
	 * updates.
	 */
	private void Exec(final String MethodName, String postData) {
		DialogUtils.showDialog(CourseDetailActivity.this);
		request.AsyncRequest(MethodName, postData, new RequestManager.IAsyncDataCallBack() {

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) {
				DialogUtils.dismiss();
				if (!IsSuccess) {
					Utils.showToast(getApplicationContext(), ErrorMessage);
				} else {
					try {
						// The integer "result" is stored as both the flag and the count; for
						// example, result 3 for AddUserAlreadyToPlay makes the label read the
						// played text with 3.
						int flag = new JSONObject(retData).getInt("result");
						// Any method name other than AddUserAlreadyToPlay updates the want-to-play
						// counter.
						if (MethodName.equals("AddUserAlreadyToPlay")) {
							courseview.BatFlag = flag;
							courseview.BatNumber = flag;
							aleadybat.setText(String.format("打过\n%d次", flag));
						} else {
							courseview.WantBatFlag = flag;
							courseview.WantBatNumber = flag;
							wantbat.setText(String.format("想打\n%d次", flag));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.btnMoreAction:
			popupMenuEx.showPopupWindow(btnMoreAction);
			break;
		case R.id.cv_wantbat:
			// The want-to-play request is built and sent only inside checkUserLogin's callback.
			checkUserLogin(new ILoginCallBack() {

				@Override
				public void callBack() {
					urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
					urlBuilder.Append("cid", Integer.parseInt(CourseId));
					Exec("AddUserWantToPlay", urlBuilder.toString());
				}
			});

			break;
		case R.id.cv_aleadybat:
			// Already-played also asks for a date: the picker's date string is sent as batDate,
			// and nothing is posted until a date is chosen.
			checkUserLogin(new ILoginCallBack() {

				@Override
				public void callBack() {
					DatePickDialogNew dateDialog = new DatePickDialogNew(
							CourseDetailActivity.this, Utils.getCurrentTime());
					dateDialog
							.setOnDateTimeChanged(new DatePickDialogNew.IDateTimeChanged() {

								@Override
								public void onDateTimeChanged(String dateString) {
									urlBuilder = new UrlBuilder("uid",
											UserView.getInstance().Id);
									urlBuilder.Append("cid",
											Integer.parseInt(CourseId));
									urlBuilder.Append("batDate", dateString);
									Exec("AddUserAlreadyToPlay",
											urlBuilder.toString());
								}
							});
					dateDialog.showDateTimePicKDialog();
				}
			});
			break;
		case R.id.cv_addscore:
			// CourseId must parse as an int here, or the click throws before the dialog opens.
			Score(Integer.parseInt(CourseId));
			break;
		case R.id.cv_addconment:
			// The comment screen gets the id as a string under "cid", plus the fixed keyword
			// "qcdr".
			Intent intent = new Intent(
					getApplicationContext(),
					com.zenlevio.view.CommentActivity.class);
			intent.putExtra("cid", CourseId);
			intent.putExtra("keyword", "qcdr");
			startActivity(intent);
			break;
		case R.id.more:
			Intent newslistIntent = new Intent(this, CourseNewsByIdActivity.class);
			// The news-list screen gets "cid" as an int, not as the string the comment screen
			// receives.
			newslistIntent.putExtra("cid", Integer.parseInt(CourseId));
			startActivity(newslistIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a dialog with five rating bars; OK validates and posts them, and Cancel only closes
	 * it.
	 */
	private void Score(final int courseId) {
		View view = LayoutInflater.from(CourseDetailActivity.this).inflate(
				R.layout.score, null);
		Button btnOK = (Button) view.findViewById(R.id.btnOK);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final RatingBar rtb1 = (RatingBar) view.findViewById(R.id.rtb1);
		final RatingBar rtb2 = (RatingBar) view.findViewById(R.id.rtb2);
		final RatingBar rtb3 = (RatingBar) view.findViewById(R.id.rtb3);
		final RatingBar rtb4 = (RatingBar) view.findViewById(R.id.rtb4);
		final RatingBar rtb5 = (RatingBar) view.findViewById(R.id.rtb5);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ratings are truncated to whole numbers: 2.5 becomes 2, and 0.5 becomes 0, which
				// the checks below reject.
				int sc1 = (int) rtb1.getRating();
				int sc2 = (int) rtb2.getRating();
				int sc3 = (int) rtb3.getRating();
				int sc4 = (int) rtb4.getRating();
				int sc5 = (int) rtb5.getRating();
				// The checks run in bar order and stop at the first zero, so only one toast
				// appears per press.
				if (sc1 == 0) {
					Toast.makeText(CourseDetailActivity.this, "球场景观评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else if (sc2 == 0) {
					Toast.makeText(CourseDetailActivity.this, "球场设计评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else if (sc3 == 0) {
					Toast.makeText(CourseDetailActivity.this, "球道质量评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else if (sc4 == 0) {
					Toast.makeText(CourseDetailActivity.this, "球童服务评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else if (sc5 == 0) {
					Toast.makeText(CourseDetailActivity.this, "会所设施评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else {
					ScoreEntity score = new ScoreEntity();
					// The name field is filled from UserId, whereas the other requests send
					// UserView's Id.
					score.setName(UserView.getInstance().UserId);
					score.setCid(courseId);
					score.setLandScape(sc1);
					score.setDesign(sc2);
					score.setQuality(sc3);
					score.setCaddy(sc4);
					score.setService(sc5);
					DialogUtils.showDialog(CourseDetailActivity.this);
					try {
						// The score is serialized under the key "score"; the surrounding try
						// catches anything this conversion throws.
						request.AsyncRequest("AddScore",
								Utils.ObjectToJsonUrlParams(score, "score"),
								new RequestManager.IAsyncDataCallBack() {

									@Override
									public void CallBack(Boolean IsSuccess,
											String ErrorMessage, String retData) {
										DialogUtils.dismiss();
										// Closes both the progress dialog and the rating dialog,
										// then toasts the server message whatever the outcome.
										alertDialog.dismiss();
										Utils.showToast(CourseDetailActivity.this,
												ErrorMessage);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(CourseDetailActivity.this);
		builder.setView(view);
		// show() creates and displays the dialog in one call; the result is kept for the button
		// handlers.
		alertDialog = builder.show();
	}

	/**
	 * Expects courseview to be filled; it is called only from the LoadCourse success path.
	 */
	void RefreshUI() {
		coursename.setText(courseview.CourseName);
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		asynImageLoader.showImageAsyn(img_courseurl, courseview.ImageUrl,
				R.color.white);
		// RValue drives both the star bar and the numeric label beside it.
		ratvalue.setRating((float) courseview.RValue);
		txt_ratvalue.setText(String.valueOf(courseview.RValue));
		txt_ratcount.setText("(" + String.valueOf(courseview.RattCount)
				+ "人打分)");
		txt_courseintro.setText(courseview.Intro);
		txt_newscount.setText("(" + courseview.NCount + ")");
		// Counters are overwritten only when non-zero, so a zero keeps the layout's own label.
		if (courseview.BatFlag != 0) {
			aleadybat.setText(String.format("打过\n%d次", courseview.BatFlag));
		}
		if (courseview.WantBatFlag != 0) {
			wantbat.setText(String.format("想打\n%d次", courseview.WantBatFlag));
		}
		// A positive MyRValue means the user has already rated: the button gets the checked
		// background, white text and the user's own score.
		if (courseview.MyRValue > 0) {
			addscore.setBackgroundResource(R.drawable.textview_radius_checked);
			addscore.setTextColor(Color.rgb(255, 255, 255));
			addscore.setText("打分\r\n("+ courseview.MyRValue +")");
		}
		String rankInfo;
		// Ranks up to 10 show the votes and the place; otherwise the text shows the votes still
		// needed to pass tenth place, e.g. 40 votes against 55 for tenth gives 55 - 40 + 1 = 16.
		if (courseview.Rank <= 10) {
			rankInfo = String.format("%d票 第%d名",
					courseview.TotalVoteNumber,
					courseview.Rank);
		} else {
			rankInfo = String.format("%d票 只需%d票就可以超过第10名了",
					courseview.TotalVoteNumber,
					courseview.RankTenVoteNumber - courseview.TotalVoteNumber
							+ 1);
		}
		txtRankInfo.setText(rankInfo);
		// Set on each successful load, replacing any earlier listener.
		newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsView mode = (NewsView) parent.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						com.zenlevio.view.WebViewDefaultActivity.class);
				// The news page address carries the news id and the current user's id; the title
				// and image are passed along for the web view.
				String url = "http://www.portal.example/moblie/new.common.php?type=2&id="
						+ mode.Id
						+ "&uid="
						+ UserView.getInstance().Id;
				String title = ((NewsView) parent.getItemAtPosition(position)).Topic;
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("share_image", mode.ImageUrl);
				intent.putExtra("color", R.color.defalut_color);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The share manager is released before the activity's own teardown.
		shareManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onMenuItemClick(String menuText) {
		// Dispatch uses the label text registered in onCreate, ignoring case.
		if (menuText.equalsIgnoreCase("分享")) { // 分享
			String shareImagePath = "http://www.portal.example/moblie/images/club_share.png";
			String shareTitle = String.format("中国好球场投票活动 %s-开球吧",
					courseview.CourseName);
			String shareText = "喜欢我，赶紧邀请好友一起下载注册开球吧为我投票";
			// The share link puts courseview.CourseId into vid through %d.
			shareManager.showShare(shareText, 
					shareTitle,
					String.format("%s&vid=%d",
							"http://www.portal.example/m/?type=download&mode=club", courseview.CourseId),
					shareImagePath);
		} else if (menuText.equalsIgnoreCase("首页")) { // 首页
			Utils.GoHome(this);
		} else if (menuText.equalsIgnoreCase("好球场首页")) { // 好球场首页
			Intent intent = new Intent(this, GoodCourseMainActivity.class);
			// CLEAR_TOP together with SINGLE_TOP returns to an existing GoodCourseMainActivity in
			// the task, dropping the activities above it instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}
}

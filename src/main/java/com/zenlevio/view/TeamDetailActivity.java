/*
 * Shows one league activity's details and leads to sharing, the entrant list, sign-up and
 * cancellation. onCreate reads the activity id, shows a loading dialog and calls InitData. Its
 * callback fills teamactivity and then runs InitView, which binds every field and attaches the
 * button listeners. The sign-up and cancel screens are started for a result, and a 101 from either
 * reruns the whole load, fetching fresh details and rebinding the views. teamactivity is null
 * until the first load succeeds.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.TeamActivityInfo;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.tool.ShareManager;

import org.json.JSONObject;

/**
 * 联赛活动详情页面
 */
@SuppressLint("NewApi")
public class TeamDetailActivity extends LoginManagerActivity
{
	/**
	 * Is -1 when the intent carries no id.
	 */
	int activityId; // 活动ID

	RequestManager request = new RequestManager();

	UrlBuilder urlBuilder = null;

	/**
	 * Replaced with a new object on each successful load.
	 */
	TeamActivityInfo teamactivity = null;

	private TextView txt_post; // 分享按钮
	private ImageView teamactivitylogo; // 活动logo
	private TextView teamactivityname; // 活动名
	private TextView teamactivitytime; // 开球时间
	private TextView teamactivitytitletime; // 开始日期及星期
	private TextView teamactivitydate; // 活动日期
	private TextView teamactivitycourse; // 球场
	private TextView teamactivitycontent; // 活动流程
	private TextView teamactivityprice;
	private TextView teamactivitynote;// 注意事项
	private TextView teamactivityintro; // 活动介绍
	private TextView activity_resvcount;// 报名人数

	private LinearLayout lin_post;
	private LinearLayout lin_cancel;
	private TextView teamactivityuser; // 查看报名人员
	private TextView post; // 报名按钮
	private TextView cancel; // 取消报名按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teamactivitydetail);

		activityId = getIntent().getIntExtra("id", -1);
		ImageButton btn_return = (ImageButton) findViewById(R.id.button_return);
		txt_post = (TextView) findViewById(R.id.txt_post);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 分享
		txt_post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before the details arrive are ignored.
				if (teamactivity == null)
					return;
				ShareManager share = new ShareManager(TeamDetailActivity.this);
				share.showShare("【例赛报名】 " + teamactivity.Title, teamactivity.Title, "http://www.teeshare.example/moblie/teamactivity.php?type=1&id=" + teamactivity.Id, teamactivity.ImageUrl);
			}
		});
		DialogUtils.showDialogReading(this);
		InitData();
	}

	void InitData() {
		urlBuilder = new UrlBuilder("aid", activityId);
		request.AsyncRequest("GetTeamActivityDetail", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				// Closes the dialog opened by onCreate or ReLoad, whatever the outcome.
				DialogUtils.dismiss();
				if (!IsSuccess) {
					Utils.showToast(TeamDetailActivity.this, ErrorMessage);
				} else {
					try {
						teamactivity = new TeamActivityInfo();
						JSONObject jobjcet = new JSONObject(retData);
						Utils.FillEntity(teamactivity, jobjcet);
						// Binding runs only after parsing succeeds, so the fields stay unfilled
						// when the request or the parse fails.
						InitView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Runs on every successful load, looking the views up again and setting their listeners anew,
	 * which replaces the earlier ones instead of adding to them.
	 */
	void InitView() {
		teamactivitylogo = (ImageView) findViewById(R.id.lv_logo);
		teamactivityname = (TextView) findViewById(R.id.activity_name);
		teamactivitytime = (TextView) findViewById(R.id.activity_time);
		teamactivitytitletime = (TextView) findViewById(R.id.activity_timedesc);
		teamactivitydate = (TextView) findViewById(R.id.activity_date);
		teamactivitycourse = (TextView) findViewById(R.id.activity_coursename);
		teamactivitycontent = (TextView) findViewById(R.id.activity_liucheng);
		teamactivityprice = (TextView) findViewById(R.id.activity_price);
		teamactivitynote = (TextView) findViewById(R.id.activity_note);
		teamactivityuser = (TextView) findViewById(R.id.act_users);
		teamactivityintro = (TextView) findViewById(R.id.activity_intro);
		activity_resvcount = (TextView) findViewById(R.id.activity_resvcount);
		lin_post = (LinearLayout) findViewById(R.id.lin_post);
		lin_cancel = (LinearLayout) findViewById(R.id.lin_cancel);
		post = (TextView) findViewById(R.id.act_join);
		cancel = (TextView) findViewById(R.id.act_canceljoin);
		AsynImageLoader asynImageLoader = new AsynImageLoader();
		asynImageLoader.showImageAsyn(teamactivitylogo, teamactivity.ImageUrl, R.color.white);
		teamactivityname.setText(teamactivity.Title);
		activity_resvcount.setText("已报名:" + teamactivity.ResvNumber + "人");
		// The date line shows TeeDate followed by the server's week name in full-width
		// parentheses, while the header line computes its weekday from StartDate on the device.
		teamactivitydate.setText(String.format("%s （%s）", teamactivity.TeeDate, teamactivity.WeekName));
		teamactivitytitletime.setText(teamactivity.StartDate + "(" + Utils.Getweekday(teamactivity.StartDate) + ")");
		teamactivitytime.setText(teamactivity.TeeTime);
		teamactivitycourse.setText(teamactivity.CourseName);
		// Content is rendered as HTML markup.
		teamactivitycontent.setText(Html.fromHtml(teamactivity.Content));
		teamactivityprice.setText(teamactivity.PriceInfo);
		teamactivitynote.setText(teamactivity.MNote);
		teamactivityintro.setText(teamactivity.Intro);

		// ResvFlag 0 hides both action bars but keeps their space, since INVISIBLE views still
		// take part in layout.
		if (teamactivity.ResvFlag == 0) {
			lin_post.setVisibility(View.INVISIBLE);
			lin_cancel.setVisibility(View.INVISIBLE);
		}
		teamactivityuser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeamDetailActivity.this, TeamActivityUserActivity.class);
				intent.putExtra("aid", teamactivity.Id);
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No type extra is passed, so the cancel screen opens in cancel mode and answers
				// 101 after a cancellation.
				Intent intent = new Intent(TeamDetailActivity.this, TeamCancelJoinUsersActivity.class);
				intent.putExtra("aid", teamactivity.Id);
				startActivityForResult(intent, 103);

			}
		});
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A real name is needed before signing up; otherwise only a toast is shown.
				if (TextUtils.isEmpty(UserView.getInstance().UserName)) {
					Utils.showToast(TeamDetailActivity.this, "请先到个人中心完善个人资料在报名,个人真实姓名必须填写!");
				} else {
					DialogUtils.showDialog(TeamDetailActivity.this);
					UrlBuilder urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
					urlBuilder.Append("aid", teamactivity.Id);
					request.AsyncRequest("CheckUserJoinActivity", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
						@Override
						public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
							DialogUtils.dismiss();
							// A failure toast does not stop the code below. Parsing is still
							// tried, and a body that is not a JSON object with an integer result
							// ends in the catch without opening the form.
							if (!IsSuccess) {
								Utils.showToast(TeamDetailActivity.this, ErrorMessage);
							}
							try {
								JSONObject obj = new JSONObject(retData);
								Intent intent = new Intent(TeamDetailActivity.this, AddTeamActivityActivity.class);
								intent.putExtra("id", teamactivity.Id);
								// The server's result value is passed on unchanged as flag for the
								// sign-up form.
								intent.putExtra("flag", obj.getInt("result"));
								startActivityForResult(intent, 100);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
				}
			}
		});

	}

	void ReLoad() {
		DialogUtils.showDialogReading(this);
		InitData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the sign-up form (request 100) and the cancel screen (request 103) trigger a full
		// reload when they return 101; any other result leaves the page as it is.
		if (requestCode == 100 && resultCode == 101) {
			ReLoad();
		} else if (requestCode == 103 && resultCode == 101) {
			ReLoad();
		}
	}
}

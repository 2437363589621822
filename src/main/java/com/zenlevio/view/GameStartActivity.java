/*
 * Collects the basic settings for a new golf game: date, course, starting hole, rule and bonus
 * options. Tapping a field opens a picker activity with request code 100, and onActivityResult
 * tells the answers apart by result code, writing each one into the on-screen text and into the
 * static golfgame. The fields ruletype, minnum, desString, hasHard, IsAward and IsCarray keep
 * choices between callbacks. The next-step button copies some of them into golfgame and passes the
 * rest as extras to GameAddPlayer. A rule must be chosen before bonus items, and a course before
 * moving on.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.CourseDropDownView;
import com.zenlevio.model.GolfGame;
import com.zenlevio.model.UserView;
import com.zenlevio.viewmodel.DatePickDialog;

@SuppressLint("NewApi")
public class GameStartActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so the same instance is reached through the class rather than through this activity;
	 * onCreate replaces it, so each new start screen begins from a fresh game.
	 */
	public static GolfGame golfgame = new GolfGame();
	private LinearLayout gameaddscoretemp;
	private TextView gametime;
	private TextView gamecourse;
	private TextView gamehole;
	private TextView gameaward;
	private TextView gameawardnote;
	private TextView gamenext;
	private TextView gamerules;
	private TextView title;
	private ImageButton return_button;
	private String ruleid;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	String datestr = Utils.getCurrentTime();
	/**
	 * "-1" means no rule has been picked yet; the bonus-item handler checks for it, and it is
	 * replaced by the RuleType extra when a rule comes back.
	 */
	String ruletype = "-1";
	private String IsAward = "N";// 是否加分
	private String IsCarray = "N";
	private String hasHard = "N";

    /**
     * Stays 0 until a rule result supplies MinNum; forwarded unchanged to the next screen.
     */
    int minnum;//人数限制
    String desString="";
	void InitView() {
		gametime = (TextView) findViewById(R.id.gametime);
		gamecourse = (TextView) findViewById(R.id.gamecourse);
		gamehole = (TextView) findViewById(R.id.gamehole);
		gamerules = (TextView) findViewById(R.id.gamerules);
		gameaward = (TextView) findViewById(R.id.award);
		gameawardnote = (TextView) findViewById(R.id.award_note);
		gameaddscoretemp = (LinearLayout) findViewById(R.id.gameaddscoretemp);
		title = (TextView) findViewById(R.id.txtview_title);
		return_button = (ImageButton) findViewById(R.id.button_return);
		gamenext = (TextView) findViewById(R.id.nextsetting);
		title.setText("请输入基本信息");
		gamecourse.setOnClickListener(this);

		gameaddscoretemp.setOnClickListener(this);
		return_button.setOnClickListener(this);
		gamehole.setOnClickListener(this);
		gamerules.setOnClickListener(this);
		gametime.setOnClickListener(this);
		gamenext.setOnClickListener(this);
	}

	void InitData() {

		// Shows today's date followed by its weekday; this same text is what later gets saved as
		// CreateDate.
		gametime.setText(datestr + " " + Utils.Getweekday(datestr));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_startgame);
		golfgame = new GolfGame();
		InitView();
		InitData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.gametime:
			// 弹出日期选择框，以当前显示的日期为初始值
			DatePickDialog dateTimePicKDialog = new DatePickDialog(this,
					gametime.getText().toString());
			dateTimePicKDialog.dateTimePicKDialog(gametime);
			// Copies whatever the field shows right after the dialog opens; the next-step handler
			// reads the field again before leaving, so the date sent on is the one shown at that
			// time.
			golfgame.CreateDate = gametime.getText().toString();
			break;
		case R.id.gamecourse:
			Intent intent = new Intent(GameStartActivity.this,
					GameSerchCourseActivity.class);
			// All pickers share request code 100; their answers are told apart only by the result
			// code each returns.
			startActivityForResult(intent, 100);

			break;
		case R.id.gamehole:
			Intent intent4 = new Intent(GameStartActivity.this,
					SelectHoleActivity.class);
			startActivityForResult(intent4, 100);
			break;

		case R.id.gamerules:
			Intent intent2 = new Intent(GameStartActivity.this,
					SelectGameRules.class);
			startActivityForResult(intent2, 100);
			break;

		case R.id.gameaddscoretemp:
			// Bonus items depend on the rule: none chosen ("-1") or rule type "1" only shows a
			// toast; any other type is parsed as an int and passed as class, e.g. "2" gives class
			// 2, so ruletype must be numeric here.
			if (ruletype.equals("-1")) {
				Utils.showToast(this, "请先选择比赛规则!");
			} else if (ruletype.equals("1")) {
				Utils.showToast(this, "比杆赛无法选择加分项!");
			} else {
				Intent intent3 = new Intent(GameStartActivity.this,
						SelectGameAward.class);
				intent3.putExtra("class", Integer.parseInt(ruletype));
				startActivityForResult(intent3, 100);
			}
			break;

		case R.id.nextsetting:
			golfgame.IsCarry = IsCarray;
			golfgame.IsAward = IsAward;
			golfgame.CreateDate = gametime.getText().toString();

			// Course is the only field checked here; hole, rule and date may still be at their
			// defaults when GameAddPlayer starts.
			if (golfgame.CourseName.isEmpty()) {
				Utils.showToast(this, "请选择球场");
			} else {
				Intent intent1 = new Intent(GameStartActivity.this,
						GameAddPlayer.class);
				intent1.putExtra("ruletype", ruletype);
                intent1.putExtra("MinNum",minnum);
				// The course gives hasHard as a Y/N string; it is sent as a boolean, true for "Y"
				// or "y".
				intent1.putExtra("hasHard", hasHard.equalsIgnoreCase("Y"));
                intent1.putExtra("Description", desString);
				startActivity(intent1);
			}
			break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// 101 is the hole picker; a missing HoleId falls back to 1. The current user's id is
			// recorded here too, so UserId is set only once a hole has been chosen.
			if (resultCode == 101) {
				int holeId = data.getIntExtra("HoleId", 1);
				Log.i("hole", String.valueOf(holeId));
				gamehole.setText(String.valueOf(holeId));
				golfgame.StartHole = holeId;
				golfgame.UserId = UserView.getInstance().Id;
			}
			// 102 is the rule picker; it sets ruletype, which unlocks the bonus picker unless it
			// is "1", and stores the rule's id, name and type on the game, marking it unfinished.
			if (resultCode == 102) {
				String rulename = data.getStringExtra("RuleName");
				ruletype = data.getStringExtra("RuleType");
                minnum= data.getIntExtra("MinNum",0);
                desString= data.getStringExtra("Des");
				golfgame.CategoryType = ruletype;
				golfgame.CategoryName = rulename;
				golfgame.IsFinished ="N";
				golfgame.CategoryId = data.getStringExtra("RuleId");
				gamerules.setText(String.valueOf(rulename));
			}
			if (resultCode == 103) {

				String awardstr = data.getStringExtra("award");
				IsAward = data.getStringExtra("Isaward");
				IsCarray = data.getStringExtra("IsCarray");
				// An empty award string leaves the earlier text and the hint note as they were;
				// otherwise the note is hidden.
				if (!awardstr.isEmpty()) {
					gameaward.setText(awardstr);
					gameawardnote.setVisibility(View.GONE);
				}

			}
			// 109 is the course search result, carried as a serialized CourseDropDownView; hasHard
			// is kept for the next step.
			if (resultCode == 109) {
                CourseDropDownView course=(CourseDropDownView)data.getSerializableExtra("coursedownview");
                gamecourse.setText(course.CourseName);
                golfgame.CourseName = course.CourseName;
                golfgame.CourseId = course.CourseId;
                hasHard = course.HasHard;

			}

		}

	}

}

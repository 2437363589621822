/*
 * Shows one of four help menus, chosen by the integer "type" extra, and turns each tapped row into
 * the launch of another screen. onCreate picks the layout, and then the matching Init method looks
 * up that layout's rows, the title text and the back button, and registers this activity as their
 * click listener. onClick switches on the tapped view's id. Most rows open SettingsActivity with a
 * type, a page id and the row's own label as the title. One row opens SettingGameRules instead,
 * and the feedback row first checks whether the user is logged in.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlevio.model.UserView;

public class SettingMainActivity extends Activity implements View.OnClickListener {
	ImageButton return_back;
	TextView titletxt;

	/**
	 * Layout selector read from the launching intent. The values 1, 2 and 3 pick specific layouts,
	 * and any other value picks the contact layout.
	 */
	int type;
	/**
	 * Header text taken from the intent as given; it is not checked for null or empty before use.
	 */
	String title;
	/*
	 * 如何使用
	 */
	RelativeLayout step_btn, matchintro_btn, parhole_btn, award_btn;

	/*
	 * 联系我们
	 */
	RelativeLayout guanzhu_btn, address_btn, feedback_btn;

	/*
	 * 最新问题
	 */
	RelativeLayout pkgolf_btn, pkfriend_btn, pkscorelist_btn, coursenews_btn,
			helpcourse_btn, golfnews_btn, jiechugongxian_btn,
			jiechujinbiao_btn, shidajinbiao_btn, peiyang_btn, zhuangbei_btn,
			course_btn, club_btn, dujia_btn, shequ_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the "type" extra is absent this is 0, which falls through to the contact layout in
		// the final else.
		type = getIntent().getIntExtra("type", 0);
		title = getIntent().getStringExtra("title");
		// For example, type 2 loads layout_setting_course and runs InitCourseView, so only the
		// nine course rows get listeners.
		if (type == 1) {
			setContentView(R.layout.layout_setting_howuse);
			InitHowUswView();
		}else if(type == 2){
			setContentView(R.layout.layout_setting_course);
			InitCourseView();
		} else if (type == 3) {
			setContentView(R.layout.layout_setting_help);
			InitHelpView();
		} else {
			setContentView(R.layout.layout_setting_lianxius);
			InitTellUsView();
		}
		// titletxt is assigned only inside the Init methods, so this line must stay after them.
		// Every branch above calls one, so the field is set here as long as the chosen layout
		// contains txtview_title.
		titletxt.setText(title);
	}

	/**
	 * Only the four fields of this group are assigned. The row fields of the other groups stay
	 * null, and that causes no error because onClick only runs for views that were given this
	 * listener.
	 */
	void InitHowUswView() {
		step_btn = (RelativeLayout) findViewById(R.id.step_btn);
		matchintro_btn = (RelativeLayout) findViewById(R.id.matchintro_btn);
		parhole_btn = (RelativeLayout) findViewById(R.id.parhole_btn);
		award_btn = (RelativeLayout) findViewById(R.id.award_btn);

		// Registering the activity itself as the listener routes every row tap to the single
		// switch in onClick.
		step_btn.setOnClickListener(this);
		matchintro_btn.setOnClickListener(this);
		parhole_btn.setOnClickListener(this);
		award_btn.setOnClickListener(this);

		// The title and back button are looked up in each Init method because each layout supplies
		// its own copies of these views.
		titletxt = (TextView) findViewById(R.id.txtview_title);
		return_back = (ImageButton) findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
	}
	
	
	/**
	 * All nine rows found here are registered below; the order of the setOnClickListener calls
	 * does not matter.
	 */
	void InitCourseView() {
		jiechugongxian_btn = (RelativeLayout) findViewById(R.id.jiechugongxian_btn);
		jiechujinbiao_btn = (RelativeLayout) findViewById(R.id.jiechujinbiao_btn);
		shidajinbiao_btn = (RelativeLayout) findViewById(R.id.shidajinbiao_btn);
		peiyang_btn = (RelativeLayout) findViewById(R.id.peiyang_btn);
		zhuangbei_btn = (RelativeLayout) findViewById(R.id.zhuangbei_btn);
		course_btn = (RelativeLayout) findViewById(R.id.course_btn);
		club_btn = (RelativeLayout) findViewById(R.id.club_btn);
		dujia_btn = (RelativeLayout) findViewById(R.id.dujia_btn);
		shequ_btn = (RelativeLayout) findViewById(R.id.shequ_btn);

		jiechugongxian_btn.setOnClickListener(this);
		jiechujinbiao_btn.setOnClickListener(this);
		shidajinbiao_btn.setOnClickListener(this);
		peiyang_btn.setOnClickListener(this);
		course_btn.setOnClickListener(this);
		club_btn.setOnClickListener(this);
		dujia_btn.setOnClickListener(this);
		shequ_btn.setOnClickListener(this);
		zhuangbei_btn.setOnClickListener(this);

		titletxt = (TextView) findViewById(R.id.txtview_title);
		return_back = (ImageButton) findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
	}

	/**
	 * Sets up the six rows of the help layout, plus the shared title and back button.
	 */
	void InitHelpView() {
		pkgolf_btn = (RelativeLayout) findViewById(R.id.pkgolf_btn);
		pkfriend_btn = (RelativeLayout) findViewById(R.id.pkfriend_btn);
		pkscorelist_btn = (RelativeLayout) findViewById(R.id.pkscorelist_btn);
		coursenews_btn = (RelativeLayout) findViewById(R.id.coursenews_btn);
		helpcourse_btn = (RelativeLayout) findViewById(R.id.helpcourse_btn);
		golfnews_btn = (RelativeLayout) findViewById(R.id.golfnews_btn);

		pkgolf_btn.setOnClickListener(this);
		pkfriend_btn.setOnClickListener(this);
		pkscorelist_btn.setOnClickListener(this);
		coursenews_btn.setOnClickListener(this);
		helpcourse_btn.setOnClickListener(this);
		golfnews_btn.setOnClickListener(this);

		titletxt = (TextView) findViewById(R.id.txtview_title);
		return_back = (ImageButton) findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
	}

	/**
	 * Sets up the three rows of the contact layout; the feedback row is later handled differently
	 * in onClick.
	 */
	void InitTellUsView() {
		guanzhu_btn = (RelativeLayout) findViewById(R.id.guanzhu_btn);
		address_btn = (RelativeLayout) findViewById(R.id.address_btn);
		feedback_btn = (RelativeLayout) findViewById(R.id.feedback_btn);

		guanzhu_btn.setOnClickListener(this);
		address_btn.setOnClickListener(this);
		feedback_btn.setOnClickListener(this);

		titletxt = (TextView) findViewById(R.id.txtview_title);
		return_back = (ImageButton) findViewById(R.id.button_return);
		return_back.setOnClickListener(this);
	}

	/**
	 * Each case that opens SettingsActivity passes the same three extras: "type", "id" and
	 * "title". That screen builds the page it loads from type and id, so changing a number here
	 * changes which page a row shows.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The case labels are R.id fields, which must be compile-time constants for this switch to
		// compile.
		switch (v.getId()) {
		// The back button is present in every layout, so this case can fire whichever group is
		// shown.
		case R.id.button_return:
			this.finish();
			break;
		// Every row of the course group sends type 2, while the rows of the other groups that open
		// SettingsActivity send type 1.
		case R.id.jiechugongxian_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 7);
			// The title is read from the row's child TextView at click time, so the next screen's
			// header matches whatever text the layout shows for that row.
			intent.putExtra("title", ((TextView)jiechugongxian_btn.findViewById(R.id.jiechugongxian_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.jiechujinbiao_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 8);
			intent.putExtra("title", ((TextView)jiechujinbiao_btn.findViewById(R.id.jiechujinbiao_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.shidajinbiao_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 6);
			intent.putExtra("title", ((TextView)shidajinbiao_btn.findViewById(R.id.shidajinbiao_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.peiyang_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 9);
			intent.putExtra("title", ((TextView)peiyang_btn.findViewById(R.id.peiyang_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.zhuangbei_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 10);
			intent.putExtra("title", ((TextView)zhuangbei_btn.findViewById(R.id.zhuangbei_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.course_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 1);
			intent.putExtra("title", ((TextView)course_btn.findViewById(R.id.course_txt)).getText().toString());
			startActivity(intent);
			break;
		// Example: tapping club_btn sends type 2 and id 2, and SettingsActivity then loads the
		// page whose query is type=2&id=2.
		case R.id.club_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 2);
			intent.putExtra("title", ((TextView)club_btn.findViewById(R.id.club_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.dujia_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 3);
			intent.putExtra("title", ((TextView)dujia_btn.findViewById(R.id.dujia_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.shequ_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("id", 4);
			intent.putExtra("title", ((TextView)shequ_btn.findViewById(R.id.shequ_txt)).getText().toString());
			startActivity(intent);
			break;

		// Help rows use type 1, and each one passes its own id, such as 34 here.
		case R.id.pkgolf_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 34);
			intent.putExtra("title", ((TextView)pkgolf_btn.findViewById(R.id.pkgolf_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.pkfriend_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 42);
			intent.putExtra("title", ((TextView)pkfriend_btn.findViewById(R.id.pkfriend_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.pkscorelist_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 41);
			intent.putExtra("title", ((TextView)pkscorelist_btn.findViewById(R.id.pkscorelist_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.coursenews_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 43);
			intent.putExtra("title", ((TextView)coursenews_btn.findViewById(R.id.coursenews_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.helpcourse_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 38);
			intent.putExtra("title", ((TextView)helpcourse_btn.findViewById(R.id.helpcourse_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.golfnews_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 37);
			intent.putExtra("title", ((TextView)golfnews_btn.findViewById(R.id.golfnews_txt)).getText().toString());
			startActivity(intent);
			break;
		// The how-to-use rows also send type 1; step_btn asks for page 22.
		case R.id.step_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 22);
			intent.putExtra("title", ((TextView)step_btn.findViewById(R.id.step_txt)).getText().toString());
			startActivity(intent);
			break;
		// This row opens a different screen and passes only a title, with no type or id.
		case R.id.matchintro_btn:
			intent = new Intent(SettingMainActivity.this,SettingGameRules.class);
			intent.putExtra("title", ((TextView)matchintro_btn.findViewById(R.id.matchintro_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.parhole_btn:
			intent = new Intent(SettingMainActivity.this,SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 59);
			intent.putExtra("title", ((TextView)parhole_btn.findViewById(R.id.parhole_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.award_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 61);
			intent.putExtra("title", ((TextView)award_btn.findViewById(R.id.award_txt)).getText().toString());
			startActivity(intent);
			break;

		// The contact rows send type 1 as well; only the feedback row below leaves this pattern.
		case R.id.guanzhu_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 24);
			intent.putExtra("title", ((TextView)guanzhu_btn.findViewById(R.id.guanzhu_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.address_btn:
			intent = new Intent(SettingMainActivity.this,
					SettingsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("id", 25);
			intent.putExtra("title", ((TextView)address_btn.findViewById(R.id.address_txt)).getText().toString());
			startActivity(intent);
			break;
		case R.id.feedback_btn:
			// A user who is not logged in is sent to LoginActivity with no extras, and the
			// feedback screen is not opened on that tap.
			if (!UserView.getInstance().getIsLogin()) {
				intent = new Intent(SettingMainActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(SettingMainActivity.this,
						FeedBackActivity.class);
				// The title extra is sent only on the logged-in path.
				intent.putExtra("title", ((TextView)feedback_btn.findViewById(R.id.feedback_txt)).getText().toString());
				startActivity(intent);
			}
			break;
		// Taps from any view without a matching case are ignored.
		default:
			break;
		}
	}
}

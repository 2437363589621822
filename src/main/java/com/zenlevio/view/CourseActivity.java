/*
 * Menu screen for the course section: it shows an ad banner fed from the UserView singleton and a
 * grid of ten text buttons. Each button starts another activity and passes a fixed "classid"
 * string plus its own label as "title". Two buttons, btn_zhuangbei and btn_jingli, open
 * CourseAwardActivity; the other eight open CourseMainActivity. The return button just finishes
 * the activity.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.RequestManager;
import com.zenlevio.model.UserView;

@SuppressLint("ResourceAsColor") 
public class CourseActivity extends Activity {

	/**
	 * Each label's text is read when its button is tapped and becomes the title of the next
	 * screen, so the layout text controls those headers.
	 */
	TextView btn_zhuangbei, btn_gongxian,btn_jinbiao,btn_sdjinbiao,btn_jingli, btn_club, btn_course, btn_dujia,btn_shequ,btn_tebie;
	private AdBannerView adView;
	RequestManager request = new RequestManager();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_coursemain);
		InitTextView();
	}

	void InitTextView (){
		adView = (AdBannerView)this.findViewById(R.id.page_banner_view);
		// The banner shows whatever course ad list the user singleton holds when the screen is
		// created; it is not refreshed afterwards.
		adView.setADList(UserView.getInstance().getCourseAd());
		btn_zhuangbei = (TextView) this.findViewById(R.id.btn_zhuangbei);
		btn_gongxian = (TextView) this.findViewById(R.id.btn_gongxian);
		btn_jinbiao = (TextView) this.findViewById(R.id.btn_jinbiao);
		btn_sdjinbiao = (TextView) this.findViewById(R.id.btn_sdjinbiao);
		btn_jingli = (TextView) this.findViewById(R.id.btn_jingli);
		btn_club = (TextView) this.findViewById(R.id.btn_club);
		btn_course = (TextView) this.findViewById(R.id.btn_course);
		btn_dujia = (TextView) this.findViewById(R.id.btn_dujia);
		btn_shequ = (TextView) this.findViewById(R.id.btn_shequ);
		btn_tebie = (TextView) this.findViewById(R.id.btn_tebie);
		
		ImageButton return_back = (ImageButton)findViewById(R.id.button_return);
		return_back.setOnClickListener(new View.OnClickListener() {
    	@Override
		public void onClick(View v) {
		    CourseActivity.this.finish();		
		}});

		btn_zhuangbei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target screen parses this classid with Integer.parseInt, so it has to stay a
				// numeric string.
				Intent intent = new Intent(CourseActivity.this, CourseAwardActivity.class);
				intent.putExtra("classid", "13644" );
				intent.putExtra("title", btn_zhuangbei.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_gongxian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every CourseMainActivity button follows the same pattern and differs only in the
				// classid literal and the label it copies.
				Intent intent = new Intent(CourseActivity.this, CourseMainActivity.class);
				intent.putExtra("classid", "13617" );
				intent.putExtra("title", btn_gongxian.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_jinbiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseActivity.this, CourseMainActivity.class);
				intent.putExtra("classid", "13618" );
				intent.putExtra("title", btn_jinbiao.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_sdjinbiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseActivity.this, CourseMainActivity.class);
				intent.putExtra("classid", "13619" );
				intent.putExtra("title", btn_sdjinbiao.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_jingli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like btn_zhuangbei, this button opens the award list instead of
				// CourseMainActivity.
				Intent intent = new Intent(CourseActivity.this, CourseAwardActivity.class);
				intent.putExtra("classid", "13642" );
				intent.putExtra("title", btn_jingli.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_club.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseActivity.this, CourseMainActivity.class);
				intent.putExtra("classid", "13409" );
				intent.putExtra("title", btn_club.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_course.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseActivity.this, CourseMainActivity.class);
				intent.putExtra("classid", "13410" );
				intent.putExtra("title", btn_course.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_dujia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseActivity.this, CourseMainActivity.class);
				intent.putExtra("classid", "13411" );
				intent.putExtra("title", btn_dujia.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_shequ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseActivity.this, CourseMainActivity.class);
				intent.putExtra("classid", "13412" );
				intent.putExtra("title", btn_shequ.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
		btn_tebie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourseActivity.this, CourseMainActivity.class);
				intent.putExtra("classid", "13443" );
				intent.putExtra("title", btn_tebie.getText().toString());
				CourseActivity.this.startActivity(intent);
			}
		});
		
	}
}

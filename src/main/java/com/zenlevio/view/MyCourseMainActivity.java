/*
 * Two-entry screen that opens MyCourseActivity after a login check: type 1 for the want row and
 * type 2 for the bat row, with the row's own label text passed as the list screen's title.
 */
package com.zenlevio.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyCourseMainActivity  extends LoginManagerActivity  implements View.OnClickListener{

	LinearLayout wantbat;
	LinearLayout bat;
	TextView txt_wantbat;
	TextView txt_bat;
	ImageButton return_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mycoursemain);
		wantbat = (LinearLayout) findViewById(R.id.mycoursewantbat_btn);
		bat = (LinearLayout) findViewById(R.id.mycourse_batbtn);
		txt_wantbat = (TextView) findViewById(R.id.txt_wantbat);
		txt_bat = (TextView) findViewById(R.id.txt_bat);
		return_back = (ImageButton) findViewById(R.id.button_return);
		wantbat.setOnClickListener(this);
		bat.setOnClickListener(this);
		return_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:finish();
			break;
		case R.id.mycoursewantbat_btn:
			// The list screen opens only from the login callback, after checkUserLogin confirms a
			// logged-in user.
			this.checkUserLogin(new ILoginCallBack() {
				@Override
				public void callBack() {
					Intent intent = new Intent(MyCourseMainActivity.this,MyCourseActivity.class);
					// The title is read from the row's text at tap time, so the list header
					// matches the label shown here.
					intent.putExtra("title", txt_wantbat.getText().toString());
					intent.putExtra("type", 1);
					startActivity(intent);		
				}
			});				
			break;
		case R.id.mycourse_batbtn:
			this.checkUserLogin(new ILoginCallBack() {
				@Override
				public void callBack() {
					Intent intent = new Intent(MyCourseMainActivity.this,MyCourseActivity.class);
					intent.putExtra("title", txt_bat.getText().toString());
					intent.putExtra("type", 2);
					startActivity(intent);					
				}
			});				
			break;
		default:
			break;
		}
		
	}
}

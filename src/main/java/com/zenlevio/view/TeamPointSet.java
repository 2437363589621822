/*
 * Edits one points-award rule for a team match: a start rank, an end rank and the points awarded.
 * The launching intent's "temp" extra picks one of two titles, and "type" equal to 1 prefills the
 * three fields from its extras. Saving checks that no field is empty, hands the three strings back
 * as the result and closes the screen.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlevio.common.Utils;
import com.zenlevio.viewmodel.RoundTextView;

@SuppressLint("NewApi")
public class TeamPointSet extends Activity implements OnClickListener {
	TextView txt_save;
	TextView title;
	TextView initvalue1,initvalue2,initvalue;
	ImageButton button_return;
	RoundTextView changeimage;
	int type=0;
	int temp=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teammatchsetpar);
		// Both extras default to 0 when absent, which means no prefill and the first of the two
		// titles.
		type=getIntent().getIntExtra("type", 0);
		temp=getIntent().getIntExtra("temp", 0);
		// InitView must run before FillText, because FillText writes into the fields that InitView
		// looks up.
		InitView();
		if (type==1) {
			FillText();
		}
	}
	
	void InitView(){
		initvalue1=(TextView)findViewById(R.id.txt_initvalue1);
		initvalue2=(TextView)findViewById(R.id.txt_initvalue2);
		initvalue=(TextView)findViewById(R.id.txt_initvalue);
		txt_save=(TextView)findViewById(R.id.txt_save);
		title=(TextView)findViewById(R.id.txtview_title);
		title.setText((temp==0?"总杆积分设置":"净杆积分设置"));
		button_return=(ImageButton)findViewById(R.id.button_return);
		changeimage=(RoundTextView)findViewById(R.id.img_set);
		changeimage.setBackgroundColor(getResources().getColor(R.color.main_qiudui));
		button_return.setOnClickListener(this);
		txt_save.setOnClickListener(this);
	}
	
	void FillText(){
		initvalue1.setText(getIntent().getStringExtra("startindex"));
		initvalue2.setText(getIntent().getStringExtra("endindex"));
		initvalue.setText(getIntent().getStringExtra("awardvalue"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			finish();
			break;
		case R.id.txt_save:
			String start=initvalue1.getText().toString();
			String end=initvalue2.getText().toString();
			String value=initvalue.getText().toString();
			// The checks run in order: award value, then start, then end. Only the first empty
			// field is reported and nothing is returned. The text is not trimmed, so a lone space
			// passes.
			if(value.isEmpty())
			{
				Utils.showToast(TeamPointSet.this, "奖励积分不能填空");
				break;
			}
			if(start.isEmpty())
			{
				Utils.showToast(TeamPointSet.this, "起始名次不能填空");
				break;
			}
			if(end.isEmpty())
			{
				Utils.showToast(TeamPointSet.this, "结束名次不能填空");
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("startindex", start);
			intent.putExtra("endindex", end);
			intent.putExtra("awardvalue",value);
			setResult(211, intent);
			finish();
		}
	}

}

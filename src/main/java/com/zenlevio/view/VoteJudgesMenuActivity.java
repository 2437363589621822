/*
 * Presents a small menu for judges. BeginGrade opens the course list for scoring, GradeRecord
 * opens VoteJudgesHisListActivity, the ad image opens its BaseUrl in WebViewDefaultActivity, and
 * the return button finishes. InitView binds the views and listeners, then tags the ad image with
 * the current ad from UserView.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.UserView;

public class VoteJudgesMenuActivity extends Activity implements OnClickListener {

	private TextView BeginGrade;
	private TextView GradeRecord;
	private ImageButton button_return;
	private ImageView imageAdvView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vote_judges_list);
		InitView();
	}
	
	void InitView(){
		BeginGrade = (TextView)findViewById(R.id.BeginGrade);
		GradeRecord = (TextView)findViewById(R.id.GradeRecord);
		button_return = (ImageButton)findViewById(R.id.button_return);
		imageAdvView = (ImageView)findViewById(R.id.imageAdvView);
		
		BeginGrade.setOnClickListener(this);
		GradeRecord.setOnClickListener(this);
		button_return.setOnClickListener(this);
		imageAdvView.setOnClickListener(this);
		
		// The AdEntity is stored as the image's tag so onClick can fetch it; with no ad the tag
		// stays null and tapping the image does nothing.
		AdEntity mode = UserView.getInstance().getCourseSingleAd();
		if(mode!=null){
			imageAdvView.setTag(mode);
			ImageUtils.LoadImage(imageAdvView, mode.ImageUrl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_return:
				finish();
				break;
			case R.id.imageAdvView:
				AdEntity mode = (AdEntity)imageAdvView.getTag();
				if(mode!=null){
					Intent intent = new Intent(this, WebViewDefaultActivity.class);
					intent.putExtra("url", mode.BaseUrl);
					startActivity(intent);
				}
				break;
			case R.id.BeginGrade:
				// The list screen is started without a request code, so nothing here reacts when
				// it closes.
				Intent BeginGradeIntent = new Intent(this, VoteJudgesListActivity.class);
				startActivity(BeginGradeIntent);
				break;
			case R.id.GradeRecord:
				Intent GradeRecordIntent = new Intent(this, VoteJudgesHisListActivity.class);
				startActivity(GradeRecordIntent);
				break;
		}
	}

}

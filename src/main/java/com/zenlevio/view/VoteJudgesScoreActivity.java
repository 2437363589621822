/*
 * Lets a judge score one course on up to ten rating bars. onCreate reads the course id and name
 * from the intent, binds ten triples of description label, rating bar and score label, and loads
 * the judge's existing votes with "GetClubVoteByJudgesId". fillUI maps the i-th ClubVote onto the
 * i-th triple. On submit, post rejects any bar left at zero and copies bar values back into
 * dataArray. After the user confirms, doPost sends the whole list as "votes" to
 * "AddCourseVoteByJudges". A successful post sets _isPost, so goBack sets result 101, which the
 * list screen uses to reload.
 */
package com.zenlevio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.zenlevio.common.ImageUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.AdEntity;
import com.zenlevio.model.ClubVote;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class VoteJudgesScoreActivity extends Activity implements OnClickListener, OnRatingBarChangeListener {
	
	TextView ratDes1;
	RatingBar rat1;
	TextView ratScore1;
	TextView ratDes2;	
	RatingBar rat2;
	TextView ratScore2;
	TextView ratDes3;	
	RatingBar rat3;
	TextView ratScore3;
	TextView ratDes4;
	RatingBar rat4;
	TextView ratScore4;
	TextView ratDes5;	
	RatingBar rat5;
	TextView ratScore5;
	TextView ratDes6;
	RatingBar rat6;
	TextView ratScore6;
	TextView ratDes7;
	RatingBar rat7;
	TextView ratScore7;
	TextView ratDes8;
	RatingBar rat8;
	TextView ratScore8;
	TextView ratDes9;
	RatingBar rat9;
	TextView ratScore9;
	TextView ratDes10;
	RatingBar rat10;
	TextView ratScore10;
	Button btnPost;
	ImageView imageAdvView;
	ImageButton btnReturn;
	TextView pageTitle;		
	RequestManager requestManager = new RequestManager();
	/**
	 * Votes in server order; entry i is bound to bar i+1, so only the first ten are shown or
	 * edited, though every entry is serialized on submit.
	 */
	List<ClubVote> dataArray = new ArrayList<ClubVote>();	
	/**
	 * Holds -1 when the launching intent has no "cid" extra, and is sent to the server as is.
	 */
	int courseId;
	/**
	 * Set only after a successful submit; goBack reads it to decide whether to report result 101.
	 */
	boolean _isPost=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_judges_club_score);
        imageAdvView = (ImageView)findViewById(R.id.imageAdvView);
        courseId = getIntent().getIntExtra("cid", -1);
        String courseName = getIntent().getStringExtra("cname");        
        btnReturn = (ImageButton)findViewById(R.id.button_return);
        btnPost = (Button)findViewById(R.id.btnPost);
        pageTitle = (TextView)findViewById(R.id.txtview_title);
        pageTitle.setText(courseName);
        ratDes1 = (TextView)findViewById(R.id.ratDes1);
        rat1 = (RatingBar)findViewById(R.id.rat1);
        ratScore1 = (TextView)findViewById(R.id.ratScore1);
        ratDes2 = (TextView)findViewById(R.id.ratDes2);
        rat2 = (RatingBar)findViewById(R.id.rat2);
        ratScore2 = (TextView)findViewById(R.id.ratScore2);
        ratDes3 = (TextView)findViewById(R.id.ratDes3);
        rat3 = (RatingBar)findViewById(R.id.rat3);
        ratScore3 = (TextView)findViewById(R.id.ratScore3);
        ratDes4 = (TextView)findViewById(R.id.ratDes4);
        rat4 = (RatingBar)findViewById(R.id.rat4);
        ratScore4 = (TextView)findViewById(R.id.ratScore4);
        ratDes5 = (TextView)findViewById(R.id.ratDes5);
        rat5 = (RatingBar)findViewById(R.id.rat5);
        ratScore5 = (TextView)findViewById(R.id.ratScore5);
        ratDes6 = (TextView)findViewById(R.id.ratDes6);
        rat6 = (RatingBar)findViewById(R.id.rat6);
        ratScore6 = (TextView)findViewById(R.id.ratScore6);
        ratDes7 = (TextView)findViewById(R.id.ratDes7);
        rat7 = (RatingBar)findViewById(R.id.rat7);
        ratScore7 = (TextView)findViewById(R.id.ratScore7);
        ratDes8 = (TextView)findViewById(R.id.ratDes8);
        rat8 = (RatingBar)findViewById(R.id.rat8);
        ratScore8 = (TextView)findViewById(R.id.ratScore8);
        ratDes9 = (TextView)findViewById(R.id.ratDes9);
        rat9 = (RatingBar)findViewById(R.id.rat9);
        ratScore9 = (TextView)findViewById(R.id.ratScore9);
        ratDes10 = (TextView)findViewById(R.id.ratDes10);
        rat10 = (RatingBar)findViewById(R.id.rat10);
        ratScore10 = (TextView)findViewById(R.id.ratScore10);
        
        AdEntity mode = UserView.getInstance().getCourseSingleAd();
		if(mode!=null){
			imageAdvView.setTag(mode);
			ImageUtils.LoadImage(imageAdvView, mode.ImageUrl);
		}	
		// The listener is attached whether or not an ad exists; onClick checks the tag before
		// opening anything.
		imageAdvView.setOnClickListener(this);
        
        // All ten bars share one listener, which picks the matching score label by the bar's view
        // id.
        rat1.setOnRatingBarChangeListener(this);
        rat2.setOnRatingBarChangeListener(this);
        rat3.setOnRatingBarChangeListener(this);
        rat4.setOnRatingBarChangeListener(this);
        rat5.setOnRatingBarChangeListener(this);
        rat6.setOnRatingBarChangeListener(this);
        rat7.setOnRatingBarChangeListener(this);
        rat8.setOnRatingBarChangeListener(this);
        rat9.setOnRatingBarChangeListener(this);
        rat10.setOnRatingBarChangeListener(this);
        btnReturn.setOnClickListener(this);
        btnPost.setOnClickListener(this);
        // The reading dialog is shown before the first load and dismissed in the LoadData
        // callback.
        DialogUtils.showDialogReading(this);
        LoadData();
	}
	
	void fillUI(){
		// The index selects the triple. For example, three entries fill bars 1 to 3 and leave bars
		// 4 to 10 at their layout defaults, while an eleventh entry matches no case and is
		// skipped.
		for(int i=0;i<dataArray.size();i++){
			ClubVote mode = dataArray.get(i);
			switch(i){
			case 0:
				ratDes1.setText(mode.Descri);
				rat1.setRating(mode.UserRatValue);
				ratScore1.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;
			case 1:
				ratDes2.setText(mode.Descri);
				rat2.setRating(mode.UserRatValue);
				ratScore2.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			case 2:
				ratDes3.setText(mode.Descri);
				rat3.setRating(mode.UserRatValue);
				ratScore3.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			case 3:
				ratDes4.setText(mode.Descri);
				rat4.setRating(mode.UserRatValue);
				ratScore4.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			case 4:
				ratDes5.setText(mode.Descri);
				rat5.setRating(mode.UserRatValue);
				ratScore5.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			case 5:
				ratDes6.setText(mode.Descri);
				rat6.setRating(mode.UserRatValue);
				ratScore6.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			case 6:
				ratDes7.setText(mode.Descri);
				rat7.setRating(mode.UserRatValue);
				ratScore7.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			case 7:
				ratDes8.setText(mode.Descri);
				rat8.setRating(mode.UserRatValue);
				ratScore8.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			case 8:
				ratDes9.setText(mode.Descri);
				rat9.setRating(mode.UserRatValue);
				ratScore9.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			case 9:
				ratDes10.setText(mode.Descri);
				rat10.setRating(mode.UserRatValue);
				ratScore10.setText(String.valueOf(mode.UserRatValue)+" 分");
				break;	
			}
		}
	}
	
	void LoadData(){
		UrlBuilder urlBuilder =new UrlBuilder("uid", UserView.getInstance().JudgesId);
		urlBuilder.Append("cid", courseId);						
		requestManager.AsyncRequest("GetClubVoteByJudgesId", urlBuilder.toString(), new IAsyncDataCallBack() {

			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) {
				// Dismissed before checking the outcome, so the dialog closes on every path.
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(VoteJudgesScoreActivity.this, ErrorMessage);
					// A failed load closes the screen without setting a result, so the list screen
					// does not reload.
					finish();
				}else{
					try {						
						// Cleared before parsing so a repeated load cannot duplicate entries.
						dataArray.clear();
						JSONArray jsonArray  = new JSONArray(retData);
						int c = jsonArray.length();
						for(int j=0;j<c;j++){
							ClubVote mode = new ClubVote();
							Utils.FillEntity(mode, jsonArray.getJSONObject(j));
							dataArray.add(mode);
						}
						fillUI();						
					} catch (Exception e) {
						e.printStackTrace();
						Utils.showToast(VoteJudgesScoreActivity.this, "数据读取失败,请稍候再试!");
						finish();
					}
				}				
			}});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		   case R.id.button_return:
			   // goBack runs before finish because a result must be set before the activity
			   // finishes to reach the caller.
			   goBack();
			   finish();
			   break;
		   case R.id.btnProvince:
				Intent intent = new Intent(this, ProvinceActivity.class);
				intent.putExtra("loadType", 2);
				startActivityForResult(intent, 1000);
				break;
		   case R.id.imageAdvView:
				AdEntity mode = (AdEntity)imageAdvView.getTag();
				if(mode!=null){
					Intent intent1 = new Intent(this, WebViewDefaultActivity.class);
					intent1.putExtra("url", mode.BaseUrl);
					startActivity(intent1);
				}
				break;
			case R.id.btnPost:
				post();				
				break;		
		}
	}
	
	//点击提交按钮
	void post(){
		// All ten bars are checked, whatever the size of dataArray.
		if(rat1.getRating()==0 || rat2.getRating()==0||rat3.getRating()==0||rat4.getRating()==0||rat5.getRating()==0
		   ||rat6.getRating()==0 || rat7.getRating()==0||rat8.getRating()==0||rat9.getRating()==0||rat10.getRating()==0){
			Utils.showToast(this, "打分分数不能为0");
		}else{
			// The index is 1-based, so entry i-1 receives bar i. The int cast truncates the float
			// rating, so 3.5 would be stored as 3.
			for(int i=1;i<=dataArray.size();i++){
				switch (i) {
				case 1:
					dataArray.get(i-1).UserRatValue=(int)rat1.getRating();
					break;
				case 2:
					dataArray.get(i-1).UserRatValue=(int)rat2.getRating();
					break;
				case 3:
					dataArray.get(i-1).UserRatValue=(int)rat3.getRating();
					break;
				case 4:
					dataArray.get(i-1).UserRatValue=(int)rat4.getRating();
					break;
				case 5:
					dataArray.get(i-1).UserRatValue=(int)rat5.getRating();
					break;
				case 6:
					dataArray.get(i-1).UserRatValue=(int)rat6.getRating();
					break;
				case 7:
					dataArray.get(i-1).UserRatValue=(int)rat7.getRating();
					break;
				case 8:
					dataArray.get(i-1).UserRatValue=(int)rat8.getRating();
					break;
				case 9:
					dataArray.get(i-1).UserRatValue=(int)rat9.getRating();
					break;
				case 10:
					dataArray.get(i-1).UserRatValue=(int)rat10.getRating();
					break;
				default:
					break;
				}
			}
			// Bar values are already written into dataArray before the dialog; cancelling leaves
			// them there, and the next submit overwrites them.
			new AlertDialog.Builder(this).setTitle("请确认").setMessage("确认提交当前评分吗?").setNegativeButton("取消",null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doPost();					
				}
			}).show();
		}
	}
	
	void doPost(){		
		// The blocking dialog opened here is dismissed in the request callback.
		DialogUtils.showDialog(this);
		UrlBuilder urlBuilder = new UrlBuilder("cid",courseId);
		urlBuilder.Append("uid", UserView.getInstance().JudgesId);
		// The entire list, including any entries beyond the tenth, is serialized into the single
		// "votes" parameter.
		urlBuilder.Append("votes", Utils.ObjectToJsonUrlParams(dataArray));
		requestManager.AsyncRequest("AddCourseVoteByJudges", urlBuilder.toString(), new IAsyncDataCallBack() {
			
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
				DialogUtils.dismiss();
				// On failure the screen stays open with the entered values still in dataArray, so
				// the judge can submit again.
				if(!IsSuccess){
					Utils.showToast(VoteJudgesScoreActivity.this, ErrorMessage);
				}else{
					// The flag is set before goBack so result 101 is recorded before finish.
					_isPost=true;
					goBack();
					finish();
				}				
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// goBack runs before the default handling, which finishes the activity, so the result is
		// in place first.
		goBack();
		super.onBackPressed();
	}
	
	void goBack(){
		if(_isPost){
			// Without a successful post no result is set, and the caller receives the default
			// RESULT_CANCELED.
			setResult(101);
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The float is truncated to an int for the label; for example, a rating of 4.0 displays as
		// "4分". fromUser is not checked, so the label updates whatever caused the change.
		int rat = (int)rating;	
		switch(ratingBar.getId()){
		case R.id.rat1:				
			ratScore1.setText(String.format("%d分",rat));
			break;
		case R.id.rat2:		
			ratScore2.setText(String.format("%d分",rat));
			break;
		case R.id.rat3:
			ratScore3.setText(String.format("%d分",rat));
			break;
		case R.id.rat4:
			ratScore4.setText(String.format("%d分",rat));
			break;
		case R.id.rat5:
			ratScore5.setText(String.format("%d分",rat));
			break;
		case R.id.rat6:
			ratScore6.setText(String.format("%d分",rat));
			break;
		case R.id.rat7:
			ratScore7.setText(String.format("%d分",rat));
			break;
		case R.id.rat8:
			ratScore8.setText(String.format("%d分",rat));
			break;
		case R.id.rat9:
			ratScore9.setText(String.format("%d分",rat));
			break;
		case R.id.rat10:
			ratScore10.setText(String.format("%d分",rat));
			break;
		}
	}

}

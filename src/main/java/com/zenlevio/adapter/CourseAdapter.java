/*
 * Binds a list of course entities to ranking rows that show name, designer, rating and counts,
 * plus buttons for detail, comments, scoring, "want to play" and "already played". The score, want
 * and bat buttons first pass through act.checkUserLogin, and their actions run only in its
 * callback. Score opens a five-bar rating dialog and posts AddScore. Exec posts the want or bat
 * request, writes the returned "result" into the row's WantBatFlag or BatFlag, and calls
 * notifyDataSetChanged so RefreshUI shows the new count. The request manager, the last built
 * urlBuilder and the open score dialog are shared fields across all rows.
 */
package com.zenlevio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.CourseEntity;
import com.zenlevio.model.ScoreEntity;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.view.CommentActivity;
import com.zenlevio.view.CourseDetailActivity;
import com.zenlevio.view.LoginManagerActivity;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.DatePickDialogNew;

import java.util.List;

import org.json.JSONObject;

public class CourseAdapter extends BaseAdapter {

	/**
	 * The caller's list is used directly, not copied, so Clear and Exec change the caller's data
	 * too; getCount dereferences it, so it must not be null.
	 */
	List<CourseEntity> datas = null;
	Context context;
	int type = 0;
	/**
	 * One RequestManager serves both the score post and every Exec call.
	 */
	RequestManager request = new RequestManager();
	/**
	 * Rebuilt on each want or bat action just before Exec reads it, so it only ever holds the most
	 * recent query.
	 */
	UrlBuilder urlBuilder = null;
	/**
	 * Provides checkUserLogin, whose callback runs the guarded action.
	 */
	LoginManagerActivity act;
	/**
	 * Set by Score to the dialog it shows; the OK response callback and the Cancel button dismiss
	 * it.
	 */
	private AlertDialog alertDialog;
	
	public CourseAdapter(Context context,LoginManagerActivity act,int type,List<CourseEntity> datas){
		this.context = context;
		this.act = act;
		this.type = type;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so that every listener below captures this row's course rather than whatever the
		// recycled view showed before.
		final CourseEntity mode = datas.get(position);
		ViewHolder viewHolder = new ViewHolder();
		// Views are looked up once per inflated row and cached in the tag; a recycled row reuses
		// the cached holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.cs_rank_item_layout, null);
			viewHolder.txtViewCourseName = (TextView) convertView.findViewById(R.id.courserank_txtview_coursename);
			viewHolder.txtViewDesignerName = (TextView) convertView.findViewById(R.id.courserank_txtview_desigernamevalue);
			viewHolder.ratingBarIndicator = (RatingBar) convertView.findViewById(R.id.courserank_ratingbar_Indicator);
			viewHolder.txtViewViewCount = (TextView) convertView.findViewById(R.id.courserank_txtview_viewcountvalue);
			viewHolder.txtViewCommentCount = (TextView) convertView.findViewById(R.id.courserank_txtview_commentcountvalue);
			viewHolder.txtViewNewsCount = (TextView) convertView.findViewById(R.id.courserank_txtview_newscountvalue);
			viewHolder.IsBat = (Button) convertView.findViewById(R.id.courserank_btn_isbat);
			viewHolder.IsWantBat = (Button) convertView.findViewById(R.id.courserank_btn_wantbat);
			viewHolder.btnScore= (Button) convertView.findViewById(R.id.btnScore);
			viewHolder.btnComment = (Button)convertView.findViewById(R.id.courserank_btn_comment);
			viewHolder.txtratvalue = (TextView)convertView.findViewById(R.id.txtratcountinfo);
			convertView.setTag(viewHolder);
		}else{	
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Listeners are reattached on every call because a recycled row must act on its new
		// course, not the old one.
		viewHolder.txtViewCourseName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,CourseDetailActivity.class);
				// The detail screen gets the id under "Cid", while the comment screen below gets
				// it under lowercase "cid".
				intent.putExtra("Cid", String.valueOf(mode.CourseId));
				context.startActivity(intent);
			}
		});
		
		viewHolder.btnComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("cid", String.valueOf(mode.CourseId));
				intent.putExtra("keyword", "qcdr");
				context.startActivity(intent);
			}
		});
		
		viewHolder.btnScore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The score dialog opens only from the login callback.
				act.checkUserLogin(new LoginManagerActivity.ILoginCallBack(){
					@Override
					public void callBack(){
						Score(mode.CourseId);
					}
				});
			}
		});
		
		// The row position is kept in the tag and read back at click time, so Exec later updates
		// datas at that index; position 3 is stored and parsed back as 3.
		viewHolder.IsWantBat.setTag(position);
		viewHolder.IsWantBat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				final int clickIndex = Integer.parseInt(v.getTag().toString());				
				act.checkUserLogin(new LoginManagerActivity.ILoginCallBack(){
					@Override
					public void callBack(){
						urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
						urlBuilder.Append("cid", mode.CourseId);
						Exec("AddUserWantToPlay", urlBuilder.toString(), clickIndex);
					}
				});
			}
		});
		
		viewHolder.IsBat.setTag(position);
		viewHolder.IsBat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int clickIndex = Integer.parseInt(v.getTag().toString());
				act.checkUserLogin(new LoginManagerActivity.ILoginCallBack(){
					@Override
					public void callBack(){
						// The picker starts at the current time; only once a date is chosen is the
						// request built with uid, cid and batDate and sent as
						// AddUserAlreadyToPlay.
						DatePickDialogNew dateDialog = new DatePickDialogNew(context,Utils.getCurrentTime());
						dateDialog.setOnDateTimeChanged(new DatePickDialogNew.IDateTimeChanged(){
							@Override
							public void onDateTimeChanged(String dateString){
								urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
								urlBuilder.Append("cid", mode.CourseId);
								urlBuilder.Append("batDate", dateString);
								Exec("AddUserAlreadyToPlay", urlBuilder.toString(), clickIndex);
							}
						});
						dateDialog.showDateTimePicKDialog();	
					}
				});
			}
		});
		// Fills the cached views from the same entity captured as mode.
		viewHolder.RefreshUI(datas.get(position),convertView);
		
		return convertView;
	}

	/**
	 * 打分
	 * 
	 * @param courseId
	 */
	private void Score(final int courseId) {
		// Inflates a dialog with five rating bars and OK/Cancel buttons for one course.
		View view = LayoutInflater.from(this.context).inflate(R.layout.score,
				null);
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
				// Ratings are truncated to int, so 3.5 stars is sent as 3 and 0.5 becomes 0, which
				// the checks below reject.
				int sc1 = (int) rtb1.getRating();
				int sc2 = (int) rtb2.getRating();
				int sc3 = (int) rtb3.getRating();
				int sc4 = (int) rtb4.getRating();
				int sc5 = (int) rtb5.getRating();
				// Checked in order rtb1 to rtb5; only the first zero rating is reported, and
				// nothing is sent until all five are at least 1.
				if (sc1 == 0) {
					Toast.makeText(context, "球场景观评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else if (sc2 == 0) {
					Toast.makeText(context, "球场设计评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else if (sc3 == 0) {
					Toast.makeText(context, "球道质量评分必须大于0",
							Toast.LENGTH_LONG).show();

				} else if (sc4 == 0) {
					Toast.makeText(context, "球童服务评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else if (sc5 == 0) {
					Toast.makeText(context, "会所设施评分必须大于0",
							Toast.LENGTH_LONG).show();
				} else {
					ScoreEntity score = new ScoreEntity();
					// The score carries UserView's UserId, while the want and bat requests use its
					// Id.
					score.setName(UserView.getInstance().UserId);
					score.setCid(courseId);
					score.setLandScape(sc1);
					score.setDesign(sc2);
					score.setQuality(sc3);
					score.setCaddy(sc4);
					score.setService(sc5);
					// Shows the progress dialog that the response callback dismisses.
					DialogUtils.showDialog(context);
					try {
						request.AsyncRequest("AddScore", Utils
								.ObjectToJsonUrlParams(score, "score"),
								new RequestManager.IAsyncDataCallBack() {

									@Override
									public void CallBack(Boolean IsSuccess,
											String ErrorMessage, String retData) {
										// On success and failure alike, the progress and score
										// dialogs close and the server's message is toasted.
										DialogUtils.dismiss();
										alertDialog.dismiss();
										Utils
												.showToast(context,
														ErrorMessage);
									}
								});
					} catch (Exception err) {
						err.printStackTrace();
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
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setView(view);
		// show() both displays the dialog and returns it, so alertDialog is set before either
		// button can be pressed.
		alertDialog = builder.show();
	}
	
	/**
	 * Removes from the front until empty; it does not notify the list view, so the caller must
	 * refresh it.
	 */
	public void Clear() {
		while (this.datas.size() > 0) {
			this.datas.remove(0);
		}
	}

	/**
	 * Sends MethodName with postData and, on success, stores the server's integer "result" on the
	 * course at clickPosition.
	 */
	private void Exec(final String MethodName, String postData,final int clickPosition) {
		DialogUtils.showDialog(context);
		request.AsyncRequest(MethodName, postData,new RequestManager.IAsyncDataCallBack(){
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,
					String retData) {
				DialogUtils.dismiss();
				// On failure only the message is shown and the row's flags stay unchanged.
				if(!IsSuccess){
					Utils.showToast(context, ErrorMessage);
				}else{
					try{
						// The index is read when the response arrives, so it refers to whatever
						// entity is at that position in datas at that time.
						CourseEntity mode = datas.get(clickPosition);
						JSONObject json = new JSONObject(retData);
						int flag = json.getInt("result");
						// AddUserAlreadyToPlay sets BatFlag; any other method name, here
						// AddUserWantToPlay, sets WantBatFlag.
						if(MethodName.equals("AddUserAlreadyToPlay")){
							mode.BatFlag = flag;
						}else{
							mode.WantBatFlag = flag;
						}
						
						// Redraws the rows, so RefreshUI shows the new count on the button.
						notifyDataSetChanged();					
					}catch(Exception e){
						e.printStackTrace();
					}	
				}
			}			
		});
	}
	
	class ViewHolder{
		
		TextView txtViewCourseName;
		TextView txtViewDesignerName;
		RatingBar ratingBarIndicator;
		TextView txtViewViewCount;
		TextView txtViewCommentCount;
		TextView txtViewNewsCount;
		Button IsBat;
		Button IsWantBat;
		Button btnScore;
		Button btnComment;
		TextView txtratvalue;
		
		void RefreshUI(CourseEntity course,View view){
			txtViewCourseName.setText(course.CourseName);
			txtViewDesignerName.setText(course.DesignerName);
			ratingBarIndicator.setRating((float)course.RValue);
			txtViewViewCount.setText(String.valueOf(course.VCount));
			// The comment count and the bracketed rater count both show RattCount.
			txtViewCommentCount.setText(String.valueOf(course.RattCount));
			txtratvalue.setText("("+String.valueOf(course.RattCount)+"人打分)");
			txtratvalue.setPadding(10, 0, 0, 0);
			txtViewNewsCount.setText(String.valueOf(course.NCount));
			
			Drawable drawableleft = null;
			Drawable drawabright = view.getResources().getDrawable(R.drawable.arrow);
			// IsDiamond values 1, 2, 3 and 6 map to the four diamond icons; any other value leaves
			// the left drawable null, so only the arrow appears.
			if(course.IsDiamond == 1){
				 drawableleft = view.getResources().getDrawable(R.drawable.diamond1);
			}else if(course.IsDiamond == 2){
				 drawableleft = view.getResources().getDrawable(R.drawable.diamond2);
			}else if(course.IsDiamond == 3){
				 drawableleft = view.getResources().getDrawable(R.drawable.diamond3);
			}else if(course.IsDiamond == 6){
				 drawableleft = view.getResources().getDrawable(R.drawable.diamond4);
			}			
			txtViewCourseName.setCompoundDrawablesWithIntrinsicBounds(drawableleft, null, drawabright, null);
						
			// A positive count is appended in brackets, so BatFlag 5 shows the label followed by
			// "(5)"; zero or less shows the bare label.
			if(course.BatFlag > 0){
				IsBat.setText(String.format("打过(%d)", course.BatFlag));
			}else{
				IsBat.setText("打过");
			}
			if(course.WantBatFlag > 0){
				IsWantBat.setText(String.format("想打(%d)", course.WantBatFlag));
			}else{
				IsWantBat.setText("想打");
			}
		}
	}
}

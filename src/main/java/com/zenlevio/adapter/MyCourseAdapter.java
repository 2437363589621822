/*
 * Lists CourseEntity rows and binds each one's name, designer, rating and counts, then wires the
 * row buttons. The course name opens a detail screen and the comment button opens comments. The
 * score, want-to-play and already-played buttons act only after act.checkUserLogin runs its
 * callback. Want-to-play and already-played post uid and cid (plus a chosen date) through Exec,
 * which writes the server's "result" count back into the entity at the clicked position and
 * redraws. Score opens a dialog with five ratings and posts them as a ScoreEntity.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCourseAdapter extends BaseAdapter {
	/**
	 * Backing list; the positions stored in button tags and passed to Exec are indexes into it.
	 */
	List<CourseEntity> datas = new ArrayList<CourseEntity>();
	Context context;
	int type = 0;
	/**
	 * One RequestManager shared by every request this adapter sends.
	 */
	RequestManager request = new RequestManager();
	/**
	 * Rebuilt inside each want-to-play or already-played callback just before Exec reads it.
	 */
	UrlBuilder urlBuilder = null;
	/**
	 * Host activity whose checkUserLogin gates the score, want-to-play and already-played actions.
	 */
	LoginManagerActivity act;
	public MyCourseAdapter(LoginManagerActivity Act,Context context,int type) {
		act = Act;
		this.context = context;
		this.type = type;
	}

	public void AddItem(CourseEntity item) {
		datas.add(item);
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
		// Final so the click listeners below capture the entity for this position.
		final CourseEntity mode = datas.get(position);
		// When a view is recycled, this holder is replaced by the one stored in the view's tag.
		ViewHolder ehd = new ViewHolder();
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.cs_rank_item_layout, null);
			ehd.txtViewCourseName = (TextView) convertView
					.findViewById(R.id.courserank_txtview_coursename);
			ehd.txtViewDesignerName = (TextView) convertView
					.findViewById(R.id.courserank_txtview_desigernamevalue);
			ehd.ratingBarIndicator = (RatingBar) convertView
					.findViewById(R.id.courserank_ratingbar_Indicator);
			ehd.txtViewViewCount = (TextView) convertView
					.findViewById(R.id.courserank_txtview_viewcountvalue);
			ehd.txtViewCommentCount = (TextView) convertView
					.findViewById(R.id.courserank_txtview_commentcountvalue);
			ehd.txtViewNewsCount = (TextView) convertView
					.findViewById(R.id.courserank_txtview_newscountvalue);
			ehd.IsBat = (Button) convertView
					.findViewById(R.id.courserank_btn_isbat);
			ehd.IsWantBat = (Button) convertView
					.findViewById(R.id.courserank_btn_wantbat);
			ehd.btnScore = (Button) convertView.findViewById(R.id.btnScore);
			ehd.btnComment = (Button) convertView
					.findViewById(R.id.courserank_btn_comment);
			ehd.txtratvalue = (TextView) convertView
					.findViewById(R.id.txtratcountinfo);
			
			convertView.setTag(ehd);
		} else {
			ehd = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every call, so a recycled row acts on the entity it now shows
		// rather than the one it first displayed.
		ehd.txtViewCourseName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CourseDetailActivity.class);
				intent.putExtra("Cid",
						String.valueOf(mode.CourseId));
				context.startActivity(intent);
			}
		});
		ehd.btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("cid", String.valueOf(mode.CourseId));
				intent.putExtra("keyword", "qcdr");
				context.startActivity(intent);

			}
		});
		ehd.btnScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Score runs only if checkUserLogin calls back.
				act.checkUserLogin(new LoginManagerActivity.ILoginCallBack() {					
					@Override
					public void callBack() {
						Score(mode.CourseId);						
					}
				});			
			}
		});
		
		// The position travels in the tag and is read back on click, then handed to Exec to find
		// which entity to update.
		ehd.IsWantBat.setTag(position);
		ehd.IsWantBat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int clickIndex = Integer.parseInt(v.getTag().toString());
				act.checkUserLogin(new LoginManagerActivity.ILoginCallBack() {					
					@Override
					public void callBack() {
						urlBuilder = new UrlBuilder("uid",  
								UserView.getInstance().Id);
						urlBuilder
								.Append("cid", mode.CourseId);			
						Exec("AddUserWantToPlay", urlBuilder.toString(),clickIndex);
					}
				});
			}
		});
		ehd.IsBat.setTag(position);
		ehd.IsBat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int clickIndex = Integer.parseInt(v.getTag().toString());
				act.checkUserLogin(new LoginManagerActivity.ILoginCallBack() {				
					@Override
					public void callBack() {
						// The picker opens at the current time. The date string it reports becomes
						// batDate in the request.
						DatePickDialogNew dateDialog = new DatePickDialogNew(context ,
								Utils.getCurrentTime());
						dateDialog
								.setOnDateTimeChanged(new DatePickDialogNew.IDateTimeChanged() {
									@Override
									public void onDateTimeChanged(String dateStr) {
										urlBuilder = new UrlBuilder("uid",  
												UserView.getInstance().Id);
										urlBuilder
												.Append("cid", mode.CourseId);
										urlBuilder.Append("batDate", dateStr);
										Exec("AddUserAlreadyToPlay",
												urlBuilder.toString(),clickIndex);
									}
								});
						// Shown after its listener is set, so the chosen date reaches the
						// callback.
						dateDialog.showDateTimePicKDialog();
					}
				});
				
			}
		});

		ehd.RefreshUI(datas.get(position), convertView);
		return convertView;
	}
	
	/**
	 * Builds and shows the rating dialog for course cid. OK sends the scores only when all five
	 * ratings are above zero, and Cancel closes the dialog through the alertDialog field.
	 */
	private void Score(final int cid){
		View view = LayoutInflater.from(context).inflate(R.layout.score, null);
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
				// getRating returns a float and the cast truncates it, so a rating of 0.5 becomes
				// 0 and is rejected below, while 3.5 is sent as 3.
				int sc1 = (int)rtb1.getRating();
				int sc2 = (int)rtb2.getRating();
				int sc3 = (int)rtb3.getRating();
				int sc4 = (int)rtb4.getRating();
				int sc5 = (int)rtb5.getRating();	
				// Only the first zero rating, checked in order, gets a toast, and the dialog stays
				// open so the user can retry.
				if(sc1 == 0){
					Toast.makeText(context, "球场景观评分必须大于0", Toast.LENGTH_LONG).show();	
				}
				else if(sc2 == 0){
					Toast.makeText(context, "球场设计评分必须大于0", Toast.LENGTH_LONG).show();	
				}
				else if(sc3 == 0){
					Toast.makeText(context, "球道质量评分必须大于0", Toast.LENGTH_LONG).show();	
				}
				else if(sc4 == 0){
					Toast.makeText(context, "球童服务评分必须大于0", Toast.LENGTH_LONG).show();	
				}
				else if(sc5 == 0){
					Toast.makeText(context, "会所设施评分必须大于0", Toast.LENGTH_LONG).show();	
				}
				else{
					ScoreEntity score = new ScoreEntity();
					score.setName(UserView.getInstance().UserId);
					score.setCid(cid);
					score.setLandScape(sc1);
					score.setDesign(sc2);
					score.setQuality(sc3);
					score.setCaddy(sc4);
					score.setService(sc5);
					// The progress dialog is dismissed in the callback whatever the outcome, and
					// ErrorMessage is shown as a toast on success and on failure alike.
					DialogUtils.showDialog(context);
					try {
						request.AsyncRequest(
								"AddScore",
								Utils.ObjectToJsonUrlParams(score),
								new RequestManager.IAsyncDataCallBack() {
									@Override
									public void CallBack(Boolean IsSuccess,
											String ErrorMessage, String retData) {
										DialogUtils.dismiss();
										Utils.showToast(context,ErrorMessage);									
										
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
				// Reads the field at click time; by then it has been set by the show call at the
				// end of this method.
				alertDialog.dismiss();
			}
		});	
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		alertDialog = builder.show();	
	
	}
	
	/**
	 * Holds the most recently shown score dialog so the Cancel handler can close it.
	 */
	private AlertDialog alertDialog;

	class ViewHolder {
		TextView txtViewCourseName;
		TextView txtViewDesignerName;
		RatingBar ratingBarIndicator;
		TextView txtViewViewCount;
		TextView txtViewCommentCount;
		TextView txtViewNewsCount;
		Button IsWantBat;
		Button IsBat;
		Button btnScore;
		Button btnComment;
		TextView txtratvalue;


		void RefreshUI(CourseEntity modle, View view) {
			txtViewCourseName.setText(modle.CourseName);
			txtViewDesignerName.setText(modle.DesignerName);
			ratingBarIndicator.setRating((float) modle.RValue);
			txtViewViewCount.setText(String.valueOf(modle.VCount));
			txtViewCommentCount.setText(String.valueOf(modle.RattCount));
			txtratvalue.setText("("+String.valueOf(modle.RattCount) + "人打分)");
			txtratvalue.setPadding(10, 0, 0, 0);
			txtViewNewsCount.setText(String.valueOf(modle.NCount));
			Drawable drawableleft = null;
			Drawable drawabright = view.getResources().getDrawable(
					R.drawable.arrow);
			// IsDiamond values 1, 2, 3 and 6 pick diamond1 to diamond4. Any other value, for
			// example 4, leaves the left drawable null so no icon is drawn.
			if (modle.IsDiamond == 1) {
				drawableleft = view.getResources().getDrawable(
						R.drawable.diamond1);
			} else if (modle.IsDiamond == 2) {
				drawableleft = view.getResources().getDrawable(
						R.drawable.diamond2);
			} else if (modle.IsDiamond == 3) {
				drawableleft = view.getResources().getDrawable(
						R.drawable.diamond3);
			} else if (modle.IsDiamond == 6) {
				drawableleft = view.getResources().getDrawable(
						R.drawable.diamond4);
			}
			// The arrow is always drawn on the right, whatever the diamond level.
			txtViewCourseName.setCompoundDrawablesWithIntrinsicBounds(
					drawableleft, null, drawabright, null);

			// A BatFlag of 3 gives the label with "(3)" appended; zero or a negative value gives
			// the plain label. WantBatFlag is handled the same way below.
			if (modle.BatFlag > 0)
				IsBat.setText(String.format("打过(%d)", modle.BatFlag));
			else
				IsBat.setText("打过");

			if (modle.WantBatFlag > 0)
				IsWantBat.setText(String.format("想打(%d)", modle.WantBatFlag));
			else
				IsWantBat.setText("想打");

		}
	}

	/**
	 * Removes entries from the front until the list is empty. Nothing here notifies the ListView,
	 * so the caller must.
	 */
	public void Clear() {
		while (datas.size() > 0)
			datas.remove(0);
	}

	/**
	 * Posts postData to MethodName with a progress dialog. On success, it stores the integer
	 * "result" from the response as the count for the row at clickPosition.
	 */
	private void Exec(final String MethodName, String postData,final int clickPosition) {
		DialogUtils.showDialog(context);
		request.AsyncRequest(MethodName, postData,
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess,
							String ErrorMessage, String retData) {
						DialogUtils.dismiss();
						// On failure the entity is left unchanged and only the error message is
						// shown.
						if (!IsSuccess) {
							Utils.showToast(context,ErrorMessage);
							return;
						}
						try {
							// The index is resolved when the response arrives. A bad index or
							// malformed JSON is caught below, leaving the row as it was.
							CourseEntity mode = datas.get(clickPosition);
							int flag = new JSONObject(retData).getInt("result");
							// AddUserAlreadyToPlay updates BatFlag; any other method name updates
							// WantBatFlag.
							if(MethodName.equals("AddUserAlreadyToPlay")){
								mode.BatFlag = flag;
							} else {
								mode.WantBatFlag = flag;
							}
							// Redraws the rows so RefreshUI shows the new count on the button
							// label.
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

}

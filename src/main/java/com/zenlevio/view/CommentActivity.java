/*
 * Shows the comment thread for one course, identified by the "cid" and "keyword" intent extras,
 * and lets the user post a new comment or reply to an existing one. InitControls wires the views
 * and then calls LoadComment, which fetches the rows through RequestManager's "GetComment" call
 * into a CommentAdapter. Tapping a row or the add button opens the input bar and sets commentId,
 * which decides what btnSend posts through "AddComment". A successful post hides the bar and calls
 * ReLoadComment to refetch the whole thread. The input bar's visibility is shared state, driven by
 * count, both click paths and the back key.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlevio.adapter.CommentAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.Comment;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import org.json.JSONArray;

@SuppressLint("NewApi")
public class CommentActivity extends Activity implements View.OnClickListener{

	ListView listView;
	CommentAdapter adapter = null;
	RequestManager request = new RequestManager();
	String classid = null;
	UrlBuilder urlBuilder = null;
	/**
	 * Target id for the next post: 0 means a new top-level comment on the course, anything else is
	 * the CourseId copied from the tapped row; the add button resets it and btnSend reads it.
	 */
	private int commentId = 0;
	private EditText commentText = null;
	private TextView  btnSend = null;
	private RelativeLayout input = null;
	private TextView btnAddComment = null;
	private String keyword = null;
	/**
	 * Counter shared by row taps and the add button, so the two paths alternate the input bar
	 * together: starting at 1, a row tap shows the bar, and a following add-button tap (count 2)
	 * hides it.
	 */
	int count =1;

	private String courseid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_comment_layout);
		// btnSend passes this value to Integer.parseInt, so the "cid" extra must be a decimal
		// integer string.
		courseid =  getIntent().getStringExtra("cid");
		keyword = getIntent().getStringExtra("keyword");

		InitControls();
	}

	void InitControls (){
		 listView= (ListView) findViewById(R.id.listviewcomments);
		 btnSend =  (TextView) findViewById(R.id.btnSend);
		 commentText = (EditText) findViewById(R.id.txtComment);
		 input = (RelativeLayout) findViewById(R.id.comment_footer) ;
		 btnAddComment = (TextView) findViewById(R.id.btnAddComment);

		 ImageButton btnreturn = (ImageButton) findViewById(R.id.button_return);

		 // A row tap turns the next post into a reply to that row, using the row's CourseId as the
		 // target id.
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Comment item = (Comment) parent.getItemAtPosition(position);
				String author = item.Author;
				int rid = item.CourseId;
				String author2 = item.Author2;

				// each tap toggles the input bar: odd count shows it, even count hides it
				if(count%2==0){
					input.setVisibility(View.GONE);
  				}else{
  					input.setVisibility(View.VISIBLE);
				}
				count++;
				commentText.setText("");
				commentId = rid;
				// The hint names Author2 when it is non-empty and falls back to Author otherwise.
				if(author2.length()==0)
					commentText.setHint("你回复"+author+":");
				else
					commentText.setHint("你回复"+author2+":");
				commentText.setText("");
				commentText.requestFocus();
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current state rather than forcing it open.
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
			}
		 });

		 btnreturn.setOnClickListener(this);
		 btnAddComment.setOnClickListener(this);
		 btnSend.setOnClickListener(this);

		 adapter = new CommentAdapter(this);
		 listView.setAdapter(adapter);

		 LoadComment();
	}
	
	/**
	 * Appends every fetched comment to the adapter without clearing it first, so it is meant for
	 * the initial load only.
	 */
	void LoadComment (){
		 DialogUtils.showDialogReading(this);
		 urlBuilder = new UrlBuilder("keyword", this.keyword);
		 urlBuilder.Append("cid", courseid);
		 request.AsyncRequest("GetComment", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {	
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				// The dialog is dismissed before the success check so it closes on both outcomes.
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(CommentActivity.this, ErrorMessage);
				}
				else {
					JSONArray jsonArray;		
					try {
						 jsonArray = new JSONArray(retData);
						 int c = jsonArray.length();
						 for (int j = 0; j < c; j++) {
								Comment comment = new Comment();
								Utils.FillEntity(comment, jsonArray.getJSONObject(j));			         				         			
								adapter.addItem(comment);
								}
						 // The list is only refreshed when at least one row arrived; an empty
						 // array leaves the adapter untouched.
						 if(jsonArray.length()>0){
							 adapter.notifyDataSetChanged();
						 }
						} catch (Exception e) {
							// A parse failure is only logged, and any rows added before the
							// failing index stay in the adapter without a notify.
							e.printStackTrace();
						}	
				}				
			 }
		 });
	}
	
	/**
	 * Clears the adapter before refetching so the new result replaces the old rows instead of
	 * being appended to them, as LoadComment would do.
	 */
	void ReLoadComment (){
		adapter.Clear();
		 urlBuilder = new UrlBuilder("keyword", this.keyword);
		 urlBuilder.Append("cid", courseid);
		 DialogUtils.showDialogReading(this);
		 request.AsyncRequest("GetComment", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {	
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(CommentActivity.this, ErrorMessage);
				}
				else {
					JSONArray jsonArray;		
					try {
						 jsonArray = new JSONArray(retData);
						 int c = jsonArray.length();
						 for (int j = 0; j < c; j++) {
								Comment comment = new Comment();
								Utils.FillEntity(comment, jsonArray.getJSONObject(j));			         				         			
								adapter.addItem(comment);
								}
						 if(jsonArray.length()>0){
							 adapter.notifyDataSetChanged();
						 }
						} catch (Exception e) {
							e.printStackTrace();
						}	
				}				
			 }
		 });
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.button_return:
			this.finish();
			break;
		case R.id.btnAddComment:
			// Resetting the target to 0 makes btnSend post a top-level comment on the course
			// instead of a reply.
			commentId =0;
			commentText.setText("");
			commentText.setHint("说点什么吧:");	
			if(count%2==0){
				input.setVisibility(View.GONE);
			}else{
				input.setVisibility(View.VISIBLE);
			}
			count++;
			commentText.requestFocus();
			InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);		
			break;
		case R.id.btnSend:
			String content = commentText.getText().toString();
			// Empty text is rejected before any request is built; whitespace-only text passes this
			// check.
			if(content.length()==0){
				Toast.makeText(this,"评论长度不能为0!", Toast.LENGTH_LONG).show();
				return;
			}
			final Comment comment = new Comment();
			comment.setCourseId(Integer.parseInt(courseid));
			comment.setAuthor(UserView.getInstance().getShowName());
			// a reply targets the selected comment, otherwise the course itself
			comment.setCourseId((this.commentId==0) ? Integer.parseInt(courseid):this.commentId);
			comment.setContent(content);
			comment.setKeyWord(this.keyword);
			try {
				// The comment is serialized as URL parameters under the "comment" prefix; nothing
				// is sent if this throws.
				request.AsyncRequest("AddComment", Utils.ObjectToJsonUrlParams(comment, "comment"), new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						if(!IsSuccess){
							Utils.showToast(CommentActivity.this, ErrorMessage);
						}else
						{
							// On success the input bar and keyboard are closed before the thread
							// is refetched.
							input.setVisibility(View.GONE);
					         commentText.clearFocus();
					         InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        		 m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			        		 ReLoadComment();
						}	
					}
				});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		default:
			break;
		}	
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // Back first closes an open input bar and consumes the key; only when the bar is already
	     // hidden does the activity get default back handling.
	     boolean ret = false;
	       switch(keyCode)
	       {
	      case  KeyEvent.KEYCODE_BACK:
	       int vis = input.getVisibility();
	          if(vis == View.VISIBLE){
	        	 input.setVisibility(View.GONE);
	             ret = true;
	             break;
	          }
	          // input bar already hidden: fall through to the default handling
	          default:
	          ret = super.onKeyDown(keyCode, event);
	       }
	       return ret;
	}

}

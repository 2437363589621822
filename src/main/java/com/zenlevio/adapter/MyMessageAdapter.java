/*
 * Binds a list of UserMessageView entries to message rows and lets rows in categories 2, 3 and 4
 * whose StatusId is 0 be accepted or refused. getView fills or reuses a row, puts the row's item
 * on its two action buttons and leaves field display to the holder's RefreshUI. A button tap opens
 * a confirmation AlertDialog; confirming builds a query with UrlBuilder and sends it through
 * RequestManager while a DialogUtils progress dialog is up. On success the callback sets StatusId
 * to 1 or 2 on the item at the stored position and redraws the list.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserMessageView;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MyMessageAdapter extends BaseAdapter {

	private List<UserMessageView> dataSource = new ArrayList<UserMessageView>();
	/**
	 * Items whose checkbox is drawn checked; getView only reads it through contains, so which rows
	 * look selected depends on equals of UserMessageView.
	 */
	private List<UserMessageView>	selectedArray=new ArrayList<UserMessageView>();
	private final Context context;
	AsynImageLoader asynImageLoader=new AsynImageLoader();
	/**
	 * Replaced on every doAudit or doCancelAudit call, so it holds the query of the most recent
	 * request only.
	 */
	UrlBuilder urlBuilder=null;
	RequestManager request=new RequestManager();
	private boolean showChecked=false;
	/**
	 * The redraw is needed because checkbox visibility is decided only inside getView.
	 */
	public void showChecked(boolean val){
		showChecked=val;
		this.notifyDataSetChanged();
	}
	public MyMessageAdapter(Context context) {
		this.context = context;
	}
	/**
	 * Both lists are kept by reference, so the adapter and the caller share the same list objects
	 * and see each other's changes.
	 */
	public MyMessageAdapter(Context context,ArrayList<UserMessageView> dataSource,ArrayList<UserMessageView> selects) {
		this.context = context;
		this.dataSource=dataSource;
		this.selectedArray=selects;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}
	/**
	 * Does not notify; the list shows the new row only after notifyDataSetChanged is called.
	 */
	public void AddItem(UserMessageView message){
		dataSource.add(message);
	}
	/**
	 * Removes from the front until empty, again without a redraw; with the three-argument
	 * constructor this also empties the caller's list.
	 */
	public void Clear(){
		while(dataSource.size()>0){
			dataSource.remove(0);
		}
	}
	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This new holder is kept only on the inflate path; on reuse it is replaced by the holder
		// stored in the recycled view's tag.
		ViewHolder viewHolder = new ViewHolder();
		UserMessageView mode = dataSource.get(position);
		// Records the index on the item because the button listeners get only the item from the
		// tag and need the position to update after the server replies.
		mode.position=position;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_mymessage_item, null);
			viewHolder.messagetime = (TextView) convertView
					.findViewById(R.id.txt_messagetime);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.txt_myname);
			viewHolder.messagetxt = (TextView) convertView
					.findViewById(R.id.txt_message);
			viewHolder.formhead = (ImageView) convertView
					.findViewById(R.id.headlogo);
			viewHolder.messagestaic = (TextView) convertView
					.findViewById(R.id.txt_messagestaic);
			viewHolder.btn_ok=(TextView) convertView
					.findViewById(R.id.btn_ok);
			viewHolder.rowChecked=(CheckBox) convertView
					.findViewById(R.id.rowChecked);
			viewHolder.btn_pass=(TextView) convertView
					.findViewById(R.id.btn_pass);
			viewHolder.txt_mymessagecatey=(TextView) convertView
					.findViewById(R.id.txt_mymessagecatey);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Tags are rewritten on every bind because a recycled row still carries the previous item;
		// the listeners read the item from the tag rather than from mode.
		viewHolder.btn_ok.setTag(mode);
		viewHolder.btn_pass.setTag(mode);
		viewHolder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserMessageView item=(UserMessageView)arg0.getTag();
				audit(item,item.position);
			}
		});
		viewHolder.btn_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UserMessageView item=(UserMessageView)arg0.getTag();
				cancelAudit(item,item.position);
			}
		});
		viewHolder.RefreshUI(mode);
		// The checkbox appears only in selection mode, and even then not for category 0 nor for
		// categories 2 to 4 with StatusId 0. For example CategoryId 3 with StatusId 1 shows the
		// box, while CategoryId 3 with StatusId 0 hides it.
		if(showChecked){
			if(mode.CategoryId==0){
				viewHolder.rowChecked.setVisibility(View.GONE);
			}else if((mode.CategoryId==2 ||mode.CategoryId==3 || mode.CategoryId==4) && mode.StatusId==0){
				viewHolder.rowChecked.setVisibility(View.GONE);
			} else{
				viewHolder.rowChecked.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.rowChecked.setVisibility(View.GONE);
		}
		// The checked state is set both ways so that a recycled row does not keep the previous
		// item's check.
		if(selectedArray.contains(mode)){
			viewHolder.rowChecked.setChecked(true);
		}else{
			viewHolder.rowChecked.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Caches the row's views, found once at inflation; RefreshUI binds one message to them.
	 */
	private class ViewHolder {

		private UserMessageView data;
		private TextView messagetime;
		private TextView messagetxt;
		private TextView username;
		private ImageView formhead;
		private TextView messagestaic;
		private TextView btn_ok;
		private CheckBox rowChecked;
		private TextView btn_pass;
		private TextView txt_mymessagecatey;
		void RefreshUI(UserMessageView message) {
			this.data = message;
			
			// Hiding the label, status text and both buttons first keeps a recycled row from
			// showing controls of another category; the blocks below only turn on what applies.
			txt_mymessagecatey.setVisibility(View.GONE);
			messagestaic.setVisibility(View.GONE);
			btn_ok.setVisibility(View.GONE);
			btn_pass.setVisibility(View.GONE);
			
			messagestaic.setText("");
			messagetime.setText(data.SecondDes);
			username.setText(data.FromName);
			messagetxt.setText(data.Descri);
			// An empty avatar URL shows the default drawable at once; otherwise the loader fetches
			// the image, given that same drawable as its resource argument.
			if (TextUtils.isEmpty(data.FromHead)) {
				formhead.setImageResource(R.drawable.mymessage);
			} else {
				asynImageLoader.showImageAsyn(formhead,
						message.FromHead, R.drawable.mymessage);
			}
			
			
			
			// For categories 2 to 4, StatusId 1 and 2 each show a fixed status text with no
			// buttons, and any other StatusId shows both action buttons instead.
			if(data.CategoryId==2 ||data.CategoryId==3 || data.CategoryId==4){
				if(data.StatusId==1){
					messagestaic.setText("已通过");
					messagestaic.setVisibility(View.VISIBLE);
					btn_ok.setVisibility(View.GONE);
					btn_pass.setVisibility(View.GONE);
				}else if(data.StatusId==2){
					messagestaic.setVisibility(View.VISIBLE);
					messagestaic.setText("已拒绝");
					btn_ok.setVisibility(View.GONE);
					btn_pass.setVisibility(View.GONE);
				}else{
					messagestaic.setVisibility(View.GONE);
					btn_ok.setVisibility(View.VISIBLE);
					btn_pass.setVisibility(View.VISIBLE);
				}
			}
			
			// The category label becomes visible only for categories 3 and 4 with TypeId 0; every
			// other case keeps the hidden state set above.
			if(data.CategoryId==2){
				txt_mymessagecatey.setVisibility(View.GONE);
			}else if(data.CategoryId==3){
				if(data.TypeId==0){
					txt_mymessagecatey.setVisibility(View.VISIBLE);
				}else{
					txt_mymessagecatey.setVisibility(View.GONE);
				}
				
			}else if(data.CategoryId==4){
				if(data.TypeId==0){
					txt_mymessagecatey.setVisibility(View.VISIBLE);
				}else{
					txt_mymessagecatey.setVisibility(View.GONE);
				}
				
			}
			
			if(data.CategoryId==6 ||data.CategoryId==7){
				txt_mymessagecatey.setVisibility(View.GONE);
				btn_ok.setVisibility(View.GONE);
				btn_pass.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The dialog text depends on whether TypeId is 0. Only the positive button leads to
	 * doCancelAudit; the negative button has no listener, so it just closes the dialog.
	 */
	void cancelAudit(final UserMessageView data,final int position){
		String text=data.TypeId==0? String.format("您确定拒绝%s加入您的球队吗?", data.FromName):String.format("您确定拒绝%s的邀请吗?", data.FromName);
		AlertDialog.Builder builder=
		new AlertDialog.Builder(context).setTitle("请确认 ").setMessage(text)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doCancelAudit(data,position);
			}
		}).setNegativeButton("取消", null);
		builder.show();
	}
	/**
	 * TypeId 0 calls AuditCancelJoinTeam and any other value AuditCancelJoinTeamByUser; only
	 * TypeId 1 also sends the current user's name. For TypeId 1 the query carries Id, an empty
	 * reson and uname in that order.
	 */
	void doCancelAudit(final UserMessageView data,final int position){
		urlBuilder=new UrlBuilder("Id", data.OwnerId);
		urlBuilder.Append("reson","");
		String method=data.TypeId==0? "AuditCancelJoinTeam":"AuditCancelJoinTeamByUser";
		if(data.TypeId==1){
			urlBuilder.Append("uname",UserView.getInstance().UserName);
		}
		DialogUtils.showDialog(context);
		request.AsyncRequest(method, urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				// The progress dialog is closed first in the callback, on both failure and
				// success.
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(context, ErrorMessage);
				}else {
					// StatusId 2 makes RefreshUI show the refused status text without buttons; the
					// item is looked up by the position recorded when its row was bound.
					dataSource.get(position).StatusId=2;
					MyMessageAdapter.this.notifyDataSetChanged();
				}
			}
		});
	}
	/**
	 * The accepting counterpart of cancelAudit; confirming leads to doAudit, cancelling only
	 * closes the dialog.
	 */
	void audit(final UserMessageView data,final int position){
		String text=data.TypeId==0? String.format("您确定同意%s加入您的球队吗?", data.FromName):String.format("您确定接受%s的邀请吗?", data.FromName);
		AlertDialog.Builder builder= new AlertDialog.Builder(context).setTitle("请确认 ").setMessage(text)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doAudit(data,position);
			}
		}).setNegativeButton("取消", null);
		builder.show();
	}
	/**
	 * TypeId 0 calls AuditJoinTeam and any other value AuditJoinTeamByUser; only TypeId 1 appends
	 * the current user's id and name, and unlike refusal no reson parameter is sent.
	 */
	void doAudit(final UserMessageView data,final int position){
		urlBuilder=new UrlBuilder("Id", data.OwnerId);
		String method=data.TypeId==0? "AuditJoinTeam":"AuditJoinTeamByUser";
		if(data.TypeId==1){
			urlBuilder.Append("uid",UserView.getInstance().Id);
			urlBuilder.Append("uname",UserView.getInstance().UserName);
		}
		DialogUtils.showDialog(context);
		request.AsyncRequest(method, urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				DialogUtils.dismiss();
				if(!IsSuccess){
					Utils.showToast(context, ErrorMessage);
				}else {
					// StatusId 1 makes RefreshUI show the accepted status text and hide both
					// buttons.
					dataSource.get(position).StatusId=1;
					MyMessageAdapter.this.notifyDataSetChanged();
				}
			}
		});
	}
}

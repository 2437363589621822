/*
 * Lists candidate users for the team whose id is given to the constructor and lets the signed-in
 * user invite any of them with a button on each row. Each row shows the user's name, avatar and a
 * masked phone number. A click builds an "InviteJoinTeam" request from the team id, the invitee's
 * name and id, and the signed-in user's id. On success it shows a toast and closes the hosting
 * Activity; on failure it shows the returned error message. AddItem and Clear change the list
 * without notifying the view.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.RequestManager.IAsyncDataCallBack;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.UserDropDown;
import com.zenlevio.model.UserView;
import com.zenlevio.view.R;

import java.util.ArrayList;
import java.util.List;

public class AddTeamUserAdapter extends BaseAdapter{
	private List<UserDropDown> list = new ArrayList<UserDropDown>();
	/**
	 * The field is an Activity and not just a Context because the success callback calls finish on
	 * it.
	 */
	private Activity context;
	private ViewHolder viewHolder;
	/**
	 * One builder is shared by all rows and replaced on each click, so it always describes the
	 * most recent invite.
	 */
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	int tid;
	
	public AddTeamUserAdapter(Activity context, int tid)
	{
		this.context = context;
		this.tid = tid;
	}
	
	
	@Override
	public int getCount() {
		
		return list.size();
	}
	
	public void AddItem(UserDropDown model)
	{
		list.add(model);
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	public void Clear()
	{
		while(list.size()>0)
		{
			list.remove(0);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Holder handling works as in any recycling adapter: a fresh holder is made for new rows
		// and the tagged one is reused for recycled rows.
		viewHolder=new ViewHolder();
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.layout_teamadduser_item,null);
			viewHolder.username = (TextView) convertView.findViewById(R.id.teamusername);
			viewHolder.userheadurl = (ImageView) convertView.findViewById(R.id.userheadurl);
			viewHolder.userphone = (TextView) convertView.findViewById(R.id.teamuserphone);
			viewHolder.btn_add = (TextView) convertView.findViewById(R.id.btn_add);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}		
		viewHolder.RefreshUI(list.get(position));
		return convertView;
	}
	
	private class ViewHolder  
	{
		private TextView username;
		private ImageView userheadurl;
		private TextView userphone;
		private TextView btn_add;
		AsynImageLoader asynImageLoader=new AsynImageLoader();
		
		@SuppressLint("NewApi")
		public void RefreshUI(final UserDropDown userDropDown)
		{
			// Falls back to the nickname when UserName is empty. The masking below needs
			// MobilePhone to have at least four characters, or substring throws; for example
			// "13812345678" becomes "138****5678".
			username.setText(userDropDown.UserName.isEmpty()?userDropDown.UserNick:userDropDown.UserName);
			// show only the first 3 and last 4 digits of the phone number
			userphone.setText(userDropDown.MobilePhone.substring(0, 3) + "****" + userDropDown.MobilePhone.substring(userDropDown.MobilePhone.length()-4, userDropDown.MobilePhone.length()));
			
			// The avatar is fetched only for a non-empty HeadUrl.
			if(!userDropDown.HeadUrl.isEmpty())
			asynImageLoader.showImageAsyn(userheadurl, userDropDown.HeadUrl,R.color.white);
			
			// The listener is replaced on every bind, so a recycled button invites the user now
			// shown in its row. It captures userDropDown, which is why the parameter is final.
			btn_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					urlBuilder = new UrlBuilder("tmId", tid);
					urlBuilder.Append("uname", userDropDown.UserName);
					urlBuilder.Append("uid", UserView.getInstance().Id);
					urlBuilder.Append("TeamUserId", userDropDown.Id);
					// The request runs asynchronously, and its result reaches the callback below.
					request.AsyncRequest("InviteJoinTeam", urlBuilder.toString(), new IAsyncDataCallBack() {
						
						@Override
						public void CallBack(Boolean IsSuccess, String ErrorMessage,
								String retData) {
							if (!IsSuccess) {
								Utils.showToast(context, ErrorMessage);
							}else {
								// After a confirmation toast, finish closes the screen, so one
								// successful invite ends the flow.
								Utils.showToast(context, "邀请发送成功,等待队员同意后即可");
								context.finish();
							}
						}
					});
				}
			});
		}
	}

}

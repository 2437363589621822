/*
 * Lists activity players by group, one row per group with four player slots. setItem takes a map
 * from group key to that group's players, and refreshKeys copies the keys into keysList in
 * ascending order, so list position n shows the n-th smallest key. getView binds each row to its
 * group, highlights the row whose key equals _selectedGroupKey and fills the four slots through
 * GroupViewHolder.FillUI. A tap on a slot goes through onCellItemClick to the registered
 * ICellItemClick, which receives the group key and the slot number.
 */
package com.zenlevio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlevio.common.AsynImageLoader;
import com.zenlevio.common.ImageUtils;
import com.zenlevio.model.TeamActJoinUser;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.imageshow.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

// 球队场次，分组列表。
@SuppressLint("UseSparseArrays")
public class TeamGroupUserListAdapter extends BaseAdapter{

	 /**
	  * Holds the row's container, four slot layouts, four name views and four avatar views, all
	  * found once per inflated row.
	  */
	 class GroupViewHolder{
		LinearLayout layMain;
		LinearLayout layUser1,layUser2,layUser3,layUser4;
		TextView userName1,userName2,userName3,userName4;
		RoundImageView userHead1,userHead2,userHead3,userHead4;
		
		/**
		 * Fills slots from list index 0 upwards; list must be non-null and hold at most four
		 * users, because a fifth index matches no case and leaves imageHead null.
		 */
		public void FillUI(ArrayList<TeamActJoinUser> list ) { 
			int len = list.size();
			for(int i = 0; i< len;i++) {
				TeamActJoinUser mode = list.get(i);
				RoundImageView imageHead = null;
				switch (i) {
				case 0:
					userName1.setText(mode.getSexName());
					imageHead = userHead1;
					break;
				case 1:
					userName2.setText(mode.getSexName());
					imageHead = userHead2;
					break;
				case 2:
					userName3.setText(mode.getSexName());
					imageHead = userHead3;
					break;
				case 3:
					userName4.setText(mode.getSexName());
					imageHead = userHead4;
					break;
				}
				// Guests (IDTypeId 1) get the guest icon; other users get the team-user icon when
				// HeadUrl is null or empty, and otherwise the image is loaded from HeadUrl.
				if(mode.IDTypeId==1){
					imageHead.setImageResource(R.drawable.isguest);
				}else{
				if(TextUtils.isEmpty(mode.HeadUrl)){
					imageHead.setImageResource(R.drawable.isteamuser);
				}else{
					ImageUtils.LoadImage(imageHead, mode.HeadUrl);
				}
				}
			}
			// Slots past the end of the list show the unassigned label and the visitor icon. The
			// checks are separate, so with two users both len<4 and len<3 hold: slots 3 and 4 are
			// reset, and slots 1 and 2 keep their users.
			if(len<4){
				userName4.setText("\r\n未分配");
				userHead4.setImageResource(R.drawable.isyouke);
			}
			if(len<3){
				userName3.setText("\r\n未分配");
				userHead3.setImageResource(R.drawable.isyouke);
			}
			if(len<2){
				userName2.setText("\r\n未分配");
				userHead2.setImageResource(R.drawable.isyouke);
			}
			if(len<1){
				userName1.setText("\r\n未分配");
				userHead1.setImageResource(R.drawable.isyouke);
			}
		}
	}
	
     List<Integer> keysList = new ArrayList<Integer>();// HashMap 的Key 列表，需要排序。
	HashMap<Integer, ArrayList<TeamActJoinUser>> grouplist = new HashMap<Integer, ArrayList<TeamActJoinUser>>();    
	Context context;   
	AsynImageLoader asynImageLoader = new AsynImageLoader();
	public boolean IsSelect = false;
	public int group = 0;
	/**
	 * Compared with each row's key in getView; -1 highlights no row unless a group key is -1.
	 */
	int _selectedGroupKey = -1;// 当前选定的分组，默认值-1
	
	public TeamGroupUserListAdapter(Context context){
		this.context=context;		
	}	

	/**
	 * Replaces the map reference and rebuilds keysList. A caller that edits the map later must
	 * call refreshKeys before the list redraws.
	 */
	public void setItem(HashMap<Integer, ArrayList<TeamActJoinUser>> data) {
		grouplist = data;
		
		refreshKeys();
	}

	void sortKey() {
		// Sorts in ascending integer order; for example, keys {3, 1, 2} become [1, 2, 3].
		Collections.sort(this.keysList, new Comparator<Integer>() {
			@Override
			public int compare(Integer lhs, Integer rhs) {
				return lhs.compareTo(rhs);
			}
		});
	}

	public void refreshKeys() {
		this.keysList.clear();
		for (int key : this.grouplist.keySet()) {
			this.keysList.add(key);
		}
		sortKey();
	}

  // 用于组内条目点击接口
	public interface ICellItemClick {
		/**
		 * position is the slot number 1 to 4, not a list position; groupId is the group's map key.
		 */
		void onItemClick(int groupId, int position);
	}
	// 组内条目点击回调
	ICellItemClick callBack;

	public void setCellItemClick(ICellItemClick callBack) {
		this.callBack = callBack;
	}

	// 用于触发分组中的点击
	protected void onCellItemClick(int groupId, int position) {
		// With no callback set, slot taps are ignored.
		if (this.callBack != null) {
			callBack.onItemClick(groupId, position);
		}
	}

    // 设置/更新 当前选定的分组
	public void setGroupSelectedKey(int key) {
		// Only stores the key; the highlight changes when getView next runs for the affected rows.
		this._selectedGroupKey = key;
	}

	
	@Override
	public int getCount() {
		// Returns one row per group key, not one per user.
		return keysList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public Object getItem(int position) {
		int key = keysList.get(position);
		return this.grouplist.get(key);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners below can capture it. The listeners are replaced
		// on every call, so a recycled row reports the group it currently shows.
		final int groupId = keysList.get(position);
		
		GroupViewHolder viewHolder; 
		if (convertView == null) {          
			viewHolder = new GroupViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.layout_teamact_joinuser_listitem, null); 

            viewHolder.layMain=(LinearLayout)convertView.findViewById(R.id.layUserMaster);
		viewHolder.layUser1 =(LinearLayout)convertView.findViewById(R.id.layUser1);
		viewHolder.layUser2 =(LinearLayout)convertView.findViewById(R.id.layUser2);
		viewHolder.layUser3 =(LinearLayout)convertView.findViewById(R.id.layUser3);
		viewHolder.layUser4 =(LinearLayout)convertView.findViewById(R.id.layUser4);
		viewHolder.userHead1 =(RoundImageView)convertView.findViewById(R.id.userHeadName1);
		viewHolder.userHead2 =(RoundImageView)convertView.findViewById(R.id.userHeadName2);
		viewHolder.userHead3 =(RoundImageView)convertView.findViewById(R.id.userHeadName3);
		viewHolder.userHead4 =(RoundImageView)convertView.findViewById(R.id.userHeadName4);
		viewHolder.userName1 =(TextView)convertView.findViewById(R.id.userName1);
		viewHolder.userName2 =(TextView)convertView.findViewById(R.id.userName2);
		viewHolder.userName3 =(TextView)convertView.findViewById(R.id.userName3);
		viewHolder.userName4 =(TextView)convertView.findViewById(R.id.userName4);
		
		convertView.setTag(viewHolder);
		
		} else {
        viewHolder=(GroupViewHolder)convertView.getTag();  
    }
		// 组内四个位置的点击，位置从1开始。
         viewHolder.layUser1.setOnClickListener(new View.OnClickListener() {              
             @Override
             public void onClick(View v) {
                 onCellItemClick(groupId,1);
             }
         });
         viewHolder.layUser2.setOnClickListener(new View.OnClickListener() {              
             @Override
             public void onClick(View v) {
                 onCellItemClick(groupId,2);
             }
         });
         viewHolder.layUser3.setOnClickListener(new View.OnClickListener() {              
             @Override
             public void onClick(View v) {
                 onCellItemClick(groupId,3);
             }
         });
         viewHolder.layUser4.setOnClickListener(new View.OnClickListener() {              
             @Override
             public void onClick(View v) {
                 onCellItemClick(groupId,4);
             }
         });
         
         // The selected group gets the main_qiudui colour and every other row gets white, which
         // also clears the highlight on a recycled row.
         if(groupId == this._selectedGroupKey)
 		{
         	viewHolder.layMain.setBackgroundResource(R.color.main_qiudui);
 		}
         else
         {
         	viewHolder.layMain.setBackgroundResource(R.color.white);
         }
         // grouplist must hold a non-null list for every key in keysList.
         viewHolder.FillUI(grouplist.get(groupId)); 
         
        return convertView;  
		
	}

}

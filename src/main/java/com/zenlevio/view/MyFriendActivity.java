/*
 * Shows the current user's friends sorted by the pinyin of their display names, with a letter
 * header row before each group and a side strip of letters that scrolls the list. onCreate wires
 * the views, shows a loading dialog and calls setData, which fetches the friends asynchronously.
 * Its callback gives each friend a FullPinYin value and hands the finished list to SortData.
 * SortData sorts the list, inserts the header rows, records where each letter starts, and builds
 * the strip through createIndexView. datas, indexArray and indexPositionArray are shared state
 * that only grows, so ReLoadData clears all of them before fetching again.
 */
package com.zenlevio.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.MyFriendListAdapter;
import com.zenlevio.common.PinYinUtils;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.GamePlayer;
import com.zenlevio.model.UserDropDown;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * Suppresses lint's API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public class MyFriendActivity extends Activity {
	/**
	 * Holds friend rows plus the header rows inserted by SortData, in display order; the adapter
	 * receives this list.
	 */
	private final List<UserDropDown> datas = new ArrayList<UserDropDown>();
	// 字母数组
	private final List<String> indexArray = new ArrayList<String>();

	/**
	 * Entry k is the position in datas of the header row for the letter at indexArray entry k;
	 * SortData fills both lists together.
	 */
	private final List<Integer> indexPositionArray = new ArrayList<Integer>();
	public static GamePlayer player;
	private ListView listView;
	private MyFriendListAdapter adapter;
	private TextView btn_add;
	// textView用于显示首字母
	private TextView tv_show;
	RequestManager request = new RequestManager();
	private LinearLayout layoutIndex;
	UrlBuilder urlBuilder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_myfriendslist);
		layoutIndex = (LinearLayout) findViewById(R.id.layout);  
	    // The alpha byte is 00, so the strip's background is fully transparent.
	    layoutIndex.setBackgroundColor(Color.parseColor("#00c1c1c1"));  
		listView = (ListView) findViewById(R.id.listView);
		tv_show = (TextView) findViewById(R.id.tv);
		btn_add = (TextView) findViewById(R.id.txt_addgamefriend);
		// The floating letter label stays hidden until the index strip is touched.
		tv_show.setVisibility(View.GONE);
		ImageButton btn_return = (ImageButton) findViewById(R.id.button_return);
		btn_return.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new MyFriendListAdapter(this);
		listView.setAdapter(adapter);
		// setData's callback dismisses this dialog whether the request succeeds or fails.
		DialogUtils.showDialogReading(this);
		setData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyFriendActivity.this, FriendInfoActivity.class);
				// Both extras come from the tapped row object.
				intent.putExtra("uid", ((UserDropDown)parent.getItemAtPosition(position)).Id);
				intent.putExtra("NoteName", ((UserDropDown)parent.getItemAtPosition(position)).NoteName);
				MyFriendActivity.this.startActivity(intent);
				
			}
		});
        btn_add.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyFriendActivity.this,GameAddGameFriend.class);
				intent.putExtra("type", -1);
				// Request code 100 is what onActivityResult checks before reloading.
				startActivityForResult(intent,100);
				
			}
		});
	}

	private void setData() {
		urlBuilder = new UrlBuilder("uid", UserView.getInstance().Id);
		request.AsyncRequest("GetUserFriendList", urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage,
							String retData) {
						// Dismissing before branching closes the dialog on both outcomes.
						DialogUtils.dismiss();
						if (!IsSuccess) {
							Utils.showToast(MyFriendActivity.this, ErrorMessage);
						} else {
							try {
								JSONArray jsonArray = new JSONArray(retData);
								int c = jsonArray.length();
								for (int j = 0; j < c; j++) {

									UserDropDown friend = new UserDropDown();
									
									
									Utils.FillEntity(friend, jsonArray.getJSONObject(j));
									String fullPYName = PinYinUtils.getInstance()
											.convertChineseToPinyin(
													friend.getShowName());
									// Replacing an empty pinyin with "#" guarantees SortData's
									// substring(0, 1) has a character, and puts all such friends
									// into one "#" group.
									if (TextUtils.isEmpty(fullPYName))
										fullPYName = "#";
									friend.FullPinYin = fullPYName;
									datas.add(friend);
								}
						
									// Sorting runs only after every friend is added, so the
									// recorded header positions refer to the complete list.
									SortData();
								

								adapter.AddItem(datas);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								// If parsing fails partway, the friends already added stay in
								// datas, but nothing is sorted or given to the adapter.
								e.printStackTrace();
							}
						}

					}
				});
	}
	/**
	 * Sorts by FullPinYin with String.compareTo, which is case-sensitive, then walks the list and
	 * inserts a header before the first friend of each new first character. For example, with
	 * sorted [an, bo, bu]: at i=0, "a" is new, so it records 0 and inserts a header, giving [A,
	 * an, bo, bu], and the loop continues at 2. At i=2, "b" is new, so it records 2, giving [A,
	 * an, B, bo, bu]. At i=4, "bu" joins the existing b group. The recorded positions are [0, 2].
	 */
	void SortData(){
		Collections.sort(datas, new Comparator<UserDropDown>() {

			@Override
			public int compare(UserDropDown lhs, UserDropDown rhs) {

				return lhs.FullPinYin.compareTo(rhs.FullPinYin);
			}
		});
		for (int i = 0; i < datas.size(); i++) {
			UserDropDown mode = datas.get(i);
			String groupName = mode.FullPinYin.substring(0, 1);
			
			// Only the inserted header rows end up with a non-empty GroupName.
			mode.GroupName = "";
			if (!indexArray.contains(groupName)) {

				indexArray.add(groupName);
				// i stays the header's final position because later insertions always happen after
				// it.
				indexPositionArray.add(i);
				UserDropDown m1 = new UserDropDown();
				m1.GroupName = groupName;
				datas.add(i, m1);
				// The extra step skips the friend just shifted to i+1, which was already
				// processed. It also keeps the loop from reading a header row, which has no
				// FullPinYin.
				i++;
			}
		}
		createIndexView();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 110 and 101 for request 100 trigger the same full reload; any other result
		// leaves the list as it is.
		if (resultCode == 110 && requestCode == 100) {
			ReLoadData();
		} else if (resultCode == 101 && requestCode == 100) {
			ReLoadData();
		}
	}

	/**
	 * All four collections must be emptied first. setData appends, and SortData adds only letters
	 * missing from indexArray, so stale letters would keep their old positions.
	 */
	void ReLoadData() {
		adapter.Clear();
		datas.clear();
		indexArray.clear();
		indexPositionArray.clear();
		DialogUtils.showDialogReading(this);
		setData();
	}

	/**
	 * 创建索引view
	 */

	public void createIndexView() {
		// Clearing first keeps a reload from duplicating the letters.
		layoutIndex.removeAllViews();
		// Each letter is 60 px tall, and onTouch divides the touch y by the same 60 to find the
		// letter.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,60);
		for (int i = 0; i < indexArray.size(); i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(indexArray.get(i));
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);

		    // The listener is set on the whole strip on each pass, each call replacing the last,
		    // so one listener handles touches anywhere on it.
		    layoutIndex.setOnTouchListener(new View.OnTouchListener() {
			    @Override
				public boolean onTouch(View v, MotionEvent event) {
				    // For example, y=130 gives 130/60f = 2.17, which becomes index 2, the third
				    // letter. A y between -60 and 0 truncates to 0, and the range check drops
				    // anything past the last letter.
				    int index = (int) (event.getY()/60f);
				    if (index>-1 && index<indexArray.size()){//防止越界
				    	String idxStr = indexArray.get(index);
				    	index = indexPositionArray.get(index);
				    	 // Header views shift every adapter position by their count, so they are
				    	 // added before scrolling.
				    	 if (listView.getHeaderViewsCount() > 0) {  
	                            listView.setSelectionFromTop(  
	                                    index + listView.getHeaderViewsCount(), 0);  
	                        } else {  
	                            listView.setSelectionFromTop(index, 0);
	                        }  
	                        tv_show.setVisibility(View.VISIBLE);  
	                        tv_show.setText(idxStr);  
				    }
				    
			           // Lifting the finger hides the label, but the list stays where it was
			           // scrolled.
			           switch (event.getAction()) {   
			           case MotionEvent.ACTION_UP:   
			        	   tv_show.setVisibility(View.GONE); 
			        	   
			           break;
			           default:
					}
			           // Returning true consumes the gesture, so the move and up events keep
			           // arriving here.
			           return true;   
					}
			    });
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//监听用户点击动作
		if(keyCode == KeyEvent.KEYCODE_BACK){  //表示按下的是返回键
		    // super.onKeyDown still runs after finish for the back key.
		    finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows one channel tab. When the argument id is 0, it inflates a grid of text buttons, each
 * opening CourseMainActivity for a fixed class id. Otherwise it inflates a pull-to-refresh news
 * list with an ad banner and fills it page by page from the GetNewsList request. onCreate reads
 * the id and text from the fragment arguments, and it must run before onCreateView picks the
 * layout. LoadNews and the onLoad callback share currentPageIndex, which onDestroyView resets to 1
 * so a rebuilt view loads from the first page again.
 */
package com.zenlevio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.AllNewsAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.NewsView;
import com.zenlevio.model.UserView;
import com.zenlevio.view.AdBannerView;
import com.zenlevio.view.CourseMainActivity;
import com.zenlevio.view.R;
import com.zenlevio.viewmodel.AutoListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Implementing AutoListView.OnLoadListener lets a load-more trigger call onLoad, which fetches the
 * next page into the same adapter.
 */
public class NewsFragment extends Fragment implements AutoListView.OnLoadListener{


	private static final String TAG="NewsFragment";
	private static final int AD_ONCLICK = 0x44;
	public static final int CHANNELRESULT = 10;
	public static final int SET_NEWSLIST = 0;
	Activity activity;
	AllNewsAdapter mAdapter;
	AdBannerView adview;
	ImageView detail_loading;
	String text;
	int channel_id;
	ArrayList<NewsView>   newsList = new   ArrayList<NewsView>();
	
	TextView btn_zhuangbei,btn_gongxian,btn_jinbiao,btn_sdjinbiao,btn_jingli,btn_club,btn_course,btn_dujia,
	btn_shequ,btn_tebie;
	
	
	PullToRefreshListView listPull = null;
	RequestManager request = new RequestManager();
	UrlBuilder urlBuilder = null;
	ListView mListView;
	

	/**
	 * Next page number to request. It starts at 1, LoadNews raises it only when a page returns at
	 * least one item, and onDestroyView sets it back to 1.
	 */
	int currentPageIndex = 1;
	ProgressDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate. Without a bundle the fragment falls back to
		// empty text and channel 0, which selects the course-button layout.
		Bundle bundle = getArguments();
		text = bundle != null ? bundle.getString("text") : "";
		channel_id = bundle != null ? bundle.getInt("id", 0) : 0;
		super.onCreate(savedInstanceState);
	}

	public void onAttach(Activity activity) {
		
		// Kept so the click handlers and the request callback can build intents and show toasts
		// against the host activity.
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * messages sent from setUserVisibleHint's worker thread are handled back on that thread.
	 */
	Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
			
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
      // Only becoming visible sends SET_NEWSLIST. With an empty newsList, the message is sent from
      // a short-lived background thread after a 2 ms sleep. Otherwise it is sent at once from the
      // calling thread.
      if (isVisibleToUser) {
        if (newsList==null||newsList.size()==0) {
        	new Thread(new Runnable() {
        		@Override
        		public void run() {
        			try {
                      Thread.sleep(2);
                  } catch (InterruptedException e) {
                      e.printStackTrace();
                  }
        			 handler.obtainMessage(SET_NEWSLIST).sendToTarget();
        		}
        	}).start();	
		}else{
			 handler.obtainMessage(SET_NEWSLIST).sendToTarget();
		}
      }
      // The superclass is told about the visibility change after the message has been queued or
      // its thread started.
      super.setUserVisibleHint(isVisibleToUser);
  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=null;
		// Channel 0 gets the static course grid with no list, adapter or request. Any other id
		// gets the news list and an immediate first load.
		if(channel_id==0){
			
			rootView = LayoutInflater.from(getActivity())
					.inflate(R.layout.course_fragment, null);
			btn_zhuangbei=(TextView)rootView.findViewById(R.id.btn_zhuangbei);
			btn_gongxian=(TextView)rootView.findViewById(R.id.btn_gongxian);
			btn_jinbiao=(TextView)rootView.findViewById(R.id.btn_jinbiao);
			btn_sdjinbiao=(TextView)rootView.findViewById(R.id.btn_sdjinbiao);
			btn_jingli=(TextView)rootView.findViewById(R.id.btn_jingli);
			adview = (AdBannerView)rootView.findViewById(R.id.page_banner_view);
			btn_club=(TextView)rootView.findViewById(R.id.btn_club);
			btn_course=(TextView)rootView.findViewById(R.id.btn_course);
			btn_dujia=(TextView)rootView.findViewById(R.id.btn_dujia);
			btn_shequ=(TextView)rootView.findViewById(R.id.btn_shequ);
			btn_tebie=(TextView)rootView.findViewById(R.id.btn_tebie);
			
			// Each button opens CourseMainActivity with a fixed classid extra and its own visible
			// label as the title, so changing a label in the layout changes the title shown on the
			// next screen.
			btn_zhuangbei.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13644");
					intent.putExtra("title", btn_zhuangbei.getText().toString());
					startActivity(intent);
					
				}
			});
			
			btn_gongxian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13617");
					intent.putExtra("title", btn_gongxian.getText().toString());
					startActivity(intent);
					
				}
			});
			
			btn_jinbiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13618");
					intent.putExtra("title", btn_jinbiao.getText().toString());
					startActivity(intent);
					
				}
			});
			
			btn_sdjinbiao.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13619");
					intent.putExtra("title", btn_sdjinbiao.getText().toString());
					startActivity(intent);
					
				}
			});
			
			btn_jingli.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13642");
					intent.putExtra("title", btn_jingli.getText().toString());
					startActivity(intent);
					
				}
			});
			
			
			btn_club.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13409");
					intent.putExtra("title", btn_club.getText().toString());
					startActivity(intent);
					
				}
			});
			
			
			btn_course.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13410");
					intent.putExtra("title", btn_course.getText().toString());
					startActivity(intent);
					
				}
			});
			
			btn_dujia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13411");
					intent.putExtra("title", btn_dujia.getText().toString());
					startActivity(intent);
					
				}
			});
			
			btn_shequ.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13412");
					intent.putExtra("title", btn_shequ.getText().toString());
					startActivity(intent);
					
				}
			});
			
			btn_tebie.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, CourseMainActivity.class);
					intent.putExtra("classid", "13443");
					intent.putExtra("title", btn_tebie.getText().toString());
					startActivity(intent);
					
				}
			});
			
			
		}else{
			
		// The banner is filled from the home ads held by the UserView singleton.
		rootView = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
		adview = (AdBannerView)rootView.findViewById(R.id.page_banner_view);
		adview.setADList(UserView.getInstance().getHomeAd());
		listPull = (PullToRefreshListView) rootView.findViewById(R.id.news_list);
		mListView = listPull.getRefreshableView();
		// The adapter is created with channel_id and attached before LoadNews runs, so the first
		// page's callback has an adapter to add items to.
		mAdapter = new AllNewsAdapter(activity, channel_id);
		mListView.setAdapter(mAdapter);
		LoadNews(channel_id);
		}
		return rootView;
	}
	
	
	/**
	 * Requests page currentPageIndex of GetNewsList. The flag argument goes into the query, while
	 * the page number always comes from the field.
	 */
	void LoadNews(int flag) {
		urlBuilder = new UrlBuilder("pageIndex", currentPageIndex);
		urlBuilder.Append("flag", flag);
		request.AsyncRequest("GetNewsList", urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
				
				// The refresh indicator is stopped before the success check, so it also ends when
				// the request fails; the null check covers the channel-0 layout, which has no
				// list.
				if (listPull != null) listPull.onRefreshComplete();	
				if (!IsSuccess) {
					Utils.showToast(activity, ErrorMessage);
					return;
				}
				try {        				
					JSONArray jsonArray = new JSONArray(retData);
					// Each JSON object is copied into a new NewsView by Utils.FillEntity and
					// passed to mAdapter.AddItem in array order.
					for (int j = 0, c = jsonArray.length(); j < c; ) {
						NewsView news = new NewsView();
						Utils.FillEntity(news, jsonArray.getJSONObject(j));
						mAdapter.AddItem(news);
						j++;
					}
					// Example: page 1 returning 20 items moves currentPageIndex to 2 and refreshes
					// the list. If page 2 then returns an empty array, the index stays at 2, so
					// the next load asks for page 2 again.
					if(jsonArray.length()>0){
						currentPageIndex ++;		
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	private void notifyDataSetChanged() {
		Log.i("tag","================notifyDataSetChanged===========");
		mAdapter = new AllNewsAdapter(activity, channel_id);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
		// Dropping the adapter and resetting the page lets the next onCreateView build a fresh
		// adapter that starts loading from page 1.
		mAdapter=null;
		currentPageIndex = 1;
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

	@Override
	public void onLoad() {
		// Channel 0 shows only buttons and has no list, so a load-more request is ignored there.
		if(channel_id!=0)LoadNews(channel_id);
	}

}

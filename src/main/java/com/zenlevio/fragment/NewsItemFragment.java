/*
 * Shows one news channel chosen by the index passed to its constructor, using index + 1 as the
 * flag of each GetNewsList request. onCreateView builds the list with a fresh adapter, resets the
 * page to 1, shows a progress dialog and starts the first load. Pulling up at the end of the list
 * loads the next page through the same LoadNews. Each callback closes the dialog and the refresh
 * indicator before handling the result.
 */
package com.zenlevio.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenlevio.adapter.AllNewsAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.NewsView;
import com.zenlevio.view.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class NewsItemFragment extends Fragment {

	private PullToRefreshListView listPull = null;
	UrlBuilder urlBuilder = null;
	RequestManager request = new RequestManager();
	AllNewsAdapter adapter = null;
	
	int currentPageIndex = 1;
	ListView listnews;
	
	private int index;
	ProgressDialog dialog =null;
	/**
	 * index is zero-based relative to the request flag: index 0 requests flag 1 and builds its
	 * adapter with 1.
	 */
	public NewsItemFragment(int index) {
		this.index = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.news_fragment, null);
		listPull = (PullToRefreshListView) rootView.findViewById(R.id.news_list);
		listnews = listPull.getRefreshableView();
		// With PULL_FROM_END, only pulling past the bottom triggers onRefresh, which is used here
		// as load-more.
		listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadNews(currentPageIndex);
			}
		});
		
		adapter = new AllNewsAdapter(getActivity(), index + 1);
		listnews.setAdapter(adapter);
		// Resetting the page together with the new adapter makes a recreated view start again from
		// page 1.
		currentPageIndex = 1;
		
		// Every load's callback calls dismiss on this dialog, so it has to exist before the first
		// LoadNews runs.
		dialog = ProgressDialog.show(getActivity(),"加载中...", "正在读取数据...");
		LoadNews(currentPageIndex);
		return rootView;
	}
	
	/**
	 * The query takes its page from the field currentPageIndex and its flag from index + 1.
	 * Example: index 2 on a third load asks for flag 3, page 3, and the page advances to 4 only if
	 * that array is non-empty.
	 */
	void LoadNews(int page) {
		urlBuilder = new UrlBuilder("pageIndex", currentPageIndex);
		urlBuilder.Append("flag", index + 1);
		request.AsyncRequest("GetNewsList",urlBuilder.toString(), new RequestManager.IAsyncDataCallBack() {
			@Override
			public void CallBack(Boolean IsSuccess, String ErrorMessage,String retData) {
				
				// Closing the dialog and the refresh indicator before checking IsSuccess means
				// both end on failure as well.
				dialog.dismiss();
				listPull.onRefreshComplete();
				if (!IsSuccess) {
					Utils.showToast(getActivity(), ErrorMessage);
					return;
				}												
				try {        				
					JSONArray jsonArray = new JSONArray(retData);
					for (int j = 0, c = jsonArray.length(); j < c; ) {
						NewsView news = new NewsView();
						Utils.FillEntity(news, jsonArray.getJSONObject(j));
						adapter.AddItem(news);
						j++;
					}
					if(jsonArray.length()>0){
						currentPageIndex ++;
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Parse errors are printed only, leaving currentPageIndex unchanged, so the
					// next pull requests the same page.
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Shows a paged list of courses for the category in the "classid" extra, under the title from the
 * "title" extra. onCreate picks the endpoint from classid and loads page 1; pulling from the
 * list's end loads currentPageIndex. Each successful load appends the parsed entries to dataArray,
 * which the adapter shares, and advances the page only when the page was non-empty. Reload resets
 * paging to page 1 and clears the adapter before loading again.
 */
package com.zenlevio.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlevio.adapter.CourseAdapter;
import com.zenlevio.common.RequestManager;
import com.zenlevio.common.UrlBuilder;
import com.zenlevio.common.Utils;
import com.zenlevio.model.CourseEntity;
import com.zenlevio.model.UserView;
import com.zenlevio.tool.DialogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CourseMainActivity  extends LoginManagerActivity
{

	ListView listCourse;
	CourseAdapter adapter = null;
	PullToRefreshListView listPull = null;
	RequestManager request=new RequestManager();
	String classid=null;
	/**
	 * The next page to fetch; it is advanced only after a non-empty page arrives.
	 */
	int currentPageIndex = 1;
	String methodString = null;
	UrlBuilder urlBuilder = null;
	String title = null;
	/**
	 * Handed to CourseAdapter, so appends made here appear once notifyDataSetChanged runs.
	 */
	List<CourseEntity> dataArray = new ArrayList<CourseEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        title = getIntent().getStringExtra("title");
        
        setContentView(R.layout.cs_layout_rank);
        
        // classid is required; a missing extra makes the equals calls below throw.
        classid=getIntent().getStringExtra("classid");
        
        // these two classes are loaded from the award list instead of the course list
        if (classid.equals("13644") || classid.equals("13642"))
        	methodString = "GetAward";
        else
        	methodString = "GetCourseList";
        
        listPull=(PullToRefreshListView) findViewById(R.id.listviewcourses);
        
        listCourse=listPull.getRefreshableView();	
        
        TextView titleview=(TextView) findViewById(R.id.txt_title);
        titleview.setText(title);
        
        // Only pulling at the bottom triggers a load, which matches the append-only paging.
        listPull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LoadCourse(currentPageIndex);
			}
		});
        ImageButton return_back = (ImageButton) findViewById(R.id.button_return);
        return_back.setOnClickListener(new View.OnClickListener() {

			@Override
			
			public void onClick(View v) {
				CourseMainActivity.this.finish();
			}
		});
        adapter=new CourseAdapter(this, this,1, dataArray);
        listCourse.setAdapter(adapter);
        DialogUtils.showDialogReading(CourseMainActivity.this);
        LoadCourse(1);
     
    }
    /**
     * Restarts paging: the index goes back to 1 and the adapter is cleared before the first page
     * is requested again.
     */
    public void Reload(){
    	DialogUtils.showDialogReading(CourseMainActivity.this);
    	currentPageIndex = 1;
    	adapter.Clear();
    	LoadCourse(currentPageIndex);
    }
	void LoadCourse(int pageIndex){
    	
		// The award branch sends the pageIndex argument without a uid; the course-list branch
		// sends currentPageIndex together with the uid.
		if (classid.equals("13644") || classid.equals("13642")) {
			urlBuilder = new UrlBuilder("pageIndex", pageIndex);
			urlBuilder.Append("classid", classid);
		} else {
			urlBuilder = new UrlBuilder("pageIndex", currentPageIndex);
			urlBuilder.Append("uid", UserView.getInstance().Id);
			urlBuilder.Append("classid", classid);
		}
		
		request.AsyncRequest(methodString, urlBuilder.toString(),
				new RequestManager.IAsyncDataCallBack() {
					
					@Override
					public void CallBack(Boolean IsSuccess, String ErrorMessage, String retData) {
						// The pull indicator and the progress dialog are both ended before the
						// outcome is checked.
						listPull.onRefreshComplete();
						DialogUtils.dismiss();
							if (!IsSuccess) {
								Utils.showToast(CourseMainActivity.this,ErrorMessage);
							}else {
								try {
									// The response is a bare JSON array of course objects.
									JSONArray courseArray = new JSONArray(retData);
									int count = courseArray.length();
									for (int i = 0; i < count; i++) {
										CourseEntity course = new CourseEntity();
										Utils.FillEntity(course, courseArray.getJSONObject(i));
										dataArray.add(course);
									}
									// An empty page leaves the index unchanged, so the next pull
									// requests the same page again.
									if(courseArray.length()>0){
									currentPageIndex++;
									adapter.notifyDataSetChanged();
									}
								}catch(Exception e){
									
									e.printStackTrace();
								}
							}
					}
				});

    }
   
    
}

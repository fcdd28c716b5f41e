/*
 * Shows a paged list of friend feed entries of type "praisephoto" for the logged-in user.
 * Pull-to-refresh and scrolling to the bottom both go through loadPraiseList, which posts request
 * 10018 with startIndex and pageSize. refresh handles the reply, replacing the list when
 * startIndex is 0 and appending otherwise, then advances startIndex. The loading and reloadPending
 * flags let only one request run at a time. onDataLoaded then sets the footer and redraws the
 * list.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter2.FriendFeedAdapter;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;

import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PariseNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{
	public Button backButton;
	public TextView titleView;
	public PullToRefreshView refreshView;
	public ListView listView;
	public FriendFeedAdapter adapter;
	public View footerView;
	public LoadMoreFooter footer;
	public int scrollState;

	public List<FriendInfo> friends=new ArrayList<FriendInfo>();
	/**
	 * Offset of the next page, equal to the rows added since the last reset to zero.
	 */
	public int startIndex=0;
	public int pageSize=20;
	public boolean hasMore=true;
	
	public boolean loading = false;
	/**
	 * Set when a pull-to-refresh arrives while a request is still out.
	 */
	public boolean reloadPending = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131494630);
		setLightMode();
		init();
       refreshView.startHeaderRefresh();
	}


	@Override
	public void init()
	{
		backButton=(Button) this.findViewById(2131296598);
		titleView=(TextView) this.findViewById(2131300586);
		titleView.setText(getResources().getString(2131822366));
		backButton.setOnClickListener(backClickListener);
		footer=new LoadMoreFooter(this);
		footerView=footer.getView();
		refreshView=(PullToRefreshView) this.findViewById(2131298783);
		refreshView.setOnHeaderRefreshListener(this);
		listView=(ListView) this.findViewById(2131298390);
		listView.addFooterView(footerView);
		adapter=new FriendFeedAdapter(this, friends);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				PariseNotificationActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(scrollState==SCROLL_STATE_IDLE)
				{
					
				}else {
					// The footer counts as the last row, so a page is requested once it comes into
					// view during a scroll.
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                              loadPraiseList();
					}
				}
			}
		});
		
	}
	
	/**
	 * The guard drops calls when paging is over or a request is out; the footer shows state 0 for
	 * a first page and state 1 for later pages.
	 */
	public final void loadPraiseList() {
		if(!hasMore||loading)
		{
			return;
		}
		loading = true;
		if(startIndex==0)
		{
			footer.setState(0);
		}else {
			footer.setState(1);
		}
		HashMap map=new HashMap();
		// The feed is fetched for the user id kept in the saved login info.
		map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
		map.put("startindex", startIndex);
		map.put("recordnum", pageSize);
		map.put("type", "praisephoto");
		TaskRequest task=new TaskRequest(10018, map);
		addTask(task, this);
	}
	
	@Override
	public void addTask(TaskRequest task, Context context) {
		super.addTask(task, context);
	}

	@Override
	public void refresh(Object... params) {
        loading = false;
		// A page that was in flight when the user pulled to refresh is dropped, and the first page
		// is asked for now.
		if (reloadPending) {
			reloadPending = false;
			loadPraiseList();
			return;
		}
		int what=(Integer)params[0];
		HashMap data=(HashMap) params[1];
		  if(data!=null)
		  {
			  int statusCode=(Integer)data.get(ApiConfig.statusCodeKey);
			  String desc=(String)data.get(ApiConfig.messageKey);
			  switch (what) {
			  case 10018:
				  // Success here means a status code equal to ApiConfig.errorCodeC.
				  if(statusCode==ApiConfig.errorCodeC)
				  {
					  // A reply for offset 0 replaces the list rather than extending it.
					  if(startIndex==0)
					  {
						  friends.clear();
					  }
					  List<FriendInfo> friendList=(List<FriendInfo>) data.get("friends");
					  if(friendList!=null)
					  {
						  friends.addAll(friendList);
						  // With pageSize 20, a full page keeps hasMore and moves startIndex from
						  // 20 to 40, while 12 rows end paging and move it to 32.
						  if(friendList.size()<pageSize)
						  {
							  hasMore=false;
						  }else {
							  hasMore=true;
						  }
						  startIndex+=friendList.size();
					  }else {
						 // A reply without a list ends paging but leaves startIndex as it was.
						 hasMore=false;
					}
				  }else {
					Utils.showMessage(this, desc);
				}
				  break;

			 }
		  }
		  // Runs for every reply, including errors and a null map, so the header refresh always
		  // ends.
		  onDataLoaded();
		  DialogHelper.dismissLoading(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**
	 * 处理页面数据重新显示
	 */
public final void onDataLoaded()
{    refreshView.finishHeaderRefresh();
	// The footer stays in state 0 while more pages remain and switches to state 2 at the end.
	if(hasMore)
	{
		footer.setState(0);
	}else {
		footer.setState(2);
	}
	adapter.notifyDataSetChanged();
}
	public View.OnClickListener backClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 2131296598:
				PariseNotificationActivity.this.finish();
				break;

			}
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets both values first, so the offset restarts at zero. While a page is still in flight
		// the guard in loadPraiseList holds, and refresh asks for the first page when it returns.
		startIndex=0;
		hasMore=true;
		reloadPending = loading;
		loadPraiseList();
	}
}

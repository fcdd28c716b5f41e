/*
 * Shows a paged list of friend records for vote notices, with pull-to-refresh for the first page
 * and loading at the bottom for later pages. onCreate builds the views in init and starts the
 * refresh indicator. onHeaderRefresh and the scroll listener both call loadVotes, which queues a
 * MessageTask with code 10018. refresh matches that code and merges the "friends" list into
 * friends, then updateView refreshes footer and adapter. Tapping a friend row opens CardActivity
 * for that user.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.FriendAdapter3;
import app.common.AppPreferences;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoteNotificationActivity  extends BaseBindingActivity implements PullToRefreshView.OnHeaderRefreshListener{
	private ListView listView;
	private PullToRefreshView refreshView;
	private LoadMoreFooter footer;
	private View footerView;
	private Button backButton;
	private TextView titleView;
	private FriendAdapter3 adapter;
	/**
	 * Shared with the adapter from init, so it is only mutated in place and never replaced.
	 */
	private List<FriendInfo> friends;

	/**
	 * Count of friends received since the last reset, used as the next request's offset; 0 means
	 * the next reply replaces the list.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	/**
	 * Prevents a second request while one is pending; refresh clears it.
	 */
	private boolean loading = false;

	private int scrollState;
	
	public VoteNotificationActivity() {
		friends = new ArrayList<FriendInfo>();
	}
	
	/**
	 * Shared end step of every reply: stop the pull indicator, choose footer state 0 if hasMore,
	 * else 2, and redraw.
	 */
	private void updateView(){
		refreshView.stopRefreshing();
		if(hasMore){
			footer.setState(0);
		}else{
			footer.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.titlebar_btn_back) {
				finish();
			}
		}
	};

	private void loadVotes(){
		// Does nothing when paging has ended or a request is still pending.
		if(hasMore && !loading){
			loading = true;
			if(startIndex == 0){
				footer.setState(0);
			}else{
				footer.setState(1);
			}
			HashMap<Object, Object> data = new HashMap<Object, Object>();
			data.put("fuid", AppPreferences.loadLoginInfo(VoteNotificationActivity.this).getUserId());
			data.put("startindex", startIndex);
			data.put("recordnum", pageSize);
			// The code 10018 ties this request to the matching case in refresh.
			data.put("type", "showoff4act");
			MessageTask messageTask = new MessageTask(10018, data);
			this.addTask(messageTask, this);
		}
	}

	@Override
	public void addTask(MessageTask messageTask, Context context) {
		super.addTask(messageTask, context);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull always restarts from offset 0 and re-enables paging before loading.
		startIndex = 0;
		hasMore = true;
		loadVotes();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.titlebar_btn_back);
		titleView = (TextView) findViewById(R.id.titlebar_title_text_view);
		titleView.setText(this.getResources().getString(R.string.vote_info));
		backButton.setOnClickListener(backClickListener);
		footer = new LoadMoreFooter(this);
		footerView = footer.getView();
		refreshView = (PullToRefreshView)this.findViewById(R.id.my_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView)this.findViewById(R.id.main_listview);
		// Added before setAdapter, as older Android versions require; the footer then takes the
		// row position right after the last friend.
		listView.addFooterView(footerView);
		// 设置数据
		adapter = new FriendAdapter3(this, friends);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnFriendClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				VoteNotificationActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Ignoring idle-state callbacks keeps layout passes from starting loads.
				if(scrollState == SCROLL_STATE_IDLE ){
					return ;
				}
				// Fires when the bottom visible row is the final row, footer included: first 10,
				// visible 11, total 21 gives 20 == 20.
				if(firstVisibleItem+visibleItemCount-1 == totalItemCount-1){
					loadVotes();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_list);
		init();
		// refreshView is only available once init has run.
		refreshView.startRefreshing();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		// Reset first so any reply, including an error, lets loading resume.
		loading = false;
		int action = (Integer) params[0];
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			int result = (Integer) map.get(ApiEndpoints.MSG_RESULT);
			String message = (String) map.get(ApiEndpoints.MSG_MESSAGE);

			switch (action) {
				case 10018: {
					if (result == ApiEndpoints.SUCCESS_CODE) {
						// A first-page reply replaces the old rows instead of adding to them.
						if(startIndex == 0){
							friends.clear();
						}
						List<FriendInfo> friendList = (List<FriendInfo>) map
								.get("friends");
						if (friendList != null) {
							friends.addAll(friendList);
							// Fewer rows than pageSize means the last page: 20 rows move
							// startIndex to 20 and keep paging, then 5 rows give 25 and stop.
							if(friendList.size() < pageSize){
								hasMore = false;
							}else{
								hasMore = true;
							}
							startIndex += friendList.size();
						}else{
							// No "friends" key on success is treated as the end of the list.
							hasMore = false;
						}
					} else {
						// Errors leave the rows and offsets unchanged and show the server message.
						Utils.showToastSafe(VoteNotificationActivity.this, message);
					}
				}
				break;
				default:
					break;
			}
		}
		// Runs on every reply, even a null map, so the spinner is always stopped.
		updateView();
		MessageCenter.unregisterActivity(this);
	}

	private class OnFriendClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View viewItem,
								int position, long id) {
			// Positions at or beyond friends.size(), such as the footer row, are ignored: with 20
			// friends the footer at position 20 returns here.
			if (friends == null || friends.size() <= 0 || position >= friends.size()) {
				return;
			}
			// A FriendInfo is assignable to UserInfo, so it can be read through that type.
			UserInfo info = friends.get(position);
			Intent intent = new Intent();
			intent.setClass(VoteNotificationActivity.this, CardActivity.class);
			// The chosen user's uid goes to CardActivity under the "id" extra.
			intent.putExtra("id", info.getUid());
			startActivity(intent);
		}
	}
}

/*
 * Shows a paged list of the people who voted in one activity (extras "aid" and "fuid"), with two
 * tabs that switch the request's "type" between 1 and 2. Pulling the header down or changing tabs
 * goes through onHeaderRefresh, which resets paging and calls requestVoters. Scrolling to the last
 * row asks for the next page the same way. Every server reply arrives in refresh(), which appends
 * the page, moves startIndex and hasMore on, and redraws through finishRefresh. The fields
 * startIndex, hasMore, loading and refreshPending are shared by these paths and only stay
 * consistent if every request goes through requestVoters.
 */
package com.alsania.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alsania.domain.ActivityUserVotePerson;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter2.VotePersonAdapter;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppConfig;

public class ActivityVoterActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
	

	public Button backButton;
	public Button firstTab;
	public Button secondTab;
	public PullToRefreshView refreshView;
	public ListView voterList;
	public VotePersonAdapter voterAdapter;
	/**
	 * Offset of the next record to ask for; it equals the number of voters already loaded and is
	 * reset to 0 only by onHeaderRefresh.
	 */
	public int startIndex = 0;
	public int pageSize = 20;
	public List<ActivityUserVotePerson> voters = new ArrayList<ActivityUserVotePerson>();
	public int activityId = 0;
	public int fuid;
	public boolean hasMore = true;
	public boolean loading = false;
	public int voteType = 1;
	public LoadMoreFooter footerHelper;
	public View footerView;
	/**
	 * Last scroll state seen by the list's scroll listener, so onScroll can tell a user scroll
	 * from layout-driven callbacks.
	 */
	public int scrollState;
	// Set when a header refresh comes while a page is loading; that page's reply is then dropped
	// and the first page is asked for.
	private boolean refreshPending = false;
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.activity_vote_main_back_button:
				finish();
				break;
			case R.id.header_tabs_first_button:
				if(voteType != 1) {voteType = 1;updateTabs();}
				break;
			case R.id.header_tabs_second_button:
				if(voteType != 2) {voteType =2; updateTabs();}
				break;
			}
		}
		
	};
	/**
	 * Ends the pull-to-refresh animation and sets the footer to status 0 while more pages exist or
	 * 2 once the end is reached, then redraws the rows.
	 */
	public final void finishRefresh() {
		refreshView.resetHeader();
		if (hasMore)
			footerHelper.setStatus(0);
		else
			footerHelper.setStatus(2);
		voterAdapter.notifyDataSetChanged();	
	}
	public final void requestVoters() {
		// Guards against a second request while one is in flight and against paging past the end;
		// onHeaderRefresh sets hasMore back to true so a reload is not blocked here.
		if(!hasMore || loading) return;
		loading = true;
		// Footer status 0 for the first page and 1 for later pages, so only a page after the first
		// shows as loading in the footer.
		if (startIndex == 0)
			footerHelper.setStatus(0);
		else
			footerHelper.setStatus(1);
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("type", voteType);
		params.put("aid", activityId);
		params.put("fuid", fuid);
		params.put("startindex", startIndex);
		params.put("recordnum", pageSize);
		// Task id 10044 is the one refresh() checks to recognise the reply to this request.
		addTask((new TaskRequest(10044, params)),this);
	}
	/**
	 * Styles the chosen tab, then starts a header refresh, because switching voteType means the
	 * list has to be reloaded from offset 0.
	 */
	public final void updateTabs() {
		if(voteType == 1) {
			firstTab.setBackgroundResource(R.drawable.common_left_tab_pressed);
			firstTab.setTextColor(AppConfig.themeColor);
			secondTab.setBackgroundResource(R.drawable.common_right_tab_normal);
			secondTab.setTextColor(Color.WHITE);
		} else {
			firstTab.setBackgroundResource(R.drawable.common_left_tab_normal);
			firstTab.setTextColor(Color.WHITE);
			secondTab.setBackgroundResource(R.drawable.common_right_tab_pressed);
			secondTab.setTextColor(AppConfig.themeColor);
		}
		refreshView.startHeaderRefresh();
	}
	public class VoterItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer view is added after the voters, so its position equals voters.size();
			// this check keeps a tap on the footer from indexing past the list.
			if(position < voters.size()) {
				ActivityUserVotePerson voter = voters.get(position);
				Intent intent = new Intent();
				intent.setClass(ActivityVoterActivity.this, CardActivity.class);
				intent.putExtra("id", voter.getUid());
				startActivity(intent);
			}
		}
		
	}
	public void addTask(TaskRequest request, Context context) {
		super.addTask(request, context);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Paging is reset before the loading check so that the request sent later from refresh()
		// for a deferred refresh also starts at offset 0 and is not stopped by an old hasMore of
		// false.
		startIndex = 0;
		hasMore = true;
		if (loading) {
			refreshPending = true;
			return;
		}
		requestVoters();
	}

	@Override
	public void init() {
		backButton = (Button)findViewById(R.id.activity_vote_main_back_button);
		firstTab = (Button)findViewById(R.id.header_tabs_first_button);
		secondTab = (Button)findViewById(R.id.header_tabs_second_button);
		backButton.setOnClickListener(clickListener);
		firstTab.setOnClickListener(clickListener);
		secondTab.setOnClickListener(clickListener);

		footerHelper = new LoadMoreFooter(
				this);
		footerView = footerHelper.getView();
		refreshView = (PullToRefreshView)findViewById(R.id.activity_vote_main_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		voterList = (ListView)findViewById(R.id.user_vote_record_listview);
		voterList.addFooterView(footerView);
		voterAdapter = new VotePersonAdapter(this, voters);
		voterList.setAdapter(voterAdapter);
		voterList.setOnItemClickListener(new VoterItemClickListener());
		voterList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ActivityVoterActivity.this.scrollState = scrollState;
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(ActivityVoterActivity.this.scrollState != SCROLL_STATE_IDLE) {
					// True when the last visible row is the last row in the adapter, counting the
					// footer. Example: 20 voters plus footer give totalItemCount 21; with
					// firstVisibleItem 15 and 6 rows visible, 15+6-1 = 20 = 21-1, so the next page
					// is asked for. Repeated calls are absorbed by the loading flag.
					if(firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
						requestVoters();
					}
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_vote_record);
		Bundle extras = getIntent().getExtras();
		if(extras.containsKey("aid"))
			activityId = extras.getInt("aid");
		if(extras.containsKey("fuid"))
			fuid = extras.getInt("fuid");
		init();
		// Applies the tab style for the default voteType and starts the first load through the
		// header refresh.
		updateTabs();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	@SuppressWarnings("unchecked")
	public void refresh(Object... params) {
		// Cleared first so that the requestVoters call in the deferred-refresh branch just below
		// can get past its loading guard.
		loading = false;
		int action = (Integer) params[0];
		// This reply belongs to the list as it was before the refresh, so it is discarded and the
		// first page is asked for.
		if (action == 10044 && refreshPending) {
			refreshPending = false;
			requestVoters();
			DialogHelper.onTaskComplete(this);
			return;
		}
		HashMap<String, Object> data = (HashMap<String, Object>) params[1];
		if (data != null) {
			int statusCode = (Integer) data.get(ApiConfig.statusCodeKey);
			String message = (String) data.get(ApiConfig.messageKey);
			if (action == 10044) {
				// On success, a reply for offset 0 replaces the list and any other reply is
				// appended.
				if (statusCode == ApiConfig.errorCodeC) {
					if (startIndex == 0)
						voters.clear();
					List<ActivityUserVotePerson> result = (List<ActivityUserVotePerson>) data
							.get("voters");
					if (result != null) {
						voters.addAll(result);
						// A short page means the server has no more records. Example: a page of 20
						// keeps hasMore true and moves startIndex to 20; a next page of 7 sets it
						// false and startIndex to 27.
						if(result.size() < pageSize)
							hasMore = false;
						else
							hasMore = true;
						startIndex += result.size();
					} else
						hasMore = false;
				} else {
					Utils.showToast(
							this, message);
				}
			}
		}
		// Runs for every reply, including a null result or an error status, so the header and
		// footer always leave their loading state.
		this.finishRefresh();
		DialogHelper.onTaskComplete(this);
	}

}

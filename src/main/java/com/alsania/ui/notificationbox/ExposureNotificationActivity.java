/*
 * Lists friends returned by request 10018 with type "showoff". They are paged by start index, 20
 * per page, behind a pull-to-refresh view and a load-more footer. onCreate builds the views in
 * init and starts a refresh. onRefresh resets paging and calls loadFriends, and refresh() appends
 * each page, updates hasMore and startIndex, then redraws. The loading flag allows one request at
 * a time, and reloadPending lets a refresh made during a request discard that response.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.R;
import app.adapter.FriendListAdapter2;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask;
import com.alsania.service.TaskManager;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.OnRefreshListener;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExposureNotificationActivity extends BaseActivity implements
		OnRefreshListener {
	List friends;
	private FriendListAdapter2 adapter;
	private LoadMoreFooter footerHelper;
	private PullToRefreshView refreshView;

	private ListView listView;
	private Button backButton;
	private TextView titleView;
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * hasMore stops paging after a short or empty page. loading blocks overlapping requests.
	 * reloadPending marks a response that must be thrown away.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	private boolean reloadPending = false;
	private View footerView;
	int unusedCount;

	public ExposureNotificationActivity() {
		friends = new ArrayList();
	}

	/**
	 * The back listener is created at construction, before init attaches it to the back button.
	 */
	private android.view.View.OnClickListener backListener = new ExposureBackListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationinfo_activity);
		init();
		refreshView.startRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.title_exposure));
		backButton.setOnClickListener(backListener);
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();

		refreshView = (PullToRefreshView) findViewById(R.id.pulltofresh_view);
		refreshView.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.addFooterView(footerView);

		adapter = new FriendListAdapter2(false,
				this, friends, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ExposureItemClickListener(this));
		listView.setOnScrollListener(new ExposureScrollListener(this));
	}

	/**
	 * Does nothing when no pages remain or a request is already running. The footer gets state 0
	 * for the first page and state 1 for later pages.
	 */
	final void loadFriends() {
		if (hasMore) {
			if (loading) {
				return;
			}
			loading = true;
			if (startIndex == 0) {
				footerHelper.setState(0);
			} else {
				footerHelper.setState(1);
			}

			HashMap params = new HashMap();
			// fuid here is always the logged-in user's id.
			params.put("fuid", UserInfoManager.getUserInfo(this)
					.getUserId());
			params.put("startindex", Integer.valueOf(startIndex));
			params.put("recordnum", Integer.valueOf(pageSize));
			params.put("type", "showoff");
			RequestTask task = new RequestTask(10018, params);
			addTask(task, this);
		}
	}

	@Override
	public void refresh(Object... obj) {
		// Cleared first so that the reload below can pass the loading check in loadFriends.
		loading = false;
		if (reloadPending) {
			reloadPending = false;
			TaskManager.removeContext(this);
			// onRefresh has already reset startIndex to 0, so this requests the first page and the
			// stale response is never read.
			loadFriends();
			return;
		}
		int id = (Integer) obj[0];
		HashMap result = (HashMap) obj[1];
		if (result != null) {
			int error = (Integer) result.get(NetKeys.KEY_STATUS);
			String msg = (String) result.get(NetKeys.KEY_MESSAGE);
			switch (id) {
			case 10018:
				if (error == NetKeys.CODE_SUCCESS) {
					// startIndex 0 means this is the first page, so the old rows are dropped
					// before the new ones are added.
					if (startIndex == 0) {
						friends.clear();
					}
					List receivers = (List) result.get("friends");
					if (receivers != null) {
						friends.addAll(receivers);
						// A page shorter than pageSize ends paging. For example, with 20 requested
						// and 12 returned, hasMore becomes false and startIndex grows by 12.
						if (receivers.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += receivers.size();
					} else {
						// A missing list also ends paging. An error status leaves hasMore and
						// startIndex unchanged and only shows the message.
						hasMore = false;
					}
				} else {
					Utils.showToast(this, msg);
				}
				break;
			}
		}
		// Runs even when result is null, so the pull animation always ends and the footer is
		// updated.
		refreshUi();
		TaskManager.removeContext(this);
	}

	@Override
	public void addTask(app.requests.TaskRequest task, Context runningCt) {
		super.addTask(task, runningCt);
	}

	private void refreshUi() {
		refreshView.finishRefresh();
		if (hasMore) {
			footerHelper.setState(0);
		} else {
			footerHelper.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(PullToRefreshView pullToRefreshView) {
		// Restarts from the first page. If a request is still in flight, its response is
		// dropped and the first page is requested when it arrives.
		startIndex = 0;
		hasMore = true;
		reloadPending = loading;
		loadFriends();
	}
}

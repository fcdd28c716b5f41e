/*
 * Lists the visitors of a given user, fetched with request 10018 and type "visit", 20 per page,
 * with pull-to-refresh and a load-more footer. The user id comes from the launching intent's "id"
 * extra. init compares it with the logged-in user to choose the title and the adapter's isSelf
 * flag. onRefresh resets paging and calls loadVisitors, and refresh() appends each page and
 * updates hasMore and startIndex. sendVisitorAction posts request 10052, and a success or -770
 * status starts a full refresh.
 */
package com.alsania.ui.notificationbox;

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

public class VisitorNotificationActivity extends BaseActivity implements OnRefreshListener {
	List visitors;
	private FriendListAdapter2 adapter;
	private LoadMoreFooter footerHelper;
	private PullToRefreshView refreshView;
	private ListView listView;
	private Button backButton;
	private TextView titleView;
	private int userId;
	private boolean isSelf;
	private int startIndex;
	private int pageSize;
	private boolean hasMore;
	private boolean loading;
	private View footerView;
	private int currentType;
	int unusedCount;

	/**
	 * Defaults are 20 rows per page, starting from the first page, with more pages assumed until a
	 * response says otherwise.
	 */
	public VisitorNotificationActivity() {
		visitors = new ArrayList();
		isSelf = true;
		startIndex = 0;
		pageSize = 20;
		hasMore = true;
		loading = false;
	}

	private android.view.View.OnClickListener backListener = new VisitorBackListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationinfo_activity);
		// The intent must carry extras and the "id" extra. currentType stays 0 when it is absent.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("currentType")){
			currentType =  bundle.getInt("currentType");
		}
		userId = bundle.getInt("id");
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
		// This runs after onCreate reads userId, because the comparison decides isSelf, which is
		// then passed to the adapter.
		if (UserInfoManager.getUserInfo(this).getUserId() == userId) {
			isSelf = true;
			String title = getResources().getString(R.string.title_visitor);
			titleView.setText(title);
		} else {
			isSelf = false;
			titleView.setText("访问Ta的人");
		}
		backButton.setOnClickListener(backListener);
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();
		refreshView = (PullToRefreshView) findViewById(R.id.pulltofresh_view);
		refreshView.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		listView.addFooterView(footerView);
		adapter = new FriendListAdapter2(isSelf, this, visitors, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new VisitorItemClickListener(this));
		listView.setOnScrollListener(new VisitorScrollListener(this));
	}

	final void loadVisitors() {
		// Skipped when no pages remain or a request is in flight. The footer gets state 0 for the
		// first page and state 1 otherwise.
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
			// fuid is the viewed user's id, which need not be the logged-in user.
			params.put("fuid", Integer.valueOf(userId));
			params.put("startindex", Integer.valueOf(startIndex));
			params.put("recordnum", Integer.valueOf(pageSize));
			params.put("type", "visit");
			RequestTask task = new RequestTask(10018, params);
			addTask(task, this);
		}
	}

	@Override
	public void refresh(Object... obj) {
		// Cleared first so that the next page, or a refresh started from the 10052 branch, can
		// request again.
		loading = false;
		TaskManager.removeContext(this);
		refreshView.finishRefresh();
		int id = (Integer) obj[0];
		HashMap result = (HashMap) obj[1];
		if (result != null) {
			int error = (Integer) result.get(NetKeys.KEY_STATUS);
			String msg = (String) result.get(NetKeys.KEY_MESSAGE);
			switch (id) {
			case 10018:
				if (error == NetKeys.CODE_SUCCESS) {
					// The first page replaces the old rows instead of adding to them.
					if (startIndex == 0) {
						visitors.clear();
					}
					List receivers = (List) result.get("friends");
					if (receivers != null) {
						visitors.addAll(receivers);
						// A short page ends paging. For example, 20 requested and 7 returned sets
						// hasMore to false and moves startIndex forward by 7.
						if (receivers.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += receivers.size();
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToast(this, msg);
				}
				break;
			case 10052:
				// -770 is handled the same way as success here. Both restart loading from the
				// first page through the pull-to-refresh view.
				if ((error == NetKeys.CODE_SUCCESS) || (error == -770)) {
				    refreshView.startRefresh();
				} else {
					Utils.showToast(this, msg);
				}
				break;
			}
		}
		// Runs for every response, including null results and 10052, so the footer and adapter are
		// always redrawn.
		refreshUi();
	}

	private void refreshUi() {
		if (hasMore) {
			footerHelper.setState(0);
		} else {
			footerHelper.setState(2);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh(PullToRefreshView pullToRefreshView) {
		startIndex = 0;
		hasMore = true;
		loadVisitors();
	}
	
	/**
	 * Sends aim as fuid together with type, but only while no page load is in flight. The task is
	 * queued under the application context, not this activity.
	 */
	public void sendVisitorAction(int type, int aim) {
		if (!loading) {
			HashMap params = new HashMap();
			params.put("fuid", Integer.valueOf(aim));
			params.put("type", Integer.valueOf(type));
			RequestTask task = new RequestTask(10052, params);
			addTask(task, getApplicationContext());
		}
	}
}

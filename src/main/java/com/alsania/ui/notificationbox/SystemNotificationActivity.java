/*
 * Shows the logged-in user's system notices as a paged list, with pull-to-refresh for the first
 * page and scroll-to-bottom loading for later pages. onCreate reads the intent extras, builds the
 * views in init and starts the refresh indicator. Pull-to-refresh and the scroll listener both go
 * through loadSystemNews, which queues a MessageTask with code 10019. refresh matches that code
 * and merges the reply into newsList, then updateView syncs the footer and adapter. startIndex,
 * hasMore and loading are the paging state shared between the request and reply paths.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.SystemNewsInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.SystemNewsAdapter;
import app.common.AppPreferences;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemNotificationActivity extends BaseBindingActivity implements PullToRefreshView.OnHeaderRefreshListener {
	private ListView listView;
	private PullToRefreshView refreshView;
	private LoadMoreFooter footer;
	private View footerView;
	private Button backButton;
	private TextView titleView;
	private SystemNewsAdapter adapter;
	/**
	 * The adapter built in init holds this same list, so it is only changed in place (clear,
	 * addAll) and shown after notifyDataSetChanged.
	 */
	private List<SystemNewsInfo> newsList;
	/**
	 * 标题类型："system" 系统消息，"glory" 荣誉档案
	 */
	private String type;
	private int currentType;

	/**
	 * Offset of the next page, equal to the records received since the last reset; 0 also marks a
	 * first-page load whose reply replaces the list.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	/**
	 * Set when a request is queued and cleared in refresh, so repeated scroll callbacks at the
	 * bottom queue only one request.
	 */
	private boolean loading = false;

	private int scrollState;

	public SystemNotificationActivity() {
		newsList = new ArrayList<SystemNewsInfo>();
	}

	/**
	 * Called after every reply: stops the pull indicator, sets footer state 0 while more pages may
	 * exist and 2 otherwise, then redraws the rows.
	 */
	private void updateView() {
		refreshView.stopRefreshing();
		if (hasMore) {
			footer.setState(0);
		} else {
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

	private void loadSystemNews() {
		if (hasMore && !loading) {
			loading = true;
			// The first page uses footer state 0, later pages use state 1.
			if (startIndex == 0) {
				footer.setState(0);
			} else {
				footer.setState(1);
			}
			HashMap<Object, Object> data = new HashMap<Object, Object>();
			data.put("fuid", AppPreferences.loadLoginInfo(SystemNotificationActivity.this).getUserId());
			data.put("startindex", startIndex);
			data.put("recordnum", pageSize);
			// The request type is fixed to "system" whichever type extra chose the title.
			data.put("type", "system");
			MessageTask messageTask = new MessageTask(10019,
					data);
			this.addTask(messageTask, this);
		}
	}

	@Override
	public void addTask(MessageTask messageTask, Context context) {
		super.addTask(messageTask, context);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting both makes the next load fetch from offset 0, so its reply replaces the list
		// instead of appending.
		startIndex = 0;
		hasMore = true;
		loadSystemNews();
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.titlebar_btn_back);
		titleView = (TextView) findViewById(R.id.titlebar_title_text_view);

		// Any other type value leaves the title text from the layout.
		if("system".equals(type)){
			titleView.setText(SystemNotificationActivity.this.getResources().getString(R.string.notification_system));
		}else if("glory".equals(type)){
			titleView.setText(SystemNotificationActivity.this.getResources().getString(R.string.glory_archives));
		}
		backButton.setOnClickListener(backClickListener);
		footer = new LoadMoreFooter(this);
		footerView = footer.getView();
		refreshView = (PullToRefreshView) this.findViewById(R.id.my_pull_refresh_view);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) this.findViewById(R.id.main_listview);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		listView.addFooterView(footerView);

		// 设置数据
		adapter = new SystemNewsAdapter(this, newsList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				SystemNotificationActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// While idle, onScroll calls from layout changes are ignored, so only active
				// scrolling can trigger paging.
				if (scrollState == SCROLL_STATE_IDLE) {
					return;
				}
				// True when the last visible row is the last row, footer included: first 15,
				// visible 6, total 21 gives 20 == 20.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					loadSystemNews();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_list);
		// type is read before init, which uses it to pick the title.
		type = getIntent().getStringExtra("type");
	    Bundle bundle= getIntent().getExtras();
        if(bundle.containsKey("currentType")){
        	currentType = bundle.getInt("currentType");
         }
		// init needs the layout set above, and startRefreshing needs the refreshView that init
		// finds.
		init();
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
		// Cleared before anything else so a failed or empty reply still allows the next load.
		loading = false;
		int action = (Integer) params[0];
		HashMap<String, Object> map = (HashMap<String, Object>) params[1];
		if (map != null) {
			int result = (Integer) map.get(ApiEndpoints.MSG_RESULT);
			String message = (String) map.get(ApiEndpoints.MSG_MESSAGE);
			switch (action) {
				case 10019: {
					if (result == ApiEndpoints.SUCCESS_CODE) {
						if (startIndex == 0) {
							newsList.clear();
						}
						List<SystemNewsInfo> temp = (List<SystemNewsInfo>) map
								.get("systems");
						if (temp != null) {
							newsList.addAll(temp);
							// A short page ends paging: 20 records give startIndex 20 with more to
							// come, then 7 give 27 and hasMore false.
							if (temp.size() < pageSize) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							startIndex += temp.size();
						} else {
							// A success without a "systems" list also ends paging.
							hasMore = false;
						}
					} else {
						// On failure the list and paging state are kept and the server message is
						// shown.
						Utils.showToastSafe(
								SystemNotificationActivity.this, message);
					}
				}
				break;
				default:
					break;
			}
		}
		// Runs even when map is null, so the indicator always stops.
		updateView();
		MessageCenter.unregisterActivity(this);
	}
}

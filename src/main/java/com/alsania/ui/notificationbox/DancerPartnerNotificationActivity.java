/*
 * Lists partner trends for the logged-in user in pages of pageSize, with pull to refresh at the
 * top and automatic loading when the list is scrolled onto its footer. Requests go out as
 * MessageTask codes 10122 (a page) and 10123 (an action on one trend). Both replies come back
 * through refresh(), which updates the list, the paging state and the footer. The loading flag is
 * shared by both codes, so a page load and an action never run together. A refresh pulled during a
 * request is queued in refreshPending and started after the reply.
 */
package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.DancerTrendAdapter;
import app.response.ApiEndpoints;
import app.util2.AppPrefs;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import com.alsania.domain.DancerPartnerTrend;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 舞伴动态页面
 *
 */
public class DancerPartnerNotificationActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	private TextView titleView;
	private Button confirmButton;
	private ListView listView;
	private DancerTrendAdapter adapter;
	private LoadMoreFooter footer;
	private View footerView;
	private PullToRefreshView refreshView;
	private List<DancerPartnerTrend> trends = new ArrayList<DancerPartnerTrend>();
	/**
	 * Offset of the next page, advanced by the size of each page received; 0 means the next reply
	 * replaces the list.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	/**
	 * False once a page comes back shorter than pageSize or without a list; a pull to refresh
	 * resets it to true.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set when a pull to refresh arrives while a request is pending; refresh() starts it afterwards.
	 */
	private boolean refreshPending = false;
	/**
	 * Last scroll state reported by the list, used to ignore onScroll calls made while it is idle.
	 */
	private int scrollState;

	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each clickable view carries its trend as a tag, which is read back here before
			// switching on the id of the clicked view.
			DancerPartnerTrend trend = (DancerPartnerTrend) v
					.getTag(2131296535);
			int videoCategory = trend.getCategory();
			switch (v.getId()) {
			// The first two cases both open CardActivity, one with the trend's fuid and the other
			// with its other_id.
			case 2131297329:
				Intent intent = new Intent(getApplicationContext(),
						CardActivity.class);
				intent.putExtra("id", trend.getFuid());
				startActivity(intent);
				break;
			case 2131297767:
				Intent intent0 = new Intent(getApplicationContext(),
						CardActivity.class);
				intent0.putExtra("id", trend.getOther_id());
				startActivity(intent0);
				break;
			case 2131296578:
				submitTrendAction(trend.getFuid(), trend.getTrend_id(),
						1);
				break;
			case 2131296576:
				// Action type 2 is sent only for trends of category 1; for any other category this
				// click does nothing.
				if (videoCategory == 1) {
					submitTrendAction(trend.getFuid(), trend.getTrend_id(),
							2);
				}
				break;
			}
		}
	};

	/**
	 * 拉取数据
	 */
	private void loadTrends() {
		// Skipped when no more pages are expected or a request is pending; the footer takes state
		// 0 for a first page and state 1 for later pages.
		if (hasMore && !loading) {
			loading = true;
			if (startIndex == 0) {
				footer.setState(0);
			} else {
				footer.setState(1);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			MessageTask task = new MessageTask(10122, params);
			addTask(task, this);
		}

	}

	/**
	 * 提交对动态的操作
	 */
	private void submitTrendAction(int fuid, int trend_id, int type) {
		// Ignored while any request is pending, so a click during a page load is dropped, not
		// queued.
		if (!loading) {
			loading = true;
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("fuid", fuid);
			params.put("trend_id", trend_id);
			params.put("type", type);
			MessageTask task = new MessageTask(10123, params);
			addTask(task, this);
		}
	}

	private void updateFooter() {
		if (hasMore) {
			footer.setState(0);
		} else {
			footer.setState(2);
		}
		adapter.notifyDataSetChanged();// 更新adapter里面的数据
	}

	/**
	 * A pull during a request is remembered rather than lost; otherwise paging restarts from
	 * offset 0, and the old rows stay until the first page replaces them.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		hasMore = true;
		loadTrends();
	}

	@Override
	public void init() {
		confirmButton = (Button) this.findViewById(2131296597);
		titleView = (TextView) this.findViewById(2131300508);
		titleView.setText(2131821062);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		footer = new LoadMoreFooter(this);
		footerView = footer.getView();
		refreshView = (PullToRefreshView) findViewById(2131298738);
		refreshView.setOnHeaderRefreshListener(this);

		listView = (ListView) this.findViewById(2131298347);
		listView.addFooterView(footerView);
		adapter = new DancerTrendAdapter(getApplicationContext(), trends,
				itemClickListener);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				DancerPartnerNotificationActivity.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// onScroll also fires on layout, so only an active scroll or fling can trigger a
				// load.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					return;
				// True when the last visible row is the last row, footer included; for example,
				// first 15, visible 6 and total 21 gives 20 == 20.
				if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					loadTrends();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131494602);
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

	@Override
	public void refresh(Object... params) {
		// Any reply ends the pending request whatever its code, so the next load or action may
		// start.
		loading = false;
		MessageCenter.unregisterActivity(this);
		refreshView.stopRefreshing();
		// params[0] is the request code and params[1] the reply map, which may be null; the footer
		// is updated either way.
		int requestCode = ((Integer) params[0]).intValue();
		@SuppressWarnings("unchecked")
		HashMap<Object, Object> httpResponse = (HashMap<Object, Object>) params[1];
		if (httpResponse != null) {
			int code = (Integer) httpResponse.get(ApiEndpoints.statusCodeKey);
			String msg = (String) httpResponse.get(ApiEndpoints.messageKey);
			switch (requestCode) {
			case 10122:
				if (code == ApiEndpoints.pendingFlag) {
					if (startIndex == 0) {
						trends.clear();
					}
					List<DancerPartnerTrend> loadTrends = (List<DancerPartnerTrend>) httpResponse
							.get("trends");
					if (loadTrends != null) {
						trends.addAll(loadTrends);
						// A full page means more may follow; for example, pages of 20 and then 7
						// rows leave startIndex at 27 and hasMore false.
						if (loadTrends.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += loadTrends.size();
					} else {
						hasMore = false;
					}
				} else {
					Utils.showToastSafe(this, msg);
				}
				break;
			case 10123:
				if (code == ApiEndpoints.pendingFlag) {
					// A successful action restarts the refresh view.
					refreshView.startRefreshing();
				} else {
					Utils.showToastSafe(getApplicationContext(),msg);
				}
				break;
			default:
				break;
			}

		}
		updateFooter();
		// The queued pull starts only after the reply has been applied and the footer updated.
		if (refreshPending) {
			refreshPending = false;
			refreshView.startRefreshing();
		}
	}

}

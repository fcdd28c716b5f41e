/*
 * Loads a paged list of activities into a pull-to-refresh list, and switches between two list
 * types with a segment control. onHeaderRefresh and the scroll listener call requestActivities,
 * which queues task 10040 on the host activity with the shared handler. The reply comes back
 * through handleMessage into handleResult, which merges the page into activityList and calls
 * refreshUi. The fields startIndex, hasMore, loading and reloadPending are shared across these
 * calls, and requestActivities refuses to start a second request while one is in flight.
 */
package com.alsania.fragment;

import app.adapter2.ActivityListAdapter;
import app.api.ApiConfig;
import app.requests.TaskRequest;
import app.util2.ResourceUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.NotificationNumber;
import com.alsania.domain.TheActivityInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomSegmentView;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitytFragment extends BaseFragment implements
		PullToRefreshView.OnHeaderRefreshListener {
	public BaseActivity activity;
	public Context context;
	public Button backButton;
	public TextView msgNumView;
	public EnCustomSegmentView segmentView;
	public ListView listView;
	public ActivityListAdapter adapter;
	public PullToRefreshView refreshView;
	public LoadMoreFooter footer;
	public View footerView;
	/**
	 * Holds the last state from onScrollStateChanged; onScroll loads more only while this isn't
	 * SCROLL_STATE_IDLE, so onScroll calls made while the list is idle never fetch.
	 */
	public int scrollState;
	/**
	 * Either 1 or 2, set from segment 0 or 1; it is sent as the request's "type" and given to the
	 * adapter as its mode.
	 */
	public int activityType = 1;
	public List<TheActivityInfo> activityList = new ArrayList<TheActivityInfo>();
	/**
	 * Offset of the next page, equal to the number of items appended since onHeaderRefresh last
	 * reset it to 0.
	 */
	public int startIndex = 0;
	public int pageSize = 20;
	public boolean hasMore = true;
	/**
	 * True from requestActivities until handleResult runs; requestActivities does nothing while it
	 * is set.
	 */
	public boolean loading = false;
	/**
	 * Set when a header refresh arrives while a request is in flight.
	 */
	private boolean reloadPending = false;
	public static final Map<String, String> activityTypes = new HashMap<String, String>();
	

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy nulls this field, so a reply that arrives after destruction is dropped
			// before it touches the cleared list or the views.
			if (handler == null)
				return;
			int action = msg.what;
			handleResult(action, msg.obj, msg.arg1);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = (BaseActivity) getActivity();
		context = activity.getApplicationContext();
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onDestroy() {
		handler = null;
		ResourceUtils.clearList(activityList);
		super.onDestroy();
	}

	public void handleResult(Object... args) {
		loading = false;
		// A refresh asked for while this request was in flight discards its reply and reloads.
		if (reloadPending) {
			reloadPending = false;
			requestActivities();
			return;
		}
		int action = (Integer) args[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> hashMap = (HashMap<String, Object>) args[1];
		if (hashMap != null) {
			int statusCode = (Integer) hashMap.get(ApiConfig.statusCodeKey);
			String message = (String) hashMap.get(ApiConfig.messageKey);
			// Only task 10040 replies are merged; for any other action the loading flag is still
			// reset and the UI redrawn.
			if (action == 10040) {
				if (statusCode == ApiConfig.errorCodeC) {
					// A reply for offset 0 replaces the list instead of appending to it.
					if (startIndex == 0) {
						activityList.clear();
					}
					@SuppressWarnings("unchecked")
					List<TheActivityInfo> infoList = (List<TheActivityInfo>) hashMap.get("activitys");
					if (infoList != null) {
						activityList.addAll(infoList);
						// A short page is taken as the end: with pageSize 20, a first reply of 20
						// items gives hasMore true and startIndex 20, and a second reply of 7
						// gives hasMore false and startIndex 27.
						if (infoList.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += infoList.size();
					} else {
						hasMore = false;
					}

				} else {
					// Any status other than ApiConfig.errorCodeC leaves the list unchanged and
					// shows the reply's message.
					Utils.showToast(context, message);
				}
			}
		}
		refreshUi();
	}

	/**
	 * Ends the refresh header, sets footer state 0 while more pages remain or 2 when none do, and
	 * redraws the list in the current type's mode.
	 */
	public final void refreshUi() {
		refreshView.onHeaderRefreshComplete();
		if (hasMore)
			footer.setState(0);
		else
			footer.setState(2);
		adapter.setMode(activityType);
		adapter.notifyDataSetChanged();
	}

	private class SegmentSelectListener implements EnCustomSegmentView.OnSegmentSelectListener {

		@Override
		public void onSegmentSelected(int index) {
			// Segment 0 maps to type 1 and segment 1 to type 2; reselecting the current segment
			// does not reload.
			switch (index) {
			case 0:
				if (activityType != 1) {
					activityType = 1;
					refreshView.headerRefreshing();
				}
				break;
			case 1:
				if (activityType != 2) {
					activityType = 2;
					refreshView.headerRefreshing();
				}
				break;
			default:
				break;
			}
		}
	}
	

	@Override
	public View setView() {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_activity,
				null);
		return view;
	}

	@Override
	public void initView() {
		backButton = (Button) findViewById(R.id.btn_left);
		msgNumView = (TextView) findViewById(R.id.tv_msgnum_right);
		backButton.setOnClickListener(backClickListener);
		String[] titles = { getString(R.string.hot_activity),
				getString(R.string.new_activity) };
		segmentView = (EnCustomSegmentView) findViewById(R.id.esv_activity);
		// Segment 0 is preselected, matching the initial activityType of 1.
		segmentView.setSegments(titles, segmentListener, 0);
		footer = new LoadMoreFooter(activity);
		footerView = footer.getView();
		refreshView = (PullToRefreshView) findViewById(R.id.prf_activity);
		refreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.lv_activity);
		listView.addFooterView(footerView);
		adapter = new ActivityListAdapter(context, activityList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new EmptyItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {

				scrollState = state;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the last item is visible while scrolling
				if (scrollState != SCROLL_STATE_IDLE) {
					// True when the last row, footer included, is on screen: first 15, visible 6,
					// total 21 gives 20 == 20.
					if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
						if (hasMore && !loading) {
							requestActivities();
						}
					}
				}
			}
		});
		// Begins the first load 200 ms after setup by showing the refresh header.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshView.headerRefreshing();
			}
		}, 200);
		backButton.setBackgroundResource(R.drawable.btn_back_orange);
	}

	public final void requestActivities() {
		if (!loading) {
			loading = true;
			// Footer state 0 for a first page, 1 for a following page.
			if (startIndex == 0) {
				footer.setState(0);
			} else {
				footer.setState(1);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("type", activityType);
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			// The reply reaches handler with the task id 10040 as what and a result map as obj,
			// which is what handleResult expects.
			activity.addTask(new TaskRequest(10040, params),
					context, handler);
		}
	}

	@Override
	public void updateMsgNum() {
		String noticeNum = NotificationNumber.getShareNotificationNum()
				.getTotalNum();
		// A null count hides the badge.
		if (noticeNum == null) {
			msgNumView.setVisibility(View.GONE);
		} else {
			msgNumView.setVisibility(View.VISIBLE);
			msgNumView.setText(noticeNum);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to the first page; if a request is in flight, requestActivities is a no-op and
		// reloadPending makes handleResult drop that reply and request again from offset 0,
		// leaving the header showing until then.
		startIndex = 0;
		if (loading) {
			reloadPending = true;
		}
		requestActivities();
	}

	public class EmptyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			return;
		}
	}

	/**
	 * Finishes the host activity, and only for the btn_left view it is attached to.
	 */
	public View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_left) {
				activity.finish();
			}
		}
	};

	public EnCustomSegmentView.OnSegmentSelectListener segmentListener = new SegmentSelectListener();

}

/*
 * Shows a room's gift packs as a paged list. Each page of 20 is requested through a MessageTask,
 * and the result comes back to the Handler on the main thread. Pull-to-refresh sets the offset to
 * zero, and scrolling to the last row asks for the next page. The loading flag allows only one
 * request in flight. A refresh that arrives during a load is stored in refreshPending and replayed
 * when the result arrives, and that result is thrown away.
 */
package app.room;

import com.alsania.ui.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.adapter.GiftPackAdapter;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.room.track.TreasureBoxReport;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import fragment.BaseDataBindingFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftPackFragment extends BaseDataBindingFragment implements PullToRefreshView.OnHeaderRefreshListener {
	private View footerView;
	private LoadMoreFooter footerLoader;
	private PullToRefreshView refreshView;
	private ListView listView;
	private GiftPackAdapter adapter;
	private int roomId;
	/**
	 * Offset sent with the next request, equal to the number of packs received since the last
	 * reset; when it is 0, the next successful page replaces the list instead of extending it.
	 */
	private int startIndex = 0;
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set only by a pull-to-refresh that arrives while a request is in flight; handleResult
	 * consumes it.
	 */
	private boolean refreshPending = false;
	private ArrayList<ShowGiftPack> giftPacks = new ArrayList<ShowGiftPack>();

	public static GiftPackFragment newInstance(int roomId, int giftId) {
		GiftPackFragment fragment = new GiftPackFragment();
		Bundle args = new Bundle();
		args.putInt("roomid", roomId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initViews() {
		// newInstance stores only "roomid" in the arguments, so that is the only value read back
		// here.
		roomId = getArguments().getInt("roomid");

		refreshView = (PullToRefreshView) findViewById(R.id.ptrv_listview_refresh);
		listView = (ListView) findViewById(R.id.lv_listview);
		footerLoader = new LoadMoreFooter(getActivity());
		footerView = footerLoader.getView();
		listView.addFooterView(footerView);
		adapter = new GiftPackAdapter(getTaskActivity(), roomId);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// A page load is triggered only while the user is actually scrolling, not by
				// onScroll calls made while the list is idle.
				if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Load the next page once the last item becomes visible
					if ((firstVisibleItem + visibleItemCount) - 1 == (totalItemCount - 1) && hasMore && !loading) {
						// The footer counts in totalItemCount, so this fires when the footer row
						// shows, e.g. first=15, visible=6, total=21 gives 20 == 20.
						requestGiftPacks();
					}
				}
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startRefreshing();
		TreasureBoxReport.viewGiftList(roomId);
	}

	@Override
	protected View createRootView() {
		return View.inflate(getActivity(), R.layout.giftpack_listview_layout, null);
	}

	@Override
	public void onFirstVisible() {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (loading) {
			refreshPending = true;
			return;
		}
		startIndex = 0;
		requestGiftPacks();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handleResult(msg.what, msg.obj, msg.arg1);
		}
	};

	/**
	 * arg[0] is the request type and arg[1] is the result map, as packed by the Handler above.
	 */
	private void handleResult(Object... arg) {
		Utils.dismissLoading(null);
		refreshView.stopRefreshing();
		loading = false;
		// loading was cleared just above, so requestGiftPacks is not blocked and restarts from the
		// first page.
		if (refreshPending) {
			refreshPending = false;
			startIndex = 0;
			requestGiftPacks();
			return;
		}
		int requestType = (Integer) arg[0];
		HashMap<String, Object> valueHash = (HashMap<String, Object>) arg[1];
		// With no result map, the list and footer stay as they were.
		if (valueHash == null) {
			return;
		}
		int statuscode = (Integer) valueHash.get(ApiEndpoints.KEY_STATUS_CODE);
		String message = (String) valueHash.get(ApiEndpoints.KEY_MESSAGE);
		switch (requestType) {
			case 20017:
				if (statuscode == 0) {
					ArrayList<ShowGiftPack> list = (ArrayList<ShowGiftPack>) valueHash.get("giftpack");
					if (list == null || list.isEmpty()) {
						hasMore = false;
					} else {
						if (startIndex == 0) {
							giftPacks.clear();
						}
						giftPacks.addAll(list);
						// Example: a first page of 20 sets startIndex to 20 with hasMore true; a
						// second page of 7 sets it to 27 with hasMore false.
						startIndex = startIndex + list.size();
						// A page shorter than the recordNum of 20 sent in requestGiftPacks is
						// treated as the last one.
						if (list.size() < 20) {
							hasMore = false;
						} else {
							hasMore = true;
						}
					}
					if (hasMore) {
						footerLoader.setState(0);
					} else {
						footerLoader.setState(2);
					}
					adapter.setGifts(giftPacks);
					adapter.notifyDataSetChanged();
				} else {
					footerLoader.setState(0);
					Utils.showToastSafe(getActivity(), message);
				}
				break;
		}
	}

	private void requestGiftPacks() {
		if (!loading) {
			loading = true;
			if (startIndex == 0) {
				footerLoader.setState(0);
			} else {
				footerLoader.setState(1);
			}
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			MessageTask task = new MessageTask(20017, params);
			// Must stay equal to the size checked in handleResult, or paging would stop early or
			// never stop.
			params.put("recordNum", 20);
			params.put("startIndex", startIndex);
			params.put("roomid", roomId);
			getTaskActivity().addTask(task, getActivity(), handler);
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of rooms requested with tag_id 2 in pages of 20, and reports
 * each received page's room ids to tracking. A header refresh resets startIndex and calls
 * loadRooms. Scrolling to the last row while the list is moving calls loadRooms again from the
 * current offset. Replies pass through handler to onRoomsResult, which replaces or extends rooms,
 * advances startIndex, sets hasMore and updates the footer. The loading flag allows one request at
 * a time.
 */
package profile;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshAnchorView;

import app.util2.StatusBarUtils;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.track.RoomListTrackEvents;
import fragment.BaseDataBindingFragment;
import room.RoomThemeAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RoomListFragment extends BaseDataBindingFragment implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
	private PullToRefreshAnchorView refreshView;
	private ListView listView;
	private LoadMoreFooter footerLoader;
	private View footerView;
	private RoomThemeAdapter adapter;

	/**
	 * Becomes false once a page returns fewer than 20 rooms or none at all.
	 */
	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Offset of the next page, equal to the number of rooms received since the last reset to 0.
	 */
	private int startIndex = 0;
	private ArrayList<ShowRoomBean> rooms = new ArrayList<ShowRoomBean>();
	/**
	 * Last state passed to onScrollStateChanged; onScroll uses it to ignore calls made while the
	 * list is idle.
	 */
	private int scrollState;
	/**
	 * False until the first header refresh, so that refresh is reported as enter_refresh and later
	 * ones as dropdown_refresh.
	 */
	private boolean entered = false;

	private View rootView2;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (handler == null)
				return;
			// Any exception from result handling is printed and swallowed, so a bad reply does not
			// crash the handler.
			try {
				int tag = msg.what;
				Object obj = msg.obj;
				onRoomsResult(tag, obj, msg.arg1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 上报房间列表
	 */
	private void reportRoomIds(String refreshType, ArrayList<ShowRoomBean> rooms) {
		// Collects the room ids in list order; a null or empty list produces an empty JSON array.
		// A refresh type not matched below reports nothing.
		JSONArray jArray = new JSONArray();
		if (rooms != null && rooms.size() > 0) {
			for (int i = 0, len = rooms.size(); i < len; i++) {
				ShowRoomBean room = rooms.get(i);
				jArray.put(room.getRoomid());
			}
		}
		String roomIds = jArray.toString();
		if ("enter_refresh".equals(refreshType)) {
			RoomListTrackEvents.reportRoomView(2, roomIds);
		} else if ("dropdown_refresh".equals(refreshType)) {
			RoomListTrackEvents.reportFlipDown(2, roomIds);
		} else if ("pull_up_loading".equals(refreshType)) {
			RoomListTrackEvents.reportFlipUp(2, roomIds);
		}
	}

	/**
	 * 装载房间数据
	 */
	private void loadRooms(String refresh_type) {
		if (loading) {
			return;
		} else {
			loading = true;
		}
		// Footer state 0 is used when starting from the first room, and 1 when fetching a later
		// page.
		if (startIndex == 0) {
			footerLoader.setState(0);
		} else {
			footerLoader.setState(1);
		}
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
		map.put("tag_id", 2);
		map.put("startIndex", startIndex);
		map.put("recordNum", 20);
		// onRoomsResult reads refresh_type back from the reply map to choose which tracking event
		// to send.
		map.put("refresh_type", refresh_type);
		MessageTask task = new MessageTask(20009, map);
		getTaskActivity().addTask(task, getTaskActivity(), handler);
	}

	public static RoomListFragment newInstance() {
		return new RoomListFragment();
	}

	private void onRoomsResult(Object... obj) {
		Utils.dismissProgressDialog(null);
		refreshView.stopRefreshing();
		loading = false;
		boolean b = false;
		int tag = (Integer) obj[0];
		HashMap<String, ?> map = (HashMap<String, ?>) obj[1];
		if (map != null) {
			int r = (Integer) map.get(ApiEndpoints.CODE_KEY);
			String msg = (String) map.get(ApiEndpoints.MESSAGE_KEY);
			if (tag == 20009) {
				if (r == 0) {
					ArrayList<ShowRoomBean> localRooms = (ArrayList<ShowRoomBean>) map.get("entities");
					String refresh_type = (String) map.get("refresh_type");
					reportRoomIds(refresh_type, localRooms);
					// An offset of 0 means a refresh, so the old list is replaced rather than
					// extended.
					if (startIndex == 0) {
						rooms.clear();
					}
					if (localRooms == null || localRooms.isEmpty()) {
						b = false;
					} else {
						rooms.addAll(localRooms);
						// Example: starting at 0, a page of 20 sets hasMore true and startIndex
						// 20. A following page of 7 sets hasMore false, startIndex 27 and footer
						// state 2.
						if (localRooms.size() < 20) {
							b = false;
						} else {
							b = true;
						}
						startIndex += localRooms.size();
					}
					hasMore = b;
					if (rooms == null || rooms.size() == 0) {
						footerLoader.setState(0);
					} else {
						if (!hasMore) {
							footerLoader.setState(2);
						} else {
							footerLoader.setState(0);
						}
					}
				} else {
					Utils.showToast(getActivity(), msg);
				}
				// The adapter is reattached and refilled on every 20009 reply, including error
				// replies, so the list always shows the current rooms.
				listView.setAdapter(adapter);
				adapter.setData(rooms, 2);
				adapter.notifyDataSetChanged();
			}
		}
		// Runs even when the reply map is null.
		Utils.afterResponse(getActivity());
	}

	@Override
	protected View createRootView() {
		return View.inflate(getActivity(), R.layout.fragment_anchor_list, null);
	}

	public void applyTheme() {
		if (rootView2 != null)
			StatusBarUtils.setStatusBarColor(getActivity(), rootView2, R.color.status_bar_bg_color, true);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshAnchorView view) {
		// A pull during a load only stops the spinner and sends no second request.
		if (loading) {
			refreshView.stopRefreshing();
			return;
		}
		// Resetting the offset first makes onRoomsResult clear the old rooms.
		startIndex = 0;
		loadRooms(entered ? "dropdown_refresh" : "enter_refresh");
		entered = true;
	}

	@Override
	public void onDestroy() {
		handler = null;
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		rootView2 = findViewById2(R.id.statusbar_tip);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				StatusBarUtils.getStatusBarHeight());
		rootView2.setLayoutParams(layoutParams);
		StatusBarUtils.setStatusBarColor(getActivity(), rootView2, R.color.status_bar_bg_color, true);
		refreshView = (PullToRefreshAnchorView) findViewById2(R.id.flush_layout);
		refreshView.setHeaderBgColor(getResources().getColor(R.color.common_bg_color));
		listView = (ListView) findViewById2(R.id.listview);
		footerLoader = new LoadMoreFooter(getActivity());
		footerView = footerLoader.getView();
		adapter = new RoomThemeAdapter(getActivity());
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.startRefreshing();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last visible position is the last adapter position, with the footer
		// counted. Example: first 10, visible 11, total 21 gives 20 == 20.
		if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
			loadRooms("pull_up_loading");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onFirstVisible() {

	}
}

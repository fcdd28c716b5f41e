/*
 * Room search screen. Until a keyword is searched it lists recommended rooms; after a search it
 * pages keyword results in sets of 20 into the same ListView by swapping adapters. Requests go
 * through the task activity's queue, and their results return to handleResult through the Handler,
 * keyed by message id. loading blocks overlapping requests, searching decides whether refresh,
 * scroll paging and result handling act on search results or recommendations, and startIndex is
 * the result offset that each new search resets to 0. Keywords, list views and room clicks are
 * reported through RoomSearchTracker, and stored search history is shown above the list.
 */
package app.room;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.adapter.SearchRoomAdapter;
import app.adapter.ShowRoomRowAdapter;
import app.common.AppPreferences;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.tracking.RoomSearchTracker;

import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.view.MSearchHistoryView;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import fragment.BaseDataBindingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SearchFragment extends BaseDataBindingFragment implements
		OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Offset of the next search page; each user-started search and each header refresh reset it to
	 * 0, and each result page advances it by its size.
	 */
	private int startIndex = 0;
	private EditText keywordInput;
	private TextView titleView;
	private Button backButton;
	private PullToRefreshView refreshView;
	private ListView resultList;
	private LoadMoreFooter loadingFooter;
	private View footerView;

	private boolean hasMore = true;
	private boolean loading = false;
	/**
	 * Set to true once a search request is sent and to false by loadRecommend. It selects result
	 * handling, scroll paging and which click report is sent.
	 */
	private boolean searching = false;

	private SearchRoomAdapter searchResultAdapter;
	private ShowRoomRowAdapter recommendAdapter;

	private ArrayList<ShowRoomInfo> recommendList = new ArrayList<>();
	private ArrayList<ShowRoomInfo> searchResultList = new ArrayList<>();

	private RelativeLayout historyLayout;
	private MSearchHistoryView historyView;
	private ImageView clearButton;

	private int searchType = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy sets handler to null, so replies that arrive after that are ignored.
			if (handler == null) {
				return;
			}
			handleResult(msg.what, msg.obj, msg.arg1);
		}
	};
	private List<String> historyList = new ArrayList<String>();

	@Override
	protected View createRootView() {
		return View.inflate(getActivity(), R.layout.fragment_room_search, null);
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById2(R.id.room_title);
		keywordInput = (EditText) findViewById2(R.id.edit_search);
		keywordInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if (arg1 == EditorInfo.IME_ACTION_SEARCH
						|| arg1 == EditorInfo.IME_ACTION_UNSPECIFIED) {
					// For IME_ACTION_UNSPECIFIED a key event must be present; with a null event
					// the editor keeps its default handling. The search action starts a search.
					if (arg2 == null && arg1 != EditorInfo.IME_ACTION_SEARCH) {
						return false;
					}
					// Hides the keyboard, then starts a new search from offset 0.
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(arg0.getWindowToken(), 2);
					startIndex = 0;
					search();
					return true;
				}
				return false;
			}
		});
		findViewById2(R.id.btn_search).setOnClickListener(this);

		refreshView = (PullToRefreshView) findViewById2(R.id.pull_refresh_view);
		resultList = (ListView) findViewById2(R.id.result_list);
		loadingFooter = new LoadMoreFooter(getActivity());
		footerView = loadingFooter.getFooterView();
		resultList.addFooterView(footerView);

		searchResultAdapter = new SearchRoomAdapter(getTaskActivity(),
				recommendList, true);

		recommendAdapter = new ShowRoomRowAdapter(getTaskActivity(),
				recommendList);

		searchResultAdapter.setItemClickListener(new RoomClickListener(true));
		recommendAdapter.setClickListener(new RoomClickListener(false));

		resultList.setOnScrollListener(new OnScrollListener() {

			// Kept per listener; paging only starts while the list is being scrolled or flung.
			int scrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
					if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
						// Scroll paging applies to search results only; recommendations come from
						// a single request.
						if (hasMore && !loading && searching) {
							search();
						}
					}
				}
			}
		});
		refreshView.setOnHeaderRefreshListener(this);
		// If this refresh reaches onHeaderRefresh, searching is still false at this point, so it
		// loads recommendations.
		refreshView.startRefreshing();

		historyView = (MSearchHistoryView) findViewById2(R.id.search_history_view);
		historyView.setMyOnclickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tapped history entry fills the input, puts the cursor at its end and runs a
				// new search from offset 0.
				String text = ((TextView) v).getText().toString();
				keywordInput.setText(text);
				keywordInput.setSelection(text.length());
				startIndex = 0;
				search();
			}
		});
		clearButton = (ImageView) findViewById2(R.id.iv_clear_history);
		clearButton.setOnClickListener(this);
		historyLayout = (RelativeLayout) findViewById2(R.id.search_history);
		backButton = (Button) findViewById2(R.id.btn_back);
		backButton.setOnClickListener(this);

		// The stored history decides whether the history area is visible at start.
		historyList = AppPreferences.getSearchHistory();

		if (historyList != null && historyList.size() > 0) {
			historyView.setData(historyList);
			historyLayout.setVisibility(View.VISIBLE);
		} else {
			historyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFirstVisible() {
	}

	/**
	 * 上报 搜索房间的 点击
	 */
	private void reportRoomClick(int roomId) {
		// Uses the current mode, not the adapter the clicked row came from.
		if (searching) {
			RoomSearchTracker.reportSearchResultRoomClick(roomId);
		} else {
			RoomSearchTracker.reportDefaultRoomClick(roomId);
		}
	}

	/**
	 * Reports room ids as a JSON array. "enter_refresh" is reported as the default view;
	 * "search_refresh" is reported as a flip when isPullLoading and as a view otherwise. Any other
	 * type sends nothing.
	 */
	private void reportRoomList(List<ShowRoomInfo> result, String refreshType,
			boolean isPullLoading) {

		JSONArray array = new JSONArray();
		if (result != null && result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				array.put(result.get(i).roomid);
			}
		}

		String list = array.toString();

		if ("enter_refresh".equals(refreshType)) {
			RoomSearchTracker.reportDefaultSearchView(list);
		} else if ("search_refresh".equals(refreshType)) {
			if (isPullLoading) {
				RoomSearchTracker.reportSearchResultFlip(list);
			} else {
				RoomSearchTracker.reportSearchResultView(list);
			}
		}
	}

	/**
	 * Skipped while another request is in flight. Sets footer state 0 at offset 0 and 1 otherwise,
	 * sends only the app version, and marks the screen as not searching right after the request is
	 * queued.
	 */
	private void loadRecommend() {
		if (loading) {
			return;
		}
		loading = true;
		if (startIndex == 0) {
			loadingFooter.setState(0);
		} else {
			loadingFooter.setState(1);
		}
		HashMap<Object, Object> params = new HashMap<>();
		params.put(
				"ver",
				Utils.getPackageInfoSafe(
						ShowSelfApp.getInstance().getApplicationContext()).versionName);
		MessageTask task = new MessageTask(200069,
				params);
		getTaskActivity().addTask(task, getTaskActivity(), handler);
		searching = false;
	}

	@SuppressWarnings("unchecked")
	private void handleResult(Object... args) {
		// Refresh is stopped and loading is cleared before the null check, so any reply ends the
		// pending state.
		refreshView.stopRefreshing();
		loading = false;
		int msg_id = (Integer) args[0];
		HashMap<String, Object> api_data = (HashMap<String, Object>) args[1];

		if (null != api_data) {
			int resultCode = (Integer) api_data.get(ApiEndpoints.RESULT_CODE_KEY);
			String resultMsg = (String) api_data.get(ApiEndpoints.RESULT_MESSAGE_KEY);
			switch (msg_id) {
			case 200069:
				if (resultCode == 0) {
					ArrayList<ShowRoomInfo> result = (ArrayList<ShowRoomInfo>) api_data
							.get("rooms");
					reportRoomList(result, "enter_refresh", false);
					// A null or empty recommendation reply keeps the previous list and adapter.
					if (result != null && result.size() > 0) {
						recommendList.clear();
						recommendList.addAll(result);
						resultList.setAdapter(recommendAdapter);
					}
					loadingFooter.setState(2);
				} else {
					Utils.showToast(resultMsg);
				}
				break;
			case 20010:
				if (resultCode == 0) {
					ArrayList<ShowRoomInfo> result = (ArrayList<ShowRoomInfo>) api_data
							.get("rooms");

					// startIndex still holds the offset this page was requested from, so every
					// page after the first is reported as a flip.
					reportRoomList(result, "search_refresh", startIndex != 0);

					// If loadRecommend ran after the search was sent, searching is false and the
					// reply is reported but not shown.
					if (searching) {
						if (startIndex == 0) {
							searchResultList.clear();
						}
						titleView.setText("搜索结果");
						// Example: a page of 20 from offset 0 sets hasMore and moves startIndex to
						// 20. A next page of 5 is appended, clears hasMore and moves startIndex to
						// 25. An empty page only clears hasMore.
						if (result == null || result.isEmpty()) {
							hasMore = false;
						} else {
							searchResultList.addAll(result);
							if (result.size() < 20) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							startIndex += result.size();
						}
						if (hasMore) {
							loadingFooter.setState(0);
						} else {
							loadingFooter.setState(2);
						}
						// The list is switched to the search adapter on every result page, which
						// replaces the recommendations after the first one.
						resultList.setAdapter(searchResultAdapter);
						searchResultAdapter.setRooms(searchResultList);
					}
				} else {
					Utils.showToastSafe(getActivity(), resultMsg);
				}
				break;
			}
		}
	}

	/**
	 * Returns without a request while loading. An empty keyword shows a toast and stops the
	 * refresh; if already searching it also sets footer state 2, and loading stays false.
	 * Otherwise the keyword is reported, loading is set, and a page of 20 from startIndex is
	 * requested.
	 */
	private void search() {
		if (loading) {
			return;
		}
		if (startIndex == 0) {
			loadingFooter.setState(0);
		} else {
			loadingFooter.setState(1);
		}

		String searchString = keywordInput.getText().toString();
		if (TextUtils.isEmpty(searchString)) {
			Utils.showToastIfActive(getActivity(), 2131820984);
			refreshView.stopRefreshing();
			if (searching) {
				loadingFooter.setState(2);
			}
			return;
		}

		// six-digit keyword from an account younger than a day that has not entered a room yet
		boolean isDirty = AppPreferences.getCachedLoginInfo().getCr_hours() < 24
				&& !AppPreferences.hasEnteredRoom()
				&& searchString.length() == 6
				&& TextUtils.isDigitsOnly(searchString);

		RoomSearchTracker.reportSearchKeyword(searchString, isDirty);
		loading = true;
		HashMap<Object, Object> params = new HashMap<>();
		MessageTask task = new MessageTask(
				20010, params);
		params.put("recordnum", 20);
		params.put("startindex", startIndex);
		params.put("type", searchType);
		params.put("keyword", searchString);
		params.put("search", true);
		getTaskActivity().addTask(task, getActivity(), handler);
		searching = true;
	}

	/**
	 * The entry source is fixed when the listener is built: search result or recommendation. Views
	 * without a ShowRoomInfo tag are ignored.
	 */
	private class RoomClickListener implements OnClickListener {

		private int source;

		private RoomClickListener(boolean searchResultRoom) {
			source = (searchResultRoom ? RoomEnterHelper.RoomEntrySource.SEARCH_RESULT
					: RoomEnterHelper.RoomEntrySource.SEARCH_RECOMMENDATION).getCode();
		}

		@Override
		public void onClick(View v) {
			Object obj = v.getTag();
			if (obj == null || !(obj instanceof ShowRoomInfo)) {
				return;
			}
			ShowRoomInfo info = (ShowRoomInfo) obj;
			SearchFragment.this.reportRoomClick(info.roomid);
			RoomEnterHelper.enterRoomWithContext(getTaskActivity(), info.roomid, info.contextMap, source);
		}
	}

	@Override
	public void onClick(View v) {
		// Returns when Utils.isDoubleClick reports true, so repeated taps do nothing.
		if (Utils.isDoubleClick()) {
			return;
		}
		int id = v.getId();
		switch (id) {
		case R.id.btn_search:
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
			startIndex = 0;
			// search() runs before the empty check, so an empty keyword still gets its toast but
			// is never added to history.
			search();
			String text = keywordInput.getText().toString();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			if (historyLayout.getVisibility() != View.VISIBLE) {
				historyLayout.setVisibility(View.VISIBLE);
			}
			// The keyword is compared with the stored history; any exact match skips adding it, so
			// no duplicate is added.
			boolean showadd = true;
			List<String> histortlist = AppPreferences.getSearchHistory();
			if (histortlist != null && histortlist.size() > 0) {
				for (int i = 0; i < histortlist.size(); i++) {
					if (text.equals(histortlist.get(i))) {
						showadd = false;
					}
				}
			}
			if (showadd) {
				historyView.addHistory(keywordInput.getText().toString());
			}
			break;
		case R.id.btn_back:
			RoomSearchTracker.reportSearchCancel();
			getTaskActivity().finish();

			break;
		case R.id.iv_clear_history:
			// Hides the history area and clears both the stored and the shown history.
			historyLayout.setVisibility(View.GONE);

			AppPreferences.clearSearchHistory();
			historyView.clearHistory();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads from offset 0 in whichever mode is current.
		startIndex = 0;
		if (searching) {
			search();
		} else {
			loadRecommend();
		}
	}

	@Override
	public void onDestroy() {
		// Ensures late replies are dropped once the fragment is destroyed.
		handler = null;
		super.onDestroy();
	}
}

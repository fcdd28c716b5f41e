/*
 * Searches friends by keyword and pages the matches into a ListView. search() resets the paging
 * state, and requestSearch queues task 1007 on the host BaseActivity with the current handler.
 * Replies arrive as Messages and go to handleResult, which appends the page, advances startIndex
 * and sets hasMore and the footer. Scrolling to the bottom calls loadNextPage, which repeats the
 * request with the stored keyword. The loading and hasMore flags allow at most one request in
 * flight and stop requests after a short page.
 */
package com.alsania.ui.fragments;

import app.requests.TaskRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter2.FriendListAdapter4;

import app.api.ApiConfig;

public class SearchFragment extends Fragment {

	private EditText searchInput;
	private ListView resultList;
	private Button searchButton;
	private BaseActivity activity;
	private Context appContext;
	private FriendListAdapter4 adapter;
	private List<FriendInfo> friends;
	private View footerView;
	private LoadMoreFooter loadingFooter;
	/**
	 * Offset of the next page, equal to the number of rows received since the last new search.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private boolean hasMore = true;
	/**
	 * True while a request is in flight. handleResult clears it on every reply, including empty or
	 * failed ones.
	 */
	private boolean loading = false;
	private Button hiddenButton;
	private String currentKeyword;

	/**
	 * Last scroll state reported to ScrollListener. onScroll does nothing while the list is idle,
	 * so layout passes alone never load a page.
	 */
	private int scrollState;

	private Handler handler = newHandler();

	private Handler newHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A handler handles messages only while it is still the current one. search()
				// swaps in a new handler and onDestroy nulls the field, so replies to requests
				// sent through an older handler are dropped.
				if ( handler!=this ){
					return;
				}
				// what carries the task id and obj carries the result map.
				handleResult(msg.what, msg.obj, msg.arg1);
			}
		};
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnSearch:
					search();
					// The keyboard is hidden after the button press, even when an empty keyword
					// was rejected.
					InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					break;

				default:
					break;
			}
		}
	};

	private void search() {
		String keyword = searchInput.getText().toString().trim();
		if (keyword == null || "".equals(keyword)) {
			Utils.showToastRes(appContext, R.string.search_nothing);
			return;
		} else {
			// A new search resets the offset, hasMore and loading, and replaces the handler so
			// results of earlier requests are dropped. Old rows are cleared when the first page arrives.
			startIndex = 0;
			hasMore = true;
			loading = false;
			currentKeyword = keyword;
			handler = newHandler();
			requestSearch(keyword);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BaseActivity) getActivity();
		appContext = activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, null, false);
		searchInput = (EditText) view.findViewById(R.id.searchInput);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_NULL ||
						actionId == EditorInfo.IME_ACTION_SEARCH) {
					// For IME_NULL a key event must be present. The search action acts with or
					// without one.
					if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
						search();
						InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						return true;
					}
				}
				return false;
			}
		});
		searchButton = (Button) view.findViewById(R.id.btnSearch);
		resultList = (ListView) view.findViewById(R.id.listview_result);
		searchButton.setOnClickListener(clickListener);
		friends = new ArrayList<>();
		adapter = new FriendListAdapter4(activity, friends);
		loadingFooter = new LoadMoreFooter(activity);
		footerView = loadingFooter.getView();
		// The footer shows the paging state set by requestSearch and updateFooter.
		resultList.addFooterView(footerView);
		resultList.setOnScrollListener(new ScrollListener());
		resultList.setAdapter(adapter);
		// btnSend belongs to the host activity's layout. It is hidden here and again on every
		// resume.
		hiddenButton = (Button) activity.findViewById(R.id.btnSend);
		hiddenButton.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onDestroy() {
		handler = null;
		if( friends != null ){
			friends.clear();
			friends = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		hiddenButton.setVisibility(View.GONE);
	}

	public class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if( scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
				return;
			}
			// This matches when the last visible position is the last item, footer included. For
			// example, starting at 15 with 10 visible of 25 gives 15+10-1 = 24 = 25-1. It fires
			// repeatedly at the bottom, and the loading flag drops the repeats.
			if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
				loadNextPage();
			} 
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			SearchFragment.this.scrollState = scrollState;
		}
	}

	private void loadNextPage() {
		// The next page uses the keyword of the first page, not the field's current text.
		String keyword = currentKeyword;
		if (keyword == null || "".equals(keyword)) {
			Utils.showToastRes(appContext, R.string.search_nothing);
			return;
		} else {
			requestSearch(keyword);
		}
	}

	public void handleResult(Object... params) {
		// loading is cleared before the isAdded check, so a reply that arrives after detach still
		// unblocks later requests.
		loading = false;
		if (!isAdded()) {
			return;
		}
	
		int taskId = (Integer) params[0];
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) params[1];
		if (result != null) {
			int code = (Integer) result.get(ApiConfig.statusCodeKey);
			String message = (String) result.get(ApiConfig.messageKey);
			switch (taskId) {
			case 1007:
				if (ApiConfig.errorCodeC == code) {
					// An offset of 0 marks the first page of a new search. Old rows are cleared
					// only now, so they stay on screen until the replacement arrives.
					if (startIndex == 0) {
						friends.clear();
					}
					@SuppressWarnings("unchecked")
					List<FriendInfo> list = (List<FriendInfo>) result.get("friends");
					if (list != null) {
						friends.addAll(list);
						// A full page of 20 means more may follow, and a shorter one ends paging.
						// For example, pages of 20, 20 and 7 leave startIndex at 47 with hasMore
						// false. With exactly 40 matches, a third request returns 0 and ends
						// paging.
						if (list.size() < pageSize) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						startIndex += list.size();
					} else {
						hasMore = false;
					}
					adapter.notifyDataSetChanged();
				} else {
					Utils.showToast(appContext, message);
				}
				break;
			}
		}
		// The footer is updated for every reply, including null results and errors.
		updateFooter();
	}

	private void updateFooter() {
		adapter.notifyDataSetChanged();
		if (hasMore) {
			// Status 0 is used while more pages exist and 2 once they are exhausted. requestSearch
			// sets 1 while a request runs.
			loadingFooter.setStatus(0);
		} else {
			loadingFooter.setStatus(2);
		}
	}

	private void requestSearch(String keyword) {
		// A request is made only if more pages may exist and none is in flight. After that,
		// loading stays true until handleResult runs.
		if (!hasMore) {
			return;
		}
		if (loading) {
			return;
		}
		loading = true;
		loadingFooter.setStatus(1);
		HashMap<Object, Object> params = new HashMap<>();
		params.put("keyword", keyword);
		// startindex and recordnum form the page window. For example, the second page asks for 20
		// rows from offset 20.
		params.put("startindex", startIndex);
		params.put("recordnum", pageSize);
		TaskRequest task = new TaskRequest(1007, params);
		activity.addTask(task, appContext, handler);
	}

}

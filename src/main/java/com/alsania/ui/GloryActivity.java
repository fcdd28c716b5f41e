/*
 * Shows a paged list of users for the type and subtype given in the intent, titled by the "title"
 * extra. A pull refresh resets to the first page, and scrolling to the bottom asks for the next
 * one; requestGloryList sends only when more pages remain and none is in flight. refresh handles
 * each 10062 reply by appending the page and moving startIndex and hasMore on, then updates the
 * adapter, header and footer. A pull refresh made during a request sets refreshPending, so that
 * reply is thrown away and the first page is asked for instead.
 */
package com.alsania.ui;

import app.adapter2.GloryUserAdapter;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.R;
import com.alsania.domain.GloryUserInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GloryActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener {

	private Button backButton;
	private TextView titleText;
	private ListView gloryListView;
	private String title;
	private int gloryType;
	private int gallerySubtype;
	private List<GloryUserInfo> gloryUsers = new ArrayList<GloryUserInfo>();
	private GloryUserAdapter gloryAdapter;
	private int template;
	private PullToRefreshView gloryRefreshView;
	/**
	 * Cleared when a page returns fewer than pageSize records or none, and set again by a pull
	 * refresh.
	 */
	private boolean hasMore = true;
	/**
	 * Set when a request is queued and cleared at the start of every refresh call, so this screen
	 * has at most one 10062 request in flight.
	 */
	private boolean loading = false;
	private boolean refreshPending = false;
	/**
	 * Offset of the next page, equal to the number of records received since the last reset; after
	 * two full pages of 20 it is 40.
	 */
	private int startIndex = 0;
	private int pageSize = 20;
	private LoadMoreFooter footerHelper;
	private View footerView;
	private int scrollState;

	private class GloryFinishListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.button_back:
				finish();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Does nothing while a request is pending or once no pages remain; the reply arrives in
	 * refresh under key 10062.
	 */
	private void requestGloryList() {
		if (hasMore && !loading) {
			loading = true;
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("type", gloryType);
			params.put("subtype", gallerySubtype);
			params.put("startindex", startIndex);
			params.put("recordnum", pageSize);
			TaskRequest request = new TaskRequest(
					10062, params);
			addTask(request, this);
		}
	}

	/**
	 * The footer gets state 0 while more pages remain and 2 once the end is reached; the scroll
	 * listener sets 1 while loading.
	 */
	protected void refreshGloryList() {
		gloryRefreshView.resetHeader();
		if (hasMore) {
			footerHelper.setState(0);
		} else {
			footerHelper.setState(2);
		}
		gloryAdapter.notifyDataSetChanged();

	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		loading = false;
		int key = ((Integer) params[0]).intValue();
		if (key == 10062 && refreshPending) {
			// A page requested before a pull refresh is dropped and the first page is requested.
			refreshPending = false;
			requestGloryList();
			return;
		}
		HashMap<String, Object> values = (HashMap<String, Object>) params[1];
		if (values != null) {
			Integer statusCode = (Integer) values
					.get(ApiConfig.statusCodeKey);
			String message = (String) values.get(ApiConfig.messageKey);
			switch (key) {
			case 10062:
				if (statusCode==0) {
					// A first-page success clears the old rows before adding; a failure keeps
					// them.
					if (startIndex==0) {
						gloryUsers.clear();
					}
					List<GloryUserInfo> info = (List<GloryUserInfo>)values.get("glory");
					if (info!=null) {
						gloryUsers.addAll(info);
						// A full page of 20 keeps hasMore true and moves startIndex to 20, while a
						// page of 7 ends paging. When the last page is exactly full, one more
						// request returns no rows and ends it.
						if (info.size()<pageSize) {
							hasMore=false;
						} else {
							hasMore=true;
						}
						startIndex += info.size();
					} else {
						hasMore=false;
					}
				} else {
					Utils.showToast(this, message);
				}
				
				break;

			default:
				break;
			}
		}
		// Runs for every reply, including a null map, so the header and footer always leave their
		// loading state.
		gloryAdapter.updateUsers(gloryUsers);
		refreshGloryList();
		DialogHelper.dismissProgress(this);
	}

	@Override
	public void init() {
		backButton = (Button) findViewById(R.id.button_back);
		titleText = (TextView) findViewById(R.id.textview_title);
		titleText.setText(title);
		titleText.setSelected(true);
		backButton.setOnClickListener(new GloryFinishListener());
		gloryRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_glory);
		gloryRefreshView.setOnHeaderRefreshListener(this);
		gloryListView = (ListView) findViewById(R.id.listview_glory_user);
		footerHelper = new LoadMoreFooter(this);
		footerView = footerHelper.getView();
		gloryListView.addFooterView(footerView);
		gloryAdapter = new GloryUserAdapter(this, gloryUsers, template);
		gloryListView.setAdapter(gloryAdapter);
		gloryListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollS) {
				scrollState = scrollS;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The index test reduces to the last visible row being the last row, and
				// totalItemCount includes the footer. It fires only while scrolling, and the
				// footer shows state 1 even when requestGloryList skips because a request is
				// already pending.
				if (scrollState != SCROLL_STATE_IDLE
						&& firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
					if (hasMore) {
						requestGloryList();
						footerHelper.setState(1);
					}
				}

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glory);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// Missing extras fall back to type 10, subtype 0 and template 0.
		gloryType = intent.getIntExtra("type", 10);
		gallerySubtype = intent.getIntExtra("subtype", 0);
		template = intent.getIntExtra("template", 0);
		init();
		// Called after init, which assigns the refresh view.
		gloryRefreshView.startHeaderRefresh();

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
	public void onHeaderRefresh(PullToRefreshView view) {
		// The reset happens at once, so a reply already in flight would be appended at the wrong
		// offset; refreshPending makes refresh drop it.
		startIndex = 0;
		hasMore=true;
		footerHelper.setState(0);
		if (loading) {
			refreshPending = true;
			return;
		}
		requestGloryList();
	}

}

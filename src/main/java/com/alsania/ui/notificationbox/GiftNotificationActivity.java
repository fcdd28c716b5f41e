/*
 * Shows the signed-in user's gift notifications in a pull-to-refresh list that is paged by 20 rows
 * and grows as the user scrolls to its end. A header pull or a scroll to the footer calls
 * loadMore, which sends a paged request through addTask. The reply comes back through refresh,
 * which replaces or extends gifts, moves startIndex on and sets hasMore, and then refreshUi
 * redraws the list. The loading flag keeps a single request in flight. refreshPending lets a pull
 * made during a request throw away that request's reply and ask for the first page again.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.GiftInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.GiftListAdapter;
import app.response.ApiEndpoints;
import app.util2.AppPrefs;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftNotificationActivity extends BaseBindingActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private Button backButton;
    private TextView titleView;
    private ListView listView;
    private PullToRefreshView refreshView;
    private LoadMoreFooter footerLoader;
    private View footerView;
    /**
     * Last state reported by onScrollStateChanged, so onScroll only loads more while the list is
     * being touched or flung, not while it is idle.
     */
    private int scrollState;
    private GiftListAdapter adapter;
    private List<GiftInfo> gifts = new ArrayList<GiftInfo>();
    /**
     * Offset of the next page, equal to the rows received since the last reset to zero; two full
     * pages of 20 leave it at 40.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * True from the moment loadMore sends a request until refresh handles its reply.
     */
    private boolean loading = false;
    private boolean refreshPending = false;

    /**
     * Builds the paged query from the stored login's user id, startIndex and pageSize with type 0,
     * and queues it under key 10020, the key refresh switches on.
     */
    private void requestGifts() {
        final HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        map.put("type", 0);
        addTask(new MessageTask(10020, map), this);
    }

    private void refreshUi() {
        // The header is stopped on every handled reply, whether the request came from a pull or
        // from a later page.
        refreshView.stopRefreshing();
        // Footer state 0 while more pages may follow, 2 once a short or empty page has ended
        // paging.
        if (hasMore) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(2);
        }
        adapter.notifyDataSetChanged();
    }

    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void addTask(MessageTask task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The counters are reset before the loading check, so the retry made from refresh asks for
        // page one even when the pending request was for a later page.
        startIndex = 0;
        hasMore = true;
        if (loading) {
            // The reply to the request in flight is dropped and the first page is asked for then.
            refreshPending = true;
            return;
        }
        loadMore();
    }

    /**
     * Returns early after a short page or while a request is out, so the many scroll callbacks at
     * the end of the list send at most one request.
     */
    private void loadMore() {
        if (!hasMore) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // Footer state 0 for a first-page load, 1 while a following page is fetched.
        if (startIndex == 0) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(1);
        }
        requestGifts();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.notification_title_gift));
        backButton.setOnClickListener(backListener);
        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getView();
        refreshView = (PullToRefreshView)findViewById(R.id.refreshview);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView)findViewById(2131298347);
        // The footer is added before setAdapter, which older ListView versions need in order to
        // show a footer at all.
        listView.addFooterView(footerView);
        adapter = new GiftListAdapter(this, gifts);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                GiftNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position is the last position, which is the footer
                // row because it counts in totalItemCount; for example, first 15, 6 visible and 21
                // in total gives 20 == 20.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_notification);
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
        // Cleared first so that the loadMore below and later scrolls are able to send again.
        loading = false;
        // refreshUi is skipped on this path, so the header keeps showing until the first page's
        // reply is handled.
        if (refreshPending) {
            refreshPending = false;
            MessageCenter.unregisterActivity(this);
            loadMore();
            return;
        }
        // params[0] is the task key and params[1] the result map; a null map leaves the rows
        // unchanged and goes straight to refreshUi.
        int key = (Integer) params[0];
        HashMap<String, Object> resultMap = (HashMap<String, Object>)params[1];
        if(resultMap != null) {
            // The result code must be present as an Integer, since this cast unboxes it.
            int resultCode = (int) resultMap.get(ApiEndpoints.resultCodeKey);
            String resultMessage = (String) resultMap.get(ApiEndpoints.resultMessageKey);
            switch (key) {
                case 10020:
                        if(resultCode == ApiEndpoints.pendingFlag) {
                            // A first-page reply replaces the rows instead of appending, and this
                            // is how a pull drops the old rows.
                            if(startIndex == 0) {
                                gifts.clear();
                            }
                            List<GiftInfo> giftInfos = (List<GiftInfo>) resultMap.get("gifts");
                            if (giftInfos != null) {
                                gifts.addAll(giftInfos);
                                // A short page ends paging: with pageSize 20, a reply of 7 rows
                                // sets hasMore false and moves startIndex from 40 to 47.
                                if (giftInfos.size() < pageSize) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                startIndex += giftInfos.size();
                            }
                            else{
                                // A success reply without a "gifts" list also ends paging.
                                hasMore = false;
                            }
                        }else {
                            // Any other result code leaves the rows and counters as they are and
                            // shows the server's message.
                            Utils.showToastSafe(this, resultMessage);
                        }
                    break;
            }
        }
        refreshUi();
        MessageCenter.unregisterActivity(this);
    }
}

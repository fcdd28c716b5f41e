/*
 * Shows the friend entries returned for the "love" notice type in a pull-to-refresh list paged by
 * 20 rows, and opens a user's card when a row is tapped. loadMore sends one request at a time.
 * refresh appends to or replaces friends, advances startIndex and updates hasMore, and then
 * refreshUi redraws. A pull made during a request resets the counters and sets reloadPending; that
 * request's reply is then thrown away and page one is requested in its place. The tap listener
 * reads the same friends list the adapter shows, so a list position maps straight to a row.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.FriendListAdapter;
import app.response.ApiEndpoints;
import app.util2.AppPrefs;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoveNotificationActivity extends BaseBindingActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private Button backButton;
    private TextView titleView;
    private ListView listView;
    private PullToRefreshView refreshView;
    private LoadMoreFooter footerLoader;
    private View footerView;
    /**
     * Last state from onScrollStateChanged, so paging only starts while the list is touched or
     * flung.
     */
    private int scrollState;
    private FriendListAdapter adapter;
    private List<FriendInfo> friends = new ArrayList<FriendInfo>();
    /**
     * Offset of the next page, the number of rows received since the last reset; after pages of 20
     * and 20 it is 40.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set by a pull that arrives while loading is true, and consumed by the next call to refresh.
     */
    private boolean reloadPending = false;

    /**
     * Queues key 10018 with the user id, startIndex, pageSize and type "love"; refresh switches on
     * the same key.
     */
    private void requestNotices() {
        final HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        map.put("type", "love");
        addTask(new MessageTask(10018, map), this);
    }

    private void refreshUi() {
        // Stops the header on every applied reply, including error replies and null result maps.
        refreshView.stopRefreshing();
        // Footer state 0 while more pages may follow, 2 once paging has ended.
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
        // The counters are reset first, so whichever request goes out next, now or from refresh,
        // asks for the first page.
        startIndex = 0;
        hasMore = true;
        if (loading) {
            reloadPending = true;
        }
        // While a request is out this call returns at its loading check; the reload is then sent
        // from refresh once the old reply arrives.
        loadMore();
    }

    private void loadMore() {
        // Returns early after a short page or while a request is out, so repeated end-of-list
        // scroll callbacks send one request.
        if (!hasMore) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // Footer state 0 for a first page, 1 for a following page.
        if (startIndex == 0) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(1);
        }
        requestNotices();
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.notification_title_add_friend));
        backButton.setOnClickListener(backListener);
        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getView();
        refreshView = (PullToRefreshView)findViewById(R.id.refreshview);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView)findViewById(2131298347);
        // The footer is added before setAdapter, which older ListView versions need for the footer
        // to appear.
        listView.addFooterView(footerView);
        adapter = new FriendListAdapter(this, friends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FriendClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LoveNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the footer is the last visible row; for example, first 15, 6 visible
                // and 21 in total gives 20 == 20.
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
        // Cleared first so that the reload below, and later scrolls, can pass loadMore's loading
        // check.
        loading = false;
        if (reloadPending) {
            // A response to a request sent before a pull to refresh is dropped and the first page
            // is requested instead.
            reloadPending = false;
            MessageCenter.unregisterActivity(this);
            // refreshUi is skipped here, so the header keeps showing until page one's reply is
            // handled.
            loadMore();
            return;
        }
        // params[0] is the task key and params[1] the result map; a null map leaves the rows as
        // they are.
        int key = (Integer) params[0];
        HashMap<String, Object> resultMap = (HashMap<String, Object>)params[1];
        if(resultMap != null) {
            // The result code must be present as an Integer, since this cast unboxes it.
            int resultCode = (int) resultMap.get(ApiEndpoints.resultCodeKey);
            String resultMessage = (String) resultMap.get(ApiEndpoints.resultMessageKey);
            switch (key) {
                case 10018:
                    if(resultCode == ApiEndpoints.pendingFlag) {
                        // A first-page reply replaces the rows rather than appending to them.
                        if(startIndex == 0) {
                            friends.clear();
                        }
                        List<FriendInfo> friendInfos = (List<FriendInfo>) resultMap.get("friends");
                        if (friendInfos != null) {
                            friends.addAll(friendInfos);
                            // With pageSize 20, a reply of 12 rows after one full page sets
                            // hasMore false and moves startIndex from 20 to 32.
                            if (friendInfos.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += friendInfos.size();
                        }
                        else{
                            // A success reply without a "friends" list also ends paging.
                            hasMore = false;
                        }
                    }else {
                        // Any other result code leaves the rows and counters alone and shows the
                        // server's message.
                        Utils.showToastSafe(this, resultMessage);
                    }
                    break;
            }
        }
        refreshUi();
        MessageCenter.unregisterActivity(this);
    }

    private class FriendClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer row sits at position friends.size(), so this check keeps a footer tap
            // from opening a card, and an empty list opens nothing.
            if (friends != null && friends.size() > 0 && position < friends.size()) {
                // friends holds FriendInfo, which is assignable to UserInfo, so the uid comes from
                // the tapped row.
                UserInfo user = friends.get(position);
                Intent intent = new Intent();
                intent.setClass(LoveNotificationActivity.this, CardActivity.class);
                // CardActivity receives the tapped user's uid under the "id" extra.
                intent.putExtra("id", user.getUid());
                startActivity(intent);
            }
        }
    }
}

/*
 * Lists the fans of the profile whose id arrives in the launching intent, one page at a time, and
 * lets a row send relation request 10052. onCreate reads the extras and init wires the views.
 * After that, a pull or a scroll that reaches the footer calls loadFriends, which sets loading and
 * sends a 10015 page request. Every response comes back through refresh. It clears loading for
 * pages, merges the rows into friends, updates hasMore, loadedCount and the footer, and then
 * replays a pull that arrived while the page was in flight. The friends list is handed to the
 * adapter, and each change to it is followed by notifyDataSetChanged.
 */
package com.alsania.ui.relation;

import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.adapter2.FriendListAdapter2;
import app.api.ApiConfig;
import app.util2.AppPrefs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.FriendInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the fans of the profile passed as "id". Pages come from request 10015 with type 2,
 * pageSize rows at a time. Pull-to-refresh restarts at offset 0, and scrolling to the end appends
 * the next page.
 */
public class RelationFansActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Rows asked for per page. A response shorter than this ends paging.
     */
    public int pageSize;
    /**
     * Index into friends of the row whose relation request was sent last, which refresh marks when
     * 10052 succeeds. It is overwritten on every call, even when loading stops the request from
     * going out.
     */
    public int position;
    public List<FriendInfo> friends;
    public FriendListAdapter2 adapter;
    /**
     * Rows received so far, sent as the startindex of the next page. While it is 0, the next
     * successful page replaces the list instead of being appended.
     */
    public int loadedCount;
    /**
     * hasMore turns false after a short or empty page. loading is true from loadFriends until a
     * 10015 response reaches refresh, and while it is set it blocks both new pages and relation
     * requests.
     */
    public boolean hasMore, loading;
    public Bundle arguments;
    public PullToRefreshView refreshView;
    public int profileId;
    public ListView listView;
    public TextView titleView;
    public Button backButton;
    public View footerView;
    public LoadMoreFooter footerLoader;
    /**
     * Read from optional extras and left at 0 when they are absent.
     */
    public int currentType, userId;
    /**
     * Latest scroll state reported by the list. onScroll reads it to ignore callbacks while the
     * list is idle.
     */
    public int scrollState;
    /**
     * Set when a pull arrives while a page is loading. refresh restarts from offset 0 once that
     * page has been handled.
     */
    private boolean refreshQueued;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity. Message 1 makes the adapter redraw after a page has been merged.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public RelationFansActivity() {
        friends = new ArrayList<FriendInfo>();
        loadedCount = 0;
        pageSize = 20;
        hasMore = true;
        loading = false;
    }

    /**
     * Sends the request only when no page is loading. Its response is handled under case 10052 in
     * refresh, against whatever position holds by then.
     */
    public void sendRelation(int type, int uid, int positions) {
        position = positions;
        if (!loading) {
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", uid);
            params.put("type", type);
            TaskRequest request = new TaskRequest(10052, params);
            addTask(request, getApplicationContext());
        }
    }

    public final void loadFriends(int fuid, int startIndex, int recordNum) {
        // Only one page request runs at a time, and none after a short page has cleared hasMore.
        // refresh resets loading when a page response comes back.
        if (hasMore && !loading) {
            loading = true;
            // Footer state 0 when starting from the first row, and 1 while a later page is
            // loading.
            if (startIndex == 0) {
                footerLoader.setState(0);
            } else {
                footerLoader.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", fuid);
            params.put("type", 2);
            params.put("startindex", startIndex);
            params.put("recordnum", recordNum);
            TaskRequest request = new TaskRequest(10015, params);
            addTask(request, RelationFansActivity.this);

        }
    }

    /**
     * Brings the footer in line with hasMore after every response: state 0 while more pages
     * remain, state 2 once paging has ended. It also redraws the list.
     */
    public final void updateFooter() {
        if (hasMore) {
            footerLoader.setState(0);
        } else {
            footerLoader.setState(2);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (loading) {
            refreshQueued = true;
            return;
        }
        // Both resets come before loadFriends so that its guard passes and the response replaces
        // the list rather than extending it.
        loadedCount = 0;
        hasMore = true;
        loadFriends(profileId, 0, pageSize);
    }

    @Override
    public void init() {
        titleView = (TextView) this.findViewById(2131300586);
        backButton = this.findViewById(2131296598);
        backButton.setOnClickListener(new FansBackClickListener());

        // Whether the signed-in user is viewing their own profile decides the title and the
        // adapter's last argument.
        if (AppPrefs.loadLoginInfo(RelationFansActivity.this).getUserId() == profileId) {
            titleView.setText(2131822195);
            adapter = new FriendListAdapter2(RelationFansActivity.this, friends, RelationFansActivity.this, true);
        } else {

            adapter = new FriendListAdapter2(RelationFansActivity.this, friends, RelationFansActivity.this, false);
            titleView.setText(2131823025);
        }
        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getFooterView();
        refreshView = (PullToRefreshView) this.findViewById(2131298769);

        refreshView.setOnHeaderRefreshListener(RelationFansActivity.this);
        listView = (ListView) this.findViewById(2131298377);
        // The footer is added before setAdapter, which older Android releases require for list
        // footers.
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Skips callbacks that come from layout changes while nothing is scrolling, so
                // only a user scroll or fling loads more.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // True when the last visible row is the last row, with the footer counted. For
                // example, with first 15, visible 6 and total 21: 15 + 6 - 1 = 20 = 21 - 1, so the
                // next page is requested at offset loadedCount.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadFriends(profileId, loadedCount, pageSize);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int _scrollState) {
                scrollState = _scrollState;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131494314);
        setLightMode();
        arguments = this.getIntent().getExtras();
        // getInt returns 0 when "id" is missing.
        profileId = arguments.getInt("id");
        if (arguments.containsKey("currentType")) {
            currentType = arguments.getInt("currentType");
        }
        if (arguments.containsKey("userId")) {
            userId = arguments.getInt("userId");
        }
        // init has to run first because it creates refreshView and footerLoader, which loadFriends
        // and refresh use.
        init();
        refreshView.startHeaderRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void refresh(Object... params) {
        // Cleared first for page responses so that a failed, empty or null one still lets the
        // next page or relation request go out.
        if ((Integer) params[0] == 10015) {
            loading = false;
        }
        DialogHelper.dismiss(this);
        refreshView.resetHeader();
        int id = (Integer) params[0];
        HashMap<String, Object> param = (HashMap<String, Object>) params[1];
        if (param != null) {
            // Only errorCodeC counts as success for pages. Any other status shows the server
            // message instead.
            int status = (Integer) param.get(ApiConfig.statusCodeKey);
            String message = (String) param.get(ApiConfig.messageKey);
            switch (id) {
                case 10015:
                    if (status == ApiConfig.errorCodeC) {
                        // A page requested at offset 0 replaces the old rows, and later pages are
                        // appended.
                        if (loadedCount == 0) {
                            friends.clear();
                        }
                        List<FriendInfo> tempfriends = (List<FriendInfo>) param.get("friends");

                        if (tempfriends != null) {
                            friends.addAll(tempfriends);
                            // Example: 20 rows with pageSize 20 keep hasMore true and raise
                            // loadedCount from 0 to 20. A following page of 7 sets hasMore false
                            // and leaves loadedCount at 27.
                            if (tempfriends.size() < pageSize) {

                                footerLoader.setState(2);

                                hasMore = false;
                            } else {
                                footerLoader.setState(0);
                                hasMore = true;
                            }
                            loadedCount += tempfriends.size();
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            footerLoader.setState(2);
                            hasMore = false;
                        }
                    } else {

                        Utils.showToast(RelationFansActivity.this, message);
                    }
                    break;
                case 10052:
                    // Both errorCodeC and -770 set relation 3 on the row at position. Any other
                    // status only shows the message.
                    if (status == ApiConfig.errorCodeC || status == -770) {

                        friends.get(position).setRelation(3);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(RelationFansActivity.this, message);
                    }
                    break;
                default:
                    break;

            }
        }
        // Runs for every response, including null maps and relation responses, so the footer
        // always ends up matching hasMore.
        updateFooter();
        // A queued pull is replayed only after the page that blocked it has been merged, and only
        // if no other page request has started meanwhile.
        if (refreshQueued && !loading) {
            refreshQueued = false;
            onHeaderRefresh(refreshView);
        }
    }

    /**
     * Finishes the activity when the back button is clicked. Clicks from other views fall through
     * unhandled.
     */
    public class FansBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case 2131296598:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

}

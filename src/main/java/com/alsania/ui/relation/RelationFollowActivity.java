/*
 * Lists the accounts followed by the profile in the launching intent, paged through loadFriends
 * and refresh, and lets a row send follow request 10118. A page request sets loading until its
 * 10015 response arrives. A pull that lands in between is stored in refreshPending, and refresh
 * then discards that page and starts again from offset 0. Each follow request pushes the tapped
 * FriendInfo onto followTargets, and each 10118 response pops the oldest entry, so results are
 * applied to the FriendInfo objects themselves rather than to indexes. friends is handed to the
 * adapter, and each change is followed by notifyDataSetChanged.
 */
package com.alsania.ui.relation;

import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.adapter2.FriendListAdapter3;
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
 * Shows the accounts the profile follows. Pages come from request 10015 with type 1, fetched from
 * offset loadedCount in steps of pageSize, and pull-to-refresh restarts at 0.
 */
public class RelationFollowActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    public List<FriendInfo> friends;
    public FriendListAdapter3 adapter;
    /**
     * pageSize rows are asked for per page. loadedCount is the offset of the next page, and while
     * it is 0 the next successful page replaces the list.
     */
    public int pageSize, loadedCount;
    /**
     * hasMore ends paging after a short or empty page. loading is true while a page request is
     * outstanding, and it also blocks sendRelation.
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
    public int position, userId;
    /**
     * Queue of rows with an outstanding follow request, oldest first. sendRelation adds to it and
     * refresh removes one entry per 10118 response.
     */
    private List<FriendInfo> followTargets = new ArrayList<FriendInfo>();
    /**
     * Set by a pull made during a page load. It is consumed by the refresh call for that page.
     */
    private boolean refreshPending;
    public int scrollState;
    /**
     * Bound to the looper of the thread that creates the activity. Message 1 redraws the list
     * after a page has been merged.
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

    public RelationFollowActivity() {
        friends = new ArrayList<FriendInfo>();
        pageSize = 20;
        loadedCount = 0;
        hasMore = true;
        loading = false;
    }

    /**
     * Stored before the loading check, so it changes even when no request is sent. The 10118
     * responses update, in the order sent, the friends that sat at these indexes then.
     */
    public void sendRelation(int type, int uid, int positions) {
        position = positions;


        if (!loading) {
            // friends.get throws IndexOutOfBoundsException when positions lies outside the list,
            // and that happens before anything is queued or sent.
            followTargets.add(friends.get(positions));
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", uid);
            params.put("type", type);
            TaskRequest request = new TaskRequest(10118, params);
            addTask(request, getApplicationContext());
        }
    }

    public final void loadFriends(int fuid, int startIndex, int recordNum) {

        if (hasMore && !loading) {
            loading = true;
            // Footer state 0 when starting over, and 1 while a later page is loading.
            if (startIndex == 0) {
                footerLoader.setState(0);
            } else {
                footerLoader.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", fuid);
            params.put("type", 1);
            params.put("startindex", startIndex);
            params.put("recordnum", recordNum);
            TaskRequest request = new TaskRequest(10015, params);
            addTask(request, RelationFollowActivity.this);

        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Both resets must precede loadFriends: hasMore reopens its guard, and loadedCount 0 makes
        // the response replace the list. A pull during a page load waits for that page, which is
        // then dropped.
        if (loading) {
            refreshPending = true;
            return;
        }
        loadedCount = 0;
        hasMore = true;
        loadFriends(profileId, 0, pageSize);
    }

    @Override
    public void init() {
        backButton = this.findViewById(2131296598);
        backButton.setOnClickListener(new FollowBackClickListener());
        titleView = (TextView) this.findViewById(2131300586);
        // Whether this is the signed-in user's own profile decides the title and the adapter's
        // last argument.
        if (AppPrefs.loadLoginInfo(RelationFollowActivity.this).getUserId() == profileId) {
            titleView.setText(2131822196);
            adapter = new FriendListAdapter3(RelationFollowActivity.this, friends, RelationFollowActivity.this, true);
        } else {
            titleView.setText(2131823026);
            adapter = new FriendListAdapter3(RelationFollowActivity.this, friends, RelationFollowActivity.this, false);
        }

        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getFooterView();
        refreshView = (PullToRefreshView) this.findViewById(2131298779);
        listView = (ListView) this.findViewById(2131298378);
        // The footer goes in before setAdapter, as older Android releases require.
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(RelationFollowActivity.this);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Idle callbacks are ignored, so only an active scroll or fling can load more.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // True when the last visible row, footer included, is the last row. For example,
                // with first 0, visible 21 and total 21: 0 + 21 - 1 = 20 = 21 - 1.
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
        setContentView(2131494315);
        setLightMode();
        arguments = this.getIntent().getExtras();
        // A missing "id" extra gives 0, and userId stays 0 unless it is provided.
        profileId = arguments.getInt("id");
        if (arguments.containsKey("userId")) {
            userId = arguments.getInt("userId");
        }
        // init must run first because it builds refreshView and footerLoader, which loadFriends
        // and refresh rely on.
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
        int id = (Integer) params[0];
        // Cleared first so any page response, even a null map, unblocks the next request.
        if (id == 10015) {
            loading = false;
            // The returning page is thrown away and a first-page request takes its place. The
            // early return also skips resetHeader and the dialog dismissal, which the new page's
            // response will perform.
            if (refreshPending) {
                refreshPending = false;
                onHeaderRefresh(refreshView);
                return;
            }
        }
        FriendInfo followed = null;
        // Every 10118 response pops one entry, even when its map is null or its status is an
        // error, so later responses still pair with later taps. An empty queue leaves followed
        // null.
        if (id == 10118 && !followTargets.isEmpty()) {
            followed = followTargets.remove(0);
        }
        refreshView.resetHeader();
        DialogHelper.dismiss(this);
        HashMap<String, Object> param = (HashMap<String, Object>) params[1];
        if (param != null) {
            int status = (Integer) param.get(ApiConfig.statusCodeKey);
            String message = (String) param.get(ApiConfig.messageKey);

            switch (id) {
                case 10015:
                    if (status == ApiConfig.errorCodeC) {
                        // A page requested at offset 0 replaces the list, and later pages are
                        // appended.
                        if (loadedCount == 0) {
                            friends.clear();
                        }
                        List<FriendInfo> tempfriends = (List<FriendInfo>) param.get("friends");
                        if (tempfriends != null) {
                            friends.addAll(tempfriends);
                            // Example: a full page of 20 keeps hasMore true and moves loadedCount
                            // from 0 to 20. A following page of 5 ends paging with loadedCount at
                            // 25.
                            if (tempfriends.size() < pageSize) {

                                // Footer state 2 marks the end of the list, and state 0 leaves it
                                // ready for the next page.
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
                        }else{
                            footerLoader.setState(2);
                            hasMore = false;
                        }
                    } else {

                        Utils.showToast(RelationFollowActivity.this, message);
                    }
                    break;
                case 10118:
                    // The server message is shown whatever the status. Only errorCodeC together
                    // with a matched row sets that row's dance relation to 1 and redraws.
                    Utils.showToast(RelationFollowActivity.this, message);
                    if (status == ApiConfig.errorCodeC && followed != null) {
                        followed.setDance_relation(1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Closes the activity when the back button, the only view it is attached to, is clicked.
     */
    public class FollowBackClickListener implements View.OnClickListener {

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

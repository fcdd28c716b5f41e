/*
 * Shows a paged list of FriendInfo rows fetched with request 10018 and type "profilepraisephoto"
 * for the profile id in the launching intent. Tapping a row opens CardActivity for that row's uid.
 * loadFriends sets loading and sends a page request. refresh clears loading on every response,
 * merges the page into friends, and updates hasMore, loadedCount and the footer. A pull made while
 * a page is in flight sets refreshPending, and refresh then drops that page and requests offset 0
 * instead. finish always reports RESULT_OK to the caller.
 */
package com.alsania.ui.relation;

import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.adapter2.FriendListAdapter;
import app.util2.AppPrefs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.FriendInfo;
import com.alsania.domain.UserInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;

public class RelationPraseActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {


    public List<FriendInfo> friends;
    public FriendListAdapter adapter;
    /**
     * Rows per page and the offset of the next page. While loadedCount is 0, the next successful
     * page replaces the list.
     */
    public int pageSize, loadedCount;
    /**
     * hasMore goes false after a short or empty page. loading blocks further page requests until
     * refresh runs.
     */
    public boolean hasMore, loading;
    /**
     * Set by a pull during a page load and consumed by the next refresh call.
     */
    private boolean refreshPending;
    public Bundle arguments;
    public PullToRefreshView refreshView;
    public int profileId, userId;
    public ListView listView;
    public TextView titleView;
    public Button backButton;
    public View footerView;
    public LoadMoreFooter footerLoader;
    public int scrollState;
    /**
     * Posts to the looper of the thread that creates the activity. Message 1 redraws the list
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

    public RelationPraseActivity() {
        friends = new ArrayList<FriendInfo>();
        pageSize = 20;
        loadedCount = 0;
        hasMore = true;
        loading = false;
    }

    public final void loadFriends(int fuid, int startIndex, int recordNum) {
        if (hasMore && !loading) {
            loading = true;
            // Footer state 0 for a first page, and 1 while a later page loads.
            if (startIndex == 0) {
                footerLoader.setState(0);
            } else {
                footerLoader.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", fuid);
            params.put("type", "profilepraisephoto");
            params.put("startindex", startIndex);
            params.put("recordnum", recordNum);
            TaskRequest request = new TaskRequest(10018, params);
            addTask(request, RelationPraseActivity.this);
        }
    }

    @Override
    public void finish() {
        // Every way out of the activity, the back button included, returns RESULT_OK to an
        // activity that started this one for a result.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A page still in flight is discarded and the first page is requested when it returns.
        if (loading) {
            refreshPending = true;
            return;
        }
        // Resetting both lets loadFriends pass its guard and makes the response replace the list.
        loadedCount = 0;
        hasMore = true;
        loadFriends(profileId, 0, pageSize);
    }

    @Override
    public void init() {

        backButton = this.findViewById(2131296598);
        backButton.setOnClickListener(new PraseBackClickListener());
        titleView = (TextView) this.findViewById(2131300586);
        // Whether the signed-in user owns this profile decides the title and the adapter's first
        // argument.
        if (AppPrefs.loadLoginInfo(RelationPraseActivity.this).getUserId() == profileId) {
            titleView.setText(2131822366);
            adapter = new FriendListAdapter(true, RelationPraseActivity.this, friends, 5);
        } else {
            titleView.setText(2131822367);
            adapter = new FriendListAdapter(false, RelationPraseActivity.this, friends, 5);
        }

        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getFooterView();
        refreshView = (PullToRefreshView) this.findViewById(2131298781);

        listView = (ListView) this.findViewById(2131298380);

        // The footer is added before setAdapter, as older Android releases require.
        listView.addFooterView(footerView);
        refreshView.setOnHeaderRefreshListener(RelationPraseActivity.this);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new PraiseItemClickListener());

        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Callbacks that arrive while the list is idle are ignored, so only a user scroll
                // or fling loads more.
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                // True when the last visible row, footer counted, is the last row. For example,
                // with first 10, visible 11 and total 21: 10 + 11 - 1 = 20 = 21 - 1, so the page
                // at offset loadedCount is requested.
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
        setContentView(2131494319);
        setLightMode();
        arguments = this.getIntent().getExtras();
        // A missing "id" extra yields 0, and userId stays 0 unless it is provided.
        profileId = arguments.getInt("id");
        if (arguments.containsKey("userId")) {
            userId = arguments.getInt("userId");
        }
        // init must come first because it creates refreshView and footerLoader, which loadFriends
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
        // Cleared for every response, since this activity sends only page requests.
        loading = false;
        // The page that was in flight is discarded and offset 0 is requested in its place. The
        // return also skips finishRefreshDelayed and the dialog dismissal, which run when the new
        // page arrives.
        if (refreshPending) {
            refreshPending = false;
            loadedCount = 0;
            hasMore = true;
            loadFriends(profileId, 0, pageSize);
            return;
        }
        int id = (Integer) params[0];
        HashMap<String, Object> param = (HashMap<String, Object>) params[1];
        if (param != null) {
            int status = (Integer) param.get(ApiConfig.statusCodeKey);
            String message = (String) param.get(ApiConfig.messageKey);
            switch (id) {
                case 10018:
                    if (status == ApiConfig.errorCodeC) {
                        // A page requested at offset 0 replaces the rows, and later pages are
                        // appended.
                        if (loadedCount == 0) {
                            friends.clear();
                        }
                        List<FriendInfo> tempfriends = (List<FriendInfo>) param.get("friends");
                        if (tempfriends != null) {
                            friends.addAll(tempfriends);
                            // Example: 20 rows keep hasMore true and take loadedCount from 0 to
                            // 20. A following page of 12 ends paging at 32.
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

                        Utils.showToast(RelationPraseActivity.this, message);
                    }
                    break;
                default:
                    break;

            }
        }
        // Ends the pull-to-refresh header, passing the current time, and closes the progress
        // dialog. This happens after every response that was not replaced by a pending refresh,
        // null maps included.
        refreshView.finishRefreshDelayed(System.currentTimeMillis());
        DialogHelper.dismiss(this);

    }

    public class PraseBackClickListener implements View.OnClickListener {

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

    /**
     * Opens CardActivity with the tapped row's uid. The size check ignores a tap on the footer
     * row, whose position equals friends.size(), and any tap on an empty list.
     */
    public class PraiseItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (friends != null && friends.size() > 0 && position < friends.size()) {
                // The FriendInfo row is read as a UserInfo, and its uid becomes the "id" extra.
                UserInfo item = friends.get(position);
                Intent intent = new Intent(RelationPraseActivity.this, CardActivity.class);
                intent.putExtra("id", item.getUid());
                startActivity(intent);
            }
        }
    }
}

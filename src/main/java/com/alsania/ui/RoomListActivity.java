/*
 * Shows a paged list of rooms for one theme, 20 per request, starting at the index passed in the
 * launch intent. Loads are queued as task 20018, and their replies reach refresh. A refresh reply
 * replaces the list and caches the theme's room ids; a scroll reply appends to it. The loading,
 * refreshing, refreshPending and startIndex fields coordinate these paths, so only one load runs
 * at a time and a refresh asked for mid-load restarts from the first page.
 */
package com.alsania.ui;

import com.alsania.ui.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cache.RoomCache;

import app.requests.TaskRequest;

import com.alsania.show.bean.ShowRoomBean;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;

import app.api.ApiConfig;

import org.json.JSONArray;

import app.adapter2.RoomPosterAdapter;

public class RoomListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    public View footerView;
    public LoadMoreFooter footerHelper;
    public ListView listView;
    /**
     * True from loadRooms until any reply reaches refresh.
     */
    public boolean loading;
    /**
     * True when the next reply should replace the list. onScroll sets it false so that a page
     * appends instead.
     */
    public boolean refreshing = true;
    public PullToRefreshView refreshView;
    public RoomPosterAdapter roomAdapter;
    public int scrollState;
    public String themeTitle;
    public int themeId = 0;
    /**
     * The offset a refresh goes back to. startIndex is the offset of the next page.
     */
    public int themeStartIndex = 0;
    public int startIndex = 0;
    public boolean hasMore = false;
    /**
     * Set when a header refresh arrives during a load. The running load's reply is then discarded
     * and a fresh load begins.
     */
    private boolean refreshPending = false;
    public ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    /**
     * Passes a message's what, obj and arg1 to refresh as its three arguments.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // ignore messages that arrive after the activity was destroyed
            if (RoomListActivity.this.handler == null) {
                return;
            }
            try {
                RoomListActivity.this.refresh(message.what, message.obj, message.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Does nothing while a load is running. Otherwise it shows the loading footer and queues task
     * 20018 with the app version, current offset, page size 20 and theme id.
     */
    public final void loadRooms() {
        if (!this.loading) {
            this.loading = true;
            this.footerHelper.setState(1);
            HashMap<Object, Object> params = new HashMap<>();
            params.put("ver", Utils.getPackageInfo(ShowSelfApp.getApp().getApplicationContext()).versionName);
            params.put("startIndex", this.startIndex);
            params.put("recordNum", 20);
            params.put("theme_id", this.themeId);
            addTask(new TaskRequest(20018, params), this);
        }
    }

    public static Intent createIntent(Context context, int themeId, String themeTitle, int themeStartIndex) {
        Intent intent = new Intent(context, (Class<?>) RoomListActivity.class);
        intent.putExtra("theme_id", themeId);
        intent.putExtra("theme_title", themeTitle);
        intent.putExtra("theme_start_index", themeStartIndex);
        return intent;
    }

    /**
     * Saves the given rooms' ids as a JSON array string under the theme id, replacing what that
     * theme had. A null or empty list stores an empty array.
     */
    public final void cacheRoomIds(ArrayList<ShowRoomBean> arrayList) {
        JSONArray jSONArray = new JSONArray();
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                jSONArray.put(arrayList.get(i).getRoomid());
            }
        }
        RoomCache.saveRoomIds(this.themeId, jSONArray.toString());
    }

    @Override
    public void init() {
        this.refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        this.listView = (ListView) findViewById(R.id.pull_refresh_listView);
        LoadMoreFooter loadMoreFooter = new LoadMoreFooter(this);
        this.footerHelper = loadMoreFooter;
        View footer = loadMoreFooter.getView();
        this.footerView = footer;
        this.roomAdapter = new RoomPosterAdapter(this, 0);
        this.listView.addFooterView(footer);
        this.listView.setAdapter(this.roomAdapter);
        this.listView.setOnScrollListener(this);
        this.refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_room_list);
        Intent intent = getIntent();
        // These extras are written by createIntent; missing ints default to 0.
        this.themeId = intent.getIntExtra("theme_id", 0);
        this.themeTitle = intent.getStringExtra("theme_title");
        int intExtra = intent.getIntExtra("theme_start_index", 0);
        this.themeStartIndex = intExtra;
        // The first page starts at the theme's start index.
        this.startIndex = intExtra;
        this.hasMore = false;
        ((TextView) findViewById(R.id.tv_title)).setText(this.themeTitle);
        // 0 is VISIBLE and 8 is GONE.
        findViewById(R.id.btn_back).setVisibility(0);
        findViewById(R.id.iv_search).setVisibility(8);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomListActivity.this.finish();
            }
        });
        init();
    }

    @Override
    public void onDestroy() {
        this.handler = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a header refresh on the pull view, whose listener is onHeaderRefresh.
        this.refreshView.startHeaderRefresh();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
        this.refreshing = true;
        // The offset is reset before the loading check, so a deferred load started from refresh
        // also begins at the first page.
        this.startIndex = this.themeStartIndex;
        if (this.loading) {
            this.refreshPending = true;
            return;
        }
        loadRooms();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll state 0 is idle, so only user scrolling loads pages. The test reduces to first +
        // visible == total, meaning the last row (the footer) is on screen. For example, first 15,
        // visible 6, total 21 gives 20 == 20 and loads the next page.
        if (this.scrollState != 0 && firstVisibleItem + visibleItemCount + (-1) == totalItemCount + (-1) && this.hasMore && !this.loading) {
            this.refreshing = false;
            loadRooms();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void refresh(Object... objArr) {
        // Every reply clears loading first, whatever its kind or outcome.
        Utils.dismissProgress(null);
        this.refreshView.resetHeader();
        int i = 0;
        this.loading = false;
        int intValue = ((Integer) objArr[0]).intValue();
        // This reply belongs to a load started before the pending refresh, so it is dropped and a
        // new load starts from the offset onHeaderRefresh reset.
        if (intValue == 20018 && this.refreshPending) {
            this.refreshPending = false;
            loadRooms();
            return;
        }
        HashMap hashMap = (HashMap) objArr[1];
        if (hashMap != null) {
            // The status is unboxed directly, so a non-null map must carry it.
            int intValue2 = ((Integer) hashMap.get(ApiConfig.statusCodeKey)).intValue();
            String str = (String) hashMap.get(ApiConfig.messageKey);
            if (intValue == 20018) {
                if (intValue2 == 0) {
                    ArrayList list = (ArrayList) hashMap.get("entities");
                    if (list != null && !list.isEmpty()) {
                        if (this.refreshing) {
                            cacheRoomIds(list);
                            this.rooms.clear();
                        }
                        this.rooms.addAll(list);
                        // A full page means more may follow. For example, from offset 0, 20 rooms
                        // set hasMore and offset 20; a later page of 7 clears hasMore and leaves
                        // offset 27.
                        if (list.size() < 20) {
                            this.hasMore = false;
                        } else {
                            this.hasMore = true;
                        }
                        this.startIndex += list.size();
                    } else {
                        // On a refresh, an empty page still caches an empty array and clears the
                        // list. On an append, it just ends paging.
                        if (this.refreshing) {
                            cacheRoomIds(list);
                            this.rooms.clear();
                        }
                        this.hasMore = false;
                    }
                    // Footer states: 0 means more available, 2 means no more, and 1 means loading
                    // (set in loadRooms).
                    if (this.hasMore) {
                        this.footerHelper.setState(0);
                    } else {
                        this.footerHelper.setState(2);
                    }
                    // After every change, positions are renumbered from 0 across the whole list.
                    for (; i < this.rooms.size(); i++) {
                        this.rooms.get(i).setPosition(i);
                    }
                    this.roomAdapter.setRooms(this.rooms);
                    this.roomAdapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(this, str);
                }
            }
        }
    }
}

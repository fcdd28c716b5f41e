/*
 * Shows a ranked list of people that loads in pages of pageSize entries. Paging starts on
 * pull-to-refresh and continues when the user scrolls to the bottom. Three fields carry the paging
 * state: startIndex gives the next offset, hasMore stops further requests and loading stops
 * requests from overlapping. Each page is fetched as task 1002, and its reply in refresh appends
 * the entries, advances the offset and updates the footer.
 */
package com.alsania.ui;

import app.adapter2.BoardPersonAdapter;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.BoardPerson;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPersonActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    public List<BoardPerson> persons = new ArrayList<BoardPerson>();
    public PullToRefreshView refreshView;
    public ListView listView;
    public BoardPersonAdapter personAdapter;
    /**
     * 滚动状态
     */
    public int scrollState;
    /**
     * 加载更多项
     */
    public View footerView;

    public LoadMoreFooter loadingFooter;

    public boolean loading = false;

    /**
     * These filter values are sent unchanged with every page request.
     */
    public int genderFilter = 2;

    public int areaId = 0;

    public int categoryId = 6;

    public boolean hasMore = true;

    public int startIndex = 0;

    public int pageSize = 20;

    /**
     * Kept by the activity but never filled by the code shown here.
     */
    public ArrayList<ImageView> avatarViews = new ArrayList<ImageView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.red_person_view);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void init() {
        String title = getIntent().getStringExtra("title");
        TextView titleView = findViewById(R.id.edittext_header);
        titleView.setText(title);
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        // 添加加载页脚
        loadingFooter = new LoadMoreFooter(this);
        // The footer is added before the adapter is set, so it stays below the rows.
        footerView = loadingFooter.getFooterView();

        refreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.listview_red);
        listView.addFooterView(footerView);
        personAdapter = new BoardPersonAdapter(RedPersonActivity.this, persons);
        listView.setAdapter(personAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position is the last item, the footer included, but
                // only while the list is moving. requestPersons ignores the repeated calls made
                // while a page is in flight.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    // 滑动到底部
                    requestPersons();
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                RedPersonActivity.this.scrollState = scrollState;
            }
        });
        // The initial load is started through the pull view's header refresh.
        refreshView.headerRefreshing();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets the offset and re-enables paging. The old rows are cleared only when the first
        // page actually arrives.
        startIndex = 0;
        hasMore = true;
        requestPersons();
    }

    /**
     * 请求榜单人员列表
     */
    public final void requestPersons() {
        if (!loading && hasMore) {
            loading = true;
            // Footer state 0 is used for the first page and state 1 for later pages.
            if (startIndex == 0) {
                // 第一页
                loadingFooter.setState(0);
            } else {
                loadingFooter.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("startindex", startIndex);
            params.put("recordnum", pageSize);
            params.put("gender", genderFilter);
            params.put("category", categoryId);
            params.put("area_id", areaId);
            // "city" and "type" are always sent as 1.
            params.put("city", 1);
            params.put("type", 1);

            TaskRequest se = new TaskRequest(1002, params);
            addTask(se, RedPersonActivity.this);
        }
    }

    public final void refreshList() {
        // Footer state 2 is used once paging has ended, otherwise state 0.
        if (hasMore) {
            loadingFooter.setState(0);
        } else {
            loadingFooter.setState(2);
        }
        personAdapter.updatePersons(persons);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void refresh(Object... params) {
        DialogHelper.dismissLoading(this);
        // The loading flag is cleared and the header stopped for every reply, including a null
        // payload, so a failed request does not block later requests.
        this.loading = false;
        refreshView.onHeaderRefreshComplete();
        int taskId = (Integer) params[0];
        HashMap<String, Object> jo = (HashMap<String, Object>) params[1];
        if (jo != null) {
            int error = (int) jo.get(ApiConfig.statusCodeKey);
            String msg = (String) jo.get(ApiConfig.messageKey);
            switch (taskId) {
                case 1002:
                    if (error == ApiConfig.successCode) {
                        // 解析数据
                        List<BoardPerson> list = (List<BoardPerson>) jo.get("persons");
                        if (list != null && list.size() > 0) {
                            if (startIndex == 0) {
                                persons.clear();
                            }
                            persons.addAll(list);
                            // The offset advances by the number of entries received. A page
                            // shorter than pageSize ends paging: with pages of 20 and then 13,
                            // startIndex ends at 33 and hasMore becomes false.
                            startIndex += list.size();
                            if (list.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                        } else {
                            // An empty page also ends paging. An error status leaves hasMore
                            // unchanged, so scrolling can try the same offset again.
                            hasMore = false;
                        }
                    } else {
                        Utils.showToast(this, msg);
                    }
                    refreshList();
                    break;
            }
        }
    }
}

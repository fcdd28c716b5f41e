/*
 * Lists the signed-in user's glory notices in a pull-to-refresh list paged by 20 rows. A header
 * pull or a scroll to the footer calls loadMore, which keeps one request in flight through the
 * loading flag. refresh takes the reply, replaces or extends items, advances startIndex and sets
 * hasMore, and then redraws through refreshUi. A pull made while a request is out is only noted in
 * refreshPending. It is replayed through onHeaderRefresh after that reply has been applied, so no
 * reply is discarded. The "type" intent extra picks the title only.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.GloryNewsInfo;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.adapter.GloryNewsAdapter;
import app.response.ApiEndpoints;
import app.util2.AppPrefs;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GloryNotificationActivity extends BaseBindingActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private Button backButton;
    private TextView titleView;
    private ListView listView;
    private PullToRefreshView refreshView;
    private LoadMoreFooter footerLoader;
    private View footerView;
    private int scrollState;
    private GloryNewsAdapter adapter;
    private List<GloryNewsInfo> items = new ArrayList<GloryNewsInfo>();
    private int startIndex = 0;
    private int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;
    private boolean refreshPending = false;
    private int currentType;
    /**
     * Read from the "type" intent extra and used only to pick the title in init; the request
     * always sends "glory".
     */
    private String type;

    /**
     * Queues key 10019 with the user id, startIndex and pageSize, and the type fixed to "glory";
     * refresh matches replies on the same key.
     */
    private void requestNotices() {
        final HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", AppPrefs.loadLoginInfo(this).getUserId());
        map.put("startindex", startIndex);
        map.put("recordnum", pageSize);
        map.put("type", "glory");
        addTask(new MessageTask(10019, map), this);
    }

    private void refreshUi() {
        // Runs after every reply, so the header stops whether the request came from a pull or from
        // scrolling.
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
        // Only the counters reset here. Old rows stay visible until the first page arrives and
        // refresh clears them. A pull during a page request waits until that response is handled.
        if (loading) {
            refreshPending = true;
            return;
        }
        // The reset happens only when no request is out, so startIndex still matches the page in
        // flight when its reply is appended.
        startIndex = 0;
        hasMore = true;
        loadMore();
    }

    private void loadMore() {
        // Returns early after a short page or while a request is out, so repeated scroll callbacks
        // at the list end send one request.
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
        // A missing extra or any other value leaves the title text from the layout.
        if("system".equals(type)){
            titleView.setText(getResources().getString(R.string.notification_title_notice));
        } else if("glory".equals(type)){
            titleView.setText(getResources().getString(R.string.notification_title_glory));
        }

        backButton.setOnClickListener(backListener);
        footerLoader = new LoadMoreFooter(this);
        footerView = footerLoader.getView();
        refreshView = (PullToRefreshView)findViewById(R.id.refreshview);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView)findViewById(2131298347);
        // The footer is added before setAdapter, which older ListView versions need for the footer
        // to appear.
        listView.addFooterView(footerView);
        adapter = new GloryNewsAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                GloryNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible position is the footer's; for example, first 15, 6
                // visible and 21 in total gives 20 == 20.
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
        type = getIntent().getStringExtra("type");
        // currentType is set only when the extras carry that key and otherwise stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("currentType")) {
            currentType = bundle.getInt("currentType");
        }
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
        // Cleared before the reply is handled, so the replayed pull below can pass loadMore's
        // loading check.
        loading = false;
        // params[0] is the task key and params[1] the result map; a null map skips to refreshUi
        // with the rows untouched.
        int key = (Integer) params[0];
        HashMap<String, Object> resultMap = (HashMap<String, Object>)params[1];
        if(resultMap != null) {
            // The result code must be present as an Integer, since this cast unboxes it.
            int resultCode = (int) resultMap.get(ApiEndpoints.resultCodeKey);
            String resultMessage = (String) resultMap.get(ApiEndpoints.resultMessageKey);
            switch (key) {
                case 10019:
                    if(resultCode == ApiEndpoints.pendingFlag) {
                        // A first-page reply replaces the rows, which is where a pull's reload
                        // drops the old ones.
                        if(startIndex == 0) {
                            items.clear();
                        }
                        // The rows come from the "systems" entry of the result map.
                        List<GloryNewsInfo> newsInfos = (List<GloryNewsInfo>) resultMap.get("systems");
                        if (newsInfos != null) {
                            items.addAll(newsInfos);
                            // With pageSize 20, a full page of 20 keeps paging and moves
                            // startIndex from 20 to 40; a page of 5 stops it at 45.
                            if (newsInfos.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += newsInfos.size();
                        }
                        else{
                            hasMore = false;
                        }
                    }
                    else{
                        // Any other result code keeps the rows and counters and shows the server's
                        // message.
                        Utils.showToastSafe(this, resultMessage);
                    }
                    break;
            }
        }
        refreshUi();
        MessageCenter.unregisterActivity(this);
        // By this point loading is false and the reply is applied, so onHeaderRefresh resets the
        // counters and asks for page one.
        if (refreshPending) {
            refreshPending = false;
            onHeaderRefresh(refreshView);
        }
    }
}

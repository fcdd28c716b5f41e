/*
 * Shows the user's comment messages in pages of pageSize, loaded through MessageTask code 10064
 * with an offset equal to the number of comments already held. Pull to refresh clears the list and
 * asks for the first page, while scrolling onto the footer asks for the next page; replies arrive
 * in refresh(). If a pull comes while a page is still pending, that page is dropped when it
 * returns and the first page is requested in its place, so old and new rows are not mixed. A
 * successful reply with code 10065 restarts the refresh view.
 */
package com.alsania.ui.notificationbox;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.CommentAdapter;
import app.response.ApiEndpoints;
import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import com.alsania.domain.CommentInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论消息
 */
public class DiscussNotificationAcitvity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {
    private Button confirmButton;
    private TextView titleView;
    private ListView listView;
    private LoadMoreFooter footer;
    private View footerView;
    private PullToRefreshView refreshView;
    private List<CommentInfo> comments = new ArrayList<CommentInfo>();
    private CommentAdapter adapter;
    private int scrollState;
    private int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set by a pull that arrives while a page is loading; refresh() then discards that page and
     * requests the first one.
     */
    private boolean reloadPending = false;
    private BackClickListener backClickListener;

    /**
     * Finishes the activity only for the back button's view id and ignores clicks from any other
     * view; onCreate builds it before init attaches it, so the button never gets a null listener.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131296597:// 返回键
                    finish();
                    break;
            }
        }

    }

    /**
     * Sets loading before the task is queued, so scroll events and pulls see the request as
     * pending at once.
     */
    private void loadComments(int startIndex, int recordNum) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex", startIndex);
        params.put("recordnum", recordNum);
        loading = true;
        MessageTask task = new MessageTask(10064, params);
        addTask(task, getApplicationContext());
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Cleared before any request because replies only append to this list; hasMore is reset so
        // paging can run again.
        comments.clear();
        hasMore = true;
        // A page still in flight is dropped when it returns, and the first page is asked for then.
        if (loading) {
            reloadPending = true;
            return;
        }
        loadComments(0, pageSize);
    }

    @Override
    public void init() {
        confirmButton = (Button) this.findViewById(2131296597);
        confirmButton.setOnClickListener(backClickListener);
        titleView = (TextView) this.findViewById(2131300508);
        titleView.setText(2131821927);
        refreshView = (PullToRefreshView) findViewById(2131298728);
        refreshView.setOnHeaderRefreshListener(this);

        footer = new LoadMoreFooter(this);
        footerView = footer.getView();
        listView = (ListView) this.findViewById(2131298329);
        listView.addFooterView(footerView);
        adapter = new CommentAdapter(this, comments);
        listView.setAdapter(adapter);

        // Started here during init, before the scroll listener is attached.
        refreshView.startRefreshing();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DiscussNotificationAcitvity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    return;
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {// 最后一个item
                    // Stops requests past the end and duplicate requests; the offset is the
                    // current comment count, so 40 held comments ask for rows starting at 40.
                    if (!hasMore || loading)
                        return;
                    loadComments(comments.size(), pageSize);
                    // The footer switches to state 1 while the next page is on its way.
                    footer.setState(1);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131493081);
        backClickListener = new BackClickListener();
        init();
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
        // Stopped on every reply, including one that is about to be discarded for a pending
        // reload.
        refreshView.stopRefreshing();
        int requestCode = ((Integer) params[0]).intValue();
        // Only a 10064 reply ends the pending page; when a reload is pending, the reply is
        // discarded unread and the first page is requested instead.
        if (requestCode == 10064) {
            loading = false;
            if (reloadPending) {
                reloadPending = false;
                loadComments(0, pageSize);
                return;
            }
        }
        // While a page is still loading the screen stays registered, so that its reply arrives.
        if (!loading)
            MessageCenter.unregisterActivity(this);
        @SuppressWarnings("unchecked")
        HashMap<Object, Object> httpResponse = (HashMap<Object, Object>) params[1];
        if (httpResponse != null) {
            int code = (Integer) httpResponse.get(ApiEndpoints.statusCodeKey);
            String msg = (String) httpResponse.get(ApiEndpoints.messageKey);
            switch (requestCode) {
                case 10064:
                    if (code == 0) {
                        List<CommentInfo> loadComments = (List<CommentInfo>) httpResponse
                                .get("comments");
                        if (loadComments != null) {
                            // Fewer than 20 rows marks the end; for example, pages of 20 and then
                            // 12 rows leave 32 comments and stop further loads.
                            if (loadComments.size() < 20) {
                                hasMore = false;
                                footer.setState(2);
                            }
                            comments.addAll(loadComments);
                            // The adapter is handed the same list again after each append.
                            adapter.setComments(comments);
                        } else {
                            // A successful reply without a list sets footer state 2 and shows a
                            // toast; hasMore is not changed here.
                            footer.setState(2);
                            Utils.showToastIfActive(this, 2131821905);
                        }
                    } else {
                        Utils.showToastSafe(this, msg);
                    }
                    break;
                case 10065:
                    if (code == 0) {
                        // A successful 10065 reply restarts the refresh view; a failure shows the
                        // server message.
                        refreshView.startRefreshing();
                    } else {
                        Utils.showToastSafe(this, msg);
                    }

                    break;
            }
        }

    }

}

/*
 * Shows room PK records as groups in a paged, pull-to-refresh ExpandableListView. Requests go
 * through the host BaseActivity as TaskRequest action 20106, and results come back on a Handler
 * that calls handleResult. A header refresh resets the offset to 0 and the first page replaces the
 * items; scrolling to the last row while hasMore is set appends the next page. The loading flag
 * stops requests from overlapping. pkType starts at 0, and only type 0 results are stored.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import app.adapter2.RoomPkAdapter;
import app.api.ApiConfig;
import app.requests.TaskRequest;

import com.alsania.R;
import com.alsania.show.bean.RoomPkHeadBean;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomPkListView implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    /**
     * Sent as recordnum and compared with the returned size to set hasMore.
     */
    private final int PAGE_SIZE = 20;

    private Context context;
    private ExpandableListView listView;
    private View rootView;
    private PullToRefreshView refreshView;
    private RoomPkAdapter adapter;
    private ArrayList<RoomPkHeadBean> items = new ArrayList<>();
    private LoadMoreFooter footer;
    private int scrollState;

    /**
     * Offset sent as startindex; it grows by each page's size and is reset by a header refresh.
     */
    private int loadedCount;
    private boolean loading;
    private boolean hasMore;
    private int roomId;
    private int pkType;
    private BottomDialog listener;


    public RoomPkListView(Context context, BottomDialog listener, int roomId) {
        this.context = context;
        this.listener = listener;
        this.roomId = roomId;
    }


    /**
     * Built without a Looper argument, so it uses the looper of the constructing thread.
     * Exceptions from handleResult, such as bad casts of the result map, are caught and printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            try {
                // handleResult reads only the first two values: the action code and the result
                // map.
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 发起请求
     *
     * @param type pkType
     */
    private void requestRoomPkList(int type) {
        // Example: after one full page the next request sends startindex 20, recordnum 20.
        HashMap<Object, Object> requestParams = new HashMap<Object, Object>();
        requestParams.put("startindex", loadedCount);
        requestParams.put("recordnum", PAGE_SIZE);
        requestParams.put("roomId", roomId);
        requestParams.put("type", type);
        // The context must be a BaseActivity; the result is delivered to handler.
        TaskRequest taskRequest = new TaskRequest(20106, requestParams);
        ((BaseActivity) context).addTask(taskRequest, context, handler);

    }


    public View createView() {
        rootView = View.inflate(context, R.layout.layout_expandable_listview, null);
        refreshView = rootView.findViewById(R.id.task_refresh_expand_view);
        listView = rootView.findViewById(R.id.task_expand_list);
        loadedCount = 0;
        footer = new LoadMoreFooter((Activity) context);
        listView.addFooterView(footer.getFooterView());
        listView.setOnScrollListener(this);
        adapter = new RoomPkAdapter(context, items);
        listView.setAdapter(adapter);
        // The default group indicator is removed; the ivBack image in each group row shows the
        // state instead.
        listView.setGroupIndicator(null);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startHeaderRefresh();
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // isGroupExpanded gives the state before this click's toggle; returning false
                // leaves the expand or collapse to ExpandableListView.
                if (parent.isGroupExpanded(groupPosition)) {//展开状态
                    v.findViewById(R.id.ivBack).setBackgroundResource(R.drawable.aermi_black_close);
                } else {//闭合状态
                    v.findViewById(R.id.ivBack).setBackgroundResource(R.drawable.back_aermi_black);
                }
                return false;
            }
        });

        return rootView;
    }


    /**
     * The header and loading flag are reset before the payload is checked, so any response ends
     * the request. A missing status code fails at unboxing, and the handler catches it.
     */
    protected void handleResult(Object... param) {
        refreshView.resetHeader();
        loading = false;
        int action = (Integer) param[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> hashMap = (HashMap<String, Object>) param[1];
        if (hashMap != null) {
            int statusCode = (Integer) hashMap.get(ApiConfig.statusCodeKey);
            String message = (String) hashMap.get(ApiConfig.messageKey);
            if (action == 20106) {
                if (statusCode == 0) {
                    if (pkType == 0) {
                        ArrayList<RoomPkHeadBean> pkList = (ArrayList<RoomPkHeadBean>) hashMap.get("roomPkList");
                        // Offset 0 means a fresh load, so earlier items are dropped before the
                        // page is added.
                        if (loadedCount == 0) {
                            items.clear();
                        }
                        if (pkList == null || pkList.isEmpty()) {
                            hasMore = false;
                        } else {
                            items.addAll(pkList);
                            // Example: a page of 20 keeps hasMore true; a page of 12 ends paging.
                            if (pkList.size() < PAGE_SIZE) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            loadedCount += pkList.size();
                        }
                    }
                    if (hasMore) {
                        footer.setState(0);
                    } else {
                        footer.setState(2);
                    }
                    if (pkType == 0) {
                        adapter.setPkHeads(items);
                    }
                } else {
                    // On failure the items stay as they were and the footer is set to state 2.
                    Utils.showToastWithContext(context, message);
                    footer.setState(2);
                }
            }

        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!loading) {
            loading = true;
            loadedCount = 0;
            // The list is scrolled to the top, matching the reload from offset 0.
            listView.setSelection(0);
            requestRoomPkList(pkType);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only checked while the user scrolls. Example: first 10, visible 6, total 16 gives last
        // item 15, which equals 16 - 1 and triggers a load; the footer counts in the total.
        if (scrollState != SCROLL_STATE_IDLE) {
            int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            if (lastVisibleItem == totalItemCount - 1) {
                if (hasMore && !loading) {
                    loading = true;
                    requestRoomPkList(pkType);
                } else if (!hasMore) {
                    footer.setState(2);
                }
            }
        }
    }
}

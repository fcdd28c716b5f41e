/*
 * Shows a paged list of gift notices for a room, loaded 20 at a time through the activity's task
 * queue. initView builds the list and footer and starts an automatic refresh, which calls
 * onRefresh; onRefresh and scroll-to-end call requestNotices, which sends task 20014 with the
 * current startIndex. The reply comes back as a Message to handler, is repacked into an array and
 * handled by dispatchMessage, which replaces or appends rows, advances startIndex and sets hasMore
 * and the footer. Only one request is outstanding at a time, and a refresh made during one is held
 * in refreshPending and sent when that reply arrives.
 */
package com.alsania.show.fragment;

import app.adapter.GiftNoticeAdapter;
import app.api.ApiConfig;
import report.CardHelper;
import app.requests.TaskRequest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.GiftNotice;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;

import app.refresh.LayoutController;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class GiftsNoticeFragment extends BaseFragment implements OnRefreshListener {
    // List status
    private static final int STATUS_REFRESH = 0;
    /**
     * Footer status while a later page is loading.
     */
    private static final int STATUS_LOAD_MORE = 1;
    private static final int STATUS_NO_MORE = 2;

    private int roomId;

    /**
     * Used only to build the adapter.
     */
    private int anchorUid;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private GiftNoticeAdapter noticeAdapter;
    private LoadMoreFooter footerLoader;
    private View footerView;

    /**
     * Offset of the next page; reset to 0 by a refresh and advanced by the number of rows each
     * page returns.
     */
    private int startIndex = 0;

    private boolean hasMore = true;

    /**
     * True from sending a request until its reply reaches dispatchMessage; keeps requests from
     * overlapping.
     */
    private boolean loading = false;

    // A refresh made while a request is in flight; it is sent when that answer arrives.
    private boolean refreshPending = false;

    /**
     * Backing list shared with the adapter.
     */
    private ArrayList<GiftNotice> notices = new ArrayList<>();

    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * fragment; the request tag, the result map and arg1 fill the three slots in that order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object[] result = new Object[3];
            result[0] = msg.what;
            result[1] = msg.obj;
            result[2] = msg.arg1;
            GiftsNoticeFragment.this.dispatchMessage(result);
        }
    };


    public static GiftsNoticeFragment newInstance(int roomId, int anchorUid) {
        GiftsNoticeFragment getNoticeFragment = new GiftsNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomid", roomId);
        bundle.putInt("anchor_uid", anchorUid);
        getNoticeFragment.setArguments(bundle);
        return getNoticeFragment;
    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.fragment_gift_notice, null);
    }

    @Override
    public void initView() {
        // Expects the keys set by newInstance.
        roomId = getArguments().getInt("roomid");
        anchorUid = getArguments().getInt("anchor_uid");
        listView = (ListView) findViewById(R.id.lv_gift_notice);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.view_pager_load);
        footerLoader = new LoadMoreFooter(getActivity());
        footerView = footerLoader.getView();
        listView.addFooterView(footerView);
        noticeAdapter = new GiftNoticeAdapter(notices, getActivity(), anchorUid, roomId);
        listView.setAdapter(noticeAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                    // Scroll paging stops once hasMore is false, until a refresh turns it back on.
                    if (hasMore && !loading) {
                        requestNotices();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                this.scrollState = scrollState;
            }
        });
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(mActivity));
        refreshLayout.setOnRefreshListener(this);
        // The automatic refresh calls onRefresh, which sends the first request.
        refreshLayout.autoRefresh();
        CardHelper.reportNoticePage(roomId);
    }

    @Override
    public void updateMsgNum() {
    }

    @Override
    public void onRefresh(@NonNull LayoutController refreshLayout) {
        // startIndex is reset even while a load is outstanding; dispatchMessage then drops that
        // load's reply, and the pending refresh asks for page 0.
        startIndex = 0;
        if (loading) {
            refreshPending = true;
        } else {
            requestNotices();
        }
    }

    private void requestNotices() {
        if (loading) {
            return;
        }
        loading = true;
        // The footer shows the refresh status for a first page and the loading status for later
        // ones.
        if (startIndex == 0) {
            footerLoader.setStatus(STATUS_REFRESH);
        } else {
            footerLoader.setStatus(STATUS_LOAD_MORE);
        }
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // Tag 20014 identifies this request; dispatchMessage acts only on replies with that tag.
        TaskRequest taskRequest = new TaskRequest(20014, map);
        map.put("recordNum", 20);
        map.put("startIndex", startIndex);
        map.put("roomid", roomId);
        // The activity runs the task and posts its result to handler.
        getBaseActivity().addTask(taskRequest, getActivity(), handler);
    }

    @SuppressWarnings("unchecked")
    private void dispatchMessage(Object[] result) {
        // An answer that a refresh overtook is dropped and the refresh is sent instead. Otherwise
        // the flag and the refresh indicator are cleared before any checks, so a null or foreign
        // result never blocks later loads.
        Utils.dismissProgressDialog(null);
        if (refreshPending) {
            refreshPending = false;
            loading = false;
            // The pull indicator stays on until the reply to this resent request arrives.
            requestNotices();
            return;
        }
        refreshLayout.finishRefresh();
        loading = false;
        // Replies with any other tag still clear loading but change nothing else.
        int downTag = (Integer) result[0];
        HashMap<Object, Object> params = (HashMap<Object, Object>) result[1];
        if (params == null) {
            return;
        }
        int statusCode = ((Integer) params.get(ApiConfig.statusCodeKey)).intValue();
        String message = (String) params.get(ApiConfig.messageKey);
        if (downTag == 20014) {
            if (statusCode == 0) {
                ArrayList<GiftNotice> newUrl = (ArrayList<GiftNotice>) params.get("giftnotice");
                // A first page replaces the old rows, even an empty one.
                if (startIndex == 0) {
                    notices.clear();
                }
                if (newUrl != null && !newUrl.isEmpty()) {
                    notices.addAll(newUrl);
                    // A full page of 20 keeps paging on; for example, pages of 20 then 7 end with
                    // startIndex 27 and hasMore false.
                    if (newUrl.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    startIndex = startIndex + newUrl.size();
                } else {
                    // An empty or missing list ends paging.
                    hasMore = false;
                }
                if (hasMore) {
                    footerLoader.setStatus(STATUS_REFRESH);
                } else {
                    footerLoader.setStatus(STATUS_NO_MORE);
                }
                noticeAdapter.notifyDataSetChanged();
            } else {
                // On a server error the rows and startIndex stay as they were and the footer is
                // set back to the refresh status, so the next scroll retries the same page.
                footerLoader.setStatus(STATUS_REFRESH);
                Utils.showToast(getActivity(), message);
            }
        }
    }
}

/*
 * Shows a paged list of gift packs for a room, loaded 20 at a time through the activity's task
 * queue, with a PullToRefreshView header. Header refreshes and scroll-to-end call requestPacks,
 * which sends task 20017 with the current startIndex; the reply arrives on handler, is repacked
 * into an array and handled by dispatchMessage. dispatchMessage replaces or appends rows, advances
 * startIndex, sets hasMore and the footer, and hands the whole list to the adapter. Only one
 * request is outstanding at a time, and a header refresh made during one is sent after that reply
 * arrives.
 */
package com.alsania.show.fragment;

import app.api.ApiConfig;
import app.adapter2.GiftPackAdapter;
import report.CardHelper;
import app.requests.TaskRequest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.luck.picture.lib.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftsPackFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    // List status
    private static final int STATUS_REFRESH = 0;
    /**
     * Footer status while a later page is loading.
     */
    private static final int STATUS_LOAD_MORE = 1;
    private static final int STATUS_NO_MORE = 2;

    private int roomId;

    private PullToRefreshView pullRefreshView;
    private GiftPackAdapter packAdapter;
    private ListView listView;
    private LoadMoreFooter footerLoader;
    private View footerView;

    /**
     * Offset of the next page; reset to 0 for a header refresh and advanced by the rows each page
     * returns.
     */
    private int startIndex = 0;

    private boolean hasMore = true;

    /**
     * True from sending a request until its reply reaches dispatchMessage; keeps requests from
     * overlapping.
     */
    private boolean loading = false;

    // A header refresh made while a request is in flight; it is sent when that answer arrives.
    private boolean refreshPending = false;

    private ArrayList<ShowGiftPack> packs = new ArrayList<>();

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
            GiftsPackFragment.this.dispatchMessage(result);
        }
    };

    public static GiftsPackFragment newInstance(int roomId, int anchorUid) {
        GiftsPackFragment getNoticeFragment = new GiftsPackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomid", roomId);
        getNoticeFragment.setArguments(bundle);
        return getNoticeFragment;
    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.fragment_gift_pack, null);
    }

    @Override
    public void initView() {
        roomId = getArguments().getInt("roomid");
        pullRefreshView = (PullToRefreshView) findViewById(R.id.view_pager_load);
        listView = (ListView) findViewById(R.id.lv_gift_pack);
        footerLoader = new LoadMoreFooter(getActivity());
        footerView = footerLoader.getView();
        listView.addFooterView(footerView);
        // The adapter gets the rows through setGifts after each reply rather than at construction.
        packAdapter = new GiftPackAdapter(getBaseActivity(), roomId);
        listView.setAdapter(packAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int scrollState;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                    if (hasMore && !loading) {
                        requestPacks();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                this.scrollState = scrollState;
            }
        });
        pullRefreshView.setOnHeaderRefreshListener(this);
        // Starts a header refresh as soon as the view is built.
        pullRefreshView.startHeaderRefresh();
        CardHelper.reportPackPage(roomId);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // While a request is outstanding, startIndex is kept and only the flag is set;
        // dispatchMessage resets startIndex when it resends.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        requestPacks();
    }

    @Override
    public void updateMsgNum() {
    }

    private void requestPacks() {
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
        HashMap<Object, Object> map = new HashMap<>();
        // Tag 20017 identifies this request; dispatchMessage acts only on replies with that tag.
        TaskRequest taskRequest = new TaskRequest(20017, map);
        map.put("recordNum", 20);
        map.put("startIndex", startIndex);
        map.put("roomid", roomId);
        getBaseActivity().addTask(taskRequest, getActivity(), handler);
    }

    @SuppressWarnings("unchecked")
    private void dispatchMessage(Object[] result) {
        Utils.dismissProgressDialog(null);
        // The header and loading are cleared for every reply, including one that a pending refresh
        // overtakes, so requestPacks below can send again.
        pullRefreshView.resetHeader();
        loading = false;
        // An answer that a header refresh overtook is dropped and the refresh is sent instead.
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            requestPacks();
            return;
        }
        int downTag = (Integer) result[0];
        HashMap<Object, Object> params = (HashMap<Object, Object>) result[1];
        if (params == null) {
            return;
        }
        int statusCode = ((Integer) params.get(ApiConfig.statusCodeKey));
        String message = (String) params.get(ApiConfig.messageKey);
        // Replies with any other tag change nothing beyond the header and the loading flag.
        if (downTag == 20017) {
            if (statusCode == 0) {
                ArrayList<ShowGiftPack> newUrl = (ArrayList<ShowGiftPack>) params.get("giftpack");
                // A first page replaces the old rows, even an empty one.
                if (startIndex == 0) {
                    packs.clear();
                }
                if (newUrl != null && !newUrl.isEmpty()) {
                    packs.addAll(newUrl);
                    // Advances by the rows received; for example, pages of 20, 20 and 5 end at 45
                    // with hasMore false.
                    startIndex += newUrl.size();
                    if (newUrl.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                } else {
                    // An empty or missing list ends paging.
                    hasMore = false;
                }
                if (hasMore) {
                    footerLoader.setStatus(STATUS_REFRESH);
                } else {
                    footerLoader.setStatus(STATUS_NO_MORE);
                }
                // The adapter is handed the whole accumulated list each time before it redraws.
                packAdapter.setGifts(packs);
                packAdapter.notifyDataSetChanged();
            } else {
                // On a server error the rows and startIndex stay as they were and the footer is
                // set back to the refresh status, so the next scroll retries the same page.
                footerLoader.setStatus(STATUS_REFRESH);
                Utils.showToast(getActivity(), message);
            }
        }
    }
}

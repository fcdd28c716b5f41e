/*
 * Shows a room's gift notices in a pull-to-refresh list paged 20 records at a time. The initial
 * auto refresh or a pull-down resets startIndex and calls requestGiftNotices, which queues a task
 * whose result comes back through handler to handleGiftResult. Scrolling to the bottom asks for
 * the next page. The loading flag keeps one request in flight, and refreshPending lets a refresh
 * made meanwhile discard that result and start over from index 0.
 */
package app.room;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.show.bean.GiftNotice;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import adapter.GiftNoticeAdapter;
import app.request.dispatch.MessageTask;
import fragment.BaseDataBindingFragment;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.refresh.LayoutController;
import app.response.ApiEndpoints;
import app.room.track.TreasureBoxReport;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftNoticeFragment extends BaseDataBindingFragment implements OnRefreshListener {
    private ListView listView;

    private SmartRefreshLayout refreshLayout;

    private View footerView;
    /**
     * 载入更多loader
     */
    private LoadMoreFooter footerLoader;
    private int roomId;
    //主播id
    private int anchorUid;
    /**
     * 请求参数（开始位置）
     */
    private int startIndex = 0;
    /**
     * 是否该显示footer
     */
    private boolean hasMore = true;
    /**
     * 是否在请求
     */
    private boolean loading = false;
    /**
     * 请求中下拉刷新，待当前请求返回后重新从头请求
     */
    private boolean refreshPending = false;
    private ArrayList<GiftNotice> gifts = new ArrayList<>();

    private GiftNoticeAdapter adapter;

    /**
     * Ignored while loading, and callers set startIndex first. The footer shows state 0 for a
     * first page and 1 for a later one. The 20 requested records match the page size that
     * handleGiftResult checks.
     */
    private void requestGiftNotices() {
        if (!loading) {
            loading = true;
            if (startIndex == 0) {
                footerLoader.setLoadState(0);
            } else {
                footerLoader.setLoadState(1);
            }
            HashMap<Object, Object> map = new HashMap<>();
            MessageTask task = new MessageTask(20014, map);
            map.put("recordNum", 20);
            map.put("startIndex", startIndex);
            map.put("roomid", roomId);
            getTaskActivity().addTask(task, getActivity(), handler);
        }
    }

    public static GiftNoticeFragment newInstance(int roomId, int anchorUid) {
        GiftNoticeFragment fragment = new GiftNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomid", roomId);
        bundle.putInt("anchor_uid", anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void handleGiftResult(Object... obj) {
        Utils.dismissLoading(null);
        // A refresh arrived during this request, so this result is dropped and the first page is
        // asked for again. The refresh animation keeps running until that new result ends it.
        if (refreshPending) {
            refreshPending = false;
            loading = false;
            requestGiftNotices();
            return;
        }
        refreshLayout.finishRefresh();
        loading = false;
        int msgType = (Integer) obj[0];
        HashMap<String, Object> msgMap = (HashMap<String, Object>) obj[1];
        if (msgMap != null) {
            int statusCode = (Integer) msgMap.get(ApiEndpoints.KEY_STATUS_CODE);
            String tip = (String) msgMap.get(ApiEndpoints.KEY_MESSAGE);
            switch (msgType) {
                case 20014: {
                    if (statusCode == 0) {
                        ArrayList<GiftNotice> list = (ArrayList<GiftNotice>) msgMap.get("giftnotice");
                        // An empty or missing page only ends paging; the gifts already shown stay.
                        if (list == null || list.isEmpty()) {
                            hasMore = false;
                        } else {
                            // Example: a refresh returns 20 items, so gifts is replaced, hasMore
                            // stays true and startIndex goes from 0 to 20. A next page of 7 is
                            // appended, sets hasMore false and moves startIndex to 27.
                            if (startIndex == 0) {
                                gifts.clear();
                            }
                            gifts.addAll(list);
                            if (list.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += list.size();
                        }
                        if (hasMore) {
                            footerLoader.setLoadState(0);
                        } else {
                            footerLoader.setLoadState(2);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On a nonzero status, hasMore and startIndex stay as they were, so
                        // scrolling to the bottom again asks for the same page.
                        footerLoader.setLoadState(0);
                        Utils.showToastSafe(getActivity(), tip);
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), 2131494296, null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleGiftResult(msg.what, msg.obj, msg.arg1);
        }
    };

    @Override
    public void onFirstVisible() {

    }

    @Override
    public void onRefresh(@NonNull LayoutController refreshLayout) {
        // Reset before the loading check. With a request running, refreshPending makes
        // handleGiftResult drop that result instead of treating it as the first page.
        startIndex = 0;
        if (loading) {
            refreshPending = true;
        } else {
            requestGiftNotices();
        }
    }

    @Override
    protected void initViews() {
        roomId = getArguments().getInt("roomid");
        anchorUid = getArguments().getInt("anchor_uid");
        listView = (ListView) findViewById(2131298345);
        refreshLayout = (SmartRefreshLayout) findViewById(2131298712);
        //滚动监听
        listView.addFooterView(footerView = (footerLoader = new LoadMoreFooter(getActivity())).getFooterView());
        listView.setAdapter(adapter = new GiftNoticeAdapter(gifts, getActivity(), anchorUid, roomId));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, which is SCROLL_STATE_IDLE, so nothing loads until the user scrolls.
            int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The double negative means the last visible position equals the last index,
                // footer row included. Example: first 10, visible 8, total 18 gives 17 == 17, so a
                // page is requested if more exist.
                if (scrollState != SCROLL_STATE_IDLE && !(firstVisibleItem + visibleItemCount - 1 != totalItemCount - 1)) {
                    if (hasMore && !loading) {
                        requestGiftNotices();
                    }
                }
            }
        });
        //下拉刷新的头布局初始化
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(hostActivity));
        refreshLayout.setOnRefreshListener(this);
        // Fires onRefresh, which is what loads the first page.
        refreshLayout.autoRefresh();

        TreasureBoxReport.viewGiftFeed(roomId);
    }
}

/*
 * Shows one ranking category and subcategory: the first three entries go to a header view and the
 * rest to the list adapter, loaded 20 at a time from startIndex. Each resume, pull-down and
 * bottom-of-list scroll calls requestRankPage with a refresh type string. Results arrive through
 * handler at handleRankResult, which merges the page into rankList, splits it between header and
 * adapter, and reports the shown uids or room ids for that refresh type. Only one request is in
 * flight; a call made while loading is kept in pendingRefreshType and rerun from index 0 once the
 * current result arrives.
 */
package app.room;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfos;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.RankingListAnchorHeader;
import com.alsania.view.RankingListUserHeader;

import app.request.dispatch.MessageTask;
import fragment.BaseDataBindingFragment;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import app.adapter.RankListAdapter22;
import app.refresh.LayoutController;
import app.response.ApiEndpoints;
import app.stat.RankingRoomReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 榜单 分类Fragment
 */
public class RankListFragment extends BaseDataBindingFragment implements OnRefreshListener, AbsListView.OnScrollListener {

    private View footerView;
    /**
     * 载入更多loader
     */
    private LoadMoreFooter footerLoader;
    private Context context;
    private BaseBindingActivity activity;
    /**
     * 请求参数（开始位置）
     */
    private int startIndex = 0;
    /**
     * 是否在请求
     */
    private boolean loading = false;
    /**
     * Refresh type asked for while a request was in flight; it runs when that result arrives.
     */
    private String pendingRefreshType;
    /**
     * 是否该显示footer
     */
    private boolean hasMore = true;
    private RankListAdapter22 adapter;
    /**
     * 顶部头布局
     */
    private RankingListAnchorHeader header;
    private ListView listView;

    private int category;
    private int subcategory;

    private int scrollState;

    private List<RankListInfos> rankList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;

    private View scrollTopView;

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subcategory = bundle.getInt("subcategory");
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();

        scrollTopView = findViewById(2131301174);
        scrollTopView.setVisibility(View.GONE);

        refreshLayout = (SmartRefreshLayout) findViewById(2131298729);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(hostActivity, 0));
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(2131298330);
        // 头
        if (category == 30) {
            header = new RankingListUserHeader(activity);
        } else {
            header = new RankingListAnchorHeader(activity);
        }
        header.setShowInfo(category, subcategory);
        listView.addHeaderView(header);
        // 尾巴
        footerLoader = new LoadMoreFooter(activity);
        footerView = footerLoader.getFooterView();
        adapter = new RankListAdapter22(activity, rankList, category, subcategory);
        // Header and footer are both added before setAdapter, as older ListView versions require
        // for them to show.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnScrollListener(this);
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), 2131492941, null);
    }

    /**
     * 上报给网络接口当前的列表,通知网络接口当前有哪些房间显示给了用户
     */
    private void reportRankList(String refreshType, ArrayList<RankListInfos> list) {
        // Builds a JSON array of uids for category 30 or room ids otherwise, then picks the report
        // by refresh type: enter_refresh, dropdown_refresh or pull_up_loading. Any other type
        // sends nothing, and a null or empty list still reports an empty array.
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            if (category == 30) {
                for (int i = 0; i < list.size(); i++) {
                    array.put(list.get(i).getInfo().getUid());
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    array.put(list.get(i).getInfo().getRoomid());
                }
            }
        }
        String value = array.toString();
        if ("enter_refresh".equals(refreshType)) {
            if (category == 30) {
                RankingRoomReport.reportViewUsers(category, subcategory, value);
            } else {
                RankingRoomReport.reportViewRooms(category, subcategory, value);
            }
        } else if ("dropdown_refresh".equals(refreshType)) {
            if (category == 30) {
                RankingRoomReport.reportFlipDownUsers(category, subcategory, value);
            } else {
                RankingRoomReport.reportFlipDownRooms(category, subcategory, value);
            }
        } else if ("pull_up_loading".equals(refreshType)) {
            if (category == 30) {
                RankingRoomReport.reportFlipUpUsers(category, subcategory, value);
            } else {
                RankingRoomReport.reportFlipUpRooms(category, subcategory, value);
            }
        }
    }

    @Override
    public void onFirstVisible() {

    }

    /**
     * SmartRefreshLayout 下拉加载监听
     */
    @Override
    public void onRefresh(LayoutController refreshLayout) {
        // Reset even while loading. The queued request still starts from 0, because
        // handleRankResult resets startIndex before rerunning it.
        startIndex = 0;
        requestRankPage("dropdown_refresh");
    }

    /**
     * 榜单数据发起http请求
     */
    private void requestRankPage(String refreshType) {
        // Only one request is in flight; a call made while loading runs once that result arrives.
        if (loading) {
            // Only the latest queued type is kept; an earlier one waiting here is overwritten.
            pendingRefreshType = refreshType;
        } else {
            loading = true;
            HashMap<Object, Object> map = new HashMap<>();
            map.put("startindex", startIndex);
            map.put("recordnum", 20);
            map.put("category", category);
            map.put("subcategory", subcategory);
            map.put("ver", Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            // handleRankResult reads refresh_type back from the result map to choose the report
            // event.
            map.put("refresh_type", refreshType);

            MessageTask task = new MessageTask(999, map);
            activity.addTask(task, context, handler);
        }
    }

    /**
     * 获取实例
     *
     * @param category    榜单分类
     * @param subcategory 榜单子分类
     */
    public static RankListFragment newInstance(int category, int subcategory) {
        RankListFragment fragment = new RankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putInt("subcategory", subcategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 处理榜单数据更新
     */
    public void handleRankResult(Object... obj) {
        // Clears loading and ends the refresh animation first, so an error or unmatched result
        // cannot block later requests. A request queued meanwhile replaces this result.
        loading = false;
        // The queued call replaces this result: it is not parsed or reported, and the refresh
        // animation is not finished yet. The rerun always starts from index 0, even for a queued
        // pull_up_loading.
        if (pendingRefreshType != null) {
            String type = pendingRefreshType;
            pendingRefreshType = null;
            startIndex = 0;
            requestRankPage(type);
            return;
        }
        refreshLayout.finishRefresh();
        int msgType = (Integer) obj[0];
        HashMap<String, Object> msgMap = (HashMap<String, Object>) obj[1];
        if (msgMap != null) {
            int statusCode = (Integer) msgMap.get(ApiEndpoints.KEY_STATUS_CODE);
            String tip = (String) msgMap.get(ApiEndpoints.KEY_MESSAGE);
            switch (msgType) {
                case 999: {
                    if (statusCode == 0) {
                        //请求成功
                        ArrayList<RankListInfos> list = (ArrayList<RankListInfos>) msgMap.get("items");
                        // Reported before the null check, so a missing list still sends an empty
                        // array for its refresh type.
                        reportRankList((String) msgMap.get("refresh_type"), list);
                        // A missing list sets the footer to state 2 but leaves rankList, hasMore
                        // and startIndex untouched.
                        if (list == null) {
                            footerLoader.setLoadState(2);//没有更多数据
                            break;
                        } else {
                            // Example: a first page of 20 clears rankList, moves startIndex to 20
                            // and keeps hasMore true. A next page of 5 moves it to 25, sets
                            // hasMore false and footer state 2, so onScroll stops asking.
                            if (startIndex == 0) {
                                rankList.clear();
                            }
                            //更新startIndex
                            startIndex += list.size();
                            //是否有更多数据
                            if (list.size() < 20) {
                                hasMore = false;
                                footerLoader.setLoadState(2);//没有更多数据
                            } else {
                                hasMore = true;
                            }
                            rankList.addAll(list);

                            //设置数据
                            List<RankListInfos> headerData;
                            List<RankListInfos> adapterData;
                            // subList returns views backed by rankList, not copies, so both are
                            // rebuilt after every change to rankList. With 23 entries the header
                            // gets indexes 0 to 2 and the adapter 3 to 22. With 3 or fewer, the
                            // header gets all of them and the adapter gets null.
                            if (rankList.size() > 3) {
                                headerData = rankList.subList(0, 3);
                                adapterData = rankList.subList(3, rankList.size());
                            } else {
                                headerData = rankList;
                                adapterData = null;
                            }
                            header.setRankList(headerData, category);
                            adapter.setItems(adapterData);
                        }
                    } else {
                        // A failed status keeps the list and paging state, so the next bottom
                        // scroll asks for the same page.
                        Utils.showToastSafe(context, tip);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // handleMessage checks this field, so any result arriving after destruction is dropped
        // instead of touching released views.
        handler = null;
        super.onDestroy();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //查看fragment生命周期，判断是否跳出异步线程
            if (handler == null) {
                return;
            }
            // Casts in handleRankResult can throw on an unexpected message; they are caught so the
            // handler keeps processing later results.
            try {
                handleRankResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, so returning to this screen replaces whatever
        // had been paged in.
        startIndex = 0;
        requestRankPage("enter_refresh");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE && !(firstVisibleItem + visibleItemCount - 1 != totalItemCount - 1)) {
            // A pull-up is never queued: it is sent only when nothing is loading and the last page
            // was full.
            if (hasMore && !loading) {
                requestRankPage("pull_up_loading");
            }
        }
        // scrollTopView shows once the first visible row, which may be the header, is partly above
        // the top edge. It hides again when the list is back at the very top.
        if (listView.getChildAt(0) != null) {
            if (listView.getChildAt(0).getTop() < 0)
                scrollTopView.setVisibility(View.VISIBLE);
            else
                scrollTopView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
}

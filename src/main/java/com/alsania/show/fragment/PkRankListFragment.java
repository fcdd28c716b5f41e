/*
 * Shows a ranking list for one category and subcategory pair, loaded in batches of 20 through
 * request 999, whose replies reach handleResult via the handler. Each resume and each pull-down
 * resets startIndex to 0 and reloads from the start. Scrolling onto the last row while the list is
 * moving asks for the next batch from startIndex. loading allows one request at a time. A
 * first-page request made while one is in flight is kept in pendingRefreshType and sent when the
 * current reply arrives, and that reply is discarded. handleResult replaces rankList on a first
 * page, appends otherwise, advances startIndex and pushes the list to the adapter.
 */
package com.alsania.show.fragment;

import app.requests.TaskRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfos;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import app.adapter2.RankListAdapter;
import app.api.ApiConfig;
import app.media.listener.PrepareListener;
import app.stat.RankingRoomReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.refresh.LayoutController;

import org.json.JSONArray;

public class PkRankListFragment extends BaseFragment implements PrepareListener, AbsListView.OnScrollListener{

    /**
     * Any message handled after onDestroy nulls this field is ignored, and exceptions from
     * handleResult are printed.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(handler == null)
                return;
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public Context context;
    public BaseActivity activity;
    public RankListAdapter adapter;
    public View footerView;
    public LoadMoreFooter loadingFooter;
    public ListView listView;
    public SmartRefreshLayout refreshLayout;
    public View topBar;
    //类型
    public int category;
    public int subcategory;
    public int position;
    public int scrollState;
    /**
     * This is an offset counted in items; 0 means the next processed reply replaces the list.
     */
    public int startIndex = 0;

    public boolean loading = false;
    public boolean hasMore = true;
    public List<RankListInfos> rankList = new ArrayList<RankListInfos>();
    /**
     * Holds the refresh type of a first-page request that arrived while another was in flight;
     * null means none is waiting.
     */
    private String pendingRefreshType;

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.fragment_rank_list, null);
    }

    //初始化下拉刷新和顶部固定
    @Override
    public void initView() {
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subcategory  = bundle.getInt("subcategory");
        position = bundle.getInt("position");
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        topBar = findViewById(R.id.ll_item_title);
        // The title bar stays hidden until the first row scrolls partly off the top.
        topBar.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.base_refresh_layout);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(mActivity,0));
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.rank_list);
        loadingFooter = new LoadMoreFooter(activity);
        footerView = loadingFooter.getView();
        adapter = new RankListAdapter(activity,rankList,category,subcategory,position);
        // The footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
    }

    public static PkRankListFragment newInstance(int category, int subcategory, int position) {
        PkRankListFragment fragment = new PkRankListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Later messages are ignored once this field is null.
        handler = null;
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the start as an enter refresh.
        startIndex = 0;
        requestData("enter_refresh");
    }

    @Override
    public void onPrepared(LayoutController refreshLayout) {
        startIndex  = 0;
        requestData("dropdown_refresh");
    }

    /**
     * Collects room ids through getInfo() into a JSON array string; an unknown method name sends
     * no report.
     */
    public final void reportRankIds(String methodName ,ArrayList<RankListInfos> roomList){
        JSONArray jsonArray = new JSONArray();
        if(roomList != null && roomList.size() > 0){
            for (int i = 0 ;i < roomList.size();i++){
                jsonArray.put(roomList.get(i).getInfo().getRoomid());
            }
        }
        String roomIds = jsonArray.toString();
        if("enter_refresh".equals(methodName)){
            RankingRoomReport.reportViewRooms(category,subcategory,roomIds);
        }else if("dropdown_refresh".equals(methodName)){
            RankingRoomReport.reportFlipDownRooms(category,subcategory,roomIds);
        }else if("pull_up_loading".equals(methodName)){
            RankingRoomReport.reportFlipUpRooms(category,subcategory,roomIds);
        }

    }

    public final void requestData(String refreshType) {
        // Only one request at a time. A refresh arriving meanwhile is kept and sent once the
        // current request returns.
        if(loading && startIndex == 0){
            // For example, a pull-up request is in flight at offset 20, and a pull-down sets
            // startIndex to 0. The dropdown refresh is stored here, and when the pull-up reply
            // arrives it is dropped and the refresh is sent from 0.
            pendingRefreshType = refreshType;
        }
        if(!loading){
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("startindex", startIndex);
            // Must match the check in handleResult that treats fewer than 20 items as the end.
            params.put("recordnum", 20);
            params.put("category", category);
            params.put("subcategory", subcategory);
            params.put("ver", Utils.getPackageInfo(
                    ShowSelfApp.getInstance().getApplicationContext()).versionName);
            params.put("refresh_type", refreshType);
            TaskRequest task = new TaskRequest(999, params);
            activity.addTask(task, context, handler);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if(scrollState != SCROLL_STATE_IDLE){
            // For example, first 10, visible 8 and total 18 give 17, which equals 18 - 1, so the
            // next page is requested.
            int lastItemIndex = firstVisibleItem + visibleItemCount - 1;
            if (lastItemIndex == totalItemCount - 1 && hasMore && !loading) {
                requestData("pull_up_loading");
            }
        }
        //列表滚动后显示或隐藏顶部标题栏
        View firstVisibleItemView = listView.getChildAt(0);
        if(firstVisibleItemView != null){
            // The first visible child's top turns negative once it is partly scrolled off, and at
            // that point the fixed title bar appears.
            if(firstVisibleItemView.getTop() < 0){
                topBar.setVisibility(View.VISIBLE);
            }else {
                topBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @SuppressWarnings("unchecked")
    public void handleResult(Object... params) {
        // Cleared before the pending check so that requestData can send the stored refresh.
        loading = false;
        if (pendingRefreshType != null) {
            String refreshType = pendingRefreshType;
            pendingRefreshType = null;
            requestData(refreshType);
            return;
        }
        // Reached by every reply that is not superseded by a pending refresh.
        refreshLayout.finishRefresh();
        int method = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            switch (method) {
                case 999:
                    if (statusCode == 0) {
                        ArrayList<RankListInfos> rankListInfos = (ArrayList<RankListInfos>) result.get("items");
                        String methodName = (String) result.get("refresh_type");
                        reportRankIds(methodName,rankListInfos);
                        // A null item list marks the end in the footer and returns without
                        // changing the list or hasMore.
                        if (rankListInfos == null){
                            loadingFooter.setState(2);
                            return;
                        }
                        if (startIndex == 0)
                            rankList.clear();
                        // For example, 20 and then 13 items move startIndex to 20 and then 33; the
                        // short batch sets hasMore to false.
                        startIndex += rankListInfos.size();
                        if (rankListInfos.size() < 20) {
                            hasMore = false;
                            loadingFooter.setState(2);
                        } else {
                            hasMore = true;
                        }
                        rankList.addAll(rankListInfos);
                        adapter.updateRankList(rankList);
                    } else {
                        Utils.showToast(activity, message);
                    }
                    break;
            }
        }
    }

    @Override
    public void updateMsgNum() {

    }

}

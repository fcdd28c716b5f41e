/*
 * Shows one ranking board, selected by the category and subcategory passed to newInstance, in an
 * expandable list. The first three entries go to a gift header and the rest go to the adapter.
 * requestRankList asks for 20 items from startIndex on resume, on pull-down refresh through
 * onPrepared, and when a scroll reaches the bottom. Replies come back through the handler to
 * handleResponse, which replaces or appends rankList and sets hasMore. Each request carries a
 * refresh_type, which handleResponse reads back from the reply to log which ids were shown and
 * how.
 */
package com.alsania.show.fragment;

import app.requests.TaskRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.alsania.fragment.BaseFragment;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.RankingListGiftHeader;
import com.alsania.view.LoadMoreFooter;

import app.stat.RankingRoomReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.refresh.LayoutController;

import org.json.JSONArray;

import app.media.listener.PrepareListener;

import app.adapter2.RankListAdapter3;

import app.api.ApiConfig;

/**
 * 排行榜
 */
public class UserRankListFragment extends BaseFragment implements PrepareListener,AbsListView.OnScrollListener{
    /**
     * initView clamps it to 1 or 2. Groups can expand only when it is 1.
     */
    public int subcategory;//子分类
    /**
     * The full ordered ranking. giftHeader shows the first three entries, so list group n is
     * rankList item n+3.
     */
    public ArrayList<RankListInfos> rankList = new ArrayList<RankListInfos>();//排行榜列表数据
    public RankListAdapter3 rankAdapter;
    public BaseActivity activity;
    public Context appContext;
    public LoadMoreFooter footerLoader;
    public View footerView;
    public int category;


    /**
     * Shown only while the first visible child is scrolled partly above the top of the list.
     */
    public View stickyHeader;//处理吸顶效果
    public SmartRefreshLayout refreshLayout;
    public RankingListGiftHeader giftHeader;


    /**
     * The scroll trigger sets it before requesting, and every reply clears it. The scroll trigger
     * checks it so bottom scrolling sends one request at a time.
     */
    public boolean loading=false;
    public boolean hasMore=true;

    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so late replies are dropped. Any exception thrown
            // while handling a reply is printed and goes no further.
            if(handler==null) {
                return;
            }
           try{
               handleResponse(msg.what,msg.obj,msg.arg1);}
           catch (Exception e){
               e.printStackTrace();
           }
        }
    };

    public int startIndex=0;
    public int scrollState;
    public ExpandableListView listView;

    /**
     * Both values go into the arguments bundle so initView can read them back, also when the
     * system recreates the fragment.
     */
    public static UserRankListFragment newInstance(int category,int subcategory){
        UserRankListFragment userRankListFragment=new UserRankListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("category",category);
        bundle.putInt("subcategory",subcategory);
        userRankListFragment.setArguments(bundle);
        return userRankListFragment;
    }



    @Override
    public void onPrepared(final LayoutController l) {
        // A pull-down reloads from the first page. handleResponse clears rankList when the reply
        // arrives with startIndex still 0.
        startIndex = 0;
        rankAdapter.notifyDataSetChanged();
        requestRankList("dropdown_refresh");
    }


    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.fragment_rank_list_pager, null);
    }
    @Override
    public void initView() {
       //初始化。
        Bundle args=getArguments();
        category=args.getInt("category");
        subcategory=args.getInt("subcategory");
        // Any value outside 1..2, such as 0 or 5, becomes 1 before the header and adapter are
        // built with it.
        if(subcategory>2||subcategory<1){
            subcategory=1;//超出范围时默认为1
        }
        activity=(BaseActivity)getActivity();
        appContext=activity.getApplicationContext();


        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(mActivity, 0));
        // The fragment itself is the refresh listener, and onPrepared runs on each pull-down.
        refreshLayout.setOnRefreshListener(this);  //刷新回调 PrepareListener

        stickyHeader = findViewById(R.id.ll_sticky_view);
        stickyHeader.setVisibility(View.GONE);

        listView=(ExpandableListView)findViewById(R.id.listView);
        giftHeader=new RankingListGiftHeader(activity);
        giftHeader.applySize(category,subcategory);
        listView.addHeaderView(giftHeader);


        footerLoader=new LoadMoreFooter(activity);
        footerView=footerLoader.getFooterView();

        rankAdapter=new RankListAdapter3(activity,rankList,subcategory,category);
        listView.addFooterView(footerView);
        listView.setAdapter(rankAdapter);
        listView.setGroupIndicator(null);
        listView.setOnScrollListener(this);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // groupPosition+3 skips the three header entries. A group expands only under
                // subcategory 1 with a non-empty sub-list, and its indicator is set from the state
                // before the click. Returning true consumes the click, so all other groups stay
                // closed.
                if(subcategory==1&&rankList.get(groupPosition+3).getSubList()!=null&&rankList.get(groupPosition+3).getSubList().size()>0){
                    if(parent.isGroupExpanded(groupPosition)){
                        v.findViewById(R.id.iv_group_indicator).setBackgroundResource(R.drawable.ranklist_packdown);
                    }else{
                        v.findViewById(R.id.iv_group_indicator).setBackgroundResource(R.drawable.ranklist_expand);
                    }
                    return false;
                }
                return true;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handler=null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page one, so returning to the fragment replaces the list instead of
        // appending to it.
        startIndex=0;
        requestRankList("enter_refresh");
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(scrollState!= AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            // True when the last visible row is the last row. With first 15, visible 5 and total
            // 20: 15+5-1 = 19. loading is set before the request so the next scroll events do not
            // repeat it.
            if ((firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)&&hasMore&&!loading) {
                loading=true;
                requestRankList("pull_up_loading");
            }
        }
        if(listView.getChildAt(0)!=null){
            if(listView.getChildAt(0).getTop()<0){
                stickyHeader.setVisibility(View.VISIBLE);
            }else{
                stickyHeader.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 滚动状态监听器
     * 当ListView的滚动状态发生改变的时候会回调
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        this.scrollState=i;
    }

    /**
     * Flattens each entry and then its sub-list into one id array. Category 35 uses room ids and
     * every other category uses user ids. The refresh type picks the view, flip-down or flip-up
     * report, and any other type logs nothing.
     */
    public final void reportRankExposure(String refreshType, ArrayList<RankListInfos> list) {
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (category == 35) { //房间榜统计
                    array.put(list.get(i).getInfo().getRoomid());
                } else {
                    array.put(list.get(i).getInfo().getUid());
                }

                ArrayList<RankListInfo> subList = list.get(i).getSubList();
                if (subList != null && subList.size() > 0) {
                    for (int j = 0; j < subList.size(); j++) {
                        if (category == 35) { //房间榜统计
                            array.put(subList.get(j).getRoomid());
                        } else {
                            array.put(subList.get(j).getUid());
                        }
                    }
                }
            }
        }

        String ids = array.toString();

        if ("enter_refresh".equals(refreshType)) {
            if (category == 35) { //房间榜统计
                RankingRoomReport.reportViewRooms(category, subcategory, ids);
            } else {
                RankingRoomReport.reportViewUsers(category, subcategory, ids);
            }
        } else if ("dropdown_refresh".equals(refreshType)) {
            if (category == 35) { //房间榜统计
                RankingRoomReport.reportFlipDownRooms(category, subcategory, ids);
            } else {
                RankingRoomReport.reportFlipDownUsers(category, subcategory, ids);
            }
        } else if ("pull_up_loading".equals(refreshType)) {
            if (category == 35) { //房间榜统计
                RankingRoomReport.reportFlipUpRooms(category, subcategory, ids);
            } else {
                RankingRoomReport.reportFlipUpUsers(category, subcategory, ids);
            }
        }
    }

    /**
     * 向服务器发送请求
     * @param refreshType 刷新类型：enter_refresh 进入页面，dropdown_refresh 下拉刷新，pull_up_loading 上拉加载
     */
    public final void requestRankList(String refreshType) {
        HashMap<Object, Object> maps = new HashMap<Object, Object>();
        // startIndex is read when the call is made, so callers reset it before requesting page
        // one. Request id 999 is the value handleResponse switches on.
        maps.put("startindex", startIndex);
        maps.put("recordnum", 20);
        maps.put("category", category);
        maps.put("subcategory", subcategory);
        maps.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance()
                .getApplicationContext()).versionName);
        // The reply returns this value under refresh_type, and handleResponse uses it for the
        // exposure report.
        maps.put("refresh_type", refreshType);
        TaskRequest taskRequest = new TaskRequest(999, maps);
        activity.addTask(taskRequest, appContext, handler);
    }




    public void handleResponse(Object ... results){
        // Cleared first so every reply, even one with a null map, ends the current load and the
        // refresh.
        loading=false;
        refreshLayout.finishRefresh();
        int what=(Integer)results[0];
        HashMap<String,Object> map=(HashMap<String,Object>)results[1];
        if(map!=null){
            int statusCode=(Integer)map.get(ApiConfig.statusCodeKey);
            String info=(String)map.get(ApiConfig.messageKey);
            switch (what){
                case 999:{//排行榜
                    if(statusCode==0){
                        ArrayList<RankListInfos> addList=(ArrayList<RankListInfos>)map.get("items");
                        String type = (String)map.get("refresh_type");
                        reportRankExposure(type,addList);
                        // A null list sets the footer to its end state and returns without
                        // changing hasMore, rankList or startIndex.
                        if(addList==null) { //此时应该显示已经刷到底了
                            footerLoader.setLoadState(2);
                            return;
                        }
                        // A page shorter than the 20 requested ends paging. For example, 20 items
                        // keep hasMore true and 8 set it to false.
                        if(addList.size()<20) {
                            hasMore=false;
                            footerLoader.setLoadState(2);//已经达到底部
                        }
                        else {
                            hasMore = true;
                        }
                        if(startIndex==0){
                            rankList.clear();
                        }
                        rankList.addAll(addList);
                        // Example: a first page of 20 gives startIndex 20, header items 0-2 and
                        // body items 3-19.
                        startIndex+=addList.size();
                        List<RankListInfos> headDatas = null;
                        List<RankListInfos> bodyDatas = null;
                        // subList returns views over rankList, not copies. With three or fewer
                        // items, the adapter receives null as its body list.
                        if(rankList.size()>3) {
                            headDatas = rankList.subList(0, 3);
                            bodyDatas = rankList.subList(3, rankList.size());
                        }else {
                            headDatas = rankList;
                        }
                        giftHeader.setData(headDatas);
                        rankAdapter.updateRankList(bodyDatas,subcategory);
                    }else{
        				Utils.showContextToast(appContext, info);
					}
                    break;
                }
            }
        }
    }

    @Override
    public void updateMsgNum() {
    }
}

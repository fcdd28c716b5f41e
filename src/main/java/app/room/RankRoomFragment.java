/*
 * Shows a ranking list for one category and subcategory, loaded 20 entries at a time. Each load
 * sends request 999 through the host activity, and the reply returns on handler into handleResult,
 * which ends the refresh header, reports tracking, appends the entries and sets hasMore and the
 * footer. startIndex, loading and hasMore are shared by pull-down, scroll-to-end and onResume, and
 * every onResume reloads from offset 0. The scroll listener also shows a back-to-top view while
 * the first visible row is cut off at the top.
 */
package app.room;

import com.alsania.ui.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.adapter.RankListAdapter2;
import fragment.BaseDataBindingFragment;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.stat.RankingRoomReport;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alsania.domain.RankListInfos;
import com.alsania.shortvideo.view.DefaultPullToRefreshHeader;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;

import app.refresh.LayoutController;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class RankRoomFragment extends BaseDataBindingFragment implements OnRefreshListener, AbsListView.OnScrollListener {

    private BaseBindingActivity activity;
    private RankListAdapter2 rankAdapter;
    private View loadingView;
    private ListView listView;
    private LoadMoreFooter loadingController;
    private SmartRefreshLayout refreshLayout;

    /**
     * Offset of the next request; it grows by each page size and is reset to 0 for enter and
     * pull-down refreshes.
     */
    private int startIndex = 0;
    private int category;

    private int subcategory;
    private int position;
    private Context context;
    private boolean loading = false;
    /**
     * Starts true so that the first scroll to the end may load; after that, each page's size sets
     * it.
     */
    private boolean hasMore = true;
    private List<RankListInfos> rankInfos = new ArrayList<RankListInfos>();

    private View backToTopView;

    private int scrollState;

    /**
     * Forwards replies to handleResult; onDestroy clears this field so late replies are dropped,
     * and exceptions are printed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == handler) {
                return;
            }
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Sends request 999 for 20 records from startIndex and does nothing while a request is
     * running; the application context is what goes to addTask.
     */
    private void requestRankList(String refresh_type) {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
            hashMap.put("startindex", startIndex);
            hashMap.put("recordnum", 20);
            hashMap.put("category", category);
            hashMap.put("subcategory", subcategory);
            String version = Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName;
            hashMap.put("ver", version);
            hashMap.put("refresh_type",refresh_type);
            MessageTask task = new MessageTask(999, hashMap);
            activity.addTask(task, context, handler);
        }
    }

    @Override
    public void onRefresh(LayoutController layout) {
        // A pull-down during a running request closes the header at once instead of waiting, and
        // startIndex is kept for that reply.
        if (loading) {
            refreshLayout.finishRefresh();
            return;
        }
        startIndex = 0;
        requestRankList("dropdown_refresh");
    }

    /**
     * Builds a JSON array of the room ids in this page and reports it with category and
     * subcategory under the event for its refresh type; other types report nothing.
     */
    private void reportRankEvent(String from,ArrayList<RankListInfos> rankInfos){
        JSONArray roomIds = new JSONArray();
        if(rankInfos !=null&& rankInfos.size()>0){
            for(int i = 0; i< rankInfos.size(); i++){
                roomIds.put(rankInfos.get(i).getInfo().getRoomid());
            }
        }
        String roomIdsStr = roomIds.toString();
        if("enter_refresh".equals(from)){
            RankingRoomReport.reportViewRooms(category,subcategory,roomIdsStr);
        }else if("dropdown_refresh".equals(from)){
            RankingRoomReport.reportFlipDownRooms(category,subcategory,roomIdsStr);
        }else if("pull_up_loading".equals(from)){
            RankingRoomReport.reportFlipUpRooms(category,subcategory,roomIdsStr);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void handleResult(Object... object) {
        // loading and the refresh header are reset for every reply, even one with a null result
        // map.
        loading = false;
        refreshLayout.finishRefresh();
        int tag_id = (int) object[0];
        HashMap result = (HashMap) object[1];
        if (result == null) {
            return;
        }
        int errorCode = (int) result.get(ApiEndpoints.errorCode);
        String errorMessage = (String) result.get(ApiEndpoints.errorMessage);
        switch (tag_id) {
            case 999:
                if (errorCode == 0) {
                    ArrayList<RankListInfos> rankInfos = (ArrayList<RankListInfos>) result.get("items");
                    String from = (String) result.get("refresh_type");
                    reportRankEvent(from,rankInfos);
                    // A missing list sets the footer to state 2 and keeps hasMore and the adapter
                    // as they were.
                    if (rankInfos == null) {
                        loadingController.setState(2);
                        return;
                    }
                    // A first page replaces the stored entries.
                    if(startIndex == 0){
                        this.rankInfos.clear();
                    }
                    startIndex += rankInfos.size();

                    // Example: from offset 20, a page of 7 sets startIndex to 27 and ends paging;
                    // a full page of 20 keeps hasMore true.
                    if (rankInfos.size() < 20) {
                        hasMore = false;
                        loadingController.setState(2);
                    } else {
                        hasMore = true;
                    }
                    this.rankInfos.addAll(rankInfos);
                    rankAdapter.setItems(this.rankInfos);
                } else {
                    // An error only shows a toast; the list and paging state stay unchanged.
                    Utils.showToastSafe(context, errorMessage);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Packs the three values that initViews reads back.
     */
    public static RankRoomFragment newInstance(int category,int subcategory,int position) {
        RankRoomFragment fragment = new RankRoomFragment();
        Bundle args = new Bundle();
        args.putInt("category",category);
        args.putInt("subcategory",subcategory);
        args.putInt("position",position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every resume reloads from the first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        startIndex = 0;
        requestRankList("enter_refresh");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
        // Loads the next page only during a scroll or fling, once the final adapter item, footer
        // included, is visible.
        if(scrollState != SCROLL_STATE_IDLE) {
            int lastVisible = firstVisiblePosition + visibleItemCount - 1;
            if (lastVisible == totalItemCount - 1) {
                if (hasMore && !loading) {
                    requestRankList("pull_up_loading");
                }
            }
        }
        // The back-to-top view appears when the topmost visible row sits partly above the list's
        // top edge, and hides when that row is flush with the edge.
        if (listView.getChildAt(0) != null) {
            if (listView.getChildAt(0).getTop() < 0) {
                backToTopView.setVisibility(View.VISIBLE);
            } else {
                backToTopView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.layout_pull_refresh_view, null);
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected void initViews() {
        Bundle args = this.getArguments();
        category = args.getInt("category");
        subcategory = args.getInt("subcategory");
        position = args.getInt("position");
        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        backToTopView = findViewById(R.id.scrollbtn);
        // Hidden until onScroll finds the list scrolled.
        backToTopView.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.pull_refresh_view);
        refreshLayout.setRefreshHeader(new DefaultPullToRefreshHeader(hostActivity,0));
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.pull_view_listview);
        loadingController = new LoadMoreFooter(activity);
        loadingView = loadingController.getFooterView();
        rankAdapter = new RankListAdapter2(activity, rankInfos,category,subcategory,position);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(loadingView);
        listView.setAdapter(rankAdapter);
        rankAdapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);
    }
}

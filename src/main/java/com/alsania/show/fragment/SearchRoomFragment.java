/*
 * Runs a room-search screen that shows recommended rooms until the user searches, then shows paged
 * search results in the same list. Both kinds of request go through getBaseActivity().addTask with
 * the shared handler. The handler repacks each reply and hands it to handleResponse, where the
 * request id picks the branch. The fields searching, loading, startIndex and hasMore are shared
 * state: searching decides which request a refresh or scroll repeats and which log a click goes
 * to, loading blocks overlapping requests, and startIndex with hasMore drive paging in pages of
 * 20. initView must run before any request, because it creates the footer, adapters and refresh
 * view that those paths use.
 */
package com.alsania.show.fragment;

import app.requests.TaskRequest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.view.MSearchHistoryView;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;

import org.json.JSONArray;

import app.adapter2.SearchRecommendAdapter;
import app.adapter2.RoomSearchAdapter;

import app.util2.AppPrefs;

import stats.SearchLog;

/**
 * 搜索页面
 */
public class SearchRoomFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Backing list given to both adapters when they are created. Only the recommendation reply
     * refills it, and it replaces the content instead of appending. Search results live in
     * searchResults and reach the search adapter through updateRooms.
     */
    public ArrayList<ShowRoomInfo> roomList = new ArrayList<ShowRoomInfo>();// 零时用于保存房间列表以生成适配器
    /**
     * Collects every page of the current search. It is cleared only when a reply arrives while
     * startIndex is 0.
     */
    public ArrayList<ShowRoomInfo> searchResults = new ArrayList<ShowRoomInfo>();// 搜索结果数据
    public ListView listView;
    public RoomSearchAdapter searchResultAdapter; // 搜索结果Adapter
    public PullToRefreshView refreshView;
    public View footerView;
    public EditText searchInput;
    public TextView resultTitle;// 搜索结果等标题

    /**
     * Sent as startindex. Each new search or refresh resets it to 0, and each non-empty search
     * page advances it by its size, so after pages of 20 and 7 it is 27.
     */
    public int startIndex = 0;// 加载偏移量
    public LoadMoreFooter loadMoreFooter;// 加载更多footer
    /**
     * Set to false once a search page has fewer than 20 rooms or none. The scroll listener loads
     * more only while it is true.
     */
    public boolean hasMore = true;// 是否还有数据
    /**
     * Set to true when a request is sent and to false when any reply is handled. search and
     * loadRecommendRooms do nothing while it is true.
     */
    public boolean loading = false;
    public MSearchHistoryView historyView;
    public ImageView clearHistoryButton;
    public RelativeLayout historyLayout;
    public Button backButton;
    /**
     * Sent as the type parameter of every search. Nothing in this class changes it from 0.
     */
    public int searchType = 0;
    /**
     * Also selects which SearchLog method reportRoomClick uses.
     */
    public boolean searching = false;// 发起搜索时置为true，加载推荐房间时置为false

    public SearchRecommendAdapter recommendAdapter;
    /**
     * Loaded from AppPrefs in initView and used only to decide whether the history panel starts
     * visible.
     */
    public List<String> historyKeywords = new ArrayList<String>();

    /**
     * 房间项点击监听器（连带点击统计）
     */
    public class RoomItemClickListener implements View.OnClickListener { // 房间Item点击事件
        /**
         * Entry-source code passed to RoomEntry each time a room is opened. It is fixed when the
         * listener is built.
         */
        public int categoryCode;

        /**
         * true builds the listener for search-result rows and false the one for recommendation
         * rows. initView creates one of each.
         */
        public RoomItemClickListener(boolean isSearch){
            if(isSearch)
                categoryCode= RoomEntry.EntrySource.SEARCH_RESULT.getCode();//搜索结果点击
            else
                categoryCode= RoomEntry.EntrySource.SEARCH_RECOMMENDATION.getCode();//推荐列表点击
        }
        @Override
        public void onClick(View view) {
            // Rows carry their ShowRoomInfo as the view tag. A click on a view with no tag, or
            // with a tag of another type, does nothing.
            Object o = view.getTag();
            if (o == null || !(o instanceof ShowRoomInfo)) {
                return;
            }
            ShowRoomInfo room = (ShowRoomInfo) o;
            reportRoomClick(room.roomid);  // 统计点击
            RoomEntry.openPullStreamWithContext(getBaseActivity(),
                    room.roomid, room.contextMap,categoryCode);
        }

    }

    /**
     * 网络请求回调Handler
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so replies that arrive after destruction are dropped
            // here and never touch views.
            if (handler == null) {
                return;
            }
            // Packs what (the request id), obj (the reply map) and arg1 into the array layout that
            // handleResponse reads by index.
            Object[] result = new Object[3];
            result[0] = msg.what;
            result[1] = msg.obj;
            result[2] = msg.arg1;
            handleResponse(result);
        }
    };



    /**
     * The log is chosen by the current searching flag, not by the adapter the clicked row came
     * from.
     */
    public final void reportRoomClick(int roomId) { // 统计点击
        if (searching) {
            SearchLog.logResultRoomClick(roomId);
        } else {
            SearchLog.logRecommendRoomClick(roomId);
        }
    }

    /**
     * Puts the room ids of a delivered page into a JSON array string. For enter_refresh it logs
     * them as recommendation exposure, and for search_refresh as search exposure or load-more. A
     * null or empty list logs "[]", and any other refresh type logs nothing.
     */
    public final void reportRoomExposure(List<ShowRoomInfo> list, String refreshType, boolean loadingMore) {
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i).roomid);
            }
        }

        String ids = array.toString();
        if ("enter_refresh".equals(refreshType)) {
            SearchLog.logRecommendExposure(ids);
        } else if ("search_refresh".equals(refreshType)) {
            // True when the reply belongs to a later page, that is, startIndex was already above 0
            // when it arrived.
            if (loadingMore) {
                SearchLog.logResultLoadMore(ids);
            } else {
                SearchLog.logResultExposure(ids);
            }
        }
    }

    //加载热门房间
    public final void loadRecommendRooms() {
        // Skipped while another request is pending, so a refresh during a load neither changes the
        // footer nor sends a second request.
        if (!loading) {
            loading = true;

            if (startIndex == 0) {
                // 第一次加载
                loadMoreFooter.setLoadState(0);
            } else {//加载中显示加载
                loadMoreFooter.setLoadState(1);
            }

            // The recommendation request carries only the app's version name and has no paging, so
            // its reply replaces roomList as a whole.
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance()
                    .getApplicationContext()).versionName);
            TaskRequest taskRequest = new TaskRequest(200069, map); //热门房间
            getBaseActivity().addTask(taskRequest, getBaseActivity(), handler);
            // Cleared after queueing so later refreshes, scroll checks and click logs treat the
            // screen as showing recommendations.
            searching = false;
        }
    }



    /**
     * 处理接口回调
     * @param result 请求ID、返回数据和附加参数
     */
    public final void handleResponse(Object... result) {
        // The header is reset and loading is cleared before anything else, so even a null reply
        // map ends the refresh and unblocks new requests.
        refreshView.resetHeader();
        loading = false;
        int responseCode = (Integer) result[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> map = (HashMap<String, Object>) result[1];
        if(map==null){
            return;
        }

        // Status 0 means success for both request ids. Any other status shows the message as a
        // toast.
        int status = (Integer) map.get(ApiConfig.statusCodeKey);
        String message = (String) map.get(ApiConfig.messageKey);
        switch (responseCode) {
            case 200069://热门房间
                if (status == 0) {
                    ArrayList<ShowRoomInfo> recommendRoomList = (ArrayList<ShowRoomInfo>) map
                            .get("rooms");
                    reportRoomExposure(recommendRoomList, "enter_refresh", false);
                    // A null or empty recommendation list leaves the rooms and adapter already
                    // shown in place.
                    if (recommendRoomList != null && recommendRoomList.size() > 0) {
                        roomList.clear();
                        roomList.addAll(recommendRoomList);
                        listView.setAdapter(recommendAdapter);
                    }
                    loadMoreFooter.setLoadState(2);
                } else {
                    Utils.showToast(message);
                }
                break;

            case 20010://搜索房间
                if (status == 0) {
                    ArrayList<ShowRoomInfo> list = (ArrayList<ShowRoomInfo>) map
                            .get("rooms");
                    reportRoomExposure(list, "search_refresh", startIndex != 0);
                    // A search reply that arrives after the screen has switched back to
                    // recommendations is logged above but not shown.
                    if (searching==false) {
                        return;
                    }
                    // startIndex 0 means this reply is a first page, so older results are
                    // discarded before appending.
                    if (startIndex == 0) {
                        searchResults.clear();
                    }
                    resultTitle.setText("搜索结果");
                    if (list == null || list.isEmpty()) {
                        hasMore = false;
                    } else {
                        searchResults.addAll(list);

                        // A full page of 20, the recordnum sent, means more may follow. For
                        // example, 20 rooms keeps hasMore true and 13 rooms sets it to false.
                        if (list.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += list.size();
                    }

                    if (hasMore) {
                        loadMoreFooter.setLoadState(0);
                    } else {
                        loadMoreFooter.setLoadState(2);
                    }

                    // The adapter is set again on every search reply, which also switches the list
                    // away from the recommendation adapter after the first search.
                    listView.setAdapter(searchResultAdapter);
                    searchResultAdapter.updateRooms(searchResults);
                } else {
                    Utils.showContextToast(getActivity(), message);
                }
                break;

        }
    }

    /**
     * 如果EditText中没有内容则提示输入内容，否则发起搜索
     */
    public final void search() {
        // A pending request makes this call do nothing, so a search started during a
        // recommendation load is ignored and not queued.
        if (loading) {
            return;
        }

        if (startIndex == 0) {
            // 第一次加载，显示loading
            loadMoreFooter.setLoadState(0);
        } else {// 加载中 显示加载
            loadMoreFooter.setLoadState(1);
        }

        String keyword = searchInput.getText().toString();
        // With no reply coming, this path resets the header and footer itself. loading stays false
        // and no search is logged.
        if (TextUtils.isEmpty(keyword)) {
            //关键字为空时提示输入
            Utils.showResToast(getActivity(), R.string.show_roomsearch_toast);
            refreshView.resetHeader();
            loadMoreFooter.setLoadState(2);
            return;
        }

        // True only for a 6-digit numeric keyword from a user who has not entered a room yet and
        // whose getCr_hours() is under 24. It is used only for the log.
        boolean canFindAnchor = AppPrefs.getLoginInfo().getCr_hours() < 24.0 && !AppPrefs.hasEnteredRoom()
                && keyword.length() == 6 && Utils.isNumeric(keyword);
        SearchLog.logSearch(keyword,canFindAnchor);

        // Set only after the keyword check passes, so the empty-keyword path never leaves a
        // request marked as pending.
        loading = true;

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        TaskRequest taskRequest = new TaskRequest(20010, map);
        // 20 rooms per page. handleResponse compares the page size with this same number to set
        // hasMore.
        map.put("recordnum", 20);//每次显示最大条数
        map.put("startindex", startIndex);//开始条数
        map.put("type", searchType);//房间类型
        map.put("keyword", keyword); //关键字
        map.put("search", true);
        getBaseActivity().addTask(taskRequest, getActivity(), handler);
        // Set after queueing. It lets handleResponse show this reply and makes later scrolls and
        // refreshes repeat the search.
        searching = true;
    }

    @Override
    public void onHeaderRefresh(
            com.alsania.view.PullToRefreshView pullToRefreshView) {
        // A refresh always restarts from the first page and repeats the current mode: the keyword
        // as it is typed now, or the recommendations.
        startIndex = 0;
        if (searching) {
            search();
        } else {
            loadRecommendRooms();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before calling super so handleMessage can detect destruction and ignore late
        // replies.
        handler = null;
        super.onDestroy();
    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.fragment_show_home, null);
    }

    @Override
    public void updateMsgNum() {
    }

    @Override
    public void initView() {
        resultTitle = (TextView) findViewById(R.id.tip_result);
        searchInput = (EditText) findViewById(R.id.edittxt_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts action 0 (IME_ACTION_UNSPECIFIED) or the search action. A null key
                // event is accepted only for the search action.
                if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (null != event || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = ((InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE));
                        imm.hideSoftInputFromWindow(v.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        startIndex = 0;
                        search();
                        return true;
                    }
                }
                return false;
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(this);
        refreshView = (PullToRefreshView) findViewById(R.id.main_list_refresh);
        listView = (ListView) findViewById(R.id.listview);
        // 加载新footerView
        loadMoreFooter = new LoadMoreFooter(getActivity());
        footerView = loadMoreFooter.getFooterView();
        listView.addFooterView(footerView);

        // Both adapters start out over the same roomList.
        searchResultAdapter = new RoomSearchAdapter(getBaseActivity(),
                roomList, true);
        recommendAdapter = new SearchRecommendAdapter(getBaseActivity(), roomList);
        searchResultAdapter.setClickListener(new RoomItemClickListener(true));
        recommendAdapter.setItemClickListener(new RoomItemClickListener(false));
        //滚动到底部时自动加载下一页数据
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Paging is checked only during a touch scroll or a fling, never while scrollState
                // is idle.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // True when the last visible row is the last row, footer included. With first
                    // 15, visible 5 and total 20: 15+5-1 = 19 = 20-1. Only search results load
                    // more this way.
                    if ((firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1)
                            && hasMore && !loading) {
                        if (searching) {
                            search();
                        }
                    }
                }
            }

            // Holds the last state from onScrollStateChanged. It starts at 0, which is
            // SCROLL_STATE_IDLE.
            public int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollState表示滚动状态的改变
                // 产生的多个事件，主要有以下三种：
                // SCROLL_STATE_FLING 用户之前有拖动列表视图的行为，现在手指离开了列表
                // SCROLL_STATE_IDLE 列表视图已停止滚动
                // SCROLL_STATE_TOUCH_SCROLL 用户拖动列表视图
                this.scrollState = scrollState;
            }
        });
        refreshView.setOnHeaderRefreshListener(this);
        // The listener is registered first and searching is still false, so if this refresh
        // reaches onHeaderRefresh it loads recommendations.
        refreshView.startHeaderRefresh();// 功能：自动开始刷新
        historyView = (MSearchHistoryView) findViewById(R.id.search_history_list);
        historyView.setMyOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History entries are TextViews. The tapped text becomes the keyword, and a search
                // starts from the first page.
                String str = ((TextView) v).getText().toString();
                searchInput.setText(str);
                searchInput.setSelection(str.length());
                startIndex = 0;
                search();
            }
        });
        clearHistoryButton = (ImageView) findViewById(R.id.search_history_clear);
        clearHistoryButton.setOnClickListener(this);

        historyLayout = (RelativeLayout) findViewById(R.id.search_history_rl);
        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        historyKeywords = AppPrefs.getSearchHistory();
        // The history panel is shown only when at least one stored keyword exists.
        if (historyKeywords != null && historyKeywords.size() > 0) {
            historyView.setData(historyKeywords);
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any case runs.
        if (Utils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.back:
                SearchLog.logBack();
                getBaseActivity().finish();
                break;
            case R.id.btn_search:
                InputMethodManager imm = ((InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                startIndex = 0;
                // The search is sent before history is updated. An empty keyword still reaches
                // search(), which shows its own prompt.
                search();
                String key = searchInput.getText().toString();
                if (TextUtils.isEmpty(key) == false) {
                    if (historyLayout.getVisibility() != View.VISIBLE) {
                        historyLayout.setVisibility(View.VISIBLE);
                    }
                    // The keyword is added to the history view only if no stored entry equals it
                    // exactly, so repeating a search leaves the history unchanged.
                    List<String> sts = AppPrefs.getSearchHistory();
                    boolean flag = true;
                    if (sts != null && sts.size() > 0) {
                        for (int i = 0; i < sts.size(); i++) {
                            if (key.equals(sts.get(i))) {
                                flag = false;
                            }
                        }
                    }
                    if (flag) {
                        historyView.addHistory(searchInput.getText()
                                .toString());
                    }
                }
                break;
            case R.id.search_history_clear:
                // Hides the panel and clears both the stored history and the view's entries. A
                // later non-empty search shows the panel again.
                historyLayout.setVisibility(View.GONE);
                AppPrefs.clearSearchHistory();
                historyView.clearHistory();
                break;
        }
    }
}

/*
 * Fills a room list inside a bottom dialog page by page from a server, with pull-to-refresh and
 * load-more on scroll. createView builds the list and requests the first page at once. Every load
 * goes through loadRooms and onRoomsLoaded, which share offset, hasMore and loading. A refresh
 * resets offset to 0, so its result replaces the list; a scroll load appends and moves offset on
 * by the rooms received. The loading flag stops refresh and scroll from starting a second request
 * while one is pending, and the room ids of each successful page are reported under the action
 * that fetched them.
 */
package com.alsania.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.domain.GetRoomListParser;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.R;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import app.adapter2.RoomThemeAdapter;
import app.api.ApiConfig;
import app.net.BaseHttpRequest;
import app.net.RequestListener;
import app.net.RequestParams;
import report.CardHelper;

public class RoomListController implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    public View rootView;
    public PullToRefreshView refreshView;
    public ListView listView;
    /**
     * The last state from onScrollStateChanged; load-more only fires while the list is not idle.
     */
    public int scrollState;

    public int roomId;
    public int offset;
    public boolean hasMore;
    public boolean loading;
    public LoadMoreFooter footer;
    public RoomThemeAdapter adapter;
    /**
     * A page shorter than 20 rooms ends paging.
     */
    public final int pageSize = 20;

    public Context context;
    public BottomDialog host;
    public ArrayList<ShowRoomInfo> rooms = new ArrayList<ShowRoomInfo>();

    public RoomListController(Context context, BottomDialog host, int roomId) {
        this.context = context;
        this.host = host;
        this.roomId = roomId;
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.popup_roomlist, null);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_view);
        listView = (ListView) rootView.findViewById(R.id.listview);
        offset = 0;
        loading = false;
        // The context must be an Activity, because it is cast here and for the adapter.
        footer = new LoadMoreFooter((Activity) context);
        listView.addFooterView(footer.getView());
        listView.setOnScrollListener(this);
        adapter = new RoomThemeAdapter((Activity) context, roomId);
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        // Set before the first request, so a scroll or refresh during it won't start a second one.
        loading = true;
        offset = 0;
        loadRooms("enter_refresh");
        return rootView;
    }

    public final void loadRooms(final String action) {
        RequestParams params = new RequestParams();
        // Paging starts at offset, which is 40 after two full pages.
        params.put("startindex", offset);
        params.put("recordnum", pageSize);
        params.put("roomid", roomId);
        String url = BaseHttpRequest.getSetting("serv_get_refrooms.php", 0);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new GetRoomListParser(), context);
        request.get(new RequestListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
                onRoomsLoaded(resultMap, action);
            }
        });
    }

    public void onRoomsLoaded(HashMap<Object, Object> result, String action) {
        ArrayList<ShowRoomInfo> list;
        // Cleared, and the header reset, for any outcome including a null result, so a later
        // refresh or scroll can load again.
        loading = false;
        refreshView.resetHeader();
        if (result != null) {
            int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
            String errorMsg = (String) result.get(ApiConfig.messageKey);
            if (statusCode == 0) {
                list = (ArrayList<ShowRoomInfo>) result.get("rooms");
                reportRoomList(action, list);
                // Offset 0 means a refresh, so the old rooms go before the new page is added.
                if (offset == 0) {
                    rooms.clear();
                }
                if (list == null || list.isEmpty()) {
                    hasMore = false;
                } else {
                    rooms.addAll(list);
                    // A full page of 20 keeps hasMore true and moves offset on by 20; a page of 7
                    // ends paging.
                    if (list.size() < pageSize)
                        hasMore = false;
                    else
                        hasMore = true;
                    offset += list.size();
                }
                if (hasMore) {
                    // Footer state 0 while more pages remain, 2 otherwise.
                    footer.setState(0);
                } else {
                    footer.setState(2);
                }
                adapter.setRooms(rooms);
                adapter.notifyDataSetChanged();
            } else {
                // A non-zero status toasts the server message and sets footer state 2, leaving
                // rooms, offset and hasMore unchanged.
                Utils.showToast(context, errorMsg);
                footer.setState(2);
            }
        } else {
            // With a null result the footer keeps the earlier hasMore, so scrolling can try again.
            if (hasMore) {
                footer.setState(0);
            } else {
                footer.setState(2);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!loading) {
            loading = true;
            offset = 0;
            loadRooms("dropdown_refresh");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // This is true when the last visible row is the last item, the footer: first 15,
            // visible 6, total 21 gives 20 == 20.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                // hasMore starts false, so scroll loading begins only after a page has come back
                // full.
                if (hasMore && !loading) {
                    loading = true;
                    loadRooms("pull_up_loading");
                } else if (!hasMore) {
                    footer.setState(2);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * 
     * @param action：操作
     *            enter_refresh:进入房间刷房间列表; dropdown_refresh:下拉刷新;pull_up_loading:上拉加载更多
     */
    public final void reportRoomList(String action, ArrayList<ShowRoomInfo> list) {
        // Room ids become a JSON array such as [101,205]; a null or empty list gives "[]".
        JSONArray jarr = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                jarr.put(list.get(i).roomid);
            }
        }
        String data = jarr.toString();
        // An action other than these three reports nothing.
        if ("enter_refresh".equals(action)) {
            CardHelper.reportEnterRefresh(roomId, data);
        } else if ("dropdown_refresh".equals(action)) {
            CardHelper.reportDropdownRefresh(roomId, data);
        } else if ("pull_up_loading".equals(action)) {
            CardHelper.reportPullUpLoading(roomId, data);
        }
    }
}

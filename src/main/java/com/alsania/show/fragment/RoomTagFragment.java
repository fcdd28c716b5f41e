/*
 * Shows a paged list of rooms for one tag, refreshed on entering the page, by pulling down and by
 * scrolling to the bottom. loadRooms sends request 20009 with the current offset; the result comes
 * back through handler into onTaskResult, which fills rooms, moves startIndex and updates the
 * footer and refresh header. The loading flag keeps only one request running at a time. Each
 * load's room ids are also reported by refresh type. HallPlayerManager is attached while the page
 * is visible and is told to update or reset its player as scrolling, visibility and the lifecycle
 * change.
 */
package com.alsania.show.fragment;

import app.requests.TaskRequest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import app.adapter2.RoomPosterAdapter;
import app.api.ApiConfig;
import app.config.ResourceConfig;
import app.ui.hall.HallPlayerManager;
import stats.RoomListReporter;

import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.hall.CategoryRoomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RoomTagFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    /**
     * Offset of the next page to request; it is reset to 0 for a reload and grows by the size of
     * each page received.
     */
    private int startIndex = 0;
    private boolean hasMore = true;
    /**
     * True from the moment a request is sent until its result is handled, which blocks overlapping
     * loads.
     */
    private boolean loading = false;
    private View footerView;
    private ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    private PullToRefreshView refreshView;
    private CategoryRoomListView roomListView;
    private LoadMoreFooter footer;
    private RoomPosterAdapter roomAdapter;
    private BaseActivity activity;
    private boolean userVisible;
    private int scrollState;
    private boolean pendingRefresh = false;
    private int tagId;
    private HallPlayerManager roomManager;
    private long lastRefreshTime;
    private void onDelayedResume() {
        roomManager.updatePlayer();
    }
    private void onDelayedEnter() {
        roomManager.updatePlayer();
    }



    public static RoomTagFragment newInstance(int tagId) {
        RoomTagFragment fragment = new RoomTagFragment();
        Bundle args = new Bundle();
        args.putInt("id", tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void updateMsgNum() {

    }

    /**
     * startIndex has already been moved past this page when this runs, so a zero difference means
     * the load began at offset 0; for a first page of 20 rows, 20 - 20 = 0, while a second page
     * gives 40 - 20 = 20.
     */
    public void checkRefreshEnd(int rows, String refreshType) {
        // a pull-down refresh that added nothing new ends the refresh animation after a delay
        if (refreshType.equals("dropdown_refresh") && (startIndex - rows == 0)) {
            pendingRefresh = true;
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.onHeaderRefreshComplete();
                }
            }, 1000);
        } else pendingRefresh = false;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // onDestroy sets handler to null, so a result that arrives after that is ignored.
            if (handler == null)
                return;
            try {
                onTaskResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * params follow the handler's order: task id, result map, then arg1, which is not read here.
     */
    private void onTaskResult(Object... params) {
        Utils.cancelLoading(null);
        // Cleared first, so a failed or empty response still lets the next load start.
        loading = false;
        int taskId = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (null != result) {
            int statusCode = (int) result.get(ApiConfig.statusCodeKey);
            String message = (String) result.get(ApiConfig.messageKey);
            switch (taskId) {
                case 20009:
                    if (statusCode == 0) {
                        // Only the first page carries the poster header data.
                        if (startIndex == 0) {
                            JSONArray posters = (JSONArray) result.get("posters");
                            roomListView.setUpHeaderDates(posters);
                        }
                        ArrayList<ShowRoomBean> entities = (ArrayList<ShowRoomBean>) result.get("entities");
                        String refreshType = (String) result.get("refresh_type");
                        cacheRoomIds(refreshType, entities);
                        if (startIndex == 0) {
                            rooms.clear();
                        }
                        if (null != entities && !entities.isEmpty()) {
                            rooms.addAll(entities);
                            // Fewer than the 20 rows asked for in loadRooms means the server has
                            // run out.
                            hasMore = entities.size() >= 20;
                            startIndex += entities.size();
                        } else {
                            hasMore = false;
                        }
                        if (hasMore) {
                            footer.setState(0);
                        } else {
                            footer.setState(2);
                        }
                        //预览视频位置标记
                        for (int i = 0; i < rooms.size(); i++) {
                            ShowRoomBean room = rooms.get(i);
                            room.setPosition(i);
                        }
                        roomAdapter.setRooms(rooms);
                        roomAdapter.notifyDataSetChanged();
                        checkRefreshEnd(null == entities ? 0 : entities.size(), refreshType);
                    } else {
                        Utils.showToast(activity, message);
                        // On error the header is stopped through the same check; it only fires
                        // when the failed load began at offset 0.
                        checkRefreshEnd(0, "dropdown_refresh");
                    }

                    if (handler != null) {
                        // The player update waits until the new rows have been laid out.
                        handler.postDelayed(() -> onDelayedEnter(),1400);
                    }
                    break;
            }
        }
        Utils.finishLoading(activity);
    }

    /**
     * A null or empty list is reported as an empty JSON array, and a refresh type other than the
     * three below is not reported.
     */
    private void cacheRoomIds(String refreshType, ArrayList<ShowRoomBean> rooms) {
        JSONArray array = new JSONArray();
        if (null != rooms && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i++) {
                array.put(rooms.get(i).getRoomid());
            }
        }
        String ids = array.toString();
        if ("enter_refresh".equals(refreshType)) {
            RoomListReporter.reportEnterRefresh(tagId, ids);
        } else if ("dropdown_refresh".equals(refreshType)) {
            RoomListReporter.reportDropdownRefresh(tagId, ids);
        } else if ("pull_up_loading".equals(refreshType)) {
            RoomListReporter.reportPullUpLoading(tagId, ids);
        }
    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.fragment_room_list, null);
    }

    @Override
    public void initView() {
        //控件加载
        activity = (BaseActivity) getActivity();
        Bundle bundle = getArguments();
        // The tag id comes from the arguments that newInstance sets.
        tagId = bundle.getInt("id");
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        roomListView = (CategoryRoomListView) findViewById(R.id.room_list);
        footer = new LoadMoreFooter(activity);
        footerView = footer.getView();
        roomAdapter = new RoomPosterAdapter(activity, tagId);
        roomListView.setUpGridAdapter(footerView, roomAdapter);
        refreshView.setRefreshAnim("lottie/refresh.json");
        //设置监听
        roomListView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // If the page became visible before its views existed, setUserVisibleHint could not load,
        // so the first load starts here.
        if (userVisible) {
            startIndex = 0;
            this.loadRooms("enter_refresh");
        }
        roomManager = HallPlayerManager.getInstance();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView refreshView) {
        reloadRooms("dropdown_refresh");
    }

    /**
     * Loads the next page once the last item is on screen during a scroll or fling. For example,
     * with the first visible item at 10, 8 items visible and 18 in total, 10 + 8 - 1 equals 17,
     * the last index.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        if (scrollState != 0) {
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {                //到底部了可以上拉加载
                if (hasMore && !loading) {      //可以加载并且可以加载了
                    loadRooms("pull_up_loading");
                }
            }
        }
    }

    //监听滑动状态的变化
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // The preview player is only updated once scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (roomManager != null) {
                roomManager.updatePlayer();
            }
        }
    }

    /** Loads the first page; a load already running keeps its offset, and loadRooms then drops this call. */
    private void reloadRooms(String refreshType) {
        if (!loading) {
            startIndex = 0;
        }
        loadRooms(refreshType);
    }

    private void loadRooms(String refreshType) {
        // While a request is running, this call is dropped.
        if (!loading) {
            loading = true;
            lastRefreshTime = System.currentTimeMillis();
            // State 0 is used for a first page and state 1 while a further page loads, matching
            // the footer states set in onTaskResult.
            if (startIndex == 0) {
                footer.setState(0);
            } else {
                footer.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            params.put("tag_id", tagId);
            params.put("startIndex", startIndex);
            params.put("recordNum", 20);
            params.put("refresh_type", refreshType);
            TaskRequest task = new TaskRequest(20009, params);
            // The result is posted back to handler and reaches onTaskResult.
            activity.addTask(task, activity, handler);
        } else {
            if ("dropdown_refresh".equals(refreshType)) {
                // The pull-down header is closed straight away, since no result of this call will
                // close it.
                refreshView.onHeaderRefreshComplete();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (refreshView != null) {
                this.reloadRooms("enter_refresh");
            }
            if (roomListView != null) {
                roomManager.attachListView(roomListView);
            }
            if (roomManager != null) {
                roomManager.updatePlayer();
            }
        }else {
            if (roomManager != null) {
                // Leaving the page resets the preview player.
                roomManager.resetPlayer2();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        roomListView.startHeaderAutoScroll();
        super.onResume();
        if (userVisible) {
            // The time check runs only while the isDebugBuild flag is set, and the flag is cleared
            // afterwards, so it runs once per setting.
            if (ShowSelfApp.isDebugBuild && lastRefreshTime != 0) {
                long stayInterval = System.currentTimeMillis() - lastRefreshTime;
                // The expiry setting is in seconds; 300 seconds becomes 300000 ms and a longer
                // stay reloads the first page.
                if (stayInterval >= ResourceConfig.getHallStayExpireSeconds() * 1000) {
                    this.reloadRooms("enter_refresh");
                    boolean enable = roomListView.isStackFromBottom();
                    if (!enable) {
                        roomListView.setStackFromBottom(true);
                    }
                    // Whatever its earlier value, stackFromBottom ends up false.
                    roomListView.setStackFromBottom(false);
                }
                ShowSelfApp.isDebugBuild = false;
            }
            if (roomListView != null) {
                roomManager.attachListView(roomListView);
            }
            // Updates the player 200 ms after resuming.
            handler.postDelayed(() -> onDelayedResume(),200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released whenever the page is paused, whether visible or not.
        roomManager.release();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops pending results and the delayed player updates.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

}

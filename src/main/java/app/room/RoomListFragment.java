/*
 * Paged room list for one hall category, fetched with task 20009 and shown in a
 * CategoryRoomListView wrapped by pull-to-refresh, with a load-more footer. requestRooms sends a
 * page request from startIndex and sets loading. The reply reaches onRequestResult through
 * handler, which merges the entities into rooms, advances startIndex, sets hasMore and the footer
 * state, reports exposure and schedules a player update. Refreshes come from becoming visible,
 * pulling down, or resuming after the stay expiry, and scrolling to the last item fetches the next
 * page. HallPlayerManager is attached to the list and updated, reset or stopped as visibility and
 * scrolling change.
 */
package app.room;

import com.alsania.ui.R;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import app.adapter.RoomBannerAdapter;
import app.config.ResourceConfigHelper;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.track.RoomListTrackEvents;

import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.hall.CategoryRoomListView;

import fragment.BaseDataBindingFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class RoomListFragment extends BaseDataBindingFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private PullToRefreshView refreshView;
    private CategoryRoomListView roomListView;
    /**
     * Offset of the next page. A value of 0 means the next reply replaces rooms and reloads the
     * header posters.
     */
    private int startIndex;
    private RoomBannerAdapter adapter;
    private View headerView;
    private BaseBindingActivity host;
    private int tagId;
    private boolean hasMore = true;
    /**
     * Blocks overlapping requests. It is set in requestRooms and cleared only when a reply reaches
     * onRequestResult.
     */
    private boolean loading = false;
    private int scrollState;
    private LoadMoreFooter loadMoreFooter;
    private ArrayList<ShowRoomBean> rooms = new ArrayList<>();
    private boolean refreshCompleted = false;
    private boolean userVisible;
    /**
     * Start time of the latest request, compared in onResume against the configured stay expiry.
     */
    private long lastRefreshTime;
    private HallPlayerManager listHelper;

    /**
     * Collects the room ids of one page into a JSON array string and reports it under the event
     * that matches the refresh type. A null or empty page reports an empty array, and an
     * unrecognised type reports nothing.
     */
    private void reportExposure(String request_type, ArrayList<ShowRoomBean> entities) {
        JSONArray jsonArray = new JSONArray();
        if (entities != null && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                // 组装数组
                jsonArray.put(entities.get(i).getRoomid());
            }
        }
        String roomIds = jsonArray.toString();
        if ("enter_refresh".equals(request_type)) {
            // 进入页面前期
            RoomListTrackEvents.reportRoomView(tagId, roomIds);
        } else if ("dropdown_refresh".equals(request_type)) {
            RoomListTrackEvents.reportFlipDown(tagId, roomIds);
        } else if ("pull_up_loading".equals(request_type)) {
            RoomListTrackEvents.reportFlipUp(tagId, roomIds);
        }
    }

    public static RoomListFragment newInstance(int tagId) {
        RoomListFragment fragment = new RoomListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestRooms(String request_type) {
        if (!loading) {
            loading = true;
            lastRefreshTime = System.currentTimeMillis();

            // The footer shows state 0 for a first page and 1 while a further page is fetched.
            // onRequestResult later sets 0 if more rooms remain or 2 once the list is exhausted.
            if (startIndex == 0) {
                loadMoreFooter.setState(0);
            } else {
                loadMoreFooter.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<>();
            params.put("ver", Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            params.put("tag_id", tagId);
            params.put("startIndex", startIndex);
            // The page size of 20 must match the threshold that onRequestResult uses to decide
            // hasMore.
            params.put("recordNum", 20);
            // The refresh type is sent with the request and read back from the result, where it
            // selects the exposure event and the refresh handling.
            params.put("refresh_type", request_type);
            MessageTask task = new MessageTask(20009, params);
            // Passing handler makes the reply arrive as a message on the thread that created
            // handler.
            host.addTask(task, host, handler);
        } else {
            // 请求进行中时下拉刷新,停止刷新动画
            if ("dropdown_refresh".equals(request_type)) {
                refreshView.stopRefreshing();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy nulls handler, so messages that arrive afterwards are dropped. Exceptions
            // from onRequestResult are caught and printed here.
            if (handler == null)
                return;
            try {
                onRequestResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void startHelperAfterResume() {
        listHelper.updatePlayer();
    }

    private void startHelperAfterLoad() {
        listHelper.updatePlayer();
    }

    @SuppressWarnings("unchecked")
    private void onRequestResult(Object... args) {
        Utils.dismissLoading(null);
        loading = false;
        int type = (Integer) args[0];
        HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        if (result != null) {
            int resultCode = (int) result.get(ApiEndpoints.resultCodeKey);
            String showMsg = (String) result.get(ApiEndpoints.resultMessageKey);
            switch (type) {
                case 20009:
                    if (resultCode == 0) {
                        // Header posters are refreshed only for a first page.
                        if (startIndex == 0) {
                            JSONArray data = (JSONArray) result.get("posters");
                            roomListView.setUpHeaderDates(data);
                        }
                        ArrayList<ShowRoomBean> entities = (ArrayList<ShowRoomBean>) result.get("entities");
                        String request_type = (String) result.get("refresh_type");
                        reportExposure(request_type, entities);
                        // Clearing before appending lets a first page replace the list while later
                        // pages extend it.
                        if (startIndex == 0)
                            rooms.clear();
                        // For example, a first page of 20 sets startIndex to 20 and keeps hasMore.
                        // A following page of 7 sets startIndex to 27 and turns hasMore off, so
                        // the footer shows state 2.
                        if(entities != null && !entities.isEmpty()){
                            rooms.addAll(entities);
                            hasMore = entities.size() >= 20; //如果返回条数少于默认，则说明没有更多
                            startIndex += entities.size();
                        } else {
                            hasMore = false;
                        }
                        if(hasMore){
                            loadMoreFooter.setState(0);
                        }else{
                            loadMoreFooter.setState(2);
                        }
                        // Positions are renumbered over the whole list after every merge so that
                        // each bean's position equals its index.
                        for (int i=0;i<rooms.size();i++){
                            rooms.get(i).setPosition(i);
                        }
                        adapter.setRooms(rooms);
                        adapter.notifyDataSetChanged();
                        updateRefreshState(entities != null ? entities.size() : 0, request_type);
                    } else {
                        // A failed reply shows the server message and is handled as a finished
                        // pull-down, which stops the refresh animation when startIndex is 0.
                        Utils.showToastSafe(host, showMsg);
                        updateRefreshState(0, "dropdown_refresh");
                    }
                    if (handler != null) {
                        // The player update is scheduled 1400 ms after every 20009 reply,
                        // successful or not, while handler still exists.
                        handler.postDelayed(this::startHelperAfterLoad, 1400);
                    }
                    break;
            }
        }
        Utils.checkAppVersion(host);
    }

    public void updateRefreshState(int size, String request_type) {
        if (request_type.equals("dropdown_refresh")) {
            // startIndex has already been advanced by size, so a result of 0 identifies a first
            // page; for example, size 20 with startIndex 20 gives 0. Only in that case is the
            // pull-down animation stopped, after one second.
            if (startIndex - size == 0) {
                refreshCompleted = true;
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefreshing();
                    }
                }, 1000);
            } else {
                refreshCompleted = false;
            }
        } else {
            refreshCompleted = false;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!loading) {
            // The offset is reset only when no request is in flight, so the pending reply still
            // advances from the offset it was requested with. requestRooms then just stops the
            // animation.
            startIndex = 0;
        }
        requestRooms("dropdown_refresh");
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        roomListView.startHeaderAutoScroll();
        super.onResume();
        if (userVisible) {
            // 超过停留时长后重新刷新
            if (ShowSelfApp.debugFlagS && lastRefreshTime != 0) {
                // The expiry is in seconds, hence the factor of 1000. For example, 300 seconds
                // triggers a refresh once 300000 ms have passed since the last request start.
                if (System.currentTimeMillis() - lastRefreshTime >= ResourceConfigHelper.getHallStayExpireSeconds() * 1000) {
                    startIndex = 0;
                    requestRooms("enter_refresh");
                    if (!roomListView.isStackFromBottom()) {
                        // 滑动到顶部
                        roomListView.setStackFromBottom(true);
                    }
                    roomListView.setStackFromBottom(false);
                }
                ShowSelfApp.debugFlagS = false;
            }
            // The list is attached before the delayed update so that updatePlayer works on this
            // fragment's list.
            if (roomListView != null) {
                listHelper.attachListView(roomListView);
            }
            handler.postDelayed(this::startHelperAfterResume, 200);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A scroll state of 0 is the idle state, so a page load is triggered only during touch
        // scrolling or flinging.
        if (scrollState != 0) {
            // This compares the last visible index with the last item index. For example, first 15
            // plus 6 visible minus 1 is 20, which equals 21 items minus 1.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                if (hasMore && !loading) {
                    requestRooms("pull_up_loading");
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // Player visibility is rechecked only when scrolling settles, not on every scroll
        // callback.
        if (scrollState == 0) {
            // 停止滑动时播放器是否可见
            if (listHelper != null) {
                listHelper.updatePlayer();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // listHelper is assigned in initViews, so onStop relies on initViews having run.
        listHelper.stop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (refreshView != null) {
                startIndex = 0;
                requestRooms("enter_refresh");
            }
            if (roomListView != null) {
                listHelper.attachListView(roomListView);
            }
            if (listHelper != null) {
                listHelper.updatePlayer();
            }
        } else {
            if (listHelper != null) {
                // Leaving the page resets the player.
                listHelper.resetPlayer();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onFirstVisible() {
    }

    @Override
    protected void initViews() {
        // The host must be a BaseBindingActivity, because requests are queued through its addTask
        // and the toast uses it.
        host = (BaseBindingActivity) getActivity();
        tagId = getArguments().getInt("id");
        refreshView = (PullToRefreshView) findViewById2(R.id.pull_to_refresh);
        roomListView = (CategoryRoomListView) findViewById2(R.id.roomlist);
        // The load-more footer's view is passed to setUpGridAdapter as headerView, and the states
        // set on loadMoreFooter drive that view.
        loadMoreFooter = new LoadMoreFooter(host);
        headerView = loadMoreFooter.getView();
        adapter = new RoomBannerAdapter(host, tagId);
        roomListView.setUpGridAdapter(headerView, adapter);
        refreshView.setRefreshAnim("lottie/refresh.json");
        roomListView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        if (userVisible) {
            startIndex = 0;
            requestRooms("enter_refresh");
        }
        // Assigned after the possible first request, which is fine because that request's reply is
        // handled later through handler.
        listHelper = HallPlayerManager.getInstance();
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.fragment_hall_category, null);
    }
}

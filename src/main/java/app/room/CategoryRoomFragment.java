/*
 * Shows a paged list of rooms for one category, with header posters, banners, pull-to-refresh and
 * load-more. Requests go out as MessageTask objects through the host activity, and each reply
 * returns on messageHandler into handleResult, which clears the loading flag, merges the page into
 * rooms, updates the adapter and footer, and finishes the refresh. The fields loading, startIndex
 * and hasMore are shared by all request paths: startIndex is reset to 0 only while no request is
 * in flight, and a reply at startIndex 0 is treated as a first page. Visibility, lifecycle and
 * scroll-idle callbacks drive HallPlayerManager, and EventBus events control poster auto-scroll,
 * trigger a refresh and show a floating image that opens a web dialog.
 */
package app.room;

import com.alsania.ui.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import app.adapter.BannerAdapter2;
import app.common.DeepLinkRouter;
import app.common.GrayscaleUtils;
import app.config.ResourceConfigHelper;
import fragment.BaseDataBindingFragment;
import fragment.LiveShowFragment;
import app.message.Token;
import app.request.dispatch.MessageTask;
import app.response.ApiEndpoints;
import app.track.HomeTrackEvents;
import app.track.RoomListTrackEvents;
import event.BottomIconEvent;

import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.WebViewDialog;
import com.alsania.view.hall.CategoryRoomListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryRoomFragment extends BaseDataBindingFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private BaseBindingActivity activity;
    private BannerAdapter2 roomAdapter;
    private View loadingView;
    private CategoryRoomListView roomListView;
    private LoadMoreFooter loadingController;
    private PullToRefreshView pullRefreshView;

    /**
     * True from sending a request until its reply reaches handleResult; every request path checks
     * it, so only one request is in flight at a time.
     */
    private boolean loading = false;
    /**
     * Set from the last successful reply: true only when that page held 10 or more rooms.
     */
    private boolean hasMore = false;
    /**
     * Offset of the next page, equal to the number of rooms received since the last reset to 0; a
     * value of 0 also marks the next reply as a first page.
     */
    private int startIndex = 0;
    private Context context;
    private HallPlayerManager hallPlayerManager;
    private int categoryId;

    /**
     * Accumulated rooms handed to the adapter; cleared only when a non-empty first page arrives.
     */
    private ArrayList<ShowRoomBean> rooms = new ArrayList<>();

    /**
     * Taken from the latest successful room reply and attached to intents launched from banner
     * clicks.
     */
    private HashMap<String, String> contextMap;
    private WebViewDialog actionPopup;

    private RelativeLayout rootLayout;

    /**
     * Time of the last pause or the last room request; onResume compares it with the configured
     * expiry to decide on a refresh.
     */
    private long lastPauseTime = 0;

    private boolean isUserVisible;
    /**
     * Set by onRefreshFinished when an enter or pull-down refresh delivered a first page; it
     * lengthens the delay before the player is updated.
     */
    private boolean refreshPending = false;

    private int scrollState;

    /**
     * Passes what, obj and arg1 to handleResult; once onDestroy has cleared this field, replies
     * that still arrive are dropped, and any exception from handleResult is printed instead of
     * propagating.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == messageHandler) {
                return;
            }
            try {
                handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.category_room_1, null);
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected void initViews() {
        GrayscaleUtils.grayIfState1(findViewById(R.id.categoryRoomRoot));
        // Pairs with the unregister in onDestroy; getMessage and onGetFloatMessage receive nothing
        // before this call.
        EventBus.getDefault().register(this);
        Bundle args = this.getArguments();
        // Arguments are required here; newInstance stores the category id under this key.
        categoryId = args.getInt("id");

        activity = (BaseBindingActivity) getActivity();
        context = activity.getApplicationContext();
        pullRefreshView = (PullToRefreshView) findViewById(R.id.pullRefreshView);
        roomListView = (CategoryRoomListView) findViewById(R.id.room_listView);
        loadingController = new LoadMoreFooter(activity);
        loadingView = loadingController.getFooterView();
        roomAdapter = new BannerAdapter2(activity, categoryId);
        rootLayout = (RelativeLayout) findViewById(R.id.categoryRoomRoot);
        roomListView.setUpListAdapter(loadingView, roomAdapter, new CategoryRoomListView.OnEdgeScrollListener() {
            @Override
            public void onLoadMore()
            {
                // Ignored while a request is in flight or after a short last page.
                if (hasMore && !loading)
                {
                    requestRooms("pull_up_loading");
                }
            }

            @Override
            public void onNearEndChanged(boolean nearBottom) {
                // The bottom-icon event is posted only when the parent is a LiveShowFragment whose
                // pager shows its first page.
                if (getParentFragment() instanceof LiveShowFragment) {
                    ViewPager v = ((LiveShowFragment) getParentFragment()).pager;
                    if (v != null) {
                        int currentIndex = ((LiveShowFragment) getParentFragment()).pager.getCurrentItem();
                        if (currentIndex == 0) {
                            EventBus.getDefault().post(new BottomIconEvent(BottomIconEvent.BottomIconOperation.UPDATE_BOTTOM_ICON, nearBottom));
                        }
                    }
                }
            }
        });
        pullRefreshView.setRefreshAnim("lottie/refresh.json");
        pullRefreshView.setOnHeaderRefreshListener(this);

        // setUserVisibleHint can arrive before the views exist and then skips the request, so the
        // first load happens here instead.
        if (isUserVisible) {
            startIndex = 0;
            requestRooms("enter_refresh");
        }

        hallPlayerManager = HallPlayerManager.getInstance();
        // HallPlayerManager.updatePlayer runs each time the list reports it has gone idle.
        roomListView.setOnScrollStateIdleListener(() -> {
            onScrollIdle();
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiblePosition, int visibleItemCount, int totalItemCount) {
        // Loads more only during a scroll or fling, once the last visible position reaches the
        // final item; for example, first position 5 with 6 visible and 11 items gives a last
        // visible position of 10, which is the last index.
        if(scrollState != SCROLL_STATE_IDLE) {
            int lastVisible = firstVisiblePosition + visibleItemCount - 1;
            if (lastVisible == totalItemCount - 1)
            {
                if (hasMore && !loading)
                {
                    loadMoreRooms();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Cached so that onScroll can ignore calls made while the list is idle.
        this.scrollState = scrollState;
    }
    private void onScrollIdle() {
        hallPlayerManager.updatePlayer();
    }

    /**
     * Sends request 20018 for the next 10 records from startIndex, without tag_id or refresh_type;
     * handleResult acts only on 20009 replies, so this reply just clears loading.
     */
    private void loadMoreRooms()
    {
        if (!loading)
        {
            loading = true;
            loadingController.setState(1);
            HashMap<Object, Object> hashMap = new HashMap<>();
            String version = Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName;
            hashMap.put("ver", version);
            hashMap.put("startIndex", startIndex);
            hashMap.put("recordNum", 10);
            MessageTask task = new MessageTask(20018, hashMap);
            activity.addTask(task, activity, messageHandler);
        }
    }

    /**
     * Sends request 20009 for 10 rooms of categoryId starting at startIndex; handleResult reads
     * refresh_type from the reply map to choose the tracking event and how the refresh ends.
     */
    private void requestRooms(String refresh_type)
    {
        if (!loading)
        {
            loading = true;
            loadingController.setState(0);
            // Counts as activity for the expiry check in onResume, so each new load restarts the
            // stay timer.
            lastPauseTime = System.currentTimeMillis();
            HashMap<Object, Object> hashMap = new HashMap<>();
            String version = Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName;
            hashMap.put("ver", version);
            hashMap.put("tag_id", categoryId);
            hashMap.put("startIndex", startIndex);
            hashMap.put("recordNum", 10);
            hashMap.put("refresh_type", refresh_type);
            MessageTask task = new MessageTask(20009, hashMap);
            activity.addTask(task, activity, messageHandler);
        }
        else
        {
            // A pull-down that finds a request already running would otherwise leave the header
            // spinning, since no reply of its own will stop it.
            if("dropdown_refresh".equals(refresh_type)){
                pullRefreshView.stopRefreshing();
            }
        }
    }

    /**
     * Collects the room ids of this page into a JSON array string and reports it under the event
     * that matches the refresh type; any other type, including null, reports nothing, and a null
     * or empty page reports an empty array.
     */
    private void reportRoomsEvent(String from,ArrayList<ShowRoomBean> roomInfos){
        JSONArray roomIds = new JSONArray();
        if(roomInfos!=null&&roomInfos.size()>0){
            for(int i=0;i<roomInfos.size();i++){
                roomIds.put(roomInfos.get(i).getRoomid());
            }
        }
        String roomIdsStr = roomIds.toString();
        if("enter_refresh".equals(from)){
            RoomListTrackEvents.reportRoomView(categoryId,roomIdsStr);
        }else if("dropdown_refresh".equals(from)){
            RoomListTrackEvents.reportFlipDown(categoryId,roomIdsStr);
        }else if("pull_up_loading".equals(from)){
            RoomListTrackEvents.reportFlipUp(categoryId,roomIdsStr);
        }
    }

    @SuppressWarnings("all")
    private void handleResult(Object... object) {
        loading = false;
        int tag_id = (int) object[0];
        HashMap result = (HashMap) object[1];
        if (null != result) {
            int errorCode = (int) result.get(ApiEndpoints.errorCode);
            String errorMessage = (String) result.get(ApiEndpoints.errorMessage);
            if (tag_id == 20009) {
                if (errorCode == 0) {
                    contextMap = (HashMap<String, String>) result.get("contextMap");
                    // Posters and banners are rebuilt only for a first page; startIndex still
                    // holds the offset this request was sent with.
                    if (startIndex == 0) {
                        JSONArray headerDates = (JSONArray) result.get("posters");
                        roomListView.setUpHeaderDates(headerDates);
                        JSONArray bannerPosters = (JSONArray) result.get("posters2");
                        if (bannerPosters != null) {
                            int middleIndex = 2;//默认中间位置是第2个
                            if (result.get("middlePosterIndex") != null) {
                                // Example: middlePosterIndex 4 gives 4 / 2 + 1 = 3 and a
                                // prefetchThreshold of 1; a value of 6 gives 4 and a threshold of
                                // 0.
                                middleIndex = ((int) result.get("middlePosterIndex")) / 2 + 1;
                            }
                            roomAdapter.setBanners(bannerPosters,middleIndex);
                            roomAdapter.setItemClickListener(itemClickListener);
                            roomListView.prefetchThreshold = middleIndex > 3 ? 0 : 1;
                        }
                    }
                    ArrayList<ShowRoomBean> entities = (ArrayList<ShowRoomBean>) result.get("entities");
                    String from = (String) result.get("refresh_type");
                    reportRoomsEvent(from,entities);
                    if (entities != null && !entities.isEmpty()) {
                        // A first page replaces the list, but an empty first page leaves the old
                        // rooms in place.
                        if (startIndex == 0) {
                            rooms.clear();
                        }
                        rooms.addAll(entities);
                        startIndex += entities.size();
                        // A page shorter than the request size of 10 ends paging; for example,
                        // from startIndex 10 a page of 4 moves it to 14 and sets hasMore to false.
                        if(entities.size()<10){
                            hasMore = false;
                        }else {
                            hasMore = true;
                        }
                    }else{
                        hasMore = false;
                    }
                    if (hasMore) {
                        loadingController.setState(0);
                    } else {
                        loadingController.setState(2);
                    }
                    roomAdapter.setRooms(rooms);
                    roomAdapter.notifyDataSetChanged();
                    // sum is this page's size, so onRefreshFinished can recognize a first page by
                    // startIndex - sum == 0.
                    onRefreshFinished((entities != null ? entities.size() : 0), (String) result.get("refresh_type"), true);
                } else {
                    Utils.showToastSafe(activity, errorMessage);
                    onRefreshFinished(0, (String) result.get("refresh_type"), false);
                }
                if (null != messageHandler) {
                    // refreshPending was just set by onRefreshFinished, so the player update waits
                    // 1400 ms after an enter or pull-down first page and 100 ms otherwise; nothing
                    // is posted once onDestroy has cleared the handler.
                    messageHandler.postDelayed(() -> {
                        resumeScrollDelayed();
                    }, refreshPending ? 1400 : 100);//如果从自动刷新过来的，需要延迟加长
                }

            }
        }
        // Runs for every reply, including one with a null result map.
        Utils.checkAppVersion(activity);
    }

    private void resumeScrollDelayed() {
        hallPlayerManager.updatePlayer();
    }

    /**
     * startIndex has already been advanced by sum, so startIndex - sum == 0 means the reply
     * answered a first-page request: 10 rooms from offset 0 gives 10 - 10. A failed first page has
     * sum 0 and startIndex 0, so it counts too. The from argument must not be null.
     */
    public void onRefreshFinished(int sum, String from, boolean success) {
        if (startIndex - sum == 0) {
            roomListView.requestFocus();
            roomListView.setSelection(0);
        }
        if (from.equals("dropdown_refresh") || from.equals("enter_refresh")) {
            if (startIndex - sum == 0) {
                refreshPending = true;
                // Only the pull-down header is stopped here, one second later.
                pullRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(from.equals("dropdown_refresh")){
                            pullRefreshView.stopRefreshing();
                        }
                    }
                }, 1000);
            } else {
                refreshPending = false;
            }
        } else {
            refreshPending = false;
        }
        roomListView.clearFocus();
    }

    /**
     * Banner click handler, set on the adapter in handleResult; the clicked view's tag must hold
     * the banner JSONObject with its action string.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Utils.isDoubleClick()) {
                return;
            }
            // A true return drops the click, so nothing is tracked or launched.
            if (LoginListDialogActivity.startActivity(activity, true)) {
                return;
            }
            JSONObject bannerObject = (JSONObject) v.getTag();
            Intent intent = null;
            try {
                HomeTrackEvents.reportBannerClick(bannerObject.optString("action"));
                // An exception from tracking or intent creation is printed and leaves intent null,
                // so nothing is started; contextMap from the last room reply is attached only when
                // non-empty.
                intent = DeepLinkRouter.createLaunchIntent(bannerObject.optString("action"), activity, 1);
                if (contextMap != null && contextMap.size() > 0) {
                    intent.putExtra("contextMap", contextMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != intent) {
                DeepLinkRouter.startActivity(activity, intent);
            }
        }
    };

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // startIndex is left alone while a request runs, so that reply still merges at its own
        // offset; requestRooms then only stops the header.
        if (!loading) {
            startIndex = 0;
        }
        requestRooms("dropdown_refresh");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(CategoryRoomFragmentItem event) {
        String key = event.getKey();
        switch (key) {
            case "CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER":
                boolean stop = (boolean) event.getValue();
                if(stop){
                    roomListView.stopHeaderAutoScroll();
                }else{
                    roomListView.startHeaderAutoScroll();
                }
                break;
            case "CATEGORY_ROOM_FRAGMENT_REFRESH":
                refreshFromTop();
                break;
            default:
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the web dialog only while it is still showing, before the normal fragment
        // handling.
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the shared HallPlayerManager instance; onDestroy ends this with destroy.
        HallPlayerManager.getInstance().register();
    }

    @Override
    public void onDestroy() {
        // After this, handleMessage drops replies and no new delayed player updates are posted.
        messageHandler = null;
        hallPlayerManager.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetFloatMessage(Token event) {
        this.addFloatingImage(event.value, rootLayout, 134, (v) -> {
            onFloatClick(v);
        });
    }

    @Override
    public void onPause() {
        roomListView.stopHeaderAutoScroll();
        // Recorded so that onResume can measure how long the fragment was away.
        lastPauseTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    public void onResume() {
        roomListView.startHeaderAutoScroll();
        super.onResume();
        if (isUserVisible) {
            // The stay is checked only when ShowSelfApp.debugFlagS is set and a pause time exists:
            // an expiry of 300 seconds triggers a refresh after 300000 ms or more away. The flag
            // is cleared afterwards, so the check runs once each time the flag is set.
            if (ShowSelfApp.debugFlagS && lastPauseTime != 0) {
                if (System.currentTimeMillis() - lastPauseTime >= ResourceConfigHelper.getHallStayExpireSeconds() * 1000) {
                    startIndex = 0;
                    requestRooms("enter_refresh");
                    if (roomListView.isStackFromBottom()) {
                    } else {
                        roomListView.setStackFromBottom(true);
                    }
                    roomListView.setStackFromBottom(false);
                }
                ShowSelfApp.debugFlagS = false;
            }
            if(roomListView != null ){
                hallPlayerManager.attachListView(roomListView);
            }

            if (null != messageHandler) {
                // Posts the player update to run after this resume returns; nothing is posted once
                // onDestroy has cleared the handler.
                messageHandler.postDelayed(() -> {
                    resumeScroll();
                }, 100);
            }
        }
    }

    private void resumeScroll() {
        hallPlayerManager.updatePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        hallPlayerManager.stop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before initViews; pullRefreshView is then null, so the request
        // waits, and the stored isUserVisible lets initViews send it. Becoming hidden resets the
        // player.
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            //数据准备
            if (null != pullRefreshView) {
                startIndex = 0;
                requestRooms("enter_refresh");
            }
            if(roomListView != null ){
                hallPlayerManager.attachListView(roomListView);
            }
            if (null != hallPlayerManager) {
                hallPlayerManager.updatePlayer();
            }
        } else {
            //停止
            if (null != hallPlayerManager) {
                hallPlayerManager.resetPlayer();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void onFloatClick(View view) {
        if (Utils.isDoubleClick()) {
            return;
        }
        // The floating image's tag must be the action string handed to the web dialog.
        openAction((String) view.getTag());
    }

    private void openAction(String action) {
        // The floating image stays hidden while the dialog is open, and onPopupDismiss shows it
        // again; actionPopup is kept so onActivityResult can forward results to it.
        actionPopup = new WebViewDialog(activity, (dialog) -> {
            //onDismiss回调
            onPopupDismiss(dialog);
        });
        actionPopup.loadAndShow(action);
        //隐藏飘屏
        setFloatingImageVisible(false);
    }

    private void onPopupDismiss(DialogInterface d) {
        setFloatingImageVisible(true);
    }

    /**
     * initViews requires the id argument stored here.
     */
    public static CategoryRoomFragment newInstance(int categoryId) {
        CategoryRoomFragment fragment = new CategoryRoomFragment();
        Bundle args = new Bundle();
        args.putInt("id",categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    //功能：下拉刷新后跳转到第一个位置
    public void refreshFromTop(){
        // Scrolls to the top and starts the pull-to-refresh header; startIndex is reset only when
        // no request is running, matching onHeaderRefresh.
        roomListView.setSelection(0);
        if (!loading) {
            startIndex = 0;
        }
        pullRefreshView.startRefreshing();
    }

}

/*
 * Loads a paged list of a given user's friends with list request 10015 and type 1, which the
 * inline comment marks as the follow list, inside BaseFragment's setView/initView layout hooks.
 * The friend rows sit between a wrapped header (a room block, hidden at first) and a wrapped
 * load-more footer. Replies reach handleTaskResult through the handler, which handles the list
 * page (10015), follow toggling (10052), a dance relation request (10118) and a room list
 * (200077). When the viewer's own list comes back empty, the room list is requested and may
 * replace the friend adapter with RoomPosterAdapter. A later first-page reply puts the friend
 * adapter back. FollowEvent posts either toggle a row's follow state or force a reload, and
 * onResume always reloads from index 0.
 */
package com.alsania.ui.fragments;

import app.adapter2.FollowListAdapter;
import app.adapter2.RoomPosterAdapter;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;
import app.api.ApiConfig;
import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.util2.AppPrefs;
import app.util2.StatusBarUtils;
import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;
import event.FollowEvent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alsania.domain.FriendInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import statistics.GiftStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FollowFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private BaseActivity activity;
    /**
     * The same list is handed to the adapter, so changing it and then notifying the adapter
     * updates the rows.
     */
    private List<FriendInfo> friends = new ArrayList<FriendInfo>();
    /**
     * Start index of the next page. While it is 0, the next successful list reply clears the rows
     * first.
     */
    private int nextIndex = 0;
    private int pageSize = 20;//请求数量
    private boolean hasMore = true;
    private PullToRefreshView refreshView;
    private ListView listView;
    private FollowListAdapter adapter;
    private View headerView;
    private View footerView;
    private LoadMoreFooter footerLoader;
    private int scrollState;
    private int userId;
    /**
     * Row touched by the latest follow or dance request. It is stored even when that request is
     * not sent.
     */
    private int position;
    /**
     * The row object is captured when 10118 is sent, so the reply updates that object even if the
     * list has changed in between.
     */
    private FriendInfo danceFriend;
    /**
     * Set in initView. onResume uses it to switch userId to the logged-in user when the two
     * differ.
     */
    private boolean isSelf;
    private boolean loading = false;
    /**
     * Read from the arguments. When true, iv_left is made visible, the adapter gets the flag, and
     * rooms open with the HOME_FOLLOW_TAB entry source.
     */
    private boolean hideBack = false;
    /**
     * what 1 only refreshes the adapter. Any other what is treated as a task ID. After onDestroy
     * the handler is null, so late replies are dropped.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            if (handler == null)
                return;
            switch (type) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    handleTaskResult(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }

    };


    public static FollowFragment newInstance(int fuid,boolean hideBack) {
        FollowFragment followFragment = new FollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", fuid);
        bundle.putBoolean("hideBack",hideBack);
        followFragment.setArguments(bundle);
        return followFragment;
    }

    @Override
    public void updateMsgNum() { }

    /**
     * Unlike onResume, this does not clear loading. If a list load is running, no request is sent,
     * but the reset nextIndex makes the running reply act as a first page.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        nextIndex = 0;
        hasMore = true;
        requestFriends("dropdown_refresh");
    }

    /**
     * Backing list for roomAdapter. It is replaced by each non-empty 200077 reply.
     */
    private ArrayList<ShowRoomBean> rooms = new ArrayList<>();

    /**
     * Header and footer are each wrapped in a LinearLayout, so their inner views can be hidden or
     * shown while the list keeps the rows. The header takes list position 0, which shifts every
     * friend row by one.
     */
    private void initHeaderFooter() {
        LinearLayout ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);
        headerView = LayoutInflater.from(mActivity).inflate(R.layout.room_head_for_follow_layout,null);
        ll.addView(headerView);
        headerView.setVisibility(View.GONE);
        LinearLayout ll_footer = new LinearLayout(mActivity);
        ll_footer.setOrientation(LinearLayout.VERTICAL);
        footerLoader = new LoadMoreFooter(activity);
        footerView = footerLoader.getView();
        ll_footer.addView(footerView);

        listView.addHeaderView(ll);
        listView.addFooterView(ll_footer);

        headerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);

    }

    /**
     * Shown in place of the friend adapter when the viewer's own follow list is empty and rooms
     * come back.
     */
    RoomPosterAdapter roomAdapter;

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        userId = bundle.getInt("fuid");
        hideBack = bundle.getBoolean("hideBack",false);
        // With hideBack true, iv_left is made visible. Otherwise its layout visibility is left as
        // is.
        if (hideBack) findViewById(R.id.iv_left).setVisibility(View.VISIBLE);

        refreshView = (PullToRefreshView) findViewById(R.id.ptrv);
        // Lottie animation asset used for the pull-to-refresh header.
        refreshView.setRefreshAnim("lottie/refresh.json");
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_base);
        // This runs before setAdapter below, which older Android versions require for header and
        // footer views.
        initHeaderFooter();
        roomAdapter = new RoomPosterAdapter(getActivity(),0);
        boolean isMe = AppPrefs.loadLoginInfo(activity).getUserId() == userId;
        if (isMe) {
            isSelf = true;//获取自己
            adapter = new FollowListAdapter(true, activity, friends, 4);
        } else {
            isSelf = false;//查看别人
            adapter = new FollowListAdapter(false, activity, friends, 4);
        }
        // The adapter receives the same flag the fragment uses for the room entry source.
        adapter.hideBack = hideBack;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Position 0 is the header, and positions 1 to size map to friends[position - 1].
                // Example: with 20 friends the footer is at 21, and 21 > 20 is ignored.
                if (position == 0)
                    return;
                if (position > friends.size())
                    return;

                FriendInfo info = friends.get(position - 1);
                // A row with live status 1 records a room entry and opens the room stream. Any
                // other status opens the user's card.
                if (info.getLiveStatus() == 1) {
                    GiftStatistics.recordEnterRoom(info.getRoomId(), PageType.RecordRoomList);
                    RoomEntry.EntrySource entrySource = RoomEntry.EntrySource.CARD_PAGE_FOLLOW_ENTRY;
                    if (hideBack) {
                        entrySource = RoomEntry.EntrySource.HOME_FOLLOW_TAB;
                    }
                    RoomEntry.openPullStream(mActivity, info.getRoomId(), entrySource.getCode());
                } else {
                    Intent intent = new Intent(mActivity, CardActivity.class);
                    intent.putExtra("id", Integer.valueOf(info.getUid()));
                    FollowFragment.this.startActivity(intent);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int s) {
                scrollState = s;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                // Pages load only while the user is scrolling, and only when the last visible
                // index is the last adapter position.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
                    if (lastVisiblePosition == totalItemCount - 1) {
                        // "enter_refresh" schedules no header reset, unlike a pull refresh.
                        requestFriends("enter_refresh");
                    }
                }
            }
        });
    }

    @Override
    public View setView() {
        return View.inflate(getActivity(), R.layout.show_layout_refreshview, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, whose addTask sends the requests.
        activity = (BaseActivity) getActivity();
        // Paired with the unregister in onDestroy. Without it, onEvent never receives FollowEvent
        // posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Nulling the handler makes handleMessage ignore any replies still queued.
        handler = null;
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        switch (event.getType()) {
            // With arguments (add type, user id, row), the follow state is toggled. Without
            // arguments, the list reloads from index 0, and loading is cleared first so a running
            // load does not block it.
            case FOLLOW_LIST:
                if ( event.getArgs() != null) {
                    toggleFollow((int)event.getArgs()[0], (int)event.getArgs()[1], (int)event.getArgs()[2]);
                } else {
                    // 刷新关注列表
                    nextIndex = 0;
                    hasMore = true;
                    loading = false;
                    requestFriends("enter_refresh");
                }
            default:
                break;
        }
    }

    /**
     * Sends 10118 with the user id and relation type, and remembers the row object for the reply.
     * Nothing is sent while a list or room load is running.
     */
    public void requestDanceRelation(int friendRelation, int followUserId, final int position) {
        this.position = position;
        if (!loading) {
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", followUserId);
            params.put("type", friendRelation);
            danceFriend = friends.get(position);
            TaskRequest taskRequest = new TaskRequest(10118, params);
            activity.addTask(taskRequest, activity, handler);
        }
    }

    /**
     * Sends 10052 and records a tracking event: add type 1 is tracked as a follow, any other value
     * as an unfollow, with the row's room id. position is stored before the loading check.
     */
    public void toggleFollow(int addType, int followUserId, final int position) {
        this.position = position;
        if (!loading) {
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", followUserId);
            params.put("type", addType);
            TaskRequest taskRequest = new TaskRequest(10052, params);
            activity.addTask(taskRequest, activity.getApplicationContext(), handler);
            // 关注或取消关注事件分析
            TrackerApi.track(EventBuilder.create()
                    .withCategory(ScreenName.Following)
                    .withPage(PageType.Home)
                    .withAction(addType == 1 ? UiElement.FollowRoom : UiElement.UnFollowRoom )
                    .withType(ActionType.Click)
                    .putParam("roomId", friends.get(position).getRoomId())
                    .build());
        }
    }

    /**
     * The refresh type is sent with the request and read back from the reply map to decide whether
     * the pull header is reset.
     */
    private void requestFriends(String refreshType) {
        if (hasMore) {
            if (!loading) {
                loading = true;
                if (nextIndex == 0) {
                    footerLoader.setState(0);
                } else {
                    footerLoader.setState(1);
                }
                HashMap<Object, Object> params = new HashMap<Object, Object>();

                params.put("fuid", userId);
                //type ： 2 -> 粉丝列表；1 -> 关注列表
                params.put("type", 1);
                params.put("startindex", nextIndex);
                params.put("recordnum", pageSize);
                params.put("refresh_type", refreshType);
                TaskRequest task = new TaskRequest(10015, params);
                activity.addTask(task, activity, handler);
            }
        }
        // loading is true either because this call sent a request or because a load was already
        // running. In both cases a pull refresh gets its delayed header reset.
        if (loading) {
            stopRefreshDelayed(refreshType);
        }

    }


    /**
     * Sends 200077 with the app's version name. It sets loading, which the 200077 reply clears. It
     * is called from the list reply after loading has already been cleared there.
     */
    private void requestRoomList(){
        if (!loading) {
            loading = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            TaskRequest request = new TaskRequest(200077,params);
            getBaseActivity().addTask(request, getBaseActivity(), handler);
        }

    }

    /**
     * Only "dropdown_refresh" resets the pull header, after 1000 ms. Any other type does nothing.
     */
    public void stopRefreshDelayed(String refreshType) {
        if (refreshType.equals("dropdown_refresh")) {
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.resetHeader();
                }
            }, 1000);
        }
    }


    private void handleTaskResult(Object... arg) {
        int taskID = (Integer) arg[0];
        // Only list and room replies clear loading, so the next page can be requested.
        if (taskID == 10015 || taskID == 200077) {
            loading = false;
        }
        HashMap<String, Object> params = (HashMap<String, Object>) arg[1];
        DialogHelper.dismiss(activity);
        // A missing result map ends handling here, with no footer or header change.
        if (params == null)
            return;
        int resultCode = (Integer) params.get(ApiConfig.statusCodeKey);
        switch (taskID) {
            case 10015: {
                // On failure, the message is shown. The adapter is refreshed only when the refresh
                // view is activated.
                if (resultCode != ApiConfig.errorCodeC){
                    stopRefreshDelayed("enter_refresh");
                    Utils.showToast(activity,(String) params.get(ApiConfig.messageKey));
                    if (refreshView.isActivated()){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                // A first-page reply clears the rows and notifies the adapter right away, before
                // new rows are added.
                if (nextIndex == 0) {
                    friends.clear();
                    adapter.notifyDataSetChanged();
                }
                String refreshType = (String) params.get("refresh_type");
                List<FriendInfo> friendList =  (List<FriendInfo>) params.get("friends");
                // A missing hasNext counts as 0. That ends paging and advances nextIndex by the
                // number of rows received.
                int hasNext = 0;
                if (params.containsKey("hasNext"))
                   hasNext = (int) params.get("hasNext");
                if (friendList != null) {
                    friends.addAll(friendList);
                    if (hasNext < 1){
                        footerLoader.setState(2);
                        hasMore = false;
                    } else {
                        footerLoader.setState(0);
                        hasMore = true;
                    }
                    if (hasNext != 0){
                        this.nextIndex = hasNext;
                    } else {
                        this.nextIndex += friendList.size();
                    }
                } else {
                    footerLoader.setState(2);
                    hasMore = false;
                }

                // The empty view, header and footer are all hidden first, then only the one that
                // fits this reply is shown.
                findViewById(R.id.id_empty).setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                // nextIndex is still 0 only when nothing was received. The own list then requests
                // rooms and shows the header, and another user's list shows the empty view.
                if (nextIndex == 0){
                    if (AppPrefs.loadLoginInfo(activity).getUserId() == userId){
                       requestRoomList();
                        headerView.setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.id_empty).setVisibility(View.VISIBLE);
                    }
                } else {
                    int size = 0;
                    if (friendList != null) size = friendList.size();
                    // A difference of 0 means this reply started at index 0. Example: 20 rows with
                    // hasNext 20 or 0 give 20 - 20 = 0, so the friend adapter is set again,
                    // replacing roomAdapter if it was showing. A second page (40 - 20) only
                    // notifies.
                    if (nextIndex - size == 0){
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    footerView.setVisibility(View.VISIBLE);
                }

                stopRefreshDelayed(refreshType);
                if (refreshView.isActivated()){
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 10052:
                // Status -770 is accepted like errorCodeC. A position past the end of the list
                // ends handling without the toast.
                if (resultCode == ApiConfig.errorCodeC || resultCode == -770){
                    if (friends.size() <= position)return;
                    FriendInfo friend = friends.get(position);
                    // Relation 0 becomes 2, 1 becomes 3, 2 becomes 0 and 3 becomes 1, so two
                    // successful toggles restore the original value. Other values are left
                    // unchanged.
                    if (friend.getRelation() == 0){
                        friend.setRelation(2);
                    } else if (friend.getRelation() == 1){
                        friend.setRelation(3);
                    } else if (friend.getRelation() == 2){
                        friend.setRelation(0);
                    } else if (friend.getRelation() == 3){
                        friend.setRelation(1);
                    }
                    adapter.notifyDataSetChanged();
                }
                Utils.showToast(activity,(String) params.get(ApiConfig.messageKey));
                break;
            case 10118:
                Utils.showToast(activity,(String) params.get(ApiConfig.messageKey));
                // The message is always shown. The dance relation changes to 1 only on errorCodeC,
                // and only if a row was captured.
                if (resultCode == ApiConfig.errorCodeC && danceFriend != null){
                    danceFriend.setDance_relation(1);
                    adapter.notifyDataSetChanged();
                }break;
            case 200077:
                // Here success is status 0, not errorCodeC. A non-empty room list replaces the
                // list adapter with roomAdapter, and the footer is set to its end state.
                if (resultCode == 0) {
                    ArrayList<ShowRoomBean> poster = (ArrayList<ShowRoomBean>) params.get("rooms");
                    if (poster != null && poster.size() > 0){
                        rooms.clear();
                        rooms.addAll(poster);
                        roomAdapter.setRooms(rooms);
                        listView.setAdapter(roomAdapter);
                    }
                    footerLoader.setState(2);
                    roomAdapter.notifyDataSetChanged();
                } else {
                    Utils.showMessage((String) params.get(ApiConfig.messageKey));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Each resume clears loading and reloads from index 0, even if a load is already running.
        super.onResume();
        nextIndex = 0;
        hasMore = true;
        loading = false;
        // A self view follows the logged-in account, so its list reloads for the current user id.
        if (isSelf && userId != AppPrefs.loadLoginInfo(activity).getUserId())
            userId = AppPrefs.loadLoginInfo(activity).getUserId();
        requestFriends("enter_refresh");
    }

    /**
     * Colors the status bar behind ll_title. It also switches userId to the logged-in user
     * whenever the two differ, without checking isSelf.
     */
    public void refreshStatusBar(){
        StatusBarUtils.setStatusBarColor(getActivity(), findViewById(R.id.ll_title),R.color.white,true);
        if (userId != AppPrefs.loadLoginInfo(mActivity).getUserId()) userId = AppPrefs.loadLoginInfo(mActivity).getUserId();
    }
}

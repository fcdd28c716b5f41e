/*
 * Shows a paged list of the users a given user follows, with pull-down refresh and scroll-to-end
 * paging, and switches to a list of followed rooms when the viewer's own list comes back empty.
 * Every request is queued on the host activity with this fragment's handler, and each reply
 * reaches handleResult keyed by its request id. The loading flag is shared by the page and room
 * requests, and follow or dance toggles are skipped while it is set. offset and hasMore carry
 * paging state between calls and are reset by onResume, pull-down refresh and a FOLLOW_LIST event
 * without arguments.
 */
package app.login2;

import com.alsania.ui.R;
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
import com.alsania.show.bean.ShowRoomBean;
import com.alsania.ui.BaseBindingActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter;
import com.alsania.view.PullToRefreshView;

import app.common.AppPreferences;
import app.util2.StatusBarUtils;

import app.adapter.FriendFollowAdapter;
import app.adapter.RoomBannerAdapter;

import fragment.BaseDataBindingFragment;

import app.response.ApiEndpoints;

import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import analytics.EventBuilder;
import analytics.TrackerFacade;

import app.room.track.RoomTrack;

import app.tracking3.EventAction;
import app.tracking3.PageName;
import app.tracking3.ScreenName;
import app.tracking3.UiElement;

import event.FollowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowListFragment extends BaseDataBindingFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView refreshView;
    /**
     * Last state reported by the scroll listener; onScroll uses it so paging is only triggered
     * while the user is actually scrolling, not on layout passes while idle.
     */
    private int scrollState;

    private BaseBindingActivity host;
    private View footerView;
    private LoadMoreFooter loadMoreFooter;
    /**
     * Handed to friendAdapter when it is built; the code changes this list in place and then
     * notifies the adapter, so it must not be replaced with a new list object.
     */
    private List<FriendInfo> friends = new ArrayList();
    private ArrayList<ShowRoomBean> rooms = new ArrayList();
    private FriendFollowAdapter friendAdapter;
    private RoomBannerAdapter roomAdapter;

    private ListView listView;
    /**
     * Start index sent as startindex for the next page; 0 means the next reply is treated as the
     * first page and replaces the list.
     */
    private int offset = 0;
    private int pageSize = 20;
    /**
     * loading is set when a page or room request is sent and cleared only when a reply with id
     * 10015 or 200077 arrives, so a reply that never comes blocks later pages until onResume or a
     * FOLLOW_LIST reload clears it.
     */
    private boolean hasMore = true, loading = false, isSelf;
    private boolean hideBack;
    private int targetUserId;
    private View emptyView;
    /**
     * Index into friends of the row whose follow toggle was last requested; the 10052 reply
     * updates that row.
     */
    private int clickedPosition;
    private FriendInfo danceFriend;
    /**
     * A message with what 1 only redraws the list; any other what is the request id, with obj
     * holding the response map.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so replies arriving after the fragment is gone are
            // dropped here.
            if (handler == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    friendAdapter.notifyDataSetChanged();
                    break;
                default:
                    handleResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };

    /**
     * The header adds one row at list position 0, which is why click positions are shifted by one
     * when indexing friends.
     */
    private void initHeaderFooter() {
        LinearLayout header = new LinearLayout(hostActivity);
        header.setOrientation(LinearLayout.VERTICAL);
        View noItem = LayoutInflater.from(hostActivity).inflate(R.layout.layout_userinfo_empty_recommend, null);
        emptyView = noItem;
        header.addView(noItem);
        emptyView.setVisibility(View.GONE);

        LinearLayout footer = new LinearLayout(hostActivity);
        footer.setOrientation(LinearLayout.VERTICAL);
        loadMoreFooter = new LoadMoreFooter(host);
        footerView = loadMoreFooter.getView();
        footer.addView(footerView);

        listView.addHeaderView(header);
        listView.addFooterView(footer);
        footerView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    /**
     * Sends one page request unless paging has ended or a request is pending; the page position
     * comes from offset and the page size from pageSize.
     */
    private void loadFriends(String refreshType) {
        if (hasMore && !loading) {
            loading = true;
            // The footer gets a different state for the first page than for later pages.
            if (offset == 0) {
                loadMoreFooter.setState(0);
            } else {
                loadMoreFooter.setState(1);
            }
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", targetUserId);
            params.put("type", 1);
            params.put("startindex", offset);
            params.put("recordnum", pageSize);
            params.put("refresh_type", refreshType);
            host.addTask(new MessageTask(10015, params), host, handler);
        }
        // loading is true both right after a request is sent and when one was already pending, so
        // a pull-down refresh always schedules its spinner to stop.
        if (loading) {
            finishRefresh(refreshType);
        }
    }

    public static FollowListFragment newInstance(int targetUserId, boolean hideBack) {
        FollowListFragment fragment = new FollowListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", targetUserId);
        bundle.putBoolean("hideBack", hideBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shares the loading flag with page requests; handleResult calls it after clearing loading, so
     * it is not blocked there.
     */
    private void requestRooms() {
        if (!loading) {
            loading = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("ver", Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            MessageTask task = new MessageTask(200077, map);
            getTaskActivity().addTask(task, getTaskActivity(), handler);
        }
    }

    /**
     * params[0] is the request id and params[1] is the response map. A null map only clears
     * loading. Loading is cleared first for page and room responses so the next page can be requested.
     */
    private void handleResult(Object... params) {
        if ((Integer) params[0] == 10015 || (Integer) params[0] == 200077) {
            loading = false;
        }
        String msgInfo;
        int msgId, respondCode;

        // Runs for every reply, before the null check on the response map.
        MessageCenter.unregisterActivity(host);
        msgId = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null) {
            respondCode = (Integer) result.get(ApiEndpoints.responseCodeKey);
            msgInfo = (String) result.get(ApiEndpoints.responseMessageKey);
            switch (msgId) {
                case 10015: {
                    // Only this response code counts as success here; any other code shows the
                    // server message as a toast.
                    if (respondCode == ApiEndpoints.pendingFlag) {
                        // A first-page reply replaces the list rather than appending to it.
                        if (offset == 0) {
                            friends.clear();
                        }

                        String retainType = (String) result.get("refresh_type");
                        List<FriendInfo> list;
                        list = (List<FriendInfo>) result.get("friends");
                        int hasNext = 0;
                        if (result.containsKey("hasNext")) {
                            hasNext = (Integer) result.get("hasNext");
                        }
                        if (list != null) {
                            friends.addAll(list);

                            // A hasNext below 1 ends paging and sets the footer to its end state;
                            // otherwise more pages may be requested.
                            if (hasNext < 1) {
                                loadMoreFooter.setState(2);
                                hasMore = false;
                            } else {
                                loadMoreFooter.setState(0);
                                hasMore = true;
                            }
                            // A nonzero hasNext becomes the next offset directly; otherwise the
                            // page size is added. Example: offset 0 and 20 friends with hasNext 20
                            // give offset 20 and more paging; 5 friends with hasNext 0 give offset
                            // 5 and stop paging.
                            if (hasNext != 0) {//根据hasnext来标记偏移量
                                offset = hasNext;
                            } else {
                                offset += list.size();
                            }
                        } else {
                            loadMoreFooter.setState(2);
                            hasMore = false;
                        }
                        findViewById(R.id.friendview_noresult_txt).setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        footerView.setVisibility(View.GONE);
                        // offset still 0 here means no friend has been received at all, so the
                        // empty state is shown instead of the footer.
                        if (offset == 0) {
                            if (AppPreferences.loadLoginInfo(host).getUserId() == targetUserId) {
                                // Only when viewing one's own list are followed rooms fetched,
                                // with the recommend header shown above them; for another user a
                                // plain no-result text is shown.
                                requestRooms();
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.friendview_noresult_txt).setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When offset minus this page's size is 0, this is the first filled
                            // page, so friendAdapter is set again, replacing the room adapter if
                            // it was shown. Example: 20 friends with hasNext 20 give 20 - 20 = 0.
                            if (offset - (list == null ? 0 : list.size()) == 0) {
                                listView.setAdapter(friendAdapter);
                            } else {
                                friendAdapter.notifyDataSetChanged();
                            }
                            footerView.setVisibility(View.VISIBLE);
                        }
                        // Uses the refresh_type value read from the response map, so only a reply
                        // carrying dropdown_refresh stops the pull-down spinner.
                        finishRefresh(retainType);
                    } else {
                        finishRefresh("enter_refresh");
                        Utils.showToastSafe(host, msgInfo);
                    }
                    if (refreshView.isActivated()) {
                        friendAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 10052: {
                    if (respondCode == ApiEndpoints.pendingFlag || respondCode == -770) {
                        // The list may have been reloaded since the click, so a stale position is
                        // ignored without a toast.
                        if (friends.size() <= clickedPosition) {
                            return;
                        }
                        FriendInfo userInfo = friends.get(clickedPosition);
                        // Toggling follow adds or removes 2 from the relation: 0 becomes 2, 1
                        // becomes 3, 2 becomes 0 and 3 becomes 1.
                        if (userInfo.getRelation() == 0) {//没互相关注
                            userInfo.setRelation(2);
                        } else if (userInfo.getRelation() == 1) {//粉丝
                            userInfo.setRelation(3);
                        } else if (userInfo.getRelation() == 2) {//已经关注
                            userInfo.setRelation(0);
                        } else if (userInfo.getRelation() == 3) {//互粉
                            userInfo.setRelation(1);
                        }
                        friendAdapter.notifyDataSetChanged();
                    }
                    Utils.showToastSafe(host, msgInfo);
                    break;
                }
                case 10118: {
                    Utils.showToastSafe(host, msgInfo);
                    // danceFriend is the row captured when the request was sent, so the update
                    // applies to that object even if positions have shifted.
                    if (respondCode == ApiEndpoints.pendingFlag && danceFriend != null) {
                        danceFriend.setDance_relation(1);
                        friendAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 200077: {
                    // Unlike the page reply, this one treats code 0 as success.
                    if (respondCode == 0) {
                        ArrayList<ShowRoomBean> followedRooms = (ArrayList<ShowRoomBean>) result.get("rooms");
                        // An empty or missing room list keeps whatever adapter is currently shown.
                        if (followedRooms != null && followedRooms.size() > 0) {
                            rooms.clear();
                            rooms.addAll(followedRooms);
                            roomAdapter.setRooms(rooms);
                            listView.setAdapter(roomAdapter);
                        }
                        loadMoreFooter.setState(2);
                        roomAdapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(msgInfo);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends a dance-relation request for the row at position; the reply marks that row's
     * dance_relation as 1 on success.
     */
    public void requestDanceRelation(int type, int fuid, int position) {
        // The position is stored before the loading check, so a skipped request still changes
        // clickedPosition.
        this.clickedPosition = position;
        if (loading) {
            return;
        }
        HashMap<Object, Object> params;
        MessageTask task;
        params = new HashMap<Object, Object>();
        params.put("fuid", fuid);
        params.put("type", type);
        danceFriend = friends.get(position);
        task = new MessageTask(10118, params);
        host.addTask(task, host, handler);
    }

    /**
     * Sends a follow or unfollow request and logs a click event; type 1 is logged as follow room
     * and any other type as unfollow room.
     */
    public void requestFollowRoom(int type, int fuid, int position) {
        this.clickedPosition = position;
        if (loading) {
            return;
        }
        HashMap<Object, Object> params;
        MessageTask task;
        params = new HashMap<Object, Object>();
        params.put("fuid", fuid);
        params.put("type", type);
        task = new MessageTask(10052, params);
        host.addTask(task, host.getApplicationContext(), handler);
        TrackerFacade.logEvent(EventBuilder.create().setCategoryType(PageName.Following).setPageType(ScreenName.Home).setActionType(type == 1 ? UiElement.FollowRoom : UiElement.UnFollowRoom).setEventType(EventAction.Click).putParam("roomId", friends.get(position).getRoomId()).build());
    }

    /**
     * Only a pull-down refresh stops the spinner, one second after this call; other refresh types
     * do nothing.
     */
    public void finishRefresh(String refreshType) {
        if (refreshType.equals("dropdown_refresh")) {
            refreshView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshView.stopRefreshing();
                }
            }, 1000);
        }
    }

    /**
     * Reads the target user from the arguments written by newInstance, builds the list with its
     * header and footer, and picks an own-list or other-user adapter by comparing the target with
     * the logged-in user.
     */
    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        targetUserId = bundle.getInt("fuid");

        hideBack = bundle.getBoolean("hideBack", false);
        if (hideBack) {
            findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        }

        refreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        refreshView.setRefreshAnim("lottie/refresh.json");
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_friends);

        initHeaderFooter();

        roomAdapter = new RoomBannerAdapter(getActivity(), 0);

        if (AppPreferences.loadLoginInfo(host).getUserId() == targetUserId) {
            isSelf = true;
            friendAdapter = new FriendFollowAdapter(true, host, friends, 4);
        } else {
            isSelf = false;
            friendAdapter = new FriendFollowAdapter(false, host, friends, 4);
        }
        friendAdapter.showSelectable = hideBack;
        listView.setAdapter(friendAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and positions past friends.size() are the footer.
                // Example: with 3 friends, position 1 maps to friends[0] and position 4 is
                // ignored.
                if (position == 0 || position > friends.size()) {
                    return;
                }
                FriendInfo userInfo = friends.get(position - 1);
                // A live status of 1 opens the user's room; anything else opens the user's card
                // page.
                if (userInfo.getLiveStatus() == 1) {
                    RoomTrack.reportEnterRoom(userInfo.getRoomId(), ScreenName.RecordRoomList);
                    RoomEnterHelper.RoomEntrySource source = RoomEnterHelper.RoomEntrySource.HOME_FOLLOW_TAB;
                    // The entry source tells the room which screen it was entered from, chosen by
                    // the hideBack argument.
                    if (!hideBack) {
                        source = RoomEnterHelper.RoomEntrySource.CARD_PAGE_FOLLOW_ENTRY;
                    }
                    RoomEnterHelper.enterRoom(hostActivity, userInfo.getRoomId(), source.getCode());
                } else {
                    Intent intent = new Intent(hostActivity, CardActivity.class);
                    intent.putExtra("id", Integer.valueOf(userInfo.getUid()));
                    startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                FollowListFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // True when the last visible row is the last row. Example: first 10, 11 visible
                // and 21 total give 20 == 20, so the next page is requested.
                if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadFriends("enter_refresh");
                }
            }
        });
    }

    @Override
    protected View createRootView() {
        return View.inflate(getActivity(), R.layout.fragment_manage_room_follow, null);
    }

    @Override
    public void onFirstVisible() {

    }

    /**
     * Tints the status bar and points the list at the logged-in user; it does not reload the list.
     */
    public void updateUserInfo() {
        StatusBarUtils.setStatusBarTint(getActivity(), findViewById(R.id.status_bar_view), R.color.white, true);
        if (targetUserId != AppPreferences.loadLoginInfo(hostActivity).getUserId()) {
            targetUserId = AppPreferences.loadLoginInfo(hostActivity).getUserId();
        }
    }

    /**
     * Resets paging so the reply replaces the list from the top.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        offset = 0;
        hasMore = true;
        loadFriends("dropdown_refresh");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host must be a BaseBindingActivity; it is set here so initViews and every request can
        // use it.
        host = ((BaseBindingActivity) getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Makes handleMessage drop any reply that arrives after destruction.
        handler = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent followEvent) {
        switch (followEvent.getType()) {
            case FOLLOW_LIST:
                // With arguments the event carries type, user id and list position for a follow
                // toggle; without them it forces a full reload.
                if (followEvent.getArgs() != null) {
                    requestFollowRoom((int) followEvent.getArgs()[0], (int) followEvent.getArgs()[1], (int) followEvent.getArgs()[2]);
                } else {
                    offset = 0;
                    hasMore = true;
                    // loading is cleared as well, so a stuck pending request cannot block the
                    // reload.
                    loading = false;
                    loadFriends("enter_refresh");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        offset = 0;
        hasMore = true;
        loading = false;
        // For one's own list, the target follows the logged-in user in case the account changed
        // while paused.
        if (isSelf && targetUserId != AppPreferences.loadLoginInfo(host).getUserId())
            targetUserId = AppPreferences.loadLoginInfo(host).getUserId();
        loadFriends("enter_refresh");
    }
}

/*
 * Shows four tabs of follow-related activity lists (upload, gift, honor, attention), each loaded
 * page by page with request 10063. Picking a tab, pulling to refresh, or receiving the update
 * broadcast clears the list and loads from index 0. Scrolling to the last row asks for the next
 * page from items.size(). requestGeneration ties every reply to the reset it belongs to, so a
 * reply that arrives after a later reset is dropped. Unread counts in NotificationNumber drive the
 * tab badges; opening a tab sets its count to zero and a broadcast goes out after each badge
 * update.
 */
package com.alsania.fragment;

import app.requests.TaskRequest;
import com.alsania.service.TaskManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import app.adapter2.MyAttentionAdapter;
import app.api.ApiConfig;
import app.util2.AppConfig;

import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyFollowFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    public BaseActivity activity;
    /**
     * Tab to open first, 1 to 4; onCreate resets any other value to 1.
     */
    public int initialTab = 1;
    /**
     * Server list type. It differs from tab order: tab positions 1 and 2 map to types 1 and 2,
     * position 3 (honor) maps to type 4, and position 4 (attention) maps to type 3.
     */
    public int tabType = 1;
    public Context context;
    public View footerView;
    public int scrollState;
    public UpdateReceiver updateReceiver;
    public EnCustomTabView tabView;
    public ListView listView;
    public List<MyAttentionInfo> items = new ArrayList<>();
    public MyAttentionAdapter adapter;
    /**
     * Page size sent as recordnum; handleResponse uses a fixed 20 to tell whether more pages
     * remain.
     */
    public int pageSize = 20;
    public boolean hasMore = true;
    public LoadMoreFooter footerLoader;
    /**
     * Increased on each reset; requestList captures it so replies from before the reset are
     * discarded.
     */
    private int requestGeneration;
    /**
     * True from sending a request until its current-generation reply arrives; it blocks further
     * scroll-triggered loads in the meantime.
     */
    private boolean loading;
    /**
     * 下拉刷新控件
     */
    public PullToRefreshView refreshView;
    /**
     * Passes what, obj and arg1 to handleResponse. onDestroy sets the field to null, and both
     * handlers then ignore any message that still arrives.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (MyFollowFragment.this.handler == null) {
                return;
            }
            int what = message.what;
            MyFollowFragment.this.handleResponse(what, message.obj, message.arg1);
        }
    };

    @Override
    public void updateMsgNum() {

    }

    @Override
    public View setView() {
        // Inflates with the context field, which onCreate sets, so this must run after onCreate.
        return LayoutInflater.from(context).inflate(R.layout.fragment_share_list, null);
    }

    @Override
    public void initView() {
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.updata_load");
        // Listens for the update action; UpdateReceiver answers by starting a pull-to-refresh.
        // onDestroy removes the registration.
        ContextCompat.registerReceiver(activity, updateReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_view);
        refreshView.setOnHeaderRefreshListener(this);
        footerLoader = new LoadMoreFooter(activity);
        footerView = footerLoader.getFooterView();

        listView = (ListView) this.findViewById(R.id.summary_share_list);
        adapter = new MyAttentionAdapter(activity, items);
        // The footer is added before setAdapter; older ListView versions only accept footers in
        // that order.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        String[] tabText = {"上传", "礼物", "荣誉", "关注"};
        tabView = (EnCustomTabView) findViewById(R.id.tab_view);
        // Tabs are zero-based in the view and one-based here, so initialTab 1 selects tab 0.
        tabView.initTabs(tabText, initialTab - 1);
        tabView.setTabListener(new EnCustomTabView.TabSelectListener() {
            @Override
            public void onTabSelected(EnCustomTabView view, int position) {
                // View position 0..3 becomes 1..4 for selectTab.
                selectTab(position + 1);
            }
        });

        // Loads the first page of the starting tab now; 200 ms later the refresh header is started
        // as well.
        selectTab(this.initialTab);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.startHeaderRefresh();
            }
        }, 200);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MyFollowFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // load the next page once the last item is reached while scrolling
                if (MyFollowFragment.this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Fires when the last visible row is the last row, footer included: first 15
                    // plus 6 visible minus 1 gives 20, which equals 21 minus 1. It only runs while
                    // the list is scrolling and no request is pending.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && !loading) {
                        switch (tabType) {
                            case 3:
                                if (!hasMore) {
                                    return;
                                }
                                // Every case does the same thing: if more pages remain, it asks
                                // for pageSize rows starting at the number already shown.
                                requestList(tabType, items.size(), pageSize);
                                footerLoader.setState(1);
                                break;
                            case 4:
                                if (!hasMore) {
                                    return;
                                }
                                requestList(tabType, items.size(), pageSize);
                                footerLoader.setState(1);
                                break;
                            case 1:
                                if (!hasMore) {
                                    return;
                                }
                                requestList(tabType, items.size(), pageSize);
                                footerLoader.setState(1);
                                break;
                            case 2:
                                if (!hasMore) {
                                    return;
                                }
                                requestList(tabType, items.size(), pageSize);
                                footerLoader.setState(1);
                                break;
                        }
                    }

                }
            }
        });
        updateBadges();

        // selectTab has already zeroed the upload count for tab type 1; this repeats it and
        // redraws the badges.
        if (tabType == 1) {
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
            updateBadges();
        }

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Clears the list and bumps the generation before requesting from index 0, so a page still
        // in flight cannot be appended to the fresh list.
        hasMore = true;
        items.clear();
        requestGeneration++;
        adapter.notifyDataSetChanged();
        switch (tabType) {
            case 3:
                requestList(tabType, 0, pageSize);
                break;
            case 4:
                requestList(tabType, 0, pageSize);
                break;
            case 1:
                requestList(tabType, 0, pageSize);
                break;
            case 2:
                requestList(tabType, 0, pageSize);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity and context must be assigned before setView, initView or requestList use
        // them.
        this.activity = (BaseActivity) this.getActivity();
        this.context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
        if (initialTab > 4 || initialTab < 1)
            initialTab = 1;
    }

    @Override
    public void onDestroy() {
        handler = null;
        if (updateReceiver != null) {
            activity.unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Queues request 10063 for one page of the given type, starting at startIndex, through the
     * activity's task queue. The reply handler drops it if the fragment is destroyed. A reply from
     * an older generation is finished and ignored, and loading stays set. Only a current reply
     * clears loading and is passed to handleResponse.
     */
    public final void requestList(int type, int startIndex, int recordNum) {
        HashMap<Object, Object> requestParams = new HashMap<>();
        requestParams.put("type", type);
        requestParams.put("startindex", startIndex);
        requestParams.put("recordnum", recordNum);

        TaskRequest request = new TaskRequest(10063, requestParams);
        final int generation = requestGeneration;
        loading = true;
        activity.addTask(request, this.context, new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (MyFollowFragment.this.handler == null) {
                    return;
                }
                if (generation != requestGeneration) {
                    TaskManager.finishTask(activity);
                    return;
                }
                loading = false;
                MyFollowFragment.this.handleResponse(message.what, message.obj, message.arg1);
            }
        });
    }

    /**
     * Expects args of request id, parsed map and arg1. It always finishes the task first, then
     * acts only on a non-null map for request 10063.
     */
    public void handleResponse(Object... args) {
        TaskManager.finishTask(activity);
        int resultCode = (Integer) args[0];
        @SuppressWarnings("unchecked") HashMap<Object, Object> hashMap = (HashMap<Object, Object>) args[1];
        if (hashMap != null) {
            int code = (int) hashMap.get(ApiConfig.statusCodeKey);
            String message = (String) hashMap.get(ApiConfig.messageKey);
            if (resultCode == 10063) {
                // Status 0 is success; any other status shows the server message as a toast and
                // leaves the list as it was.
                if (code == 0) {

                    @SuppressWarnings("unchecked")
                    List<MyAttentionInfo> users = (List<MyAttentionInfo>) hashMap.get("users");
                    // A null users list sets footer state 2 and stops without changing items. A
                    // short page, such as 13 rows against 20, marks the end of the list but is
                    // still added.
                    if (users == null) {
                        footerLoader.setState(2);
                        return;
                    } else if (users.size() < 20) {
                        hasMore = false;
                        footerLoader.setState(2);
                    }

                    // Every tab type appends the rows and gives the adapter the matching view
                    // type; only the upload tab also zeroes its unread count and redraws the
                    // badges.
                    switch (tabType) {
                        case 3:
                            items.addAll(users);
                            adapter.setViewType(3);
                            adapter.setItems(items);
                            break;
                        case 4:
                            items.addAll(users);
                            adapter.setViewType(4);
                            adapter.setItems(items);
                            break;
                        case 1:
                            items.addAll(users);
                            adapter.setViewType(1);
                            adapter.setItems(items);
                            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
                            updateBadges();
                            break;
                        case 2:
                            items.addAll(users);
                            adapter.setViewType(2);
                            adapter.setItems(items);
                            break;
                    }

                } else {
                    Utils.showToast(context, message);
                }

            }

        }
    }

    /**
     * Maps a one-based tab position to a tag name; positions outside 1..4 fall back to uploading.
     */
    public final void selectTab(int position) {
        String tag = "uploading";
        switch (position) {
            case 1:
                tag = "uploading";
                break;
            case 3:
                tag = "honor";
                break;
            case 2:
                tag = "gift";
                break;
            case 4:
                tag = "attention";
                break;
        }

        switchTab(tag);
    }

    /**
     * Sets tabType and zeroes that tab's unread count, then redraws badges, clears the list, bumps
     * the generation and requests the first page. A tag matching none of the four names keeps the
     * previous tabType but still reloads.
     */
    public final void switchTab(String tag) {
        hasMore = true;
        if (tag.endsWith("uploading")) {
            tabType = 1;

            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
        } else if (tag.endsWith("gift")) {
            tabType = 2;
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_gift(0);
        } else if (tag.endsWith("attention")) {
            tabType = 3;
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_following(0);
        } else if (tag.endsWith("honor")) {
            tabType = 4;
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_glory(0);
        }
        updateBadges();
        items.clear();
        requestGeneration++;
        adapter.notifyDataSetChanged();
        requestList(tabType, 0, pageSize);
        footerLoader.setState(1);
    }

    /**
     * Each count above 0 shows as text, capped at "99+" above 99 (5 gives "5", 120 gives "99+"); 0
     * or below passes null. The badge slots follow view order: 0 upload, 1 gift, 2 honor, 3
     * attention.
     */
    public final void updateBadges() {

        int actions_follow = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_following();
        String followbadge = null;
        if (actions_follow > 0) {
            if (actions_follow <= 99) {
                followbadge = actions_follow + "";
            } else
                followbadge = "99+";
        }
        tabView.setBadge(3, followbadge);

        int actions_gift = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_gift();
        String giftbadge = null;
        if (actions_gift > 0) {
            if (actions_gift <= 99) {
                giftbadge = actions_gift + "";
            } else
                giftbadge = "99+";
        }
        tabView.setBadge(1, giftbadge);

        int actions_glory = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_glory();
        String glorybadge = null;
        if (actions_glory > 0) {
            if (actions_glory <= 99) {
                glorybadge = actions_glory + "";
            } else
                glorybadge = "99+";
        }
        tabView.setBadge(2, glorybadge);

        int actions_upload = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_upload();
        String uploadbadge = null;
        if (actions_upload > 0) {
            if (actions_upload <= 99) {
                uploadbadge = actions_upload + "";
            } else
                uploadbadge = "99+";
        }
        tabView.setBadge(0, uploadbadge);
        Intent intent = new Intent(AppConfig.NOTIFICATION_ACTION);
        // Sends AppConfig.NOTIFICATION_ACTION after every badge update, including the ones caused
        // by opening a tab.
        activity.sendBroadcast(intent);
    }

    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action restarts loading of the current tab from
            // the top.
            refreshView.startHeaderRefresh();
        }
    }

}

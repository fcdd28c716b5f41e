/*
 * Shows a paged list of follow activity under four tabs and keeps the tab badges in step with the
 * shared NotificationNumber counts. Switching tab, pulling to refresh or scrolling to the end
 * calls requestList, which queues MessageTask 10063 on the host activity. The reply passes through
 * a wrapper handler that drops replies for a tab no longer selected, then through handler into
 * handleResult, which appends rows to items and updates hasMore, loading and the footer. items,
 * currentTab, hasMore and loading are shared by all these paths on the main thread. initViews
 * relies on hostActivity, which onCreate sets.
 */
package fragment;

import com.alsania.ui.R;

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

import com.alsania.domain.MyAttentionInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter;

import app.common.AppConstants;
import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.request.dispatch.MessageTask;

import app.adapter.AttentionAdapter;

/**
 * Follow-activity list with four tabs. It is paged 20 rows at a time through MessageTask 10063 on
 * the host activity. It reloads on pull-to-refresh and on the "com.valsatia.updata_load" broadcast.
 */
public class FollowListFragment extends BaseDataBindingFragment implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Application context of the host, used to inflate the root view, to dispatch MessageTask
     * requests and to show error toasts.
     */
    private Context context;
    /**
     * Set in onCreate; it queues every request, registers and unregisters uploadReceiver and sends
     * the badge broadcast.
     */
    private com.alsania.ui.BaseActivity hostActivity;

    private PullToRefreshView refreshView;
    private ListView listView;
    private AttentionAdapter adapter;
    private LoadMoreFooter footer;
    private View footerView;
    private EnCustomTabView tabView;
    UploadReceiver uploadReceiver;
    /**
     * Rows for the selected tab only. It is cleared on every tab switch and refresh, and its size
     * is the start index of the next page.
     */
    private List<MyAttentionInfo> items = new ArrayList<MyAttentionInfo>();
    /**
     * Rows asked for per request; handleResult treats a reply of fewer than 20 rows as the last
     * page.
     */
    private int pageSize = 20;
    /**
     * Becomes false once a page returns fewer than 20 rows; switchTab and onHeaderRefresh reset it
     * to true so a new list can page again.
     */
    private boolean hasMore = true;
    /**
     * Set true by onScroll after it queues a page and set false again in handleResult, so further
     * scroll callbacks don't queue the same offset while that request is pending.
     */
    private boolean loading = false;

    int initialTab = 1;//默认为“上传”tab
    /**
     * 标识接受到请求数据时,界面选中的是哪个tab
     * 定义： 1.上传 2.礼物 3.关注 4.荣誉
     */
    private int currentTab = 1;

    /**
     * Holds the last value from onScrollStateChanged. onScroll only pages when it is non-zero,
     * that is, when the list is not idle (SCROLL_STATE_IDLE is 0).
     */
    private int scrollState;//记录当前滚动状态

    /**
     * Main-thread handler that unpacks what, obj and arg1 and hands them to handleResult.
     * onDestroy nulls the field, and both this handler and the wrapper in requestList check for
     * null, so replies that arrive after destroy are ignored. initViews also uses it to post the
     * delayed startRefreshing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int what = msg.what;
            Object obj = msg.obj;
            int arg = msg.arg1;
            handleResult(what, obj, arg);
        }
    };

    /**
     * Builds the type, startindex and recordnum parameters and queues MessageTask 10063 on the
     * host activity. requestTab captures the tab at send time so the wrapper can compare it with
     * currentTab when the reply arrives. For example, a page asked for on tab 2 that lands after a
     * switch to tab 4 is dropped.
     */
    private void requestList(int type, int startindex, int recordnum) {
        HashMap<Object, Object> paramsMap = new HashMap<Object, Object>();
        paramsMap.put("type", type);
        paramsMap.put("startindex", startindex);
        paramsMap.put("recordnum", recordnum);
        MessageTask messageTask = new MessageTask(10063, paramsMap);
        final int requestTab = type;
        hostActivity.addTask(messageTask, context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replies for a tab that is no longer selected are dropped.
                if (handler == null || requestTab != currentTab) {
                    return;
                }
                handler.handleMessage(msg);
            }
        });

    }

    /**
     * 根据传入的index进行标签页的切换
     *
     * @param index
     */
    private void selectTab(int index) {
        // Maps a one-based position from the tab view to a name. Position 3 gives honor and
        // position 4 gives attention, and switchTab turns these into currentTab 4 and 3, which
        // matches the badge slots in updateBadges. Any other index keeps the uploading default.
        String name = "uploading";//默认选择上传
        switch (index) {
            case 1:
                name = "uploading";
                break;
            case 2:
                name = "gift";
                break;
            case 3:
                name = "honor";
                break;
            case 4:
                name = "attention";
                break;
        }
        switchTab(name);
    }

    /**
     * Resets paging, picks currentTab from the name's ending, zeroes that tab's unread count and
     * redraws the badges, then clears the list and requests the first page from offset 0. A name
     * matching none of the four endings leaves currentTab as it was. Clearing items before the
     * request means handleResult's addAll starts a fresh list.
     */
    private void switchTab(String arg0) {
        hasMore = true;
        if (arg0.endsWith("uploading")) {
            currentTab = 1;
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
        } else if (arg0.endsWith("gift")) {
            currentTab = 2;
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_gift(0);
        } else if (arg0.endsWith("attention")) {
            currentTab = 3;
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_following(0);
        } else if (arg0.endsWith("honor")) {
            currentTab = 4;
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_glory(0);
        }
        updateBadges();

        items.clear();
        adapter.notifyDataSetChanged();
        requestList(currentTab, 0, pageSize);
        footer.setStatus(1);
    }

    /**
     * Redraws the four badges from the shared counts. A count over 99 shows 99+, a count of 1 to
     * 99 shows the number (7 gives 7), and 0 or less clears the badge. Badge slots are zero-based
     * tab positions: uploads 0, gifts 1, honor 2, following 3. It ends by broadcasting
     * AppConstants.notificationAction from the host, so receivers of that action learn that the
     * counts changed.
     */
    private void updateBadges() {
        int followNum = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_following();
        String badge = null;
        if (followNum > 0) {
            if (followNum > 99) {
                badge = "99+";
            } else {
                badge = followNum + "";
            }
            tabView.setBadge(3, badge);
        } else {
            tabView.setBadge(3, null);
        }
        //礼物
        followNum = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_gift();
        if (followNum > 0) {
            if (followNum > 99) {
                badge = "99+";
            } else {
                badge = followNum + "";
            }
            tabView.setBadge(1, badge);
        } else {
            tabView.setBadge(1, null);
        }
        //荣誉
        followNum = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_glory();
        if (followNum > 0) {
            if (followNum > 99) {
                badge = "99+";
            } else {
                badge = followNum + "";
            }
            tabView.setBadge(2, badge);
        } else {
            tabView.setBadge(2, null);
        }

        //上传
        followNum = NotificationNumber.getShareNotificationNum().getFollowNum().getActions_upload();
        if (followNum > 0) {
            if (followNum > 99) {
                badge = "99+";
            } else {
                badge = followNum + "";
            }
            tabView.setBadge(0, badge);
        } else {
            tabView.setBadge(0, null);
        }
        Intent intent = new Intent();
        intent.setAction(AppConstants.notificationAction);
        hostActivity.sendBroadcast(intent);
    }

    /**
     * values holds what, the reply map and arg1 from handler; arg1 is not read. Loading and the
     * refresh spinner are cleared for every reply, even a null map. A null users list sets footer
     * status 2 without touching hasMore. A list of, say, 12 rows sets hasMore false and footer
     * status 2, while exactly 20 rows leaves paging on.
     */
    public void handleResult(Object... values) {
        loading = false;
        refreshView.stopRefreshing();
        int what = (Integer) values[0];
        HashMap<Object, Object> data = (HashMap<Object, Object>) values[1];
        if (data != null) {
            // resultCode is unboxed directly, so any non-null map must carry
            // ApiEndpoints.resultCodeKey.
            int resultCode = (Integer) data.get(ApiEndpoints.resultCodeKey);
            String errorMsg = (String) data.get(ApiEndpoints.errorMsgKey);
            switch (what) {
                case 10063:
                    if (resultCode == 0) {
                        List<MyAttentionInfo> value = (List<MyAttentionInfo>) data.get("users");
                        if (value == null) {
                            footer.setStatus(2);
                        } else {
                            if (value.size() < 20) {
                                hasMore = false;
                                footer.setStatus(2);
                            }
                            // Each case appends to items and sets the adapter mode to the tab
                            // number. Only the uploads tab also zeroes its unread count and
                            // redraws the badges.
                            switch (currentTab) { //default currentTab = 1
                                case 1:
                                    items.addAll(value);
                                    adapter.setMode(1);
                                    adapter.setItems(items);
                                    NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
                                    updateBadges();//更新消息体数字
                                    break;
                                case 2:
                                    items.addAll(value);
                                    adapter.setMode(2);
                                    adapter.setItems(items);
                                    break;
                                case 3:
                                    items.addAll(value);
                                    adapter.setMode(3);
                                    adapter.setItems(items);
                                    break;
                                case 4:
                                    items.addAll(value);
                                    adapter.setMode(4);
                                    adapter.setItems(items);
                                    break;
                            }
                        }
                    } else {
                        Utils.showToastSafe(context, errorMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pull-to-refresh resets paging, clears the list and reloads the selected tab from offset 0.
     * Unlike switchTab, it leaves the footer status and the badge counts as they are.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        hasMore = true;
        items.clear();
        adapter.notifyDataSetChanged();
        switch (currentTab) {
            case 1:
                requestList(currentTab, 0, pageSize);
                break;
            case 2:
                requestList(currentTab, 0, pageSize);
                break;
            case 3:
                requestList(currentTab, 0, pageSize);
                break;
            case 4:
                requestList(currentTab, 0, pageSize);
                break;
            default:
        }
    }

    /**
     * The host is cast before super.onCreate, so it must be a com.alsania.ui.BaseActivity.
     * initialTab outside 1 to 4 falls back to 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = (com.alsania.ui.BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        super.onCreate(savedInstanceState);
        if (initialTab > 4 || initialTab < 1) {//修改默认的tab标签
            initialTab = 1;
        }
    }

    @Override
    public void onDestroy() {
        // Nulling handler first makes any reply that arrives later return early in both handlers.
        // The receiver was registered on hostActivity in initViews, so it is unregistered there
        // and then set to null, so a second call skips it.
        handler = null;
        if (null != uploadReceiver) {
            hostActivity.unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected View createRootView() {
        // Inflated with the application context and no parent view.
        return LayoutInflater.from(context).inflate(R.layout.cocos_follow_list, null);
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    protected void initViews() {
        // Registered on the host activity for com.valsatia.updata_load; onDestroy undoes this
        // registration.
        uploadReceiver = new UploadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.updata_load");
        ContextCompat.registerReceiver(hostActivity, uploadReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        refreshView = (PullToRefreshView) findViewById(R.id.lv_attention);
        refreshView.setOnHeaderRefreshListener(this);
        footer = new LoadMoreFooter(hostActivity);
        footerView = footer.getView();
        listView = (ListView) findViewById(R.id.gv_share_add);
        // The adapter shares the same items list that handleResult fills. The footer is added
        // before setAdapter, an order ListView requires on older platform versions.
        adapter = new AttentionAdapter(hostActivity, items);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        String[] tabs = new String[]{"上传", "礼物", "荣誉", "关注"};
        tabView = (EnCustomTabView) findViewById(R.id.ctv_tab_follow);
        EnCustomTabView tabView = this.tabView;
        // setTabs takes a zero-based position, so initialTab 1 selects the first tab; the listener
        // converts back by adding one.
        tabView.setTabs(tabs, initialTab - 1);
        tabView.setTabListener(new EnCustomTabView.TabListener() {

            @Override
            public void onTabSelected(EnCustomTabView customTabView, int index) {
                selectTab(index + 1);
            }
        });

        // Loads the first page of the initial tab, then 200 ms later starts the pull-to-refresh
        // indicator through the shared handler.
        selectTab(initialTab);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshView.startRefreshing();
            }
        }, 200);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, including the footer, is visible, the list is not
                // idle and no page is loading. The next offset is items.size(), so after 20 rows
                // the request starts at 20.
                if (!loading && hasMore && scrollState != 0 && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    switch (currentTab) {
                        case 1:
                            if (!hasMore) {
                                break;
                            }
                            requestList(currentTab, items.size(), pageSize);
                            footer.setStatus(1);
                            break;
                        case 2:
                            if (!hasMore) {
                                break;
                            }
                            requestList(currentTab, items.size(), pageSize);
                            footer.setStatus(1);
                            break;
                        case 3:
                            if (!hasMore) {
                                break;
                            }
                            requestList(currentTab, items.size(), pageSize);
                            footer.setStatus(1);
                            break;
                        case 4:
                            if (!hasMore) {
                                break;
                            }
                            requestList(currentTab, items.size(), pageSize);
                            footer.setStatus(1);
                            break;
                    }
                    // loading is set after any request in this branch and is cleared only by
                    // handleResult.
                    loading = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stored for the non-idle check in onScroll.
                FollowListFragment.this.scrollState = scrollState;
            }
        });
        updateBadges();//确定消息体是否有通知数字
        /**
         * 此处判断切换到上传,将消息框隐藏,保证没有消息
         */
        if (currentTab == 1) {
            NotificationNumber.getShareNotificationNum().getFollowNum().setActions_upload(0);
            updateBadges();
        }
    }

    /**
     * Starts the pull-to-refresh indicator whenever the broadcast arrives; the intent's extras are
     * not read.
     */
    class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView.startRefreshing();
        }
    }


}

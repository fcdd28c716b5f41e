/*
 * Shows the signed-in user's conversations in a swipeable list. It reads them page by page from a
 * MessageStore on a HandlerThread and merges each page into cachedList on the main thread.
 * refreshList copies cachedList into userList, sorts it, puts the anchor's conversation on top,
 * then refreshUiTask asks the server for user levels and live status (updateUsersInfo) and for
 * blocked users (requestBlockedUsers), which are removed from the list and the store. The paging
 * fields loadedCount, hasMore and loading are shared: getMessage starts a load only when hasMore
 * is true and loading is false, and loading is cleared only in updateUsersInfo. Any broadcast the
 * receiver gets while attached resets paging and reloads from offset zero.
 */
package com.alsania.show.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import app.adapter2.MessageListAdapter;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;
import app.api.ApiConfig;
import app.api.ApiUrls;
import app.db.MessageStore;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;
import app.service.CustomerServiceHelper;
import menu.MenuCreator;
import menu.MenuItem2;
import menu.MenuPanel;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import com.blankj.utilcode.util.ActivityUtils;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.show.R;
import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.swipeview.SwipeMenuListView;

import emoji.EmojiParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//侧滑消息列表
@SuppressLint("NewApi")
public class ChatMenuView extends LinearLayout {
    /**
     * Every constructor casts its context to Activity, so the view throws ClassCastException if it
     * is built with any other context.
     */
    public Activity activity;//上下文

    /**
     * The two layout constructors leave this null, and refreshList returns before touching
     * userList while it is null.
     */
    public AnchorBean anchor;//主播信息

    public MessageStore chatStore;//消息工具类

    public LoginResultInfo loginInfo;//用户信息

    //列表相关
    public SwipeMenuListView menuListView;
    public MessageListAdapter adapter;//列表适配器
    /**
     * List the adapter shows. It is rebuilt from cachedList on each refresh, and list-view
     * positions index straight into it.
     */
    public ArrayList<MessageUserInfo> userList = new ArrayList<>();//用于适配器的展示的列表
    /**
     * Filled by containsAnchor with every conversation the store holds for the user.
     */
    public List<MessageUserInfo> storedUsers;//缓存


    public OnClickListener clickListener;
    //获取历史消息相关
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Holds one filtered page during the main-thread merge; it is set to null before and after
     * each merge.
     */
    public List<MessageUserInfo> fetchedList;
    /**
     * Every page loaded since offset zero, with newMsgInfo first; refreshList rebuilds userList
     * from it.
     */
    public ArrayList<MessageUserInfo> cachedList = new ArrayList<>();//缓存聊天列表

    public int pageSize = 20;//每页展示的数据
    /**
     * Store offset for the next read. It only grows by a full page, so with pages of 20, 20 and 7
     * the offsets are 0, 20 and 40, and loadedCount stays 40 after the short page.
     */
    public int loadedCount;//已经获取到的历史消息记录
    public boolean hasMore = true;//是否有下一页更多数据
    /**
     * Set in getMessage and cleared only in updateUsersInfo, so at most one page load runs at a
     * time.
     */
    public boolean loading = false;//是否正在请求数据

    public OnChatItemSelectedListener itemSelectedListener;

    /**
     * Built from anchor in refreshList and put on top when the store has no conversation with the
     * anchor.
     */
    public MessageUserInfo anchorInfo;//主播信息对象
    /**
     * Entry with msgType 1 for likes and comments; tapping it opens InteractiveMessageActivity
     * instead of a chat.
     */
    public MessageUserInfo newMsgInfo;//互动消息对象

    public int userId;

    /**
     * Last state from onScrollStateChanged; onScroll only loads more while this is not idle.
     */
    public int scrollState;

    public NotificationNumber notificationNum = NotificationNumber.getShareNotificationNum();

    //首次加载时需要重新设置适配器
    public boolean adapterNeedsReset = false;

    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow with the same
     * activity.
     */
    public OpenfireMessageReceiver receiver;

    /**
     * Run through runOnUiThread at the end of refreshList. Because refreshList already runs on the
     * main thread, it runs at once and works on the freshly sorted userList.
     */
    public Runnable refreshUiTask = new Runnable() {
        @Override
        public void run() {
            updateUsersInfo(userList);
            requestBlockedUsers();
        }
    };

    /**
     * Runs only when the view is garbage-collected; detaching from the window clears handler but
     * does not quit this thread.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Stops the worker thread that every constructor starts.
        handlerThread.quit();
        handlerThread = null;
    }

    /**
     * Inflation constructor. clickListener stays null, so init gives the back button a null
     * listener.
     */
    public ChatMenuView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        handlerThread = new HandlerThread("ChatMenuViewThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        init();
    }


    /**
     * Same setup as the three-argument inflation constructor, with the default style.
     */
    public ChatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        handlerThread = new HandlerThread("ChatMenuViewThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        init();
    }


    /**
     * clickListener and anchor are assigned before init because init wires the back button with
     * clickListener.
     */
    public ChatMenuView(Context context, AnchorBean anchor, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        activity = (Activity) context;
        this.anchor = anchor;
        handlerThread = new HandlerThread("ChatMenuViewThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        init();
    }

    public void setOnChatItemSelectedInterface(OnChatItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * Called only for ordinary conversations (msgType other than 1), after the item's unread count
     * is set to zero.
     */
    public interface OnChatItemSelectedListener {
        void onItemSelected(MessageUserInfo item);
    }

    /**
     * Registers for the four fixed actions and the app's notification action, then restarts paging
     * at offset zero. If the load started in init has not finished, loading is still true and
     * getMessage does nothing here.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.receive_openfiremsg");
        filter.addAction("com.valsatia.send_openfiremsg_success");
        filter.addAction("com.valsatia.action_openfire_msg_sendfail");
        filter.addAction("com.alsania.action_openfire_msg_refresh");
        filter.addAction(AppConfig.notificationAction);
        receiver = new OpenfireMessageReceiver();
        // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver as well as the
        // app's own.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        setVisibility(View.VISIBLE);
        cachedList.clear();
        loadedCount = 0;
        hasMore = true;
        getMessage();
    }

    /**
     * Clears the shown list, drops queued store reads and sets handler to null, so no further
     * store reads are posted. Setting pendingRequest to null makes onBlockedUsersResult ignore
     * replies that arrive later.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(View.GONE);
        activity.unregisterReceiver(receiver);
        if (userList != null) {
            userList.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        pendingRequest = null;
    }

    /**
     * 初始化
     */
    public void init() {
        //初始化成员变量
        loginInfo = AppPrefs.loadLoginInfo(activity.getApplicationContext());

        // With this flag set, the first updateUsersInfo attaches the adapter through setAdapter;
        // later updates only call setMessages.
        adapterNeedsReset = true;
        anchorInfo = new MessageUserInfo();
        newMsgInfo = new MessageUserInfo();
        newMsgInfo.setMsgType(1);
        // Unread count is likes plus comments stored under the user's showid; for example 3 likes
        // and 2 comments give 5.
        newMsgInfo.setNotReadNum(AppPrefs.getInterActionLikeShowid(loginInfo.getShowid()) + AppPrefs.getInterActionCommentShowid(loginInfo.getShowid()));
        setVisibility(View.VISIBLE);

        //加载布局 并添加到当前View容器中
        View.inflate(activity, com.alsania.show.R.layout.dialog_usermessagelist_openfire, this);
        chatStore = new MessageStore();

        //返回
        findViewById(R.id.leftIb).setOnClickListener(clickListener);
        //全部已读
        Button clearAllButton = (Button) findViewById(R.id.right_bt);
        clearAllButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                clearUnread();
            }
        });
        // Used by removeUsers as the owner id when deleting blocked users' conversations from the
        // store.
        userId = loginInfo.getUserId();

        //侧滑菜单列表
        menuListView = (SwipeMenuListView) findViewById(R.id.lv);
        // The adapter is built over userList here but is not set on the list view until
        // updateUsersInfo runs.
        adapter = new MessageListAdapter(1, activity, userList, chatStore);

        // step 1. create a MenuCreator
        MenuCreator creator = new MenuCreator() {
            @Override
            public void create(MenuPanel menu) {
                // The single menu item added here is index 0 in onMenuItemClick.
                MenuItem2 deleteItem = new MenuItem2(activity.getApplicationContext());
                deleteItem.setSelectedIcon(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setPadding(DensityUtils.dpToPx(activity, 90));
                deleteItem.setHeight(18);
                deleteItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setTitle("删除");
                menu.addItem(deleteItem);
            }
        };
        // set creator
        menuListView.setMenuCreator(creator);

        // step 2. listener item click event
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, MenuPanel menupanel, int index) {
                //获取当前选中的item的用户信息
                MessageUserInfo deleteItem = userList.get(position);
                int fuid = deleteItem.getFuid();
                // Only index 0 exists, since the creator adds one item.
                switch (index) {
                    case 0:
                        //过滤私信助手，在线客服，系统消息
                        if (fuid != 1000038 && fuid != 1000042 && fuid != 1000048) {
                            //如果menulistview中存在要删除的那个user，那么将其删除
                            cachedList.remove(deleteItem);
                            if (cachedList != null && cachedList.contains(deleteItem)) {
                                cachedList.remove(deleteItem);
                            }
                            // Removing the conversation from the store keeps it from coming back
                            // on the next reload.
                            chatStore.deleteConversation(loginInfo.getUserId(), fuid);
                        }
                        // This runs for every fuid. The three excluded ids disappear from view but
                        // stay in cachedList and the store, so they return at the next
                        // refreshList.
                        userList.remove(position);
                        //更新menlistview
                        adapter.setMessages(userList);

                        break;
                }
            }
        });
        menuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                setScrollState(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row is the last item while the user is scrolling.
                // For example, first 10, visible 11 and total 21 give 10 + 11 - 1 = 20, which
                // equals 21 - 1.
                if (scrollState != SCROLL_STATE_IDLE && (firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
                    if (hasMore && !getLoading()) {
                        requestMessages();
                    }
                }
            }
        });
        //跳转页面
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps whose position is outside userList, for example after userList was
                // cleared on detach.
                if (userList == null || userList.size() == 0 || position >= userList.size()) {
                    return;
                }
                if (userList.get(position).getMsgType() == 1) {
                    Intent intent = new Intent(activity, InteractiveMessageActivity.class);
                    // The extra is added only when the host is PushStreamActivity.
                    if (activity instanceof PushStreamActivity)
                        intent.putExtra("type", 1);
                    ActivityUtils.startActivity(intent);
                    reportInterActionEnter();
                } else {
                    // The unread count is zeroed in memory before the listener sees the item;
                    // markConversationRead then updates the store.
                    userList.get(position).setNotReadNum(0);
                    MessageUserInfo currentUser = userList.get(position);
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(currentUser);
                    }
                    // Login info is reloaded from prefs through the clicked view's context rather
                    // than taken from the loginInfo field.
                    chatStore.markConversationRead(1, adapter.getItem(position).getFuid(), AppPrefs.loadLoginInfo(view.getContext()).getUserId());
                    // AppConfig.notificationAction is in this view's own filter, so this broadcast
                    // also makes the receiver reload the list from offset zero.
                    activity.sendBroadcast(new Intent(AppConfig.notificationAction));
                    adapter.notifyDataSetChanged();
                }
            }
        });


        //控制有没有loading再请求数据.
        getMessage();
    }

    //重置聊天列表
    public void reset() {
        // cachedList is not cleared here; the merge in getMessage clears it because loadedCount is
        // 0.
        loadedCount = 0;
        hasMore = true;
        getMessage();
    }

    //从数据库中获得聊天用户信息列表展示俩
    private void getMessage() {
        // While a load is running or paging has ended, calls return without doing anything.
        if (hasMore && !loading) {
            loading = true;
            // After onDetachedFromWindow handler is null, so nothing is posted.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the store read runs on this thread. The cache and the list are changed on
                        // the main thread, where the clicks, the broadcasts and the list view use them.
                        final List<MessageUserInfo> page = chatStore.getUserList(loginInfo.getUserId(), loadedCount, getPageSize());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchedList = null;
                                List<MessageUserInfo> chatUserList = new ArrayList<>();
                                MessageUserInfo officialInfo = null;
                                // Goes through the page read from the store at offset loadedCount.
                                // Service conversations are skipped, and so is any user whose fuid is
                                // already in cachedList, so the same conversation is never listed twice.
                                for (MessageUserInfo messageUserInfo : page) {
                                    if (CustomerServiceHelper.isServiceUid(messageUserInfo.getFuid())) {
                                        if (officialInfo == null) {
                                            officialInfo = messageUserInfo;
                                        }
                                        continue;
                                    }
                                    boolean exist = false;
                                    // Linear scan of cachedList for each page entry, matching by
                                    // fuid only.
                                    for (MessageUserInfo user : cachedList) {
                                        if (user != null && user.getFuid() == messageUserInfo.getFuid()) {
                                            exist = true;
                                            break;
                                        }
                                    }
                                    if (!exist) {
                                        chatUserList.add(messageUserInfo);
                                    }


                                }
                                fetchedList = new ArrayList<MessageUserInfo>();

                                fetchedList.addAll(chatUserList);

                                for (MessageUserInfo msg : fetchedList) {
                                    EmojiParser.toBitmapSpannable(msg.getMessage());
                                }

                                if (fetchedList != null) {
                                    // The first page starts the cache over, with the interaction
                                    // entry first.
                                    if (loadedCount == 0) {
                                        cachedList.clear();
                                        cachedList.add(newMsgInfo);
                                    }

                                    // The size compared is after filtering. A store page of 20
                                    // with one service entry yields 19, sets hasMore to false and
                                    // leaves loadedCount unchanged.
                                    if (fetchedList.size() < getPageSize()) {
                                        hasMore = false;
                                    } else {
                                        hasMore = true;
                                        loadedCount += fetchedList.size();
                                    }
                                    cachedList.addAll(fetchedList);
                                    if (fetchedList != null) {
                                        fetchedList.clear();
                                    }
                                    fetchedList = null;
                                    // Runs on the main thread, so refreshUiTask runs at once.
                                    refreshList();


                                }


                            }
                        });
                    }
                });
            }

        }
    }

    //刷新列表
    public void refreshList() {
        // While anchor is null, loading stays set because updateUsersInfo is never reached.
        if (userList == null || anchor == null) {
            return;
        }
        userList.clear();
        userList.addAll(cachedList);

        //排序
        Collections.sort(userList, new UserInfoComparator());

        // anchorInfo is rebuilt from anchor on every refresh, with no unread count and the
        // anchor's greeting as its message.
        anchorInfo.setAvatar(anchor.getAnchor_avatar());
        anchorInfo.setNickname(anchor.getAnchor_nickname());
        anchorInfo.setFuid(anchor.getAnchor_uid());
        anchorInfo.setFrom(anchor.getAnchor_uid());
        anchorInfo.setNotReadNum(0);
        anchorInfo.setTimeFlag(5);
        anchorInfo.setMessage(anchor.getGreetings());
        anchorInfo.setUid(loginInfo.getUserId());

        // No anchor conversation is added when the viewer is the anchor.
        if (anchor.getAnchor_uid() != loginInfo.getUserId()) {
            //插入主播跟用户的会话
            if (containsAnchor()) {
                // If the store has the anchor conversation but the loaded pages do not include it,
                // nothing is inserted.
                MessageUserInfo messageUserInfo = null;
                for (MessageUserInfo temp : userList) {
                    if (temp.getFuid() == anchor.getAnchor_uid()) {
                        messageUserInfo = temp;
                        break;
                    }
                }
                if (messageUserInfo != null) {
                    insertTop(messageUserInfo);
                }

            } else {
                // Puts the synthetic anchor entry at index 0 of both lists.
                insertTop(anchorInfo);
            }

            // Marks whatever entry is at index 0 as stuck on top.
            if (userList.size() > 0) {
                userList.get(0).setStickedOnTop(1);
            }
        }
        activity.runOnUiThread(refreshUiTask);


    }

    //更新在线用户信息
    public final synchronized void updateUsersInfo(final ArrayList<MessageUserInfo> userList) {
        // An empty or null list sends no request and updates the adapter directly with loading
        // cleared.
        if (userList == null || userList.size() <= 0) {
            loading = false;
            if (adapterNeedsReset) {
                adapter.setMessagesSilently(userList);
                menuListView.setAdapter(adapter);
                adapterNeedsReset = false;
            } else {
                adapter.setMessages(userList);
            }
            return;
        }
        // The request body carries every shown fuid, in list order.
        JSONArray uids = new JSONArray();
        for (int i = 0; i < userList.size(); i++) {
            uids.put(userList.get(i).getFuid());
        }
        final RequestParams requestParams = new RequestParams();
        final RequestConfig config = new RequestConfig(1);
        requestParams.put("uids", uids);
        String url = ApiUrls.instance().url("v2/users/baseInfo");
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, config, activity);
        request.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest c, Object data) {
                loading = false;
                if (data instanceof JSONObject) {
                    JSONObject jo = (JSONObject) data;
                    int status = jo.optInt("statuscode");
                    String message = jo.optString(ApiConfig.messageKey);
                    if (status != 0 || jo.optJSONObject("data") == null) {
                        Utils.showToast(message);
                    } else {
                        JSONArray jsonArray = jo.optJSONObject("data").optJSONArray("entities");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jUserInfo = null;
                                try {
                                    jUserInfo = jsonArray.getJSONObject(i);
                                    for (int j = 0; j < userList.size(); j++) {
                                        // Each entry whose fuid matches the returned uid is
                                        // updated, so duplicates all get the same values.
                                        if (userList.get(j).getFuid() == jUserInfo.optInt("uid")) {
                                            userList.get(j).setAnchorLevelUrl(jUserInfo.optString("anchorLevelUrl"));
                                            userList.get(j).setUserLevelUrl(jUserInfo.optString("userLevelUrl"));
                                            userList.get(j).setAnchor(jUserInfo.optBoolean("anchor"));
                                            userList.get(j).setLiveStatus(jUserInfo.optInt("liveStatus"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    if (adapterNeedsReset) {
                        adapter.setMessagesSilently(userList);
                        menuListView.setAdapter(adapter);
                        adapterNeedsReset = false;
                    } else {
                        adapter.setMessages(userList);
                    }
                }
            }
        });
    }

    //插入到第一个，置顶
    public final void insertTop(MessageUserInfo info) {
        // Moves info to the front of both lists. contains and remove use equals, so a matching
        // entry elsewhere is removed before it is added at index 0.
        if (userList == null) {
            return;
        }
        if (userList.contains(info)) {
            userList.remove(info);
        }
        if (cachedList.contains(info)) {
            cachedList.remove(info);
        }


        userList.add(0, info);
        cachedList.add(0, info);
    }

    //清所有未读(点击"全部已读")
    public final void clearUnread() {
        // Does nothing on an empty list, so no analytics event or toast is produced.
        if (userList != null && userList.size() != 0) {
            reportClearAllNoRead();
            List<MessageUserInfo> readList = new ArrayList<>();
            for (MessageUserInfo msg : userList) {
                if (msg.getNotReadNum() > 0) {
                    readList.add(msg);
                    // The user id is reloaded from prefs and round-tripped through a String before
                    // it is passed to the store.
                    String uid = AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getUserId() + "";
                    int mUid;
                    mUid = Integer.parseInt(uid);
                    chatStore.markConversationRead(1, msg.getFuid(), mUid);
                    msg.setNotReadNum(0);
                }
            }
            readList.clear();
            newMsgInfo.setNotReadNum(0);
            adapter.setMessages(userList);
            notificationNum.clearChatNum(0);
            // This broadcast also reaches this view's receiver and reloads the list from offset
            // zero.
            activity.sendBroadcast(new Intent(AppConfig.notificationAction));
            Utils.showToastById(R.string.all_read);

        }

    }

    //返回一个boolean query date from chatstore to compare
    public final boolean containsAnchor() {
        // Reads every stored conversation for the user, using the count as the page size, each
        // time refreshList runs on the main thread.
        int msgCount = chatStore.getConversationCount(loginInfo.getUserId());
        storedUsers = chatStore.getUserList(loginInfo.getUserId(), 0, msgCount);
        boolean result = false;
        for (int index = 0; index < storedUsers.size(); ++index) {
            // Compares against anchorInfo's fuid, so refreshList must set anchorInfo.setFuid
            // before calling this.
            if (storedUsers.get(index).getFuid() == anchorInfo.getFuid()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Orders entries as follows: null entries last, then official entries by ascending official
     * type, then higher msgType first, then later dateline first. For example, official types 2
     * and 5 give -3, so type 2 comes first.
     */
    public class UserInfoComparator implements Comparator<MessageUserInfo> {
        @Override
        public int compare(MessageUserInfo lhsUser, MessageUserInfo rhsUser) {
            if (lhsUser == null && rhsUser == null) {
                return 0;
            } else if (lhsUser == null) {
                // 空对象排在后面
                return 1;
            } else if (rhsUser == null) {
                return -1;
            }
            //最先是官方，官方下面是各种系统消息，然后是聊天信息
            if (lhsUser.isOfficial()) {
                if (rhsUser.isOfficial()) {
                    return lhsUser.getOfficialType() - rhsUser.getOfficialType();
                } else {
                    return -1;
                }
            } else {
                if (rhsUser.isOfficial()) {
                    return 1;
                }
            }
            if (lhsUser.getMsgType() != rhsUser.getMsgType()) {
                return rhsUser.getMsgType() - lhsUser.getMsgType();
            }
            // For lhs dateline 100 and rhs dateline 200 this returns 1, so the newer rhs sorts
            // first.
            if (rhsUser.getDateline() >= lhsUser.getDateline()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public MessageUserInfo getNewMsgInfo() {
        return newMsgInfo;
    }

    public ArrayList getCachedList() {
        return cachedList;
    }

    public boolean getLoading() {
        return loading;
    }

    public LoginResultInfo getLoginInfo() {
        return loginInfo;
    }

    public LoginResultInfo setLoginInfo(LoginResultInfo loginResultInfo) {
        loginInfo = loginResultInfo;
        return loginInfo;
    }

    /**
     * These setters return the value just stored; the receiver uses them to reset paging.
     */
    public int setScrollState(int state) {
        scrollState = state;
        return scrollState;
    }

    public boolean setHasMore(boolean boo) {
        hasMore = boo;
        return hasMore;
    }

    public int setLoadedCount(int count) {
        loadedCount = count;
        return loadedCount;
    }

    /**
     * Every action it receives reloads login info and the interaction unread count, empties
     * cachedList and reloads from offset zero.
     */
    public class OpenfireMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            setLoginInfo(AppPrefs.loadLoginInfo(context));
            getNewMsgInfo().setNotReadNum(AppPrefs.getInterActionLikeShowid(getLoginInfo().getShowid()) + AppPrefs.getInterActionCommentShowid(getLoginInfo().getShowid()));
            getCachedList().clear();
            setLoadedCount(0);
            setHasMore(true);
            requestMessages();
        }
    }

    /**
     * Used by the scroll listener and the receiver; it is subject to the same hasMore and loading
     * guard.
     */
    private void requestMessages() {
        getMessage();
    }

    private String getBlockedUserUrl() {
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuilder uids = new StringBuilder();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getFuid() != 0) {
                uids.append(userList.get(i).getFuid());
                if (i != userList.size() - 1) {
                    uids.append(",");
                }
            }

        }

        params.put("uids", uids.toString());
        return ApiUrls.instance().url("v2/users/getLoginBlockedUsers");
    }

    /**
     * Holds the latest blocked-users listener; onDetachedFromWindow sets it to null so late
     * replies are dropped.
     */
    public RequestListener pendingRequest;

    /**
     * Called through refreshUiTask after each refresh; it sends nothing when the list is empty.
     */
    public final void requestBlockedUsers() {
        if (userList != null && userList.size() > 0) {
            RequestParams requestParams = new RequestParams();
            RequestConfig config = new RequestConfig(1);
            BaseHttpRequest request = new BaseHttpRequest(getBlockedUserUrl(), requestParams, config, activity);
            request.get(pendingRequest = (c, data) -> onBlockedUsersResult(c, data));
        }
    }


    private void onBlockedUsersResult(BaseHttpRequest c, Object data) {
        if (pendingRequest == null || data == null || !(data instanceof JSONObject)) {
            return;
        }
        JSONObject json = (JSONObject) data;
        // A missing statuscode defaults to -1, so only an explicit 0 leads to removal.
        int status = json.optInt("statuscode", -1);
        if (status == 0) {
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj == null) {
                return;
            }
            JSONArray jsonArray = dataObj.optJSONArray("entities");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }

            removeUsers(jsonArray);
        }

    }

    /**
     * Each blocked id removes at most its first match; the break stops the inner loop before the
     * shortened list is indexed again.
     */
    public final synchronized void removeUsers(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            int blockedId = jsonArray.optInt(i);
            int len = userList.size();
            for (int j = 0; j < len; j++) {
                if (blockedId == userList.get(j).getFuid()) {
                    //删除缓存
                    chatStore.deleteConversation(userId, blockedId);
                    userList.remove(j);
                    break;
                }
            }
        }

        // The offset is set to the remaining count, so 25 entries with 2 blocked leave loadedCount
        // at 23.
        loadedCount = userList.size();
        // Also reaches this view's receiver, which reloads the list from the store without the
        // deleted conversations.
        activity.sendBroadcast(new Intent(AppConfig.notificationAction));
        adapter.notifyDataSetChanged();
    }

    /**
     * 上报清除全部未读消息
     */
    public final void reportClearAllNoRead() {
        // Sent from clearUnread when the list is not empty.
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.News)
                .withPage(PageType.RoomNews)
                .withAction(UiElement.ClearAllNoRead)
                .withType(ActionType.Click)
                .build());
    }


    /**
     * Sent when the interaction-message entry is tapped, after InteractiveMessageActivity is
     * started.
     */
    public final void reportInterActionEnter() {
        TrackerApi.track(EventBuilder.create()
                .withCategory(ScreenName.InterActionNews)
                .withPage(PageType.RoomNews)
                .withAction(UiElement.InterActionNewsEnter)
                .withType(ActionType.Click)
                .build());
    }
}

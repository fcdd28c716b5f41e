/*
 * Shows the logged-in user's conversation list. It reads pages of rows from the local message
 * store on a worker thread, then merges them on the UI thread into a list that always starts with
 * a built-in interaction row. From there the code sorts the list and asks the server for user base
 * info and blocked uids, which enrich or prune the rows before the adapter redraws. Incoming
 * broadcasts, pull-to-refresh and recall events all reset paging and set reloadPending, so a read
 * still in flight is thrown away and reading restarts from the first page. Swiping a row deletes
 * its conversation, and tapping it opens a screen chosen by message type and uid.
 */
package com.alsania.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatOfficialMsgActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.notificationbox.PariseNotificationActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.swipeview.SwipeMenuListView;
import com.alsania.view.LoadMoreFooter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.api.ApiConfig;
import app.api.ApiUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter2.MessageListAdapter;

import app.db.MessageStore;

import app.service.CustomerServiceHelper;

import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;

import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import emoji.EmojiParser;

import event.AccountEvent;

import menu.MenuPanel;
import menu.MenuCreator;
import menu.MenuItem2;

public class ChatMenuFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Local store that serves pages of conversation rows and handles deletions and read marks.
     */
    public MessageStore client;
    public MessageListAdapter adapter;
    /**
     * Rows asked for per store read; it is also the threshold that decides whether more pages
     * remain.
     */
    public int pageSize = 20;
    /**
     * Count of store rows consumed so far. Zero means the next result is a first page, which makes
     * the updater rebuild allMessages with systemMessage in front.
     */
    public int offset;
    /**
     * Sorted list shown by the adapter and used for positions in click and swipe handlers; it is
     * rebuilt from allMessages on every refresh.
     */
    public ArrayList<MessageUserInfo> messages = new ArrayList<>();
    /**
     * Every page read since the last reset, plus systemMessage; refreshMessageList copies it into
     * messages.
     */
    public ArrayList<MessageUserInfo> allMessages = new ArrayList<>();
    /**
     * Together with loading, this gates startLoadThread: a read starts only while more rows remain
     * and no read or base-info request is running.
     */
    public boolean hasMore = true;
    public boolean loading = false;
    public NotificationReceiver receiver;
    public PullToRefreshView refreshView;
    public NotificationNumber notificationNumber = NotificationNumber.getShareNotificationNum();
    public int userId = AppPrefs.getLoginInfo().getUserId();
    /**
     * True until the first result arrives; that result calls setAdapter, and later results only
     * call setMessages.
     */
    public boolean refreshing = false;
    public View footerView;
    public LoadMoreFooter footerHolder;
    public Button backButton;
    /**
     * Built-in row of msgType 1 whose unread count is the stored like count plus comment count;
     * tapping it opens InteractiveMessageActivity.
     */
    public MessageUserInfo systemMessage;
    public Context context;
    public LoginResultInfo loginInfo;
    public BaseActivity activity;
    public SwipeMenuListView listView;
    /**
     * Forwards each message to dispatchMessage as the varargs what, obj, arg1.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ChatMenuFragment.this.handler == null) {
                return;
            }
            int what = msg.what;
            ChatMenuFragment.this.dispatchMessage(what, msg.obj, msg.arg1);
        }
    };
    /**
     * Worker for the current store read; startLoadThread starts a new one only when this is null
     * or no longer alive.
     */
    public Thread loadThread;
    /**
     * Kept in a field so that nulling it in onDestroy makes onBlockedUsersResponse drop responses
     * that arrive late.
     */
    public RequestListener requestCallback;
    /**
     * Last state reported by the list, so onScroll pages only while the list is moving, not while
     * it is idle.
     */
    public int scrollState;
    /**
     * Copy of allMessages taken on the UI thread when a read starts, so the worker checks
     * duplicates against a list no other code changes.
     */
    private List<MessageUserInfo> shownMessages = new ArrayList<>();
    /**
     * Set by every reload trigger. If it is still set when a read or base-info request finishes,
     * that result is dropped and reading restarts.
     */
    private boolean reloadPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, handleMessage receives
        // AccountEvent on the main thread.
        EventBus.getDefault().register(this);
        activity = getBaseActivity();
        // 获取与数据库的连接
        client = new MessageStore();
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        // The receiver is created in initView, so this check covers a fragment destroyed before
        // its view was built.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        if (messages != null) {
            messages.clear();
        }
        // Makes any blocked-users response still in flight return early.
        requestCallback = null;
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This fragment's own receiver listens for this action too, so each resume also resets
        // paging and reloads from the store.
        activity.sendBroadcast(new Intent(AppConfig.notificationAction));
        updateMsgNum();
    }


    @Override
    public void initView() {
        MessageUserInfo message;
        // Lets the first loaded result attach the adapter with setAdapter.
        refreshing = true;
        loginInfo = AppPrefs.loadLoginInfo(context);
        message = new MessageUserInfo();
        message.setMsgType(1);
        // Both counts are keyed by the login showid; for example, 3 likes and 2 comments give an
        // unread count of 5.
        int sub = AppPrefs.getInterActionLikeShowid(loginInfo.getShowid()) +
                AppPrefs.getInterActionCommentShowid(loginInfo.getShowid());
        message.setNotReadNum(sub);
        systemMessage = message;

        Bundle bundle = getArguments();
        // With the hideBack argument the close icon is hidden and the main title is shown instead.
        if (bundle != null && bundle.getBoolean("hideBack", false)) {
            hideCloseIcon();
            View mainTitle = findViewById(R.id.main_title);
            mainTitle.setVisibility(View.VISIBLE);
        }

        // 注册消息接受广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.notificationAction);
        filter.addAction("com.valsatia.receive_openfiremsg");
        filter.addAction("com.valsatia.send_openfiremsg_success");
        filter.addAction("com.valsatia.action_openfire_msg_sendfail");

        receiver = new NotificationReceiver();

        // 注册广播评论还有点赞实时显示数量
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_EXPORTED);

        // 返回事件
        backButton = (Button) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // 清除未读
        Button clearButton = (Button) findViewById(R.id.btn_submit);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearUnreadMessages();
            }
        });
        // 标题
        TextView titleText = (TextView) findViewById(R.id.fans_header_title);
        titleText.setText(getResources().getString(R.string.message_notification));

        // 下拉刷新
        loginInfo = AppPrefs.loadLoginInfo(context);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setIsSwipeSlide(true);

        // 创建Adapter
        listView = (SwipeMenuListView) findViewById(R.id.message_list);
        adapter = new MessageListAdapter(0, context, messages, client);

        footerHolder = new LoadMoreFooter(activity);
        footerView = footerHolder.getView();
        // The footer is a list row, so clicks can report a position past the last message; the
        // click handler checks for this.
        listView.addFooterView(footerView);

        // The swipe menu has a single delete item, so only index 0 is handled below.
        MenuCreator creator = new MenuCreator() {
            @Override
            public void create(MenuPanel menu) {
                MenuItem2 deleteItem = new MenuItem2(context);
                deleteItem.setSelectedIcon(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setPadding(DensityUtils.dp2px(activity, 90.0F));
                deleteItem.setHeight(18);
                deleteItem.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.setTitle("删除");
                menu.addItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, MenuPanel menu, int index) {
                MessageUserInfo item = messages.get(position);
                int uid = item.getFuid();
                switch (index) {
                    case 0:
                        // The three fixed uids that open special screens on tap are only removed
                        // from the visible list and kept in the store, so they return on the next
                        // reload.
                        if (uid != 1000038 && uid != 1000042 && uid != 1000048) {
                            allMessages.remove(item);
                            if (allMessages != null && allMessages.contains(item)) {
                                allMessages.remove(item);
                            }
                            client.deleteConversation(loginInfo.getUserId(), uid);
                        }
                        // The position indexes the sorted visible list, the same list the adapter
                        // draws.
                        messages.remove(position);
                        adapter.setMessages(messages);
                        // Reaches this fragment's receiver as well, which reloads the list from
                        // the store.
                        activity.sendBroadcast(new Intent(AppConfig.notificationAction));
                        break;
                    default:
                        break;
                }
            }
        });

        // 添加滚动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging starts when the last visible index equals the last item index. For
                // example, with 20 rows plus the footer, totalItemCount is 21; first 15 and 6
                // visible gives 15+6-1 = 20, which matches 21-1.
                if (scrollState != SCROLL_STATE_IDLE)
                    if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1)
                        if (hasMore && !loading)
                            startLoadThread();
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatMenuFragment.this.scrollState = scrollState;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps on the load-more footer, which sits past the last message.
                if (position >= messages.size())
                    return;
                // Rows of msgType 1, such as systemMessage, open the interaction screen instead of
                // a chat.
                if (messages.get(position).getMsgType() == 1) {
                    Intent intent = new Intent(activity, InteractiveMessageActivity.class);
                    startActivity(intent);
                    trackInterActionEnter();
                } else {
                    // 跳转页面
                    if (position >= messages.size())
                        return;
                    Intent intent = new Intent();

                    int uid = messages.get(position).getFuid();
                    // Each fixed uid leads to its own screen. The first resets the discuss counter
                    // and the second resets the praise counter and passes the user id. The third
                    // opens FindActivity hosting MyFollowFragment with type 2.
                    if (uid == 1000038) {
                        notificationNumber.setDiscussNum(0);
                        intent.setClass(activity, DiscussNotificationAcitvity.class);
                        startActivity(intent);
                    } else if (uid == 1000042) {
                        notificationNumber.setPraiseNum(0);
                        intent.setClass(activity, PariseNotificationActivity.class);
                        intent.putExtra("id", loginInfo.getUserId());
                        startActivity(intent);
                    } else if (uid == 1000048) {
                        intent.setClass(activity, FindActivity.class);
                        intent.putExtra("className", MyFollowFragment.class.getName());
                        intent.putExtra("title", "好友动态");
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else if (position < messages.size()) {
                        int fromId = messages.get(position).getFuid();
                        if (CustomerServiceHelper.isServiceUid(fromId)) {//如果是在线客服
                            CustomerServiceHelper.getInstance().openChatServiceByName(activity, "");
                        } else {
                            if (fromId == 3000092) { // 官方消息
                                intent.setClass(activity, ChatOfficialMsgActivity.class);
                                intent.putExtra("fuid", fromId);
                                intent.putExtra("fnickname", messages.get(position).getNickname());
                                startActivity(intent);
                            } else {
                                intent.setClass(activity, ChatActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("fuid", fromId);
                                bundle.putString("favatar", messages.get(position).getAvatar());
                                bundle.putInt("relation", messages.get(position).getRelation());
                                bundle.putString("fnickname", messages.get(position).getNickname());
                                bundle.putInt("f_gender", messages.get(position).getGender());
                                //更新聊天界面的isOfficial
                                bundle.putString("isOfficial", messages.get(position).getIsOfficial());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    }
                    //通知消息页改变
                    activity.sendBroadcast(new Intent(AppConfig.notificationAction));
                }
            }
        });

        // 读取数据库
        startLoadThread();
        loginInfo = AppPrefs.loadLoginInfo(context);
    }

    /**
     * Rebuilds the visible list from allMessages and sorts it. It then starts two server calls,
     * one for base info and one for blocked uids, and both change the rows when they return.
     */
    public void refreshMessageList() {
        if (messages == null)
            return;
        messages.clear();
        messages.addAll(allMessages);
        Collections.sort(messages, new MessageComparator());
        loadUserInfos(messages);
        requestLoginBlockedUsers();

    }

    /**
     * Sends nothing for an empty list. The query string is built from the rows present at call
     * time.
     */
    public final void requestLoginBlockedUsers() {
        if (messages != null && messages.size() > 0) {
            RequestParams params = new RequestParams();
            RequestConfig config = new RequestConfig(1);
            BaseHttpRequest httpRequest = new BaseHttpRequest(buildBlockedUsersQuery(), params, config, context);
            requestCallback = (request, response) -> onBlockedUsersResponse(request, response);
            httpRequest.get(requestCallback);
        }
    }

    /**
     * Acts only when the fragment is alive, statuscode is 0 (a missing code reads as -1) and
     * data.entities holds at least one uid.
     */
    private void onBlockedUsersResponse(BaseHttpRequest request, Object response) {
        if (requestCallback == null || response == null) {
            return;
        }
        if (response instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) response;
            int statusCode = jsonObject.optInt("statuscode", -1);
            if (statusCode == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray entities = data.optJSONArray("entities");
                    if (entities != null && entities.length() > 0) {
                        removeBlockedUsers(entities);
                    }
                }
            }
        }
    }

    /**
     * Joins the nonzero fuids with commas; for example, fuids 5, 0, 7 give "5,7".
     */
    public final String buildBlockedUsersQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            int i1 = messages.get(i).getFuid();
            if (i1 != 0) {
                stringBuilder.append(messages.get(i).getFuid());
                if (i != messages.size() - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uids", stringBuilder.toString());
        return ApiUrls.getInstance().buildUrl("v2/users/getLoginBlockedUsers", params);
    }

    /**
     * Each entity is a blocked uid. Only the first row with that fuid is removed and its
     * conversation deleted from the store, then the inner scan stops. The size is read again for
     * every entity because rows shrink as they are removed.
     */
    public final synchronized void removeBlockedUsers(JSONArray entities) {
        //过滤掉黑名单中的用户.
        for (int i = 0; i < entities.length(); i++) {
            int uidFromJSON = entities.optInt(i);
            int size = messages.size();
            for (int j = 0; j < size; j++) {
                int uidFromMessage = messages.get(j).getFuid();
                if (uidFromJSON == uidFromMessage) {
                    client.deleteConversation(userId, uidFromJSON);
                    messages.remove(j);
                    break;
                }
            }
        }
        offset = messages.size(); // 过滤之后重新计算页数.
        // Also reaches this fragment's receiver, which starts a fresh read from the first page.
        activity.sendBroadcast(new Intent(AppConfig.notificationAction));
        adapter.notifyDataSetChanged();
    }

    /**
     * The first argument is an Integer action and the second a result map; the pull header is
     * reset whatever they hold.
     */
    public void dispatchMessage(Object... params) {
        refreshView.resetHeader();
        int action = (Integer) params[0];
        HashMap<String, Object> retMap = (HashMap<String, Object>) params[1];
        if (retMap != null) {
            int statusCode = (Integer) retMap.get(ApiConfig.statusCodeKey);
            String message = (String) retMap.get(ApiConfig.messageKey);
        }
    }

    /**
     * Empty input finishes the load at once. Otherwise every fuid is posted as a JSON array, and
     * each returned entity copies its level URLs, anchor flag and live status onto every row whose
     * fuid equals its uid. The rows passed in are usually the messages list itself, so the items
     * are updated in place.
     */
    public final synchronized void loadUserInfos(final ArrayList<MessageUserInfo> users) {
        if (users == null || users.size() <= 0) {
            loading = false;
            if (refreshing) {
                adapter.setMessagesSilently(users);
                listView.setAdapter(adapter);
                refreshing = false;
            } else {
                adapter.setMessages(users);
            }
            return;
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < users.size(); i++) {
            int userId = users.get(i).getFuid();
            data.put(userId);
        }
        RequestParams params = new RequestParams();
        RequestConfig config = new RequestConfig(1);
        params.put("uids", data);
        String url = ApiUrls.getInstance().getUrl("v2/users/baseInfo");
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, config, context);
        httpRequest.postJson2(new RequestListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object response) {
                //更新是否在直播
                loading = false;
                if (reloadPending) {
                    loadThread = null;
                    startLoadThread();
                }

                // The list is updated for any JSONObject reply. On a nonzero status the server
                // message is shown and the rows are drawn without the new fields.
                if (response instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) response;
                    int statusCode = jsonObject.optInt("statuscode");
                    final String message = jsonObject.optString(ApiConfig.messageKey);
                    if (statusCode == 0 && jsonObject.optJSONObject("data") != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        JSONArray entities = data.optJSONArray("entities");
                        if (entities != null) {
                            for (int i = 0; i < entities.length(); i++) {
                                try {
                                    JSONObject object = entities.getJSONObject(i);
                                    for (int j = 0; j < users.size(); j++) {
                                        if (users.get(j).getFuid() == object.optInt("uid")) {
                                            users.get(j).setAnchorLevelUrl(object.optString("anchorLevelUrl"));
                                            users.get(j).setUserLevelUrl(object.optString("userLevelUrl"));
                                            users.get(j).setAnchor(object.optBoolean("anchor"));
                                            users.get(j).setLiveStatus(object.optInt("liveStatus"));

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Utils.showErrorMessage(message);
                    }
                    if (refreshing) {
                        adapter.setMessagesSilently(users);
                        listView.setAdapter(adapter);
                        refreshing = false;
                    } else {
                        adapter.setMessages(users);
                    }
                }
            }

        });

    }

    /**
     * Starts at most one read at a time. The snapshot is taken here, on the calling thread, before
     * the worker begins.
     */
    public final void startLoadThread() {
        if (loadThread == null || !loadThread.isAlive()) {
            if (hasMore && !loading) {
                loading = true;
                // Marks the pending reload as served by this read; a trigger that arrives later
                // sets it again.
                reloadPending = false;
                shownMessages = new ArrayList<>(allMessages);
                loadThread = new Thread(() -> loadMessagesInBackground());
                loadThread.start();
            }
        }
    }

    private void loadMessagesInBackground() {
        // This local list shadows the field of the same name; the field is not touched on this
        // thread.
        List<MessageUserInfo> messages = client.getUserList(loginInfo.getUserId(), offset, pageSize);
        List<MessageUserInfo> temp = new ArrayList<>();
        for (MessageUserInfo message : messages) {
            // Rows from customer service uids never enter the list. Other rows are dropped when a
            // snapshot row has the same fuid and the same to value.
            if (CustomerServiceHelper.isServiceUid(message.getFuid())) {
                continue;
            }
            boolean duplicated = false;
            for (MessageUserInfo info : shownMessages) {
                if (info != null && info.getFuid() == message.getFuid() && info.getTo() == message.getTo()) {
                    duplicated = true;
                    break;
                }
            }
            if (!duplicated) {
                temp.add(message);
            }
        }
        for (MessageUserInfo message : temp) {
            EmojiParser.toBitmapSpannable(message.getMessage());
        }
        MessageListUpdater updater = new MessageListUpdater(temp);
        updater.readCount = messages.size();
        // All merging happens on the UI thread, where the rest of the fragment reads and writes
        // these lists.
        activity.runOnUiThread(updater);
    }

    /**
     * Runs on the UI thread with one page of filtered rows and the unfiltered read count. It
     * appends the rows to allMessages and rebuilds the visible list, unless a reload was asked for
     * while the read ran.
     */
    public class MessageListUpdater implements Runnable {
        public List<MessageUserInfo> messages;
        public int readCount;

        public MessageListUpdater(List<MessageUserInfo> messages) {
            super();
            this.messages = messages;
        }

        @Override
        public void run() {
            // 添加聊天列表
            if (messages == null || allMessages == null)
                return;
            // The worker that posted this runnable may still count as alive, so loadThread is
            // nulled to let startLoadThread begin a fresh read.
            if (reloadPending) {
                loading = false;
                loadThread = null;
                startLoadThread();
                return;
            }

            // Offset zero marks a first page, so earlier rows are dropped and systemMessage goes
            // back to the head of the list.
            if (offset == 0) {
                allMessages.clear();
                allMessages.add(systemMessage);
            }
            // Paging follows the number of rows read from the store, before duplicates and
            // service rows are removed. With pageSize 20, a read of 20 moves offset to 20, while
            // a read of 19 stops further paging.
            if (readCount < pageSize)
                hasMore = false;
            else {
                hasMore = true;
                offset += readCount;
            }

            allMessages.addAll(messages);
            // Clears this updater's own page list, not the visible list; allMessages already holds
            // the rows.
            messages.clear();
            refreshMessageList();
        }
    }

    /**
     * Official rows come first, ordered by officialType ascending. After them a higher msgType
     * goes first, and within a type the later dateline goes first. For example, msgTypes 1 and 0
     * give 0 - 1 = -1, so the type-1 row sorts ahead; datelines 200 and 100 put 200 first.
     */
    public class MessageComparator implements Comparator<MessageUserInfo> {
        @Override
        public int compare(MessageUserInfo item1, MessageUserInfo item2) {
            if (item1.isOfficial()) {
                if (item2.isOfficial()) {
                    return item1.getOfficialType() - item2.getOfficialType();
                } else {
                    return -1;
                }
            } else if (item2.isOfficial()) {
                return 1;
            }
            if (item1.getMsgType() != item2.getMsgType()) {
                return item2.getMsgType() - item1.getMsgType();
            }
            return item2.getDateline() < item1.getDateline() ? -1 : (item2.getDateline() == item1.getDateline() ? 0 : 1);
        }
    }

    /**
     * Recomputes the unread count of systemMessage from the stored like and comment counts, then
     * resets paging and asks for a reload.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginInfo = AppPrefs.loadLoginInfo(ChatMenuFragment.this.context);
            int sub = AppPrefs.getInterActionLikeShowid(loginInfo.getShowid()) + AppPrefs.getInterActionCommentShowid(loginInfo.getShowid());
            systemMessage.setNotReadNum(sub);
            allMessages.clear();
            offset = 0;
            hasMore = true;
            reloadPending = true;
            startLoadThread();
        }
    }

    /**
     * Each visible row with unread messages is marked read in the store under the current login id
     * and its count set to zero. The change to systemMessage is in memory only; the next receiver
     * call recomputes it from the stored counts. Badges on HomeActivity are refreshed when it is
     * the host.
     */
    public final void clearUnreadMessages() {
        if (messages == null || messages.size() == 0)
            return;
        trackClearAllUnread();
        List<MessageUserInfo> messageList = new ArrayList<>();
        for (MessageUserInfo info : messages) {
            int unreadNum = info.getNotReadNum();
            if (unreadNum > 0) {
                messageList.add(info);
                client.markConversationRead(1, info.getFuid(), AppPrefs.loadLoginInfo(ShowSelfApp.getContext()).getUserId());
                info.setNotReadNum(0);
            }
        }
        messageList.clear();
        systemMessage.setNotReadNum(0);
        adapter.notifyDataSetChanged();
        notificationNumber.clearChatNum(0);
        Utils.showToast(R.string.mark_msg);
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateMessageBadges();
        }
    }

    /**
     * Records one click event for the clear-all-unread button on the news page.
     */
    public final void trackClearAllUnread() {
        TrackerApi.track(EventBuilder.create().withCategory(ScreenName.News)
                .withPage(PageType.NewsPage)
                .withAction(UiElement.ClearAllNoRead)
                .withType(ActionType.Click)
                .build());
    }

    /**
     * Records one click event for entering the interaction messages screen.
     */
    public final void trackInterActionEnter() {
        TrackerApi.track(EventBuilder.create().withCategory(ScreenName.InterActionNews)
                .withPage(PageType.NewsPage)
                .withAction(UiElement.InterActionNewsEnter)
                .withType(ActionType.Click)
                .build());
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        refreshFromHeader();
    }

    public final void refreshFromHeader() {
        // A pull reloads every row from the store, as the receiver does, and puts the header back.
        allMessages.clear();
        offset = 0;
        hasMore = true;
        reloadPending = true;
        startLoadThread();
        refreshView.resetHeader();
    }

    /**
     * Only recall events reload the list from the first page; all other account events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent event) {
        switch (event.getType()) {
            case RECALLED_MESSAGE:
                allMessages.clear();
                offset = 0;
                hasMore = true;
                reloadPending = true;
                startLoadThread();
                break;
            default:
                break;
        }
    }

    @Override
    public View setView() {
        return View.inflate(context, R.layout.activity_message_nofication, null);
    }

    @Override
    public void updateMsgNum() {

    }
}

/*
 * Runs a one-to-one chat screen with a customer-service account whose uid falls in a configurable
 * range. On create, a background thread logs into the chat connection and sends an opening
 * message, while loadHistory pages stored messages from MessageStore into the shared messages list
 * and then wires up the views. Outgoing text goes straight to MessageStore and
 * MessageResendManager; images and videos first get a placeholder row, are uploaded through task
 * requests 200074 and 200075, and are sent when refresh gets the upload result. A MessageReceiver
 * registered in onResume reloads or marks the list from chat broadcasts. Almost all list and view
 * work runs on the UI thread, except the photo pipeline, which runs on a single-thread executor.
 */
package com.alsania.ui.notificationbox;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.adapter2.ChatMessageAdapter;
import app.api.ApiConfig;
import app.api.HttpRequestHelper;
import app.chat3.MessageResendManager;
import app.config.ResourceConfig;
import app.db.MessageStore;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestParams;
import app.requests.TaskRequest;
import app.util2.AppConfig;
import app.util2.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.MessageJsonBuilder;
import app.util2.PhotoUtils;
import app.util2.ServiceUtils;

import app.track.HomeTrackEvents;

import com.android.volley.toolbox.ImageLoader;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.Utils;

import emoji.EmojiParser;

import event.AccountEvent;

import image.GlideImageLoader;
import image.ImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import media.VideoCompressResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat screen for one service conversation; uses BaseActivity's init, refresh and executeTask
 * hooks.
 */
@SuppressLint("InflateParams")
public class ChatServiceCenterActivity extends BaseActivity {

    /**
     * Static, so a later instance also sees it until onDestroy resets it; when true, the plus
     * toggle is hidden, message clicks are locked, the ban details are sent once connected, and
     * the service-info report is skipped.
     */
    public static boolean isBanner;

    /**
     * Sent to friendUid after login and again for each incoming in-range message whose type is not
     * 4.
     */
    public String initMessageJson = "{\"type\":4,\"_seq\":\"0\"}";
    public List<MessageInfo> messages = new ArrayList<>();// 消息序列结合
    public EditText inputEdit; // 输入框
    public Button sendButton, toggleButton; // 发送按钮
    public ImageView photoButton, pickPhotoButton;
    public ButtonClickListener clickListener;
    public Button backButton; // 回退按钮

    public MessageReceiver messageReceiver;
    public IntentFilter intentFilter;
    public LoginResultInfo loginInfo;
    public MessageStore chatApi;

    public ImageLoader imageLoader;
    public int userId;

    /**
     * Source id from the "from" extra; -1 means no entry or exit event is reported.
     */
    public int fromUid; // 打点上报
    /**
     * Starts from the "fuid" extra and is replaced by the sender of any incoming message whose uid
     * is within startUid..endUid.
     */
    public int friendUid;
    /**
     * startUid and endUid form an inclusive uid range that every history query, read-marking call
     * and incoming-sender check uses; the intent extras may override these defaults.
     */
    public int startUid = ResourceConfig.getCustomerServiceUidMin();
    public int endUid = ResourceConfig.getCustomerServiceUidMax();
    public String avatar;
    public String friendAvatar = "";
    public String friendNickname = "";
    /**
     * Set to "1" in onCreate and passed to the adapter and to each text conversation row.
     */
    public String officialFlag;

    public InputMethodManager inputMethodManager;
    public EmojiView emojiView;
    public LinearLayout emojiContainer;

    public AppConstants chatManager;

    public View panelView;
    public TextView titleView;

    public ListView listView;

    public ChatMessageAdapter messageAdapter;

    /**
     * Text from the context-menu resend; when set, a send-button press sends it instead of the
     * input box, and sendTextMessage clears it.
     */
    public String pendingText = "";
    /**
     * Non-null while a history page is loading or waiting to be merged; loadHistory clears it only
     * on the UI thread.
     */
    public Thread loadThread;
    /**
     * Zero tells the next merged page to replace the list instead of prepending to it; the recall
     * event resets it to zero.
     */
    public int offset = 0;
    /**
     * Page size of 20; a page shorter than this sets hasMore to false.
     */
    public int pageSize = 20;
    public int userLevel;
    /**
     * Last value from onScrollStateChanged; 0 is the idle state, and older pages load only while
     * it is not idle.
     */
    public int scrollState;
    public boolean hasMore = true;
    /**
     * Holds the last value sent to mainHandler; only a value that truncates to 10 refreshes the
     * list.
     */
    public float scrollProgress;
    /**
     * finish sets it, and sendPhotos checks it before each photo so a batch stops between items.
     */
    public boolean cancelled;
    /**
     * Set on the first emoji-button press; after that, a press hides the emoji view if it is
     * showing.
     */
    public boolean emojiShown;
    /**
     * Single thread, so selected photos are processed one at a time and in order; finish shuts it
     * down with shutdownNow.
     */
    public ExecutorService executor;
    // 控制加号面板的切换状态
    public boolean inputVisible = true;

    // 消息发送失败后刷新列表
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The send-fail broadcast supplies 10f, which casts to 10 and re-renders the list
            // after a message was marked failed; other values are stored but change nothing.
            scrollProgress = (Float) msg.obj;
            if ((int) scrollProgress == 10) {
                messageAdapter.setMessages(messages, true);
                listView.setSelection(messageAdapter.getCount());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setLightMode();
        EventBus.getDefault().register(this);
        // The extras bundle is read once here and again inside the connect thread's UI callback
        // for the ban details.
        final Bundle intent = getIntent().getExtras();
        friendUid = intent.getInt("fuid");
        isBanner = intent.getBoolean("isBanner", false);
        friendAvatar = intent.getString("favatar", ResourceConfig.getCustomerServiceAvatar());
        friendNickname = intent.getString("fnickname", ResourceConfig.getCustomerServiceNickname());
        startUid = intent.getInt("startUid", ResourceConfig.getCustomerServiceUidMin());
        endUid = intent.getInt("endUid", ResourceConfig.getCustomerServiceUidMax());
        officialFlag = "1";

        // The executor, listener, store and login info are all in place before the connect thread
        // and history load below use them.
        executor = Executors.newSingleThreadExecutor();
        clickListener = new ButtonClickListener();
        chatApi = new MessageStore();
        // Loads the saved login; userId and avatar are copied from it after the connect thread
        // starts, and later sends read its gender and user name.
        loginInfo = AppPrefs.loadLoginInfo(this);
        chatManager = AppConstants.getInstance();
        toggleButton = findViewById(R.id.createid);
        toggleButton.setOnClickListener(clickListener);
        if (isBanner) {
            toggleButton.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.periscope_chat_list);
        panelView = findViewById(R.id.layout_talk);
        panelView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.ugank);

        // Login and the opening message run off the UI thread; the finally block chooses the title
        // from isConnected, so a thrown exception still shows either the nickname or the
        // disconnected text.
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    chatManager.login(loginInfo.getUserId());
                    chatManager.sendMessage("" + friendUid, initMessageJson, ChatServiceCenterActivity.this); // 初始化openfire连接
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (chatManager.isConnected()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                titleView.setText(friendNickname);
                                // In banner mode the ban details are sent as soon as the
                                // connection is up; passing false keeps pendingText and the input
                                // box out of it.
                                if (isBanner) {
                                    sendTextMessage("showid:" + intent.getString("showid") + "\n封号原因:" + intent.getString("reason"), false);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }
            }
        };
        thread.start();
        if (loginInfo != null) {
            userId = loginInfo.getUserId();
            avatar = loginInfo.getAvatar();
        }

        // Covers receive, send success, send failure, login success and connection close; the
        // receiver is registered in onResume and unregistered in onStop.
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.receive_openfiremsg");
        intentFilter.addAction("com.valsatia.send_openfiremsg_success");
        intentFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        intentFilter.addAction("com.valsatia.action_openfire_login_success");
        intentFilter.addAction("com.valsatia.action_openfire_connect_close");
        // High priority puts this receiver ahead of others for an ordered broadcast, so its
        // abortBroadcast calls can stop delivery to them.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        messageReceiver = new MessageReceiver();
        // Adapter callbacks: a send request goes to receiveMessage with the isBurst flag ignored,
        // an accepted invite deletes that message from the store and from the list, and link
        // actions do nothing.
        messageAdapter = new ChatMessageAdapter(this, messages, friendAvatar, new ChatMessageAdapter.ChatActionListener() {
            @Override
            public void sendMessage(String text, int type, boolean isBurst) {
                receiveMessage(text, type);
            }

            @Override
            public void acceptInvite(String id, long key) {
                chatApi.deleteMessage(id, key);
                removeMessageById(id);
            }

            @Override
            public void onLinkAction(int pos) {
            }
        });
        messageAdapter.setClickLocked(isBanner);

        // The first page loads with offset 0; the view lookups, init and the input-method manager
        // setup run in its callback, after that page has been merged on the UI thread.
        loadHistory(new Runnable() {
            @Override
            public void run() {
                ChatServiceCenterActivity.this.backButton = (Button) ChatServiceCenterActivity.this.findViewById(R.id.back1);
                ChatServiceCenterActivity.this.backButton.setOnClickListener(ChatServiceCenterActivity.this.clickListener);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.toPx(21), DensityUtils.toPx(20));
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.rightMargin = DensityUtils.toPx(8);
                ChatServiceCenterActivity.this.titleView.setSelected(true);
                imageLoader = ImageLoader.getInstance(getApplicationContext());

                ChatServiceCenterActivity.this.init();
                ChatServiceCenterActivity.this.emojiContainer = (LinearLayout) ChatServiceCenterActivity.this.findViewById(R.id.emjioview);
                emojiContainer.setVisibility(View.GONE);
                ChatServiceCenterActivity.this.inputMethodManager = (InputMethodManager) ChatServiceCenterActivity.this.inputEdit
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }

        });
        // Banner sessions skip the device and account report.
        if (!isBanner) {
            requestServiceInfo();
        }
        int from = intent.getInt("from", -1);
        fromUid = from;
        if (fromUid != -1) {
            HomeTrackEvents.reportCustomerServiceClick(fromUid);
        }

    }

    @Override
    public void onDestroy() {
        // In banner mode, teardown stops the service, drops every pending task on the resend
        // manager's thread handler, and clears the static flag so the next screen opens normally.
        EventBus.getDefault().unregister(this);
        if (isBanner) {
            stopService(new Intent(this, ShowselfService.class));
            MessageResendManager manager = MessageResendManager.getInstance(this);
            Handler handler = manager.getThreadHandler();
            handler.removeCallbacksAndMessages(null);
            isBanner = false;
        }
        if (fromUid != -1) {
            HomeTrackEvents.reportCustomerServiceExit(fromUid);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent event) {
        // A recalled message resets paging and empties the list; with offset 0 the reloaded page
        // replaces the list, and the callback re-renders it.
        switch (event.getType()) {
            case RECALLED_MESSAGE:
                offset = 0;
                hasMore = true;
                messages.clear();
                loadHistory(new Runnable() {
                    @Override
                    public void run() {
                        messageAdapter.setMessages(messages, true);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Before closing, marks the batch cancelled, interrupts the executor, cancels any video
        // compression in progress and aborts pending HTTP requests, so no upload result arrives
        // after the screen is gone.
        if (null != executor) {
            cancelled = true;
            executor.shutdownNow();
            com.vincent.videocompressor.VideoCompress.cancel();
        }
        HttpRequestHelper.abortPendingRequests();
        super.finish();
    }

    /**
     * 初始化数据
     */
    @Override
    public void init() {
        // Binds the adapter to the shared list and scrolls to the end so the newest message is
        // visible.
        listView.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        listView.setSelection(messageAdapter.getCount());
        listView.setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        ChatServiceCenterActivity.this.scrollState = scrollState;
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Loads an older page only while the user is scrolling, the top row is
                        // visible and the last page was full; loadHistory ignores repeat triggers
                        // while a load is running.
                        if (ChatServiceCenterActivity.this.scrollState != 0
                                && firstVisibleItem == 0
                                && hasMore) {
                            loadHistory(new Runnable() {
                                @Override
                                public void run() {
                                    messageAdapter.setMessages(messages, true);
                                }
                            });
                        }
                    }
                }
        );
        messageAdapter.setSource(officialFlag);
        photoButton = (ImageView) findViewById(R.id.periscope_input_button);
        photoButton.setOnClickListener(clickListener);
        inputEdit = (EditText) findViewById(R.id.periscope_chat_edit);
        // The input box cannot take focus until tapped; the tap handler enables focus and opens
        // the keyboard, so the keyboard does not appear when the screen opens.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.periscope_send_button);
        sendButton.setOnClickListener(clickListener);
        pickPhotoButton = (ImageView) findViewById(R.id.periscope_input_button2);
        pickPhotoButton.setOnClickListener(clickListener);
        emojiView = (EmojiView) findViewById(R.id.emojiView);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {

            @Override
            public void onEmojiClick(String str) {
                inputEdit.append(EmojiParser.toBitmapSpannable(str));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 matches the picker started from the photo button; the selection is
        // handled on the executor because compressing and storing files is slow.
        if (resultCode == RESULT_OK && requestCode == 101 && data != null) {
            final ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (photos == null || photos.size() == 0) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sendPhotos(photos);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void loadHistory(final Runnable callback) {
        // A load running, or its page not yet merged on the UI thread, makes this call a no-op,
        // and its callback is dropped rather than queued.
        if (loadThread != null) {
            return;
        }
        if (hasMore) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Queries up to pageSize rows from index messages.size() (read on this thread)
                    // for the uid range, then reverses them so the page is oldest first before it
                    // is put ahead of the current list.
                    final List<MessageInfo> history = chatApi.getMessagesInRange(userId, startUid, endUid, messages.size(), pageSize);
                    if (history != null) {
                        Collections.reverse(history);
                        Iterator<MessageInfo> local_iterator = history.iterator();
                        while (local_iterator.hasNext()) {
                            MessageInfo local_mesginfo = local_iterator.next();
                            // Each message is passed through the emoji parser here, off the UI
                            // thread, and the result is discarded.
                            EmojiParser.toBitmapSpannable(local_mesginfo.getMessage());
                        }
                        // The list is shared with the UI thread, so it is cleared and merged there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadThread = null;
                                if (offset == 0) messages.clear();
                                // With 20 rows on screen and a full page of 20, hasMore stays true
                                // and offset becomes 40; a page of 7 sets hasMore to false and
                                // scrolling stops loading.
                                if (history.size() < pageSize) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                // On the first page the list was just cleared, so offset equals
                                // the page size.
                                offset = messages.size() + history.size();
                                messages.addAll(0, history);
                                Utils.onMessagesLoaded(ChatServiceCenterActivity.this);
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        });
                    } else {
                        // A null result still clears loadThread so that later scrolls can retry,
                        // but the callback does not run.
                        runOnUiThread(() -> loadThread = null);
                    }
                }
            });
            loadThread.start();
        }
    }

    /**
     * Builds and stores the placeholder for an image (type 2) or video (type 8) upload, and is
     * called on the executor thread; it returns null when there is no login or the database insert
     * gives no id, and callers then skip the upload.
     */
    public final MessageInfo createTextMessage(String text, String safeUrl, int type) {
        if (null == loginInfo) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        long myseq = 0;
        // The sequence continues from the last listed message: if its sysdateline is 57, this
        // message gets 58; an empty list gives 0.
        if (null != messages && messages.size() != 0) {
            myseq = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        String messageId = Utils.generateMessageKey();
        final MessageInfo local_mesginfo = new MessageInfo(userId, friendUid, null, type, 2, now, userId,
                text, 12, 13, avatar, loginInfo.getGender(), 0, safeUrl, "", myseq, loginInfo.getUserName());
        local_mesginfo.setMessageKey(messageId);
        MessageUserInfo localmessageuserinfo;
        if (messages != null) {
            // The list belongs to the UI thread, so the add is posted; the later re-render post
            // runs after it because the handler keeps them in order.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    messages.add(local_mesginfo);
                }
            });
        }
        long mid = -1;
        try {
            mid = this.chatApi.insertMessage(local_mesginfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mid < 0) {
            return null;
        }
        // The database id becomes the message id; updateMessageUrl later refuses messages without
        // one and parses it as the resend task's id.
        local_mesginfo.setId(mid + "");
        localmessageuserinfo = new MessageUserInfo(userId, friendUid, null, type, 2, now, userId, friendAvatar,
                loginInfo.getGender(), friendNickname, userLevel,
                friendUid);
        localmessageuserinfo.setMessageKey(messageId);
        // The input is cleared only when no context-menu resend text is pending.
        if (TextUtils.isEmpty(pendingText)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ChatServiceCenterActivity.this.inputEdit.setText("");
                }
            });
        }
        // Records the conversation row under the same message key; a failure is logged and the
        // placeholder is still returned.
        try {
            ChatServiceCenterActivity.this.chatApi.saveNewUser(localmessageuserinfo, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listView.setVisibility(View.VISIBLE);
                messageAdapter.setMessages(messages, true);
                listView.setSelection(messageAdapter.getCount() - 1);
                pendingText = "";
            }
        });
        return local_mesginfo;
    }

    /**
     * Called with upload results: writes the message's current url and thumbnail to the store by
     * key, then schedules the send with the message's database id.
     */
    public final void updateMessageUrl(MessageInfo message, final int type, final String localPath) {
        if (null == message) {
            return;
        }
        if (TextUtils.isEmpty(message.getId())) {
            return;
        }
        chatApi.updateMediaUrls(message.getMessageKey(), message.getUrl(), message.getThumburl());
        // For video, the store keeps the local file path set by refresh, while the message object
        // and the JSON built next carry the third argument, which refresh passes as the uploaded
        // URL.
        if (type == 8) {
            message.setUrl(localPath);
            message.setThumburl(localPath);
        }
        String msgJson = MessageJsonBuilder.buildMessageJson(message, loginInfo.getUserName(), userLevel);
        MessageResendManager.getInstance(getApplicationContext()).scheduleTask(friendUid,
                Integer.parseInt(message.getId()), msgJson, chatApi);
    }

    /**
     * Handles a send request from the adapter: the text is put in the message body, the message is
     * added to the list at once, stored, and handed to the resend manager under its database id.
     */
    public void receiveMessage(String text, int type) {
        long now = System.currentTimeMillis() / 1000;
        long myseq = 0;
        if (null != messages && messages.size() != 0) {
            myseq = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        MessageInfo local_mesginfo = new MessageInfo(userId, friendUid, text, type, 0, now, userId, "", 12, 13,
                avatar, loginInfo.getGender(), 0, "", "", myseq, loginInfo.getUserName());
        // State 2 is set before the insert, so the stored row and the list entry start in the same
        // state.
        local_mesginfo.setState(2);
        String messageId = Utils.generateMessageKey();
        local_mesginfo.setMessageKey(messageId);
        if (messages != null) {
            messages.add(local_mesginfo);
        }
        long mid = -1;
        try {
            mid = this.chatApi.insertMessage(local_mesginfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the insert fails, the message stays in the list but is neither scheduled nor
        // re-rendered here.
        if (mid < 0) {
            return;
        }
        if (loginInfo != null) {
            MessageUserInfo localmessageuserinfo = new MessageUserInfo(userId, friendUid, text, type, 2, now, userId,
                    friendAvatar, loginInfo.getGender(), friendNickname, userLevel,
                    friendUid);
            localmessageuserinfo.setMessageKey(messageId);
            try {
                this.chatApi.saveNewUser(localmessageuserinfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }
        local_mesginfo.setId(mid + "");
        // An empty JSON string is scheduled if there is no login.
        String msgJson = "";
        if (loginInfo != null) {
            msgJson = MessageJsonBuilder.buildMessageJson(local_mesginfo, loginInfo.getUserName(), userLevel);
        }
        MessageResendManager.getInstance(getApplicationContext()).scheduleTask(friendUid,
                mid, msgJson, chatApi);
        messageAdapter.setMessages(messages, true);
        listView.setSelection(messageAdapter.getCount());
    }


    /**
     * Sends typed or resent text; stripEmoji is true for the send button, which hides the emoji
     * view and prefers pendingText over the typed text.
     */
    public final void sendTextMessage(String text, boolean stripEmoji) {
        long now = System.currentTimeMillis() / 1000;
        String realText = text;
        String safeUrl = "";
        long myseq = 0;
        if (stripEmoji) {
            emojiView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(pendingText)) {
                realText = pendingText;
            }
        }
        // Null, empty and whitespace-only text is skipped; "   " matches \s* and sends nothing,
        // though pendingText is still cleared below.
        if (realText != null && !realText.equals("") && !realText.matches("\\s*")) {
            if (null != messages && messages.size() != 0) {
                myseq = messages.get(messages.size() - 1).getSysdateline() + 1;
            }
            MessageInfo local_mesginfo = new MessageInfo(userId, friendUid, realText, 1, 0, now, userId, safeUrl, 12, 13,
                    avatar, loginInfo.getGender(), 0, "", "", myseq, loginInfo.getUserName());
            local_mesginfo.setState(2);
            String messageId = Utils.generateMessageKey();
            local_mesginfo.setMessageKey(messageId);
            long mid = -1;
            try {
                // The store insert comes first, so its id is available for both the message and
                // the resend task; a failed insert returns before pendingText is cleared.
                mid = this.chatApi.insertMessage(local_mesginfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mid < 0) {
                return;
            }
            if (loginInfo != null) {
                MessageUserInfo localmessageuserinfo = new MessageUserInfo(userId, friendUid, realText, 1, 2, now, userId,
                        friendAvatar, loginInfo.getGender(), friendNickname, userLevel,
                        friendUid);
                localmessageuserinfo.setIsOfficial(officialFlag);
                localmessageuserinfo.setMessageKey(messageId);
                // The box is cleared only for a normal send-button message, not for a resend or
                // the ban details.
                if (TextUtils.isEmpty(pendingText) && stripEmoji) {
                    inputEdit.setText("");
                }
                try {
                    this.chatApi.saveNewUser(localmessageuserinfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            local_mesginfo.setId(mid + "");
            String msgJson = MessageJsonBuilder.buildMessageJson(local_mesginfo, loginInfo.getUserName(), userLevel);
            // The resend manager owns delivery from here; success or failure comes back as
            // broadcasts to MessageReceiver.
            MessageResendManager.getInstance(getApplicationContext()).scheduleTask(friendUid,
                    mid, msgJson, chatApi);
            if (messages != null) {
                messages.add(local_mesginfo);
            }
            // The list is re-rendered only once the emoji preload reports success.
            EmojiParser.preloadEmoji(
                    local_mesginfo.getMessage(),
                    new EmojiParser.EmojiLoadCallback() {
                        @Override
                        public void onSuccess() {
                            messageAdapter.setMessages(messages, true);
                            listView.setSelection(messageAdapter.getCount());
                        }
                    }
            );
        }
        // Cleared so a later send-button press goes back to using the input box.
        pendingText = "";
    }

    public final void sendImageTask(String imagePath, final MessageInfo message) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", userId);
        params.put("imagePath", imagePath);
        params.put("newHandle", true);
        params.put("messageInfo", message);
        // Task 200074 uploads the compressed image; its result comes back through refresh with the
        // same messageInfo in the map.
        TaskRequest request = new TaskRequest(200074, params);
        executeTask(request, this);
    }

    public void removeMessageById(String id) {
        if (null == id) {
            return;
        }
        // Removes only the first message whose id matches, then re-renders; messages without an id
        // are never matched.
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            MessageInfo message = messages.get(i);
            if (id.equals(message.getId())) {
                messages.remove(i);
                messageAdapter.setMessages(messages, true);
                listView.setSelection(messageAdapter.getCount());
                break;
            }
        }
    }

    @Override
    public void refresh(Object... values) {
        // values[0] is the task id and values[1] the result map; a null map is ignored.
        int requestId = ((Integer) values[0]).intValue();
        HashMap<Object, Object> result = (HashMap<Object, Object>) values[1];
        if (null != result) {
            int state = (Integer) result.get(ApiConfig.statusCodeKey);
            String msg = (String) result.get(ApiConfig.messageKey);
            switch (requestId) {
                case 200074:
                    MessageInfo messageInfo1 = null;
                    Object obj1 = result.get("messageInfo");
                    if (obj1 instanceof MessageInfo) {
                        messageInfo1 = (MessageInfo) obj1;
                    }
                    // State 0 means the upload succeeded: the input panels are reset, and the
                    // server's large and small image paths become the message url and thumbnail
                    // before updateMessageUrl stores them and schedules the send.
                    if (state == 0) {// 成功
                        String imagePath = (String) result.get("bigImg");
                        String smallImagePath = (String) result.get("smallImg");
                        inputVisible = true;
                        toggleButton.setBackgroundResource(R.drawable.select_chat_jianpan);
                        // Flag 2 is HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly
                        // stays up.
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 2);
                        emojiView.setVisibility(View.GONE);
                        emojiContainer.setVisibility(View.GONE);
                        if (messageInfo1 != null) {
                            messageInfo1.setUrl(imagePath);
                            messageInfo1.setThumburl(smallImagePath);
                            updateMessageUrl(messageInfo1, 2, "");
                        }
                    } else {
                        // A failed upload marks the message state 4 in memory and in the store by
                        // key, and the adapter shows the change.
                        if (messageInfo1 != null) {
                            messageInfo1.setState(4);
                            chatApi.updateStateByKey(4, messageInfo1.getMessageKey());
                            messageAdapter.notifyDataSetChanged();
                        }

                    }
                    break;
                case 200075:
                    MessageInfo messageInfo = null;
                    Object obj = result.get("messageInfo");
                    if (obj instanceof MessageInfo) {
                        messageInfo = (MessageInfo) obj;
                    }
                    boolean compressed = false;
                    Object objCompressed = result.get("compressed");
                    if (objCompressed instanceof Boolean) {
                        compressed = (boolean) objCompressed;
                    }
                    String videoPath = null;
                    Object videoPathObj = result.get("videoPath");
                    if (videoPathObj instanceof String) {
                        videoPath = (String) videoPathObj;
                    }
                    if (state == 0) {// 成功
                        inputVisible = true;
                        toggleButton.setBackgroundResource(R.drawable.select_chat_jianpan);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 2);
                        emojiView.setVisibility(View.GONE);
                        emojiContainer.setVisibility(View.GONE);
                        String videoUrl = null;
                        Object urlObj = result.get("videoUrl");
                        if (urlObj instanceof String) {
                            videoUrl = (String) urlObj;
                        }
                        // The send is scheduled only when both the local path and the uploaded URL
                        // are present.
                        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoUrl) && messageInfo != null) {
                            messageInfo.setUrl(videoPath);
                            messageInfo.setThumburl(videoPath);
                            updateMessageUrl(messageInfo, 8, videoUrl);
                        }
                    } else {
                        if (messageInfo != null) {
                            messageInfo.setState(4);
                            chatApi.updateStateByKey(4, messageInfo.getMessageKey());
                            messageAdapter.notifyDataSetChanged();
                        }
                        // On failure the file is deleted only if compression produced it, so a
                        // file the user picked is left in place.
                        if (!TextUtils.isEmpty(videoPath) && compressed) {
                            File tempFile = new File(videoPath);
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Reacts to chat broadcasts while the screen is between onResume and onStop; all five actions
     * update the list or the title.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if ("com.valsatia.send_openfiremsg_success".equals(action)) { // 消息发送成功，刷新界面
                // After a send succeeds, reloads as many rows as the list holds, starting from the
                // newest, and swaps the list for them once the newest message's emoji preload
                // succeeds.
                final List<MessageInfo> historyList = chatApi.getMessagesInRange(
                        userId, startUid, endUid, 0, messages.size());
                if (null != historyList && historyList.size() > 0) {
                    MessageInfo message = historyList.get(0);
                    String msg = message.getMessage();
                    EmojiParser.preloadEmoji(msg, new EmojiParser.EmojiLoadCallback() {
                        @Override
                        public void onSuccess() {
                            // Replaces the list reference rather than its contents, so items
                            // merged earlier are dropped and the adapter is given the new list.
                            messages = historyList;
                            Collections.reverse(messages);
                            messageAdapter.setMessages(messages, true);
                            listView.setSelection(messageAdapter.getCount() - 1);
                        }
                    });
                }
                this.abortBroadcast();
            } else if ("com.valsatia.receive_openfiremsg".equals(action)) { // 收到消息，刷新界面
                Bundle bundle = intent.getExtras();
                String from = bundle.getString("from");
                int msgtype = bundle.getInt("type");
                // The sender must parse as an integer; only a sender in startUid..endUid becomes
                // friendUid and has the range marked read.
                int fromInt = Integer.parseInt(from);
                if (fromInt >= startUid && fromInt <= endUid) {
                    friendUid = fromInt;
                    // Any incoming message except type 4 triggers the opening message again;
                    // messages of type 4 do not, which keeps two sides from answering each other
                    // in a loop.
                    if (msgtype != 4) {
                        chatManager.sendMessage("" + friendUid, initMessageJson, ChatServiceCenterActivity.this);
                    }
                    chatApi.markRangeRead(1, userId, startUid, endUid);
                }
                final List<MessageInfo> historyList2 = chatApi.getMessagesInRange(userId, startUid, endUid,
                        0, messages.size() + 1);
                if (null != historyList2 && historyList2.size() > 0) {
                    MessageInfo message = historyList2.get(0);
                    String msg = message.getMessage();
                    EmojiParser.preloadEmoji(msg, new EmojiParser.EmojiLoadCallback() {
                        @Override
                        public void onSuccess() {
                            messages = historyList2;
                            Collections.reverse(messages);
                            messageAdapter.setMessages(messages, true);
                            listView.setSelection(messageAdapter.getCount());
                        }
                    });
                }
                this.abortBroadcast();
            } else if ("com.alsania.action_openfire_msg_sendfail".equals(action)) { // 消息发送失败
                if (messages != null) {
                    // Marks the list entry whose numeric id equals the failed msgid; entries
                    // without an id are skipped, and -1 matches nothing.
                    long msgid = intent.getLongExtra("msgid", -1);
                    int count = messages.size();
                    for (int i = 0; i < count; i++) {
                        MessageInfo mi = messages.get(i);
                        if (!TextUtils.isEmpty(mi.getId()) && msgid == Long.parseLong(mi.getId())) {
                            mi.setState(4);
                            break;
                        }
                    }
                }
                Message msg = mainHandler.obtainMessage();
                // 10f is the value that makes mainHandler re-render the list.
                msg.obj = 10f;
                mainHandler.sendMessage(msg);
                this.abortBroadcast();

            } else if ("com.valsatia.action_openfire_login_success".equals(action)) { // 登录openfire成功
                titleView.setText(ChatServiceCenterActivity.this.friendNickname);
            } else if ("com.valsatia.action_openfire_connect_close".equals(action)) { // 断开openfire服务
                titleView.setText("未连接");
            }
        }

    }

    @Override
    public void onResume() {
        // Makes sure the background service is running before the range is marked read and the
        // notification broadcast is sent.
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Intent service = new Intent(getApplicationContext(), ShowselfService.class);
            startService(service);
        }
        chatApi.markRangeRead(1, userId, startUid, endUid);
        sendBroadcast(new Intent(AppConfig.notificationAction));
        // Registered as not exported, so only this app can deliver the chat broadcasts to it.
        ContextCompat.registerReceiver(this, messageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onResume();
    }

    @Override
    public void onStop() {
        unregisterReceiver(messageReceiver);
        super.onStop();
    }

    /**
     * One listener serves the back, emoji, photo, plus, input and send controls, chosen by view
     * id.
     */
    public class ButtonClickListener implements View.OnClickListener {
        public ButtonClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back1:
                    finish();
                    break;
                case R.id.periscope_input_button: // 表情
                    listView.setSelection(messageAdapter.getCount());
                    inputEdit.setVisibility(View.VISIBLE);
                    toggleButton.setBackgroundResource(R.drawable.select_chat_jianpan);
                    emojiContainer.setVisibility(View.GONE);
                    panelView.setVisibility(View.GONE);
                    inputVisible = true;
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 2);
                    // The first press always shows the emoji view; after that, pressing while it
                    // is shown hides it.
                    if (emojiView.isShown() && emojiShown) {
                        emojiView.setVisibility(View.GONE);
                    } else {
                        emojiShown = true;
                        emojiView.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.periscope_input_button2: // 图片
                    // Opens the picker with at most 9 items and a camera option; the result comes
                    // back to onActivityResult under request code 101.
                    ImageHelper.create(
                                    ChatServiceCenterActivity.this,
                                    false,
                                    true,
                                    GlideImageLoader.getInstance())
                            .setFileProvider(ShowSelfApp.getInstance().getPackageName() + ".fileprovider")
                            .setMaxCount(9)
                            .setShowCamera(true)
                            .start(101);
                    break;
                case R.id.createid: // 加号
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 2);
                    emojiView.setVisibility(View.GONE);
                    // inputVisible true means the keyboard icon is shown; a press opens the extra
                    // panel and switches to the more icon, and the next press closes it again.
                    if (inputVisible) {
                        inputVisible = false;
                        emojiContainer.setVisibility(View.VISIBLE);
                        toggleButton.setBackgroundResource(R.drawable.select_chat_more);
                        panelView.setVisibility(View.GONE);
                    } else {
                        inputVisible = true;
                        emojiContainer.setVisibility(View.GONE);
                        toggleButton.setBackgroundResource(R.drawable.select_chat_jianpan);
                    }
                    break;
                case R.id.periscope_chat_edit:
                    // Focus is turned on only here, so the first tap both focuses the box and asks
                    // for the keyboard.
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    toggleButton.setBackgroundResource(R.drawable.select_chat_jianpan);
                    emojiView.setVisibility(View.GONE);
                    emojiContainer.setVisibility(View.GONE);
                    panelView.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
                case R.id.periscope_send_button: // 发送
                    // Passing true makes a context-menu resend use pendingText instead of this
                    // text.
                    sendTextMessage(inputEdit.getText().toString(), true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji view; otherwise it finishes the screen, and in both
        // cases the event is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The menu item's intent carries the message content, time key and id; item 0 copies, 1
        // deletes, and 2 resends.
        final CharSequence message = item.getIntent().getExtras().getCharSequence("content");
        final long key = item.getIntent().getExtras().getLong("time");
        final String id = item.getIntent().getExtras().getString("id");
        switch (item.getItemId()) {
            case 0:
                if (!TextUtils.isEmpty(message)) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(message);
                }
                break;
            case 1:
                chatApi.deleteMessage(id, key);
                removeMessageById(id);
                break;
            case 2:
                if (!TextUtils.isEmpty(message)) {
                    // A resend stores the text in pendingText and clicks send, so sendTextMessage
                    // picks it up and leaves the input box alone.
                    pendingText = message.toString();
                    sendButton.performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    // 上报客服会话的设备与账号信息
    public final void requestServiceInfo() {
        RequestParams params = new RequestParams();
        params.putInt("uid", userId);
        params.putString("appVersion", Utils.getPackageInfo(this).versionName);
        params.putString("phoneType", Build.MODEL);
        // Any connection other than Wi-Fi is reported as "4G".
        params.putString("network", Utils.isWifiConnected(this) ? "WIFI" : "4G");
        params.putValue("createDateTime", loginInfo.getCr_hours());
        RequestConfig config = new RequestConfig(1);
        String url = BaseHttpRequest.buildUrl(ApiConfig.CHAT_SERVICE_INFO, 1);
        // Sent without a callback; the response is not read here.
        new BaseHttpRequest(url, params, config, this).enqueue(null);
    }

    public final void sendVideoTask(final String path, final boolean compress, final MessageInfo message) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("uid", userId);
        params.put("videoPath", path);
        params.put("compressed", compress);
        params.put("messageInfo", message);
        // Task 200075 uploads the video; refresh reads back its path, compressed flag and
        // messageInfo.
        executeTask(new TaskRequest(200075, params), this);
    }

    public final void sendImageFile(final Photo photo) {
        Uri uri = photo.uri;
        if (null == uri) {
            return;
        }
        String path = PhotoUtils.getPathFromUri(uri, this);
        // The compressed copy is made before the placeholder, so a failed compression leaves no
        // empty message behind.
        File imageFile = PhotoUtils.saveCompressedPhoto(path, -1);
        if (null == imageFile) {
            return;
        }
        // An empty-text type 2 placeholder is stored and listed; the upload result later fills in
        // its URLs.
        MessageInfo message = createTextMessage("", "", 2);
        if (null == message) {
            return;
        }
        sendImageTask(imageFile.getAbsolutePath(), message);
    }

    public final void compressAndSendVideo(final Photo photo) {
        // The type 8 placeholder is created before compression, so a compression failure can be
        // shown on it as state 4.
        final MessageInfo message = createTextMessage("", "", 8);
        if (null == message) {
            return;
        }
        com.vincent.videocompressor.VideoCompress.compressVideo(photo.path, photo.duration, new com.vincent.videocompressor.VideoCompress.CompressListener() {
            @Override
            public void onFail() {
                message.setState(4);
                chatApi.updateStateByKey(4, message.getMessageKey());
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(VideoCompressResult result) {
                // The result tells whether a new file was written, and refresh uses that flag to
                // delete it on failure.
                sendVideoTask(result.path, result.compressed, message);
            }
        });
    }

    /**
     * Runs on the executor thread; each photo is handled in turn, and an exception from one is
     * logged without stopping the rest.
     */
    public final void sendPhotos(ArrayList<Photo> photos) {
        cancelled = false;
        for (int i = 0; i < photos.size(); i++) {
            if (cancelled) {
                return;
            }
            Photo photo = photos.get(i);
            if (TextUtils.isEmpty(photo.type)) {
                continue;
            }
            try {
                // A type containing "video", as in a video MIME type, goes through compression;
                // any other non-empty type is sent as an image.
                if (photo.type.contains("video")) {
                    compressAndSendVideo(photo);
                } else {
                    sendImageFile(photo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Chat screen built as a RelativeLayout. It inflates its own layout, opens a chat session on a
 * background thread, and shows messages read from MessageStore in blocks, each block prepended to
 * the shared messages list. Outgoing text and gift messages are written to the store, added to
 * that list and handed to MessageResendManager. Photo and video messages get a placeholder row
 * first and are then uploaded through DialogHelper tasks that report to uploadHandler.
 * MessageReceiver is registered only while the view is attached; it reloads the list from the
 * store when a broadcast reports a sent, received or failed message, and it updates the connection
 * text. initView must run before any click is handled, because the click handler uses views and
 * services that initView sets up.
 */
package com.alsania.ui.view;

import app.requests.DialogHelper;
import app.requests.TaskRequest;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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

import app.net.RequestConfig;
import app.net.RequestParams;
import app.net.BaseHttpRequest;
import app.api.ApiConfig;
import app.chat.ChatMessageAdapter;
import app.chat3.MessageResendManager;
import app.config.ResourceConfig;
import app.db.MessageStore;
import app.service.CustomerServiceHelper;
import app.util2.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.Logger;
import app.util2.MessageJsonBuilder;
import app.util2.PhotoUtils;
import callback2.ActivityCallback;
import emoji.EmojiParser;
import image.GlideImageLoader;
import image.ImageHelper;

import com.android.volley.toolbox.ImageLoader;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.vincent.videocompressor.VideoCompress;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import media.VideoCompressResult;

@SuppressLint({"NewApi"})
public class ChatView extends RelativeLayout implements ActivityCallback {
    // Host activity; it supplies the UI thread, progress dialogs, system services and the context
    // for inflation, requests and receiver registration.
    public TelraFenActivity activity;

    // Passed with the friend id to sessionManager.openChat, both in initView and when a service
    // message arrives.
    public String chatKey;

    // Adapter for messageList; every refresh in this class goes through updateMessages with the
    // current messages list.
    public ChatMessageAdapter messageAdapter;

    public ListView messageList;

    public EditText inputEdit;

    public ImageView emojiButton;

    public Button extraButton, modeButton, sendButton;

    public ImageView pictureButton;

    public TextView statusView;

    public LinearLayout panel;

    public ToolbarClickListener clickHandler;

    public View.OnClickListener extraClickListener;

    public LoginResultInfo loginInfo;

    public int userId;

    public int friendId;

    public int chatType;

    public int chatSubType;

    // Zero means the next applied load clears the list first; after each load it holds the list
    // size once the new block is added.
    public int page;

    // Rows requested per load; a load that returns fewer rows than this sets hasMore to false.
    public int pageSize;

    // Gates loadMessages and the scroll-to-top paging; the loader recalculates it from each
    // block's size.
    public boolean hasMore;

    // Messages shown by the adapter, with older blocks in front because each loaded block is
    // inserted at index 0; MessageReceiver may replace this reference with a fresh list.
    public List<MessageInfo> messages;

    public String avatar;

    public MessageStore messageStore;

    // Set while a page load runs; loadMessages refuses to start a second load while this thread is
    // alive.
    public Thread loadThread;

    // Checked between items in sendPhotoList; once true, the remaining picked items are skipped.
    public boolean cancelled;

    // Assigned the customer-service avatar in setCurrentChatUserInfo and stored on every
    // MessageUserInfo built here.
    public String appKey;

    // Assigned the customer-service nickname; it is shown in statusView while connected and stored
    // on each MessageUserInfo.
    public String onlineText;

    // Set to "1" in setCurrentChatUserInfo; it is passed to the adapter as its hide-card flag and
    // stored on text-message user records.
    public String officialFlag;

    public int userLevel;

    public EmojiView emojiView;

    // Set the first time the emoji button opens the emoji view; the emoji button then toggles the
    // view on later taps.
    public boolean emojiShown;

    // True after the mode or emoji button has hidden panel; the next mode tap shows panel again
    // and clears the flag.
    public boolean voiceMode;

    public AppConstants sessionManager;

    public InputMethodManager inputMethodManager;

    // Last state reported by onScrollStateChanged; 0 is the idle state, so paging starts only
    // while the user is scrolling.
    public int scrollState;

    // Text to send instead of the input box, set by the send-again menu action; the send path and
    // createMessage clear it to "" after use.
    public String pendingText;

    public IntentFilter receiverFilter;

    public MessageReceiver receiver;

    // Used to post UI updates from createMessage, which may run on the executor thread, and to
    // receive the send-failure notice from MessageReceiver.
    public Handler mainHandler;

    // Receives the results of the upload tasks started by uploadImage, sendCapturedImage and
    // sendVideo.
    public Handler uploadHandler;

    public ImageLoader imageLoader;

    // Runs sendPhotoList off the UI thread so photo compression and video setup don't block the
    // screen.
    public ExecutorService executor;

    // A missing network only shows a toast; the request still runs. The simple class name is added
    // as "activityName" before DialogHelper.runTask takes over.
    public void sendRequest(TaskRequest request, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
            Resources resources = context.getResources();
            Utils.showToast(resources.getString(2131822219));
        }
        request.getParams().put("activityName", getClass().getSimpleName());
        Logger.infoWithTag("activityName----->", getClass().getSimpleName());
        DialogHelper.runTask(request, context, handler);
    }

    // Starts paging again from the newest block and refreshes the adapter once the first block has
    // been applied.
    public void reloadMessages() {
        this.page = 0;
        this.hasMore = true;
        // page 0 also makes the loader clear the list before adding the first
        // page.
        this.messages.clear();
        loadMessages(new Runnable() {
            @Override
            public void run() {
                ChatView.this.messageAdapter.updateMessages(ChatView.this.messages, true);
            }
        });
    }

    // A null id is ignored. Only the first message with a matching id is removed; the loop then
    // stops, so the index shift caused by removal never matters. The list then scrolls to its end.
    public void removeMessage(String messageId) {
        if (messageId == null)
            return;
        int i = this.messages.size();
        for (int index = 0; index < i; index++) {
            if (messageId.equals(this.messages.get(index).getId())) {
                this.messages.remove(index);
                this.messageAdapter.updateMessages(this.messages, true);
                this.messageList.setSelection(this.messageAdapter.getCount());
                break;
            }
        }
    }

    // Same as sendRequest, but it doesn't log and it hands the request to
    // DialogHelper.runTaskAsync.
    public void sendRequestAsync(TaskRequest request, Context context, Handler handler) {
        if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
            Resources resources = context.getResources();
            Utils.showToast(resources.getString(2131822219));
        }
        request.getParams().put("activityName", getClass().getSimpleName());
        DialogHelper.runTaskAsync(request, context, handler);
    }

    // Reads the next older block on a worker thread and applies it on the UI thread. onLoaded runs
    // only when the store returned a list. If a load is already running, or hasMore is false, the
    // call does nothing and onLoaded is dropped.
    public final void loadMessages(final Runnable onLoaded) {
        if (this.loadThread != null && this.loadThread.isAlive())
            return;
        if (this.hasMore) {
            Utils.showProgressDialog(this.activity);
            this.loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The offset is the current list size, so each call asks for the rows right
                    // after those already shown; the block is reversed before it is inserted at
                    // the front.
                    final List<MessageInfo> list = ChatView.this.messageStore.getMessagesInRange(ChatView.this.userId, ChatView.this.chatType, ChatView.this.chatSubType, ChatView.this.messages.size(), ChatView.this.pageSize);
                    if (list != null) {
                        Collections.reverse(list);
                        for (MessageInfo message : list)
                            EmojiParser.toBitmapSpannable(message.getMessage());
                    }
                    // The latch keeps the worker, and so loadThread, alive until the UI thread has
                    // applied the block. Without it, a new load could start and read
                    // messages.size() before the list grew.
                    final CountDownLatch applied = new CountDownLatch(1);
                    ChatView.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The dialog is dismissed even when the store returned null; the
                                // early return then skips the list changes and onLoaded.
                                Utils.dismissProgressDialog(ChatView.this.activity);
                                if (list == null)
                                    return;
                                if (ChatView.this.page == 0)
                                    ChatView.this.messages.clear();
                                // Example: with pageSize 20, a block of 15 rows sets hasMore to
                                // false, so scrolling to the top loads nothing more.
                                if (list.size() < ChatView.this.pageSize) {
                                    ChatView.this.hasMore = false;
                                } else {
                                    ChatView.this.hasMore = true;
                                }
                                // Example: 20 shown and 20 loaded gives page 40, which matches the
                                // list size after addAll.
                                ChatView.this.page = list.size() + ChatView.this.messages.size();
                                ChatView.this.messages.addAll(0, list);
                            } finally {
                                // Counted down in finally, so the waiting worker is released even
                                // after the early return.
                                applied.countDown();
                            }
                            if (onLoaded != null)
                                onLoaded.run();
                        }
                    });
                    try {
                        applied.await();
                    } catch (InterruptedException exception) {
                        // Restores the interrupt flag that await cleared, so the worker's
                        // interrupted state is kept.
                        Thread.currentThread().interrupt();
                    }
                }
            });
            this.loadThread.start();
        }
    }

    // Inflates this view's content and opens the chat session in the background. It sets up the
    // receiver filter, the adapter and the emoji view, and starts the first load. Views such as
    // inputEdit, messageList and panel are found only in that load's callback, so they stay null
    // until that load is applied.
    public final void initView() {
        setVisibility(View.VISIBLE);
        View.inflate(this.activity, 2131494697, this);
        findViewById(2131296704).setOnClickListener(this.extraClickListener);
        this.clickHandler = new ToolbarClickListener();
        this.messageStore = new MessageStore();
        this.loginInfo = AppPrefs.loadLoginInfo(this.activity);
        this.sessionManager = AppConstants.getInstance();
        this.statusView = findViewById(2131300586);
        // The session is opened off the UI thread; any exception is printed and swallowed, and the
        // status text is then set on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    ChatView.this.sessionManager.setUserId(ChatView.this.loginInfo.getUserId());
                    String str = "" + ChatView.this.friendId;
                    ChatView.this.sessionManager.openChat(str, ChatView.this.chatKey, ChatView.this.activity);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // show the connection state whether or not opening the chat worked
                    if (ChatView.this.sessionManager.isConnected()) {
                        ChatView.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatView.this.statusView.setText(ChatView.this.onlineText);
                            }
                        });
                    } else {
                        ChatView.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatView.this.statusView.setText("未连接");
                            }
                        });
                    }
                }
            }
        }.start();
        // Without saved login info, userId and avatar keep their current values.
        if (this.loginInfo != null) {
            this.userId = this.loginInfo.getUserId();
            this.avatar = this.loginInfo.getAvatar();
        }
        this.receiverFilter = new IntentFilter();
        this.receiverFilter.addAction("com.valsatia.receive_openfiremsg");
        this.receiverFilter.addAction("com.valsatia.send_openfiremsg_success");
        this.receiverFilter.addAction("com.valsatia.action_openfire_msg_sendfail");
        this.receiverFilter.addAction("com.valsatia.action_openfire_login_success");
        this.receiverFilter.addAction("com.valsatia.action_openfire_connect_close");
        // A high priority places this receiver early among ordered-broadcast receivers, so the
        // abortBroadcast calls in MessageReceiver can stop delivery to those ranked lower.
        this.receiverFilter.setPriority(1000);
        this.receiver = new MessageReceiver();
        // Removal requests from the adapter go to removeMessage, gift requests are sent as chat
        // messages, and card actions are ignored.
        this.messageAdapter = new ChatMessageAdapter(this.activity, this, new ChatMessageAdapter.ChatActionCallback() {
            @Override
            public void onItemRemoved(String messageId) {
                ChatView.this.removeMessage(messageId);
            }

            @Override
            public void onGiftRequest(String text, int type) {
                ChatView.this.sendChatMessage(text, type);
            }

            @Override
            public void onCardAction(int targetId) {}
        },  this.messages, this.appKey, this.messageStore);
        loadMessages(new Runnable() {
            @Override
            public void run() {
                ChatView.this.extraButton = ChatView.this.findViewById(2131296598);
                ChatView.this.extraButton.setOnClickListener(ChatView.this.extraClickListener);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(ChatView.this.activity, 21.0F), DensityUtils.dp2px(ChatView.this.activity, 20.0F));
                layoutParams.addRule(15);
                layoutParams.addRule(11);
                layoutParams.rightMargin = DensityUtils.dp2px(ChatView.this.activity, 8.0F);
                ChatView.this.statusView.setSelected(true);
                ChatView.this.imageLoader = ImageLoader.getInstance(ChatView.this.activity.getApplicationContext());
                ChatView.this.bindViews();
                ChatView.this.panel = ChatView.this.findViewById(2131298103);
                ChatView.this.panel.setVisibility(View.GONE);
                // "input_method" is the system input-method service name, used to show and hide
                // the soft keyboard.
                ChatView.this.inputMethodManager = (InputMethodManager)ChatView.this.inputEdit.getContext().getSystemService("input_method");
            }
        });
        this.emojiView = findViewById(2131296854);
        this.emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String code) {
                // The emoji code is appended at the end of the input box as a bitmap span, not
                // inserted at the cursor.
                ChatView.this.inputEdit.append(EmojiParser.toBitmapSpannable(code));
            }
        });
        this.emojiView.setVisibility(View.GONE);
        sendClientInfo();
    }

    // Runs after the first block is applied. It marks this chat's messages read, attaches the
    // adapter, scrolls to the newest message and wires the input controls to clickHandler.
    public void bindViews() {
        this.messageStore.markRangeRead(1, this.userId, this.chatType, this.chatSubType);
        this.messageList = findViewById(2131298344);
        this.messageList.setAdapter(this.messageAdapter);
        this.messageAdapter.notifyDataSetChanged();
        this.messageList.setSelection(this.messageAdapter.getCount());
        this.messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads an older block only when the first row is visible, the list is not idle
                // and more rows exist; an overlapping load is refused by loadMessages itself.
                if (ChatView.this.scrollState != 0 && firstVisibleItem == 0 && ChatView.this.hasMore)
                    ChatView.this.loadMessages(new Runnable() {
                        @Override
                        public void run() {
                            ChatView.this.messageAdapter.updateMessages(ChatView.this.messages, true);
                        }
                    });
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatView.this.scrollState = scrollState;
            }
        });
        this.messageAdapter.setHideCardFlag(this.officialFlag);
        this.emojiButton = findViewById(2131296501);
        this.emojiButton.setOnClickListener(this.clickHandler);
        this.inputEdit = findViewById(2131296869);
        // The input box starts without focus so the keyboard doesn't open; a tap on it enables
        // focus through ToolbarClickListener.
        this.inputEdit.setFocusable(false);
        this.inputEdit.setFocusableInTouchMode(false);
        this.inputEdit.setOnClickListener(this.clickHandler);
        this.sendButton = findViewById(2131296563);
        this.sendButton.setOnClickListener(this.clickHandler);
        this.modeButton = findViewById(2131296559);
        this.modeButton.setOnClickListener(this.clickHandler);
        findViewById(2131296701).setVisibility(View.VISIBLE);
        this.pictureButton = findViewById(2131296502);
        this.pictureButton.setOnClickListener(this.clickHandler);
        findViewById(2131296563).setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // The menu item's intent must carry extras with "content", "time" and "id", or these
        // lookups fail.
        CharSequence charSequence = item.getIntent().getExtras().getCharSequence("content");
        long l = item.getIntent().getExtras().getLong("time");
        String str = item.getIntent().getExtras().getString("id");
        // 0: copy, 1: delete, 2: send the text again
        switch (item.getItemId()) {
            default:
                return;
            case 2:
                if (!TextUtils.isEmpty(charSequence)) {
                    // The send handler uses pendingText ahead of the input box, so the old text is
                    // sent again and the user's draft is kept.
                    this.pendingText = charSequence.toString();
                    this.sendButton.performClick();
                }
                return;
            case 1:
                // The stored row is deleted by id and time, then the same id is removed from the
                // list shown on screen.
                this.messageStore.deleteMessage(str, l);
                removeMessage(str);
                return;
            case 0:
                break;
        }
        // Copy falls through to here; empty content leaves the clipboard unchanged. "clipboard" is
        // the system clipboard service name.
        if (!TextUtils.isEmpty(charSequence))
            ((ClipboardManager)this.activity.getSystemService("clipboard")).setText(charSequence);
    }

    // Builds an outgoing media placeholder, adds it to the list and stores it, returning null when
    // the insert fails. The list change is undone in that case. UI work is posted to mainHandler
    // because callers may run on the executor thread.
    public final MessageInfo createMessage(String url, String thumbUrl, int type) {
        // The timestamp is in seconds. The sort value is the last message's plus one, or 0 for an
        // empty list; for example, 500 becomes 501, so the new row sorts after every row shown.
        long l1, l2 = System.currentTimeMillis() / 1000L;
        if (this.messages == null || this.messages.size() == 0) {
            l1 = 0L;
        } else {
            l1 = this.messages.get(this.messages.size() - 1).getSysdateline() + 1L;
        }
        String str1 = Utils.createMessageKey();
        String str2;
        // For types 2 and 3 the thumbnail URL is stored as the message text and on the user
        // record; other types store null there.
        if (type == 3 || type == 2) {
            str2 = thumbUrl;
        } else {
            str2 = null;
        }
        MessageInfo messageInfo = new MessageInfo(this.userId, this.friendId, str2, type, 2, l2, this.userId, url, 12.0D, 13.0D, this.avatar, this.loginInfo.getGender(), 0, thumbUrl, "", l1, this.loginInfo.getUserName());
        messageInfo.setMessageKey(str1);
        this.messages.add(messageInfo);
        try {
            l1 = this.messageStore.insertMessage(messageInfo);
        } catch (Exception exception) {
            exception.printStackTrace();
            l1 = -1L;
        }
        // A negative row id, including the -1 set on an exception, removes the placeholder and
        // returns null; sendPhoto and compressAndSendVideo then stop.
        if (l1 < 0L) {
            this.messages.remove(messageInfo);
            return null;
        }
        // The store's row id becomes the message id; the send-failure broadcast later matches on
        // it.
        messageInfo.setId("" + l1);
        if (this.loginInfo != null) {
            MessageUserInfo messageUserInfo = new MessageUserInfo(this.userId, this.friendId, str2, type, 2, l2, this.userId, this.appKey, this.loginInfo.getGender(), this.onlineText, this.userLevel, this.friendId);
            messageUserInfo.setMessageKey(str1);
            // The input box is cleared only for a normal send; when resending pendingText, the
            // user's draft stays.
            if (TextUtils.isEmpty(this.pendingText))
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatView.this.inputEdit.setText("");
                    }
                });
            try {
                this.messageStore.saveNewUser(messageUserInfo, true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ChatView.this.messageList.setVisibility(View.VISIBLE);
                ChatView.this.messageAdapter.updateMessages(ChatView.this.messages, true);
                ChatView.this.messageList.setSelection(ChatView.this.messageAdapter.getCount() - 1);
                ChatView.this.pendingText = "";
            }
        });
        return messageInfo;
    }

    // Task 200074 with newHandle and the placeholder message, so the upload result can be tied to
    // that message; it runs through the async request path.
    public final void uploadImage(String imagePath, MessageInfo messageInfo) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("uid", this.userId);
        hashMap.put("imagePath", imagePath);
        hashMap.put("newHandle", Boolean.TRUE);
        hashMap.put("messageInfo", messageInfo);
        sendRequestAsync(new TaskRequest(200074, hashMap), this.activity.getApplicationContext(), this.uploadHandler);
    }

    // Uses the same task code as uploadImage but without a placeholder message, and shows a
    // progress dialog and uses the non-async runner.
    public final void sendCapturedImage(String imagePath) {
        Utils.showProgressDialog(this.activity);
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("uid", this.userId);
        hashMap.put("imagePath", imagePath);
        sendRequest(new TaskRequest(200074, hashMap), this.activity.getApplicationContext(), this.uploadHandler);
    }

    // Task 200075 uploads the video file with its compressed flag and the placeholder message
    // created before compression.
    public final void sendVideo(String videoPath, boolean compressed, MessageInfo messageInfo) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("uid", this.userId);
        hashMap.put("videoPath", videoPath);
        hashMap.put("compressed", compressed);
        hashMap.put("messageInfo", messageInfo);
        sendRequestAsync(new TaskRequest(200075, hashMap), this.activity.getApplicationContext(), this.uploadHandler);
    }

    // Sends a text-style message of the given type, used for gift requests from the adapter. It
    // stores the message, records the user, schedules delivery through MessageResendManager, then
    // refreshes the list. It touches views directly, so callers must be on the UI thread.
    public void sendChatMessage(String message, int type) {
        long l, l1 = System.currentTimeMillis() / 1000L;
        if (this.messages == null || this.messages.size() == 0) {
            l = 0L;
        } else {
            l = this.messages.get(this.messages.size() - 1).getSysdateline() + 1L;
        }
        MessageInfo messageInfo = new MessageInfo(this.userId, this.friendId, message, type, 0, l1, this.userId, "", 12.0D, 13.0D, this.avatar, this.loginInfo.getGender(), 0, "", "", l, this.loginInfo.getUserName());
        messageInfo.setState(2);
        String str = Utils.createMessageKey();
        messageInfo.setMessageKey(str);
        // The message is added to the list before the insert; a failed insert returns here without
        // removing it.
        this.messages.add(messageInfo);
        try {
            l = this.messageStore.insertMessage(messageInfo);
        } catch (Exception exception) {
            exception.printStackTrace();
            l = -1L;
        }
        if (l < 0L)
            return;
        if (this.loginInfo != null) {
            MessageUserInfo messageUserInfo = new MessageUserInfo(this.userId, this.friendId, message, type, 2, l1, this.userId, this.appKey, this.loginInfo.getGender(), this.onlineText, this.userLevel, this.friendId);
            messageUserInfo.setMessageKey(str);
            try {
                this.messageStore.saveNewUser(messageUserInfo, true);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.inputEdit.setText("");
        }
        messageInfo.setId("" + l);
        String str1 = "";
        if (this.loginInfo != null)
            str1 = MessageJsonBuilder.buildMessageJson(messageInfo, this.loginInfo.getUserName(), this.userLevel);
        // Delivery is handed to MessageResendManager keyed by friend and row id; an empty JSON
        // string is passed when there is no login info.
        MessageResendManager.getInstance(this.activity.getApplicationContext()).scheduleTask(this.friendId, l, str1, this.messageStore);
        this.messageAdapter.updateMessages(this.messages, true);
        this.messageList.setSelection(this.messageAdapter.getCount());
    }

    // Sends each picked item in order on the calling thread. An exception from one item is printed
    // and the rest continue; cancelled stops the loop between items.
    public final void sendPhotoList(ArrayList<Photo> photos) {
        for (int index = 0; index < photos.size(); index++) {
            if (this.cancelled)
                break;
            Photo photo = photos.get(index);
            // Items whose photo.type contains "video" go through compression; all others are sent as
            // photos.
            if (!TextUtils.isEmpty(photo.type))
                try {
                    if (photo.type.contains("video")) {
                        compressAndSendVideo(photo);
                    } else {
                        sendPhoto(photo);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
        }
    }

    // Compresses the picked image to a file before any message exists. A null uri or failed
    // compression sends nothing; otherwise a type-2 placeholder is created and the file is
    // uploaded.
    public final void sendPhoto(Photo photo) {
        Uri uri = photo.uri;
        if (uri == null)
            return;
        File file = PhotoUtils.saveCompressedPhoto(PhotoUtils.getPathFromUri(uri, this.activity), -1);
        if (file == null)
            return;
        MessageInfo messageInfo = createMessage("", "", 2);
        if (messageInfo == null)
            return;
        uploadImage(file.getAbsolutePath(), messageInfo);
    }

    // Posts client details for this user with no result callback. Any network that isn't Wi-Fi is
    // reported as "4G". The request URL is read from the settings for ApiConfig.saveUserInfo.
    public final void sendClientInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.putInt("uid", this.userId);
        requestParams.putString("appVersion", Utils.getPackageInfo(this.activity).versionName);
        requestParams.putString("phoneType", Build.MODEL);
        String str = Utils.isWifi(this.activity) ? "WIFI" : "4G";
        requestParams.putString("network", str);
        requestParams.putValue("createDateTime", this.loginInfo.getCr_hours());
        RequestConfig requestConfig = new RequestConfig(1);
        str = BaseHttpRequest.getSetting(ApiConfig.saveUserInfo, 1);
        (new BaseHttpRequest(str, requestParams, requestConfig, this.activity)).postJson2(null);
    }

    // The type-8 placeholder is created before compression so it shows at once. Failure sets state
    // 4 in memory and in the store by message key, the same state the send-failure broadcast sets;
    // success uploads the resulting file.
    public final void compressAndSendVideo(Photo photo) {
        final MessageInfo messageInfo = createMessage("", "", 8);
        if (messageInfo == null)
            return;
        VideoCompress.compressVideo(photo.path, photo.duration, new VideoCompress.CompressListener() {
            @Override
            public void onFail() {
                messageInfo.setState(4);
                ChatView.this.messageStore.updateStateByKey(4, messageInfo.getMessageKey());
                ChatView.this.messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(VideoCompressResult result) {
                ChatView.this.sendVideo(result.path, result.compressed, messageInfo);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // -1 is the platform's RESULT_OK; 111 is the request code the picture button passes to the
        // picker.
        if (resultCode == -1 && requestCode == 111) {
            if (data != null) {
                final ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos == null || photos.size() == 0)
                    return;
                // Sending runs on the executor because each item is compressed or transcoded
                // before upload.
                this.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ChatView.this.sendPhotoList(photos);
                    }
                });
            }
            return;
        }
        // 22 is the camera result. The fixed temp file is compressed and sent; any exception, such
        // as a missing file, drops the capture silently.
        if (resultCode == -1 && requestCode == 22)
            try {
                String str = (new File(Utils.getSdCardPath(), "/myPhoto/temp")).getAbsolutePath();
                str = PhotoUtils.compressAndSavePhoto(this.activity, str, -1).getAbsolutePath();
                sendCapturedImage(str);
            } catch (Exception exception) {
                return;
            }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and paired with the unregister on detach; not exported, so
        // only this app's broadcasts reach it.
        ContextCompat.registerReceiver(this.activity, this.receiver, this.receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.activity.unregisterReceiver(this.receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is BACK; repeats are ignored. The first press closes the emoji view, a later
        // press hides the whole chat view. false is returned either way, so the event is reported
        // as not handled.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            if (this.emojiView.isShown()) {
                this.emojiView.setVisibility(View.GONE);
            } else {
                setVisibility(View.GONE);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Points the chat at the given friend and applies the customer-service avatar, nickname and
    // official flag before building the view; initView depends on these values.
    public void setCurrentChatUserInfo(MessageUserInfo userInfo) {
        this.friendId = userInfo.getFuid();
        this.appKey = ResourceConfig.getCustomerServiceAvatar();
        this.onlineText = ResourceConfig.getCustomerServiceNickname();
        this.officialFlag = "1";
        initView();
    }

    protected ChatView() {
        super(null);
    }

    // Dispatches toolbar taps by view id; each case id matches the id that bindViews used to find
    // inputEdit, sendButton, modeButton, pictureButton or emojiButton.
    public class ToolbarClickListener implements View.OnClickListener {
        public ToolbarClickListener() {}

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                default:
                    return;
                // Input tap: enables focus, closes the emoji view and panel, resets the mode icon
                // and opens the keyboard.
                case 2131296869:
                    ChatView.this.inputEdit.setFocusable(true);
                    ChatView.this.inputEdit.setFocusableInTouchMode(true);
                    ChatView.this.inputEdit.requestFocus();
                    ChatView.this.modeButton.setBackgroundResource(2131232415);
                    ChatView.this.emojiView.setVisibility(View.GONE);
                    ChatView.this.panel.setVisibility(View.GONE);
                    ChatView.this.inputMethodManager.showSoftInput((View)ChatView.this.inputEdit, 0);
                    return;
                case 2131296563:
                    ChatView.this.emojiView.setVisibility(View.GONE);
                    long l = System.currentTimeMillis() / 1000L;
                    String str;
                    // pendingText, set by the send-again menu action, takes priority over the
                    // box's contents.
                    if (!TextUtils.isEmpty(ChatView.this.pendingText)) {
                        str = ChatView.this.pendingText;
                    } else {
                        CharSequence charSequence = ChatView.this.inputEdit.getText();
                        str = charSequence.toString();
                    }
                    // Text that is empty or only whitespace sends nothing, but pendingText is
                    // still cleared below.
                    if (str != null && !str.equals("") && !str.matches("\\s*")) {
                        long l1;
                        if (ChatView.this.messages == null || ChatView.this.messages.size() == 0) {
                            l1 = 0L;
                        } else {
                            l1 = ChatView.this.messages.get(ChatView.this.messages.size() - 1).getSysdateline() + 1L;
                        }
                        MessageInfo messageInfo = new MessageInfo(ChatView.this.userId, ChatView.this.friendId, str, 1, 0, l, ChatView.this.userId, "", 12.0D, 13.0D, ChatView.this.avatar, ChatView.this.loginInfo.getGender(), 0, "", "", l1, ChatView.this.loginInfo.getUserName());
                        messageInfo.setState(2);
                        String str1 = Utils.createMessageKey();
                        messageInfo.setMessageKey(str1);
                        try {
                            // The row is stored before it joins the list, so a failed insert
                            // leaves the screen unchanged and only clears pendingText.
                            l1 = ChatView.this.messageStore.insertMessage(messageInfo);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            l1 = -1L;
                        }
                        if (l1 < 0L) {
                            ChatView.this.pendingText = "";
                            return;
                        }
                        if (ChatView.this.loginInfo != null) {
                            MessageUserInfo messageUserInfo = new MessageUserInfo(ChatView.this.userId, ChatView.this.friendId, str, 1, 2, l, ChatView.this.userId, ChatView.this.appKey, ChatView.this.loginInfo.getGender(), ChatView.this.onlineText, ChatView.this.userLevel, ChatView.this.friendId);
                            messageUserInfo.setIsOfficial(ChatView.this.officialFlag);
                            messageUserInfo.setMessageKey(str1);
                            if (TextUtils.isEmpty(ChatView.this.pendingText))
                                ChatView.this.inputEdit.setText("");
                            try {
                                ChatView.this.messageStore.saveNewUser(messageUserInfo, true);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        messageInfo.setId("" + l1);
                        String str2 = MessageJsonBuilder.buildMessageJson(messageInfo, ChatView.this.loginInfo.getUserName(), ChatView.this.userLevel);
                        // The message joins the list only after delivery is scheduled; the screen
                        // refreshes once its emoji are preloaded.
                        MessageResendManager.getInstance(ChatView.this.activity.getApplicationContext()).scheduleTask(ChatView.this.friendId, l1, str2, ChatView.this.messageStore);
                        ChatView.this.messages.add(messageInfo);
                        EmojiParser.preloadEmoji(messageInfo.getMessage(), new EmojiParser.EmojiLoadCallback() {
                            @Override
                            public void onSuccess() {
                                ChatView.this.messageAdapter.updateMessages(ChatView.this.messages, true);
                                ChatView.this.messageList.setSelection(ChatView.this.messageAdapter.getCount());
                            }
                        });
                    }
                    ChatView.this.pendingText = "";
                    return;
                case 2131296559:
                    // Flag 2 is HIDE_NOT_ALWAYS. The mode button flips voiceMode: leaving that
                    // mode shows panel and entering it hides panel, each with its own icon.
                    ChatView.this.inputMethodManager.hideSoftInputFromWindow(ChatView.this.inputEdit.getWindowToken(), 2);
                    ChatView.this.emojiView.setVisibility(View.GONE);
                    if (ChatView.this.voiceMode) {
                        ChatView.this.voiceMode = false;
                        ChatView.this.panel.setVisibility(View.VISIBLE);
                        ChatView.this.modeButton.setBackgroundResource(2131232413);
                    } else {
                        ChatView.this.voiceMode = true;
                        ChatView.this.panel.setVisibility(View.GONE);
                        ChatView.this.modeButton.setBackgroundResource(2131232415);
                    }
                    return;
                case 2131296502:
                    // Opens the picker for up to 9 items with video allowed; results return
                    // through onActivityResult with request code 111.
                    ImageHelper.create(ChatView.this.activity, false, true, GlideImageLoader.getInstance()).setFileProviderAuthority(ShowSelfApp.getInstance().getPackageName() + ".fileprovider").setCount(9).setVideo(true).start(111);
                    return;
                case 2131296501:
                    break;
            }
            // Emoji tap: scrolls to the newest message, hides panel and the keyboard, then toggles
            // the emoji view. It is hidden only when it is showing and has been opened before;
            // otherwise it is shown.
            ChatView.this.messageList.setSelection(ChatView.this.messageAdapter.getCount());
            ChatView.this.modeButton.setBackgroundResource(2131232415);
            ChatView.this.panel.setVisibility(View.GONE);
            ChatView.this.voiceMode = true;
            ChatView.this.inputMethodManager.hideSoftInputFromWindow(ChatView.this.inputEdit.getWindowToken(), 2);
            if (ChatView.this.emojiView.isShown() && ChatView.this.emojiShown) {
                ChatView.this.emojiView.setVisibility(View.GONE);
            } else {
                ChatView.this.emojiShown = true;
                ChatView.this.emojiView.setVisibility(View.VISIBLE);
            }
        }
    }

    // Handles the chat broadcasts listed in initView's filter. Success and received events reload
    // the visible window from the store and replace messages. A failure marks the matching
    // message. Connection events only change statusView.
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isAttachedToWindow exists only above API 18; on those versions, broadcasts that
            // arrive while detached are ignored.
            if (Build.VERSION.SDK_INT > 18 && !ChatView.this.isAttachedToWindow())
                return;
            if ("com.valsatia.send_openfiremsg_success".equals(intent.getAction())) {
                // Rereads as many rows as are shown, from offset 0, so sent states come from the
                // store; the list is replaced only after the first returned row's emoji are
                // preloaded.
                final List<MessageInfo> list = ChatView.this.messageStore.getMessagesInRange(ChatView.this.userId, ChatView.this.chatType, ChatView.this.chatSubType, 0, ChatView.this.messages.size());
                if (list != null && list.size() > 0)
                    EmojiParser.preloadEmoji(list.get(0).getMessage(), new EmojiParser.EmojiLoadCallback() {
                        @Override
                        public void onSuccess() {
                            ChatView.this.messages = list;
                            Collections.reverse(ChatView.this.messages);
                            ChatView.this.messageAdapter.updateMessages(ChatView.this.messages, true);
                            ChatView.this.messageList.setSelection(ChatView.this.messageAdapter.getCount());
                        }
                    });
                // Stops lower-priority receivers from getting this ordered broadcast.
                abortBroadcast();
            } else if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                String str = bundle.getString("from");
                int type = bundle.getInt("type");
                // "from" must be a numeric user id, or parseInt throws.
                int fromId = Integer.parseInt(str);
                // A message from a customer-service account makes that account the chat partner.
                // The session is reopened unless type is 4, and the chat's messages are marked
                // read.
                if (CustomerServiceHelper.isServiceUid(fromId)) {
                    ChatView.this.friendId = fromId;
                    if (type != 4) {
                        str = "" + ChatView.this.friendId;
                        ChatView.this.sessionManager.openChat(str, ChatView.this.chatKey, context);
                    }
                    ChatView.this.messageStore.markRangeRead(1, ChatView.this.userId, ChatView.this.chatType, ChatView.this.chatSubType);
                }
                // Asks for one row more than is shown so the new message fits; for example, 30
                // shown reads 31 rows.
                final List<MessageInfo> list = ChatView.this.messageStore.getMessagesInRange(ChatView.this.userId, ChatView.this.chatType, ChatView.this.chatSubType, 0, ChatView.this.messages.size() + 1);
                if (list != null && list.size() > 0)
                    EmojiParser.preloadEmoji(list.get(0).getMessage(), new EmojiParser.EmojiLoadCallback() {
                        @Override
                        public void onSuccess() {
                            ChatView.this.messages = list;
                            Collections.reverse(ChatView.this.messages);
                            ChatView.this.messageAdapter.updateMessages(ChatView.this.messages, true);
                            ChatView.this.messageList.setSelection(ChatView.this.messageAdapter.getCount());
                        }
                    });
                abortBroadcast();
            } else if ("com.valsatia.action_openfire_msg_sendfail".equals(intent.getAction())) {
                label48: {
                    if (ChatView.this.messages != null) {
                        // A missing "msgid" gives -1. The labelled break leaves both the loop and
                        // the null check once the matching message is set to state 4.
                        long l = intent.getLongExtra("msgid", -1L);
                        Iterator<MessageInfo> iterator = ChatView.this.messages.iterator();
                        while (iterator.hasNext()) {
                            MessageInfo messageInfo = iterator.next();
                            if (l == Long.parseLong(messageInfo.getId())) {
                                messageInfo.setState(4);
                                break label48;
                            }
                        }
                    }
                }
                // mainHandler gets a Message whose obj is Float 10.0, whether or not a message
                // matched.
                Message message = ChatView.this.mainHandler.obtainMessage();
                message.obj = Float.valueOf(10.0F);
                ChatView.this.mainHandler.sendMessage(message);
                abortBroadcast();
            } else if ("com.valsatia.action_openfire_login_success".equals(intent.getAction())) {
                ChatView.this.statusView.setText(ChatView.this.onlineText);
            } else if ("com.valsatia.action_openfire_connect_close".equals(intent.getAction())) {
                ChatView.this.statusView.setText("未连接");
            }
        }
    }
}

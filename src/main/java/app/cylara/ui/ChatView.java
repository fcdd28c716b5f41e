/*
 * Shows a one-to-one chat with a single peer as a view hosted by its activity. It loads stored
 * messages a page at a time, sends typed text and the adapter's gift requests, and keeps the list
 * in step with broadcasts. Construction copies the peer details and builds the layout, but the
 * header buttons, message list, input field and send button are only wired once the first history
 * page's callback runs on the UI thread, so those fields stay null until then. Sending stores the
 * message through MessageStore, records the conversation and hands a JSON payload to
 * MessageResendManager. A receiver, registered only while attached, re-queries the store on send
 * success or receipt, marks failed sends and updates the title on connect or disconnect. The host
 * must call initEmojiView with a FragmentManager before the emoji panel works.
 */
package app.cylara.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import androidx.fragment.app.FragmentManager;

import app.api.ApiConfig;
import app.chat.ChatMessageAdapter;
import app.chat3.MessageResendManager;
import app.config.ResourceConfig;
import app.config2.ConfigManager;
import app.db.MessageStore;
import app.util2.AppConstants;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.MessageJsonBuilder;

import callback2.ActivityCallback;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import emoji.EmojiParser;

import emoticon.SmEmoji;

import network.BaseResponse;
import network.ResponseSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ui.widget.EmojiListener;

import http.HttpClient2;

/**
 * A chat panel for one peer inside an TelraFenActivity. It shows stored messages, sends new ones
 * through MessageStore and MessageResendManager, and refreshes when app broadcasts report receipt,
 * send success or failure, and connection changes.
 */
@SuppressLint("NewApi")
public class ChatView extends RelativeLayout implements ActivityCallback {
    /**
     * Text queued by the context menu's resend option. When it is non-empty the send click uses it
     * instead of the input field, and the send paths reset it to an empty string afterwards.
     */
    public String pendingText;
    public ListView messageList;
    public TextView titleView;
    public ChatMessageAdapter adapter;
    public Context context;
    public List<MessageInfo> messages;
    public Button leftButton;
    public Button rightButton;
    public int peerUid;
    public String peerAvatar;
    public int peerLevel;
    public String peerNickname;
    public int peerGender;
    /**
     * Taken from the stored login in initViews; stays 0 when no login info is found.
     */
    public int selfUserId;
    public String selfAvatar;
    public MessageStore messageStore;
    public String officialFlag;
    public EditText inputEdit;
    public LoginResultInfo loginInfo;
    public AppConstants connection;
    public TelraFenActivity activity;
    public LinearLayout moreContainer;
    public ImageView emojiToggle;
    public NewEmojiView emojiView;
    public InputMethodManager inputMethodManager;
    /**
     * Last scroll state the list reported, where 0 is the idle state. Paging on scroll only starts
     * while this is not idle.
     */
    public int scrollState;
    /**
     * Turns false once a page query returns fewer rows than pageSize, after which fetchHistory
     * does nothing.
     */
    public boolean hasMore;
    public Button sendButton;
    public ChatClickListener innerClickListener;
    /**
     * Sum of the list size and the newest page size. It is 0 only before the first page, which is
     * the case where fetchHistory clears the list.
     */
    public int loadedCount;
    /**
     * Maximum rows read per history query.
     */
    public int pageSize;
    public Thread loadThread;
    /**
     * Volatile because the loader thread sets it and the UI thread clears it. It is true from
     * posting the page callback until that callback finishes, so fetchHistory cannot start a new
     * query in the gap between the thread ending and pendingMessages being merged.
     */
    private volatile boolean pagePending;
    /**
     * True while the emoji panel is considered open. Only toggleEmojiPanel flips it.
     */
    public boolean panelOpen;
    public LoginPrefs loginPrefs;
    public View.OnClickListener externalClickListener;
    public Handler scrollHandler;
    public Handler responseHandler;
    public MessageReceiver messageReceiver;
    public IntentFilter intentFilter;
    public ConfigManager configManager;
    public boolean loading;
    /**
     * Last page read by the loader thread, already reversed. The page callbacks insert it at the
     * front of messages.
     */
    public List<MessageInfo> pendingMessages;
    public boolean firstLoad;
    /**
     * Fixed payload sent to the peer after login and on each incoming message whose type is not 4.
     * Its own type field is 4.
     */
    public String seqJson = "{\"type\":4,\"_seq\":\"0\"}";

    /**
     * Defaults are set before setCurrentChatUserInfo because that call builds the views at once
     * and starts the first history load, which reads messages, pageSize and hasMore. The handlers
     * use the no-argument Handler constructor, so they run on the looper of the constructing
     * thread. Context holds the application context, while dialogs are built on the activity.
     */
    public ChatView(TelraFenActivity activity, MessageUserInfo currentUserInfo, View.OnClickListener clickListener) {
        super(activity);
        this.messages = new ArrayList();
        this.peerUid = 0;
        this.peerAvatar = "";
        this.peerNickname = "";
        this.peerLevel = 0;
        this.peerGender = 2;
        this.pendingText = "";
        this.loadedCount = 0;
        this.pageSize = 20;
        this.hasMore = true;
        this.panelOpen = false;
        // refreshes the list after a message failed to send
        this.scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only a Float whose integer part is 10 triggers the refresh, and the failure
                // branch of the receiver posts exactly 10.0F. Any other number is ignored, and a
                // non-Float obj would fail the cast.
                Float f2 = (Float) msg.obj;
                if (((int) f2.floatValue()) == 10) {
                    ChatView.this.adapter.updateMessages(messages, true);
                    messageList.setSelection(adapter.getCount());
                }
            }
        };
        // For every message, clears the loading flag and hides the progress dialog, then reads the
        // status code and message text when obj is a result map.
        this.responseHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loading = false;
                Utils.hideProgressDialog(context);
                int what = msg.what;
                HashMap result = (HashMap) msg.obj;
                if (result != null) {
                    int statusCode = (Integer) result.get(ApiConfig.statusCode);
                    String message = (String) result.get(ApiConfig.message);
                }
            }
        };
        this.pendingMessages = new ArrayList();
        this.firstLoad = true;
        this.externalClickListener = clickListener;
        this.activity = activity;
        this.context = activity.getApplicationContext();
        setCurrentChatUserInfo(currentUserInfo);
    }

    /**
     * Builds, stores and queues an outgoing message from text and giftId; the adapter's gift
     * callback routes here. Unlike the send button path, the message is appended to messages
     * before the store insert and removed again if the insert throws or returns a negative id, so
     * a failed insert leaves the list as it was.
     */
    public void sendMessage2(String text, int giftId) {
        long messageId;
        MessageInfo messageInfo;
        // Timestamp in whole seconds, the same unit the 300-second gap checks compare against.
        long ts = System.currentTimeMillis() / 1000L;
        long mid = 0;
        // Continues the sysdateline sequence from the last shown message: a last value of 500
        // gives 501, and an empty list starts at 0.
        if (this.messages != null && this.messages.size() != 0) {
            mid = this.messages.get(this.messages.size() - 1).getSysdateline() + 1;
        }
        List<MessageInfo> list = this.messages;
        MessageInfo info = new MessageInfo(this.selfUserId, this.peerUid, text, giftId, 0, ts, this.selfUserId, "", 12.0d, 13.0d, this.selfAvatar, this.loginInfo.getGender(), 0, "", "", mid, this.loginInfo.getUserName());
        // Every outgoing message built in this view starts in state 2; the send-failure broadcast
        // later switches a matching message to 4.
        info.setState(2);
        // The same key is set on the stored message and on the conversation record built below.
        String millis = Utils.createMessageKey();
        info.setMessageKey(millis);
        if (list != null) {
            list.add(info);
        }
        try {
            MessageStore messageStore = this.messageStore;
            messageId = messageStore.insertMessage(info);
            messageInfo = info;
        } catch (Exception e) {
            e.printStackTrace();
            messageId = -1L;
            messageInfo = info;
        }

        // A thrown insert is mapped to -1 above, so any negative id stops the send here with
        // nothing saved to the conversation or queued.
        if (messageId < 0) {
            if (list != null) {
                list.remove(info);
            }
            return;
        }
        if (this.loginInfo != null) {
            // Conversation record for the peer, built with state 2 and the peer's avatar, nickname
            // and level alongside the sent text.
            MessageUserInfo messageUserInfo = new MessageUserInfo(this.selfUserId, this.peerUid, text, giftId, 2, ts, this.selfUserId, this.peerAvatar, this.loginInfo.getGender(), this.peerNickname, this.peerLevel, this.peerUid);
            messageUserInfo.setMessageKey(millis);
            try {
                messageStore.saveConversation(messageUserInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // inputEdit is assigned in initMessageList, so this path needs the first page callback
            // to have run.
            this.inputEdit.setText("");
        }

        // The row id is kept as a decimal string; the receiver parses it back with Long.parseLong
        // to match send failures.
        messageInfo.setId(messageId + "");
        String jsonStr = "";
        if (this.loginInfo != null) {
            // Without login info the payload stays an empty string and is still scheduled below.
            jsonStr = MessageJsonBuilder.buildMessageJson(messageInfo, this.loginInfo.getUserName(), this.peerLevel);
        }

        String millis2 = jsonStr;
        // Records action "4", the same code the send button checks with isAllowed before a text
        // send.
        configManager.recordAction(this.selfUserId, this.peerUid, "4");
        // Hands the peer, the store row id and the JSON payload to the resend manager along with
        // the store.
        MessageResendManager.getInstance(this.activity.getApplicationContext()).scheduleTask(this.peerUid, messageId, millis2, messageStore);
        // Redraws from the shared list and scrolls to the last row.
        this.adapter.updateMessages(messages, true);
        messageList.setSelection(this.adapter.getCount());
    }

    /**
     * Handles the five actions added to intentFilter in initViews. For send success, receipt and
     * send failure it calls abortBroadcast, which for an ordered broadcast keeps lower-priority
     * receivers from getting it; the filter is registered with priority 1000.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On API levels above 18 an event is dropped while the view is detached, on top of
            // registration following attach and detach.
            if (Build.VERSION.SDK_INT > 18 && !ChatView.this.isAttachedToWindow()) {
                return;
            }

            List<MessageInfo> extras;
            if ("com.valsatia.send_openfiremsg_success".equals(intent.getAction())) {
                // Re-reads as many of the newest rows as the list now holds, from offset 0, so a
                // status change on a shown message refreshes the list without growing it: with 30
                // shown, 30 rows are read.
                extras = ChatView.this.messageStore.queryMessages(ChatView.this.selfUserId, ChatView.this.peerUid, 0, ChatView.this.messages.size());
                if (extras != null && extras.size() > 0) {
                    // The list swap happens only inside the onSuccess callback of the emoji
                    // preload for the first row returned.
                    EmojiParser.preloadEmoji(extras.get(0).getMessage(), new EmojiParser.EmojiLoadCallback() {
                        @Override
                        public void onSuccess() {
                            ChatView.this.messages = extras;
                            // Reversed into the same orientation fetchHistory gives its pages
                            // before they are merged.
                            Collections.reverse(ChatView.this.messages);

                            // Flags the first message, and any message more than 300 seconds after
                            // the one before it, to show its time. Datelines 100, 250, 700 flag
                            // the first and the third, since 250-100 is 150 and 700-250 is 450.
                            for (int i = 0; i < ChatView.this.messages.size() - 1; ++i) {
                                ChatView.this.messages.get(0).isShow = true;
                                if (ChatView.this.messages.get(i + 1).getDateline() - ChatView.this.messages.get(i).getDateline() > 300L) {
                                    ChatView.this.messages.get(i + 1).isShow = true;
                                }
                            }

                            ChatView.this.adapter.updateMessages(ChatView.this.messages, true);
                            if (ChatView.this.messageList != null) {
                                ChatView.this.messageList.setSelection(ChatView.this.adapter.getCount());
                            }

                        }
                    });
                }

                this.abortBroadcast();
            } else if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // from is parsed as an int below; a missing or non-numeric value makes
                // Integer.parseInt throw out of onReceive.
                String from = bundle.getString("from");
                int type = bundle.getInt("type");
                // Only messages from the current peer get the seqJson reply and mark the
                // conversation read; messages from others still refresh the list below.
                if (Integer.parseInt(from) == ChatView.this.peerUid) {
                    if (type != 4) {
                        ChatView.this.connection.sendMessage(ChatView.this.peerUid + "", ChatView.this.seqJson, context);
                    }

                    ChatView.this.messageStore.markAsRead(1, ChatView.this.peerUid, ChatView.this.selfUserId);
                }

                // When action "5" is allowed for this pair, the logged-in user's records are
                // reset, the same check the first page callback runs.
                if (ChatView.this.configManager.isAllowed("5", ChatView.this.loginInfo.getUserId(), ChatView.this.peerUid)) {
                    ChatView.this.messageStore.resetUserRecords(ChatView.this.loginInfo.getUserId());
                }

                // Reads one row more than is shown so the newly received message is included: with
                // 30 shown, 31 rows are read.
                List<MessageInfo> latest = ChatView.this.messageStore.queryMessages(ChatView.this.selfUserId, ChatView.this.peerUid, 0, ChatView.this.messages.size() + 1);
                if (latest != null && latest.size() > 0) {
                    EmojiParser.preloadEmoji(latest.get(0).getMessage(), new EmojiParser.EmojiLoadCallback() {
                        @Override
                        public void onSuccess() {
                            ChatView.this.messages = latest;
                            Collections.reverse(ChatView.this.messages);

                            for (int i = 0; i < ChatView.this.messages.size() - 1; ++i) {
                                ChatView.this.messages.get(0).isShow = true;
                                if (ChatView.this.messages.get(i + 1).getDateline() - ChatView.this.messages.get(i).getDateline() > 300L) {
                                    ChatView.this.messages.get(i + 1).isShow = true;
                                }
                            }

                            ChatView.this.adapter.updateMessages(ChatView.this.messages, true);
                            if (ChatView.this.messageList != null) {
                                ChatView.this.messageList.setSelection(ChatView.this.adapter.getCount());
                            }

                        }
                    });
                }

                this.abortBroadcast();
            } else if ("com.valsatia.action_openfire_msg_sendfail".equals(intent.getAction())) {
                if (ChatView.this.messages != null) {
                    // Defaults to -1 when the extra is missing. The first message whose id parses
                    // to failedId gets state 4; no match leaves every state unchanged.
                    long failedId = intent.getLongExtra("msgid", -1L);
                    Iterator iterator2 = ChatView.this.messages.iterator();

                    while (iterator2.hasNext()) {
                        MessageInfo messageInfo2 = (MessageInfo) iterator2.next();
                        if (failedId == Long.parseLong(messageInfo2.getId())) {
                            messageInfo2.setState(4);
                            break;
                        }
                    }
                }

                // Posts the 10.0F that scrollHandler checks for, so the redraw happens on the
                // handler's thread after the state change.
                Message message2 = ChatView.this.scrollHandler.obtainMessage();
                message2.obj = 10.0F;
                ChatView.this.scrollHandler.sendMessage(message2);
                this.abortBroadcast();
            } else if ("com.valsatia.action_openfire_login_success".equals(intent.getAction())) {
                // A login success restores the peer's nickname as the title.
                ChatView.this.titleView.setText(ChatView.this.peerNickname);
            } else if ("com.valsatia.action_openfire_connect_close".equals(intent.getAction())) {
                // On connection close the title shows the fixed not-connected text, the same text
                // initViews sets when the login thread ends disconnected.
                ChatView.this.titleView.setText("未连接");
            }

        }

    }

    /**
     * Removes the first message with this id from the in-memory list and refreshes. It does
     * nothing for null or an unknown id, and it does not touch the store; the delete menu option
     * deletes there first.
     */
    public void removeMessage(String msgId) {
        if (msgId == null) {
            return;
        }

        int size = this.messages.size();
        for (int i = 0; i < size; ++i) {
            MessageInfo info = this.messages.get(i);
            if (msgId.equals(info.getId())) {
                // Returning right after the removal keeps the loop's cached size from indexing
                // past the shortened list.
                this.messages.remove(i);
                this.adapter.updateMessages(this.messages, true);
                return;
            }
        }
    }

    /**
     * Shows a confirmation with the given text. The positive button blocks the current peer
     * through setBlockUser, and the negative button only closes the dialog.
     */
    public final void showConfirmDialog(final String message) {
        (new AlertDialog.Builder(ChatView.this.activity)).setTitle(2131822380).setMessage(message).setPositiveButton(2131822365, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatView.this.setBlockUser(ChatView.this.peerUid);
            }
        }).setNegativeButton(2131822203, (DialogInterface.OnClickListener) null).show();
    }

    /**
     * Shows the send button only while the input holds text and sets it to GONE (8) when empty.
     * sendButton is assigned just after this call in initMessageList, and the watcher reads it
     * only when the text changes.
     */
    public final void initInputWatcher() {
        this.inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // toString never returns null, so the empty-string comparison is what decides.
                if (ChatView.this.inputEdit.getText().toString() == null || "".equals(ChatView.this.inputEdit.getText().toString())) {
                    ChatView.this.sendButton.setVisibility(8);
                    return;
                }
                ChatView.this.sendButton.setVisibility(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Acts on a message's context menu item using the content, time and id stored in the item's
     * intent extras. Item 0 copies the content to the clipboard, 1 deletes by id and time from the
     * store and then from the list, and 2 resends by queueing the content in pendingText and
     * clicking send. Other ids only read the extras.
     */
    @Override
    public void onMenuItemSelected(MenuItem menuItem) {
        String content = menuItem.getIntent().getExtras().getCharSequence("content").toString();
        long time = menuItem.getIntent().getExtras().getLong("time");
        String messageId = menuItem.getIntent().getExtras().getString("id");

        switch (menuItem.getItemId()) {
            case 0:
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
                break;
            case 1:
                this.messageStore.deleteMessage(messageId, time);
                this.removeMessage(messageId);
                break;
            case 2:
                this.pendingText = content;
                // performClick runs ChatClickListener on this thread, which takes pendingText over
                // the input field and leaves the field's draft in place.
                this.sendButton.performClick();
                break;
        }

    }

    /**
     * Reads the next older page on a background thread and, when a runnable is given, runs it on
     * the UI thread to merge pendingMessages into messages. It returns at once while a previous
     * load thread is alive or its callback is still pending, and does nothing once hasMore is
     * false.
     */
    public final void fetchHistory(final Runnable runnable) {
        if (this.loadThread != null && (this.loadThread.isAlive() || this.pagePending)) {
            return;
        }
        if (this.hasMore) {
            this.loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The offset is the current list size, so with 40 messages shown the query
                    // skips 40 rows and reads up to 20.
                    ChatView.this.pendingMessages = ChatView.this.messageStore.queryMessages(ChatView.this.selfUserId, ChatView.this.peerUid, ChatView.this.messages.size(), ChatView.this.pageSize);
                    // A null result posts nothing, so the caller's runnable is never run and
                    // hasMore keeps its value.
                    if (ChatView.this.pendingMessages != null) {
                        Collections.reverse(pendingMessages);
                        // loadedCount is 0 only before the first page, so the first page replaces
                        // whatever the list held instead of being added to it.
                        if (ChatView.this.loadedCount == 0) {
                            ChatView.this.messages.clear();
                        }

                        // A short page ends paging: 13 rows against a pageSize of 20 sets hasMore
                        // to false. A full page of exactly 20 keeps it true, so one more query may
                        // come back empty.
                        if (ChatView.this.pendingMessages.size() < ChatView.this.pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        // Counted before the merge: 20 shown plus a 20-row page gives 40.
                        ChatView.this.loadedCount = ChatView.this.messages.size() + ChatView.this.pendingMessages.size();
                        Iterator iterator = pendingMessages.iterator();

                        while (iterator.hasNext()) {
                            MessageInfo info = (MessageInfo) iterator.next();
                            // Runs the emoji span conversion for each row on this background
                            // thread; the returned spannables are not kept here.
                            EmojiParser.toBitmapSpannable(info.getMessage());
                        }

                        if (runnable != null) {
                            // Set before posting, so the span between this thread ending and the
                            // callback finishing still blocks a new load.
                            ChatView.this.pagePending = true;
                            ChatView.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    runnable.run();
                                    ChatView.this.pagePending = false;
                                }
                            });
                        }
                    }
                }
            });
            this.loadThread.start();
        }

    }

    /**
     * Inflates the layout into this view, loads login data, starts the connection, and prepares
     * the broadcast filter and adapter. It then starts the first page load, whose callback
     * completes the remaining view setup. The peer fields and officialFlag must already be set, as
     * setCurrentChatUserInfo does.
     */
    public final void initViews() {
        // Must run first, since every findViewById below searches the children inflated here.
        View.inflate(this.context, 2131494697, this);


        this.findViewById(2131296704).setOnClickListener(this.externalClickListener);
        innerClickListener = new ChatClickListener();

        messageStore = new MessageStore();
        loginInfo = AppPrefs.loadLoginInfo(context);
        connection = AppConstants.getInstance();
        titleView = this.findViewById(2131300586);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        titleView.setSingleLine(true);
        moreContainer = findViewById(2131298164);
        // An officialFlag of exactly "1" hides moreContainer; any other value, including null,
        // shows it.
        if ("1".equals(officialFlag))
            moreContainer.setVisibility(GONE);
        else {
            moreContainer.setVisibility(VISIBLE);
        }
        // Logs in and sends seqJson to the peer off the UI thread. Whatever happens, the finally
        // block posts the title: the nickname if connected, otherwise the fixed not-connected
        // text.
        new Thread() {
            @Override
            public void run() {
                try {
                    // A missing login throws here; the exception is caught and printed, and the
                    // finally block still sets the title.
                    connection.login(loginInfo.getUserId());
                    connection.sendMessage(peerUid + "", seqJson, context);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection.isConnected())
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(peerNickname);
                            }
                        });
                    else
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                }
            }
        }.start();
        loginPrefs = LoginPrefs.getInstance();
        // Without login info, selfUserId and selfAvatar keep their defaults, and messages built
        // later carry those values.
        if (loginInfo != null) {
            selfUserId = loginInfo.getUserId();
            selfAvatar = loginInfo.getAvatar();
        }
        configManager = ConfigManager.getInstance();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.receive_openfiremsg");
        intentFilter.addAction("com.valsatia.send_openfiremsg_success");
        intentFilter.addAction("com.valsatia.action_openfire_msg_sendfail");
        intentFilter.addAction("com.valsatia.action_openfire_login_success");
        intentFilter.addAction("com.valsatia.action_openfire_connect_close");
        // Priority 1000 puts this receiver early in ordered delivery, so its abortBroadcast calls
        // keep lower-priority receivers from seeing those actions.
        intentFilter.setPriority(1000);
        messageReceiver = new MessageReceiver();
        // The adapter gets the same messages list object. Its callbacks route item removal to
        // removeMessage and gift requests to sendMessage2, while card actions do nothing.
        adapter = new ChatMessageAdapter(activity, this, new ChatMessageAdapter.ChatActionCallback() {
            @Override
            public void onItemRemoved(String messageId) {
                removeMessage(messageId);
            }

            @Override
            public void onGiftRequest(String gifId, int giftType) {
                sendMessage2(gifId, giftType);
            }

            @Override
            public void onCardAction(int userId) {

            }
        }, messages, peerAvatar, messageStore);
        adapter.setHideCardFlag(officialFlag);
        fetchHistory(new Runnable() {
            @Override
            public void run() {
                // On the first load the list was cleared on the loader thread, so inserting at
                // index 0 makes this page the whole list.
                messages.addAll(0, pendingMessages);
                // show the time on the first message and after gaps of more than 300 seconds
                for (int i = 0; i < ChatView.this.messages.size() - 1; ++i) {
                    ChatView.this.messages.get(0).isShow = true;
                    if (ChatView.this.messages.get(i + 1).getDateline() - ChatView.this.messages.get(i).getDateline() > 300L) {
                        ChatView.this.messages.get(i + 1).isShow = true;
                    }
                }
                leftButton = findViewById(com.alsania.R.id.iv_top_left);
                leftButton.setBackgroundResource(com.alsania.R.drawable.icon_back_arrow_black);
                // Sets the back button to a 28dp square, centered vertically, with a 10dp left
                // margin.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(28f), DensityUtils.dp2px(28f));
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.leftMargin = DensityUtils.dp2px(10f);
                leftButton.setLayoutParams(layoutParams);
                rightButton = findViewById(com.alsania.R.id.iv_top_right);
                leftButton.setOnClickListener(externalClickListener);
                rightButton.setBackgroundResource(com.alsania.R.drawable.icon_more);
                rightButton.setVisibility(VISIBLE);
                rightButton.setOnClickListener(innerClickListener);
                titleView.setSelected(true);
                // initMessageList assigns inputEdit, so the input method lookup below has to come
                // after it.
                initMessageList();
                if (configManager.isAllowed("5", loginInfo.getUserId(), peerUid))
                    messageStore.resetUserRecords(loginInfo.getUserId());
                inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

            }
        });
        // Found here and given a 260dp height; its emoji content is only set up when the host
        // calls initEmojiView.
        emojiView = findViewById(com.alsania.R.id.emoji);
        emojiView.getLayoutParams().height = DensityUtils.dp2px(260f);
    }

    /**
     * Connects the emoji panel to the input field and leaves the panel hidden. A tap appends the
     * emoji as a spannable, and delete dispatches a DEL key-down to the field as a backspace
     * would. The callbacks use inputEdit, which initMessageList assigns.
     */
    public void initEmojiView(FragmentManager fragmentManager) {
        emojiView.setUp(fragmentManager, new EmojiListener() {
            @Override
            public void onEmojiClick(int index, String unicode) {
                inputEdit.append(EmojiParser.toBitmapSpannable(unicode));
            }

            @Override
            public void onEmojiDelete() {
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onSMEmojiClick(SmEmoji smEmoji) {

            }
        });
        emojiView.setVisibility(GONE);
    }

    /**
     * Marks the conversation read, attaches the adapter and scrolls to the end. It also installs
     * the scroll listener that loads older pages, and routes the emoji toggle, input field and
     * send button to ChatClickListener.
     */
    public void initMessageList() {
        this.messageStore.markAsRead(1, this.peerUid, this.selfUserId);
        this.messageList = (ListView) this.findViewById(2131298344);
        this.messageList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // Selecting the adapter count scrolls to the last row.
        this.messageList.setSelection(this.adapter.getCount());
        this.messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                ChatView.this.scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load older messages when scrolled to the top
                if (ChatView.this.scrollState != 0 && firstVisibleItem == 0 && ChatView.this.hasMore) {
                    // Requiring a non-idle state keeps a list that merely sits at row 0, with no
                    // user scroll, from loading pages.
                    ChatView.this.fetchHistory(new Runnable() {
                        @Override
                        public void run() {
                            // Older rows go in front of the list; the time flags are then
                            // recomputed over the whole list.
                            ChatView.this.messages.addAll(0, pendingMessages);
                            for (int i = 0; i < ChatView.this.messages.size() - 1; ++i) {
                                ChatView.this.messages.get(0).isShow = true;
                                if (ChatView.this.messages.get(i + 1).getDateline() - ChatView.this.messages.get(i).getDateline() > 300L) {
                                    ChatView.this.messages.get(i + 1).isShow = true;
                                }
                            }
                            ChatView.this.adapter.updateMessages(messages, true);
                        }
                    });
                }

            }
        });
        this.emojiToggle = findViewById(com.alsania.R.id.emoji_toggle);
        this.emojiToggle.setOnClickListener(innerClickListener);
        this.inputEdit = this.findViewById(2131296869);
        initInputWatcher();
        // With focus disabled, the first tap on the field reaches the click listener, which closes
        // the emoji panel and then enables focus and shows the keyboard.
        this.inputEdit.setFocusable(false);
        this.inputEdit.setFocusableInTouchMode(false);
        this.inputEdit.setOnClickListener(innerClickListener);
        this.sendButton = findViewById(2131296563);
        this.sendButton.setOnClickListener(innerClickListener);
    }

    /**
     * Dispatches clicks by view id. 2131296563 and 2131296869 are the ids initMessageList uses for
     * the send button and the input field; 2131296501 toggles the emoji panel and 2131296602 opens
     * the options menu.
     */
    public class ChatClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case 2131296501:
                    ChatView.this.toggleEmojiPanel();
                    // Read after the toggle, so true means the panel has just been opened; both
                    // branches hide the keyboard.
                    if (ChatView.this.panelOpen) {
                        ChatView.this.messageList.setSelection(ChatView.this.adapter.getCount());
                        ChatView.this.inputEdit.setVisibility(VISIBLE);
                        ChatView.this.inputMethodManager.hideSoftInputFromWindow(ChatView.this.inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        ChatView.this.emojiView.setVisibility(VISIBLE);
                        break;
                    }
                    ChatView.this.emojiView.setVisibility(GONE);
                    ChatView.this.inputMethodManager.hideSoftInputFromWindow(ChatView.this.inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case 2131296563:
                    // A true result ends the click early and drops any pending resend text.
                    if (ChatView.this.activity.checkBindStatus()) {
                        ChatView.this.pendingText = "";
                        return;
                    }
                    long timemillis = System.currentTimeMillis() / 1000L;
                    // A queued resend text takes priority over whatever is typed.
                    String msg = !TextUtils.isEmpty(pendingText) ? pendingText : ChatView.this.inputEdit.getText().toString();
                    // Rejects empty and whitespace-only text, since a string such as three spaces
                    // matches \s*.
                    if (msg != null && !msg.equals("") && !msg.matches("\\s*")) {
                        // When action "4" is not allowed for this pair, a limit tip is shown and
                        // nothing is stored or sent.
                        if (!ChatView.this.configManager.isAllowed("4", ChatView.this.loginInfo.getUserId(), ChatView.this.peerUid)) {
                            Utils.showTipDialog(ChatView.this.activity, ChatView.this.configManager.getLimitTip(116, ChatView.this.peerGender, ChatView.this.loginInfo.getGender(), "0"), ChatView.this.context.getString(2131821843), ChatView.this.context.getString(2131821972));
                        } else {
                            long sysDateline = 0L;
                            if (ChatView.this.messages != null && ChatView.this.messages.size() != 0) {
                                // Same sequence rule as sendMessage2: the last shown sysdateline
                                // plus one, or 0 for an empty list.
                                sysDateline = ChatView.this.messages.get(ChatView.this.messages.size() - 1).getSysdateline() + 1;
                            }
                            MessageInfo messageInfo = new MessageInfo(ChatView.this.selfUserId, ChatView.this.peerUid, msg, 1, 0, timemillis, ChatView.this.selfUserId, "", 12.0D, 13.0D, ChatView.this.selfAvatar, ChatView.this.loginInfo.getGender(), 0, "", "", sysDateline, ChatView.this.loginInfo.getUserName());
                            messageInfo.setState(2);
                            String messageKey = Utils.createMessageKey();
                            messageInfo.setMessageKey(messageKey);
                            // Shows the time when more than 300 seconds have passed since the last
                            // message: a last dateline of 1000 and a current time of 1400 differ
                            // by 400, so the flag is set. The first message in an empty list is
                            // not flagged here.
                            if (ChatView.this.messages != null && ChatView.this.messages.size() > 0 && timemillis - ChatView.this.messages.get(ChatView.this.messages.size() - 1).getDateline() > 300L) {
                                messageInfo.isShow = true;
                            }

                            long messageId;
                            try {
                                messageId = ChatView.this.messageStore.insertMessage(messageInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                messageId = -1L;
                            }

                            // On an insert failure nothing is added to the list and the queued
                            // text is dropped, while the typed text stays in the field.
                            if (messageId < 0) {
                                ChatView.this.pendingText = "";
                                return;
                            }

                            if (ChatView.this.loginInfo != null) {
                                MessageUserInfo userInfo = new MessageUserInfo(ChatView.this.selfUserId, ChatView.this.peerUid, msg, 1, 2, timemillis, ChatView.this.selfUserId, ChatView.this.peerAvatar, ChatView.this.loginInfo.getGender(), ChatView.this.peerNickname, ChatView.this.peerLevel, ChatView.this.peerUid);
                                userInfo.setIsOfficial(ChatView.this.officialFlag);
                                userInfo.setMessageKey(messageKey);
                                // The field is cleared only for typed text; a resend from the menu
                                // leaves the draft alone.
                                if (TextUtils.isEmpty(pendingText))
                                    inputEdit.setText("");
                                try {
                                    ChatView.this.messageStore.saveConversation(userInfo, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            messageInfo.setId(messageId + "");
                            String json = MessageJsonBuilder.buildMessageJson(messageInfo, ChatView.this.loginInfo.getUserName(), ChatView.this.peerLevel);
                            String messageJson = json;
                            // messageId is assigned in both try and catch, so it is not
                            // effectively final; this copy lets the anonymous callback capture it.
                            long finalVar = messageId;
                            ChatView.this.configManager.recordAction(ChatView.this.selfUserId, ChatView.this.peerUid, "4");
                            // The message joins the list and the resend queue only inside the
                            // preload's onSuccess, after it is already stored.
                            EmojiParser.preloadEmoji(messageInfo.getMessage(), new EmojiParser.EmojiLoadCallback() {
                                @Override
                                public void onSuccess() {
                                    if (ChatView.this.messages != null) {
                                        ChatView.this.messages.add(messageInfo);
                                    }
                                    MessageResendManager.getInstance(ChatView.this.context).scheduleTask(ChatView.this.peerUid, finalVar, messageJson, ChatView.this.messageStore);
                                    adapter.updateMessages(messages, true);
                                    messageList.setSelection(adapter.getCount());
                                }
                            });
                        }
                        // Cleared whether the send went ahead or was stopped by the limit check.
                        ChatView.this.pendingText = "";
                    }
                    break;
                case 2131296602:
                    ChatView.this.showMoreMenu();
                    break;
                case 2131296869:
                    // Closes the panel flag and icon before the keyboard is shown, so both are
                    // never marked open together.
                    if (ChatView.this.panelOpen) {
                        ChatView.this.toggleEmojiPanel();
                    }
                    // Enabling focus here lets later taps focus the field directly instead of
                    // going through this handler.
                    ChatView.this.inputEdit.setFocusable(true);
                    ChatView.this.inputEdit.setFocusableInTouchMode(true);
                    ChatView.this.inputEdit.requestFocus();
                    ChatView.this.emojiView.setVisibility(GONE);
                    ChatView.this.inputMethodManager.showSoftInput(ChatView.this.inputEdit, 0);
                    break;
            }
        }
    }

    /**
     * Lists three options in fixed order. Index 0 asks to confirm blocking the peer, 1 opens the
     * report page, and 2 opens CardActivity for the peer. Cancel only dismisses.
     */
    public final void showMoreMenu() {
        final String[] options = new String[]{this.context.getString(2131821142), this.context.getString(2131822587), this.context.getString(2131822005)};
        (new AlertDialog.Builder(ChatView.this.activity)).setTitle(2131822127).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ChatView.this.showConfirmDialog(ChatView.this.context.getString(2131821143));
                        break;
                    case 1:
                        ChatView.this.openReport();
                        break;
                    case 2:
                        Intent intent = new Intent(ChatView.this.activity, CardActivity.class);
                        // The peer uid is passed under the "id" extra.
                        intent.putExtra("id", ChatView.this.peerUid);
                        ChatView.this.activity.startActivity(intent);
                }

            }
        }).setNegativeButton(2131822203, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Opens the report page only when the configured enable value is 1 and the configured URL is
     * non-empty; otherwise it does nothing.
     */
    public final void openReport() {
        int appIsOpenReport = ResourceConfig.getResourceInt("constants", "key", "h5.user.report.enabled", "value");
        String reportUrl1 = ResourceConfig.getResourceString("constants", "key", "h5.user.report", "value");
        if (appIsOpenReport == 1 && !TextUtils.isEmpty(reportUrl1)) {
            // Appends with & when the URL already has a query and with ? otherwise. With uid 42,
            // "base?a=1" becomes "base?a=1&uid=42&roomId=0&isAnchor=-1", and "base" becomes
            // "base?uid=42&roomId=0&isAnchor=-1".
            if (!TextUtils.isEmpty(reportUrl1) && reportUrl1.contains("?"))
                reportUrl1 = reportUrl1 + "&uid=" + peerUid + "&roomId=0&isAnchor=-1";
            else
                reportUrl1 = reportUrl1 + "?uid=" + peerUid + "&roomId=0&isAnchor=-1";
            // getContext() is the activity passed to the superclass constructor, not the stored
            // application context.
            Intent intent = new Intent(getContext(), HtmlDisplayActivity.class);
            intent.putExtra("url", reportUrl1);
            intent.putExtra("displayTitle", false);
            getContext().startActivity(intent);
        }
    }

    /**
     * Flips panelOpen and swaps the toggle icon to match. The emoji view's visibility is left to
     * the callers.
     */
    public final void toggleEmojiPanel() {
        this.panelOpen = !this.panelOpen;
        this.emojiToggle.setImageResource(this.panelOpen ? 2131232418 : 2131232417);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered with the application context, the same one used to unregister on detach.
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        ContextCompat.registerReceiver(context, this.messageReceiver, this.intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration on attach, so the receiver exists only while the view is in
        // a window.
        this.context.unregisterReceiver(this.messageReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press hides the emoji view if shown and returns false, so the event is not
        // consumed and still reaches the next handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (this.emojiView.getVisibility() == VISIBLE) {
                this.emojiView.setVisibility(GONE);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the peer's uid, avatar, nickname, gender and official flag, then calls initViews,
     * which inflates the layout and starts the login and history load again on each call.
     */
    public void setCurrentChatUserInfo(MessageUserInfo currentChatUserInfo) {
        this.peerUid = currentChatUserInfo.getFuid();
        this.peerAvatar = currentChatUserInfo.getAvatar();
        this.peerNickname = currentChatUserInfo.getNickname();
        this.peerGender = currentChatUserInfo.getGender();
        this.officialFlag = currentChatUserInfo.getIsOfficial();
        this.initViews();
    }

    /**
     * Sends uid both in the formatted request path and in the parameters. A result code of 0 shows
     * a fixed success toast; any other code shows the server's message.
     */
    private void setBlockUser(int uid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        HttpClient2.request(String.format(ApiConfig.blockUser, uid), params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int code, String message, BaseResponse response) {
                if (code == 0) {
                    Utils.showToastRes(2131821144);
                } else {
                    Utils.showToast(message);
                }

            }
        });
    }


}

/*
 * Displays a one-to-one chat with a single peer and sends, receives and pages its messages.
 * Construction copies the peer's details and builds the UI. A background thread logs the chat
 * connection in and sends a type-4 payload. At the same time, a worker thread reads the first
 * history page from MessageStore, and only after that page arrives non-null does the UI thread
 * wire the buttons, input box and list. Sending inserts the message into the store, saves a
 * conversation row and hands a JSON payload to MessageSendScheduler. Broadcasts received while the
 * view is attached either reload the newest rows from the store or mark a failed send, and these
 * paths redraw the adapter from the shared messages list.
 */
package com.alsania.show.view;

import android.annotation.SuppressLint;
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

import telrafen.message.TelraFenMessageAdapter;

import app.chat.MessageSendScheduler;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.R;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.common.AppLog;
import app.common.AppPreferences;
import app.util2.DensityUtils;
import app.common.LoginStore;
import app.util2.MessageJsonBuilder;
import app.common.XmppManager;

import app.config.ResourceConfigHelper;

import app.db.AppConfig;
import app.db.MessageStore;

import app.request.dispatch.MessageCenter;
import app.request.dispatch.MessageTask;

import emoji.EmojiSpanHelper;

import emoticon.SmEmoji;

import ui.widget.EmojiListener;

import menu.MenuActionListener;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Besides drawing the chat, acts as the MenuActionListener for menu items whose intents carry a
 * message's content, time and id; onActivityResult is implemented empty.
 */
@SuppressLint("NewApi")
public class PrivateChatView  extends RelativeLayout implements MenuActionListener {

    /**
     * Type-4 payload with sequence "0". It is sent to the peer right after login and whenever a
     * message of any other type arrives from the peer, so a type-4 arrival does not trigger
     * another one.
     */
    String heartbeatMessage = "{\"type\":4,\"_seq\":\"0\"}";


    /**
     * Shared oldest-first list given to the adapter. History pages are prepended and new sends
     * appended, and the receiver may replace it with a freshly read list. Its size is the offset
     * for the next history page.
     */
    private List<MessageInfo> messages = new ArrayList<MessageInfo>();
    private TelraFenMessageAdapter messageAdapter;
    private EditText inputEdit;
    private Button sendButton;
    private ImageView emojiToggleButton;
    private ListView messageList;
    private InputMethodManager inputMethodManager;
    private Button leftButton;
    private TextView titleView;

    private int peerId = 0;
    private String peerAvatar = "";
    private String peerNickname = "";
    private int peerLevel = 0;
    private int peerGender = 2;
    private Button rightButton;
    private int selfId;
    private String selfAvatar;
    private LoginResultInfo loginInfo;

    /**
     * Text queued by the resend menu item. When it is non-empty, the send handler sends it instead
     * of the input box and leaves the input untouched; it is cleared after a send or a denied
     * permission.
     */
    String pendingText = "";
    private MessageReceiver messageReceiver;
    private IntentFilter receiverFilter;
    private Context appContext;
    /**
     * Non-null while a history page is being read, and loadHistory returns early in that case, so
     * at most one page load runs at a time. It is reset on the UI thread when the page is
     * delivered.
     */
    Thread loadThread;
    private MessageStore messageStore;
    /**
     * Count expected once the latest page is merged; zero means no page has been delivered yet.
     */
    private int loadedCount = 0;
    /**
     * A page shorter than this means the store has no older rows. With 20, a 13-row page sets
     * hasMore false and scrolling to the top stops loading.
     */
    private int pageSize = 20;
    private NewEmojiView emojiView;
    private boolean hasMore = true;
    private boolean emojiShown = false;
    private ChatClickHandler clickHandler;
    private XmppManager chatConnection;
    private LoginStore userManager;
    private boolean loading;
    /**
     * Handler bound to the thread that built the view. A message whose obj is a Float truncating
     * to 10 redraws the adapter and scrolls to the last row; the send-failure broadcast posts 10F
     * here after changing a message's state.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Float is truncated to int, so 10.0 through 10.99 all count as 10, and any other
            // value is ignored.
            int progresspercent = (int) ((Float) msg.obj).floatValue();

            if (progresspercent == 10) {
                messageAdapter.updateMessages(messages, true);
                messageList.setSelection(messageAdapter.getCount());
            }
        }

    };
    /**
     * 判断监听事情状态
     */
    private int scrollState;
    /**
     * Permission store. Code "4" gates sending and is recorded after each send, code "5" gates
     * marking pending messages read, and message 116 supplies the denial text.
     */
    private AppConfig rightsManager;
    private String peerOfficialFlag;

    /**
     * The listener and activity must be stored before setCurrentChatUserInfo, because it calls
     * initView, which uses both. Field initializers such as messages and the two handlers have
     * already run after super().
     */
    public PrivateChatView(TelraFenActivity activity, MessageUserInfo messageUsersInfo, View.OnClickListener onClickListener) {
        super(activity);
        this.clickListener = onClickListener;
        this.activity = activity;
        appContext = activity.getApplicationContext();
        setCurrentChatUserInfo(messageUsersInfo);
    }

    /**
     * Shows a confirmation with the given text as its message. Only the positive button sends the
     * forbid request, with type 1, for the current peer; cancel just closes the dialog.
     */
    private void showKickDialog(String jumpUrl) {
        new AlertDialog.Builder(activity).setTitle(R.string.kick_dialog_title).setMessage(jumpUrl).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                requestForbid(peerId, 1);
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Shows the send button only while the input holds text and hides it for an empty box.
     * Whitespace-only text therefore still shows the button, and the send handler rejects it.
     */
    private void addInputWatcher() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                if (inputEdit.getText().toString() == null
                        || "".equals(inputEdit.getText().toString()))
                    sendButton.setVisibility(View.GONE);
                else
                    sendButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Reads the next older page off the UI thread and delivers it on the UI thread. The worker
     * reverses the page and builds emoji spans ahead of display. On the UI thread the page goes
     * into pageBuffer and hasMore is updated, and then the callback merges it. A null page leaves
     * everything except loadThread unchanged, so a later call can retry.
     */
    private void loadHistory(Runnable callback) {
        if (loadThread != null) {
            return;
        }
        if (hasMore) {
            // The offset is taken when the load starts. For example, with 20 messages shown, rows
            // 20 to 39 are requested next.
            final int offset = messages.size();
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<MessageInfo> page = messageStore.getMessages(selfId, peerId, offset, pageSize);
                    if (page != null) {
                        // Reversed in place before delivery. Callers prepend the page as one
                        // block, and the time-gap pass then compares neighbours in this order.
                        Collections.reverse(page);
                        for (MessageInfo info : page) {
                            EmojiSpanHelper.toBitmapEmojiSpannable(info.getMessage());
                        }
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadThread = null;
                            if (page == null) {
                                return;
                            }
                            pageBuffer = page;
                            // loadedCount is zero only until the first page finishes, so the first
                            // page replaces whatever the list held. This clear runs on the UI
                            // thread.
                            if (loadedCount == 0)
                                messages.clear();
                            if (pageBuffer.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            // Computed before the callback merges the page, so it already counts
                            // the new rows.
                            loadedCount = messages.size() + pageBuffer.size();
                            // The callback runs only when the store returns a non-null page.
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
                }
            });
            loadThread.start();
        }
    }

    /**
     * Builds the view for the current peer. The title and info layout are looked up here. The
     * input box, list, send and emoji buttons and the keyboard manager are assigned only in the
     * first history callback, so click paths that use them depend on that page having arrived.
     */
    private void initView() {
        inflate(appContext, R.layout.private_chat_view, this);
        findViewById(2131296702).setOnClickListener(clickListener);
        clickHandler = new ChatClickHandler();
        messageStore = new MessageStore();
        loginInfo = AppPreferences.loadLoginInfo(appContext);
        chatConnection = XmppManager.getInstance();
        titleView = (TextView) findViewById(R.id.private_content_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);
        peerInfoLayout = (LinearLayout) findViewById(R.id.private_chat_info_layout);
        // Official peers (flag "1") get no info layout, and the same flag goes to the adapter's
        // card lock.
        if ("1".equals(peerOfficialFlag)) {
            peerInfoLayout.setVisibility(View.GONE);
        } else {
            peerInfoLayout.setVisibility(View.VISIBLE);
        }
        // 后台登陆xmpp

        new Thread() {
            // Runs login and the first type-4 payload off the UI thread. The title update in
            // finally is posted back to the UI thread. If an exception is thrown, it is printed
            // and the title then follows isLoggedIn().
            public void run() {
                try {
                    chatConnection.loginByUserId(loginInfo.getUserId());
                    chatConnection
                            .sendChatMessage("" + peerId, heartbeatMessage, appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (chatConnection.isLoggedIn()) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText(peerNickname);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }

                }
            }

        }.start();

        userManager = LoginStore.getInstance();
        // 获取当前用户信息
        if (loginInfo != null) {
            // selfId and selfAvatar stay 0 and null when no login info is stored.
            selfId = loginInfo.getUserId();
            selfAvatar = loginInfo.getAvatar();
        }
        rightsManager=AppConfig.getInstance();

        // Filter for the five chat broadcasts. Priority 1000 places this receiver early for
        // ordered broadcasts, and the receiver aborts three of them so lower-priority receivers do
        // not get them.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.valsatia.receive_openfiremsg");
        receiverFilter.addAction("com.valsatia.send_openfiremsg_success");
        receiverFilter.addAction("com.valsatia.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.valsatia.action_openfire_login_success");
        receiverFilter.addAction("com.valsatia.action_openfire_connect_close");
        receiverFilter.setPriority(1000);

        messageReceiver = new MessageReceiver();
        // Adapter callbacks. A card request removes that message from the list, a tip is sent as a
        // message of the given type through sendTextMessage, and share clicks do nothing. The
        // adapter starts with the same list object as this view.
        messageAdapter = new TelraFenMessageAdapter(activity, this, new TelraFenMessageAdapter.MessageActionListener() {
            @Override
            public void onCardRequested(String messageId) {
                removeMessageById(messageId);
            }

            @Override
            public void showTip(String tip, int shortType) {
                sendTextMessage(tip, shortType);
            }

            @Override
            public void onShareClick(int userId) {
            }
        }, messages, peerAvatar, messageStore);
        messageAdapter.setCardLockFlag(peerOfficialFlag);
        // First-page callback: merges the page, marks timestamps, then wires the header buttons,
        // message list and input. It runs only if the store returns a non-null page.
        loadHistory(new Runnable() {
            public void run() {
                messages.addAll(0, pageBuffer);
                // Timestamp pass. With two or more messages the first always shows its time, and
                // each later one shows it when it is over 300 seconds newer than the one before.
                // Datelines 1000, 1200 and 1600 mark the first and third only. Flags are only set,
                // never cleared, and with one message the loop does not run.
                for (int i = 0; i < messages.size() - 1; i++) {
                    messages.get(0).isShow = true;
                    if (messages.get(i + 1).getDateline()
                            - messages.get(i).getDateline() > 5 * 60)
                        messages.get(i + 1).isShow = true;

                }
                leftButton = (Button) findViewById(R.id.audio_show_back);
                leftButton.setBackgroundResource(R.drawable.back_default);
                // The back button is resized to 28dp square, vertically centred with a 10dp left
                // margin, and routed to the outer listener.
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(28), DensityUtils.dpToPx(28));
                layout.addRule(RelativeLayout.CENTER_VERTICAL);
                layout.leftMargin = DensityUtils.dpToPx(10);
                leftButton.setLayoutParams(layout);
                rightButton = (Button) findViewById(R.id.private_right_button);

                leftButton.setOnClickListener(clickListener);
                rightButton.setBackgroundResource(R.drawable.live_textdetail_more);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(clickHandler);
                titleView.setSelected(true);

                initMessageList();

                // With permission "5", pending messages for the current user are marked read once
                // the list is shown.
                if (rightsManager.checkPermission("5",loginInfo.getUserId(),peerId))
                    messageStore.markPendingAsRead(loginInfo.getUserId());

                inputMethodManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
        emojiView = (NewEmojiView) findViewById(R.id.emoji_view);
        // The emoji panel is fixed at 260dp and stays hidden until toggled after showEmojiPanel
        // has set it up.
        emojiView.getLayoutParams().height = DensityUtils.dpToPx(260);
    }

    /**
     * Item positions 0, 1 and 2 follow the order of the options array: kick (confirmed first),
     * report, and opening the peer's card screen with its id under "id".
     */
    private void showOptionsDialog() {
        String[] options = new String[]{
                appContext.getString(R.string.private_bursh_black_option_kick_out),
                appContext.getString(R.string.private_bursh_black_option_report),
                appContext.getString(R.string.private_bursh_black_option_card),
        };
        AlertDialog alert = new AlertDialog.Builder(activity)
                .setTitle(R.string.option)
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 踢出该用户
                                showKickDialog(appContext.getString(R.string.private_bursh_black_is_kick_out));
                                break;
                            case 1:
                                // 举报该用户
                                reportUser();
                                break;
                            case 2:
                                Intent intent = new Intent(activity, CardActivity.class);
                                intent.putExtra("id", peerId);
                                activity.startActivity(intent);
                                break;
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alert.show();
    }

    /**
     * Reporting uses a configured web page when the enable constant is exactly 1 and a page
     * address is set. Otherwise it posts action 3 for the peer to the server and shows the
     * returned message as a toast.
     */
    private void reportUser() {
        int h5Flag = ResourceConfigHelper.getConstantIntOrMinusOne("constants", "key", "h5.user.report.enabled", "value");
        String h5 = ResourceConfigHelper.getConstantString("constants", "key", "h5.user.report", "value");
        if (h5Flag == 1 && !TextUtils.isEmpty(h5)) {
            String url;
            // The report parameters are joined with & when the address already has a query, else
            // with ?. For example, "report?a=1" becomes "report?a=1&uid=42&roomId=0&isAnchor=-1".
            if (!TextUtils.isEmpty(h5) && h5.contains("?")) {
                url = h5 + "&uid=" + peerId + "&roomId=0&isAnchor=-1";
            } else {
                url = h5 + "?uid=" + peerId + "&roomId=0&isAnchor=-1";
            }
            Intent intent = new Intent(getContext(), HtmlDisplayActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("displayTitle", false);
            getContext().startActivity(intent);
        } else {
            RequestParams params = new RequestParams();
            params.putInt("action", 3);
            params.putInt("uid", peerId);
            params.putInt("flag", 0);
            params.putInt("roomid", 0);
            String url = BaseHttpRequest.convertText("serv_interact_shall.php", 0);
            ResponseParser parser = new ResponseParser(2);
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, appContext);
            request.executeJsonPost(new RequestCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest previous, Object response) {
                    // The response is read as a map, and its "message" entry is shown as a toast.
                    HashMap<String, Object> resMap = (HashMap<String, Object>) response;
                    String result_msg = (String) resMap.get("message");
                    Utils.showToast(result_msg);
                }
            });
        }
    }

    private LinearLayout peerInfoLayout;
    private TelraFenActivity activity;
    private View.OnClickListener clickListener;

    /**
     * Handles clicks from the options button, the input box, the emoji toggle and the send button;
     * the clicked view's id selects the branch.
     */
    private class ChatClickHandler implements OnClickListener {
        @Override
        public void onClick(View source) {
            switch (source.getId()) {
                case R.id.private_right_button:
                    showOptionsDialog();
                    break;
                // The input starts non-focusable, so a tap lands here. An open emoji panel is
                // closed, focus is enabled and taken, and the keyboard is shown.
                case R.id.input_edit_text:
                    if (emojiShown)
                        toggleEmojiPanel();
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    emojiView.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
                // Keyboard and emoji panel are exclusive. Opening the panel hides the keyboard and
                // scrolls to the newest row, and closing it hides the keyboard too.
                case R.id.chat_emoji_icon:
                    toggleEmojiPanel();
                    if (emojiShown) {
                        messageList.setSelection(messageAdapter.getCount());
                        inputEdit.setVisibility(View.VISIBLE);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(View.VISIBLE);
                    } else {
                        emojiView.setVisibility(View.GONE);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    break;
                case R.id.send_button:
                    // When checkBindStatus returns true, the send stops with nothing changed.
                    if (activity.checkBindStatus()) {
                        return;
                    }
                    long dateline = System.currentTimeMillis() / 1000;
                    String messageText = "";
                    // A queued resend text wins over the typed text, and blank or whitespace-only
                    // text ends the send.
                    if (!TextUtils.isEmpty(pendingText)) {
                        messageText = pendingText;
                    } else {
                        messageText = inputEdit.getText().toString();
                    }
                    if (messageText == null || messageText.equals("") || messageText.matches("\\s*"))
                        return;
                    // 判断是否有该权限
                    if (!rightsManager.checkPermission("4", loginInfo.getUserId(), peerId)) {

                        // Without send permission, a dialog shows denial text 116 chosen with both
                        // genders. The queued text is then dropped, so the next tap sends the
                        // typed text instead.
                        Utils.showVipDialog(activity, rightsManager.getPermissionMessage(116, peerGender, loginInfo.getGender(),"0"), appContext.getString(R.string.i_know), appContext.getString(R.string.open_vip));

                        pendingText = "";
                        return;
                    }
                    // sysDateline continues from the last shown message: a last value of 500 gives
                    // 501, and an empty list gives 0.
                    long sysDateline = 0;
                    if (messages != null && messages.size() != 0) {
                        sysDateline = messages.get(messages.size() - 1).getSysdateline() + 1;
                    }
                    final MessageInfo info = new MessageInfo(selfId, peerId, messageText,
                            1, 0, dateline, selfId, "", 12.0, 13.0, selfAvatar, loginInfo.getGender(), 0, "", "", sysDateline, loginInfo.getUserName());
                    info.setState(2);
                    // One random key ties the message row to the conversation row saved below.
                    String messageKey = Utils.generateUuid();
                    info.setMessageKey(messageKey);
                    // Same 300-second rule as the history pass, compared against the last shown
                    // message.
                    if (messages != null && messages.size() > 0)
                        if (dateline - messages.get(messages.size() - 1).getDateline() > 5 * 60)
                            info.isShow = true;
                    long msgid = -1;
                    try {
                        msgid = messageStore.insertMessage(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the insert throws or returns a negative id, the send stops before
                    // anything is shown or scheduled.
                    if (msgid < 0) {
                        return;
                    }

                    if (loginInfo != null) {
                        MessageUserInfo messageUserInfo = new MessageUserInfo(selfId, peerId, messageText,
                                1, 2, dateline, selfId, peerAvatar, loginInfo.getGender(), peerNickname, peerLevel, peerId);
                        messageUserInfo.setIsOfficial(peerOfficialFlag);
                        messageUserInfo.setMessageKey(messageKey);
                        // The input is cleared only for typed text, so a menu resend keeps
                        // whatever the user was typing.
                        if (TextUtils.isEmpty(pendingText)) {
                            inputEdit.setText("");
                        }

                        try {
                            messageStore.saveNewUser(messageUserInfo, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The store's row id becomes the message id, which the failure broadcast later
                    // compares as a long.
                    final long tempId = msgid;
                    info.setId("" + tempId);
                    String xmlMessage = MessageJsonBuilder.buildMessageJson(info, loginInfo.getUserName(), peerLevel);

                    rightsManager.recordAction(selfId,peerId,"4");
                    final String xmlMessageFinal = xmlMessage;
                    // The list append and the scheduling wait until the text's emojis are
                    // preloaded, but pendingText is cleared right away, before that callback runs.
                    EmojiSpanHelper.preloadEmojis(info.getMessage(), new EmojiSpanHelper.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            if (messages != null) {
                                messages.add(info);
                            }
                            MessageSendScheduler.getInstance(appContext).submitTask(peerId, tempId, xmlMessageFinal, messageStore);
                            messageAdapter.updateMessages(messages, true);
                            messageList.setSelection(messageAdapter.getCount());
                        }
                    });
                    pendingText = "";
                    break;
            }
        }
    }

    /**
     * Sends task 10059 with the peer as fuid and the flag as type; the result arrives on
     * sendHandler.
     */
    private void requestForbid(int uid, int flag) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", uid);
        map.put("type", flag);
        sendRequest(new MessageTask(10059, map), appContext,
                sendHandler);
    }

    /**
     * Receives task results. It clears the loading flag and indicator, then for task 10059 shows a
     * fixed pending text when the result code equals pendingFlag, else the server's message. A
     * null result map shows nothing.
     */
    private Handler sendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            loading = false;
            Utils.dismissLoading(appContext);
            int taskCode = msg.what;
            HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
            if (hashMap != null) {
                int result_code = (Integer) hashMap.get(ApiEndpoints.resultCodeKey);
                String result_msg = (String) hashMap.get(ApiEndpoints.resultMessageKey);
                if (taskCode == 10059) {
                    if (result_code == ApiEndpoints.pendingFlag) {
                        Utils.showToastById(R.string.request_pending);
                    } else {
                        Utils.showToast(result_msg);
                    }
                }
            }

        }

    };

    /**
     * Only flips the flag and the icon (keyboard icon while the panel is open); callers show or
     * hide the panel themselves.
     */
    private void toggleEmojiPanel() {
        emojiShown = !emojiShown;
        emojiToggleButton.setImageResource(emojiShown ? R.drawable.keyboard : R.drawable.emoji_chat);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and unregistered on each detach, so the receiver runs only
        // while the view is in a window, and only for broadcasts from this app.
        ContextCompat.registerReceiver(appContext, messageReceiver, receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Before the receiver is removed, the chat badge count is set from the store's unread
        // total.
        NotificationNumber.getShareNotificationNum().setChatNum(messageStore.getUnreadTotal(loginInfo.getUserId()));
        appContext.unregisterReceiver(messageReceiver);
    }

    /**
     * Handles the five filtered actions on the main thread. Send-success and receive both re-read
     * the newest rows from the store and replace the list. Send-failure marks one message, and
     * login and close only change the title.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // isAttachedToWindow needs API 19, so the attached check is skipped on older versions.
            if (Build.VERSION.SDK_INT > 18 && !isAttachedToWindow()) {
                return;
            }
            if ("com.valsatia.send_openfiremsg_success".equals(intent.getAction())) {// 消息发送成功。
                // Re-reads as many newest rows as are shown, so the paging depth is kept while
                // message states come from the store. The list is swapped only after the first
                // row's emojis are preloaded.
                List<MessageInfo> temp = messageStore.getMessages(selfId, peerId, 0, messages.size());
                if (temp != null && temp.size() > 0) {
                    EmojiSpanHelper.preloadEmojis(temp.get(0).getMessage(), new EmojiSpanHelper.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            messages = temp;
                            // The freshly read list replaces the shared one and is reversed before
                            // the timestamp pass.
                            Collections.reverse(messages);
                            for (int i = 0; i < messages.size() - 1; i++) {
                                messages.get(0).isShow = true;
                                if (messages.get(i + 1).getDateline()
                                        - messages.get(i).getDateline() > 5 * 60)
                                    messages.get(i + 1).isShow = true;

                            }

                            messageAdapter.updateMessages(messages, true);
                            if (messageList != null) {
                                messageList.setSelection(messageAdapter.getCount());
                            }
                        }
                    });

                }
                // Stops lower-priority receivers from getting the same ordered broadcast.
                abortBroadcast();
            } else if ("com.valsatia.receive_openfiremsg".equals(intent.getAction())) {//接收到消息
                Bundle bundle = intent.getExtras();
                String fuidStr = bundle.getString("from");
                int flag = bundle.getInt("type");
                // The sender id is parsed as an int, so a non-numeric "from" throws here. For the
                // current peer, a type-4 payload is sent back unless the arrival was type 4, and
                // the conversation is marked read.
                if (Integer.parseInt(fuidStr) == peerId) {
                    if (flag != 4) {
                        chatConnection.sendChatMessage("" + peerId,
                                heartbeatMessage, context);
                    }
                    messageStore.markConversationRead(1, peerId, selfId);
                }
                if(rightsManager.checkPermission("5",loginInfo.getUserId(),peerId))
                    messageStore.markPendingAsRead(loginInfo.getUserId());

                // 保持消息刷新显示
                List<MessageInfo> temp = messageStore.getMessages(selfId, peerId, 0, messages.size() + 1);
                // One row more than is shown is read, so the new arrival fits without dropping
                // older rows; for example, 20 shown reads 21. This reload runs whoever the sender
                // was.
                if (temp != null && temp.size() > 0) {
                    EmojiSpanHelper.preloadEmojis(temp.get(0).getMessage(), new EmojiSpanHelper.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            messages = temp;
                            Collections.reverse(messages);
                            for (int i = 0; i < messages.size() - 1; i++) {
                                messages.get(0).isShow = true;
                                if (messages.get(i + 1).getDateline()
                                        - messages.get(i).getDateline() > 5 * 60)
                                    messages.get(i + 1).isShow = true;

                            }
                            messageAdapter.updateMessages(messages, true);
                            if (messageList != null) {
                                messageList.setSelection(messageAdapter.getCount());
                            }
                        }
                    });

                }
                abortBroadcast();
            } else if ("com.valsatia.action_openfire_msg_sendfail".equals(intent.getAction())) {// 消息发送失败
                if (messages != null) {
                    // A missing msgid extra gives -1. The first message whose id parses to the
                    // same long gets state 4, then 10F is posted to progressHandler to redraw.
                    long msgid = intent.getLongExtra("msgid", -1);
                    for (MessageInfo info : messages) {
                        long tempId = Long.parseLong(info.getId());
                        if (msgid == tempId) {
                            info.setState(4);
                            break;
                        }
                    }
                }
                Message msg = progressHandler.obtainMessage();
                msg.obj = 10F;

                progressHandler.sendMessage(msg);
                abortBroadcast();
            } else if ("com.valsatia.action_openfire_login_success".equals(intent.getAction())) {//登录成功
                // Login and disconnect broadcasts only swap the title between the peer's nickname
                // and the disconnected label.
                titleView.setText(peerNickname);

            } else if ("com.valsatia.action_openfire_connect_close".equals(intent.getAction())) {//未连接
                titleView.setText("未连接");

            }

        }
    }

    /**
     * 此接口任务向handler提交任务。
     *
     * @param task    待提交执行的任务（包含taskcode）
     * @param context 调用者的context
     * @param handler
     */
    public void sendRequest(MessageTask task, Context context, Handler handler) {
        // A missing network only shows a toast; the task is still submitted. Each task is tagged
        // with this class's simple name under "activityName".
        boolean netWorkEnable = Utils.isNetworkConnected(context
                .getApplicationContext());
        if (!netWorkEnable) {
            Utils.showToast(context.getResources().getString(
                    R.string.netconnecterror));
        }

        task.getData().put("activityName", getClass().getSimpleName());
        AppLog.logVerbose("activityName----->", getClass().getSimpleName());
        MessageCenter.submitTaskToHandler(task, context, handler);
    }

    /**
     * Last delivered history page. It is set just before each loadHistory callback runs, and that
     * callback prepends it.
     */
    private List<MessageInfo> pageBuffer = new ArrayList<MessageInfo>();

    /**
     * Removes only the first message with a matching id and redraws. A null id or no match leaves
     * the list as it is.
     */
    public void removeMessageById(String msgid) {
        if (msgid == null) {
            return;
        }
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            MessageInfo info = messages.get(i);
            if (msgid.equals(info.getId())) {
                messages.remove(i);
                messageAdapter.updateMessages(messages, true);
                break;
            }

        }
    }

    private boolean scrollEnabled = true;

    @Override
    public void onMenuAction(MenuItem item) {
        // Reads content, time and id from the item's intent extras. Item 0 copies the text, item 1
        // deletes the message from the store and the list, and item 2 resends it through the send
        // button.
        String message = item.getIntent().getExtras().getCharSequence("content").toString();
        long dateline = item.getIntent().getExtras().getLong("time");
        String msgid = item.getIntent().getExtras().getString("id");
        switch (item.getItemId()) {
            case 0:
                ClipboardManager cbm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cbm.setText(message);
                break;
            case 1:
                messageStore.deleteMessage(msgid, dateline);
                removeMessageById(msgid);
                break;

            case 2:
                pendingText = message;
                // performClick routes through ChatClickHandler, which sends pendingText in place
                // of the input.
                sendButton.performClick();
                break;
        }
    }

    /**
     * Attaches the emoji panel to a fragment manager and leaves it hidden. Emoji clicks append a
     * bitmap span to the input, and SM emoji clicks are ignored.
     */
    public void showEmojiPanel(FragmentManager fm) {

        emojiView.setUp(fm, new EmojiListener() {
            @Override
            public void onEmojiClick(int emojiId, String code) {
                inputEdit.append(EmojiSpanHelper.toBitmapEmojiSpannable(code));
            }

            @Override
            public void onEmojiDelete() {
                // A synthetic delete key-down removes the character or span before the cursor, as
                // the keyboard would.
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));

            }

            @Override
            public void onSMEmojiClick(SmEmoji emojiInfo) {

            }
        });
        emojiView.setVisibility(View.GONE);

    }

    /**
     * Wires the list and the input; called from the first history callback. It marks the
     * conversation read, shows the adapter scrolled to the end and installs the paging scroll
     * listener.
     */
    public void initMessageList() {
        messageStore.markConversationRead(1, peerId, selfId);//marks conversation as read.
        messageList = (ListView) findViewById(R.id.message_list);
        messageList.setAdapter(messageAdapter);
        messageAdapter.notifyDataSetChanged();
        messageList.setSelection(messageAdapter.getCount());
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Pages only while the scroll state is not idle (non-zero) and the first row is
                // visible. loadHistory also refuses while a load runs, so repeated scroll events
                // start one load.
                if (scrollState != 0) {
                    if (firstVisibleItem == 0) {
                        if (hasMore) {

                            loadHistory(new Runnable() {

                                @Override
                                public void run() {
                                    // The older page is prepended and timestamps are recomputed;
                                    // the selection is not moved here.
                                    messages.addAll(0, pageBuffer);
                                    for (int i = 0; i < messages.size() - 1; i++) {
                                        messages.get(0).isShow = true;
                                        if (messages.get(i + 1).getDateline()
                                                - messages.get(i).getDateline() > 5 * 60)
                                            messages.get(i + 1).isShow = true;

                                    }
                                    messageAdapter.updateMessages(messages, true);
                                }
                            });

                        }
                    }

                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                PrivateChatView.this.scrollState = scrollState;
            }
        });
        emojiToggleButton = (ImageView) findViewById(R.id.chat_emoji_icon);
        emojiToggleButton.setOnClickListener(clickHandler);

        inputEdit = (EditText) findViewById(R.id.input_edit_text);
        addInputWatcher();
        // Non-focusable until tapped, so the keyboard does not open on its own and the first tap
        // reaches the click handler.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickHandler);

        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(clickHandler);
    }

    /**
     * Sends text of a given type without the bind, blank and permission checks the send button
     * makes. The message is added to the list before the store insert, and it is scheduled right
     * away with no emoji preload.
     */
    public void sendTextMessage(String text, int type) {
        long dateline = System.currentTimeMillis() / 1000;
        long sysDateline = 0;
        if (messages != null && messages.size() != 0) {
            sysDateline = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        final MessageInfo info = new MessageInfo(selfId, peerId, text,
                type, 0, dateline, selfId, "", 12.0, 13.0, selfAvatar, loginInfo.getGender(), 0, "", "", sysDateline, loginInfo.getUserName());
        info.setState(2);// 前未发送成功
        String messageKey = Utils.generateUuid();
        info.setMessageKey(messageKey);
        if (messages != null)
            messages.add(info);
        long msgid = -1;
        try {
            msgid = messageStore.insertMessage(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgid < 0) {
            return;
        }
        if (loginInfo != null) {
            MessageUserInfo messageUserInfo = new MessageUserInfo(selfId, peerId, text,
                    type, 2, dateline, selfId, peerAvatar, loginInfo.getGender(), peerNickname, peerLevel, peerId);
            messageUserInfo.setMessageKey(messageKey);
            try {
                messageStore.saveNewUser(messageUserInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }
        final long tempId = msgid;
        info.setId("" + tempId);
        String xmlMessage = "";
        if (loginInfo != null) {
            xmlMessage = MessageJsonBuilder
                    .buildMessageJson(info, loginInfo.getUserName(), peerLevel);
        }
        rightsManager.recordAction(selfId,peerId,"4");
        // Scheduled immediately, then the list is redrawn and scrolled to the end.
        MessageSendScheduler.getInstance(activity.getApplicationContext()).submitTask(peerId, tempId, xmlMessage, messageStore);
        messageAdapter.updateMessages(messages, true);
        messageList.setSelection(messageAdapter.getCount());


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Back with no repeat closes an open emoji panel and returns false, so the key is not consumed
     * and normal back handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (emojiView.getVisibility() == View.VISIBLE) {
                emojiView.setVisibility(View.GONE);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the peer's id, avatar, nickname, gender and official flag, then calls initView, which
     * reads them. Every call inflates the layout and starts login and a history load again.
     */
    public void setCurrentChatUserInfo(MessageUserInfo messageUsersInfo) {
        peerId = messageUsersInfo.getFuid();
        peerAvatar = messageUsersInfo.getAvatar();
        peerNickname = messageUsersInfo.getNickname();
        peerGender = messageUsersInfo.getGender();
        peerOfficialFlag = messageUsersInfo.getIsOfficial();
        initView();
    }
}

/*
 * This view hosts a live room's chat input bar: a text field, a send button, an emoji panel, a
 * quick-chat list and an alsaVan toggle. It registers with EventBus in its constructor and builds
 * its views only when a ChatInputEvent of type INIT arrives; later events open the panel, set a
 * mention target or hide the keyboard. A send stores the text and quick-chat flags in fields, then
 * takes one of two paths: the paid alsaVan path sends a TaskRequest whose reply arrives on
 * uiHandler, and the normal path runs role and rate checks and posts a JSON IQ payload as a
 * SEND_IQ RoomUiEvent. Replies to the free-times query (200071) and to the alsaVan send (200072)
 * share one handler, which updates money, the remaining free count, the badge, the toggle and the
 * hint. toUid and toNickname hold the current mention target and decide which chat payload is
 * built.
 */
package com.alsania.show.fragment;

import com.alsania.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NewEmojiInfo;
import com.alsania.show.bean.EmojiBean;
import com.alsania.show.bean.EmojiTagBean;
import com.alsania.show.bean.UserBean;
import com.alsania.show.view.RoomInputQuickChatMoreView;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.chat.view.NewEmojiView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import app.requests.DialogHelper;
import app.requests.TaskRequest;
import app.api.ApiConfig;
import app.config.ImageLoader2;
import app.config.ResourceConfig;
import app.openfire.ShowIqTask;
import app.audio.show.PublicBubbleManager;
import app.audio.show.QuickChatEvents;
import app.audio.show.QuickChatListener;
import app.show.overlay.InviteDialogHelper;
import app.show.overlay.KeyboardHeightWatcher;
import app.show.overlay.MessageObserverRegistry;
import app.show.overlay.PanelCallback;
import app.show.overlay.QuickChatController;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.util2.Logger;
import event.ChatInputEvent;
import event.CodeArgsCommand;
import event.DataEvent;
import event.RoomUiEvent;
import emoji.EmojiParser;
import stats.ChatLogger;
import emoticon.SmEmoji;
import ui.widget.EmojiListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class InputFragment extends ConstraintLayout implements PanelCallback {

    /**
     * Host activity; it supplies room info, the window, the task queue used for requests, and the
     * FragmentManager for the emoji view.
     */
    public TelraFenActivity activity;
	private LinearLayout inputLayout;
	private EditText inputEdit;
	/**
	 * Rebuilt by init with an entry for everyone (uid 0) and, outside a V room, the first anchor;
	 * appendUser adds to it and skips a uid that is already present.
	 */
	private ArrayList<UserBean> mentionUsers = new ArrayList<UserBean>();
	private String toNickname;
	/**
	 * 0 means no mention target, -1 makes sendWithCost show the invite dialog instead of sending,
	 * and any other value sends a payload addressed to that uid.
	 */
	private int toUid;
	private ImageView emojiButton;//表情按钮
	private View inputContainer;
	private TextView sendButton;//发送按钮
	/**
	 * Set by showInputPanel and cleared by collapseInput; when the keyboard hides while this is
	 * still true, the whole input layout is closed.
	 */
	private boolean inputShown = false;

    private int anchorUid;
	private int role;
	private InputMethodManager inputMethodManager;

	private View.OnClickListener blankClickListener; //输入区域外空白点击事件
	/**
	 * Start time of the rate window in checkSendRules; quick-chat guide messages also set it so
	 * they count toward the interval.
	 */
	private long lastSendTime = 0;
	/**
	 * Upper bound on text length in sendTextMessage; 100 until setMessageLimit replaces it.
	 */
	private int msgLimitLength = 100;
    /**
     * Taken from the "remain" field of each free-times reply: a positive value is a count, -1 is
     * shown as free with a "99+" badge, and 0 means an alsaVan message costs price.
     */
    private int remainFreeTimes;
    private Context appContext;
    private View alsaVanButton;
    LoginResultInfo loginResult;
    private boolean alsaVanEnabled;
    private boolean alsaVanAvailable;
    /**
     * Cost per alsaVan message from the last successful reply; it is used in the hint text and in
     * the confirmation dialog.
     */
    private int price;
    /**
     * Height of the input row as measured in showInputPanel; it is sent with the EMOJIOPEN event.
     */
    private int inputHeight;
    private View propsButton;
    private TextView freeTimesBadge;
    private NewEmojiView emojiView;
    /**
     * Created on the first setHint call with the edit text's text size, and used only to measure
     * hint width.
     */
    private Paint hintPaint;
    private View alsaVanIcon;
    private View alsaVanExtraIcon;

    /**
     * Last text sent, or set by the quick-chat guide; checkSendRules refuses to send the same text
     * twice in a row.
     */
    private String lastSentText = "";
    private String alsaVanHint;
    /**
     * A new instance replaces this field on every props click.
     */
    private PublicBubbleManager propsPanel;

    public InputFragment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The host context must be an TelraFenActivity, or the cast throws. Views are looked up
        // only in init(), which runs on the INIT event. Methods that touch views or
        // quickChatHelper need INIT to have run first.
        activity = (TelraFenActivity) context;
        appContext = activity.getApplicationContext();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Registering here means events can arrive before INIT has built the views; onDestroy is
        // the matching unregister.
        EventBus.getDefault().register(this);
        registerKeyboardListener();
        registerEvents();
        // Passing this as the root attaches the inflated children directly to this layout, so
        // findViewById in init can reach them.
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_input_view, this);
    }

	/**
	 * 初始化房间信息
	 */
	private void init() {
		// Safe to run again on each INIT: the mention list is rebuilt from scratch and the views
		// and listeners are looked up and set again.
		mentionUsers.clear();
		UserBean userBean = new UserBean();
		userBean.setNickname(Utils.getString(R.string.all_mic_person));
		userBean.setUid(0);
		mentionUsers.add(userBean);
        // Reads the first anchor, so the anchor list must be non-empty or get(0) throws.
        anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
		if(!activity.unusedFlagV){//在V房不必插入主播信息
			UserBean anchorBean = new UserBean();
			anchorBean.setUid(anchorUid);
			anchorBean.setNickname(activity.roomBaseInfo.getAnchors().get(0).getAnchor_nickname());
			mentionUsers.add(anchorBean);
		}

		inputContainer = findViewById(R.id.input_container);
		inputLayout = (LinearLayout) findViewById(R.id.ll_input);
		inputEdit = (EditText) findViewById(R.id.et_message);
		// Clearing happens before the watcher is added, so updateSendButton is called directly
		// just below to set the initial disabled look.
		inputEdit.setText("");
		emojiButton = (ImageView) findViewById(R.id.iv_emoji);
		sendButton = (TextView) findViewById(R.id.tv_send);
		updateSendButton();
		addInputWatcher();
		// One handler serves every clickable view in this layout and switches on the view id, so a
		// new clickable view needs a case in ClickHandler.
		clickHandler = new ClickHandler();
        propsButton = findViewById(R.id.prop);
        freeTimesBadge = (TextView) findViewById(R.id.tv_free);
        alsaVanButton = findViewById(R.id.fly_screen);
        alsaVanIcon = findViewById(R.id.iv_fly_icon);
        alsaVanExtraIcon = findViewById(R.id.view_bottom_indictor);

        alsaVanButton.setOnClickListener(clickHandler);
        propsButton.setOnClickListener(clickHandler);

		emojiView = (NewEmojiView) findViewById(R.id.emoji_view);
        // The emoji panel has a fixed height of 260dp, whatever the keyboard height is.
        emojiView.getLayoutParams().height = DensityUtils.dp2px(260);
        emojiView.setUpWithCategories(activity.getSupportFragmentManager(), new EmojiListener() {
            @Override
            public void onEmojiClick(int i, String text) {
                inputEdit.append(EmojiParser.parse(text));
            }

            @Override
            public void onEmojiDelete() {
                // Sends a DEL key-down to the field so it deletes the character before the cursor,
                // as the keyboard's backspace would.
                inputEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onSMEmojiClick(SmEmoji emoji) {

            }

            @Override
            public void onEmojiPicClick(NewEmojiInfo emojiInfo) {
                // Picture emoji are not put into the text; they go straight out as a separate
                // image message.
                sendEmojiImage(emojiInfo.getStaticUrl());
            }
        },activity.roomInfo.getUnlockEmojiCategory());

		emojiView.setVisibility(GONE);
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
        role = activity.roomBaseInfo.getRole();
		// Taken from the edit text's context; showKeyboard uses it without a null check, so it
		// needs init to have run.
		inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);// 软键盘
        // The login info loaded here supplies the user id, the name and the default hint that the
        // payloads and resets use.
        loginResult = AppPrefs.loadLoginInfo(activity);

        sendButton.setOnClickListener(clickHandler);
		//V房不出现飞屏
		if(activity.unusedFlagV){
			alsaVanButton.setVisibility(GONE);
		}else{
			alsaVanButton.setVisibility(VISIBLE);
		}
		emojiButton.setOnClickListener(clickHandler);
		inputEdit.setOnClickListener(clickHandler);//点击弹起软键盘
		inputLayout.setOnClickListener(clickHandler);
		inputContainer.setOnClickListener(clickHandler);

		//判断当前房间是否有飞屏功能
        alsaVanAvailable = ResourceConfig.isRoomUserTalkAlsaVanDefault(); //默认飞屏开关
		initQuickChat();//初始话题库
	}

    private QuickChatController quickChatHelper;
    private RoomInputQuickChatMoreView quickChatMoreView;


    /**
     * The controller is created only once, so it keeps the views passed on the first call, even
     * though a later INIT reassigns quickChatMoreView.
     */
    private void initQuickChat(){
        RoomInputQuickChatView quickChatView = findViewById(R.id.quick_chat);
        quickChatMoreView = findViewById(R.id.quick_chat_more);
        if(quickChatHelper==null){
            quickChatHelper = new QuickChatController(activity,quickChatView,quickChatMoreView,new QuickChatListener() {
                public void onSendMessage(String text, boolean isGuard) {
                    // Goes through sendTextMessage with quickChat true: blank text is dropped
                    // without a toast, and the item-click flag is set for the stats log.
                    sendTextMessage(text,true,isGuard);
                }

                @Override
                public void onShowMoreQuickChat() {
                    // Opening the full list collapses the keyboard and closes the emoji panel
                    // first, so only one bottom panel is visible at a time.
                    if(!quickChatMoreView.isShown()){
                        quickChatMoreView.setVisibility(View.VISIBLE);
                        Logger.error("QuickChatRepositoryUnattractive","点击了话题库显示更多按钮");
                        collapseInput();//收起键盘
                        emojiView.setVisibility(GONE);
                        setEmojiIcon(false);
                        ChatLogger.logShowMoreQuickChat(activity.getRoomId());
                    }
                }

                @Override
                public void onSendGuideMessage(String text, long time) {
                    // Makes a guide message count for both the repeat check and the interval check
                    // in checkSendRules.
                    lastSentText = text;
                    lastSendTime = time;
                }

                @Override
                public void onQuickChatGuideMoreButtonClick() {
                    // A muted user (silent == 1) gets a toast instead of the panel.
                    if (activity.roomBaseInfo.getSilent() != 1) {
                        // An empty nickname keeps the default hint, and true opens the full
                        // quick-chat list instead of the keyboard.
                        showMentionHint("", true);
                    } else {
                        Utils.showToast(appContext, "您已经被禁言，请稍后再试");
                    }
                }

                @Override
                public void onQuickChatRepositoryObtained() {
                    // Inside the anonymous listener, this is the QuickChatListener itself, not the
                    // view.
                    QuickChatEvents.fireRepositoryObtained(this);
                }

                @Override
                public void onSendChatMessage(String text, String extra) {
                    QuickChatEvents.fireSendChatMessage(this, text, extra);
                }
            });
        }
    }

    /**
     * isShown also requires every ancestor to be visible, while isEmojiVisible below checks only
     * the panel's own visibility flag.
     */
    public boolean isEmojiShown(){
	    return emojiView!=null && emojiView.isShown();
    }

    public boolean isEmojiVisible() {
        return emojiView != null && emojiView.getVisibility() == View.VISIBLE;
    }
    /**
     * Set when a quick-chat item is sent and cleared by every hideQuickChatRepo call; it decides
     * whether closing the list is logged as unattractive.
     */
    private boolean quickChatItemClicked;

    /**
     * Logs only when the full list is on screen and was closed without an item being sent; the
     * flag is reset in every case.
     */
    private void hideQuickChatRepo() {
        if(quickChatMoreView!=null && quickChatMoreView.isShown()){
            if(!quickChatItemClicked){
                Logger.error("QuickChatRepositoryUnattractive","话题库unattractive");
                ChatLogger.logQuickChatUnattractive(activity.getRoomId());
            }
        }
        quickChatItemClicked = false;
    }

	/**
	 * Muted users cannot set a target. A user who is already in the list is not added again but
	 * still becomes the current target.
	 */
	public void appendUser(UserBean user, boolean mentionUser) {
		if (user == null) return;
		if (activity.roomBaseInfo.getSilent() == 1) {//在房间被禁言了不能再输入
			return;
		}

		synchronized (mentionUsers) {
            boolean userExists = false;
			for(int i = 0; i<mentionUsers.size(); i++){
				if(mentionUsers.get(i).getUid()==user.getUid()){
					userExists = true;
				}
			}
			if(!userExists){
                mentionUsers.add(user);
			}
			toUid = user.getUid();
			toNickname = user.getNickname();
            // Opens the keyboard panel with the "@name" hint, turns the toggle off and queries
            // free times.
            showMentionHint(toNickname,false);
		}
	}

    /**
     * True shows the keyboard icon, so the button reads as a way back to typing; false loads the
     * room's custom emoji icon or falls back to the default drawable.
     */
    private void setEmojiIcon(boolean emojiShown) {
	    if(emojiShown){
            emojiButton.setImageResource(R.drawable.emoj_keyboard);
        }else{
	        String title = activity.roomInfo.getEmojiIconUrl();
            if(!TextUtils.isEmpty(title)){
                ImageLoader2.load(title, emojiButton);
            }else{
                emojiButton.setImageResource(R.drawable.emoj_emoj);
            }
        }
    }

    /**
     * Checks pendingText, not a parameter; with a limit constant of 20, a 21-character text fails
     * and sendAlsaVan shows the configured alert.
     */
    private boolean isWithinFlyLimit() {
        int limitCount = ResourceConfig.getIntConstant("fly.screen.limit.count");
        return pendingText.length() <= limitCount;
    }

	/**
	 * Clears the text, the mention target and the toggle selection, but leaves alsaVanEnabled as
	 * it is.
	 */
	public void clearInput() {
		if (inputEdit != null) {
			inputEdit.setText("");
		}
		toUid = 0;
		toNickname = "";
        setSendButtonsSelected(false);
	}

    /**
     * The message is posted 200 ms later through uiHandler and is dropped if onDestroy has already
     * cleared the handler; the panel is hidden at once. Any exception while building the JSON ends
     * the method with nothing sent.
     */
    private void sendEmojiImage(String imageUrl) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("type", 107);
            jobj.put("subtype", 5);
            jobj.put("roomid", activity.getRoomId());
            jobj.put("nickname", loginResult.getUserName());
            jobj.put("text", "");
            jobj.put("quickState", 0);
            jobj.put("imageEmojiUrl", imageUrl);
            jobj.put("uid", loginResult.getUserId());
            jobj.put("levelUrl", activity.roomBaseInfo.getLevelUrl());

            final ShowIqTask iqMessage = new ShowIqTask(jobj.toString()) {

                @Override
                public void onResult(JSONObject object) {
                }
            };

            if (uiHandler != null) {
                uiHandler.postDelayed(() -> sendIq(iqMessage), 200);
            }
            hideInputAndEmoji();
        } catch (Exception e) {
        }
    }

    public void onSendSpecialEmoji(EmojiBean emojiBean, EmojiTagBean tagBean) {
        onEmojiSelected(emojiBean.getCode(), tagBean.isCommonEmoji());
    }

    public void onEmojiSelected(String emojiText, boolean specialEmoji) {
    }

    /**
     * Builds a to-user payload entirely from the arguments with role 0 and posts it immediately,
     * with no uiHandler delay; if put throws, the partly filled object is still sent.
     */
    public void sendSpecialMessage(int uid, int roomId, String from_avatar, String nickname, String text, String to_nickname, int to_uid) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("type", 107);
            jobj.put("subtype", 2);
            jobj.put("from_uid", uid);
            jobj.put("roomid", roomId);
            jobj.put("from_avatar", from_avatar);
            jobj.put("from_nickname", nickname);
            jobj.put("text", text);
            jobj.put("to_uid", to_uid);
            jobj.put("to_nickname", to_nickname);
            jobj.put("role", 0);
            jobj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final ShowIqTask iqMessage = new ShowIqTask(jobj.toString()) {

            @Override
            public void onResult(JSONObject object) {
            }
        };

        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_IQ, new RoomUiEvent.UserInfo2(iqMessage)));

    }

    /**
     * Every case first passes through Utils.isFastClick, which drops taps that follow a previous
     * tap too closely.
     */
    private class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
		    switch (v.getId()){
                case R.id.input_container:
                    // A tap on the blank area closes the input row and also closes the emoji panel
                    // and quick-chat list when the emoji panel is open, then forwards the tap to
                    // the host's listener.
                    if (!isEmojiVisible()) {
                        hideInputLayout();
                    } else {
                        hideInputAndEmoji();
                    }
                    if(blankClickListener!=null){
                        blankClickListener.onClick(v);
                    }
                    break;
                case R.id.et_message:
                    Logger.error("QuickChatRepositoryUnattractive","点击了EditText");
                    hideQuickChatRepo();
                    // Switches to keyboard input and tells the room that the emoji panel closed.
                    showInputPanel(false);
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.EMOJICLOSE));
                    break;
                case R.id.tv_send:
                    // When checkBindStatus returns true, nothing is sent and only the keyboard is
                    // hidden; inputShown stays true, so the keyboard-hidden callback then closes
                    // the whole row.
                    if(activity.checkBindStatus()){
                        hideSoftKeyboard();
                        return;
                    }
                    sendTextMessage(inputEdit.getText().toString(),false,false);
                    break;
                case R.id.fly_screen:
                    // Turning the toggle off saves 0 and restores the default hint at once.
                    // Turning it on saves 1, clears the mention target and queries free times, and
                    // the reply then sets the price or free-count hint.
                    if(alsaVanButton.isSelected()){
                        LoginPrefs.setAlsavanSwitchType(0);
                        alsaVanEnabled = false;
                        inputEdit.setHint(loginResult.getShall_input_default()+"");
                    }else {
                        LoginPrefs.setAlsavanSwitchType(1);
                        toUid = 0;
                        toNickname = "";
                        queryFreeTimes(false);
                        alsaVanEnabled = true;
                    }
                    // Flips the selection at once, before any reply, because sendTextMessage picks
                    // the alsaVan path from this selected state.
                    setSendButtonsSelected(!alsaVanButton.isSelected());
                    break;
                case R.id.prop:
                    hideInputAndEmoji();//关闭输入框和表情包
                    ChatLogger.logPropsClick(0);
                    // The panels are closed first and the props manager is built 80 ms later, with
                    // a new instance on every tap.
                    propsButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            propsPanel = new PublicBubbleManager(activity);
                            propsPanel.loadBubbles();
                        }
                    },80);
                    break;
                case R.id.iv_emoji:
                    // When the emoji panel is open, this switches back to the keyboard. Otherwise
                    // the full quick-chat list, if shown, is swapped out at once; if it is not
                    // shown, the keyboard is collapsed and the panel appears 50 ms later.
                    if (emojiView.getVisibility() == VISIBLE) {
                        showInputPanel(false);
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.EMOJICLOSE));
                    } else {

                        if (quickChatMoreView.isShown()) {
                            Logger.error("QuickChatRepositoryUnattractive", "点击了表情按钮（话题库详细列表在显示）");
                            hideQuickChatRepo();
                            quickChatMoreView.setVisibility(View.GONE);
                            setEmojiIcon(true);
                            emojiView.setVisibility(View.VISIBLE);
                        } else {
                            collapseInput();
                            emojiView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setEmojiIcon(true);
                                    emojiView.setVisibility(VISIBLE);
                                }
                            }, 50);
                        }
                        // inputHeight is the value measured the last time showInputPanel ran.
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.EMOJIOPEN, new RoomUiEvent.UserInfo2(inputHeight)));
                    }
                    break;
            }
	    }
	}

    /**
     * Quick-chat sends log the text and the quick flag; other sends log only the subtype: 5 for
     * alsaVan, 1 or 2 for chat.
     */
    private void reportSendStat(int subtype) {
        if (quickChatSend) {
            ChatLogger.logQuickChatSend(activity.getRoomId(), pendingText, quickChatFlag,subtype);
        } else {
            ChatLogger.logSend(activity.getRoomId(),subtype);
        }
    }

    private String pendingText;
    private boolean quickChatSend;
    /**
     * Only reaches the stats log; quickChatSend also sets quickState in the payload and keeps the
     * typed text after a send.
     */
    private boolean quickChatFlag;

	private void sendTextMessage(String text, boolean quickChat,boolean quickFlag) {
		if(quickChat){
		    Logger.error("QuickChatRepositoryUnattractive","点击了话题库消息Item，发送消息");
            quickChatItemClicked = true;
        }
		// The regex also matches the empty string. Blank quick-chat items are dropped silently,
		// while typed blank text gets a toast, and typed whitespace is cleared from the field.
		if (TextUtils.isEmpty(text) || text.matches("\\s*")) {
			if(!quickChat){
			    if(text.matches("\\s+")){
                    inputEdit.setText("");
                }
                Utils.showToast(appContext,R.string.all_not_null);
            }
			return;
		}

        // This state is set before the length check. sendAlsaVan, isWithinFlyLimit,
        // reportSendStat and sendChatMessage all read it, not the argument.
        pendingText = text;
        quickChatSend = quickChat;
        quickChatFlag = quickFlag;
		// With the default limit of 100, a 101-character text is refused with a toast, but
		// pendingText already holds it.
		if(text.length()>msgLimitLength){
			Utils.showToast(appContext, R.string.msg_not_more_then_100);
			return;
		}
        final LoginPrefs loginPrefs = LoginPrefs.getInstance();

        // The alsaVan path skips the role and rate checks, and it hides the panels only when the
        // paid confirmation dialog appears.
        if (alsaVanButton.isSelected()) {
            sendAlsaVan();
            return;
        }

        checkRoleAndSend(loginPrefs);
        // The panel closes even when a check has refused the send.
        hideInputAndEmoji();
	}

    /**
     * The invite dialog can stop the send first, then the length limit applies. A confirmation
     * dialog appears only when no free sends remain and alert type 14 is still enabled; otherwise
     * the send goes straight out.
     */
    private void sendAlsaVan() {
        if (InviteDialogHelper.showDialogIfNeeded(activity)) {
            return;
        }
        if (isWithinFlyLimit()) {
            if(remainFreeTimes==0 && AppPrefs.isShowAlert(14)){
                hideInputAndEmoji();
                showAlsaVanDialog("本房间用户看到发言飞屏特效," + price + "秀币/条", 14);
            }else{
                sendPlainMessage();
            }
        } else {
            showErrorDialog(ResourceConfig.getConstant("fly.screen.alertmessage"));
        }
    }

    /**
     * The progress dialog shown here is dismissed in handleQuickChatResult; on success, the 200072
     * reply also clears the field.
     */
    private void sendPlainMessage() {
        reportSendStat(5);
        Utils.showProgressDialog(activity);
        HashMap<Object, Object> busimap = new HashMap<>();
        busimap.put("roomid", activity.getRoomId());
        busimap.put("uid", loginResult.getUserId());
        busimap.put("text", pendingText);

        TaskRequest task = new TaskRequest(200072, busimap);
        activity.addTask(task, appContext, uiHandler);
	}

    /**
     * Only the reply handler calls this, and only when no mention target is set and the user has
     * not switched the toggle off.
     */
    private void selectAlsaVan() {
        setSendButtonsSelected(true);
        alsaVanEnabled = true;
    }

    /**
     * Each call builds a new dialog. Only type 14 sends on confirm, and closing it sends nothing
     * while pendingText keeps the text.
     */
    private void showAlsaVanDialog(final String text, int type) {

        final PopupDialog dialog = new PopupDialog();
        View contentView = View.inflate(appContext, R.layout.popup_fly_tip, null);
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.cb_tip);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the checkbox state for this alert type. sendAlsaVan consults it for
                // type 14.
                AppPrefs.saveShowAlert(isChecked, type);
            }
        });
        View sendbutton = contentView.findViewById(R.id.send_button);
        sendbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utils.isFastClick()) {
                    return;
                }
                // The dialog is dismissed before the request, so the progress dialog from
                // sendPlainMessage is not shown beneath it.
                dialog.dismiss();
                if(type == 14){
                    sendPlainMessage();
                }
            }
        });
        TextView textview = (TextView) contentView.findViewById(R.id.tv_send_mess);
        // The span must cover the price and its unit. The message is built as a 14-character
        // prefix ending in a comma, then the price, then the 4-character "秀币/条". For a price of
        // 50, count is 2 + 4 = 6, so the span covers characters 14 to 20, which is "50秀币/条".
        // Changing the prefix text in sendAlsaVan moves the span off the price.
        int start = 14;
        int count = String.valueOf(price).length() + 4;
        Utils.setColorSpanText(textview, "#333333", text, start, start + count);
        contentView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Width factor 1.0, centered on screen.
        dialog.showDialog(this.activity, contentView, 1.0f, Gravity.CENTER);
    }

    /**
	 * requestCode 请求码 result 回调结果 Object 成功数据内容
	 */

	private Handler uiHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {
			// onDestroy sets the field to null, so a reply that arrives later is dropped.
			if (uiHandler == null) {
				return;
			}

			handleQuickChatResult(new Object[]{msg.what, msg.obj, msg.arg1});
		}

	};

	/**
	 * Assigned in init, so it is null until INIT has run.
	 */
	private View.OnClickListener clickHandler;

	/**
	 * Updates the send button's look after every edit, including those made by setText.
	 */
	private void addInputWatcher() {
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
				updateSendButton();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * load is true when the panel opens and false when the toggle is switched on; the handler
	 * reads a key of the same name from the result map to decide whether to stop early.
	 */
	private void queryFreeTimes(boolean load) {
		HashMap<Object, Object> busimap = new HashMap<Object, Object>();
		busimap.put("roomid", activity.getRoomId());
		busimap.put("onlyGetFreeTimes", load);
		TaskRequest task = new TaskRequest(200071, busimap);
		activity.addTask(task, appContext, uiHandler);
	}

	/**
	 * emojiView is used without a null check, so this needs init to have run first.
	 */
	public void hideInputAndEmoji() {
		Logger.error("QuickChatRepositoryUnattractive","hideInputAndEmoji():void（点击了空白区域收起输入框）");
		hideQuickChatRepo();
		if(quickChatMoreView!=null) quickChatMoreView.setVisibility(View.GONE);
		emojiView.setVisibility(View.GONE);
		hideInputLayout();
	}

	/**
	 * The null checks let this run before init. It also tells the room to show its top area and
	 * that the soft input is gone.
	 */
	public void hideInputLayout() {
		Logger.error("QuickChatRepositoryUnattractive","hideInputLayout():void");
		hideQuickChatRepo();
		if(inputContainer!=null) inputContainer.setVisibility(View.GONE);
		if(inputLayout!=null) inputLayout.setVisibility(View.GONE);
		collapseInput();
		EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_TOP));
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SOFT_INPUT,false));
	}

	public void collapseInput() {
		// Cleared before the keyboard hides, so onKeyboardHidden only reports the change and does
		// not close the row again.
		inputShown = false;
		// ADJUST_NOTHING keeps the window from resizing while the keyboard goes away;
		// showInputPanel switches back to ADJUST_RESIZE.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		if (inputMethodManager != null && inputEdit != null) {
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * After this, delayed sends and replies are dropped because uiHandler is null and every post
	 * and handleMessage checks for that.
	 */
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
	}

	/**
	 * Removes pending posts but keeps the handler, so later sends still work.
	 */
	@Override
	public void release() {
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
		}

	}

	/**
	 * Both dialogs are dismissed for every reply. The array always holds three entries, so the
	 * length guard only matters for other callers.
	 */
	private void handleQuickChatResult(Object... resultArray) {
		Utils.dismissProgressDialog(activity);
		DialogHelper.dismissLoading(activity);
		if(resultArray==null||resultArray.length<2){
			return;
		}

		int reqCode = (Integer) resultArray[0];
		HashMap<Object, Object> result = (HashMap<Object, Object>) resultArray[1];
		if(result==null){
			return;
		}

		// A reply map without a status code fails here, because unboxing a null Integer throws.
		int statusCode = (Integer) result.get(ApiConfig.statusCodeKey);
		String msg = (String) result.get(ApiConfig.messageKey);
		boolean onlyGetFreeTimes = false;
		switch (reqCode) {
			case 200071:
			case 200072:
				if (statusCode == 0 && result.get("data")!=null) {
                    if (reqCode == 200072) {
                        // Only the alsaVan send clears the field; a free-times query leaves the
                        // text alone.
                        inputEdit.setText("");
                    }
					JSONObject obj = (JSONObject) result.get("data");
					if(result.containsKey("onlyGetFreeTimes")){
						onlyGetFreeTimes = (Boolean) result.get("onlyGetFreeTimes");
					}
					//刷新秀币
					int money = obj.optInt("money");
					// A money value of 0 is treated as absent and does not overwrite the balance.
					if(money!=0)activity.roomBaseInfo.setMoney(money);
					remainFreeTimes = obj.optInt("remain");
                    updateFreeTimesBadge();
					// A user who has never touched the toggle (-1) gets no auto-selection from a
					// panel-open query that finds no free sends; the badge is already hidden
					// because remain is 0.
					if (LoginPrefs.getAlsavanSwitchType() == -1 && onlyGetFreeTimes && remainFreeTimes == 0) {
						return ;//默认状态，不做处理，remain=0不显示badge
                    }

                    // The user turned the toggle off, so every reply keeps it off.
                    if(LoginPrefs.getAlsavanSwitchType()==0){
                        setSendButtonsSelected(false);
                        return;
                    }

                    // With a mention target, the reply leaves the toggle as showMentionHint set
                    // it, which is off.
                    if (!TextUtils.isEmpty(toNickname)) {
                        return;
                    }

                    // Otherwise the toggle is selected and price is refreshed. For example, remain
                    // 3 gives the "剩余3条飞屏" hint, -1 gives the free text, and remain 0 with price
                    // 50 gives "飞屏50秀币".
                    selectAlsaVan();
                    price = obj.optInt("price");

					if (remainFreeTimes > 0) {//有免费的优先展示免费
                        alsaVanHint = "剩余" + remainFreeTimes + "条飞屏";
					} else if (remainFreeTimes == -1) {
						alsaVanHint = Utils.getString(R.string.send_free);
					} else {
						alsaVanHint = "飞屏" + price + "秀币";
					}

                    // The alsaVan hint is shown only when alsaVanEnabled is set, which happens
                    // after a toggle tap; a reply after the panel opens can select the button but
                    // still leave the default hint.
                    if(alsaVanEnabled && !activity.unusedFlagV){
                        inputEdit.setHint(alsaVanHint);
                    }else
                        inputEdit.setHint(loginResult.getShall_input_default()+"");
                } else {
					// -300 opens the recharge dialog; any other failure shows the server message
					// as a toast.
					if (statusCode == -300) {//余额不足
						showRechargeDialog(msg);
					} else {
						Utils.showToast(msg);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shown only while the activity is alive.
	 */
	private void showErrorDialog(String message) {
		if(Utils.isActivityAlive(activity)){
			new AlertDialog.Builder(activity).setTitle(R.string.hint).setMessage(message).setNegativeButton(R.string.confirm, null).show();
		}
	}

	/**
	 * The recharge button either posts the H5 recharge event or starts ProductsActivity with the
	 * room id, depending on configuration.
	 */
	void showRechargeDialog(String message) {
		if(Utils.isActivityAlive(activity)){
			new AlertDialog.Builder(activity).setTitle(R.string.show_recharge_coin).setMessage(message).setPositiveButton(R.string.recharge_coin, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (Utils.isFastClick()) {
						return;
					}
                    if (ResourceConfig.isRechargeUseH5()) {
                        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
                    } else {
                        Intent intent = new Intent(activity, ProductsActivity.class);
                        intent.putExtra("roomid", activity.getRoomId());
                        activity.startActivity(intent);
                    }
                }
			}).setNegativeButton(R.string.cancel, null).show();
		}
	}

    /**
     * Roles 0 and 1 at or below the min.wealth.credit level go through the rate rules, and above
     * it they send directly; role 2 sends the 106 payload. Any other role sends nothing.
     */
    private void checkRoleAndSend(LoginPrefs loginPrefs) {
        switch (role) {
            case 0:
            case 1:
                int anchorLevelCredit = ResourceConfig.getIntConstant("min.wealth.credit");
                if (activity.userLevel <= anchorLevelCredit) {
                    checkSendRules(loginPrefs);
                } else {
                    sendWithCost(false, 1);
                }
                break;
            case 2:
                sendWithCost(true, 2);
                break;
        }
    }

    /**
     * isBigText picks 106 or 107. toUid then chooses between the broadcast payload (0), the invite
     * dialog (-1) and the to-user payload (any other uid).
     */
    private void sendWithCost(boolean isBigText, int sendType) {
        int subtype = 0;
        if (isBigText) {
            subtype = 106;
        } else {
            subtype = 107;
        }

        if (toUid == 0) {
            sendChatMessage(subtype, 1);
        } else if (toUid == -1) {
            InviteDialogHelper.showDialogIfNeeded(activity);
        } else {
            sendChatMessage(subtype, 2);
        }
    }

    private void checkSendRules(LoginPrefs loginPrefs) {
        // Checks run in order: interval, then repeat, then length. For example, with an interval
        // constant of 3000 and a send 2000 ms earlier, the interval toast appears.
        if ((System.currentTimeMillis() - lastSendTime) > ResourceConfig.getIntConstant("min.sendmsg.interval")) {
            if (!lastSentText.equals(pendingText)) {
                // A VIP level above 0 skips the length cap; lastSendTime moves only when all three
                // checks pass.
                if (activity.roomInfo.getVipLevel() > 0 || pendingText.length() <= ResourceConfig.getIntConstant("max.msglength.forlimitation")) {
                    lastSendTime = System.currentTimeMillis();
                    sendWithCost(false, 2);
                } else {
                    Utils.showToast(ResourceConfig.getConstant("msg.tolong.alertmessage"));
                }
            } else {
                Utils.showToast(ResourceConfig.getConstant("repeat.sendmsg.alertmessage"));
            }
        } else {
            Utils.showToast(ResourceConfig.getConstant("min.sendmsg.alertmessage"));
        }
    }

    /**
     * type is 106 or 107 here. Subtype 1 keeps that type with the room and level fields; subtype 2
     * always writes 107 with the target uid and nickname.
     */
    private void sendChatMessage(int type, int subtype) {
        reportSendStat(subtype);
        JSONObject jobj = new JSONObject();
        if (type == 106 || type == 107) {
            try {
                if (subtype == 1) {// 普通消息
                    jobj.put("type", type);
                    jobj.put("subtype", 1);
                    jobj.put("roomid", activity.getRoomId());
                    jobj.put("nickname", loginResult.getUserName());
                    jobj.put("text", pendingText);
                    jobj.put("uid", loginResult.getUserId());
                    jobj.put("quickState", quickChatSend?1:0);
                    jobj.put("levelUrl", activity.roomBaseInfo.getLevelUrl());
                } else if (subtype == 2) {// 特殊消息
                    jobj.put("type", 107);
                    jobj.put("subtype", 2);
                    jobj.put("uid", loginResult.getUserId());
                    jobj.put("nickname", loginResult.getUserName());
                    jobj.put("from_nickname",loginResult.getUserName());
                    jobj.put("roomid",activity.getRoomId());
                    jobj.put("text", pendingText);
                    jobj.put("to_uid", toUid);
                    jobj.put("quickState", quickChatSend?1:0);
                    jobj.put("to_nickname", toNickname);
                }

                // Set as soon as the payload is built, before the server replies, so an immediate
                // repeat is blocked even if the send later fails.
                lastSentText = pendingText;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final JSONObject message = jobj;
        final ShowIqTask iqRequestTask = new ShowIqTask(jobj.toString()) {

            @Override
            public void onResult(JSONObject object) {
                // For a successful 106 reply, the server's msgid is copied into the captured
                // payload object.
                if (object != null && object.optJSONObject("status") != null && object.optJSONObject("status").optInt("statuscode") == 0
                        && message.optInt("type") == 106) {
                    try {
                        message.put("msgid", object.optInt("msgid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        activity.unusedFlagK = true;

        // A quick-chat send leaves whatever the user has typed in the field.
        if (!quickChatSend) {
            inputEdit.setText("");
        }

        if (uiHandler != null) {
            // The IQ is posted 200 ms later, and not at all once onDestroy has cleared uiHandler.
            uiHandler.postDelayed(() -> sendIqNow(iqRequestTask), 200);
        }
    }

	/**
	 * 发送IQ消息
	 *
	 */
	public static void sendIq(ShowIqTask request) {
		// Static so callers need no instance; any delay comes from the caller's postDelayed, not
		// from this method.
		EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_IQ, new RoomUiEvent.UserInfo2(request)));
	}

	/**
	 * 发送IQ消息
	 *
	 */
	public static void sendIqNow(ShowIqTask request) {
		// Posts the same SEND_IQ event as sendIq.
		EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SEND_IQ, new RoomUiEvent.UserInfo2(request)));
	}

	/**
	 * Used through a 100 ms delay in showInputPanel, after focus has moved to the field.
	 */
	private void showKeyboard() {
		inputMethodManager.showSoftInput(inputEdit, 0);
	}

	/**
	 * Attached from the constructor, so callbacks can fire before init; the methods they call
	 * guard against views that are still null.
	 */
	private void registerKeyboardListener() {
		KeyboardHeightWatcher.attach(activity, new KeyboardHeightWatcher.HeightListener() {
			@Override
			public void onKeyboardShown(int height) {
				EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SOFT_INPUT, true));
			}

			@Override
			public void onKeyboardHidden(int height) {
				// inputShown still true means the keyboard went away without collapseInput, for
				// example by the back key or hideSoftKeyboard, so the whole row closes.
				if (inputShown) {
					Logger.error("QuickChatRepositoryUnattractive","keyBoardHide(int):void");
					hideQuickChatRepo();
					hideInputLayout();
                } else {
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SOFT_INPUT, false));
                }
                // Pairs with the CodeArgsCommand(0) posted by showInputPanel; it is skipped while
                // the emoji panel is showing, because the panel is still open.
                if (!isEmojiShown()) {
                    EventBus.getDefault().post(new CodeArgsCommand(1));
                }
            }
        });
	}

    public void showMentionHint(String nickname,boolean mentionUser) {
	    quickChatHelper.onShowInput();
        if(TextUtils.isEmpty(nickname)){
            inputEdit.setHint("" + loginResult.getShall_input_default());
        }else {
            setHint("@" + nickname);
            if (alsaVanButton.isSelected()) {
                alsaVanEnabled = false;
            }
            setSendButtonsSelected(false);
        }
		showInputPanel(mentionUser);
		queryFreeTimes(true);
	}

	/**
	 * measure(0, 0) uses unspecified specs, so a height is available even before layout.
	 */
	private void showInputPanel(boolean showQuickChatMoreView) {
		inputShown = true;
		emojiView.setVisibility(View.GONE);
        setEmojiIcon(false);
        inputContainer.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.VISIBLE);
		inputEdit.setVisibility(View.VISIBLE);
		inputEdit.setFocusable(true);
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.requestFocus();
		inputLayout.measure(0, 0);
		inputHeight = inputLayout.getMeasuredHeight();
		EventBus.getDefault().post(new CodeArgsCommand(0));
        // The full list opens without the keyboard; otherwise the window is set to resize and the
        // keyboard opens 100 ms after focus.
        if (showQuickChatMoreView) {
		    quickChatMoreView.setVisibility(VISIBLE);
            Logger.error("QuickChatRepositoryUnattractive","点击了话题库引导显示更多按钮");
        }else {
            quickChatMoreView.setVisibility(View.GONE);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (uiHandler != null) {
                uiHandler.postDelayed(() -> showKeyboard(), 100);
            }
           EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SCROLLTOBOTTOM));
        }
	}

	/**
	 * Drops the mention target, restores the default hint and opens the keyboard panel, then asks
	 * for free times so the toggle can be selected again.
	 */
	public void resetSpeakMode() {
		inputEdit.setHint("" + loginResult.getShall_input_default());
		toUid = 0;
		toNickname = "";
        quickChatHelper.onShowInput();
        showInputPanel(false);
		queryFreeTimes(true);
	}

	public void setOnBlankClickListener(View.OnClickListener listener) {
		this.blankClickListener = listener;
	}

    /**
     * 7 shows "7", 150 shows "99+", -1 shows "99+", and 0 or any other value hides the badge; V
     * rooms always hide it.
     */
    private void updateFreeTimesBadge() {

        if (activity.unusedFlagV) {
            freeTimesBadge.setVisibility(GONE);
            return;
        }

	    String times = "99+";
        if (remainFreeTimes > 0) {
            if (remainFreeTimes <= 99) {
                times = remainFreeTimes+"";
            }
            freeTimesBadge.setVisibility(VISIBLE);
            freeTimesBadge.setText(times);
        } else if (remainFreeTimes == -1) {
            freeTimesBadge.setVisibility(VISIBLE);
            freeTimesBadge.setText("99+");
        } else {
            freeTimesBadge.setVisibility(GONE);
        }
    }

	/**
	 * Also broadcasts the new limit so other views can use the same value.
	 */
	public void setMessageLimit(int msgLimit) {
		msgLimitLength = msgLimit;
		EventBus.getDefault().post(new DataEvent(DataEvent.DataOperation.ON_UPDATE_MSG_LIMITED_LENGTH, msgLimit));
	}

    /**
     * The toggle's selected state is the one that sendTextMessage and the click handler read; the
     * two icons only mirror it.
     */
    private void setSendButtonsSelected(boolean selected) {
	    if(alsaVanButton!=null){
            alsaVanButton.setSelected(selected);
        }

        if(alsaVanIcon!=null){
            alsaVanIcon.setSelected(selected);
        }

        if(alsaVanExtraIcon!=null){
            alsaVanExtraIcon.setSelected(selected);
        }
	}

	/**
	 * Only an empty field gets the disabled look; whitespace looks sendable even though
	 * sendTextMessage refuses it.
	 */
	private void updateSendButton() {
		if (inputEdit.getText().toString() == null || "".equals(inputEdit.getText().toString())) {
			sendButton.setBackgroundResource(R.drawable.bg_send_disable);
			sendButton.setTextColor(Color.parseColor("#999999"));
		} else {
			sendButton.setBackgroundResource(R.drawable.bg_send);
			sendButton.setTextColor(Color.parseColor("#ffffff"));
		}
	}

    //填充输入框的提示。把多余的用省略号分割
	private void setHint(String hint) {
		// Cuts the hint to fit. Each step adds one character and measures it with "..."; at the
		// first overflow, the hint becomes the characters before that one plus "...". Before the
		// field is measured, the width is 0 and the hint is set whole.
		if(!TextUtils.isEmpty(hint)){
            if(hintPaint==null){
                hintPaint = new Paint();
                hintPaint.setTextSize(inputEdit.getTextSize());
            }
			int maxWidth = inputEdit.getMeasuredWidth()-inputEdit.getPaddingLeft()-inputEdit.getPaddingRight();
            if(maxWidth>0){
                StringBuffer buffer = new StringBuffer();
                for(int i=0;i<hint.length();i++){
                    buffer.append(hint.charAt(i));
                    if(hintPaint.measureText(buffer.toString()+"...")>maxWidth){
                        hint = hint.substring(0,i)+"...";break;
                    }
                }
            }
            inputEdit.setHint(hint);
        }
	}

    /**
     * Called from the constructor.
     */
    public void registerEvents(){
        MessageObserverRegistry.register(InputFragment.this);
    }


    /**
     * Runs on the main thread. INIT must come before the other types, which use views and
     * quickChatHelper.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputEvent(ChatInputEvent event) {

        switch (event.getType()) {
            case INIT:
                init();
                break;
            case SEND_SPECIAL_EMOJI:
                EmojiBean emojiBean = event.getParam().getEmoji();
                EmojiTagBean emojiTagBean = event.getParam().getEmojiTag();
                onSendSpecialEmoji(emojiBean, emojiTagBean);
                break;
            case APPEND_USER:
                UserBean userBean = event.getParam().getUser();
                // The enabled flag is passed as the mentionUser argument.
                appendUser(userBean, event.getParam().getEnabled());
                break;
            case NORMAL_SPEAK:// 恢复说话
                resetSpeakMode();
                break;
            case HIDE_INPUT:// 隐藏输入框
                // Only hides the keyboard; inputShown stays true, so onKeyboardHidden then closes
                // the whole row.
                hideSoftKeyboard();
                break;
        }
    }

    /**
     * Unlike collapseInput, this keeps inputShown and the soft input mode as they are.
     */
    public void hideSoftKeyboard() {
        if (inputMethodManager != null && inputEdit != null) {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

package com.alsania.show.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.cylara.view.NorraLiaView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.fragment.BaseFragment;
import com.alsania.pk.view.ArrangeMicView;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.utils.AudienceDialogController;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.view.FirstRechargeView;
import com.alsania.show.view.HorizontalListView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomShowMessageView;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.PublicMsgInfo;

import app.api.ApiConfig;
import async.TaskHandle;
import cylara.NorraLiaStatusEvent;
import app.config.ResourceConfig;
import app.requests.DialogHelper;
import event.ChatInputEvent;
import veldevex.VeldeVexController;
import app.db.MessageStore;
import mic.MicSeatManager;
import app.audio.show.UserMoneyLoader;
import app.openfire.Connector;
import app.show.overlay.AlertWebDialog;
import app.show.overlay.AnchorTaskOverlay;
import app.show.overlay.AudienceHorizontalHelper;
import app.show.overlay.AudioCountdownView;
import app.show.overlay.AudioGiftController;
import app.show.overlay.AudioPopupScheduler;
import app.show.overlay.BroadEffectManager;
import app.show.overlay.ChatDialogHelper;
import app.show.overlay.FlowerPanel;
import app.show.overlay.GlobalMessageEffect;
import overlay.GuidePanel;
import app.show.overlay.PosterManager;
import app.show.overlay.QuickChatPanel;
import app.show.overlay.RedPacketEnterManager;
import app.show.overlay.RoomPagerController;
import app.show.overlay.RoomProfileDialog;
import app.show.overlay.SlideInBanner;
import app.show.overlay.WeekStarBanner;
import pk.BountyPkView;
import pk.MultiPkController;
import pk.MultiPkRoomPanel;
import pk.PkGiftPanel;
import pk.VoteDialogManager;
import pk.WinStreakView;
import recharge.AudioRechargeController;
import app.util2.ActionDialog;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.LoginPrefs;
import app.ui.webdialog.BralaNixDialog;
import app.webdialog.TelraFenH5Page;
import app.webdialog.WebDialogController;
import wishlist.WishListManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Room overlay for the pull-stream show screen. initView binds every view and helper, and
 * initRoomData must run last because it reads most of them.
 */
public class RoomUIPullStreamFragment extends BaseFragment {
    public TextView followText;
    public RoomPagerController roomPagerController;
    public HorizontalListView horizontalList;
    public FrameLayout privateChatFrame;
    public RelativeLayout.LayoutParams messageLayoutParams;
    public AudienceDialogController audienceDialogController;
    public TextView speakButton;
    public AudienceHorizontalHelper audienceHorizontalHelper;
    public RelativeLayout sideBarLayout;
    public ImageView chatEntryImage;
    public TextView sideBarText;
    public MessageStore messageStore;
    public TextView hintText;
    public View chatRedDot;
    public ImageView bubbleImage;
    public ImageView moreButton;
    public Runnable hintRunnable;
    public ChatDialogHelper activityResultHandler;
    /**
     * Holds seconds, not milliseconds. scheduleGiftHint multiplies it by 1000 when posting.
     */
    public int hintDelaySeconds;
    public AudioGiftController boxController;
    public boolean hintScheduled;
    public ImageView rankImage;
    public View slideGuideView;
    public GiftDialog giftDialog;
    public AnchorTaskOverlay anchorTaskOverlay;
    public AudioCountdownView countdownView;
    public FrameLayout giftStoreFrame;
    public GuidePanel guidePanel;
    public RelativeLayout sideMicLayout;
    public ImageView firstRechargeImage;
    public WinStreakView sideWinStreakView;
    public ImageView centerImage;
    public RelativeLayout rightPanel;
    public ImageView centerDecorationImage;
    public RelativeLayout messageListLayout;
    public RedPacketEnterManager redPacketEnterManager;
    public GlobalMessageEffect globalMessageEffect;
    public RelativeLayout redPacketLayout;
    public RelativeLayout giftFloaterLayout;
    public FrameLayout rightStoreFrame;
    public RelativeLayout.LayoutParams gameLayoutParams;
    public BroadEffectManager giftBroadEffect;
    public RelativeLayout comboLayout;
    public RoomProfileDialog roomProfileDialog;
    public PublicMsgInfo publicMsgInfo;
    public BroadEffectManager comboBroadEffect;
    public BralaNixDialog bralaNixDialog;
    public ImageView excellentAnchorImage;
    public int flyMessageLevel;
    public TaskHandle taskHandle;
    public RelativeLayout speakingMicLayout;
    public View rightTitleView;
    public TextView speakingMicNameText;
    public View chestRedDot;
    public TextView speakingMicIdText;
    public ImageView rewardCloseImage;
    public Context context;
    public RelativeLayout.LayoutParams speakingMicIdParams;
    public RelativeLayout sketchPanelLayout;
    public TelraFenActivity activity;
    public CustomShowMessageView messageView;
    public AlertWebDialog alertWebDialog;
    public LoginResultInfo loginInfo;
    public WishListManager wishListManager;
    public boolean spaceTrackEnabled;
    public boolean followRequesting;
    public RelativeLayout sketchWrapLayout;
    public boolean flipInMessageEnabled;
    public RelativeLayout posterLayout;
    public TelraFenH5Page h5Page;
    public PosterManager posterManager;
    public RelativeLayout shortcutEmptyLayout;
    public ToolbarClickListener clickListener;
    public RelativeLayout posterViewLayout;
    public View playbackSettingsView;
    public Connector connector;
    public RelativeLayout flowerLayout;
    public ArrangeMicView arrangeMicView;
    public ChatPacketListener packetListener;
    public FlowerPanel flowerPanel;
    public NorraLiaView micView;
    public RelativeLayout weekStarLayout;
    public MicSeatManager micSeatManager;
    public RoomHandler roomHandler;
    public WeekStarBanner weekStarBanner;
    public ActionDialog micDialog;
    public ImageView winImage;
    public FirstRechargeView firstRechargeView;
    public RelativeLayout streamingMicLayout;
    public UserMoneyLoader userMoneyLoader;
    public RelativeLayout rootLayout;
    public MultiPkController multiPkController;
    public AudioRechargeController rechargeController;
    public FrameLayout backgroundContainer;
    public MultiPkRoomPanel multiPkRoomPanel;
    public boolean roomReady;
    public ImageView micToggleImage;
    public RelativeLayout talkShortcutLayout;
    public ImageView privateChatImage;
    public PkGiftPanel pkGiftPanel;
    public View micPageView;
    public RelativeLayout micRootLayout;
    public View productDivider;
    public BountyPkView bountyPkView;
    public boolean keyboardShown;
    public ImageView headerImage;
    public VoteDialogManager voteDialogManager;
    public int currentSeatIndex;
    public LottieAnimationView openEffectView;
    public VeldeVexController veldeVexController;
    public AudioPopupScheduler popupScheduler;
    public TextView openEffectText;
    public RelativeLayout cardLayout;
    public WebDialogController webDialogController;
    public TextView openEffectMiniText;
    public RelativeLayout gameLayout;
    public ArrayList<RoomInfo.Bubble> bubbleList;
    public ImageView sketchManagerImage;
    public RelativeLayout talkLayout;
    /**
     * Stays null until setupBubbles first sets it, so unboxing it any earlier throws.
     */
    public Boolean bubbleShowing;
    public RelativeLayout sketchLayout;
    public LinearLayout chatBarLayout;
    public SlideInBanner slideInBanner;
    public TalkManager talkManager;
    public boolean layoutRaised = false;
    public String textArrayKey = "textArray";
    public boolean chatPanelShown = false;
    public Boolean giftDialogShown = Boolean.FALSE;

    // Hands received packets over to the UI thread
    public class ChatPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // Needs activity, which is assigned in onCreate. A packet must not arrive before that.
            activity.runOnUiThread(new PacketDispatchTask(packet));
        }
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the field into a local once, so the null check and the call use the same
        // reference.
        ChatDialogHelper handler = activityResultHandler;
        if (handler != null) {
            handler.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initView() {
        // The host must also be a PullStreamActivity, not just an TelraFenActivity, or this cast
        // throws ClassCastException.
        roomPagerController = ((PullStreamActivity) activity).pullStreamManager;
        loginInfo = AppPrefs.loadLoginInfo(activity);
        rootLayout = (RelativeLayout) findViewById(2131299087);
        clickListener = new ToolbarClickListener();
        connector = new Connector();
        packetListener = new ChatPacketListener();
        backgroundContainer = (FrameLayout) findViewById(2131298267);
        // Changes the existing layout params object in place. The new height takes effect on the
        // next layout pass.
        backgroundContainer.getLayoutParams().height = Utils.getBgContainerHeight();
        headerImage = (ImageView) findViewById(2131297499);
        headerImage.setOnClickListener(clickListener);
        openEffectView = (LottieAnimationView) findViewById(2131297962);
        // Sends animation load failures to ignoreError instead of the view's default failure
        // handling.
        openEffectView.setFailureListener(throwable -> ignoreError(throwable));
        openEffectText = (TextView) findViewById(2131300142);
        openEffectMiniText = (TextView) findViewById(2131300786);
        sketchManagerImage = (ImageView) findViewById(2131298945);
        sketchManagerImage.setOnClickListener(clickListener);
        sketchLayout = (RelativeLayout) findViewById(2131298865);
        slideInBanner = new SlideInBanner();
        slideInBanner.attach(getContext(), sketchLayout);
        micToggleImage = (ImageView) findViewById(2131296598);
        micToggleImage.setOnClickListener(clickListener);
        productDivider = findViewById(2131301182);
        micPageView = findViewById(2131296600);
        micPageView.setOnClickListener(clickListener);
        productDivider.setOnClickListener(clickListener);
        // Runs after micToggleImage, productDivider and micPageView have been looked up, so keep
        // it below them.
        updateMicIcons();
        followText = (TextView) findViewById(2131300549);
        followText.setOnClickListener(clickListener);
        privateChatFrame = (FrameLayout) findViewById(2131299166);
        privateChatImage = (ImageView) findViewById(2131297930);
        privateChatFrame.setOnClickListener(clickListener);
        if (Utils.isChatEntryHidden()) {
            // INVISIBLE rather than GONE keeps the frame's space, so neighbouring views do not
            // shift.
            privateChatFrame.setVisibility(View.INVISIBLE);
        }
        horizontalList = (HorizontalListView) findViewById(2131298362);
        audienceHorizontalHelper = new AudienceHorizontalHelper(activity, privateChatImage, horizontalList);
        audienceDialogController = new AudienceDialogController(activity);
        sideBarLayout = (RelativeLayout) findViewById(2131298853);
        sideBarText = (TextView) findViewById(2131300034);
        countdownView = new AudioCountdownView(activity);
        countdownView.createView(sideBarLayout);
        rightPanel = (RelativeLayout) findViewById(2131299113);
        messageListLayout = (RelativeLayout) findViewById(2131296974);
        messageListLayout.setVisibility(View.GONE);
        globalMessageEffect = new GlobalMessageEffect(activity, messageListLayout);
        giftFloaterLayout = (RelativeLayout) findViewById(2131299378);
        giftFloaterLayout.setVisibility(View.GONE);
        giftBroadEffect = new BroadEffectManager(activity, giftFloaterLayout, false);
        comboLayout = (RelativeLayout) findViewById(2131296491);
        comboLayout.setVisibility(View.GONE);
        comboBroadEffect = new BroadEffectManager(activity, comboLayout, true);
        messageView = (CustomShowMessageView) findViewById(2131296730);
        // Created only when missing, so a repeated initView keeps the same manager.
        if (wishListManager == null) {
            wishListManager = new WishListManager(activity, (FrameLayout) findViewById(2131297013));
        }
        excellentAnchorImage = (ImageView) findViewById(2131297434);
        updateExcellentAnchorIcon();
        sketchPanelLayout = (RelativeLayout) findViewById(2131299114);
        alertWebDialog = new AlertWebDialog(activity, sketchPanelLayout);
        sketchWrapLayout = (RelativeLayout) findViewById(2131299191);
        sketchWrapLayout.getLayoutParams().height = Utils.getSketchPanelHeight();
        posterLayout = (RelativeLayout) findViewById(2131299040);
        posterManager = new PosterManager(activity);
        posterLayout.addView(posterManager.getView());
        flowerLayout = (RelativeLayout) findViewById(2131298946);
        flowerPanel = new FlowerPanel(activity);
        flowerPanel.createView(flowerLayout);
        new QuickChatPanel(activity, (ViewStub) findViewById(2131299194));
        weekStarLayout = (RelativeLayout) findViewById(2131299174);
        weekStarBanner = new WeekStarBanner(activity);
        weekStarBanner.createView(weekStarLayout);
        winImage = (ImageView) findViewById(2131297803);
        sideMicLayout = (RelativeLayout) findViewById(2131299091);
        sideWinStreakView = new WinStreakView(activity);
        sideWinStreakView.inflate(sideMicLayout);
        RelativeLayout centerMicLayout = (RelativeLayout) findViewById(2131299092);
        ((ViewGroup.MarginLayoutParams) centerMicLayout.getLayoutParams()).leftMargin = Utils.getScreenWidth() / 2 + DensityUtils.dp2px(7.0F);
        WinStreakView centerWinStreakView = new WinStreakView(activity);
        centerWinStreakView.inflate(centerMicLayout);
        streamingMicLayout = (RelativeLayout) findViewById(2131299002);
        multiPkController = new MultiPkController(activity, streamingMicLayout);
        multiPkRoomPanel = new MultiPkRoomPanel(activity, streamingMicLayout);
        talkShortcutLayout = (RelativeLayout) findViewById(2131299031);
        shortcutEmptyLayout = (RelativeLayout) findViewById(2131299010);
        // Needs both WinStreakViews, multiPkController and multiPkRoomPanel, so it must stay after
        // their creation.
        pkGiftPanel = new PkGiftPanel(activity, talkShortcutLayout, posterLayout, sideWinStreakView, centerWinStreakView, null, multiPkController, multiPkRoomPanel, false);
        pkGiftPanel.bindView(shortcutEmptyLayout);
        micRootLayout = (RelativeLayout) findViewById(2131298885);
        bountyPkView = new BountyPkView(activity, micRootLayout);
        voteDialogManager = new VoteDialogManager(activity);
        speakingMicLayout = (RelativeLayout) findViewById(2131299168);
        speakingMicNameText = (TextView) findViewById(2131301054);
        speakingMicIdText = (TextView) findViewById(2131301047);
        speakingMicLayout.setOnClickListener(clickListener);
        speakingMicIdParams = (RelativeLayout.LayoutParams) speakingMicIdText.getLayoutParams();
        arrangeMicView = (ArrangeMicView) findViewById(2131296425);
        veldeVexController = new VeldeVexController(activity, rootLayout);
        cardLayout = (RelativeLayout) findViewById(2131298244);
        gameLayout = (RelativeLayout) findViewById(2131299125);
        talkLayout = (RelativeLayout) findViewById(2131296994);
        talkManager = new TalkManager(activity, activity.getRoomId(), new TalkListener());
        talkManager.setTheme("valsatia", false);
        talkManager.setWehubEnabled(false);
        talkLayout.addView(talkManager.createView());
        talkManager.enableStackFromEnd();
        talkLayout.setVisibility(View.VISIBLE);
        posterViewLayout = (RelativeLayout) findViewById(2131299039);
        posterManager.createView(posterViewLayout);
        speakButton = (TextView) findViewById(2131300899);
        speakButton.setOnClickListener(clickListener);
        chatBarLayout = (LinearLayout) findViewById(2131298243);
        chatEntryImage = (ImageView) findViewById(2131297135);
        messageStore = new MessageStore();
        chatRedDot = findViewById(2131296824);
        chatEntryImage.setOnClickListener(clickListener);
        moreButton = (ImageView) findViewById(2131297137);
        moreButton.setOnClickListener(clickListener);
        activityResultHandler = new ChatDialogHelper(activity);
        boxController = new AudioGiftController(activity);
        rankImage = (ImageView) findViewById(2131297138);
        rankImage.setOnClickListener(clickListener);
        giftDialog = new GiftDialog(activity, boxController);
        giftStoreFrame = (FrameLayout) findViewById(2131299107);
        firstRechargeImage = (ImageView) findViewById(2131297134);
        giftStoreFrame.setVisibility(View.GONE);
        firstRechargeImage.setVisibility(View.GONE);
        redPacketLayout = (RelativeLayout) findViewById(2131298965);
        redPacketLayout.setVisibility(View.GONE);
        redPacketEnterManager = new RedPacketEnterManager(activity);
        redPacketEnterManager.setLayout(redPacketLayout);
        rightStoreFrame = (FrameLayout) findViewById(2131299111);
        rightTitleView = findViewById(2131298908);
        rightTitleView.setVisibility(View.GONE);
        chestRedDot = findViewById(2131296823);
        rewardCloseImage = (ImageView) findViewById(2131297140);
        rewardCloseImage.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(clickListener);
        rewardCloseImage.setOnClickListener(clickListener);
        firstRechargeView = (FirstRechargeView) findViewById(2131297136);
        firstRechargeView.setOnClickListener(clickListener);
        userMoneyLoader = new UserMoneyLoader(activity, () -> refreshPublicMsg());
        rechargeController = new AudioRechargeController(activity);
        // Built only once, like wishListManager, so re-running initView does not wrap the same
        // stub again.
        if (anchorTaskOverlay == null) {
            ViewStub stub = (ViewStub) findViewById(2131298509);
            View chestLine = findViewById(2131301179);
            anchorTaskOverlay = new AnchorTaskOverlay(stub, backgroundContainer, chestLine);
        }
        popupScheduler = new AudioPopupScheduler(activity);
        slideGuideView = findViewById(2131301231);
        int slideClicks = LoginPrefs.getLeftSlideIconClickTimes();
        // The slide guide shows until it has been clicked once, and never in audio rooms
        slideGuideView.setVisibility(slideClicks < 1 && !activity.isCylaRa() ? View.VISIBLE : View.GONE);
        slideGuideView.setOnClickListener(v -> hideLayout(v));
        playbackSettingsView = findViewById(2131301235);
        playbackSettingsView.setOnClickListener(clickListener);
        hintText = (TextView) findViewById(2131300815);
        bubbleImage = (ImageView) findViewById(2131300217);
        micView = (NorraLiaView) findViewById(2131299183);
        centerImage = (ImageView) findViewById(2131297129);
        centerDecorationImage = (ImageView) findViewById(2131297128);
        // Runs after micView, centerImage and centerDecorationImage are bound.
        updateMicLayout();
        updateCardLayout();
        // Captured after updateCardLayout, so it holds the same params object the card update saw.
        gameLayoutParams = (RelativeLayout.LayoutParams) gameLayout.getLayoutParams();
        roomProfileDialog = new RoomProfileDialog(activity);
        bralaNixDialog = new BralaNixDialog(activity);
        h5Page = new TelraFenH5Page();
        flyMessageLevel = ResourceConfig.getFlyMessageDefaultLevel();
        hintDelaySeconds = ResourceConfig.getUserRoomDelaySecond();
        messageLayoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        // Must stay last. It uses giftDialog, boxController, chestRedDot, loginInfo and
        // popupScheduler, all set above.
        initRoomData();
    }

    public boolean isMicBlocked() {
        // Returns false only in an audio room where the user holds a mic seat and the room is not
        // interactive.
        return !activity.isCylaRa() || !micView.isSelfInRoom() || isRoomInteractive();
    }

    public final void hideDividerView() {
        playbackSettingsView.setVisibility(View.GONE);
        playbackSettingsView.setBackground(null);
    }

    public void refreshSilentButton() {
        // Only 0 gets the normal style. Every other value gets the grey style, but requestSpeak
        // blocks speaking only for 1.
        if (activity.roomBaseInfo.getSilent() == 0) {
            speakButton.setBackgroundResource(2131233270);
            speakButton.setTextColor(ContextCompat.getColor(activity, 2131099751));
        } else {
            speakButton.setBackgroundResource(2131233271);
            speakButton.setTextColor(Color.parseColor("#96959b"));
        }
    }

    public final void requestSpeak() {
        if (activity.roomBaseInfo.getSilent() != 1) {
            // Panels close before the input event is posted, so the input opens over a clear
            // screen.
            hideRoomPanels();
            EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.NORMAL_SPEAK, new ChatInputEvent.EmojiPayload(false)));
        } else {
            Utils.showToast(context, "您已经被禁言，请稍后再试");
        }
    }

    public void runAfterMicCheck(Runnable runnable) {
        if (activity.isCylaRa() && micView.isSelfInRoom()) {
            ActionDialog dialog = micDialog;
            // Only one warning dialog at a time. If one is already showing, this call is dropped
            // and the runnable does not run.
            if (dialog == null || !dialog.isShowing()) {
                micDialog = Utils.showAlertDialog(activity, null,
                        "您正在麦上，退出房间会断开连麦。",
                        getString(2131822203), getResources().getColor(2131099750), getString(2131822365),
                        getResources().getColor(2131099756), confirmed -> runIfEnabled(runnable, confirmed), true);
            }
        } else {
            // With no mic seat to lose, the runnable runs at once on the caller's thread.
            runnable.run();
        }
    }

    public final void initRoomData() {
        giftDialog.initData();
        // Set before applyRoomTheme, which comes after it in this sequence.
        activity.verticalPlayer = activity.roomInfo.isVerticalPlayer();
        applyRoomTheme();
        addLayoutListener();
        startIntervalThread();
        AudioGiftController controller = boxController;
        boolean showChestDot;
        if (controller != null) {
            // The dot needs two things: loadBoxItems must report true, and the newbie reward must
            // be due for this user. Both sides need loginInfo to be non-null here.
            showChestDot = controller.loadBoxItems(activity.roomInfo.getPlayBoxCodes(), activity.roomInfo.getTreasureBoxes());
            if (showChestDot) {
                showChestDot = LoginPrefs.getInstance().isNewbieRewardDue(loginInfo.getUserId());
            }
        } else {
            showChestDot = false;
        }
        chestRedDot.setVisibility(showChestDot ? View.VISIBLE : View.GONE);
        spaceTrackEnabled = ResourceConfig.isSpaceTrackEnabled();
        flipInMessageEnabled = ResourceConfig.isFlipInMessageEnabled();
        // The enter-room request goes out before the popup request.
        requestEnterRoom();
        popupScheduler.requestPopupInfo();
    }

    public final void setupBubbles() {
        // Cancels any pending bubble or gift hint first, so a stale one cannot fire after the
        // rebuild. This is skipped when uiHandler is null.
        Handler handler = uiHandler;
        if (handler != null) {
            Runnable runnable = hintRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
        bubbleShowing = Boolean.FALSE;
        ArrayList<RoomInfo.Bubble> bubbles = activity.roomInfo.getBubbles();
        // Rebuilt on each call. Only bubbles with show == 1 are kept. A null or empty source
        // leaves the list empty and falls through to the gift hint.
        bubbleList = new ArrayList<>();
        if (bubbles != null && bubbles.size() > 0) {
            for (int i = 0; i < bubbles.size(); i++) {
                RoomInfo.Bubble bubble = bubbles.get(i);
                if (bubble.show == 1) {
                    bubbleList.add(bubble);
                }
            }
        }
        if (bubbleList.size() > 0) {
            for (int i = 0; i < bubbleList.size(); i++) {
                // Each bubble is handed its position in the filtered list, not its position in the
                // source list.
                scheduleBubble(bubbleList.get(i), i);
            }
        } else {
            bubbleImage.setVisibility(View.GONE);
            scheduleGiftHint();
        }
    }

    public void updatePlayBox(int gameId) {
        AudioGiftController controller = boxController;
        if (controller == null) {
            return;
        }
        controller.startGameDownload(gameId);
    }

    // Without bubbles, a "send a gift" hint appears after the configured delay
    public final void scheduleGiftHint() {
        // The single & means shouldShowFirstRecharge() is called even when hintScheduled is
        // already true. Changing it to && would skip that call.
        if (!hintScheduled & shouldShowFirstRecharge()) {
            // Stored in hintRunnable so setupBubbles can cancel it. For example, with a delay of 5
            // seconds it fires after 5000 ms.
            uiHandler.postDelayed(hintRunnable = new Runnable() {
                @Override
                public void run() {
                    hintText.setText("如果喜欢TA，就送个礼物吧");
                    hintText.setVisibility(View.VISIBLE);
                    if (loginInfo != null) {
                        // The tip is counted only when login info exists.
                        AppPrefs.addSendGiftTips(loginInfo.getUserId(), 1);
                    }
                }
            }, hintDelaySeconds * 1000);
        }
    }

    public final void onRoomMessage(Object... data) {
        Utils.dismissProgress();
        DialogHelper.dismiss(activity);
        // data[0] must be an Integer request code and data[1] a HashMap or null. Any other types
        // throw ClassCastException.
        int what = (Integer) data[0];
        HashMap map = (HashMap) data[1];
        // A null map leaves the UI unchanged, though the progress indicators are already dismissed
        // above.
        if (map != null) {
            // Unboxing fails with NullPointerException if the status key is missing.
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            if (what != 10052) {
                if (what == 20101 && statusCode == ApiConfig.successCode) {
                    RedPacketSetBean redPacketSetBean = (RedPacketSetBean) map.get("gameConf");
                    TelraFenActivity showActivity = activity;
                    if (showActivity != null && showActivity.roomBaseInfo != null && redPacketSetBean != null && redPacketSetBean.getCurrentMoney() != null) {
                        // parseInt throws NumberFormatException if currentMoney is not a plain
                        // integer string.
                        activity.roomBaseInfo.setMoney(Integer.parseInt(redPacketSetBean.getCurrentMoney()));
                    }
                }
            } else {
                // Returns before followRequesting is cleared, so the flag stays set when
                // roomBaseInfo is null.
                if (activity.roomBaseInfo == null) {
                    return;
                }
                followRequesting = false;
                // -770 takes the same path as the success code. Any other status only shows the
                // server message.
                if (statusCode != ApiConfig.successCode && statusCode != -770) {
                    Utils.showToast(context, message);
                } else {
                    ((Integer) map.get("follow_number")).intValue();
                    Integer type = (Integer) map.get("type");
                    // type 1 sets relation 2 and type 2 sets relation 0. Other types leave the
                    // relation alone but still refresh the follow state. A missing type throws
                    // NullPointerException.
                    if (type.intValue() == 1) {
                        activity.roomBaseInfo.setRelation(2);
                    } else if (type.intValue() == 2) {
                        activity.roomBaseInfo.setRelation(0);
                    }
                    updateRelationState();
                }
            }
        }
    }

    public final void clearBackgrounds() {
        // Both layers are cleared so no stale room image stays behind either one.
        backgroundContainer.setBackgroundDrawable(null);
        cardLayout.setBackgroundDrawable(null);
    }

    public final void maximizeStream() {
        // The maximize call must run on the GL thread. showBackground runs right away on this
        // thread and may finish before the GL task does.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                activity.appToCocoMaximize();
            }
        });
        showBackground(false, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNorraLiaStatusChange(NorraLiaStatusEvent event) {
        if (event.isOnMic()) {
            showMicControls(event.isMicOpen());
        } else {
            hideMicControls();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both activity and context are set here, before initView and the packet listener read
        // them.
        activity = (TelraFenActivity) getActivity();
        // The application context is kept for toasts, so they do not hold on to the activity.
        context = getBaseActivity().getApplicationContext();
        // EventBus rejects registering a class with no @Subscribe method.
        // onNorraLiaStatusChange meets that requirement.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.receive_openfiremsg");
        filter.addAction(AppConfig.ACTION_ROOM_REFRESH);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. Newer
        // Android versions require such a flag for receivers registered at runtime.
        ContextCompat.registerReceiver(activity, messageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        webDialogController = new WebDialogController(activity);
    }
}

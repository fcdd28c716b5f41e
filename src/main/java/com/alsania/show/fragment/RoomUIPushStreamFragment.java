/*
 * Drives the streamer-side overlay of a live room: it lays out the anchor header, chat area,
 * posters, PK and bubble views, and keeps them in step with the room's chat connection. enterRoom
 * posts the room-enter HTTP request and fills the host activity's room fields. It then posts
 * connectChat to a background HandlerThread, which logs in and sends a type-104 enter IQ; on
 * status 0 a one-second Timer starts, and its PollTask sends a heartbeat every 15 ticks. Incoming
 * packets go through ChatPacketListener to PacketTask on the UI thread, which renders any server
 * templates and then dispatches on the JSON "type" field. EventBus events from other components
 * arrive on the main thread and mostly resize or toggle views, while room, anchor and login data
 * are shared with the TelraFenActivity host, so room-dependent calls assume enterRoom has already
 * succeeded.
 */
package com.alsania.show.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.cylara.bean.NorraLiaGiftBean;
import com.alsania.cylara.view.NorraLiaView;
import com.alsania.domain.CatchData;
import com.alsania.domain.GetRedPacketEnterBean;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.RedPacketSetBean;
import com.alsania.fragment.BaseFragment;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.shortvideo.activity.WorksDetailActivity;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.AudienceDialogController;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.view.HorizontalListView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomShowMessageView;
import com.alsania.view.PopupDialog;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.PublicMsgInfo;
import com.jalmeza.domain.WorkCardInfo;
import com.sobot.chat.conversation.SobotChatActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import app.api.ApiConfig;
import app.util2.IntentRouter;
import app.response.ApiEndpoints;

import app.nordara.NoticeHolder;
import app.nordara.BoolPair;
import app.nordara.SeatActionRequest;

import app.cylara.NorraLiaManager;

import crypto.DesUtil;

import app.config.ImageLoader2;
import app.config.RechargeHelper;
import app.config.ResourceConfig;

import event.AccountEvent;
import event.ChatInputEvent;
import event.H5RefreshEvent;
import event.RoomUiEvent;
import event.StreamEvent;

import veldevex.VeldeVexController;

import game.GameEvent;

import app.util2.ActionCallback;
import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.Logger;
import app.util2.LoginPrefs;
import app.util2.LottieViewHelper;

import http.HttpClient2;

import app.cylara.dialog.MicApplyDialog;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.openfire.Connector;
import app.openfire.ShowIqTask;

import app.show.overlay.AlertWebDialog;
import overlay.AnchorHeatView;
import app.show.overlay.AudienceHorizontalHelper;
import app.show.overlay.AudioGiftController;
import app.show.overlay.BroadEffectManager;
import app.show.overlay.ChatDialogHelper;
import app.show.overlay.FaceUnityPropLoader;
import app.show.overlay.GlobalMessageEffect;
import app.show.overlay.MagicPropView;
import app.show.overlay.MessageCenter;
import app.show.overlay.PosterManager;
import app.show.overlay.RedPacketEnterManager;
import app.show.overlay.RoomProfileDialog;
import app.show.overlay.StampPanel;
import app.show.overlay.StreamToolsPanel;
import app.show.overlay.WeekStarBanner;

import pk.BountyPkView;
import pk.MultiPkController;
import pk.MultiPkRoomPanel;
import pk.PkGiftPanel;
import pk.PkInviteController;
import pk.PkManager;
import pk.VoteDialogManager;
import pk.WinStreakView;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import id.ScreenUtils;

import app.service.CustomerServiceHelper;

import statistics.GiftStatistics;
import statistics.UserStatistics;

import app.db.MessageStore;

import stream.RxStream;

import com.alsania.service.TaskManager;
import app.requests.TaskRequest;

import tracking.TrackingHelper;

import app.webdialog.TelraFenH5Page;

import wishlist.WishListManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUIPushStreamFragment extends BaseFragment {
    public RelativeLayout topExtraLayout;
    public View pkMessageDot;
    public TextView audienceCountText;
    public PkInviteController pkInviteController;
    public HorizontalListView audienceListView;
    public ImageView propIcon;
    public AudienceDialogController audienceDialog;
    public ImageView micSwitchIcon;
    public AudienceHorizontalHelper audienceHelper;
    public ImageView micApplyIcon;
    public RelativeLayout heatLayout;
    public StreamToolsPanel streamToolsPanel;
    public MagicPropView magicPropView;
    public RedPacketEnterManager redPacketManager;
    public RelativeLayout redPacketContainer;
    public RelativeLayout.LayoutParams redPacketParams;
    /**
     * Window height passed in the fragment arguments under "mWindowHeight"; onCreate reads it, so
     * the fragment must be created with an arguments bundle.
     */
    public int fragmentHeight;
    public RoomProfileDialog roomProfileDialog;
    public TextView moneyText;
    /**
     * Fallback weight for flying messages, read from ResourceConfig in initView; handleTemplates
     * uses it when a FlyingMessage packet has no "weight" field.
     */
    public int defaultFlyWeight;
    public AnchorHeatView anchorHeatView;
    public RelativeLayout countdownContainer;
    public ImageView armyLeftButton;
    public WinStreakView winStreakView;
    public ImageView armyRightButton;
    public RelativeLayout anchorInfoLayout;
    public RelativeLayout alertWebContainer;
    public RelativeLayout globalBroadEffectContainer;
    public AlertWebDialog alertWebDialog;
    public GlobalMessageEffect globalMessageEffect;
    /**
     * Read once in initState; while false, type-331 packets are skipped instead of being shown in
     * the alert web dialog.
     */
    public boolean spaceTrackEnabled;
    public RelativeLayout broadEffectContainer;
    /**
     * Read once in initState; gates the FlipIn template region, so while it is false no flip-in
     * cards are built from templates (PLAY_BUBBLE_MSG events still post theirs).
     */
    public boolean flipInEnabled;
    public BroadEffectManager broadEffect;
    public TelraFenH5Page h5Page;
    public RelativeLayout globalBroadcastContainer;
    public View gameBackgroundView;
    public BroadEffectManager globalBroadEffect;
    /**
     * Gap in pixels under the chat area, computed by layoutRoomViews and reused by showTopPanel
     * when it restores the chat area's bottom margin and the bubble's margin (bottomSpace plus
     * 46dp).
     */
    public int bottomSpace;
    public CustomShowMessageView flipMessageView;
    public RelativeLayout bottomRightLayout;
    public RelativeLayout bottomHeatLayout;
    /**
     * Bubbles waiting to be shown or clicked, in server order, with index 0 being the one on
     * screen. refreshBubbles rebuilds it with only the entries whose show flag is 1, and
     * onBubbleClicked removes the head.
     */
    public ArrayList<RoomInfo.Bubble> bubbles;
    public RelativeLayout posterContainer;
    public ImageView bubbleImage;
    public FaceUnityPropLoader propLoader;
    public PosterManager posterManager;
    /**
     * Set to FALSE when the bubbles are rebuilt and to TRUE once any bubble after the first
     * reaches its countdown; onBubbleClicked chains the next bubble only while it is TRUE. It is
     * non-null by the time a bubble can be visible, because refreshBubbles sets it before
     * scheduling any bubble.
     */
    public Boolean bubbleActive;
    public RelativeLayout rootLayout;
    public RelativeLayout posterBottomLayout;
    /**
     * Last bubble Runnable posted; refreshBubbles clears the handler queue only when at least one
     * has been posted.
     */
    public Runnable pendingBubbleTask;
    /**
     * Token passed to postAtTime for every bubble Runnable, so
     * removeCallbacksAndMessages(bubbleToken) drops all queued bubble work without touching the
     * stamp message or the task results on the same handler.
     */
    private final Object bubbleToken = new Object();
    public Context appContext;
    public RelativeLayout weekStarContainer;
    public TelraFenActivity activity;
    public WeekStarBanner weekStarBanner;
    public LoginResultInfo loginInfo;
    public ImageView stampImage;
    public RelativeLayout bountyPkContainer;
    public RelativeLayout pkGiftContainer;
    public BountyPkView bountyPkView;
    public RoomClickListener clickListener;
    public PkGiftPanel pkGiftPanel;
    public RelativeLayout multiPkContainer;
    public ProgressDialog loadingDialog;
    public VeldeVexController veldeVexController;
    public MultiPkController multiPkController;
    public Connector chatConnection;
    public RelativeLayout chatArea;
    public MultiPkRoomPanel multiPkRoomPanel;
    public ChatPacketListener packetListener;
    public RelativeLayout posterLayout;
    /**
     * Layout params of flipMessageView, captured at the end of initView; layoutTop, layoutPk,
     * layoutDialog and setDialogTopMargin move that view by writing its topMargin in place rather
     * than calling setLayoutParams.
     */
    public RelativeLayout.LayoutParams topLayoutParams;
    /**
     * Failed enter-IQ attempts since the last success; startPoll resets it to 0 and retryEnterRoom
     * stops retrying once it reaches 3.
     */
    public int retryCount;
    public RelativeLayout talkContainer;
    /**
     * Handler on the background ShowIntervalThread; connectChat is posted here so login and the
     * enter request run off the UI thread. onDestroy nulls it, which sends a later retryEnterRoom
     * down the error-dialog path.
     */
    public IntervalHandler intervalHandler;
    public TalkManager talkManager;
    public WishListManager wishListManager;
    public HandlerThread intervalThread;
    public LinearLayout bottomActionLayout;
    public NorraLiaView micView;
    /**
     * Timer running PollTask once a second. At most one is running at a time, because startPoll
     * and restartPoll cancel the previous one first, and onPause stops it.
     */
    public Timer pollTimer;
    public TextView chatInputText;
    public NorraLiaManager micManager;
    /**
     * Set by onStop when it drops the chat connection in non-CylaRa rooms; onStart then reconnects
     * and clears it, so a stop/start pair costs one fresh login and one enter IQ.
     */
    public boolean resumeOnStart;
    public VoteDialogManager voteDialogManager;
    public FrameLayout streamFrame;
    public ImageView chatMenuButton;
    public ImageView stopButton;
    public ImageView armyGroupButton;
    public ImageView contributionAvatar;
    public MessageStore messageStore;
    public FrameLayout audienceEntryLayout;
    public View msgDot;
    public ImageView anchorAvatar;
    public ImageView propButton;
    public String pkType;
    public LottieAnimationView avatarFrameView;
    public ChatDialogHelper chatDialogHelper;
    /**
     * Top padding in pixels applied to posterLayout during a PK; updatePkLayout picks it from the
     * PK type, and layoutPk always uses PkManager.baseMargin plus PkManager.posterHeight.
     */
    public int pkTopPadding;
    public TextView anchorNameText;
    public AudioGiftController giftController;
    public TextView roomIdText;
    public ImageView giftButton;
    /**
     * posterLayout's own layout params object, captured in initView and edited in place by
     * layoutTop, layoutPk and setMarginTop.
     */
    public RelativeLayout.LayoutParams posterLayoutParams;
    public ImageView anchorVipIcon;
    public GiftDialog giftDialog;
    /**
     * Works copied from the gift dialog's work data by sendWorkCard; openWorksDetail hands this
     * same list to the detail screen, so a card tap opens the works of the last card built.
     */
    public ArrayList<WorkInfo> workList;
    public TextView timeText;
    public FrameLayout pkEntryLayout;
    public PublicMsgInfo workCardMsg;
    public ImageView roomTagIcon;
    public ImageView pkIcon;
    /**
     * Tracks whether the top panel (the stream frame) is shown; showCustomMessage drops global
     * HTML broadcasts while it is false.
     */
    public boolean panelVisible = true;
    public int messageCount = 0;
    /**
     * Measured height of posterLayout, taken on the first global layout pass; 0 means not measured
     * yet. It is used as the poster height and inside the top-margin formulas.
     */
    public int posterHeightPx = 0;
    /**
     * JSON keys that handleTemplates copies from a packet into the animation parameters when they
     * are present and not null.
     */
    public String textArrayKey = "textArray";
    public String picArrayKey = "picArray";
    /**
     * Extra offset added to every flip-message top margin: set to 20dp for group multi-PK and
     * reset to 0 when the multi-PK stops. setMarginTop also uses it as the poster area's top
     * margin.
     */
    public int pkTopOffset = 0;
    /**
     * Limits sendWorkCard to one run per fragment instance, on the first type-104 packet received.
     */
    public boolean workCardSent = false;
    /**
     * UI-thread handler shared by the stamp timer (message 15), task results from activity.addTask
     * (every other what) and bubble Runnables tagged with bubbleToken. It binds to the looper of
     * the thread that builds the fragment. onDestroy clears and nulls it, and handleMessage checks
     * the field so that a message already being dispatched does nothing afterwards.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (RoomUIPushStreamFragment.this.mainHandler != null) {
                int what = message.what;
                // message 15 hides the stamp, all others are task results
                if (what != 15) {
                    // The array is [what, obj, arg1]; handleTaskResult reads only the first two
                    // entries.
                    handleTaskResult(new Object[]{what, message.obj, message.arg1});
                } else {
                    hideStamp();
                }
            }
        }
    };
    /**
     * Registered in onCreate for the chat-message action and the notification action, and
     * unregistered in onDestroy; either action re-reads the unread count for the dot.
     */
    public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.valsatia.receive_openfiremsg".equals(action) || AppConfig.notificationAction.equals(action)) {
                    updateMsgNum();
                }
            }
        }
    };
    /**
     * True while a PK is in progress, as reported by UPDATE_PK_RELATING_LAYOUT; it switches
     * layoutTop, layoutDialog, showTopPanel and hideTopPanel to their PK margins.
     */
    public Boolean pkRelating = Boolean.FALSE;
    /**
     * Set by layoutPk for multi-PK layouts and cleared by UPDATE_MULTI_STOP_PK_RELATING_LAYOUT;
     * while it is set, showTopPanel re-applies layoutPk instead of layoutTop.
     */
    public boolean pkShowing = false;

    /**
     * Runs when a bubble's countdown ends, with the bubble's index in bubbles as eventType. Index
     * 0 is shown at once. A later bubble only marks chaining as active, and shows itself only when
     * nothing is on screen and it is the last bubble left, for example after the earlier ones were
     * clicked away; otherwise it waits for onBubbleClicked to chain it.
     */
    private void showBubbleAfterDelay(int eventType, RoomInfo.Bubble bubble) {
        if (eventType == 0) {
            scheduleBubble(bubble, 0);
        } else {
            bubbleActive = Boolean.TRUE;
            if (bubbleImage.getVisibility() == View.GONE && bubbles.size() == 1) {
                scheduleBubble(bubble, 0);
            }
        }
    }

    /**
     * Runs once, posted from initView so that rootLayout has been measured. It splits the space
     * under the stream into bottomSpace (the chat area's bottom margin) and bottomHeightValue
     * (posterBottomLayout's bottom margin).
     */
    private void layoutRoomViews(){
        int bottomHeightValue = DensityUtils.dpToPx(52.0F);
        RelativeLayout.LayoutParams chatAreaParams = (RelativeLayout.LayoutParams) chatArea.getLayoutParams();
        ViewGroup.MarginLayoutParams bottomBarParams = (ViewGroup.MarginLayoutParams) posterBottomLayout.getLayoutParams();
        // CylaRa rooms use a fixed 10dp gap, so the bar margin becomes 52 + 10 = 62dp.
        if (activity.roomInfo.isCylaRa()){
            bottomSpace = DensityUtils.dpToPx(10.0F);
            bottomHeightValue += bottomSpace;
        } else {
            // At density 2, 52dp is 104px. A free height of 300px gives bottomSpace 196 and a bar
            // margin of 300; a height of 80px gives bottomSpace 80 and a margin of 208; zero or
            // less gives bottomSpace 0 and keeps 104.
            int height;
            height = rootLayout.getMeasuredHeight() - ScreenUtils.getBottomOffset();
            if (height > bottomHeightValue) {
                bottomSpace = height - bottomHeightValue;
                bottomHeightValue = height;
            } else if (height > 0 && height <= bottomHeightValue) {
                bottomSpace = height;
                bottomHeightValue *= 2;
            } else {
                bottomSpace = 0;
            }
        }

        // The chat area is placed below a different view depending on the room kind; showTopPanel
        // uses the same pair of ids when it restores this layout.
        if (activity.roomInfo.isCylaRa()) {
            chatAreaParams.addRule(RelativeLayout.BELOW, 2131299183);
            chatAreaParams.setMargins(0, com.blankj.utilcode.util.SizeUtils.dp2px(10.0F), 0, bottomSpace);
        } else {
            chatAreaParams.addRule(RelativeLayout.BELOW, 2131299191);
            chatAreaParams.setMargins(0, 0, 0, bottomSpace);
        }
        chatArea.setLayoutParams(chatAreaParams);
        bottomBarParams.bottomMargin = bottomHeightValue;
        posterBottomLayout.setLayoutParams(bottomBarParams);

        RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
        // Edited in place; the bubble stays 46dp above the chat area's bottom gap.
        bubbleParams.bottomMargin = bottomSpace + DensityUtils.dpToPx(46.0F);

        if (!activity.roomInfo.isCylaRa()) {
            // Only non-CylaRa rooms wait for the poster to be measured and then place the
            // flip-message view relative to it.
            layoutAfterMeasure();
        }
    }

    public static void handleBubbleClickResult(BaseHttpRequest requestBase, Object result) {
        JSONObject jsonObject = (JSONObject) result;
        if (jsonObject != null) {
            jsonObject.optInt("statuscode");
        }
    }

    /**
     * Shows the head bubble and offsets it from the right edge: type 1 (consumed by the gift
     * button) uses 24.5dp minus 36 units, other types (the prop button takes type 2) use 63.5dp
     * minus 109 units, where a unit is 32dp/65. At density 2 a unit is about 0.985px, so type 1
     * gets 49 - 35.4 = 13px and others 127 - 107.3 = 19px after the int cast.
     */
    private void showBubble(RoomInfo.Bubble bubble) {
        bubbleImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
        float ratio = DensityUtils.dpToPxFloat(activity, 32.0F) / 65.0F;
        if (bubble.type == 1) {
            params.rightMargin = (int) (DensityUtils.dpToPx(24.5F) - ratio * 36.0F);
        } else {
            params.rightMargin = (int) (DensityUtils.dpToPx(63.5F) - ratio * 109.0F);
        }
        ImageLoader2.loadImage(bubble.bg, bubbleImage);
    }

    /**
     * Marks the seat entry whose uid matches the chosen audience member as selected, so the gift
     * dialog opens with that seat picked; other entries keep their current flag.
     */
    public static void bindMicGift(UserBean audience, NorraLiaGiftBean bean) {
        if (bean.getUid() == audience.getUid()) {
            bean.setSelected(true);
        }
    }

    /**
     * roomInfo is only checked for null; every value shown comes from activity.anchor. An
     * exception at any step stops the remaining updates silently, so later views can keep old
     * content. The time label is the device's local time in HH:mm at the moment this runs.
     */
    public void showAnchorInfo(BaseInfoInRoom roomInfo){
        if (roomInfo == null) {
            return;
        }
        AnchorBean anchorBean = activity.anchor;
        if (anchorBean != null) {
            try {
                ImageLoader2.loadAvatar(appContext, anchorBean.getAnchor_avatar(), anchorAvatar);
                String nickName = anchorBean.getAnchor_nickname();
                anchorNameText.setText(nickName);
                roomIdText.setText("" + activity.getRoomId());
                setAnchorGrade(anchorBean.getGrade());
                anchorVipIcon.setVisibility(View.VISIBLE);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                timeText.setText(formatter.format(new Date()));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Queues a flip-in card on the flip message view; both PLAY_BUBBLE_MSG events and FlipIn
     * templates end here.
     */
    public final void showCatchData(CatchData data){
        flipMessageView.postMessage(data);
    }

    public final void showBottomBar(){
        Animation slideUpAnim = AnimationUtils.loadAnimation(appContext, 2130771986);
        chatArea.startAnimation(slideUpAnim);
        chatArea.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the bubble queue from activity.roomInfo when GET_EXTRA_INFO arrives. Pending bubble
     * Runnables are cancelled first so that a stale countdown cannot show an old bubble, and each
     * visible bubble then gets its own countdown keyed by its index. With no visible bubbles the
     * image is hidden at once.
     */
    public final void refreshBubbles() {
        if (mainHandler != null && pendingBubbleTask != null) {
            mainHandler.removeCallbacksAndMessages(bubbleToken);  // cancel queued Runnables
        }
        bubbleActive = Boolean.FALSE;
        ArrayList<RoomInfo.Bubble> bubs = activity.roomInfo.getBubbles();
        bubbles = new ArrayList<>();
        if (bubs != null && bubs.size() > 0) {
            for (int i = 0; i < bubs.size(); i++) {
                RoomInfo.Bubble bub = bubs.get(i);
                if (bub.show == 1) {
                    bubbles.add(bub);
                }
            }
        }
        if (bubbles.size() > 0) {
            for (int i = 0; i < bubbles.size(); i++) {
                RoomInfo.Bubble bub = bubbles.get(i);
                // Every countdown starts now, measured from this refresh and not from when the
                // previous bubble appeared.
                scheduleBubbleCountdown(bub, i);
            }
        } else {
            bubbleImage.setVisibility(View.GONE);
        }
    }

    /**
     * Posts showBubble at the current uptime plus delayMs, with bubbleToken as the token so
     * refreshBubbles can cancel it; a delay of 0 still runs on a later pass of the main loop
     * rather than synchronously.
     */
    public final void scheduleBubble(RoomInfo.Bubble bubble, int delayMs) {
        pendingBubbleTask = () -> showBubble(bubble);
        mainHandler.postAtTime(pendingBubbleTask, bubbleToken, SystemClock.uptimeMillis() + delayMs);
    }

    /**
     * Used on each fatal enter error so the connection does not stay open for a room that was not
     * entered.
     */
    public final void disconnectChat() {
        if (chatConnection != null) {
            chatConnection.disconnect();
        }
    }

    public void showChatMenu() {
        if (chatDialogHelper == null) {
            return;
        }
        chatDialogHelper.showChatMenu();
    }

    /**
     * Called when the enter IQ has no result or a non-zero statuscode. Since startPoll resets the
     * count, the first and second failures retry connectChat after 500 ms on the interval thread
     * and the third shows the error dialog and disconnects, so a room gets at most three enter
     * attempts in a row.
     */
    public final void retryEnterRoom() {
        retryCount++;
        if (retryCount < 3 && intervalHandler != null) {
            intervalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the activity has asked to exit, the retry is only logged.
                    if (!activity.isExitRequested()) {
                        try {
                            connectChat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Logger.debug("PullStreamActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                    }
                }
            }, 500L);

        } else {
            // The dialog goes through runOnUiThread because this method runs on whichever thread
            // delivered the IQ result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showErrorDialog(2131821336);
                    disconnectChat();
                }
            });
        }
    }

    /**
     * Opens the gift dialog aimed at one audience member, and does nothing before the anchor is
     * known or once onDestroy has cleared giftDialog. In CylaRa rooms the current seat list is
     * passed along, with the matching seat marked selected by bindMicGift; in other rooms the list
     * stays null.
     */
    public final void pullUpGiftTarget(UserBean audience) {
        if (giftDialog == null || activity.anchor == null) return;
        GiftStatistics.onGiftPanelShow(activity.getRoomId());
        List<NorraLiaGiftBean> micAvatarUid = null;
        if (activity.isCylaRa()) {
            micAvatarUid = micView.getMicAvatarUid();
            if (micAvatarUid != null) {
                RxStream.of(micAvatarUid).forEach(bean -> bindMicGift(audience, bean));
            }
        }
        giftDialog.showGiftDialogForUser(audience, micAvatarUid);
        // The tracked tab is the dialog's default tab name, read after the dialog has been opened.
        TrackingHelper.track(AppPrefs.getLoginInfo(activity).getUserId(), activity.getRoomId(), "", giftDialog.getDefaultTabName());
    }

    /**
     * Runs once the enter IQ succeeds: it resets the retry count, replaces any running Timer, and
     * starts PollTask after one second at one-second intervals. The room-dependent view work is
     * posted to the UI thread because this is reached from the IQ result callback.
     */
    public final void startPoll() {
        retryCount = 0;
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        pollTimer.schedule(new PollTask(), 1000L, 1000L);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The anchor's stamp time is in seconds and the hide delay in milliseconds, so 30
                // becomes 30000 ms.
                sendStampTimer(activity.anchor.getStampUrl(), activity.anchor.getStampTime() * 1000);
                posterManager.requestPosters();
                audienceHelper.requestAudienceList();
                if (activity.roomInfo.isCylaRa() && micManager != null) {
                    boolean enableSpeaker = false;
                    // In CylaRa rooms the speaker is turned on only for the owner (role 10) or
                    // when live_status is 1; other rooms instead post START_STREAM to the stream
                    // layer.
                    if (isRoomOwner() || activity.roomInfo.getLive_status() == 1) {
                        enableSpeaker = true;
                    }
                    micManager.setSpeakerEnabled(enableSpeaker);
                } else {
                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_STREAM, Boolean.TRUE));
                }
            }
        });
        // Set on the host right after scheduling, before any heartbeat has been sent.
        activity.heartbeatStarted = true;
    }

    /**
     * Opens the gift dialog on the tab named by input ("default" from the gift button) and returns
     * before the anchor is known. CylaRa rooms pass the seat list so gifts can go to seats,
     * without preselecting one.
     */
    public final void openGiftDialog(String input) {
        if (activity.anchor == null) return;
        GiftStatistics.onGiftPanelShow(activity.getRoomId());
        List<NorraLiaGiftBean> micAvatarUid = null;
        if (activity.roomInfo.isCylaRa()) {
            micAvatarUid = micView.getMicAvatarUid();
        }
        giftDialog.showGiftDialogForTab(input, micAvatarUid);
    }

    /**
     * Logs the chat connection in and announces the user to the room. It does nothing until
     * roomBaseInfo, anchor and roomInfo are all loaded, which enterRoom ensures before it posts
     * this. Host and port are read from roomInfo on every call, so the reconnect from onStart
     * targets the same server. The enter request is a type-104 JSON with user id, room, avatar and
     * nickname; a result whose status.statuscode is 0 starts polling, and anything else, including
     * no result, goes to retryEnterRoom.
     */
    public final void connectChat() {
        if (!activity.isFinishing()) {
            TelraFenActivity showActivity = activity;
            if (showActivity.roomBaseInfo != null && showActivity.anchor != null) {
                RoomInfo roomInfo = showActivity.roomInfo;
                if (roomInfo != null) {
                    Connector connection = chatConnection;
                    if (connection != null) {
                        connection.setHost(roomInfo.getShall_serv_ip());
                        chatConnection.setPort(activity.roomInfo.getShall_serv_port());
                        try {
                            chatConnection.login(loginInfo.getUserId(), activity.loginInfo.getOpenfirePassword());
                            chatConnection.addListener(packetListener);
                            JSONObject json = new JSONObject();
                            json.put("type", 104);
                            json.put("uid", loginInfo.getUserId());
                            json.put("roomid", activity.getRoomId());
                            json.put("avatar", loginInfo.getAvatar());
                            json.put("nickname", loginInfo.getUserName());
                            json.put("", loginInfo.getUserName());
                            ShowIqTask enterTask = new ShowIqTask(json.toString()) {
                                @Override
                                public void onResult(JSONObject result) {
                                    if (result != null) {
                                        JSONObject status = result.optJSONObject("status");
                                        if (status != null && status.optInt("statuscode") == 0) {
                                            startPoll();
                                        } else {
                                            retryEnterRoom();
                                        }
                                    } else {
                                        retryEnterRoom();
                                    }
                                }
                            };
                            chatConnection.sendRequest(enterTask);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a category number from PULL_UP_GIFT_BY_TAB_ID to the dialog's tab name and opens that
     * tab; the resolved name is also what gets tracked.
     */
    public final void openGiftTab(int type) {
        String input = giftDialog.findTabNameByCategory(type);
        openGiftDialog(input);
        TrackingHelper.track(AppPrefs.getLoginInfo(activity).getUserId(), activity.roomInfo.getRoomId(), "", input);
    }

    /**
     * Schedules a bubble after its countDown seconds, so countDown 5 posts at uptime + 5000 ms;
     * the index then decides in showBubbleAfterDelay whether it appears immediately.
     */
    public final void scheduleBubbleCountdown(RoomInfo.Bubble bubble, int index) {
        pendingBubbleTask = () -> showBubbleAfterDelay(index, bubble);
        mainHandler.postAtTime(pendingBubbleTask, bubbleToken, SystemClock.uptimeMillis() + bubble.countDown * 1000L);
    }

    /**
     * Global HTML broadcasts from type-222 packets play only while the top panel is visible; while
     * it is hidden the container is hidden and the message is not kept for later.
     */
    public final void showCustomMessage(String rtc, String msgType, String style, String trackType, String trackJson) {
        if (panelVisible) {
            globalBroadEffectContainer.setVisibility(View.VISIBLE);
            globalMessageEffect.postHtmlMessage(rtc, msgType, style, trackType, trackJson);
        } else {
            globalBroadEffectContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The field is cleared even when the dialog was not showing, and an exception from dismiss is
     * logged instead of thrown.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Driven by BoolPair events: shows the seat switch with the image chosen by haveSix. The click
     * handler decides between taking and leaving a seat from micManager, not from this flag.
     */
    public final void updateMicStatusIcon(boolean haveSix) {
        micSwitchIcon.setVisibility(View.VISIBLE);
        micSwitchIcon.setImageResource(haveSix ? 2131232379 : 2131232380);
    }

    /**
     * Handles ENTER_ROOM. The root layout, kept INVISIBLE since initView, is shown before the
     * request is sent, and the request body carries the user id, start_show 1 and isApp true; for
     * room 123 the path is v2/yrooms/123/enter.
     */
    public final void enterRoom() {
        giftDialog.resetGiftPanel();
        rootLayout.setVisibility(View.VISIBLE);
        String url1 = String.format("v2/yrooms/%s/enter", Integer.valueOf(activity.getRoomId()));
        Map<String, Object> p = new HashMap<>();
        p.put("uid", AppPrefs.getCurrentUser().getUserId());
        p.put("start_show", 1);
        p.put("isApp", Boolean.TRUE);
        HttpClient2.post(url1, p).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int errorCode, String message, BaseResponse response) {
                if (ApiEndpoints.CODE_SUCCESS == errorCode) {
                    // A success response while the login type is -1 ends the visit: a broadcast to
                    // the app package carries a re-login message with skip_to_page 1, and the
                    // activity finishes before any room data is stored.
                    if (LoginPrefs.getInstance().getLoginType() == -1) {
                        Intent intent = new Intent();
                        intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                        intent.setPackage("com.valsatia.ui");
                        intent.putExtra("message", "请重新登录");
                        intent.putExtra("skip_to_page", 1);
                        activity.sendBroadcast(intent);
                        activity.finish();
                        return;
                    }
                    activity.userLevel = response.getInt("grade");
                    activity.roomBaseInfo = BaseInfoInRoom.jsonToBean(response.getData());
                    if (activity.roomBaseInfo != null) {
                        activity.hasSubscribed = response.getInt("has_subscribed");
                        // Only the first anchor in the list is used; a null list leaves anchor
                        // null, which skips the heat view and later makes connectChat do nothing.
                        activity.anchor = activity.roomBaseInfo.getAnchors() == null ? null : activity.roomBaseInfo.getAnchors().get(0);
                        if (activity.anchor != null) {
                            anchorHeatView.setHeat(activity.anchor.getScore(), activity.anchor.getScore_up(),
                                    activity.anchor.getHostvalue(), activity.anchor.getGrade());
                        }
                        // Violation state is always reported; gift-swallow state is reported only
                        // when there is no active punishment, that is punish type 0 with no
                        // seconds left.
                        EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.ANCHOR_VIOLATIONS,
                                Integer.valueOf(activity.roomInfo.getPunishType()), Integer.valueOf(activity.roomInfo.getPunishLeftSeconds())));
                        if (activity.roomInfo.getPunishType() == 0 && activity.roomInfo.getPunishLeftSeconds() <= 0) {
                            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.ANCHOR_DEVOURE_GIFT,
                                    Integer.valueOf(activity.roomInfo.getSwallowType()), Integer.valueOf(activity.roomInfo.getSwallowLeftSeconds())));
                        }
                        initRoomInfo();
                        EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.INIT));
                        // The chat resource names the room, e.g. with resourceName R and room 123
                        // it is R_123_2, and a visitor with resource id 9 gets R_123_9_2.
                        String channelName = Connector.resourceName + "_" + activity.getRoomId();
                        if (LoginPrefs.isVisitorLogin()) {
                            channelName = channelName + "_" + activity.roomBaseInfo.getResourceId();
                        }
                        channelName = channelName + "_2";
                        if (chatConnection != null) {
                            chatConnection.setResource(channelName);
                        }
                        // connectChat runs 500 ms later on the interval thread; the resource has
                        // been set by then, so the login uses it.
                        if (intervalHandler != null) {
                            intervalHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (!activity.isExitRequested()) {
                                        try {
                                            connectChat();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Logger.debug("PullStreamActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                                    }
                                }
                            }, 500L);
                        }

                        if (activity.roomEnterCallback != null) {
                            activity.roomEnterCallback.onRoomEntered();
                        }
                        if (activity.isCylaRa() && micManager != null) {
                            micManager.requestHatGameStatus();
                        }
                    } else if (errorCode != ApiConfig.CODE_ROOM_CLOSED && errorCode != ApiConfig.CODE_ROOM_LOCKED) {
                        activity.showErrorDialog(2131821339);
                        disconnectChat();
                    } else {
                        activity.finish();
                    }
                } else if (errorCode == ApiConfig.CODE_ROOM_CLOSED || errorCode == ApiConfig.CODE_ROOM_LOCKED) {
                    activity.finish();
                } else if (errorCode == -4111) {
                    activity.showBindPhoneDialog();
                } else if (errorCode == -4009) {
                    ShowSelfApp.setAccountLimited(true);
                    activity.showNoticeDialog(message);
                    disconnectChat();
                } else if (errorCode == -4000 || errorCode == -4049) {
                    activity.showErrorMessageDialog(message);
                    disconnectChat();
                } else if (errorCode == -4006) {
                    activity.showErrorMessageDialog(message);
                    disconnectChat();
                } else {
                    activity.showErrorDialog(2131821336);
                    disconnectChat();
                }
            }
        });
    }

    /**
     * Loads the stamp image and re-arms its hide timer: a pending message 15 is removed first, so
     * a newer stamp restarts the countdown instead of being hidden by the older stamp's timer.
     * lastTime is in milliseconds; type-232 packets pass duration * 1000.
     */
    public void sendStampTimer(String imgUrl, int lastTime) {
        ImageLoader2.loadImage(imgUrl, stampImage);
        if (mainHandler != null) {
            mainHandler.removeMessages(15);
            mainHandler.sendEmptyMessageDelayed(15, lastTime);
        }
        stampImage.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null once onDestroy has released the gift controller.
     */
    public BoxItemBean findBoxItem(String itemCode) {
        if (giftController == null) {
            return null;
        }
        return giftController.findBoxItemByGameCode(itemCode);
    }

    public void showStampDialog(int stampId, String to) {
        PopupDialog stampPopup = new PopupDialog();
        StampPanel stampView = new StampPanel(activity, giftController, stampId, to, stampPopup);
        stampPopup.showAt(activity, stampView.createView(), 1.0F, 80, -1, DensityUtils.dpToPxByContext(activity, 371.0F), 0);
    }

    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        return giftDialog.getGiftsByCategory();
    }

    public void showTopPanel(){
        chatArea.setBackgroundResource(2131233475);
        Animation slideDownAnim = AnimationUtils.loadAnimation(appContext, 2130772129);
        streamFrame.startAnimation(slideDownAnim);
        streamFrame.setVisibility(View.VISIBLE);
        panelVisible = true;
        globalBroadEffectContainer.setVisibility(View.VISIBLE);

        if (pkRelating && !pkShowing && !activity.hidePkCountdown) {
            countdownContainer.setVisibility(View.VISIBLE);
            winStreakView.setVisible(true);
            pkGiftPanel.getStage().toStreakView.setVisible(true);
        }

        if (pkGiftPanel != null){
            pkGiftPanel.onScreenChanged(true, 0);
        }

        if (flipMessageView != null) {
            flipMessageView.setVisibility(View.VISIBLE);
            flipMessageView.execNextPendingMessage();
        }
        RelativeLayout.LayoutParams chatAreaParams;
        if (activity.roomInfo.isCylaRa()){
            chatAreaParams = (RelativeLayout.LayoutParams) chatArea.getLayoutParams();
            chatAreaParams.addRule(RelativeLayout.BELOW, 2131299183);
            chatAreaParams.setMargins(0, 0, 0, bottomSpace);
            chatArea.setLayoutParams(chatAreaParams);
            bottomActionLayout.setVisibility(View.VISIBLE);

        } else {
            chatAreaParams = (RelativeLayout.LayoutParams) chatArea.getLayoutParams();
            chatAreaParams.addRule(RelativeLayout.BELOW, 2131299191);
            chatAreaParams.setMargins(0, 0, 0, bottomSpace);
            chatArea.setLayoutParams(chatAreaParams);
            bottomActionLayout.setVisibility(View.VISIBLE);
        }

        if (!activity.isCylaRa()) {
            if (pkShowing && activity.pkLayoutType != 1) {
                layoutPk();
            } else {
                layoutTop(!pkRelating);
            }
        }
        RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
        bubbleParams.bottomMargin = bottomSpace + DensityUtils.dpToPx(46.0F);
    }

    /**
     * Queues task 20101 with packetType 0 (on UPDATE_BAG_MONEY); the result comes back on
     * mainHandler with what 20101 and is read by handleTaskResult.
     */
    public final void requestRedPacketInfo(){
        HashMap<Object, Object> map = new HashMap<>();
        map.put("packetType", 0);
        activity.addTask(new TaskRequest(20101, map), appContext, mainHandler);
    }

    public final void openWorksDetail(int position) {
        Intent intent = new Intent(activity, WorksDetailActivity.class);
        intent.putParcelableArrayListExtra("workList", workList);
        intent.putExtra("initialPosition", position);
        intent.putExtra("uid", activity.anchor.getAnchor_uid());
        intent.putExtra("hasMore", false);
        intent.putExtra("fromCard", true);
        activity.startActivity(intent);
    }

    /**
     * The third argument is a second key, not a literal default: optStringOrDefault(json,
     * "avatar", "from_avatar") returns the "avatar" value and falls back to "from_avatar" when
     * that is missing or empty. With both missing the result is the empty string that optString
     * returns.
     */
    public final String optStringOrDefault(JSONObject json, String key, String defaultValue) {
        String v = json.optString(key);
        if (TextUtils.isEmpty(v)) v = json.optString(defaultValue);
        return v;
    }

    /**
     * With showDialog true it asks for confirmation, using a different title and text in CylaRa
     * rooms, and on confirm calls itself with false. With false it stops at once: it marks the
     * stop as user-initiated, sends the stop IQ and push status, and finishes the activity. Type
     * 201/221 packets reporting liveStatus 3 for this user take the no-dialog path.
     */
    public void confirmStopLive(boolean showDialog){
        if (showDialog) {
            String title = getString(2131822365);
            String text;
            if (activity.isCylaRa()){
                text = "关闭房间后，所有用户将会被清出房间。";
                title = "关闭房间";
            } else {
                text = "确认要停播吗？";
            }
            Utils.showConfirmDialog(activity, null, text, getString(2131822203), getResources().getColor(2131099750), title,
                    getResources().getColor(2131099756), new ActionCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        confirmStopLive(false);
                    }
                }
            }, true);
        } else {
            activity.setUserStopped(true);
            sendStopLive();
            activity.finish();
        }
    }

    /** Closes the panels open over the room: the gift panel. */
    public void hidePanels() {
        if (giftDialog != null) {
            giftDialog.dismissPopup();
        }
    }

    /** A tap on the room outside the input closes what is open over it. */
    public void onBlankAreaClick() {
        hidePanels();
    }

    public WishListManager getWishListManager() {
        return wishListManager;
    }

    /**
     * Grade updates from several packet types (107/208 subtype 41, 223 and 280) all end here.
     */
    public void setAnchorGrade(int grade) {
        if (anchorHeatView != null) {
            anchorHeatView.setGrade(grade);
        }
    }

    /**
     * Called from onPause, so heartbeats stop while the fragment is paused.
     */
    public final void stopPoll() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * The only place the audience label is written; the raw count string is formatted by
     * Utils.formatCount.
     */
    public final void setAudienceCount(String count) {
        audienceCountText.setText(Utils.formatCount(count));
    }

    /**
     * Called from onResume. A Timer starts only once roomBaseInfo exists, so resuming before the
     * room is entered starts no heartbeats; the fresh PollTask restarts its tick count, so its
     * first tick sends a heartbeat.
     */
    public final void restartPoll(){
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (activity.roomBaseInfo != null) {
            pollTimer = new Timer();
            pollTimer.schedule(new PollTask(), 1000L, 1000L);
        }
    }

    /**
     * Moves the flip-message view when a bottom dialog opens (showTop true, with the dialog's top
     * in pixels) or closes. The branches run one after another and each writes
     * topLayoutParams.topMargin, so the last branch that applies decides the result: a running PK
     * uses 170+23dp plus a possible 20dp extra, a multi-PK layout uses 178+23dp, and otherwise the
     * plain formulas below apply.
     */
    public final void layoutDialog(boolean showTop, int dialogTop) {
        if (activity.isCylaRa()){
            return ;
        }
        boolean showNormalPk = !pkRelating;
        int statusHeight = Utils.getStatusBarHeight();
        if (showNormalPk) {
            if (showTop) {
                // space is the height between the status bar and the bottom bar once the
                // navigation bar and a fixed dimension are removed: screen 2400, nav 100,
                // dimension 200, bottom bar 300 and status 80 give 1720, and a dialog top of 1500
                // with no offset at density 2 gives -340 + 1720 - 1500 = -120.
                int space = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - (int) getResources().getDimension(2131165945) - Utils.getBottomBarHeight() - statusHeight;
                topLayoutParams.topMargin = -DensityUtils.dpToPx(170.0F) + space - dialogTop + pkTopOffset;
            } else {
                topLayoutParams.topMargin = posterHeightPx - DensityUtils.dpToPx(276.0F) - DensityUtils.dpToPx(170.0F) - DensityUtils.dpToPx(23.0F) + pkTopOffset;
            }
        } else {
            setDialogTopMargin(showTop, dialogTop, statusHeight, 170, 0, 0);
        }

        if (pkRelating) {
            int gameHeight = Utils.getVideoHeight();
            int deltaHeight = 0;
            // Adds 20dp when the height left below the PK area and above the dialog is smaller
            // than the video height.
            if (Utils.getScreenHeight() - Utils.getNavigationBarHeight() - PkManager.totalPkHeight - dialogTop - statusHeight < gameHeight) {
                deltaHeight = DensityUtils.dpToPx(20.0F);
            }
            setDialogTopMargin(showTop, dialogTop, statusHeight, 170, 23, deltaHeight);
        } else if (pkShowing) {
            setDialogTopMargin(showTop, dialogTop, statusHeight, 178, 23, 0);
        }
    }

    /**
     * v1 and v2 are dp amounts. When the dialog top lies lower than space, the view is also pulled
     * up by the overlap; otherwise only the fixed offset applies. At density 2 with v1 170, v2 23,
     * space 1000 and no delta or offset, a dialog top of 1200 gives -340 + 1000 - 1200 - 46 =
     * -586, and a top of 800 gives -386.
     */
    public final void setDialogTopMargin(boolean showTop, int dialogTop, int statusHeight, int v1, int v2, int deltaHeight) {
        if (showTop) {
            int space = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - (int) getResources().getDimension(2131165945) - Utils.getBottomBarHeight() - statusHeight;
            if (dialogTop > space) {
                topLayoutParams.topMargin = -DensityUtils.dpToPx(v1) + space
                        - dialogTop - DensityUtils.dpToPx(v2) - deltaHeight + pkTopOffset;
            } else {
                topLayoutParams.topMargin = -DensityUtils.dpToPx(v1) - DensityUtils.dpToPx(v2) + pkTopOffset;
            }
        } else {
            topLayoutParams.topMargin = -DensityUtils.dpToPx(v1) - DensityUtils.dpToPx(v2) + pkTopOffset;
        }
    }

    /**
     * Shows the game background, using the bitmap at path when it decodes and a default drawable
     * otherwise. While it is shown the activity is told not to handle touches; hiding clears the
     * background and turns touch handling back on. A tap on this view resumes the minimized game.
     */
    public void showBackground(boolean isShow, String path) {
        Bitmap bitmap0 = null;
        if (isShow) {
            gameBackgroundView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(path)) {
                bitmap0 = BitmapFactory.decodeFile(path);
            }
            if (bitmap0 != null) {
                gameBackgroundView.setBackground(new BitmapDrawable(getResources(), bitmap0));
            } else {
                gameBackgroundView.setBackgroundResource(2131231639);
            }
            activity.setShouldHandleTouch(false);
        } else {
            gameBackgroundView.setVisibility(View.GONE);
            gameBackgroundView.setBackground(null);
            activity.setShouldHandleTouch(true);
        }
    }

    /**
     * Builds a work card from the gift dialog's work data and posts it into the chat list through
     * talkManager. With no works it returns early and leaves workList empty. The card type is 2
     * for several works and 1 for a single one, and the cover list holds each work's thumbnail in
     * order. It runs from a type-104 packet, which PacketTask handles only once roomBaseInfo
     * exists.
     */
    public final void sendWorkCard() {
        if (giftDialog == null || giftDialog.getWorkData() == null) {
            return;
        }
        WorkData data = giftDialog.getWorkData();
        if (workList == null) {
            workList = new ArrayList<>();
        } else {
            workList.clear();
        }
        if (data.getWorks() == null) {
            return;
        }

        workList.addAll(data.getWorks());

        workCardMsg = new PublicMsgInfo();
        WorkCardInfo workCardInfo = new WorkCardInfo();
        workCardInfo.setWorkCardContent(data.getCardText());
        workCardInfo.setAvatarUrl(activity.anchor.getAnchor_avatar());
        workCardInfo.setUid(activity.anchor.getAnchor_uid());
        workCardInfo.setFollowStatus(activity.roomBaseInfo.getRelation());

        ArrayList<String> coverlist = new ArrayList<>();
        for (WorkInfo workInfo : data.getWorks()) {
            coverlist.add(workInfo.getThumbUrl());
        }
        workCardInfo.setCoverUrlList(coverlist);
        if (data.getWorks().size() > 1) {
            workCardInfo.setWorkCardType(2);
        } else {
            workCardInfo.setWorkCardType(1);
        }
        workCardMsg.setWorkCardInfo(workCardInfo);

        talkManager.submitInfo(workCardMsg);
    }

    /**
     * Switches to the multi-PK layout: the poster area keeps its measured width and height, the
     * flip view moves up by 178+23dp plus pkTopOffset, and posterLayout gets the PK padding.
     * pkShowing is set even while the stream frame is hidden, so showTopPanel re-applies this
     * layout when the panel comes back.
     */
    public void layoutPk() {
        if (activity.isCylaRa()) return;
        pkShowing = true;
        pkTopPadding = PkManager.baseMargin + PkManager.posterHeight;
        if (posterLayout != null) {
            if (streamFrame.getVisibility() == View.GONE) return;
            posterLayoutParams.width = posterLayout.getWidth();
            posterLayoutParams.height = posterHeightPx;
            topLayoutParams.topMargin = -DensityUtils.dpToPx(178.0F) - DensityUtils.dpToPx(23.0F) + pkTopOffset;
            posterLayout.setPadding(DensityUtils.dpToPxByContext(activity, 5.0F), DensityUtils.dpToPx(8.0F), DensityUtils.dpToPxByContext(activity, 50.0F), 0);
        }
    }

    public final void hideBottomBar(){
        Animation slideUpAnim = AnimationUtils.loadAnimation(appContext, 2130771987);
        chatArea.startAnimation(slideUpAnim);
        chatArea.setVisibility(View.GONE);
    }

    /**
     * Handles UPDATE_PK_RELATING_LAYOUT. The padding depends on the PK type string: the new PK
     * type uses baseMargin plus posterHeight, the fight-king type uses 35dp, and other types use
     * 0. layoutTop(!pkRelating) switches between the fixed 210dp poster height when no PK runs and
     * the measured height during a PK.
     */
    public void updatePkLayout(String pkType, boolean pkRelating){
        if (activity.isCylaRa()){
            return;
        }
        this.pkRelating = pkRelating;
        this.pkType = pkType;
        pkTopPadding = 0;
        if ("PK_TYPE_NEW_PK".equals(pkType)){
            pkTopPadding = PkManager.baseMargin + PkManager.posterHeight;
        } else if ("PK_TYPE_FIGHT_KING_PK".equals(pkType)){
            pkTopPadding = DensityUtils.dpToPx(35.0F);
        }
        if (posterLayout != null) {
            layoutTop(!pkRelating);
            if (pkRelating){
                posterLayout.setPadding(DensityUtils.dpToPxByContext(activity, 5.0F), pkTopPadding,
                        DensityUtils.dpToPxByContext(activity, 50.0F), 0);
            } else {
                posterLayout.setPadding(DensityUtils.dpToPxByContext(activity, 8.0F), 0,
                        DensityUtils.dpToPxByContext(activity, 50.0F), 0);
            }
        }
        // For the new PK type the posters are hidden while the PK runs and shown when it ends, but
        // only if isBelowScreen holds at that moment.
        if ("PK_TYPE_NEW_PK".equals(pkType) && isBelowScreen()){
            posterManager.setPosterHidden(pkRelating);
        }
    }

    public final void hideMicStatus() {
        micSwitchIcon.setVisibility(View.GONE);
    }

    /**
     * isFixedHigh true fixes the poster area at 210dp and places the flip view relative to the
     * measured poster height; false keeps the measured height with a fixed -170dp margin, and a
     * running PK overrides either margin with -193dp. At density 2, with posterHeightPx 500 and no
     * offset, the fixed case gives 500 - 552 - 340 - 46 = -438 and the other -340. Nothing changes
     * while the stream frame is hidden.
     */
    public final void layoutTop(boolean isFixedHigh) {
        if (activity.isCylaRa()) return;
        if (streamFrame.getVisibility() == View.GONE) return;
        if (isFixedHigh) {
            posterLayoutParams.width = posterLayout.getWidth();
            posterLayoutParams.height = DensityUtils.dpToPx(210.0F);
            topLayoutParams.topMargin = posterHeightPx
                    - DensityUtils.dpToPx(276.0F)
                    - DensityUtils.dpToPx(170.0F) - DensityUtils.dpToPx(23.0F) + pkTopOffset;
        } else {
            posterLayoutParams.width = posterLayout.getWidth();
            posterLayoutParams.height = posterHeightPx;
            topLayoutParams.topMargin = -DensityUtils.dpToPx(170.0F) + pkTopOffset;
        }
        if (pkRelating) {
            topLayoutParams.topMargin = -DensityUtils.dpToPx(170.0F) - DensityUtils.dpToPx(23.0F) + pkTopOffset;
        }
    }

    public void hideStamp(){
        stampImage.setVisibility(View.GONE);
    }

    /**
     * Handles UPDATE_MARGIN_TOP: true sets the poster area's top margin to the current pkTopOffset
     * (0 or 20dp) and false sets it to 0; it does nothing before initView has captured the params.
     */
    public final void setMarginTop(boolean isZero) {
        if (posterLayoutParams == null) {
            return;
        }
        if (isZero) {
            posterLayoutParams.topMargin = pkTopOffset;
        } else {
            posterLayoutParams.topMargin = 0;
        }
    }

    /**
     * Reverse of showTopPanel, used when chat input opens. It slides the stream frame out, hides
     * global broadcasts and the PK streak views, and tells the PK gift panel how much height is
     * left. In non-CylaRa rooms it moves the chat area under another view, with a 65dp top margin
     * during a PK and 125dp otherwise.
     */
    public void hideTopPanel(){
        Animation slideDownAnim = AnimationUtils.loadAnimation(appContext, 2130772130);
        streamFrame.startAnimation(slideDownAnim);
        streamFrame.setVisibility(View.GONE);
        panelVisible = false;
        globalBroadEffectContainer.setVisibility(View.GONE);

        countdownContainer.setVisibility(View.GONE);
        winStreakView.setVisible(false);
        pkGiftPanel.getStage().toStreakView.setVisible(false);

        if (pkGiftPanel != null){
            // The remaining height is the screen minus navigation bar, PK base margin and status
            // bar, e.g. 2400 - 100 - 200 - 80 = 2020.
            int h = Utils.getStatusBarHeight();
            pkGiftPanel.onScreenChanged(true, Utils.getScreenHeight() - Utils.getNavigationBarHeight() - PkManager.baseMargin - h);
        }

        if (!activity.isCylaRa()) {
            RelativeLayout.LayoutParams chatAreaParams = (RelativeLayout.LayoutParams) chatArea.getLayoutParams();
            chatAreaParams.addRule(RelativeLayout.BELOW, 2131300959);
            if (pkRelating){
                chatAreaParams.setMargins(0, DensityUtils.dpToPx(65.0F), 0, 0);
            }else {
                chatAreaParams.setMargins(0, DensityUtils.dpToPx(125.0F), 0, 0);
            }
            chatArea.setLayoutParams(chatAreaParams);
        }
        bottomActionLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
        bubbleParams.bottomMargin = 0;
    }

    /**
     * The flag is inverted: while the soft keyboard is shown, posterBottomLayout is INVISIBLE and
     * keeps its space in the layout; it becomes visible again when the keyboard closes.
     */
    public final void setSoftInputVisible(boolean isVisible){
        int vis = View.VISIBLE;
        if(isVisible){
            vis = View.INVISIBLE;
        }
        posterBottomLayout.setVisibility(vis);
    }

    /**
     * Fills the header from the freshly loaded room data and loads the predefined chat templates:
     * the resource provider's data lists go to talkManager together with a MessageResolver bound
     * to the same provider. It needs activity.roomBaseInfo set, which enterRoom checks before
     * calling.
     */
    public void initRoomInfo(){
        showAnchorInfo(activity.roomBaseInfo);
        refreshAvatarFrame();
        setAudienceCount(activity.roomBaseInfo.getMember_num());
        DefaultResourceProvider _talkMessageProvider = DefaultResourceProvider.getInstance();
        MessageResolver _messageResolver = new MessageResolver();
        _messageResolver.setResourceProvider(_talkMessageProvider);
        Map<String, List<Map<String, Object>>> templates = _talkMessageProvider.getResourceMap().getDataLists();
        talkManager.loadPredefined(templates, _messageResolver);
        giftDialog.clearGiftSelection();
    }

    /**
     * Waits for posterLayout's first global layout pass, records its height once (0 marks it as
     * unmeasured) and applies the fixed-height top layout. The listener removes itself, so later
     * layout passes never change posterHeightPx.
     */
    public final void layoutAfterMeasure() {
        posterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (posterHeightPx == 0) {
                    posterHeightPx = posterLayout.getHeight();
                }
                layoutTop(true);
                posterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Replaces the background thread: a previous one is quit before a new one starts, and a fresh
     * IntervalHandler is bound to its looper. It is called from initState, which runs before
     * enterRoom can post connectChat to it.
     */
    public final void initIntervalThread(){
        // start the interval thread
        if (intervalThread != null) {
            intervalThread.quit();
            intervalThread = null;
        }
        intervalThread = new HandlerThread("ShowIntervalThread");
        intervalThread.start();
        intervalHandler = new IntervalHandler(intervalThread.getLooper());
    }

    /**
     * Applies only while bottomRightLayout is visible; its bottom margin becomes 10dp plus margin
     * pixels.
     */
    public void setBottomMargin(int margin) {
        if (bottomRightLayout != null && bottomRightLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomRightLayout.getLayoutParams();
            params.bottomMargin = DensityUtils.dpToPx(10.0F) + margin;
            bottomRightLayout.setLayoutParams(params);
        }
    }

    /**
     * startPoll relies on this check: role 10 counts as owner and gets the speaker in CylaRa
     * rooms.
     */
    public final boolean isRoomOwner() {
        return activity.roomInfo.getRole() == 10;
    }

    public boolean isPkRunning() {
        return chatDialogHelper == null ? false : chatDialogHelper.isChatMenuShowing();
    }

    /**
     * Compares posterContainer's top in window coordinates with PkManager.topMarginPx plus the
     * video and navigation bar heights, and returns true when that top has a smaller y than the
     * sum.
     */
    public final boolean isBelowScreen() {
        int height = PkManager.topMarginPx + Utils.getVideoHeight() + Utils.getNavigationBarHeight();
        int[] location = new int[2];
        posterContainer.getLocationInWindow(location);
        return location[1] < height;
    }

    public boolean isMicActive() {
        return micManager == null ? false : micManager.isMicReady();
    }

    /**
     * Only RECALLED_MESSAGE events act here, by hiding the chat dialog helper's views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent messageKind) {
        switch (messageKind.getType()) {
            case RECALLED_MESSAGE:
                if (chatDialogHelper != null) {
                    chatDialogHelper.hideViews();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Game-side requests are handled only while the push-stream activity is on top, so events
     * posted while another screen covers it are dropped. Each gift opening first runs
     * activity.checkBindStatus and stops when it returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(GameEvent event) {
        if (event != null && Utils.isActivityOnTop(PushStreamActivity.class.getCanonicalName())) {
            switch (event.type) {
                case PULL_UP_POSTER:
                    activity.loadUrl((String) event.args[0]);
                    break;
                case PULL_UP_GIFT_TARGET_USER: {
                    Object[] args = event.args;
                    if (args != null && args.length > 0) {
                        try {
                            pullUpGiftTarget((UserBean) args[0]);
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                }
                case PULL_UP_GIFT:
                    if (activity.checkBindStatus()) {
                        return;
                    }
                    openGiftDialog("default");
                    break;
                case PULL_UP_GIFT_KNAPSACK:
                    if (activity.checkBindStatus()) {
                        return;
                    }
                    openGiftDialog("背包");
                    break;
                case PULL_UP_GIFT_BY_TAB_ID:
                    if (activity.checkBindStatus()) {
                        return;
                    }
                    // The tab id arrives as a string argument and is parsed into the category
                    // number that openGiftTab maps to a tab name.
                    openGiftTab(Integer.parseInt((String) event.args[0]));
                    break;
                case PULL_UP_GAME:
                    openGame((Integer) event.args[0]);
                    break;
                case PULL_UP_CUSTOMER_SERVICE:
                    // Does not open the customer-service chat again when its activity is already
                    // on top.
                    if (Utils.isActivityOnTop(SobotChatActivity.class.getCanonicalName())) {
                        break;
                    }
                    CustomerServiceHelper.getInstance().open(activity, 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds views and creates the helper objects. The root stays INVISIBLE until enterRoom, and
     * the buttons share one RoomClickListener that ignores most taps until roomBaseInfo is loaded.
     */
    @Override
    public void initView() {
        AppPrefs.setPendingJump(null);
        // Cached login info; connectChat, the heartbeat payload and the start/stop IQs all read
        // the user id from this copy.
        loginInfo = AppPrefs.getLoginInfo(activity);
        rootLayout = (RelativeLayout) findViewById(2131299087);
        rootLayout.setVisibility(View.INVISIBLE);
        propLoader = new FaceUnityPropLoader(activity);
        clickListener = new RoomClickListener();
        chatConnection = new Connector();
        packetListener = new ChatPacketListener();
        streamFrame = (FrameLayout) findViewById(2131298267);
        // The stream frame is sized to the video height, and other offsets below (the alert
        // container and the PK arithmetic) derive from the same value.
        streamFrame.getLayoutParams().height = Utils.getVideoHeight();
        anchorAvatar = (ImageView) findViewById(2131297499);
        avatarFrameView = (LottieAnimationView) findViewById(2131297962);
        avatarFrameView.setFailureListener(throwable -> onAvatarFrameFailure(throwable));
        bubbleImage = (ImageView) findViewById(2131300217);
        anchorAvatar.setOnClickListener(clickListener);
        anchorNameText = (TextView) findViewById(2131300142);
        roomIdText = (TextView) findViewById(2131300786);
        roomTagIcon = (ImageView) findViewById(2131298945);
        roomTagIcon.setVisibility(View.GONE);
        topExtraLayout = (RelativeLayout) findViewById(2131298865);
        topExtraLayout.setVisibility(View.GONE);
        stopButton = (ImageView) findViewById(2131296598);
        stopButton.setOnClickListener(clickListener);
        audienceCountText = (TextView) findViewById(2131300549);
        audienceCountText.setOnClickListener(clickListener);
        audienceEntryLayout = (FrameLayout) findViewById(2131299166);
        contributionAvatar = (ImageView) findViewById(2131297930);
        audienceEntryLayout.setOnClickListener(clickListener);
        audienceListView = (HorizontalListView) findViewById(2131298362);
        audienceHelper = new AudienceHorizontalHelper(activity, contributionAvatar, audienceListView);
        audienceDialog = new AudienceDialogController(activity);
        heatLayout = (RelativeLayout) findViewById(2131298853);
        moneyText = (TextView) findViewById(2131300034);
        anchorHeatView = new AnchorHeatView(activity);
        anchorHeatView.attach(heatLayout);
        if (activity.isCylaRa()) {
            heatLayout.setVisibility(View.GONE);
            moneyText.setVisibility(View.VISIBLE);
            updateTotalMoney(0);
        } else {
            heatLayout.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.GONE);
        }
        anchorInfoLayout = (RelativeLayout) findViewById(2131299113);
        globalBroadEffectContainer = (RelativeLayout) findViewById(2131296974);
        globalBroadEffectContainer.setVisibility(View.GONE);
        globalMessageEffect = new GlobalMessageEffect(activity, globalBroadEffectContainer);
        broadEffectContainer = (RelativeLayout) findViewById(2131299378);
        broadEffectContainer.setVisibility(View.GONE);
        broadEffect = new BroadEffectManager(activity, broadEffectContainer, false);
        globalBroadcastContainer = (RelativeLayout) findViewById(2131296491);
        globalBroadcastContainer.setVisibility(View.GONE);
        globalBroadEffect = new BroadEffectManager(activity, globalBroadcastContainer, true);
        flipMessageView = (CustomShowMessageView) findViewById(2131296730);
        if (wishListManager == null) {
            wishListManager = new WishListManager(activity, (FrameLayout) findViewById(2131297013));
        }
        // The alert container starts 36dp above the bottom of the video area, so a 1280px video at
        // density 2 gives a top margin of 1208.
        alertWebContainer = (RelativeLayout) findViewById(2131299114);
        ((RelativeLayout.LayoutParams) alertWebContainer.getLayoutParams()).topMargin = Utils.getVideoHeight()
                - DensityUtils.dpToPx(36.0F);
        alertWebDialog = new AlertWebDialog(activity, alertWebContainer);
        bottomHeatLayout = (RelativeLayout) findViewById(2131299191);
        bottomHeatLayout.setOnTouchListener(new RoomTouchListener());
        bottomHeatLayout.getLayoutParams().height = Utils.getBottomBarHeight();
        posterContainer = (RelativeLayout) findViewById(2131299040);
        posterManager = new PosterManager(activity);
        posterContainer.addView(posterManager.getView());
        findViewById(2131298946).setVisibility(View.GONE);
        weekStarContainer = (RelativeLayout) findViewById(2131299174);
        weekStarBanner = new WeekStarBanner(activity);
        weekStarBanner.createView(weekStarContainer);
        stampImage = (ImageView) findViewById(2131297803);
        countdownContainer = (RelativeLayout) findViewById(2131299091);
        winStreakView = new WinStreakView(activity);
        winStreakView.inflate(countdownContainer);
        // The right streak view starts just past the middle of the screen, at half the width plus
        // 7dp: 540 + 14 = 554px on a 1080px screen at density 2.
        RelativeLayout rightStreakLayout = (RelativeLayout) findViewById(2131299092);
        ((ViewGroup.MarginLayoutParams) rightStreakLayout.getLayoutParams()).leftMargin = Utils.getScreenWidth() / 2 + DensityUtils.dpToPx(7.0F);
        WinStreakView rightWinStreakView = new WinStreakView(activity);
        rightWinStreakView.inflate(rightStreakLayout);
        multiPkContainer = (RelativeLayout) findViewById(2131299002);
        multiPkController = new MultiPkController(activity, multiPkContainer);
        multiPkRoomPanel = new MultiPkRoomPanel(activity, multiPkContainer);
        pkInviteController = new PkInviteController(activity);
        pkGiftContainer = (RelativeLayout) findViewById(2131299031);
        // The PK gift panel receives both streak views and the PK controllers, so it can drive
        // them from the stage messages of type-234 packets.
        pkGiftPanel = new PkGiftPanel(activity, pkGiftContainer, posterContainer, winStreakView, rightWinStreakView,
                pkInviteController, multiPkController, multiPkRoomPanel, true);
        bountyPkContainer = (RelativeLayout) findViewById(2131298885);
        bountyPkView = new BountyPkView(activity, bountyPkContainer);
        veldeVexController = new VeldeVexController(activity, rootLayout);
        chatArea = (RelativeLayout) findViewById(2131298244);
        posterLayout = (RelativeLayout) findViewById(2131299125);
        talkContainer = (RelativeLayout) findViewById(2131296994);
        // talkManager renders the chat list; it runs in anchor mode and reports card, follow and
        // link taps to TalkCallback.
        talkManager = new TalkManager(activity, activity.getRoomId(), new TalkCallback());
        talkManager.init("valsatia", false);
        talkManager.setAnchorMode(true);
        talkContainer.addView(talkManager.getView());
        talkManager.start();
        talkContainer.setVisibility(View.VISIBLE);
        posterBottomLayout = (RelativeLayout) findViewById(2131299039);
        posterManager.createView(posterBottomLayout);
        bottomActionLayout = (LinearLayout) findViewById(2131298243);
        chatInputText = (TextView) findViewById(2131300899);
        chatInputText.setOnClickListener(clickListener);
        chatMenuButton = (ImageView) findViewById(2131297135);
        messageStore = new MessageStore();
        msgDot = findViewById(2131296824);
        chatMenuButton.setOnClickListener(clickListener);
        armyGroupButton = (ImageView) findViewById(2131297140);
        armyGroupButton.setVisibility(View.VISIBLE);
        armyGroupButton.setOnClickListener(clickListener);
        propButton = (ImageView) findViewById(2131297137);
        propButton.setOnClickListener(clickListener);
        chatDialogHelper = new ChatDialogHelper(activity);
        giftController = new AudioGiftController(activity);
        giftButton = (ImageView) findViewById(2131297138);
        giftButton.setOnClickListener(clickListener);
        giftDialog = new GiftDialog(activity, giftController);
        pkEntryLayout = (FrameLayout) findViewById(2131299107);
        pkIcon = (ImageView) findViewById(2131297139);
        pkMessageDot = findViewById(2131296825);
        propIcon = (ImageView) findViewById(2131297134);
        micView = (NorraLiaView) findViewById(2131299183);
        micSwitchIcon = (ImageView) findViewById(2131297129);
        micApplyIcon = (ImageView) findViewById(2131297128);
        // CylaRa rooms show the seat view, the seat-apply icon and a seat switch (hidden until a
        // BoolPair event) and get a NorraLiaManager. Other rooms show the PK entry and prop tools
        // and have no micManager, which is why every micManager use checks for null.
        if (activity.roomInfo.isCylaRa()) {
            micView.setVisibility(View.VISIBLE);
            propIcon.setVisibility(View.GONE);
            pkEntryLayout.setVisibility(View.GONE);
            pkMessageDot.setVisibility(View.GONE);
            micSwitchIcon.setVisibility(View.GONE);
            micSwitchIcon.setOnClickListener(clickListener);
            micApplyIcon.setVisibility(View.VISIBLE);
            micApplyIcon.setOnClickListener(clickListener);
            micManager = new NorraLiaManager(activity, micView);
        } else {
            micView.setVisibility(View.GONE);
            pkEntryLayout.setVisibility(View.VISIBLE);
            pkEntryLayout.setOnClickListener(clickListener);
            pkMessageDot.setVisibility(View.GONE);
            propIcon.setVisibility(View.VISIBLE);
            propIcon.setOnClickListener(clickListener);
            micSwitchIcon.setVisibility(View.GONE);
            micApplyIcon.setVisibility(View.GONE);
        }
        streamToolsPanel = new StreamToolsPanel(activity);
        magicPropView = new MagicPropView(activity, (RelativeLayout) findViewById(2131298988));
        redPacketContainer = (RelativeLayout) findViewById(2131298965);
        redPacketContainer.setVisibility(View.GONE);
        redPacketManager = new RedPacketEnterManager(activity);
        redPacketManager.setLayout(redPacketContainer);
        roomProfileDialog = new RoomProfileDialog(activity);
        armyLeftButton = (ImageView) findViewById(2131297132);
        armyRightButton = (ImageView) findViewById(2131297133);
        armyLeftButton.setOnClickListener(clickListener);
        armyRightButton.setOnClickListener(clickListener);
        gameBackgroundView = findViewById(2131301235);
        gameBackgroundView.setOnClickListener(clickListener);
        posterLayoutParams = (RelativeLayout.LayoutParams) posterLayout.getLayoutParams();
        h5Page = new TelraFenH5Page();
        defaultFlyWeight = ResourceConfig.getDefaultFlyWeight();
        // initState must run after giftController exists, since it loads box items into it, and it
        // also starts the interval thread.
        initState();
        // Posted so that it runs after the first measure, when rootLayout has a height; by then
        // topLayoutParams below has been assigned, which layoutAfterMeasure needs.
        rootLayout.post(() -> layoutRoomViews());
        topLayoutParams = (RelativeLayout.LayoutParams) flipMessageView.getLayoutParams();
        if (!activity.isCylaRa()) {
            topLayoutParams.topMargin = DensityUtils.dpToPx(5.0F);
        }
    }

    /**
     * Sends a raw JSON string as an IQ on the chat connection; PollTask calls it from the Timer
     * thread with the heartbeat payload. It re-reads login info when missing and re-attaches the
     * packet listener when it is no longer registered, so a heartbeat also restores packet
     * delivery.
     */
    public final void sendChatMessage(String message) throws JSONException {
        if (loginInfo == null) {
            loginInfo = AppPrefs.getLoginInfo(activity);
        }
        if (chatConnection != null && !chatConnection.hasListener(packetListener)) {
            chatConnection.addListener(packetListener);
        }
        ShowIqTask task = new ShowIqTask(message) {
            @Override
            public void onResult(JSONObject result) {
                // no answer: reconnect and log in again
                if (result == null && loginInfo != null && !activity.isFinishing()) {
                    if (chatConnection != null) {
                        chatConnection.disconnect();
                        chatConnection.login(loginInfo.getUserId(), activity.loginInfo.getOpenfirePassword());
                        if (!chatConnection.hasListener(packetListener)) {
                            chatConnection.addListener(packetListener);
                        }
                    }
                }
            }
        };
        if (chatConnection != null)
            chatConnection.sendRequest(task);
    }

    /**
     * Forwards the host's activity results to the chat dialog helper when it exists.
     */
    public void onPkActivityResult(int requestCode, int resultCode, Intent data) {
        if (chatDialogHelper != null) {
            chatDialogHelper.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    public final void hideRedPacketBg() {
        gameBackgroundView.setVisibility(View.GONE);
        gameBackgroundView.setBackground(null);
    }

    /**
     * Opens normal chat input for START_CHAT unless roomBaseInfo marks the user as silent (1), in
     * which case only a toast is shown. The top panel is hidden first to make room for the input.
     */
    public final void handleSpeakClick() {
        if (activity.roomBaseInfo.getSilent() != 1) {
            hideTopPanel();
            EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.NORMAL_SPEAK, new ChatInputEvent.EmojiPayload(false)));
        } else {
            Utils.showToast(appContext, "您已经被禁言，请稍后再试");
        }
    }

    /**
     * Clears the frame backgrounds, starts the interval thread, loads the room's play and treasure
     * boxes into the gift controller, and reads the two feature flags that PacketTask checks.
     */
    public final void initState(){
        streamFrame.setBackgroundDrawable(null);
        chatArea.setBackgroundDrawable(null);
        initIntervalThread();
        giftController.loadBoxItems(activity.roomInfo.getPlayBoxCodes(), activity.roomInfo.getTreasureBoxes());
        spaceTrackEnabled = ResourceConfig.isSpaceTrackEnabled();
        flipInEnabled = ResourceConfig.isFlipInEnabled();
    }

    /**
     * Seat switch state from the seat layer: when enabled, the switch shows with the image chosen
     * by visible; when disabled it is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNorraLiaStatusChange(BoolPair p) {
        if (p.getEnabled()) {
            updateMicStatusIcon(p.getVisible());
        } else {
            hideMicStatus();
        }
    }

    /**
     * Registers with EventBus and for the two broadcast actions before any view exists. The window
     * height argument is required here, so getArguments() must not return null.
     */
    @Override
    public void onCreate(Bundle savedInstanceStatus){
        super.onCreate(savedInstanceStatus);
        activity = (TelraFenActivity) getActivity();
        appContext = getBaseActivity().getApplicationContext();
        EventBus.getDefault().register(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsatia.receive_openfiremsg");
        intentFilter.addAction(AppConfig.notificationAction);
        ContextCompat.registerReceiver(activity, msgReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED);
        Bundle args = getArguments();
        fragmentHeight = args.getInt("mWindowHeight");
    }

    /**
     * Tears down in order: receiver and EventBus first so no new input arrives, then each helper,
     * then the handlers, the background thread, the poll timer and the chat connection. The fields
     * nulled here (giftController, giftDialog, the handlers, chatConnection) are the ones other
     * methods null-check to turn into no-ops after destruction.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        activity.unregisterReceiver(msgReceiver);
        EventBus.getDefault().unregister(this);
        MessageCenter.getInstance().release();
        if (giftController != null) {
            giftController.release();
            giftController = null;
        }
        if (giftDialog != null) {
            giftDialog.destroy();
            giftDialog = null;
        }
        if (globalMessageEffect != null) {
            globalMessageEffect.release();
            globalMessageEffect = null;
        }
        if (veldeVexController != null){
            veldeVexController.release();
        }
        if (broadEffect != null) {
            broadEffect.release();
            broadEffect = null;
        }
        if (globalBroadEffect != null) {
            globalBroadEffect.release();
            globalBroadEffect = null;
        }
        if (weekStarBanner != null) {
            weekStarBanner.release();
        }
        if (pkGiftPanel != null){
            pkGiftPanel.onDestroy();
        }
        if (micManager != null) {
            micManager.onDestroy();
        }
        if (bountyPkView != null) {
            bountyPkView.hide();
        }
        if (posterManager != null) {
            posterManager.destroy();
        }
        if (roomProfileDialog != null) {
            roomProfileDialog.unregisterEventBus();
        }
        if (streamToolsPanel != null) {
            streamToolsPanel.unregisterBus();
        }
        if (magicPropView != null) {
            magicPropView.release();
        }
        if (pkInviteController != null){
            pkInviteController.dismissAllDialogs();
        }
        if (propLoader != null) {
            propLoader.release();
        }
        if (audienceDialog != null) {
            audienceDialog.unregister();
        }
        if (redPacketManager != null) {
            redPacketManager.clear();
        }
        if (alertWebDialog != null) {
            alertWebDialog.clearContainer();
        }
        h5Page.unregister();
        talkManager.release();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (intervalHandler != null) {
            intervalHandler.removeCallbacksAndMessages(null);
            intervalHandler = null;
        }
        if (intervalThread != null) {
            intervalThread.quit();
            intervalThread = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (chatConnection != null) {
            try {
                chatConnection.removeListener(packetListener);
                chatConnection.disconnect();
                chatConnection.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            chatConnection = null;
            packetListener = null;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        stopPoll();
    }

    /**
     * Each resume restarts heartbeats (once the room is entered) and re-reads the unread dot.
     */
    @Override
    public void onResume(){
        super.onResume();
        restartPoll();
        updateMsgNum();
    }

    /**
     * Main-thread dispatcher for room UI events posted by other components; each case adjusts one
     * area of the screen. Most cases cast getArgs() entries directly, so each event type must be
     * posted with the argument types used here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomUiEvent mainEvent) {
        RoomUiEvent.UserInfo2 operation = mainEvent.getOperation();
        float wishMargin = 40.0F;
        switch (mainEvent.getType()) {
            case UPDATE_MONEY:
                if (operation != null) {
                    if (activity != null && activity.roomBaseInfo != null) {
                        // Only the balance stored on roomBaseInfo changes; nothing on screen is
                        // redrawn here.
                        activity.roomBaseInfo.setMoney(operation.getCount());
                    }
                }
                break;
            case UPDATE_AUDIENCE_COUNT:
                setAudienceCount((String) mainEvent.getArgs()[0]);
                break;
            case UPDATE_PK_RELATING_LAYOUT:
                updatePkLayout((String) mainEvent.getArgs()[0], (Boolean) mainEvent.getArgs()[1]);
                break;
            case UPDATE_MULTI_START_PK_RELATING_LAYOUT:
                layoutPk();
                break;
            case UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT:
                // The offset is set before layoutPk so the new margin already includes the extra
                // 20dp.
                pkTopOffset = DensityUtils.dpToPx(20.0F);
                layoutPk();
                break;
            case UPDATE_MULTI_STOP_PK_RELATING_LAYOUT:
                // Only the state is reset; the layout follows on the next layoutTop or layoutPk
                // call.
                pkShowing = false;
                pkTopOffset = 0;
                break;
            case UPDATE_PK_ICON:
                if (pkIcon != null) {
                    pkIcon.setImageResource(((Boolean) mainEvent.getArgs()[0]).booleanValue() ? 2131232549 : 2131232548);
                }
                break;
            case UPDATE_PK_MESSAGE_DOT_STATUS:
                if ((Boolean) mainEvent.getArgs()[0]) {
                    pkMessageDot.setVisibility(View.VISIBLE);
                } else {
                    pkMessageDot.setVisibility(View.GONE);
                }
                break;
            case SHOW_STAMP_DIALOG:
                showStampDialog((Integer) mainEvent.getArgs()[0], (String) mainEvent.getArgs()[1]);
                break;
            case SOFT_INPUT:
                setSoftInputVisible((Boolean) mainEvent.args[0]);
                break;
            case HIDE_BOTTOM:
                hideBottomBar();
                break;
            case SHOW_BOTTOM:
                showBottomBar();
                break;
            case SHOW_TOP:
                showTopPanel();
                break;
            case SEND_IQ:
                sendIq(operation.getExtra());
                break;
            case SHOW_BEAUTY_SETTING:
                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.SHOW_BEAUTY_DIALOG));
                break;
            case ENTER_ROOM:
                // ENTER_ROOM also casts the host to PushStreamActivity to show its H5 notices, so
                // this event requires that host.
                enterRoom();
                ((PushStreamActivity) activity).showH5Notices();
                break;
            case SEND_START_OF:
                sendStartLive();
                break;
            case SEND_STOP_OF:
                sendStopLive();
                break;
            case SEND_PRIVILEGE_REQUEST: {
                Object[] param = mainEvent.getArgs();
                sendPrivilegeRequest((Integer) param[0], (Integer) param[1], (String) param[2]);
                break;
            }
            case SHOW_DIALOG:
                if (pkGiftPanel != null && mainEvent.getOperation() != null) {
                    pkGiftPanel.onOrientationChanged(true, mainEvent.getOperation().getCount());
                }
                // The operation's count is the dialog's top edge in pixels and is passed to
                // layoutDialog as dialogTop.
                layoutDialog(true, mainEvent.getOperation().getCount());
                break;
            case DISMISS_DIALOG:
                if (pkGiftPanel != null && mainEvent.getOperation() != null) {
                    pkGiftPanel.onOrientationChanged(false, mainEvent.getOperation().getCount());
                }
                layoutDialog(false, 0);
                // falls through to refresh the flying screen layout
            case UPDATE_POSTER_LAYOUT:
                if (posterContainer != null && mainEvent.getOperation() != null) {
                    int extra = mainEvent.getOperation().getCount();
                    veldeVexController.updateLayout(extra);
                }
                break;
            case CLOSEREDPACKET:
                redPacketManager.release();
                break;
            case EMOJIOPEN: {
                operation.getCount();
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) chatArea.getLayoutParams();
                layoutParams2.setMargins(0, DensityUtils.dpToPx(115.0F), 0, 0);
                chatArea.setLayoutParams(layoutParams2);
                break;
            }
            case UPDATE_REDPACKET_LOCATION: {
                redPacketParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPxByContext(activity, 40.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                redPacketParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                // The red packet entry's top margin depends on what sits above it: argument 0
                // gives 5dp, 1 gives 40dp, 2 gives 60dp, 3 gives 25dp, 4 gives 5dp while the PK
                // countdown is hidden and 40dp while it shows, and any other value gives 35dp. The
                // entry is 40dp wide with a 12dp left margin.
                int addHeight = 35;
                if ((Integer) mainEvent.getArgs()[0] == 0){
                    addHeight = 5;
                }else if ((Integer) mainEvent.getArgs()[0] == 1){
                    addHeight = 40;
                }else if ((Integer) mainEvent.getArgs()[0] == 2){
                    addHeight = 60;
                }else if ((Integer) mainEvent.getArgs()[0] == 3){
                    addHeight = 25;
                }
                else if ((Integer) mainEvent.getArgs()[0] == 4){
                    if (!countdownContainer.isShown()){
                        addHeight = 5;
                    }else{
                        addHeight = 40;
                    }
                }

                redPacketParams.setMargins(DensityUtils.dpToPxByContext(activity, 12.0F), DensityUtils.dpToPxByContext(activity, addHeight), 0, 0);
                if (redPacketContainer != null) {
                    redPacketContainer.setLayoutParams(redPacketParams);
                }
                break;
            }
            // The margin is changed in place without setLayoutParams, so it shows on the next
            // layout pass.
            case EMOJICLOSE:
                ((RelativeLayout.LayoutParams) chatArea.getLayoutParams()).setMargins(0, DensityUtils.dpToPx(115.0F), 0, 0);
                break;
            case SCROLLTOBOTTOM:
                chatArea.setBackgroundDrawable(null);
                break;
            case UPDATE_BAG_MONEY:
                requestRedPacketInfo();
                break;
            case SHOW_SELF_RECHARGE:
                h5Page.open(activity, RechargeHelper.payUrlSecondary);
                break;
            case PLAY_BUBBLE_MSG:
                try {
                    JSONObject object = new JSONObject(operation.getName());
                    CatchData bean = new CatchData();
                    // The card count is the larger of num and realnum, e.g. num 10 and realnum 12
                    // gives 12.
                    bean.giftCount = Math.max(object.optInt("num"), object.optInt("realnum"));
                    bean.headUrl = object.optString("avatar");
                    bean.type = object.optInt("flipInType");
                    bean.textTag = object.optString("flipinText");
                    bean.contentUrl = object.optString("flipinUrl");
                    bean.nickName = object.optString("nickname");
                    showCatchData(bean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RESUME_MINIMIZED_GAME:
                resumeMinimizedGame();
                break;
            case ON_GAME_CLOSED:
                hideRedPacketBg();
                break;
            case CLOSE_GIFT_DIALOG:
                giftDialog.dismissPopup();
                break;
            case POSTER_VISIBLE_CHANGE:
                ((RelativeLayout.LayoutParams) posterLayout.getLayoutParams()).rightMargin = PosterManager.posterTopMargin;
                break;
            case PRIVATE_CHAT: {
                UserBean userBean1 = mainEvent.getOperation().getUser();
                chatDialogHelper.showChatDialog(userBean1.getUid(), userBean1.getNickname(), userBean1.getAvatar(), "0");
                break;
            }
            case START_CHAT:
                handleSpeakClick();
                break;
            case GET_EXTRA_INFO:
                refreshBubbles();
                break;
            case UPDATE_WISH_BANNER: {
                wishListManager.refreshWishBanner();
                // The red packet entry moves down to wishMargin (40dp) while the wish banner is
                // shown and sits at 5dp otherwise.
                redPacketParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPxByContext(activity, 40.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                redPacketParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                redPacketParams.setMargins(DensityUtils.dpToPxByContext(activity, 12.0F),
                        DensityUtils.dpToPxByContext(activity, !wishListManager.isWishRoomShow() ? 5.0F : wishMargin), 0, 0);
                if (redPacketContainer != null) {
                    redPacketContainer.setLayoutParams(redPacketParams);
                }
                break;
            }
            case CLOSE_VIP_DIALOG: {
                audienceDialog.dismissDialog();
                Object[] paramsGift = mainEvent.getArgs();
                if (paramsGift != null && paramsGift.length > 0) {
                    // Argument "1" triggers the gift controller's action 1; "2" opens the default
                    // gift tab unless the binding check stops it.
                    if (paramsGift[0].equals("1")) {
                        giftController.onActionClick(1);
                    } else if (paramsGift[0].equals("2")) {
                        if (activity.checkBindStatus()) {
                            return;
                        }
                        openGiftDialog("default");
                    }
                }
                break;
            }
            case UPDATE_MARGIN_TOP:
                setMarginTop((Boolean) mainEvent.getArgs()[0]);
                break;
            case AUDIO_ROOM_TOTAL_MONEY_CHANGE:
                if (mainEvent.getArgs() != null && mainEvent.getArgs().length > 0) {
                    updateTotalMoney((Integer) mainEvent.getArgs()[0]);
                }
                break;
            case TREASURE_BOXES_CHANGED:
                if (giftController != null) {
                    giftController.refreshBoxItems(activity.roomInfo.getPlayBoxCodes(), activity.roomInfo.getTreasureBoxes());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reconnects only after onStop has dropped the connection; connectChat logs in again and
     * re-sends the enter IQ, which restarts polling on success.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (resumeOnStart){
            connectChat();
            resumeOnStart = false;
        }
    }

    /**
     * Non-CylaRa rooms drop the chat connection while stopped and flag a reconnect for onStart;
     * CylaRa rooms keep their connection.
     */
    @Override
    public void onStop(){
        super.onStop();
        if (chatConnection == null) {
            return;
        }
        try {
            if (!activity.isCylaRa()) {
                chatConnection.removeListener(packetListener);
                chatConnection.disconnect();
                resumeOnStart = true;
                Logger.debug("ShowTimerTask", "called cleanup onStop");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the game download through the gift controller; a no-op after onDestroy.
     */
    public void openGame(int gameId) {
        if (giftController == null){
            return;
        }
        giftController.startGameDownload(gameId);
    }

    /**
     * Receives the results of tasks queued through activity.addTask with mainHandler as the reply
     * target. The loading dialog and the task are always cleared; after that only a successful
     * task 20101 from requestRedPacketInfo is used, and its gameConf current money string becomes
     * roomBaseInfo's money, e.g. "2500" becomes 2500.
     */
    public final void handleTaskResult(Object... params) {
        dismissLoading();
        TaskManager.removeTask(activity);
        int taskType = (Integer) params[0];
        HashMap resultMap = (HashMap) params[1];
        if (resultMap != null) {
            int statusCode = (Integer) resultMap.get(ApiEndpoints.KEY_STATUS);
            String message = (String) resultMap.get(ApiEndpoints.KEY_MESSAGE);
            if (taskType == 20101 && statusCode == ApiEndpoints.CODE_SUCCESS) {
                RedPacketSetBean bean = (RedPacketSetBean) resultMap.get("gameConf");
                if (activity != null && activity.roomBaseInfo != null && bean != null && bean.getCurrentMoney() != null) {
                    activity.roomBaseInfo.setMoney(Integer.parseInt(bean.getCurrentMoney()));
                }
            }
        }
    }

    /**
     * Asks the game engine to maximize on its GL thread, then hides the background overlay, which
     * also turns the activity's touch handling back on.
     */
    public final void resumeMinimizedGame() {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                activity.appToCocoMaximize();
            }
        });
        showBackground(false, null);
    }

    /**
     * Passes an H5 refresh event's h5url and extraInfo to the activity's web script; missing keys
     * arrive as empty strings from optString.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(H5RefreshEvent event) {
        JSONObject json = event.getJson();
        if (json != null) {
            try {
                String h5url = json.optString("h5url");
                String extraInfo = json.optString("extraInfo");
                activity.callWebScript(h5url, extraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the gift button (type 1) or the prop button (type 2) when the head bubble has
     * that type, and ignored while no bubble is visible. The head bubble is consumed and, if
     * chaining is active, the next one is shown 500 ms later. The click is then reported, e.g.
     * room 123, type 1, ref 9 posts to v2/yrooms/123/bubble/click?bubbleType=1&refId=9.
     */
    public final void onBubbleClicked(int type, int refId) {
        if (bubbleImage.getVisibility() == View.GONE) {
            return;
        }
        bubbleImage.setVisibility(View.GONE);
        bubbles.remove(0);
        if (bubbles.size() > 0 && bubbleActive) {
            scheduleBubble(bubbles.get(0), 500);
        }

        RequestParams params = new RequestParams();
        String path = String.format(Locale.CHINA, "v2/yrooms/%d/bubble/click?bubbleType=%d&refId=%d",
                Integer.valueOf(activity.getRoomId()), Integer.valueOf(type), Integer.valueOf(refId));
        String url = BaseHttpRequest.buildUrl(path, 1);
        RequestConfig config = new RequestConfig(1);
        new BaseHttpRequest(url, params, config, activity).post((request, result) -> handleBubbleClickResult(request, result));
    }

    /**
     * Stores a non-empty notice on roomInfo, only in CylaRa rooms; empty notices are ignored, so
     * they never clear an existing one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCylaRaNotice(NoticeHolder event) {
        if (!TextUtils.isEmpty(event.getNotice())) {
            if (activity != null) {
                RoomInfo roomInfo = activity.roomInfo;
                if (roomInfo != null && roomInfo.isCylaRa()) {
                    activity.roomInfo.setNotice(event.getNotice());
                }
            }
        }
    }

    @Override
    public View setView(){
        return View.inflate(activity, 2131494404, null);
    }

    /**
     * Sends an IQ built elsewhere (SEND_IQ events); it is dropped when the connection is gone.
     */
    public void sendIq(ShowIqTask task) {
        if (chatConnection != null) {
            chatConnection.sendRequest(task);
        }
    }

    /**
     * Sends a room privilege action for user uid. Types 5, 6 and 7 go to the interact endpoint
     * with room, action and content; 9 adds and 10 removes a room manager, and on success the
     * profile dialog's role becomes 1 or 0. Other types send nothing, and every response's message
     * is shown as a toast.
     */
    public void sendPrivilegeRequest(int type, int uid, String content) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("fuid", uid);
        if (type == 5 || type == 6 || type == 7) {
            param.put("roomid", activity.getRoomId());
            param.put("action", type);
            param.put("content", content);
            HttpClient2.post(
                    "v2/php/forward/interact",
                    param).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int errorCode, String message, BaseResponse response) {
                    Utils.showResultToast(message);
                }
            });
        } else if (type == 9) {
            HttpClient2.post(
                    String.format("v2/yrooms/%s/managers",
                            Integer.valueOf(activity.getRoomId())),
                    param).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int errorCode, String message, BaseResponse response) {
                    Utils.showResultToast(message);
                    if (errorCode == 0) {
                        roomProfileDialog.setRole(1);
                    }
                }
            });
        } else if (type == 10) {
            HttpClient2.post(
                    String.format("v2/yrooms/%s/cancel/managers",
                            Integer.valueOf(activity.getRoomId())),
                    param).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int errorCode, String message, BaseResponse response) {
                    Utils.showResultToast(message);
                    if (errorCode == 0) {
                        roomProfileDialog.setRole(0);
                    }
                }
            });
        }
    }

    /**
     * Shows the unread dot when the shared notification counter has any unread chat, e.g. 3 shows
     * it and 0 hides it.
     */
    @Override
    public void updateMsgNum(){
        if (msgDot != null) {
            NotificationNumber mNotificationNumber = NotificationNumber.getShareNotificationNum();
            if (mNotificationNumber.getChatNum() > 0) {
                msgDot.setVisibility(View.VISIBLE);
            } else {
                msgDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports the push state to the server over HTTP, e.g. room 123 with true posts to
     * v2/yrooms/123/pushStatus?pushStatus=true&liveType=1. The listener takes no action on the
     * response.
     */
    public final void setPushStatus(boolean stauts) {
        RequestListener listener = new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
            }
        };

        RequestParams reqParams = new RequestParams();
        RequestConfig reqConfig = new RequestConfig(1);
        String path = String.format("v2/yrooms/%d/pushStatus?pushStatus=%s&liveType=1",
                Integer.valueOf(activity.getRoomId()), stauts ? "true" : "false");
        String url = BaseHttpRequest.buildUrl(path, 1);
        new BaseHttpRequest(url, reqParams, reqConfig, activity).post(listener);
    }

    /**
     * Announces the start of the show on the chat connection (type 221 with status 3 and
     * live_status 1), then reports push status true over HTTP. The HTTP call still runs when
     * building the IQ JSON failed.
     */
    public void sendStartLive() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", 221);
            json.put("uid", loginInfo.getUserId());
            json.put("roomid", activity.getRoomId());
            json.put("status", 3);
            json.put("live_status", 1);
            ShowIqTask showStart = new ShowIqTask(json.toString());
            chatConnection.sendRequest(showStart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPushStatus(true);
    }

    /**
     * Counterpart of sendStartLive: type 221 with status 4, then push status false.
     */
    public final void sendStopLive() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", 221);
            json.put("uid", loginInfo.getUserId());
            json.put("roomid", activity.getRoomId());
            json.put("status", 4);
            ShowIqTask showStop = new ShowIqTask(json.toString());
            chatConnection.sendRequest(showStop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPushStatus(false);
    }

    /**
     * Stops any running frame animation, then either loads the room's avatar-frame Lottie URL as a
     * looping animation or hides the view when there is no room info or no frame URL.
     */
    public void refreshAvatarFrame() {
        if (avatarFrameView.isAnimating()) {
            avatarFrameView.cancelAnimation();
        }
        RoomInfo roomInfo = activity.roomInfo;
        if (roomInfo != null) {
            String avatarFrame = roomInfo.getAvatarFrame();
            if (TextUtils.isEmpty(avatarFrame)) {
                avatarFrameView.setVisibility(View.GONE);
            } else {
                LottieViewHelper.loadAnimationFromUrlLooping(avatarFrameView, avatarFrame);
            }
        } else {
            avatarFrameView.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the CylaRa money label. Amounts of 10000 or more are shown in units of 10000 with up
     * to two decimals and a "w" suffix, so 123456 gives 12.35w and 10000 gives 1w; smaller
     * positive amounts print as they are, and zero or negative amounts print 0.
     */
    public final void updateTotalMoney(int money) {
        String result;
        if (money > 0) {
            if (money >= 10000) {
                DecimalFormat decimalFormat = new DecimalFormat("#.##w");
                result = String.format("本场%s秀币", decimalFormat.format(money / 10000.0));
            } else {
                result = String.format("本场%s秀币", Integer.valueOf(money));
            }
        } else {
            result = "本场0秀币";
        }
        moneyText.setText(result);
    }

    public static void onAvatarFrameFailure(Throwable throwable) {
        // failures while loading the avatar frame are ignored
    }

    /**
     * Hands each received packet to the UI thread as a PacketTask, so all parsing and view work
     * happens there.
     */
    public class ChatPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            activity.runOnUiThread(new PacketTask(packet));
        }
    }

    /**
     * Handler for the background thread. Work arrives as posted Runnables, which Handler runs
     * directly instead of calling handleMessage; handleMessage only sees plain messages and just
     * logs when exit was requested.
     */
    public class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.isExitRequested()) {
                Logger.debug("PullStreamActivity", "IntervalHandler->mShouldExitActivity=true");
            }
        }
    }

    public class RoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Repeated taps inside the fast-click window are dropped for every button.
            if (Utils.isFastClick()) {
                return;
            }
            // only the stop button works before the room info is loaded
            if (activity.roomBaseInfo == null && view.getId() != 2131296598) {
                return;
            }
            switch (view.getId()) {
                case 2131296598:
                    confirmStopLive(true);
                    break;
                case 2131297128:
                    new MicApplyDialog(activity, activity.getRoomId(), true, true, true).show();
                    break;
                case 2131297129:
                    if (micManager != null) {
                        // The seat switch toggles: leave the seat while the mic is ready,
                        // otherwise ask for a seat.
                        if (micManager.isMicReady()) {
                            EventBus.getDefault().post(SeatActionRequest.leaveSeat(activity.getRoomId()));
                            break;
                        }
                        EventBus.getDefault().post(SeatActionRequest.takeSeat(activity.getRoomId()));
                    }
                    break;
                case 2131297132:
                case 2131297133:
                case 2131297140:
                    giftController.showArmyGroupDialog();
                    break;
                case 2131297134:
                    streamToolsPanel.showToolsMenu(propIcon);
                    break;
                case 2131297135:
                    chatDialogHelper.showChatMenu();
                    break;
                case 2131297137:
                    // A visible type-2 bubble is consumed by the prop button before the member
                    // panel opens.
                    if (bubbles != null && bubbles.size() > 0 && bubbles.get(0).type == 2) {
                        onBubbleClicked(2, bubbles.get(0).refId);
                    }
                    giftController.showMemberPanel();
                    break;
                case 2131297138:
                    if (activity.checkBindStatus()) {
                        return;
                    }
                    // After the binding check, a type-1 bubble is consumed by the gift button
                    // before the default gift tab opens.
                    if (bubbles != null && bubbles.size() > 0 && bubbles.get(0).type == 1) {
                        onBubbleClicked(1, bubbles.get(0).refId);
                    }
                    openGiftDialog("default");
                    break;
                case 2131297499: {
                    GiftStatistics.onAnchorAvatarClick(activity.getRoomId());
                    AnchorBean anchor = activity.anchor;
                    // Opens the profile dialog for the anchor's uid.
                    roomProfileDialog.showProfile(anchor.getAnchor_uid());
                    break;
                }
                case 2131299107:
                    pkInviteController.requestPkInfo();
                    break;
                case 2131299166:
                    audienceDialog.show(1, true);
                    break;
                case 2131299168:
                    voteDialogManager.loadVoteDisplay();
                    break;
                case 2131300549:
                    audienceDialog.show(0, true);
                    break;
                case 2131300899:
                    // Same path as handleSpeakClick: chat input opens unless roomBaseInfo marks
                    // the user as silent.
                    if (activity.roomBaseInfo.getSilent() != 1) {
                        hideTopPanel();
                        EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.NORMAL_SPEAK, new ChatInputEvent.EmojiPayload(false)));
                        break;
                    }
                    Utils.showToast(appContext, "您已经被禁言，请稍后再试");
                    break;
                case 2131301235:
                    resumeMinimizedGame();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns false so a touch on the bottom area is never consumed here and the view's own touch
     * handling still runs.
     */
    public class RoomTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }
    }

    public class TalkCallback implements TalkManager.TalkListener {
        @Override
        public void onWorkCardClick(int position, int count) {
            openWorksDetail(position);
        }

        @Override
        public void onSwitchChanged(boolean closed) {
            GiftStatistics.onMsgSwitchChange(activity.getRoomId(), activity.loginInfo.getUserId(), closed ? "off" : "on");
        }

        @Override
        public void onFollowClick(int uid) {
            // Following yourself is refused with a toast; any other uid triggers nothing here.
            if (uid == activity.anchor.getAnchor_uid()) {
                Utils.showShortToast("不可关注自己");
            }
        }

        @Override
        public void onLinkClick(String nickname, String link) {
            // substring(11) drops the scheme and "://" before splitting on "/", so a link ending
            // in user/42 yields the parts ["user", "42"] and uid 42; a non-numeric id throws and
            // leaves uid 0.
            if (link.startsWith("showself://user/")) {
                int uid;
                try {
                    if (!TextUtils.isEmpty(link) && link.startsWith("showself")) {
                        String[] parts = link.substring(11).split("/");
                        if (parts.length > 1 && "user".endsWith(parts[0])) {
                            uid = Integer.parseInt(parts[1]);
                        } else {
                            uid = 0;
                        }
                    } else {
                        uid = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uid = 0;
                }
                // Links to the current user or with no usable id (0) are ignored; other users are
                // appended to the chat input and the click is recorded.
                if (uid > 0 && uid != activity.loginInfo.getUserId()) {
                    UserStatistics.onUserClick(uid, activity.getRoomId());
                    UserBean bean = new UserBean();
                    bean.setNickname(nickname);
                    bean.setUid(uid);
                    EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.APPEND_USER, new ChatInputEvent.EmojiPayload(bean, false)));
                    GiftStatistics.onUserLinkClick(activity.getRoomId(), activity.loginInfo.getUserId(), uid);
                }
            }
        }

        @Override
        public void onUrlClick(String text, String url) {
            IntentRouter.openLink(activity, url);
        }
    }

    /**
     * Runs every second on the Timer's thread. Each tick feeds at most one pending game template
     * to the engine, advances the prop queue, and sends the heartbeat IQ on ticks 0, 15, 30 and so
     * on while the network is up.
     */
    public class PollTask extends TimerTask {
        public String payload;
        public final int interval = 15;
        /**
         * Starts at -1 so that the first tick makes it 0 and sends a heartbeat at once.
         */
        public int times = -1;

        @Override
        public void run() {
            times++;
            try {
                // A finishing activity cancels the whole Timer, not just this task.
                if (activity.isFinishing()) {
                    if (pollTimer != null) {
                        pollTimer.cancel();
                    }
                    return;
                }
                // The heartbeat payload (type 109 with user and room) is built once per task and
                // reused on each send.
                if (TextUtils.isEmpty(payload)) {
                    payload = new JSONObject()
                            .put("type", 109)
                            .put("uid", loginInfo.getUserId())
                            .put("roomid", activity.getRoomId())
                            .toString();
                }
                if (activity.pendingJsonList != null && !activity.pendingJsonList.isEmpty()) {
                    // Once the game reports ready, leftover queued templates are discarded; before
                    // that, one template per tick is played while the GL view exists and the
                    // engine is running.
                    if (activity.gameReady) {
                        activity.pendingJsonList.clear();
                    } else if (activity.mGLSurfaceView != null && ShowSelfApp.getInstance().cocosRunning) {
                        JSONObject old = activity.pendingJsonList.remove(0);
                        activity.handlePlayTemplate(old);
                    }
                }
                propLoader.playNext();

                // heartbeat every 15 ticks while the network is available
                if (times % interval == 0 && Utils.isNetworkAvailable(activity)) {
                    // Resetting keeps the count small. A multiple of 15 without network skips the
                    // send, and the next attempt comes 15 ticks later.
                    times = 0;
                    sendChatMessage(payload);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PacketTask implements Runnable {
        public Packet packet;

        public PacketTask(Packet msg) {
            packet = msg;
        }

        /**
         * True only when the fragment has a style map whose "name" is luckyNumberStyle; a missing
         * style or name counts as false. It is the filter predicate for public chat fragments.
         */
        public Boolean isLuckyNumberStyle(ResolvedMessage.Fragment fragment) {
            HashMap style = (HashMap) fragment.getStyle();
            if (style == null) {
                return Boolean.FALSE;
            }
            String name = (String) style.get("name");
            if (name == null) {
                return Boolean.FALSE;
            }
            return name.equals("luckyNumberStyle");
        }

        /**
         * Renders server-side templates for a packet before its type-specific handling. Only
         * bodies with a "templates" key are resolved, and each resolved message is routed by
         * region: Animation plays a top-layer gift animation, PublicMessage adds a chat line for
         * this room, FlyingMessage and FlyingSuperMessage go to the flying-message controller, and
         * FlipIn builds flip-in cards when enabled. Messages without fragments are skipped, and an
         * exception abandons the remaining messages but not the type switch in run.
         */
        public final void handleTemplates(int roomId, JSONObject json, String msgbody) {
            try {
                int type = json.optInt("type");
                DefaultResourceProvider provider = DefaultResourceProvider.getInstance();
                MessageResolver resolver = new MessageResolver();
                resolver.setResourceProvider(provider);
                Map map = JsonUtil.fromJson(msgbody, Map.class);
                if (map.containsKey("templates")) {
                    List<ResolvedMessage> messages = resolver.resolve(map);
                    for (int i = 0; i < messages.size(); i++) {
                        ResolvedMessage message = messages.get(i);
                        String region = message.getRegion().name();
                        List fragments = message.getFragments();
                        if (fragments != null && fragments.size() != 0) {
                            if ("Animation".equals(region)) {
                                HashMap animationParams = new HashMap<>();
                                Iterator iterator = fragments.iterator();
                                String animationUrl = "";
                                int faceDetection = 0;
                                while (iterator.hasNext()) {
                                    ResolvedMessage.Fragment fragment = (ResolvedMessage.Fragment) iterator.next();
                                    String fragmentType = fragment.getType().name();
                                    // The Animation fragment supplies the URL and an optional
                                    // faceDetection flag, and all its own entries become
                                    // parameters; Param fragments hold JSON objects merged into
                                    // the same map, so later keys replace earlier ones.
                                    if ("Animation".equals(fragmentType)) {
                                        animationUrl = (String) fragment.getValue();
                                        if (fragment.containsKey("faceDetection")) {
                                            faceDetection = (Integer) fragment.get("faceDetection");
                                        }
                                        animationParams.putAll(fragment);
                                        continue;
                                    }
                                    if ("Param".equals(fragmentType)) {
                                        String value = (String) fragment.getValue();
                                        if (!TextUtils.isEmpty(value)) {
                                            animationParams.putAll(JsonUtil.fromJson(value, HashMap.class));
                                        }
                                    }
                                }
                                if (!json.isNull(textArrayKey)) {
                                    animationParams.put(textArrayKey, json.optJSONArray(textArrayKey));
                                }
                                if (!json.isNull(picArrayKey)) {
                                    animationParams.put(picArrayKey, json.optJSONArray(picArrayKey));
                                }
                                int animationTimes = json.optInt("animationTimes");
                                // An animationTimes value below 1, a missing field included, plays
                                // the animation once.
                                int playTimes = animationTimes < 1 ? 1 : animationTimes;
                                String playTemplate = (String) animationParams.get("playTemplate");
                                // Animations that need face detection are not played through this
                                // path.
                                if (!TextUtils.isEmpty(animationUrl) && faceDetection == 0) {
                                    int fromUid = json.optInt("fromUid");
                                    int uid = json.optInt("uid");
                                    int triggeredUid = json.optInt("triggeredUid");
                                    int userId;
                                    if (activity.loginInfo != null) {
                                        userId = activity.loginInfo.getUserId();
                                    } else {
                                        userId = AppPrefs.getLoginInfo(activity).getUserId();
                                    }
                                    // The target is the current user when they sent or received
                                    // the gift, and otherwise the triggering user: for user 7,
                                    // fromUid 3 and uid 7 give 7, while fromUid 3, uid 5 and
                                    // triggeredUid 9 give 9.
                                    int targetUid = fromUid == userId ? fromUid : uid == userId ? uid : triggeredUid;
                                    activity.handleTopLayerPoster(roomId, targetUid, "gift", animationUrl, playTimes, animationParams, playTemplate);
                                }
                            } else if ("PublicMessage".equals(region) && roomId == activity.getRoomId()) {
                                if (talkManager != null) {
                                    String newBg = json.optString("newBg");
                                    if (!com.blankj.utilcode.util.StringUtils.isEmpty(newBg)) {
                                        // A non-empty background path is expanded by
                                        // Utils.getFullUrl; an empty one is passed on unchanged.
                                        newBg = Utils.getFullUrl(newBg);
                                    }
                                    boolean noBg = json.optInt("noBg") == 1;
                                    boolean newLine = json.optBoolean("newLine", false);
                                    List filtered = CollectionsKt.filter(fragments,
                                            (Function1<ResolvedMessage.Fragment, Boolean>) item -> isLuckyNumberStyle(item));
                                    talkManager.addPublicMessage(newLine, filtered, newBg, noBg, type, null);
                                }
                            } else if ("FlyingMessage".equals(region)) {
                                String flyBg = json.optString("flyBg");
                                // Packets without a weight use the configured default, and the
                                // current time is passed as the message's timestamp.
                                int weight = json.optInt("weight", defaultFlyWeight);
                                long currentTimeMillis = System.currentTimeMillis();
                                veldeVexController.addFlyingMessage(fragments, flyBg, currentTimeMillis, weight);
                            } else if ("FlyingSuperMessage".equals(region)) {
                                String flyStyle = json.optString("flyStyle");
                                String avatar = json.optString("avatar");
                                Object templates = map.get("templates");
                                String refer = json.optString("refer");
                                veldeVexController.addSuperFlyingMessage(fragments, flyStyle, refer, avatar, templates);
                            } else if ("FlipIn".equals(region) && flipInEnabled) {
                                Iterator iterator = fragments.iterator();
                                String imageUrl = null;
                                String text = null;
                                // When several Text or Image fragments exist, the last one of each
                                // kind wins.
                                while (iterator.hasNext()) {
                                    ResolvedMessage.Fragment fragment = (ResolvedMessage.Fragment) iterator.next();
                                    String fragmentType = fragment.getType().name();
                                    if (FragmentType.Text.name().equals(fragmentType)) {
                                        text = (String) fragment.getValue();
                                        continue;
                                    }
                                    if (FragmentType.Image.name().equals(fragmentType)) {
                                        imageUrl = (String) fragment.getValue();
                                    }
                                }
                                CatchData data = new CatchData();
                                data.contentUrl = imageUrl;
                                data.textTag = text;
                                data.isLian = json.optInt("subcategory");
                                data.to_nickname = json.optString("toNickname");
                                data.fromUid = json.optInt("uid");
                                data.toUid = json.optInt("toUid");
                                data.giftId = json.optInt("giftId");
                                data.giftName = json.optString("giftName");
                                data.giftCount = json.optInt("realnum");
                                // Avatar and nickname fall back to the from_ keys when the plain
                                // keys are empty.
                                data.headUrl = optStringOrDefault(json, "avatar", "from_avatar");
                                data.nickName = optStringOrDefault(json, "nickname", "from_nickname");
                                data.type = json.optInt("flipInType");
                                // Duration defaults to 3 when the packet has none.
                                data.duration = json.optInt("duration", 3);
                                data.flipInBg = json.optString("newFlipInBg");
                                data.petName = json.optString("petName");
                                JSONArray rewardNums = json.optJSONArray("reward_nums");
                                JSONArray rewardTimes = json.optJSONArray("reward_times");
                                // With both reward arrays and an image URL, one card is posted per
                                // reward unit, and imageUrl is a format pattern filled with the
                                // reward times: nums [2,1] and times [5,10] with pattern x_%s.png
                                // post x_5.png twice and x_10.png once. Entries beyond the shorter
                                // array's length are ignored.
                                if (rewardNums != null && rewardTimes != null && !TextUtils.isEmpty(imageUrl)) {
                                    int min = Math.min(rewardNums.length(), rewardTimes.length());
                                    for (int j = 0; j < min; j++) {
                                        for (int k = 0; k < rewardNums.getInt(j); k++) {
                                            data.contentUrl = String.format(imageUrl, String.valueOf(rewardTimes.optInt(j)));
                                            showCatchData(data);
                                        }
                                    }
                                } else {
                                    showCatchData(data);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Strips CDATA markers from the body before parsing, so <![CDATA[{"type":104}]]> becomes
         * {"type":104}. Nothing is processed before roomBaseInfo is loaded, and packets for other
         * rooms are dropped unless their type is 222 or 236. Templates are rendered first, then
         * the type switch runs, and any exception ends this packet's handling.
         */
        @Override
        public void run() {
            String msgbody;
            int type, roomId;
            try {
                msgbody = ((org.jivesoftware.smack.packet.Message) packet).getBody();
                if (!TextUtils.isEmpty(msgbody) && activity.roomBaseInfo != null) {
                    msgbody = msgbody.replaceAll("<!\\[CDATA\\[", "");
                    msgbody = msgbody.replaceAll("\\]\\]>", "");
                    JSONObject json = new JSONObject(msgbody);
                    type = json.optInt("type");
                    roomId = json.optInt("roomid");
                    if (type != 222 && type != 236 && roomId != activity.getRoomId()) {
                        return;
                    }

                    Logger.debug(">>>", "type: " + type + ";msg: " + msgbody);
                    handleTemplates(roomId, json, msgbody);

                    switch (type) {
                        case 103:
                            audienceHelper.onAudienceLeft(json);
                            break;
                        case 104:
                            audienceHelper.onAudienceEntered(json);
                            // The first audience-entered packet also triggers the one-time work
                            // card.
                            if (!workCardSent) {
                                workCardSent = true;
                                sendWorkCard();
                            }
                            break;
                        case 105:
                            json.optInt("flowerTotalNum");
                            break;
                        case 107:
                        case 208:
                            // The audience count is updated unless isAppShow is 2; the same packet
                            // can also carry a grade change (subtype 41) and added heat.
                            int isAppShow = json.optInt("isAppShow");
                            if (isAppShow != 2) {
                                String member_num = json.optString("vnum_plus_guest");
                                if (!TextUtils.isEmpty(member_num)) {
                                    activity.roomBaseInfo.setMember_num(member_num);
                                    setAudienceCount(member_num);
                                }
                            }
                            int subType = json.optInt("subtype");
                            if (subType == 41) {
                                int newLevel = json.optInt("level");
                                setAnchorGrade(newLevel);
                            }

                            int giftAddHostValue = json.optInt("giftAddHostValue");
                            if (giftAddHostValue > 0) {
                                anchorHeatView.addHostValue(giftAddHostValue);
                            }
                            break;
                        case 111:
                            int giftAddHostValue111 = json.optInt("giftAddHostValue");
                            if (giftAddHostValue111 > 0) {
                                anchorHeatView.addHostValue(giftAddHostValue111);
                            }
                            break;
                        case 114:
                            // dataJson is a JSON string nested inside the packet and parsed
                            // separately; a non-empty taskUrl loads in the activity.
                            JSONObject jsonObject = new JSONObject(json.optString("dataJson"));
                            if (!TextUtils.isEmpty(jsonObject.optString("taskUrl"))) {
                                activity.loadUrl(jsonObject.optString("taskUrl"));
                            }
                            break;
                        case 121: {
                            String subposterType = json.optString("subType");
                            String subposterurl = json.optString("subposterurl");
                            String data = json.optString("data");

                            // subType chooses where the H5 content goes: halfView runs it as a
                            // script in the activity, popView refreshes the notification dialog,
                            // and anything else with a URL refreshes the poster.
                            if (!TextUtils.isEmpty(subposterType) && "halfView".equals(subposterType)) {
                                activity.callWebScript(subposterurl, data);
                            } else if (!TextUtils.isEmpty(subposterType) && "popView".equals(subposterType)) {
                                H5NotificationDialog.getInstance().refreshHalfWebview(subposterurl, data);
                            } else if (!TextUtils.isEmpty(subposterurl)) {
                                posterManager.refreshPoster(subposterurl, data);
                            }
                            break;
                        }
                        case 201:
                        case 221:
                            int liveStatus = json.optInt("liveStatus");
                            // Only liveStatus 3 for the current user stops the show, and it skips
                            // the confirm dialog.
                            if (liveStatus == 3 && loginInfo.getUserId() == json.optInt("uid")) {
                                confirmStopLive(false);
                            }
                            break;
                        case 202: {
                            // totalCount is numeric here and is turned into the string form that
                            // setAudienceCount takes.
                            if (!json.isNull("totalCount")) {
                                setAudienceCount("" + json.optInt("totalCount"));
                            }
                            JSONObject anchorPower = json.optJSONObject("anchorPower");
                            if (anchorPower != null) {
                                winStreakView.showRank(anchorPower.optInt("pkGrade"), anchorPower.optInt("pkPower"));
                                winStreakView.setWinStreak(anchorPower.optInt("winTimes"));
                            }
                            break;
                        }
                        case 209:
                            // Heat is added only for gifts sent to this room's anchor.
                            if (activity.anchor.getAnchor_uid() == json.optInt("toUid")) {
                                json.optInt("flowerTotalNum");
                                int num10 = json.optInt("giftAddHostValue");
                                if (num10 > 0) {
                                    anchorHeatView.addHostValue(num10);
                                }
                            }
                            if (activity.anchor != null && loginInfo != null) {
                                if (json.optInt("toUid") == activity.anchor.getAnchor_uid()) {
                                    // The AR prop path needs the gift to target the anchor, the
                                    // anchor to be the logged-in user, and gift type 7 under
                                    // either key spelling. The animation URL is looked up by gift
                                    // and template id through ResourceConfig.query, faceUnitType
                                    // defaults to 1, and ar_punish_effects "1" flags the prop as a
                                    // punishment and posts the failed-PK state.
                                    if (json.optInt("toUid") == loginInfo.getUserId()) {
                                        if (json.optInt("giftType") == 7 || json.optInt("gift_type") == 7) {
                                            String url = ResourceConfig.query("{\"res\":\"giftTemplateAnimations\", \"cons\":{\"giftId\":\""
                                                    + json.optInt("giftId")
                                                    + "\",\"templateId\":\"" + json.optInt("templateId") + "\"},\"property\":\"animUrl\"}");
                                            int times = json.optInt("animationTimes");
                                            int faceUnitType = 1;
                                            if (json.has("faceUnitType")) {
                                                faceUnitType = json.optInt("faceUnitType");
                                            }
                                            boolean isPunish = false;
                                            String ar_punish_effects = json.optString("ar_punish_effects");
                                            if (!TextUtils.isEmpty(ar_punish_effects) && ar_punish_effects.equals("1")) {
                                                isPunish = true;
                                                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.IS_PK_FAILED_STATE, Boolean.TRUE));
                                            }
                                            if (!TextUtils.isEmpty(url)) {
                                                propLoader.addProp(url, faceUnitType, 1, times, isPunish);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 219:
                            if (json.optInt("subtype") == 2) {
                                if (activity != null && !activity.isFinishing() && activity instanceof PushStreamActivity) {
                                    updateMsgNum();
                                }
                            }
                            break;
                        case 220:
                            String member_num220 = json.optString("vnum_plus_guest");
                            if (!TextUtils.isEmpty(member_num220)) {
                                activity.roomBaseInfo.setMember_num(member_num220);
                                setAudienceCount(member_num220);
                            }
                            JSONObject anchorPower220 = json.optJSONObject("anchorPower");
                            if (anchorPower220 != null) {
                                winStreakView.showRank(anchorPower220.optInt("pkGrade"), anchorPower220.optInt("pkPower"));
                                winStreakView.setWinStreak(anchorPower220.optInt("winTimes"));
                            }
                            break;
                        case 222: {
                            String richtext;

                            // richTextV2 takes precedence over richtext; the chosen value is
                            // Base64 JSON whose text and style play as a global HTML broadcast,
                            // dropped while the top panel is hidden.
                            if (!TextUtils.isEmpty(json.optString("richTextV2"))) {
                                richtext = json.optString("richTextV2");
                            } else {
                                richtext = json.optString("richtext");
                            }
                            String s = new String(Base64.decode(richtext, Base64.DEFAULT));

                            JSONObject animationJson = new JSONObject(s);
                            showCustomMessage(animationJson.optString("text"), null, animationJson.optString("style"), json.optString("trackType"), json.optString("trackJson"));
                            break;
                        }
                        case 223: {
                            // The subtype picks the action: 1 updates the grade on event 11 and,
                            // for a ContributeRankUpdateMessage with period 1 and rank 1, the
                            // top-contributor avatar; 5 decodes a Base64 broadcast; 2 and 3
                            // refresh the audience dialog; 6 launches a game; 8 sets the game type
                            // from the level.
                            int msgType = json.optInt("subtype");
                            String richtext = json.optString("richtext");
                            switch (msgType) {
                                case 1:
                                    int event_type = json.optInt("event_type");
                                    int newLevel = json.optInt("newlevel");
                                    if (event_type == 11) {
                                        if (newLevel != 0) {
                                            setAnchorGrade(newLevel);
                                        }
                                    }
                                    JSONArray array = json.optJSONArray("templates");
                                    if (array != null) {
                                        for (int i = 0; i < array.length(); i++) {
                                            if (((String) array.get(i)).equals("ContributeRankUpdateMessage")) {
                                                int periodType = json.optInt("periodType");
                                                if (periodType == 1) {
                                                    int rank = json.optInt("rank");
                                                    if (rank == 1) {
                                                        String avatar = json.optString("avatar");
                                                        if (!TextUtils.isEmpty(avatar)) {
                                                            ImageLoader2.loadAvatar(activity, avatar, contributionAvatar);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 6:
                                    activity.launchGame(56);
                                    break;
                                case 8:
                                    int level = json.optInt("level");
                                    if (level > 0) {
                                        // A positive level uses the configured room message length
                                        // limit as the game type; otherwise 100 is used.
                                        activity.setGameType(ResourceConfig.getRoomMessageLengthLimit());
                                    } else {
                                        activity.setGameType(100);
                                    }
                                    break;
                                case 5:
                                    String s = new String(Base64.decode(richtext, Base64.DEFAULT));
                                    JSONObject animationJson = new JSONObject(s);
                                    globalBroadcastContainer.setVisibility(View.VISIBLE);
                                    globalBroadEffect.post(animationJson.optString("text"), animationJson.optString("color"), null);
                                    break;
                                case 2:
                                case 3:
                                    audienceDialog.refreshDialog();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 225:
                            int giftId = json.optInt("giftId");
                            if (giftId > 0) {
                                // Gift ids of 0 or less are ignored.
                                giftDialog.unlockGift(giftId);
                            }
                            break;
                        case 226:
                            int giftAddHostValue226 = json.optInt("giftAddHostValue");
                            if (giftAddHostValue226 > 0) {
                                anchorHeatView.addHostValue(giftAddHostValue226);
                            }
                            break;
                        case 229:
                            int massType = json.optInt("subtype");
                            int massRoomId = json.optInt("massRoomId");
                            String massRoomName = json.optString("massRoomName");
                            String sendMassNickname = json.optString("sendMassNickname");
                            // Subtypes 1 and 2 show the same data in two different dialogs; other
                            // subtypes do nothing.
                            if (massType == 1) {
                                Utils.showSimpleDialog(activity, sendMassNickname, massRoomName, massRoomId);
                            } else if (massType == 2) {
                                Utils.showCustomDialog(activity, sendMassNickname, massRoomName, massRoomId);
                            }
                            break;
                        case 232:
                            int isAnchor = json.optInt("isAnchor");
                            // Only stamps aimed at the anchor with a positive stamp id are shown,
                            // and the duration in seconds becomes the hide delay in milliseconds.
                            if (isAnchor == 1) {
                                int toStampId = json.optInt("toStampId");
                                if (toStampId > 0) {
                                    String stampUrl = Utils.getStampUrl(toStampId);
                                    int duration = json.optInt("duration");
                                    sendStampTimer(stampUrl, duration * 1000);
                                }
                            }
                            break;
                        case 234:
                            int productId = json.optInt("productId");
                            // Product 76051 drives the bounty PK view; every other product id goes
                            // to the PK gift panel's stage handler.
                            if (productId == 76051) {
                                bountyPkView.onPkDataUpdate(json);
                            } else {
                                pkGiftPanel.onStageMessage(json);
                            }
                            break;
                        case 239:
                            JSONObject dataJson = new JSONObject(json.optString("dataJson"));
                            long basetime = dataJson.optLong("basetime");
                            int pid_1 = json.optInt("productId");
                            // Only product 7612 carries red packet entries. Each entry becomes a
                            // bean sharing the packet's basetime; an entry whose dateline is later
                            // than basetime is shown at once and the others are added as entries,
                            // e.g. basetime 1000 with dateline 1005 shows, and with dateline 1000
                            // it is added.
                            if (pid_1 == 7612) {
                                int roomId3 = json.optInt("roomid");
                                JSONArray packetList = json.optJSONArray("packetList");
                                if (packetList != null) {
                                    for (int i = 0; i < packetList.length(); i++) {
                                        JSONObject jsonObject2 = packetList.optJSONObject(i);
                                        if (jsonObject2 != null) {
                                            String avatar = jsonObject2.optString("avatar");
                                            String nickname = jsonObject2.optString("nickname");
                                            int senderUid = jsonObject2.optInt("uid");
                                            int gameId = jsonObject2.optInt("gameId");
                                            long dateline = jsonObject2.optLong("dateline");

                                            GetRedPacketEnterBean tempBean = new GetRedPacketEnterBean();
                                            tempBean.setSendAvatar(avatar);
                                            tempBean.setSendNickName(nickname);
                                            tempBean.setGameId(gameId);
                                            tempBean.setRoomId(roomId3);
                                            tempBean.setSendUid(senderUid);
                                            tempBean.setDateline(dateline);
                                            tempBean.setBasetime(basetime);

                                            if (dateline - basetime > 0L) {
                                                redPacketManager.show(tempBean);
                                            } else {
                                                redPacketManager.addEnter(tempBean);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case 240:
                        case 400:
                            String phone = json.optString("phone_number");
                            int uid = json.optInt("uid");
                            if (!TextUtils.isEmpty(phone)) {
                                // When the phone number belongs to this user, the cached login
                                // info is marked as mobile-bound with the number and saved.
                                if (loginInfo.getUserId() == uid) {
                                    loginInfo.setMobilestatus(1);
                                    loginInfo.setMobile(phone);
                                    AppPrefs.saveLoginInfo(activity, loginInfo);
                                }
                            }
                            break;
                        case 241:
                            activity.sendToFragment(json);
                            break;
                        case 255:
                            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_STREAM, Boolean.FALSE));
                            break;
                        case 260:
                            int subType260 = json.optInt("subtype");
                            if (subType260 == 17) {
                                // dataJson arrives with single quotes and is made valid JSON by
                                // replacing them with double quotes before parsing; subtype 17
                                // reports violations and 13 opens a dialogue page.
                                String dataJson260 = json.optString("dataJson").replace("'", "\"");
                                JSONObject jsonObject260 = new JSONObject(dataJson260);
                                int punishType = jsonObject260.optInt("punishType");
                                int punishTotalSeconds = jsonObject260.optInt("punishTotalSeconds");
                                EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.ANCHOR_VIOLATIONS, Integer.valueOf(punishType), Integer.valueOf(punishTotalSeconds)));
                            } else if (subType260 == 13) {
                                String dataJson13 = json.optString("dataJson").replace("'", "\"");
                                JSONObject jsonObject13 = new JSONObject(dataJson13);
                                String dialogueUrl = jsonObject13.optString("dialogueUrl");
                                if (!TextUtils.isEmpty(dialogueUrl)) {
                                    activity.webViewHelper.showDialogPage(activity, dialogueUrl, dataJson13, activity.getRoomId());
                                }
                            }
                            break;
                        case 265:
                            int subType265 = json.optInt("subtype");
                            if (subType265 == 1) {
                                String dataJson265 = json.optString("dataJson").replace("'", "\"");
                                JSONObject jsonObject265 = new JSONObject(dataJson265);
                                int swallowType = jsonObject265.optInt("swallowType");
                                if (swallowType == 1) {
                                    int swallowTotalSeconds = jsonObject265.optInt("swallowTotalSeconds");
                                    EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.ANCHOR_DEVOURE_GIFT, Integer.valueOf(swallowType), Integer.valueOf(swallowTotalSeconds)));
                                }
                            }
                            break;
                        case 271:
                            // getInt throws when subtype is missing, which ends this packet's
                            // handling in the catch below.
                            int subtype271 = json.getInt("subtype");
                            if (subtype271 != 2) {
                                break;
                            }

                            String arFaceObject = json.optString("ar_anim");
                            String[] animArray = arFaceObject.split("/");
                            String arFace = animArray[animArray.length - 1];
                            // The prop to erase is named by the file name of ar_anim without
                            // ".zip", e.g. a/b/face01.zip gives face01.
                            String filename = arFace.replace(".zip", "");

                            EventBus.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.ERASE_FACE_UNITY_PROP, filename));
                            break;
                        case 280:
                            int subtype = json.optInt("subtype");
                            int event_type = json.optInt("event_type");
                            int newlevel = json.optInt("newlevel");
                            if (subtype == 1) {
                                if (event_type == 11) {
                                    if (newlevel != 0) {
                                        // Only grade changes for this room's anchor are applied.
                                        int anchorId = activity.anchor.getAnchor_uid();
                                        int upgradedUid = json.optInt("uid");
                                        if (anchorId == upgradedUid) {
                                            setAnchorGrade(newlevel);
                                        }
                                    }
                                }
                            }
                            break;
                        case 291: {
                            audienceHelper.onContributeUpdated(json);
                            break;
                        }
                        case 299: {
                            // Each type-299 packet is forwarded to a running game engine on its GL
                            // thread. Subtype 100000 also sends a request built from gmcode, role
                            // and gmData, with gmData encrypted by DesUtil under
                            // Utils.getCipherKey and left empty when absent.
                            if (ShowSelfApp.getInstance().cocosRunning) {
                                activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.appToCocoXmppMessage(json.toString());
                                    }
                                });
                            }
                            if (json.optInt("subtype") == 100000) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    int gmCode = data.optInt("gmcode");
                                    int gmType = data.optInt("role");
                                    JSONObject gmData = data.optJSONObject("gmData");
                                    String gmMsg = gmData != null ? DesUtil.encrypt(gmData.toString(), Utils.getCipherKey()) : "";
                                    activity.sendCocosRequest(gmCode, gmType, gmMsg);
                                }
                            }
                            break;
                        }
                        case 302:
                            giftDialog.refreshKnapsack();
                            break;
                        case 331:
                            if (spaceTrackEnabled) {
                                // The raw body string, not the parsed JSON, goes to the alert
                                // dialog.
                                alertWebDialog.showAlert(msgbody);
                            }
                            break;
                        case 334:
                            posterManager.onPostersReceived(json);
                            break;
                        case 388:
                            int subType388 = json.optInt("subtype");
                            // Subtype 1 shows a web page built from the packet JSON; subtype 2
                            // passes an empty string.
                            if (subType388 == 1) {
                                activity.showWebPage(json.toString());
                            } else if (subType388 == 2) {
                                activity.showWebPage("");
                            }
                            break;
                        case 410:
                            // Seat and role messages go to micManager only for this room, and
                            // micManager exists only in CylaRa rooms.
                            if (roomId == activity.getRoomId() && micManager != null) {
                                micManager.handleVoiceRoomMsg(json);
                            }
                            break;
                        case 411:
                            if (roomId == activity.getRoomId() && micManager != null) {
                                micManager.handleRoleChange(json);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

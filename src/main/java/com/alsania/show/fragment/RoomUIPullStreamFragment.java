/*
 * Drives the overlay of a room-watching screen: header, member count, chat list, gift panel, PK
 * and seat layouts, bubbles, banners and message effects. initView binds the views and helpers and
 * ends in initRoomData, which sends the enter request; its success fills roomBaseInfo and anchor
 * on the host activity, applies them to the views and, half a second later on the interval thread,
 * connects the chat client. A successful enter packet starts a one-second timer whose
 * PullMessageTask plays pending GL animations and re-sends a join packet every fifteenth tick.
 * Chat packets reach the main thread through ChatPacketListener, and XmppMessageTask passes each
 * one through handleTemplateMessage before branching on its numeric type. EventBus events and a
 * local broadcast receiver drive further changes, many fields share one object through chained
 * assignments, and onDestroy releases the helpers, handlers, thread, timer and connection.
 */
package com.alsania.show.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.cylara.bean.NorraLiaGiftBean;
import com.alsania.cylara.view.NorraLiaView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.pk.view.ArrangeMicView;
import com.alsania.shortvideo.bean.WorkInfo;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.utils.AudienceDialogController;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.view.FirstRechargeView;
import com.alsania.show.view.HorizontalListView;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.view.CustomShowMessageView;
import com.alsania.view.PopupDialog;
import com.jalmeza.TalkManager;
import com.jalmeza.domain.PublicMsgInfo;
import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;
import app.audio.show.UserMoneyLoader;
import banner.BannerPager;
import effect.EffectPlayer;
import effect.EffectQueue;
import lucky.LuckyDrawHelper;
import app.cylara.NorraLiaManager;
import app.net.BaseHttpRequest;
import app.garvorio.ShareManager;
import stat.EventReporter;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;
import app.ui.webdialog.BralaNixDialog;
import wishlist.WishListManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;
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
import app.show.overlay.LeftSlideGuide;
import app.show.overlay.MazeTaskOverlay;
import app.show.overlay.PosterManager;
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
import app.common.AppConstants;
import app.util2.AppPrefs;
import util.CountdownHelper;
import app.util2.DensityUtils;
import app.util2.Logger;
import app.util2.LoginPrefs;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.alsania.shortvideo.activity.WorksDetailActivity;
import com.alsania.shortvideo.bean.WorkData;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.utils.Utils;
import com.jalmeza.domain.WorkCardInfo;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import app.show.overlay.MessageCenter;
import app.show.overlay.StampPanel;
import pk.PkManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.webdialog.WebDialogController;
import app.config.ImageLoader2;
import app.openfire.Connector;
import veldevex.VeldeVexController;
import app.util2.ActionDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.alsania.domain.CatchData;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomEntry;
import app.openfire.ShowIqTask;
import app.config.ResourceConfig;
import event.AccountEvent;
import game.GameEvent;
import kotlin.collections.CollectionsKt;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewStub;
import androidx.core.content.ContextCompat;
import com.alsania.domain.RedPacketSetBean;
import app.api.ApiConfig;
import app.response.ApiEndpoints;
import async.TaskHandle;
import app.nordara.BoolPair;
import app.requests.DialogHelper;
import event.ChatInputEvent;
import app.db.MessageStore;
import mic.MicSeatManager;
import overlay.GuidePanel;
import app.show.overlay.QuickChatPanel;
import recharge.AudioRechargeController;
import app.util2.AppConfig;
import app.webdialog.TelraFenH5Page;
import org.greenrobot.eventbus.EventBus;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import java.util.Locale;
import event.CodeArgsEvent;
import event.PkEvent;
import event.RoomUiEvent;
import app.net.RequestParams;
import app.net.RequestConfig;
import app.config.RechargeHelper;
import com.alsania.domain.NotificationNumber;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import overlay.AnchorHeatView;
import controller.PopupController;
import controller.RoomActivityController;
import controller.RoomGiftEffectController;
import controller.RoomMenuController;
import controller.RoomNoticeController;
import controller.RoomRankController;
import controller.RoomTaskController;
import event.JsonResult;
import event.LayoutRefreshEvent;
import http.HttpClient2;
import network.BaseResponse;
import network.ResponseSubscriber;
import roomui.RoomSeatAdapter;
import roomui.RoomUserAdapter;
import com.alsania.service.RequestTask;
import app.util2.IntentRouter;
import app.util2.LottieViewHelper;
import com.alsania.ui.login.LoginListDialogActivity;
import java.util.TimerTask;
import background.RoomBackgroundController;
import chat.ChatListAdapter;
import app.common.TelraFenDialogs;
import app.nordara.SeatActionRequest;
import panel.PkPanel;
import panel.PopupManager;
import panel.ProfilePanel;
import panel.SeatPanel;
import panel.TopBarController;
import roomcore.RoomDataManager;
import app.cylara.dialog.MicApplyDialog;
import stats.GiftSendStats;
import stats.UserCardStats;
import android.util.Base64;
import com.alsania.domain.GetRedPacketEnterBean;
import java.net.URLEncoder;
import banner.BannerLoader;
import app.openfire.ChatMessage;
import app.util2.ChatClient;
import crypto.DesUtil;
import component.BannerComponent;
import component.GuideComponent;
import component.ListComponent;
import component.MenuComponent;
import component.NoticeComponent;
import component.SlotComponent;
import component.StatusComponent;
import component.NoticeComponent;
import component.StatusComponent;
import component.StubBannerController;
import component.TaskComponent;
import component.TopBarComponent;
import linkmic.LinkMicController;
import panel.PanelHelper;
import support.VipConfig;
import util.RoomSettings;
import util.RoomTimerHelper;
import widget.ActivityView;
import widget.BadgeView;
import widget.EntryView;
import widget.GiftBarView;
import widget.OverlayView;
import widget.PopupView;
import io.reactivex.disposables.Disposable;
import statistics.GiftStatistics;
import app.config.ImageLoaders;

/**
 * 展示拉流页面的fragment
 */
public class RoomUIPullStreamFragment extends BaseFragment {

    /**
     * Listener registered on the chat connector (cylaRaManager) in connectChat and joinChatRoom.
     * It does no work of its own and hands each packet to the activity's main thread, where
     * PacketDispatchTask and XmppMessageTask parse it and touch views.
     */
    public class ChatPacketListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            // runOnUiThread runs the task at once when already on the main thread and otherwise
            // posts it, so packet handling always happens on the main thread.
            activity.runOnUiThread(new PacketDispatchTask(packet));
        }

    }

    /**
     * Handler on the background looper that startIntervalThread creates. The fragment posts
     * Runnables to it for delayed work: the connectChat call half a second after the enter
     * response, and the enter retries in retryEnterRoom. Posted Runnables run as callbacks and
     * never reach handleMessage.
     */
    public class IntervalHandler extends Handler {

        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A debug log is the only effect of any message; no state changes here.
            if (activity.isExitRequested()) {
                Logger.debug("PullStreamActivity", "IntervalHandler->mShouldExitActivity=true");
            }
        }
    }

    public TextView roomTitleText;
    public RoomPagerController roomPagerController;
    public HorizontalListView audienceListView;
    public FrameLayout giftEffectFrame;
    public RelativeLayout.LayoutParams bubbleLayoutParams;
    public AudienceDialogController bubbleHelper;
    public TextView noticeText;
    public AudienceHorizontalHelper audienceHorizontalHelper;
    public RelativeLayout topLayout;
    public ImageView closeImage;
    public TextView onlineCountText;
    public BannerPager bannerPager;
    public TextView tipText;
    public View coverView;
    public ImageView bubbleImage;
    public ImageView moreImage;
    public Runnable pendingRunnable;
    public ChatDialogHelper activityResultHandler;
    public int bubbleIndex;
    public AlertWebDialog alertWebDialog;
    public boolean guideShown;
    public ImageView giftImage;
    public View bottomBar;
    public GiftDialog contentHelper;
    public GlobalMessageEffect globalMessageEffect;
    public AudioGiftController audioGiftController;
    public FrameLayout bottomFrame;
    public PosterManager posterManager;
    public RelativeLayout anchorLayout;
    public ImageView followImage;
    public WinStreakView winStreakView;
    public ImageView shareImage;
    public RelativeLayout contentLayout;
    public ImageView chatImage;
    /**
     * Last PK type string that setPkType received from an UPDATE_PK_RELATING_LAYOUT event.
     */
    public String pendingString;
    public RelativeLayout audienceLayout;
    public RedPacketEnterManager redPacketEnterManager;
    public int rechargeLevel;
    public AudioCountdownView audioCountdownView;
    public RelativeLayout micRootLayout;
    public RelativeLayout bannerLayout;
    public FrameLayout giftFrame;
    /**
     * Despite its name, initView points this at the message view's layout params, the same object
     * as messageLayoutParams; the topMargin values written by setPkLayoutMode, updatePkLayout,
     * adjustTopMargin and showPkPanel move the message list.
     */
    public RelativeLayout.LayoutParams micLayoutParams;
    public BroadEffectManager broadEffectManager;
    public RelativeLayout.LayoutParams seatLayoutParams;
    /**
     * The anchor's works, filled by buildWorkCard and passed whole to WorksDetailActivity;
     * updateRelationState rewrites each item's follow status.
     */
    public ArrayList<WorkInfo> workInfoList;
    public RelativeLayout noticeLayout;
    public RoomProfileDialog roomProfileDialog;
    public PublicMsgInfo publicMsgInfo;
    public BroadEffectManager gameEffectManager;
    public BralaNixDialog bralaNixDialog;
    public ImageView badgeImage;
    public int seatCount = 0;
    public Disposable disposable;
    public RelativeLayout coinsPanel;
    public View chatRedDot;
    public View floatView;
    public TextView countText;
    public View coinPlus;
    public TextView anchorNameText;
    public ImageView avatarImage;
    public Context context;
    public RelativeLayout.LayoutParams coinsLayoutParams;
    public RelativeLayout gameLayout;
    /**
     * Host activity, set in onCreate; inner classes and callbacks read it through accessActivity
     * and getShowActivity.
     */
    public TelraFenActivity activity;
    public CustomShowMessageView messageView;
    public WeekStarBanner weekStarBanner;
    public LoginResultInfo loginInfo;
    public WishListManager chatHelper;
    public boolean audioMode;
    public boolean active;
    public RelativeLayout talkLayout;
    public boolean selfPopupShown;
    public RelativeLayout popupLayout;
    public EffectPlayer effectPlayer;
    public SlideInBanner slideInBanner;
    public RelativeLayout seatContainer;
    public ToolbarClickListener clickListener;
    public RelativeLayout gameDialogLayout;
    public View pendingView;
    public ShareManager shareManager;
    public RelativeLayout emptyLayout;
    public ArrangeMicView arrangeMicView;
    /**
     * Created once in initView; resetRoom detaches it from the connector, and onDestroy detaches
     * it and sets it to null.
     */
    public ChatPacketListener packetListener;
    public MazeTaskOverlay mazeTaskOverlay;
    public NorraLiaView micView;
    public int pageIndex;
    public RelativeLayout cardLayout;
    /**
     * Seat manager of audio (isCylaRa) rooms, created lazily by updateMicLayout; the code that
     * uses it checks it for null first.
     */
    public NorraLiaManager dataTracker;
    public IntervalHandler intervalHandler;
    public FlowerPanel flowerPanel;
    public CountdownHelper countdownHelper;
    /**
     * Thread behind intervalHandler; startIntervalThread replaces it and onDestroy quits it.
     */
    public HandlerThread handlerThread;
    public ImageView hintImage;
    public FirstRechargeView firstRechargeView;
    /**
     * Heartbeat timer running PullMessageTask; startTimer, startTimer2 and cancelTimer replace or
     * cancel it, and PullMessageTask clears it when the activity finishes.
     */
    public Timer timer;
    public RelativeLayout downTimeLayout;
    public UserMoneyLoader audienceManager;
    public RelativeLayout rootLayout;
    public PkGiftPanel pkGiftPanel;
    public BroadEffectManager gameManager;
    public FrameLayout topFrame;
    public MultiPkRoomPanel multiPkRoomPanel;
    /**
     * Copied from UserMoneyLoader each time its callback runs refreshPublicMsg.
     */
    public boolean charged;
    public ImageView liveBadge;
    public RelativeLayout anchorCardLayout;
    public boolean hasChatHistory;
    public ImageView cornerImage;
    public MultiPkController multiPkController;
    public boolean bubbleShowing;
    public View arrowIcon;
    public RelativeLayout engineLayout;
    public String lastSubtitle;
    public View chestBoxMineDot;
    public VoteDialogManager voteDialogManager;
    public boolean userChanged;
    public ImageView rocketImage;
    public BountyPkView bountyPkView;
    /**
     * Unread count last reported by the chat list through TalkCallback.onUnreadChanged.
     */
    public int messageUnreadCount;
    public LottieAnimationView lottieView;
    public LuckyDrawHelper luckyDrawHelper;
    public AudioPopupScheduler audioPopupScheduler;
    public TextView idText;
    public RelativeLayout micBar;
    public EffectQueue effectQueue;
    public TextView nameText;
    public RelativeLayout audioControlBar;
    /**
     * After setupBubbles this is the same list object as bubbleList, so the toolbar sees through
     * getBubbles the removals that onBubbleClicked makes.
     */
    public ArrayList<RoomInfo.Bubble> bubbleArr;
    public ImageView topicImage;
    public RelativeLayout bottomLayout;
    /**
     * Set to TRUE by expireBubble when the countdown of a bubble other than the first ends.
     */
    public Boolean bubblePending;
    public RelativeLayout headerLayout;
    public LinearLayout toolbarLayout;
    public AnchorTaskOverlay anchorTaskOverlay;
    public TalkManager talkManager;
    public QuickChatPanel quickChatPanel;
    public boolean firstResume = true;
    public boolean paused = false;
    public int messageGameUnreadCount = 0;
    public int selectedIndex = 0;
    /**
     * JSON keys under which handleTemplateMessage copies a message's text and picture arrays into
     * the animation parameters.
     */
    public String textArrayKey = "textArray";
    public String picArrayKey = "picArray";
    /**
     * The live-status branch of XmppMessageTask sets this back to 0 in audio rooms.
     */
    public int retryCount = 0;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * fragment. It receives RequestTask results (follow and packet list) and the delayed what 15
     * that hides the cover; every other what value is forwarded to onRoomMessage as what, obj and
     * arg1.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets this field to null, so a message that arrives afterwards, for example
            // from a task still holding the handler, is dropped instead of touching released
            // views.
            if (RoomUIPullStreamFragment.this.uiHandler == null) {
                return;
            }
            switch (msg.what) {
                // Posted with a delay by showCoverImage, which removes any earlier pending one
                // first.
                case 15:
                    hideCoverImage();
                    break;
                default:
                    // onRoomMessage casts obj to a HashMap, so any sender other than RequestTask
                    // must post a map or null.
                    onRoomMessage(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };
    /**
     * A null intent is ignored. Both actions the receiver is registered for (the openfire message and the
     * room refresh) refresh the unread count.
     */
    public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.valsatia.receive_openfiremsg".equals(action) || AppConfig.ACTION_ROOM_REFRESH.equals(action)) {
                    updateMsgNum();
                }
            }
        }
    };
    public boolean pkStarted = false;
    public Boolean giftShown = Boolean.FALSE;

    // The fragment's room activity and login, as its inner classes read them.
    public static TelraFenActivity accessActivity(RoomUIPullStreamFragment fragment) {
        return fragment.activity;
    }

    /**
     * Returns the same field as accessActivity; the inner classes use both names.
     */
    public static TelraFenActivity getShowActivity(RoomUIPullStreamFragment fragment) {
        return fragment.activity;
    }

    public static LoginResultInfo accessLoginInfo(RoomUIPullStreamFragment fragment) {
        return fragment.loginInfo;
    }

    /**
     * The visible bubbles in show order; this is null until setupBubbles first runs, which the
     * toolbar checks for.
     */
    public static ArrayList<RoomInfo.Bubble> getBubbles(RoomUIPullStreamFragment fragment) {
        return fragment.bubbleArr;
    }

    /**
     * Returns speakingMicIdParams, the layout params of the vote label, which the type 240 branch
     * moves between 6.5 dp and 9.5 dp.
     */
    public static RelativeLayout.LayoutParams accessBubbleParams(RoomUIPullStreamFragment fragment) {
        return fragment.speakingMicIdParams;
    }

    /**
     * Null before startIntervalThread runs and again after onDestroy; requestEnterRoom checks for
     * null before posting to it.
     */
    public static IntervalHandler accessIntervalHandler(RoomUIPullStreamFragment fragment) {
        return fragment.intervalHandler;
    }

    // The room components that the chat task's notices, level, activity and banner
    // messages reach.
    public NoticeComponent noticeView;
    public StatusComponent levelView;
    public View levelTip;
    /**
     * Built by the type 347 branch on that message's first arrival and reused for later ones.
     */
    public StubBannerController stubBanner;
    public StubBannerController.Listener stubBannerListener;

    public static NoticeComponent accessNoticeView(RoomUIPullStreamFragment fragment) {
        return fragment.noticeView;
    }

    public static StatusComponent accessLevelView(RoomUIPullStreamFragment fragment) {
        return fragment.levelView;
    }

    public static View accessLevelTip(RoomUIPullStreamFragment fragment) {
        return fragment.levelTip;
    }

    public static ActivityView accessActivityView(RoomUIPullStreamFragment fragment) {
        return fragment.activityView;
    }

    public static StubBannerController accessStubBanner(RoomUIPullStreamFragment fragment) {
        return fragment.stubBanner;
    }

    /**
     * The type 347 branch calls this while the banner is still null.
     */
    public static void setStubBanner(RoomUIPullStreamFragment fragment, StubBannerController banner) {
        fragment.stubBanner = banner;
    }

    public static StubBannerController.Listener accessStubBannerListener(RoomUIPullStreamFragment fragment) {
        return fragment.stubBannerListener;
    }

    // The room's vote (the chat task's type 240): its entry, countdown text and label's place.
    public static VoteDialogManager accessBubbleController(RoomUIPullStreamFragment fragment) {
        return fragment.voteDialogManager;
    }

    public static RelativeLayout accessBubbleView(RoomUIPullStreamFragment fragment) {
        return fragment.speakingMicLayout;
    }

    public static TextView accessBubbleTimer(RoomUIPullStreamFragment fragment) {
        return fragment.speakingMicNameText;
    }

    /**
     * The live-status branch of XmppMessageTask calls this with 0 in audio rooms.
     */
    public static void setRetryCount(RoomUIPullStreamFragment fragment, int retryCount) {
        fragment.retryCount = retryCount;
    }

    /** The timer that runs PullMessageTask, the room's heartbeat (see startTimer). */
    public static Timer getHeartbeatTimer(RoomUIPullStreamFragment fragment) {
        return fragment.timer;
    }

    /**
     * PullMessageTask passes null after cancelling, so the field no longer holds a cancelled timer
     * and the next startTimer creates a new one.
     */
    public static void setHeartbeatTimer(RoomUIPullStreamFragment fragment, Timer timer) {
        fragment.timer = timer;
    }

    public boolean panelOpened = false;
    public boolean redPacketShown = false;

    /**
     * Predicate for the PublicMessage region of handleTemplateMessage. CollectionsKt.filter keeps
     * a fragment only when this returns true, so the chat receives only the fragments whose style
     * map names "luckyNumberStyle". A fragment with no style, or with a style that has no "name"
     * entry, gives FALSE and is dropped.
     */
    public static Boolean isLuckyNumberStyle(ResolvedMessage.Fragment item) {
        // The raw cast requires getStyle to return a HashMap or null.
        HashMap<String, Object> style = (HashMap) item.getStyle();
        if (style == null)
            return Boolean.FALSE;

        String styleName = (String) style.get("name");
        if (styleName == null)
            return Boolean.FALSE;

        return styleName.equals("luckyNumberStyle");
    }

    /**
     * Result callback of the on-mic warning in runAfterMicCheck, where isShipSettingEnable carries
     * the user's choice. On confirm it marks the hat game active on dataTracker, when one exists,
     * before running the deferred action. On cancel the action does not run.
     */
    private void runIfEnabled(Runnable runnable, boolean isShipSettingEnable) {
        if (isShipSettingEnable) {
            if (dataTracker != null) {
                dataTracker.setHatGameActive(true);
            }
            runnable.run();
        }
    }

    /**
     * Runs when a bubble's countdown from scheduleBubble ends; expire is the bubble's index in
     * bubbleList, not a time. The bubble at index 0 shows at once. A later bubble only sets
     * bubblePending, and shows only when no bubble is on screen and it is the list's sole entry.
     * For example, with three bubbles the one at index 2 stays hidden because the list size is 3.
     */
    private void expireBubble(int expire, RoomInfo.Bubble bubble) {
        if (expire == 0) {
            scheduleBubbleShow(bubble, 0);
        } else {
            bubblePending = Boolean.TRUE;
            if (bubbleImage.getVisibility() == View.GONE && bubbleArr.size() == 1) {
                scheduleBubbleShow(bubble, 0);
            }
        }
    }

    /**
     * Callback given to UserMoneyLoader in initView: copies its charged flag and redraws the
     * first-recharge entry through updatePkBackground.
     */
    private void refreshPublicMsg() {
        charged = audienceManager.isCharged();
        updatePkBackground();
    }

    /**
     * Click handler of the slide guide: hides it and raises the stored click count, which initView
     * compares with 1 to decide whether the guide appears again, then opens LeftSlideGuide.
     */
    private void hideLayout(View view) {
        view.setVisibility(View.GONE);
        LoginPrefs.incrementLeftSlideIconClickTimes();
        LeftSlideGuide.show(activity, true);
    }

    /**
     * Callback of the bubble-click POST sent by onBubbleClicked. It reads statuscode from the JSON
     * body but nothing depends on the value, and the bubble's on-screen change has already
     * happened before the server answers.
     */
    public static void onStatusResponse(BaseHttpRequest request, Object result) {
        JSONObject jObject = (JSONObject) result;
        if (jObject != null) {
            jObject.optInt("statuscode");
        }
    }

    /**
     * Shows bubbleImage with its right edge placed by bubble type: type 1 bubbles are consumed by
     * the gift button (rankImage) and type 2 by moreButton. scale is 32 dp divided by 65. On a
     * density-3 screen scale is 96/65, about 1.48, so a type 1 margin is about 79.5 − 53, about 26
     * px, and a type 2 margin about 196.5 − 161, about 35 px.
     */
    private void applyBubbleMargin(RoomInfo.Bubble bubble) {
        bubbleImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams bubbleLP = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
        float scale = DensityUtils.dip2px(activity, 32.0F) / 65.0F;
        if (bubble.type == 1) {
            bubbleLP.rightMargin = (int) (DensityUtils.dp2px(26.5F) - scale * 36.0F);
        } else {
            bubbleLP.rightMargin = (int) (DensityUtils.dp2px(65.5F) - scale * 109.0F);
        }
        ImageLoaders.loadImage(bubble.bg, bubbleImage);
    }

    /**
     * Marks the mic-seat entry whose uid matches the gift target, so the gift dialog opens with
     * that seat selected; the other entries keep their flags.
     */
    public static void markSelected(UserBean bean, NorraLiaGiftBean micGiftBean) {
        if (micGiftBean.getUid() == bean.getUid()) {
            micGiftBean.setSelected(true);
        }
    }

    /**
     * Click on the single cover in the work card popup: opens the works viewer at the first work
     * and closes the popup.
     */
    private void onDismissClick(PopupDialog popupDialog, View clickView) {
        openWorksDetail(0);
        popupDialog.dismiss();
    }

    /**
     * Follow button of the work card popup: sends a follow request, logs the click for the current
     * room and closes the popup.
     */
    private void onFollowClick(PopupDialog popupDialog, View clickView) {
        requestFollowAnchor(1);
        TrackerApi.track(EventBuilder.create()
                .withPageName(ScreenName.Room.name())
                .withPage(PageType.TellYouCard)
                .withAction(UiElement.Follow)
                .withType(ActionType.Click)
                .putParam("roomId", activity.getRoomId())
                .build());
        popupDialog.dismiss();
    }

    /**
     * Thumbnail click in the multi-work layout; index is the thumbnail's slot, which is also the
     * work's position in workInfoList because both lists follow workData's order.
     */
    private void onSelectClick(int index, View clickView) {
        openWorksDetail(index);
    }

    /**
     * optString gives an empty string for a missing key too, so the fallback covers both an absent
     * and an empty primary value; for {"avatar":"","from_avatar":"a.png"} the result is "a.png".
     */
    public final String optStringOrFallback(JSONObject obj, String primaryKey, String fallbackKey) {
        String value = obj.optString(primaryKey);
        return TextUtils.isEmpty(value) ? obj.optString(fallbackKey) : value;
    }

    /**
     * Only asks activityResultHandler to show the chat menu; before that helper exists the call
     * does nothing.
     */
    public void stopPullStream() {
        if (activityResultHandler == null) {
            return;
        }
        activityResultHandler.showChatMenu();
    }

    /** The anchor's grade from a level message (types 280, 41 and the rank update). */
    public final void updateAnchorLevel(int grade) {
        // anchorLevelBar is built in initView; a level message that arrives before then is
        // ignored.
        if (anchorLevelBar != null) {
            anchorLevelBar.setGrade(grade);
        }
    }

    /**
     * Returns wishListManager, the manager built in initView, not the chatHelper field.
     */
    public WishListManager getChatHelper() {
        return wishListManager;
    }

    /**
     * Opens the gift dialog aimed at one user. It needs a logged-in activity. In audio (isCylaRa)
     * rooms it also passes the mic-seat list with that user pre-selected. The opening is reported
     * under the dialog's default tab name.
     */
    public final void showGiftPanelForUser(UserBean bean) {
        if (contentHelper != null) {
            TelraFenActivity showActivity = activity;
            if (showActivity.loginInfo != null) {
                GiftStatistics.setRoomId(showActivity.getRoomId());
                List<NorraLiaGiftBean> micList = null;
                if (activity.isCylaRa()) {
                    micList = micView.getMicAvatarUid();
                    if (micList != null) {
                        // mark the target user as selected among the mic seats
                        micList.forEach(micGiftBean -> markSelected(bean, micGiftBean));
                    }
                }
                contentHelper.showGiftDialogForUser(bean, micList);
                EventReporter.reportGiftPanelOpen(AppPrefs.getLoginInfo(activity).getUserId(), activity.getRoomId(), "", contentHelper.getDefaultTabName());
            }
        }
    }

    /**
     * Called from onStop; onResume starts the heartbeat again through startTimer.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Opens the gift dialog on the named tab. "default" opens the dialog's default tab and the
     * report logs that tab's real name, while any other tab name is logged as given.
     */
    public final void showGiftPanelWithTab(String tab) {
        if (contentHelper != null) {
            TelraFenActivity showActivity = activity;
            if (showActivity.loginInfo != null) {
                GiftStatistics.setRoomId(showActivity.getRoomId());
                // In audio rooms the dialog also receives the mic-seat list; elsewhere it gets
                // null.
                List<NorraLiaGiftBean> micList = activity.isCylaRa() ? micView.getMicAvatarUid() : null;
                contentHelper.showGiftDialogForTab(tab, micList);
                EventReporter.reportGiftPanelOpen(AppPrefs.getLoginInfo(activity).getUserId(), activity.getRoomId(), "", tab.equals("default") ? contentHelper.getDefaultTabName() : tab);
            }
        }
    }

    /**
     * Restarts the heartbeat from onResume. Any previous timer is cancelled first so two heartbeat
     * timers never overlap. Without roomBaseInfo, as before the enter response has arrived, no
     * timer starts here and startTimer2 starts it later.
     */
    public final void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (activity.roomBaseInfo != null) {
            // pull room messages once per second
            timer = new Timer();
            timer.schedule(new PullMessageTask(), 1000L, 1000L);
        }
    }

    /**
     * The same TextView as followText; initView binds both names to one view.
     */
    public TextView memberCountText;
    public HorizontalListView horizontalList;
    public TextView audioModeText;
    public ImageView statusImage;
    public Runnable bubbleRunnable;
    private final Object bubbleToken = new Object();
    public int currentSeat;
    public AudioGiftController boxController;
    public boolean bubbleScheduled;
    public View headerView;
    public AudioCountdownView giftPanel;
    public WinStreakView controlPanel;
    public int savedCount;
    public FrameLayout bubbleFrame;
    public RelativeLayout.LayoutParams extraLayoutParams;
    public BroadEffectManager audienceSlotHelper;
    public Disposable sessionStore;
    public View bubbleView;
    public RelativeLayout floatingLayout;
    public WebDialogController webDialogController;
    public PosterManager emojiManager;
    public Connector cylaRaManager;
    public WeekStarBanner gameBoardHelper;
    public ActionDialog micDialog;
    public ImageView coverImage;
    public RelativeLayout noticeWrapper;
    public FrameLayout contentFrame;
    public boolean landscape;
    public PkGiftPanel seatManager;
    public BountyPkView giftController;
    public VoteDialogManager giftPanelHelper;
    public VeldeVexController bubbleManager;
    public AudioPopupScheduler popupScheduler;
    public LinearLayout cardBottomLayout;
    public boolean roomPanelsVisible = true;
    public int gameLayoutHeight = 0;
    public int countValue = 0;
    public boolean themeApplied = false;
    public Boolean fullScreenMode = Boolean.FALSE;
    public boolean pkMode = false;
    public boolean pkPending = false;


    /**
     * Despite its name, opens the gift dialog on a tab and gift chosen by id, with −1 passed by
     * PULL_UP_GIFT_BY_TAB_GIFT_ID for an empty id. It needs a known anchor, and in audio rooms it
     * also hands over the mic-seat list.
     */
    public final void refreshMicAvatars(int type, int num) {
        if (contentHelper != null && activity.anchor != null) {
            List excludeUids = null;
            if (activity.isCylaRa()) {
                excludeUids = micView.getMicAvatarUid();
            }


            contentHelper.showGiftDialogForCategory(type, num, excludeUids);
        }
    }


    /**
     * Sets the message list's top margin. When hasChat is true, the space left is the screen
     * height minus the status bar, the title dimension, the bottom inset and bottomDp. If topDp, a
     * pixel height despite its name, exceeds that space, the margin moves up by the overflow and
     * by countOffset. chatDp and adjustDp are in dp, and countValue adds back the game layout's
     * measured height.
     */
    public final void adjustTopMargin(boolean hasChat, int topDp, int bottomDp, int chatDp, int adjustDp, int countOffset) {
        if (hasChat) {
            int screenHeight = Utils.getScreenHeight();
            int statusHeight = Utils.getStatusBarHeight();
            int navHeight = (int) getResources().getDimension(2131165945);
            int bottomInset = Utils.getBottomInset();

            // Example: a 2400 px screen with an 80 px status bar, a 150 px title, no inset and
            // bottomDp 100 leaves 2070 px; topDp 2200 then lowers the margin by another 130 px
            // plus countOffset.
            int availableHeight = screenHeight - statusHeight - navHeight - bottomInset - bottomDp;
            if (topDp > availableHeight) {
                micLayoutParams.topMargin = -DensityUtils.dpToPx(chatDp) + availableHeight - topDp - DensityUtils.dpToPx(adjustDp) - countOffset + countValue;
            } else {
                micLayoutParams.topMargin = -DensityUtils.dpToPx(chatDp) - DensityUtils.dpToPx(adjustDp) + countValue;
            }
        } else {
            micLayoutParams.topMargin = -DensityUtils.dpToPx(chatDp) - DensityUtils.dpToPx(adjustDp) + countValue;
        }
    }


    /**
     * Maps a category index to its tab name and opens that tab, so the report logs the name.
     */
    public final void showCardTextAt(int index) {
        String tabName = contentHelper.findTabNameByCategory(index);
        showGiftPanelWithTab(tabName);

    }


    /**
     * Applies the room theme from roomInfo. Without a theme, themeApplied is cleared. A spineMap,
     * when present, is parsed and played through handleTemplateMessage if it targets this room. A
     * non-empty theme name clears the backgrounds of backgroundContainer and cardLayout and sets
     * themeApplied.
     */
    public final void applyRoomTheme() {
        RoomInfo.RoomThemeBean theme = activity.roomInfo.getRoomTheme();
        if (theme == null) {
            themeApplied = false;
            return;
        }

        String spineMap = theme.getSpineMap();
        if (!TextUtils.isEmpty(spineMap)) {
            JSONObject jsonMessage = null;
            try {
                jsonMessage = new JSONObject(spineMap);
                int roomId = jsonMessage.optInt("roomid");
                if (roomId != activity.getRoomId()) {
                    // A spineMap for another room ends the method here, so themeApplied keeps its
                    // previous value and the backgrounds stay as they are.
                    return;
                }
                handleTemplateMessage(roomId, jsonMessage, spineMap);
            } catch (JSONException e) {
                // A malformed spineMap is only logged; the theme name below is still applied.
                e.printStackTrace();
            }
        }


        if (!TextUtils.isEmpty(theme.getTheme())) {
            clearBackgrounds();
            themeApplied = true;
        } else {
            themeApplied = false;
        }
    }


    /**
     * Shows a global notice banner, as sent by type 222. While hideRoomPanels is in effect the
     * banner is dropped, not queued. Type 222 passes its text, redirect url, style, trackType and
     * trackJson in that parameter order.
     */
    public final void showNotifyBanner(String content, String tag, String bordercolor, String color, String value) {
        if (roomPanelsVisible) {
            bottomLayout.setVisibility(View.VISIBLE);
            globalMessageEffect.postHtmlMessage(content, tag, bordercolor, color, value);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the anchor's work card for the chat list; XmppMessageTask calls it once, on the first
     * enter message (104). It reads the work data held by contentHelper and needs activity.anchor
     * and roomBaseInfo to be set. It also starts the 120-second timer at whose end the work card
     * popup can appear.
     */
    public final void buildWorkCard() {
        if (contentHelper == null || contentHelper.getWorkData() == null) {
            return;
        }
        final WorkData workData = contentHelper.getWorkData();
        if (workInfoList == null) {
            workInfoList = new ArrayList<>();
        } else {
            workInfoList.clear();
        }

        // With no works the list stays empty, no timer starts and no card is posted.
        if (workData.getWorks() != null) {

            // The timer's last tick opens showWorkCardDialog, which reads publicMsgInfo; the lines
            // below set that field long before the two minutes run out.
            startWorkTimer();

            workInfoList.addAll(workData.getWorks());

            publicMsgInfo = new PublicMsgInfo();
            WorkCardInfo workCardInfo = new WorkCardInfo();
            workCardInfo.setWorkCardContent(workData.getCardText());
            workCardInfo.setAvatarUrl(activity.anchor.getAnchor_avatar());
            workCardInfo.setUid(activity.anchor.getAnchor_uid());
            workCardInfo.setFollowStatus(activity.roomBaseInfo.getRelation());

            ArrayList<String> urlList = new ArrayList<>();
            for (WorkInfo workInfo : workData.getWorks()) {
                urlList.add(workInfo.getThumbUrl());
            }
            workCardInfo.setCoverUrlList(urlList);

            // Card type 2 for more than one work and 1 for exactly one; showWorkCardDialog splits
            // its layout on the same count.
            if (workData.getWorks().size() > 1) {
                workCardInfo.setWorkCardType(2);
            } else {
                workCardInfo.setWorkCardType(1);
            }

            publicMsgInfo.setWorkCardInfo(workCardInfo);
            // submitInfo hands the card to the chat list.
            talkManager.submitInfo(publicMsgInfo);
        }

    }


    /**
     * Shows the mic button in the audio room's seat area; muted picks between its two icons.
     */
    public final void setMicToggleIcon(boolean muted) {
        centerImage.setVisibility(View.VISIBLE);
        centerImage.setImageResource(muted ? 2131232379 : 2131232380);
    }

    /**
     * HIDE_BOTTOM handler: hides cardLayout, the chat area, with an animation; showGiftBar
     * reverses it for SHOW_BOTTOM.
     */
    public final void hideWorkCard() {
        Animation animation = AnimationUtils.loadAnimation(context, 2130771987);
        cardLayout.startAnimation(animation);
        cardLayout.setVisibility(View.GONE);
    }


    /**
     * SHOW_GIFT_TIP handler: shows a tip parsed from HTML. Text that is empty, or parses to
     * nothing, leaves the current tip alone. The stored bubble runnable is removed first, so the
     * most recently scheduled bubble does not appear.
     */
    public final void showHtmlTip(String htmlText) {
        if (!TextUtils.isEmpty(htmlText)) {
            Spanned spanned = Html.fromHtml(htmlText);
            if (spanned == null || spanned.length() <= 0) {
                return;
            }

            if (uiHandler != null) {
                if (bubbleRunnable != null) {
                    uiHandler.removeCallbacks(bubbleRunnable);
                }
            }
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(spanned);

            // resetRoom clears this flag again.
            bubbleScheduled = true;
        }
    }


    public final void hideMicButton() {
        centerImage.setVisibility(View.GONE);
    }


    /**
     * Posts a sliding chat banner through the gift floater layout's BroadEffectManager.
     */
    public void showChatBanner(String content, String prefix, String avatar) {
        bannerLayout.setVisibility(View.VISIBLE);
        audienceSlotHelper.post(content, prefix, avatar);
    }


    /**
     * Target of uiHandler's what 15.
     */
    public void hideCoverImage() {
        coverImage.setVisibility(View.GONE);
    }


    /**
     * Shows a stamp over the video for duration milliseconds. An empty URL, or a duration of 0 or
     * less, hides the cover at once. A new cover removes any pending hide, so the last call's
     * duration counts; a type 232 message with duration 5 hides it 5000 ms later.
     */
    public void showCoverImage(String coverImg, int duration) {
        if (TextUtils.isEmpty(coverImg) || duration <= 0) {
            coverImage.setVisibility(View.GONE);
            return;
        }
        ImageLoader2.load(coverImg, coverImage);
        if (uiHandler != null) {
            uiHandler.removeMessages(15);
            uiHandler.sendEmptyMessageDelayed(15, duration);
        }
        coverImage.setVisibility(View.VISIBLE);
    }


    /**
     * Collapses the room overlay before speech input opens in requestSpeak. With roomPanelsVisible
     * false, showNotifyBanner drops banners. The PK stage pauses, the message view turns
     * invisible, and the PK seat area is given the screen height minus the status bar, the PK base
     * margin and the navigation bar. cardLayout is re-anchored with a 130 dp bottom margin;
     * showRoomPanels and updateCardLayout undo these steps.
     */
    public void hideRoomPanels() {
        Animation animation = AnimationUtils.loadAnimation(context, 2130772130);
        contentFrame.startAnimation(animation);
        contentFrame.setVisibility(View.GONE);


        roomPanelsVisible = false;

        bottomLayout.setVisibility(View.GONE);

        anchorLayout.setVisibility(View.GONE);
        controlPanel.updateWidth(false);


        seatManager.getStage().onPkPaused();

        if (messageView != null) {
            messageView.setVisibility(View.INVISIBLE);
        }

        if (seatManager != null) {
            int softKey = Utils.getNavigationBarHeight();
            seatManager.onScreenChanged(true, Utils.getScreenHeight() - Utils.getStatusBarHeight() - PkManager.baseMargin - softKey);
        }


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, 2131300959);
        layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(130.0F));
        cardLayout.setLayoutParams(layoutParams);

        cardBottomLayout.setVisibility(View.GONE);
    }


    /**
     * Bottom sheet of full width and 371 dp height holding a StampPanel; type is passed on to it,
     * and the CodeArgsEvent handler passes a user id in it.
     */
    public void showMessageDialog(int type, String content) {
        PopupDialog popupDialog = new PopupDialog();
        StampPanel chatMessageContent = new StampPanel(activity, boxController, type, content, popupDialog);


        View inflateView = chatMessageContent.createView();
        popupDialog.show(activity, inflateView, 1.0f, Gravity.BOTTOM, -1, DensityUtils.dip2px(activity, 371.0F), 0);
    }

    /**
     * Runs at the end of initView. The interval thread must exist before requestEnterRoom, whose
     * success posts connectChat on intervalHandler; without the handler the chat connection would
     * not start. The chest dot shows only when loadBoxItems returns true and the stored newbie
     * reward is due. The two server switches are read before the enter request so that message
     * handling already sees them.
     */
    public final void initRoomData() {
        giftDialog.resetGiftPanel();
        activity.verticalPlayer = activity.roomInfo.isVerticalPlayer();
        applyRoomTheme();
        addLayoutListener();
        startIntervalThread();
        AudioGiftController controller = boxController;
        boolean showChestDot;
        if (controller != null) {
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
        requestEnterRoom();
        popupScheduler.requestPopupInfo();
    }

    /** Shows the room as the enter request answered it (roomBaseInfo). */
    public void applyRoomBaseInfo() {
        // updateAnchorInfo returns early without an anchor, so the header keeps its old values
        // until one exists.
        updateAnchorInfo(activity.roomBaseInfo);

        refreshAvatarFrame();

        refreshSilentButton();

        updateRelationState();

        // The member count arrives as a string and is formatted by setMemberCount.
        setMemberCount(activity.roomBaseInfo.getMember_num());

        DefaultResourceProvider provider = DefaultResourceProvider.getInstance();


        MessageResolver resolver = new MessageResolver();
        resolver.setResourceProvider(provider);


        Map<String, List<Map<String, Object>>> dataLists = provider.getResourceMap().getDataLists();
        // Loads the predefined chat templates from the resource provider, using a resolver bound
        // to the same provider.
        talkManager.loadPredefined(dataLists, resolver);


        contentHelper.refreshGiftPanel();

        if (activity.anchor != null) {
            // Relations 2 and 3 are the followed states, as in updateRelationState and the follow
            // response that sets 2.
            boolean isAnchor = (activity.roomBaseInfo.getRelation() == 2 || activity.roomBaseInfo.getRelation() == 3);
            slideInBanner.show(isAnchor, activity.anchor.getAnchor_uid());
        }
    }


    /**
     * Restores what hideRoomPanels collapsed. The anchor panel returns only in full-screen mode
     * outside PK. In non-audio rooms setPkLayoutMode then gets true only for a live,
     * non-full-screen room whose live status is not 3, and outside PK mode pkMode must also be
     * false. For example pkMode false, fullScreenMode false, living and status 1 give true.
     */
    public void showRoomPanels() {
        cardLayout.setBackgroundResource(2131233475);
        Animation animation = AnimationUtils.loadAnimation(context, 2130772129);
        contentFrame.startAnimation(animation);
        contentFrame.setVisibility(View.VISIBLE);

        roomPanelsVisible = true;

        bottomLayout.setVisibility(View.VISIBLE);

        if (fullScreenMode && !pkMode && !activity.inPk) {
            anchorLayout.setVisibility(View.VISIBLE);
            controlPanel.updateWidth(true);


            this.seatManager.getStage().refreshPkBoard();
        }

        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
            messageView.clearPending();
        }


        if (seatManager != null) {
            // Passes 0 in place of the height that hideRoomPanels computed.
            seatManager.onScreenChanged(true, 0);
        }

        updateCardLayout();

        if (!activity.isCylaRa()) {
            if (pkMode && activity.pkState == 1) {
                boolean screenMode = false;
                if (!fullScreenMode && activity.isLiving && activity.roomInfo.getLive_status() != 3) {
                    screenMode = true;
                }
                setPkLayoutMode(screenMode);
            } else {
                boolean screenMode = false;
                if (!pkMode && !fullScreenMode && activity.isLiving && activity.roomInfo.getLive_status() != 3) {
                    screenMode = true;
                }
                setPkLayoutMode(screenMode);
            }
        }
    }

    /**
     * Switches the bottom area by isCylaRa between the audio room's seat view and the normal mic
     * bar. The seat manager is created on first entry to an audio room, and the coin text resets
     * to 0. The audio control bar stays hidden for visitor logins and in audio rooms. initView and
     * resetRoom call this, so activity.isCylaRa must already describe the room.
     */
    public final void updateMicLayout() {
        if (activity.isCylaRa()) {
            if (dataTracker == null) {
                dataTracker = new NorraLiaManager(activity, micView);
            }

            micBar.setVisibility(View.GONE);
            audioModeText.setVisibility(View.VISIBLE);


            updateCoinCount(0);

            micView.setVisibility(View.VISIBLE);
            centerImage.setVisibility(View.GONE);
            centerImage.setOnClickListener(clickListener);
            cornerImage.setVisibility(View.VISIBLE);
            cornerImage.setOnClickListener(clickListener);
        } else {
            micView.setVisibility(View.GONE);
            centerImage.setVisibility(View.GONE);
            cornerImage.setVisibility(View.GONE);
            micBar.setVisibility(View.VISIBLE);
            audioModeText.setVisibility(View.GONE);
        }
        if (LoginPrefs.isVisitorLogin() || activity.isCylaRa()) {
            audioControlBar.setVisibility(View.GONE);

        } else {
            audioControlBar.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 显示作品卡片弹框
     */
    public final void showWorkCardDialog() {

        // Reads publicMsgInfo from buildWorkCard, which must hold at least one cover URL because
        // the single layout uses the first. The sheet is 296 dp tall.
        PopupDialog dialog = new PopupDialog();
        dialog.setCancelable(true);
        View popupView = LayoutInflater.from(activity).inflate(2131494413, null);

        ImageView ivAvatar = popupView.findViewById(2131299202);
        ImageView ivWorkCover = popupView.findViewById(2131299216);
        TextView tvWorkTitle = popupView.findViewById(2131299206);
        TextView tvSingleWorkTitle = popupView.findViewById(2131299215);

        View includeSingle = popupView.findViewById(2131299204);
        View includeMulti = popupView.findViewById(2131299203);

        List<View> markViews = new ArrayList<>();
        markViews.add(popupView.findViewById(2131299208));
        markViews.add(popupView.findViewById(2131299210));
        markViews.add(popupView.findViewById(2131299212));
        markViews.add(popupView.findViewById(2131299214));

        List<ImageView> imgViews = new ArrayList<>();
        imgViews.add(popupView.findViewById(2131299207));
        imgViews.add(popupView.findViewById(2131299209));
        imgViews.add(popupView.findViewById(2131299211));
        imgViews.add(popupView.findViewById(2131299213));
        // Kept in bubbleView so updateRelationState can hide the popup's follow button once the
        // anchor is followed.
        bubbleView = popupView.findViewById(2131299205);
        popupView.findViewById(2131299205).setOnClickListener(v -> onFollowClick(dialog, v));

        // circleCropTransform shows the avatar as a circle.
        Glide.with(context).asBitmap().load(publicMsgInfo.getWorkCardInfo().getAvatarUrl()).apply(RequestOptions.circleCropTransform()).into(ivAvatar);

        // The multi layout has exactly four thumbnail and mark slots. Covers past the fourth are
        // not shown.
        if (publicMsgInfo.getWorkCardInfo().getCoverUrlList().size() > 1) {
            includeMulti.setVisibility(View.VISIBLE);
            includeSingle.setVisibility(View.GONE);

            tvWorkTitle.setText(publicMsgInfo.getWorkCardInfo().getWorkCardContent());
            for (int i = 0; i < Math.min(publicMsgInfo.getWorkCardInfo().getCoverUrlList().size(), imgViews.size()); i++) {
                Glide.with(context).asBitmap().load(publicMsgInfo.getWorkCardInfo().getCoverUrlList().get(i)).into(imgViews.get(i));
                int index = i;
                // The loop index is copied to an effectively final local so each lambda keeps its
                // own slot number.
                imgViews.get(i).setOnClickListener(v -> onSelectClick(index, v));
                markViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            includeMulti.setVisibility(View.GONE);
            includeSingle.setVisibility(View.VISIBLE);

            tvSingleWorkTitle.setText(publicMsgInfo.getWorkCardInfo().getWorkCardContent());
            Glide.with(context).asBitmap().load(publicMsgInfo.getWorkCardInfo().getCoverUrlList().get(0)).into(ivWorkCover);
            ivWorkCover.setOnClickListener(v -> onDismissClick(dialog, v));
        }

        int height = DensityUtils.dpToPx(296.0F);

        dialog.show(activity,
                popupView,
                1.0f,
                Gravity.BOTTOM,
                -1,
                height, 2131887233);
    }


    /**
     * A second call quits the previous thread before making a new one, so only one interval looper
     * is kept; messages still queued on the old looper are discarded by quit.
     */
    public final void startIntervalThread() {
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        handlerThread = new HandlerThread("ShowIntervalThread");
        handlerThread.start();
        intervalHandler = new IntervalHandler(handlerThread.getLooper());
    }


    /**
     * Restores the game layout to gameLayoutHeight while the room is live.
     */
    public final void resetMicBarHeight() {
        if (activity.isLiving) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gameLayout.getLayoutParams();
            layoutParams.height = gameLayoutHeight;
            gameLayout.setLayoutParams(layoutParams);
        }
    }


    /**
     * In audio rooms anchors cardLayout under micView, the seat view bound in initView, with a 10
     * dp top margin; otherwise under sketchWrapLayout with no margin. addRule(BELOW) replaces the
     * previous BELOW anchor, including the one hideRoomPanels set. The bottom chat bar is shown
     * again.
     */
    public final void updateCardLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardLayout.getLayoutParams();
        if (activity.isCylaRa()) {
            layoutParams.setMargins(0, com.blankj.utilcode.util.SizeUtils.dp2px(10.0F), 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, 2131299183);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, 2131299191);
        }
        cardLayout.setLayoutParams(layoutParams);
        cardBottomLayout.setVisibility(View.VISIBLE);
    }


    // Ticks once a second for 120 ticks; on the last one, calls back for relations 0 and 1
    public final void startWorkTimer() {

        // Disposing the previous subscription makes a second call restart the two minutes instead
        // of running two countdowns.
        if (sessionStore != null && !sessionStore.isDisposed()) {
            sessionStore.dispose();
        }

        // interval emits 0, 1, 2 and so on one second apart, and take(120) stops after 119, so the
        // stream lasts 120 seconds.
        sessionStore = Observable.interval(1L, TimeUnit.SECONDS)
                .take(120L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (sessionStore == null) {
                            return;
                        }

                        // Seconds left after this tick: tick 0 gives 119 and the last tick, 119,
                        // gives 0, the only value below 1, so the popup check runs once.
                        long currentTime = 120L - aLong - 1L;
                        if (currentTime < 1L) {
                            if (activity != null && !activity.isFinishing() && activity.roomBaseInfo != null) {
                                int relationId = activity.roomBaseInfo.getRelation();
                                // Relations 0 and 1 are the states in which the follow button
                                // shows, so only users not following the anchor get the popup.
                                if (relationId == 0 || relationId == 1) {
                                    RoomUIPullStreamFragment.this.showWorkCardDialog();
                                }
                            }
                        }
                    }

                });
    }


    /**
     * setPkLayoutMode gets true only for a live room whose status is 1.
     */
    public void refreshLiveStatus() {
        setPkLayoutMode(activity.isLiving && activity.roomInfo.getLive_status() == 1);
    }

    /**
     * Needs workInfoList from buildWorkCard and a known anchor; hasMore false and fromCard true
     * are passed to the viewer.
     */
    public final void openWorksDetail(int position) {
        Intent intent = new Intent(activity, WorksDetailActivity.class);
        intent.putParcelableArrayListExtra("workList", workInfoList);
        intent.putExtra("initialPosition", position);
        intent.putExtra("uid", activity.anchor.getAnchor_uid());
        intent.putExtra("hasMore", false);
        intent.putExtra("fromCard", true);
        activity.startActivity(intent);
    }

    /**
     * Compares roomInfo's role with 10; the toolbar's mic-apply button treats 10 and 11 from
     * roomBaseInfo as managers.
     */
    public final boolean isSpecialRole() {
        return activity.roomInfo.getRole() == 10;
    }


    /**
     * Resets the fragment to an empty room: PK state, cover, chat connection and the activity's
     * roomBaseInfo and anchor, then every overlay helper and every pending uiHandler message.
     * Unlike onDestroy it keeps the connector and listener objects; connectChat and joinChatRoom
     * add the listener again.
     */
    public void resetRoom() {

        pkMode = false;
        pkPending = false;
        countValue = 0;

        activity.pkState = -1;
        activity.pkSubState = -1;
        activity.inPk = false;

        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }


        statusImage.setVisibility(View.GONE);


        // noticeLayout takes the bottom inset as its height.
        noticeLayout.getLayoutParams().height = Utils.getBottomInset();


        if (cylaRaManager != null) {
            try {
                // The listener is removed before disconnecting, so packets from the old room are
                // no longer dispatched while the connection closes.
                cylaRaManager.removeListener(packetListener);
                cylaRaManager.disconnect();
                cylaRaManager.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (activity != null) {
            // With roomBaseInfo null, XmppMessageTask ignores packets and the toolbar ignores most
            // clicks until the next enter response.
            activity.roomBaseInfo = null;
            activity.anchor = null;
        }


        MessageCenter.getInstance().clear();


        slideInBanner.hide();

        seatManager.onResume();

        globalMessageEffect.clearAll();

        gameManager.clear();

        audienceSlotHelper.clear();


        bubbleHelper.dismissDialog();
        roomProfileDialog.dismiss();

        messageView.reset();

        if (emojiManager != null) {
            emojiManager.setVisible(false);
        }
        weekStarBanner.hideBanner();
        boxController.dismissPanel();
        arrangeMicView.reset();
        talkManager.clearMessages();
        // Rebinds the chat list to the room id the activity now holds.
        talkManager.setSourceId(activity.getRoomId());
        seatManager.onPause();
        seatManager.hide();

        giftPanelHelper.hideCountdown();
        controlPanel.reset();
        bubbleManager.clear();
        redPacketEnterManager.clear();

        if (bralaNixDialog != null) {
            bralaNixDialog.hide();
        }


        bubbleFrame.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        bubbleScheduled = false;

        if (uiHandler != null) {
            // Removes every pending message and runnable, including the cover hide (what 15), the
            // bubble runnables and the gift hint.
            uiHandler.removeCallbacksAndMessages(null);
        }

        clearBackgrounds();
        popupScheduler.pause();

        if (giftController != null) {
            giftController.hide();
        }

        // The mic layout is rebuilt after the panels are hidden, because it depends on isCylaRa
        // for the new room.
        updateMicLayout();

        refreshLiveStatus();

        // isStreamPlaying reports whether the chat menu is showing; an open menu is closed.
        if (isStreamPlaying()) {
            activityResultHandler.dismissChatMenu();
        }

        if (sessionStore != null && !sessionStore.isDisposed()) {
            // Stops the work card countdown so the previous room's popup cannot open.
            sessionStore.dispose();
        }

        updateCardLayout();

        updateExcellentAnchorIcon();
    }


    /**
     * Despite its name, reports whether the chat menu is showing; false when no helper exists.
     */
    public boolean isStreamPlaying() {
        if (activityResultHandler == null) {
            return false;
        }
        return activityResultHandler.isChatMenuShowing();

    }


    /**
     * updateAnchorInfo passes the anchor's grade here; without the countdown view nothing happens.
     */
    public void setGiftProgress(int currentSecond) {
        if (giftPanel != null) {
            giftPanel.loadCover(currentSecond);
        }
    }


    /**
     * True when floatingLayout's top edge, in window coordinates, lies above the sum of the PK
     * height, title bar and status bar; setPkType checks it for the new PK type.
     */
    public final boolean isNearScreenTop() {
        int topY = PkManager.totalPkHeight + Utils.getTitleBarHeight() + Utils.getStatusBarHeight();
        int[] location = new int[2];
        floatingLayout.getLocationInWindow(location);
        return location[1] < topY;
    }


    public final void setMemberCount(String memberNum) {
        // formatCount turns the raw string into the displayed text.
        memberCountText.setText(Utils.formatCount(memberNum));
    }


    /**
     * False when no seat manager exists.
     */
    public boolean isMicPresenting() {
        if (dataTracker == null) {
            return false;
        }
        return dataTracker.isMicReady();
    }
    public AlertWebDialog chatController;
    public RelativeLayout.LayoutParams micLayoutParams2;
    public ImageView avatarImage2;
    public int flyWeight;
    public RelativeLayout bottomLayout2;
    public GlobalMessageEffect globalEffect;
    public boolean initialized;
    public TelraFenH5Page effectHelper;
    public View backgroundView;
    public RelativeLayout contentLayout2;
    public FrameLayout contentLayout3;
    /**
     * Set from hasRecharged in type 345; hides the first-recharge entry when no PK icon applies.
     */
    public boolean firstRechargeHidden;
    // The first-recharge entry's jump (message 345): a protocol link or a room.
    public String rechargeProtocol;
    /**
     * Room from type 345's purchaseRoomId; the click handler treats 0 or less as none.
     */
    public int purchaseRoomId;
    public ImageView avatarImage3;
    /**
     * Set from isTargetUser in type 345; despite its name, it gates the purchase and receive icons
     * and the entry's jump.
     */
    public boolean pkActive;
    public ImageView closeView;
    /**
     * Set from showPurchaseIcon in type 345.
     */
    public boolean pkHighlight;
    public View divider;
    /**
     * Set from showReceiveIcon in type 345.
     */
    public boolean bannerShown;
    public ImageView followButton;
    /**
     * Offset added to every message list and game layout margin computed in this fragment;
     * adjustPkTopMargin adds or removes it on the game layout.
     */
    public int chatUnread = 0;
    public boolean pkPanelShown = false;
    public boolean extraPanelShown = false;

    /**
     * The configured constant is compared with the room id as text, so a value of "88" shows the
     * badge in room 88 only.
     */
    public void updateExcellentAnchorIcon() {
        String result = ResourceConfig.getConstant("platform.excellent.anchor");
        avatarImage2.setVisibility(result.equals("" + activity.getRoomId()) ? View.VISIBLE : View.GONE);
    }

    /**
     * True while the audio room's hat game is active; false without a seat manager.
     */
    public boolean isRoomInteractive() {
        if (dataTracker != null) {
            return dataTracker.isHatGameActive();
        }
        return false;
    }

    /**
     * Chooses the first-recharge entry's look from the type 345 flags. For a target user, the
     * purchase icon wins over the receive icon. In every other case a user who has recharged has
     * the entry hidden, and anyone else gets the default background. Example: isTargetUser true,
     * showPurchaseIcon false and showReceiveIcon true give the receive background.
     */
    public final void updatePkBackground() {
        if (this.pkActive) {
            if (this.pkHighlight) {
                this.firstRechargeView.setBackgroundResource(2131232455);
                return;
            } else if (this.bannerShown) {
                this.firstRechargeView.setBackgroundResource(2131232456);
                return;
            }
        }
        if (this.firstRechargeHidden) {
            this.firstRechargeView.setVisibility(View.GONE);
        } else {
            this.firstRechargeView.setBackgroundResource(2131232537);
        }
    }

    /**
     * 更新关系状态
     */
    public final void updateRelationState() {
        // Applies roomBaseInfo's relation to every follow control. For relations 2 and 3 the
        // follow button swaps background and is hidden in audio rooms; in other rooms its
        // visibility stays as it was. Each work item gets follow status 0 for relations 0 and 1
        // and 1 otherwise, and the work card popup's follow button shows only for 0 and 1. Without
        // roomBaseInfo nothing changes.
        if (activity.roomBaseInfo != null) {
            if (activity.roomBaseInfo.getRelation() == 2 || activity.roomBaseInfo.getRelation() == 3) {
                if (activity.isCylaRa())
                    followButton.setVisibility(View.GONE);
                slideInBanner.close(true);
                followButton.setBackgroundResource(2131232545);
            } else {
                followButton.setVisibility(View.VISIBLE);
                slideInBanner.close(false);
                followButton.setBackgroundResource(2131232538);
            }
            if (talkManager != null) {
                talkManager.updateItemAt(activity.roomBaseInfo.getRelation());
            }
            if (workInfoList != null) {
                for (WorkInfo workInfo : workInfoList) {
                    if (activity.roomBaseInfo.getRelation() == 0 || activity.roomBaseInfo.getRelation() == 1)
                    {
                        workInfo.setFollowStatus(0);
                        if (bubbleView != null)
                            bubbleView.setVisibility(View.VISIBLE);
                    }
                    else {
                        workInfo.setFollowStatus(1);
                        if (bubbleView != null)
                            bubbleView.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * 更新PK层布局
     */
    public final void updatePkLayout(boolean isVisible, int heightPx) {
        // Repositions the message list when a dialog of heightPx opens (SHOW_DIALOG) or closes. z
        // holds for a live room outside PK whose status is not 3: an open dialog puts the list
        // above the dialog inside the free screen area, and a closed one restores the fixed
        // offset. Otherwise adjustTopMargin computes it. PK mode, or a shown PK panel, then
        // overrides the result with 170/23 dp or 178/23 dp offsets.
        boolean z = !this.pkMode && this.activity.isLiving && this.activity.roomInfo.getLive_status() != 3;
        int layoutOffset = 0;
        int appBarHeight = Utils.getNavigationBarHeight();
        if (z) {
            if (isVisible) {
                layoutOffset = ((Utils.getScreenHeight() - Utils.getStatusBarHeight()) - ((int) getResources().getDimension(2131165945))) - Utils.getBottomBarHeight();
                this.micLayoutParams.topMargin = ((layoutOffset - appBarHeight) - heightPx) + (-DensityUtils.dpToPx(170)) + this.chatUnread;
            } else {
                this.micLayoutParams.topMargin = (this.countValue - DensityUtils.dpToPx(210)) - DensityUtils.dpToPx(170) - DensityUtils.dpToPx(23) + this.chatUnread;
            }
        } else {
            adjustTopMargin(isVisible, heightPx, appBarHeight, 170, 0, layoutOffset);
        }

        if (this.pkMode) {
            int avatarTop = Utils.getScreenWidth();
            // Example: a 2400 px screen, 80 px status bar, 600 px PK top margin and a 900 px
            // dialog leave 820 px; minus a 100 px navigation bar that is 720, below a 1080 px
            // screen width, so the list gets an extra 20 dp.
            int dpOffset = ((Utils.getScreenHeight() - Utils.getStatusBarHeight()) - PkManager.topMarginPx) - heightPx;
            if (dpOffset - appBarHeight < avatarTop) {
                dpOffset = DensityUtils.dpToPx(20);
            } else {
                dpOffset = 0;
            }
            adjustTopMargin(isVisible, heightPx, appBarHeight, 170, 23, dpOffset);
        } else if (this.pkPanelShown) {
            adjustTopMargin(isVisible, heightPx, appBarHeight, 178, 23, 0);
        }
    }


    /** Moves the poster column by the offset that the PK panel reports (UPDATE_POSTER_LAYOUT). */
    public final void updatePosterLayout(int offset) {
        ((RelativeLayout.LayoutParams) posterLayout.getLayoutParams()).topMargin = PosterManager.posterTopMargin + offset;
        posterLayout.requestLayout();
    }

    /**
     * Shows a full-screen background from a decoded image file, or a default drawable when the
     * path is empty or does not decode. While it shows, the activity stops handling touches;
     * hiding restores them and drops the drawable. maximizeStream hides it.
     */
    public void showBackground(boolean isVisible, String bgPath) {
        if (isVisible) {
            backgroundView.setVisibility(View.VISIBLE);
            // decodeFile runs on the calling thread and returns null for a missing or unreadable
            // file.
            Bitmap bg = TextUtils.isEmpty(bgPath) ? null : BitmapFactory.decodeFile(bgPath);
            if (bg != null) {
                Drawable bgDrawable = new BitmapDrawable(getResources(), bg);
                backgroundView.setBackground(bgDrawable);
            } else {
                backgroundView.setBackgroundResource(2131231639);
            }
            activity.setShouldHandleTouch(false);
        } else {
            backgroundView.setVisibility(View.GONE);
            backgroundView.setBackground(null);
            activity.setShouldHandleTouch(true);
        }
    }

    /**
     * Marks the PK panel as shown, which makes updatePkLayout use the 178/23 dp offsets, and moves
     * the message list up now if the game layout exists.
     */
    public void showPkPanel() {
        this.pkPanelShown = true;
        if (this.gameLayout != null) {
            this.micLayoutParams.topMargin = (-DensityUtils.dpToPx(178)) - DensityUtils.dpToPx(23) + this.chatUnread;
        }
    }

    /**
     * Sets PK mode from is_display_title and picks the game layout's top padding by PK type:
     * PK_TYPE_NEW_PK uses the PK base margin plus the poster height, PK_TYPE_FIGHT_KING_PK 35 dp,
     * PK_TYPE_CHUN_HUANG_PK a dimension resource, any other type 0. The top padding applies only
     * in PK mode; the 50 dp right padding applies in both.
     */
    public void setPkType(String pkType, boolean is_display_title) {
        pkMode = is_display_title;
        pendingString = pkType;
        currentSeat = 0;
        if ("PK_TYPE_NEW_PK".equals(pkType)) {
            currentSeat = PkManager.baseMargin + PkManager.posterHeight;
        } else if ("PK_TYPE_FIGHT_KING_PK".equals(pkType)) {
            currentSeat = DensityUtils.dpToPx(35);
        } else if ("PK_TYPE_CHUN_HUANG_PK".equals(pkType)) {
            currentSeat = (int) Utils.getResources().getDimension(2131165942);
        }
        if (gameLayout != null) {
            setPkLayoutMode(!is_display_title && activity.isLiving);
            if (is_display_title) {
                gameLayout.setPadding(0, currentSeat, DensityUtils.dpToPxWithContext(activity, 50), 0);

            } else {
                gameLayout.setPadding(0, 0, DensityUtils.dpToPxWithContext(activity, 50), 0);

            }
        }
        if ("PK_TYPE_NEW_PK" == pkType) {
            if (isNearScreenTop()) {
                emojiManager.setPosterHidden(is_display_title);
            }
        }
    }


    /**
     * Sizes the game layout (micLayoutParams2) and moves the message list (micLayoutParams). With
     * flag true the game layout is 210 dp tall and the list is pulled above it; with false the
     * game layout takes its measured height countValue, 8 dp down, and the list sits at −170 dp.
     * PK mode overrides the list to −193 dp. Nothing happens while contentLayout3 is gone.
     */
    public final void setPkLayoutMode(boolean flag) {
        if (contentLayout3.getVisibility() == View.GONE) return;
        if (flag) {
            this.micLayoutParams2.width = this.gameLayout.getWidth();
            this.micLayoutParams2.height = DensityUtils.dpToPx(210);
            // Example on a density-3 screen with countValue 600 and chatUnread 0: 600 − 630 − 510
            // − 69 gives −609 px.
            this.micLayoutParams.topMargin = (this.countValue - DensityUtils.dpToPx(210)) - DensityUtils.dpToPx(170) - DensityUtils.dpToPx(23) + this.chatUnread;
        } else {
            this.micLayoutParams2.width = this.gameLayout.getWidth();
            this.micLayoutParams2.height = this.countValue;
            this.micLayoutParams2.topMargin = DensityUtils.dpToPx(8) + this.chatUnread;
            this.micLayoutParams.topMargin = (-DensityUtils.dpToPx(170)) + this.chatUnread;
        }
        if (this.pkMode) {
            this.micLayoutParams.topMargin = (-DensityUtils.dpToPx(170)) - DensityUtils.dpToPx(23) + this.chatUnread;
        }
    }

    /**
     * UPDATE_MARGIN_TOP handler: adds chatUnread to the game layout's top margin on true and
     * subtracts it on false. The test against 8 dp keeps a repeated true from adding the offset
     * again once it is applied, as long as chatUnread is positive.
     */
    public final void adjustPkTopMargin(boolean z) {
        if (this.micLayoutParams2 == null) {
            return;
        }
        if (z && this.micLayoutParams2.topMargin <= DensityUtils.dpToPx(8)) {
            this.micLayoutParams2.topMargin += this.chatUnread;
        } else if (!z) {
            this.micLayoutParams2.topMargin -= this.chatUnread;
        }
    }

    /**
     * SOFT_INPUT handler: an open keyboard hides the audience row while keeping its space
     * (INVISIBLE); when it closes, the row shows only if the stored poster flag for this user is
     * set.
     */
    public final void updateAudienceVisibility(boolean z) {
        if (z) {
            audienceLayout.setVisibility(View.INVISIBLE);
        } else if (LoginPrefs.getInstance().isPosterShown(loginInfo.getUserId())) {
            audienceLayout.setVisibility(View.VISIBLE);
        } else {
            audienceLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Records the game layout's first measured height in countValue and then removes itself, so
     * only the first layout pass counts; a value already set, such as the 20 dp of a group PK, is
     * kept.
     */
    public final void addLayoutListener() {
        this.gameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 首次布局完成后记录高度
                if (RoomUIPullStreamFragment.this.countValue == 0) {
                    RoomUIPullStreamFragment.this.countValue = RoomUIPullStreamFragment.this.gameLayout.getHeight();
                }
                RoomUIPullStreamFragment.this.gameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Visitors see the divider, which opens the login list, and the mic page view instead of the
     * mic toggle; logged-in users see the reverse.
     */
    public final void updateMicIcons() {
        if (LoginPrefs.isVisitorLogin()) {
            avatarImage3.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.VISIBLE);
            floatView.setVisibility(View.VISIBLE);
        } else {
            avatarImage3.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Lifts bottomLayout2 by i pixels above its 10 dp base, only while it is visible (0 is
     * View.VISIBLE).
     */
    public void setBottomOffset(int i) {
        if (this.bottomLayout2 != null && this.bottomLayout2.getVisibility() == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bottomLayout2.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dpToPx(10) + i;
            this.bottomLayout2.setLayoutParams(layoutParams);
        }
    }

    /**
     * Heartbeat step called by PullMessageTask on the timer thread; despite the parameter name it
     * receives the type 109 JSON payload. It loads the login when missing, re-adds the packet
     * listener if the connector no longer has it, and sends the payload as an IQ. A null result
     * makes it reconnect with visitor or account credentials and register the listener again.
     */
    public final void joinChatRoom(String roomId) throws JSONException {
        if (this.loginInfo == null) {
            this.loginInfo = AppPrefs.loadLoginInfo(this.activity);
        }
        if (this.cylaRaManager != null && !this.cylaRaManager.hasListener(this.packetListener)) {
            this.cylaRaManager.addListener(this.packetListener);
        }
        ShowIqTask xuid = new ShowIqTask(roomId) {
            @Override
            public void onResult(JSONObject jSONObject) {
                // 请求失败时重新连接并注册监听
                if (jSONObject == null && RoomUIPullStreamFragment.this.loginInfo != null && !RoomUIPullStreamFragment.this.activity.isFinishing() && RoomUIPullStreamFragment.this.cylaRaManager != null) {
                    RoomUIPullStreamFragment.this.cylaRaManager.disconnect();
                    // Visitor credentials come from roomBaseInfo, so this path expects the enter
                    // response to be in place.
                    RoomUIPullStreamFragment.this.cylaRaManager.connect(LoginPrefs.isVisitorLogin() ? RoomUIPullStreamFragment.this.activity.roomBaseInfo.getVisitorUid() : RoomUIPullStreamFragment.this.loginInfo.getUserId(), LoginPrefs.isVisitorLogin() ? RoomUIPullStreamFragment.this.activity.roomBaseInfo.getVisitorPass() : RoomUIPullStreamFragment.this.activity.loginInfo.getOpenfirePassword());
                    if (!RoomUIPullStreamFragment.this.cylaRaManager.hasListener(RoomUIPullStreamFragment.this.packetListener)) {
                        RoomUIPullStreamFragment.this.cylaRaManager.addListener(RoomUIPullStreamFragment.this.packetListener);
                    }
                }
            }
        };
        if (this.cylaRaManager != null) {
            this.cylaRaManager.sendRequest(xuid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)

    public void handleMessage(AccountEvent accountEvent) {
        // Only RECALLED_MESSAGE does anything: it hides the chat helper's views.
        switch (accountEvent.getType()) {
            case RECALLED_MESSAGE:
                if (activityResultHandler != null) {
                    activityResultHandler.hideViews();
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(GameEvent gameEvent) {
        if (gameEvent == null)
            return;
        /* 只有顶层Activity为PullStreamActivity的时候才处理 */
        if (!Utils.isTopActivity(PullStreamActivity.class.getCanonicalName())) {
            return;
        }
        // Gift cases stop, and end the handler, when checkBindStatus returns true.
        switch (gameEvent.type) {
            case PULL_UP_POSTER:
                activity.loadUrl((String) gameEvent.args[0]);
                break;
            case PULL_UP_GIFT_TARGET_USER:
                // A wrong argument type is swallowed and the event is ignored.
                if (gameEvent.args != null && gameEvent.args.length > 0) {
                    try {
                        showGiftPanelForUser((UserBean) gameEvent.args[0]);
                    } catch (Exception ignored) {
                    }
                }
                break;
            case PULL_UP_GIFT:
                if (activity.checkBindStatus())
                    return;
                showGiftPanelWithTab("default");
                break;
            case PULL_UP_GIFT_KNAPSACK:
                if (activity.checkBindStatus())
                    return;
                showGiftPanelWithTab("背包");
                break;
            case PULL_UP_GIFT_BY_TAB_ID:
                if (activity.checkBindStatus())
                    return;
                showCardTextAt(Integer.parseInt((String) gameEvent.args[0]));
                break;
            case PULL_UP_GIFT_BY_TAB_GIFT_ID:
                if (activity.checkBindStatus())
                    return;

                String i = (String) gameEvent.args[0];
                String j = (String) gameEvent.args[1];

                // An empty id becomes −1 before refreshMicAvatars opens the dialog.
                int tabId = TextUtils.isEmpty(i) ? -1 : Integer.parseInt(i);
                int giftId = TextUtils.isEmpty(j) ? -1 : Integer.parseInt(j);

                refreshMicAvatars(tabId, giftId);
                break;
            case PULL_UP_GAME:
                int type = (Integer) gameEvent.args[0];
                updatePlayBox(type);
                break;
            case REFRESH_ROOM:
                // Reopens the current room through RoomEntry, then sets the activity's room id to
                // 0.
                RoomEntry.openPullStream(activity, activity.getRoomId(), RoomEntry.EntrySource.SECRET_PERSON_REFRESH_ROOM.getCode());
                activity.setRoomId(0);
                break;
            case EXIT_ROOM:
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 解析模板消息并按区域分发。
     *
     * @param style   房间号
     * @param message 消息内容
     * @param article 模板json
     */
    public final void handleTemplateMessage(int style, JSONObject message, String article) {
        try {
            // pkmode holds the message's type number, which is passed on to the chat queue.
            int pkmode = message.optInt("type");

            DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
            MessageResolver resolver = new MessageResolver();
            resolver.setResourceProvider(resourceProvider);


            // The raw text is parsed again as a plain map; only a map with a "templates" entry is
            // resolved into region messages.
            Map<String, Object> map = JsonUtil.fromJson(article, Map.class);

            if (map.containsKey("templates")) {

                List<ResolvedMessage> messages = resolver.resolve(map);
                Logger.debug("模版消息", com.blankj.utilcode.util.GsonUtils.toJson(messages));

                for (int i = 0; i < messages.size(); i++) {
                    ResolvedMessage message2 = messages.get(i);
                    String region = message2.getRegion().name();

                    List<ResolvedMessage.Fragment> fragments = message2.getFragments();
                    // A region message without fragments is skipped.
                    if (fragments == null || fragments.size() == 0) {
                        continue;
                    }
                    if ("Animation".equals(region)) { //动画效果
                        // Animation region: the Animation fragment supplies the URL, a Param
                        // fragment adds JSON parameters, and the raw message's text and picture
                        // arrays are added last. It plays only with a URL and faceDetection 0.
                        HashMap<String, Object> paramMap = new HashMap<>();
                        int isFaceDetection = 0;
                        String animationUrl = "";
                        for (ResolvedMessage.Fragment fragment : fragments) {
                            String areaKey = fragment.getType().name();
                            if ("Animation".equals(areaKey)) {
                                animationUrl = (String) fragment.getValue();
                                if (fragment.containsKey("faceDetection")) {
                                    isFaceDetection = (int) fragment.get("faceDetection");
                                }
                                // The fragment is itself a map, so its entries, such as
                                // playTemplate, become parameters as well.
                                paramMap.putAll(fragment);
                                continue;
                            }

                            if ("Param".equals(areaKey)) {
                                String params = (String) fragment.getValue();
                                if (!TextUtils.isEmpty(params)) {
                                    HashMap<String, Object> remoteData = JsonUtil.fromJson(params, HashMap.class);
                                    paramMap.putAll(remoteData);
                                }
                            }
                        }

                        if (!message.isNull(this.textArrayKey)) {
                            paramMap.put(this.textArrayKey, message.optJSONArray(this.textArrayKey));
                        }

                        if (!message.isNull(this.picArrayKey)) {
                            paramMap.put(this.picArrayKey, message.optJSONArray(this.picArrayKey));
                        }

                        int animationTimes = message.optInt("animationTimes");
                        // A missing or zero animationTimes plays the animation once.
                        if (animationTimes < 1) {
                            animationTimes = 1;
                        }
                        String playTemplate = (String) paramMap.get("playTemplate");

                        if (!TextUtils.isEmpty(animationUrl) && isFaceDetection == 0) {
                            int fromUid = message.optInt("fromUid");
                            int toUid = message.optInt("uid");
                            int triggeredUid = message.optInt("triggeredUid");
                            int userId = activity.loginInfo != null ? activity.loginInfo.getUserId() : AppPrefs.loadLoginInfo(activity).getUserId();
                            // Picks whichever uid is this user, sender first and receiver second,
                            // and otherwise triggeredUid; with userId 7, fromUid 3 and uid 7 the
                            // target is 7.
                            int targetUid = fromUid == userId ? fromUid : toUid == userId ? toUid : triggeredUid;
                            activity.handleTopLayerPoster(style, targetUid, "gift", animationUrl, animationTimes, paramMap, playTemplate);
                        }
                    } else if ("PublicMessage".equals(region)) {
                        final int noticeId = style;
                        // Public messages reach the chat only when their room id is the room
                        // shown.
                        if (noticeId == activity.getRoomId()) {
                            if (talkManager != null) {

                                String uid = message.optString("newBg");
                                // An empty newBg stays empty; any other value is expanded to a
                                // full URL.
                                String backgroundImage = com.blankj.utilcode.util.StringUtils.isEmpty(uid) ? uid : Utils.toFullUrl(uid);
                                boolean showRoomNumber = message.optInt("noBg") == 1;
                                boolean newLine = message.optBoolean("newLine", false);
                                List<ResolvedMessage.Fragment> newFragments = CollectionsKt.filter(fragments, (kotlin.jvm.functions.Function1<ResolvedMessage.Fragment, Boolean>) fragment ->
                                        isLuckyNumberStyle(fragment)
                                );
                                talkManager.enqueueMessage(newLine, newFragments, backgroundImage, showRoomNumber, pkmode, null);
                            }
                        }
                    } else if ("FlyingMessage".equals(region)) {
                        String background = message.optString("flyBg");
                        // weight falls back to flyWeight when the message has none.
                        int weight = message.optInt("weight", flyWeight);
                        final long time = System.currentTimeMillis();
                        bubbleManager.showFlying(fragments, background, time, weight);

                    } else if ("FlyingSuperMessage".equals(region)) {

                        String flyStyle = message.optString("flyStyle");
                        String avatarUrl = message.optString("avatar");
                        // The super flying effect also receives the whole templates object.
                        Object resourcesObj = map.get("templates");
                        String jumpUrl = message.optString("refer");

                        bubbleManager.showEffect(fragments, flyStyle, jumpUrl, avatarUrl, resourcesObj);

                    } else if ("FlipIn".equals(region)) {
                        // FlipIn entries are built only while the server's flip-in switch is on. If
                        // several Text or Image fragments exist, the last of each wins.
                        if (flipInMessageEnabled) {
                            String imageUrl = null;
                            String nickname = null;
                            for (ResolvedMessage.Fragment fragment : fragments) {
                                String astype = fragment.getType().name();
                                if (FragmentType.Text.name().equals(astype)) {
                                    nickname = (String) fragment.getValue();
                                } else if (FragmentType.Image.name().equals(astype)) {
                                    imageUrl = (String) fragment.getValue();
                                }
                            }
                            CatchData catchData = new CatchData();
                            catchData.contentUrl = imageUrl;
                            catchData.textTag = nickname;
                            catchData.isLian = message.optInt("subcategory");

                            catchData.to_nickname = message.optString("toNickname");
                            catchData.fromUid = message.optInt("uid");
                            catchData.toUid = message.optInt("toUid");
                            catchData.giftId = message.optInt("giftId");
                            catchData.giftName = message.optString("giftName");
                            catchData.giftCount = message.optInt("realnum");

                            catchData.headUrl = optStringOrFallback(message, "avatar", "from_avatar");
                            catchData.nickName = optStringOrFallback(message, "nickname", "from_nickname");

                            catchData.type = message.optInt("flipInType");
                            // duration falls back to 3 when the message has none.
                            catchData.duration = message.optInt("duration", 3);
                            catchData.flipInBg = message.optString("newFlipInBg");

                            catchData.petName = message.optString("petName");

                            JSONArray reward_nums = message.optJSONArray("reward_nums");
                            JSONArray reward_times = message.optJSONArray("reward_times");

                            // Without both reward arrays, or without an image, the entry shows
                            // once.
                            if (reward_nums == null || reward_times == null
                                    || TextUtils.isEmpty(imageUrl)) {
                                showCatchData(catchData);
                            } else {
                                // 按奖励次数逐条展示，图片地址按倍数格式化
                                int len = Math.min(reward_nums.length(), reward_times.length());
                                // Each pair reward_nums[j], reward_times[j] shows reward_nums[j]
                                // entries whose image URL fills imageUrl's placeholder with
                                // reward_times[j]; nums [2,1] with times [10,100] give two entries
                                // for 10 and one for 100. The shorter array limits j.
                                for (int j = 0; j < len; j++) {
                                    for (int k = 0; k < reward_nums.getInt(j); k++) {
                                        catchData.contentUrl = String.format(imageUrl, String.valueOf(reward_times.optInt(j)));
                                        showCatchData(catchData);
                                    }
                                }
                            }

                        }
                    }

                }

            }
        } catch (Exception e) {
            // Any failure, such as a bad cast or JSON value, ends processing of the remaining
            // regions and is only logged.
            e.printStackTrace();
        }
    }
    public TextView followText;
    public FrameLayout privateChatFrame;
    public RelativeLayout.LayoutParams messageLayoutParams;
    public AudienceDialogController audienceDialogController;
    public TextView speakButton;
    public RelativeLayout sideBarLayout;
    public ImageView chatEntryImage;
    public TextView sideBarText;
    public MessageStore messageStore;
    public TextView hintText;
    public ImageView moreButton;
    public Runnable hintRunnable;
    /**
     * Delay before the gift hint, in seconds, read from config in initView; scheduleGiftHint
     * multiplies it by 1000.
     */
    public int hintDelaySeconds;
    /**
     * Cleared by the gift button and checked by scheduleGiftHint.
     */
    public boolean hintScheduled;
    public ImageView rankImage;
    public View slideGuideView;
    public GiftDialog giftDialog;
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
    public RelativeLayout redPacketLayout;
    public RelativeLayout giftFloaterLayout;
    public FrameLayout rightStoreFrame;
    public RelativeLayout.LayoutParams gameLayoutParams;
    public BroadEffectManager giftBroadEffect;
    public RelativeLayout comboLayout;
    public BroadEffectManager comboBroadEffect;
    public ImageView excellentAnchorImage;
    /**
     * Default fly message level read from config in initView.
     */
    public int flyMessageLevel;
    public TaskHandle taskHandle;
    public RelativeLayout speakingMicLayout;
    public View rightTitleView;
    public TextView speakingMicNameText;
    public View chestRedDot;
    public TextView speakingMicIdText;
    public ImageView rewardCloseImage;
    /**
     * Layout params of speakingMicIdText; the type 240 branch moves the vote label through them.
     */
    public RelativeLayout.LayoutParams speakingMicIdParams;
    public RelativeLayout sketchPanelLayout;
    /**
     * Built once in initView and returned by getChatHelper.
     */
    public WishListManager wishListManager;
    /**
     * Config switch read in initRoomData; type 331 alerts show only while it is true.
     */
    public boolean spaceTrackEnabled;
    /**
     * Guard for requestFollowAnchor; onRoomMessage clears it when the follow result arrives.
     */
    public boolean followRequesting;
    public RelativeLayout sketchWrapLayout;
    /**
     * Config switch read in initRoomData; the FlipIn region is skipped while it is false.
     */
    public boolean flipInMessageEnabled;
    public RelativeLayout posterLayout;
    public TelraFenH5Page h5Page;
    public RelativeLayout shortcutEmptyLayout;
    public RelativeLayout posterViewLayout;
    public View playbackSettingsView;
    public Connector connector;
    public RelativeLayout flowerLayout;
    public RelativeLayout weekStarLayout;
    public MicSeatManager micSeatManager;
    public RoomHandler roomHandler;
    public ImageView winImage;
    public RelativeLayout streamingMicLayout;
    public UserMoneyLoader userMoneyLoader;
    public AudioRechargeController rechargeController;
    public FrameLayout backgroundContainer;
    public boolean roomReady;
    public ImageView micToggleImage;
    public RelativeLayout talkShortcutLayout;
    public ImageView privateChatImage;
    public View micPageView;
    public View productDivider;
    public boolean keyboardShown;
    public ImageView headerImage;
    /**
     * Despite its name, counts enter attempts for retryEnterRoom; startTimer2 sets it back to 0.
     */
    public int currentSeatIndex;
    public LottieAnimationView openEffectView;
    public VeldeVexController veldeVexController;
    public TextView openEffectText;
    public TextView openEffectMiniText;
    public ArrayList<RoomInfo.Bubble> bubbleList;
    public ImageView sketchManagerImage;
    public RelativeLayout sketchLayout;
    public LinearLayout chatBarLayout;
    public boolean layoutRaised = false;
    public boolean chatPanelShown = false;
    public Boolean giftDialogShown = Boolean.FALSE;

    /**
     * Hands an activity result to the chat dialog helper when it exists.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        ChatDialogHelper handler = activityResultHandler;
        if (handler != null) {
            handler.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Binds every view and helper in one pass and then starts room loading through initRoomData;
     * chained assignments give several fields the same object so either name reaches it.
     */
    @Override
    public void initView() {
        // The host must also be a PullStreamActivity, not just an TelraFenActivity, or this cast
        // throws ClassCastException.
        roomPagerController = ((PullStreamActivity) activity).pullStreamManager;
        // The login is read once here; joinChatRoom reloads it if it is still null.
        loginInfo = AppPrefs.loadLoginInfo(activity);
        rootLayout = (RelativeLayout) findViewById(2131299087);
        clickListener = new ToolbarClickListener();
        // One Connector under two names; teardown goes through cylaRaManager.
        cylaRaManager = connector = new Connector();
        packetListener = new ChatPacketListener();
        contentFrame = backgroundContainer = (FrameLayout) findViewById(2131298267);
        // The video area's height comes from Utils.getVideoHeight before the layout's first pass.
        backgroundContainer.getLayoutParams().height = Utils.getVideoHeight();
        ivAnchorAvatar = headerImage = (ImageView) findViewById(2131297499);
        headerImage.setOnClickListener(clickListener);
        lottieView = openEffectView = (LottieAnimationView) findViewById(2131297962);
        // Animation load failures go to ignoreError and are dropped.
        openEffectView.setFailureListener(throwable -> ignoreError(throwable));
        anchorNameText = openEffectText = (TextView) findViewById(2131300142);
        roomIdText = openEffectMiniText = (TextView) findViewById(2131300786);
        followButton = sketchManagerImage = (ImageView) findViewById(2131298945);
        sketchManagerImage.setOnClickListener(clickListener);
        sketchLayout = (RelativeLayout) findViewById(2131298865);
        slideInBanner = new SlideInBanner();
        slideInBanner.attach(getContext(), sketchLayout);
        avatarImage3 = micToggleImage = (ImageView) findViewById(2131296598);
        micToggleImage.setOnClickListener(clickListener);
        divider = productDivider = findViewById(2131301182);
        floatView = micPageView = findViewById(2131296600);
        micPageView.setOnClickListener(clickListener);
        productDivider.setOnClickListener(clickListener);
        updateMicIcons();
        memberCountText = followText = (TextView) findViewById(2131300549);
        followText.setOnClickListener(clickListener);
        privateChatFrame = (FrameLayout) findViewById(2131299166);
        privateChatImage = (ImageView) findViewById(2131297930);
        privateChatFrame.setOnClickListener(clickListener);
        // When Utils.isEntryBlocked is true the audience entry is invisible but keeps its space.
        if (Utils.isEntryBlocked()) {
            privateChatFrame.setVisibility(View.INVISIBLE);
        }
        horizontalList = (HorizontalListView) findViewById(2131298362);
        audienceHelper = audienceHorizontalHelper = new AudienceHorizontalHelper(activity, privateChatImage, horizontalList);
        bubbleHelper = audienceDialogController = new AudienceDialogController(activity);
        micBar = sideBarLayout = (RelativeLayout) findViewById(2131298853);
        anchorLevelBar = new AnchorHeatView(activity);
        anchorLevelBar.attach(sideBarLayout);
        audioModeText = countText2 = sideBarText = (TextView) findViewById(2131300034);
        giftPanel = countdownView = new AudioCountdownView(activity);
        countdownView.createView(sideBarLayout);
        anchorLayout = rightPanel = (RelativeLayout) findViewById(2131299113);
        bottomLayout = messageListLayout = (RelativeLayout) findViewById(2131296974);
        // The global banner area starts hidden; showNotifyBanner shows it.
        messageListLayout.setVisibility(View.GONE);
        globalMessageEffect = new GlobalMessageEffect(activity, messageListLayout);
        bannerLayout = giftFloaterLayout = (RelativeLayout) findViewById(2131299378);
        giftFloaterLayout.setVisibility(View.GONE);
        audienceSlotHelper = giftBroadEffect = new BroadEffectManager(activity, giftFloaterLayout, false);
        comboLayout = (RelativeLayout) findViewById(2131296491);
        comboLayout.setVisibility(View.GONE);
        // Second BroadEffectManager, for comboLayout, built with true where the gift floater's
        // uses false.
        gameManager = comboBroadEffect = new BroadEffectManager(activity, comboLayout, true);
        messageView = (CustomShowMessageView) findViewById(2131296730);
        // The wish list manager is created only once even if initView runs again.
        if (wishListManager == null) {
            wishListManager = new WishListManager(activity, (FrameLayout) findViewById(2131297013));
        }
        avatarImage2 = excellentAnchorImage = (ImageView) findViewById(2131297434);
        updateExcellentAnchorIcon();
        sketchPanelLayout = (RelativeLayout) findViewById(2131299114);
        chatController = alertWebDialog = new AlertWebDialog(activity, sketchPanelLayout);
        sketchWrapLayout = (RelativeLayout) findViewById(2131299191);
        sketchWrapLayout.getLayoutParams().height = Utils.getBottomBarHeight();
        posterLayout = (RelativeLayout) findViewById(2131299040);
        emojiManager = posterManager = new PosterManager(activity);
        posterLayout.addView(posterManager.getView());
        audioControlBar = flowerLayout = (RelativeLayout) findViewById(2131298946);
        flowerPanel = new FlowerPanel(activity);
        flowerPanel.createView(flowerLayout);
        quickChatPanel = new QuickChatPanel(activity, (ViewStub) findViewById(2131299194));
        weekStarLayout = (RelativeLayout) findViewById(2131299174);
        weekStarBanner = new WeekStarBanner(activity);
        weekStarBanner.createView(weekStarLayout);
        coverImage = winImage = (ImageView) findViewById(2131297803);
        sideMicLayout = (RelativeLayout) findViewById(2131299091);
        controlPanel = sideWinStreakView = new WinStreakView(activity);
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
        // seatManager and pkGiftPanel are one PkGiftPanel, given the PK layout, the poster layout,
        // both streak views and the multi-PK controller and panel.
        seatManager = pkGiftPanel = new PkGiftPanel(activity, talkShortcutLayout, posterLayout, sideWinStreakView, centerWinStreakView, null, multiPkController, multiPkRoomPanel, false);
        pkGiftPanel.bindView(shortcutEmptyLayout);
        micRootLayout = (RelativeLayout) findViewById(2131298885);
        giftController = bountyPkView = new BountyPkView(activity, micRootLayout);
        giftPanelHelper = voteDialogManager = new VoteDialogManager(activity);
        speakingMicLayout = (RelativeLayout) findViewById(2131299168);
        speakingMicNameText = (TextView) findViewById(2131301054);
        speakingMicIdText = (TextView) findViewById(2131301047);
        speakingMicLayout.setOnClickListener(clickListener);
        speakingMicIdParams = (RelativeLayout.LayoutParams) speakingMicIdText.getLayoutParams();
        arrangeMicView = (ArrangeMicView) findViewById(2131296425);
        bubbleManager = veldeVexController = new VeldeVexController(activity, rootLayout);
        messageLayout = cardLayout = (RelativeLayout) findViewById(2131298244);
        gameLayout = (RelativeLayout) findViewById(2131299125);
        talkLayout = (RelativeLayout) findViewById(2131296994);
        // The chat list is bound to the room id present now; resetRoom rebinds it.
        talkManager = new TalkManager(activity, activity.getRoomId(), new TalkCallback());
        talkManager.setTheme("valsatia", false);
        talkManager.setWehubEnabled(false);
        talkLayout.addView(talkManager.createView());
        talkManager.enableStackFromEnd();
        talkLayout.setVisibility(View.VISIBLE);
        audienceLayout = posterViewLayout = (RelativeLayout) findViewById(2131299039);
        posterManager.createView(posterViewLayout);
        speakButton = (TextView) findViewById(2131300899);
        speakButton.setOnClickListener(clickListener);
        bottomBar = cardBottomLayout = chatBarLayout = (LinearLayout) findViewById(2131298243);
        chatEntryImage = (ImageView) findViewById(2131297135);
        messageStore = new MessageStore();
        chatRedDot = findViewById(2131296824);
        chatEntryImage.setOnClickListener(clickListener);
        moreButton = (ImageView) findViewById(2131297137);
        moreButton.setOnClickListener(clickListener);
        chatDialogHelper = activityResultHandler = new ChatDialogHelper(activity);
        boxController = new AudioGiftController(activity);
        rankImage = (ImageView) findViewById(2131297138);
        rankImage.setOnClickListener(clickListener);
        contentHelper = giftDialog = new GiftDialog(activity, boxController);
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
        // The lambda runs refreshPublicMsg when the money loader calls back.
        audienceManager = userMoneyLoader = new UserMoneyLoader(activity, () -> refreshPublicMsg());
        rechargeController = new AudioRechargeController(activity);
        // The task overlay is built once and kept.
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
        backgroundView = playbackSettingsView = findViewById(2131301235);
        playbackSettingsView.setOnClickListener(clickListener);
        tipText = hintText = (TextView) findViewById(2131300815);
        bubbleImage = (ImageView) findViewById(2131300217);
        micView = (NorraLiaView) findViewById(2131299183);
        centerImage = (ImageView) findViewById(2131297129);
        cornerImage = centerDecorationImage = (ImageView) findViewById(2131297128);
        // Both depend on isCylaRa and on micView and the centre images, so they run after those
        // views are bound.
        updateMicLayout();
        updateCardLayout();
        // micLayoutParams2 and gameLayoutParams are the game layout's own params object; later
        // margin changes edit it in place.
        micLayoutParams2 = gameLayoutParams = (RelativeLayout.LayoutParams) gameLayout.getLayoutParams();
        profileDialog = roomProfileDialog = new RoomProfileDialog(activity);
        bralaNixDialog = new BralaNixDialog(activity);
        effectHelper = h5Page = new TelraFenH5Page();
        flyMessageLevel = ResourceConfig.getFlyMessageDefaultLevel();
        hintDelaySeconds = ResourceConfig.getUserRoomDelaySecond();
        // Likewise micLayoutParams is the message view's own params object, which setPkLayoutMode
        // and updatePkLayout edit.
        micLayoutParams = messageLayoutParams = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
        // The components that the chat task's notice, level and activity messages reach.
        noticeView = noticeComponent = new NoticeComponent(noticeText = (TextView) findViewById(R.id.room_notice_text));
        // levelView and statusComponent are one object.
        levelView = statusComponent = new StatusComponent((TextView) findViewById(R.id.room_level_text));
        levelTip = findViewById(R.id.room_level_tip);
        activityView = new ActivityView((TextView) findViewById(R.id.room_activity_text));
        // Runs last because it uses giftDialog, gameLayout, chestRedDot and popupScheduler, all
        // bound above.
        initRoomData();
    }

    /**
     * True in non-audio rooms, when this user holds no seat, or while the hat game runs.
     */
    public boolean isMicBlocked() {
        return !activity.isCylaRa() || !micView.isSelfInRoom() || isRoomInteractive();
    }

    /**
     * ON_GAME_CLOSED handler: hides the background overlay and drops its drawable without the
     * touch change that showBackground makes.
     */
    public final void hideDividerView() {
        playbackSettingsView.setVisibility(View.GONE);
        playbackSettingsView.setBackground(null);
    }

    /**
     * Silent 0 gives the normal speak button and any other value the grey one; types 203 and 213
     * change the state and call this.
     */
    public void refreshSilentButton() {
        if (activity.roomBaseInfo.getSilent() == 0) {
            speakButton.setBackgroundResource(2131233270);
            speakButton.setTextColor(ContextCompat.getColor(activity, 2131099751));
        } else {
            speakButton.setBackgroundResource(2131233271);
            speakButton.setTextColor(Color.parseColor("#96959b"));
        }
    }

    /**
     * START_CHAT and the speak button: unless the user is muted (silent 1), the overlay collapses
     * and the chat input opens; a muted user gets a toast.
     */
    public final void requestSpeak() {
        if (activity.roomBaseInfo.getSilent() != 1) {
            hideRoomPanels();
            EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.NORMAL_SPEAK, new ChatInputEvent.EmojiPayload(false)));
        } else {
            Utils.showToast(context, "您已经被禁言，请稍后再试");
        }
    }

    /**
     * In an audio room while this user holds a seat, the action waits for confirmation from a
     * warning dialog, and while that dialog shows further calls do nothing. Otherwise the action
     * runs at once.
     */
    public void runAfterMicCheck(Runnable runnable) {
        if (activity.isCylaRa() && micView.isSelfInRoom()) {
            ActionDialog dialog = micDialog;
            if (dialog == null || !dialog.isShowing()) {
                micDialog = Utils.showAlertDialog(activity, null,
                        "您正在麦上，退出房间会断开连麦。",
                        getString(2131822203), getResources().getColor(2131099750), getString(2131822365),
                        getResources().getColor(2131099756), confirmed -> runIfEnabled(runnable, confirmed), true);
            }
        } else {
            runnable.run();
        }
    }

    /**
     * GET_EXTRA_INFO handler: cancels the gift hint and every bubble runnable, keeps only bubbles
     * with show 1 and schedules each with its index; bubbleArr and bubbleList become one new list.
     * With no visible bubble the image hides and the gift hint is scheduled instead.
     */
    public final void setupBubbles() {
        Handler handler = uiHandler;
        if (handler != null) {
            Runnable runnable = hintRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            // bubbleToken marks every bubble runnable, so this removes all of them, not only the
            // one last stored in bubbleRunnable.
            handler.removeCallbacksAndMessages(bubbleToken);
        }
        bubbleShowing = Boolean.FALSE;
        ArrayList<RoomInfo.Bubble> bubbles = activity.roomInfo.getBubbles();
        bubbleArr = bubbleList = new ArrayList<>();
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
                scheduleBubble(bubbleList.get(i), i);
            }
        } else {
            bubbleImage.setVisibility(View.GONE);
            scheduleGiftHint();
        }
    }

    /**
     * PULL_UP_GAME handler: starts the game download for gameId; nothing happens without a box
     * controller.
     */
    public void updatePlayBox(int gameId) {
        AudioGiftController controller = boxController;
        if (controller == null) {
            return;
        }
        controller.startGameDownload(gameId);
    }

    // Without bubbles, a "send a gift" hint appears after the configured delay
    public final void scheduleGiftHint() {
        // The non-short-circuit & evaluates shouldShowFirstRecharge even when a hint is already
        // scheduled; both sides must hold. The hint needs an account under 168 hours by cr_hours
        // and fewer than three counted tips.
        if (!hintScheduled & shouldShowFirstRecharge()) {
            uiHandler.postDelayed(hintRunnable = new Runnable() {
                @Override
                public void run() {
                    hintText.setText("如果喜欢TA，就送个礼物吧");
                    hintText.setVisibility(View.VISIBLE);
                    if (loginInfo != null) {
                        // Counts this display; opening the gift panel from the gift button adds 3,
                        // which ends further hints.
                        AppPrefs.addSendGiftTips(loginInfo.getUserId(), 1);
                    }
                }
            }, hintDelaySeconds * 1000);
        }
    }

    /**
     * Result path for RequestTask calls posted with uiHandler; data is what, obj and arg1, and obj
     * is the result map. It first dismisses any progress dialog. what 10052 is the follow result:
     * success or status −770 sets relation 2 for type 1 and 0 for type 2 and redraws, other
     * statuses show the message. what 20101 is the packet list, whose current money updates
     * roomBaseInfo.
     */
    public final void onRoomMessage(Object... data) {
        Utils.dismissProgressDialog();
        DialogHelper.dismiss(activity);
        int what = (Integer) data[0];
        HashMap map = (HashMap) data[1];
        if (map != null) {
            // The map must carry the status code; a missing one fails when unboxed.
            int statusCode = (Integer) map.get(ApiConfig.statusCodeKey);
            String message = (String) map.get(ApiConfig.messageKey);
            if (what != 10052) {
                if (what == 20101 && statusCode == ApiEndpoints.successCode) {
                    RedPacketSetBean redPacketSetBean = (RedPacketSetBean) map.get("gameConf");
                    TelraFenActivity showActivity = activity;
                    if (showActivity != null && showActivity.roomBaseInfo != null && redPacketSetBean != null && redPacketSetBean.getCurrentMoney() != null) {
                        activity.roomBaseInfo.setMoney(Integer.parseInt(redPacketSetBean.getCurrentMoney()));
                    }
                }
            } else {
                // Without roomBaseInfo the follow result is dropped.
                if (activity.roomBaseInfo == null) {
                    return;
                }
                followRequesting = false;
                if (statusCode != ApiEndpoints.successCode && statusCode != -770) {
                    Utils.showToast(context, message);
                } else {
                    ((Integer) map.get("follow_number")).intValue();
                    Integer type = (Integer) map.get("type");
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

    /**
     * Clears the backgrounds of the video container and the card layout; resetBackground restores
     * the card's default.
     */
    public final void clearBackgrounds() {
        backgroundContainer.setBackgroundDrawable(null);
        cardLayout.setBackgroundDrawable(null);
    }

    /**
     * RESUME_MINIMIZED_GAME and the playback settings view: asks the GL side to maximize, then
     * hides the background overlay and gives touches back to the activity.
     */
    public final void maximizeStream() {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                activity.appToCocoMaximize();
            }
        });
        showBackground(false, null);
    }

    /**
     * Disabled hides the mic button; enabled shows it, with the muted icon when getVisible is
     * true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNorraLiaStatusChange(BoolPair event) {
        if (event.getEnabled()) {
            setMicToggleIcon(event.getVisible());
        } else {
            hideMicButton();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getActivity must be a TelraFenActivity; initView further requires a PullStreamActivity.
        activity = (TelraFenActivity) getActivity();
        chatClient = activity.chatClient;
        // The application context outlives the activity; it serves toasts, animations and Glide.
        context = getBaseActivity().getApplicationContext();
        // EventBus rejects registering a class with no @Subscribe method.
        // onNorraLiaStatusChange meets that requirement.
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsatia.receive_openfiremsg");
        filter.addAction(AppConfig.ACTION_ROOM_REFRESH);
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the receiver;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(activity, msgReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        webDialogController = new WebDialogController(activity);
    }
    public RoomPagerController pagerController;
    public ChatDialogHelper chatDialogHelper;
    public RelativeLayout anchorLayout2;
    public RelativeLayout.LayoutParams redPacketLayoutParams;
    public RoomProfileDialog profileDialog;
    public FlowerPanel giftPanel2;
    public boolean topHidden;
    public boolean chatStarted;
    public RelativeLayout messageLayout;
    public RelativeLayout rightEntryLayout;
    public Boolean bubbleShowing2;
    public LinearLayout bottomLayout3;
    public boolean multiPkStarted = false;

    @Override
    public void onDestroy() {
        // The work timer, receiver and EventBus go first so no new callbacks arrive, then the
        // overlay helpers, then the handlers, thread, heartbeat and connection.
        super.onDestroy();
        if (null != sessionStore && !sessionStore.isDisposed()) {
            sessionStore.dispose();
        }
        activity.unregisterReceiver(msgReceiver);
        EventBus.getDefault().unregister(this);
        MessageCenter.getInstance().release();
        if (boxController != null) {
            boxController.release();
            boxController = null;
        }
        if (contentHelper != null) {
            contentHelper.destroy();
        }
        if (globalMessageEffect != null) {
            globalMessageEffect.release();
            globalMessageEffect = null;
        }
        if (null != talkManager) {
            talkManager.stop();
        }

        if (bubbleManager != null) {
            bubbleManager.release();
        }

        if (gameManager != null) {
            gameManager.release();
            gameManager = null;
        }

        if (audienceSlotHelper != null) {
            audienceSlotHelper.release();
            audienceSlotHelper = null;
        }
        if (weekStarBanner != null) {
            weekStarBanner.release();
        }
        if (pkGiftPanel != null) {
            pkGiftPanel.onDestroy();
        }

        if (seatManager != null) {
            seatManager.hide();
            seatManager.onDestroy();
        }
        if (dataTracker != null) {
            dataTracker.onDestroy();
        }
        if (giftController != null) {
            giftController.hide();
        }


        if (flowerPanel != null) {
            flowerPanel.stopAnimation();
        }

        if (emojiManager != null) {
            emojiManager.destroy();
        }

        if (slideInBanner != null) {
            slideInBanner.hide();
        }

        if (profileDialog != null) {
            profileDialog.unregisterEventBus();
        }

        if (bubbleHelper != null) {
            bubbleHelper.unregister();
        }
        if (redPacketEnterManager != null) {
            redPacketEnterManager.clear();
        }

        if (null != bralaNixDialog) {
            bralaNixDialog.hide();
        }
        if (null != chatController) {
            chatController.clearContainer();
        }
        if (null != messageView) {
            messageView.release();
        }
        effectHelper.unregister();
        talkManager.destroy();
        arrangeMicView.onDestroy();

        if (uiHandler != null) {
            // With uiHandler null, its handleMessage guard drops any late result.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (intervalHandler != null) {
            // Pending retries and the delayed connectChat are removed before the thread quits.
            intervalHandler.removeCallbacksAndMessages(null);
            intervalHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (cylaRaManager != null) {
            try {
                cylaRaManager.removeListener(packetListener);
                cylaRaManager.disconnect();
                cylaRaManager.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With the connector null, sendPacket, connectChat and the sending part of
            // joinChatRoom do nothing.
            cylaRaManager = null;
            packetListener = null;
        }
        popupScheduler.release();
        if (null != uiHandler && null != bubbleRunnable) {
            uiHandler.removeCallbacks(bubbleRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsEvent codeEvent) {
        // Code 1 events carry an action number in args[0] and a JSON string in args[1].
        if (codeEvent.code == 1) {
            int button = (int) codeEvent.args[0];
            switch (button) {
                case 3:
                    // Action 3 opens the stamp dialog for the user in the JSON; bad JSON ends the
                    // case, a missing uid falls back to the anchor, and both a positive uid and a
                    // non-empty name are needed.
                    String mCurrentRoomInfo1 = (String) codeEvent.args[1];
                    int uid = 0;
                    String uname = null;
                    if (!TextUtils.isEmpty(mCurrentRoomInfo1)) {
                        try {
                            JSONObject object = new JSONObject(mCurrentRoomInfo1);
                            uid = object.optInt("uid");
                            uname = object.optString("nickname");
                        } catch (JSONException e) {
                            break;
                        }
                    }

                    // 没有有效uid时使用主播信息
                    if (uid <= 0) {
                        AnchorBean anchor = activity.anchor;
                        if (anchor != null) {
                            uid = anchor.getAnchor_uid();
                            uname = activity.anchor.getAnchor_nickname();
                        }
                    }

                    if (uid > 0 && !TextUtils.isEmpty(uname)) {
                        showMessageDialog(uid, uname);
                    }
                    break;
                case 4:
                    // Action 4 opens the gift panel on the page of giftId when it is positive.
                    String mCurrentRoomInfo = (String) codeEvent.args[1];
                    if (!TextUtils.isEmpty(mCurrentRoomInfo)) {
                        try {
                            JSONObject object = new JSONObject(mCurrentRoomInfo);
                            int giftId = object.optInt("giftId");
                            if (giftId > 0) {
                                if (contentHelper != null) {
                                    GiftStatistics.onGiftDetail(activity.getRoomId());
                                    contentHelper.selectGiftPage(giftId);
                                }
                            }
                        } catch (JSONException e) {
                            break;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // Starts the heartbeat and redraws the unread dot each time the fragment resumes.
        super.onResume();
        startTimer();
        updateMsgNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayerEvent(PkEvent pkEvent) {
        pkEvent.getArgs();
        switch (pkEvent.getType()) {
            case START_PK:
                {
                    // showPkPanel is posted through a new Handler rather than called directly, so it
                    // runs after the current event dispatch finishes. Because the subscriber uses
                    // ThreadMode.MAIN, the Handler is bound to the main looper.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            RoomUIPullStreamFragment.this.showPkPanel();
                        }
                    });
                    break;
                }
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomUiEvent uiEvent) {
        // data may be null; SEND_IQ, SHOW_DIALOG, EMOJIOPEN and PRIVATE_CHAT expect it to be set,
        // and the other cases that read it check first.
        RoomUiEvent.UserInfo2 data = uiEvent.getData();
        // Top margin, in dp, of the red packet entry while the wish banner shows.
        float wishBannerTop = 40.0F;
        switch (uiEvent.getType()) {
            case RELATION_CHANGE_STATE:
                if (data != null) {
                    if (activity != null && activity.anchor != null) {
                        // getTotal carries the uid and getCount 1 means followed.
                        int uid = data.getTotal();
                        if (uid == activity.anchor.getAnchor_uid()) {
                            if (data.getCount() == 1) {
                                activity.roomBaseInfo.setRelation(2);
                            } else {
                                activity.roomBaseInfo.setRelation(0);
                            }
                            updateRelationState();
                            break;
                        }
                        UserBean bean = activity.micUser;
                        // A change for the user on the mic updates that user's relation instead.
                        if (bean != null && uid == bean.getUid()) {
                            arrangeMicView.requestRelation(uid);
                        }
                    }
                }
                break;
            case UPDATE_MONEY:
                if (data != null && activity != null) {
                    BaseInfoInRoom baseInfo = activity.roomBaseInfo;
                    if (baseInfo != null) {
                        baseInfo.setMoney(data.getCount());
                    }
                }
                break;
            case UPDATE_AUDIENCE_COUNT:
                setMemberCount((String) uiEvent.getArgs()[0]);
                break;
            case UPDATE_PK_RELATING_LAYOUT:
                // The args are the PK type string and whether PK mode is on.
                setPkType((String) uiEvent.getArgs()[0], (Boolean) uiEvent.getArgs()[1]);
                break;
            case UPDATE_MULTI_START_PK_RELATING_LAYOUT:
                showPkPanel();
                break;
            case UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT:
                // A group PK sets countValue to 20 dp before the panel opens.
                countValue = DensityUtils.dp2px(20.0F);
                showPkPanel();
                break;
            case UPDATE_MULTI_STOP_PK_RELATING_LAYOUT:
                multiPkStarted = false;
                // Stopping multi PK clears countValue, which the game layout sizing reads.
                countValue = 0;
                break;
            case SHOW_STAMP_DIALOG:
                showMessageDialog((Integer) uiEvent.getArgs()[0], (String) uiEvent.getArgs()[1]);
                break;
            case FOLLOW:
                requestFollowAnchor(1);
                break;
            case HIDE_BOTTOM:
                hideWorkCard();
                break;
            case SHOW_BOTTOM:
                showGiftBar();
                break;
            case UPDATE_MSG_NUM:
                updateMsgNum();
                break;
            case SOFT_INPUT:
                updateAudienceVisibility((Boolean) uiEvent.args[0]);
                break;
            case SHOW_TOP:
                showRoomPanels();
                break;
            case SEND_IQ:
                sendPacket(data.getExtra());
                break;
            case SEND_PRIVILEGE_REQUEST:
                {
                    Object[] args = uiEvent.getArgs();
                    sendInteractMessage((Integer) args[0], (Integer) args[1], (String) args[2]);
                    break;
                }
            case SHOW_DIALOG:
                if (seatManager != null && uiEvent.getData() != null) {
                    seatManager.onOrientationChanged(true, uiEvent.getData().getCount());
                }
                // The opened dialog's height arrives in getCount.
                updatePkLayout(true, uiEvent.getData().getCount());
                break;
            case DISMISS_DIALOG:
                if (seatManager != null && uiEvent.getData() != null) {
                    seatManager.onOrientationChanged(false, uiEvent.getData().getCount());
                }
                updatePkLayout(false, 0);
                break;
            case UPDATE_POSTER_LAYOUT:
                if (posterLayout != null && uiEvent.getData() != null) {
                    int posterHeight = uiEvent.getData().getCount();
                    bubbleManager.updatePosterHeight(posterHeight);
                    updatePosterLayout(posterHeight);
                }
                break;
            case CLOSEREDPACKET:
                redPacketEnterManager.release();
                break;
            case EMOJIOPEN:
                {
                    int emojiHeight = data.getCount();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
                    // The message layout's bottom margin becomes the emoji panel height plus 267
                    // dp; EMOJICLOSE sets it back to 130 dp.
                    layoutParams.setMargins(0, 0, 0, emojiHeight + DensityUtils.dp2px(267.0F));
                    messageLayout.setLayoutParams(layoutParams);
                    break;
                }
            case UPDATE_REDPACKET_LOCATION:
                {
                    redPacketLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, 40.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    redPacketLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // Location codes pick the top margin: 0 gives 5 dp, 1 gives 40, 2 gives 60, 3
                    // gives 25, 4 gives 40 while the anchor panel is shown and 5 otherwise; any
                    // other code keeps 35 dp.
                    int topDp = 35;
                    int location = (Integer) uiEvent.getArgs()[0];
                    if (location == 0) {
                        topDp = 5;
                    } else if (location == 1) {
                        topDp = 40;
                    } else if (location == 2) {
                        topDp = 60;
                    } else if (location == 3) {
                        topDp = 25;
                    } else if (location == 4) {
                        topDp = anchorLayout.isShown() ? 40 : 5;
                    }
                    redPacketLayoutParams.setMargins(DensityUtils.dip2px(activity, 12.0F), DensityUtils.dip2px(activity, topDp), 0, 0);
                    if (redPacketLayout != null) {
                        redPacketLayout.setLayoutParams(redPacketLayoutParams);
                    }
                    break;
                }
            case EMOJICLOSE:
                ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).setMargins(0, 0, 0, DensityUtils.dp2px(130.0F));
                break;
            case SCROLLTOBOTTOM:
                messageLayout.setBackgroundDrawable(null);
                break;
            case UPDATE_BAG_MONEY:
                requestPacketList();
                break;
            case SHOW_SLIDE_GUIDE:
                if (bubbleFrame != null) {
                    bubbleFrame.setVisibility(View.VISIBLE);
                    // 拦截引导层下方的点击
                    bubbleFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    });
                    // Tells the activity the slide guide has been dismissed.
                    if (activity != null && activity instanceof PullStreamActivity) {
                        ((PullStreamActivity) activity).setSlideGuideDismissed(true);
                    }
                }
                break;
            case SHOW_SELF_RECHARGE:
                RechargeHelper.startRecharge(activity, 0);
                break;
            case PLAY_BUBBLE_MSG:
                try {
                    JSONObject object = new JSONObject(data.getName());
                    CatchData catchData = new CatchData();
                    // The larger of num and realnum counts as the gift count.
                    catchData.giftCount = Math.max(object.optInt("num"), object.optInt("realnum"));
                    catchData.headUrl = object.optString("avatar");
                    catchData.type = object.optInt("flipInType");
                    catchData.textTag = object.optString("flipinText");
                    catchData.contentUrl = object.optString("flipinUrl");
                    catchData.nickName = object.optString("nickname");
                    showCatchData(catchData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RESUME_MINIMIZED_GAME:
                maximizeStream();
                break;
            case ON_GAME_CLOSED:
                hideDividerView();
                break;
            case CLOSE_GIFT_DIALOG:
                contentHelper.dismissPopup();
                break;
            case SHOW_GIFT_TIP:
                showHtmlTip(data.getName());
                break;
            case POSTER_VISIBLE_CHANGE:
                ((RelativeLayout.LayoutParams) rightEntryLayout.getLayoutParams()).rightMargin = PosterManager.posterTopMargin;
                break;
            case START_CHAT:
                requestSpeak();
                break;
            case GET_EXTRA_INFO:
                setupBubbles();
                break;
            case UPDATE_WISH_BANNER:
                {
                    wishListManager.refreshWishBanner();
                    redPacketLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, 40.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    redPacketLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // The red packet entry sits 40 dp down while the wish banner shows and 5 dp
                    // otherwise.
                    redPacketLayoutParams.setMargins(DensityUtils.dip2px(activity, 12.0F), DensityUtils.dip2px(activity, !wishListManager.isWishRoomShow() ? 5.0F : wishBannerTop), 0, 0);
                    if (redPacketLayout != null) {
                        redPacketLayout.setLayoutParams(redPacketLayoutParams);
                    }
                    break;
                }
            case PRIVATE_CHAT:
                {
                    UserBean bean = uiEvent.getData().getUser();
                    chatDialogHelper.showChatDialog(bean.getUid(), bean.getNickname(), bean.getAvatar(), "0");
                    break;
                }
            case CLOSE_VIP_DIALOG:
                {
                    bubbleHelper.dismissDialog();
                    Object[] args = uiEvent.getArgs();
                    if (args != null && args.length > 0) {
                        // Argument "1" triggers box action 1; "2" opens the default gift tab
                        // unless binding blocks it, which ends the handler.
                        if (args[0].equals("1")) {
                            boxController.onActionClick(1);
                            break;
                        }
                        if (args[0].equals("2")) {
                            if (activity.checkBindStatus()) {
                                return;
                            }
                            showGiftPanelWithTab("default");
                        }
                    }
                    break;
                }
            case HIDE_CHEST_BOX_MINE_DOT:
                chestBoxMineDot.setVisibility(View.GONE);
                break;
            case NEWBIE_TIMER_VIEW_VISIBILITY_CHANGED:
                if (bottomBar != null) {
                    // The bottom bar sits 62 dp up while the newbie timer shows and 13 dp
                    // otherwise.
                    int bottomDp = ((Boolean) uiEvent.getArgs()[0]).booleanValue() ? 62 : 13;
                    ((ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams()).bottomMargin = DensityUtils.dp2px(bottomDp);
                }
                break;
            case UPDATE_MARGIN_TOP:
                {
                    // The overlay's top margin is 20 dp on true and 0 on false, and the game
                    // layout moves by chatUnread as adjustPkTopMargin decides.
                    int marginTop = ((Boolean) uiEvent.getArgs()[0]).booleanValue() ? DensityUtils.dp2px(20.0F) : 0;
                    adjustPkTopMargin((Boolean) uiEvent.getArgs()[0]);
                    roomPagerController.setOverlayTopMargin(marginTop);
                    break;
                }
            case AUDIO_ROOM_TOTAL_MONEY_CHANGE:
                if (uiEvent.getArgs() != null && uiEvent.getArgs().length > 0) {
                    updateCoinCount((Integer) uiEvent.getArgs()[0]);
                }
                break;
            case TREASURE_BOXES_CHANGED:
                if (boxController != null) {
                    // Reloads the box items from roomInfo when the treasure boxes change.
                    boxController.refreshBoxItems(activity.roomInfo.getPlayBoxCodes(), activity.roomInfo.getTreasureBoxes());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The heartbeat stops while the fragment is stopped; onResume restarts it.
        cancelTimer();
    }

    public final void disconnectRoom() {
        // Closes the chat connection but keeps the connector and its listener.
        if (cylaRaManager != null) {
            cylaRaManager.disconnect();
        }
    }

    public final void onBubbleClicked(int type, int refId) {
        // A click while no bubble shows does nothing. Otherwise the head bubble is removed and the
        // next one shows 500 ms later when bubbleShowing2 is true. The click is then reported with
        // a POST whose path carries room, type and reference id, for example
        // v2/yrooms/88/bubble/click?bubbleType=1&refId=5.
        if (bubbleImage.getVisibility() == View.GONE) return;
        bubbleImage.setVisibility(View.GONE);
        bubbleList.remove(0);
        if (bubbleList.size() > 0) {
            if (bubbleShowing2) {
                scheduleBubbleShow(bubbleList.get(0), 500);
            }
        }
        RequestParams params = new RequestParams();
        new BaseHttpRequest(BaseHttpRequest.getSetting(String.format(Locale.CHINA, "v2/yrooms/%d/bubble/click?bubbleType=%d&refId=%d", activity.getRoomId(), type, refId), 1), params, new RequestConfig(1), activity).postJson((request, body) -> onStatusResponse(request, body));
    }

    /**
     * 重试进入房间，超过3次后提示
     */
    public final void retryEnterRoom() {
        // currentSeatIndex counts failed attempts: the first and second failures retry
        // requestEnterRoom after 500 ms on the interval thread, and the third shows the error and
        // disconnects. Without intervalHandler the error shows at once. startTimer2 resets the
        // count after a successful enter.
        currentSeatIndex++;
        if (currentSeatIndex < 3) {
            if (intervalHandler != null) {
                intervalHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A retry is skipped once the activity has asked to exit.
                        if (!getShowActivity(RoomUIPullStreamFragment.this).isExitRequested()) {
                            try {
                                RoomUIPullStreamFragment.this.requestEnterRoom();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Logger.debug("PullStreamActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                        }
                    }
                }, 500);
                return;
            }
        }

        // runOnUiThread puts the dialog on the main thread whichever thread reported the failure.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getShowActivity(RoomUIPullStreamFragment.this).showErrorDialog(2131821336);
                disconnectRoom();
            }
        });
    }

    public void sendPacket(ShowIqTask task) {
        // Sends a prepared IQ task on the chat connection; the SEND_IQ event uses it.
        if (cylaRaManager != null) {
            cylaRaManager.sendRequest(task);
        }
    }
    public TextView extraInfoText;
    public AudienceHorizontalHelper audienceHelper;
    public TextView countText2;
    public PopupController popupController;
    public RoomTaskController taskController;
    public AnchorHeatView anchorLevelBar;
    public RelativeLayout micLayout;
    public RoomGiftEffectController giftEffectController;
    public RoomNoticeController noticeController;
    public ImageView topIcon;
    public RoomRankController rankController;
    public RoomActivityController activityController;
    public RoomSeatAdapter seatAdapter;
    public RoomUserAdapter userAdapter;
    public ImageView ivAnchorAvatar;
    public TextView roomIdText;
    public Boolean bubbleVisible;
    public RoomMenuController menuController;
    public boolean started = false;

    public final void startTimer2() {
        // Runs after the enter packet succeeds, from connectChat's result callback. It zeroes the
        // retry counter and starts the heartbeat without the roomBaseInfo check that startTimer
        // makes; a scheduling error is ignored. The UI part runs on the main thread.
        this.currentSeatIndex = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        try {
            timer.schedule(new PullMessageTask(), 1000L, 1000L);
        } catch (Exception e) {
            //上面的语句可能出现异常,捕获之
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The anchor's stamp shows for stampTime seconds, converted to milliseconds.
                if (accessActivity(RoomUIPullStreamFragment.this).anchor != null)
                    showCoverImage(accessActivity(RoomUIPullStreamFragment.this).anchor.getStampUrl(),
                            accessActivity(RoomUIPullStreamFragment.this).anchor.getStampTime() * 1000);

                RoomUIPullStreamFragment.this.quickChatPanel.release();

                RoomUIPullStreamFragment.this.audienceHorizontalHelper.requestAudienceList();
                LeftSlideGuide.showIfHomeVisible(accessActivity(RoomUIPullStreamFragment.this));

                // A link stored on the activity opens once and is then cleared, so a later enter
                // does not open it again.
                if (!TextUtils.isEmpty(((PullStreamActivity) accessActivity(RoomUIPullStreamFragment.this)).unusedTextF)) {
                    IntentRouter.openLink(accessActivity(RoomUIPullStreamFragment.this),
                            ((PullStreamActivity) accessActivity(RoomUIPullStreamFragment.this)).unusedTextF);
                    ((PullStreamActivity) accessActivity(RoomUIPullStreamFragment.this)).unusedTextF = null;
                }
                if (accessActivity(RoomUIPullStreamFragment.this).isCylaRa()
                        && RoomUIPullStreamFragment.this.dataTracker != null) {
                    RoomUIPullStreamFragment.this.dataTracker.startHatGame();
                    // The speaker is enabled when this user holds a seat or the room's live status
                    // is 1.
                    RoomUIPullStreamFragment.this.dataTracker.setSpeakerEnabled(RoomUIPullStreamFragment.this.micView.isSelfInRoom()
                            || accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status() == 1);
                }
            }
        });
        // Marks on the activity that the heartbeat is running.
        activity.timerStarted = true;
    }

    public void sendInteractMessage(int action, int uid, String content) {
        // Only actions 5, 6 and 7 are sent; others are ignored. The server's message is shown as a
        // toast whatever the status.
        if (action == 5 || action == 6 || action == 7) {
            Map<String, Object> params = new HashMap<>();
            params.put("fuid", uid);
            params.put("roomid", activity.getRoomId());
            params.put("action", action);
            params.put("content", content);
            HttpClient2.request("v2/php/forward/interact", params).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int status, String msg, BaseResponse response) {
                    Utils.showToast(msg);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonResult jsonResult) {
        // Passes h5url and extraInfo to the activity's web script call; errors are only logged.
        JSONObject params = jsonResult.getJson();
        if (params != null) {
            try {
                String h5url = params.optString("h5url");
                String extraInfo = params.optString("extraInfo");
                activity.callWebScript(h5url, extraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void connectChat() {
        // Connects the chat client for the entered room; without a running activity, roomBaseInfo,
        // anchor, roomInfo and connector nothing happens. It sets host and port from roomInfo,
        // logs in with visitor or account credentials, adds the listener and sends the type 104
        // enter IQ. Status code 0 starts the heartbeat through startTimer2; any other status, or
        // no result, goes to retryEnterRoom.
        if (!activity.isFinishing() && activity.roomBaseInfo != null && activity.anchor != null && activity.roomInfo != null && cylaRaManager != null) {
            cylaRaManager.setHost(activity.roomInfo.getShall_serv_ip());
            cylaRaManager.setPort(activity.roomInfo.getShall_serv_port());
            try {
                cylaRaManager.connect(LoginPrefs.isVisitor() ? activity.roomBaseInfo.getVisitorUid() : loginInfo.getUserId(), LoginPrefs.isVisitor() ? activity.roomBaseInfo.getVisitorPass() : activity.loginInfo.getOpenfirePassword());
                cylaRaManager.addListener(packetListener);
                JSONObject parameter = new JSONObject();
                parameter.put("type", 104);
                parameter.put("uid", LoginPrefs.isVisitor() ? activity.roomBaseInfo.getVisitorUid() : loginInfo.getUserId());
                parameter.put("roomid", activity.getRoomId());
                parameter.put("avatar", loginInfo.getAvatar());
                parameter.put("nickname", loginInfo.getUserName());
                parameter.put("userRoute", activity.unusedCounterD);
                parameter.put("", loginInfo.getUserName());
                final ShowIqTask iq = new ShowIqTask(parameter.toString()) {
                    @Override
                    public void onResult(JSONObject resultObject) {
                        boolean isSuccess = false;
                        if (resultObject != null) {
                            JSONObject status = resultObject.optJSONObject("status");
                            if (status != null && status.optInt("statuscode") == 0) {
                                isSuccess = true;
                            }
                            if (isSuccess) {
                                RoomUIPullStreamFragment.this.startTimer2();
                            } else {
                                RoomUIPullStreamFragment.this.retryEnterRoom();
                            }
                        } else {
                            RoomUIPullStreamFragment.this.retryEnterRoom();
                        }
                    }
                };
                cylaRaManager.sendRequest(iq);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置头像标识
     */
    public void refreshAvatarFrame() {
        // Stops a running frame animation first so the old frame does not keep looping.
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
        if (activity.roomInfo != null) {
            String avatarFrame = activity.roomInfo.getAvatarFrame();
            // An empty frame URL, like a missing roomInfo, hides the frame.
            if (TextUtils.isEmpty(avatarFrame)) {
                lottieView.setVisibility(View.GONE);
            } else {
                LottieViewHelper.loadAnimationFromUrlLooping(lottieView, avatarFrame);
            }
        } else {
            lottieView.setVisibility(View.GONE);
        }
    }

    @Override
    public View setView() {
        // Inflates the fragment's root layout without a parent.
        return View.inflate(activity, 2131494404, null);
    }

    // 气泡倒计时结束后处理该气泡
    public final void scheduleBubble(RoomInfo.Bubble data, int countDown) {
        bubbleRunnable = () -> {
            expireBubble(countDown, data);
        };
        // The delay comes from data.countDown in seconds, so 5 becomes 5000 ms; the countDown
        // argument is only passed on to expireBubble. Only the latest runnable is kept in
        // bubbleRunnable; all are posted with bubbleToken, so setupBubbles cancels every one.
        uiHandler.postAtTime(bubbleRunnable, bubbleToken, SystemClock.uptimeMillis() + data.countDown * 1000L);
    }

    /**
     * Formats the room's coin total: 0 or less gives the zero text, below 10000 the plain number,
     * and from 10000 the value in ten-thousands with up to two decimals and a w suffix, so 12345
     * becomes 1.23w.
     */
    public final void updateCoinCount(int coins) {
        String countText = null;
        if (coins > 0) {
            if (coins >= 10000) {
                // DecimalFormat treats w as a literal suffix.
                DecimalFormat df = new DecimalFormat("#.##w");
                countText = String.format("本场%s秀币", df.format(coins / 10000.0));
            } else {
                countText = String.format("本场%s秀币", coins);
            }
        } else {
            countText = "本场0秀币";
        }
        countText2.setText(countText);
    }

    public final void dismissPopup() {
        if (popupController != null) {
            popupController.dismiss();
        }
    }

    /**
     * Fills the header from activity.anchor, once roomBaseInfo is non-null. An error stops the
     * remaining steps but keeps the ones already done.
     */
    public void updateAnchorInfo(BaseInfoInRoom temp) {
        if (temp == null)
            return;

        AnchorBean anchor = activity.anchor;
        if (anchor == null) {
            return;
        }
        try {
            ImageLoader2.display(context, anchor.getAnchor_avatar(), ivAnchorAvatar);
            String nickName = anchor.getAnchor_nickname();
            anchorNameText.setText(nickName);
            roomIdText.setText("" + activity.getRoomId());
            setGiftProgress(anchor.getGrade());
        } catch (Exception e) {
        }
    }

    @Override
    public void updateMsgNum() {
        // The red dot follows the shared chat notification count; the broadcast receiver and
        // UPDATE_MSG_NUM call this.
        if (chatRedDot != null)
            if (NotificationNumber.getShareNotificationNum().getChatNum() > 0) {
                chatRedDot.setVisibility(View.VISIBLE);
            } else {
                chatRedDot.setVisibility(View.GONE);
            }
    }

    public final void requestEnterRoom() {
        // Enter request for the current room; success fills the activity's room state.
        String url = String.format("v2/yrooms/%s/enter", activity.getRoomId());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", AppPrefs.getLoginInfo().getUserId());
        params.put("start_show", 0);
        params.put("isApp", true);
        HttpClient2.request(url, params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int status, String msg, BaseResponse response) {
                if (ApiEndpoints.SUCCESS_CODE == status) {
                    // A login type of −1 broadcasts the session-expired action to the app's own
                    // package and leaves the room.
                    if (LoginPrefs.getInstance().getLoginType() == -1) {
                        Intent intent = new Intent();
                        intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                        intent.setPackage("com.valsatia.ui");
                        intent.putExtra("message", "请重新登录");
                        intent.putExtra("skip_to_page", 1);
                        accessActivity(RoomUIPullStreamFragment.this).sendBroadcast(intent);
                        accessActivity(RoomUIPullStreamFragment.this).finish();
                    } else {
                        accessActivity(RoomUIPullStreamFragment.this).userLevel = response.getInt("grade");
                        // roomBaseInfo is parsed from the data; a null result goes to the error
                        // branch below.
                        accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo = BaseInfoInRoom.jsonToBean(response.getData());
                        if (accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo != null) {
                            accessActivity(RoomUIPullStreamFragment.this).hasSubscribed = response.getInt("has_subscribed");
                            if (roomPagerController != null) {
                                roomPagerController.setPlayerLiveStatusAndFetchUrl(accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status());
                            }
                            if (accessActivity(RoomUIPullStreamFragment.this) != null && accessActivity(RoomUIPullStreamFragment.this) instanceof PullStreamActivity) {
                                ((PullStreamActivity) accessActivity(RoomUIPullStreamFragment.this)).resumeStream();
                            }
                            //标记为未准备的状态
                            RoomUIPullStreamFragment.this.quickChatPanel.ready = false;
                            // The first anchor in the list becomes activity.anchor; no list means
                            // no anchor.
                            accessActivity(RoomUIPullStreamFragment.this).anchor = accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.getAnchors() == null ? null
                                    : accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.getAnchors().get(0);
                            if (accessActivity(RoomUIPullStreamFragment.this).anchor != null) {
                                RoomUIPullStreamFragment.this.anchorLevelBar.setHeat(accessActivity(RoomUIPullStreamFragment.this).anchor.getScore(),
                                        accessActivity(RoomUIPullStreamFragment.this).anchor.getScore_up(),
                                        accessActivity(RoomUIPullStreamFragment.this).anchor.getHostvalue(),
                                        accessActivity(RoomUIPullStreamFragment.this).anchor.getGrade());
                            }
                            // A status other than 1 is passed on to the player.
                            if (accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status() != 1) {
                                roomPagerController.setPlayerLiveStatus(accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status());
                            }
                            roomPagerController.showOverlay();
                            // applyRoomBaseInfo needs the roomBaseInfo and anchor set above.
                            applyRoomBaseInfo();
                            //通知聊天框，初始化数据
                            EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.INIT));
                            //连接初始化
                            String resourceName = Connector.resourceName + "_" + accessActivity(RoomUIPullStreamFragment.this).getRoomId();
                            // Resource name example: with base name R, room 88, visitor resource 7
                            // and route 3 it is R_88_7_2_UR-3; a logged-in user gets R_88_2_UR-3.
                            if (LoginPrefs.isVisitor()) {
                                resourceName = resourceName + "_" + accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.getResourceId();
                            }
                            resourceName += "_" + 2;
                            resourceName += "_UR" + "-" + accessActivity(RoomUIPullStreamFragment.this).unusedCounterD;
                            if (null != RoomUIPullStreamFragment.this.cylaRaManager)
                                RoomUIPullStreamFragment.this.cylaRaManager.setResource(resourceName);
                            // The connection starts 500 ms later on the interval thread, after the
                            // resource name has been set.
                            if (accessIntervalHandler(RoomUIPullStreamFragment.this) != null) {
                                accessIntervalHandler(RoomUIPullStreamFragment.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!accessActivity(RoomUIPullStreamFragment.this).isExitRequested()) {
                                            try {
                                                RoomUIPullStreamFragment.this.connectChat();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Logger.debug("PullStreamActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                                        }
                                    }
                                }, 500);
                            }
                            if (accessActivity(RoomUIPullStreamFragment.this).roomEnterCallback != null) {
                                accessActivity(RoomUIPullStreamFragment.this).roomEnterCallback.onRoomEntered();
                            }
                            if (accessActivity(RoomUIPullStreamFragment.this).isCylaRa() && RoomUIPullStreamFragment.this.dataTracker != null) {
                                RoomUIPullStreamFragment.this.dataTracker.requestHatGameStatus();
                            }
                        } else {
                            // When the data does not parse, a closed or locked room code leaves
                            // the room and any other code shows an error dialog.
                            if (status == ApiConfig.CODE_ROOM_CLOSED || status == ApiConfig.CODE_ROOM_LOCKED) {
                                accessActivity(RoomUIPullStreamFragment.this).finish();
                            } else {
                                accessActivity(RoomUIPullStreamFragment.this).showErrorDialog(2131821339);
                                RoomUIPullStreamFragment.this.disconnectRoom();
                            }
                        }
                    }
                } else if (status == ApiConfig.CODE_ROOM_CLOSED || status == ApiConfig.CODE_ROOM_LOCKED) {
                    accessActivity(RoomUIPullStreamFragment.this).finish();
                } else if (status == -4111) {
                    accessActivity(RoomUIPullStreamFragment.this).showBindPhoneDialog();
                } else if (status == -4009) {
                    ShowSelfApp.setLoginPending(true);
                    accessActivity(RoomUIPullStreamFragment.this).showNoticeDialog(msg);
                    RoomUIPullStreamFragment.this.disconnectRoom();
                } else if (status == -4049) {
                    accessActivity(RoomUIPullStreamFragment.this).showErrorMessageDialog(msg);
                    RoomUIPullStreamFragment.this.disconnectRoom();
                } else if (status == -4006) {
                    accessActivity(RoomUIPullStreamFragment.this).showErrorMessageDialog(msg);
                    RoomUIPullStreamFragment.this.disconnectRoom();
                } else {
                    accessActivity(RoomUIPullStreamFragment.this).showErrorDialog(2131821336);
                    RoomUIPullStreamFragment.this.disconnectRoom();
                }

            }
        });
    }

    public void resetBackground() {
        // Restores cardLayout's default background after clearBackgrounds removed it.
        cardLayout.setBackgroundResource(2131233475);
    }

    // 同一时间只发送一次请求
    public final void requestFollowAnchor(int type) {
        if (!followRequesting && activity.anchor != null) {
            followRequesting = true;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("fuid", activity.anchor.getAnchor_uid());
            params.put("type", type);
            // The result returns to onRoomMessage as what 10052 through uiHandler.
            RequestTask task = new RequestTask(10052, params);
            BaseActivity baseActivity = activity;
            baseActivity.addTask(task, baseActivity, uiHandler);
        }
    }

    public final boolean shouldShowFirstRecharge() {
        // Without a login the user is not eligible for the gift hint.
        if (loginInfo == null) {
            return false;
        }
        // Example: cr_hours 100 with two counted tips gives true; 168 hours, or a third tip, gives
        // false.
        return loginInfo.getCr_hours() < 168.0 && AppPrefs.getSendGiftTipsCount(loginInfo.getUserId()) < 3;
    }

    public BoxItemBean getBoxItem(String game_code) {
        // Looks up a box item by game code; null without a controller.
        if (boxController == null) {
            return null;
        }
        return boxController.findBoxItemByGameCode(game_code);
    }

    public final void showCatchData(CatchData data) {
        // FlipIn and PLAY_BUBBLE_MSG entries go to the message view's queue.
        messageView.postMessage(data);
    }

    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        // Gifts grouped by category name, as the gift dialog holds them.
        return contentHelper.getGiftsByCategory();
    }

    public final void showGiftBar() {
        // SHOW_BOTTOM handler: slides cardLayout back in.
        Animation anim = AnimationUtils.loadAnimation(this.context, 2130771986);
        this.cardLayout.startAnimation(anim);
        this.cardLayout.setVisibility(View.VISIBLE);
    }

    public final void requestPacketList() {
        // Packet list request; its result, what 20101, updates the room's money in onRoomMessage.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("packetType", 0);
        activity.addTask(new RequestTask(20101, params), context, uiHandler);
    }

    public final void scheduleBubbleShow(final RoomInfo.Bubble data, int delay) {
        // applyBubbleMargin runs after delay milliseconds; 0 queues it on the handler to run next.
        uiHandler.postDelayed(() -> applyBubbleMargin(data), delay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(LayoutRefreshEvent event) {
        // In full-screen mode the bottom frame is invisible but keeps its space; the audience list
        // is then re-sorted.
        if (fullScreenMode) {
            bottomFrame.setVisibility(View.INVISIBLE);
        } else {
            bottomFrame.setVisibility(View.VISIBLE);
        }
        audienceHelper.resortAudience();
    }

    /**
     * Receives Lottie load failures from initView and drops them.
     */
    public static void ignoreError(Throwable err) {
    }

	public HorizontalListView horizontalListView;
	public TopBarController topBarController;
	public RoomDataManager roomDataManager;
	public View layoutView;
	public ImageView bubbleOpenImage;
	public ChatListAdapter chatAdapter;
	public ImageView bubbleCloseImage;
	public RelativeLayout fullRoomLayout;
	public ImageView infoImage;
	public RelativeLayout bubbleLayout;
	public ProfilePanel profilePanel;
	public SeatPanel seatPanel;
	public View topView;
	public View bottomView;
	public PkPanel pkPanel;
	public boolean detached;
	public RoomBackgroundController backgroundController;
	public PopupManager popupManager;
	public RelativeLayout giftDialogLayout;
	public boolean refreshed;
	public RelativeLayout micPanelLayout;
	public LinearLayout chatBottomLayout;

	public boolean autoScroll = true;
	public boolean bindPhoneShown = false;

	/**
	 * One listener for the toolbar views bound in initView; the case ids are those views' ids.
	 */
	public class ToolbarClickListener implements View.OnClickListener {

		/**
		 * Confirm callback for another room's purchase: opens rechargeProtocol.
		 */
		private void openEntryUrl(View v) {
			IntentRouter.openLink(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
					RoomUIPullStreamFragment.this.rechargeProtocol);
		}

		@Override
		public void onClick(View v) {
			// Rapid repeated clicks are ignored.
			if (Utils.isFastClick()) {
				return;
			}
			// without room info only the first close button is handled
			if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).roomBaseInfo == null
					&& v.getId() != 2131296598) {
				return;
			}
			switch (v.getId()) {
			// The mic toggle and the mic page view both post CHECK_SLIDE_GUIDE.
			case 2131296598:
			case 2131296600:
				EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.CHECK_SLIDE_GUIDE));
				break;
			case 2131297128: {
				// Roles 11 and 10 open the mic-apply dialog as a manager.
				boolean isManager = RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).roomBaseInfo.getRole() == 11
						|| RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).roomBaseInfo.getRole() == 10;
				new MicApplyDialog(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
						RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(), isManager, true, true).show();
				break;
			}
			case 2131297129:
				// Leaves the user's seat, any of them, or else takes one. Without a seat manager
				// the click does nothing.
				if (RoomUIPullStreamFragment.this.dataTracker != null) {
					if (RoomUIPullStreamFragment.this.micView.isSelfInRoom()) {
						EventBus.getDefault().post(SeatActionRequest.leaveSeat(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()));
						break;
					}
					EventBus.getDefault().post(SeatActionRequest.takeSeat(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()));
				}
				break;
			case 2131297135:
				// The chat entry opens the chat menu.
				RoomUIPullStreamFragment.this.chatDialogHelper.showChatMenu();
				break;
			case 2131297136:
				// First-recharge entry: for a target user with a protocol, the protocol opens and
				// the action is recorded; with only a purchase room, the same room opens
				// rechargeProtocol directly and another room asks for confirmation first, and the
				// room is recorded. Everyone else goes to the recharge page.
				if (RoomUIPullStreamFragment.this.pkActive
						&& (!TextUtils.isEmpty(RoomUIPullStreamFragment.this.rechargeProtocol)
						|| RoomUIPullStreamFragment.this.purchaseRoomId > 0)) {
					if (!TextUtils.isEmpty(RoomUIPullStreamFragment.this.rechargeProtocol)) {
						GiftSendStats.recordAction(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId());
						IntentRouter.openLink(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
								RoomUIPullStreamFragment.this.rechargeProtocol);
					} else {
						if (RoomUIPullStreamFragment.this.purchaseRoomId
								== RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()) {
							IntentRouter.openLink(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
									RoomUIPullStreamFragment.this.rechargeProtocol);
						} else {
							TelraFenDialogs.showConfirm(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
									RoomUIPullStreamFragment.this.purchaseRoomId, this::openEntryUrl);
						}
						GiftSendStats.recordActionWithType(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
								RoomUIPullStreamFragment.this.purchaseRoomId);
					}
				} else {
					RechargeHelper.startRecharge(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this), 0);
				}
				break;
			case 2131297137:
				// moreButton: a head bubble of type 2 is consumed and reported before the member
				// panel opens.
				if (RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this) != null
						&& RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).size() > 0) {
					if (RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).get(0).type == 2) {
						RoomUIPullStreamFragment.this.onBubbleClicked(2,
								RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).get(0).refId);
					}
				}
				RoomUIPullStreamFragment.this.boxController.showMemberPanel();
				break;
			case 2131297138:
				// Gift button: a binding check can stop it; a head bubble of type 1 is consumed;
				// an eligible user's tip count rises by 3, ending the hints; the hint hides and
				// the default gift tab opens.
				if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).checkBindStatus()) {
					return;
				}
				if (RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this) != null
						&& RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).size() > 0) {
					if (RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).get(0).type == 1) {
						RoomUIPullStreamFragment.this.onBubbleClicked(1,
								RoomUIPullStreamFragment.getBubbles(RoomUIPullStreamFragment.this).get(0).refId);
					}
				}
				if (RoomUIPullStreamFragment.this.shouldShowFirstRecharge()) {
					AppPrefs.addSendGiftTips(RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId(), 3);
				}
				RoomUIPullStreamFragment.this.hintText.setVisibility(View.GONE);
				RoomUIPullStreamFragment.this.hintScheduled = false;
				RoomUIPullStreamFragment.this.showGiftPanelWithTab("default");
				break;
			case 2131297140:
			case 2131298908:
				// The reward close image and the right title both open the army group dialog.
				RoomUIPullStreamFragment.this.boxController.showArmyGroupDialog();
				break;
			case 2131297499:
				// The anchor avatar opens the anchor's profile.
				GiftStatistics.recordPanelOpen(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId());
				AnchorBean info = RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).anchor;
				if (info != null) {
					RoomUIPullStreamFragment.this.roomProfileDialog.showProfile(info.getAnchor_uid());
				}
				break;
			case 2131298945:
				BaseInfoInRoom baseInfo = RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).roomBaseInfo;
				if (null == baseInfo) {
					return;
				}
				// A followed anchor (relation 2 or 3) gets box action 1; otherwise a follow is
				// requested. Each path records its own statistic.
				if (baseInfo.getRelation() == 2 || baseInfo.getRelation() == 3) {
					RoomUIPullStreamFragment.this.boxController.onActionClick(1);
					GiftStatistics.recordFollow(ScreenName.Ward, RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
							RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId());
				} else {
					RoomUIPullStreamFragment.this.requestFollowAnchor(1);
					GiftStatistics.recordFollow(ScreenName.Following, RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
							RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId());
				}
				break;
			case 2131299166:
				// The audience frame opens tab 1 of the audience dialog, the member count tab 0.
				RoomUIPullStreamFragment.this.audienceDialogController.show(1, false);
				break;
			case 2131299168:
				RoomUIPullStreamFragment.this.voteDialogManager.loadVoteDisplay();
				break;
			case 2131300549:
				RoomUIPullStreamFragment.this.audienceDialogController.show(0, false);
				break;
			case 2131300899:
				RoomUIPullStreamFragment.this.requestSpeak();
				break;
			case 2131301182:
				// The visitor's divider opens the login list for this room.
				LoginListDialogActivity.startActivity(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this),
						RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId());
				break;
			case 2131301235:
				// The playback settings view maximizes the stream.
				RoomUIPullStreamFragment.this.maximizeStream();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Listener handed to TalkManager in initView; it receives the chat list's callbacks.
	 */
	public class TalkCallback implements TalkManager.TalkListener {

		public TalkCallback() {
		}

		@Override
		public void onUnreadChanged(int count, int flag) {
			RoomUIPullStreamFragment.this.messageUnreadCount = count;
		}

		@Override
		public void onChatSwitch(boolean closed) {
			// Records the chat switch as "off" or "on".
			GiftStatistics.recordChatSwitch(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
					RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId(), closed ? "off" : "on");
		}

		@Override
		public void onFollowClick(int type) {
			// Follow from a chat card: the same request as the follow button, logged with the chat
			// card page.
			RoomUIPullStreamFragment.this.requestFollowAnchor(1);
			TrackerApi.track(EventBuilder.create().withPageName(ScreenName.Room.name()).withPage(PageType.ChatTellYouCard)
					.withAction(UiElement.Follow).withType(ActionType.Click)
					.putParam("roomId", RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()).build());
		}

		@Override
		public void onUserLinkClick(String name, String link) {
			// the link carries the user id: showself://user/{uid}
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
				// Links to oneself, or without a valid uid, are ignored; otherwise the chat input
				// opens with that user appended and the click is recorded.
				if (uid > 0 && uid != RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId()) {
					UserCardStats.recordOpen(uid, RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId());
					UserBean bean = new UserBean();
					bean.setNickname(name);
					bean.setUid(uid);
					RoomUIPullStreamFragment.this.requestSpeak();
					EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.APPEND_USER, new ChatInputEvent.EmojiPayload(bean, false)));
					GiftStatistics.recordUserLinkClick(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId(),
							RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId(), uid);
				}
			}
		}

		@Override
		public void onLinkClick(String name, String link) {
			// Other links go to IntentRouter.
			IntentRouter.openLink(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this), link);
		}
	}

	/**房间心跳*/
	public class PullMessageTask extends TimerTask {
		/**
		 * Counted in ticks of the one-second timer, so the join packet goes out at most every 15
		 * seconds.
		 */
		public final int interval = 15;
		/**
		 * Starting at −1 makes the first run see 0, so the first join packet goes out one second
		 * after scheduling.
		 */
		public int counter = -1;
		/**
		 * The type 109 payload, built on the first run and reused.
		 */
		public String payload;

		@Override
		public void run() {
			// Runs on the Timer's thread, not the main thread.
			counter++;
			try {
				if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).isFinishing()) {
					// When the activity is finishing, the task cancels its own timer and clears
					// the field.
					if (RoomUIPullStreamFragment.getHeartbeatTimer(RoomUIPullStreamFragment.this) != null) {
						RoomUIPullStreamFragment.getHeartbeatTimer(RoomUIPullStreamFragment.this).cancel();
						RoomUIPullStreamFragment.setHeartbeatTimer(RoomUIPullStreamFragment.this, null);
					}
					return;
				}
				if (TextUtils.isEmpty(payload)) {
					payload = new JSONObject().put("type", 109)
							.put("uid", RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId())
							.put("roomid", RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).getRoomId()).toString();
				}
				// Pending GL animations: once gameReady is set the backlog is dropped; otherwise
				// one item per tick is played while the GL view and the engine run.
				if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).pendingJsonList != null
						&& !RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).pendingJsonList.isEmpty()) {
					if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).gameReady) {
						RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).pendingJsonList.clear();
					} else {
						if (RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).mGLSurfaceView != null
								&& ShowSelfApp.getInstance().cocosRunning) {
							JSONObject json = RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).pendingJsonList.remove(0);
							RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this).runAnimationOnGL(json);
						}
					}
				}
				// 心跳发送
				if (counter % interval == 0) {
					if (Utils.isNetworkConnected(RoomUIPullStreamFragment.getShowActivity(RoomUIPullStreamFragment.this))) {
						// The counter resets only after a send; while offline it keeps counting
						// and the next check falls at the next multiple of 15, so if the network
						// returns between ticks 15 and 30 the packet goes at 30.
						counter = 0;
						RoomUIPullStreamFragment.this.joinChatRoom(payload);
					}
				}
			} catch (Exception e) {
				// Errors are logged and the timer keeps ticking.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the main thread, posted by ChatPacketListener, and handles the packet at once
	 * through a new XmppMessageTask.
	 */
	public class PacketDispatchTask implements Runnable {
		public Packet message;

		public PacketDispatchTask(Packet message) {
			this.message = message;
		}

		@Override
		public void run() {
			XmppMessageTask task = new XmppMessageTask();
			task.packet = message;
			task.run();
		}
	}
    public FrameLayout videoContainer;
    public TextView titleText;
    public MenuComponent menuComponent;
    public ImageView closeButton;
    public View maskView;
    public ImageView shareButton;
    public NoticeComponent noticeComponent;
    public ListComponent listComponent;
    public ImageView giftButton;
    public OverlayView overlayView;
    public RelativeLayout chatLayout;
    public BannerComponent leftBanner;
    public RelativeLayout giftLayout;
    public BannerComponent rightBanner;
    public RelativeLayout effectLayout;
    public RelativeLayout.LayoutParams layoutParams;
    public CustomShowMessageView showMessageView;
    public PanelHelper panelHelper;
    public boolean playing;
    public SlotComponent slotComponent;
    public View loadingView;
    public ChatClient chatClient;
    public RelativeLayout menuLayout;
    public RoomListener roomListener;
    // Only held in fields that nothing reads.
    public static class RoomHandler {
    }

    public static class RoomListener {
    }

    public TaskComponent taskComponent;
    public int roomType;
    public RelativeLayout pkLayout;
    public GuideComponent guideComponent;
    public RoomTimerHelper timerHelper;
    public GiftBarView giftBarView;
    public FrameLayout effectContainer;
    public EntryView entryView;
    public RelativeLayout rankLayout;
    public ImageView backgroundImage;
    public ActivityView activityView;
    public RelativeLayout activityLayout;
    public BadgeView badgeView;
    public PopupView popupView;
    public BannerLoader bannerLoader;
    public RelativeLayout rechargeLayout;
    public RelativeLayout taskLayout;
    public ImageView levelImage;
    public RelativeLayout playerLayout;
    public TopBarComponent topBarComponent;
    public StatusComponent statusComponent;
    public boolean firstLoad = true;
    // The work card goes into the chat once, on the first enter message (104).
    public boolean workCardSent;
    public boolean released = false;

    /** Handles one chat-room packet: parses its JSON body and dispatches it by message type. */
    public class XmppMessageTask implements Runnable {
        public Packet packet;

        @Override
        public void run() {
            String emptyData = "";
            try {
                // The packet must be a Smack Message; any other packet type makes the cast throw,
                // which the outer catch logs.
                String body = ((org.jivesoftware.smack.packet.Message) this.packet).getBody();
                // Packets are ignored until the enter response sets roomBaseInfo, and again after
                // resetRoom clears it.
                if (!TextUtils.isEmpty(body) && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo != null) {
                    // CDATA markers are stripped before parsing, so <![CDATA[{"type":1}]]> becomes
                    // {"type":1}.
                    String content = body.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                    JSONObject json = new JSONObject(content);
                    int type = json.optInt("type");
                    int roomId = json.optInt("roomid");
                    // Messages for other rooms are dropped, except these broadcast types
                    if (type != 222 && type != 236 && type != 280
                            && roomId != RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId()) {
                        return;
                    }
                    Logger.debug(">>>", "type: " + type + ";msg: " + content);
                    // Each message that passes the room filter goes through the template handler
                    // first, with its own roomid, which the PublicMessage region compares with the
                    // current room; the type branches below add their own handling.
                    RoomUIPullStreamFragment.this.handleTemplateMessage(roomId, json, content);
                    // Type 208 skips every type branch and goes straight to the common
                    // member-count and host-value tail.
                    if (type != 208) {
                        // Type 209, a gift to the anchor, adds its host value; when this user sent
                        // it with coins, the coins are added to the activity's total. Messages
                        // aimed at another user end here.
                        if (type == 209) {
                            if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchor.getAnchor_uid()
                                    == json.optInt("toUid")) {
                                json.optInt("flowerTotalNum");
                                int hostValue = json.optInt("giftAddHostValue");
                                if (hostValue > 0) {
                                    RoomUIPullStreamFragment.this.anchorLevelBar.addHostValue(hostValue);
                                }
                                if (json.optInt("toUid")
                                        == RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchor.getAnchor_uid()
                                        && json.optInt("uid")
                                        == RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId()
                                        && json.optLong("coinAmount") > 0L) {
                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).coinAmount = RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).coinAmount
                                            + json.optLong("coinAmount");
                                    return;
                                }
                            }
                            return;
                        }
                        // 225 unlocks a gift, 226 adds host value, and 234 goes to the bounty PK
                        // view for product 76051 and to the PK stage otherwise.
                        if (type == 225) {
                            int giftId = json.optInt("giftId");
                            if (giftId > 0) {
                                RoomUIPullStreamFragment.this.contentHelper.unlockGift(giftId);
                            }
                            return;
                        }
                        if (type == 226) {
                            int hostValue = json.optInt("giftAddHostValue");
                            if (hostValue > 0) {
                                RoomUIPullStreamFragment.this.anchorLevelBar.addHostValue(hostValue);
                            }
                            return;
                        }
                        if (type == 234) {
                            if (json.optInt("productId") == 76051) {
                                RoomUIPullStreamFragment.this.bountyPkView.onPkDataUpdate(json);
                                return;
                            }
                            RoomUIPullStreamFragment.this.pkGiftPanel.onStageMessage(json);
                            return;
                        }
                        if (type == 235) {
                            // 235 refetches the stream URL for the current live status.
                            RoomUIPullStreamFragment.this.roomPagerController.setPlayerLiveStatusAndFetchUrl(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status());
                            return;
                        }
                        if (type == 279) {
                            // 279 shows a room notice.
                            RoomUIPullStreamFragment.accessNoticeView(RoomUIPullStreamFragment.this).show(json);
                            return;
                        }
                        if (type == 280) {
                            // 280: for this user, subtype 1 with event 10 and a new level updates
                            // the stored credit level, and the level tip shows outside juvenile
                            // mode; subtype 1 with event 11 for the anchor updates the anchor
                            // level.
                            RoomUIPullStreamFragment.accessLevelView(RoomUIPullStreamFragment.this).refresh();
                            int subtype = json.optInt("subtype");
                            int eventType = json.optInt("event_type");
                            int newLevel = json.optInt("newlevel");
                            int uid = json.optInt("uid");
                            if (uid == RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).loginInfo.getUserId()) {
                                if (subtype == 1 && eventType == 10 && newLevel != 0) {
                                    LoginPrefs.getLoginInfo().setCredit_level(newLevel);
                                    RoomUIPullStreamFragment.this.audienceHorizontalHelper.onCreditLevelChanged(uid, newLevel);
                                }
                                if (!Utils.isJuvenileMode()) {
                                    RoomUIPullStreamFragment.accessLevelTip(RoomUIPullStreamFragment.this).setVisibility(0);
                                }
                            }
                            if (subtype == 1 && eventType == 11 && newLevel != 0
                                    && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchor.getAnchor_uid()
                                    == json.optInt("uid")) {
                                RoomUIPullStreamFragment.this.updateAnchorLevel(newLevel);
                            }
                            return;
                        }
                        if (type == 334) {
                            // 334 updates posters, 335 passes anchor events to the activity view
                            // when an anchor exists, 342 loads a URL and 343 applies a new
                            // relation.
                            RoomUIPullStreamFragment.this.posterManager.onPostersReceived(json);
                            return;
                        }
                        if (type == 335) {
                            if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchor != null) {
                                RoomUIPullStreamFragment.accessActivityView(RoomUIPullStreamFragment.this)
                                        .handleAnchorEvent(json,
                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).anchor.getAnchor_uid());
                            }
                            return;
                        }
                        if (type == 342) {
                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).loadUrl(json.optString("url"));
                            return;
                        }
                        if (type == 343) {
                            if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo != null) {
                                int relation = json.optInt("relation");
                                RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.setRelation(relation);
                                RoomUIPullStreamFragment.this.updateRelationState();
                            }
                            return;
                        }
                        // Labelled switch: 107 breaks out to the common tail, 201 and 221 fall
                        // into the live-status block after the inner switches, and every other
                        // handled type returns.
                        dispatch: switch (type) {
                            case 103:
                                // 103 and 104 update the audience row; 104 also sends the work
                                // card on its first arrival.
                                RoomUIPullStreamFragment.this.audienceHorizontalHelper.onAudienceLeft(json);
                                return;
                            case 104:
                                RoomUIPullStreamFragment.this.audienceHorizontalHelper.onAudienceEntered(json);
                                if (!RoomUIPullStreamFragment.this.workCardSent) {
                                    RoomUIPullStreamFragment.this.workCardSent = true;
                                    RoomUIPullStreamFragment.this.buildWorkCard();
                                }
                                return;
                            case 105:
                                {
                                    json.optInt("flowerTotalNum");
                                    return;
                                }
                            default:
                                {
                                    switch (type) {
                                        case 107:
                                            break dispatch;
                                        case 111:
                                            {
                                                // 111 only adds host value.
                                                int hostValue = json.optInt("giftAddHostValue");
                                                if (hostValue > 0) {
                                                    RoomUIPullStreamFragment.this.anchorLevelBar
                                                            .addHostValue(hostValue);
                                                }
                                                return;
                                            }
                                        case 114:
                                            {
                                                // 114: dataJson is a nested JSON string, and a
                                                // non-empty taskUrl is loaded.
                                                JSONObject dataJson = new JSONObject(json.optString("dataJson"));
                                                if (!TextUtils.isEmpty(dataJson.optString("taskUrl"))) {
                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .loadUrl(dataJson.optString("taskUrl"));
                                                }
                                                return;
                                            }
                                        case 116:
                                            {
                                                String popUrl = json.optString("popUrl");
                                                String data = json.optString("data");
                                                // 116: data is URL-encoded and appended as
                                                // alertData, after & when popUrl already has a query
                                                // and after ? otherwise, so page?a=1 becomes
                                                // page?a=1&alertData=…; the dialog gets the URL, the
                                                // encoded data, its size and the room id.
                                                String encodedData = !TextUtils.isEmpty(data) ? URLEncoder.encode(data) : data;
                                                int width = json.optInt("width");
                                                int height = json.optInt("height");
                                                StringBuilder builder;
                                                if (popUrl.contains("?")) {
                                                    builder = new StringBuilder();
                                                    builder.append(popUrl);
                                                    builder.append("&alertData=");
                                                    builder.append(encodedData);
                                                } else {
                                                    builder = new StringBuilder();
                                                    builder.append(popUrl);
                                                    builder.append("?alertData=");
                                                    builder.append(encodedData);
                                                }
                                                String url = builder.toString();
                                                RoomUIPullStreamFragment.this.bralaNixDialog
                                                        .show(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                        url, encodedData, width, height,
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                return;
                                            }
                                        case 121:
                                            {
                                                // 121 refreshes the poster when a URL is given.
                                                String posterUrl = json.optString("subposterurl");
                                                String data = json.optString("data");
                                                if (!TextUtils.isEmpty(posterUrl)) {
                                                    RoomUIPullStreamFragment.this.posterManager.refreshPoster(posterUrl, data);
                                                }
                                                return;
                                            }
                                        case 201:
                                            break;
                                        case 202:
                                            {
                                                // 202: totalCount sets the member count when
                                                // present, and anchorPower updates rank, power and
                                                // win streak.
                                                if (!json.isNull("totalCount")) {
                                                    RoomUIPullStreamFragment.this.setMemberCount(
                                                            "" + json.optInt("totalCount"));
                                                }
                                                JSONObject anchorPower = json.optJSONObject("anchorPower");
                                                if (anchorPower != null) {
                                                    RoomUIPullStreamFragment.this.sideWinStreakView
                                                            .showRank(anchorPower.optInt("pkGrade"), anchorPower.optInt("pkPower"));
                                                    RoomUIPullStreamFragment.this.sideWinStreakView
                                                            .setWinStreak(anchorPower.optInt("winTimes"));
                                                }
                                                return;
                                            }
                                        case 203:
                                            // 203: when this user is named, an acknowledgement of
                                            // type 215, subtype 203, goes back through chatClient
                                            // if it exists, and the speak button turns grey.
                                            if (RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId()
                                                    == json.optInt("uid")) {
                                                if (RoomUIPullStreamFragment.this.chatClient != null) {
                                                    JSONObject reply = new JSONObject();
                                                    reply.put("type", 215);
                                                    reply.put("subtype", 203);
                                                    reply.put("uid",
                                                            RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                            .getUserId());
                                                    reply.put("roomid",
                                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .getRoomId());
                                                    ChatMessage message = new ChatMessage(reply.toString());
                                                    RoomUIPullStreamFragment.this.chatClient.send(message);
                                                }
                                                RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.setSilent(1);
                                                RoomUIPullStreamFragment.this.refreshSilentButton();
                                            }
                                            return;
                                        case 204:
                                            // 204 and 205 acknowledge only for this user, 204 with
                                            // a toast; 206 acknowledges whatever uid it names.
                                            if (RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId()
                                                    == json.optInt("uid")
                                                    && RoomUIPullStreamFragment.this.chatClient != null) {
                                                Utils.showToastById(2131821340);
                                                JSONObject reply = new JSONObject();
                                                reply.put("type", 215);
                                                reply.put("subtype", 204);
                                                reply.put("uid",
                                                        RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId());
                                                reply.put("roomid",
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                ChatMessage message = new ChatMessage(reply.toString());
                                                RoomUIPullStreamFragment.this.chatClient.send(message);
                                            }
                                            return;
                                        case 205:
                                            if (RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this).getUserId()
                                                    == json.optInt("uid")
                                                    && RoomUIPullStreamFragment.this.chatClient != null) {
                                                JSONObject reply = new JSONObject();
                                                reply.put("type", 215);
                                                reply.put("subtype", 205);
                                                reply.put("uid",
                                                        RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId());
                                                reply.put("roomid",
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                ChatMessage message = new ChatMessage(reply.toString());
                                                RoomUIPullStreamFragment.this.chatClient.send(message);
                                            }
                                            return;
                                        case 206:
                                            if (RoomUIPullStreamFragment.this.chatClient != null) {
                                                JSONObject reply = new JSONObject();
                                                reply.put("type", 215);
                                                reply.put("subtype", 206);
                                                reply.put("uid",
                                                        RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId());
                                                reply.put("roomid",
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                ChatMessage message = new ChatMessage(reply.toString());
                                                RoomUIPullStreamFragment.this.chatClient.send(message);
                                            }
                                            return;
                                        case 213:
                                            // 213 acknowledges and lifts the mute, whatever uid it
                                            // names.
                                            if (RoomUIPullStreamFragment.this.chatClient != null) {
                                                JSONObject reply = new JSONObject();
                                                reply.put("type", 215);
                                                reply.put("subtype", 213);
                                                reply.put("uid",
                                                        RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId());
                                                reply.put("roomid",
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId());
                                                ChatMessage message = new ChatMessage(reply.toString());
                                                RoomUIPullStreamFragment.this.chatClient.send(message);
                                            }
                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.setSilent(0);
                                            RoomUIPullStreamFragment.this.refreshSilentButton();
                                            return;
                                        case 229:
                                            {
                                                int subtype = json.optInt("subtype");
                                                int massRoomId = json.optInt("massRoomId");
                                                String massRoomName = json.optString("massRoomName");
                                                String senderNickname = json.optString("sendMassNickname");
                                                // 229: subtypes 1 and 2 open two different dialogs
                                                // with the sender, the room name and the room id.
                                                if (subtype == 1) {
                                                    Utils.showSimpleDialog(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                            senderNickname, massRoomName, massRoomId);
                                                    return;
                                                }
                                                if (subtype == 2) {
                                                    Utils.showCustomDialog(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                            senderNickname, massRoomName, massRoomId);
                                                }
                                                return;
                                            }
                                        case 232:
                                            // 232: an anchor stamp shows for duration seconds, so
                                            // duration 5 keeps it 5000 ms.
                                            if (json.optInt("isAnchor") == 1) {
                                                int stampId = json.optInt("toStampId");
                                                if (stampId > 0) {
                                                    String stampUrl = Utils.getStampUrl(stampId);
                                                    int duration = json.optInt("duration");
                                                    RoomUIPullStreamFragment.this.showCoverImage(stampUrl, duration * 1000);
                                                    return;
                                                }
                                            }
                                            return;
                                        case 256:
                                            if (json.has("switch")) {
                                                // 256 posts FORCE_FULLSCREEN with the switch value;
                                                // without a switch key nothing happens.
                                                boolean enabled = json.optInt("switch") == 1;
                                                EventBus.getDefault().post(new PkEvent(PkEvent.PkOperation.FORCE_FULLSCREEN, Boolean.valueOf(enabled)));
                                            }
                                            return;
                                        case 270:
                                            // 270 and 273 start and update the activity view.
                                            RoomUIPullStreamFragment.accessActivityView(RoomUIPullStreamFragment.this).handleStart(json);
                                            return;
                                        case 273:
                                            RoomUIPullStreamFragment.accessActivityView(RoomUIPullStreamFragment.this).handleUpdate(json);
                                            return;
                                        case 291:
                                            // 291 updates the contribution row.
                                            RoomUIPullStreamFragment.this.audienceHorizontalHelper.onContributeUpdated(json);
                                            return;
                                        case 299:
                                            // 299 is forwarded to the GL engine when its root is
                                            // ready; subtype 100000 also sends gmcode, role and
                                            // gmData encrypted with DesUtil, or emptyData when
                                            // there is no gmData.
                                            if (ShowSelfApp.getInstance().cocosRootReady) {
                                                RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                        .runOnGLThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                .appToCocoXmppMessage(json.toString());
                                                    }
                                                });
                                            }
                                            if (json.optInt("subtype") == 100000) {
                                                JSONObject data = json.optJSONObject("data");
                                                if (data != null) {
                                                    int gmCode = data.optInt("gmcode");
                                                    int role = data.optInt("role");
                                                    JSONObject gmData = data.optJSONObject("gmData");
                                                    String encodedGmData = gmData != null
                                                            ? DesUtil.encrypt(gmData.toString(), Utils.getCipherKey()) : emptyData;
                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .sendCocosRequest(gmCode, role, encodedGmData);
                                                    return;
                                                }
                                            }
                                            return;
                                        case 302:
                                            // 302 reloads the gift panel.
                                            RoomUIPullStreamFragment.this.contentHelper.refreshGiftPanel();
                                            return;
                                        case 331:
                                            // 331 shows the raw text as an alert, except in
                                            // juvenile mode or while the switch is off.
                                            if (!Utils.isJuvenileMode() && RoomUIPullStreamFragment.this.spaceTrackEnabled) {
                                                RoomUIPullStreamFragment.this.alertWebDialog.showAlert(content);
                                            }
                                            return;
                                        case 345:
                                            {
                                                // 345 stores the first-recharge entry state and
                                                // redraws it.
                                                RoomUIPullStreamFragment.this.pkActive = json.optBoolean("isTargetUser");
                                                RoomUIPullStreamFragment.this.pkHighlight = json.optBoolean("showPurchaseIcon");
                                                RoomUIPullStreamFragment.this.bannerShown = json.optBoolean("showReceiveIcon");
                                                RoomUIPullStreamFragment.this.firstRechargeHidden = json.optBoolean("hasRecharged");
                                                RoomUIPullStreamFragment.this.rechargeProtocol = json.optString("protocol");
                                                RoomUIPullStreamFragment.this.purchaseRoomId = json.optInt("purchaseRoomId");
                                                RoomUIPullStreamFragment.this.updatePkBackground();
                                                return;
                                            }
                                        case 346:
                                            {
                                                // 346 opens the given protocol.
                                                String protocol = json.optString("protocol");
                                                IntentRouter.openLink(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this), protocol);
                                                return;
                                            }
                                        case 347:
                                            // 347 builds the banner from its ViewStub on first
                                            // use.
                                            if (RoomUIPullStreamFragment.accessStubBanner(RoomUIPullStreamFragment.this) == null) {
                                                RoomUIPullStreamFragment fragment = RoomUIPullStreamFragment.this;
                                                RoomUIPullStreamFragment.setStubBanner(fragment,
                                                        new StubBannerController(RoomUIPullStreamFragment.accessActivity(fragment),
                                                        (ViewStub) RoomUIPullStreamFragment.this.findViewById(2131301104),
                                                        RoomUIPullStreamFragment.accessStubBannerListener(RoomUIPullStreamFragment.this)));
                                            }
                                            RoomUIPullStreamFragment.accessStubBanner(RoomUIPullStreamFragment.this).show(json);
                                            return;
                                        case 388:
                                            {
                                                // 388: subtype 1 opens the web page with the
                                                // message, subtype 2 with an empty argument.
                                                int subtype = json.optInt("subtype");
                                                if (subtype == 1) {
                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .showWebPage(json.toString());
                                                    return;
                                                }
                                                if (subtype == 2) {
                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).showWebPage("");
                                                }
                                                return;
                                            }
                                        case 400:
                                            {
                                                // 400: a non-empty phone for this user marks the
                                                // account as bound and saves the login.
                                                String phoneNumber = json.optString("phone_number");
                                                int uid = json.optInt("uid");
                                                if (!TextUtils.isEmpty(phoneNumber)
                                                        && RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                        .getUserId() == uid) {
                                                    RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                            .setMobilestatus(1);
                                                    RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                            .setMobile(phoneNumber);
                                                    AppPrefs.saveLoginInfo(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                            RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this));
                                                }
                                                return;
                                            }
                                        case 410:
                                            // 410 and 411 go to the seat manager when it exists
                                            // and the message is for this room.
                                            if (roomId == RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId()
                                                    && RoomUIPullStreamFragment.this.dataTracker != null) {
                                                RoomUIPullStreamFragment.this.dataTracker.handleVoiceRoomMsg(json);
                                            }
                                            return;
                                        case 411:
                                            if (roomId == RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).getRoomId()
                                                    && RoomUIPullStreamFragment.this.dataTracker != null) {
                                                RoomUIPullStreamFragment.this.dataTracker.handleRoleChange(json);
                                            }
                                            return;
                                        default:
                                            switch (type) {
                                                case 219:
                                                    // 219 subtype 2 stops the player, only on a
                                                    // PullStreamActivity that is not finishing.
                                                    if (json.optInt("subtype") == 2
                                                            && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            != null
                                                            && !RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                            .isFinishing()
                                                            && RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this) instanceof PullStreamActivity) {
                                                        ((PullStreamActivity) RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)).pullStreamManager
                                                                .stopPlayer();
                                                    }
                                                    return;
                                                case 220:
                                                    {
                                                        // 220 updates the member count and PK rank as 202
                                                        // does.
                                                        String memberNum = json.optString("vnum_plus_guest");
                                                        if (!TextUtils.isEmpty(memberNum)) {
                                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo
                                                                    .setMember_num(memberNum);
                                                            RoomUIPullStreamFragment.this.setMemberCount(
                                                                    memberNum);
                                                        }
                                                        JSONObject anchorPower = json.optJSONObject("anchorPower");
                                                        if (anchorPower != null) {
                                                            RoomUIPullStreamFragment.this.sideWinStreakView
                                                                    .showRank(anchorPower.optInt("pkGrade"),
                                                                    anchorPower.optInt("pkPower"));
                                                            RoomUIPullStreamFragment.this.sideWinStreakView
                                                                    .setWinStreak(anchorPower.optInt("winTimes"));
                                                        }
                                                        return;
                                                    }
                                                case 221:
                                                    break;
                                                case 222:
                                                    {
                                                        // 222, which passes the room filter from any room,
                                                        // carries Base64 rich text (richTextV2 preferred),
                                                        // and the decoded JSON fills the notice banner.
                                                        String richText = !TextUtils.isEmpty(json.optString("richTextV2"))
                                                                ? json.optString("richTextV2") : json.optString("richtext");
                                                        // Flag 0 is Base64.DEFAULT.
                                                        String decoded = new String(Base64.decode(richText, 0));
                                                        JSONObject richJson = new JSONObject(decoded);
                                                        RoomUIPullStreamFragment.this.showNotifyBanner(
                                                                richJson.optString("text"),
                                                                richJson.optString("redirecturl"),
                                                                richJson.optString("style"), json.optString("trackType"),
                                                                json.optString("trackJson"));
                                                        return;
                                                    }
                                                case 223:
                                                    {
                                                        // 223 by subtype: 1 anchor level and top-contributor
                                                        // avatar; 2 and 3 refresh the audience dialog; 5 a
                                                        // game banner from Base64 rich text; 6 launches game
                                                        // 56; 8 the VIP level; other subtypes do nothing.
                                                        int subtype = json.optInt("subtype");
                                                        String richText = json.optString("richtext");
                                                        if (subtype != 1) {
                                                            if (subtype != 2 && subtype != 3) {
                                                                if (subtype != 5) {
                                                                    if (subtype != 6) {
                                                                        if (subtype != 8) {
                                                                            return;
                                                                        }
                                                                        int level = json.optInt("level");
                                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomInfo
                                                                                .setVipLevel(level);
                                                                        // A positive VIP level sets the game type to the
                                                                        // configured limit, and 0 or less sets it to 100.
                                                                        if (level > 0) {
                                                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                                    .setGameType(VipConfig.getLevelLimit());
                                                                            return;
                                                                        }
                                                                        RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                                .setGameType(100);
                                                                        return;
                                                                    }
                                                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                            .launchGame(56);
                                                                    return;
                                                                }
                                                                String decoded = new String(Base64.decode(richText, 0));
                                                                JSONObject richJson = new JSONObject(decoded);
                                                                RoomUIPullStreamFragment.this.gameManager.post(richJson.optString("text"),
                                                                        richJson.optString("color"),
                                                                        richJson.optString("redirecturl"));
                                                                return;
                                                            }
                                                            RoomUIPullStreamFragment.this.audienceDialogController
                                                                    .refreshDialog();
                                                            return;
                                                        }
                                                        int eventType = json.optInt("event_type");
                                                        int newLevel = json.optInt("newlevel");
                                                        if (eventType == 11 && newLevel != 0) {
                                                            RoomUIPullStreamFragment.this.updateAnchorLevel(newLevel);
                                                        }
                                                        JSONArray array = json.optJSONArray("templates");
                                                        if (array != null) {
                                                            // The avatar changes only for a
                                                            // ContributeRankUpdateMessage template with
                                                            // periodType 1 and rank 1.
                                                            for (int i = 0; i < array.length(); i++) {
                                                                if (((String) array.get(i))
                                                                        .equals("ContributeRankUpdateMessage")
                                                                        && json.optInt("periodType") == 1
                                                                        && json.optInt("rank") == 1) {
                                                                    String avatar = json.optString("avatar");
                                                                    if (!TextUtils.isEmpty(avatar)) {
                                                                        ImageLoaders.loadCircleImage(RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this),
                                                                                avatar,
                                                                                RoomUIPullStreamFragment.this.privateChatImage);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        return;
                                                    }
                                                default:
                                                    switch (type) {
                                                        case 238:
                                                            {
                                                                RoomUIPullStreamFragment fragment = RoomUIPullStreamFragment.this;
                                                                // 238 passes the live status to the player.
                                                                fragment.roomPagerController.setPlayerLiveStatus(RoomUIPullStreamFragment.accessActivity(fragment).roomInfo
                                                                        .getLive_status());
                                                                return;
                                                            }
                                                        case 239:
                                                            {
                                                                long baseTime = new JSONObject(json.optString("dataJson"))
                                                                        .optLong("basetime");
                                                                // 239: only product 7612 counts, and nothing shows
                                                                // while red packets are hidden in settings; basetime
                                                                // is read before these checks.
                                                                if (json.optInt("productId") != 7612) {
                                                                    return;
                                                                }
                                                                if (RoomSettings.isRedPacketHidden()) {
                                                                    return;
                                                                }
                                                                int packetRoomId = json.optInt("roomid");
                                                                JSONArray array = json.optJSONArray("packetList");
                                                                if (array != null) {
                                                                    for (int i = 0; i < array.length(); i++) {
                                                                        JSONObject packetJson = array.optJSONObject(i);
                                                                        if (packetJson != null) {
                                                                            String avatar = packetJson.optString("avatar");
                                                                            String nickname = packetJson.optString("nickname");
                                                                            int uid = packetJson.optInt("uid");
                                                                            int gameId = packetJson.optInt("gameId");
                                                                            long dateline = packetJson.optLong("dateline");
                                                                            GetRedPacketEnterBean bean = new GetRedPacketEnterBean();
                                                                            bean.setSendAvatar(avatar);
                                                                            bean.setSendNickName(nickname);
                                                                            bean.setGameId(gameId);
                                                                            bean.setRoomId(packetRoomId);
                                                                            bean.setSendUid(uid);
                                                                            bean.setDateline(dateline);
                                                                            bean.setBasetime(baseTime);
                                                                            // A packet whose dateline is after basetime shows
                                                                            // now: with basetime 1000, dateline 1005 shows,
                                                                            // while dateline 1000 is only added to the entry
                                                                            // list.
                                                                            if (dateline - baseTime > 0L) {
                                                                                RoomUIPullStreamFragment.this.redPacketEnterManager
                                                                                        .show(bean);
                                                                            } else {
                                                                                RoomUIPullStreamFragment.this.redPacketEnterManager
                                                                                        .addEnter(bean);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                return;
                                                            }
                                                        case 240:
                                                            {
                                                                JSONObject dataJson = new JSONObject(json.optString("dataJson"));
                                                                if (json.optInt("subtype") == 1) {
                                                                    // 240 subtype 1 opens a vote: with an expiry the
                                                                    // label sits 6.5 dp down and the timer shows;
                                                                    // without one the entry shows, the label drops to
                                                                    // 9.5 dp and the timer hides. The countdown binds to
                                                                    // the vote id and expiry.
                                                                    if (dataJson.optInt("expire") > 0) {
                                                                        RoomUIPullStreamFragment.accessBubbleParams(RoomUIPullStreamFragment.this).topMargin = DensityUtils.dp2px(6.5F);
                                                                        RoomUIPullStreamFragment.accessBubbleTimer(RoomUIPullStreamFragment.this)
                                                                                .setVisibility(0);
                                                                    } else {
                                                                        RoomUIPullStreamFragment.accessBubbleView(RoomUIPullStreamFragment.this)
                                                                                .setVisibility(0);
                                                                        RoomUIPullStreamFragment.accessBubbleParams(RoomUIPullStreamFragment.this).topMargin = DensityUtils.dp2px(9.5F);
                                                                        RoomUIPullStreamFragment.accessBubbleTimer(RoomUIPullStreamFragment.this)
                                                                                .setVisibility(8);
                                                                    }
                                                                    RoomUIPullStreamFragment.accessBubbleController(RoomUIPullStreamFragment.this)
                                                                            .bindCountdown(RoomUIPullStreamFragment.accessBubbleView(RoomUIPullStreamFragment.this),
                                                                            RoomUIPullStreamFragment.accessBubbleTimer(RoomUIPullStreamFragment.this),
                                                                            dataJson.optInt("id"),
                                                                            dataJson.optInt("expire"));
                                                                }
                                                                if (json.optInt("subtype") == 2) {
                                                                    // Subtype 2 passes vote data, 3 a vote update
                                                                    // flagged when this user voted, and 4 a final update
                                                                    // that also hides the timer.
                                                                    RoomUIPullStreamFragment.accessBubbleController(RoomUIPullStreamFragment.this)
                                                                            .onVoteData(dataJson.toString(), false);
                                                                    return;
                                                                }
                                                                if (json.optInt("subtype") == 3) {
                                                                    RoomUIPullStreamFragment.accessBubbleController(RoomUIPullStreamFragment.this)
                                                                            .applyVoteUpdate(dataJson,
                                                                            json.optInt("uid")
                                                                            == RoomUIPullStreamFragment.accessLoginInfo(RoomUIPullStreamFragment.this)
                                                                            .getUserId());
                                                                    return;
                                                                }
                                                                if (json.optInt("subtype") == 4) {
                                                                    RoomUIPullStreamFragment.accessBubbleController(RoomUIPullStreamFragment.this)
                                                                            .updateVoteFromJson(dataJson, true);
                                                                    RoomUIPullStreamFragment.accessBubbleParams(RoomUIPullStreamFragment.this).topMargin = DensityUtils.dp2px(9.5F);
                                                                    RoomUIPullStreamFragment.accessBubbleTimer(RoomUIPullStreamFragment.this)
                                                                            .setVisibility(8);
                                                                }
                                                                return;
                                                            }
                                                        case 241:
                                                            // 241 goes to the activity's fragment handler.
                                                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this)
                                                                    .sendToFragment(json);
                                                            return;
                                                        default:
                                                            // Unknown types end here.
                                                            return;
                                                    }
                                            }
                                            break;
                                    }
                                    // Live status changed (types 201 and 221)
                                    RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomInfo
                                            .setLive_status(json.optInt("liveStatus"));
                                    // refreshLiveStatus redraws the layout for the new status.
                                    RoomUIPullStreamFragment.this.refreshLiveStatus();
                                    if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).isCylaRa()) {
                                        if (RoomUIPullStreamFragment.this.dataTracker != null) {
                                            // In audio rooms the seat manager's mic stops unless
                                            // the status is 1, and the retry count resets; the
                                            // video player is not touched.
                                            RoomUIPullStreamFragment.this.dataTracker
                                                    .setMicStopped(json.optInt("liveStatus") != 1);
                                            RoomUIPullStreamFragment.setRetryCount(RoomUIPullStreamFragment.this, 0);
                                        }
                                        return;
                                    }
                                    RoomUIPullStreamFragment fragment = RoomUIPullStreamFragment.this;
                                    // In other rooms the player gets the status, and playing
                                    // becomes true the first time status 1 arrives while the
                                    // activity is in the foreground and false otherwise.
                                    fragment.roomPagerController.setPlayerLiveStatus(RoomUIPullStreamFragment.accessActivity(fragment).roomInfo.getLive_status());
                                    if (RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status()
                                            == 1 && !RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).inBackground
                                            && !RoomUIPullStreamFragment.this.playing) {
                                        RoomUIPullStreamFragment.this.playing = true;
                                        if (RoomUIPullStreamFragment.this.audioMode) {
                                            RoomUIPullStreamFragment.this.roomPagerController.stopPlayer();
                                            return;
                                        }
                                        RoomUIPullStreamFragment.this.roomPagerController.stopPlayer();
                                        return;
                                    }
                                    RoomUIPullStreamFragment.this.playing = false;
                                    if (RoomUIPullStreamFragment.this.audioMode) {
                                        RoomUIPullStreamFragment.this.roomPagerController.stopPlayer();
                                        return;
                                    }
                                    RoomUIPullStreamFragment.this.roomPagerController.stopPlayer();
                                    return;
                                }
                        }
                    }
                    // Common tail, reached by 107 and 208: member count unless isAppShow is 2,
                    // anchor level for subtype 41, and host value.
                    if (json.optInt("isAppShow") != 2) {
                        String memberNum = json.optString("vnum_plus_guest");
                        if (!TextUtils.isEmpty(memberNum)) {
                            RoomUIPullStreamFragment.accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.setMember_num(memberNum);
                            RoomUIPullStreamFragment.this.setMemberCount( memberNum);
                        }
                    }
                    if (json.optInt("subtype") == 41) {
                        int level = json.optInt("level");
                        RoomUIPullStreamFragment.this.updateAnchorLevel(level);
                    }
                    int hostValue = json.optInt("giftAddHostValue");
                    if (hostValue > 0) {
                        RoomUIPullStreamFragment.this.anchorLevelBar.addHostValue(hostValue);
                    }
                }
            } catch (Exception e) {
                // Parse errors and failures in any branch are logged and the packet is dropped.
                e.printStackTrace();
            }
        }
    }
}

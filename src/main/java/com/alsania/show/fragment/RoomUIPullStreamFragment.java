package com.alsania.show.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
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
import game.GameManager;
import gift.GiftStatistics;
import image.ImageLoader;
import lucky.LuckyDrawHelper;
import app.cylara.NorraLiaManager;
import app.net.BaseHttpRequest;
import share.ShareManager;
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

import util.AppConstants;
import app.util2.AppPrefs;
import util.CountdownHelper;
import app.util2.DensityUtils;
import app.util2.Logger;
import app.util2.LoginPrefs;

/**
 * 展示拉流页面的fragment
 */
public class RoomUIPullStreamFragment extends BaseFragment {

    public class ChatPacketListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            // Packets may be delivered off the main thread, so the dispatch task is posted to the
            // UI thread before it touches any view. activity must already be set when the first
            // packet arrives.
            activity.runOnUiThread(new PacketDispatchTask(packet));
        }

    }

    /**
     * Runs on whatever looper is passed in, not necessarily the main one. It only logs when an
     * exit has been requested.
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
    public String pendingString;
    public RelativeLayout audienceLayout;
    public RedPacketEnterManager redPacketEnterManager;
    public int rechargeLevel;
    public AudioCountdownView audioCountdownView;
    public RelativeLayout micRootLayout;
    public RelativeLayout bannerLayout;
    public FrameLayout giftFrame;
    public RelativeLayout.LayoutParams micLayoutParams;
    public BroadEffectManager broadEffectManager;
    public RelativeLayout.LayoutParams seatLayoutParams;
    public ArrayList<WorkInfo> workInfoList;
    public RelativeLayout noticeLayout;
    public RoomProfileDialog roomProfileDialog;
    public PublicMsgInfo publicMsgInfo;
    public BroadEffectManager gameEffectManager;
    public BralaNixDialog bralaNixDialog;
    public ImageView badgeImage;
    public int seatCount;
    public wf.b_2 disposable;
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
    public ViewClickListener clickListener;
    public RelativeLayout gameDialogLayout;
    public View pendingView;
    public ShareManager shareManager;
    public RelativeLayout emptyLayout;
    public ArrangeMicView arrangeMicView;
    public ChatPacketListener packetListener;
    public MazeTaskOverlay mazeTaskOverlay;
    public NorraLiaView micView;
    public int pageIndex;
    public RelativeLayout cardLayout;
    public NorraLiaManager dataTracker;
    public IntervalHandler intervalHandler;
    public FlowerPanel flowerPanel;
    public CountdownHelper countdownHelper;
    public HandlerThread handlerThread;
    public ImageView hintImage;
    public FirstRechargeView firstRechargeView;
    public Timer timer;
    public RelativeLayout downTimeLayout;
    public UserMoneyLoader audienceManager;
    public RelativeLayout rootLayout;
    public PkGiftPanel pkGiftPanel;
    public GameManager gameManager;
    public FrameLayout topFrame;
    public MultiPkRoomPanel multiPkRoomPanel;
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
    public int messageUnreadCount;
    public LottieAnimationView lottieView;
    public LuckyDrawHelper luckyDrawHelper;
    public AudioPopupScheduler audioPopupScheduler;
    public TextView idText;
    public RelativeLayout micBar;
    public EffectQueue effectQueue;
    public TextView nameText;
    public RelativeLayout audioControlBar;
    public ArrayList<RoomInfo.Bubble> bubbleArr;
    public ImageView topicImage;
    public RelativeLayout bottomLayout;
    public Boolean bubblePending;
    public RelativeLayout headerLayout;
    public LinearLayout toolbarLayout;
    public AnchorTaskOverlay anchorTaskOverlay;
    public TalkManager talkManager;
    public boolean firstResume = true;
    public boolean paused = false;
    public int messageGameUnreadCount = 0;
    public int selectedIndex = 0;
    public String textArrayKey = "textArray";
    public String picArrayKey = "picArray";
    public int retryCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Setting
     * uiHandler to null makes messages still in the queue be dropped here. Code 15 hides the cover
     * image; every other code goes to onRoomMessage with its obj and arg1.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (RoomUIPullStreamFragment.this.uiHandler == null) {
                return;
            }
            switch (msg.what) {
                case 15:
                    hideCoverImage();
                    break;
                default:
                    onRoomMessage(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };
    /**
     * A null intent is ignored. Both the openfire message action and the unread-changed action
     * refresh the unread count.
     */
    public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.valsatia.receive_openfiremsg".equals(action) || AppConstants.ACTION_UNREAD_CHANGED.equals(action)) {
                    updateMsgNum();
                }
            }
        }
    };
    public boolean pkStarted = false;
    public Boolean giftShown = Boolean.FALSE;
    public boolean panelOpened = false;
    public boolean redPacketShown = false;

    /**
     * getStyle must return a HashMap or null, because any other map type fails the cast. A missing
     * style or missing name counts as not lucky.
     */
    public static Boolean isLuckyNumberStyle(ResolvedMessage.Fragment item) {
        HashMap<String, Object> style = (HashMap) item.getStyle();
        if (style == null)
            return Boolean.FALSE;

        String styleName = (String) style.get("name");
        if (styleName == null)
            return Boolean.FALSE;

        return styleName.equals("luckyNumberStyle");
    }

    /**
     * When the flag is false nothing runs and the hat game is not marked active. The mark is set
     * before the runnable, so the runnable sees it. A null dataTracker only skips the mark.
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
     * An expire of 0 shows the bubble at once. Otherwise the bubble is only marked pending. It is
     * shown right away only when no bubble is on screen and it is the sole entry in bubbleArr,
     * which must be non-null.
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
     * charged is refreshed before the PK background is redrawn, so the redraw sees the current
     * value.
     */
    private void refreshPublicMsg() {
        charged = audienceManager.isCharged();
        updatePkBackground();
    }

    private void hideLayout(View view) {
        bottomBar.setVisibility(View.GONE);
        LoginPrefs.incrementLeftSlideIconClickTimes();
        LeftSlideGuide.show(activity, true);
    }

    /**
     * result must be a JSONObject or null, since any other type fails the cast.
     */
    public static void onStatusResponse(BaseHttpRequest request, Object result) {
        JSONObject jObject = (JSONObject) result;
        if (jObject != null) {
            jObject.optInt("statuscode");
        }
    }

    /**
     * Worked example at density 2: dip2px(32) is 64, so scale is about 0.985. Type 1 gives 53 -
     * 35.4, about 17 px of right margin. Other types give 131 - 107.3, about 23 px. The int cast
     * truncates the fraction.
     */
    private void applyBubbleMargin(RoomInfo.Bubble bubble) {
        // The view is made visible before the image loads, so the new margin applies to the shown
        // bubble.
        bubbleImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams bubbleLP = (RelativeLayout.LayoutParams) bubbleImage.getLayoutParams();
        float scale = DensityUtils.dip2px(activity, 32.0F) / 65.0F;
        if (bubble.type == 1) {
            bubbleLP.rightMargin = (int) (DensityUtils.dp2px(26.5F) - scale * 36.0F);
        } else {
            bubbleLP.rightMargin = (int) (DensityUtils.dp2px(65.5F) - scale * 109.0F);
        }
        ImageLoader.load(bubble.bg, bubbleImage);
    }

    /**
     * This only sets the flag on a matching uid. Seats that do not match keep their previous
     * selection.
     */
    public static void markSelected(UserBean bean, NorraLiaGiftBean micGiftBean) {
        if (micGiftBean.getUid() == bean.getUid()) {
            micGiftBean.setSelected(true);
        }
    }

    /**
     * Opens the first work (index 0) before closing the dialog.
     */
    private void onDismissClick(PopupDialog popupDialog, View clickView) {
        openWorksDetail(0);
        popupDialog.dismiss();
    }

    /**
     * The anchor task is sent and the follow click tracked with the room id before the dialog
     * closes.
     */
    private void onFollowClick(PopupDialog popupDialog, View clickView) {
        sendAnchorTask(1);
        TrackerApi.track(EventBuilder.create()
                .withPageName(ScreenName.Room.name())
                .withPage(PageType.TellYouCard)
                .withAction(UiElement.Follow)
                .withType(ActionType.Click)
                .putParam("roomId", activity.getRoomId())
                .build());
        popupDialog.dismiss();
    }

    private void onSelectClick(int index, View clickView) {
        openWorksDetail(index);
    }

    /**
     * optString returns an empty string for a missing key, and that triggers the fallback. A key
     * present with JSON null yields the text "null" and is kept.
     */
    public final String optStringOrFallback(JSONObject obj, String primaryKey, String fallbackKey) {
        String value = obj.optString(primaryKey);
        return TextUtils.isEmpty(value) ? obj.optString(fallbackKey) : value;
    }

    /**
     * Does nothing until activityResultHandler is set.
     */
    public void stopPullStream() {
        if (activityResultHandler == null) {
            return;
        }
        activityResultHandler.showChatMenu();
    }

    public WishListManager getChatHelper() {
        return chatHelper;
    }

    /**
     * Nothing happens without contentHelper or a logged-in userInfo. The room id is given to
     * GiftStatistics before the panel opens. In mic mode the target user is flagged among the seat
     * list passed to the panel.
     */
    public final void showGiftPanelForUser(UserBean bean) {
        if (contentHelper != null) {
            TelraFenActivity showActivity = activity;
            if (showActivity.userInfo != null) {
                GiftStatistics.setRoomId(showActivity.getRoomId());
                List<NorraLiaGiftBean> micList = null;
                if (activity.isMicMode()) {
                    micList = micView.getMicAvatarUid();
                    if (micList != null) {
                        // mark the target user as selected among the mic seats
                        z1.d_2.m(micList).k(micGiftBean -> markSelected(bean, micGiftBean));
                    }
                }
                contentHelper.showForUser(bean, micList);
                // The tab is read after showForUser, so the report names the tab the panel
                // actually opened on.
                EventReporter.reportGiftPanelOpen(AppPrefs.getLoginResult(activity).getUserId(), activity.getRoomId(), "", contentHelper.getCurrentTab());
            }
        }
    }

    /**
     * Safe to call repeatedly: the field is cleared after cancel, so a second call does nothing
     * and startTimer builds a new Timer.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void showGiftPanelWithTab(String tab) {
        if (contentHelper != null) {
            TelraFenActivity showActivity = activity;
            if (showActivity.userInfo != null) {
                GiftStatistics.setRoomId(showActivity.getRoomId());
                // The seat list is passed only in mic mode, otherwise null.
                List<NorraLiaGiftBean> micList = activity.isMicMode() ? micView.getMicAvatarUid() : null;
                contentHelper.showWithTab(tab, micList);
                // tab must be non-null. "default" is reported as the panel's resolved current tab;
                // any other value is reported as passed.
                EventReporter.reportGiftPanelOpen(AppPrefs.getLoginResult(activity).getUserId(), activity.getRoomId(), "", tab.equals("default") ? contentHelper.getCurrentTab() : tab);
            }
        }
    }

    /**
     * Any running timer is cancelled first, so at most one PullMessageTask schedule is live. A
     * cancelled java.util.Timer cannot take new tasks, so a fresh one is created each time.
     * Without roomBaseInfo no timer is started and the field stays null.
     */
    public final void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (activity.roomBaseInfo != null) {
            // pull room messages once per second
            timer = new Timer();
            // The first run comes after a one second delay. TimerTask bodies run on the Timer's
            // own background thread, not the UI thread.
            timer.schedule(new PullMessageTask(), 1000L, 1000L);
        }
    }
}

/*
 * Runs the app's home screen: a bottom tab bar that swaps fragments, a launch splash, a draggable
 * floating live-stream preview, message badges and pop-up tips. onCreate calls init, which shows
 * the splash (a cached local image or an AdManager splash ad), binds the tabs and opens the
 * "liveshow" tab. It then asks the server whether a floating room should play. The floating player
 * runs from refresh (task 20025) through startFloatingRoom, showFloatingPlayer and
 * playFloatingMedia into StreamManager; stream errors go through retryRoomLoad and
 * requestInitialRooms into onRoomInfoLoaded. The flags adShowing, splashShowing and noticeBlocked
 * decide both when the floating player may appear and when showNotice may open an H5 notice.
 * EventBus subscribers handle account, room, message and bottom-icon events.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import pushstream.StreamCallback;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.msdk.api.AdError;
import com.example.view.SJMediaPlayerView;
import com.valsatia.ui.wxapi.WXEntryActivity;
import com.alsania.accountswitch.AccountSwitchModel;
import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.domain.FloatingBean;
import com.alsania.domain.GetPropShallNewParser;
import com.alsania.domain.HallGuideBean;
import com.alsania.domain.HomeBottomTabInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.domain.eventbus.LiveShowFragmentItem;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.LiveShowsFragment;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.im.IMManager;
import com.alsania.im.IMMsgEvent;
import com.alsania.im.bean.AfterLoginBean;
import com.alsania.im.ui.IMChatMenuActivity;
import com.alsania.im.ui.IMChatMenuFragment;
import com.alsania.shortvideo.activity.InteractiveMessageActivity;
import com.alsania.shortvideo.fragment.RecommendFragment;
import com.alsania.shortvideo.fragment.ShortVideoFragment;
import com.alsania.shortvideo.view.VideoRefreshPop;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.fragments.FollowFragment;
import com.alsania.ui.fragments.card.CardOwnFragment;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatMenuActivity;
import com.alsania.ui.notificationbox.ChatOfficialMsgActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.DragPlayerView;
import com.alsania.view.HomeBottomTab;
import com.alsania.view.PopupDialog;
import com.alsania.view.UpdateDialog;
import com.alsania.view.UserTaskNotificationManager;
import com.sobot.chat.conversation.SobotChatActivity;
import com.tencent.bugly.crashreport.CrashReport;

import model.SpeakerInfo;

import receiver.WindowFocusState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import app.config.ResourceConfig;
import app.config.ShareHelper;

import event.AccountEvent;
import event.BottomIconEvent;
import event.CodeArgsRequest;
import event.CustomerServiceEvent;
import event.JsonResult;
import event.RoomStateEvent;
import event.RoomUiEvent;
import event.UpdateEvent;
import event.ViewEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.show.overlay.SobotChatHelper;
import app.show.overlay.StreamManager;

import razerdp.basepopup.BasePopupWindow;

import ads.AdManager;
import ads.AdType;
import ads.SplashAdCallback;

import analytics.ActionType;
import analytics.PageType;
import analytics.ScreenName;
import analytics.UiElement;

import app.util2.AppConfig;
import app.util2.AppPrefs;
import app.common.AudioFocusManager;
import util.BitmapHelper;
import app.util2.CacheKeys;
import app.util2.DensityUtils;
import app.util2.ImageViewUtils;
import app.util2.IntentRouter;
import app.util2.Logger;
import app.util2.LoginPrefs;
import app.util2.MediaDownloader;
import app.util2.PhotoUtils;
import app.util2.ServiceUtils;
import statusbar.StatusBarUtil;
import app.util2.StatusBarUtils;
import app.util2.TipDialogHelper;

import app.analytics.ErrorLogManager;
import app.analytics.EventBuilder;
import app.analytics.TrackerApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import model.InteractionMsgEvent;
import ui.model.Padding;
import ui.model.Title;

import shortvideo.comment.CommentPanel;

import app.track.HomeTrackEvents;
import app.tracking3.PageName;

import juvenile.JuvenileDialogs;

import exit.ExitHelper;

import http.HttpClient2;

import network.BaseResponse;
import network.ResponseSubscriber;

import app.api.ApiConfig;
import app.api.ServerAddress;

import push.PushCallback;
import push.PushManager;

import debug.DebugLog;

import app.service.CustomerServiceHelper;

import live.LiveManager;

import license.LicenseChecker;

import recorder.AppInitializer;

import emoji.EmojiCache;

import stream.StreamType;

import app.requests.TaskRequest;

import app.download2.ResourcePreloader;

/**
 * Task results from addTask come back through requestHandler into refresh(Object...), with
 * params[0] the task id, params[1] the result map and params[2] the message arg1.
 */
public class HomeActivity extends BaseActivity {
    /**
     * These are the message codes that floatingHandler dispatches: START_FLOATING_PLAYER lays out
     * the player box, RETRY_REQUEST_ROOM_INFO asks the server for the room again, and
     * SHOW_START_FLOATING_PLAYER_VIEW starts showing it.
     */
    private static final int START_FLOATING_PLAYER = 1002;
    private static final int RETRY_REQUEST_ROOM_INFO = 1210;
    private static final int SHOW_START_FLOATING_PLAYER_VIEW = 1220;
    /**
     * Window in milliseconds in which a second back press sends the app to the background instead
     * of showing the toast again.
     */
    private static final long JUMP_RUNNING_TIME = 2000L;

    /**
     * Set by requestAchievement after each successful achievement response: true when the response
     * carries a non-empty task banner URL.
     */
    public static boolean hasTaskBanner;
    /**
     * Floating-player state shared by startFloatingRoom, onRoomInfoLoaded, showFloatingPlayer and
     * stopFloatingPlayer. A room id of 0 or a null stream name means nothing is playing, and a
     * live status of 1 is the only status that plays.
     */
    public int floatingRoomId;
    public String floatingStreamName;
    public int floatingLiveStatus;
    public boolean floatingPortrait;
    /**
     * Kept so onDestroy and the ENTER_ROOM, LOGOUT and SWITCH_ACCOUNT events can cancel an
     * in-flight room request. onRoomInfoLoaded clears it.
     */
    public BaseHttpRequest roomInfoRequest;
    public TextView closeTipConfirmView;
    /**
     * Read in onCreate from LoginPrefs under "valsatia_" plus the current user id, and passed to
     * every StreamManager.startVideo call.
     */
    public String streamUserKey;
    public RelativeLayout rootLayout;
    public CommentPanel commentPanel;
    public LinearLayout bottomBar;
    public HallGuideBean whiteGuide;
    public HallGuideBean blackGuide;
    /**
     * Tab layout sent by the live fragment through updateHomeBottomUI. While it is null,
     * applyHallGuide does nothing.
     */
    public List<HomeBottomTabInfo> bottomTabInfos;
    public HomeBottomTab liveTab;
    public VideoRefreshPop videoRefreshPop;
    public HomeBottomTab videoTab;
    public HomeBottomTab followTab;
    public HomeBottomTab messageTab;
    public HomeBottomTab gameTab;
    public HomeBottomTab meTab;
    public LoginResultInfo loginInfo;
    public View bottomLine;
    public ImageView adLogoView;
    /**
     * Animation of the tab played last. playTabLottie rewinds it to frames 22–24 when a different
     * tab's animation starts.
     */
    public LottieAnimationView currentLottie;
    public FrameLayout adContainer;
    /**
     * Tab view last passed to selectTab. updateHomeBottomUI re-selects it after new colours are
     * applied.
     */
    public View selectedTab;
    public boolean cardOwnOption;
    public View taskEntryView;
    public FragmentManager fragmentManager;
    public BaseFragment currentFragment;
    public TextView meDot;
    public TextView msgNumberView;
    public TextView videoNumView;
    public StreamCallback playerCallback;
    public ImageView splashImage;
    public TextView skipView;
    public RelativeLayout splashLayout;
    public DragPlayerView floatingPlayer;
    public SJMediaPlayerView mediaPlayerView;
    public RelativeLayout playerContainer;
    public ImageView closeFloatingView;
    public ImageView soundIcon;
    /**
     * Seconds left on the local splash. showLocalSplash overwrites it from the "time_count" extra
     * (default 3), and countDown decrements it once per tick.
     */
    public int countdown = 3;// 开屏广告倒数3秒
    /**
     * splashShowing and noticeBlocked both keep showNotice from opening a notice. splashShowing
     * clears when the splash hides. noticeBlocked clears only inside the supervision-dialog
     * callback.
     */
    public boolean splashShowing = true;
    public boolean noticeBlocked = true;
    /**
     * User's sound choice for the floating player, toggled by soundIcon. onResume and
     * playFloatingMedia apply it again.
     */
    public boolean soundOn = true;
    /**
     * Media URL for the next playFloatingMedia call. That call consumes it and resets it to null,
     * and startFloatingRoom replaces it only when given a non-null URL.
     */
    public String floatingMediaUrl = null;
    /**
     * Number of retries already made for the current floating stream. retryRoomLoad allows one,
     * and a successful reload or a stop resets it to 0.
     */
    public int retryCount = 0;
    // read by a waiting background thread, so it must be volatile
    public volatile boolean adShowing = false;
    public long lastBackPressTime = 0L;
    public boolean initFinished = false;
    public boolean darkBottomStyle = false;
    /**
     * Drives the local splash countdown. Each what==0 message calls countDown and shows the result
     * on the skip label, then schedules the next tick one second later. With countdown 3 the ticks
     * show 2, then 1, then 0; at 0 countDown has already hidden the splash and removed the pending
     * ticks, so the handler only clears adShowing and stops.
     */
    public Handler countdownHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                skipView.setText("跳过 " + countDown());
                if (countdown <= 0) {
                    adShowing = false;
                    return;
                }
                HomeActivity.this.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
            }
        }
    };
    /**
     * Delivers addTask results to refresh on the main thread as (what, obj, arg1).
     */
    public Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (HomeActivity.this.requestHandler == null) {
                return;
            }
            int id = msg.what;
            refresh(id, msg.obj, msg.arg1);
        }
    };
    /**
     * Bound to the main looper so the waiting thread in startFloatingRoom can post
     * SHOW_START_FLOATING_PLAYER_VIEW to it and have the view code run on the UI thread.
     */
    public Handler floatingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_START_FLOATING_PLAYER_VIEW:
                    showFloatingPlayer();
                    break;
                case START_FLOATING_PLAYER:
                    layoutFloatingPlayer(floatingPortrait);
                    break;
                case RETRY_REQUEST_ROOM_INFO:
                    requestInitialRooms();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Used by handleNewMessage to delay the tip by 300 ms while LoadingActivity is on top.
     */
    public final Handler pushHandler = new Handler(Looper.getMainLooper());
    public boolean hasPaused = false;
    public WindowFocusState unityReceiver = new WindowFocusState();
    /**
     * Shared by the six tabs and taskEntryView. Utils.isFastClick drops rapid repeat taps, and the
     * view id picks the branch, each id matching the one bound in bindBottomTabs or
     * setupJumpButton.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            LiveShowsFragment broadcastFragment = (LiveShowsFragment) fragmentManager
                    .findFragmentByTag("liveshow");
            int id = v.getId();
            switch (id) {
                // Video tab. The first tap switches to it and may show the refresh hint; a tap
                // while it is selected refreshes the feed. Either way the stored new-video count
                // for this showid is zeroed and the badge updated.
                case 2131297109:
                    if (!videoTab.isSelected()) {
                        HomeTrackEvents.reportPageClick(PageName.ShortVideo);
                        switchTab("video");
                        showVideoRefreshPop();
                    } else {
                        refreshVideoTab();
                    }
                    AppPrefs.setVideoUpdateCount(loginInfo.getShowid(), 0);
                    updateVideoBadge();
                    break;
                // The task entry view and the me tab both open the "me" tab, and do so only when
                // it is not already selected.
                case 2131298508:
                case 2131297102:
                    if (!meTab.isSelected()) {
                        HomeTrackEvents.reportMeClick();
                        switchTab("me");
                    }
                    break;
                case 2131297100:
                    HomeTrackEvents.reportPageClick(PageName.Following);
                    if (!followTab.isSelected()) {
                        switchTab("follow");
                    }
                    break;
                case 2131297101:
                    // Reports 2 when the live tab is in refresh mode and 1 otherwise. A first tap
                    // only switches tabs; a tap on the already selected tab reloads the live
                    // fragment's category rooms.
                    HomeTrackEvents.reportRoomListClick(liveRefreshMode ? 2 : 1);
                    if (!liveTab.isSelected()) {
                        switchTab("liveshow");
                        return;
                    }
                    LiveShowsFragment liveShowsFragment = (LiveShowsFragment) fragmentManager.findFragmentByTag("liveshow");
                    if (liveShowsFragment != null) {
                        liveShowsFragment.refreshCategoryRoom();
                    }
                    break;
                case 2131297103:
                    HomeTrackEvents.reportPageClick(PageName.News);
                    if (!messageTab.isSelected()) {
                        switchTab("message");
                    }
                    break;
                case 2131297104: //游戏大厅
                    // When LoginListDialogActivity.startActivity returns true the click ends here.
                    // Otherwise the game hall opens in HtmlDisplayActivity at the configured URL,
                    // and nothing opens if that URL is empty.
                    if (LoginListDialogActivity.startActivity(HomeActivity.this, true)) {
                        return;
                    }
                    String url = ResourceConfig.getConstant("new.gameHall.h5.url");
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(HomeActivity.this, HtmlDisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("displayTitle", false);
                        HomeActivity.this.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public boolean searching = false;
    public View.OnClickListener splashClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                // Splash image. Its tag holds the hyperlink set in showLocalSplash. If
                // IntentRouter resolves the link to an intent, that activity starts and the splash
                // is hidden one second later; a resolve failure is only printed and the splash
                // stays.
                case 2131297286:
                    String adHyperLink = (String) v.getTag();
                    if (adHyperLink != null && !TextUtils.isEmpty(adHyperLink)) {
                        HomeTrackEvents.reportSplashClick();
                        Intent intent = null;
                        try {
                            intent = IntentRouter.resolveIntent(adHyperLink, getApplicationContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            IntentRouter.startActivity(HomeActivity.this, intent);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setSplashVisible(false);
                                }
                            }, 1000L);
                        }
                    }
                    break;
                // Skip label. Pending countdown ticks are removed first so no later tick calls
                // countDown after the splash is gone.
                case 2131300131:
                    countdownHandler.removeCallbacksAndMessages(null);
                    setSplashVisible(false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Any of the three refresh actions recomputes the badges and then queries the total unread
     * count again.
     */
    public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConfig.ACTION_REFRESH_MSG.equals(intent.getAction())
                    || "com.valsatia.receive_openfiremsg".equals(intent.getAction())
                    || "com.valsatia.receive_sobot_msg".equals(intent.getAction())) {
                updateMessageBadges();
                NotificationNumber.getShareNotificationNum().getShowSelfMsgTotalNum(HomeActivity.this, true);
            }
        }
    };
    public boolean liveRefreshMode = false;

    /**
     * Does nothing when no stream is set. Otherwise it releases the stream, hides the player and
     * clears the floating state. Only a user close (isManual true, from closeFloatingPlayer) posts
     * FLOATING_PLAYER_CLOSED; stops caused by status changes, retries or lifecycle do not.
     */
    public void stopFloatingPlayer(boolean isManual) {
        if (floatingStreamName != null) {
            StreamManager.release(floatingStreamName);
            floatingPlayer.setVisibility(View.GONE);
            floatingRoomId = 0;
            floatingStreamName = null;
            floatingLiveStatus = 0;

            if (isManual) {
                EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.FLOATING_PLAYER_CLOSED));
            }
        }
    }

    /**
     * Hiding clears adShowing, which lets a waiting floating-player thread go on. It also releases
     * the splash and logo images, empties the ad container and clears splashShowing. The
     * supervision dialog is then shown; its callback unblocks notices and calls showNotice. On
     * both show and hide, a pending WXEntryActivity.searchId is consumed: guests and disabled
     * search just clear it, while other users get a room search first.
     */
    public final void setSplashVisible(boolean isVisible) {
        if (isVisible) {
            splashLayout.setVisibility(View.VISIBLE);
        } else {
            adShowing = false;
            splashLayout.setVisibility(View.GONE);

            adLogoView.setVisibility(View.GONE);
            ImageViewUtils.releaseImageViewResouce(adLogoView);

            ImageViewUtils.releaseImageViewResouce(splashImage);
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);

            splashShowing = false;
            JuvenileDialogs.showSupervisionDialog(this, dialog -> {
                noticeBlocked = false;
                showNotice();
            });
        }

        if (LoginPrefs.isGuest()) {
            WXEntryActivity.searchId = "";
        } else {
            if (!Utils.isSearchDisabled()) {
                if (!TextUtils.isEmpty(WXEntryActivity.searchId)) {
                    searchRooms(WXEntryActivity.searchId);
                    WXEntryActivity.searchId = "";
                }
            } else {
                WXEntryActivity.searchId = "";
            }
        }
    }

    /**
     * Destroys the splash ad held by AdManager. Every terminal splash callback calls it before
     * hiding the splash.
     */
    public final void cancelPangleAd() {
        AdManager.get(AdType.AD_TYPE_PANGLE).destroy();
    }

    /**
     * Applies a server colour scheme to the bottom bar. A null guide or no tab list leaves the bar
     * unchanged. Colour strings go through Color.parseColor, which throws IllegalArgumentException
     * on text it cannot parse.
     */
    public final void applyHallGuide(HallGuideBean bean) {
        if (bean != null && bottomTabInfos != null) {
            String bgColor = bean.getBgColor();
            bean.getBottomIconAnimations();
            if (!TextUtils.isEmpty(bgColor)) {
                bottomBar.setBackgroundColor(Color.parseColor(bgColor));
            }
            // Text colours change only when both the selected and the unselected colour are given.
            // Every child of bottomBar is cast to HomeBottomTab here.
            if (!TextUtils.isEmpty(bean.getFontColorSeleted()) && !TextUtils.isEmpty(bean.getFontColorUnSelected())) {
                ColorStateList stateList = getTextColor(Color.parseColor(bean.getFontColorSeleted()),
                        Color.parseColor(bean.getFontColorUnSelected()));
                for (int i = 0; i < bottomBar.getChildCount(); i++) {
                    ((HomeBottomTab) bottomBar.getChildAt(i)).getTvText().setTextColor(stateList);
                }
            }
            // A non-empty tab list hides all six tabs, then shows only those whose iconKey appears
            // in it. Unknown keys are skipped, so a list with only "zb" and "me" leaves just the
            // live and me tabs. The black icon JSON is used while darkBottomStyle is set, the
            // white one otherwise.
            if (!bottomTabInfos.isEmpty()) {
                liveTab.setVisibility(View.GONE);
                followTab.setVisibility(View.GONE);
                videoTab.setVisibility(View.GONE);
                gameTab.setVisibility(View.GONE);
                messageTab.setVisibility(View.GONE);
                meTab.setVisibility(View.GONE);
                CollectionsKt.forEachIndexed(bottomTabInfos,
                        (Function2<Integer, HomeBottomTabInfo, Unit>) (index, info) -> {
                            String iconKey = info.getIconKey();
                            String iconName = info.getIconName();
                            String iconJsonWhite = info.getIconJsonWhite();
                            String iconJsonBlack = info.getIconJsonBlack();
                            switch (iconKey) {
                                case "gz":
                                    followTab.setVisibility(View.VISIBLE);
                                    followTab.setTabLottie(darkBottomStyle ? iconJsonBlack : iconJsonWhite, "lottie/guanzhu.json");
                                    followTab.setTabText(iconName);
                                    break;
                                case "me":
                                    meTab.setVisibility(View.VISIBLE);
                                    meTab.setTabLottie(darkBottomStyle ? iconJsonBlack : iconJsonWhite, "lottie/wo.json");
                                    meTab.setTabText(iconName);
                                    break;
                                case "qw":
                                    gameTab.setVisibility(View.VISIBLE);
                                    gameTab.setTabLottie(darkBottomStyle ? iconJsonBlack : iconJsonWhite, "lottie/quwan.json");
                                    gameTab.setTabText(iconName);
                                    break;
                                case "sp":
                                    videoTab.setVisibility(View.VISIBLE);
                                    videoTab.setTabLottie(darkBottomStyle ? iconJsonBlack : iconJsonWhite, "lottie/shipin.json");
                                    videoTab.setTabText(iconName);
                                    break;
                                case "xx":
                                    messageTab.setVisibility(View.VISIBLE);
                                    messageTab.setTabLottie(darkBottomStyle ? iconJsonBlack : iconJsonWhite, "lottie/xiaoxi.json");
                                    messageTab.setTabText(iconName);
                                    break;
                                case "zb":
                                    liveTab.setVisibility(View.VISIBLE);
                                    liveTab.setTabLottie(darkBottomStyle ? iconJsonBlack : iconJsonWhite, "lottie/live.json");
                                    liveTab.setTabText(iconName);
                                    break;
                                default:
                                    break;
                            }
                            return null;
                        });
            }
        }
    }

    //点击手机返回键 再次后台运行app
    public final void handleBackPress() {
        // A first press, or one more than 2000 ms after the last, shows the toast and records the
        // time. A press within 2000 ms sends a HOME intent, prepares the exit and exits 500 ms
        // later. For example, presses at t=10000 and t=11500 differ by 1500, so the app leaves; a
        // press at t=12500 would differ by 2500 and only toast again.
        if (System.currentTimeMillis() - lastBackPressTime > JUMP_RUNNING_TIME) {
            Utils.showToast(getString(2131821407));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            try {
                Intent home = new Intent();
                home.addCategory(Intent.CATEGORY_HOME);
                home.setAction(Intent.ACTION_MAIN);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(home);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            ExitHelper.prepareExit();
            bottomBar.postDelayed(() -> BaseActivity.exit(), 500L);
        }
    }

    /**
     * Sizes the floating box to 113×201 dp for portrait video and 170×151 dp for landscape,
     * keeping it inside the screen.
     */
    public final void layoutFloatingPlayer(boolean isPortrait) {
        if (isPortrait) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatingPlayer
                    .getLayoutParams();

            int width = DensityUtils.dp2px(113.0F);
            int height = DensityUtils.dp2px(201.0F);

            int screenHeight = Utils.getScreenHeight();
            // When less than 201 dp remains below the stored top margin, the box is pinned to the
            // bottom edge instead. At density 3 on a 2000 px screen, 201 dp is 603 px; a top
            // margin of 1600 leaves 400 px, so top becomes 2000 − 603 = 1397.
            int top = (screenHeight - floatingPlayer.getFloatingTopMargin()) < DensityUtils.dp2px(201.0F) ? (Utils.getScreenHeight() - DensityUtils.dp2px(201.0F)) : floatingPlayer.getFloatingTopMargin();
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(floatingPlayer.getFloatingLeftMargin(), top, 0, 0);

            floatingPlayer.setLayoutParams(layoutParams);
        } else {
            int screenWidth = Utils.getScreenWidth();

            // The same clamp applied horizontally with the 170 dp landscape width.
            int left = (screenWidth - floatingPlayer.getFloatingLeftMargin()) < DensityUtils.dp2px(170.0F) ? (Utils.getScreenWidth() - DensityUtils.dp2px(170.0F)) : floatingPlayer.getFloatingLeftMargin();
            int bottom = 0;
            // A left margin of -1 from the drag view gets a 60 dp bottom margin.
            if (floatingPlayer.getFloatingLeftMargin() == -1) {
                bottom = DensityUtils.dp2px(60.0F);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatingPlayer
                    .getLayoutParams();

            int width = DensityUtils.dp2px(170.0F);
            int height = DensityUtils.dp2px(151.0F);
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.setMargins(left, floatingPlayer.getFloatingTopMargin(), 0, bottom);

            floatingPlayer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Pre-decrements, so a countdown of 1 returns 0. On reaching zero or below it hides the splash
     * and drops the remaining ticks before returning.
     */
    public final int countDown() {
        if (--countdown <= 0) {
            setSplashVisible(false);
            countdownHandler.removeCallbacksAndMessages(null);
        }
        return countdown;
    }

    /**
     * Records the room to float. For a live room with a non-zero delay, a background thread spins
     * while adShowing is true and then posts SHOW_START_FLOATING_PLAYER_VIEW to floatingHandler.
     * With zero delay the player shows at once. Any live status other than 1 stops the player
     * without posting the closed event.
     */
    public final void startFloatingRoom(int roomId, int liveStatus, boolean isPortrait, int delay, String mediaUrlApp, String streamName) {
        this.floatingRoomId = roomId;
        floatingStreamName = streamName;
        this.floatingLiveStatus = liveStatus;
        floatingPortrait = isPortrait;
        if (mediaUrlApp != null) {
            floatingMediaUrl = mediaUrlApp;
        }
        if (liveStatus == 1) {
            if (delay != 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // wait until the splash ad is gone
                        while (adShowing) {
                        }
                        floatingHandler.sendEmptyMessage(SHOW_START_FLOATING_PLAYER_VIEW);
                    }
                }).start();
            } else {
                showFloatingPlayer();
            }
        } else {
            stopFloatingPlayer(false);
        }
    }

    public final void requestFloatingWindow() {
        HashMap<Object, Object> neededMap = new HashMap<>();
        // Task 20025 with no parameters; the answer arrives in refresh, which may start a floating
        // room.
        addTask(new TaskRequest(20025, neededMap), this, requestHandler);
    }

    /**
     * The total unread count (flag true) together with the per-user me-tab flag controls meDot.
     * The message count (flag false) fills the message badge and hides it when null. Guests never
     * see either badge. Both the current fragment and the live fragment refresh their own counts.
     * The message count is returned, and callers treat an empty value as "no tip".
     */
    public String updateMessageBadges() {
        String totalNum = NotificationNumber.getShareNotificationNum()
                .getShowSelfMsgTotalNum(this, true);
        String msgNum = NotificationNumber.getShareNotificationNum()
                .getShowSelfMsgTotalNum(this, false);
        meDot.setVisibility((totalNum == null && !AppPrefs.hasMeTabDot(loginInfo.getUserId())) ? View.GONE
                : View.VISIBLE);
        if (msgNum != null) {
            msgNumberView.setText(msgNum);
            msgNumberView.setVisibility(View.VISIBLE);
        } else {
            msgNumberView.setVisibility(View.GONE);
        }
        if (LoginPrefs.isGuest()) {
            msgNumberView.setVisibility(View.GONE);
            meDot.setVisibility(View.GONE);
        }
        if (currentFragment != null) {
            currentFragment.updateMsgNum();
        }

        LiveShowsFragment liveShowsFragment = (LiveShowsFragment) fragmentManager.findFragmentByTag("liveshow");
        if (liveShowsFragment != null) {
            liveShowsFragment.updateMsgNum();
        }
        return msgNum;
    }

    /**
     * Returns null until the follow tab has been opened once, since the fragment is only created
     * in switchTab.
     */
    public FollowFragment getFollowFragment() {
        return (FollowFragment) fragmentManager.findFragmentByTag("follow");
    }

    /**
     * Shows the video badge while this showid has a stored update count above zero.
     */
    public final void updateVideoBadge() {
        if (videoNumView != null) {
            videoNumView.setVisibility(AppPrefs.getVideoUpdateCount(loginInfo.getShowid()) > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Re-fetches the floating room's data by POST. For floatingRoomId 123 the path is
     * "v2/yrooms/123/initialRooms". The request is kept in roomInfoRequest so it can be cancelled,
     * and the reply goes to onRoomInfoLoaded.
     */
    public void requestInitialRooms() {
        RequestParams params = new RequestParams();
        RequestConfig requestConfig = new RequestConfig(1);
        String url = BaseHttpRequest.getSetting(String.format("v2/yrooms/%d/initialRooms", Integer.valueOf(floatingRoomId)), 1);
        roomInfoRequest = new BaseHttpRequest(url, params, requestConfig, this);
        roomInfoRequest.postJson2(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                onRoomInfoLoaded(data);
            }
        });
    }

    /**
     * The user id is read once, before the request, so the entry shown matches the account that
     * asked. A null result is ignored. Only a status equal to ApiConfig.errorCodeC updates
     * hasTaskBanner.
     */
    public final void requestAchievement() {
        RequestParams params = new RequestParams();
        int userId = loginInfo.getUserId();
        String url = BaseHttpRequest.getSetting(String.format("v2/users/%d/achievement", Integer.valueOf(userId)), 1);
        GetPropShallNewParser parser = new GetPropShallNewParser();
        new BaseHttpRequest(url, params, parser, this).get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                HashMap result = (HashMap) data;
                if (result == null) {
                    return;
                }
                if (((Integer) result.get(ApiConfig.statusCodeKey)).intValue() == ApiConfig.errorCodeC) {
                    JSONObject personalTaskInfo = (JSONObject) result.get("personalTaskInfo");
                    if (personalTaskInfo != null && !TextUtils.isEmpty(personalTaskInfo.optString("bannerUrl"))) {
                        showTaskEntry(userId);
                        hasTaskBanner = true;
                    } else {
                        hasTaskBanner = false;
                    }
                }
            }
        });
    }

    /**
     * The searching flag lets only one search run at a time. refresh clears it when any task
     * result comes back. The request asks for the first 20 rooms from index 0.
     */
    public final void searchRooms(String keyword) {
        if (!searching) {
            searching = true;
            HashMap<Object, Object> neededMap = new HashMap<>();
            TaskRequest request = new TaskRequest(20010, neededMap);
            neededMap.put("recordnum", 20);
            neededMap.put("startindex", 0);
            neededMap.put("keyword", keyword);
            neededMap.put("search", Boolean.TRUE);
            addTask(request, this, requestHandler);
        }
    }

    /**
     * ColorStateList takes the first state set that matches, so a selected tab uses the selected
     * colour before the "not pressed" entry can supply the normal one.
     */
    public final ColorStateList getTextColor(int selectedTextColor, int normalTextColor) {
        int[] colors = new int[]{selectedTextColor, normalTextColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{-android.R.attr.state_pressed};
        return new ColorStateList(states, colors);
    }

    /**
     * Fetches a new IM user signature. Only a status of 0 with a parseable bean updates IMManager
     * and switches its account; other replies are ignored.
     */
    public final void requestImSig() {
        HttpClient2.request("v2/users/social/chat/user/sig", new HashMap<>())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseFinish(int statusCode, String statusMessage, BaseResponse response) {
                        if (statusCode == 0) {
                            AfterLoginBean bean = AfterLoginBean.from(response.data);
                            if (bean != null) {
                                Log.i("AfterLoginBean", "AfterLoginBean received");
                                IMManager.INSTANCE.setUserSign(bean.getImUserSig());
                                IMManager.switchAccount();
                            }
                        }
                    }
                });
    }

    /**
     * Only a JSONObject with statuscode 0 is acted on. The live status is written back to
     * floatingLiveStatus inside the condition. A live room with a media URL resets the retry
     * count, restarts the video and schedules a layout 50 ms later. A live room without a URL
     * changes nothing, and a room that is not live stops the player.
     */
    public void onRoomInfoLoaded(Object data) {
        roomInfoRequest = null;
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            if (json.optInt("statuscode") == 0) {
                RoomInfo roomInfo = RoomInfo.jsonToBean(json.optJSONObject("data").toString());
                String mediaUrlApp = roomInfo.getMedia_url_app();
                if ((floatingLiveStatus = roomInfo.getLive_status()) == 1) {
                    if (!TextUtils.isEmpty(mediaUrlApp)) {
                        retryCount = 0;
                        StreamManager.startVideo(floatingStreamName, streamUserKey, mediaUrlApp, soundOn, mediaPlayerView, playerCallback);
                        floatingHandler.sendEmptyMessageDelayed(START_FLOATING_PLAYER, 50L);
                    }
                } else {
                    stopFloatingPlayer(false);
                    retryCount = 0;
                }
            }
        }
    }

    /**
     * First checks whether a chat is already visible on the top activity: the message tab on this
     * screen, or the IM views of the pull or push stream activities. No tip is shown when that is
     * true or when any listed chat screen is on top. While LoadingActivity is on top the tip waits
     * 300 ms.
     */
    public final void handleNewMessage(String msgCount, Intent intent) {
        Activity activity = BaseActivity.getTopActivity();
        boolean isChatShowing;
        if (activity instanceof HomeActivity) {
            isChatShowing = messageTab.isSelected();
        } else if (activity instanceof PullStreamActivity) {
            isChatShowing = ((PullStreamActivity) activity).isPullStreamShown();
        } else if (activity instanceof PushStreamActivity) {
            isChatShowing = ((PushStreamActivity) activity).isPushReady();
        } else {
            isChatShowing = false;
        }

        if (!Utils.isActivityOnTop(ChatServiceCenterActivity.class.getCanonicalName())
                && !Utils.isActivityOnTop(ChatMenuActivity.class.getCanonicalName())
                && !Utils.isActivityOnTop(IMChatMenuActivity.class.getCanonicalName())
                && !Utils.isActivityOnTop(SobotChatActivity.class.getCanonicalName())
                && !Utils.isActivityOnTop(InteractiveMessageActivity.class.getCanonicalName())
                && !Utils.isActivityOnTop(ChatOfficialMsgActivity.class.getCanonicalName())
                && !Utils.isActivityOnTop(ChatActivity.class.getCanonicalName()) && !isChatShowing) {
            if (activity instanceof LoadingActivity) {
                pushHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMessageTip(msgCount, intent);
                    }
                }, 300L);
            } else {
                showMessageTip(msgCount, intent);
            }
        }
    }

    /**
     * 处理来自其他页面推送的点击消息
     */
    public final void handlePushProtocol(Intent intent) {
        // Opens the screen that a push notification's "PUSH_PROTOCOL" URL maps to. An empty value
        // does nothing, and routing errors are only printed.
        String protocol = intent.getStringExtra("PUSH_PROTOCOL");
        if (!TextUtils.isEmpty(protocol)) {
            try {
                Intent pushIntent = IntentRouter.buildIntentFromUrl(protocol, this, RoomEntry.EntrySource.PUSH_NOTIFICATION);
                IntentRouter.startActivity(this, pushIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void initAccountSwitch() {
        // The current showid is handed to the account-switch manager before initAccount runs, and
        // only when loginInfo is set.
        AccountSwitchModel model = new AccountSwitchModel(this);
        if (loginInfo != null) {
            SJAccountSwitchManager.getInstance().setFromShowId("" + loginInfo.getShowid());
        }
        model.initAccount();
    }

    public final void initSplash() {
        // All splash views are bound before either path runs, since both use them. The config flag
        // picks the SDK splash ad over the cached local image.
        splashImage = (ImageView) findViewById(2131297286);
        skipView = (TextView) findViewById(2131300131);
        splashLayout = (RelativeLayout) findViewById(2131298846);
        adLogoView = (ImageView) findViewById(2131299790);
        adContainer = (FrameLayout) findViewById(2131297003);
        if (isAdEnabled()) {
            showPangleSplash();
        } else {
            showLocalSplash();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PullCustomerServiceEvent(CustomerServiceEvent event) {
        switch (event.type) {
            case PULL_UP_CUSTOMER_SERVICE:
                if (!Utils.isActivityOnTop(SobotChatActivity.class.getCanonicalName())) {
                    CustomerServiceHelper.getInstance().openChat(this, 1, AppPrefs.getCurrentUser().getShowid());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the default icons and labels and selects the live tab. It also takes the badge views
     * out of the me, message and video tabs. The badge refresh is delayed one second, and the bar
     * stays invisible for 180 ms before it appears.
     */
    public final void bindBottomTabs() {
        bottomBar = (LinearLayout) findViewById(2131298156);
        bottomLine = findViewById(2131301219);
        StatusBarUtil.applyBottomInset(findViewById(2131298156));
        liveTab = (HomeBottomTab) findViewById(2131297101);
        followTab = (HomeBottomTab) findViewById(2131297100);
        videoTab = (HomeBottomTab) findViewById(2131297109);
        gameTab = (HomeBottomTab) findViewById(2131297104);
        messageTab = (HomeBottomTab) findViewById(2131297103);
        meTab = (HomeBottomTab) findViewById(2131297102);
        liveTab.setTabIcon("lottie/zhibo.json");
        followTab.setTabIcon("lottie/guanzhu.json");
        videoTab.setTabIcon("lottie/shipin.json");
        gameTab.setTabIcon("lottie/quwan.json");
        messageTab.setTabIcon("lottie/xiaoxi.json");
        meTab.setTabIcon("lottie/wo.json");
        liveTab.setTabText("直播");
        followTab.setTabText("关注");
        videoTab.setTabText("视频");
        gameTab.setTabText("");
        messageTab.setTabText("消息");
        meTab.setTabText("我");
        liveTab.setOnClickListener(tabClickListener);
        followTab.setOnClickListener(tabClickListener);
        videoTab.setOnClickListener(tabClickListener);
        gameTab.setOnClickListener(tabClickListener);
        messageTab.setOnClickListener(tabClickListener);
        meTab.setOnClickListener(tabClickListener);
        liveTab.setSelected(true);
        meDot = meTab.getTvMsg();
        msgNumberView = messageTab.getTvMsgNumber();
        videoNumView = videoTab.getTvTabVideoNum();
        bottomBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateMessageBadges();
            }
        }, 1000L);
        bottomBar.setVisibility(View.INVISIBLE);
        bottomBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }, 180L);
    }

    /**
     * Tapping the player releases the stream and opens its room. The close button shows a
     * non-cancelable confirm dialog the first time (tracked in AppPrefs), whose button closes the
     * player; later taps close it directly. The sound icon flips soundOn, swaps its icon, pauses
     * or plays the stream, and mirrors the mute state to AudioFocusManager.
     */
    public final void initFloatingPlayer() {
        floatingPlayer.setOnDragViewClickListener(new DragPlayerView.OnDragViewClickListener() {
            @Override
            public void onDragViewClick(View view) {
                StreamManager.release(floatingStreamName);
                RoomEntry.openPullStream(HomeActivity.this, floatingRoomId,
                        RoomEntry.EntrySource.HOME_FLOATING_PLAYER.getCode());
            }
        });
        closeFloatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPrefs.shouldShowCloseFloatingTip()) {
                    AppPrefs.setShowCloseFloatingTip(false);
                    PopupDialog dialog = new PopupDialog();
                    View content = View.inflate(HomeActivity.this, 2131494067, null);
                    closeTipConfirmView = (TextView) content.findViewById(2131297025);
                    closeTipConfirmView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View confirmView) {
                            dialog.dismiss();
                            closeFloatingPlayer();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show(HomeActivity.this, content, 1.0F, 17, DensityUtils.dp2px(282.0F), DensityUtils.dp2px(159.0F), 0, 2131887249);
                } else {
                    closeFloatingPlayer();
                }
            }
        });
        soundOn = true;
        soundIcon.setImageResource(2131232887);
        soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundOn) {
                    soundOn = false;
                    soundIcon.setImageResource(2131231564);
                    setFloatingSound(soundOn);
                } else {
                    soundOn = true;
                    soundIcon.setImageResource(2131232887);
                    setFloatingSound(soundOn);
                }
                AudioFocusManager.getInstance().setMuted(!soundOn);
            }
        });
    }

    /**
     * Places the task entry button over one tenth of the screen width, allowing for the image's
     * shadow, then requests the achievement data that decides whether the button shows.
     */
    public final void setupJumpButton() {
        taskEntryView = findViewById(2131298508);
        taskEntryView.setOnClickListener(tabClickListener);
        taskEntryView.setVisibility(View.GONE);

        int minMarginRight = DensityUtils.dp2px(9.0F);
        int slotWidth = Utils.getScreenWidth() / 10;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) taskEntryView
                .getLayoutParams();
        int width = layoutParams.width;
        // part of the image width taken by its shadow
        int shadowWidth = width * 50 / 234;
        int marginRight = slotWidth - shadowWidth;
        // With a 1080 px screen the slot is 108. A 234 px image has a 50 px shadow, so the margin
        // is 58; that is at least 27 (9 dp at density 3) and is used. A 585 px image has a 125 px
        // shadow, so the margin would be -17. It is then scaled by (108 − 27) / 125 = 0.648 to 379
        // px wide, with a 27 px margin.
        if (marginRight >= minMarginRight) {
            layoutParams.rightMargin = marginRight;
        } else {
            float scale = (slotWidth - minMarginRight) * 1.0F / shadowWidth;
            int height = layoutParams.height;
            layoutParams.width = (int) (width * scale);
            layoutParams.height = (int) (height * scale);
            layoutParams.rightMargin = minMarginRight;
        }

        requestAchievement();
    }

    /**
     * Builds the stream callback, then starts the video with the stored URL and clears it. The
     * layout is applied 50 ms later. Starting muted also mutes AudioFocusManager.
     */
    public final void playFloatingMedia() {
        playerCallback = new StreamCallback() {
            @Override
            public void onStreamStart(String url) {
                floatingPlayer.setVisibility(View.VISIBLE);
                soundIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStatusChanged(String url, int code) {
                // Every status change applies the sound choice again. A non-zero code on a live
                // room shows the container and starts a retry, while code 0 hides the container.
                setFloatingSound(soundOn);
                if (code != 0) {
                    if (floatingLiveStatus == 1) {
                        floatingPlayer.setVisibility(View.VISIBLE);
                        soundIcon.setVisibility(View.VISIBLE);
                        playerContainer.setVisibility(View.VISIBLE);
                        retryRoomLoad();
                    }
                } else {
                    playerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public String getStreamPrefix(StreamType streamType) {
                switch (streamType) {
                    case SJPushStreamType_AnchorVideoLink:
                        return "valsatia_pk_";
                    case SJPushStreamType_AudioHouse:
                        return "audio_chat_";
                    default:
                        return "valsatia_";
                }
            }

            @Override
            public void onVideoSizeChanged(String url, int videoWidth, int videoHeight) {
                boolean isPortrait = videoWidth < videoHeight;
                layoutFloatingPlayer(isPortrait);
            }

            @Override
            public void onStreamStop(String url) {
            }

            @Override
            public void onSpeakerInfo(SpeakerInfo info) {
            }
        };
        StreamManager.startVideo(floatingStreamName, streamUserKey, floatingMediaUrl, soundOn, mediaPlayerView, playerCallback);
        floatingMediaUrl = null;
        floatingHandler.sendEmptyMessageDelayed(START_FLOATING_PLAYER, 50L);

        if (!soundOn) {
            AudioFocusManager.getInstance().setMuted(!soundOn);
        }
    }

    /**
     * Called from onCreate and onNewIntent. When the token arrives, loginInfo is loaded if still
     * null. The showid and user id are then bound on the push server, and push is stopped or
     * resumed to match the user's setting.
     */
    public final void initPushSdk() {
        PushManager pushManager = PushManager.getInstance();
        pushManager.setNotificationIcon(this, 2131231892);
        pushManager.setPackageName(this, "com.valsatia.helper");

        PushManager.getInstance().register(ShowSelfApp.getInstance().getApplicationContext(),
                new PushCallback() {
                    @Override
                    public void onRegistered(String token) {
                        DebugLog.log(Thread.currentThread().getName());
                        if (loginInfo == null) {
                            loginInfo = AppPrefs.getLoginInfo(HomeActivity.this);
                        }
                        PushManager
                                .getInstance()
                                .bindUser(ServerAddress.getPushServer(),
                                        "" + loginInfo.getShowid(),
                                        PushManager.platformType,
                                        "" + loginInfo.getUserId());

                        if (!LoginPrefs.getInstance().isPushEnabled()) {
                            PushManager.getInstance().stopPush(HomeActivity.this);
                        } else {
                            PushManager.getInstance().resumePush(HomeActivity.this);
                        }
                    }
                });
        PushManager.getInstance().logVivoIntent(this);
        DebugLog.log("deviceName=" + Build.MANUFACTURER);
    }

    public final boolean isAdEnabled() {
        // Only a config value of exactly 1 turns the SDK splash on; any other value uses the local
        // splash.
        return ResourceConfig.getIntConstant("user.login.advert.enabled") == 1;
    }

    /**
     * 开启直播间主动入口
     *
     * @param intent
     */
    public final void handleRoomIntent(Intent intent) {
        // The flag is reset first, so it is true only when this intent carried a non-zero "roomId"
        // and a room was opened from it.
        ShowSelfApp.openedRoomFromIntent = false;
        int roomId = intent.getIntExtra("roomId", 0);
        if (roomId != 0) {
            ShowSelfApp.openedRoomFromIntent = true;
            RoomEntry.openPullStream(this, roomId, RoomEntry.EntrySource.HOME_EXTRA_INTENT.getCode());
        }
    }

    /**
     * The cached image is used only when the URL extra is present, the cache file exists and is
     * non-empty, and it decodes to a bitmap. Every other case hides the splash at once, which also
     * triggers the supervision dialog and any pending search.
     */
    public final void showLocalSplash() {
        skipView.setOnClickListener(splashClickListener);
        skipView.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) skipView.getLayoutParams()).topMargin = DensityUtils.dp2px(10.0F) + StatusBarUtils.getStatusBarHeight();

        String imageUrl = getIntent().getStringExtra("ad_display_url");
        String hyperLink = getIntent().getStringExtra("ad_hyper_link");
        this.countdown = getIntent().getIntExtra("time_count", 3);
        splashImage.setOnClickListener(splashClickListener);
        splashImage.setTag(hyperLink);
        if (!TextUtils.isEmpty(imageUrl)) {
            File file = new File(getCacheDir(),
                    CacheKeys.getKey(imageUrl));
            if (file.exists() && file.length() > 0L) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    if (bitmap != null) {
                        // adShowing is set before showing so a delayed floating player waits for
                        // the countdown. The first tick comes 1.5 s after display.
                        adShowing = true;
                        setSplashVisible(true);
                        skipView.setText("跳过 " + this.countdown);
                        BitmapHelper.showBitmap(splashImage, bitmap);
                        HomeTrackEvents.reportSplashView();
                        countdownHandler.sendEmptyMessageDelayed(0, 1500L);
                    } else {
                        setSplashVisible(false);
                    }
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    setSplashVisible(false);
                }
            } else {
                setSplashVisible(false);
            }
        } else {
            setSplashVisible(false);
        }
    }

    /**
     * adShowing is set before loading so a delayed floating player waits for the ad. Clicked,
     * dismissed, skipped and failed (load or show) all destroy the ad and hide the splash, which
     * clears adShowing again.
     */
    public final void showPangleSplash() {
        skipView.setVisibility(View.GONE);
        adLogoView.setVisibility(View.VISIBLE);
        splashLayout.setVisibility(View.VISIBLE);
        adShowing = true;
        AdManager.get(AdType.AD_TYPE_PANGLE).loadSplash(adContainer, "YOUR_PANGLE_SPLASH_AD_ID", new SplashAdCallback() {
            @Override
            public void onAdClicked() {
                cancelPangleAd();
                setSplashVisible(false);
            }

            @Override
            public void onAdDismiss() {
                cancelPangleAd();
                setSplashVisible(false);
            }

            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                cancelPangleAd();
                setSplashVisible(false);
            }

            @Override
            public void onAdSkip() {
                cancelPangleAd();
                setSplashVisible(false);
            }

            @Override
            public void onSplashAdLoadFail(@NonNull AdError adError) {
                cancelPangleAd();
                setSplashVisible(false);
            }

            @Override
            public void onSplashAdLoadSuccess() {
                adContainer.setVisibility(View.VISIBLE);
                adShowing = true;
            }

            @Override
            public void onAdShow() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent accountEvent) {
        if (accountEvent == null) {
            return;
        }

        if (accountEvent.type == AccountEvent.AccountOperation.ADD_ACCOUNT
                || accountEvent.type == AccountEvent.AccountOperation.CHANGE_ACCOUNT) {
            EventBus.getDefault().post(new Padding(1));
            loginInfo = AppPrefs.getLoginInfo(this);
            ShareHelper.fetchShareSettings(this);
            updateMessageBadges();
            SJAccountSwitchManager.getInstance().onChangeAccount();
            if (currentFragment instanceof CardOwnFragment) {
                ((CardOwnFragment) currentFragment).refreshStatusBar();
                ((CardOwnFragment) currentFragment).refreshData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        if (event == null) {
            return;
        }
        showNotice();
    }

    /**
     * Plays or pauses the floating stream by name; it does not change soundOn.
     */
    public final void setFloatingSound(boolean isSoundOn) {
        if (isSoundOn) {
            StreamManager.play(floatingStreamName);
        } else {
            StreamManager.pause(floatingStreamName);
        }
    }

    @Override
    public void init() {
        initSplash();
        bindBottomTabs();
        setupJumpButton();
        registerMsgReceiver();

        floatingPlayer = (DragPlayerView) findViewById(2131297026);
        mediaPlayerView = (SJMediaPlayerView) findViewById(2131297028);
        playerContainer = (RelativeLayout) findViewById(2131297027);
        closeFloatingView = (ImageView) findViewById(2131297022);
        soundIcon = (ImageView) findViewById(2131298533);

        switchTab("liveshow");

        addTask(Utils.createLaunchTask(), this);

        ErrorLogManager.getInstance().init(getApplicationContext());
        // 获取表情json文件
        EmojiCache.load(ResourceConfig.queryValue("constants", "key", "emoji.json.url", "value"));
        rootLayout = (RelativeLayout) findViewById(2131298914);

        commentPanel = new CommentPanel(this);
        commentPanel.attach(rootLayout);

        JuvenileDialogs.showSupervisionDialog(this, dialog -> {
        });
    }

    /**
     * Also tags crash reports with the user's showid.
     */
    public final void refreshLoginInfo() {
        loginInfo = AppPrefs.getLoginInfo(this);
        CrashReport.setUserId("" + loginInfo.getShowid());
    }

    /**
     * Dismisses the refresh hint. When the video fragment exists, it posts Padding(7) and replays
     * the tab animation.
     */
    public final void refreshVideoTab() {
        if (videoRefreshPop != null) {
            videoRefreshPop.dismiss();
            videoRefreshPop = null;
        }
        if ((ShortVideoFragment) fragmentManager.findFragmentByTag("video") != null) {
            EventBus.getDefault().post(new Padding(7));
            videoTab.getLav().playAnimation();
        }
    }

    /**
     * Re-anchors the refresh hint when switching to the video tab and hides it for every other
     * tab.
     */
    public final void updateVideoRefreshPop(String tag) {
        if (videoRefreshPop != null) {
            if (TextUtils.equals(tag, "video")) {
                videoRefreshPop.showPopupWindow(videoTab);
            } else {
                videoRefreshPop.dismiss(false);
            }
        }
    }

    public final void registerMsgReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConfig.ACTION_REFRESH_MSG);
        intentFilter.addAction("com.valsatia.receive_openfiremsg");
        intentFilter.addAction("com.valsatia.receive_sobot_msg");
        // RECEIVER_NOT_EXPORTED restricts these actions to broadcasts sent from within this app.
        registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public final void registerUnityReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UNITY_ACTION_RECHARGE");
        intentFilter.addAction("UNITY_ACTION_ROOM");
        intentFilter.addAction("UNITY_ACTION_STOP_LIVE_AUDIO");
        registerReceiver(unityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Does nothing while offline. The first failure (retryCount 0) raises the count to 1 and
     * re-requests the room. A second failure stops the player and resets the count, so one stream
     * gets one retry.
     */
    public void retryRoomLoad() {
        if (!Utils.isNetworkAvailable(this)) {
            return;
        }
        if (retryCount < 1) {
            retryCount++;
            floatingHandler.sendEmptyMessage(RETRY_REQUEST_ROOM_INFO);
        } else {
            stopFloatingPlayer(false);
            retryCount = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeBottomIcon(BottomIconEvent event) {
        switch (event.type) {
            case UPDATE_BOTTOM_ICON:
                setLiveRefreshMode((Boolean) event.args[0]);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before init so the subscribers are live while the rest of
        // setup runs.
        super.onCreate(savedInstanceState);
        ShowSelfApp.openedRoomFromIntent = false;
        EventBus.getDefault().register(this);
        setContentView(2131493951);

        StatusBarUtil.applyImmersive(getWindow().getDecorView());

        overridePendingTransition(0, 0);
        fragmentManager = getSupportFragmentManager();

        checkDownloadService();

        AppInitializer.setMaxVideoDuration(ResourceConfig.getVideoMaxDurationMillis());

        ShowSelfApp.getInstance().initSdks();

        String licbag = ResourceConfig.getConstant("dy.sdk.cert");
        // Downloads the license bag from the configured URL. On completion the path is handed to
        // LiveManager and the license checker is initialized if it is not yet.
        new MediaDownloader(licbag, "licbag", new MediaDownloader.DownloadListener2() {
            @Override
            public void onComplete(String path) {
                LiveManager.getInstance().setLicense(path, "weilian_20211102_20221102_com.valsatia.ui_4.0.2.4.licbag");
                LicenseChecker licenseChecker = new LicenseChecker();
                if (!licenseChecker.isInitialized()) {
                    licenseChecker.initialize();
                }
            }

            @Override
            public void onProgress(int curSize, int contentLength) {
            }
        }).start();

        // Must be set before any floating stream starts, since startVideo reads it.
        streamUserKey = LoginPrefs.getString("valsatia_" + AppPrefs.getCurrentUser().getUserId());

        // loginInfo must be loaded before init, which through the tab and badge code reads it.
        refreshLoginInfo();

        init();

        IntentRouter.openLink(this, getIntent().getStringExtra("custom_url"));
        ShareHelper.fetchShareSettings(this);
        StatusBarUtils.applyStatusBar(this, null);

        initFloatingPlayer();
        requestFloatingWindow();
        handleRoomIntent(getIntent());
        // Sent after registerMsgReceiver has run in init, so this activity's own receiver
        // refreshes the badges.
        sendBroadcast(new Intent(AppConfig.ACTION_REFRESH_MSG));

        initPushSdk();

        handlePushProtocol(getIntent());
        SobotChatHelper.getInstance().init(this,
                AppPrefs.getCurrentUser().getShowid());
        UserTaskNotificationManager.install(this, (ViewGroup) findViewById(2131299087));

        initAccountSwitch();

        PhotoUtils.deleteTempFile();

        saveRemoteSettings();

        registerUnityReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterUnityReceiver();
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
        if (floatingHandler != null) {
            floatingHandler.removeCallbacksAndMessages(null);
        }
        if (roomInfoRequest != null) {
            roomInfoRequest.cancel();
        }
        stopFloatingPlayer(false);
        StreamManager.reset();
        EventBus.getDefault().unregister(this);

        Logger.debug("xxxxxxxxxxxx", "onDestroyonDestroy");
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImSignExpired(IMMsgEvent msgEvent) {
        if (msgEvent.getMsgType() == 3) {
            requestImSig();
        } else if (msgEvent.getMsgType() != 7 && msgEvent.getMsgType() == 2) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MSG_NUM));
            String msgCount = updateMessageBadges();
            if (!TextUtils.isEmpty(msgCount)) {
                Intent intent = new Intent();
                intent.putExtra("type", 900);
                handleNewMessage(msgCount, intent);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInterActionMsg(InteractionMsgEvent interactionMsg) {
        String body = interactionMsg.content;
        try {
            JSONObject extraInfo = new JSONObject(body).optJSONObject("extraInfo");
            Activity top = BaseActivity.getTopActivity();
            int type = extraInfo.optInt("type");
            if (top instanceof InteractiveMessageActivity) {
                ((InteractiveMessageActivity) top).onMessageReceived(type, extraInfo);
            } else {
                // Type 2 (a comment) adds to the reply count and type 1 (a like) to the praise count,
                // both per showid, as the interactions screen takes them. Other types only refresh badges.
                if (type == 2) {
                    int count = AppPrefs.getInteractiveReplyCount(loginInfo.getShowid());
                    AppPrefs.setInteractiveReplyCount(loginInfo.getShowid(), count + 1);
                } else if (type == 1) {
                    int count = AppPrefs.getInteractivePraiseCount(loginInfo.getShowid());
                    AppPrefs.setInteractivePraiseCount(loginInfo.getShowid(), count + 1);
                }
                Intent intent = new Intent(AppConfig.ACTION_REFRESH_MSG);
                sendBroadcast(intent);
                handleNewMessage(updateMessageBadges(), intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: it closes the comment panel if open, otherwise it runs the
        // two-press exit.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (commentPanel.isShowing()) {
                        commentPanel.dismiss();
                    } else {
                        handleBackPress();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        loginInfo = AppPrefs.getLoginInfo(this);
        sendBroadcast(new Intent(AppConfig.ACTION_REFRESH_MSG));
        checkDownloadService();
        switchTab(intent.getStringExtra("to"));
        EventBus.getDefault().post(new Padding(1));
        if (LoginPrefs.isGuest() && messageTab.isSelected()) {
            switchTab("liveshow");
        }
        refreshLoginInfo();
        if (!LoginPrefs.isGuest()) {
            EventBus.getDefault().post(new ViewEvent(ViewEvent.ViewOperation.REFRESH_CARD_DATA));
        }
        LiveShowsFragment liveTabFragment = (LiveShowsFragment) fragmentManager.findFragmentByTag("liveshow");
        noticeBlocked = true;
        JuvenileDialogs.showSupervisionDialog(this, dialog -> {
            noticeBlocked = false;
            showNotice();
        });

        handleRoomIntent(intent);
        initPushSdk();

        handlePushProtocol(intent);
        SobotChatHelper.getInstance().init(this, AppPrefs
                .getCurrentUser().getShowid());

        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        hasPaused = true;
        super.onPause();
    }

    //直播间退出后，小窗口的参数设置
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(RoomStateEvent eventBusMsg) {
        switch (eventBusMsg.type) {
            case EXIT_ROOM: {
                int roomId = (Integer) eventBusMsg.args[0];
                int liveStatus = (Integer) eventBusMsg.args[1];
                boolean isPortrait = (Boolean) eventBusMsg.args[2];
                int delay = (Integer) eventBusMsg.args[3];
                String mediaUrlApp = (String) eventBusMsg.args[4];
                String streamName = (String) eventBusMsg.args[5];
                startFloatingRoom(roomId, liveStatus, isPortrait, delay, mediaUrlApp, streamName);
                break;
            }
            case ENTER_ROOM:
            case LOGOUT:
            case SWITCH_ACCOUNT: {
                floatingHandler.removeCallbacksAndMessages(null);

                if (roomInfoRequest != null) {
                    roomInfoRequest.cancel();
                }
                stopFloatingPlayer(false);

                if (eventBusMsg.type == RoomStateEvent.RoomStateOperation.SWITCH_ACCOUNT) {
                    requestFloatingWindow();
                }
                break;
            }
            case STOP_FLOATING_PLAYER_AUDIO: {
                // args[0] true pauses and false plays, and only while a stream name is set.
                boolean mute = (Boolean) eventBusMsg.args[0];
                if (!TextUtils.isEmpty(floatingStreamName)) {
                    if (mute) {
                        StreamManager.pause(floatingStreamName);
                    } else {
                        StreamManager.play(floatingStreamName);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loginInfo = AppPrefs.getLoginInfo(this);
        if (!LoginPrefs.isGuest() && !ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Utils.startService(this, new Intent(this,
                    ShowselfService.class));
        }

        updateMessageBadges();
        StreamManager.reconnect();
        ShowSelfApp.setAppInBackground(false);

        AudioFocusManager.getInstance().setLiveStatus(floatingLiveStatus);
        AudioFocusManager.getInstance().refresh();
        if (soundOn && floatingRoomId > 0 && floatingLiveStatus == 1) {
            StreamManager.play(floatingStreamName);
        }
        showNotice();
        updateVideoBadge();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVideoUpdateMsgEvent(Title videoUpdateMsg) {
        String body = videoUpdateMsg.title;
        try {
            int subType = new JSONObject(body).optInt("subType");
            Activity top = BaseActivity.getTopActivity();
            if (subType == 1) {
                if (top instanceof HomeActivity && videoTab.isSelected()) {
                    return;
                }
                int count = AppPrefs.getVideoUpdateCount(loginInfo.getShowid());
                AppPrefs.setVideoUpdateCount(loginInfo.getShowid(), count + 1);
                updateVideoBadge();
            } else if (subType == 2) {
                if (top instanceof HomeActivity && videoTab.isSelected()) {
                    if (currentFragment instanceof ShortVideoFragment) {
                        ShortVideoFragment videoHome = (ShortVideoFragment) currentFragment;
                        RecommendFragment page = videoHome.fragments.get(videoHome.currentPage);
                        if (page.currentPosition == page.works.size() - 1) {
                            return;
                        }
                    }
                }
                int count = AppPrefs.getVideoMessageCount(loginInfo.getShowid());
                AppPrefs.setVideoMessageCount(loginInfo.getShowid(), count + 1);
                EventBus.getDefault().post(new Padding(5));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the reply and praise settings from the resource config into AppPrefs.
     */
    public final void saveRemoteSettings() {
        AppPrefs.saveReplyConfig(ResourceConfig.getReplyConfig());
        AppPrefs.savePraiseConfig(ResourceConfig.getPraiseConfig());
    }

    /**
     * Only a set room that is live is shown. The player is made invisible, not gone, so it keeps
     * its layout until onStreamStart shows it. Playback starts 50 ms later.
     */
    public final void showFloatingPlayer() {
        if (floatingRoomId > 0 && floatingLiveStatus == 1) {
            EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.FLOATING_PLAYER_SHOWN));
            floatingPlayer.setVisibility(View.INVISIBLE);
            soundIcon.setVisibility(View.INVISIBLE);
            floatingPlayer.postDelayed(() -> playFloatingMedia(), 50L);
        }
    }

    public final void showNotice() {
        // Locks on the activity, so two calls run one after the other. Nothing shows while the
        // update dialog, ad, splash or supervision block is active.
        synchronized (HomeActivity.this) {

            if (UpdateDialog.getInstance().isShowing() ||
                    adShowing ||
                    splashShowing ||
                    noticeBlocked) {
                return;
            }

            List<NewsNoticeInfo> newsInfos = H5NoticeManager.getNotification();
            NewsNoticeInfo newNewsInfo = null;
            if (newsInfos != null) {
                Logger.infoWithTag("H5NoticeManager---Home",
                        "" + newsInfos.size());
                // Picks the first non-null notice whose location is "hall", "all" or "allpage".
                for (NewsNoticeInfo info : newsInfos) {
                    if (info == null) {
                        continue;
                    }
                    String location = info.getLocation();
                    if (TextUtils.isEmpty(location)) {
                        continue;
                    }
                    if (location.equals("hall") || location.equals("all") || location.equals("allpage")) {
                        Logger.infoWithTag("H5NoticeManager",
                                info.toString());
                        newNewsInfo = info;
                        break;
                    }
                }
                boolean isAlive = H5NotificationDialog.getInstance()
                        .dialogIsShowing();
                if (newNewsInfo != null) {
                    String location = newNewsInfo.getLocation();
                    if (TextUtils.isEmpty(location)) {
                        H5NoticeManager.removeNotice(newsInfos, newNewsInfo);
                        return;
                    }
                    // Hall and all notices show only on the live tab, with no H5 dialog open and
                    // this activity on top. The notice is removed from the list before showing, so
                    // it shows once.
                    if (location.equals("hall") || location.equals("all")) {
                        if (isAlive || !(currentFragment instanceof LiveShowsFragment)) {
                            return;
                        }
                        if (Utils.isActivityOnTop(HomeActivity.class.getCanonicalName())) {
                            H5NoticeManager.removeNotice(newsInfos, newNewsInfo);
                            H5NoticeManager.showH5Notice(
                                    HomeActivity.this, newNewsInfo);
                        }
                    } else if (location.equals("allpage")) {
                        if (isAlive) {
                            return;
                        }
                        if (!BaseActivity.isHomeActivityRunning()) {
                            return;
                        }
                        H5NoticeManager.removeNotice(newsInfos, newNewsInfo);
                        H5NoticeManager.showH5Notice(
                                BaseActivity.getTopActivity(), newNewsInfo);
                    }
                }
            }
        }
    }

    @Override
    public void refresh(Object... params) {
        searching = false;
        int requestType = (Integer) params[0];
        HashMap result = (HashMap) params[1];
        if (result != null) {
            int statuscode = (Integer) result
                    .get(ApiConfig.statusCodeKey);
            if (requestType == 20025) {
                if (statuscode == 0 && ResourceConfig.isFloatWindowEnabled() && LoginPrefs.getInstance().isFloatingPlayerEnabled()) {
                    FloatingBean floatingBean = (FloatingBean) result.get("floatWindow");
                    if (floatingBean != null && floatingBean.getFloatWindowRoomId() != 0 && floatingBean.getFloatWindowPullMediaUrlApp().length() > 0) {
                        startFloatingRoom(floatingBean.getFloatWindowRoomId(), 1, floatingBean.getFloatWindowLiveParameter().equals("liveMode:16/9"), 3,
                                floatingBean.getFloatWindowPullMediaUrlApp(), floatingBean.getFloatWindowRoomId() + "0");
                    }
                }
            } else if (requestType == 10031) {
                if (statuscode == 0) {
                    Utils.checkAppUpdate(this, (String) result.get("is_new_android"), false);
                }
            } else if (requestType == 20010) {
                if (statuscode == 0) {
                    ArrayList lobbiesInfoList = (ArrayList) result.get("rooms");
                    if (lobbiesInfoList != null && !lobbiesInfoList.isEmpty() && !BaseActivity.isPushActivityRunning()) {
                        RoomEntry.openPullStream(this, ((ShowRoomInfo) lobbiesInfoList.get(0)).roomid,
                                RoomEntry.EntrySource.HOME_EXTRA_INTENT.getCode());
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonResult jsonResult) {
        JSONObject json = jsonResult.getJson();
        if (json != null) {
            try {
                String h5url = json.optString("h5url");
                String extraInfo = json.optString("extraInfo");
                H5NotificationDialog.getInstance().refreshHalfWebview(
                        h5url, extraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tapping the tip closes the comment panel and the tip, then opens chat where it fits: the
     * message tab here, or the IM panel in a stream room. A push room whose room page is not
     * shown, or any other activity, gets IMChatMenuActivity. Every tap is tracked.
     */
    public final void showChatTip(String msgCount) {
        TipDialogHelper.show(msgCount, view -> {
            if (Utils.isFastClick()) {
                return;
            }
            if (commentPanel != null && commentPanel.isShowing()) {
                commentPanel.dismiss();
            }
            TipDialogHelper.dismiss();
            Activity top = BaseActivity.getTopActivity();
            if (top instanceof HomeActivity) {
                if (!messageTab.isSelected()) {
                    switchTab("message");
                }
            } else if (top instanceof PullStreamActivity) {
                ((PullStreamActivity) top).showImPanel();
            } else if (top instanceof PushStreamActivity) {
                PushStreamActivity pushActivity = (PushStreamActivity) top;
                if (pushActivity.isRoomPageShown) {
                    pushActivity.showImPanel();
                } else {
                    startActivity(new Intent(top, IMChatMenuActivity.class));
                }
            } else {
                startActivity(new Intent(top, IMChatMenuActivity.class));
            }
            TrackerApi.track(EventBuilder.create().withCategory(ScreenName.News).withPage(PageType.PrivateChat)
                    .withAction(UiElement.UserProfile).withType(ActionType.Click).putParam("uid", loginInfo.getUserId())
                    .build());
        });
    }

    public final void showTaskEntry(int userId) {
        // Shown only when the stored preference allows it for this user and the me tab is not the
        // current fragment.
        if (AppPrefs.shouldShowTaskEntry(userId) && !(currentFragment instanceof CardOwnFragment)) {
            taskEntryView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping opens customer-service chat on the top activity for the current showid.
     */
    public final void showServiceTip() {
        TipDialogHelper.show(NotificationNumber.getShareNotificationNum().getShowSelfMsgTotalNum(this, true),
                view -> {
                    if (Utils.isFastClick()) {
                        return;
                    }
                    if (commentPanel != null && commentPanel.isShowing()) {
                        commentPanel.dismiss();
                    }
                    TipDialogHelper.dismiss();
                    Activity top = BaseActivity.getTopActivity();
                    CustomerServiceHelper.getInstance().openChat(top, 1, AppPrefs.getCurrentUser().getShowid());
                    TrackerApi.track(EventBuilder.create().withCategory(ScreenName.News).withPage(PageType.PrivateChat)
                            .withAction(UiElement.UserProfile).withType(ActionType.Click).putParam("uid", loginInfo.getUserId())
                            .build());
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateHomeBottomUI(LiveShowFragmentItem item) {
        String key = item.getKey();
        if (key.equals("LIVE_SHOW_FRAGMENT_CHANGE_HOME_BOTTOM_LOTTIE")) {
            Object[] values = item.getValues();
            if (values != null) {
                Map guideMap = (HashMap) values[0];
                bottomTabInfos = (List) values[1];
                whiteGuide = (HallGuideBean) guideMap.get("white");
                blackGuide = (HallGuideBean) guideMap.get("black");
                applyHallGuide(whiteGuide);
                selectTab(selectedTab);
                playTabLottie(liveTab.getLav());
            }
        }
    }

    public final void showMessageTip(String msgCount, Intent intent) {
        // The Sobot message action gets the customer-service tip; every other intent, including
        // ones with no action, gets the chat tip.
        if ("com.valsatia.receive_sobot_msg".equals(intent.getAction())) {
            showServiceTip();
        } else {
            showChatTip(msgCount);
        }
    }

    /**
     * Clears every tab before selecting the target, so only one tab is selected. The live tab
     * reads "刷新" only when it is the target and refresh mode is on.
     */
    public final void selectTab(View targetTab) {
        liveTab.setSelected(false);
        followTab.setSelected(false);
        videoTab.setSelected(false);
        gameTab.setSelected(false);
        messageTab.setSelected(false);
        meTab.setSelected(false);
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        targetTab.setSelected(true);
        selectedTab = targetTab;
        if (targetTab == liveTab && liveRefreshMode) {
            liveTab.setTabText("刷新");
        } else {
            liveTab.setTabText("直播");
        }
    }

    /**
     * Shown once, as tracked in AppPrefs. It anchors above the video tab, ignores outside taps and
     * back, and dismisses itself after 5 s.
     */
    public final void showVideoRefreshPop() {
        if (AppPrefs.shouldShowVideoRefreshPop()) {
            AppPrefs.setVideoRefreshPopShown();
            videoRefreshPop = new VideoRefreshPop(this);
            videoRefreshPop
                    .setPopupGravity(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR,
                            Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                    .setOutSideDismiss(false).setBackPressEnable(false).setBackgroundColor(0)
                    .showPopupWindow(videoTab);
            new Handler().postDelayed(() -> {
                if (videoRefreshPop != null) {
                    videoRefreshPop.dismiss();
                    videoRefreshPop = null;
                }
            }, 5000L);
        }
    }

    /**
     * The video tab switches the bar to the dark style and black guide; leaving it restores white.
     * The live tab in refresh mode plays frames 26–37, and every other case plays 1–21. The
     * previous tab's animation is rewound and plays frames 22–24.
     */
    public final void playTabLottie(LottieAnimationView lottieView) {
        if (videoTab.getLav() == lottieView) {
            darkBottomStyle = true;
            bottomLine.setVisibility(View.GONE);
            applyHallGuide(blackGuide);
        } else if (darkBottomStyle) {
            darkBottomStyle = false;
            applyHallGuide(whiteGuide);
            bottomLine.setVisibility(View.VISIBLE);
        }

        if (lottieView == liveTab.getLav()) {
            if (liveRefreshMode) {
                lottieView.setMinAndMaxFrame(26, 37);
            } else {
                lottieView.setMinAndMaxFrame(1, 21);
            }
        } else {
            lottieView.setMinAndMaxFrame(1, 21);
        }

        if (currentLottie != null && currentLottie != lottieView) {
            currentLottie.cancelAnimation();
            currentLottie.setProgress(0.0F);
            currentLottie.setMinAndMaxFrame(22, 24);
            currentLottie.playAnimation();
        }
        currentLottie = lottieView;
        lottieView.playAnimation();
    }

    /**
     * Stops the download service when the app asks for that, then starts it again for non-guests
     * when preload is on and storage is not low.
     */
    public final void checkDownloadService() {
        if (ShowSelfApp.getInstance().shouldStopDownloadService()) {
            stopService(new Intent(this, DownloadService.class));
        }
        if (!LoginPrefs.isGuest() && ResourceConfig.isResourcePreloadEnabled() && !ResourcePreloader.isStorageLow()) {
            Utils.startServiceCompat(this, new Intent(this, DownloadService.class));
        }
    }

    /**
     * Animates only on a real change. Entering refresh mode plays frames 26–37 and shows "刷新" if
     * the tab is selected. Leaving plays 2–21 with "直播".
     */
    public void setLiveRefreshMode(boolean refreshMode) {
        String liveText = "直播";
        if (refreshMode) {
            if (!this.liveRefreshMode) {
                liveTab.getLav().cancelAnimation();
                liveTab.getLav().setProgress(0.0F);
                liveTab.getLav().setMinAndMaxFrame(26, 37);
                liveTab.setTabText(liveTab.isSelected() ? "刷新" : liveText);
                liveTab.getLav().playAnimation();
            }
        } else if (this.liveRefreshMode) {
            liveTab.getLav().cancelAnimation();
            liveTab.getLav().setProgress(0.0F);
            liveTab.getLav().setMinAndMaxFrame(2, 21);
            liveTab.setTabText("直播");
            liveTab.getLav().playAnimation();
        }
        this.liveRefreshMode = refreshMode;
    }

    /**
     * Login-gated tabs return early when LoginListDialogActivity.startActivity returns true,
     * before any selection change. An existing fragment is reused and refreshed, otherwise a new
     * one is made. Opening the video tab also stops the floating player.
     */
    public final void switchTab(String to) {
        updateVideoRefreshPop(to);
        if ("me".equals(to)) {
            taskEntryView.setVisibility(View.GONE);
        }
        BaseFragment newFragment = null;
        if ("liveshow".equals(to)) {
            playTabLottie(liveTab.getLav());
            selectTab(liveTab);
            BaseFragment liveShowsFragment = (BaseFragment) fragmentManager
                    .findFragmentByTag(to);
            newFragment = liveShowsFragment == null ? new LiveShowsFragment() : liveShowsFragment;
            EventBus.getDefault().post(new LiveShowFragmentItem("LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE"));
        } else if ("follow".equals(to)) {
            if (LoginListDialogActivity.startActivity(this, true)) {
                return;
            }
            playTabLottie(followTab.getLav());
            selectTab(followTab);
            newFragment = (BaseFragment) fragmentManager
                    .findFragmentByTag(to);
            if (newFragment == null) {
                newFragment = FollowFragment.newInstance(AppPrefs.getLoginInfo(this)
                        .getUserId(), true);
            } else {
                ((FollowFragment) newFragment).refreshStatusBar();
            }
        } else if ("video".equals(to)) {
            playTabLottie(videoTab.getLav());
            selectTab(videoTab);
            BaseFragment videoFragment = (BaseFragment) fragmentManager
                    .findFragmentByTag(to);
            newFragment = videoFragment == null ? new ShortVideoFragment() : videoFragment;
            stopFloatingPlayer(false);

            TrackerApi.track(EventBuilder.create().withCategory(ScreenName.ShortVideo)
                    .withPage(PageType.ShortVideoPage).withAction(UiElement.ShortVideoView)
                    .withType(ActionType.Click).build());
        } else if ("message".equals(to)) {
            if (LoginListDialogActivity.startActivity(this, true)) {
                return;
            }
            playTabLottie(messageTab.getLav());
            selectTab(messageTab);
            newFragment = (BaseFragment) fragmentManager
                    .findFragmentByTag(to);
            if (newFragment == null) {
                newFragment = IMChatMenuFragment.Companion.newInstance(false);
            } else {
                IMChatMenuFragment fragment = (IMChatMenuFragment) newFragment;
                fragment.refreshStatusBar();
                fragment.refreshData();
            }
        } else if ("me".equals(to)) {
            if (LoginListDialogActivity.startActivity(this, true)) {
                return;
            }
            playTabLottie(meTab.getLav());
            selectTab(meTab);
            newFragment = (BaseFragment) fragmentManager
                    .findFragmentByTag(to);
            if (newFragment == null) {
                newFragment = CardOwnFragment.newInstance(loginInfo
                        .getUserId(), 1, true, cardOwnOption);
            } else {
                CardOwnFragment cardOwnFragment = (CardOwnFragment) newFragment;
                cardOwnFragment.refreshStatusBar();
                cardOwnFragment.refreshData();
            }
        }

        // currentFragment is set even when the fragment is already added, and that case returns
        // before any transaction. Otherwise the fragment replaces the container under its tag and
        // goes on the back stack. commitAllowingStateLoss lets this run after the activity state
        // has been saved.
        if (fragmentManager != null && newFragment != null) {
            currentFragment = newFragment;

            if ("liveshow".equals(to)) {
                showNotice();
            }
            if (newFragment.isAdded()) {
                return;
            }

            fragmentManager.beginTransaction()
                    .replace(2131297110, newFragment, to)
                    .addToBackStack(to)
                    .commitAllowingStateLoss();
        }
    }

    // 停止拉流播放
    public final void closeFloatingPlayer() {
        // Passes true so FLOATING_PLAYER_CLOSED is posted for this user-initiated close.
        stopFloatingPlayer(true);
    }

    public final void unregisterUnityReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is caught here.
        try {
            unregisterReceiver(unityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(UpdateEvent eventBusMsg) {
        // Shows the update dialog on the top activity with the JSON in args[0], and only when a
        // top activity exists.
        if (eventBusMsg != null && eventBusMsg.type == UpdateEvent.InstallOperation.UPDATE_APP) {
            Activity activity = BaseActivity.getTopActivity();
            if (activity != null) {
                UpdateDialog.getInstance().show(activity, (JSONObject) eventBusMsg.args[0]);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsRequest codeArgsRequest) {
        Object[] args = codeArgsRequest.args;
        String gameName = (String) args[1];
        if (!(Boolean) args[2]) {
            Utils.showCenterToast(gameName + "游戏下载失败，请重试");
        }
    }
}

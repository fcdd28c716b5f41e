/*
 * Hosts a live-room viewer built on a two-page horizontal pager: a left page and a pull-stream
 * room page, both created by initPagers when init runs from onCreate. A RoomPagerController owns
 * the player and the recommended-room list. updateStreamPlayback recomputes the controller's
 * scroll lock from gameReady, audienceGuideShown and leftPageDefault whenever one of them changes.
 * EventBus subscribers on the main thread handle account changes, H5 notices, slide-guide checks
 * and box-item download progress, and onNewIntent switches the same activity to another room. Two
 * handlers drive a countdown that opens a menu popup and send a preset message while that popup is
 * open; onDestroy clears both.
 */
package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.adapter.RoomHorizontalPagerAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.RoomUILeftFragment;
import com.alsania.show.fragment.RoomUIPullStreamFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;
import com.alsania.view.CustomViewPager;
import com.alsania.view.PopupDialog;
import com.alsania.view.PullStreamMenu;
import com.alsania.view.UpdateDialog;
import com.alsania.view.UserTaskNotificationManager;

import app.requests.DialogHelper;

import statistics.GiftStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.config.ResourceConfig;

import event.AccountEvent;
import event.CodeArgsMessage;
import event.CodeArgsNotice;
import event.CodeArgsRequest;
import event.CodeArgsSignal;
import event.CodeArgsTask;
import event.RoomStateEvent;
import event.RoomUiEvent;

import juvenile.JuvenileEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.show.overlay.LeftSlideGuide;
import app.show.overlay.RoomPagerController;
import app.show.overlay.StreamManager;

import app.util2.AppPrefs;
import app.util2.IntentRouter;
import app.util2.LoginPrefs;
import app.util2.Logger;
import app.util2.ServiceUtils;
import app.util2.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Many fields used here, such as roomInfo, roomId, gameReady, loginInfo and sourceClassName, are
 * inherited from TelraFenActivity; the fields declared here are mostly flags that feed
 * updateStreamPlayback or references set up by initPagers and init.
 */
public class PullStreamActivity extends TelraFenActivity {
    public int unusedCounterE;
    public String unusedTextF;
    public String unusedTextO;
    public boolean unusedFlagG;
    public boolean newbieBannerDisabled;
    public boolean mShouldExitActivity;
    public String bigAvatar;
    public RoomHorizontalPagerAdapter pagerAdapter;
    public boolean audienceGuideShown;
    public RoomUILeftFragment leftFragment;
    public RoomUIPullStreamFragment pullStreamFragment;
    public String[] messages;
    public String shareTitle;
    public boolean slideGuideDismissed;
    /**
     * If countdown is still 0 when the first countdownMessage arrives, the handler takes it to -1
     * and opens the popup at once.
     */
    public int countdown, countdownMessage = 1;// 倒计时剩余秒数及其消息类型
    /**
     * Starts true so the first CHECK_SLIDE_GUIDE event can request a guide jump; only a successful
     * redirect in requestGuideJump sets it to false.
     */
    public boolean guideJumpPending = true;
    /**
     * Loaded from AppPrefs in init and set once from onRoomStateChanged, so the slide-guide
     * preference is written at most once per activity instance.
     */
    public boolean navigationHandled;
    public boolean leftPageDefault;
    public RoomPagerController pullStreamManager;
    public FrameLayout rootContainer;
    public InputFragment inputFragment;
    public PopupDialog popup;
    public CustomViewPager viewPager;
    public boolean pendingVisible;

    /**
     * Passes type to the input fragment as its message length limit; init calls this with the
     * configured room limit only for VIP rooms.
     */
    @Override
    public void setGameType(int type) {
        InputFragment fragment = inputFragment;
        if (fragment != null) {
            fragment.setMessageLimit(type);
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Returns null before initPagers creates the pull-stream fragment and again after onDestroy
     * clears it.
     */
    @Override
    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        return pullStreamFragment == null ? null : pullStreamFragment.getGiftMap();
    }

    /**
     * Reports the fragment's mic-blocked state, and false when there is no fragment.
     */
    public boolean isPullStreamReady() {
        return pullStreamFragment == null ? false : pullStreamFragment.isMicBlocked();
    }

    /** Whether the room's IM chat menu is open over the room. */
    public boolean isImPanelShowing() {
        return pullStreamFragment != null && pullStreamFragment.activityResultHandler != null
                && pullStreamFragment.activityResultHandler.isChatMenuShowing();
    }

    /** Opens the room's IM chat menu (the fragment ignores it until its chat helper is set). */
    public void showImPanel() {
        if (pullStreamFragment != null) {
            pullStreamFragment.stopPullStream();
        }
    }

    /**
     * With no fragment the runnable runs at once on the calling thread; otherwise the fragment
     * decides when to run it after its mic check.
     */
    public void runWhenReady(Runnable runnable) {
        if (pullStreamFragment == null) {
            runnable.run();
        } else {
            pullStreamFragment.runAfterMicCheck(runnable);
        }
    }

    /**
     * 判断是否为引导跳转内容
     * 1、跳转开关开启
     * 2、直播状态支持跳转类型
     */
    public final boolean isGuideJumpNeeded() {
        // Because && binds tighter than ||, each config switch is paired only with its own status
        // test: status 3 uses the off-show switch and every other status uses the on-show one. For
        // example, status 1 with isGuideJump and guideJumpPending both true returns
        // ResourceConfig.isGuideJumpOnShow().
        return roomInfo.isGuideJump() && guideJumpPending &&
                (roomInfo.getLive_status() != 3 && ResourceConfig.isGuideJumpOnShow() ||
                        roomInfo.getLive_status() == 3 &&  ResourceConfig.isGuideJumpOffShow());
    }

    /**
     * 请求引导跳转的目标房间，失败时退出
     */
    public final void requestGuideJump() {
        RequestParams params = new RequestParams();
        // The current room id is formatted into the path, so room 1234 requests
        // v2/homepage/1234/guidejump.
        String url = BaseHttpRequest.getSetting(String.format("v2/homepage/%d/guidejump", getRoomId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new RequestConfig(1), this);
        request.get(new RequestListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                // Every failure path finishes the activity: a missing body, a nonzero statuscode,
                // no data object, or a null roomid.
                JSONObject dataJson = (JSONObject) data;
                if (dataJson == null) {
                    finish();
                    return;
                }

                if (dataJson.optInt("statuscode") != 0) {
                    finish();
                    return;
                }

                JSONObject retJson = dataJson.optJSONObject("data");
                if (retJson == null || retJson.isNull("roomid")) {
                    finish();
                    return;
                }

                // Records the redirect from the old room to the new one, then opens the new room
                // as a WeChat-user redirect entry. guideJumpPending is cleared only on this path.
                int newRoomId = retJson.optInt("roomid");
                GiftStatistics.onRoomRedirect(getRoomId(), newRoomId);
                RoomEntry.openPullStream(PullStreamActivity.this, newRoomId, RoomEntry.EntrySource.WECHAT_USER_REDIRECT.getCode());
                guideJumpPending = false;
            }
        });
    }

    public String getBigAvatar(){
        return bigAvatar;
    }

    public void resumeStream() {
        // Only asks the controller for recommended rooms, and needs initPagers to have run first
        // because pullStreamManager is not null-checked here.
        pullStreamManager.requestRecommendRooms();
    }

    public final void initPagers() {
        // onRecommendLoading stores the pager it receives if pullStreamManager is still null. This
        // covers a callback that arrives before the assignment completes, because
        // setAudienceGuideShown goes on to call updateStreamPlayback on pullStreamManager.
        pullStreamManager = new RoomPagerController(this, new RoomPagerController.RoomPagerListener() {
            @Override
            public void onRoomStateChanged() {
                // Saves the slide-guide flag the first time the room state changes and skips the
                // write on later changes.
                if (!navigationHandled) {
                    navigationHandled = true;
                    AppPrefs.saveMsgGuideSlide(true);
                }
            }

            @Override
            public void onRecommendLoading(RoomPagerController pager, boolean requesting) {
                if (pullStreamManager == null) {
                    pullStreamManager = pager;
                }
                PullStreamActivity.this.setAudienceGuideShown(requesting);
            }
        });
        // The ViewPager comes from the controller rather than from a view looked up in this
        // activity.
        viewPager = pullStreamManager.findInnerPager();

        leftFragment = new RoomUILeftFragment();
        pullStreamFragment = new RoomUIPullStreamFragment();
        // Both fragments are handed to the adapter; the rest of this class treats page 0 as the
        // left page and page 1 as the room page.
        pagerAdapter = new RoomHorizontalPagerAdapter(getSupportFragmentManager(), leftFragment, pullStreamFragment);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Landing on page 0 removes animation 0 and sets gameReady, while any other page
                // clears gameReady. The scroll lock is recomputed either way, so selecting page 0
                // locks room-to-room scrolling because gameReady becomes true.
                if (i == 0) {
                    removeAnimationAsync(0);
                }
                gameReady = i == 0;
                PullStreamActivity.this.updateStreamPlayback();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setCustomOnTouchListener(LeftSlideGuide.createPageListener(this));
        // CylaRa rooms are pinned to page 1 with swiping disabled; other rooms use the stored
        // left-page default through initCurrentPage.
        if (roomInfo.isCylaRa()) {
            viewPager.setNoScroll(true);
            viewPager.setCurrentItem(1);
        } else {
            initCurrentPage();
        }
    }

    public boolean isPullStreamShown() {
        // Needs the pull-stream fragment to exist; unlike getGiftMap, there is no null check here.
        return pullStreamFragment.isStreamPlaying();
    }

    /**
     * Returns null when there is no fragment or no item matches code; both progress event handlers
     * rely on that null to skip their update.
     */
    public final BoxItemBean findBoxItem(String code) {
        if (pullStreamFragment == null) {
            return null;
        }
        return pullStreamFragment.getBoxItem(code);
    }

    /**
     * Reuses one PopupDialog and builds no new menu while it is already showing. The menu receives
     * the preset messages, the share title and the first anchor's avatar, so roomBaseInfo needs at
     * least one anchor.
     */
    public void showPopup() {
        if (popup == null) {
            popup = new PopupDialog();
        }
        if (!popup.isShowing()) {
            PullStreamMenu menu = new PullStreamMenu(this, messages, shareTitle, roomBaseInfo.getAnchors().get(0).getAnchor_avatar());
            popup.show(this, menu.createView(), 1.0f, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, R.style.dimAlpha);
        }
    }

    /**
     * Counts down through countdownMessage. Each message decrements countdown and, while it stays
     * positive, reposts itself after 1000 ms unless unusedFlagK is set. At zero or below it opens
     * the popup. For example, countdown 3 takes three messages: 3 to 2 and 2 to 1 repost, and 1 to
     * 0 shows the popup.
     */
    public Handler mRookieHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once an exit has been requested, queued messages are ignored.
            if (mShouldExitActivity) {
                Logger.debug("PullStreamActivity", "mRookieHandler->mShouldExitActivity=true");
                return;
            }
            try {
                if (msg.what == countdownMessage) {
                    countdown--;
                    if (countdown > 0) {
                        if (unusedFlagK)
                            removeMessages(countdownMessage);
                        else
                            sendEmptyMessageDelayed(countdownMessage, 1000);
                    } else {
                        showPopup();
                        removeMessages(countdownMessage);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler mAudienceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ((null == PullStreamActivity.this) || mShouldExitActivity) {
                Logger.debug("PullStreamActivity", "mAudienceHandler->mShouldExitActivity=true");
                return;
            }
            try {
                String content = null;
                switch (msg.what) {
                    case 1:
                        content = messages[0];
                        break;
                    case 2:
                        content = messages[1];
                        break;
                    case 3:
                        content = messages[2];
                        break;
                }
                // Drops other queued messages with the same what, so one choice sends at most
                // once. The text goes out only while the popup is open, and the popup is dismissed
                // first.
                mAudienceHandler.removeMessages(msg.what);
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    if (inputFragment != null) {
                        // Sender fields come from loginInfo2 and the receiver is the room's first
                        // anchor. Exceptions, such as messages being shorter than the chosen index
                        // or the room having no anchors, are caught and printed.
                        inputFragment.sendSpecialMessage(loginInfo2.getUserId(), getRoomId(),
                                loginInfo2.getAvatar(), loginInfo2.getUserName(), content,
                                roomBaseInfo.getAnchors().get(0).getAnchor_nickname(),
                                roomBaseInfo.getAnchors().get(0).getAnchor_uid());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loaded in onCreate; the CHANGE_ACCOUNT handler reloads loginInfo instead.
     */
    public LoginResultInfo loginInfo2;
    /**
     * Set by a CodeArgsTask with code 1 and cleared when onNewIntent switches rooms; while it is
     * true, platform animations are dropped.
     */
    public boolean animationBlocked = false;
    /**
     * True only during the finish call made by the account-change handler.
     */
    public boolean accountChanging = false;

    @Override
    public void finish() {
        if (!accountChanging) { //账户变更时不显示浮窗
            // The EXIT_ROOM event, carrying the media url and player key, is posted only when
            // every condition holds. Those conditions are: not a CylaRa room, the float window
            // enabled in both config and login prefs, the room opened from HomeActivity, and an
            // entry source that is neither short-video source. The topic check is a substring test
            // on decimal text, so a source of 1203 would match a topic code of 20. sourceClassName
            // must be non-null here.
            if (!isCylaRa() && ResourceConfig.isFloatWindowEnabled() && LoginPrefs.getInstance().isFloatingWindow() && sourceClassName.equals("com.alsania.ui.HomeActivity")

                    && unusedCounterE != RoomEntry.EntrySource.SHORT_VIDEO_PAGE.getCode()  //短视频页直播间 不显示浮窗

                    && unusedCounterE != RoomEntry.EntrySource.SHORT_VIDEO_FOLLOW_PAGE.getCode()  //短视频关注页直播间 不显示浮窗

                    && !(unusedCounterE + "").contains(RoomEntry.EntrySource.SHORT_TOPIC_VIDEO_ID.getCode() + "") //话题直播间  不显示浮窗
                    ) {
                boolean starting = unusedFlagG; // save before destroying
                // The player is released before the event is posted, and it is released on every
                // branch.
                StreamManager.getStreamer().release();
                EventBus.getDefault().post(new RoomStateEvent(RoomStateEvent.RoomStateOperation.EXIT_ROOM, roomId, roomInfo.getLive_status(), starting, 0, roomInfo.getMedia_url_app(), pullStreamManager.getPlayerKey()));
            } else {
                StreamManager.getStreamer().release();
            }
        } else {
            StreamManager.getStreamer().release();
        }
        // flagB is reset on every finish path, including the account-change one.
        ShowSelfApp.flagB = false;
        super.finish();
    }

    @Override
    public void closeDialog(boolean directly) {
        // Ignores directly; it waits for the fragment's mic check and then exits unless an exit
        // was already requested.
        pullStreamFragment.runAfterMicCheck(this::exitIfNotReady);
    }

    private void exitIfNotReady() {
        // isExitRequested keeps the activity from finishing twice. mShouldExitActivity is set
        // before finish so both handlers stop acting on queued messages.
        if (!isExitRequested()) {
            mShouldExitActivity = true;
            finish();
        }
    }

    public void hideInput() {
        // Hides the input layout only when it is shown, then always stops the pull stream; both
        // inputFragment and pullStreamFragment must exist.
        if (inputFragment.isShown()) {
            inputFragment.hideInputLayout();
        }
        pullStreamFragment.stopPullStream();
    }

    public final void showH5Notices() {
        // Synchronized on the activity so calls from onResume, onNewIntent and the news event run
        // one at a time. Nothing happens when spvswitch is nonzero or the update dialog is
        // showing.
        synchronized (PullStreamActivity.this) {
            if (loginInfo.getSpvswitch() == 0) {
                if (!UpdateDialog.getInstance().isShowing()) {
                    List<NewsNoticeInfo> mNoticeInfoList = H5NoticeManager.getNotification();
                    NewsNoticeInfo mNoticeInfo = null;
                    if (mNoticeInfoList != null) {
                        Logger.error("H5NoticeManager---TelraFen", "" + mNoticeInfoList.size());
                        // Picks the first non-null notice whose location is room or all; later
                        // matches wait for a later call.
                        for (NewsNoticeInfo newsNoticeInfo : mNoticeInfoList) {
                            if (newsNoticeInfo == null) {
                                continue;
                            }
                            String location = newsNoticeInfo.getLocation();
                            if (!TextUtils.isEmpty(location) && (location.equals("room") || location.equals("all"))) {
                                Logger.error("H5NoticeManager-TelraFen", "" + newsNoticeInfo.toString());
                                mNoticeInfo = newsNoticeInfo;
                                break;
                            }
                        }
                        boolean isShowNotice = false;
                        // An open notice dialog makes the method return before the chosen notice
                        // is removed, so that notice stays queued for the next call.
                        if (H5NotificationDialog.getInstance().dialogIsShowing()) isShowNotice = true;
                        if (mNoticeInfo != null) {
                            String location = mNoticeInfo.getLocation();
                            if (!TextUtils.isEmpty(location)) {
                                if (location.equals("all")) {
                                    if (isShowNotice) return;
                                    // The notice is removed from the list before it is shown, and
                                    // only when this activity is on top; otherwise it stays in the
                                    // list.
                                    if (Utils.isActivityOnTop(PullStreamActivity.class.getCanonicalName())) {
                                        H5NoticeManager.removeNotice(mNoticeInfoList, mNoticeInfo);
                                        H5NoticeManager.showH5Notice(this, mNoticeInfo);
                                    }
                                } else if (location.equals("room")) {
                                    if (isShowNotice) return;
                                    if (Utils.isActivityOnTop(PullStreamActivity.class.getCanonicalName())) {
                                        H5NoticeManager.removeNotice(mNoticeInfoList, mNoticeInfo);
                                        H5NoticeManager.showH5Notice(this, mNoticeInfo);
                                    }
                                }
                            } else {
                                H5NoticeManager.removeNotice(mNoticeInfoList, mNoticeInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * CHANGE_ACCOUNT finishes with accountChanging set so no floating-window event is posted. It
     * then reloads loginInfo, resets the controller and reopens the same room with scrolling
     * disabled. Background and foreground events are forwarded to the game runtime only when one
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(AccountEvent event) {
        switch (event.getType()) {
            case CHANGE_ACCOUNT:
                accountChanging = true; //账户变更
                finish();
                accountChanging = false;
                loginInfo = AppPrefs.loadLoginInfo(ShowSelfApp.getContext());
                if (pullStreamManager != null) {
                    pullStreamManager.requestReset();
                }
                RoomEntry.openPullStreamNoScroll(this, roomId, null, null, RoomEntry.EntrySource.UNKNOWN.getCode(), false, false);
                break;
            case APP_BACKGROUND:
                if (cocosCreator != null) {
                    cocosCreator.onBackground();
                }
                break;
            case APP_FOREGROUND:
                if (cocosCreator != null) {
                    cocosCreator.onForeground();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        // Null events are ignored; any other news event runs the notice check again.
        if (event == null) return;
        showH5Notices();
    }

    /**
     * Marks the guide as shown before posting the event, so onKeyDown and CHECK_SLIDE_GUIDE do not
     * show it again. The pager stays locked while the guide is up.
     */
    public final void showSlideGuide() {
        AppPrefs.saveMsgGuideSlide(true);
        EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SLIDE_GUIDE));
        viewPager.setNoScroll(true);
    }

    /**
     * The input fragment is looked up before setGameType so the VIP length limit reaches it.
     * initPagers needs a non-null roomInfo for its CylaRa check, even though the VIP check
     * tolerates null.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void init() {
        super.init();
        initGameLayer(R.id.fl_game_extend);   // 游戏
        inputFragment = (InputFragment) findViewById(R.id.inputfragment);
        rootContainer = (FrameLayout) findViewById(R.id.sv_root_container);
        rootContainer.setFitsSystemWindows(true);
        if (roomInfo != null && roomInfo.getVipLevel() > 0) {
            setGameType(ResourceConfig.getRoomMessageLengthLimit());
        }
        initPagers();
        navigationHandled = AppPrefs.isMsgGuideSlideShown();
        UserTaskNotificationManager.install(this, (ViewGroup) findViewById(R.id.sv_root_container));
    }

    public final void initCurrentPage() {
        // When the left page is the default, the pager opens on page 0 with swiping off; otherwise
        // it opens on page 1 with swiping on. The scroll lock is then recomputed because
        // leftPageDefault may have changed.
        leftPageDefault = Utils.isLeftPageDefault();
        viewPager.setNoScroll(leftPageDefault);
        viewPager.setCurrentItem(leftPageDefault ? 0 : 1);
        updateStreamPlayback();
    }

    public void setAudienceGuideShown(boolean guideShown) {
        audienceGuideShown = guideShown;
        updateStreamPlayback();
    }

    public void setSlideGuideDismissed(boolean dismissed) {
        slideGuideDismissed = dismissed;
    }

    /**
     * Locks room-to-room scrolling while any of the three flags is true. For example, on page 1
     * with no guide showing and leftPageDefault false, all three are false and scrolling is
     * allowed.
     */
    public final void updateStreamPlayback() {
        pullStreamManager.setScrollLocked(gameReady || audienceGuideShown || leftPageDefault);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 111 is forwarded to the fragment; every result still reaches the
        // superclass.
        if (requestCode == 111) { //回调
            if (pullStreamFragment != null) {
                pullStreamFragment.forwardActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the minimized game id and has the fragment show its background with the given url.
     */
    @Override
    public void onCocosToAppMinimize(int gameId, String url) {
        currentGameId = gameId;
        pullStreamFragment.showBackground(true, url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before init looks up views. userRoute falls back to the UNKNOWN
        // source code and is stored in both unusedCounterE, which finish checks, and
        // unusedCounterD.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarLightMode(this, false);
        StatusBarUtils.setStatusBarColor(PullStreamActivity.this, getResources().getColor(R.color.color_F9F9F9));
        setContentView(R.layout.showself_activity_pullstream);
        StatusBarUtils.fitStatusBar(this, null);
        Intent intent = getIntent();
        bigAvatar = intent.getStringExtra("bigAvatar");
        unusedCounterE = unusedCounterD = intent.getIntExtra("userRoute",
                RoomEntry.EntrySource.UNKNOWN.getCode());
        unusedTextF = intent.getStringExtra(IntentRouter.ExtraKey.Protocol.name()); //url options
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        // Loaded before init so the audience handler has sender data once messages start arriving.
        loginInfo2 = AppPrefs.loadLoginInfo(this);
        init();
        BaseActivity.finishAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JuvenileEvent event) {
        switch (event.getType()) {
            case FINISH_ACTIVITY:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(getClass().getName(), "onDestroy start");
        DialogHelper.dismissAll(PullStreamActivity.this);
        pullStreamManager.destroyPlayer();
        if (null != mAudienceHandler) {
            mAudienceHandler.removeCallbacksAndMessages(null);
            mAudienceHandler = null;
        }

        if (null != mRookieHandler) {
            mRookieHandler.removeMessages(countdownMessage);
            mRookieHandler = null;
        }
        pullStreamFragment = null;
        leftFragment = null;
        pagerAdapter = null;
        viewPager.setAdapter(null);
        super.onDestroy();
        Logger.debug(getClass().getName(), "onDestroy end");
        rootContainer.setFitsSystemWindows(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press with repeat count 0 closes an open game layer. Failing that, it shows
        // the slide guide once when another room exists, and failing that, it is swallowed while
        // slideGuideDismissed is true. Anything else falls through, so back with no game, the
        // guide already shown and the flag false closes normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isGameLayerShown()) {
                removeGmLayerAsync();
                clearGameFlag();
                return true;
            } else if (!AppPrefs.isMsgGuideSlideShown()
                    && pullStreamManager.hasNextRoom()) {
                showSlideGuide();
                return true;
            } else if (slideGuideDismissed) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        BaseActivity.finishAccount();
        // A missing roomid, read as 0, is ignored, as is the current room unless isNoScroll asks
        // for a reload.
        int roomId = intent.getIntExtra("roomid", 0);
        if (roomId == 0) {
            return;
        }
        boolean isNoScroll = intent.getBooleanExtra("isNoScroll", false);
        if (roomId == this.roomId && !isNoScroll) {
            return;
        }
        // Switching clears pending animation JSON and running animations and unblocks animations.
        // roomInfo is replaced only when the extra is a RoomInfo, so without it the old info
        // drives the CylaRa check below.
        pendingJsonList.clear();
        removeAllAnimations();
        animationBlocked = false;
        Serializable mSerializable = intent.getSerializableExtra("roomInfo");
        if (mSerializable instanceof RoomInfo) {
            roomInfo = (RoomInfo) mSerializable;
        }
        unusedCounterD = intent.getIntExtra("userRoute",
                RoomEntry.EntrySource.UNKNOWN.getCode());
        unusedTextF = intent.getStringExtra(IntentRouter.ExtraKey.Protocol.name());
        this.roomId = roomId;
        unusedTextO = null;
        bigAvatar = intent.getStringExtra("bigAvatar");
        // The controller starts the new room first; then stats and the fragment are reset and the
        // page is chosen the same way initPagers does.
        pullStreamManager.playRoom(this.roomId, bigAvatar);
        GiftStatistics.onRoomChanged(this.roomId);
        pullStreamFragment.resetRoom();
        if (roomInfo.isCylaRa()) {
            viewPager.setNoScroll(true);
            viewPager.setCurrentItem(1);
        } else {
            initCurrentPage();
        }
        // A new room starts with slideGuideDismissed false, so back presses and guide checks
        // behave as on a fresh entry.
        setSlideGuideDismissed(false);
        showH5Notices();
        if (inputFragment != null) {
            inputFragment.clearInput();
        }
        super.onNewIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(final CodeArgsSignal arg) {
        String code = (String) arg.args[0];
        BoxItemBean item = findBoxItem(code);
        if (item != null) {
            item.progress = (Integer) arg.args[1];
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveAnimMsg(final CodeArgsTask arg) {
        if (arg.code == 1) {
            animationBlocked = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // stopPlayer restarts the player (RoomPlayerView.restartPlayback fetches the room's media
        // url again and plays it), as the room fragment starts it when the room goes live.
        // resumePlayer and pausePlayer both stop it.
        pullStreamManager.stopPlayer();
        // Notices are checked on every resume, and the service is started only when it is not
        // already running.
        showH5Notices();
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Utils.startService(this, new Intent(this,
                    ShowselfService.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUIMainEvent(RoomUiEvent event) {
        switch (event.getType()) {
            case CHECK_SLIDE_GUIDE:
                if (isGuideJumpNeeded()) {
                    requestGuideJump();
                } else if (!AppPrefs.isMsgGuideSlideShown()) {
                    showSlideGuide();
                } else if (!slideGuideDismissed) {
                    pullStreamFragment.runAfterMicCheck(this::finish);
                }
                break;
        }
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject mJSONObject) {
        // Blocked animations are dropped. Otherwise a non-empty svga field posts a CodeArgsMessage
        // and, failing that, a non-empty vap field posts a CodeArgsNotice. svga wins when both are
        // set, and when neither is set no event is posted.
        if (animationBlocked) return;
        if (!TextUtils.isEmpty(mJSONObject.optString("svga")))
            EventBus.getDefault().post(new CodeArgsMessage(0, mJSONObject));
        else if (!TextUtils.isEmpty(mJSONObject.optString("vap")))
            EventBus.getDefault().post(new CodeArgsNotice(0, mJSONObject));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(final CodeArgsRequest arg) {
        String type = (String) arg.args[0];
        BoxItemBean item = findBoxItem(type);
        if (item != null) {
            boolean isDone = (boolean) arg.args[2];
            if (isDone && !gameLayerShown && roomId == (int) arg.args[3]) {
                try {
                    int gameId = Integer.parseInt(type);
                    launchGame(gameId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // A done item becomes state 2 with progress 100; any other result resets it to state 0
            // with progress 0.
            item.downloadState = isDone ? 2 : 0;
            item.progress = isDone ? 100 : 0;
        }
    }

}

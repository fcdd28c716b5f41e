/*
 * Runs the two-sided contest panel of a live room and reacts to pushed contest messages.
 * onReceivePkMsg reads a numeric status from each message and hands it to a one-on-one handler, an
 * invite handler, a seat toggle or a multi-room handler. Those handlers set the shared pkId,
 * pkType, pkRoomId and self/opponent room fields, then call the start, resume, update and stop
 * methods. The stop methods, together with the countdown timer, drive the panel views inflated by
 * initViews and post bus events for stream start/stop and room layout changes. The timer state (0
 * idle, 1 contest running, 2 after-contest phase) is the shared flag that gates score animations,
 * kill banners and teardown. Anchors also get a full-screen web dialog whose links can end the
 * contest.
 */
package pk;

import drawable.RoundRectDrawables;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import app.config.ResourceConfig;
import app.util2.AppPrefs;
import app.util2.DensityUtils;
import app.util2.Logger;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomPkLayoutBinding;
import com.alsania.domain.PKInfoBean;
import com.alsania.pk.view.PkRegalsDialogView;
import com.alsania.pk.view.PkResultView;
import com.alsania.show.bean.InvitePkRoomBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;
import com.alsania.view.SafeDialog;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import countdown.TelraFenTimer;
import countdown.CountdownView;

import event.PkEvent;
import event.PkStatusEvent;
import event.RoomUiEvent;
import event.StreamEvent;

import game.GameEvent;

import app.room.track.PkTrack;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import bus.EventDispatcher;

public class PkManager {

    /**
     * Read once when the class loads and truncated to whole pixels, so every instance shares these
     * values and later screen changes are not picked up.
     */
    public static final int baseMargin = (int) Utils.getResources().getDimension(R.dimen.ninty);
    /**
     * The panel's top offset. It is subtracted from screen height wherever the space left below
     * the panel is computed.
     */
    public static final int topMarginPx = baseMargin + Utils.getTopBarHeight();
    /**
     * Scales the screen width by 100/750 in integer math; for example a 1080 px wide screen gives
     * 1080*100/750 = 144 px.
     */
    public static final int posterHeight = Utils.getScreenWidth() * 100 / 750;
    /**
     * Assigned to the container height in initViews.
     */
    public static final int totalPkHeight = topMarginPx + posterHeight;

    /**
     * Used for the room id, stream fragment, crossPlatform, inPk and pkRoomCount fields, which
     * several handlers read and write.
     */
    public TelraFenActivity activity;
    public Context appContext;
    public MultiPkController rtcManager;
    /**
     * Gates stream start/stop events, the web dialog and invite dialog handling; viewers only
     * update the on-screen panel.
     */
    public boolean isAnchor;
    /**
     * Set only by handlePkInviteStatus when a message lists exactly two rooms. startRandomPk,
     * startInvitedPk, resumeInvitedPk, updatePkMoney and sendPkStartRtc read these, so they must
     * run after that assignment.
     */
    public InvitePkRoomBean selfPkRoom;
    public InvitePkRoomBean opponentPkRoom;
    /**
     * Holds the string form of the message's fromRoomIds list, rewritten by both invite handlers.
     */
    public String fromRoomIds = "";
    public WinStreakView fromStreakView;
    public WinStreakView toStreakView;
    /**
     * Built lazily by showPkWebDialog and set back to null by the dismiss cleanup, so a non-null
     * value means a dialog was built and not yet dismissed.
     */
    public Dialog pkDialog;
    public X5WebView pkWebView;
    public RelativeLayout pkContainer;
    /**
     * Non-null only between show and dismiss, which blocks opening a second gift dialog.
     */
    public BottomDialog regalsDialog;
    public TelraFenTimer countdownTimer;
    public PkInviteController dialogManager;
    /**
     * Together with posterOffset, these are written by updatePosterOffset and applyPosterOffset
     * and read when the panel margin is recomputed.
     */
    public boolean posterFullscreen = false;
    public int posterOffset;
    /**
     * When restartPkId is non-zero, sendPkStartRtc sends it instead of pkId as the stream session
     * id.
     */
    public int pkId;
    public int restartPkId;
    /**
     * Room id of the other side, used to open that room on tap and to target its gift dialog.
     */
    public int pkRoomId;
    public int pkType;
    public RoomPkLayoutBinding pkBinding;
    /**
     * Kept so a new layout pass can cancel a margin animation still running.
     */
    public ValueAnimator topMarginAnimator;
    /**
     * The remaining-seconds value at which the countdown tick plays the intro segment instead of
     * the loop.
     */
    public int firstGiftSeconds;
    /**
     * Cleared by hideCountdownPanel so late ticks are ignored; only startPkInProgress turns it
     * back on.
     */
    public boolean countdownEnabled = true;
    /**
     * Last status handled by handlePkStatus. The web client reads it, and it is zeroed by finishPk
     * and stopMultiPk.
     */
    public int pkStatus;
    public PkCountdownCallbacks countdownListener;
    public final MultiPkRoomPanel multiPkManager;

    /**
     * Intercepts every navigation in the web dialog and returns true for each URL, so the web view
     * never follows a link by itself.
     */
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of continuing.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            Logger.error("PkNewManager--shouldOverrideUrlLoading", url);
            try {
                // The close link ends the contest first only while the last status is 24.
                // Dismissing then runs cleanupWebDialog through the dismiss listener.
                if (url.startsWith("showself://closedialog")) {
                    if (pkStatus == 24) {
                        finishPk();
                    }
                    pkDialog.dismiss();
                } else if (url.startsWith("showself://cancel/cm")) {//拒绝预沟通弹窗，h5点击后跳转该地址
                    finishPk();
                } else {
                    // Because true is returned, other URLs must be loaded explicitly to stay
                    // inside the same view.
                    webView.loadUrl(url);
                }
            } catch (Exception e) {
                // Errors such as a null pkDialog are printed and swallowed so the web view
                // callback does not throw.
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * The countdown callbacks must exist before the timer that reports to them. initViews runs
     * last and creates pkBinding, which every handler dereferences, so no handler may run before
     * construction ends.
     */
    public PkManager(
            TelraFenActivity activity,
            RelativeLayout pkContainer,
            WinStreakView fromStreakView,
            WinStreakView toStreakView,
            PkInviteController dialogManager,
            MultiPkController rtcManager,
            MultiPkRoomPanel multiPkManager,
            boolean anchor
    ) {
        this.activity = activity;
        // The application context is kept for the login-info lookup in handlePkStatus.
        this.appContext = activity.getApplicationContext();
        this.pkContainer = pkContainer;
        this.isAnchor = anchor;
        this.fromStreakView = fromStreakView;
        this.toStreakView = toStreakView;
        this.dialogManager = dialogManager;
        this.rtcManager = rtcManager;
        this.multiPkManager = multiPkManager;
        this.countdownListener = new PkCountdownCallbacks();
        this.countdownTimer = new TelraFenTimer(this.activity, countdownListener);
        initViews();
    }

    /**
     * Receives timer callbacks and drives the critical countdown animation, progress countdown and
     * progress titles. As an inner class it reads countdownEnabled, firstGiftSeconds and pkBinding
     * of the enclosing manager.
     */
    public class PkCountdownCallbacks implements CountdownView {

        @Override
        public void onCountdownTick(int remainingSeconds) {
            if (!countdownEnabled) {
                return;
            }
            // The intro branch sets no looping; looping begins with the first later tick.
            if (remainingSeconds == firstGiftSeconds) {
                pkBinding.criticalLottieView.setAnimation("lottie/critical.json");
                pkBinding.criticalLottieView.setMinAndMaxFrame(1, 25);
            } else {
                // Returning here means the text is never set to "0s" and playAnimation is not
                // called again.
                if (remainingSeconds <= 0) {
                    pkBinding.criticalLottieView.cancelAnimation();
                    pkBinding.criticalLottieView.setVisibility(View.GONE);
                    pkBinding.criticalLayout.setVisibility(View.GONE);
                    return;
                }
                pkBinding.criticalLottieView.setMinAndMaxFrame(25, 50);
                pkBinding.criticalLottieView.loop(true);
            }
            pkBinding.criticalCountdownText.setText(remainingSeconds+"s");
            pkBinding.criticalLottieView.playAnimation();
            pkBinding.criticalLayout.setVisibility(View.VISIBLE);
            pkBinding.criticalLottieView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCountdownFinish() {
            resetPkState();
        }

        @Override
        public void onProgressChanged(float progress) {
            pkBinding.pkResultView.showCountDown(progress);
        }

        @Override
        public void onPkFinished() {
            countdownTimer.setWarned(false);
            pkBinding.pkResultView.hideCountDown();
        }

        @Override
        public void onTitleUpdate(String title) {
            pkBinding.pkProgressView.setTitle(title);
        }

        @Override
        public void onSubtitleUpdate(String subtitle) {
            pkBinding.pkProgressView.setSubtitle(subtitle);
        }
    }

    /**
     * Dispatches on the status inside dataJson: below 101 goes to handlePkStatus, 101–104 to the
     * invite dialogs on anchors only, 105–111 to handlePkInviteStatus, 112 toggles a seat, and
     * 201–205 go to handleMultiPkStatus. Viewer messages with 101–104 and any status in 113–200 or
     * above 205 are ignored.
     */
    public void onReceivePkMsg(final JSONObject jsonObject) {
        try {
            // Read under the key "nickname" and passed on as the fourth argument of
            // PKInfoBean.jsonToBean for non-snapshot messages.
            String status = jsonObject.optString("nickname");
            String dataJson = jsonObject.optString("dataJson");
            int subtype = jsonObject.optInt("subtype");
            if (dataJson == null) {
                return;
            }
            // Malformed JSON throws here and is caught below, so the message is dropped.
            JSONObject object = new JSONObject(dataJson);
            // optInt returns 0 when the key is absent, so a message without a status is routed to
            // handlePkStatus.
            if (object.optInt("status") < 101) {
               handlePkStatus(jsonObject,subtype,object,status);
            } else if (isAnchor && object.optInt("status") >= 101 && object.optInt("status") <= 104) {
                RoomPkInviteBean inviteBean = RoomPkInviteBean.jsonToBean(object);
                int statusCode = inviteBean.status;
                dialogManager.handleInviteEvent(statusCode, inviteBean);
            } else if (object.optInt("status") >= 105 && object.optInt("status") <= 111) {
                // Statuses in this range that have no case in handlePkInviteStatus still run its
                // shared setup, including setting activity.inPk.
                handlePkInviteStatus(object, subtype);
            } else if (object.optInt("status") == 112) {
                int toggleRoomId = object.optInt("roomId");
                dialogManager.toggleSeat(toggleRoomId);
            } else if(object.optInt("status") >= 201 && object.optInt("status")<=205){
                handleMultiPkStatus(object, subtype);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters the after-contest phase (timer state 2) from a snapshot whose show flag is 1. In
     * state 2, score updates skip the add-value animations and kill banners are not shown.
     */
    public final void onPkStart(PKInfoBean pkInfo) {
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkOperation.START_PK));
        pkRoomId = pkInfo.getRoomid();
        countdownTimer.setState(2);
        fromStreakView.setWinStreak(pkInfo.getFromStreak());
        toStreakView.setWinStreak(pkInfo.getToStreak());
        pkBinding.opponentInfoLayout.setVisibility(View.VISIBLE);
        pkBinding.opponentNameText.setText(pkInfo.getNickname());
        pkBinding.pkProgressView.initShowTime();
        showPkPanel();
        // The rest time is passed through as given, while startRandomPk converts seconds to
        // milliseconds before calling the same method.
        countdownTimer.startTimer(pkInfo.getRestTime(), 0);
        pkBinding.contributeRankView.showShowTimeRank( pkInfo.getCurrentAttributeRank(),  pkInfo.getAnotherContributeRank());
        updatePkScores(pkInfo, false);
    }

    /**
     * Invite-based counterpart of onPkStart. It takes the opponent from opponentPkRoom and counts
     * up from pkSeconds instead of counting down.
     */
    public final void startInvitedPk(RoomInvitePkBean inviteBean) {
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkOperation.START_PK));
        pkRoomId = opponentPkRoom.roomId;
        countdownTimer.setState(2);
        pkBinding.opponentInfoLayout.setVisibility(View.VISIBLE);
        pkBinding.opponentNameText.setText(opponentPkRoom.nickName);
        pkBinding.pkProgressView.initShowTime();
        showPkPanel();
        countdownTimer.startCountUp(inviteBean.pkSeconds);
        pkBinding.contributeRankView.showShowTimeRank(selfPkRoom.contributeRank, opponentPkRoom.contributeRank);
        updatePkMoney(false);
    }

    /**
     * Moves a running invite-based contest into state 2. It hides the kill banner, clears the
     * leftover countdown and shows both rooms' results.
     */
    public final void resumeInvitedPk(RoomInvitePkBean inviteBean) {
        pkBinding.pkKillView.hide();
        countdownListener.onPkFinished();
        countdownTimer.setState(2);
        countdownTimer.startCountUp(inviteBean.pkSeconds);
        pkBinding.contributeRankView.switchToShowTimeRank(selfPkRoom.contributeRank, opponentPkRoom.contributeRank);
        pkBinding.pkResultView.showTwoResults(selfPkRoom, opponentPkRoom, inviteBean);
        pkBinding.pkProgressView.startShowTime();
        pkBinding.pkProgressView.clearFlash();
        updatePkMoney(false);
    }

    /**
     * pk结束停止
     */
    public void onPkStopped() {
        // A non-idle timer gets the full stopPk teardown; when idle, only the opponent label is
        // cleared if it is still visible.
        if (countdownTimer.getState() != 0) {
            stopPk();
        } else {
            if (pkBinding != null && pkBinding.opponentInfoLayout != null) {
                if (pkBinding.opponentInfoLayout.getVisibility() == View.VISIBLE) {
                    pkBinding.opponentNameText.setText("");
                    pkBinding.opponentInfoLayout.setVisibility(View.GONE);
                }
            }
        }
        // The critical countdown panel and the rtcManager panel are hidden in both branches.
        hideCountdownPanel();
        if (rtcManager != null) {
            rtcManager.hide();
        }
    }

    /**
     * Only hides the opponent's streak view; refreshPkBoard shows it again.
     */
    public void onPkPaused() {
        toStreakView.hide();
    }

    /**
     * Handles status 2: switches to state 2 with the snapshot's show time and replaces the live
     * rank with the after-contest rank.
     */
    public final void resumePk(PKInfoBean pkInfo) {
        pkBinding.pkKillView.hide();
        countdownListener.onPkFinished();
        countdownTimer.setState(2);
        countdownTimer.startTimer(pkInfo.getShowTime(), 0);
        pkBinding.contributeRankView.switchToShowTimeRank(pkInfo.getCurrentAttributeRank(), pkInfo.getAnotherContributeRank());
        pkBinding.pkResultView.showResult(pkInfo);
        pkBinding.pkProgressView.startShowTime();
        pkBinding.pkProgressView.clearFlash();
        updatePkScores(pkInfo, false);
    }

    public final void startRandomPk(RoomInvitePkBean inviteBean) {
        // Any contest still running is torn down first, so the new one starts from reset views and
        // timers.
        if (countdownTimer.getState() != 0) {
            stopPk();
        }
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkOperation.START_PK));
        countdownTimer.setState(1);
        pkRoomId = opponentPkRoom.roomId;
        pkBinding.opponentInfoLayout.setVisibility(View.VISIBLE);
        pkBinding.opponentNameText.setText(opponentPkRoom.nickName);
        showPkPanel();
        // Converts seconds to milliseconds; for example pkSeconds 300 passes 300000 with a second
        // argument of 1.
        countdownTimer.startTimer(inviteBean.pkSeconds * 1000, 1);
        pkBinding.contributeRankView.showRank(selfPkRoom.contributeRank, opponentPkRoom.contributeRank);
        pkBinding.pkProgressView.startPk(1);
        updatePkMoney(false);
    }

    /**
     * Starts or restarts a running contest (state 1) from a snapshot, including the optional
     * first-gift countdown.
     */
    public final void startPkInProgress(PKInfoBean pkInfo) {
        if (countdownTimer.getState() != 0) {
            stopPk();
        }
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkOperation.START_PK));
        //第一：显示pk面板
        //第二：开始倒计时
        //第三：显示贡献值
        countdownTimer.setState(1);
        pkRoomId = pkInfo.getRoomid();
        fromStreakView.setWinStreak(pkInfo.getFromStreak());
        toStreakView.setWinStreak(pkInfo.getToStreak());
        pkBinding.opponentInfoLayout.setVisibility(View.VISIBLE);
        pkBinding.opponentNameText.setText(pkInfo.getNickname());
        showPkPanel();
        countdownTimer.startTimer(pkInfo.getRestTime(), 0);
        firstGiftSeconds = pkInfo.firstGiftSeconds;
        // Re-enabled here because hideCountdownPanel may have switched ticks off during an earlier
        // contest.
        countdownEnabled = true;
        // Zero or negative means no first-gift window, so no countdown ticks and the critical
        // panel stays hidden.
        if (firstGiftSeconds > 0) {
            countdownTimer.startCountdown(firstGiftSeconds);
        }
        pkBinding.contributeRankView.showRank(pkInfo.getCurrentAttributeRank(), pkInfo.getAnotherContributeRank());
        pkBinding.pkProgressView.startPk(0);
        updatePkScores(pkInfo, false);
        hideInviteHint(pkInfo);
    }
    /**
     * The bean argument is not read; the method only hides the match hint.
     */
    public final void hideInviteHint(final PKInfoBean pkInfo) {
        pkBinding.matchHintView.setVisibility(View.GONE);
    }

    public final void updateDangerFlash(int flashRoomId) {
        // Zero means no room is in danger. Flashing is stopped only while the timer is in state 1,
        // so other phases are left as they are.
        if (flashRoomId == 0) {
            if (countdownTimer.getState() == 1){
                pkBinding.pkProgressView.stopDangerFlash();
            }
        } else {
            pkBinding.pkProgressView.startDangerFlash(flashRoomId);
        }
    }

    /**
     * On anchors, builds the dialog on the first call and later pushes the new data into the open
     * page. On viewers nothing is shown, and only freeze (status 24 with keep-on-refused) finishes
     * the contest.
     */
    public final void showPkWebDialog(final String alertData, boolean freeze) {
        if (isAnchor) {
            String baseUrl = ResourceConfig.getPkPrepkScreenUrl();
            // A base URL that already has a query gets "&", otherwise "?"; so "…/prepk" becomes
            // "…/prepk?activity=…" and "…/prepk?a=1" becomes "…/prepk?a=1&activity=…".
            String separator = baseUrl.contains("?") ? "&" : "?";
            String url = baseUrl
                    + separator
                    + "activity=" + Utils.getActivityParam()
                    + "&alertData=" + URLEncoder.encode(alertData);
            Logger.error("PkNewManager-H5--url", url);
            if (pkDialog == null) {
                Logger.error("PkNewManager", "showDialog");
                pkDialog = new SafeDialog(activity, R.style.dialog);
                View contentView = LayoutInflater.from(activity)
                        .inflate(R.layout.layout_web_dialog, null);

                pkWebView = contentView.findViewById(R.id.webView);
                pkWebView.getSettings().setJavaScriptEnabled(true);
                pkWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                pkWebView.getSettings().setDomStorageEnabled(true);
                pkWebView.getSettings().setUseWideViewPort(true);
                pkWebView.getSettings().setLoadWithOverviewMode(true);
                pkWebView.getSettings().setSupportZoom(false);
                pkWebView.getSettings().setBuiltInZoomControls(false);
                pkWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                if(Build.VERSION.SDK_INT >= 21){
                    // never allow mixed content
                    pkWebView.getSettings().setMixedContentMode(1);
                }
                final RelativeLayout webViewLay = contentView.findViewById(R.id.rly_web);
                pkWebView.loadUrl(url);
                // Color int 0 is fully transparent, so the room stays visible behind the page.
                pkWebView.getView().setBackgroundColor(0);
                pkWebView.setWebViewClient(webViewClient);
                pkDialog.setContentView(contentView);
                // Without a window the dialog stays assigned but is never shown; later calls then
                // take the refresh branch and find it not showing.
                if (pkDialog.getWindow() == null) return;
                pkDialog.getWindow().setDimAmount(0);
                pkDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                pkDialog.getWindow().setGravity(Gravity.CENTER);
                // Back and outside taps cannot close it. Only the page's close link or the code
                // paths in finishPk, stopMultiPk, release and status 1 dismiss it.
                pkDialog.setCanceledOnTouchOutside(false);
                pkDialog.setCancelable(false);
                pkDialog.setOnDismissListener(dialog -> cleanupWebDialog(webViewLay, dialog));
                pkDialog.show();
            } else {
                Logger.error("PkNewManager", "updateDialog");
                if (pkDialog.isShowing() && pkWebView != null) {
                    // The raw message JSON is spliced in as the argument of the page's refresh
                    // function, so it reaches the page as an object literal.
                    pkWebView.loadUrl("javascript:refresh(" + alertData + ")");
                }
            }
        } else {
            if (freeze) {
                finishPk();
            }
        }
    }

    /**
     * Loads a blank page and nulls pkDialog so the next showPkWebDialog builds a fresh dialog. It
     * wipes web storage and cookies, then detaches the view from its parent before destroying it.
     * pkWebView still points at the destroyed view until a new one replaces it.
     */
    private void cleanupWebDialog(RelativeLayout webViewLay, DialogInterface dialog) {
        pkWebView.loadUrl("about:blank");
        pkDialog = null;
        WebStorage.getInstance().deleteAllData();
        clearWebCookies();
        webViewLay.removeView(pkWebView);
        pkWebView.removeAllViews();
        pkWebView.destroy();
    }

    public void refreshPkBoard() {
        toStreakView.show();
    }

    /**
     * The margin is recomputed before the layout events are posted, and the progress view is made
     * visible last. updatePosterOffset and applyPosterOffset only act while that view is shown.
     */
    public final void showPkPanel() {
        updatePosterPosition();
        EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", true));
        EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, true));
        pkBinding.pkProgressView.setVisibility(View.VISIBLE);
    }

    public final void hidePkPanel() {
        EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_RELATING_LAYOUT, "PK_TYPE_NEW_PK", false));
        EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_PK_ICON, false));
        // Undoes any poster shift posted by updatePosterPosition by posting a zero shift with the
        // current offset.
        if (posterFullscreen) {
            EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(0, posterOffset)));
        }
        pkBinding.pkProgressView.setVisibility(View.GONE);
    }

    public final void showPkRegalsDialog(boolean left, int sign) {
        if (regalsDialog == null) {
            regalsDialog = new BottomDialog();
            //显示发起连麦的人的示爱礼物弹窗
            int targetRoom = left ? activity.getRoomId() : pkRoomId;
            PkRegalsDialogView regalsView = new PkRegalsDialogView(activity, regalsDialog, pkId, pkType, targetRoom, left, sign);
            PkTrack.reportRegalsView(activity.getRoomId(), pkId, pkType, targetRoom);
            // The space below the panel, for example 2000 - 100 (navigation) - 300 (contest top
            // margin) - 250 (topMarginPx) = 1350 px tall.
            int contentHeight = (Utils.getScreenHeight() - Utils.getNavigationBarHeight() - Utils.getPkTopMargin()) - topMarginPx;
            regalsDialog.setOnDismissListener((dialog) -> onRegalsDismissed(targetRoom, dialog));
            regalsDialog.show(activity, regalsView, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, contentHeight, 0, 2131887254);
        }
    }

    /**
     * Clears the field so another gift dialog can open, and reports the exit for the same room the
     * dialog targeted.
     */
    private void onRegalsDismissed(int roomId, DialogInterface dialog) {
        regalsDialog = null;
        PkTrack.reportRegalsExit(activity.getRoomId(), pkId, pkType, roomId);
    }

    private void onPkViewClicked(View view) {
        // When crossPlatform is set, a confirm dialog says the room cannot be entered and nothing
        // else happens.
        if (!TextUtils.isEmpty(activity.crossPlatform) && activity != null) {
            activity.showConfirmDialog("无法进入该直播间");
            return;
        }
        // Viewers are taken to the opponent's room; anchors stay where they are.
        if (!isAnchor) {
            RoomEntry.openPullStreamWithContext(activity, pkRoomId, null, RoomEntry.EntrySource.PK_NORMAL.getCode());
        }
    }

    private void onResultItemClicked(View view) {
        // The item view must carry a Boolean plain tag and an Integer tag keyed by its own id, or
        // these casts throw.
        boolean left = (boolean) view.getTag();
        int sign = (int) view.getTag(view.getId());
        showPkRegalsDialog(left, sign);
    }

    /**
     * Lighter teardown than stopPk: it posts no STOP_PK, leaves streaks and the opponent label as
     * they are, and stops only the countdown timer before setting state 0.
     */
    public final void resetPkState() {
        pkBinding.contributeRankView.reset();
        countdownTimer.stopCountDownTimer();
        hidePkPanel();
        pkBinding.pkResultView.reset();   //showPk 大动画
        pkBinding.selfAddScoreView.reset();
        pkBinding.opponentAddScoreView.reset();
        pkBinding.pkProgressView.reset();
        pkBinding.pkKillView.reset();
        countdownTimer.setState(0);
    }

    /**
     * For anchors only, starts the one-on-one stream with the opponent. For example pkId 500 with
     * restartPkId 0 sends "500", and restartPkId 620 sends "620".
     */
    public final void sendPkStartRtc() {
        if (isAnchor) {
            List<String> streamList = new ArrayList<>();
            streamList.add(opponentPkRoom.roomId + "");
            EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_RTC, (restartPkId == 0 ? pkId : restartPkId) + "", streamList));
            EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, true));
        }

    }

    public final void animatePosterMargin(int fromTop, int toTop) {
        // A new animator replaces the field on each call; callers cancel the previous one first in
        // updatePosterPosition.
        topMarginAnimator = ValueAnimator.ofInt(fromTop, toTop);
        topMarginAnimator.addUpdateListener(valueAnimator -> {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pkContainer.getLayoutParams();
            // Each frame writes the animated value into the container's top margin and reapplies
            // the params, so the panel slides over 100 ms.
            layoutParams.topMargin = (int) valueAnimator.getAnimatedValue();
            pkContainer.setLayoutParams(layoutParams);
        });
        topMarginAnimator.setDuration(100);
        topMarginAnimator.start();
    }

    public final void updatePkMoney(boolean playAnimation) {
        // The add-value bubbles only appear while the contest is running (state 1); the score bar
        // is updated in both branches.
        if (playAnimation && countdownTimer.getState() == 1) {
            pkBinding.pkProgressView.updateScore(selfPkRoom.money, opponentPkRoom.money);
            pkBinding.selfAddScoreView.showAddValue((int) selfPkRoom.addMoney);
            pkBinding.opponentAddScoreView.showAddValue((int) opponentPkRoom.addMoney);
        } else {
            pkBinding.pkProgressView.updateScore(selfPkRoom.money, opponentPkRoom.money);
        }
    }

    /**
     * Keeps the panel above the bottom of the visible area when the poster is full screen,
     * shifting it up and telling the room layout how far it moved.
     */
    public void updatePosterPosition() {
        int finalTopMargin = Utils.getPkTopMargin();
        int statusBarHeight = Utils.getStatusBarHeight();
        // For example real height 2400 - navigation 120 - topMarginPx 300 - posterOffset 0 -
        // status bar 80 = 1900 px.
        int contentHeight = Utils.getRealScreenHeight() - Utils.getNavigationBarHeight() - topMarginPx - posterOffset - statusBarHeight;
        if (topMarginAnimator != null) {
            topMarginAnimator.cancel();
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pkContainer.getLayoutParams();

        // With a margin of 2000 and contentHeight 1900, the margin becomes 1900, it animates from
        // 2000 to 1900, and a shift of 100 is posted.
        if (posterFullscreen && finalTopMargin >= contentHeight) {
            layoutParams.topMargin = contentHeight;
            animatePosterMargin(finalTopMargin, contentHeight);
            EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(finalTopMargin - contentHeight, posterOffset)));
        } else {
            layoutParams.topMargin = finalTopMargin;
            EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(0, posterOffset)));
        }
    }

    /**
     * Stores the new poster mode and offset, and repositions only when the progress view is on
     * screen.
     */
    public void updatePosterOffset(boolean fullScreen, int statusBarHeight) {
        posterFullscreen = fullScreen;
        posterOffset = statusBarHeight;
        if (pkBinding.pkProgressView.isShown()) {
            updatePosterPosition();
        }
    }

    /**
     * Same placement rule as updatePosterPosition, but with no animation and with contentHeight
     * based on getScreenHeight without subtracting the status bar.
     */
    public void applyPosterOffset(boolean fullScreen, int offset) {
        posterFullscreen = fullScreen;
        posterOffset = offset;
        if (pkBinding.pkProgressView.isShown()) {
            int finalTopMargin = Utils.getPkTopMargin();
            int contentHeight = Utils.getScreenHeight() - Utils.getNavigationBarHeight() - topMarginPx - posterOffset;
            if (topMarginAnimator != null) {
                topMarginAnimator.cancel();
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pkContainer.getLayoutParams();
            if (posterFullscreen && finalTopMargin >= contentHeight) {
                layoutParams.topMargin = contentHeight;
                EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(finalTopMargin - contentHeight, posterOffset)));
            } else {
                layoutParams.topMargin = finalTopMargin;
                EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_POSTER_LAYOUT, new RoomUiEvent.UserInfo2(0, posterOffset)));
            }
        }
    }

    /**
     * With animation in state 1, the add-value bubble goes to the side whose room id matches
     * affectedRoomId. A gift to this room also hides the critical panel once firstGiftSeconds is
     * zero or below.
     */
    public final void updatePkScores(PKInfoBean pkInfo, boolean playAnimation) {
        if (playAnimation && countdownTimer.getState() == 1) {
            pkBinding.pkProgressView.updateScore(pkInfo.getSelfMoney(), pkInfo.getToMoney());
            if (pkInfo.getAffectedRoomId() == activity.getRoomId()) {
                pkBinding.selfAddScoreView.showAddValue(pkInfo.getAddValue());
                if (pkInfo.firstGiftSeconds <= 0) {
                    hideCountdownPanel();
                }
            } else {
                pkBinding.opponentAddScoreView.showAddValue(pkInfo.getAddValue());
            }
            updatePkGrades(pkInfo);
        } else {
            pkBinding.pkProgressView.updateScore(pkInfo.getSelfMoney(), pkInfo.getToMoney());
            updatePkGrades(pkInfo);
        }
    }

    /**
     * Callers pass a room count here, not a message status. For pkType 5 the multi flag is true
     * only with four rooms, while other types always pass true; the contest flag is true only with
     * four rooms.
     */
    public final void updateMultiPkState(int statusCode) {
        if (pkType == 5) {
            multiPkManager.notifyActivityMulti(pkType, statusCode == 4);
        } else {
            multiPkManager.notifyActivityMulti(pkType, true);
        }
        multiPkManager.notifyActivityPk(pkType, statusCode == 4);
        // Three or more rooms resize the stream fragment, by 0 dp for pkType 5 and 20 dp
        // otherwise.
        if (statusCode > 2) {
            activity.updateStreamFragment(DensityUtils.dp2px(pkType == 5 ? 0.0F : 20.0F));
        }
    }

    public final void postMultiPkLayout(RoomInvitePkBean inviteBean) {
        // The layout event is posted unless the online list holds exactly one room; a null list
        // also posts it.
        if (inviteBean.onlineRoomidList == null || inviteBean.onlineRoomidList.size() != 1) {
            EventDispatcher.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MULTI_START_PK_RELATING_LAYOUT));
        }
    }

    public final void updatePkGrades(PKInfoBean pkInfo) {
        //左右战力宝箱显示
        fromStreakView.showRank(pkInfo.getFromPkGrade(), pkInfo.getFromPkPower());
        toStreakView.showRank(pkInfo.getToPkGrade(), pkInfo.getToPkPower());
        toStreakView.setVisible(true);
        fromStreakView.setVisible(true);
        fromStreakView.updateWidth(true);
    }

    public final void stopRtcStream() {
        // Two rooms stop the one-on-one stream and more than two stop the multi stream. With fewer
        // rooms or a null activity no stop event is sent, but the status-off event is always
        // posted.
        if (activity != null && activity.pkRoomCount == 2) {
            EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.STOP_RTC));
        } else if (activity != null && activity.pkRoomCount > 2) {
            EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.STOP_MULTI_RTC));
        }
        EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, false));
    }

    @SuppressWarnings("deprecation")
    public final void clearWebCookies() {
        // createInstance must run before getInstance on older platform versions. Both branches
        // remove session cookies and all cookies, then persist the change with flush or sync.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Ends a one-on-one contest. Anchors stop the stream and dismiss the web dialog, which
     * triggers its cleanup; all clients then run stopPk and close an open notice dialog.
     */
    public final void finishPk() {
        pkStatus = 0;
        if (isAnchor) {
            EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.STOP_RTC));
            EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, false));
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
        }
        stopPk();
        if (dialogManager != null && dialogManager.pkNoticeDialog != null && dialogManager.pkNoticeDialog.isShowing()) {
            dialogManager.pkNoticeDialog.dismiss();
        }
    }

    public final void refreshPkDialogs() {
        if (isAnchor && dialogManager != null) {
            dialogManager.dismissAllDialogs();
        }
    }

    /**
     * Like finishPk, but anchors pick the multi stop when more than two rooms are stored, and the
     * notice dialog is not touched.
     */
    public final void stopMultiPk() {
        pkStatus = 0;
        if (isAnchor) {
            if (activity != null && activity.pkRoomCount > 2) {
                EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.STOP_MULTI_RTC));
            } else {
                EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.STOP_RTC));
            }
            EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, false));
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
        }
        stopPk();
    }

    /**
     * Full teardown: it posts STOP_PK, stops both the countdown and the count-up, and hides the
     * panel. It then clears streaks and the opponent label, resets every sub-view and returns the
     * timer to state 0.
     */
    public void stopPk() {
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkOperation.STOP_PK));
        pkBinding.contributeRankView.reset();
        countdownTimer.stopCountDownTimer();
        countdownTimer.stopCountUp();
        hidePkPanel();
        toStreakView.setWinStreak(0);
        toStreakView.setVisible(false);
        fromStreakView.setVisible(false);
        fromStreakView.updateWidth(false);
        pkBinding.opponentNameText.setText("");
        pkBinding.opponentInfoLayout.setVisibility(View.GONE);
        pkBinding.pkResultView.reset();
        pkBinding.selfAddScoreView.reset();
        pkBinding.opponentAddScoreView.reset();
        pkBinding.pkProgressView.reset();
        pkBinding.pkKillView.reset();
        countdownTimer.setState(0);
    }

    public void release() {
        // The contest and stream are only stopped when the timer is not idle; both controllers are
        // released in every case.
        if (countdownTimer.getState() != 0) {
            if (isAnchor) {
                EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.STOP_RTC));
                EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, false));
            }
            stopPk();
            if (pkDialog != null && pkDialog.isShowing()) {
                pkDialog.dismiss();
            }
        }
        if (rtcManager != null) {
            rtcManager.release();
        }
        if (multiPkManager != null) {
            multiPkManager.release();
        }
    }

    public final void hideCountdownPanel() {
        // A null binding or view means nothing was inflated yet, so there is nothing to hide.
        if (pkBinding == null || pkBinding.criticalLayout == null || pkBinding.criticalLottieView == null) {
            return;
        }
        // Acts only while the panel is visible. Switching ticks off here keeps a later tick from
        // making the panel visible again.
        if (pkBinding.criticalLayout.getVisibility() == View.VISIBLE) {
            countdownEnabled = false;
            countdownTimer.stopTickTimer();
            if (pkBinding.criticalLottieView.isAnimating()) {
                pkBinding.criticalLottieView.cancelAnimation();
            }
            pkBinding.criticalLayout.setVisibility(View.GONE);
        }
    }

    public void hideMatchHint() {
        pkBinding.matchHintView.setVisibility(View.GONE);
    }

    public final void initViews() {
        // Height and margin are set before inflating so the attached layout measures against the
        // final container size.
        pkContainer.getLayoutParams().height = totalPkHeight;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pkContainer.getLayoutParams();
        layoutParams.topMargin = Utils.getPkTopMargin();
        // The third argument attaches the inflated layout to pkContainer at once.
        pkBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_pk_layout, pkContainer, true);
        pkBinding.pkProgressView.setVisibility(View.GONE);
        pkBinding.pkKillView.setVisibility(View.GONE);
        pkBinding.opponentInfoLayout.setVisibility(View.GONE);
        // Rounds the opponent label with a radius of half its layout height, giving pill-shaped
        // ends.
        pkBinding.opponentInfoLayout.setBackground(RoundRectDrawables.create("#4d000000", pkBinding.opponentInfoLayout.getLayoutParams().height / 2));
        pkBinding.opponentInfoLayout.setOnClickListener(this::onPkViewClicked);
        pkBinding.pkResultView.setOnResultAnimationFinishedListener(new PkResultCallbacks());
        pkBinding.contributeRankView.setOnItemClickListener(this::onResultItemClicked);
        pkBinding.selfAddScoreView.setTextColor(Color.parseColor("#e91f0c"));
        pkBinding.opponentAddScoreView.setTextColor(Color.parseColor("#0090ff"));
        pkBinding.criticalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the critical countdown asks the room, through the event bus, to pull up
                // the gift panel.
                EventDispatcher.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT));
            }
        });
    }

    /**
     * Runs after the result animation ends and refreshes both streak views. A win code of 2 is
     * passed as true, together with each side's streak count.
     */
    public class PkResultCallbacks implements PkResultView.ResultAnimationListener {
        @Override
        public void onAnimationFinished(final PKInfoBean pkBean) {
            fromStreakView.refreshStreak(pkBean.getWin() == 2, pkBean.getFromStreak());
            toStreakView.refreshStreak(pkBean.getToWin() == 2, pkBean.getToStreak());
        }
    }

    /**
     * Handles the multi-room statuses 201–205. Status 201 lets anchors handle match operations
     * 1–3, 202 starts the contest and 203 refreshes data. Status 204 shows a contest already in
     * progress, and 205 ends it.
     */
    public final void handleMultiPkStatus(final JSONObject jsonObject, final int subtype) {
        Logger.debug("onReceiveRandomMultiPkMsg", "subtype:" + subtype + ";msg:" + jsonObject.toString());
        RoomInvitePkBean inviteBean = RoomInvitePkBean.jsonToBean(jsonObject);
        int statusCode = inviteBean.status;
        pkId = inviteBean.pkId;
        restartPkId = inviteBean.restartPkId;
        pkType = inviteBean.pkType;
        fromRoomIds = inviteBean.fromRoomIds.toString();
        // A missing room list counts as zero rooms.
        int roomsSize = inviteBean.pkRooms!=null?inviteBean.pkRooms.size():0;
        // The multi panel gets the new ids before any branch uses it.
        multiPkManager.setPkState(pkId,pkType,isAnchor);
        switch (statusCode) {
            case 201:
                if(isAnchor){
                    int operationtype = jsonObject.optInt("matchStatus");
                    int countdown = jsonObject.optInt("countDown");
                    List<RoomPkInviteBean> roominfos = RoomPkInviteBean.jsonToBeanList(jsonObject.optJSONArray("roomInfoList"));
                    if(operationtype == 1 || operationtype == 2 || operationtype == 3){
                        dialogManager.handleOperateStatus(operationtype, roominfos, countdown);
                    }
                }
                break;
            case 202:
                activity.inPk = true;
                multiPkManager.showMultiPanel(inviteBean);
                postMultiPkLayout(inviteBean);
                if (isAnchor) {
                    multiPkManager.startMultiRtc( restartPkId, pkId, subtype);
                }
                // The online-room count is used when present; otherwise the full room count is
                // used.
                if (inviteBean.onlineRoomidList != null && !inviteBean.onlineRoomidList.isEmpty()) {
                    updateMultiPkState(inviteBean.onlineRoomidList.size());
                } else {
                    updateMultiPkState(roomsSize);
                }
                refreshPkDialogs();
                //storing tag of multi stream
                activity.pkRoomCount = roomsSize;
                break;
            case 203:
                multiPkManager.applyPkRoomData(inviteBean);
                break;
            case 204:
                activity.inPk = true;
                // Subtype 2 shows the relating panel and, for anchors, starts the multi stream;
                // other subtypes refresh data and show the performing state.
                if(subtype == 2){
                    multiPkManager.showRelatingPanel(inviteBean);
                } else {
                    multiPkManager.applyPkRoomData(inviteBean);
                    multiPkManager.showPerformingStatus(inviteBean);
                }
                postMultiPkLayout(inviteBean);
                if (isAnchor && subtype == 2) {
                    multiPkManager.startMultiRtc( restartPkId, pkId, subtype);
                }
                if (inviteBean.onlineRoomidList != null && inviteBean.onlineRoomidList.size() > 0) {
                    updateMultiPkState(inviteBean.onlineRoomidList.size());
                } else {
                    updateMultiPkState(roomsSize);
                }
                break;
            case 205:
                if(isAnchor){
                    refreshPkDialogs();
                    EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.STOP_MULTI_RTC));
                    EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, false));
                }
                // The panel is stopped and the multi layout restored to its default, and the
                // stream fragment offset returns to 0.
                multiPkManager.stopPk();
                multiPkManager.notifyActivityPk(pkType,false);
                multiPkManager.notifyActivityMulti(pkType,true);
                activity.updateStreamFragment(0);
                activity.inPk = false;
                break;
        }
    }

    /**
     * Subtype 2 carries a full snapshot and rebuilds the panel from it. Other subtypes are
     * step-by-step updates handled by the status switch, where statuses with no case only update
     * pkId, pkType and pkStatus.
     */
    public final void handlePkStatus(JSONObject jsonObject, int subtype, JSONObject object, String status) {
        if (subtype == 2) {
            PKInfoBean pkBean = PKInfoBean.jsonToBean(object, true, null);
            // An unparseable snapshot is dropped before any field changes.
            if (pkBean == null) {
                return;
            }
            pkId = pkBean.getId();
            pkType = pkBean.getPkType();
            pkBinding.pkResultView.setPkId(pkId);
            if (pkBean.isPrePk()) {
                preparePk(pkBean);
            } else {
                // Only the user matching the snapshot's top user gets the result choice countdown,
                // converted from seconds to milliseconds as a long.
                if (pkBean.getTopUser() == AppPrefs.loadLoginInfo(appContext).getUserId()) {
                    pkBinding.pkResultView.startPkResult(pkBean.getFirstUserCountDownSeconds() * 1000L);
                }
                activity.crossPlatform = pkBean.getCrossPlatform();
                // A show flag of 1 means the contest is already in its after-contest phase;
                // otherwise it is running and the danger flash is restored.
                if (pkBean.getShow() == 1) {
                    onPkStart(pkBean);
                } else {
                    startPkInProgress(pkBean);
                    updateDangerFlash(pkBean.getFlashRoomId());
                }
                // Replays a kill (14) or anti-kill (15) that happened before the snapshot was
                // taken.
                if (pkBean.getStatus() == 14) {
                    handleKillResult(true, Utils.getGiftName(pkBean.getGiftId()));
                } else if (pkBean.getStatus() == 15) {
                    handleKillResult(false, null);
                }
                if (isAnchor) {
                    List<String> streamList = new ArrayList<>();
                    streamList.add(pkBean.getRoomid() + "");
                    // The snapshot's cm id, not pkId, keys the stream session here.
                    EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_RTC, pkBean.getCmId() + "", streamList));
                    EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, true));
                }
            }
            hideInviteHint(pkBean);
            return;
        }
        PKInfoBean pkBean = PKInfoBean.jsonToBean(object, false, status);
        // A message without an id keeps the previously stored pkId.
        if (pkBean.getId() != 0) {
            pkId = pkBean.getId();
        }
        pkType = pkBean.getPkType();
        pkBinding.pkResultView.setPkId(pkId);
        // Stored before the switch because the web client reads it when the page sends its close
        // link.
        pkStatus = pkBean.getStatus();
        switch (pkStatus) {
            case 1://pk开始
                Logger.error("PkNewManager-pk开始", jsonObject.toString());
                activity.crossPlatform = pkBean.getCrossPlatform();
                startPkInProgress(pkBean);
                if(isAnchor) {
                    // Once the contest starts, anchors close the pre-contest web dialog.
                    if(pkDialog != null && pkDialog.isShowing()){
                        pkDialog.dismiss();
                    }
                }
                break;
            case 2://pk结束，惩罚开始
                Logger.error("PkNewManager-pk结束，惩罚开始", jsonObject.toString());
                if (pkBean.getTopUser() == AppPrefs.loadLoginInfo(appContext).getUserId()) {
                    // The configured seconds are converted with int math, for example 15 becomes
                    // 15000 ms.
                    pkBinding.pkResultView.startPkResult(ResourceConfig.getPkFirstUserChooseSeconds() * 1000);
                }
                resumePk(pkBean);
                break;
            case 5:
                Logger.error("PkNewManager--危险闪烁", jsonObject.toString());
                int flashRoomId = object.optInt("flashRoomId");
                updateDangerFlash(flashRoomId);
                break;
            case 8://惩罚结束
                pkBinding.matchHintView.setVisibility(View.GONE);
                Logger.error("PkNewManager--惩罚结束", jsonObject.toString());
                // The panel is reset first, then the message opens or refreshes the web dialog,
                // and the cross-platform flag is cleared so room taps work again.
                resetPkState();
                showPkWebDialog(jsonObject.toString(), false);
                activity.crossPlatform = null;
                break;
            case 12:
                Logger.error("PkNewManager--新的邀请", jsonObject.toString());
                if (isAnchor) {
                    EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_INVITE_RECORD));
                }
                break;
            case 13://更新战力值
                Logger.error("PkNewManager--更新战力值", jsonObject.toString());
                pkBinding.contributeRankView.updateRank(pkBean.getCurrentAttributeRank(), pkBean.getAnotherContributeRank());
                updatePkScores(pkBean, true);
                break;
            case 14://绝杀
                Logger.error("PkNewManager--绝杀", jsonObject.toString());
                handleKillResult(true, Utils.getGiftName(pkBean.getGiftId()));
                break;
            case 15://反绝杀
                Logger.error("PkNewManager--反绝杀", jsonObject.toString());
                handleKillResult(false, null);
                break;
            case 20://预沟通20
                Logger.error("PkNewManager--预沟通20", jsonObject.toString());
                preparePk(pkBean);
                // A pending dialog still open from the match request is closed once the match
                // arrives.
                if(dialogManager!=null && dialogManager.pkPendingDialog!=null && dialogManager.pkPendingDialog.isShowing()){
                    dialogManager.pkPendingDialog.dismiss();
                }
                if (isAnchor) {
                    Utils.showToast("匹配成功");
                }
                break;
            case 21:
            case 22:
            case 23:
                Logger.error("PkNewManager--预沟通21，22，23", jsonObject.toString());
                showPkWebDialog(jsonObject.toString(), false);
                break;
            case 24:
                Logger.error("PkNewManager--断开连麦24", jsonObject.toString());
                // With keep-on-refused set, the dialog is shown or refreshed with freeze true,
                // which makes viewers finish. Otherwise the contest ends at once.
                if (pkBean.getKeepOnRefused() == 1) {
                    showPkWebDialog(jsonObject.toString(), true);
                } else {
                    finishPk();
                }
                break;
            case 25://胜利方关闭showTime25
                Logger.error("PkNewManager--胜利方关闭showTime25", jsonObject.toString());
                break;
            case 26:
                Logger.error("PkNewManager--预沟通阶段挂断26", jsonObject.toString());
                finishPk();
                // The refusal toast is only shown in the room the message names as affected.
                if (isAnchor && activity.getRoomId() == pkBean.getAffectedRoomId()) {
                    Utils.showLongToast("对方主播拒绝与您PK");
                }
                break;
            case 27: //再来一局或好友PK
                Logger.error("PkNewManager--27 再来一局或好友PK", jsonObject.toString());
                showPkWebDialog(jsonObject.toString(), false);
                break;
        }
    }

    /**
     * Sets up the pre-contest stage: the opponent label and grades are shown while the progress
     * panel stays hidden and the timer stays idle. Anchors already start the stream keyed by the
     * cm id.
     */
    public final void preparePk(PKInfoBean pkInfo) {
        countdownTimer.setState(0);
        pkRoomId = pkInfo.getRoomid();
        fromStreakView.setWinStreak(pkInfo.getFromStreak());
        toStreakView.setWinStreak(pkInfo.getToStreak());
        updatePkGrades(pkInfo);
        pkBinding.opponentInfoLayout.setVisibility(View.VISIBLE);
        pkBinding.opponentNameText.setText(pkInfo.getNickname());
        hidePkPanel();
        EventDispatcher.getDefault().post(new PkEvent(PkEvent.PkOperation.START_PK));
        if (isAnchor) {
            List<String> streamList = new ArrayList<>();
            streamList.add(pkInfo.getRoomid() + "");
            EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.START_RTC, pkInfo.getCmId() + "", streamList));
            EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, true));
        }
        Logger.error("PKNewManager--preHandle", pkInfo.toString());
    }

    public void handleKillResult(boolean kill, String giftName) {
        if (kill) {
            // The kill banner is shown only while the contest is running (state 1); the anti-kill
            // banner is shown in any state.
            if (countdownTimer.getState() == 1) {
                pkBinding.pkKillView.showKill(giftName);
            }
        } else {
            pkBinding.pkKillView.showAntiKill();
        }
    }

    /**
     * Handles invite statuses 105–111. It first works out which of two rooms is this room, or
     * hands a larger group to rtcManager, then acts per status.
     */
    public final void handlePkInviteStatus(final JSONObject jsonObject, int subtype) {
        RoomInvitePkBean inviteBean = RoomInvitePkBean.jsonToBean(jsonObject);
        int statusCode = inviteBean.status;
        pkId = inviteBean.pkId;
        restartPkId = inviteBean.restartPkId;
        pkType = inviteBean.pkType;
        fromRoomIds = inviteBean.fromRoomIds.toString();
        int roomsSize = inviteBean.pkRooms.size();
        // The room whose id equals this room becomes self. For example rooms [777, 888] seen from
        // room 888 make index 1 self and index 0 the opponent.
        if (roomsSize == 2) {
            if (inviteBean.pkRooms.get(0).roomId == activity.getRoomId()) {
                selfPkRoom = inviteBean.pkRooms.get(0);
                opponentPkRoom = inviteBean.pkRooms.get(1);
            } else {
                selfPkRoom = inviteBean.pkRooms.get(1);
                opponentPkRoom = inviteBean.pkRooms.get(0);
            }
            if (pkType == 3) {
                pkBinding.pkResultView.setPkId(pkId);
            } else if (pkType == 4) {
                rtcManager.setPkInfo(pkId, pkType, isAnchor);
            }
        } else if (roomsSize > 2) {
            rtcManager.setPkInfo(pkId, pkType, isAnchor);
        }
        // Set for every status here; the end statuses 108 and 111 set it back to false later in
        // their own cases.
        activity.inPk = true;
        switch (statusCode) {
            case 105:
                // Two rooms start either a one-on-one contest (type 3) or a linked session (type
                // 4), and then start the stream. More than two rooms start the group view.
                if (roomsSize == 2) {
                    if (pkType == 3) {
                        startRandomPk(inviteBean);
                    } else if (pkType == 4) {
                        rtcManager.startPk(inviteBean);
                        postMultiPkLayout(inviteBean);
                    }
                    sendPkStartRtc();
                } else if (roomsSize > 2) {
                    rtcManager.startPk(inviteBean);
                    postMultiPkLayout(inviteBean);
                    if (isAnchor) {
                        rtcManager.startMultiRtc(restartPkId, pkId, subtype);
                    }
                    if (inviteBean.onlineRoomidList != null && inviteBean.onlineRoomidList.size() > 0) {
                        updateMultiPkState(inviteBean.onlineRoomidList.size());
                    } else {
                        updateMultiPkState(roomsSize);
                    }
                }
                if (isAnchor) {
                    if (dialogManager != null && dialogManager.inviteDialog != null && dialogManager.inviteDialog.isShowing()) {
                        dialogManager.inviteDialog.dismiss();
                    }
                }
                activity.pkRoomCount = roomsSize;
                break;
            case 106:
                // Only types 3 and 5 carry score updates; other types return before any view
                // changes.
                if (pkType != 3 && pkType != 5) {
                    return;
                }
                if (roomsSize == 2) {
                    pkBinding.contributeRankView.updateRank(selfPkRoom.contributeRank, opponentPkRoom.contributeRank);
                    updatePkMoney(true);
                } else if (roomsSize > 2) {
                    rtcManager.updateData(inviteBean);
                }
                break;
            case 107:
                if (subtype == 2) {
                    if (roomsSize == 2) {
                        startInvitedPk(inviteBean);
                        sendPkStartRtc();
                    }
                } else {
                    // Non-snapshot messages resume the contest; any error there is printed and
                    // swallowed so the group and dialog steps below still run.
                    if (roomsSize == 2) {
                        try {
                            resumeInvitedPk(inviteBean);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (roomsSize > 2) {
                    if (subtype == 2) {
                        rtcManager.showPkInProgress(inviteBean);
                    } else {
                        rtcManager.updateData(inviteBean);
                        rtcManager.showPerforming(inviteBean);
                    }
                    postMultiPkLayout(inviteBean);
                    if (isAnchor && subtype == 2) {
                        rtcManager.startMultiRtc(restartPkId, pkId, subtype);
                    }
                    if (inviteBean.onlineRoomidList != null && inviteBean.onlineRoomidList.size() > 0) {
                        updateMultiPkState(inviteBean.onlineRoomidList.size());
                    } else {
                        updateMultiPkState(roomsSize);
                    }
                }
                // While a recommend dialog or confirm dialog is open, the anchor's dialog contents
                // are refreshed with false.
                if(isAnchor){
                    if(dialogManager!=null && dialogManager.recommendDialog != null && dialogManager.recommendDialog.isShowing()){
                        dialogManager.updateRecommendDialog(false);
                    }
                }
                if(isAnchor){
                    if(dialogManager!=null && dialogManager.confirmDialog != null && dialogManager.confirmDialog.isShowing()){
                        dialogManager.updateLiveTabs(false);
                    }
                }
                break;
            case 108:
                if (roomsSize == 2) {
                    // Type 3 ends through stopMultiPk, while a type 4 link stops its stream and
                    // rtcManager. The toast text depends on whether a contest or a link ended.
                    if (pkType == 3) {
                        stopMultiPk();
                    } else if (pkType == 4) {
                        if (isAnchor) {
                            stopRtcStream();
                        }
                        rtcManager.stopPk();
                    }
                } else if (roomsSize > 2) {
                    if (isAnchor) {
                        EventDispatcher.getDefault().post(new StreamEvent(StreamEvent.StreamOperation.STOP_MULTI_RTC));
                        EventDispatcher.getDefault().post(new PkStatusEvent(PkStatusEvent.PkStatusOperation.UPDATE_PK_STATUS, false));
                    }
                    rtcManager.stopPk();
                    multiPkManager.notifyActivityPk(pkType, false);
                    multiPkManager.notifyActivityMulti(pkType, true);
                    activity.updateStreamFragment(0);
                }
                if (pkType == 3 || pkType == 5) {
                    Utils.showToast(inviteBean.operateUserName + "结束PK");
                } else if (pkType == 4) {
                    Utils.showToast(inviteBean.operateUserName + "结束连麦");
                }
                refreshPkDialogs();
                activity.inPk = false;
                break;
            case 109:
                if (roomsSize == 2) {
                    // For type 3 the old session is stopped and a new random contest started,
                    // replacing the previous state.
                    if (pkType == 3) {
                        rtcManager.stopPk();
                        startRandomPk(inviteBean);
                    }
                    sendPkStartRtc();
                } else if (roomsSize > 2) {
                    rtcManager.startPk(inviteBean);
                    postMultiPkLayout(inviteBean);
                    if (isAnchor) {
                        rtcManager.startMultiRtc(restartPkId, pkId, subtype);
                    }
                    if (inviteBean.onlineRoomidList != null && inviteBean.onlineRoomidList.size() > 0) {
                        updateMultiPkState(inviteBean.onlineRoomidList.size());
                    } else {
                        updateMultiPkState(roomsSize);
                    }
                }
                refreshPkDialogs(); //pk窗口消失
                break;
            case 111:
                boolean isJoin = false;
                if (inviteBean.pkRooms != null && inviteBean.pkRooms.size() > 0) {
                    // Checks whether this room is still among the listed rooms; a room that
                    // dropped out stops its stream and leaves the contest.
                    for (InvitePkRoomBean room : inviteBean.pkRooms) {
                        if (room.roomId == activity.getRoomId()) {
                            isJoin = true;
                        }
                    }
                    updateMultiPkState(inviteBean.pkRooms.size());
                }
                if (isJoin) {
                    rtcManager.updateData(inviteBean);
                } else {
                    if (isAnchor) {
                        stopRtcStream();
                    }
                    rtcManager.stopPk();
                    activity.inPk = false;
                }
                break;
        }
    }
}

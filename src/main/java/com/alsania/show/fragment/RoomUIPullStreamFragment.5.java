package com.alsania.show.fragment;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.alsania.domain.CatchData;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.pk.view.ArrangeMicView;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.utils.AudienceDialogController;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.view.CustomShowMessageView;
import com.jalmeza.TalkManager;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import event.CodeArgsEvent;
import event.PkEvent;
import event.RoomUiEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.show.overlay.RoomPagerController;
import app.show.overlay.BroadEffectManager;
import app.show.overlay.SlideInBanner;
import app.show.overlay.RoomProfileDialog;
import app.show.overlay.GlobalMessageEffect;
import app.show.overlay.AudioPopupScheduler;
import app.show.overlay.WeekStarBanner;
import app.show.overlay.ChatDialogHelper;
import app.show.overlay.MessageCenter;
import app.show.overlay.AudioGiftController;
import app.show.overlay.FlowerPanel;
import app.show.overlay.PosterManager;
import app.show.overlay.AlertWebDialog;
import app.show.overlay.RedPacketEnterManager;

import wishlist.WishListManager;

import pk.PkGiftPanel;
import pk.BountyPkView;

import app.util2.DensityUtils;
import app.util2.Logger;
import app.util2.ActionDialog;

import zh.EventBus;
import zh.Subscribe;

import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.RequestConfig;

import app.config.RechargeHelper;

import app.openfire.Connector;
import app.openfire.ShowIqTask;

import app.audio.show.UserMoneyLoader;

import app.ui.webdialog.BralaNixDialog;

import app.webdialog.TelraFenH5Page;

import veldevex.VeldeVexController;

import stats.GiftStatistics;

import wf.Disposable;

/**
 * Room UI layer for a pull-stream show. It reacts to EventBus events on the main thread and owns
 * many overlay helpers, which are all released in onDestroy.
 */
public class RoomUIPullStreamFragment extends BaseFragment {
    public RoomPagerController pagerController;
    public AudienceDialogController bubbleHelper;
    public ImageView bubbleImage;
    public Runnable bubbleRunnable;
    public ChatDialogHelper chatDialogHelper;
    public AudioGiftController boxController;
    public View bottomBar;
    public GiftDialog contentHelper;
    public RelativeLayout anchorLayout;
    public RelativeLayout anchorLayout2;
    public RedPacketEnterManager redPacketEnterManager;
    public GlobalMessageEffect globalMessageEffect;
    public RelativeLayout redPacketLayout;
    public FrameLayout bubbleFrame;
    public BroadEffectManager gameManager;
    public RelativeLayout.LayoutParams redPacketLayoutParams;
    public RoomProfileDialog profileDialog;
    public BroadEffectManager audienceSlotHelper;
    public BralaNixDialog bralaNixDialog;
    public Disposable sessionStore;
    public View chestBoxMineDot;
    public ImageView liveBadge;
    public Context context;
    public TelraFenActivity activity;
    public CustomShowMessageView messageView;
    public AlertWebDialog chatController;
    public LoginResultInfo loginInfo;
    public WishListManager wishListManager;
    public boolean bannerShown;
    public RelativeLayout posterLayout;
    public TelraFenH5Page effectHelper;
    public PosterManager emojiManager;
    public Connector cylaRaManager;
    public ArrangeMicView arrangeMicView;
    public ChatPacketListener packetListener;
    public FlowerPanel giftPanel2;
    public int currentSeatIndex;
    public IntervalHandler intervalHandler;
    public WeekStarBanner gameBoardHelper;
    public ActionDialog micDialog;
    public HandlerThread handlerThread;
    public Timer timer;
    public UserMoneyLoader audienceManager;
    public boolean bubbleShowing;
    public PkGiftPanel seatManager;
    public boolean topHidden;
    public BountyPkView giftController;
    public boolean chatStarted;
    public VeldeVexController bubbleManager;
    public AudioPopupScheduler popupScheduler;
    public RelativeLayout messageLayout;
    public RelativeLayout rightEntryLayout;
    public ArrayList<RoomInfo.Bubble> bubbleList;
    public Boolean bubbleShowing2;
    public LinearLayout bottomLayout3;
    public SlideInBanner slideInBanner;
    public TalkManager talkManager;
    public int countValue = 0;
    public boolean multiPkStarted = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session subscription is disposed only if it is still live, so a repeated destroy
        // does not dispose it twice.
        if (null != sessionStore && !sessionStore.isDisposed()) {
            sessionStore.dispose();
        }
        activity.unregisterReceiver(messageReceiver);
        // After unregistering, none of the @Subscribe handlers in this fragment receive further
        // events.
        EventBus.getDefault().unregister(this);
        MessageCenter.getInstance().release();
        if (boxController != null) {
            boxController.release();
            // Fields set to null after release make any later null-checked use skip them instead
            // of touching a released object.
            boxController = null;
        }
        if (contentHelper != null) {
            contentHelper.release();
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
        if (gameBoardHelper != null) {
            gameBoardHelper.release();
        }

        if (seatManager != null) {
            seatManager.stop();
            seatManager.release();
        }
        if (giftController != null) {
            giftController.release();
        }


        if (giftPanel2 != null) {
            giftPanel2.release();
        }

        if (emojiManager != null) {
            emojiManager.release();
        }

        if (slideInBanner != null) {
            slideInBanner.release();
        }

        if (profileDialog != null) {
            profileDialog.release();
        }

        if (bubbleHelper != null) {
            bubbleHelper.release();
        }
        if (redPacketEnterManager != null) {
            redPacketEnterManager.release();
        }

        if (null != bralaNixDialog) {
            bralaNixDialog.release();
        }
        if (null != chatController) {
            chatController.release();
        }
        if (null != messageView) {
            messageView.release();
        }
        effectHelper.release();
        talkManager.destroy();
        arrangeMicView.onDestroy();

        // removeCallbacksAndMessages(null) drops every pending runnable and message, so no delayed
        // retry or bubble task runs against the destroyed fragment.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (intervalHandler != null) {
            intervalHandler.removeCallbacksAndMessages(null);
            intervalHandler = null;
        }
        if (handlerThread != null) {
            // quit stops the worker looper. Messages still queued on it are discarded.
            handlerThread.quit();
            handlerThread = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // The packet listener is removed before disconnect and cleanup. Any exception from these
        // three calls is printed and swallowed, so the references below are still cleared and the
        // rest of teardown is not interrupted.
        if (cylaRaManager != null) {
            try {
                cylaRaManager.removeListener(packetListener);
                cylaRaManager.disconnect();
                cylaRaManager.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }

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
        // Only code 1 is handled. args[0] selects the action and args[1] carries a JSON string.
        // Button 3 opens a message dialog for a user, and button 4 jumps the gift dialog to a
        // gift.
        if (codeEvent.code == 1) {
            int button = (int) codeEvent.args[0];
            switch (button) {
                case 3:
                    String mCurrentRoomInfo1 = (String) codeEvent.args[1];
                    int uid = 0;
                    String uname = null;
                    if (!TextUtils.isEmpty(mCurrentRoomInfo1)) {
                        try {
                            JSONObject object = new JSONObject(mCurrentRoomInfo1);
                            uid = object.optInt("uid");
                            uname = object.optString("nickname");
                        } catch (JSONException e) {
                            // Malformed JSON ends the case without showing any dialog and without
                            // falling back to the anchor.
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

                    // optString returns an empty string for a missing nickname, so a user without
                    // a name never gets the dialog even when a uid is known.
                    if (uid > 0 && !TextUtils.isEmpty(uname)) {
                        showMessageDialog(uid, uname);
                    }
                    break;
                case 4:
                    String mCurrentRoomInfo = (String) codeEvent.args[1];
                    if (!TextUtils.isEmpty(mCurrentRoomInfo)) {
                        try {
                            JSONObject object = new JSONObject(mCurrentRoomInfo);
                            int giftId = object.optInt("giftId");
                            // optInt yields 0 for a missing or non-numeric giftId, so only a
                            // positive id opens the gift page and records the statistic.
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
        super.onResume();
        // The timer runs only between onResume and onStop, where cancelTimer stops it.
        startTimer();
        updateMsgNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayerEvent(PkEvent pkEvent) {
        pkEvent.getData();
        switch (pkEvent.getType()) {
            case START_PK:
                {
                    // onPkStart is posted through a new Handler rather than called directly, so it
                    // runs after the current event dispatch finishes. Because the subscriber uses
                    // ThreadMode.MAIN, the Handler is bound to the main looper.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            RoomUIPullStreamFragment.onPkStart(RoomUIPullStreamFragment.this);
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
        RoomUiEvent.Data data = uiEvent.getData();
        float wishBannerTop = 40.0F;
        switch (uiEvent.getType()) {
            case RELATION_CHANGE_STATE:
                if (data != null) {
                    if (activity != null && activity.anchor != null) {
                        int uid = data.getUid();
                        if (uid == activity.anchor.getAnchor_uid()) {
                            // A value of 1 sets relation 2 with the anchor, and any other value
                            // sets 0. Once the uid matches the anchor, the case ends without
                            // checking the mic user.
                            if (data.getValue() == 1) {
                                activity.baseInfo.setRelation(2);
                            } else {
                                activity.baseInfo.setRelation(0);
                            }
                            updateFollowView();
                            break;
                        }
                        UserBean bean = activity.micUser;
                        if (bean != null && uid == bean.getUid()) {
                            arrangeMicView.onRelationChanged(uid);
                        }
                    }
                }
                break;
            case UPDATE_MONEY:
                if (data != null && activity != null) {
                    BaseInfoInRoom baseInfo = activity.baseInfo;
                    if (baseInfo != null) {
                        baseInfo.setMoney(data.getValue());
                    }
                }
                break;
            case UPDATE_AUDIENCE_COUNT:
                updateAudienceCount((String) uiEvent.getArgs()[0]);
                break;
            case UPDATE_PK_RELATING_LAYOUT:
                setPkType((String) uiEvent.getArgs()[0], (Boolean) uiEvent.getArgs()[1]);
                break;
            case UPDATE_MULTI_START_PK_RELATING_LAYOUT:
                updatePkLayout();
                break;
            case UPDATE_MULTI_START_GROUP_PK_RELATING_LAYOUT:
                // A group PK adds a 20 dp offset, countValue, before the layout update. Stopping a
                // multi PK resets it to 0 and clears multiPkStarted.
                countValue = DensityUtils.dp2px(20.0F);
                updatePkLayout();
                break;
            case UPDATE_MULTI_STOP_PK_RELATING_LAYOUT:
                multiPkStarted = false;
                countValue = 0;
                break;
            case SHOW_STAMP_DIALOG:
                showMessageDialog((Integer) uiEvent.getArgs()[0], (String) uiEvent.getArgs()[1]);
                break;
            case FOLLOW:
                follow(1);
                break;
            case HIDE_BOTTOM:
                hideBottom();
                break;
            case SHOW_BOTTOM:
                showBottom();
                break;
            case UPDATE_MSG_NUM:
                updateMsgNum();
                break;
            case SOFT_INPUT:
                onSoftInputChanged((Boolean) uiEvent.extras[0]);
                break;
            case SHOW_TOP:
                showTop();
                break;
            case SEND_IQ:
                sendPacket(data.getIqTask());
                break;
            case SEND_PRIVILEGE_REQUEST:
                {
                    Object[] args = uiEvent.getArgs();
                    sendPrivilegeRequest((Integer) args[0], (Integer) args[1], (String) args[2]);
                    break;
                }
            case SHOW_DIALOG:
                if (seatManager != null && uiEvent.getData() != null) {
                    seatManager.setDialogShowing(true, uiEvent.getData().getValue());
                }
                // The visibility callback runs even when seatManager is null. On dismiss it always
                // receives 0 instead of the event value.
                onDialogVisibilityChanged(true, uiEvent.getData().getValue());
                break;
            case DISMISS_DIALOG:
                if (seatManager != null && uiEvent.getData() != null) {
                    seatManager.setDialogShowing(false, uiEvent.getData().getValue());
                }
                onDialogVisibilityChanged(false, 0);
                break;
            case UPDATE_POSTER_LAYOUT:
                if (posterLayout != null && uiEvent.getData() != null) {
                    int posterHeight = uiEvent.getData().getValue();
                    bubbleManager.updatePosterHeight(posterHeight);
                    updatePosterLayout(posterHeight);
                }
                break;
            case CLOSEREDPACKET:
                redPacketEnterManager.close();
                break;
            case EMOJIOPEN:
                {
                    int emojiHeight = data.getValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageLayout.getLayoutParams();
                    // The message list is lifted by the emoji panel height plus 267 dp. For
                    // example, a 600 px panel at density 3 gives 600 + 801 = 1401 px of bottom
                    // margin.
                    layoutParams.setMargins(0, 0, 0, emojiHeight + DensityUtils.dp2px(267.0F));
                    messageLayout.setLayoutParams(layoutParams);
                    break;
                }
            case UPDATE_REDPACKET_LOCATION:
                {
                    redPacketLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, 40.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    redPacketLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // Top offsets in dp for the red packet entry: location 0 gives 5, 1 gives 40,
                    // 2 gives 60, 3 gives 25, and 4 gives 40 when the anchor layout is shown or 5
                    // when it is not. Any other value keeps 35. The left margin is always 12 dp.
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
                updateBagMoney();
                break;
            case SHOW_SLIDE_GUIDE:
                if (bubbleFrame != null) {
                    bubbleFrame.setVisibility(View.VISIBLE);
                    // 拦截引导层下方的点击
                    bubbleFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    });
                    if (activity != null && activity instanceof PullStreamActivity) {
                        ((PullStreamActivity) activity).setSlideGuideShown(true);
                    }
                }
                break;
            case SHOW_SELF_RECHARGE:
                RechargeHelper.showRecharge(activity, 0);
                break;
            case PLAY_BUBBLE_MSG:
                try {
                    JSONObject object = new JSONObject(data.getText());
                    CatchData catchData = new CatchData();
                    // The displayed count is the larger of "num" and "realnum". For example, num
                    // 10 with realnum 0 shows 10, and a missing key counts as 0.
                    catchData.giftCount = Math.max(object.optInt("num"), object.optInt("realnum"));
                    catchData.headUrl = object.optString("avatar");
                    catchData.type = object.optInt("flipInType");
                    catchData.textTag = object.optString("flipinText");
                    catchData.contentUrl = object.optString("flipinUrl");
                    catchData.nickName = object.optString("nickname");
                    playBubbleMsg(catchData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case RESUME_MINIMIZED_GAME:
                resumeMinimizedGame();
                break;
            case ON_GAME_CLOSED:
                onGameClosed();
                break;
            case CLOSE_GIFT_DIALOG:
                contentHelper.closeDialog();
                break;
            case SHOW_GIFT_TIP:
                showGiftTip(data.getText());
                break;
            case POSTER_VISIBLE_CHANGE:
                ((RelativeLayout.LayoutParams) rightEntryLayout.getLayoutParams()).rightMargin = PosterManager.posterWidth;
                break;
            case START_CHAT:
                startChat();
                break;
            case GET_EXTRA_INFO:
                getExtraInfo();
                break;
            case UPDATE_WISH_BANNER:
                {
                    wishListManager.refresh();
                    redPacketLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(activity, 40.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    redPacketLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // The red packet entry sits 40 dp from the top (wishBannerTop) while the wish
                    // banner is showing, and 5 dp when it is not. The banner state is refreshed
                    // first, so isShowing reflects the latest data.
                    redPacketLayoutParams.setMargins(DensityUtils.dip2px(activity, 12.0F), DensityUtils.dip2px(activity, !wishListManager.isShowing() ? 5.0F : wishBannerTop), 0, 0);
                    if (redPacketLayout != null) {
                        redPacketLayout.setLayoutParams(redPacketLayoutParams);
                    }
                    break;
                }
            case PRIVATE_CHAT:
                {
                    UserBean bean = uiEvent.getData().getUser();
                    chatDialogHelper.openPrivateChat(bean.getUid(), bean.getNickname(), bean.getAvatar(), "0");
                    break;
                }
            case CLOSE_VIP_DIALOG:
                {
                    bubbleHelper.dismiss();
                    Object[] args = uiEvent.getArgs();
                    if (args != null && args.length > 0) {
                        // "1" opens box panel 1. "2" resets the style to "default" unless the
                        // activity keeps its current style. Any other argument only dismisses the
                        // dialog.
                        if (args[0].equals("1")) {
                            boxController.showPanel(1);
                            break;
                        }
                        if (args[0].equals("2")) {
                            if (activity.shouldKeepStyle()) {
                                return;
                            }
                            applyStyle("default");
                        }
                    }
                    break;
                }
            case HIDE_CHEST_BOX_MINE_DOT:
                chestBoxMineDot.setVisibility(View.GONE);
                break;
            case NEWBIE_TIMER_VIEW_VISIBILITY_CHANGED:
                if (bottomBar != null) {
                    // The bottom bar sits 62 dp above the bottom while the newbie timer view is
                    // visible, and 13 dp otherwise.
                    int bottomDp = ((Boolean) uiEvent.getArgs()[0]).booleanValue() ? 62 : 13;
                    ((ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams()).bottomMargin = DensityUtils.dp2px(bottomDp);
                }
                break;
            case UPDATE_MARGIN_TOP:
                {
                    // A true argument gives a 20 dp top margin to the pager. The same flag is
                    // passed on to updateMarginTop.
                    int marginTop = ((Boolean) uiEvent.getArgs()[0]).booleanValue() ? DensityUtils.dp2px(20.0F) : 0;
                    updateMarginTop((Boolean) uiEvent.getArgs()[0]);
                    pagerController.setMarginTop(marginTop);
                    break;
                }
            case AUDIO_ROOM_TOTAL_MONEY_CHANGE:
                if (uiEvent.getArgs() != null && uiEvent.getArgs().length > 0) {
                    updateTotalMoney((Integer) uiEvent.getArgs()[0]);
                }
                break;
            case TREASURE_BOXES_CHANGED:
                if (boxController != null) {
                    boxController.updateTreasureBoxes(activity.roomInfo.getPlayBoxCodes(), activity.roomInfo.getTreasureBoxes());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelTimer();
    }

    /**
     * Only the connection is dropped here. The listener stays attached and the manager is kept,
     * unlike onDestroy, which also removes the listener and cleans up.
     */
    public final void disconnectRoom() {
        if (cylaRaManager != null) {
            cylaRaManager.disconnect();
        }
    }

    public final void onBubbleClicked(int type, int refId) {
        // Returning early while the bubble is hidden stops a repeated click from removing a second
        // entry from bubbleList. Only the head of the list is removed, and the next bubble is
        // scheduled 500 ms later when bubbleShowing2 is true.
        if (bubbleImage.getVisibility() == View.GONE) return;
        bubbleImage.setVisibility(View.GONE);
        bubbleList.remove(0);
        if (bubbleList.size() > 0) {
            if (bubbleShowing2) {
                scheduleBubbleShow(bubbleList.get(0), 500);
            }
        }
        RequestParams params = new RequestParams();
        // The click is reported to the server with room id, bubble type and refId formatted into
        // the path, for example room 1234, type 2 and ref 56 give
        // "v2/yrooms/1234/bubble/click?bubbleType=2&refId=56".
        new BaseHttpRequest(BaseHttpRequest.getSetting(String.format(Locale.CHINA, "v2/yrooms/%d/bubble/click?bubbleType=%d&refId=%d", activity.getRoomId(), type, refId), 1), params, new RequestConfig(1), activity).postJson((request, body) -> onStatusResponse(request, body));
    }

    /**
     * 重试进入房间，超过3次后提示
     */
    public final void retryEnterRoom() {
        // currentSeatIndex counts enter-room attempts here: once the increment brings it to 1 or
        // 2, runShowEnter is retried after 500 ms, and once it reaches 3 the error dialog is shown
        // and the room is exited. If intervalHandler is null, the retry is skipped and the error
        // path runs at once.
        currentSeatIndex++;
        if (currentSeatIndex < 3) {
            if (intervalHandler != null) {
                intervalHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry is abandoned if the activity has been asked to exit during the
                        // 500 ms delay. Exceptions from runShowEnter are only printed, so a failed
                        // retry does not schedule another attempt from here.
                        if (!getShowActivity(RoomUIPullStreamFragment.this).isExitRequested()) {
                            try {
                                runShowEnter(RoomUIPullStreamFragment.this);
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

        // The error dialog and exitRoom are posted through runOnUiThread, so they run on the main
        // thread whichever thread called this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getShowActivity(RoomUIPullStreamFragment.this).showErrorDialog(2131821336);
                exitRoom(RoomUIPullStreamFragment.this);
            }
        });
    }

    public void sendPacket(ShowIqTask task) {
        // Requests are silently dropped once the connection manager has been cleared in onDestroy.
        if (cylaRaManager != null) {
            cylaRaManager.sendRequest(task);
        }
    }

}

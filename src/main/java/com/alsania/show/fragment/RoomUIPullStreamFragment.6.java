package com.alsania.show.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.domain.CatchData;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.fragment.BaseFragment;
import com.alsania.pk.view.ArrangeMicView;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.utils.GiftDialog;
import com.alsania.show.view.FirstRechargeView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CustomShowMessageView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiConfig;
import controller.AnchorLevelBar;
import controller.AudienceListHelper;
import app.show.overlay.AudioGiftController;
import app.show.overlay.AudioPopupScheduler;
import app.show.overlay.LeftSlideGuide;
import controller.PopupController;
import controller.RoomActivityController;
import controller.RoomGiftEffectController;
import controller.RoomMenuController;
import controller.RoomNoticeController;
import app.show.overlay.RoomPagerController;
import controller.RoomRankController;
import controller.RoomTaskController;
import event.ChatInputEvent;
import event.JsonResult;
import event.LayoutRefreshEvent;
import http.HttpClient2;
import app.config.ImageLoader2;
import network.BaseResponse;
import network.ResponseSubscriber;
import app.openfire.Connector;
import app.openfire.ShowIqTask;
import roomui.RoomSeatAdapter;
import roomui.RoomUserAdapter;
import task.RequestTask;
import app.util2.AppPrefs;
import app.util2.IntentRouter;
import app.util2.Logger;
import app.util2.LoginPrefs;
import app.util2.LottieViewHelper;
import app.webdialog.TelraFenH5Page;
import app.webdialog.WebDialogController;

public class RoomUIPullStreamFragment extends BaseFragment {
    public TextView extraInfoText;
    public RoomPagerController roomPagerController;
    public FrameLayout bottomFrame;
    public AudienceListHelper audienceHelper;
    public RelativeLayout headerLayout;
    public TextView countText2;
    public View chatRedDot;
    public Runnable bubbleRunnable;
    public PopupController popupController;
    public AudioGiftController boxController;
    public GiftDialog contentHelper;
    public RoomTaskController taskController;
    public AnchorLevelBar anchorLevelBar;
    public RelativeLayout micLayout;
    public RelativeLayout topLayout;
    public RoomGiftEffectController giftEffectController;
    public RoomNoticeController noticeController;
    public ImageView topIcon;
    public int pageIndex;
    public View bubbleView;
    public Context context;
    public RelativeLayout.LayoutParams bubbleLayoutParams;
    public RelativeLayout bottomLayout;
    public TelraFenActivity activity;
    public CustomShowMessageView messageView;
    public RoomRankController rankController;
    public LoginResultInfo loginInfo;
    public boolean bannerShown;
    public boolean followRequesting;
    public TelraFenH5Page h5Page;
    public View floatView;
    public Connector cylaRaManager;
    public ArrangeMicView arrangeMicView;
    public ChatPacketListener packetListener;
    public int currentSeatIndex;
    public IntervalHandler intervalHandler;
    public RoomActivityController activityController;
    public HandlerThread handlerThread;
    public FirstRechargeView firstRechargeView;
    public Timer timer;
    public RelativeLayout contentLayout;
    public FrameLayout contentFrame;
    public RoomSeatAdapter seatAdapter;
    public String lastSubtitle;
    public View backgroundView;
    public RoomUserAdapter userAdapter;
    public boolean bubbleShowing;
    public ImageView ivAnchorAvatar;
    public int bubbleIndex;
    public LottieAnimationView lottieView;
    public AudioPopupScheduler popupScheduler;
    public TextView anchorNameText;
    public RelativeLayout cardLayout;
    public WebDialogController webDialogController;
    public TextView roomIdText;
    public RelativeLayout micBar;
    public ArrayList<RoomInfo.Bubble> bubbleList;
    public ImageView followButton;
    public Boolean bubbleVisible;
    public RelativeLayout bottomLayout2;
    public LinearLayout bottomLayout3;
    public RoomMenuController menuController;
    public boolean started = false;
    public String textArrayKey = "textArray";

    public final void startTimer2() {
        // The seat index starts at 0 every time the timer is restarted.
        this.currentSeatIndex = 0;
        // The old timer is cancelled first so that only one PullMessageTask runs. It starts after
        // 1 s and repeats every 1 s.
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
                // The stamp time is in seconds and is converted to milliseconds, so 30 becomes
                // 30000.
                if (accessActivity(RoomUIPullStreamFragment.this).anchor != null)
                    showCoverImage(accessActivity(RoomUIPullStreamFragment.this).anchor.getStampUrl(),
                            accessActivity(RoomUIPullStreamFragment.this).anchor.getStampTime() * 1000);

                accessReadyHelper(RoomUIPullStreamFragment.this).reset();

                accessAudienceHelper(RoomUIPullStreamFragment.this).requestAudienceList();
                LeftSlideGuide.showIfHomeVisible(accessActivity(RoomUIPullStreamFragment.this));

                if (!TextUtils.isEmpty(accessActivity(RoomUIPullStreamFragment.this).pendingLink)) {
                    IntentRouter.openLink(accessActivity(RoomUIPullStreamFragment.this),
                            accessActivity(RoomUIPullStreamFragment.this).pendingLink);
                    // Cleared after opening, so a pending link is opened only once.
                    accessActivity(RoomUIPullStreamFragment.this).pendingLink = null;
                }
                if (accessActivity(RoomUIPullStreamFragment.this).isCylaRa()
                        && accessHatGameManager(RoomUIPullStreamFragment.this) != null) {
                    accessHatGameManager(RoomUIPullStreamFragment.this).startHatGame();
                    // The speaker is on when the flag is set or when the room's live status is 1.
                    accessHatGameManager(RoomUIPullStreamFragment.this).setSpeakerEnabled(accessSpeakerFlag(RoomUIPullStreamFragment.this)
                            || accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status() == 1);
                }
            }
        });
        // This is set right away, but the UI work posted above may not have run yet.
        activity.timerStarted = true;
    }

    public void sendInteractMessage(int action, int uid, String content) {
        // Only actions 5, 6 and 7 are forwarded. Other actions are ignored with no message.
        if (action == 5 || action == 6 || action == 7) {
            Map<String, Object> params = new HashMap<>();
            params.put("fuid", uid);
            params.put("roomid", activity.getRoomId());
            params.put("action", action);
            params.put("content", content);
            HttpClient2.request("v2/php/forward/interact", params).subscribe(new ResponseSubscriber() {
                @Override
                public void onResponseFinish(int status, String msg, BaseResponse response) {
                    // The server message is shown whatever the status is.
                    Utils.showToast(msg);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonResult jsonResult) {
        JSONObject params = jsonResult.getJson();
        // An event with no JSON is ignored.
        if (params != null) {
            try {
                // optString returns "" for missing keys, so callWebScript gets empty strings
                // rather than null.
                String h5url = params.optString("h5url");
                String extraInfo = params.optString("extraInfo");
                activity.callWebScript(h5url, extraInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void connectChat() {
        // All of these must be present, or nothing is connected and no join request is sent.
        if (!activity.isFinishing() && activity.roomBaseInfo != null && activity.anchor != null && activity.roomInfo != null && cylaRaManager != null) {
            cylaRaManager.setHost(activity.roomInfo.getShall_serv_ip());
            cylaRaManager.setPort(activity.roomInfo.getShall_serv_port());
            try {
                // Visitors log in with the visitor uid and password from roomBaseInfo. Logged-in
                // users use their own id and the room's openfire password.
                cylaRaManager.connect(LoginPrefs.isVisitor() ? activity.roomBaseInfo.getVisitorUid() : loginInfo.getUserId(), LoginPrefs.isVisitor() ? activity.roomBaseInfo.getVisitorPass() : activity.roomInfo.getOpenfirePassword());
                // The listener is added only after connect returns, so incoming packets go to
                // packetListener from then on.
                cylaRaManager.addListener(packetListener);
                JSONObject parameter = new JSONObject();
                parameter.put("type", 104);
                parameter.put("uid", LoginPrefs.isVisitor() ? activity.roomBaseInfo.getVisitorUid() : loginInfo.getUserId());
                parameter.put("roomid", activity.getRoomId());
                parameter.put("avatar", loginInfo.getAvatar());
                parameter.put("nickname", loginInfo.getUserName());
                parameter.put("userRoute", activity.userRoute);
                parameter.put("", loginInfo.getUserName());
                final ShowIqTask iq = new ShowIqTask(parameter.toString()) {
                    @Override
                    public void onResult(JSONObject resultObject) {
                        boolean isSuccess = false;
                        if (resultObject != null) {
                            JSONObject status = resultObject.optJSONObject("status");
                            // Success needs a "status" object whose statuscode is 0. A missing
                            // status object or a missing statuscode means the join failed.
                            if (status != null && status.optInt("statuscode") == 0) {
                                isSuccess = true;
                            }
                            if (isSuccess) {
                                accessOnJoinSuccess(RoomUIPullStreamFragment.this);
                            } else {
                                accessOnJoinFailed(RoomUIPullStreamFragment.this);
                            }
                        } else {
                            accessOnJoinFailed(RoomUIPullStreamFragment.this);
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
        // Any running avatar-frame animation is handled here before a new frame is loaded.
        if (lottieView.q()) {
            lottieView.j();
        }
        if (activity.roomInfo != null) {
            String avatarFrame = activity.roomInfo.getAvatarFrame();
            // The frame view is hidden when there is no frame URL or no room info.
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
        return View.inflate(activity, 2131494404, null);
    }

    // 气泡倒计时结束后处理该气泡
    public final void scheduleBubble(RoomInfo.Bubble data, int countDown) {
        bubbleRunnable = () -> {
            expireBubble(countDown, data);
        };
        // The delay comes from data.countDown in seconds, so 5 becomes 5000 ms; the countDown
        // argument is only passed on to expireBubble. Only the latest runnable is kept in
        // bubbleRunnable, so an earlier one still pending stays posted.
        uiHandler.postDelayed(bubbleRunnable, data.countDown * 1000L);
    }

    public final void updateCoinCount(int coins) {
        String countText = null;
        // Zero and negative counts both show as "本场0秀币". Counts below 10000 are shown as plain
        // integers.
        if (coins > 0) {
            if (coins >= 10000) {
                // "#.##w" keeps up to two decimals and drops trailing zeros. For example, 12345
                // gives "1.23w", 15000 gives "1.5w" and 10000 gives "1w".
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

    public void updateAnchorInfo(BaseInfoInRoom temp) {
        // temp is only checked for null. The displayed data comes from activity.anchor.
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
        // This null check governs the whole if/else below. With no red-dot view, nothing happens.
        if (chatRedDot != null)
            if (NotificationNumber.getShareNotificationNum().getChatNum() > 0) {
                chatRedDot.setVisibility(View.VISIBLE);
            } else {
                chatRedDot.setVisibility(View.GONE);
            }
    }

    public final void requestEnterRoom() {
        String url = String.format("v2/yrooms/%s/enter", activity.getRoomId());
        Map<String, Object> params = new HashMap<>();
        params.put("uid", AppPrefs.getLoginInfo().getUserId());
        params.put("start_show", 0);
        params.put("isApp", true);
        HttpClient2.request(url, params).subscribe(new ResponseSubscriber() {
            @Override
            public void onResponseFinish(int status, String msg, BaseResponse response) {
                if (ApiConfig.STATUS_SUCCESS == status) {
                    // A login state of -1 counts as an expired session even though the HTTP status
                    // was success. The broadcast is sent before finish so it goes out while the
                    // activity still exists.
                    if (LoginPrefs.getInstance().getLoginState() == -1) {
                        Intent intent = new Intent();
                        intent.setAction("VALSATIA_SESSION_EXPIRED_ACTION");
                        intent.setPackage("com.valsatia.ui");
                        intent.putExtra("message", "请重新登录");
                        intent.putExtra("skip_to_page", 1);
                        accessActivity(RoomUIPullStreamFragment.this).sendBroadcast(intent);
                        accessActivity(RoomUIPullStreamFragment.this).finish();
                    } else {
                        accessActivity(RoomUIPullStreamFragment.this).userLevel = response.getInt("grade");
                        accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo = BaseInfoInRoom.jsonToBean(response.getData());
                        // A null roomBaseInfo is treated as an entry failure. Closed or kicked
                        // statuses close the room, and anything else shows an error.
                        if (accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo != null) {
                            accessActivity(RoomUIPullStreamFragment.this).hasSubscribed = response.getInt("has_subscribed");
                            if (accessPlayHelper(RoomUIPullStreamFragment.this) != null) {
                                accessPlayHelper(RoomUIPullStreamFragment.this).refresh();
                            }
                            if (accessActivity(RoomUIPullStreamFragment.this) != null && accessActivity(RoomUIPullStreamFragment.this) instanceof PullStreamActivity) {
                                ((PullStreamActivity) accessActivity(RoomUIPullStreamFragment.this)).resumeStream();
                            }
                            //标记为未准备的状态
                            accessReadyHelper(RoomUIPullStreamFragment.this).ready = false;
                            // Only the first entry in the anchor list is used as the room's
                            // anchor.
                            accessActivity(RoomUIPullStreamFragment.this).anchor = accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.getAnchors() == null ? null
                                    : (AnchorBean) accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.getAnchors().get(0);
                            if (accessActivity(RoomUIPullStreamFragment.this).anchor != null) {
                                accessAnchorLevelBar(RoomUIPullStreamFragment.this).setRange(accessActivity(RoomUIPullStreamFragment.this).anchor.getScore(),
                                        accessActivity(RoomUIPullStreamFragment.this).anchor.getScore_up(),
                                        accessActivity(RoomUIPullStreamFragment.this).anchor.getHostvalue(),
                                        accessActivity(RoomUIPullStreamFragment.this).anchor.getGrade());
                            }
                            // The live status is passed to the pager only when it is not 1.
                            if (accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status() != 1) {
                                roomPagerController.setPlayerLiveStatus(accessActivity(RoomUIPullStreamFragment.this).roomInfo.getLive_status());
                            }
                            roomPagerController.showOverlay();
                            initRoomData();
                            //通知聊天框，初始化数据
                            EventBus.getDefault().post(new ChatInputEvent(ChatInputEvent.ChatInputOperation.INIT));
                            //连接初始化
                            String resourceName = Connector.resourceName + "_" + accessActivity(RoomUIPullStreamFragment.this).getRoomId();
                            if (LoginPrefs.isVisitor()) {
                                resourceName = resourceName + "_" + accessActivity(RoomUIPullStreamFragment.this).roomBaseInfo.getResourceId();
                            }
                            // Example for a non-visitor in room 123 with userRoute 4: resourceName
                            // + "_123_2_UR-4". Visitors also get "_" plus their resource id after
                            // the room id.
                            resourceName += "_" + 2;
                            resourceName += "_UR" + "-" + accessActivity(RoomUIPullStreamFragment.this).userRoute;
                            // The resource is set here, before the delayed connectChat below, so
                            // the connection is opened with this name.
                            if (null != accessCylaRaManager(RoomUIPullStreamFragment.this))
                                accessCylaRaManager(RoomUIPullStreamFragment.this).setResource(resourceName);
                            if (accessIntervalHandler(RoomUIPullStreamFragment.this) != null) {
                                // The chat connects 500 ms after entry succeeds. If
                                // intervalHandler is null, the chat is never connected from this
                                // path.
                                accessIntervalHandler(RoomUIPullStreamFragment.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If leaving the room was already requested when the delay
                                        // ends, the connection is skipped.
                                        if (!accessActivity(RoomUIPullStreamFragment.this).isExitRequested()) {
                                            try {
                                                // connectChat only catches JSONException itself. Any
                                                // other failure is caught here so the posted task
                                                // does not throw.
                                                accessConnectChat(RoomUIPullStreamFragment.this);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Logger.debug("PullStreamActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                                        }
                                    }
                                }, 500);
                            }
                            if (accessActivity(RoomUIPullStreamFragment.this).globalMessageEffect != null) {
                                accessActivity(RoomUIPullStreamFragment.this).globalMessageEffect.start();
                            }
                            if (accessActivity(RoomUIPullStreamFragment.this).isCylaRa() && accessHatGameManager(RoomUIPullStreamFragment.this) != null) {
                                accessHatGameManager(RoomUIPullStreamFragment.this).requestHatGameStatus();
                            }
                        } else {
                            if (status == ApiConfig.STATUS_ROOM_CLOSED || status == ApiConfig.STATUS_ROOM_KICKED) {
                                accessActivity(RoomUIPullStreamFragment.this).finish();
                            } else {
                                accessActivity(RoomUIPullStreamFragment.this).showErrorDialog(2131821339);
                                accessHandleEnterFailed(RoomUIPullStreamFragment.this);
                            }
                        }
                    }
                } else if (status == -4111) {
                    accessActivity(RoomUIPullStreamFragment.this).showBindPhoneDialog();
                } else if (status == -4009) {
                    // The pending-login flag is set before the notice is shown.
                    ShowSelfApp.setLoginPending(true);
                    accessActivity(RoomUIPullStreamFragment.this).showNoticeDialog(msg);
                    accessHandleEnterFailed(RoomUIPullStreamFragment.this);
                } else if (status == -4049) {
                    accessActivity(RoomUIPullStreamFragment.this).showServerMessage(msg);
                    accessHandleEnterFailed(RoomUIPullStreamFragment.this);
                } else if (status == -4006) {
                    accessActivity(RoomUIPullStreamFragment.this).showServerMessage(msg);
                    accessHandleEnterFailed(RoomUIPullStreamFragment.this);
                } else {
                    accessActivity(RoomUIPullStreamFragment.this).showErrorDialog(2131821336);
                    accessHandleEnterFailed(RoomUIPullStreamFragment.this);
                }

            }
        });
    }

    public void resetBackground() {
        cardLayout.setBackgroundResource(2131233475);
    }

    // 同一时间只发送一次请求
    public final void requestFollowAnchor(int type) {
        // Calls are dropped while a follow request is in flight or when there is no anchor. The
        // flag is not cleared in this method.
        if (!followRequesting && activity.anchor != null) {
            followRequesting = true;
            HashMap<Object, Object> params = new HashMap<>();
            params.put("fuid", activity.anchor.getAnchor_uid());
            params.put("type", type);
            RequestTask task = new RequestTask(10052, params);
            BaseActivity baseActivity = activity;
            baseActivity.addTask(task, baseActivity, uiHandler);
        }
    }

    public final boolean shouldShowFirstRecharge() {
        if (loginInfo == null) {
            return false;
        }
        // Both limits must hold. For example, 100 hours with 2 tips shown gives true, and the same
        // hours with 3 tips give false. A null loginInfo always gives false.
        return loginInfo.getCr_hours() < 168.0 && AppPrefs.getSendGiftTipsCount(loginInfo.getUserId()) < 3;
    }

    public BoxItemBean getBoxItem(String game_code) {
        // Returns null when there is no box controller or no item matches.
        if (boxController == null) {
            return null;
        }
        return boxController.findBoxItemByGameCode(game_code);
    }

    public final void showCatchData(CatchData data) {
        messageView.addCatchData(data);
    }

    public LinkedHashMap<String, ArrayList<GiftBean>> getGiftMap() {
        return contentHelper.getGiftsByCategory();
    }

    public final void showGiftBar() {
        Animation anim = AnimationUtils.loadAnimation(this.context, 2130771986);
        this.cardLayout.startAnimation(anim);
        this.cardLayout.setVisibility(View.VISIBLE);
    }

    public final void requestPacketList() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("packetType", 0);
        activity.addTask(new RequestTask(20101, params), context, uiHandler);
    }

    public final void scheduleBubbleShow(final RoomInfo.Bubble data, int delay) {
        // The delay is in milliseconds and runs on uiHandler.
        uiHandler.postDelayed(() -> applyBubbleMargin(data), delay);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(LayoutRefreshEvent event) {
        if (Utils.isFullScreen()) {
            // INVISIBLE keeps the bottom frame's layout space in full screen, unlike GONE.
            bottomFrame.setVisibility(View.INVISIBLE);
        } else {
            bottomFrame.setVisibility(View.VISIBLE);
        }
        // The audience list is refreshed on every layout event, whatever the screen mode.
        audienceHelper.refresh();
    }

    /**
     * Used as an error sink that drops the throwable.
     */
    public static void ignoreError(Throwable err) {
    }

    /**
     * Packets come in off the UI thread, so each one is handed to the UI thread before it touches
     * any views.
     */
    public class ChatPacketListener implements PacketListener {
        public ChatPacketListener() {
        }

        @Override
        public void processPacket(Packet packet) {
            accessActivity(RoomUIPullStreamFragment.this).runOnUiThread(new PacketDispatchTask(packet));
        }
    }

    /**
     * Runs on whichever looper it is given. Currently it only logs when leaving the room was
     * requested.
     */
    public class IntervalHandler extends Handler {
        public IntervalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if (accessActivity(RoomUIPullStreamFragment.this).isExitRequested()) {
                Logger.debug("PullStreamActivity", "IntervalHandler->mShouldExitActivity=true");
            }
        }
    }
}

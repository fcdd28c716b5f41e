/*
 * Routes room messages about PK battles and an activity gift badge to their handlers, and runs the
 * badge itself. onPkStatus and onGiftNotify parse a nested dataJson string and dispatch by subtype
 * to PkFightPanel and KissQueenPkView, while onStageMessage passes raw messages to PkManager.
 * bindView must run before showGiftAnimation can show anything, because the badge views are
 * inflated there and the badge code does nothing while container is null. Tapping the badge calls
 * sendGift, guarded by the sending flag; the reply hides the badge, updates the balance, or opens
 * a retry or recharge dialog. The lifecycle methods reset, stop or release the three
 * collaborators.
 */
package pk;

import com.valsatia.ui.R;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.config.ImageLoader2;
import app.config.ResourceConfig;
import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.PkEvent;
import event.RoomUiEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * PK 与活动礼物面板的统一入口。
 */
public class PkGiftPanel {
    /**
     * Supplies the room id for requests and parsing, the bind-status check before sending, and the
     * host context for dialogs and intents.
     */
    public TelraFenActivity activity;
    /**
     * Built in the constructor and kept for its lifetime; it gets raw PK messages, poster offset
     * updates and release on destroy.
     */
    public PkManager stage;
    /**
     * Holds the badge's current pulse animation; each startScaleAnimator call replaces it with a
     * new set.
     */
    public AnimatorSet animatorSet;
    public PkFightPanel pkController;
    public KissQueenPkView giftController;
    /** 活动礼物面板容器 */
    public RelativeLayout container;
    /**
     * These four badge images stay null until bindView finds them inside the inflated layout.
     */
    public ImageView giftImage;
    public ImageView bgImage;
    public ImageView strikeImage;
    public ImageView countImage;
    /** 防止重复发送 */
    public boolean sending;

    /**
     * Creates PkManager, PkFightPanel and KissQueenPkView over the shared PK layout; the gift
     * badge views are not bound here but in bindView.
     */
    public PkGiftPanel(
            TelraFenActivity activity,
            RelativeLayout pkGiftPanelLayout,
            RelativeLayout giftLayout,
            WinStreakView winStreak1,
            WinStreakView winStreak3,
            PkInviteController pkInviteController,
            MultiPkController multiPkController,
            MultiPkRoomPanel multiPkRoomPanel,
            boolean isAnchor) {
        this.activity = activity;
        this.stage = new PkManager(
                activity,
                pkGiftPanelLayout,
                winStreak1,
                winStreak3,
                pkInviteController,
                multiPkController,
                multiPkRoomPanel,
                isAnchor);
        this.pkController = new PkFightPanel(activity, pkGiftPanelLayout);
        this.giftController = new KissQueenPkView(activity, pkGiftPanelLayout, giftLayout);
    }

    public void showGiftAnimation(JSONObject jsonObject, int receiverId) {
        // Without bindView there is nothing to show or hide, so the whole message is dropped.
        if (container == null) return;
        // Subtype 1 shows and pulses the badge and arms its tap, subtype 2 stops and hides it, and
        // any other subtype is ignored.
        int subtype = jsonObject.optInt("subtype");
        if (subtype == 1) {
            // 显示活动
            container.setVisibility(View.VISIBLE);
            startScaleAnimator();
            final int scene = jsonObject.optInt("scene");
            final int giftId = jsonObject.optInt("giftId");
            final int giftTplId = jsonObject.optInt("giftTplId");
            final int giftNum = jsonObject.optInt("giftNum");
            String countPic = jsonObject.optString("countPic");
            String bgPic = jsonObject.optString("bg");
            String strikePic = jsonObject.optString("strikePic");
            // Only the gift image URL is derived from giftId through ResourceConfig; the other
            // three images use URLs taken directly from the message.
            ImageLoader2.loadImage(app.config.ResourceConfig.getGiftUrl(Integer.toString(giftId)), giftImage);
            ImageLoader2.loadImage(countPic, countImage);
            ImageLoader2.loadImage(bgPic, bgImage);
            ImageLoader2.loadImage(strikePic, strikeImage);
            // Each subtype-1 message replaces the listener, so a tap sends with the values of the
            // latest message, with receiverId as the recipient and flag 1 for a first attempt.
            bgImage.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When checkBindStatus reports true, the tap is dropped and no request
                            // is made.
                            if (activity.checkBindStatus()) {
                                return;
                            }
                            sendGift(scene, giftId, giftTplId, giftNum, receiverId, 1);
                        }
                    });
        } else if (subtype == 2) {
            // 关闭动画
            stopScaleAnimator();
            container.setVisibility(View.GONE);
        }
    }

    public void bindView(RelativeLayout mysteryBox) {
        container = mysteryBox;
        // attachToRoot is true, so the inflated views become children of mysteryBox and the
        // findViewById lookups below search inside it.
        LayoutInflater.from(activity).inflate(R.layout.layout_mystery_box, mysteryBox, true);
        giftImage = (ImageView) mysteryBox.findViewById(R.id.giftImage);
        bgImage = (ImageView) mysteryBox.findViewById(R.id.bgImage);
        strikeImage = (ImageView) mysteryBox.findViewById(R.id.strikeImage);
        countImage = (ImageView) mysteryBox.findViewById(R.id.countImage);
    }

    /** 按 subtype 处理 PK 状态消息。 */
    public void onPkStatus(JSONObject jsonObject) throws Exception {
        int subtype = jsonObject.optInt("subtype");
        String dataJson = jsonObject.optString("dataJson");
        // When dataJson is missing, optString returns "", and the JSONObject constructor throws a
        // JSONException that propagates to the caller.
        JSONObject dataObject = new JSONObject(dataJson);
        PKFKStatusInfo pkfkStatusInfo = PKFKStatusInfo.jsonToData(dataObject);
        // A status that cannot be parsed stops handling before any subtype branch runs.
        if (pkfkStatusInfo == null) {
            return;
        }
        switch (subtype) {
            case 1:
                ArrayList<PKFKUserInfo> user = PKFKUserInfo.jsonToData(dataObject, activity.getRoomId());
                // The START_PK event is posted before the fight panel is updated with the parsed
                // users.
                EventBus.getDefault()
                        .post(new PkEvent(PkEvent.PkOperation.START_PK));
                pkController.showSelecting(pkfkStatusInfo, user);
                break;
            case 5:
                PKFKUserInfo.jsonToData(dataObject, activity.getRoomId());
                pkController.playFirstAnimation(pkfkStatusInfo);
                break;
            case 8:
                EventBus.getDefault()
                        .post(new PkEvent(PkEvent.PkOperation.START_PK));
                ArrayList<PKFKUserInfo> matchedPkUsers =
                        PKFKUserInfo.jsonToData(dataObject, activity.getRoomId());
                pkController.handleStatus(pkfkStatusInfo, matchedPkUsers);
                break;
            case 6:
                // STOP_PK is posted first, then the fight panel is cleared.
                EventBus.getDefault().post(new PkEvent(PkEvent.PkOperation.STOP_PK));
                pkController.resetPanel();
                break;
            case 4:
                ArrayList<PKFKUserInfo> showSelectingUsers =
                        PKFKUserInfo.jsonToData(dataObject, activity.getRoomId());
                pkController.showPlaying(pkfkStatusInfo, showSelectingUsers);
                break;
            case 12:
                pkController.updateCountDown(pkfkStatusInfo);
                break;
            case 7:
                ArrayList<PKFKUserInfo> updateSelectedUsers =
                        PKFKUserInfo.jsonToData(dataObject, activity.getRoomId());
                pkController.updateStatusInfo(pkfkStatusInfo, updateSelectedUsers, true);
                break;
            case 13:
                // Progress is refreshed before the preparing state is shown.
                pkController.refreshProgress();
                pkController.showPreparing(pkfkStatusInfo);
                break;
            default:
                break;
        }

    }

    /** 将 PK 消息交给 {@link PkManager} 处理。 */
    public void onStageMessage(JSONObject jsonObject) {
        // Messages are forwarded unchanged; parsing and dispatch happen inside PkManager.
        if (stage != null) {
            stage.onReceivePkMsg(jsonObject);
        }
    }

    /**
     * 发送活动礼物，请求返回前不重复发送。
     */
    public final void sendGift(int scene, int giftId, int giftTplId, int giftNum, int fuid, int releaseFlag) {
        // The flag is set before the request starts and cleared at the top of the reply callback,
        // so taps or retries made while a request is pending are dropped.
        if (sending) return;
        sending = true;
        RequestParams params = new RequestParams();
        params.put("giftId", giftId);
        params.put("giftTplId", giftTplId);
        params.put("giftNum", giftNum);
        params.put("fuid", fuid);
        params.put("scene", scene);
        params.put("flag", releaseFlag);
        RequestConfig requestConfig = new RequestConfig(1);
        // The room id is formatted into the path, so room 42 gives "v2/yrooms/42/sendGift", which
        // getSetting then resolves with argument 1.
        String url =
                BaseHttpRequest.getSetting(
                        String.format("v2/yrooms/%d/sendGift", activity.getRoomId()), 1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, requestConfig, activity);
        httpRequest
                .postJson(
                        new RequestListener() {
                            @Override
                            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                                // Cleared before the type check, so a reply that is not JSON still
                                // lets the next send through.
                                sending = false;
                                if (!(obj instanceof JSONObject)) {
                                    return;
                                }
                                String message = "";
                                int statusCode = -1;
                                JSONObject jsonObject = (JSONObject) obj;
                                // optInt returns 0 for a missing "statuscode", so a reply with
                                // data but no code is treated as success; the -1 initial value is
                                // always overwritten.
                                statusCode = jsonObject.optInt("statuscode");
                                message = jsonObject.optString("message");
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Success ends the pulse and hides the badge, so the same gift
                                // cannot be tapped again.
                                if (statusCode == 0 && null != data) {
                                    stopScaleAnimator();
                                    container.setVisibility(View.GONE);
                                    int money = data.optInt("money");
                                    // A money value of 0, or a missing one, leaves the room's
                                    // stored balance unchanged.
                                    if (money != 0) {
                                        activity.roomBaseInfo.setMoney(money);
                                    }
                                } else if (statusCode == -4031035 || statusCode == -4031036) {
                                    showGiftFailedDialog(
                                            scene, giftId, giftTplId, giftNum, fuid, message);
                                } else if (statusCode == -300 || statusCode == -310) {
                                    showErrorDialog(message);
                                } else {
                                    Utils.showToast(message);
                                }
                            }
                        })
                ;
    }

    /**
     * 弹出提示框，确认后跳转充值。
     *
     * @param errorMessage 提示文案
     */
    public final void showErrorDialog(final String errorMessage) {
        // Nothing is shown once the activity is no longer valid; the cancel button only dismisses.
        if (!Utils.isActivityValid(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pk_dialog_title)
                .setMessage(errorMessage)
                .setPositiveButton(
                        R.string.pk_record_recharge, (dialog, which) -> onRechargeConfirmed(dialog, which))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /** 弹出发礼失败提示框，确认后以 flag=2 重新发送。 */
    public final void showGiftFailedDialog(
            final int scene,
            final int giftId,
            final int giftTplId,
            final int giftNum,
            final int fuid,
            String errorMessage) {
        if (!Utils.isActivityValid(activity)) {
            return;
        }
        // Confirming resends the same gift through sendGift with flag 2, so the sending guard and
        // the reply handling apply to the retry as well.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pk_dialog_title)
                .setMessage(errorMessage)
                .setPositiveButton(
                        2131822365,
                        (dialog, which) ->
                                onGiftRetryConfirmed(scene, giftId, giftTplId, giftNum, fuid, dialog, which))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    private void onRechargeConfirmed(DialogInterface dialog, int which) {
        // A confirm tap that comes too soon after the last click is ignored.
        if (Utils.isFastClick()) {
            return;
        }
        // Depending on ResourceConfig, recharge opens either through a RoomUiEvent for the in-page
        // recharge or as ProductsActivity with the room id in the "roomid" extra.
        if (app.config.ResourceConfig.isRechargeUseH5()) {
            EventBus.getDefault()
                    .post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
        } else {
            Intent rechargeIntent = new Intent(activity, ProductsActivity.class);
            rechargeIntent.putExtra("roomid", activity.getRoomId());
            activity.startActivity(rechargeIntent);
        }
    }

    private void onGiftRetryConfirmed(
            int scene, int giftId, int giftTplId, int giftNum, int fuid, DialogInterface dialog, int which) {
        if (Utils.isFastClick()) {
            return;
        }
        // Flag 2 marks this send as a retry, as opposed to the flag 1 used by badge taps.
        sendGift(scene, giftId, giftTplId, giftNum, fuid, 2);
    }

    public final void startScaleAnimator() {
        // A running set is ended first so that two sets never animate the container's scale at
        // once.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        // Scales the container between 1.0 and 1.1 on both axes, reversing without end; the set's
        // 700 ms duration applies to each child, so one grow-and-shrink cycle takes 1.4 s.
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(container, View.SCALE_X, 1.0f, 1.1f);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(container, View.SCALE_Y, 1.0f, 1.1f);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(700);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    public final void stopScaleAnimator() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    public void hide() {
        // Does nothing before bindView; otherwise it stops the pulse and hides the badge.
        if (!(container == null)) {
            stopScaleAnimator();
            container.setVisibility(View.GONE);
        }
    }

    public PkManager getStage() {
        return stage;
    }

    /**
     * Only the match hint is hidden on resume; PK panels cleared in onPause are not restored here.
     */
    public void onResume() {
        if (stage != null) {
            stage.hideMatchHint();
        }
    }

    /**
     * Unlike onPause, this releases PkManager instead of only stopping its PK, and also stops the
     * badge pulse.
     */
    public void onDestroy() {
        if (pkController != null) {
            pkController.resetPanel();
        }
        if (stage != null) {
            stage.release();
        }
        if (giftController != null) {
            giftController.hide();
        }
        stopScaleAnimator();
    }

    public void onPause() {
        if (pkController != null) {
            pkController.resetPanel();
        }
        if (stage != null) {
            stage.onPkStopped();
        }
        if (giftController != null) {
            giftController.hide();
        }
    }

    /**
     * The second argument is passed unchanged to both PkManager and PkFightPanel as the stream
     * height.
     */
    public void onOrientationChanged(boolean isFullScreen, int streamHeight) {
        if (stage != null) {
            stage.updatePosterOffset(isFullScreen, streamHeight);
        }
        if (pkController != null) {
            pkController.setPosterLayout(isFullScreen, streamHeight);
        }
    }

    /**
     * Uses the same two calls as onOrientationChanged, but passes the scroll offset where that
     * method passes the stream height.
     */
    public void onScreenChanged(boolean isFullScreen, int scrollY) {
        if (stage != null) {
            stage.updatePosterOffset(isFullScreen, scrollY);
        }
        if (pkController != null) {
            pkController.setPosterLayout(isFullScreen, scrollY);
        }
    }

    public void onGiftNotify(JSONObject jsonObject) throws Exception {
        int subtype = jsonObject.optInt("subtype");
        String dataJson = jsonObject.optString("dataJson");
        // The data is parsed for every subtype, so invalid dataJson throws even for subtypes that
        // are later ignored.
        JSONObject dataObject = new JSONObject(dataJson);
        int senderId = 0;
        String senderName = "";
        // Only subtypes 1 and 6 need the opposing room; for others, senderId stays 0 and
        // senderName stays empty.
        if (subtype == 1 || subtype == 6) {
            int selfId = activity.getRoomId();
            // getJSONArray throws when "pkItems" is missing, so a subtype 1 or 6 message without
            // it aborts before reaching the switch.
            JSONArray pkItems = dataObject.getJSONArray("pkItems");
            // 取对方房间的信息
            for (int i = 0; i < pkItems.length(); i++) {
                JSONObject jsonObject1 = pkItems.getJSONObject(i);
                // The last item whose roomId differs from the own room wins; with items 42 and 77
                // and own room 42, senderId becomes 77. If every item matches, the defaults are
                // kept.
                if (!(jsonObject1.optInt("roomId") == selfId)) {
                    senderId = jsonObject1.optInt("roomId");
                    senderName = jsonObject1.optString("nickName");
                }
            }
        }
        // Subtype 1 refreshes and 6 shows the panel with the opposing room, 2 releases it and 3
        // clears it; any other subtype is ignored.
        switch (subtype) {
            case 1:
                giftController.refresh(senderId, senderName);
                break;
            case 2:
                giftController.release();
                break;
            case 3:
                giftController.clear();
                break;
            case 6:
                giftController.show(senderId, senderName);
                break;
        }
    }
}

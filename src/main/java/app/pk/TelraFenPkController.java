/*
 * Coordinates the PK room UI. The constructor builds three sub-panels: a gift manager wired to
 * both seat views, a fight panel for match phases and a status panel for the opponent. Incoming
 * JSON messages are routed to them by their "subtype" field. The controller also owns a gift
 * banner: bindBanner inflates it into a container, showGiftBanner shows it with a pulsing scale
 * animation and wires a tap to sendGift, and the server reply either hides the banner and updates
 * the balance or opens a retry or recharge dialog. The sending flag keeps at most one gift request
 * in flight.
 */
package app.pk;

import event.RoomUiEvent;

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

import app.telrafen.PkDialogController;
import app.config.ImageLoaders;
import app.config.ResourceConfigHelper;

import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.RequestCallback;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.pk.PKFKStatusInfo;
import com.alsania.domain.pk.PKFKUserInfo;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import event.PkEvent;
import event.ViewEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TelraFenPkController {

    private TelraFenActivity activity;

    /**
     * Gift-side PK manager, built with both seat views, the charge dialog and the invite panel;
     * refreshPkState, applyPkState, pausePk, stopPk and releaseGiftPanel all drive it.
     */
    private PkManager giftPanel;

    /**
     * Match-phase panel, driven by handlePkStatus.
     */
    private PkFightPanel pkPanel;

    /**
     * Opponent panel, driven by handleSeatEvent.
     */
    private PkKissQueenView pkStatusPanel;

    /**
     * Banner container; it is null until bindBanner runs, and hideGiftBanner and showGiftBanner do
     * nothing while it is null.
     */
    private RelativeLayout container;
    private ImageView giftImage;
    private ImageView bgImage;
    private ImageView strikeImage;
    private ImageView countImage;
    /**
     * Pulse animation on the container; startPulse replaces it each time it runs.
     */
    private AnimatorSet pulseAnimator;

    /**
     * True while a sendGift request is outstanding; further taps and retries are dropped until the
     * callback clears it.
     */
    private boolean sending;

    public TelraFenPkController(
            TelraFenActivity activity,
            RelativeLayout giftContainer,
            RelativeLayout pkViewGroup,
            PkSeatView leftSeat,
            PkSeatView rightSeat,
            PkDialogController chargeDialog,
            PkInvitePanel invitePanel,
            boolean drawable) {

        this.activity = activity;

        giftPanel = new PkManager(
                activity,
                giftContainer,
                leftSeat, rightSeat,
                chargeDialog, invitePanel,
                drawable);

        pkPanel = new PkFightPanel(activity, giftContainer);

        pkStatusPanel = new PkKissQueenView(activity, giftContainer, pkViewGroup);
    }

    /**
     * Passes the same show/state pair to the gift panel's poster showing and to the fight panel;
     * applyPkState differs only in calling setPosterState instead.
     */
    public void refreshPkState(boolean show, int state) {
        if (giftPanel != null) {
            giftPanel.setPosterShowing(show, state);
        }

        if (pkPanel != null) {
            pkPanel.setAnimateLayout(show, state);
        }
    }

    public void hideGiftBanner() {
        if (container != null) {
            stopPulse();
            container.setVisibility(View.GONE);
        }
    }

    public PkManager getGiftPanel() {
        return giftPanel;
    }

    /**
     * dataJson is a JSON string nested inside the message, parsed separately; malformed text
     * throws to the caller. Subtype 1 updates the target, 6 shows it, 3 resets the panel and 2
     * releases it; other subtypes are ignored.
     */
    public void handleSeatEvent(JSONObject jsonMessage) throws Exception {
        int subType = jsonMessage.optInt("subtype");
        String dataJson = jsonMessage.optString("dataJson");
        JSONObject seatInfoJson = new JSONObject(dataJson);
        int roomId = 0;
        String nickName = "";
        // The opponent is looked up only for subtypes 1 and 6. Example: with pkItems roomIds [100,
        // 200] and an own room of 100, roomId becomes 200. If every item is the own room, both
        // values keep their defaults.
        if (subType == 1 || subType == 6) {
            int loginRoomId = activity.getRoomId();
            // getJSONArray throws when pkItems is absent, and the exception leaves this method.
            JSONArray pkItems = seatInfoJson.getJSONArray("pkItems");
            // the last item that is not our own room is the opponent
            for (int i = 0; i < pkItems.length(); i++) {
                if (pkItems.getJSONObject(i).optInt("roomId") != loginRoomId) {
                    roomId = pkItems.getJSONObject(i).optInt("roomId");
                    nickName = pkItems.getJSONObject(i).optString("nickName");
                }
            }
        }
        switch (subType) {
            case 1:
                pkStatusPanel.updateTarget(roomId, nickName);
                break;
            case 3:
                pkStatusPanel.reset();
                break;
            case 6:
                pkStatusPanel.showTarget(roomId, nickName);
                break;
            case 2:
                pkStatusPanel.release();
                break;
        }
    }

    /**
     * The nested dataJson is parsed into status info, and a null result stops all handling.
     * Subtypes 1 and 8 post START_PK, and 6 posts STOP_PK before resetting the fight panel. The
     * remaining subtypes (5, 4, 12, 7, 13) only update the panel, and unknown subtypes are
     * ignored.
     */
    public void handlePkStatus(JSONObject jsonMessage) throws Exception {
        int subType = jsonMessage.optInt("subtype");
        String dataJson = jsonMessage.optString("dataJson");
        JSONObject gameInfoJson = new JSONObject(dataJson);
        PKFKStatusInfo pkfkGameStatusInfo = PKFKStatusInfo.jsonToData(gameInfoJson);
        if (pkfkGameStatusInfo == null) return;
        switch (subType) {
            case 5:
                ArrayList<PKFKUserInfo> list_pkfkinfo = PKFKUserInfo.jsonToData(gameInfoJson, activity.getRoomId());
                pkPanel.showFirstPlayer(pkfkGameStatusInfo);
                break;

            case 1:
                ArrayList<PKFKUserInfo> list_pkfkinfo1 = PKFKUserInfo.jsonToData(gameInfoJson, activity.getRoomId());
                // START_PK is posted before the fight panel enters its deal phase.
                EventBus.getDefault().post(new PkEvent(PkEvent.PkOperation.START_PK));
                pkPanel.showDealPhase(pkfkGameStatusInfo, list_pkfkinfo1);
                break;

            case 8:
                EventBus.getDefault().post(new PkEvent(PkEvent.PkOperation.START_PK));
                ArrayList<PKFKUserInfo> list_pkfkinfo8 = PKFKUserInfo.jsonToData(gameInfoJson, activity.getRoomId());
                pkPanel.updateByStatus(pkfkGameStatusInfo, list_pkfkinfo8);
                break;

            case 4:
                ArrayList<PKFKUserInfo> list_pkfkinfo4 = PKFKUserInfo.jsonToData(gameInfoJson, activity.getRoomId());
                pkPanel.showPlayingPhase(pkfkGameStatusInfo, list_pkfkinfo4);
                break;

            case 12:
                pkPanel.updateCountDown(pkfkGameStatusInfo);
                break;
            case 7:
                ArrayList<PKFKUserInfo> list_pkfkinfo7 = PKFKUserInfo.jsonToData(gameInfoJson, activity.getRoomId());
                // The trailing true is passed through to updateScores unchanged.
                pkPanel.updateScores(pkfkGameStatusInfo, list_pkfkinfo7, true);
                break;
            case 6:
                EventBus.getDefault().post(new PkEvent(PkEvent.PkOperation.STOP_PK));
                pkPanel.reset();
                break;

            case 13:
                pkPanel.refreshProgress();
                // Progress is refreshed before the panel enters its rest phase.
                pkPanel.showRestPhase(pkfkGameStatusInfo);
                break;

            default:
                break;
        }
    }


    public void handleGiftMessage(JSONObject jsonMessage) {
        if (giftPanel != null) {
            giftPanel.handlePkMessage(jsonMessage);
        }
    }

    /**
     * The positive button resends the same gift with flag 2 through retrySendGift; cancel only
     * dismisses the dialog.
     */
    private void showGiftRetryDialog(int scene, int giftId, int giftTplId, int giftNum, int fuid, String message) {
        new AlertDialog.Builder(activity).setTitle(R.string.dialog_reminder).setMessage(message)
                .setPositiveButton(R.string.continue_gift, (dialog, which) -> TelraFenPkController.this.retrySendGift(scene, giftId, giftTplId, giftNum, fuid, dialog, which))
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void showRetryDialog(String message) {
        new AlertDialog.Builder(activity).setTitle(R.string.dialog_reminder)
                .setMessage(message).setPositiveButton(R.string.recharge, (dialog, which) -> TelraFenPkController.this.onRechargeConfirm(dialog, which)).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * A rapid repeat tap is ignored. Depending on configuration, recharge either opens as an
     * in-room page through an event or starts the products activity with the room id in the
     * "roomid" extra.
     */
    private void onRechargeConfirm(DialogInterface dialog, int which) {
        if (Utils.isDoubleClick())
            return;
        if (ResourceConfigHelper.isRechargeUseH5()) {
            EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_SELF_RECHARGE));
        } else {
            final Intent rechargeIntent = new Intent(activity, ProductsActivity.class);
            rechargeIntent.putExtra("roomid", activity.getRoomId());
            activity.startActivity(rechargeIntent);
        }
    }


    /**
     * The flag value 2 marks a resend confirmed in the dialog, while a banner tap sends 1; the
     * double-click guard drops rapid repeat taps.
     */
    private void retrySendGift(int scene, int giftId, int giftTplId, int giftNum, int fuid, DialogInterface dialog, int which) {
        if (Utils.isDoubleClick()) {
            return;
        }

        sendGift(scene, giftId, giftTplId, giftNum, fuid, 2);
    }

    /**
     * Ending any running pulse first stops two animator sets from driving the same scale
     * properties. Each axis scales from 1.0 to 1.1 and back without end; the set's 700 ms duration
     * overrides both children, so one grow-and-shrink cycle takes 1400 ms.
     */
    private void startPulse() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.end();
        }
        ObjectAnimator scaleXPulse = ObjectAnimator.ofFloat(container, View.SCALE_X, 1.0f, 1.1f);
        scaleXPulse.setRepeatCount(ValueAnimator.INFINITE);
        scaleXPulse.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator scaleYPulse = ObjectAnimator.ofFloat(container, View.SCALE_Y, 1.0f, 1.1f);
        scaleYPulse.setRepeatCount(ValueAnimator.INFINITE);
        scaleYPulse.setRepeatMode(ValueAnimator.REVERSE);

        // 动画集
        pulseAnimator = new AnimatorSet();
        pulseAnimator.setDuration(700);
        pulseAnimator.play(scaleXPulse).with(scaleYPulse);
        pulseAnimator.start();
    }

    private void stopPulse() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.end();
        }
    }

    /**
     * The room id goes into the request path, and the gift fields go into a JSON POST. In the
     * callback, statuscode 0 with a data object hides the banner; -4031035 or -4031036 offers a
     * resend dialog; -300 or -310 offers recharge; any other code shows the server message as a
     * toast. A reply that is not a JSONObject only clears the sending flag.
     */
    private void sendGift(final int scene, final int giftId, final int giftTplId, final int giftNum, int fuid, final int flag) {
        if (sending) {
            return;
        }
        sending = true;

        RequestParams params = new RequestParams();
        params.putInt("giftId", giftId);
        params.putInt("giftTplId", giftTplId);
        params.putInt("giftNum", giftNum);
        params.putInt("fuid", fuid);
        params.putInt("scene", scene);
        params.putInt("flag", flag);
        ResponseParser parser = new ResponseParser(1);
        String url = BaseHttpRequest.convertText(String.format("v2/yrooms/%d/sendGift", activity.getRoomId()), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.executeJsonPost(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object data) {
                // Cleared before the result is inspected, so a resend from a dialog is not blocked
                // by this request.
                sending = false;
                if (data instanceof JSONObject) {
                    JSONObject obj = (JSONObject) data;
                    int code = obj.optInt("statuscode");
                    String message = obj.optString("message");
                    JSONObject jData = obj.optJSONObject("data");
                    if (code == 0 && jData != null) {
                        stopPulse();
                        container.setVisibility(View.GONE);
                        int money = jData.optInt("money");
                        // A money value of 0, which is also what optInt returns when the field is
                        // missing, leaves the stored balance untouched.
                        if (money != 0) {
                            activity.roomBaseInfo.setMoney(money);
                        }
                    } else if (code == -4031035 || code == -4031036) {
                        showGiftRetryDialog(scene, giftId, giftTplId, giftNum, fuid, message);
                    } else if (code == -300 || code == -310) {
                        showRetryDialog(message);
                    } else {
                        Utils.showToast(message);
                    }
                }
            }
        });
    }

    /**
     * Subtype 1 shows the banner, starts the pulse, loads the gift, count, background and strike
     * images, and rebinds the tap so it sends this message's gift to uid as the recipient. Subtype
     * 2 stops the pulse and hides the banner; any other subtype does nothing.
     */
    public void showGiftBanner(JSONObject jsonObject, int uid) {
        if (container == null) return;
        int subType = jsonObject.optInt("subtype");
        if (subType == 1) {
            container.setVisibility(View.VISIBLE);
            startPulse();

            final int scene = jsonObject.optInt("scene");
            final int giftId = jsonObject.optInt("giftId");
            final int giftTplId = jsonObject.optInt("giftTplId");
            final int giftNum = jsonObject.optInt("giftNum");
            String countUrl = jsonObject.optString("countPic");
            String bgUrl = jsonObject.optString("bg");
            String strikeUrl = jsonObject.optString("strikePic");

            String giftUrl = ResourceConfigHelper.getGiftUrl(Integer.toString(giftId));
            ImageLoaders.loadImage(giftUrl, giftImage);
            ImageLoaders.loadImage(countUrl, countImage);
            ImageLoaders.loadImage(bgUrl, bgImage);
            ImageLoaders.loadImage(strikeUrl, strikeImage);

            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When checkBindStatus returns true, the tap sends nothing.
                    if (activity.checkBindStatus()) return;
                    sendGift(scene, giftId, giftTplId, giftNum, uid, 1);
                }
            });
        } else if (subType == 2) {
            stopPulse();
            container.setVisibility(View.GONE);
        }
    }

    public void releaseGiftPanel() {
        if (giftPanel != null) {
            giftPanel.hideTimer();
        }
    }

    /**
     * Inflating with attachToRoot true puts the banner's views inside the container, so they can
     * be found on it directly; this must run before showGiftBanner has any effect.
     */
    public void bindBanner(RelativeLayout giftContainer) {
        container = giftContainer;
        LayoutInflater.from(activity).inflate(R.layout.telrafen_pk_gift, giftContainer, true);
        giftImage = (ImageView) giftContainer.findViewById(R.id.gift_iv);
        bgImage = (ImageView) giftContainer.findViewById(R.id.pk_banner_bg_iv);
        strikeImage = (ImageView) giftContainer.findViewById(R.id.gift_strike_iv);
        countImage = (ImageView) giftContainer.findViewById(R.id.gift_strike_num_iv);
    }

    /**
     * Resets the fight panel and hides the status panel; it differs from stopPk only in calling
     * onDestroyPk on the gift manager instead of onReset.
     */
    public void pausePk() {

        if (pkPanel != null) pkPanel.reset();

        if (giftPanel != null) giftPanel.onDestroyPk();

        if (pkStatusPanel != null) pkStatusPanel.hideLayout();
    }

    public void stopPk() {

        if (pkPanel != null) pkPanel.reset();

        if (giftPanel != null) giftPanel.onReset();

        if (pkStatusPanel != null) pkStatusPanel.hideLayout();

    }

    public void applyPkState(boolean show, int state) {
        if (giftPanel != null) {
            giftPanel.setPosterState(show, state);
        }

        if (pkPanel != null) {
            pkPanel.setAnimateLayout(show, state);
        }
    }
}

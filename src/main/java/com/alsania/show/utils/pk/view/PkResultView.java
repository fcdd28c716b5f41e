/*
 * Plays the end-of-PK result animations on two Lottie views, a countdown on a third and a winner
 * display, and offers a gift chooser dialog. Each show call cancels and rebinds its Lottie views
 * before adding fresh end listeners; when the center animation ends it hides itself, may notify
 * resultListener and may play the winner display. Dialog choices are sent as request 20209, whose
 * reply returns through resultHandler into handleResponse. reset and detach cancel animations,
 * pending messages and the dialog.
 */
package com.alsania.show.utils.pk.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import app.config.DialogUtils;
import app.config.ResourceConfigHelper;

import com.alsania.domain.PKInfoBean;
import com.alsania.show.bean.InvitePkRoomBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.sobot.chat.R;

import app.response.ApiEndpoints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.request.dispatch.MessageTask;

import app.binding.AbstractPkWinnerBinding;

/**
 * PK 结果动画视图，负责结果动画与礼物选择弹窗。
 */
public class PkResultView extends ConstraintLayout {


    private AbstractPkWinnerBinding binding;
    private TelraFenActivity activity;
    /**
     * Notified only by the center animation end started from showResultInfo, not by showResult.
     */
    private OnResultAnimationFinishedListener resultListener;
    /**
     * Candidate gift ids in the shuffled order the dialog shows; selectedGiftIndex points into
     * this list.
     */
    private ArrayList<String> giftIds = new ArrayList<>();

    private int pkId;
    /**
     * Main-looper handler that passes msg.what and msg.obj to handleResponse as its two arguments;
     * it also carries the delayed dialog dismissal.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The field is nulled on detach, so messages delivered afterwards are dropped here.
            if (resultHandler != null) {
                handleResponse(msg.what, msg.obj);
            }
        }
    };
    /**
     * Set from the tapped option's tag; it stays 0 until an option is tapped, so confirming at
     * once sends the first shuffled id.
     */
    private int selectedGiftIndex;
    private PopupDialog giftDialog;

    public PkResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be this activity type; it queues requests and reports exit state.
        activity = (TelraFenActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, 2131494367, this, true);
    }

    /**
     * For the center view the end also checks for a win code of 2 on either side and then plays
     * the winner display if the invite bean has an avatar or a name; for the right view it only
     * hides it.
     */
    private Animator.AnimatorListener createBattleListener(boolean isCenter, InvitePkRoomBean left, InvitePkRoomBean right, RoomInvitePkBean invitePkBean) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCenter) {
                    binding.centerLottie.setVisibility(GONE);
                    if (left.win == 2 || right.win == 2) {
                        String topUserAvatar = invitePkBean.topUserAvatar;
                        String topUserName = invitePkBean.topUserName;
                        if (!TextUtils.isEmpty(topUserAvatar) || !TextUtils.isEmpty(topUserName)) {
                            binding.winnerLottie.play(topUserAvatar, topUserName);
                        }
                    }
                } else {
                    binding.rightLottie.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    /**
     * Same as createBattleListener, but it reads the codes and top user from the PK info bean and
     * notifies resultListener before the winner check.
     */
    private Animator.AnimatorListener createResultListener(boolean isCenter, PKInfoBean bean) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isCenter) {
                    binding.centerLottie.setVisibility(GONE);
                    if (resultListener != null) {
                        resultListener.onResultAnimationFinished(bean);
                    }
                    if (bean.getWin() == 2 || bean.getToWin() == 2) {
                        String topUserAvatar = bean.getTopUserAvatar();
                        String topUserName = bean.getTopUserName();
                        if (!TextUtils.isEmpty(topUserAvatar) || !TextUtils.isEmpty(topUserName)) {
                            binding.winnerLottie.play(topUserAvatar, topUserName);
                        }
                    }
                } else {
                    binding.rightLottie.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
    }

    private void dismissGiftDialog() {
        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * cancel sends giftid "0"; otherwise the id at selectedGiftIndex in the shuffled list. The
     * response is delivered to resultHandler.
     */
    private void requestGift(boolean cancel) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("pkid", pkId);
        params.put("giftid", cancel ? "0" : giftIds.get(selectedGiftIndex));
        activity.addTask(new MessageTask(20209, params), activity, resultHandler);
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public void showResult(InvitePkRoomBean left, InvitePkRoomBean right, RoomInvitePkBean invitePkBean) {
        // Cancelling and removing old listeners first keeps an earlier run's end callback from
        // hiding the view or starting the winner display during this run.
        binding.centerLottie.cancelAnimation();
        binding.centerLottie.removeAllAnimatorListeners();
        binding.centerLottie.setVisibility(VISIBLE);
        // The left room's code drives the center view and the right room's code drives the right
        // view.
        binding.centerLottie.setAnimation(getResultAnimation(left.win));
        binding.centerLottie.playAnimation();
        binding.centerLottie.addAnimatorListener(createBattleListener(true, left, right, invitePkBean));

        binding.rightLottie.cancelAnimation();
        binding.rightLottie.removeAllAnimatorListeners();
        binding.rightLottie.setVisibility(VISIBLE);
        binding.rightLottie.setAnimation(getResultAnimation(right.win));
        binding.rightLottie.playAnimation();
        binding.rightLottie.addAnimatorListener(createBattleListener(false, left, right, invitePkBean));
    }

    public void showResultInfo(PKInfoBean bean) {
        binding.centerLottie.cancelAnimation();
        binding.centerLottie.removeAllAnimatorListeners();
        binding.centerLottie.setVisibility(VISIBLE);
        binding.centerLottie.setAnimation(getResultAnimation(bean.getWin()));
        binding.centerLottie.playAnimation();
        binding.centerLottie.addAnimatorListener(createResultListener(true, bean));

        binding.rightLottie.cancelAnimation();
        binding.rightLottie.removeAllAnimatorListeners();
        binding.rightLottie.setVisibility(VISIBLE);
        // The bean's own code drives the right view's counterpart here: getWin for the center
        // view, getToWin for the right one.
        binding.rightLottie.setAnimation(getResultAnimation(bean.getToWin()));
        binding.rightLottie.playAnimation();
        binding.rightLottie.addAnimatorListener(createResultListener(false, bean));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
        // Nulled after reset so late messages are ignored; reset itself still needs the handler to
        // remove pending ones.
        resultHandler = null;
    }

    public void hideCountDown() {
        binding.leftLottie.cancelAnimation();
        binding.leftLottie.setVisibility(GONE);
    }

    public void reset() {
        binding.leftLottie.cancelAnimation();
        binding.leftLottie.setVisibility(GONE);

        binding.centerLottie.cancelAnimation();
        binding.centerLottie.setVisibility(GONE);

        binding.rightLottie.cancelAnimation();
        binding.rightLottie.setVisibility(GONE);

        binding.winnerLottie.clear();
        if (resultHandler != null) {
            // Also drops the pending dialog dismissal posted by showGiftPanel.
            resultHandler.removeCallbacksAndMessages(null);
        }

        if (giftDialog != null && giftDialog.isShowing()) {
            giftDialog.dismiss();
        }
    }

    /**
     * 播放倒计时动画并跳到指定进度。
     *
     * @param progress Lottie 动画的 0~1 进度
     */
    public void showCountDown(float progress) {
        binding.leftLottie.setAnimation("lottie/room_pk_count_down.json");
        binding.leftLottie.playAnimation();
        // Seeks after starting playback so the countdown continues from the given point, e.g. 0.5
        // resumes halfway; the view is made visible last.
        binding.leftLottie.setProgress(progress);
        binding.leftLottie.setVisibility(View.VISIBLE);
    }

    public void handleResponse(Object... args) {
        // Responses are ignored once the activity is exiting.
        if (activity.isExitRequested())
            return;
        // args[0] is the request code and args[1] the response map, in the order resultHandler
        // passes them.
        int action = (Integer) args[0];
        HashMap<String, Object> response = (HashMap<String, Object>) args[1];
        if (response == null)
            return;
        // The error code must be present in the map; a nonzero code for 20209 shows the response's
        // message as a toast.
        int errorCode = (Integer) response.get(ApiEndpoints.errorCodeKey);
        switch (action) {
            case 20209:
                if (errorCode != 0) {
                    String errorMessage = (String) response.get(ApiEndpoints.errorMessageKey);
                    Utils.showToast(errorMessage);
                }
                break;
            default:
                break;
        }
    }

    public void setOnResultAnimationFinishedListener(OnResultAnimationFinishedListener listener) {
        this.resultListener = listener;
    }

    public void showGiftPanel(long countdown) {

        // The dialog opens only when the config flag is on, countdown is positive and the config
        // gives at least one id.
        if (ResourceConfigHelper.isPkFirstUserChooseEnabled()) {
            if (countdown > 0) {
                if (resultHandler != null) {
                    // Dismisses the dialog after countdown milliseconds even if no choice was
                    // made.
                    resultHandler.postDelayed(this::dismissGiftDialog, countdown);
                }
                String rawIds = ResourceConfigHelper.getPkPunishGiftIds();
                if (!TextUtils.isEmpty(rawIds)) {
                    // Ids are a comma-separated list; e.g. "a,b,c" becomes three ids shown in
                    // random order.
                    String[] arr = rawIds.split(",");
                    if (arr.length > 0) {
                        List<String> items = Arrays.asList(arr);
                        giftIds = new ArrayList<>(items);
                        Collections.shuffle(giftIds);
                        giftDialog = DialogUtils.showAvatarChooser(activity, giftIds, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                // Cancel sends giftid "0", confirm sends the selected id, and
                                // option taps only record an index.
                                if (id == R.id.btn_cancel) {
                                    requestGift(true);
                                } else {
                                    switch (id) {
                                        // 确认按钮
                                        case 2131296571:
                                            requestGift(false);
                                            break;
                                        // 三个候选项
                                        case 2131297419:
                                        case 2131297420:
                                        case 2131297421:
                                            selectedGiftIndex = (int) v.getTag();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Maps result codes 0, 1 and 2 to Lottie assets; any other code returns null.
     */
    private String getResultAnimation(int type) {
        switch (type) {
            case 0:
                return "lottie/room_pk_result_dark_room.json";
            case 1:
                return "lottie/room_pk_result_failed.json";
            case 2:
                return "lottie/room_pk_result_success.json";
            default:
        }
        return null;
    }

    public interface OnResultAnimationFinishedListener {

        void onResultAnimationFinished(PKInfoBean bean);
    }
}

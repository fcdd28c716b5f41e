/*
 * Plays the end-of-PK result animations for both sides, a countdown animation, and an optional
 * punishment-gift chooser. showResult and showTwoResults load an animation for each side from a
 * result code, and the left side's end listener reveals the top-user view when either side has
 * code 2. startPkResult shows the chooser and schedules its dismissal. Choices are sent through
 * the activity's addTask, and replies return through the main-thread handler to handleResponse.
 * reset stops all of this, and detaching also drops the handler.
 */
package com.alsania.pk.view;

import app.requests.TaskRequest;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomPkResultLayoutBinding;
import com.alsania.domain.PKInfoBean;
import com.alsania.show.bean.InvitePkRoomBean;
import com.alsania.show.bean.RoomInvitePkBean;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.BottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import app.config.DialogUtils;
import app.config.ResourceConfig;

import app.api.ApiConfig;

public class PkResultView extends ConstraintLayout {
    public TelraFenActivity activity;
    public RoomPkResultLayoutBinding binding;

    /**
     * Punishment gift ids in shuffled order; selectedIndex indexes into this list.
     */
    public ArrayList<String> giftIds = new ArrayList<>();
    public BottomDialog popup;
    /**
     * Defaults to 0, so confirming without picking a gift sends the first shuffled id.
     */
    public int selectedIndex;
    public ResultAnimationListener resultListener;
    public int pkId;
    /**
     * Runs on the main thread and forwards the message code and payload to handleResponse.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // handler is set to null on detach, so messages that arrive after that are dropped
            // here.
            if (handler != null) {
                handleResponse(msg.what, msg.obj);
            }
        }
    };

    public PkResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Must be inflated in an TelraFenActivity; any other context fails this cast.
        activity = (TelraFenActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.room_pk_result_layout, this, true);
    }

    /**
     * End listener for showTwoResults. The left side hides its animation and may show the top
     * user, while the right side only hides its animation. The start, cancel and repeat callbacks
     * do nothing.
     */
    public final Animator.AnimatorListener createAnimListener(
            boolean left,
            InvitePkRoomBean leftBean,
            InvitePkRoomBean rightBean,
            RoomInvitePkBean roomBean) {

        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (left) {
                    binding.lottieMyResult.setVisibility(GONE);
                    // Code 2 on either side leads to the top-user view. The view is shown if at
                    // least one of the avatar URL or the name is non-empty.
                    if (leftBean.win == 2 || rightBean.win == 2) {
                        String url = roomBean.topUserAvatar;
                        String title = roomBean.topUserName;
                        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(title)) {
                            binding.topUserView.showTopUser(url, title);
                        }
                    }
                } else {
                    binding.lottieRivalResult.setVisibility(GONE);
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
     * Same flow as createAnimListener, but it reads both sides from one PKInfoBean. The left side
     * also notifies resultListener before the top-user check.
     */
    public final Animator.AnimatorListener createInfoAnimListener(boolean left, PKInfoBean infoBean) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (left) {
                    binding.lottieMyResult.setVisibility(GONE);
                    if (resultListener != null) {
                        resultListener.onAnimationFinished(infoBean);
                    }
                    if (infoBean.getWin() == 2 || infoBean.getToWin() == 2) {
                        String url = infoBean.getTopUserAvatar();
                        String title = infoBean.getTopUserName();
                        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(title)) {
                            binding.topUserView.showTopUser(url, title);
                        }
                    }
                } else {
                    binding.lottieRivalResult.setVisibility(GONE);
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

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    /**
     * Sends the pkid and a giftid: confirmed true sends the fixed id "0", and false sends the
     * shuffled id at selectedIndex.
     */
    public final void requestGift(boolean confirmed) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("pkid", this.pkId);
        map.put("giftid", confirmed ? "0" : giftIds.get(selectedIndex));
        // The activity runs the request, and the reply reaches handler, which passes it to
        // handleResponse.
        activity.addTask(new TaskRequest(20209, map), activity, handler);
    }

    public void showTwoResults(InvitePkRoomBean leftBean, InvitePkRoomBean rightBean, RoomInvitePkBean roomBean) {

        // Cancelling and removing the old listeners first keeps a previous run's end callback from
        // acting on this run.
        binding.lottieMyResult.cancelAnimation();
        binding.lottieMyResult.removeAllAnimatorListeners();
        binding.lottieMyResult.setVisibility(VISIBLE);
        binding.lottieMyResult.setAnimation(getResultAnimation(leftBean.win));
        binding.lottieMyResult.playAnimation();
        binding.lottieMyResult.addAnimatorListener(
                createAnimListener(true, leftBean, rightBean, roomBean));

        binding.lottieRivalResult.cancelAnimation();
        binding.lottieRivalResult.removeAllAnimatorListeners();
        binding.lottieRivalResult.setVisibility(VISIBLE);
        binding.lottieRivalResult.setAnimation(getResultAnimation(rightBean.win));
        binding.lottieRivalResult.playAnimation();

        binding.lottieRivalResult.addAnimatorListener(
                createAnimListener(false, leftBean, rightBean, roomBean));
    }

    /**
     * The left side uses getWin and the right side uses getToWin, each mapped through
     * getResultAnimation.
     */
    public void showResult(PKInfoBean infoBean) {
        binding.lottieMyResult.cancelAnimation();
        binding.lottieMyResult.removeAllAnimatorListeners();
        binding.lottieMyResult.setVisibility(VISIBLE);
        binding.lottieMyResult.setAnimation(getResultAnimation(infoBean.getWin()));
        binding.lottieMyResult.playAnimation();
        binding.lottieMyResult.addAnimatorListener(
                createInfoAnimListener(true, infoBean));

        binding.lottieRivalResult.cancelAnimation();
        binding.lottieRivalResult.removeAllAnimatorListeners();
        binding.lottieRivalResult.setVisibility(VISIBLE);
        binding.lottieRivalResult.setAnimation(getResultAnimation(infoBean.getToWin()));
        binding.lottieRivalResult.playAnimation();

        binding.lottieRivalResult.addAnimatorListener(
                createInfoAnimListener(false, infoBean));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animations, pending messages and the chooser. handler is then set to null, so
        // no later message or delayed dismissal runs.
        reset();
        handler = null;
    }

    public void hideCountDown() {
        binding.lottieCountDown.cancelAnimation();
        binding.lottieCountDown.setVisibility(GONE);
    }

    public void reset() {
        binding.lottieCountDown.cancelAnimation();
        binding.lottieCountDown.setVisibility(GONE);
        binding.lottieMyResult.cancelAnimation();
        binding.lottieMyResult.setVisibility(GONE);
        binding.lottieRivalResult.cancelAnimation();
        binding.lottieRivalResult.setVisibility(GONE);
        binding.topUserView.cancel();
        if (handler != null) {
            // Passing null clears every queued message and runnable, including the chooser
            // dismissal posted by startPkResult.
            handler.removeCallbacksAndMessages(null);
        }
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * process is the starting progress fraction, applied after playback begins.
     */
    public void showCountDown(float process) {
        binding.lottieCountDown.setAnimation("lottie/room_pk_count_down.json");
        binding.lottieCountDown.playAnimation();
        binding.lottieCountDown.setProgress(process);
        binding.lottieCountDown.setVisibility(VISIBLE);
    }

    /**
     * Expects args[0] to be the Integer request code and args[1] a response map. Nothing happens
     * if the activity is exiting or the map is null.
     */
    public void handleResponse(Object... args) {

        if (activity.isExitRequested()) {
            return;
        }

        int what = (int) args[0];
        HashMap<String, Object> response = (HashMap<String, Object>) args[1];

        if (response == null) {
            return;
        }

        int code = (int) response.get(ApiConfig.statusCodeKey);
        // Only a nonzero status for request 20209 is reported, as a toast with the server's
        // message; successes are silent.
        if (what == 20209 && code != 0) {
            String msg = (String) response.get(ApiConfig.messageKey);
            Utils.showToast(msg);
        }
    }

    public void setOnResultAnimationFinishedListener(ResultAnimationListener listener) {
        resultListener = listener;
    }

    public interface ResultAnimationListener {
        void onAnimationFinished(PKInfoBean pkInfoBean);
    }

    public void startPkResult(long delay) {
        // Runs only when the feature is enabled and delay is positive. For example, a delay of
        // 5000 closes the chooser 5000 ms later.
        boolean enabled = ResourceConfig.isPkFirstUserChooseEnabled();
        if (!enabled || delay <= 0) {
            return;
        }
        if (handler != null) {
            // dismissPopup reads the popup field when it fires, so it closes the chooser assigned
            // further down.
            handler.postDelayed(this::dismissPopup, delay);
        }
        String punishGiftIds = ResourceConfig.getPunishGiftIds();
        if (TextUtils.isEmpty(punishGiftIds)) {
            return;
        }
        // "a,b,c" gives three ids. A string made only of commas splits into zero ids, and then no
        // chooser appears.
        String[] split = punishGiftIds.split(",");
        if (split.length > 0) {
            giftIds = new ArrayList<>(Arrays.asList(split));
            Collections.shuffle(giftIds);
            View.OnClickListener callback = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();

                    switch (id) {
                        case R.id.cb_gift0:
                        case R.id.cb_gift1:
                        case R.id.cb_gift2:
                            // Each gift checkbox carries its index into giftIds as its tag.
                            selectedIndex = (int) v.getTag();
                            break;
                        case R.id.layout_card_btn_confirm:
                            requestGift(false);
                            break;
                        // Cancel sends the request with confirmed true.
                        case com.sobot.chat.R.id.btn_cancel:
                            requestGift(true);
                    }
                }
            };

            popup = DialogUtils.showAvatarChooser(activity, giftIds, callback);
        }


    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Maps codes 0, 1 and 2 to the dark-room, failed and success animations; any other code
     * returns null.
     */
    public final String getResultAnimation(int result) {
        switch (result) {
            case 0:
                return "lottie/room_pk_result_dark_room.json";
            case 1:
                return "lottie/room_pk_result_failed.json";
            case 2:
                return "lottie/room_pk_result_success.json";
            default:
                return null;
        }
    }
}

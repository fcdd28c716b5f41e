/*
 * Shows a follow reminder that slides in from the left edge of a container after a delay, stays
 * for a configured time and slides out again; its button posts a follow event on the event bus.
 * bind must run first, since hide, dismiss and show use the container it stores. show and dismiss
 * recompute whether the reminder is allowed from stored counters checked against configured
 * limits, and a manual call always disables it. ShowTimer's finish slides the tip in and starts
 * HideTimer, whose finish records the room as not followed and slides the tip back out.
 */
package app.telrafen;

import com.alsania.ui.R;
import event.RoomUiEvent;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.common.AppPreferences;
import app.config.ResourceConfigHelper;

import event.ViewEvent;

public class SlideTipController {
    /**
     * updateEnabled rewrites this on each show and dismiss, starting from true.
     */
    private boolean enabled = true;
    private RelativeLayout container;
    private HideTimer hideTimer;
    private ShowTimer showTimer;
    private int roomId;

    public SlideTipController() {
    }

    /**
     * Any one of manual, the followed count at its limit, or the ignored count at its limit
     * disables it; with a limit of 3, a stored count of 3 already does.
     */
    private void updateEnabled(boolean isManual) {
        this.enabled = true;
        if (isManual) {
            this.enabled = false;
        } else if (AppPreferences.getAttentionAnchorCount() >= ResourceConfigHelper.getFollowReminderHideMaxUsers()) {
            this.enabled = false;
        } else if (AppPreferences.getUnAttentionAnchorCount() >= ResourceConfigHelper.getFollowReminderHideContinuousTimes()) {
            this.enabled = false;
        }
    }

    private void cancelTimers() {
        if (this.showTimer != null) {
            this.showTimer.cancel();
        }

        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
    }

    /**
     * The container is null until bind has run.
     */
    public void hide() {
        this.cancelTimers();
        this.container.setVisibility(View.GONE);
    }

    public void bind(Context context, RelativeLayout container) {
        // With a null context the previous container, if any, stays in place.
        if (context == null) {
            return;
        }

        // Old content is cleared so repeated binds do not stack layouts.
        container.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.room_pip_flow, container, true);

        View followButton = container.findViewById(R.id.tv_pip_flow_follow);
        followButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.FOLLOW));
            }
        });
        this.container = container;
    }

    public void dismiss(boolean isManual) {
        // Only a manual dismiss records the room as followed, and since manual forces enabled off,
        // it always hides the tip.
        if (isManual) {
            AppPreferences.addAttentionAnchor(this.roomId);
        }

        this.updateEnabled(isManual);
        if (!this.enabled) {
            this.cancelTimers();
            this.container.setVisibility(View.GONE);
        }
    }

    public void show(boolean isManual, int roomId) {
        // Kept for HideTimer and dismiss, which record this room.
        this.roomId = roomId;
        this.updateEnabled(isManual);
        if (this.enabled) {
            this.container.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
            // A negative margin equal to the measured width moves the tip just off the left edge;
            // before the first measure the width is 0, so it starts in place.
            params.leftMargin = -this.container.getMeasuredWidth();
            this.container.setLayoutParams(params);
            int time = ResourceConfigHelper.getFollowReminderStaySeconds();
            // Cancelling first keeps one timer chain at a time; a stay of 5 seconds gives a 5000
            // ms timer with 1 s ticks.
            this.cancelTimers();
            this.showTimer = this.new ShowTimer((long) (time * 1000), 1000L);
            this.showTimer.start();
        }
    }

    private class HideTimer extends CountDownTimer {
        HideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Reaching the end without a dismiss counts the room as not followed, then slides the
            // margin from 0 to minus the width over 2 s.
            AppPreferences.addUnAttentionAnchor(roomId);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{0.0F, container.getMeasuredWidth()});
            valueAnimator.setDuration(2000L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    layoutParams.leftMargin = (int) (-value);
                    container.setLayoutParams(layoutParams);
                }
            });
            valueAnimator.start();
        }

        public void onTick(long millisUntilFinished) {

        }
    }

    private class ShowTimer extends CountDownTimer {
        ShowTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // A show or dismiss that disabled the tip in the meantime stops the chain here, before
            // the slide-in.
            if (!enabled) {
                return;
            }

            // The margin goes from minus the width to 0 over 2 s, bringing the tip fully into
            // view.
            ValueAnimator anim = ValueAnimator.ofFloat(new float[]{(float) container.getMeasuredWidth(), 0.0F});
            anim.setDuration(2000L);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    layoutParams.leftMargin = (int) (-value);
                    container.setLayoutParams(layoutParams);
                }
            });
            anim.start();
            int time = ResourceConfigHelper.getFollowReminderDisplaySeconds();
            // HideTimer starts together with the slide-in, so the display time counts from the
            // start of the animation.
            hideTimer = SlideTipController.this.new HideTimer((long) (time * 1000), 1000L);
            hideTimer.start();
        }

        public void onTick(long millisUntilFinished) {

        }
    }
}

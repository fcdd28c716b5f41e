/*
 * Runs a follow reminder banner that moves in from the left edge of its parent layout, stays, and
 * moves back out. Two chained CountDownTimers start ValueAnimators that change the layout's
 * leftMargin. attach must run first: it inflates the banner into the given RelativeLayout and
 * keeps that layout as bannerView, which every other method dereferences. show parks the banner
 * off the left edge and starts SlideOutTimer; when that finishes the banner slides in and
 * SlideInTimer starts, and when that finishes the position is recorded through AppPrefs and the
 * banner slides out. Counters kept in AppPrefs decide, through updateVisibility, whether the
 * banner appears at all.
 */
package app.show.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsania.ui.R;

import app.config.ResourceConfig;

import app.util2.AppPrefs;

import event.RoomUiEvent;

import org.greenrobot.eventbus.EventBus;

public class SlideInBanner {
    public RelativeLayout bannerView;
    public int position;
    public SlideInTimer slideInTimer;
    public SlideOutTimer slideOutTimer;
    /**
     * Set by updateVisibility. SlideOutTimer reads it when it finishes and skips both the slide-in
     * and the next timer when it is false.
     */
    public boolean visible = true;

    /**
     * Hides at once without consulting the counters and without changing visible.
     */
    public void hide() {
        cancelTimers();
        bannerView.setVisibility(View.GONE);
    }

    public final void cancelTimers() {
        if (slideOutTimer != null) {
            slideOutTimer.cancel();
        }
        if (slideInTimer != null) {
            slideInTimer.cancel();
        }
    }

    public class SlideOutTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to { @link #start()} until the countdown is done and { @link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          { @link #onTick(long)} callbacks.
         */
        public SlideOutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            if (!visible) return;
            // Each frame sets leftMargin to minus the animated value. With a measured width of 300
            // px, the margin moves from -300 to 0 over 2000 ms, bringing the banner fully into
            // view.
            ValueAnimator animator = ValueAnimator.ofFloat(bannerView.getMeasuredWidth(), 0);
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                    params.leftMargin = -(int) value;
                    bannerView.setLayoutParams(params);
                }
            });
            animator.start();
            // The display time from ResourceConfig is in seconds and converted to milliseconds; 5
            // gives 5000 ms before the slide-out. onTick is empty, so the 1000 ms interval has no
            // effect.
            slideInTimer = new SlideInTimer(ResourceConfig.getFollowReminderDisplaySeconds() * 1000, 1000);
            slideInTimer.start();
        }
    }

    public class SlideInTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to { @link #start()} until the countdown is done and { @link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          { @link #onTick(long)} callbacks.
         */
        public SlideInTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            // Records this position through addUnAttentionAnchor; updateVisibility later compares
            // getUnAttentionAnchorCount with a threshold.
            AppPrefs.addUnAttentionAnchor(position);
            // This is the reverse of the slide-in: the margin goes from 0 to minus the width over
            // 2000 ms, moving the banner past the left edge.
            ValueAnimator animator = ValueAnimator.ofFloat(0, bannerView.getMeasuredWidth());
            animator.setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                    params.leftMargin = -(int) value;
                    bannerView.setLayoutParams(params);
                }
            });
            animator.start();
        }
    }

    public void attach(Context context, RelativeLayout parent) {
        if (context == null) return;
        // Clears the parent first so repeated attach calls do not stack copies of the banner.
        parent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the banner becomes a child of parent, and bannerView below
        // refers to parent itself rather than to the inflated root.
        inflater.inflate(R.layout.follow_reminder_banner, parent, true);
        View follow = parent.findViewById(R.id.iv_play_status);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only posts FOLLOW; the follow itself is handled by an EventBus
                // subscriber.
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.FOLLOW));
            }
        });
        this.bannerView = parent;
    }

    /**
     * A manual call always yields false. Otherwise the two AppPrefs counters are checked against
     * their ResourceConfig thresholds; with a hide-max-users value of 3 and 3 followed entries,
     * the banner stays hidden.
     */
    public final void updateVisibility(boolean byManual) {
        visible = true;
        if (byManual) {
            visible = false;
        } else {
            if (AppPrefs.getAttentionAnchorCount() >= ResourceConfig.getFollowReminderHideMaxUsers()) {
                // 已经关注了足够数量的主播
                visible = false;
            } else {
                if (AppPrefs.getUnAttentionAnchorCount() >= ResourceConfig.getFollowReminderHideContinuousTimes()) {
                    // 已经连续未关注了足够数量的主播
                    visible = false;
                }
            }
        }
    }

    public void show(boolean byManual, int position) {
        this.position = position;
        updateVisibility(byManual);
        if (!visible) return;
        bannerView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        // Places the banner exactly one width to the left, fully off screen, before the slide-in.
        params.leftMargin = - bannerView.getMeasuredWidth();
        bannerView.setLayoutParams(params);
        // Cancels timers left from an earlier cycle so they do not act on the banner alongside the
        // new one.
        cancelTimers();
        int stayTime = ResourceConfig.getFollowReminderStaySeconds();
        // The stay time is converted to milliseconds; a value of 3 gives 3000 ms before the banner
        // slides in.
        slideOutTimer = new SlideOutTimer(stayTime * 1000, 1000);
        slideOutTimer.start();
    }

    /**
     * A manual close records a follow for this position, then updateVisibility(true) forces
     * visible to false, so the banner always hides. A non-manual close hides only when a counter
     * threshold is reached; otherwise it returns and leaves the timers running.
     */
    public void close(boolean byManual) {
        if (byManual) {
            AppPrefs.addAttentionAnchor(position);
        }
        updateVisibility(byManual);
        if (visible) return;
        cancelTimers();
        bannerView.setVisibility(View.GONE);
    }
}

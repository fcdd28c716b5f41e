/*
 * Draws a two-sided score bar whose left segment is animated toward the ratio of the two scores.
 * setProgress takes a score pair and raises the two number labels only when a score grows. It then
 * animates the wrapper around the left segment from the last applied ratio, kept in that segment's
 * tag, to the new clamped ratio. Pairs that arrive during an animation are queued in pending and
 * replayed one at a time by playNext from the end callback. reset, which also runs on detach,
 * empties the queue, cancels the animator and restores the tag, weight and labels.
 */
package com.alsania.pk.view;

import drawable.BorderedShapes;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomGroupPkProgressLayoutBinding;
import com.alsania.show.bean.PkViewWrapper;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class GroupPkProgressBarView extends ConstraintLayout {
    public ObjectAnimator animator;
    /**
     * True from animator start until its end callback; while it is set, setProgress only queues.
     */
    public boolean animating = false;
    /**
     * FIFO queue of score pairs waiting for the running animation to finish.
     */
    public ArrayList<ProgressStep> pending = new ArrayList<ProgressStep>();
    public PkViewWrapper progressWrapper;
    public TelraFenActivity activity;

    public RoomGroupPkProgressLayoutBinding binding;

    public GroupPkProgressBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(final Context context) {
        activity = (TelraFenActivity) context;

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_group_pk_progress_layout, this, true);

        // The tag holds the last applied ratio as a Float and starts at 1, the same value reset
        // gives horizontalWeight.
        binding.leftProcessV.setTag(Float.valueOf(1));
        binding.leftText.setText("");
        binding.rightText.setText("");
        progressWrapper = new PkViewWrapper(binding.leftProcessV);
    }

    public void reset() {
        // The queue is emptied before cancel because cancelling an Animator also calls
        // onAnimationEnd, whose playNext would otherwise start the next queued step.
        pending.clear();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        // Set after the cancel, so it overrides the ratio the end callback just stored in the tag.
        binding.leftProcessV.setTag(Float.valueOf(1));
        ((LayoutParams) binding.leftProcessV.getLayoutParams()).horizontalWeight = 1f;
        binding.leftText.setText("");
        binding.rightText.setText("");
    }

    public final void playNext() {
        if (pending.size() > 0) {
            // Removing index 0 replays steps in arrival order.
            ProgressStep first = pending.remove(0);
            setProgress(first.getFirst(), first.getSecond());
        }
    }

    public void setProgress(float firstProgress, float second) {
        if (animating) {
            ProgressStep step = new ProgressStep(firstProgress, second);
            pending.add(step);
        } else {
            boolean update = false;
            String firstText = binding.leftText.getText().toString();
            // Labels only ever grow. An empty or non-numeric label counts as 0, and with "120"
            // shown a new first score of 100 leaves it as is. Scores are truncated, so 99.9 shows
            // as 99.
            long self = Utils.isNumeric(firstText) ? Long.parseLong(firstText) : 0;
            if ((long) firstProgress > self) {
                binding.leftText.setText("" + (long) firstProgress);
                update = true;
            }
            String seconds = binding.rightText.getText().toString();
            long second1 = Utils.isNumeric(seconds) ? Long.parseLong(seconds) : 0;
            if ((long) second > second1) {
                binding.rightText.setText("" + (long) second);
                update = true;
            }
            // If neither score rose, nothing is animated, even when the ratio would differ.
            if (!update) {
                return;
            }
            float self1 = (Float) binding.leftProcessV.getTag();
            final float ratio = computeRatio(firstProgress, second);
            // An unchanged ratio needs no animation and leaves animating false.
            if (self1 == ratio) {
                return;
            }
            animating = true;
            animator = ObjectAnimator.ofFloat(progressWrapper, "", self1, ratio);
            animator.setDuration(0);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // Storing the ratio here makes it the start value for the next step.
                    binding.leftProcessV.setTag(ratio);
                    playNext();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting on detach keeps queued steps and a running animation from carrying over to a
        // later attach.
        reset();
    }

    public void setProgressColor(boolean selfWin) {
        binding.leftProcessV.setBackground(BorderedShapes.create(selfWin ? "" : "", selfWin ? "" : ""));
        binding.rightProcessV.setBackground(BorderedShapes.create(selfWin ? "" : "", selfWin ? "" : ""));
    }

    // Ratio of the two scores, clamped to [0.27118644, 3.6875]
    public final float computeRatio(float first, float second) {
        // For example, 100 and 40 give 2.5, and 10 and 100 give 0.1, raised to 0.27118644. A
        // second score of 0 with a positive first gives Infinity, capped at 3.6875. 0 and 0 give
        // NaN, which fails the comparison and also returns 3.6875.
        float ratio = first / second;
        if (first >= second) {
            if (ratio < 3.6875f) {
                return ratio;
            }
            return 3.6875f;
        }
        if (ratio > 0.27118644f) {
            return ratio;
        }
        return 0.27118644f;
    }

    /**
     * One queued score pair, held until playNext replays it.
     */
    public class ProgressStep {
        public float first;
        public float second;

        public ProgressStep(float first, float second) {
            this.first = first;
            this.second = second;
        }

        public float getSecond() {
            return second;
        }

        public float getFirst() {
            return first;
        }
    }
}

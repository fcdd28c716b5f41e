/*
 * Shows the two sides' scores, a bar split between them, and a name plate whose size and
 * background depend on layout mode, quiet hours and name length. updateProgress only raises the
 * displayed scores, turns them into a clamped ratio and animates it through the wrapper around
 * viewTwo; calls that arrive mid-animation are queued and replayed in order from the animation's
 * end callback. startAnimation begins an alternating background on one bar with two callbacks that
 * repost each other through the shared Handler until cancelPending, reset or detach stops them.
 */
package com.alsania.show.utils.pk.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.alsania.show.bean.PkViewWrapper;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import app.util2.DensityUtils;
import app.common.TimeUtils;

import shapes.GradientShapes;

import app.binding.TextGridBinding;

import java.util.ArrayList;

/**
 * PK 进度条视图，负责双方比分文本与进度动画。
 */
public class PkProgressBarView extends ConstraintLayout {


    private TextGridBinding binding;
    /**
     * The hosting context must be this activity type; the cast in init fails otherwise, and
     * startAnimation compares against its room id.
     */
    private TelraFenActivity activity;
    private PkViewWrapper progressWrapper;
    private ObjectAnimator progressAnimator;
    /**
     * True while a ratio animation runs, making updateProgress queue instead of starting a second
     * animator.
     */
    private boolean animating = false;
    /**
     * FIFO of score pairs received during an animation, drained one at a time by playNextStep.
     */
    private ArrayList<PendingProgress> pendingSteps = new ArrayList<>();
    /**
     * Set to null on detach; every posting path checks for null and stops.
     */
    private Handler handler = new Handler();
    /**
     * Chooses which bar alternates: viewTwo when true, viewOne otherwise.
     */
    private boolean leftSide;
    private Runnable primaryCallback;
    private Runnable secondaryCallback;
    /**
     * Remembers whether the last layout call ran in quiet hours, so setPlayerName picks the
     * matching background set.
     */
    private boolean isCompact = true;

    public PkProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        activity = (TelraFenActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, 2131494362, this, true);
        // The tag on viewTwo holds the last applied ratio; 1f is the even starting split that
        // updateProgress animates from.
        binding.viewTwo.setTag(1f);
        String highlightEndColor = "";
        String highlightStartColor = "";
        binding.viewTwo.setBackground(GradientShapes.horizontalGradient(highlightStartColor, highlightEndColor));
        String defaultEndColor = "";
        String defaultStartColor = "";
        binding.viewOne.setBackground(GradientShapes.horizontalGradient(defaultStartColor, defaultEndColor));
        binding.textTwo.setText("");
        binding.textOne.setText("");
        // The wrapper is the animation target through which ratio values reach viewTwo.
        progressWrapper = new PkViewWrapper(binding.viewTwo);
    }

    /**
     * Returns one of four gradients, picked by side and highlight state.
     */
    private Drawable buildBackground(boolean highlighted) {
        if (leftSide) {
            if (highlighted) {
                String highlightEndColor = "";
                String highlightStartColor = "";
                return GradientShapes.horizontalGradient(highlightStartColor, highlightEndColor);
            }
            String defaultEndColor = "";
            String defaultStartColor = "";
            return GradientShapes.horizontalGradient(defaultStartColor, defaultEndColor);
        }
        if (highlighted) {
            String highlightEndColor = "";
            String highlightStartColor = "";
            return GradientShapes.horizontalGradient(highlightStartColor, highlightEndColor);
        }
        String defaultEndColor = "";
        String defaultStartColor = "";
        return GradientShapes.horizontalGradient(defaultStartColor, defaultEndColor);
    }

    private Runnable createUpdateTask(final boolean useHighlight) {
        return () -> updateBackground(useHighlight);
    }

    // 切换背景后，每 200ms 交替投递另一种背景的任务
    private void updateBackground(boolean useHighlight) {
        View targetView = leftSide ? binding.viewTwo : binding.viewOne;
        targetView.setBackground(buildBackground(useHighlight));
        // Returning here after detach ends the alternation chain.
        if (handler == null) {
            return;
        }
        // A highlight run schedules the non-highlight task and vice versa, so the two callbacks
        // ping-pong until cancelPending nulls them.
        if (useHighlight && secondaryCallback != null) {
            handler.postDelayed(secondaryCallback, 200L);
        } else if (primaryCallback != null) {
            handler.postDelayed(primaryCallback, 200L);
        }
    }

    private void playNextStep() {
        if (pendingSteps.size() > 0) {
            // Takes the oldest snapshot first, so queued updates replay in arrival order;
            // updateProgress may then start the next animation.
            PendingProgress snapshot = pendingSteps.remove(0);
            updateProgress(snapshot.getLeftValue(), snapshot.getRightValue());
        }
    }

    public void clearSteps() {
        pendingSteps.clear();
    }

    /**
     * 应用默认尺寸的名称框样式。
     */
    public void applyDefaultLayout() {
        // Recorded before the background choice so later setPlayerName calls use the same
        // quiet-hours set.
        isCompact = TimeUtils.isInQuietHours();
        binding.viewThree.getLayoutParams().width = DensityUtils.dpToPx(118.5f);
        ((ViewGroup.MarginLayoutParams) binding.textThree.getLayoutParams()).leftMargin = DensityUtils.dpToPx(68f);
        if (TimeUtils.isInQuietHours()) {
            binding.viewThree.setBackgroundResource(2131233185);
        } else {
            binding.viewThree.setBackgroundResource(2131233183);
        }
    }

    /**
     * 应用默认尺寸的名称框样式，并取消待执行的背景切换。
     */
    public void resetAndApplyLayout() {
        // Same sizing as applyDefaultLayout, but it leaves isCompact unchanged and also stops any
        // alternating background.
        binding.viewThree.getLayoutParams().width = DensityUtils.dpToPx(118.5f);
        ((ViewGroup.MarginLayoutParams) binding.textThree.getLayoutParams()).leftMargin = DensityUtils.dpToPx(68f);
        if (TimeUtils.isInQuietHours()) {
            binding.viewThree.setBackgroundResource(2131233185);
        } else {
            binding.viewThree.setBackgroundResource(2131233183);
        }

        cancelPending();
    }

    /**
     * 切换到紧凑尺寸的名称框样式。
     *
     * @param arrowCategory 0 与其它值使用不同的底图
     */
    public void applyCompactLayout(int arrowCategory) {
        isCompact = TimeUtils.isInQuietHours();
        // Narrower plate (92.5dp wide, text at 48dp) than the default 118.5dp and 68dp; in quiet
        // hours arrowCategory is ignored.
        binding.viewThree.getLayoutParams().width = DensityUtils.dpToPx(92.5f);
        ((ViewGroup.MarginLayoutParams) binding.textThree.getLayoutParams()).leftMargin = DensityUtils.dpToPx(48f);
        if (TimeUtils.isInQuietHours()) {
            binding.viewThree.setBackgroundResource(2131233182);
        } else {
            if (arrowCategory == 0) {
                binding.viewThree.setBackgroundResource(2131233180);
            } else {
                binding.viewThree.setBackgroundResource(2131233181);
            }
        }
    }

    public void reset() {
        // Clearing the queue before cancel matters: cancelling fires onAnimationEnd, which writes
        // finalRatio to the tag and calls playNextStep, so an empty queue keeps it from replaying
        // and the 1f tag below overwrites that ratio.
        pendingSteps.clear();
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressAnimator = null;
        binding.viewTwo.setTag(1f);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.viewTwo.getLayoutParams();
        // Weight 1 matches the 1f tag, returning the bar to an even split.
        params.horizontalWeight = 1f;
        binding.textTwo.setText("");
        binding.textOne.setText("");
        cancelPending();
    }

    /**
     * 从窗口移除时清理状态并释放 Handler。
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // reset runs before the handler is dropped, because cancelPending inside it still needs
        // the handler to remove queued callbacks.
        reset();
        handler = null;
    }

    /**
     * 更新名称文本，并根据名称长度切换不同底图。
     *
     * @param name 名称
     */
    public void setPlayerName(String name) {
        // Names longer than five characters get another background and a 61dp text margin; shorter
        // names keep the margin from the last layout call. The name must be non-null.
        if (isCompact) {
            if (name.length() > 5) {
                ((ViewGroup.MarginLayoutParams) binding.textThree.getLayoutParams()).leftMargin = DensityUtils.dpToPx(61f);
                binding.viewThree.setBackgroundResource(2131233186);
            } else {
                binding.viewThree.setBackgroundResource(2131233185);
            }
        } else {
            if (name.length() > 5) {
                ((ViewGroup.MarginLayoutParams) binding.textThree.getLayoutParams()).leftMargin = DensityUtils.dpToPx(61f);
                binding.viewThree.setBackgroundResource(2131233184);
            } else {
                binding.viewThree.setBackgroundResource(2131233183);
            }
        }
        binding.textThree.setText(name);
    }

    public void setNameText(String text) {
        binding.textThree.setText(text);
    }

    public void startAnimation(int roomId) {
        cancelPending();
        // The current room's side alternates viewTwo; any other room alternates viewOne.
        leftSide = roomId == activity.getRoomId();
        primaryCallback = createUpdateTask(true);
        secondaryCallback = createUpdateTask(false);
        if (handler != null) {
            // Starts with the highlight task; each run then posts the opposite one.
            handler.postDelayed(primaryCallback, 200L);
        }
    }

    public void cancelPending() {
        // Nulling the callbacks also stops a task already running from reposting, since
        // updateBackground checks them before posting.
        leftSide = false;
        primaryCallback = null;
        secondaryCallback = null;
        if (handler != null) {
            // Removes every pending task on this handler, which only carries the alternating
            // callbacks.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void updateProgress(float currentScore, float targetScore) {
        if (animating) {
            PendingProgress next = new PendingProgress(currentScore, targetScore);
            pendingSteps.add(next);
        } else {
            boolean hasLeft = false;
            // Displayed texts act as a high-water mark: a score is written only when it exceeds
            // the number shown, and non-numeric text counts as 0.
            String leftText = binding.textTwo.getText().toString();
            long parsedLeft = 0;
            if (Utils.isNumeric(leftText)) {
                parsedLeft = Long.parseLong(leftText);
            }
            if ((long) currentScore > parsedLeft) {
                hasLeft = true;
                binding.textTwo.setText((long) currentScore + "");
            }

            boolean hasRight = false;
            String rightText = binding.textOne.getText().toString();
            long parsedRight = 0;
            if (Utils.isNumeric(rightText)) {
                parsedRight = Long.parseLong(rightText);
            }
            if ((long) targetScore > parsedRight) {
                hasRight = true;
                binding.textOne.setText((long) targetScore + "");
            }

            // If neither score rose, the bar is left untouched even if the ratio would differ.
            if (!hasLeft && !hasRight) {
                return;
            }

            // The previous ratio comes from the tag written at the end of the last animation or by
            // init or reset.
            float previousRatio = (float) binding.viewTwo.getTag();
            final float finalRatio = computeRatio(currentScore, targetScore);
            if (previousRatio == finalRatio) {
                return;
            }
            animating = true;
            progressAnimator = ObjectAnimator.ofFloat(progressWrapper, "", previousRatio, finalRatio);
            // Zero duration makes the end callback follow almost at once, so queued steps drain
            // quickly while still passing through the listener.
            progressAnimator.setDuration(0);
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clears the flag before playNextStep so the next queued pair runs instead of
                    // being queued again.
                    animating = false;
                    binding.viewTwo.setTag(finalRatio);
                    playNextStep();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            progressAnimator.start();
        }
    }

    /**
     * Divides the scores and clamps: at or above 1 the ratio is capped at 3.6875, below 1 it is
     * floored at 0.27118644. E.g. 200/100 gives 2.0, 500/100 gives 3.6875, 10/100 gives
     * 0.27118644. A zero target with a non-negative score gives Infinity or NaN, which both fall
     * to 3.6875.
     */
    private float computeRatio(float currentScore, float targetScore) {
        float ratio = currentScore / targetScore;
        if (currentScore >= targetScore) {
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
     * Score pair captured while an animation ran; left maps back to currentScore and right to
     * targetScore on replay.
     */
    private class PendingProgress {
        private float leftValue;
        private float rightValue;

        PendingProgress(float leftValue, float rightValue) {
            this.leftValue = leftValue;
            this.rightValue = rightValue;
        }

        float getLeftValue() {
            return leftValue;
        }

        float getRightValue() {
            return rightValue;
        }
    }
}

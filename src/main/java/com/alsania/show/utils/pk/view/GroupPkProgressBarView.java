/*
 * Draws a two-sided vote bar whose left part is sized by the left-to-right vote ratio.
 * animateProgress takes new totals and updates each count only if it grew. When the clamped ratio
 * changes, it runs an ObjectAnimator on a PkViewWrapper around the left bar, from the ratio kept
 * in the bar's tag to the new one. Totals that arrive during an animation are queued and replayed
 * one at a time from onAnimationEnd. reset, also run on detach, empties the queue, cancels the
 * animator, restores ratio 1 and clears both counts.
 */
package com.alsania.show.utils.pk.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.alsania.show.bean.PkViewWrapper;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import shapes.GradientShapes;

import java.util.ArrayList;

import app.binding.ConstraintTextBindingBase;

//组排pk进度条
public class GroupPkProgressBarView extends ConstraintLayout {

    private ConstraintTextBindingBase binding;
    private ObjectAnimator animator;
    private PkViewWrapper wrapper;
    private TelraFenActivity activity;
    /**
     * True from animator start until onAnimationEnd; while set, animateProgress only queues.
     */
    private boolean animating = false;

    //声明一个队列，正在动画的时候，通过队列将pk值塞进去
    private ArrayList<ProgressSegment> pendingSegments = new ArrayList<>();

    public GroupPkProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        activity = (TelraFenActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), 2131494327, this, true);
        // The tag holds the current ratio as a Float and is read back with a float cast, so only
        // Float values may be stored in it.
        binding.leftBar.setTag(1f);
        binding.leftCount.setText("");
        binding.rightCount.setText("");
        wrapper = new PkViewWrapper(binding.leftBar);
    }

    private void playNextSegment() {
        if (pendingSegments.size() > 0) {
            ProgressSegment segment = pendingSegments.remove(0);
            animateProgress(segment.getFirst(), segment.getSecond());
        }
    }

    public void reset() {
        pendingSegments.clear();
        // The queue is cleared before the cancel because ending the animator runs onAnimationEnd,
        // which writes its target ratio into the tag and calls playNextSegment; the tag is reset
        // to 1 afterwards.
        if (null != animator && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        binding.leftBar.setTag(1f);
        ((ConstraintLayout.LayoutParams) binding.leftBar.getLayoutParams()).horizontalWeight = 1;
        binding.leftCount.setText("");
        binding.rightCount.setText("");
    }

    public void animateProgress(float leftVotes, float rightVotes) {
        if (this.animating) {
            ProgressSegment segment = new ProgressSegment(leftVotes, rightVotes);
            pendingSegments.add(segment);
        } else {
            boolean increasedLeft = false;
            boolean decreasedLeft = false;
            //左侧投票
            String leftText = binding.leftCount.getText().toString();
            long firstCount = Utils.isNumeric(leftText) ? Long.parseLong(leftText) : 0;
            long nextFirst = (long) leftVotes;
            // Counts only move up: with 10 shown, a left total of 12 updates the text and allows
            // the animation, while 8 leaves it as it is; non-numeric text counts as 0.
            if (nextFirst > firstCount) {
                binding.leftCount.setText(nextFirst + "");
                //只有当前投票值大于文本显示才更新动画
                increasedLeft = true;
            }

            //右侧投票
            String rightText = binding.rightCount.getText().toString();
            long secondCount = Utils.isNumeric(rightText) ? Long.parseLong(rightText) : 0;
            long nextSecond = (long) rightVotes;
            if (nextSecond > secondCount) {
                binding.rightCount.setText(nextSecond + "");
                //只有当前投票值大于文本显示才更新动画
                decreasedLeft = true;
            }

            // If neither total grew, the bar keeps its size even when the ratio would differ.
            if (increasedLeft || decreasedLeft) {
                float currentProgress = (float) binding.leftBar.getTag();
                float nextProgress = computeProgressRatio(leftVotes, rightVotes);
                // An equal ratio skips the animator, so animating stays false and nothing is
                // dequeued.
                if (currentProgress != nextProgress) {
                    animating = true;
                    animator = ObjectAnimator.ofFloat(wrapper, "",
                            currentProgress, nextProgress);
                    // Duration 0 makes the change immediate, yet segments still run one after
                    // another through onAnimationEnd.
                    animator.setDuration(0);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            // Stored only when the animation ends, so the next segment starts from
                            // the ratio actually reached.
                            binding.leftBar.setTag(nextProgress);
                            playNextSegment();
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
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    //正方 反方
    public void setProgressColor(boolean isAdvocate) {
        binding.leftBar.setBackground(GradientShapes.horizontalGradient(isAdvocate ? "" : "", isAdvocate ? "" : ""));
        binding.rightBar.setBackground(GradientShapes.horizontalGradient(isAdvocate ? "" : "", isAdvocate ? "" : ""));
    }

    /**
     * Returns left/right clamped to [0.27118644, 3.6875]: 30 vs 10 gives 3.0, 50 vs 10 gives
     * 3.6875, 1 vs 10 gives 0.27118644. A right total of 0 divides to infinity and is clamped to
     * 3.6875. animateProgress calls this only after some total grew, so the two totals are never
     * both 0 here.
     */
    private float computeProgressRatio(float leftVotes, float rightVotes) {
        float dividedResult = leftVotes / rightVotes;
        //左侧投票多
        float result;
        if (leftVotes >= rightVotes) {
            //最多只能3.6875
            result = dividedResult < 3.6875f ? dividedResult : 3.6875f;
        } else {
            //最少只能是0.27118644
            result = dividedResult > 0.27118644f ? dividedResult : 0.27118644f;
        }
        return result;
    }

    /**
     * One queued pair of left and right totals, replayed in arrival order.
     */
    private class ProgressSegment {
        private float first;
        private float second;

        ProgressSegment(float first, float second) {
            this.first = first;
            this.second = second;
        }

        float getSecond() {
            return second;
        }

        float getFirst() {
            return first;
        }
    }
}

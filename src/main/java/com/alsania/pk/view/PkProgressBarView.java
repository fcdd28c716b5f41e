/*
 * Draws the score bar for a PK between this room and another, plus a name banner. setProgress uses
 * a queued-animation scheme: labels only grow, and the wrapper around thisRoomProcessV animates
 * from the ratio kept in its tag to the new clamped ratio. Pairs that arrive mid-animation wait in
 * pending for playNext. setRoom starts a 200 ms blink on this room's segment or on the other
 * room's background, depending on whether the room id matches the activity's; cancelSteps stops
 * it. The layout methods size the name banner and pick its drawable from TimeUtils.isInTimeWindow,
 * and setNameText reuses the isCompact value they stored.
 */
package com.alsania.pk.view;

import drawable.BorderedShapes;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomPkProgressLayoutBinding;
import com.alsania.show.bean.PkViewWrapper;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.util2.DensityUtils;
import app.common.TimeUtils;

public class PkProgressBarView extends ConstraintLayout {
    public RoomPkProgressLayoutBinding binding;
    /**
     * Chooses which view blinks in applyBackground and which drawables createBackground returns;
     * cancelSteps resets it to false.
     */
    public boolean isSelfRoom;
    /**
     * Created in the constructor on the constructing thread's looper and set to null on detach,
     * after which nothing more is posted.
     */
    public Handler handler;
    public Runnable onStep;
    public Runnable offStep;
    public ObjectAnimator animator;
    public boolean animating = false;
    public ArrayList<ProgressStep> pending = new ArrayList<ProgressStep>();
    public PkViewWrapper progressWrapper;
    public TelraFenActivity activity;
    /**
     * Copied from TimeUtils.isInTimeWindow by applyLargeLayout and applySmallLayout; setNameText
     * reads this stored value rather than asking again.
     */
    public boolean isCompact = true;

    public PkProgressBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
        initViews(context);
    }

    private void applyBackground(boolean enabled) {
        (isSelfRoom ? binding.thisRoomProcessV : binding.otherRoomProcessBgV).setBackground(createBackground(enabled));
        if (handler != null) {
            if (enabled && onStep != null) {
                handler.postDelayed(onStep, 200L);
            } else if (offStep != null) {
                handler.postDelayed(offStep, 200L);
            }
        }
    }

    public void clearPending() {
        pending.clear();
    }

    public final Drawable createBackground(boolean dark) {
        if (isSelfRoom) {
            return dark ? BorderedShapes.create("", "") : BorderedShapes.create("", "");
        } else {
            return dark ? BorderedShapes.create("", "") : BorderedShapes.create("", "");
        }
    }

    public final Runnable createStep(boolean dark) {
        return () -> applyBackground(dark);
    }

    public final void initViews(final Context context) {
        activity = (TelraFenActivity) context;

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_progress_layout, this, true);

        // The tag stores the last applied ratio as a Float, starting at 1 like the weight that
        // reset restores.
        binding.thisRoomProcessV.setTag(Float.valueOf(1));
        binding.thisRoomProcessV.setBackground(BorderedShapes.create("", ""));
        binding.otherRoomProcessBgV.setBackground(BorderedShapes.create("", ""));
        binding.leftText.setText("");
        binding.rightText.setText("");
        progressWrapper = new PkViewWrapper(binding.thisRoomProcessV);
    }

    public void applyLargeLayout() {
        isCompact = TimeUtils.isInTimeWindow();
        binding.nameBg.getLayoutParams().width = DensityUtils.dp2px(118.5f);
        ((ViewGroup.MarginLayoutParams) binding.nameTv.getLayoutParams()).leftMargin = DensityUtils.dp2px(68f);
        // The drawable is chosen from a fresh isInTimeWindow call, not from isCompact.
        if (TimeUtils.isInTimeWindow()) {
            binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_bg_big);
        } else {
            binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_no_crown_bg_big);
        }
    }

    /**
     * Sets the same large banner as applyLargeLayout but leaves isCompact unchanged, and also
     * stops any blink cycle.
     */
    public void resetLayout() {
        binding.nameBg.getLayoutParams().width = DensityUtils.dp2px(118.5f);
        ((ViewGroup.MarginLayoutParams) binding.nameTv.getLayoutParams()).leftMargin = DensityUtils.dp2px(68f);
        if (TimeUtils.isInTimeWindow()) {
            binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_bg_big);
        } else {
            binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_no_crown_bg_big);
        }
        cancelSteps();
    }

    public void applySmallLayout(int position) {
        isCompact = TimeUtils.isInTimeWindow();
        binding.nameBg.getLayoutParams().width = DensityUtils.dp2px(92.5f);
        ((ViewGroup.MarginLayoutParams) binding.nameTv.getLayoutParams()).leftMargin = DensityUtils.dp2px(48.0f);
        if (TimeUtils.isInTimeWindow()) {
            binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_bg_small);
        } else {
            // Outside the window the small banner depends on the side: position 0 takes the left
            // drawable, and any other value takes the right one.
            if (position == 0) {
                binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_bg_left_small);
            } else {
                binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_bg_right_small);
            }
        }
    }

    public void reset() {
        // Emptying the queue before cancel matters because cancelling also calls onAnimationEnd,
        // whose playNext would start the next queued step. Setting the tag afterwards overrides
        // the ratio that callback stored.
        pending.clear();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
        binding.thisRoomProcessV.setTag(Float.valueOf(1));
        ((LayoutParams) binding.thisRoomProcessV.getLayoutParams()).horizontalWeight = 1f;
        binding.leftText.setText("");
        binding.rightText.setText("");
        cancelSteps();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
        // Cleared after reset so that reset can still remove callbacks; later setRoom calls and
        // running runnables then post nothing.
        handler = null;
    }

    public void setNameText(String name) {
        // Names longer than five characters, such as a six-letter one, move the text to 61dp and
        // use a separate background resource; shorter names keep the current margin. name must be
        // non-null, as length() is called on it.
        if (isCompact) {
            if (name.length() > 5) {
                ((ViewGroup.MarginLayoutParams) binding.nameTv.getLayoutParams()).leftMargin = DensityUtils.dp2px(61f);
                binding.nameBg.setBackgroundResource(2131233212);
            } else {
                binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_bg_big);
            }
        } else {
            if (name.length() > 5) {
                ((ViewGroup.MarginLayoutParams) binding.nameTv.getLayoutParams()).leftMargin = DensityUtils.dp2px(61f);
                binding.nameBg.setBackgroundResource(2131233210);
            } else {
                binding.nameBg.setBackgroundResource(R.drawable.icon_pk_banner_name_no_crown_bg_big);
            }
        }

        binding.nameTv.setText(name);
    }

    public void setTextOnly(String text) {
        binding.nameTv.setText(text);
    }

    public final void playNext() {
        if (pending.size() > 0) {
            ProgressStep first = pending.remove(0);
            setProgress(first.getFirst(), first.getSecond());
        }
    }

    public void setRoom(int roomId) {
        // cancelSteps runs first because it clears isSelfRoom and all posted runnables; setting
        // isSelfRoom afterwards keeps the new value for the fresh cycle.
        cancelSteps();
        isSelfRoom = roomId == activity.getRoomId();
        // offStep paints the enabled background first, 200 ms after this call.
        offStep = createStep(true);
        onStep = createStep(false);
        if (handler != null) {
            handler.postDelayed(offStep, 200L);
        }
    }

    public void cancelSteps() {
        isSelfRoom = false;
        offStep = null;
        onStep = null;
        if (handler != null) {
            // Passing null removes every runnable and message posted on this handler, not only the
            // blink steps.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setProgress(float firstProgress, float second) {
        if (animating) {
            ProgressStep step = new ProgressStep(firstProgress, second);
            pending.add(step);
        } else {
            boolean update = false;
            String firstText = binding.leftText.getText().toString();
            // An empty or non-numeric label counts as 0. For example, with "50" shown, first
            // scores of 50 or 50.7 truncate to 50 and do not update.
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
            // No label rose, so the bar is not moved.
            if (!update) {
                return;
            }
            float self1 = (Float) binding.thisRoomProcessV.getTag();
            final float ratio = computeRatio(firstProgress, second);
            if (self1 == ratio) {
                return;
            }
            // Set before start, so any setProgress call made before the end callback is queued.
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
                    // The reached ratio becomes the start value for the next queued step, which
                    // playNext replays right away.
                    binding.thisRoomProcessV.setTag(ratio);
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

    // Ratio of the two scores, clamped to [0.27118644, 3.6875]
    public final float computeRatio(float first, float second) {
        // For instance, scores 300 and 100 give 3.0, inside the range; 1000 and 100 give 10,
        // capped at 3.6875; 20 and 100 give 0.2, raised to 0.27118644.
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
     * Score pair held in pending until playNext replays it in arrival order.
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

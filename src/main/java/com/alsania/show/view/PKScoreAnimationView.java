/*
 * Shows floating "+score" labels. Each showScore call adds a bold TextView, fades and scales it in
 * over 500 ms, and then moves it along a random cubic Bézier path from the bottom centre to the
 * top edge while it fades out. The label is removed when its animation ends. The shared Paint
 * measures each label to choose a text size that fits two thirds of the width, and that size also
 * limits the random path points. Several labels can be on screen at once, and clearAnimations
 * removes them all.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ui.ShowSelfApp;

import java.util.Random;

import app.util2.DensityUtils;

/**
 * pk分数动效展示布局
 */
@SuppressLint("NewApi")
public class PKScoreAnimationView extends RelativeLayout {

    public Paint paint;
    public Random random = new Random();
    /**
     * Taken from the measured size on the first showScore call that sees a non-zero width, and not
     * updated after a resize.
     */
    public int areaWidth;
    public int areaHeight;
    public Interpolator[] interpolators;
    public Paint.FontMetricsInt fontMetrics;
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Size of the latest label; createPathAnimator uses it to keep the start, control and end
     * points inside the area.
     */
    public float textWidth;
    public int textHeight;
    public int textColor = Color.parseColor("#e91f0c");

    public PKScoreAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public PKScoreAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
    }

    private PointF getPointF() {
        PointF pointF = new PointF();
        // E.g. a 300x400 area with a 60x40 label gives x in [0,240) and y in [0,360).
        // Random.nextInt throws if the label is as wide or as tall as the area.
        pointF.x = random.nextInt((int) (areaWidth - textWidth));
        pointF.y = random.nextInt(areaHeight - textHeight);
        return pointF;
    }

    public void showScore(int score) {
        // A zero score adds no label.
        if (score == 0) return;
        if (areaWidth == 0) {
            areaWidth = getMeasuredWidth();
            areaHeight = getMeasuredHeight();
        }

        if (paint == null) {
            paint = new Paint();
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(DensityUtils.dip2px(ShowSelfApp.getInstance(), 15));

            fontMetrics = paint.getFontMetricsInt();
        }
        textWidth = paint.measureText("+" + score);
        // The height spans the font's top to bottom, the full extent any glyph can reach.
        textHeight = fontMetrics.bottom - fontMetrics.top;
        int textSizeDp = 15;
        // Shrinks 1dp at a time from 14dp until the label fits two thirds of the width, e.g. 200px
        // for a 300px area after integer division. If no size fits, the size ends at 1dp and
        // textHeight keeps the 15dp value.
        if (textWidth > areaWidth * 2 / 3) {
            for (int i = 14; i > 0; --i) {
                {
                    textSizeDp = i;
                    paint.setTextSize(DensityUtils.dip2px(ShowSelfApp.getInstance(), i));
                    fontMetrics = paint.getFontMetricsInt();
                    textWidth = paint.measureText("+" + score);
                    if (textWidth <= areaWidth * 2 / 3) {
                        textHeight = fontMetrics.bottom - fontMetrics.top;
                        break;
                    }
                }
            }
            // The shared paint goes back to 15dp for the next label, even when no size fits.
            paint.setTextSize(DensityUtils.dip2px(ShowSelfApp.getInstance(), 15));
            fontMetrics = paint.getFontMetricsInt();
        }
        TextView pointView = new TextView(getContext());
        // All labels share this one bottom-centred LayoutParams; the path animator then moves each
        // label with setX and setY.
        pointView.setLayoutParams(layoutParams);
        addView(pointView);

        pointView.setText("+" + String.valueOf(score));
        pointView.setTextColor(textColor);
        // Set in dp to match the dip2px size the Paint measured, so textWidth describes this
        // label's text.
        pointView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        pointView.setTypeface(Typeface.DEFAULT_BOLD);

        Animator animator = buildAnimator(pointView);

        animator.addListener(new RemoveOnAnimationEndListener(pointView));
        animator.start();
    }

    /**
     * clear the animations and remove all score views
     */
    public void clearAnimations() {
        // Walks from the last child down so each removal leaves the remaining indices unchanged.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).clearAnimation();
            removeView(getChildAt(i));
        }
    }

    /**
     * create an animatorSet
     *
     * @param target
     * @return
     */
    public final Animator buildAnimator(View target) {
        AnimatorSet enter = createAlphaScaleAnimator(target);
        ValueAnimator drop = createPathAnimator(target);
        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(enter);
        // The enter set runs to its end before the drop starts.
        finalSet.playSequentially(enter, drop);
        // Setting the interpolator on the set replaces it on both children, including the linear
        // one on the enter set. One of the four random curves therefore shapes the whole motion of
        // the label.
        finalSet.setInterpolator(interpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    /**
     * create an enterAnimatorSet
     *
     * @param target
     * @return
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public final AnimatorSet createAlphaScaleAnimator(View target) {
        //气泡透明度渐变动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, new float[]{0.2f, 1.0f});
        //气泡放大动画x
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, new float[]{0.2f, 1.0f});
        //气泡放大动画y
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, new float[]{0.2f, 1.0f});


        AnimatorSet enter = new AnimatorSet();
        // Over 500 ms the label grows from 20% to full size and opacity.
        enter.setDuration(500);
        //set an Interpolator
        enter.setInterpolator(new LinearInterpolator());
        enter.playTogether(alpha, scaleX, scaleY);
        enter.setTarget(target);
        return enter;
    }

    /**
     * create a dropAnimationSet
     *
     * @param target
     * @return
     */
    public final ValueAnimator createPathAnimator(View target) {
        //give a start PointF, bottom centre of the view

        PointF pointF = new PointF((areaWidth - textWidth) / 2, areaHeight - textHeight);

        // The path starts at the bottom centre, e.g. (120, 360) for a 300x400 area with a 60x40
        // label. Two random points from getPointF bend the path, and it ends at a random x on the
        // top edge.
        Object[] objects = new Object[]{getPointF(), getPointF()};
        //set a BezierEvaluator as TypeEvaluator
        ValueAnimator bezierAnimator = ValueAnimator.ofObject(new BezierEvaluator(
                (PointF) objects[0],
                (PointF) objects[1]), pointF,
                new PointF(random.nextInt((int) (areaWidth - textWidth)),
                        0));
        bezierAnimator.addUpdateListener(
                new PositionUpdateListener(target));
        bezierAnimator.setTarget(target);
        // The drop takes 3000 ms, so each label lasts about 3.5 s before it is removed.
        bezierAnimator.setDuration(3000);

        return bezierAnimator;
    }

    public final void initConfig() {
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // buildAnimator picks an entry with random.nextInt(4), so the array must keep at least
        // four entries.
        interpolators = new Interpolator[4];
        interpolators[0] = new LinearInterpolator();
        interpolators[1] = new AccelerateInterpolator();
        interpolators[2] = new DecelerateInterpolator();
        interpolators[3] = new AccelerateDecelerateInterpolator();
    }

    public void setTextColor(int color) {
        // Applies only to labels created after the call.
        textColor = color;
    }

    public class BezierEvaluator implements TypeEvaluator<PointF> {
        public PointF end;
        public PointF start;

        public BezierEvaluator(PointF point1, PointF point2) {
            this.start = point1;
            this.end = point2;
        }

        @Override
        public PointF evaluate(float time, PointF point, PointF endValue) {
            // Cubic Bézier: point and endValue are the animator's start and end values, while the
            // fields start and end are the two control points. At t = 0.5 the four weights are
            // 0.125, 0.375, 0.375 and 0.125.
            float timeLeft = 1.0f - time;
            PointF resultPoint = new PointF();
            resultPoint.x = (((timeLeft * timeLeft) * timeLeft) * point.x) +
                    ((((3.0f * timeLeft) * timeLeft) * time) * this.start.x) +
                    (((3.0f * timeLeft) * (time * time)) * this.end.x) +
                    ((time * time) * time * endValue.x);
            resultPoint.y = (((timeLeft * timeLeft) * timeLeft) * point.y) +
                    ((((3.0f * timeLeft) * timeLeft) * time) * this.start.y) +
                    (((3.0f * timeLeft) * (time * time)) * this.end.y) +
                    ((time * time) * time * endValue.y);
            return resultPoint;
        }
    }


    public class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public View view;

        public PositionUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            PointF pointF = (PointF) animator.getAnimatedValue();
            this.view.setX(pointF.x);
            this.view.setY(pointF.y);
            // Fades out with the animated fraction of the drop, e.g. 0.25 gives alpha 0.75; this
            // runs only after the enter set has reached full opacity.
            view.setAlpha(1 - animator.getAnimatedFraction());
        }
    }

    public class RemoveOnAnimationEndListener extends AnimatorListenerAdapter {
        public View target;

        public RemoveOnAnimationEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            // Removes the label from this layout once the whole set ends, so finished labels don't
            // build up.
            removeView(this.target);
        }
    }

}

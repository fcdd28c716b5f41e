/*
 * Shows one broadcast banner that slides in from the right, runs a fly-text animation inside it,
 * then slides out and leaves its container. Callers set the container and listener with
 * bindContainer and the duration with setOffsets before calling showText. showText adds this view
 * to the container, hands the inflated frame to a RoomBroadcastFlyTextView and starts the
 * slide-in, whose first step starts the inner fly animation. When that animation reports it is
 * finished, removeWithAnimation plays the exit slide, empties the container and notifies the
 * listener.
 */
package com.alsania.show.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alsania.ui.R;

import app.util2.DensityUtils;

public class FlyTextLayout extends RelativeLayout {
    public FlyTextLayout(Context context, boolean isFirstStyle) {
        super(context);
        this.context = context;
        this.isFirstStyle = isFirstStyle;
        // density holds the value from DensityUtils.getScreenWidth, and playFlyAnimation uses it
        // as the base of every translationX offset.
        this.density = DensityUtils.getScreenWidth(context);
        // Inflation depends on context and isFirstStyle, so both are assigned before initView
        // runs.
        initView();
    }

    public RelativeLayout container;
    public FlyTextListener listener;
    public RoomBroadcastFlyTextView hostView;

    public Context context;
    public FrameLayout flyTextView;
    public RelativeLayout exitLayout;
    public int offsetX;
    public int duration;
    public float density;
    public boolean isFirstStyle;

    /**
     * Builds a set holding the slide_in_from_left resource; setFillAfter keeps the view at the
     * animation's end position once it stops.
     */
    private AnimationSet getEnterTranslateAnimation() {
        AnimationSet set = new AnimationSet(false);
        Animation translateAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_left);

        translateAnim.setFillAfter(true);
        set.addAnimation(translateAnim);
        return set;
    }

    private Animation getExitTranslateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_left);
        // The exit slide lasts 400 ms and waits 200 ms before moving, so the banner is gone about
        // 600 ms after removeWithAnimation is called.
        animation.setDuration(400);
        animation.setStartOffset(200);
        return animation;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showText(SpannableStringBuilder spannableStringBuilder, String targetText) {
        // container must already have been set by bindContainer; this view is added before
        // anything animates, so the slide-in plays inside it.
        container.addView(this);

        hostView = new RoomBroadcastFlyTextView(context);
        hostView.attach(flyTextView, new RoomBroadcastFlyTextView.OnFlyFinishedListener() {
            @Override
            public void onFlyFinished(RoomBroadcastFlyTextView view) {
                removeWithAnimation();
            }
        });
        // duration comes from setOffsets and is 0 if that was never called.
        hostView.setDuration(duration);
        hostView.showFlyText(spannableStringBuilder, targetText);
        playFlyAnimation();
    }

    public void playFlyAnimation() {
        // The banner starts shifted right by density and moves to one tenth of it in 400 ms; with
        // density 1000 that is 1000 to 100.
        Animator animator = ObjectAnimator.ofFloat(this, "translationX", density, 0.1f * density);
        animator.setDuration(400);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后再开启飞字动画
                hostView.startFlyAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The second step is a slower 1600 ms drift from 0.1 to 0.03 of density, for example 100
        // to 30, and playSequentially starts it only after the first step ends.
        Animator animator2 = ObjectAnimator.ofFloat(this, "translationX", 0.1f * density, 0.03f * density);
        animator2.setDuration(1600);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator, animator2);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void removeWithAnimation() {
        Animation translateAnim = getExitTranslateAnimation();
        translateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the view animation, then removes every child of the container, not only
                // this view, before the listener is told.
                clearAnimation();
                container.removeAllViews();
                if (listener != null) {
                    listener.onFlyTextFinished(FlyTextLayout.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(translateAnim);
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.broadcast_fly_textview, this);
        exitLayout = findViewById(R.id.ll_show_content);
        flyTextView = findViewById(R.id.tlv_text_pic);
        // The first style uses the plain background; the other style also sets a 90 dp right
        // margin on exitLayout's RelativeLayout params and uses a different background.
        if (isFirstStyle) {
            exitLayout.setBackgroundResource(R.drawable.img_room_broactfly_bg);
        } else {
            ((LayoutParams) exitLayout.getLayoutParams()).rightMargin = DensityUtils.dpToPx(90);
            exitLayout.setBackgroundResource(R.drawable.img_room_broactfly_bg_animation_v2);
        }
    }

    public interface FlyTextListener {
        void onFlyTextFinished(FlyTextLayout view);
    }

    public void bindContainer(RelativeLayout layout, FlyTextListener listener) {
        this.container = layout;
        this.listener = listener;
    }

    public void setOffsets(int offsetX, int duration) {
        this.offsetX = offsetX;
        this.duration = duration;
    }
}

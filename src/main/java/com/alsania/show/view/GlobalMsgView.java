/*
 * A floating banner that adds itself to a parent layout, plays a Lottie animation, slides in, lets
 * a fly text view show the message, then slides out and notifies a listener. attachTo and
 * setDurations must be called before showMessage, since showMessage adds the view to parentLayout
 * and both slides and the text timing read the stored durations. One cycle runs as showMessage,
 * startEnterAnimation, then startFly when the slide-in ends. When the fly text finishes it calls
 * back into startExitAnimation, whose end clears the parent, runs resetViews and calls
 * OnExitListener.onExit.
 */
package com.alsania.show.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.valsatia.ui.R;

public class GlobalMsgView extends RelativeLayout {

    public RelativeLayout contentView, clickableLayout;
    public FrameLayout flyContainer;
    public LottieAnimationView lottieView;

    public GlobalMsgFlyTextView flyTextView;

    public Context context;
    public RelativeLayout parentLayout;
    public OnExitListener dismissListener;

    public boolean usesDefaultAnimation;
    public AnimationDrawable firstFrameAnimation, secondFrameAnimation;

    /**
     * 入场和动画时长
     */
    public int animationDuration, displayDuration;
    /**
     * Only applied to clickableLayout inside showMessage, and only if it is non-null at that
     * moment, so it has to be set before showMessage runs.
     */
    public View.OnClickListener onTextClickListener;

    public GlobalMsgView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * An empty or null imageUrl picks the bundled default Lottie asset; otherwise the animation is
     * loaded from the URL and load failures are swallowed by ignoreFailure. The chosen mode is
     * also passed to the fly text view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showMessage(String imageUrl, Spanned message) {
        parentLayout.addView(this);
        if (TextUtils.isEmpty(imageUrl)) {
            usesDefaultAnimation = true;
            lottieView.setAnimation("lottie/global_msg.json");
        } else {
            usesDefaultAnimation = false;
            lottieView.setFailureListener(GlobalMsgView::ignoreFailure);
            lottieView.setAnimationFromUrl(imageUrl);
        }

        flyTextView = new GlobalMsgFlyTextView(context, usesDefaultAnimation);
        // The fly text's completion callback is what ends the cycle: it triggers the slide-out
        // and, through it, the reset.
        flyTextView.attach(flyContainer, globalMsgFlyTextView -> startExitAnimation());
        if (onTextClickListener != null) {
            clickableLayout.setOnClickListener(onTextClickListener);
        }
        // The duration is set before showText so the text uses displayDuration rather than its own
        // default.
        flyTextView.setDuration(displayDuration);
        flyTextView.showText(message);
        startEnterAnimation();
    }

    public static void ignoreFailure(Throwable ignored) {
    }

    /**
     * Slides the banner in over animationDuration. The Lottie playback starts 350 ms after the
     * slide begins, and the fly text starts only once the slide has ended, so text never moves
     * before the banner is in place.
     */
    public void startEnterAnimation() {
        Animation enterTranslateAnimation = getEnterTranslateAnimation();
        enterTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The Handler binds to the looper of the thread running the listener, so
                // playAnimation runs on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lottieView.playAnimation();
                    }
                }, 350);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flyTextView.startFly();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(enterTranslateAnimation);
    }

    /**
     * On end, removes every child of parentLayout (not only this view) before resetting, so the
     * parent should hold just this banner.
     */
    public void startExitAnimation() {
        Animation exitTranslateAnimation = getExitTranslateAnimation();
        exitTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                parentLayout.removeAllViews();
                resetViews();
                if (dismissListener != null) {
                    dismissListener.onExit(GlobalMsgView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(exitTranslateAnimation);
    }

    /**
     * Stops the fly text's handler and frame animations and clears animations, then empties
     * flyContainer and this view's own children, which include the layout inflated by initViews.
     */
    public void resetViews() {
        //清理动画资源
        flyTextView.stopHandler();
        flyTextView.clearAnimation();
        contentView.clearAnimation();

        clearAnimation();

        flyContainer.removeAllViews();

        if (firstFrameAnimation != null) {
            firstFrameAnimation.stop();
        }
        if (secondFrameAnimation != null) {
            secondFrameAnimation.stop();
        }
        flyContainer.clearAnimation();
        clearAnimation();
        removeAllViews();

    }

    private Animation getExitTranslateAnimation() {
        // Both slide animations come from resources, but their own duration is overridden by
        // animationDuration, so the in and out slides always last equally long.
        Animation animation = AnimationUtils.loadAnimation(context, 2130772052);
        animation.setDuration(animationDuration);
        return animation;
    }

    private Animation getEnterTranslateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, 2130772105);
        animation.setDuration(animationDuration);
        return animation;
    }

    /**
     * Called from the constructor; inflates the layout into this view and caches the child views
     * used by the other methods.
     */
    public final void initViews() {
        inflate(context, 2131494340, this);
        contentView = findViewById(R.id.global_msg_content_layout);
        clickableLayout = findViewById(R.id.global_msg_clickable_layout);
        lottieView = findViewById(R.id.global_msg_lottie);
        flyContainer = findViewById(R.id.global_msg_fly_container);
    }

    /**
     * Only stores references; the view is not added to parentLayout until showMessage.
     */
    public void attachTo(RelativeLayout parentLayout, OnExitListener dismissListener) {
        this.parentLayout = parentLayout;
        this.dismissListener = dismissListener;
    }

    public void setDurations(int animationDuration, int displayDuration) {
        this.animationDuration = animationDuration;
        this.displayDuration = displayDuration;
    }

    public void setOnTextClickListener(OnClickListener l) {
        this.onTextClickListener = l;
    }

    public interface OnExitListener {
        void onExit(GlobalMsgView view);
    }
}

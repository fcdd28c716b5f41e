/*
 * Shows a transient banner that adds itself to a host container, slides in, scrolls its text,
 * slides out and removes itself. setContainer and setDurations must be called before showMessage:
 * showMessage adds the banner to the stored container, and both animations read the stored
 * duration. showMessage hands the text to a MessageWindow. When the enter animation ends, that
 * window starts scrolling; its scroll-end callback starts the exit animation. When the exit
 * animation ends, the container is emptied, the views are released and the DismissListener is
 * notified.
 */
package com.alsania.show.view;

import com.alsania.R;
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

public class MessageBannerView extends RelativeLayout {
    private Context context;

    private MessageWindow messageView;
    private RelativeLayout parentContainer;
    /**
     * Duration in milliseconds for both the enter and exit animations; it stays zero until
     * setDurations is called.
     */
    private int animationDuration;
    private FrameLayout messageContainer;
    private RelativeLayout messageLayout;
    /**
     * Passed to MessageWindow.setDuration before the message is shown.
     */
    private int displayDuration;
    private AnimationDrawable leftAnimation, rightAnimation;
    public RelativeLayout clickLayout;
    private boolean useDefaultAnimation;
    public LottieAnimationView lottieView;
    /**
     * Attached to clickLayout only inside showMessage, so it must be set beforehand.
     */
    private View.OnClickListener onTextClickListener;
    private DismissListener dismissListener;

    public MessageBannerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private Animation getEnterTranslateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.message_view_in);
        animation.setDuration(animationDuration);
        return animation;
    }

    private Animation getExitTranslateAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.message_view_out);
        animation.setDuration(animationDuration);
        return animation;
    }

    /**
     * Runs once from the constructor. It inflates the layout into this view and caches the
     * children that showMessage and release use.
     */
    private void initViews() {
        inflate(context, R.layout.show_msg_view, this);
        messageLayout = findViewById(R.id.rl_messages);
        clickLayout = findViewById(R.id.rl_text);
        lottieView = findViewById(R.id.message_icon);
        messageContainer = findViewById(R.id.message_container);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showMessage(String imageUrl, Spanned messageText) {
        parentContainer.addView(this);

        // With no image URL the bundled Lottie asset is used; otherwise the animation is loaded
        // from the URL. The same flag is passed to MessageWindow.
        if (TextUtils.isEmpty(imageUrl)) {
            useDefaultAnimation = true;
            lottieView.setAnimation("lottie/global_msg.json");
        } else {
            useDefaultAnimation = false;
            lottieView.setAnimationFromUrl(imageUrl);
        }

        messageView = new MessageWindow(context, useDefaultAnimation);
        // When the message window reports the end of its scroll, the banner starts leaving.
        messageView.attach(messageContainer, new MessageWindow.OnScrollEndListener() {
            @Override
            public void onScrollEnd(MessageWindow view) {
                startExitAnimation();
            }
        });
        if (onTextClickListener != null)
            clickLayout.setOnClickListener(onTextClickListener);
        messageView.setDuration(displayDuration);
        messageView.showMessage(messageText);
        startEnterAnimation();


    }

    protected void startEnterAnimation() {
        Animation animation = getEnterTranslateAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The icon animation starts 350 ms after the slide-in begins.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lottieView.playAnimation();
                    }
                }, 350);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Text scrolling begins only after the banner has fully slid in.
                messageView.startScroll();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    protected void startExitAnimation() {
        Animation animation = getExitTranslateAnimation();

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                // removeAllViews clears every child of the host container, not only this banner.
                parentContainer.removeAllViews();
                release();
                if (dismissListener != null) {
                    dismissListener.onDismiss(MessageBannerView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        startAnimation(animation);
    }

    /**
     * Cancels the message window's delayed work and clears the animation on each layer. It then
     * removes the message window and this banner's own children. It uses messageView, so
     * showMessage must have run first; the exit animation's end also calls it.
     */
    public void release() {
        messageView.cancelDelayed();
        messageView.clearAnimation();
        messageLayout.clearAnimation();
        clearAnimation();
        messageContainer.removeAllViews();
        if (leftAnimation != null) {
            leftAnimation.stop();
        }
        if (rightAnimation != null) {
            rightAnimation.stop();
        }
        messageContainer.clearAnimation();
        clearAnimation();
        removeAllViews();
    }

    public void setContainer(RelativeLayout container, DismissListener listener) {
        parentContainer = container;
        dismissListener = listener;
    }

    public void setDurations(int animationDuration, int displayDuration) {
        this.animationDuration = animationDuration;
        this.displayDuration = displayDuration;
    }

    public void setOnTextClickListener(View.OnClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }

    /**
     * Called once the exit animation has finished and the banner has been released.
     */
    public interface DismissListener {
        public void onDismiss(MessageBannerView messageBannerView);
    }
}

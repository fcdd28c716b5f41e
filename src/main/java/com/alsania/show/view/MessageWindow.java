/*
 * A single-line text view that shows one message inside a parent FrameLayout and can slide it left
 * to reveal text wider than the space available. attach must run before showMessage, because
 * showMessage pads and adds itself to the stored parent and compares the text width against
 * maxWidth. startScroll then uses the measured width to derive the scroll distance and time. When
 * the slide ends, the listener is notified, either at once or after a wait posted on the handler.
 * cancelDelayed drops that wait for good.
 */
package com.alsania.show.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Spanned;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.ui.ShowSelfApp;

import app.util2.DensityUtils;

@SuppressLint("ViewConstructor")
public class MessageWindow extends AppCompatTextView {
    /**
     * Usable text width in pixels: 251 or 221 units converted by DensityUtils.toPx, less 16 of the
     * same units; set in attach.
     */
    private int maxWidth;
    /**
     * Posts the delayed end callback; null after cancelDelayed, so later slides never post one.
     */
    private Handler handler = new Handler();
    private OnScrollEndListener scrollEndListener;
    /**
     * Time for sliding a distance equal to maxWidth; startScroll scales it by the actual overflow.
     */
    private int duration;
    private FrameLayout parentLayout;

    /**
     * Unwrapped text width in pixels recorded by showMessage and read by startScroll.
     */
    private int width;

    private boolean leftAligned;

    public MessageWindow(Context context, boolean leftAligned) {
        super(context);
        this.leftAligned = leftAligned;
        initStyle();
    }

    @SuppressLint("RtlHardcoded")
    private void initStyle() {
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the already converted pixel value
        // of 14.
        setTextSize(0, DensityUtils.toPx(getContext(), 14));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    private void scrollText(long duration, long delay, float distance) {
        TranslateAnimation animation = new TranslateAnimation(0, distance, 0, 0);
        animation.setDuration(duration);
        // Keeps the view at its shifted position after the animation, instead of snapping back to
        // the start.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A delay of zero or less, which happens once the slide alone takes 2000ms or
                // more, notifies the listener as soon as the slide ends.
                if (delay > 0) {
                    // After cancelDelayed the handler is null, so a positive delay ends without
                    // any callback.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollEndListener != null) {
                                    scrollEndListener.onScrollEnd(MessageWindow.this);
                                }
                            }
                        }, delay);
                    }
                } else {
                    if (scrollEndListener != null) {
                        scrollEndListener.onScrollEnd(MessageWindow.this);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public void showMessage(Spanned text) {
        setText(text);
        // Both specs 0 are MeasureSpec.UNSPECIFIED, so the measured width is the full single-line
        // text width with no wrapping.
        measure(0, 0);
        width = getMeasuredWidth();
        int height = getMeasuredHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

        // 文本比可用宽度短时靠右显示
        if (maxWidth > width) {
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        }

        if (leftAligned) {
            parentLayout.setPadding(DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4), 0);
        } else {
            parentLayout.setPadding(DensityUtils.dp2px(34), 0, DensityUtils.dp2px(4), 0);
        }
        // Requires attach to have set parentLayout first.
        parentLayout.addView(this, layoutParams);
    }

    public void startScroll() {
        int translationDelta = width - maxWidth;
        // The result is in milliseconds. With duration 3000, maxWidth 600 and width 900, the
        // overflow is 300, time is 1500, delay is 500, and the view moves -300 px.
        long time = (long) (duration * 1.0 * Math.abs(translationDelta) / maxWidth);
        // 滚动结束后停留到总计 2000ms 再回调
        long delay = 2000L - time;
        // The negated absolute value makes the translation always leftward.
        scrollText(time, delay, -Math.abs(translationDelta));
    }

    public void attach(FrameLayout root, OnScrollEndListener listener) {
        parentLayout = root;

        // This local width is the layout's design width and shadows the field.
        int width;
        if (leftAligned) {
            width = 251;
        } else {
            width = 221;
        }
        // Converted through the application instance rather than this view's context.
        maxWidth = DensityUtils.toPx(ShowSelfApp.getInstance(), width);
        maxWidth -= DensityUtils.toPx(ShowSelfApp.getInstance(), 16);

        scrollEndListener = listener;
    }

    public void cancelDelayed() {
        if (handler != null) {
            // A null token removes every pending callback on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    public interface OnScrollEndListener {
        /**
         * 当播放完毕时回调
         */
        void onScrollEnd(MessageWindow messageWindow);
    }
}

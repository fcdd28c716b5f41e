/*
 * Shows a one-line spannable broadcast message inside a host FrameLayout and, when the message is
 * wider than the space allowed, slides it left until its end is visible before reporting
 * completion. Calls must come in order: attach sets the container, width limit and listener;
 * setDuration sets the scroll speed; showFlyText adds the view and records its measured width; and
 * startFlyAnimation compares the two widths. Image spans in the message redraw the view through
 * one nested callback, which limits the redraw rate when many shared drawables are present.
 * Completion is reported through onFlyFinished, normally about 1600 ms after the start unless the
 * scroll alone takes longer.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import richtext.DrawableCallbackWatcher;
import richtext.SharedDrawable;

import app.util2.DensityUtils;

import java.lang.ref.WeakReference;

public class RoomBroadcastFlyTextView extends AppCompatTextView {
    public FrameLayout container;
    /**
     * Pixels the message may occupy, computed in attach; any excess over it is the distance
     * scrolled.
     */
    public int maxWidth;
    /**
     * Unconstrained width from showFlyText's measure pass; it must be set before startFlyAnimation
     * runs.
     */
    public int textWidth;
    public OnFlyFinishedListener listener;
    /**
     * Scroll time in milliseconds for an overflow equal to maxWidth; smaller overflows take
     * proportionally less time.
     */
    public int duration;
    /**
     * Created with the constructing thread's Looper, so delayed completion callbacks run on that
     * thread.
     */
    public Handler handler = new Handler();

    public RoomBroadcastFlyTextView(Context context) {
        super(context);
        initStyle();
    }

    public void showFlyText(SpannableStringBuilder stringBuilder, String bgcolor) {
        // When present, the bgcolor string is parsed as the text colour; Color.parseColor throws
        // IllegalArgumentException on a malformed value.
        setText(stringBuilder);
        if (!TextUtils.isEmpty(bgcolor)) {
            setTextColor(Color.parseColor(bgcolor));
        }
        // A spec of 0 is UNSPECIFIED, so the view reports the full single-line width of the text
        // rather than a width clipped to its parent.
        measure(0, 0);
        textWidth = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The view is sized exactly to its text, so it can extend past the width limit; the scroll
        // later brings that part into view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth, height);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(this, layoutParams);

        ThrottledDrawableCallback watcher = new ThrottledDrawableCallback(this);
        // Every image span over the whole text is visited; only SharedDrawable instances are
        // counted, and they receive the watcher through addCallback, while any other drawable has
        // its callback set to the watcher.
        ImageSpan[] imageSpans = stringBuilder.getSpans(0, stringBuilder.length(), ImageSpan.class);
        int dynamicCount = 0;
        for (ImageSpan span : imageSpans) {
            Drawable drawable = span.getDrawable();
            if (drawable != null) {
                if (drawable instanceof SharedDrawable) {
                    ((SharedDrawable) drawable).addCallback(watcher);
                    dynamicCount++;
                } else {
                    drawable.setCallback(watcher);
                }
            }
        }
        // More than five shared drawables, that is six or more, switches the watcher into its 40
        // ms rate limit.
        watcher.setThrottled(dynamicCount > 5);

        DrawableCallbackWatcher mhWatcher = new DrawableCallbackWatcher(watcher);
        // The watcher span covers the whole text and is inclusive at both ends, so it also covers
        // text inserted at either edge; the SPAN_PRIORITY bits give it the highest priority among
        // span watchers.
        stringBuilder.setSpan(
                mhWatcher,
                0,
                stringBuilder.length(),
                Spanned.SPAN_PRIORITY | Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        invalidate();
    }

    public void startFlyAnimation() {
        // This is positive only when the text is wider than maxWidth; e.g. textWidth 1000 and
        // maxWidth 800 give 200 px to scroll.
        int textOutDistance = textWidth - maxWidth;
        if (textOutDistance <= 0) {
            // Text that fits is not moved; completion is posted after a fixed 1600 ms.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFlyFinished(RoomBroadcastFlyTextView.this);
                        }
                    }
                }, 1600);
            }
            return;
        }
        // Scroll time grows with the overflowing part; the rest of the 1600 ms is waited after the scroll
        final long realDuration = (long) (1.0 * duration * textOutDistance / maxWidth);
        final long remaining = 1600 - realDuration;
        // The animation ends at maxWidth - textWidth, a left shift of exactly the overflow, so the
        // text's right edge meets the width limit.
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, maxWidth + (0 - textWidth), 0.0F, 0.0F);
        translateAnimation.setDuration(realDuration);
        // Keeps the text at its scrolled position while the remaining time elapses, instead of
        // snapping back.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the scroll took 1600 ms or longer, remaining is zero or negative and
                // completion is reported at once.
                if (remaining > 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFlyFinished(RoomBroadcastFlyTextView.this);
                                }
                            }
                        }, remaining);
                    }
                } else {
                    if (listener != null) {
                        listener.onFlyFinished(RoomBroadcastFlyTextView.this);
                    }
                }
            }
        });
        startAnimation(translateAnimation);
    }


    public final void initStyle() {
        // 14sp is converted to pixels first, so the size is set in pixel units.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(getContext(), 14));
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    /**
     * The container's layout params must be RelativeLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    public void attach(FrameLayout container, OnFlyFinishedListener finishedListener) {
        this.container = container;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screen width minus the container's horizontal margins minus 110dp; e.g. 1080 px, margins
        // of 20 + 20 px and 110dp at density 3 (330 px) give 710 px.
        maxWidth = metrics.widthPixels - (params.leftMargin + params.rightMargin) - DensityUtils.dpToPx(110);
        this.listener = finishedListener;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public interface OnFlyFinishedListener {
        void onFlyFinished(RoomBroadcastFlyTextView textView);
    }

    /**
     * Forwards drawable invalidations to a TextView held weakly, so a drawable outliving the view
     * does not keep it reachable; once the view is collected, calls are ignored.
     */
    public static class ThrottledDrawableCallback implements Drawable.Callback {
        public WeakReference<TextView> viewRef;
        public boolean enabled = true;
        public boolean throttled = false;
        /**
         * Starts at 0, so the first throttled invalidation passes.
         */
        public long lastInvalidateTime;

        public ThrottledDrawableCallback(TextView textView) {
            viewRef = new WeakReference<>(textView);
        }

        public void setThrottled(boolean throttled) {
            this.throttled = throttled;
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            if (!enabled) {
                return;
            }
            TextView view = viewRef.get();
            if (view == null) {
                return;
            }
            // When throttled, redraw at most once every 40 ms
            if (throttled) {
                long now = System.currentTimeMillis();
                // Strictly more than 40 ms must have passed: with the last redraw at 1000, a call
                // at 1040 is dropped and one at 1041 redraws. Dropped calls are not replayed; the
                // next accepted one brings the frame up to date.
                if (now - lastInvalidateTime > 40) {
                    lastInvalidateTime = System.currentTimeMillis();
                    view.invalidate();
                }
            } else {
                view.invalidate();
            }
        }

        /**
         * Scheduling requests are ignored; only invalidations reach the view.
         */
        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        }
    }
}

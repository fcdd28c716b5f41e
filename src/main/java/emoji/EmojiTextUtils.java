/*
 * Sets text on a TextView and connects the image-span drawables in it to redraws of that view.
 * Each view keeps one ViewInvalidator in its tag under R.id.a. It is detached from the
 * SharedDrawables of the old text before the new text is set, then attached to drawables of the
 * new text. With animate true every drawable gets the invalidator, and throttling turns on above
 * five shared drawables; with false only the sharable drawable with the shortest average frame
 * duration is attached. A DrawableCallbackWatcher kept under R.id.u is then spanned over the new
 * text.
 */
package emoji;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalmeza.R;

import richtext.DrawableCallbackWatcher;
import richtext.SharedDrawable;

import java.lang.ref.WeakReference;

/**
 * Shared utility for setting emoji text on TextViews with ImageSpan animation support.
 */
public class EmojiTextUtils {

    /**
     * Animates every drawable and stores the text as spannable.
     */
    public static void setEmojiText(TextView textView, CharSequence text) {
        setEmojiTextAnimated(textView, text, true);
    }

    public static void setEmojiTextAnimated(TextView textView, CharSequence text, boolean animate) {
        applyEmojiText(textView, text, animate, TextView.BufferType.SPANNABLE);
    }

    public static void applyEmojiText(TextView textView, CharSequence content, boolean animate, TextView.BufferType bufferType) {
        ViewInvalidator viewInvalidator;
        CharSequence text;
        try {
            // If getText throws ClassCastException, the old text counts as empty, so no callbacks
            // are detached.
            text = textView.getText();
        } catch (ClassCastException e) {
            e.fillInStackTrace();
            text = "";
        }
        Object tag = textView.getTag(R.id.a);
        if (tag != null && (tag instanceof ViewInvalidator)) {
            viewInvalidator = (ViewInvalidator) tag;
            // Detach the drawables of the previous text from this view
            if (text instanceof Spannable) {
                for (ImageSpan imageSpan : ((Spannable) text).getSpans(0, text.length(), ImageSpan.class)) {
                    Drawable drawable = imageSpan.getDrawable();
                    if (drawable != null && (drawable instanceof SharedDrawable)) {
                        ((SharedDrawable) drawable).removeCallback(viewInvalidator);
                    }
                }
            }
        } else {
            // First call for this view: the invalidator is created and stored so later calls can
            // detach it from the text they replace.
            viewInvalidator = new ViewInvalidator(textView);
            textView.setTag(R.id.a, viewInvalidator);
        }
        textView.setText(content, bufferType);
        // Spans are read back from getText rather than content, since for a SPANNABLE buffer the
        // view stores the text in its own Spannable.
        CharSequence currentText = textView.getText();
        if (currentText instanceof Spannable) {
            ImageSpan[] imageSpans = ((Spannable) currentText).getSpans(0, currentText.length(), ImageSpan.class);
            if (!animate) {
                // Only the sharable drawable with the shortest frame duration drives redraws
                int minDuration = 0;
                SharedDrawable sharedDrawable = null;
                for (ImageSpan imageSpan : imageSpans) {
                    Drawable drawable = imageSpan.getDrawable();
                    if (drawable != null && (drawable instanceof SharedDrawable)) {
                        SharedDrawable candidate = (SharedDrawable) drawable;
                        // minDuration 0 means nothing is chosen yet. Example: sharable durations
                        // 100, 40 and 60 pick the 40 one; on a tie the earlier span is kept.
                        if (candidate.isSharable() && (minDuration == 0 || minDuration > candidate.getAverageFrameDuration())) {
                            minDuration = candidate.getAverageFrameDuration();
                            sharedDrawable = candidate;
                        }
                    }
                }
                // The throttle flag is not changed on this path, so it keeps whatever an earlier
                // animated call set.
                if (sharedDrawable != null) {
                    sharedDrawable.addCallback(viewInvalidator);
                }
            } else {
                int sharedCount = 0;
                for (ImageSpan imageSpan : imageSpans) {
                    Drawable drawable = imageSpan.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof SharedDrawable) {
                            ((SharedDrawable) drawable).addCallback(viewInvalidator);
                            sharedCount++;
                        } else {
                            drawable.setCallback(viewInvalidator);
                        }
                    }
                }
                // Example: six shared drawables turn throttling on, five leave it off.
                viewInvalidator.setThrottle(sharedCount > 5);
            }
            Object tag2 = textView.getTag(R.id.u);
            DrawableCallbackWatcher drawableCallbackWatcher;
            // The watcher is created once per view, bound to this view's invalidator, and reused
            // for each new text.
            if (tag2 != null && tag2 instanceof DrawableCallbackWatcher) {
                drawableCallbackWatcher = (DrawableCallbackWatcher) tag2;
            } else {
                drawableCallbackWatcher = new DrawableCallbackWatcher(viewInvalidator);
                textView.setTag(R.id.u, drawableCallbackWatcher);
            }
            ((Spannable) currentText).setSpan(drawableCallbackWatcher, 0, currentText.length(), 16711698);
        }
        // Invalidates even when the new text is not Spannable.
        textView.invalidate();
    }

    public static class ViewInvalidator implements Drawable.Callback {

        /**
         * A weak reference, so a drawable still holding this callback does not keep the view
         * alive; once the view is collected, invalidations are ignored.
         */
        public WeakReference<TextView> viewRef;
        public long lastInvalidateTime;
        public boolean enabled = true;
        public boolean throttle = false;

        public ViewInvalidator(TextView textView) {
            this.viewRef = new WeakReference<>(textView);
        }

        public void setThrottle(boolean throttle) {
            this.throttle = throttle;
        }

        @Override // android.graphics.drawable.Drawable.Callback
        public void invalidateDrawable(@NonNull Drawable drawable) {
            TextView textView;
            if (this.enabled && (textView = this.viewRef.get()) != null) {
                // When throttled, redraw at most once every 40 ms
                if (this.throttle) {
                    long last = this.lastInvalidateTime;
                    // lastInvalidateTime starts at 0, so the first call always redraws. Example:
                    // after a redraw at 1000 ms, a call at 1030 is dropped and one at 1041
                    // redraws; dropped calls are not deferred.
                    if (System.currentTimeMillis() - last > 40) {
                        this.lastInvalidateTime = System.currentTimeMillis();
                        textView.invalidate();
                        return;
                    }
                    return;
                }
                textView.invalidate();
            }
        }

        /**
         * Both scheduling hooks do nothing, so a drawable that relies on scheduleSelf to advance
         * frames gets no timing from this callback.
         */
        @Override
        public void scheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable, long when) {
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable drawable, @NonNull Runnable runnable) {
        }
    }
}

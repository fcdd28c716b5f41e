/*
 * Keeps animated images inside a TextView's spans redrawing the view, and detaches them when the
 * text changes. Each TextView gets one TextViewCallback, stored as a view tag and holding the view
 * weakly. setTextWithSpans unregisters that callback from the old text's drawables, sets the new
 * text, registers the callback with the new drawables, and spans a cleanup watcher over the text
 * for later removals.
 */
package chat.badge;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalmeza.R;

import java.lang.ref.WeakReference;

/**
 * 管理 TextView 中 ImageSpan 的 Drawable 回调，负责刷新与回收
 */
public class ImageSpanText {

    private static SpanCallbackReleaser sharedHolder = new SpanCallbackReleaser();

    public static void setText(TextView textView, CharSequence text) {
        setTextAnimated(textView, text, false);
    }

    public static void setTextAnimated(TextView textView, CharSequence text, boolean enableAnimation) {
        // 新建SPANNABLE
        setTextWithSpans(textView, text, enableAnimation, TextView.BufferType.SPANNABLE);
    }

    /**
     * 设置文本到TextView中
     *
     * @param textView        TextView对象
     * @param text            文本内容
     * @param enableAnimation 是否启用动画
     */
    public static void setTextWithSpans(TextView textView, CharSequence text, boolean enableAnimation, TextView.BufferType type) {
        // 获取TextView当前的文本内容
        CharSequence currentTextView = null;
        // If reading the current text throws ClassCastException, it falls back to an empty string,
        // which skips the old-span cleanup.
        try {
            currentTextView = textView.getText();
        } catch (ClassCastException e) {
            e.fillInStackTrace();
            currentTextView = "";
        }

        ImageSpanText.TextViewCallback callback = null;
        Object tag = textView.getTag(R.id.a);
        // A callback found under R.id.a is reused, so old drawables are unregistered from the same
        // object they were registered with. A fresh callback has nothing to undo.
        if (tag == null || !(tag instanceof ImageSpanText.TextViewCallback)) {
            callback = new ImageSpanText.TextViewCallback(textView);
            textView.setTag(R.id.a, callback);
        } else {
            callback = (ImageSpanText.TextViewCallback) tag;
            if (currentTextView instanceof Spannable) {
                for (ImageSpan span : ((Spannable) currentTextView).getSpans(0, currentTextView.length(), ImageSpan.class)) {
                    Drawable drawable = span.getDrawable();
                    if (drawable != null && (drawable instanceof CallbackDrawable)) {
                        ((CallbackDrawable) drawable).removeCallback(callback);
                    }
                }
            }
        }

        // 设置新文本到TextView

        textView.setText(text, type);
        // 获取更新后的文本内容
        CharSequence currentText = textView.getText();

        // The text is read back after setText because the view may hold its own spannable copy.
        // Registration targets the spans the view actually shows.
        if (currentText instanceof Spannable) {
            CallbackDrawable sharedRoot = null;

            ImageSpan[] spans = ((Spannable) currentText).getSpans(0, currentText.length(), ImageSpan.class);
            // In animated mode every drawable gets the callback: shared ones by count, and plain
            // ones as their only callback.
            if (enableAnimation) {
                int callbackCount = 0;
                for (ImageSpan span : spans) {
                    Drawable drawable = span.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof CallbackDrawable) {
                            ((CallbackDrawable) drawable).addCallback(callback);
                            callbackCount++;
                        } else {
                            drawable.setCallback(callback);
                        }
                    }
                }
                // More than five shared drawables turn on throttling. For example, six GIFs redraw
                // the view at most once per 40ms.
                callback.setThrottled(callbackCount > 5);
            } else {
                // 不启用动画时，只给 getFrameCount() 最小的共享 Drawable 注册回调
                int minFrameCount = 0;
                // Only shared drawables compete, and the smallest getFrameCount() wins; a value of
                // 0 lets the next candidate replace it. For example, values 120, 80 and 100 pick
                // the 80 one.
                for (ImageSpan span : spans) {
                    Drawable drawable = span.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof CallbackDrawable && ((CallbackDrawable) drawable).isShared()) {
                            CallbackDrawable shared = (CallbackDrawable) drawable;
                            if (minFrameCount == 0 || minFrameCount > shared.getFrameCount()) {
                                minFrameCount = shared.getFrameCount();
                                sharedRoot = shared;
                            }
                        }
                    }
                }
                // Only this drawable's frames then invalidate the view, and the other images are
                // repainted on those redraws.
                if (sharedRoot != null) {
                    sharedRoot.addCallback(callback);
                }
            }

            Object watcherTag = textView.getTag(R.id.u);
            ImageSpanCleanupWatcher cleanupWatcher;
            // The watcher is built once per view with the callback current at that time. Its span
            // covers the whole text, inclusive at both ends, so it grows with inserted text.
            if (watcherTag != null && watcherTag instanceof ImageSpanCleanupWatcher) {
                cleanupWatcher = (ImageSpanCleanupWatcher) watcherTag;
            } else {
                cleanupWatcher = new ImageSpanCleanupWatcher(callback);
                textView.setTag(R.id.u, cleanupWatcher);
            }

            ((Spannable) currentText).setSpan(cleanupWatcher,
                    0,
                    currentText.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE | Spanned.SPAN_PRIORITY);
        }

        // 重绘TextView
        textView.invalidate();

    }

    /**
     * Turns frame invalidations into TextView invalidations. Holding the view weakly stops
     * drawables that keep this callback from keeping the view alive.
     */
    public static class TextViewCallback implements Drawable.Callback {
        private WeakReference<TextView> viewRef;
        private boolean throttled = false;

        private long lastInvalidateTime;

        private boolean enabled = true;

        public TextViewCallback(TextView viewRef) {
            this.viewRef = new WeakReference<>(viewRef);
        }

        public void setThrottled(boolean throttled) {
            this.throttled = throttled;
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            if (!enabled) {
                return;
            }
            TextView target = viewRef.get();
            if (target == null) {
                return;
            }
            // When throttled, a redraw is dropped unless more than 40ms have passed since the last
            // one. lastInvalidateTime starts at 0, so the first redraw always goes through.
            if (throttled) {
                if (System.currentTimeMillis() - lastInvalidateTime > 40) {
                    lastInvalidateTime = System.currentTimeMillis();
                    target.invalidate();
                }
            } else {
                target.invalidate();
            }
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

        }
    }
}

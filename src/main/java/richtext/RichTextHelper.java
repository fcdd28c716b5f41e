/*
 * Sets text on a TextView and wires the drawables in its ImageSpans to redraw that view. One
 * TextViewDrawableCallback per view is kept in a view tag and reused. Before new text is set, that
 * callback is unregistered from the shared drawables of the old text, then registered on the new
 * text's drawables. A DrawableCallbackWatcher, also kept in a tag, is spanned over the new text so
 * that image spans later removed from it release the callback too. The callback holds the view
 * weakly and can throttle redraws when many GIFs animate at once.
 */
package richtext;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import chat.badge.SpanCallbackReleaser;

import com.jalmeza.R;

import java.lang.ref.WeakReference;

public class RichTextHelper {
    public static void setGifText(TextView textView, CharSequence text) {
        setGifTextAnimated(textView, text, false);
    }

    public static void setGifTextAnimated(TextView textView, CharSequence text, boolean animated) {
        setGifTextWithType(textView, text, animated, TextView.BufferType.SPANNABLE);
    }

    public static void setGifTextWithType(TextView view, CharSequence text, boolean animated, TextView.BufferType type) {
        // get old Text
        CharSequence oldText = "";
        try {
            // A ClassCastException here is swallowed, and the old text is treated as empty.
            oldText = view.getText();
        } catch (ClassCastException e) {
            e.fillInStackTrace();
        }

        TextViewDrawableCallback callback;
        // remove old callbacks
        Object tag = view.getTag(R.id.a);
        // On first use there is no earlier registration to undo, so a fresh callback is stored and
        // the cleanup below is skipped.
        if (tag == null || !(tag instanceof TextViewDrawableCallback)) {
            callback = new TextViewDrawableCallback(view);
            view.setTag(R.id.a, callback);
        } else {
            callback = (TextViewDrawableCallback) tag;
            if (oldText instanceof Spannable) {
                Spannable spannableText = (Spannable) oldText;
                ImageSpan[] imageSpans = spannableText.getSpans(0, oldText.length(), ImageSpan.class);
                for (ImageSpan span : imageSpans) {
                    final Drawable drawable = span.getDrawable();
                    if (drawable != null && drawable instanceof SharedDrawable) {
                        ((SharedDrawable) drawable).removeCallback(callback);
                    }
                }
            }
        }


        view.setText(text, type);
        CharSequence newText = view.getText();
        if (newText instanceof Spannable) {
            Spannable spannableText = (Spannable) newText;
            ImageSpan[] imageSpans = spannableText.getSpans(0, newText.length(), ImageSpan.class);
            // Animated: every shared drawable is registered, and any other drawable gets this as
            // its only callback; more than five shared drawables turn on throttling.
            if (animated) {
                int gifCount = 0;
                for (ImageSpan span : imageSpans) {
                    final Drawable drawable = span.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof SharedDrawable) {
                            ((SharedDrawable) drawable).addCallback(callback);
                            gifCount++;
                        } else {
                            drawable.setCallback(callback);
                        }
                    }
                }
                callback.setThrottled(gifCount > 5);
            } else {
                // Not animated: only the sharable drawable with the shortest average frame
                // duration is registered, so the view redraws at that one rate; durations of 100,
                // 60 and 80 ms pick the 60 ms drawable.
                SharedDrawable sharedDrawable = null;
                int delay = 0;
                for (ImageSpan span : imageSpans) {
                    final Drawable drawable = span.getDrawable();
                    if (drawable != null && drawable instanceof SharedDrawable && ((SharedDrawable) drawable).isSharable()) {
                        int duration = ((SharedDrawable) drawable).getAverageFrameDuration();
                        if (delay == 0 || delay > duration) {
                            sharedDrawable = (SharedDrawable) drawable;
                            delay = duration;
                        }
                    }
                }

                if (sharedDrawable != null) {
                    sharedDrawable.addCallback(callback);
                }
            }

            DrawableCallbackWatcher watcher;

            Object watcherTag = view.getTag(R.id.u);
            if (watcherTag == null || !(watcherTag instanceof DrawableCallbackWatcher)) {
                watcher = new DrawableCallbackWatcher(callback);
                view.setTag(R.id.u, watcher);
            } else {
                watcher = (DrawableCallbackWatcher) watcherTag;
            }

            // Flags 16711698 combine the highest span priority with SPAN_INCLUSIVE_INCLUSIVE, so
            // the watcher keeps covering the whole text as it grows at either end.
            spannableText.setSpan(watcher, 0, newText.length(), 16711698);
        }
        view.invalidate();
    }

    public static SpanCallbackReleaser sharedHelper = new SpanCallbackReleaser();

    public static class TextViewDrawableCallback implements Drawable.Callback {

        public boolean attached = true;
        public boolean throttled = false;
        /**
         * Held weakly so that the callback, which drawables shared across views can reach, does
         * not keep the TextView alive.
         */
        public WeakReference<TextView> viewRef;
        public long lastInvalidateTime;

        public TextViewDrawableCallback(TextView view) {
            this.viewRef = new WeakReference<TextView>(view);
        }

        public void setThrottled(boolean throttled) {
            this.throttled = throttled;
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            // Calls that arrive after the view is collected, or while attached is false, are
            // dropped.
            if (!attached) return;
            TextView view = viewRef.get();

            if (view == null) return;

            if (!throttled) {
                view.invalidate();
            } else {
                // Example: after a redraw at 1000 ms, a call at 1030 is dropped, while one at 1041
                // redraws and becomes the new reference time.
                if (System.currentTimeMillis() - lastInvalidateTime > 40) {// at most one redraw per 40 ms
                    lastInvalidateTime = System.currentTimeMillis();
                    view.invalidate();
                }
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

/*
 * Span watcher that detaches a view's redraw callback from an image's drawable when that image's
 * ImageSpan leaves the text.
 */
package chat.badge;

import android.graphics.drawable.Drawable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * 这里需要监听是否有富文本被移除，一旦有ImageSpan被移除，就释放它的 Callback
 */
public class ImageSpanCleanupWatcher implements SpanWatcher {
    private Drawable.Callback callback;

    public ImageSpanCleanupWatcher(Drawable.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {

    }

    /**
     * Shared drawables drop one registration of this callback and keep any other views'
     * registrations. Any other drawable has its single callback cleared, whichever view set it.
     */
    @Override
    public void onSpanRemoved(Spannable textSpan, Object what, int start, int end) {
        if (what instanceof ImageSpan) {
            Drawable drawable = ((ImageSpan) what).getDrawable();
            if (drawable instanceof CallbackDrawable) {
                ((CallbackDrawable) drawable).removeCallback(callback);
            } else if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    @Override
    public void onSpanChanged(Spannable buf, Object what, int start, int end, int newStart, int newEnd) {

    }
}

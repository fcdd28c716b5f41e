/*
 * Detaches a host's drawable callback when an image leaves the text this watcher spans.
 */
package richtext;

import android.graphics.drawable.Drawable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;

public class DrawableCallbackWatcher implements SpanWatcher {

    public Drawable.Callback callback;

    public DrawableCallbackWatcher(Drawable.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {

    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        // Only removals matter here, because callbacks are attached when the text is set, so
        // adding or moving a span needs no work. A shared drawable just drops one registration of
        // this callback and stays attached to its other hosts. Any other drawable has its single
        // callback cleared.
        if (what instanceof ImageSpan) {
            ImageSpan imageSpan = (ImageSpan) what;
            Drawable drawable = imageSpan.getDrawable();
            if (drawable instanceof SharedDrawable) {
                ((SharedDrawable) drawable).removeCallback(callback);
            } else if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {

    }
}

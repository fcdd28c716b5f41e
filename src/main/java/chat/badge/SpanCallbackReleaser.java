/*
 * A SpanWatcher that, once attached to a Spannable, clears the drawable callback of each ImageSpan
 * removed from it, so that drawable no longer calls back into its last host; add and change events
 * do nothing.
 */
package chat.badge;

import android.graphics.drawable.Drawable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;

public class SpanCallbackReleaser implements SpanWatcher {
    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        if (what instanceof ImageSpan) {
            Drawable d = ((ImageSpan)what).getDrawable();
            if (d != null) {
                d.setCallback(null);
            }
        }
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart,
            int nend) {
    }
}

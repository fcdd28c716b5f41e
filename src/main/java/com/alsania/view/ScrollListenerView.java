/*
 * Passes each scroll position change of a ScrollView to a single listener, along with the view and
 * its new and old horizontal and vertical offsets; ScrollListener is only a second name for the
 * listener type.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll to its listener. */
public class ScrollListenerView extends ScrollView {
    public interface OnScrollListener {
        void onScrolled(ScrollListenerView view, int l, int t, int oldl, int oldt);
    }

    public interface ScrollListener extends OnScrollListener {
    }

    private OnScrollListener listener;

    public ScrollListenerView(Context context) {
        super(context);
    }

    public ScrollListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super; without a listener the view scrolls as a plain ScrollView.
        if (listener != null) {
            listener.onScrolled(this, l, t, oldl, oldt);
        }
    }
}

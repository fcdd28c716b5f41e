/*
 * Calls the callback whenever a list is scrolled so that its last item is visible, but only while
 * a scroll gesture or fling is under way.
 */
package app.telrafen;

import android.widget.AbsListView;

import androidx.annotation.NonNull;

public class BottomScrollListener implements AbsListView.OnScrollListener {
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE, so onScroll reports nothing until
     * onScrollStateChanged has run.
     */
    private int scrollState;
    private OnBottomReachedListener listener;

    public BottomScrollListener(@NonNull OnBottomReachedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //check if the last item is visible
        if (scrollState != SCROLL_STATE_IDLE)
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                listener.onBottomReached();
            }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}

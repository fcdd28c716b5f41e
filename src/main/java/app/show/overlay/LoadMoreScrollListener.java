/*
 * Calls the listener's onLoadMore when scrolling brings the last list item into view.
 * onScrollStateChanged stores the state, and onScroll reads it.
 */
package app.show.overlay;

import android.widget.AbsListView;

import androidx.annotation.NonNull;

/**
 * 滚动加载
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    public OnLoadMoreListener listener;
    public int scrollState;

    public LoadMoreScrollListener(@NonNull OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // AbsListView also calls onScroll outside a scroll, and the state check skips those calls.
        if (scrollState != SCROLL_STATE_IDLE) {
            // This holds when first plus visible equals total, for example first 15, visible 5 and
            // total 20.
            if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                // 已经到底
                listener.onLoadMore();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}

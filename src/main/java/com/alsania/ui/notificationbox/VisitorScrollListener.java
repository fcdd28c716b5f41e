package com.alsania.ui.notificationbox;

import android.widget.AbsListView;

/**
 * Loads the next page of the visitor list once its last row (the footer) comes into view.
 */
class VisitorScrollListener implements AbsListView.OnScrollListener {
    private final VisitorNotificationActivity activity;

    VisitorScrollListener(VisitorNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            activity.loadVisitors();
        }
    }
}

package com.alsania.ui.notificationbox;

import android.widget.AbsListView;

/**
 * Loads the next page of the exposure list once its last row (the footer) comes into view.
 */
class ExposureScrollListener implements AbsListView.OnScrollListener {
    private final ExposureNotificationActivity activity;

    ExposureScrollListener(ExposureNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            activity.loadFriends();
        }
    }
}

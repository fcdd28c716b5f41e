/*
 * Paging for the family message list: onScroll keeps the activity's lastVisibleIndex current, and
 * onScrollStateChanged compares it with the row count when scrolling stops.
 */
package com.alsania.ui.family;

import android.widget.AbsListView;

/** Stopping on the last row (the footer) asks for the next page of messages. */
class MessageScrollListener implements AbsListView.OnScrollListener {
    private final FamilyMessageActivity activity;

    MessageScrollListener(FamilyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && activity.lastVisibleIndex >= view.getCount() - 1) {
            activity.loadMessages();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible row, e.g. a first row of 5 with 8 rows visible gives 12.
        activity.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
}

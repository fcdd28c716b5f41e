package com.alsania.ui.family;

import android.widget.AbsListView;

/** Stopping on the last row (the footer) asks for the next page of the ranking. */
class RankScrollListener implements AbsListView.OnScrollListener {
    private final FamilyRankActivity activity;

    RankScrollListener(FamilyRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && activity.lastVisibleIndex >= view.getCount() - 1) {
            activity.loadRanking();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        activity.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }
}

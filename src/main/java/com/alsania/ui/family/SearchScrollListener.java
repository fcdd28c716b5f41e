/*
 * Unlike the other scroll listeners, it asks the list itself for the last visible row when
 * scrolling stops and leaves onScroll empty.
 */
package com.alsania.ui.family;

import android.widget.AbsListView;

/** Reaching the end of the results asks for the next page of the same search. */
class SearchScrollListener implements AbsListView.OnScrollListener {
    private final SearchFamilyActivity activity;

    SearchScrollListener(SearchFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Paging also needs startIndex above 0, which SearchClickListener resets to 0 for a new
        // search, and a non-null keyword.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
                && activity.startIndex > 0 && activity.keyword != null) {
            activity.searchFamilies(activity.keyword);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): its scroll-boundary
 * decider (whether a pull may refresh, canRefresh, or load more, canLoadMore, on the content view).
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}

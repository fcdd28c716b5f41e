/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the listener that
 * loading the next page (SmartRefreshLayout.l()) calls.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import app.refresh.LayoutController;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull LayoutController refreshLayout);
}

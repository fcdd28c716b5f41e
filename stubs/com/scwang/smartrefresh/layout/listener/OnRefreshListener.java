/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the listener that a
 * pull-to-refresh (or SmartRefreshLayout.n()) calls.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import app.refresh.LayoutController;

public interface OnRefreshListener {
    void onRefresh(@NonNull LayoutController refreshLayout);
}

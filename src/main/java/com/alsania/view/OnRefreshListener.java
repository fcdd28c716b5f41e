package com.alsania.view;

/** Told when the user pulls a PullToRefreshView to refresh. */
public interface OnRefreshListener {
    void onRefresh(PullToRefreshView view);
}

/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the states that a
 * refresh header is told about.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    RefreshFinish
}

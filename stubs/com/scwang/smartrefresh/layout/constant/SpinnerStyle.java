/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): how a header moves
 * while the list is pulled; DEFAULT moves it with the content.
 */
package com.scwang.smartrefresh.layout.constant;

public final class SpinnerStyle {
    public static final SpinnerStyle DEFAULT = new SpinnerStyle();

    private SpinnerStyle() {
    }
}

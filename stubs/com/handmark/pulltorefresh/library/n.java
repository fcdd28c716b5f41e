/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): the pull
 * direction (the library's Orientation), under the short name that the app's code uses.
 */
package com.handmark.pulltorefresh.library;

public enum n {
    VERTICAL, HORIZONTAL
}

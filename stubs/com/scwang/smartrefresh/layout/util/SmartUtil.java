/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): its two
 * scroll-boundary checks (SmartUtil's canRefresh and canLoadMore). A view may refresh when
 * neither it nor the child under the touch can scroll further up; it may load more when neither
 * can scroll further down and, where the content need not fill the view (contentFull false), only
 * once it can scroll up at all.
 */
package com.scwang.smartrefresh.layout.util;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

public class SmartUtil {

    /** Whether a pull down on targetView (touched at touch, in its coordinates) may refresh. */
    public static boolean canRefresh(View targetView, PointF touch) {
        if (targetView.canScrollVertically(-1) && targetView.getVisibility() == View.VISIBLE) {
            return false;
        }
        View child = childUnder(targetView, touch);
        if (child != null) {
            float dx = targetView.getScrollX() - child.getLeft();
            float dy = targetView.getScrollY() - child.getTop();
            touch.offset(dx, dy);
            boolean can = canRefresh(child, touch);
            touch.offset(-dx, -dy);
            return can;
        }
        return true;
    }

    /** Whether a pull up on targetView (touched at touch, in its coordinates) may load more. */
    public static boolean canLoadMore(View targetView, PointF touch, boolean contentFull) {
        if (targetView.canScrollVertically(1) && targetView.getVisibility() == View.VISIBLE) {
            return false;
        }
        View child = childUnder(targetView, touch);
        if (child != null) {
            float dx = targetView.getScrollX() - child.getLeft();
            float dy = targetView.getScrollY() - child.getTop();
            touch.offset(dx, dy);
            boolean can = canLoadMore(child, touch, contentFull);
            touch.offset(-dx, -dy);
            return can;
        }
        return contentFull || targetView.canScrollVertically(-1);
    }

    /** The topmost child of a view group that holds the touch point, or null. */
    private static View childUnder(View view, PointF touch) {
        if (!(view instanceof ViewGroup) || touch == null) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            float x = touch.x + group.getScrollX() - child.getLeft();
            float y = touch.y + group.getScrollY() - child.getTop();
            if (child.getVisibility() == View.VISIBLE && x >= 0 && y >= 0 && x < child.getWidth() && y < child.getHeight()) {
                return child;
            }
        }
        return null;
    }
}

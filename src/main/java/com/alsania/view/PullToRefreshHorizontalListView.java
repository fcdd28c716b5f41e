/*
 * Adapts the pull-to-refresh base to a horizontal list. The base asks createRefreshableView for
 * the inner view, then calls the two readiness checks to decide whether a pull may start at the
 * left end or the right end. The orientation is fixed to horizontal, and the inner list gets a
 * fixed id.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.devsmart.android.ui.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshHorizontalListView extends PullToRefreshBase<com.devsmart.android.ui.HorizontalListView> {

    public PullToRefreshHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected com.devsmart.android.ui.HorizontalListView createRefreshableView(Context context, AttributeSet attrs) {
        return createHorizontalListView(context, attrs);
    }

    protected com.devsmart.android.ui.HorizontalListView createHorizontalListView(Context context, AttributeSet attrs) {
        com.devsmart.android.ui.HorizontalListView lv = new com.devsmart.android.ui.HorizontalListView(context, attrs);
        // A fixed id lets Android save and restore the inner list's view state along with the rest
        // of the hierarchy.
        lv.setId(2131230736);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only when getFristIndex() + 2 equals 0 and the first
        // child's left edge sits at 0. A null first child, as happens with no children, means not
        // ready.
        if (mRefreshableView.getFristIndex() + 2 == 0) {

            View firstView = mRefreshableView.getChildAt(0);

            if (null != firstView) {
                return firstView.getLeft() == 0;
            }
        }

        return false;

    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Ready to pull from the end only when the last index is the adapter's final position and
        // the last child's right edge equals mRefreshableView's right.
        if (mRefreshableView.getLastIndex() == mRefreshableView.getAdapter().getCount() - 1) {
            // getChildAt returns null for an index out of range, such as -1 when there are no
            // children, so an empty list reports not ready.
            View lastVisibleChild = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
            if (lastVisibleChild != null) {
                return lastVisibleChild.getRight() == mRefreshableView.getRight();
            }
        }
        return false;
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return PullToRefreshBase.Orientation.HORIZONTAL;
    }
}

/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served): the layout
 * that holds the view its subclass creates (field mRefreshableView), lined up in the subclass's
 * pull direction (Orientation). The pull gesture and its header and footer are not here; a
 * subclass still answers whether a pull could start at either end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pull direction. */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** The refreshable view that the subclass created. */
    protected T mRefreshableView;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();
}

/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a layout around a
 * list that shows a header while it refreshes and a footer while it loads the next page, and calls
 * the listeners. The one-letter members are the names the app's code calls them by. No drag
 * gesture: a refresh or load starts from n(), o(...) and l(), as the app's own calls start them.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.refresh.LayoutController;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements LayoutController {
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean noMoreData;
    private boolean refreshing;
    private boolean loading;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** setEnableLoadMore */
    public SmartRefreshLayout E(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    /** setEnableRefresh */
    public SmartRefreshLayout F(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** setNoMoreData */
    public SmartRefreshLayout G(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    /** setOnLoadMoreListener */
    public SmartRefreshLayout H(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /** setOnRefreshListener */
    public SmartRefreshLayout I(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** setOnRefreshLoadMoreListener */
    public SmartRefreshLayout J(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** setPrimaryColorsId: the header's background. */
    public SmartRefreshLayout L(int... colorIds) {
        if (colorIds.length > 0 && header != null) {
            header.setBackgroundColor(getResources().getColor(colorIds[0], null));
        }
        return this;
    }

    /** setRefreshFooter */
    public SmartRefreshLayout M(View footerView) {
        footer = replace(footer, footerView, Gravity.BOTTOM);
        return this;
    }

    /** setRefreshHeader */
    public SmartRefreshLayout O(View headerView) {
        header = replace(header, headerView, Gravity.TOP);
        return this;
    }

    private View replace(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    /** autoLoadMore: loads the next page unless load-more is off or there is no more data. */
    public boolean l() {
        if (!enableLoadMore || noMoreData || loading || loadMoreListener == null) {
            return false;
        }
        loading = true;
        show(footer, true);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    /** autoRefresh */
    public boolean n() {
        return o(0, 0, 1f, false);
    }

    /** autoRefresh(delayed, duration, dragRate, animationOnly): only animationOnly skips the listener. */
    public boolean o(int delayed, int duration, float dragRate, final boolean animationOnly) {
        if (!enableRefresh || refreshing) {
            return false;
        }
        refreshing = true;
        show(header, true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!animationOnly && refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        }, delayed);
        return true;
    }

    /** finishLoadMore */
    public SmartRefreshLayout p() {
        loading = false;
        show(footer, false);
        return this;
    }

    /** finishLoadMoreWithNoMoreData */
    public SmartRefreshLayout t() {
        noMoreData = true;
        return p();
    }

    /** finishRefresh */
    public SmartRefreshLayout u() {
        refreshing = false;
        show(header, false);
        return this;
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public LayoutController setHeaderEnabled(boolean b) {
        return F(b);
    }

    @Override
    public LayoutController setFooterEnabled(boolean b) {
        return E(b);
    }

    @Override
    public LayoutController setDampingRate(float rate) {
        return this;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }
}

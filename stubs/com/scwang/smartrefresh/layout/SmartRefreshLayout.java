/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a layout around a
 * list that shows a header while it refreshes and a footer while it loads the next page, and calls
 * the listeners. No drag gesture: a
 * refresh or load starts from autoRefresh() and autoLoadMore(), as the app's own calls start them.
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
import app.refresh.ViewCallbacks;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A FrameLayout stands in for the library's layout here: the header and footer are ordinary child
 * views that are only shown or hidden, never slid.
 */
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
    private RefreshState state = RefreshState.None;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    /** The header's background; a header that takes callbacks is given the colours too. */
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        // Unlike the library, which passes the colours to the footer as well, only the header gets
        // them here.
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getResources().getColor(colorIds[i], null);
        }
        if (colors.length > 0 && header != null) {
            header.setBackgroundColor(colors[0]);
        }
        if (header instanceof ViewCallbacks) {
            ((ViewCallbacks) header).setPrimaryColors(colors);
        }
        return this;
    }

    /** Tells a header that takes callbacks each change of the refresh state. */
    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header instanceof ViewCallbacks && old != newState) {
            ((ViewCallbacks) header).onStateChanged(this, old, newState);
        }
    }

    public SmartRefreshLayout setRefreshFooter(View footerView) {
        footer = replace(footer, footerView, Gravity.BOTTOM);
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(View headerView) {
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

    /** Loads the next page unless load-more is off or there is no more data. */
    public boolean autoLoadMore() {
        if (!enableLoadMore || noMoreData || loading || loadMoreListener == null) {
            return false;
        }
        loading = true;
        show(footer, true);
        loadMoreListener.onLoadMore(this);
        return true;
    }

    public boolean autoRefresh() {
        return autoRefresh(0, 0, 1f, false);
    }

    /** Only animationOnly skips the listener. */
    public boolean autoRefresh(int delayed, int duration, float dragRate, final boolean animationOnly) {
        // Unlike the library, which animates the header over duration at dragRate, this stub
        // ignores both: the header shows at once, and delayed only postpones the listener.
        if (!enableRefresh || refreshing) {
            return false;
        }
        refreshing = true;
        show(header, true);
        setState(RefreshState.PullDownToRefresh);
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

    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        show(footer, false);
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return finishLoadMore();
    }

    public SmartRefreshLayout finishRefresh() {
        if (refreshing && header instanceof ViewCallbacks) {
            ((ViewCallbacks) header).onFinish(this, true);
            setState(RefreshState.RefreshFinish);
        }
        refreshing = false;
        show(header, false);
        setState(RefreshState.None);
        return this;
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    @Override
    public LayoutController setHeaderEnabled(boolean b) {
        return setEnableRefresh(b);
    }

    @Override
    public LayoutController setFooterEnabled(boolean b) {
        return setEnableLoadMore(b);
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

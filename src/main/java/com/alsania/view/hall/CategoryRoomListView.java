/*
 * Extends ListView to host a poster banner header and turn scroll events into load-more, near-end
 * and idle callbacks. One of the setUp...Adapter methods must run first, because it creates the
 * HallHeader that the header methods and setUpHeaderDates use. setUpHeaderDates parses the JSON
 * into posters and hands that same list instance to the header. The ScrollListener installed by
 * the constructor writes scrollState, and onScroll reads it.
 */
package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

import jc.PosterItem;

public class CategoryRoomListView extends ListView {

    public OnScrollIdleListener scrollIdleListener;
    public OnEdgeScrollListener loadMoreListener;
    public CopyOnWriteArrayList<PosterItem> posters = new CopyOnWriteArrayList<>();

    public HallHeader header;
    public float percent;
    public JSONArray headerDates;
    public boolean headerEmpty = false;

    // 末端阈值：可见末尾位置达到 prefetchThreshold + 6 时回调 onNearEndChanged(true)。
    public int prefetchThreshold = 0;
    // 上次回调给调用方的"接近末端"状态，用于去抖（只在跨阈值翻转时回调一次）。
    public boolean nearEnd = false;

    public class ScrollListener implements OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // This is the exclusive end of the visible range. With firstVisibleItem 10 and 5
            // visible items it is 15, so position 14 is the last one on screen.
            int lastVisiblePosition = firstVisibleItem + visibleItemCount;
            // 滚动状态不是 idle 时触到末端才触发 onLoadMore。
            if (loadMoreListener != null && scrollState != SCROLL_STATE_IDLE &&
                    lastVisiblePosition - 1 == totalItemCount - 1) {
                // Fires when the final row, counting header and footer, shows during a touch
                // scroll or fling; for 10 + 5 of 15 total, 14 equals 14. It can repeat on every
                // onScroll call while this holds.
                loadMoreListener.onLoadMore();
            }
            // 接近末端信号（带去抖，只在跨阈值翻转时回调）。
            boolean newNearEnd = lastVisiblePosition >= prefetchThreshold + 6;
            // With the default threshold of 0 the flag turns true once 6 positions are visible.
            // With 20 it turns true when first plus visible reaches 26. setUpGridAdapter never
            // sets the listener, so no near-end state is tracked for it.
            if (loadMoreListener != null && nearEnd != newNearEnd) {
                nearEnd = newNearEnd;
                loadMoreListener.onNearEndChanged(nearEnd);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The field starts at 0, which is SCROLL_STATE_IDLE, so load-more cannot fire before
            // the first state change.
            CategoryRoomListView.this.scrollState = scrollState;
            // percent is only ever raised to 1 here, never lowered.
            if (view.getFirstVisiblePosition() != 0 || headerEmpty) {
                percent = 1;
            }
            if (scrollState == SCROLL_STATE_IDLE && scrollIdleListener != null) {
                scrollIdleListener.onScrollIdle();
            }
        }

    }

    public interface OnScrollIdleListener {
        void onScrollIdle();
    }

    public interface OnEdgeScrollListener {
        void onLoadMore();

        /**
         * 可见末尾位置 >= prefetchThreshold + 6 的"接近末端"状态跨阈值翻转时回调一次（去抖）。
         */
        void onNearEndChanged(boolean nearEnd);
    }

    public int scrollState;

    public float getPercent() {
        return percent;
    }

    public CategoryRoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryRoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(new ScrollListener());
        setLongClickable(true);
    }

    /**
     * Must run before setUpHeaderDates and the auto-scroll methods, which use header without a
     * null check.
     */
    public void setUpListAdapter(View listFooter, BaseAdapter adapter, OnEdgeScrollListener loadMoreListener) {
        this.header = new HallHeader(getContext());
        this.loadMoreListener = loadMoreListener;
        addHeaderView(header);
        addFooterView(listFooter);
        setAdapter(adapter);
    }

    /**
     * Leaves loadMoreListener unset, so no load-more or near-end callbacks follow.
     */
    public void setUpGridAdapter(View listFooter, BaseAdapter adapter) {
        this.header = new HallHeader(getContext());
        addHeaderView(header);
        addFooterView(listFooter);
        setAdapter(adapter);
    }

    public void startHeaderAutoScroll() {
        header.startAutoScroll();
    }

    public void stopHeaderAutoScroll() {
        header.stopAutoScroll();
    }

    public void setOnPosterScrollListener(HallHeader.OnPosterSelectedListener listener) {
        if (header != null) {
            header.setOnPosterScrollListener(listener);
        }
    }

    public void setOnScrollStateIdleListener(OnScrollIdleListener idleListener) {
        this.scrollIdleListener = idleListener;
    }

    public void setUpHeaderDates(JSONArray headerDates) {
        // Compares the serialized text, so the same array arriving again skips the reparse and the
        // header rebuild.
        if (this.headerDates == null || (!this.headerDates.toString().equals(headerDates.toString()))) {
            this.headerDates = headerDates;
            // An empty or unparsable array leaves posters holding its previous content.
            if (PosterItem.parseList(headerDates) != null && PosterItem.parseList(headerDates).size() > 0) {
                posters.clear();
                posters.addAll(PosterItem.parseList(headerDates));
            }
            // The list's parent must sit in a RelativeLayout, because its layout params are cast
            // to RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams ls = (RelativeLayout.LayoutParams) ((ViewGroup) getParent()).getLayoutParams();
            if (posters == null || posters.size() == 0) {
                headerEmpty = true;
                percent = 1;
            } else {
                if (ls.topMargin != 0) {
                    ls.topMargin = 0;
                }
                headerEmpty = false;
            }
            // The header keeps this very list, so a later clear or addAll here changes the
            // header's data too.
            header.setUpDates(posters);
        }
    }
}

/*
 * Stand-in for devsmart's HorizontalListView (com.devsmart.android.ui, a one-file widget never
 * published): an adapter view whose rows stand side by side, left to right, as many as fit. No
 * horizontal scrolling; getFristIndex() is the index before the first shown row (-1 at the start)
 * and getLastIndex() the last shown row's, as the widget keeps them.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int leftViewIndex = -1;
    private int rightViewIndex = -1;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public int getFristIndex() {
        return leftViewIndex;
    }

    public int getLastIndex() {
        return rightViewIndex;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        removeAllViewsInLayout();
        // Nothing here ever moves leftViewIndex off -1, because rows never scroll. In the devsmart
        // widget it grows each time a row scrolls off the left edge.
        leftViewIndex = -1;
        rightViewIndex = -1;
        if (adapter == null) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount() && x < width; i++) {
            // Each layout asks the adapter for fresh rows with a null convertView. The devsmart
            // widget instead passes back rows that scrolled out of view, taken from a queue.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rightViewIndex = i;
        }
    }
}

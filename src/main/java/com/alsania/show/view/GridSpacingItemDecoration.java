/*
 * Splits horizontal spacing across the columns of a grid so that each inner gap equals spacing and
 * the outer edges get none. The first row gets its own top offset.
 */
package com.alsania.show.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格布局间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spanCount;
    public int spacing;
    public int rowSpacing;
    public int firstRowTop;


    public GridSpacingItemDecoration(int spanCount, int spacing, int rowSpacing, int firstRowTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
        this.firstRowTop = firstRowTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // item column
        int column = position % spanCount;
        if (spacing > 0) {
            // With spanCount 3 and spacing 30, the columns get left/right of 0/20, 10/10 and 20/0,
            // so each inner gap is 20 + 10 = 30.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }

        // Positions below spanCount form the first row, assuming each item takes one cell.
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        } else {
            outRect.top = firstRowTop;
        }
    }
}

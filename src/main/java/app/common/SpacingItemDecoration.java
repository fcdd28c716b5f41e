/*
 * Gives every RecyclerView item the same fixed offsets on all four sides, whatever the item's
 * position.
 */
package app.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int right = 0;
    private int top = 0;
    private int left = 0;
    private int bottom = 0;

    /**
     * Arguments come in right, top, left, bottom order, which differs from the usual left, top,
     * right, bottom order, so check call sites when changing this.
     */
    public SpacingItemDecoration(int right, int top, int left, int bottom) {
        this.right = right;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.top = top;
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}

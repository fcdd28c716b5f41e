/*
 * Gives every RecyclerView item the same fixed bottom gap, set once through the constructor, so
 * consecutive items are spaced evenly apart.
 */
package app.interaction;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 给每个条目底部留出固定的间距
 */
public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {

    private int  bottomSpace;

    public BottomSpaceDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = bottomSpace;
    }
}

/*
 * Gives every RecyclerView item the same extra space below it, using bottomSpace as the bottom
 * offset in pixels.
 */
package com.alsania.shortvideo.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BottomItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read on each offset pass, so a changed value takes effect at the next layout.
     */
    public int bottomSpace;

    public BottomItemDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = bottomSpace;
    }

}

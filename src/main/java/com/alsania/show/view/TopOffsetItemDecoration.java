/*
 * Sets only the top offset of each RecyclerView item, chosen by adapter position: positions from
 * headerCount upward get headerOffset, and lower positions get itemOffset. With headerCount 2,
 * items 0 and 1 get itemOffset and every item from 2 onward gets headerOffset.
 */
package com.alsania.show.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TopOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private int headerCount;
    private int headerOffset;
    private int itemOffset;

    public TopOffsetItemDecoration(int headerCount, int headerOffset,int itemOffset) {
        this.headerCount = headerCount;
        this.headerOffset = headerOffset;
        this.itemOffset = itemOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position >= headerCount){
            outRect.top = headerOffset;
        }else {
            outRect.top = itemOffset;
        }
    }
}

package com.alsania.utils;

import app.common.SpacingItemDecoration;

/**
 * SpacingItemDecoration under the name and argument order (left, top, right, bottom) that the
 * wish list and avatar frame lists use.
 */
public class RecyclerViewSpacesItemDecoration extends SpacingItemDecoration {

    public RecyclerViewSpacesItemDecoration(int left, int top, int right, int bottom) {
        super(right, top, left, bottom);
    }
}

/*
 * Stand-in for ListViewAnimations' old package (com.haarman.listviewanimations, never on a
 * registry): told which rows of a list were swiped away.
 */
package com.haarman.listviewanimations.itemmanipulation;

import android.widget.AbsListView;

public interface OnDismissCallback {
    void onDismiss(AbsListView listView, int[] reverseSortedPositions);
}

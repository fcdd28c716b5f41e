package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen's floating player: a DragView that remembers where the user left it. */
public class DragPlayerView extends DragView {
    /** -1 until the user has dragged the player. */
    private static int floatingLeftMargin = -1;
    private static int floatingTopMargin = 0;

    public DragPlayerView(Context context) {
        super(context);
    }

    public DragPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDragEnd() {
        if (getLayoutParams() instanceof MarginLayoutParams) {
            floatingLeftMargin = ((MarginLayoutParams) getLayoutParams()).leftMargin;
            floatingTopMargin = ((MarginLayoutParams) getLayoutParams()).topMargin;
        }
    }

    public int getFloatingLeftMargin() {
        return floatingLeftMargin;
    }

    public int getFloatingTopMargin() {
        return floatingTopMargin;
    }
}

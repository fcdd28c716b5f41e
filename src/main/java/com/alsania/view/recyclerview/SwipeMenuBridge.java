package com.alsania.view.recyclerview;

/**
 * What a menu click hands its listener: the open row, which it can close, and the index of the
 * clicked menu item.
 */
public class SwipeMenuBridge {

    private final SwipeMenuLayout layout;
    private final int position;

    public SwipeMenuBridge(SwipeMenuLayout layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        layout.smoothCloseMenu();
    }
}

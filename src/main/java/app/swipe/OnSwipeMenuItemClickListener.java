package app.swipe;

import com.alsania.view.recyclerview.SwipeMenuBridge;

/**
 * Item's menu click listener.
 */

public interface OnSwipeMenuItemClickListener {

    /**
     * 当点击了菜单
     */
    void onItemClick(SwipeMenuBridge swipeMenuBridge, int menuPosition);
}

package app.swipe;

/**
 * 菜单的创建监听
 *
 */
public interface OnCreateMenuListener {
    /**
     * Call when each item create menu.
     *
     * @param leftMenu  add menu items to left.
     * @param rightMenu add menu items to right.
     * @param viewType  view type of the item.
     */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}

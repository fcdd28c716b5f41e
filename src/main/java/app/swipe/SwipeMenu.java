package app.swipe;

import com.alsania.view.recyclerview.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> items;
    private SwipeMenuLayout swipeLayout;
    private int position;

    /**
     * The constructor of {@link SwipeMenu}.
     */
    public SwipeMenu(SwipeMenuLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
        // Starts at 0, and nothing in this class changes it.
        this.position = 0;
        // Initial capacity of 2; the list grows as items are added.
        this.items = new ArrayList<>(2);
    }

    /**
     * 增加一个菜单
     *
     * @param item SwipeMenuItem
     */
    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * Get menu item list.
     *
     * @return List of {@link SwipeMenuItem}.
     */
    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, so changes through it affect this menu.
        return items;
    }

    /**
     * Get position of {@link SwipeMenu}.
     *
     * @return Position.
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return 这个菜单有没有一个item.
     */
    public boolean hasMenuItems() {
        // True once any item is added; duplicates are kept.
        return !items.isEmpty();
    }
}

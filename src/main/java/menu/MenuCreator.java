package menu;

/** Fills the swipe menu that each row of a SwipeMenuListView shows. */
public interface MenuCreator {
    void create(MenuPanel menu);
}

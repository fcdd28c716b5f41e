package menu;

import android.view.MenuItem;

/** Told which item of a chat message's long-press menu was picked. */
public interface MenuActionListener {
    void onMenuAction(MenuItem item);
}

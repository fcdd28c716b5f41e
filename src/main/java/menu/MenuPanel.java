/*
 * Keeps an ordered list of MenuItem2 entries and a selected index for a menu.
 */
package menu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MenuPanel {

    public Context context;
    public List<MenuItem2> items;
    /**
     * Defaults to 0 and is stored without any range check against items.
     */
    public int selectedIndex;

    public MenuPanel(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void addItem(MenuItem2 mi) {
        items.add(mi);
    }

    /**
     * Returns the live list, so changes made through it affect the panel.
     */
    public List<MenuItem2> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }
}

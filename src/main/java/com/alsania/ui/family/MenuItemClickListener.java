/*
 * Picks a menu entry for the discussion input and then tears down the panel that hosts the menu.
 */
package com.alsania.ui.family;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/** A menu item's text goes into the input, and the menu closes. */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    private final FamilyDiscussActivity activity;
    private final LinearLayout panel;

    MenuItemClickListener(FamilyDiscussActivity activity, LinearLayout panel) {
        this.activity = activity;
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setText replaces whatever was typed rather than inserting at the cursor.
        activity.messageInput.setText(String.valueOf(parent.getItemAtPosition(position)));
        // The panel's views are removed, not only hidden.
        panel.removeAllViews();
        panel.setVisibility(View.GONE);
    }
}

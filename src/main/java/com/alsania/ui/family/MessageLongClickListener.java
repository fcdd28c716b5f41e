/*
 * Long presses on the family message list open a delete confirmation for the pressed row, passing
 * button 1 and its position.
 */
package com.alsania.ui.family;

import android.view.View;
import android.widget.AdapterView;

import com.alsania.R;

/** Holding a message (not the footer) asks to confirm deleting it (button 1). */
class MessageLongClickListener implements AdapterView.OnItemLongClickListener {
    private final FamilyMessageActivity activity;

    MessageLongClickListener(FamilyMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows outside messages, such as the footer, return false so the press isn't consumed.
        if (position < 0 || position >= activity.messages.size()) {
            return false;
        }
        activity.showConfirm(activity.getString(R.string.delete_prompt), 1, position);
        return true;
    }
}

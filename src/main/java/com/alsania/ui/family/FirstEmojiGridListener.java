/*
 * A click on an emoji grid cell writes into the discussion screen's shared message input.
 */
package com.alsania.ui.family;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/** An emoji of the first page goes into the input at the cursor. */
class FirstEmojiGridListener implements AdapterView.OnItemClickListener {
    private final FamilyDiscussActivity activity;
    private final List emojis;

    FirstEmojiGridListener(FamilyDiscussActivity activity, List emojis) {
        this.activity = activity;
        this.emojis = emojis;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no cursor, getSelectionStart returns -1. Clamping it to 0 then puts the emoji at
        // the start.
        int at = Math.max(activity.messageInput.getSelectionStart(), 0);
        activity.messageInput.getText().insert(at, String.valueOf(emojis.get(position)));
    }
}

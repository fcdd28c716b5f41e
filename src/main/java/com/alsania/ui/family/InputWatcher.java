/*
 * Reacts to every edit of the discussion input by jumping the message list to its last row, when
 * the activity's scrollToBottom flag allows it.
 */
package com.alsania.ui.family;

import android.text.Editable;
import android.text.TextWatcher;

/** While the user types, the newest message stays in view. */
class InputWatcher implements TextWatcher {
    private final FamilyDiscussActivity activity;

    InputWatcher(FamilyDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.messageList != null && activity.scrollToBottom) {
            // The last row's index is the count minus 1, e.g. row 9 of 10.
            activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

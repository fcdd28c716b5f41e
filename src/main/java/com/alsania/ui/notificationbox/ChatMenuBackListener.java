/*
 * Attached to the chat menu's back control. Finishing the activity returns to the previous screen.
 */
package com.alsania.ui.notificationbox;

import android.view.View;

/** Closes the chat menu. */
class ChatMenuBackListener implements View.OnClickListener {
    private final ChatMenuActivity activity;

    ChatMenuBackListener(ChatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

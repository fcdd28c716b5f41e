package com.alsania.ui.notificationbox;

import android.view.View;

/** The chat menu's bottom bar reloads the list from its first page. */
class ChatMenuBottomClickListener implements View.OnClickListener {
    private final ChatMenuActivity activity;

    ChatMenuBottomClickListener(ChatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChatLoadRunnable.restart(activity);
    }
}

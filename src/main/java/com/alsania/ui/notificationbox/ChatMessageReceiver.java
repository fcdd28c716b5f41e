package com.alsania.ui.notificationbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Reloads the chat menu from its first page when a chat message arrives, is sent or fails. */
class ChatMessageReceiver extends BroadcastReceiver {
    private final ChatMenuActivity activity;

    ChatMessageReceiver(ChatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatLoadRunnable.restart(activity);
    }
}

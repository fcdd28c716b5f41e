package com.alsania.ui.notificationbox;

/** Shows the chat menu's rows after a page was loaded. */
class ChatRefreshRunnable implements Runnable {
    private final ChatMenuActivity activity;

    ChatRefreshRunnable(ChatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}

package com.alsania.ui.notificationbox;

import android.widget.AbsListView;

/** Loads the chat menu's next page once its last row (the footer) comes into view. */
class ChatMenuScrollListener implements AbsListView.OnScrollListener {
    private final ChatMenuActivity activity;

    ChatMenuScrollListener(ChatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            ChatLoadRunnable.start(activity);
        }
    }
}

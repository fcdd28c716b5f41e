package com.alsania.ui.notificationbox;

import com.alsania.domain.MessageUserInfo;

import java.util.List;

/**
 * Reads the chat menu's next page of conversations from the local store off the main thread,
 * appends it on the main thread and then runs the given task there. A short page ends paging.
 */
class ChatLoadRunnable implements Runnable {
    private final ChatMenuActivity activity;
    private final Runnable then;

    ChatLoadRunnable(ChatMenuActivity activity, Runnable then) {
        this.activity = activity;
        this.then = then;
    }

    /** Starts a loader unless one is running or paging has ended. */
    static void start(ChatMenuActivity activity) {
        if (activity.loadThread == null && activity.loadEnabled) {
            activity.loadThread = new Thread(new ChatLoadRunnable(activity, activity.refreshTask));
            activity.loadThread.start();
        }
    }

    /** Reloads from the first page (a message arrived, was sent or failed, or the bottom bar was tapped). */
    static void restart(ChatMenuActivity activity) {
        if (activity.messages == null) {
            return;
        }
        activity.messages.clear();
        activity.pageIndex = 0;
        activity.loadEnabled = true;
        activity.loadThread = null;
        start(activity);
    }

    @Override
    public void run() {
        final Thread self = Thread.currentThread();
        final List<MessageUserInfo> page = activity.chatManager.getUserList(activity.userInfo.getUserId(),
                activity.pageIndex * activity.pageSize, activity.pageSize);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screen was destroyed, or a restart replaced this loader, while the page was read.
                if (activity.messages == null || activity.loadThread != self) {
                    return;
                }
                activity.loadThread = null;
                if (page != null) {
                    activity.messages.addAll(page);
                    activity.pageIndex++;
                }
                if (page == null || page.size() < activity.pageSize) {
                    activity.loadEnabled = false;
                }
                then.run();
            }
        });
    }
}

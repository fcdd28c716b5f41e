package com.alsania.data;

/** State the screens share while the app runs: the unread chat messages of the signed-in user. */
public class AppState {
    private static final AppState INSTANCE = new AppState();

    private int messageCount;
    private int noticeCount;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }
}

package com.alsania.ui.family;

import app.common.XmppManager;

/** Signs the chat connection in if it isn't, then has the title say whether it is. */
class InitThread extends Thread {
    private final FamilyDiscussActivity activity;

    InitThread(FamilyDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        XmppManager.getInstance().checkConnection(0);
        activity.handler.sendEmptyMessage(XmppManager.getInstance().isLoggedIn() ? 1 : 0);
    }
}

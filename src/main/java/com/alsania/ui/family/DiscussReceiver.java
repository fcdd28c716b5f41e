/*
 * Reacts to chat broadcasts for the family discussion. Message events reload the list from the
 * chat database. Connection events post 1 for connected or 0 for not connected to the screen's
 * handler, which updates the title on the main thread.
 */
package com.alsania.ui.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.common.XmppManager;

/**
 * A family message arrived or one sent failed: the list is read again from the store. A change of
 * the connection shows in the title.
 */
class DiscussReceiver extends BroadcastReceiver {
    private final FamilyDiscussActivity activity;

    DiscussReceiver(FamilyDiscussActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.valsatia.receive_openfireroommsg_success".equals(action)
                || "com.valsatia.action_openfire_msg_sendfail".equals(action)) {
            // Without a current user there is no user id to load messages for, so the event is
            // dropped.
            if (activity.currentUser == null) return;
            activity.messages = activity.chatDatabase.loadMessages(activity.familyId, activity.currentUser.getUserId());
            activity.messageAdapter.setMessages(activity.messages);
            // Jumps to the last row only when the screen's scrollToBottom flag is set.
            if (activity.scrollToBottom) activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
        } else if ("com.valsatia.action_openfire_login_success".equals(action)) {
            activity.handler.sendEmptyMessage(1);
        } else if ("com.valsatia.action_openfire_connect_close".equals(action)) {
            activity.handler.sendEmptyMessage(0);
        } else {
            // For any other action, XmppManager is asked for the current login state.
            activity.handler.sendEmptyMessage(XmppManager.getInstance().isLoggedIn() ? 1 : 0);
        }
    }
}

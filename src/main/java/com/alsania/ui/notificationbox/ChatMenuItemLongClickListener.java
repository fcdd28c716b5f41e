/*
 * Hands a long-pressed conversation to the activity's showActionDialog, along with its row
 * position and the other user's fuid.
 */
package com.alsania.ui.notificationbox;

import android.view.View;
import android.widget.AdapterView;

import com.alsania.R;
import com.alsania.domain.MessageUserInfo;

/** A long press on a conversation offers to delete it. */
class ChatMenuItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ChatMenuActivity activity;

    ChatMenuItemLongClickListener(ChatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of messages, such as the footer, return false and aren't
        // consumed.
        if (position >= activity.messages.size()) {
            return false;
        }
        MessageUserInfo user = (MessageUserInfo) activity.messages.get(position);
        activity.showActionDialog(activity.getString(R.string.delete), 0, position, user.getFuid(), 0);
        return true;
    }
}

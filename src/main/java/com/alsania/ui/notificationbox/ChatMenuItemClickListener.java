package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alsania.domain.MessageUserInfo;

/** Opens the conversation of the clicked row; the footer row is ignored. */
class ChatMenuItemClickListener implements AdapterView.OnItemClickListener {
    private final ChatMenuActivity activity;

    ChatMenuItemClickListener(ChatMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= activity.messages.size()) {
            return;
        }
        MessageUserInfo user = (MessageUserInfo) activity.messages.get(position);
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("fuid", user.getFuid())
                .putExtra("fnickname", user.getNickname())
                .putExtra("favatar", user.getAvatar()));
    }
}

package com.alsania.ui.notificationbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alsania.domain.MessageUserInfo;

import app.service.CustomerServiceHelper;

/**
 * Opens the conversation of the clicked row, as the chat menu fragment does: customer service's
 * in the service chat, the official messages' in their screen, any other in the chat; the footer
 * row is ignored.
 */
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
        if (CustomerServiceHelper.isServiceUid(user.getFuid())) {
            CustomerServiceHelper.getInstance().openChatServiceByName(activity, "");
            return;
        }
        if (user.getFuid() == 3000092) { // 官方消息
            activity.startActivity(new Intent(activity, ChatOfficialMsgActivity.class)
                    .putExtra("fuid", user.getFuid()).putExtra("fnickname", user.getNickname()));
            return;
        }
        activity.startActivity(new Intent(activity, ChatActivity.class)
                .putExtra("fuid", user.getFuid())
                .putExtra("fnickname", user.getNickname())
                .putExtra("favatar", user.getAvatar()));
    }
}

package com.alsania.ui.notificationbox;

import android.view.View;

import com.alsania.R;
import com.alsania.view.BottomDialog;

/**
 * The chat menu's delete dialog: its action button deletes the conversation with userId (row id)
 * from the store and the list; both buttons close the dialog.
 */
class ChatActionDialogListener implements View.OnClickListener {
    private final ChatMenuActivity activity;
    private final BottomDialog dialog;
    private final int id;
    private final int userId;

    ChatActionDialogListener(ChatMenuActivity activity, BottomDialog dialog, int flag, int id, int userId, int anchorFlag) {
        this.activity = activity;
        this.dialog = dialog;
        this.id = id;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_ranking_dialog_single_btn && id < activity.messages.size()) {
            activity.chatManager.deleteConversation(activity.userInfo.getUserId(), userId);
            activity.messages.remove(id);
            activity.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}

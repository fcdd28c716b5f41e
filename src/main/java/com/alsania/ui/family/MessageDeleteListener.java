package com.alsania.ui.family;

import android.content.DialogInterface;

import com.alsania.domain.FamilyMessage;
import com.alsania.service.RequestTask;

import java.util.HashMap;

/**
 * Confirming a delete: button 1 deletes the message at the position held (sent by its id),
 * button 2 (the title bar's) deletes all of the family's messages (request 10108, whose answer
 * reloads the list).
 */
class MessageDeleteListener implements DialogInterface.OnClickListener {
    private final FamilyMessageActivity activity;
    private final int btnId;
    private final int position;

    MessageDeleteListener(FamilyMessageActivity activity, int btnId, int position) {
        this.activity = activity;
        this.btnId = btnId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (btnId == 1) {
            activity.deleteMessage(((FamilyMessage) activity.messages.get(position)).getId());
        } else {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("family_id", activity.familyId);
            parameters.put("type", btnId);
            activity.addTask(new RequestTask(10108, parameters), activity);
        }
    }
}

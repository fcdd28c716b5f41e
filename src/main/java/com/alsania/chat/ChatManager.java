package com.alsania.chat;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.domain.PropPerson;
import com.alsania.ui.ShowSelfApp;

import java.util.List;

import app.db.MessageDbHelper;
import app.db.MessageStore;

/**
 * The conversation list of the local chat store (MessageStore) under the name the old chat menu
 * screen uses, with the calls it makes: the unread total, and the person list the server sends
 * (PropPerson: who spent on the user), which replaces the stored one.
 */
public class ChatManager extends MessageStore {

    /** The user's unread messages over all conversations. */
    public int countMessages(int uid) {
        return getUnreadTotal(uid);
    }

    /** Forgets the stored persons of the server's list (the conversations stay). */
    public synchronized void clear() {
        SQLiteDatabase db = new MessageDbHelper(ShowSelfApp.getInstance().getApplicationContext()).getWritableDatabase();
        try {
            db.delete("Chat_temporary", null, null);
        } finally {
            db.close();
        }
    }

    /**
     * Stores each person of the server's list (who spent on the user, and how much) beside the
     * user's conversations, which the conversation list puts first by that amount.
     */
    public synchronized void savePersons(List persons, int uid) {
        SQLiteDatabase db = new MessageDbHelper(ShowSelfApp.getInstance().getApplicationContext()).getWritableDatabase();
        try {
            for (Object person : persons) {
                PropPerson p = (PropPerson) person;
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("fuid", String.valueOf(p.getUid()));
                values.put("money", p.getWealthvalue());
                db.insert("Chat_temporary", null, values);
            }
        } finally {
            db.close();
        }
    }
}

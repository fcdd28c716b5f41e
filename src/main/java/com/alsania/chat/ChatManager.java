package com.alsania.chat;

import android.database.sqlite.SQLiteDatabase;

import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.List;

import app.db.MessageDbHelper;
import app.db.MessageStore;

/**
 * The conversation list of the local chat store (MessageStore) under the name the old chat menu
 * screen uses, with the calls it makes: the unread total, and the person list the server sends,
 * which replaces the stored one.
 */
public class ChatManager extends MessageStore {

    /** The user's unread messages over all conversations. */
    public int countMessages(int uid) {
        return getUnreadTotal(uid);
    }

    /** Forgets every stored conversation row (the messages stay). */
    public synchronized void clear() {
        SQLiteDatabase db = new MessageDbHelper(ShowSelfApp.getInstance().getApplicationContext()).getWritableDatabase();
        try {
            db.delete("T_newuser", null, null);
        } finally {
            db.close();
        }
    }

    /** Stores each person of the server's list as a conversation of the user. */
    public void savePersons(List persons, int uid) {
        for (Object person : persons) {
            if (person instanceof MessageUserInfo) {
                MessageUserInfo user = (MessageUserInfo) person;
                user.setUid(uid);
                try {
                    saveNewUser(user, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Reads and deletes rows of the R_message table through one RoomMessageDbHelper that each instance
 * builds when it is created. Each call opens its own database, works on it and closes it in a
 * finally block. Both methods are synchronized on the instance, so two calls on the same
 * ChatDatabase never run against the database at once.
 */
package com.alsania.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.model.ChatMessage;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

import app.db.RoomMessageDbHelper;
import app.db.RoomMessageStore;

/**
 * The family discussion's messages in the room message store (R_message): the ones the screen
 * sends and the ones the chat service stores as they arrive.
 */
public class ChatDatabase extends RoomMessageStore {
    private final RoomMessageDbHelper dbHelper = new RoomMessageDbHelper(ShowSelfApp.getInstance());

    /** The family's messages kept for this signed-in user, oldest first. */
    public synchronized List loadMessages(int familyId, int loginUserId) {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The two ids go in as bound string arguments. The twelve columns are read below by
        // position, so their order here must match the indexes used in the constructor call.
        Cursor c = db.rawQuery("select _id, type, state, message, url, uid, dateline, avatar, audioduration,"
                + " thumburl, username, sysdateline from R_message where familyid = ? and loginuserid = ? order by _id",
                new String[]{familyId + "", loginUserId + ""});
        try {
            while (c.moveToNext()) {
                // Columns go in this order: 3 message, 1 type, 6 dateline, 5 uid, 9 thumburl, 10
                // username, 8 audioduration, 4 url, 7 avatar, 11 sysdateline. The row's _id and
                // state are set on the next two lines.
                ChatMessage m = new ChatMessage(loginUserId, familyId, c.getString(3), c.getInt(1), c.getLong(6),
                        c.getInt(5), c.getString(9), 0, 0, c.getString(10), c.getInt(8), c.getString(4),
                        c.getString(7), c.getLong(11));
                m.setMessageId(c.getString(0));
                m.setStatus(c.getInt(2));
                list.add(m);
            }
        } finally {
            c.close();
            db.close();
        }
        return list;
    }

    /**
     * messageId is the _id text that loadMessages puts on each message. An id that matches no row
     * deletes nothing.
     */
    public synchronized void deleteMessage(String messageId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.delete("R_message", "_id = ?", new String[]{messageId});
        } finally {
            db.close();
        }
    }
}

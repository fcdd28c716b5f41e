/*
 * Reads a user's rows of the videoinfo table into MediaInfo2 objects and deletes single rows by
 * id, both through the database that MediaDbHelper gives for the held context. Callers share one
 * instance from getInstance. Both methods are synchronized on it, so within this class a read and
 * a delete never overlap.
 */
package com.alsania.manager;

import android.content.Context;
import android.database.Cursor;

import com.alsania.model.MediaInfo2;

import java.util.ArrayList;

import app.db.MediaDbHelper;

/**
 * The upload queue's records (the media database's videoinfo table, which MediaDbHelper opens):
 * a user's queued videos, and dropping one.
 */
public class TaskHandler {
    private static TaskHandler instance;
    private final Context context;

    private TaskHandler(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived instance never
        // holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; any later argument is ignored.
     */
    public static synchronized TaskHandler getInstance(Context context) {
        if (instance == null) {
            instance = new TaskHandler(context);
        }
        return instance;
    }

    /** The user's queued videos, oldest first. */
    public synchronized ArrayList<MediaInfo2> getUploads(int userId) {
        ArrayList<MediaInfo2> list = new ArrayList<MediaInfo2>();
        // The selected columns come in the order of the MediaInfo2 constructor's parameters. Rows
        // with equal time are ordered by _id.
        Cursor c = MediaDbHelper.getInstance(context).getReadableDatabase().rawQuery(
                "select _id, state, video_discrible, size, uploadSize from videoinfo where userid = ? order by time, _id",
                new String[]{String.valueOf(userId)});
        try {
            while (c.moveToNext()) {
                list.add(new MediaInfo2(c.getLong(0), c.getInt(1), c.getString(2), c.getLong(3), c.getLong(4)));
            }
        } finally {
            // Closing in finally releases the cursor even when building an item throws.
            c.close();
        }
        return list;
    }

    public synchronized void delete(long uploadId) {
        // An id with no row deletes nothing and raises no error.
        MediaDbHelper.getInstance(context).getWritableDatabase().delete("videoinfo", "_id = ?",
                new String[]{String.valueOf(uploadId)});
    }
}

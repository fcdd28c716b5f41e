/*
 * queue writes rows straight into the videoinfo table of the media database, and queued reads one
 * user's titles back in time order. runService drives UploadMediaService with the request the
 * screen started. The test queues four videos with states 3, 5, 1 and 4 at times 1 to 4, opens the
 * list, and runs the service. It then deletes one row and clears finished uploads, checking both
 * the list's count and the database after each step.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.service.UploadMediaService;
import com.alsania.utils.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.db.MediaDbHelper;
import start.AppStart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.waitFor;

/**
 * The old upload list (nothing in the app opens it), opened as it is written: it shows the user's
 * queued videos from the media database, a row's delete drops that one, and "clear finished"
 * keeps only the uploads being sent.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadListTest {

    /**
     * Every row gets size 200 and uploadSize 50; only the title, state and time differ between
     * rows.
     */
    private static void queue(SQLiteDatabase db, int uid, String title, int state, long time) {
        ContentValues row = new ContentValues();
        row.put("userid", uid);
        row.put("video_discrible", title);
        row.put("state", state);
        row.put("size", 200L);
        row.put("uploadSize", 50L);
        row.put("time", time);
        db.insert("videoinfo", null, row);
    }

    /**
     * Ordering by time makes the expected lists follow the time values given to queue: 舞蹈 1, 唱歌 2,
     * 风景 3, 街拍 4.
     */
    private static List<String> queued(SQLiteDatabase db, int uid) {
        List<String> titles = new ArrayList<>();
        try (Cursor c = db.rawQuery("select video_discrible from videoinfo where userid = ? order by time",
                new String[]{String.valueOf(uid)})) {
            while (c.moveToNext()) titles.add(c.getString(0));
        }
        return titles;
    }

    /** Runs the upload service for the request the screen last started, as the system would. */
    private static void runService(Application app) {
        // Skips started services until one has the dao_modification action; if none is left,
        // getNextStartedService returns null and getAction throws.
        Intent started;
        do started = shadowOf(app).getNextStartedService();
        while (!"dao_modification".equals(started.getAction()));
        // Creates the service and delivers that Intent with flags 0 and start id 1.
        Robolectric.buildService(UploadMediaService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void theQueuedVideosAreListedAndDeletedAndClearedDown() throws Exception {
        AppStart.signIn("13788000011");
        Activity home = new AppStart().launch(HomeActivity.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        // The uid comes from the app's stored user info, so the rows match the user the screen
        // lists.
        int uid = UserInfoManager.getUserInfo(home).getUserId();
        SQLiteDatabase db = MediaDbHelper.getInstance(app).getWritableDatabase();
        queue(db, uid, "舞蹈", 3, 1L);
        queue(db, uid, "唱歌", 5, 2L);
        queue(db, uid, "风景", 1, 3L);
        queue(db, uid, "街拍", 4, 4L);

        MediaUploadManage screen = Robolectric.buildActivity(MediaUploadManage.class,
                new Intent(home, MediaUploadManage.class)).setup().get();
        runService(app);
        ListView list = screen.findViewById(R.id.media_upload_listview);
        // The adapter can be null until the service's answer arrives, hence the null check before
        // the count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("唱歌", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.media_upload_list_text_name)).getText().toString());

        // Row 2 in time order is 风景 (time 3, state 1); deleting it leaves the other three in
        // order.
        list.getAdapter().getView(2, null, list).findViewById(R.id.media_upload_list_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("舞蹈", "唱歌", "街拍"), queued(db, uid));

        screen.findViewById(R.id.button_clear).performClick();
        // The confirmation dialog's button carries the show_photo_camera id.
        ShadowDialog.getLatestDialog().findViewById(R.id.show_photo_camera).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The rows in states 3 and 4 stay; the row in state 5 is removed.
        assertEquals(List.of("舞蹈", "街拍"), queued(db, uid));
        AppStart.settle();
    }
}

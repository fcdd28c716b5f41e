package app.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The uploads database creates its schema and counts a user's uploads by state, as the settings
 * page does to show its dot for unfinished uploads (states 3 or 4, or 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PendingUploadCountTest {

    @Test
    public void countsOnlyTheUsersUploadsInTheAskedStates() {
        MediaDbHelper helper = MediaDbHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        insert(db, 7, 3);
        insert(db, 7, 4);
        insert(db, 7, 1);
        insert(db, 8, 3);
        db.close();

        assertEquals(2, helper.countUploadsByUserAndStates(7, 3, 4));
        assertEquals(1, helper.countUploadsByUserAndStates(8, 3, 4));
        assertEquals(0, helper.countUploadsByUserAndState(7, 2));
    }

    private static void insert(SQLiteDatabase db, int userId, int state) {
        ContentValues values = new ContentValues();
        values.put("userid", userId);
        values.put("state", state);
        values.put("videoId", userId + "-" + state);
        db.insert("videoinfo", null, values);
    }
}

/*
 * Null-tolerant cleanup helpers: a null list or cursor is ignored, and a cursor is closed only
 * while it is still open.
 */
package app.common;

import android.database.Cursor;

import java.util.List;

public class ResourceUtils {
    public static void clearList(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}

/*
 * Null-tolerant helpers that close a Cursor only while it is open and clear a List only when it
 * exists.
 */
package app.util2;

import android.database.Cursor;

import java.util.List;

public class ResourceUtils {
    /**
     * 关闭Cursor
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 清除List
     */
    public static void clearList(List<?> list) {
        if (list != null) {
            list.clear();
        }
    }
}

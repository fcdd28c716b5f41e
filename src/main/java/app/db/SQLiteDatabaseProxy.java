/*
 * Wraps one SQLiteDatabase so that calls on a null or closed handle, or calls that throw, return a
 * sentinel value instead of failing. Every operation checks that the handle is non-null and open,
 * runs the matching SQLiteDatabase method, and logs any exception as a warning through AppLog.
 * Queries then return null, and insert, update and delete return -1, so callers must check for
 * these values. The shorter query and insert overloads forward to the full versions.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.common.AppLog;

public class SQLiteDatabaseProxy {
    /**
     * The proxy never opens or closes this handle. It checks isOpen on every call, because the
     * handle may be closed elsewhere.
     */
    private SQLiteDatabase database;

    public SQLiteDatabaseProxy(SQLiteDatabase database) {
        this.database = database;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        // Stays null when the handle is unusable or the query throws, so callers must null-check
        // before moving the cursor.
        Cursor cs = null;
        if(database != null && database.isOpen()) {
            try {
                cs = database.rawQuery(sql, selectionArgs);
            }catch (Exception e){
                AppLog.logWarning(SQLiteDatabaseProxy.class.getSimpleName(), "rawQuery", e);
            }
        }
        return cs;
    }

    public int delete(String table, String where, String[] selectionArgs) {
        // -1 separates failure from a delete that matched 0 rows.
        int params = -1;
        if(database != null && database.isOpen()) {
            try {
                params = database.delete(table, where, selectionArgs);
            }catch (Exception e){
                AppLog.logWarning(SQLiteDatabaseProxy.class.getSimpleName(), "delete", e);
            }
        }
        return params;
    }

    public long insert(String table, ContentValues cv) {
        // Forwards with a null nullColumnHack.
        return insert(table, null, cv);
    }

    public Cursor query(String table, String[] cs,
                        String where, String[] param) {
        // Forwards with distinct false and no grouping, ordering or limit.
        return query(false, table, cs, where, param, null, null, null, null);
    }

    public int update(String table, ContentValues cv, String where, String[] param) {
        // -1 separates failure from an update that matched 0 rows.
        int params = -1;
        if(database != null && database.isOpen()) {
            try {
                params = database.update(table, cv, where, param);
            }catch (Exception e){
                AppLog.logWarning(SQLiteDatabaseProxy.class.getSimpleName(), "update", e);
            }
        }
        return params;
    }

    public long insert(String table, String nullColumnHack, ContentValues cv) {
        // SQLiteDatabase.insert also returns -1 on error, so both kinds of failure look the same
        // to the caller.
        long id = -1L;
        if(database != null && database.isOpen()) {
            try {
                id = database.insert(table, nullColumnHack, cv);
            }catch (Exception e){
                AppLog.logWarning(SQLiteDatabaseProxy.class.getSimpleName(), "insert", e);
            }
        }
        return id;
    }

    public Cursor query(String table, String[] cs, String where, String[] param, String orderBy) {
        return query(false, table, cs, where, param, null, null, orderBy, null);
    }

    public Cursor query(String table, String[] cs, String where, String[] param, String groupBy, String having, String orderBy) {
        return query(false, table, cs, where, param, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] cs, String where, String[] param, String groupBy, String having, String orderBy, String limit) {
        return query(false, table, cs, where, param, groupBy, having, orderBy, limit);
    }

    /**
     * Every other query overload ends here; a null result means the handle was unusable or the
     * query threw.
     */
    public Cursor query(boolean distinct, String table, String[] cs, String where, String[] param, String groupBy, String having, String orderBy, String limit) {
        Cursor cursor = null;
        if(database != null && database.isOpen()) {
            try {
                cursor = database.query(distinct, table, cs, where, param, groupBy, having, orderBy, limit);
            }catch (Exception e){
                AppLog.logWarning(SQLiteDatabaseProxy.class.getSimpleName(), "query", e);
            }
        }
        return cursor;
    }
}

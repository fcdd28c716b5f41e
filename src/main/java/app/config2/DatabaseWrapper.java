package app.config2;

import android.database.sqlite.SQLiteDatabase;

import app.db.SQLiteDatabaseProxy;

/**
 * A database opened by BaseDatabaseHelper: SQLiteDatabaseProxy under the name the config
 * databases use.
 */
public class DatabaseWrapper extends SQLiteDatabaseProxy {
    public DatabaseWrapper(SQLiteDatabase database) {
        super(database);
    }
}

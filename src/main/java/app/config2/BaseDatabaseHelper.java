/*
 * Hands out a DatabaseWrapper from getReadableProxy instead of a raw database. The plain readable
 * and writable getters are overridden to return null. The proxy reaches the parent's real getters,
 * falls back from readable to writable, and turns open failures into a null result.
 */
package app.config2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.util2.Logger;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper{

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public final void closeQuietly(SQLiteDatabase sqLiteDatabase) {
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
		}
	}

	@Override
	@Deprecated
	public synchronized SQLiteDatabase getReadableDatabase() {
		return null;
	}

	@Override
	@Deprecated
	public synchronized SQLiteDatabase getWritableDatabase() {
		return null;
	}

	public synchronized DatabaseWrapper getReadableProxy() {
		SQLiteDatabase db = null;
		try {
			// If the readable open gives no handle, the writable open is tried next. Any of the
			// three caught exceptions is logged under the same tag and method name.
			db = super.getReadableDatabase();
			if (db == null) {
				db = super.getWritableDatabase();
			}
		} catch (IllegalStateException e) {
			Logger.debugWithThrowable("BaseDatabaseHelper", "getReadableDatabaseProxy", e);
			db = null;
		} catch (SQLiteException e) {
			Logger.debugWithThrowable("BaseDatabaseHelper", "getReadableDatabaseProxy", e);
			closeQuietly(db);
		} catch (NullPointerException e) {
			Logger.debugWithThrowable("BaseDatabaseHelper", "getReadableDatabaseProxy", e);
			closeQuietly(db);
		}
		// Returns null when no handle was obtained, so every caller must null-check before
		// querying.
		return db == null ? null : new DatabaseWrapper(db);
	}
}

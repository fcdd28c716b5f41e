/*
 * Creates the room message database, which holds one R_message table with two indexes, and
 * upgrades it to version 3. onCreate builds the table with sysdateline already present. onUpgrade
 * adds or back-fills only that column, depending on the stored version.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RoomMessageDbHelper extends SQLiteOpenHelper {

	public RoomMessageDbHelper(Context context) {
		super(context, "roommessage_info.db", null,
				3);
	}

	/**
	 * Uses a plain "create table" with no "if not exists", so it works only through onCreate on an
	 * empty database. _seq is TEXT here.
	 */
	private String createTableSql = "create table "
			+ "R_message" + " ("
			+ "_id" + " integer primary key autoincrement, "
			+ "type" + " INTEGER, "
			+ "state" + " INTEGER, "
			+ "message" + " varchar(10),"
			+ "url" + " varchat(100),"
			+ "familyid" + " INTEGER,"
			+ "uid" + " INTEGER, " 
			+ "dateline" + " LONG, "
			+ "avatar" + " varchar(100), "
			+ "audioduration" + " INTEGER,"
			+ "thumburl" + " varchar(100),"
			+ "username" + " varchar(10),"
			+ "loginuserid" + " INTEGER, "
			+ "latitude" + " DOUBLE, "
			+ "longitude" + " DOUBLE, "
			+ "_seq" + " TEXT, "
			+ "sysdateline" + " LONG "
			+ ")";

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
		
		StringBuilder updateIndex = new StringBuilder(100);
		// Composite index on (loginuserid, familyid), serving lookups of one account's messages in
		// one room.
		db.execSQL(updateIndex
				.append("CREATE INDEX if not exists [")
				.append("rooms_familyids")
				.append("]")
				.append(" ON ")
				.append("R_message")
				.append(" ([").append("loginuserid")
				.append("], [").append("familyid")
				.append("])").toString());

		StringBuilder seq = new StringBuilder(100);
		db.execSQL(seq
				.append("CREATE INDEX if not exists [")
				.append("rooms_seq")
				.append("]")
				.append(" ON ")
				.append("R_message")
				.append(" ([").append("_seq")
				.append("])").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From 1, the ALTER's default 0 fills existing rows. From 2 the column exists, and only
		// NULL values are set to 0. Only one branch runs.
		if(oldVersion == 1){
			StringBuilder keyseq = new StringBuilder(100);
			db.execSQL(keyseq.append("alter table ").append("R_message")
					.append(" add ").append("sysdateline").append(" LONG default 0").toString());
		} else if(oldVersion == 2){
			StringBuilder keyseq = new StringBuilder(100);
			db.execSQL(keyseq.append("update ").append("R_message")
					.append(" set sysdateline = 0 where sysdateline is null").toString());
		}
	}
}

/*
 * Creates and upgrades the message database at schema version 10, which holds T_newuser, T_message
 * and Chat_temporary. onCreate builds all three tables with their indexes directly at the current
 * layout. onUpgrade chooses steps by the stored version. Below 5, it creates the newer tables,
 * copies one row per (fuid, uid) pair from T_user into T_newuser, and adds missing T_message
 * columns and indexes. Independent blocks keyed on oldVersion below 8, 9 and 10 then add further
 * columns. The private create methods serve both paths, so their SQL uses "if not exists".
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

	public MessageDbHelper(Context context) {
		// Raising this number makes the framework call onUpgrade with the stored version as
		// oldVersion.
		super(context, "message_info.db", null,
				10);

	}
	
	/**
	 * fuid is TEXT here, while T_newuser and T_message use INTEGER for their id columns.
	 */
	private void createChatTemporaryTable(SQLiteDatabase db){
		db.execSQL(new StringBuilder(100).append("CREATE TABLE if not exists ")
				.append("Chat_temporary").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("uid").append(" INTEGER,")
				.append("money").append(" INTEGER,")
				.append("fuid").append(" TEXT)").toString());
	}
	
	/**
	 * Creates T_newuser with isOfficial, messageKey and officialType already present. When this
	 * runs during an upgrade from below 5, the later ALTER steps for those columns are skipped,
	 * because SQLite rejects adding a column that already exists.
	 */
	private void createTNewuserTable(SQLiteDatabase db){
		db.execSQL(new StringBuilder(100)
		.append("CREATE TABLE if not exists ").append("T_newuser").append("(")
		.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append("type").append(" INTEGER,")
		.append("nickname").append(" VARCHAR,")
		.append("relation").append(" INTEGER,")
		.append("state").append(" INTEGER,")
		.append("message").append(" TEXT,")
		.append("_from").append(" INTEGER,")
		.append("officialType").append(" INTEGER,")
		.append("messageKey").append(" TEXT,")
        .append("notreadnum").append(" INTEGER,")
		.append("fuid").append(" INTEGER,")
		.append("_to").append(" INTEGER,")
		.append("dateline").append(" LONG,")
		.append("uid").append(" INTEGER,")
		.append("avatar").append(" TEXT,")
		.append("isOfficial").append(" TEXT,")
		.append("gender").append(" INTEGER);").toString());
		
		// The composite index on (uid, fuid) supports lookups by both ids; square brackets are
		// SQLite identifier quoting.
		StringBuilder newUserIndex = new StringBuilder(100);
		db.execSQL(newUserIndex.append("CREATE INDEX if not exists [")
		.append("user_uids").append("]")
		.append(" ON [").append("T_newuser").append("] ([").append("uid")
		.append("]").append(", [").append("fuid").append("]")
		.append(")").toString());
	}
	
	/**
	 * Creates T_message with every column the upgrade path adds by ALTER, so a fresh install needs
	 * no upgrade steps.
	 */
	private void createTMessageTable(SQLiteDatabase db){
		db.execSQL(new StringBuilder(100)
		.append("CREATE TABLE if not exists ").append("T_message").append("(")
		.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
		.append("type").append(" INTEGER,")
		.append("nickname").append(" TEXT,")
		.append("state").append(" INTEGER,")
		.append("message").append(" TEXT,")
		.append("url").append(" TEXT,")
		.append("latitude").append(" DOUBLE,")
		.append("longitude").append(" DOUBLE,")
		.append("_from").append(" INTEGER,")
		.append("_to").append(" INTEGER,")
		.append("dateline").append(" LONG,")
		.append("uid").append(" INTEGER,")
		.append("avatar").append(" TEXT,")
		.append("gender").append(" INTEGER,")
		.append("audioduration").append(" INTEGER,")
		.append("messageKey").append(" TEXT,")
		.append("imgUrl").append(" TEXT,")
		.append("redirectUrl").append(" TEXT,")
		.append("ref").append(" TEXT,")
		.append("thumburl").append(" TEXT,")
		.append("_seq").append(" INTEGER,")
		.append("gift_string").append(" TEXT,")
		.append("sysdateline").append(" LONG);").toString());
		
		StringBuilder messageIndex = new StringBuilder(100);
		// Index on (uid, _to, _from) for queries filtered by the owning user and the two parties.
		db.execSQL(messageIndex.append("CREATE INDEX if not exists [")
		.append("message_uids").append("]")
		.append(" ON [").append("T_message").append("] ([").append("uid")
		.append("]").append(", [").append("_to").append("]")
		.append(", [").append("_from").append("]")
		.append(")").toString());
		
		StringBuilder messageIndexss = new StringBuilder(100);
		// Separate index on dateline, for ordering or filtering by time.
		db.execSQL(messageIndexss.append("CREATE INDEX if not exists [")
		.append("message_dateline").append("]")
		.append(" ON [").append("T_message").append("] ([").append("dateline")
		.append("])").toString());
		
		StringBuilder messageIndexseq = new StringBuilder(100);
		// Separate index on _seq.
		db.execSQL(messageIndexseq.append("CREATE INDEX if not exists [")
		.append("message_seq").append("]")
		.append(" ON [").append("T_message").append("] ([").append("_seq")
		.append("])").toString());
	}
	
	/**
	 * For each (fuid, uid) group in T_user, copies only the row with the largest _id into
	 * T_newuser. For example, rows _id 3 and 8 that both have fuid 42 and uid 7 yield only row 8.
	 * This needs a T_user table, which onCreate never creates, so it is called only from
	 * onUpgrade.
	 */
	private void migrateTUserToNewuser(SQLiteDatabase db){
		StringBuilder migrate = new StringBuilder(100);
		// Target and select columns match by position: 13 each. lastdateline fills dateline, type
		// is 1, state is 2, message is empty, notreadnum is 0, _from takes fuid and _to takes uid.
		// The tabs are plain whitespace.
		StringBuilder migrateNewUser = migrate.append("insert into ").append("T_newuser").append(" ( ")
		.append("avatar").append(", ")
		.append("nickname").append(",").append("\t")
		.append("relation").append(",")
		.append("fuid").append(",")
		.append("dateline").append(",")
		.append("uid").append("\t,")
		.append("gender").append(",")
		.append("type").append(",").append("\t")
		.append("state").append(",")
		.append("message").append(",")
		.append("_from").append(",")
		.append("notreadnum").append(",")
		.append("_to").append(")")
		.append(" select  ")
		.append("t1.").append("avatar").append("\t,")
		.append("t1.").append("nickname").append("\t, ")
		.append("t1.").append("relation").append("\t,")
		.append("t1.").append("fuid").append("\t,")
		.append("t1.").append("lastdateline").append("\t,")
		.append("t1.").append("uid").append("\t, ")
		.append("t1.").append("gender").append(", ")
		.append("1 as ").append("type").append(" ,")
		.append("2 as ").append("state").append(",")
		.append("'' as ").append("message").append(" ,")
		.append("t1.").append("fuid").append(", ")
		.append("0  as ").append("notreadnum").append(" , ")
		.append("t1.").append("uid");
		
		// The subquery picks max(_id) per group, and the inner join keeps just those rows of t1.
		migrateNewUser.append(" from  ").append("T_user").append(" t1 ")
		.append("inner join   (select max(t._id) as max_id from  ").append("T_user").append(" t   group by  t.").append("fuid")
		.append(",t.").append("uid")
		.append(" ) t2  ")
		.append("on t1._id =  t2.max_id");

		db.execSQL(migrateNewUser.toString());
	}

	/**
	 * onCreate runs only on a fresh database, and onUpgrade is then never called, so each create
	 * method must hold the full current schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTNewuserTable(db);
		createTMessageTable(db);
		createChatTemporaryTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// createTNewuserTable must run before migrateTUserToNewuser, because the INSERT needs the
		// table to exist.
		if (oldVersion < 5) {
			createChatTemporaryTable(db);
			
			// userTable to newUserTable
			createTNewuserTable(db);
			migrateTUserToNewuser(db);
			
			// messageTable update
			StringBuilder messageAlter = new StringBuilder(100);
			// Each ALTER here depends on the old T_message lacking that column, because SQLite
			// rejects a duplicate ADD.
			db.execSQL(messageAlter.append("alter table ").append("T_message")
					.append(" add ").append("audioduration").append(" text").toString());
			
			StringBuilder messageAlerts = new StringBuilder(100);
			db.execSQL(messageAlerts.append("alter table ").append("T_message")
					.append(" add ").append("thumburl").append(" text").toString());

			StringBuilder messageAlertseq = new StringBuilder(100);
			db.execSQL(messageAlertseq.append("alter table ").append("T_message")
					.append(" add ").append("_seq").append(" INTEGER").toString());
			
			StringBuilder messageAlertgift = new StringBuilder(100);
			db.execSQL(messageAlertgift.append("alter table ").append("T_message")
					.append(" add ").append("gift_string").append(" text").toString());
			
			StringBuilder messageAlertsysdateline = new StringBuilder(100);
			// default 0 gives existing rows 0 instead of NULL.
			db.execSQL(messageAlertsysdateline.append("alter table ").append("T_message")
					.append(" add ").append("sysdateline").append(" LONG default 0").toString());
			
			StringBuilder messageIndex = new StringBuilder(100);
			db.execSQL(messageIndex.append("CREATE INDEX if not exists [")
					.append("message_uids").append("]")
					.append(" ON [").append("T_message").append("] ([").append("uid")
					.append("]").append(", [").append("_to").append("]")
					.append(", [").append("_from").append("]")
					.append(")").toString());
			
			StringBuilder messageIndexss = new StringBuilder(100);
			db.execSQL(messageIndexss.append("CREATE INDEX if not exists [")
					.append("message_dateline").append("]")
					.append(" ON [").append("T_message").append("] ([").append("dateline")
					.append("])").toString());
			
			StringBuilder newUserIndex = new StringBuilder(100);
			// This is the same user_uids index as in createTNewuserTable; "if not exists" makes it
			// a no-op when that method already created it just above.
			db.execSQL(newUserIndex.append("CREATE INDEX if not exists [")
					.append("user_uids").append("]")
					.append(" ON ").append("T_newuser").append(" ([").append("uid")
					.append("]").append(", [").append("fuid").append("]")
					.append(")").toString());

			StringBuilder messageIndexseq = new StringBuilder(100);
			// Must come after _seq is added above, because the index refers to that column.
			db.execSQL(messageIndexseq.append("CREATE INDEX if not exists [")
					.append("message_seq").append("]")
					.append(" ON [").append("T_message").append("] ([").append("_seq")
					.append("])").toString());
		} else if(oldVersion == 5){
			StringBuilder messageAlertsysdateline = new StringBuilder(100);
			db.execSQL(messageAlertsysdateline.append("alter table ").append("T_message")
					.append(" add ").append("sysdateline").append(" LONG default 0").toString());
		} else if(oldVersion == 6){
			StringBuilder keySysdateline = new StringBuilder(100);
			db.execSQL(keySysdateline.append("update ").append("T_message")
					.append(" set sysdateline = 0 where sysdateline is null").toString());
		}
		// These are separate ifs, not else-ifs, so any older version gets every later step, except
		// T_newuser columns, which a table created below version 5 already has. For
		// example, upgrading from 5 adds sysdateline and then runs the <8, <9 and <10 blocks.
		if(oldVersion >= 5 && oldVersion < 8){
			// Below 5, T_newuser was just created with isOfficial, so only versions 5 to 7 add it
			// here.
			StringBuilder isOfficial = new StringBuilder(100);
			db.execSQL(isOfficial.append("alter table ").append("T_newuser")
					.append(" add ").append("isOfficial").append(" text").toString());
		}
		// For example, upgrading from 8 skips the chain above and the <8 block, then runs this
		// block and the <10 block.
		if(oldVersion < 9){
			StringBuilder keynickname = new StringBuilder(100);
			db.execSQL(keynickname.append("alter table ").append("T_message")
					.append(" add ").append("nickname").append(" text default '' ").toString());
			StringBuilder keymessagkey = new StringBuilder(100);
			// Below 5, T_newuser was just created with messageKey, so adding it again would fail.
			if (oldVersion >= 5) {
				db.execSQL(keymessagkey.append("alter table ").append("T_newuser")
						.append(" add ").append("messageKey").append(" text default '' ").toString());
			}
			StringBuilder keymessagkeys = new StringBuilder(100);
			db.execSQL(keymessagkeys.append("alter table ").append("T_message")
					.append(" add ").append("messageKey").append(" text default '' ").toString());
		}
		// imgUrl, redirectUrl and ref go to T_message for every old version below 10.
		if(oldVersion < 10){
			StringBuilder keyImgUrl = new StringBuilder(100);
			db.execSQL(keyImgUrl.append("alter table ").append("T_message")
					.append(" add ").append("imgUrl").append(" text default '' ").toString());

			StringBuilder keyRedirectUrl = new StringBuilder(100);
			db.execSQL(keyRedirectUrl.append("alter table ").append("T_message")
					.append(" add ").append("redirectUrl").append(" text default '' ").toString());

			StringBuilder keyRef = new StringBuilder(100);
			db.execSQL(keyRef.append("alter table ").append("T_message")
					.append(" add ").append("ref").append(" text default '' ").toString());

			StringBuilder keyOfficialType = new StringBuilder(100);
			// The same guard as for messageKey: createTNewuserTable already includes officialType
			// when oldVersion is below 5.
			if (oldVersion >= 5) {
				db.execSQL(keyOfficialType.append("alter table ").append("T_newuser")
						.append(" add ").append("officialType").append(" INTEGER default 0").toString());
			}
		}
	}
}

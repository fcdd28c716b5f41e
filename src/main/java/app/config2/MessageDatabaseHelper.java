/*
 * Builds and migrates the message_info.db schema, now at version 10, with three tables: T_newuser,
 * T_message and Chat_temporary. onCreate calls the three create methods directly. onUpgrade brings
 * older files forward by version band: files below 5 get the new tables, a data copy from T_user
 * and a batch of new T_message columns, and later steps add columns per version. Each ALTER TABLE
 * adds one column, so the version checks keep any column from being added twice.
 */
package app.config2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDatabaseHelper extends SQLiteOpenHelper {

    public MessageDatabaseHelper(Context context) {
        super(context, "message_info.db", null, 10);
    }

    /**
     * Declares every T_newuser column current at version 10, so a table built here needs none of
     * the later ALTER steps. The index covers lookups on uid alone or on uid and fuid together.
     */
    public final void createNewUserTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder sql = new StringBuilder(100);
        sql.append("CREATE TABLE if not exists ").append("T_newuser").append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("type").append(" INTEGER,");
        sql.append("nickname").append(" VARCHAR,");
        sql.append("relation").append(" INTEGER,");
        sql.append("state").append(" INTEGER,");
        sql.append("message").append(" TEXT,");
        sql.append("_from").append(" INTEGER,");
        sql.append("officialType").append(" INTEGER,");
        sql.append("messageKey").append(" TEXT,");
        sql.append("notreadnum").append(" INTEGER,");
        sql.append("fuid").append(" INTEGER,");
        sql.append("_to").append(" INTEGER,");
        sql.append("dateline").append(" LONG,");
        sql.append("uid").append(" INTEGER,");
        sql.append("avatar").append(" TEXT,");
        sql.append("isOfficial").append(" TEXT,");
        sql.append("gender").append(" INTEGER");
        sql.append(");");
        sqLiteDatabase.execSQL(sql.toString());
        sqLiteDatabase.execSQL("CREATE INDEX if not exists [user_uids] ON " + "[" + "T_newuser" + "]" + " ([uid], [fuid])");
    }
    /**
     * Holds the full version-10 T_message column list, including the columns that onUpgrade adds
     * with ALTER TABLE for older files. The three indexes cover uid/_to/_from, dateline and _seq.
     */
    public final void createMessageTables(SQLiteDatabase sqLiteDatabase){
        StringBuilder sql = new StringBuilder(100);
        sql.append("CREATE TABLE if not exists ").append("T_message").append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("type").append(" INTEGER,");
        sql.append("nickname").append(" TEXT,");
        sql.append("state").append(" INTEGER,");
        sql.append("message").append(" TEXT,");
        sql.append("url").append(" TEXT,");
        sql.append("latitude").append(" DOUBLE,");
        sql.append("longitude").append(" DOUBLE,");
        sql.append("_from").append(" INTEGER,");
        sql.append("_to").append(" INTEGER,");
        sql.append("dateline").append(" LONG,");
        sql.append("uid").append(" INTEGER,");
        sql.append("avatar").append(" TEXT,");
        sql.append("gender").append(" INTEGER,");
        sql.append("audioduration").append(" INTEGER,");
        sql.append("messageKey").append(" TEXT,");
        sql.append("imgUrl").append(" TEXT,");
        sql.append("redirectUrl").append(" TEXT,");
        sql.append("ref").append(" TEXT,");
        sql.append("thumburl").append(" TEXT,");
        sql.append("_seq").append(" INTEGER,");
        sql.append("gift_string").append(" TEXT,");
        sql.append("sysdateline").append(" LONG");
        sql.append(");");
        sqLiteDatabase.execSQL(sql.toString());
        sqLiteDatabase.execSQL("CREATE INDEX if not exists [message_uids] ON " + "[" + "T_message" + "]" + " ([uid], [_to], [_from])");
        sqLiteDatabase.execSQL("CREATE INDEX if not exists [message_dateline] ON " + "[" + "T_message" + "]" + " ([dateline])");
        sqLiteDatabase.execSQL("CREATE INDEX if not exists [message_seq] ON " + "[" + "T_message" + "]" + " ([_seq])");
    }
    public final void createChatTemporaryTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder sql = new StringBuilder(100);
        sql.append("CREATE TABLE if not exists ").append("Chat_temporary").append("(");
        sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("uid").append(" INTEGER,");
        sql.append("money").append(" INTEGER,");
        sql.append("fuid").append(" TEXT");
        sql.append(")");
        sqLiteDatabase.execSQL(sql.toString());
    }
    public final void migrateNewUserData(SQLiteDatabase sqLiteDatabase){
        // Copies one row per (fuid, uid) pair from T_user into T_newuser. The inner query picks
        // the highest _id in each group, so rows _id 3 and 7 with the same fuid and uid yield only
        // row 7. Fixed values fill the rest: type 1, state 2, empty message, _from as fuid, _to as
        // uid, notreadnum 0, and lastdateline goes into dateline. T_newuser must exist first.
        String sql = "insert into T_newuser ( avatar, nickname,\trelation,fuid,dateline,uid\t,gender,type,\tstate,message,_from,notreadnum,_to) select  t1.avatar\t,t1.nickname\t, t1.relation\t,t1.fuid\t,t1.lastdateline\t,t1.uid\t, t1.gender, 1 as type ,2 as state,'' as message ,t1.fuid, 0  as notreadnum , t1.uid from  T_user t1 inner join   (select max(t._id) as max_id from  T_user t   group by  t.fuid,t.uid ) t2  on t1._id =  t2.max_id";
        sqLiteDatabase.execSQL(sql);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        createNewUserTable(db);
        createMessageTables(db);
        createChatTemporaryTable(db);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files below version 5 have no T_newuser or Chat_temporary, so both are created and
        // filled before T_message is widened. The T_newuser created here already has isOfficial,
        // messageKey and officialType. That is why the later steps add those columns only when
        // oldVersion is 5 or more.
        if(oldVersion < 5){//1,2,3,4
            createChatTemporaryTable(db);
            createNewUserTable(db);
            migrateNewUserData(db);//迁移数据
            db.execSQL("alter table T_message add audioduration text");
            db.execSQL("alter table T_message add thumburl text");
            db.execSQL("alter table T_message add _seq INTEGER");
            db.execSQL("alter table T_message add gift_string text");
            // The default of 0 fills sysdateline for existing rows. Version 5 files get the same
            // column in the branch below.
            db.execSQL("alter table T_message add sysdateline LONG default 0");
            db.execSQL("CREATE INDEX if not exists [message_uids] ON " + "[" + "T_message" + "]" + " ([uid], [_to], [_from])");
            db.execSQL("CREATE INDEX if not exists [message_dateline] ON " + "[" + "T_message" + "]" + " ([dateline])");
            db.execSQL("CREATE INDEX if not exists [user_uids] ON " + "T_newuser"  + " ([uid], [fuid])");
            db.execSQL("CREATE INDEX if not exists [message_seq] ON " + "[" + "T_message" + "]" + " ([_seq])");
        }else if(oldVersion == 5){
            db.execSQL("alter table T_message add sysdateline LONG default 0");
        }else if(oldVersion == 6) {
            // Version 6 files already have sysdateline from the version 5 step, so here only null
            // values are set to 0.
            db.execSQL("update T_message set sysdateline = 0 where sysdateline is null");
        }
        // Trace for oldVersion 7: this step adds isOfficial. The below-9 step then adds nickname
        // and both messageKey columns, and the below-10 step adds imgUrl, redirectUrl, ref and
        // officialType.
        if(oldVersion >= 5 && oldVersion < 8) {
            db.execSQL("alter table T_newuser add isOfficial text");
        }
        if(oldVersion < 9){
            db.execSQL("alter table T_message add nickname text default '' ");
            if(oldVersion >= 5) {
                db.execSQL("alter table T_newuser add messageKey text default '' ");
            }
            db.execSQL("alter table T_message add messageKey text default '' ");
        }
        if(oldVersion < 10) {
            db.execSQL("alter table T_message add imgUrl text default '' ");
            db.execSQL("alter table T_message add redirectUrl text default '' ");
            db.execSQL("alter table T_message add ref text default '' ");
            if(oldVersion >= 5) {
                db.execSQL("alter table T_newuser add officialType INTEGER default 0");
            }
        }
    }
}

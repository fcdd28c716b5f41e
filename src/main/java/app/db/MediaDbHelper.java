/*
 * Opens a single-version SQLite database with one upload-record table and counts a user's rows in
 * given states. getInstance returns one shared helper, which it creates on the first call.
 * onCreate builds the table, and onUpgrade does nothing. Both counting methods run a raw SELECT,
 * copy each row into a MediaUploadInfo, and return the size of that list; the rows themselves are
 * not returned.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.domain.MediaUploadInfo;

import java.util.ArrayList;

public class MediaDbHelper extends SQLiteOpenHelper {
	/**
	 * Set on the first getInstance call and reused after that, so the Context passed on later
	 * calls is ignored.
	 */
	private static MediaDbHelper instance;

	private MediaDbHelper(Context context) {
		// Database "media_db" at version 1; the null factory means the default cursor type is
		// used.
		super(context, "media_db", null, 1);
	}
	public static MediaDbHelper getInstance(Context context){
		if(instance==null){
			instance=new MediaDbHelper(context);
		}
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS makes a repeat run harmless. SQLite accepts any type name and assigns
		// affinity by its own rules, so VERCHAR columns get TEXT affinity and long columns get
		// NUMERIC affinity.
		String sql = "CREATE TABLE IF NOT EXISTS " + "videoinfo"
				+ "(_id INTEGER PRIMARY KEY," + "userid" + " INTEGER,videoId TEXT, imagePath TEXT, mediaPath TEXT,tag VERCHAR,time long,size long,mediaTime INTEGER,video_discrible TEXT,range long,uploadSize long,state INTEGER, startDate VERCHAR,serviceType VERCHAR,priority VERCHAR,encodeType VERCHAR,serverDomain VERCHAR,fileName VERCHAR,fileLength VERCHAR,md5 VERCHAR,title VERCHAR,firstOrResume VERCHAR)";
		db.execSQL(sql);
	}

	/**
	 * The version passed to super is fixed at 1, so this runs only if that number is raised, and
	 * even then it changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 查询userId和连着多个状态查询列表数量
	 * @param userid 用户ID
	 * @param state1 状态1
	 * @param state2 状态2
	 */
	public synchronized int countUploadsByUserAndStates(int userid,int state1,int state2) {
		SQLiteDatabase db=getReadableDatabase();
		ArrayList<MediaUploadInfo> list = new ArrayList<MediaUploadInfo>();
		// Only ints are concatenated, so no quoting is needed. For example, userid 7 with states 1
		// and 3 gives "WHERE userid = 7 and (state = 1 or state = 3)".
		String sql = "SELECT * FROM " + "videoinfo" + " WHERE userid = " + userid+" and (state = "+state1+" or state = "+state2+")";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			return 0;
		}
		// With no matching rows this returns 0 before the do-while, which would otherwise read
		// from an empty cursor.
		if (cursor.getCount() == 0) {
			cursor.close();
			return 0;
		}
		cursor.moveToFirst();
		// A do-while is safe here because the count check above guarantees at least one row.
		do{
			MediaUploadInfo info=new MediaUploadInfo();
			info.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
			info.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
			info.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
			info.setMediaPath(cursor.getString(cursor.getColumnIndex("mediaPath")));
			info.setMediaTime(cursor.getInt(cursor.getColumnIndex("mediaTime")));
			info.setRange(cursor.getLong(cursor.getColumnIndex("range")));
			info.setSize(cursor.getLong(cursor.getColumnIndex("size")));
			info.setState(cursor.getInt(cursor.getColumnIndex("state")));
			info.setTag(cursor.getString(cursor.getColumnIndex("tag")));
			info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			info.setUploadSize(cursor.getLong(cursor.getColumnIndex("uploadSize")));
			info.setVideo_discrible(cursor.getString(cursor.getColumnIndex("video_discrible")));;
			list.add(info);
			cursor.moveToNext();
		} while (!cursor.isAfterLast());
		cursor.close();
		// Closing here means the next call reopens the database through getReadableDatabase.
		if (db != null) {
			db.close();
		}
		// The result is the number of matching rows; the built objects are discarded.
		return list.size();
	}
	
	/**
	 * 查询userId和state查询列表数量
	 * @param userid 用户ID
	 * @param state 状态
	 */
	public synchronized int countUploadsByUserAndState(int userid,int state) {
		SQLiteDatabase db=getReadableDatabase();
		ArrayList<MediaUploadInfo> list = new ArrayList<MediaUploadInfo>();
		list.clear();
		// Same as the two-state count with a single state, e.g. userid 7 and state 2 gives "WHERE
		// userid = 7 and state = 2".
		String sql = "SELECT * FROM " + "videoinfo" + " WHERE userid = " + userid+" and state = "+state;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor == null) {
			return 0;
		}
		if (cursor.getCount() == 0) {
			cursor.close();
			return 0;
		}
		cursor.moveToFirst();
		do{
			MediaUploadInfo info=new MediaUploadInfo();
			info.setUserid(cursor.getInt(cursor.getColumnIndex("userid")));
			info.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
			info.setImagePath(cursor.getString(cursor.getColumnIndex("imagePath")));
			info.setMediaPath(cursor.getString(cursor.getColumnIndex("mediaPath")));
			info.setMediaTime(cursor.getInt(cursor.getColumnIndex("mediaTime")));
			info.setRange(cursor.getLong(cursor.getColumnIndex("range")));
			info.setSize(cursor.getLong(cursor.getColumnIndex("size")));
			info.setState(cursor.getInt(cursor.getColumnIndex("state")));
			info.setTag(cursor.getString(cursor.getColumnIndex("tag")));
			info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
			info.setUploadSize(cursor.getLong(cursor.getColumnIndex("uploadSize")));
			info.setVideo_discrible(cursor.getString(cursor.getColumnIndex("video_discrible")));;
			list.add(info);
			cursor.moveToNext();
		} while (!cursor.isAfterLast());
		cursor.close();
		// The database is closed after each count and reopened on the next call.
		if (db != null) {
			db.close();
		}
		return list.size();
	}

}

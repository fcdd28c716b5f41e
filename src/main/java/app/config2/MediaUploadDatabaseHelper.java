/*
 * Keeps one helper per process for the media_db database, whose videoinfo table holds video upload
 * entries, and counts a user's rows in given states. Both count methods run a raw query, map each
 * row into a MediaUploadInfo list, close the cursor and the database, and return the list size.
 * Being synchronized on the helper, the two counts never run at the same time.
 */
package app.config2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.domain.MediaUploadInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaUploadDatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Created lazily by getInstance and reused afterward.
	 */
	public static MediaUploadDatabaseHelper instance;
	public MediaUploadDatabaseHelper(Context context) {
		super(context, "media_db", null,1);
	}
	
	/**
	 * Later calls ignore their context argument and return the helper built by the first call.
	 */
	public static MediaUploadDatabaseHelper getInstance(Context context){
		if(instance==null){
			instance = new MediaUploadDatabaseHelper(context);
		}
		return instance;
	}
	
    /**
     * @title 根据状态查找对应的视频
     * @return 返回满足当前状态的视频数目
     **/
    public synchronized int countVideosByState(int uid, int state) {
        // This is the standard SQLiteOpenHelper getter, so onCreate runs here when the database
        // file is new.
        SQLiteDatabase readableDatabase = getReadableDatabase();
        List<MediaUploadInfo> uploadInfos = new ArrayList<MediaUploadInfo>();
        uploadInfos.clear();
        // uid and state are ints concatenated into the SQL text. For example, uid 42 and state 3
        // give WHERE userid = 42 and state = 3.
        Cursor query = readableDatabase.rawQuery("SELECT * FROM videoinfo"
                + " WHERE userid = " + uid + " and state = " + state, null);
        // Both early exits return 0 without reaching the database close at the end of the method.
        if(query == null) {
        	return 0;
        }else if(query.getCount() == 0) {
        	query.close();
        	return 0;
        }
        // Each row is fully mapped into a MediaUploadInfo, but only the number of objects built is
        // returned. getColumnIndex looks up every named column again on each row.
        query.moveToFirst();
        while (!query.isAfterLast()) {
            MediaUploadInfo mediaUploadInfo = new MediaUploadInfo();
            mediaUploadInfo.setUserid(query.getInt(query.getColumnIndex("userid")));
            mediaUploadInfo.setVideoId(query.getString(query.getColumnIndex("videoId")));
            mediaUploadInfo.setImagePath(query.getString(query.getColumnIndex("imagePath")));
            mediaUploadInfo.setMediaPath(query.getString(query.getColumnIndex("mediaPath")));
            mediaUploadInfo.setMediaTime(query.getInt(query.getColumnIndex("mediaTime")));
            mediaUploadInfo.setRange(query.getLong(query.getColumnIndex("range")));
            mediaUploadInfo.setSize(query.getLong(query.getColumnIndex("size")));
            mediaUploadInfo.setState(query.getInt(query.getColumnIndex("state")));
            mediaUploadInfo.setTag(query.getString(query.getColumnIndex("tag")));
            mediaUploadInfo.setTime(query.getLong(query.getColumnIndex("time")));
            mediaUploadInfo.setUploadSize(query.getLong(query.getColumnIndex("uploadSize")));
            mediaUploadInfo.setVideo_discrible(query.getString(query.getColumnIndex("video_discrible")));
            uploadInfos.add(mediaUploadInfo);
            query.moveToNext();
        }
        query.close();
        // This closes the shared helper's database; the next getReadableDatabase call opens it
        // again.
        readableDatabase.close();
        return uploadInfos.size();
    }
    
    /**
     * @title 根据状态查找对应的视频
     * @return 返回满足当前状态的视频数目
     **/
    public synchronized int countVideosByStates(int uid, int state1, int state2) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        List<MediaUploadInfo> uploadInfos = new ArrayList<MediaUploadInfo>();
        // Same flow as countVideosByState, with an OR over two states. Passing the same value
        // twice counts one state: states 1 and 1 match only state = 1.
        Cursor query = readableDatabase.rawQuery("SELECT * FROM videoinfo"
                + " WHERE userid = " + uid + " and (state = " + state1 + " or state = "+state2+")", null);
        if(query == null) {
        	return 0;
        }else if(query.getCount() == 0) {
        	query.close();
        	return 0;
        }
        query.moveToFirst();
        while (!query.isAfterLast()) {
            MediaUploadInfo mediaUploadInfo = new MediaUploadInfo();
            mediaUploadInfo.setUserid(query.getInt(query.getColumnIndex("userid")));
            mediaUploadInfo.setVideoId(query.getString(query.getColumnIndex("videoId")));
            mediaUploadInfo.setImagePath(query.getString(query.getColumnIndex("imagePath")));
            mediaUploadInfo.setMediaPath(query.getString(query.getColumnIndex("mediaPath")));
            mediaUploadInfo.setMediaTime(query.getInt(query.getColumnIndex("mediaTime")));
            mediaUploadInfo.setRange(query.getLong(query.getColumnIndex("range")));
            mediaUploadInfo.setSize(query.getLong(query.getColumnIndex("size")));
            mediaUploadInfo.setState(query.getInt(query.getColumnIndex("state")));
            mediaUploadInfo.setTag(query.getString(query.getColumnIndex("tag")));
            mediaUploadInfo.setTime(query.getLong(query.getColumnIndex("time")));
            mediaUploadInfo.setUploadSize(query.getLong(query.getColumnIndex("uploadSize")));
            mediaUploadInfo.setVideo_discrible(query.getString(query.getColumnIndex("video_discrible")));
            uploadInfos.add(mediaUploadInfo);
            query.moveToNext();
        }
        query.close();
        readableDatabase.close();
        return uploadInfos.size();
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps the statement from failing if the table is already present. SQLite
		// accepts the declared column type names as written.
		db.execSQL("CREATE TABLE IF NOT EXISTS videoinfo(_id INTEGER PRIMARY KEY,userid INTEGER,videoId TEXT, imagePath TEXT, mediaPath TEXT,tag VERCHAR,time long,size long,mediaTime INTEGER,video_discrible TEXT,range long,uploadSize long,state INTEGER, startDate VERCHAR,serviceType VERCHAR,priority VERCHAR,encodeType VERCHAR,serverDomain VERCHAR,fileName VERCHAR,fileLength VERCHAR,md5 VERCHAR,title VERCHAR,firstOrResume VERCHAR)");
	}

	/**
	 * The version stays 1 and this step does nothing, so later schema changes to videoinfo reach
	 * only newly created databases.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

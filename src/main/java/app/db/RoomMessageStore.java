/*
 * Reads and writes R_message rows through a RoomMessageDbHelper built from the application
 * instance. Every method is synchronized on the store and fetches a database handle from the
 * helper at the start. Message state is looked up by _id and changed only when the current state
 * matches. New rows store the message's id as _seq, which hasMessageWithSeq checks before a
 * duplicate insert.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsania.domain.RoomMessageInfo;
import com.alsania.ui.ShowSelfApp;

public class RoomMessageStore implements MessageDao {

	/**
	 * Reassigned on each call and shared by all methods; synchronization keeps calls on one store
	 * from interleaving on it.
	 */
	SQLiteDatabase database;
	private RoomMessageDbHelper helper = new RoomMessageDbHelper(
			ShowSelfApp.getInstance());

	@Override
	public synchronized int getMessageState(String id) {
		Cursor c = null;
		int state = 0;
		try {
			database = helper.getWritableDatabase();
			String sql = "select state from R_message where _id = ?";
			c = database.rawQuery(sql, new String[] { id });
			while (c.moveToNext()) {
				state = c.getInt(0);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (database != null){
				database.close();
			}
		}
		return state;
	}

	@Override
	public synchronized boolean updateMessageState(String id, int oldState, int newState) {
		// true unless a matching row was found
		boolean result = true;
		Cursor cs = null;
		try {
			database = helper.getWritableDatabase();
			cs = database
					.rawQuery(
							"select * from R_message where state = ? and _id = ?",
							new String[] { oldState + "", id});
			if (cs.moveToNext()) {
				result = false;
				ContentValues ctv = new ContentValues();
				ctv.put("state", newState);
				database.update("R_message", ctv,
						"state=? and _id = ?", new String[] { oldState + "",id});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
			if (database != null){
				database.close();
			}
		}
		return result;
	}


	/**
	 * 消息插入数据表
	 */
	public synchronized long insertMessage(RoomMessageInfo messageinfo)
			throws Exception {
		// Stays -1 if insert reports failure. Exceptions are not caught here; after the finally
		// block they reach the caller.
		long id = -1;
		try {
			database = helper.getWritableDatabase();
			ContentValues value = new ContentValues();
			value.put("type", messageinfo.getType());
			value.put("state", messageinfo.getState());
			value.put("message", messageinfo.getMessage());
			value.put("url", messageinfo.getUrl());
			value.put("familyid", messageinfo.getFamilyid());
			value.put("uid", messageinfo.getUid());
			value.put("dateline", messageinfo.getDateline());
			value.put("avatar", messageinfo.getAvatar());
			value.put("audioduration",
					messageinfo.getDuration());
			value.put("thumburl",
					messageinfo.getThumburl());
			value.put("username", messageinfo.getUsername());
			value.put("loginuserid",
					messageinfo.getLoginuserid());
			value.put("latitude", messageinfo.getLatitude());
			value.put("longitude", messageinfo.getLongitude());
			// The message's id is stored in _seq, which hasMessageWithSeq uses as the duplicate
			// key.
			value.put("_seq", messageinfo.getId());
			value.put("sysdateline", messageinfo.getSysdateline());
			id = database.insert("R_message", null,
					value);
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return id;
	}

	public synchronized boolean hasMessageWithSeq(RoomMessageInfo messageinfo) {
		// A null or empty id is treated as "not present" without querying the database.
		if (TextUtils.isEmpty(messageinfo.getId())) {
			return false;
		}

		database = helper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from R_message where _seq = ?", new String[] {messageinfo.getId()});
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Only rows currently in state 2 or 4 change; for example, a row in state 3 stays as it is.
	 */
	public synchronized void updateMessageState(String id,int state){
		try {
			database = helper.getWritableDatabase();
			ContentValues cont = new ContentValues();
			cont.put("state", state);
			database.update("R_message", cont,
					"_id = ? and ( state=2 or state = 4 )", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
}

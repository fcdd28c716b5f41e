package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.config.ResourceConfigHelper;
import com.alsania.domain.MessageInfo;
import com.alsania.domain.MessageUserInfo;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息存储实现
 * 职责: 使用 SQLite 实现 MessageDao 接口
 */
public class MessageStore implements MessageDao {
    private MessageDbHelper helper;
    SQLiteDatabase database;

    public MessageStore() {
        helper = new MessageDbHelper(ShowSelfApp.getInstance().getApplicationContext());
    }

    /**
     * 根据消息ID查询消息
     */
    private MessageInfo findMessageById(String id) {
        MessageInfo match = null;
        try {
            database = helper.getWritableDatabase();
            String query = "select * from T_message where _id = ?";
            Cursor cursor = database.rawQuery(query, new String[] { id });
            if (!cursor.moveToNext()) return null;
            int from = cursor.getInt(cursor.getColumnIndex("_from"));
            int to = cursor.getInt(cursor.getColumnIndex("_to"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            long dateline = cursor.getLong(cursor.getColumnIndex("dateline"));
            int uid = cursor.getInt(cursor.getColumnIndex("uid"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            int gender = cursor.getInt(cursor.getColumnIndex("gender"));
            int duration = cursor.getInt(cursor.getColumnIndex("audioduration"));
            String giftString = cursor.getString(cursor.getColumnIndex("gift_string"));
            int index = cursor.getColumnIndex("sysdateline");
            long sysdateline = cursor.getLong(index);
            match = new MessageInfo(from, to, message, type, state, dateline,
                    uid, cursor.getString(cursor.getColumnIndex("url")), latitude, longitude, avatar, gender, duration,
                    cursor.getString(cursor.getColumnIndex("thumburl")), giftString, sysdateline,
                    cursor.getString(cursor.getColumnIndex("nickname")));
            match.setId(cursor.getString(cursor.getColumnIndex("_id")));
            match.setId(cursor.getString(cursor.getColumnIndex("_id")));
            match.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
            match.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            match.setRedirectUrl(cursor.getString(cursor.getColumnIndex("redirectUrl")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return match;
    }

    /**
     * 根据消息 key 查询消息
     */
    private MessageInfo findMessageByKey(String messageKey) {
        MessageInfo match = null;
        try {
            database = helper.getWritableDatabase();
            String query = "select * from T_message where messageKey = ?";
            Cursor cursor = database.rawQuery(query, new String[] { messageKey });
            if (!cursor.moveToNext()) return null;
            int from = cursor.getInt(cursor.getColumnIndex("_from"));
            int to = cursor.getInt(cursor.getColumnIndex("_to"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            long dateline = cursor.getLong(cursor.getColumnIndex("dateline"));
            int uid = cursor.getInt(cursor.getColumnIndex("uid"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            int gender = cursor.getInt(cursor.getColumnIndex("gender"));
            int duration = cursor.getInt(cursor.getColumnIndex("audioduration"));
            String giftString = cursor.getString(cursor.getColumnIndex("gift_string"));
            int index = cursor.getColumnIndex("sysdateline");
            long sysdateline = cursor.getLong(index);
            match = new MessageInfo(from, to, message, type, state, dateline,
                    uid, cursor.getString(cursor.getColumnIndex("url")), latitude, longitude, avatar, gender, duration,
                    cursor.getString(cursor.getColumnIndex("thumburl")), giftString, sysdateline,
                    cursor.getString(cursor.getColumnIndex("nickname")));
            match.setId(cursor.getString(cursor.getColumnIndex("_id")));
            match.setId(cursor.getString(cursor.getColumnIndex("_id")));
            match.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
            match.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            match.setRedirectUrl(cursor.getString(cursor.getColumnIndex("redirectUrl")));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return match;
    }

    /**
     * 更新会话摘要
     */
    private synchronized void updateNewUserSummary(MessageInfo message, int originalState) throws Exception {
        boolean isRead = (originalState == 1);
        int fuid;
        int isReceived;
        if (message.getUid() == message.getFrom()) {
            fuid = message.getTo();
            isReceived = 1;
        } else {
            fuid = message.getFrom();
            isReceived = 0;
        }

        int minServiceUid = ResourceConfigHelper.getCustomerServiceUidMin();
        int maxServiceUid = ResourceConfigHelper.getCustomerServiceUidMax();
        CharSequence that = "";
        if (fuid >= minServiceUid && fuid <= maxServiceUid) {
            that = " and ( fuid BETWEEN " + minServiceUid + " AND " + maxServiceUid + " ) ";
            String query = "select * from T_newuser where uid = " + message.getUid() + that;
            Cursor cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.moveToNext()) {
                if (isReceived == 0 && !isRead) {
                    String updateStatement = "update T_newuser set notreadnum = notreadnum - 1, type = ?, state = ?, " +
                            "messageKey = ?, fuid = ?, message = ? , _from = ?, _to = ? , dateline = ?, gender = ?"
                            + " where uid = ?" + that;
                    database.execSQL(updateStatement, new String[] { "" + message.getType(), "" + message.getState(),
                            message.getMessageKey(), "" + fuid, message.getMessage(),
                            "" + message.getFrom(), "" + message.getTo(), "" + message.getDateline(), "" + message.getGender(),
                            "" + message.getUid() });
                } else {
                    String updateStatement = "update T_newuser set type = ? , state = ?, messageKey = ?, fuid = ?," +
                            " message = ? , _from = ?, _to = ? , dateline = ?, gender = ? where uid = ?" + that;
                    database.execSQL(updateStatement, new String[] { "" + message.getType(), "" + message.getState(), message.getMessageKey(),
                            "" + fuid, message.getMessage(), "" + message.getFrom(), "" + message.getTo(),
                            "" + message.getDateline(), "" + message.getGender(), "" + message.getUid() });
                }
            }
        } else {
            String query = "SELECT * from T_newuser where uid = ? and fuid = ? ";
            Cursor cursor = database.rawQuery(query, new String[] { "" + message.getUid(), "" + fuid });
            if (cursor != null && cursor.moveToNext()) {
                if (isReceived == 0 && !isRead) {
                    String updateStatement = "update T_newuser set notreadnum = notreadnum - 1, type = ?, state = ?," +
                            " messageKey = ?, message = ? , _from = ?, _to = ? , dateline = ?, gender = ? where uid = ?"
                            + " and fuid = ? ";
                    database.execSQL(updateStatement, new String[] { "" + message.getType(), "" + message.getState(), message.getMessageKey(),
                            message.getMessage(), "" + message.getFrom(), "" + message.getTo(),
                            "" + message.getDateline(), "" + message.getGender(),
                            "" + message.getUid(), "" + fuid });
                } else {
                    String updateStatement = "update T_newuser set type = ? , state = ?, messageKey = ?, message = ? ," +
                            " _from = ?, _to = ? , dateline = ?, gender = ? where uid = ? and fuid = ? ";
                    database.execSQL(updateStatement, new String[] { "" + message.getType(), "" + message.getState(), message.getMessageKey(),
                            message.getMessage(), "" + message.getFrom(), "" + message.getTo(),
                            "" + message.getDateline(), "" + message.getGender(),
                            "" + message.getUid(), "" + fuid });
                }
            }
        }
    }

    /**
     * 根据消息 ID 查询状态
     */
    @Override
    public synchronized int getMessageState(String id) {
        int state = 0;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            String sql = "select state from T_message where _id = ?";
            cursor = database.rawQuery(sql, new String[] { id });
            if (cursor.moveToNext()) {
                state = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return state;
    }

    /**
     * 按消息 ID 和原状态更新消息状态
     * 未找到匹配消息或查询失败时返回 true
     */
    @Override
    public synchronized boolean updateMessageState(String id, int state, int newState) {
        boolean isUpdateMessage = true;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            String sql = "select * from T_message where state = ? and _id = ?";
            cursor = database.rawQuery(sql, new String[] { "" + state, id });
            if (cursor.moveToNext()) {
                isUpdateMessage = false;
                ContentValues values = new ContentValues();
                values.put("state", newState);
                database.update("T_message", values, "state=? and _id = ?", new String[] { "" + state, id });
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                String query = "select * from T_message where _id = ?";
                cursor = database.rawQuery(query, new String[] { id });
                if (cursor.moveToNext()) {
                    int from = cursor.getInt(cursor.getColumnIndex("_from"));
                    int to = cursor.getInt(cursor.getColumnIndex("_to"));
                    String updateNewUser = "update T_newuser set state = ?  where _from = ? and _to = ? and state = ?";
                    database.execSQL(updateNewUser, new String[] { "" + newState, "" + from, "" + to, "" + state });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return isUpdateMessage;
    }

    /**
     * 删除指定用户的全部会话
     */
    public synchronized void deleteConversation(int uid, int userId) {
        try {
            database = helper.getWritableDatabase();
            database.delete("T_newuser", "uid = ? and fuid = ?", new String[] { "" + uid, "" + userId });
            database.delete("T_message", "uid = ? and (_to = ? or _from = ?)",
                    new String[] { "" + uid, "" + userId, "" + userId });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 按 messageId 删除单条消息
     */
    public synchronized void deleteMessage(String messageId, long createTime) {
        try {
            MessageInfo message = findMessageById(messageId);
            if (message != null) {
                database = helper.getWritableDatabase();
                database.execSQL("delete from T_message where _id = ?", new String[] { messageId });
                MessageInfo latest = findLatestMessage(message.getUid(), message.getFrom(), message.getTo());
                if (latest != null) {
                    updateNewUserSummary(latest, message.getState());
                } else {
                    database.execSQL("delete from T_newuser where dateline = ?", new String[] { "" + createTime });
                }
            } else {
                database = helper.getWritableDatabase();
                database.execSQL("delete from T_message where _id = ?", new String[] { messageId });
                database.execSQL("delete from T_newuser where dateline = ?", new String[] { "" + createTime });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 获取未读消息总数
     */
    public synchronized int getUnreadTotal(int uid) {
        int unread = 0;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            String sql = "select sum(notreadnum) from T_newuser where uid = " + uid;
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                unread = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return unread;
    }

    /**
     * 获取会话总数
     */
    public synchronized int getConversationCount(int uid) {
        int count = 0;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            String sql = "select count(*) from T_newuser where uid = " + uid;
            cursor = database.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return count;
    }

    /**
     * 获取用户间的消息列表
     */
    public synchronized List<MessageInfo> getMessages(int uid, int acceptId, int startIndex, int number) {
        List<MessageInfo> messages = null;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            messages = new ArrayList<>();
            String sql = "select * from T_message where uid = " + uid + " and ( _to = " + acceptId + " or _from = " + acceptId + " )"
                    + " order by sysdateline desc, _id desc limit " + startIndex + ", " + number;
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int from = cursor.getInt(cursor.getColumnIndex("_from"));
                int to = cursor.getInt(cursor.getColumnIndex("_to"));
                String message = cursor.getString(cursor.getColumnIndex("message"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                long dateline = cursor.getLong(cursor.getColumnIndex("dateline"));
                int msgUid = cursor.getInt(cursor.getColumnIndex("uid"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                int duration = cursor.getInt(cursor.getColumnIndex("audioduration"));
                String giftString = cursor.getString(cursor.getColumnIndex("gift_string"));
                int index = cursor.getColumnIndex("sysdateline");
                long sysdateline = cursor.getLong(index);
                MessageInfo msg = new MessageInfo(from, to, message, type, state, dateline,
                        msgUid, cursor.getString(cursor.getColumnIndex("url")), latitude, longitude, avatar, gender, duration,
                        cursor.getString(cursor.getColumnIndex("thumburl")), giftString, sysdateline,
                        cursor.getString(cursor.getColumnIndex("nickname")));
                msg.setId(cursor.getString(cursor.getColumnIndex("_id")));
                msg.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
                msg.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
                msg.setRedirectUrl(cursor.getString(cursor.getColumnIndex("redirectUrl")));
                msg.setRef((cursor.getString(cursor.getColumnIndex("ref"))));
                messages.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return messages;
    }

    /**
     * 获取范围内最新消息
     */
    public synchronized List<MessageInfo> getMessagesInRange(int uid, int startFuid, int endFuid, int startIndex, int number) {
        List<MessageInfo> messages = null;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            messages = new ArrayList<>();
            String sql = "select * from T_message where uid = " + uid + " and (( _to BETWEEN " + startFuid + " AND " + endFuid + " ) or ( _from BETWEEN " + startFuid + " AND " + endFuid
                    + "))  order by sysdateline desc, _id desc limit " + startIndex + ", " + number;
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int from = cursor.getInt(cursor.getColumnIndex("_from"));
                int to = cursor.getInt(cursor.getColumnIndex("_to"));
                String message = cursor.getString(cursor.getColumnIndex("message"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                long dateline = cursor.getLong(cursor.getColumnIndex("dateline"));
                int msgUid = cursor.getInt(cursor.getColumnIndex("uid"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                int duration = cursor.getInt(cursor.getColumnIndex("audioduration"));
                String giftString = cursor.getString(cursor.getColumnIndex("gift_string"));
                int index = cursor.getColumnIndex("sysdateline");
                long sysdateline = cursor.getLong(index);
                MessageInfo msg = new MessageInfo(from, to, message, type, state, dateline,
                        msgUid, cursor.getString(cursor.getColumnIndex("url")), latitude, longitude, avatar, gender, duration,
                        cursor.getString(cursor.getColumnIndex("thumburl")), giftString, sysdateline,
                        cursor.getString(cursor.getColumnIndex("nickname")));
                msg.setId(cursor.getString(cursor.getColumnIndex("_id")));
                msg.setId(cursor.getString(cursor.getColumnIndex("_id")));
                msg.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
                messages.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return messages;
    }

    /**
     * 获取范围内未读总数
     */
    public synchronized int getUnreadInRange(int uid, int startFuid, int endFuid) {
        int unread = 0;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            String sql = "select sum(notreadnum) from T_newuser where uid = ?  and (fuid BETWEEN ? AND ?)";
            cursor = database.rawQuery(sql, new String[] { "" + uid, "" + startFuid, "" + endFuid });
            if (cursor.moveToNext()) {
                unread = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return unread;
    }

    /**
     * 获取指定会话未读数
     */
    public synchronized int getUnreadCount(int uid, int fromId) {
        int result = 0;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            String sql = "select notreadnum from T_newuser where uid = ? and fuid = ?";
            cursor = database.rawQuery(sql, new String[] { "" + uid, "" + fromId });
            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

    /**
     * 插入消息记录
     */
    public synchronized long insertMessage(MessageInfo info) throws Exception {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", info.getType());
            values.put("state", info.getState());
            values.put("message", info.getMessage());
            values.put("url", info.getUrl());
            values.put("latitude", info.getLatitude());
            values.put("longitude", info.getLongitude());
            values.put("_from", info.getFrom());
            values.put("_to", info.getTo());
            values.put("dateline", info.getDateline());
            values.put("uid", info.getUid());
            values.put("avatar", info.getAvatar());
            values.put("gender", info.getGender());
            values.put("audioduration", info.getDuration());
            values.put("thumburl", info.getThumburl());
            values.put("_seq", info.getId());
            values.put("gift_string", info.getmGiftNote());
            values.put("sysdateline", info.getSysdateline());
            values.put("nickname", info.getNickname());
            values.put("messageKey", info.getMessageKey());
            values.put("imgUrl", info.getImgUrl());
            values.put("redirectUrl", info.getRedirectUrl());
            values.put("ref", info.getRef());
            return database.insert("T_message", null, values);
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 保存新用户信息并更新未读
     */
    public synchronized void saveNewUser(MessageUserInfo user, boolean isReceived) throws Exception {
        try {
            database = helper.getWritableDatabase();
            int minServiceUid = ResourceConfigHelper.getCustomerServiceUidMin();
            int maxServiceUid = ResourceConfigHelper.getCustomerServiceUidMax();
            CharSequence that = "";
            if (user.getFuid() >= minServiceUid && user.getFuid() <= maxServiceUid) {
                that = " and ( fuid BETWEEN " + minServiceUid + " AND " + maxServiceUid + " ) ";
                String query = "select * from T_newuser where uid = " + user.getUid() + that;
                Cursor cursor = database.rawQuery(query, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        if (isReceived) {
                            String updateStatement = "update T_newuser set type = ?, nickname = ? , relation = ?,"
                                    + " state = ?, messageKey = ?, fuid = ? ,message = ? , _from = ?, _to = ? ,"
                                    + " dateline = ?, avatar = ? , gender = ? , isOfficial = ? , officialType = ?"
                                    + " where uid = ?" + that;
                            database.execSQL(updateStatement, new String[] {"" + user.getType(), user.getNickname(), "" + user.getRelation(), "" + user.getState(),
                                    user.getMessageKey(), "" + user.getFuid(), user.getMessage(), "" + user.getFrom(), "" + user.getTo(),
                                    "" + user.getDateline(), user.getAvatar(), "" + user.getGender(), user.getIsOfficial(), "" + user.getOfficialType(),
                                    "" + user.getUid() });
                        } else {
                            String updateStatement = "update T_newuser set notreadnum = notreadnum + 1, type = ?, "
                                    + "nickname = ? , relation = ?," +
                                    " state = ?, messageKey = ?, fuid = ? ,message = ? , _from = ?, _to = ? , "
                                    + "dateline = ?, avatar = ? , gender = ? , isOfficial = ? , officialType = ? where"
                                    + " uid = ?" + that;
                            database.execSQL(updateStatement, new String[] {"" + user.getType(), user.getNickname(), "" + user.getRelation(), "" + user.getState(),
                                    user.getMessageKey(), "" + user.getFuid(), user.getMessage(), "" + user.getFrom(), "" + user.getTo(),
                                    "" + user.getDateline(), user.getAvatar(), "" + user.getGender(), user.getIsOfficial(), "" + user.getOfficialType(),
                                    "" + user.getUid() });
                        }
                    } else {
                        if (isReceived) {
                            String insertStatement = "insert into T_newuser (type,nickname,relation,state,messageKey,"
                                    + "message,_from,notreadnum,fuid,_to,dateline,uid,avatar,gender,isOfficial,"
                                    + "officialType) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            database.execSQL(insertStatement, new String[] {"" + user.getType(), user.getNickname(), "" + user.getRelation(), "" + user.getState(),
                                    user.getMessageKey(), user.getMessage(), "" + user.getFrom(),
                                    "0", "" + user.getFuid(), "" + user.getTo(), "" + user.getDateline(), "" + user.getUid(),
                                    user.getAvatar(), "" + user.getGender(), user.getIsOfficial(), "" + user.getOfficialType() });
                        } else {
                            String insertStatement = "insert into T_newuser (type,nickname,relation,state,messageKey,message,_from,notreadnum,fuid,_to,dateline,uid,avatar,gender,isOfficial,officialType) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            database.execSQL(insertStatement, new String[] {"" + user.getType(), user.getNickname(), "" + user.getRelation(), "" + user.getState(),
                                    user.getMessageKey(), user.getMessage(), "" + user.getFrom(), "1",
                                    "" + user.getFuid(), "" + user.getTo(), "" + user.getDateline(), "" + user.getUid(),
                                    user.getAvatar(), "" + user.getGender(), user.getIsOfficial(), "" + user.getOfficialType() });
                        }
                    }
                }
            } else {
                String query = "SELECT * from T_newuser where uid = ? and fuid = ? ";
                Cursor cursor = database.rawQuery(query, new String[] { "" + user.getUid(), "" + user.getFuid() });
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        if (isReceived) {
                            String updateStatement = "update T_newuser set type = ?, nickname = ? , relation = ?," +
                                    " state = ?, messageKey = ? "
                                    + ",message = ? , _from = ?, _to = ? , dateline = ?, avatar = ? ,"
                                    + " gender = ? , isOfficial = ? , officialType = ? where uid = ? and fuid = ?";
                            database.execSQL(updateStatement, new String[] {"" + user.getType(), user.getNickname(), "" + user.getRelation(), "" + user.getState(),
                                    user.getMessageKey(), user.getMessage(), "" + user.getFrom(),
                                    "" + user.getTo(), "" + user.getDateline(), user.getAvatar(), "" + user.getGender(),
                                    user.getIsOfficial(), "" + user.getOfficialType(), "" + user.getUid(), "" + user.getFuid() });
                        } else {
                            String updateStatement = "update T_newuser set notreadnum = notreadnum + 1," +
                                    " type = ?, nickname = ? , relation = ?, state = ?, messageKey = ? "
                                    + ",message = ? , _from = ?, _to = ? , dateline = ?, avatar = ? ,"
                                    + " gender = ? , isOfficial = ? , officialType = ? where uid = ? and fuid = ?";
                            database.execSQL(updateStatement, new String[] {"" + user.getType(), user.getNickname(), "" + user.getRelation(), "" + user.getState(),
                                    user.getMessageKey(), user.getMessage(), "" + user.getFrom(),
                                    "" + user.getTo(), "" + user.getDateline(), user.getAvatar(), "" + user.getGender(),
                                    user.getIsOfficial(), "" + user.getOfficialType(), "" + user.getUid(), "" + user.getFuid() });
                        }
                    } else {
                        if (isReceived) {
                            String insertStatement = "insert into T_newuser (type,nickname,relation,state,messageKey,"
                                    + "message,_from,notreadnum,fuid,_to,dateline,uid,avatar,gender,isOfficial,"
                                    + "officialType) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            database.execSQL(insertStatement, new String[] {"" + user.getType(), user.getNickname(), "" + user.getRelation(), "" + user.getState(),
                                    user.getMessageKey(), user.getMessage(), "" + user.getFrom(),
                                    "0", "" + user.getFuid(), "" + user.getTo(), "" + user.getDateline(), "" + user.getUid(),
                                    user.getAvatar(), "" + user.getGender(), user.getIsOfficial(), "" + user.getOfficialType() });
                        } else {
                            String insertStatement = "insert into T_newuser (type,nickname,relation,state,messageKey,"
                                    + "message,_from,notreadnum,fuid,_to,dateline,uid,avatar,gender,isOfficial,"
                                    + "officialType) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                            database.execSQL(insertStatement, new String[] {"" + user.getType(), user.getNickname(), "" + user.getRelation(), "" + user.getState(),
                                    user.getMessageKey(), user.getMessage(), "" + user.getFrom(),
                                    "1", "" + user.getFuid(), "" + user.getTo(), "" + user.getDateline(), "" + user.getUid(),
                                    user.getAvatar(), "" + user.getGender(), user.getIsOfficial(), "" + user.getOfficialType() });
                        }
                    }
                }
            }
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 判断本地是否已有消息
     */
    public synchronized boolean hasMessage(MessageInfo info) {
        if (TextUtils.isEmpty(info.getId())) return false;
        database = helper.getReadableDatabase();
        String query = "select * from T_message where _seq = ?";
        Cursor cursor = database.rawQuery(query, new String[] { info.getId() });
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    /**
     * 拉取用户会话列表
     */
    public synchronized List<MessageUserInfo> getUserList(int uid, int startIndex, int number) {
        List<MessageUserInfo> users = null;
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            String sql = "select * from(  select * from (  select ifnull(t2.money,0) as money,t.* from T_newuser  t "
                    + "  left join Chat_temporary t2 on t._from=t2.fuid and t.uid=t2.uid  where  t.uid=" + uid
                    + "  and t.notreadnum>0  order by t2.money desc,t.dateline desc  ) t1 union all  "
                    + "select * from ( select 0 as money,t3.* from T_newuser  t3 where    t3.uid= " + uid
                    + "  and t3.notreadnum=0  order  by t3.dateline desc )  t5   ) t6  "
                    + "limit " + startIndex + "," + number + "  ";
            users = new ArrayList<>();
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                int from = cursor.getInt(cursor.getColumnIndex("_from"));
                int to = cursor.getInt(cursor.getColumnIndex("_to"));
                String message = cursor.getString(cursor.getColumnIndex("message"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                long dateline = cursor.getLong(cursor.getColumnIndex("dateline"));
                int uid2 = cursor.getInt(cursor.getColumnIndex("uid"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                int relation = cursor.getInt(cursor.getColumnIndex("relation"));
                int fuid = cursor.getInt(cursor.getColumnIndex("fuid"));
                MessageUserInfo user = new MessageUserInfo(from, to, message, type, state, dateline,
                        uid2, avatar, gender, nickname, relation, fuid);
                user.setNotReadNum(cursor.getInt(cursor.getColumnIndex("notreadnum")));
                user.setMoney(cursor.getInt(cursor.getColumnIndex("money")));
                user.setIsOfficial(cursor.getString(cursor.getColumnIndex("isOfficial")));
                user.setOfficialType(cursor.getInt(cursor.getColumnIndex("officialType")));
                user.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
                users.add(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return users;
    }

    /**
     * 按 messageKey 删除消息
     */
    public synchronized void deleteMessageByKey(String messageKey) {
        try {
            MessageInfo message = findMessageByKey(messageKey);
            if (message != null) {
                database = helper.getWritableDatabase();
                database.delete("T_message", "messageKey = ?", new String[] { messageKey });
                MessageInfo latest = findLatestMessage(message.getUid(), message.getFrom(), message.getTo());
                if (latest != null) {
                    updateNewUserSummary(latest, message.getState());
                } else {
                    database.delete("T_newuser", "messageKey = ?", new String[] { messageKey });
                }
            } else {
                database = helper.getWritableDatabase();
                database.delete("T_newuser", "messageKey = ?", new String[] { messageKey });
                database.delete("T_message", "messageKey = ?", new String[] { messageKey });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 按 messageId 更新状态（仅限原状态为 2 或 4 的记录）
     */
    public synchronized void updateMessageStateById(String id, int state) {
        Cursor cursor = null;
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);

            String updateSql = "update T_message set state = " + state + " where _id = ?" +
                    " and ( state = 2 or state = 4 )";
            database.execSQL(updateSql, new Object[] { id });

            String query = "select _from, _to from T_message where _id = ?";
            cursor = database.rawQuery(query, new String[] { id });
            if (cursor.moveToNext()) {
                int from = cursor.getInt(0);
                int to = cursor.getInt(1);
                String updateNewUser = "update T_newuser set state = " + state + " where _from = " + from
                        + " and _to = " + to + " and ( state=2 or state = 4 )";
                database.execSQL(updateNewUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 将指定用户状态为 6 的消息改为状态 3
     */
    public synchronized void markPendingAsRead(int uid) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", 3);
            database.update("T_message", values, "state = 6 and uid = ?",
                    new String[] { String.valueOf(uid) });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 按 messageKey 更新状态
     */
    public synchronized void updateStateByKey(int state, String messageKey) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", state);
            database.update("T_message", values, "messageKey = ?", new String[] { messageKey });
            String updateNewUser = "update T_newuser set state = ?  where messageKey = ?";
            database.execSQL(updateNewUser, new String[] { state + "", messageKey });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 更新媒体地址
     */
    public synchronized void updateMediaUrls(String messageKey, String url, String thumbUrl) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("thumburl", thumbUrl);
            database.update("T_message", values, "messageKey=?", new String[] { messageKey });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 标记会话已读
     */
    public synchronized void markConversationRead(int newState, int sendId, int uid) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", newState);
            database.update("T_message", values, "state=? and _from = ? and uid = ?",
                    new String[] { String.valueOf(3), String.valueOf(sendId), String.valueOf(uid) });

            String updateNewUser = "update T_newuser set notreadnum = 0  where uid = ? and fuid = ?";
            database.execSQL(updateNewUser, new String[] { uid + "", sendId + "" });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 标记范围会话已读
     */
    public synchronized void markRangeRead(int newState, int uid, int startFuid, int endFuid) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", newState);
            database.update("T_message", values, "state=? and (_from BETWEEN ? AND ?) and uid = ?",
                    new String[] { String.valueOf(3), String.valueOf(startFuid), String.valueOf(endFuid), String.valueOf(uid) });
            String updateNewUser = "update T_newuser set notreadnum = 0  where uid = ? and (fuid BETWEEN ? AND ?)";
            database.execSQL(updateNewUser, new String[] { uid + "", startFuid + "", endFuid + "" });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * 标记收到已读
     */
    public synchronized void markIncomingRead(int newState, int sendId, int uid) {
        try {
            database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", newState);
            database.update("T_message", values, "state=? and _to = ? and uid = ?",
                    new String[] { "3", sendId + "",  uid + ""});
            String updateNewUser = "update T_newuser set state = ?  where _from = ? and _to = ? and state = ?";
            database.execSQL(updateNewUser, new String[] { newState + "", uid + "", sendId + "", "3" });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public List<MessageInfo> queryMessages(int uid, int acceptId, int startIndex, int number) {
        return getMessages(uid, acceptId, startIndex, number);
    }

    public List<MessageInfo> queryMessages(int uid, int startFuid, int endFuid, int startIndex, int number) {
        return getMessagesInRange(uid, startFuid, endFuid, startIndex, number);
    }

    public List<MessageUserInfo> loadMessages(int uid, int startIndex, int number) {
        return getUserList(uid, startIndex, number);
    }

    public void saveConversation(MessageUserInfo user, boolean isReceived) throws Exception {
        saveNewUser(user, isReceived);
    }

    public void markAsRead(int newState, int sendId, int uid) {
        markConversationRead(newState, sendId, uid);
    }

    public void markRead(int newState, int sendId, int uid) {
        markConversationRead(newState, sendId, uid);
    }

    public void updateReadState(int newState, int uid, int startFuid, int endFuid) {
        markRangeRead(newState, uid, startFuid, endFuid);
    }

    public void requestSync(int newState, int uid, int startFuid, int endFuid) {
        markRangeRead(newState, uid, startFuid, endFuid);
    }

    public void resetUserRecords(int uid) {
        markPendingAsRead(uid);
    }

    public void updateState(int state, String messageKey) {
        updateStateByKey(state, messageKey);
    }

    public void removeMessage(String messageId, long createTime) {
        deleteMessage(messageId, createTime);
    }

    public void removeMessage(int uid, int userId) {
        deleteConversation(uid, userId);
    }

    /**
     * 查询会话中最新的一条消息（使用当前已打开的数据库）
     */
    private MessageInfo findLatestMessage(int uid, int from, int to) {
        String sql;
        int minUid = ResourceConfigHelper.getCustomerServiceUidMin();
        int maxUid = ResourceConfigHelper.getCustomerServiceUidMax();
        if ((from >= minUid && from <= maxUid) || (to >= minUid && to <= maxUid)) {
            sql = "select * from T_message where uid = " + uid + " and (( _to BETWEEN " + minUid + " AND " + maxUid + " ) or " +
                    "( _from BETWEEN " + minUid + " AND " + maxUid + "))  order by sysdateline desc, _id desc limit 0, 1";
        } else {
            int userId = uid == from ? to : from;
            sql = "select * from T_message where uid = " + uid + " and (_to = " + userId + " or _from = " + userId + ")  order by sysdateline desc, _id desc limit 0, 1";
        }
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToNext()) {
            int msgFrom = cursor.getInt(cursor.getColumnIndex("_from"));
            int msgTo = cursor.getInt(cursor.getColumnIndex("_to"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            long dateline = cursor.getLong(cursor.getColumnIndex("dateline"));
            int msgUid = cursor.getInt(cursor.getColumnIndex("uid"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
            int gender = cursor.getInt(cursor.getColumnIndex("gender"));
            int duration = cursor.getInt(cursor.getColumnIndex("audioduration"));
            String giftString = cursor.getString(cursor.getColumnIndex("gift_string"));
            int sysdateline = cursor.getColumnIndex("sysdateline");
            long sysdate = cursor.getLong(sysdateline);
            MessageInfo info = new MessageInfo(msgFrom, msgTo, message, type, state, dateline, msgUid, 
                    cursor.getString(cursor.getColumnIndex("url")), latitude, longitude, avatar, gender, duration, 
                    cursor.getString(cursor.getColumnIndex("thumburl")), giftString, sysdate, 
                    cursor.getString(cursor.getColumnIndex("nickname")));
            info.setId(cursor.getString(cursor.getColumnIndex("_id")));
            info.setMessageKey(cursor.getString(cursor.getColumnIndex("messageKey")));
            info.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
            info.setRedirectUrl(cursor.getString(cursor.getColumnIndex("redirectUrl")));
            return info;
        }
        return null;
    }
}

package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsania.domain.GuideMessageInfo;
import com.alsania.domain.QuickReply;
import com.alsania.domain.VipLimitInfo;
import com.alsania.domain.VipRuleInfo;
import com.sjbase.SJBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * What the sync reply hands down and the app keeps between runs, in "app_config.db": the system
 * resources (texts, tags, icon urls by type, subtype, gender and key), the VIP rules (how many
 * peers a permission type allows) and the permissions used (auid, buid, type, num), and the guide
 * messages with the fox ids that the user has answered.
 */
public class AppConfig extends SQLiteOpenHelper {
    /** The resource type of the VIP level values: key is the level, subtype the value's index. */
    public static final int VIP_RESOURCE_TYPE = 100;

    private static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new app.config2.ConfigManager();
        }
        return instance;
    }

    protected AppConfig() {
        super(SJBaseApplication.getContext(), "app_config.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sys_resource(id INTEGER, type INTEGER, subtype INTEGER, gender INTEGER, key TEXT, content TEXT)");
        db.execSQL("CREATE TABLE vip_rule(type TEXT PRIMARY KEY, num INTEGER)");
        db.execSQL("CREATE TABLE vip_limit(auid TEXT, buid TEXT, type TEXT, num INTEGER)");
        db.execSQL("CREATE TABLE guide(uid INTEGER, foxid TEXT)");
        db.execSQL("CREATE TABLE foxid(uid INTEGER, foxid TEXT)");
        db.execSQL("CREATE TABLE page_guide(tag TEXT PRIMARY KEY, page INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveQuickReplies(List<QuickReply> replies) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (QuickReply r : replies) {
                db.delete("sys_resource", "type = ? AND subtype = ? AND gender = ? AND key = ?",
                        new String[]{"" + r.getType(), "" + r.getSubtype(), "" + r.getGender(), r.getKey()});
                ContentValues values = new ContentValues();
                values.put("id", r.getId());
                values.put("type", r.getType());
                values.put("subtype", r.getSubtype());
                values.put("gender", r.getGender());
                values.put("key", r.getKey());
                values.put("content", r.getContent());
                db.insert("sys_resource", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The content of the resource of this type and key (any subtype and gender); "" when none. */
    public String getValue(int type, String key) {
        return content("type = ? AND key = ?", "" + type, key);
    }

    /** The content of the resource of this type, subtype, gender and key; "" when none. */
    public String getConfigValue(int type, int subtype, int gender, String key) {
        return content("type = ? AND subtype = ? AND gender = ? AND key = ?", "" + type, "" + subtype, "" + gender, key);
    }

    public String getVipValue(int vip, int index) {
        return getConfigValue(VIP_RESOURCE_TYPE, index, 0, "" + vip);
    }

    public String getVipIconUrl(int vip, int index) {
        return getVipValue(vip, index);
    }

    public String getVipUrl(int vip, int index) {
        return getVipValue(vip, index);
    }

    public String getMedalUrl(int type, int subtype, int gender, String key) {
        return getConfigValue(type, subtype, gender, key);
    }

    public String queryValue(int type, int subtype, int gender, String key) {
        return getConfigValue(type, subtype, gender, key);
    }

    /** The text of a permission prompt: its type, the peer's gender as subtype, the user's gender. */
    public String buildPermissionMessage(int type, int peerGender, int gender, String key) {
        return getConfigValue(type, peerGender, gender, key);
    }

    public String getPermissionMessage(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }

    public String getPermissionTip(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }

    public String getTipText(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }

    public String getTipMessage(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }

    public String getLimitTip(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }

    public String buildCallTip(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }

    private synchronized String content(String where, String... args) {
        Cursor c = getReadableDatabase().query("sys_resource", new String[]{"content"}, where, args, null, null, "id DESC");
        try {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    public synchronized void saveVipRules(List<VipRuleInfo> rules) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("vip_rule", null, null);
        for (VipRuleInfo rule : rules) {
            ContentValues values = new ContentValues();
            values.put("type", rule.getType());
            values.put("num", rule.getValue1());
            db.insert("vip_rule", null, values);
        }
    }

    public synchronized void clearVipLimits() {
        getWritableDatabase().delete("vip_limit", null, null);
    }

    public synchronized void saveVipLimits(List<VipLimitInfo> limits) {
        SQLiteDatabase db = getWritableDatabase();
        for (VipLimitInfo limit : limits) {
            db.delete("vip_limit", "auid = ? AND buid = ? AND type = ?", new String[]{limit.getAuid(), limit.getBuid(), limit.getType()});
            ContentValues values = new ContentValues();
            values.put("auid", limit.getAuid());
            values.put("buid", limit.getBuid());
            values.put("type", limit.getType());
            values.put("num", limit.getNum());
            db.insert("vip_limit", null, values);
        }
    }

    /** The permissions that the user has used, one a peer and type, for the next sync. */
    public synchronized List<VipLimitInfo> getVipLimitList(int uid) {
        List<VipLimitInfo> list = new ArrayList<VipLimitInfo>();
        Cursor c = getReadableDatabase().query("vip_limit", new String[]{"auid", "buid", "type", "num"}, "auid = ?", new String[]{"" + uid}, null, null, null);
        while (c.moveToNext()) {
            list.add(new VipLimitInfo(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), "0"));
        }
        c.close();
        return list;
    }

    /**
     * Whether the user may use this permission type on this peer: the type has no rule or an
     * unlimited one (below 0), the peer was already counted, or fewer peers than the rule allows
     * were counted.
     */
    public synchronized boolean checkPermission(String type, int uid, int peer) {
        int rule = rule(type);
        if (rule < 0) {
            return true;
        }
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("vip_limit", new String[]{"buid"}, "auid = ? AND type = ?", new String[]{"" + uid, type}, null, null, null);
        int peers = c.getCount();
        boolean counted = false;
        while (c.moveToNext()) {
            counted |= c.getString(0).equals("" + peer);
        }
        c.close();
        return counted || peers < rule;
    }

    public boolean hasPermission(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    public boolean isPhotoUnlocked(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    public boolean hasFreeRight(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    public boolean isAllowed(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    public boolean checkCallLimit(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    public boolean isSwitchOn(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    /** Whether the user's photo views ("2") are unlimited. */
    public boolean hasPhotoPermission(int uid) {
        return rule("2") < 0;
    }

    public boolean isVip(int uid) {
        return hasPhotoPermission(uid);
    }

    private int rule(String type) {
        Cursor c = getReadableDatabase().query("vip_rule", new String[]{"num"}, "type = ?", new String[]{type}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    /** Counts one use of the permission type by the user on the peer. */
    public synchronized void recordAction(int uid, int peer, String type) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {"" + uid, "" + peer, type};
        db.execSQL("UPDATE vip_limit SET num = num + 1 WHERE auid = ? AND buid = ? AND type = ?", args);
        Cursor c = db.query("vip_limit", null, "auid = ? AND buid = ? AND type = ?", args, null, null, null);
        boolean found = c.getCount() > 0;
        c.close();
        if (!found) {
            ContentValues values = new ContentValues();
            values.put("auid", args[0]);
            values.put("buid", args[1]);
            values.put("type", type);
            values.put("num", 1);
            db.insert("vip_limit", null, values);
        }
    }

    public void recordPhotoView(int uid, int peer, String type) {
        recordAction(uid, peer, type);
    }

    public void reportFreeRightUse(int uid, int peer, String type) {
        recordAction(uid, peer, type);
    }

    /** Keeps the page of the tag's guide that the user has gone through. */
    public synchronized void savePageGuide(String tag, int page) {
        ContentValues values = new ContentValues();
        values.put("tag", tag);
        values.put("page", page);
        getWritableDatabase().replace("page_guide", null, values);
    }

    /** Keeps the guide for the user, at most cacheNum of them, the newest last. */
    public synchronized void saveGuideMessage(int uid, GuideMessageInfo guide, int cacheNum) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("foxid", guide.getFoxid());
        db.insert("guide", null, values);
        db.execSQL("DELETE FROM guide WHERE uid = ? AND rowid NOT IN (SELECT rowid FROM guide WHERE uid = ? ORDER BY rowid DESC LIMIT ?)",
                new Object[]{uid, uid, Math.max(cacheNum, 0)});
    }

    /** The user's kept guides that the user has not answered yet. */
    public synchronized int getUpdateCount(int uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM guide WHERE uid = ? AND foxid NOT IN (SELECT foxid FROM foxid WHERE uid = ?)",
                new String[]{"" + uid, "" + uid});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Marks the guide as answered by the user. */
    public synchronized void addFoxId(String foxid, int uid) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("foxid", foxid);
        getWritableDatabase().insert("foxid", null, values);
    }

    public synchronized int getFoxIdCount(int uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM foxid WHERE uid = ?", new String[]{"" + uid});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The last guide that the user answered, sent with the sync; 0 when none. */
    public synchronized int getFoxId(int uid) {
        Cursor c = getReadableDatabase().rawQuery("SELECT foxid FROM foxid WHERE uid = ? ORDER BY rowid DESC LIMIT 1", new String[]{"" + uid});
        try {
            return c.moveToFirst() ? Integer.parseInt(c.getString(0)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        } finally {
            c.close();
        }
    }

    /** Forgets what belongs to the signed-in user: used permissions, guides and answers. */
    public synchronized void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("vip_limit", null, null);
        db.delete("guide", null, null);
        db.delete("foxid", null, null);
    }

    /** Forgets everything, resources and rules too, for a session that the server ended. */
    public synchronized void reset() {
        clear();
        getWritableDatabase().delete("vip_rule", null, null);
        getWritableDatabase().delete("sys_resource", null, null);
    }
}

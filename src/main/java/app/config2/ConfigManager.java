package app.config2;

import app.db.AppConfig;

/**
 * The synced configuration (app.db.AppConfig) under the name that its other callers use, with the
 * names they give its lookups and permission checks.
 */
public class ConfigManager extends AppConfig {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String queryValue(int type, int subtype, int gender, String key) {
        return getConfigValue(type, subtype, gender, key);
    }

    public String getMedalUrl(int type, int subtype, int gender, String key) {
        return getConfigValue(type, subtype, gender, key);
    }

    public String getVipUrl(int vip, int index) {
        return getVipIconUrl(vip, index);
    }

    public boolean isVip(int uid) {
        return hasPhotoPermission(uid);
    }

    public boolean isAllowed(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    public boolean checkCallLimit(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    public boolean hasFreeRight(String type, int uid, int peer) {
        return checkPermission(type, uid, peer);
    }

    public void reportFreeRightUse(int uid, int peer, String type) {
        recordAction(uid, peer, type);
    }

    public String buildCallTip(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }

    public String getLimitTip(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }

    public String getTipMessage(int type, int peerGender, int gender, String key) {
        return buildPermissionMessage(type, peerGender, gender, key);
    }
}

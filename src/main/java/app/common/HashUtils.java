package app.common;

import app.util2.CacheKeys;

/**
 * The MD5 names of CacheKeys under the names its callers in app.common use.
 */
public class HashUtils extends CacheKeys {
    public static String hash(String key) {
        return getKey(key);
    }

    public static String toHashName(String key) {
        return getKey(key);
    }

    public static String digest(byte[] bytes) {
        return hash(bytes);
    }
}

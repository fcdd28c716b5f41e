package app.util2;

import java.security.MessageDigest;

/**
 * Cache file names: the MD5 hex of a URL or key, so each resource has one fixed, file-safe name.
 */
public class CacheKeys {
    public static String getKey(String key) {
        return hash(key.getBytes());
    }

    public static String keyOf(String key) {
        return getKey(key);
    }

    public static String forUrl(String url) {
        return getKey(url);
    }

    public static String fromUrl(String url) {
        return getKey(url);
    }

    public static String generate(String url) {
        return getKey(url);
    }

    public static String hashName(String url) {
        return getKey(url);
    }

    public static String toBaseName(String url) {
        return getKey(url);
    }

    /** The MD5 hex of the bytes, or null where MD5 is missing. */
    public static String hash(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

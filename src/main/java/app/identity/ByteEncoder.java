package app.identity;

import android.util.Base64;

/**
 * Text form of an id's bytes: Base64 with the given android.util.Base64 flags.
 */
public class ByteEncoder {
    public static String encode(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }
}

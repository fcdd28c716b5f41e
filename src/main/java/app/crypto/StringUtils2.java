/*
 * Treats both null and a zero-length string as empty.
 */
package app.crypto;

public class StringUtils2 {
    public static boolean isEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}

/*
 * Two string helpers: a polynomial hash and a null-or-empty check.
 */
package app.identity;

public class StringUtils2 {
    /**
     * Base-31 hash with wrapping int overflow, the same formula as String.hashCode; e.g. "ab"
     * gives 97*31+98 = 3105, an empty string gives 0, and null throws.
     */
    public static int computeHash(String str) {
        int i = 0;
        if (str.length() > 0) {
            char[] chars = str.toCharArray();
            for (char c : chars) {
                i = (i * 31) + c;
            }
        }
        return i;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() <= 0;
    }
}

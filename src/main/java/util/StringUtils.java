/*
 * Counts null, empty and whitespace-only strings as blank, using trim.
 */
package util;

public class StringUtils {

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}

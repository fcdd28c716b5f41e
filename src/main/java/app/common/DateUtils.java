package app.common;

import app.util2.DateUtil;

/**
 * The date formats of DateUtil under the names its callers in app.common use.
 */
public class DateUtils extends DateUtil {
    public static String getTodayString() {
        return today();
    }

    public static String formatDateFromSeconds(long second) {
        return formatDayFromSeconds(second);
    }
}

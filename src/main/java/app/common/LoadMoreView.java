/*
 * Date-formatting helpers. Each call creates its own SimpleDateFormat with the default locale and
 * time zone, so no formatter is shared between threads. describeExpiry converts remaining seconds
 * into a Chinese expiry label.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LoadMoreView {

    public static String formatDate(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    public static Date now() {
        Calendar cal = Calendar.getInstance();
        return cal.getTime();
    }

    /**
     * Input is in seconds and is multiplied by 1000 to get the milliseconds Date expects.
     */
    public static String formatShortDateTime(long seconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        return simpleDateFormat.format(new Date(seconds * 1000));
    }

    public static String formatDateFromSeconds(long seconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(seconds * 1000));
    }

    public static String getTodayString() {
        return formatDay(now());
    }

    public static String formatDay(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    /**
     * Drops fractional seconds, then uses the largest nonzero unit: 90061 gives "1天后过期", over 365
     * days gives "永久", 7200 gives "2小时后过期". Zero, negative or sub-minute input falls through to
     * "1分钟后过期".
     */
    public static String describeExpiry(double seconds) {
        Long expirationTime = new Long(new Double(seconds).longValue());
        Long days = expirationTime / (60 * 60 * 24);
        Long hours = expirationTime % (60 * 60 * 24) / 3600;
        Long mins = expirationTime % 3600 / 60;

        if (days > 0) {
            if (days > 365) {
                return "永久";
            }
            return Long.toString(days) + "天后过期";
        }

        if (hours > 0) {
            return Long.toString(hours) + "小时后过期";
        }

        if (mins > 0) {
            return Long.toString(mins) + "分钟后过期";
        }
        return "1分钟后过期";

    }




}

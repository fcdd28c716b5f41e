/*
 * Formats Date values and Unix timestamps in seconds as fixed text patterns, and turns a count of
 * remaining seconds into a short expiry label. today goes through now, formatDay and formatDate,
 * and the helpers that take seconds multiply by 1000 to get the milliseconds that Date expects.
 */
package app.util2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * 按给定模式格式化日期
     *
     * @param date   需要格式化的日期
     * @param format 目标日期格式，例如 "yyyy-MM-dd"
     * @return 格式化后的日期字符串
     */
    public static String formatDate(Date date, String format) {
        // Each call builds its own SimpleDateFormat, so no formatter instance is shared between
        // threads. Output uses the default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * 获取当前系统时间的 Date 对象
     */
    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * 以秒为单位的时间转为简短日期
     *
     * @param second 秒数（Unix 时间戳）
     * @return "MM-dd HH:mm" 形式的字符串
     */
    public static String formatShortDateTime(long second) {
        // Seconds times 1000 gives milliseconds, so 1 becomes 1000.
        Date date = new Date(second * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");
        return sf.format(date);
    }

    /**
     * 把秒时间戳转为 yyyy-MM-dd 格式
     */
    public static String formatDayFromSeconds(long second) {
        Date date = new Date(second * 1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(date);
    }

    /**
     * 获取今天的日期字符串（yyyy-MM-dd）
     */
    public static String today() {
        return formatDay(now());
    }

    /**
     * 将日期格式化为 yyyy-MM-dd 格式
     */
    public static String formatDay(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    /**
     * 计算过期时间并格式化为可读时间
     *
     * @param second 剩余的秒数
     * @return 可读的时间格式字符串
     */
    public static String describeExpiry(double second) {
        // longValue drops any fraction, and then days, leftover hours and leftover minutes are
        // derived. For example, 90061 seconds gives 1 day, 1 hour and 1 minute, while 3700 gives 0
        // days and 1 hour.
        Double dblSecond = second;
        Long longSecond = dblSecond.longValue();
        Long lastDays = longSecond / 86400L;
        Long lastHours = longSecond % 86400L / 3600L;
        Long lastMinutes = longSecond % 3600L / 60L;

        // The first nonzero unit wins. More than 365 days returns the permanent label, and
        // anything under 60 seconds, including zero or negative input, ends in the one-minute
        // label.
        if (lastDays > 0L) {
            return lastDays > 365L ? "永久" : lastDays + "天后过期";
        } else if (lastHours > 0L) {
            return lastHours + "小时后过期";
        } else if (lastMinutes > 0L) {
            return lastMinutes + "分钟后过期";
        } else {
            return "1分钟后过期";
        }
    }
}

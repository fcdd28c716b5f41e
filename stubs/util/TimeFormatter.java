// Stand-in for the photo picker library's duration text (EasyPhotos, which no registry serves): a
// video's length as m:ss, or h:mm:ss from an hour on.
package util;

import java.util.Locale;

public class TimeFormatter {
    public static String format(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}

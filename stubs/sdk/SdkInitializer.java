// Stand-in for the photo picker library's setup (EasyPhotos, which no registry serves): the
// longest video that may be picked, in milliseconds (no limit unless the caller sets one), and
// the toast its grids show.
package sdk;

import com.blankj.utilcode.util.ToastUtils;

public class SdkInitializer {
    public static long maxVideoDuration = Long.MAX_VALUE;

    public static long getMaxLimit() {
        return maxVideoDuration;
    }

    /** The limit in seconds, as the over-limit toast says it. */
    public static long convertLimit(long millis) {
        return millis / 1000;
    }

    public static void showToast(String message) {
        ToastUtils.showShort(message);
    }
}

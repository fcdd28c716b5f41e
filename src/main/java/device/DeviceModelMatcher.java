/*
 * Checks whether the device's Build.MODEL contains any entry of a fixed list of model names.
 */
package device;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class DeviceModelMatcher {
    private static final String[] NEXUS5_MODELS = {
            "Nexus 5",
    };

    private static final String[] BLOCKED_MODELS = {
            "OPPO R9",
            "Nexus 6P"
    };

    /**
     * 判断当前设备型号是否包含列表中的某个型号
     *
     * @return 如果定位到对应上了，则返回 true
     */
    public static boolean isBlockedModel() {
        // The match is a substring test, so "OPPO R9s" also matches "OPPO R9". A null or empty
        // Build.MODEL always returns false.
        List<String> models = Arrays.asList(BLOCKED_MODELS);
        for (String model : models) {
            if ( !TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains(model)) {
                return true;
            }
        }

        return false;
    }
}

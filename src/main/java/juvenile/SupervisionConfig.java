/*
 * Reads supervised-mode settings from the "constants" resource table through ResourceConfig,
 * taking the "value" column for a given key. Numeric settings go through getConstant, and the
 * on/off flag is compared as text.
 */
package juvenile;

import android.text.TextUtils;

import app.config.ResourceConfig;

public class SupervisionConfig {

    public static int getMinCredit() {
        return getConstant("user.supervision.min.credit");
    }

    public static int getLastHour() {
        return getConstant("user.supervision.last.hour");
    }

    public static int getTagId() {
        return getConstant("user.supervision.tag.id");
    }

    public static int getConstant(String key) {
        String mMinCredit = ResourceConfig.getResourceString("constants", "key", key, "value");
        // Surrounding spaces are trimmed, so " 22 " parses as 22; a missing, blank, non-numeric or
        // out-of-int-range value yields 0.
        if (!TextUtils.isEmpty(mMinCredit)) {
            mMinCredit = mMinCredit.trim();
            if (!TextUtils.isEmpty(mMinCredit)) {
                try {
                    return Integer.parseInt(mMinCredit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    public static int getFirstHour() {
        return getConstant("user.supervision.first.hour");
    }

    public static int getMaxMins() {
        return getConstant("user.supervision.max.mins");
    }

    public static boolean isEnabled() {
        String mEnableSupervision = ResourceConfig.getResourceString("constants", "key", "user.supervision.enable", "value");
        // Only the exact lowercase "true" enables the mode; the value is not trimmed, so "TRUE" or
        // " true" reads as disabled.
        return "true".equals(mEnableSupervision);
    }
}

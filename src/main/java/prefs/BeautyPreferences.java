package prefs;

import app.notice.BeautyDefaults;

/** The saved strengths of the two makeup styles: "baixi" (first) and "tianmei" (second). */
public class BeautyPreferences {
    public static double getBaixiFilterValue() {
        return BeautyDefaults.getFilterIntensity();
    }

    public static double getBaixiMakeupValue() {
        return BeautyDefaults.getMakeupIntensity();
    }

    public static double getTianmeiFilterValue() {
        return BeautyDefaults.getFilterSecondaryIntensity();
    }

    public static double getTianmeiMakeupValue() {
        return BeautyDefaults.getMakeupSecondaryIntensity();
    }
}

/*
 * Keeps each beauty setting in one named SPUtils store. Face and filter numbers are stored as
 * doubles written as their 64-bit patterns, and the filter and makeup names as strings. Every
 * numeric getter and setter goes through get and set, which turn a double into a long and back so
 * no precision is lost. The name accessors use the store's string methods directly. A getter's
 * second argument is the value it returns while its key has never been written.
 */
package app.notice;

import com.blankj.utilcode.util.SPUtils;

/**
 * The beauty settings kept on the device. A face value never saved reads as the value that
 * BeautyParams.resetBeautyDefaults restores; filter and makeup values read as none (empty, 0).
 */
public final class BeautyDefaults {
    /**
     * Looked up by name on each call, so all accessors share the preferences named
     * beauty_defaults.
     */
    private static SPUtils store() {
        return SPUtils.getInstance("beauty_defaults");
    }

    /**
     * The default is turned into bits as well, so a missing key gives back def unchanged. A key
     * must be written only through set: the value is always read as a long, and SharedPreferences
     * fails when a key holds another type.
     */
    private static double get(String key, double def) {
        return Double.longBitsToDouble(store().getLong(key, Double.doubleToLongBits(def)));
    }

    /**
     * The long holds the exact bit pattern of the double; for example, 0.75 is stored as
     * 0x3FE8000000000000 and get turns it back into 0.75.
     */
    private static void set(String key, double value) {
        store().put(key, Double.doubleToLongBits(value));
    }

    /**
     * Most face levels default to 0. The ones with other defaults are chin, eye deform, forehead,
     * nose move, nose, overall deform, sharp, smooth, whiten and mouth zoom.
     */
    public static double getBrightenEyeLevel() {
        return get("BrightenEyeLevel", 0);
    }

    public static void setBrightenEyeLevel(double value) {
        set("BrightenEyeLevel", value);
    }

    public static double getCheekboneZoomLevel() {
        return get("CheekboneZoomLevel", 0);
    }

    public static void setCheekboneZoomLevel(double value) {
        set("CheekboneZoomLevel", value);
    }

    /**
     * The float literal 0.5f widens to exactly 0.5, so this default compares equal to the double
     * 0.5.
     */
    public static double getChinLevel() {
        return get("ChinLevel", 0.5f);
    }

    public static void setChinLevel(double value) {
        set("ChinLevel", value);
    }

    public static double getCutFaceLevel() {
        return get("CutFaceLevel", 0);
    }

    public static void setCutFaceLevel(double value) {
        set("CutFaceLevel", value);
    }

    /**
     * 0.3f widens to 0.30000001192092896, not 0.3, so an unsaved value is not equal to the double
     * 0.3. The same holds for the other defaults below that are not halves.
     */
    public static double getEyeDeformLevel() {
        return get("EyeDeformLevel", 0.3f);
    }

    public static void setEyeDeformLevel(double value) {
        set("EyeDeformLevel", value);
    }

    public static double getEyeMoveLevel() {
        return get("EyeMoveLevel", 0);
    }

    public static void setEyeMoveLevel(double value) {
        set("EyeMoveLevel", value);
    }

    public static double getEyeSpacingLevel() {
        return get("EyeSpacingLevel", 0);
    }

    public static void setEyeSpacingLevel(double value) {
        set("EyeSpacingLevel", value);
    }

    public static double getFaceDeformLevel() {
        return get("FaceDeformLevel", 0);
    }

    public static void setFaceDeformLevel(double value) {
        set("FaceDeformLevel", value);
    }

    public static double getFilterIntensity() {
        return get("FilterIntensity", 0);
    }

    public static void setFilterIntensity(double value) {
        set("FilterIntensity", value);
    }

    /**
     * The ten numbered filter levels are separate keys, each read and written alone; nothing here
     * ties a level to a filter name.
     */
    public static double getFilterLevel1() {
        return get("FilterLevel1", 0);
    }

    public static void setFilterLevel1(double value) {
        set("FilterLevel1", value);
    }

    public static double getFilterLevel10() {
        return get("FilterLevel10", 0);
    }

    public static void setFilterLevel10(double value) {
        set("FilterLevel10", value);
    }

    public static double getFilterLevel2() {
        return get("FilterLevel2", 0);
    }

    public static void setFilterLevel2(double value) {
        set("FilterLevel2", value);
    }

    public static double getFilterLevel3() {
        return get("FilterLevel3", 0);
    }

    public static void setFilterLevel3(double value) {
        set("FilterLevel3", value);
    }

    public static double getFilterLevel4() {
        return get("FilterLevel4", 0);
    }

    public static void setFilterLevel4(double value) {
        set("FilterLevel4", value);
    }

    public static double getFilterLevel5() {
        return get("FilterLevel5", 0);
    }

    public static void setFilterLevel5(double value) {
        set("FilterLevel5", value);
    }

    public static double getFilterLevel6() {
        return get("FilterLevel6", 0);
    }

    public static void setFilterLevel6(double value) {
        set("FilterLevel6", value);
    }

    public static double getFilterLevel7() {
        return get("FilterLevel7", 0);
    }

    public static void setFilterLevel7(double value) {
        set("FilterLevel7", value);
    }

    public static double getFilterLevel8() {
        return get("FilterLevel8", 0);
    }

    public static void setFilterLevel8(double value) {
        set("FilterLevel8", value);
    }

    public static double getFilterLevel9() {
        return get("FilterLevel9", 0);
    }

    public static void setFilterLevel9(double value) {
        set("FilterLevel9", value);
    }

    /**
     * Unlike the numbers, names are stored as plain strings and read back with getString.
     */
    public static String getFilterName() {
        return store().getString("FilterName", "");
    }

    /**
     * Written with put of a String, so get must never be used on this key.
     */
    public static void setFilterName(String value) {
        store().put("FilterName", value);
    }

    public static double getFilterSecondaryIntensity() {
        return get("FilterSecondaryIntensity", 0);
    }

    public static void setFilterSecondaryIntensity(double value) {
        set("FilterSecondaryIntensity", value);
    }

    public static double getFilterValue() {
        return get("FilterValue", 0);
    }

    public static void setFilterValue(double value) {
        set("FilterValue", value);
    }

    public static double getForeheadLevel() {
        return get("ForeheadLevel", 0.5f);
    }

    public static void setForeheadLevel(double value) {
        set("ForeheadLevel", value);
    }

    public static double getJawboneZoomLevel() {
        return get("JawboneZoomLevel", 0);
    }

    public static void setJawboneZoomLevel(double value) {
        set("JawboneZoomLevel", value);
    }

    public static double getMakeupIntensity() {
        return get("MakeupIntensity", 0);
    }

    public static void setMakeupIntensity(double value) {
        set("MakeupIntensity", value);
    }

    /**
     * Read as a string like FilterName, with the same empty default.
     */
    public static String getMakeupName() {
        return store().getString("MakeupName", "");
    }

    public static void setMakeupName(String value) {
        store().put("MakeupName", value);
    }

    public static double getMakeupSecondaryIntensity() {
        return get("MakeupSecondaryIntensity", 0);
    }

    public static void setMakeupSecondaryIntensity(double value) {
        set("MakeupSecondaryIntensity", value);
    }

    public static double getMouthCornerLevel() {
        return get("MouthCornerLevel", 0);
    }

    public static void setMouthCornerLevel(double value) {
        set("MouthCornerLevel", value);
    }

    public static double getMovMouthLevel() {
        return get("MovMouthLevel", 0);
    }

    public static void setMovMouthLevel(double value) {
        set("MovMouthLevel", value);
    }

    public static double getMovNoseLevel() {
        return get("MovNoseLevel", 0.5f);
    }

    public static void setMovNoseLevel(double value) {
        set("MovNoseLevel", value);
    }

    public static double getNoseLevel() {
        return get("NoseLevel", 0.5f);
    }

    public static void setNoseLevel(double value) {
        set("NoseLevel", value);
    }

    /**
     * Shares the 0.3f default of EyeDeformLevel, so both read as 0.30000001192092896 until they
     * are saved.
     */
    public static double getOverallDeformLevel() {
        return get("OverallDeformLevel", 0.3f);
    }

    public static void setOverallDeformLevel(double value) {
        set("OverallDeformLevel", value);
    }

    public static double getRemovePouchLevel() {
        return get("RemovePouchLevel", 0);
    }

    public static void setRemovePouchLevel(double value) {
        set("RemovePouchLevel", value);
    }

    public static double getRotateEyeLevel() {
        return get("RotateEyeLevel", 0);
    }

    public static void setRotateEyeLevel(double value) {
        set("RotateEyeLevel", value);
    }

    /**
     * 0.2f reads back as 0.20000000298023224 while unsaved; once a setter writes 0.2, the stored
     * value is exactly the double 0.2.
     */
    public static double getSharpLevel() {
        return get("SharpLevel", 0.2f);
    }

    public static void setSharpLevel(double value) {
        set("SharpLevel", value);
    }

    public static double getSmileFoldsLevel() {
        return get("SmileFoldsLevel", 0);
    }

    public static void setSmileFoldsLevel(double value) {
        set("SmileFoldsLevel", value);
    }

    /**
     * 0.6f widens to 0.6000000238418579.
     */
    public static double getSmoothLevel() {
        return get("SmoothLevel", 0.6f);
    }

    public static void setSmoothLevel(double value) {
        set("SmoothLevel", value);
    }

    /**
     * 0.1f widens to 0.10000000149011612, so an unsaved whiten level is slightly above 0.1.
     */
    public static double getWhitenLevel() {
        return get("WhitenLevel", 0.1f);
    }

    public static void setWhitenLevel(double value) {
        set("WhitenLevel", value);
    }

    public static double getWhitenTeethLevel() {
        return get("WhitenTeethLevel", 0);
    }

    public static void setWhitenTeethLevel(double value) {
        set("WhitenTeethLevel", value);
    }

    public static double getZoomMouthLevel() {
        return get("ZoomMouthLevel", 0.5f);
    }

    /**
     * Like every setter, this writes at once through the store's put; there is no separate save
     * step to call afterwards.
     */
    public static void setZoomMouthLevel(double value) {
        set("ZoomMouthLevel", value);
    }
}

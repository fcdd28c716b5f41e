/*
 * Persists beauty, filter and volume settings as key-value pairs in three SharedPreferences files,
 * reached through the AppConfig context. Face-shaping levels go in "beauty_info_status_dy", filter
 * levels and the chosen filter name in "beauty_filter_dy", and one int volume in "zego_rtc_info".
 * Setters narrow each double to float and commit at once; float getters go through loadFloat,
 * which widens back to double and supplies a per-key default. Five getters move an older key onto
 * a new key ending in "1", converting its scale on the first read and writing the result back.
 * Every call needs AppConfig to already hold a Context.
 */
package id;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.util2.AppConfig;

/**
 * commit() writes on the calling thread and finishes before the setter returns, so a value read
 * straight after a set is the new one. The lint advice to use apply() is silenced for the whole
 * class.
 */
@SuppressLint("ApplySharedPref")

public class BeautyPrefs {


    /**
     * Each setter opens the file afresh, stores one key and commits. The double is cast to float,
     * so precision beyond float is lost: 0.1 reads back as 0.10000000149011612 once widened again.
     */
    public static void setBlurStatusNew(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("blur_status_new", (float) value);
        sharedPreferences.commit();
    }

    /**
     * Paired with getClearStatus, which returns 0.2 until this has been called once.
     */
    public static void setClearStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("clear_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setEyeStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("eye_status", (float) value);
        sharedPreferences.commit();
    }

    /**
     * Face-shaping keys all share "beauty_info_status_dy", so a key name used twice here would
     * overwrite another setting.
     */
    public static void setFaceStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("face_status", (float) value);
        sharedPreferences.commit();
    }



    public static void setBeautyFaceLittle(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("beauty_face_little", (float) value);
        sharedPreferences.commit();
    }

    public static void setBeautyFaceNarrow(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("beauty_face_narrow", (float) value);
        sharedPreferences.commit();
    }

    public static void setHeGuStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("he_gu_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setQuanGuStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("quan_gu_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setWhiteStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("white_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setBlackEye(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("black_eye", (float) value);
        sharedPreferences.commit();
    }

    public static void setBrightEyeStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("bright_eye_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setBrightTeethStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("bright_teeth_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setEyeCornerStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("eye_corner_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setEyeMoveStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("eye_move_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setFaLingWen(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("fa_ling_wen", (float) value);
        sharedPreferences.commit();
    }

    /**
     * Filter values go to "beauty_filter_dy", not the face file. Each getter must name the same
     * file its setter used, because reading filter_level from the face file would just return the
     * default.
     */
    public static void setFilterLevel(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("filter_level", (float) value);
        sharedPreferences.commit();
    }

    public static void setFilterLuoLiTa(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("filter_luo_li_ta", (float) value);
        sharedPreferences.commit();
    }

    /**
     * Stored with putString. Reading this key through loadFloat would throw ClassCastException,
     * since getFloat rejects a stored value of another type.
     */
    public static void setFilterName(String filterName) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putString("filter_name", filterName);
        sharedPreferences.commit();
    }

    public static void setFilterRiZa(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("filter_ri_za", (float) value);
        sharedPreferences.commit();
    }

    public static void setFilterRouBai(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("filter_rou_bai", (float) value);
        sharedPreferences.commit();
    }

    public static void setFilterRouhe(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("filter_rouhe", (float) value);
        sharedPreferences.commit();
    }

    public static void setFilterWenRou(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("filter_wen_rou", (float) value);
        sharedPreferences.commit();
    }

    public static void setFilterWuYu(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("filter_wu_yu", (float) value);
        sharedPreferences.commit();
    }

    public static void setFilterYangQi(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("filter_yang_qi", (float) value);
        sharedPreferences.commit();
    }

    /**
     * Writes the new-scale key that getShortNoseStatus checks first; once it is set, the old
     * short_nose_status key is no longer consulted.
     */
    public static void setShortNoseStatus1(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("short_nose_status1", (float) value);
        sharedPreferences.commit();
    }

    public static void setRenZhongStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("ren_zhong_status", (float) value);
        sharedPreferences.commit();
    }


    /**
     * Target of the migration in getSmallChinStatus, and the only key that getter reads once
     * written.
     */
    public static void setSmallChinStatus1(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("small_chin_status1", (float) value);
        sharedPreferences.commit();
    }


    /**
     * Target of the migration in getSmallForeHeadStatus; values here use the reversed scale that
     * getter converts to.
     */
    public static void setSmallForeHeadStatus1(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("small_fore_head_status1", (float) value);
        sharedPreferences.commit();
    }

    /**
     * Target of the migration in getSmallMouthLevel.
     */
    public static void setSmallMouthLevel1(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("small_mouth_level1", (float) value);
        sharedPreferences.commit();
    }

    /**
     * Target of the migration in getSmallNoseStatus.
     */
    public static void setSmallNoseStatus1(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("small_nose_status1", (float) value);
        sharedPreferences.commit();
    }

    public static void setSmileStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("smile_status", (float) value);
        sharedPreferences.commit();
    }

    public static void setYanJuStatus(double value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_info_status_dy", Context.MODE_PRIVATE).edit();
        sharedPreferences.putFloat("yan_ju_status", (float) value);
        sharedPreferences.commit();
    }

    /**
     * Stored with putInt in its own file, and no range is enforced here. getOtherAnchorVolume
     * reads it back as an int.
     */
    public static void setOtherAnchorVolume(int value) {
        SharedPreferences.Editor sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("zego_rtc_info", Context.MODE_PRIVATE).edit();
        sharedPreferences.putInt("other_anchor_volume", value);
        sharedPreferences.commit();
    }

    /**
     * Reads key from the file named st as a float and widens it to double. defValue is returned
     * only while the key is absent and is never written back, so changing a default alters what
     * every install without a stored value sees. st must match the file the matching setter wrote
     * to.
     */
    private static double loadFloat(String st, String key, float defValue){
        SharedPreferences sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences(st, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key, defValue);
    }

    /**
     * Defaults differ per key: 0.6 here, 0.2 for clear, 0.3 for eye and face, 0.1 for white, and 0
     * for most other face keys.
     */
    public static double getBlurStatusNew() {
        return loadFloat("beauty_info_status_dy", "blur_status_new",0.6f);
    }

    public static double getClearStatus() {
        return loadFloat("beauty_info_status_dy", "clear_status",0.2f);
    }

    public static double getEyeStatus() {
        return loadFloat("beauty_info_status_dy", "eye_status",0.3f);
    }

    public static double getFaceStatus() {
        return loadFloat("beauty_info_status_dy", "face_status",0.3f);
    }

    public static double getBeautyFaceLittle() {
        return loadFloat("beauty_info_status_dy", "beauty_face_little",0.0f);
    }

    public static double getBeautyFaceNarrow() {
        return loadFloat("beauty_info_status_dy", "beauty_face_narrow",0.0f);
    }

    public static double getHeGuStatus() {
        return loadFloat("beauty_info_status_dy", "he_gu_status",0.0f);
    }

    public static double getQuanGuStatus() {
        return loadFloat("beauty_info_status_dy", "quan_gu_status",0.0f);
    }

    public static double getWhiteStatus() {
        return loadFloat("beauty_info_status_dy", "white_status",0.1f);
    }

    public static double getBlackEye() {
        return loadFloat("beauty_info_status_dy", "black_eye",0.0f);
    }

    public static double getBrightEyeStatus() {
        return loadFloat("beauty_info_status_dy", "bright_eye_status",0.0f);
    }

    public static double getBrightTeethStatus() {
        return loadFloat("beauty_info_status_dy", "bright_teeth_status",0.0f);
    }

    public static double getEyeCornerStatus() {
        return loadFloat("beauty_info_status_dy", "eye_corner_status",0.0f);
    }

    public static double getEyeMoveStatus() {
        return loadFloat("beauty_info_status_dy", "eye_move_status",0.0f);
    }

    public static double getFaLingWen() {
        return loadFloat("beauty_info_status_dy", "fa_ling_wen",0.0f);
    }

    public static double getFilterLevel() {
        return loadFloat("beauty_filter_dy", "filter_level",0.0f);
    }

    /**
     * Filter defaults are 0.3 for most filters, 0.6 for this one and for filter_wen_rou, and 0 for
     * filter_level.
     */
    public static double getFilterLuoLiTa() {
        return loadFloat("beauty_filter_dy", "filter_luo_li_ta",0.6f);
    }

    public static double getFilterMaKaLong() {
        return loadFloat("beauty_filter_dy", "filter_ma_ka_long",0.3f);
    }

    public static String getFilterName() {
        SharedPreferences sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("beauty_filter_dy", Context.MODE_PRIVATE);
        return sharedPreferences.getString("filter_name", "");
    }

    public static double getFilterNaiYou() {
        return loadFloat("beauty_filter_dy", "filter_nai_you",0.3f);
    }

    public static double getFilterRiZa() {
        return loadFloat("beauty_filter_dy", "filter_ri_za",0.3f);
    }

    public static double getFilterRouBai() {
        return loadFloat("beauty_filter_dy", "filter_rou_bai",0.3f);
    }

    public static double getFilterRouhe() {
        return loadFloat("beauty_filter_dy", "filter_rouhe",0.3f);
    }

    public static double getFilterWenRou() {
        return loadFloat("beauty_filter_dy", "filter_wen_rou",0.6f);
    }

    public static double getFilterWuYu() {
        return loadFloat("beauty_filter_dy", "filter_wu_yu",0.3f);
    }

    public static double getFilterYangQi() {
        return loadFloat("beauty_filter_dy", "filter_yang_qi",0.3f);
    }

    public static double getFilterJieGeng() {
        return loadFloat("beauty_filter_dy", "filter_jie_geng",0.3f);
    }

    public static double getShortNoseStatus() {
        // -101 marks "key absent" because it is passed as the default. Since -101 is exact in
        // float, the == test still holds after widening to double. A stored -101 would be taken as
        // absent too.
        double sst = loadFloat("beauty_info_status_dy", "short_nose_status1",-101f);
        if(sst == -101f){
                // Only when the new key is missing is the old unsuffixed key read.
                double d = loadFloat("beauty_info_status_dy", "short_nose_status",-101f);
                if(d != -101f){
                    // The old value v becomes 0.5 - v/2, which reverses direction: old 1 gives 0,
                    // old 0.5 gives 0.25, old 0 gives 0.5 and old -1 gives 1.
                    d = 0.5f - (d / 2.0f);
                    // Saving the converted value makes the conversion run once. The old key stays
                    // in the file but is never read again after this.
                    setShortNoseStatus1(d);
                    // This first call returns the double result; later calls return it after the
                    // float round trip, which can differ slightly for values that are not exact in
                    // float.
                    return d;
                }else{
                    // Neither key exists, so this re-read finds the new key still absent and
                    // yields 0.5. Nothing is written, so the next call repeats the same checks.
                    return loadFloat("beauty_info_status_dy", "short_nose_status1",0.5f);
                }
        }
        return sst;
    }

    public static double getRenZhongStatus() {
        return loadFloat("beauty_info_status_dy", "ren_zhong_status",0.0f);
    }

    public static double getSmallChinStatus() {
        // Same sentinel and migration scheme as getShortNoseStatus, but the conversion keeps the
        // direction instead of reversing it.
        double sst = loadFloat("beauty_info_status_dy", "small_chin_status1",-101f);
        if(sst == -101f){
            double d = loadFloat("beauty_info_status_dy", "small_chin_status",-101f);
            if(d != -101f){
                // v becomes v/2 + 0.5, so old -1, 0, 0.5 and 1 become 0, 0.5, 0.75 and 1.
                d = d / 2.0f + 0.5f;
                setSmallChinStatus1(d);
                return d;
            }else{
                return loadFloat("beauty_info_status_dy", "small_chin_status1",0.5f);
            }
        }
        return sst;
    }

    public static double getSmallForeHeadStatus() {
        // Same migration scheme as getShortNoseStatus, including its reversing formula; the
        // formulas differ between these getters and cannot be swapped.
        double sst = loadFloat("beauty_info_status_dy", "small_fore_head_status1",-101f);
        if(sst == -101f){
            double d = loadFloat("beauty_info_status_dy", "small_fore_head_status",-101f);
            if(d != -101f){
                // Old 1 gives 0, old 0.5 gives 0.25, old -1 gives 1.
                d = 0.5f - (d/2f);
                setSmallForeHeadStatus1(d);
                return d;
            }else{
                return loadFloat("beauty_info_status_dy", "small_fore_head_status1",0.5f);
            }
        }
        return sst;
    }

    public static double getSmallMouthLevel() {
        // Migrates small_mouth_level with the non-reversing formula used for the chin.
        double sst = loadFloat("beauty_info_status_dy", "small_mouth_level1",-101f);
        if(sst == -101f){
            double d = loadFloat("beauty_info_status_dy", "small_mouth_level",-101f);
            if(d != -101f){
                // Old 0.5 becomes 0.75 and old -1 becomes 0.
                d = d / 2.0f + 0.5f;
                setSmallMouthLevel1(d);
                return d;
            }else{
                return loadFloat("beauty_info_status_dy", "small_mouth_level1",0.5f);
            }
        }
        return sst;
    }

    public static double getSmallNoseStatus() {
        // Migrates small_nose_status with the non-reversing formula, unlike getShortNoseStatus,
        // which reverses.
        double sst = loadFloat("beauty_info_status_dy", "small_nose_status1",-101f);
        if(sst == -101f){
            double d = loadFloat("beauty_info_status_dy", "small_nose_status",-101f);
            if(d != -101f){
                // Old 0 stays at the midpoint 0.5 and old 1 becomes 1.
                d = d / 2.0f + 0.5f;
                setSmallNoseStatus1(d);
                return d;
            }else{
                return loadFloat("beauty_info_status_dy", "small_nose_status1",0.5f);
            }
        }
        return sst;
    }

    public static double getSmileStatus() {
        return loadFloat("beauty_info_status_dy", "smile_status",0.0f);
    }

    public static double getYanJuStatus() {
        return loadFloat("beauty_info_status_dy", "yan_ju_status",0.0f);
    }

    /**
     * Read with getInt to match setOtherAnchorVolume's putInt; 100 is returned while the key is
     * unset.
     */
    public static int getOtherAnchorVolume() {
        SharedPreferences sharedPreferences = AppConfig.getInstance().getContext().getSharedPreferences("zego_rtc_info", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("other_anchor_volume", 100);
    }

}

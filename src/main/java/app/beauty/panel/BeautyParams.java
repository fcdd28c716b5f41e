/*
 * Keeps the live beauty, filter and makeup settings in static fields that any class can read or
 * write, each taken from the matching BeautyDefaults getter when the class loads. BeautyPanel sets
 * a field and its BeautyDefaults setter together, so the two stay in step. resetBeautyDefaults
 * restores the face parameters to fixed values in both places and then announces it with a
 * BEAUTY_RESET event.
 */
package app.beauty.panel;

import event.MakeupEvent;
import org.greenrobot.eventbus.EventBus;
import app.notice.BeautyDefaults;

/**
 * Has no instance state; every value is static and shared by all users of the class.
 */
public class BeautyParams {

    // 美白
    public static double whitenLevel = BeautyDefaults.getWhitenLevel();
    // 磨皮
    public static double smoothLevel = BeautyDefaults.getSmoothLevel();
    // 大眼
    public static double eyeDeformLevel = BeautyDefaults.getEyeDeformLevel();
    /**
     * Overall deform strength, written when face position 3 is adjusted in BeautyPanel.
     */
    public static double overallDeformLevel = BeautyDefaults.getOverallDeformLevel();
    // 小脸
    public static double faceDeformLevel = BeautyDefaults.getFaceDeformLevel();
    /**
     * Cut-face strength, written when face position 5 is adjusted.
     */
    public static double cutFaceLevel = BeautyDefaults.getCutFaceLevel();
    // 锐化
    public static double sharpLevel = BeautyDefaults.getSharpLevel();


    // 瘦下颚
    public static double jawboneZoomLevel = BeautyDefaults.getJawboneZoomLevel();
    // 瘦颧骨
    public static double cheekboneZoomLevel = BeautyDefaults.getCheekboneZoomLevel();

    // 眼睛位置
    public static double eyeMoveLevel = BeautyDefaults.getEyeMoveLevel();
    // 眼睛角度
    public static double rotateEyeLevel = BeautyDefaults.getRotateEyeLevel();
    // 眼距
    public static double eyeSpacingLevel = BeautyDefaults.getEyeSpacingLevel();
    // 亮眼
    public static double brightenEyeLevel = BeautyDefaults.getBrightenEyeLevel();
    //去黑眼圈
    public static double removePouchLevel = BeautyDefaults.getRemovePouchLevel();

    //嘴巴位置
    public static double movMouthLevel = BeautyDefaults.getMovMouthLevel();
    //嘴角上翘
    public static double mouthCornerLevel = BeautyDefaults.getMouthCornerLevel();
    // 牙齿
    public static double whitenTeethLevel = BeautyDefaults.getWhitenTeethLevel();
    //法令纹
    public static double smileFoldsLevel = BeautyDefaults.getSmileFoldsLevel();
    //下巴
    public static double chinLevel = BeautyDefaults.getChinLevel();
    //额头
    public static double foreheadLevel = BeautyDefaults.getForeheadLevel();
    //嘴型
    public static double zoomMouthLevel = BeautyDefaults.getZoomMouthLevel();
    //鼻翼
    public static double movNoseLevel = BeautyDefaults.getMovNoseLevel();
    //鼻梁
    public static double noseLevel = BeautyDefaults.getNoseLevel();

    //滤镜
    public static String currentFilterName = BeautyDefaults.getFilterName();
    /**
     * Value of the active filter, updated both on filter selection and on every filter slider
     * move.
     */
    public static double currentFilterValue = BeautyDefaults.getFilterValue();

    /**
     * Per-filter values for list positions 1 to 10; BeautyPanel writes only positions 1 to 7.
     */
    public static double filterLevel1 = BeautyDefaults.getFilterLevel1();
    public static double filterLevel2 = BeautyDefaults.getFilterLevel2();
    public static double filterLevel3 = BeautyDefaults.getFilterLevel3();
    public static double filterLevel4 = BeautyDefaults.getFilterLevel4();
    public static double filterLevel5 = BeautyDefaults.getFilterLevel5();
    public static double filterLevel6 = BeautyDefaults.getFilterLevel6();
    public static double filterLevel7 = BeautyDefaults.getFilterLevel7();
    public static double filterLevel8 = BeautyDefaults.getFilterLevel8();
    public static double filterLevel9 = BeautyDefaults.getFilterLevel9();
    public static double filterLevel10 = BeautyDefaults.getFilterLevel10();

    //美妆
    public static String currentMakeupName = BeautyDefaults.getMakeupName();
    /**
     * Values from makeupBar: style 1 writes the makeup pair below and style 2 the filter pair.
     */
    public static double makeupIntensity = BeautyDefaults.getMakeupIntensity();
    public static double filterIntensity = BeautyDefaults.getFilterIntensity();
    public static double makeupSecondaryIntensity = BeautyDefaults.getMakeupSecondaryIntensity();
    public static double filterSecondaryIntensity = BeautyDefaults.getFilterSecondaryIntensity();

    /**
     * Replaced only by non-empty input to BeautyPanel.setHighlightColor.
     */
    public static String selectedColor = "#ff0000";

    /**
     * Resets the 23 face parameters that BeautyPanel's face positions 0 to 22 write. nose,
     * movNose, zoomMouth, chin and forehead go to 0.5, smooth to 0.6, whiten to 0.1, overall and
     * eye deform to 0.3, sharp to 0.2, and the rest to 0. Filter and makeup values are left
     * unchanged.
     */
    public static void resetBeautyDefaults() {
        smoothLevel = 0.6f;
        BeautyDefaults.setSmoothLevel(0.6f);

        whitenLevel = 0.1f;
        BeautyDefaults.setWhitenLevel(0.1f);

        overallDeformLevel = 0.3f;
        BeautyDefaults.setOverallDeformLevel(0.3f);

        eyeDeformLevel = 0.3f;
        BeautyDefaults.setEyeDeformLevel(0.3f);

        rotateEyeLevel = 0f;
        BeautyDefaults.setRotateEyeLevel(0f);

        eyeSpacingLevel = 0f;
        BeautyDefaults.setEyeSpacingLevel(0f);

        eyeMoveLevel = 0f;
        BeautyDefaults.setEyeMoveLevel(0f);

        brightenEyeLevel = 0f;
        BeautyDefaults.setBrightenEyeLevel(0f);

        whitenTeethLevel = 0f;
        BeautyDefaults.setWhitenTeethLevel(0f);

        movMouthLevel = 0f;
        BeautyDefaults.setMovMouthLevel(0f);

        mouthCornerLevel = 0f;
        BeautyDefaults.setMouthCornerLevel(0f);

        faceDeformLevel = 0f;
        BeautyDefaults.setFaceDeformLevel(0f);

        cutFaceLevel = 0f;
        BeautyDefaults.setCutFaceLevel(0f);

        cheekboneZoomLevel = 0f;
        BeautyDefaults.setCheekboneZoomLevel(0f);

        jawboneZoomLevel = 0f;
        BeautyDefaults.setJawboneZoomLevel(0f);

        noseLevel = 0.5f;
        BeautyDefaults.setNoseLevel(0.5f);

        movNoseLevel = 0.5f;
        BeautyDefaults.setMovNoseLevel(0.5f);

        zoomMouthLevel = 0.5f;
        BeautyDefaults.setZoomMouthLevel(0.5f);

        chinLevel = 0.5f;
        BeautyDefaults.setChinLevel(0.5f);

        foreheadLevel = 0.5f;
        BeautyDefaults.setForeheadLevel(0.5f);

        removePouchLevel = 0f;
        BeautyDefaults.setRemovePouchLevel(0f);

        smileFoldsLevel = 0f;
        BeautyDefaults.setSmileFoldsLevel(0f);

        sharpLevel = 0.2f;
        BeautyDefaults.setSharpLevel(0.2f);

        // Posted only after every field is set, so listeners read the reset values.
        EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.BEAUTY_RESET));
    }
}

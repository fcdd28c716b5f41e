/*
 * Copies each saved beauty level into a public static double during class initialisation. The
 * fields therefore hold the settings as they were when the class was first used. A later change to
 * the saved settings reaches a field only if some code assigns the field again, and any code can
 * write these fields directly.
 */
package params;

import app.notice.BeautyDefaults;

/**
 * The beauty values of the older beauty options (app.beauty3), under that version's names,
 * loaded once from the saved settings (BeautyDefaults) when the class is first used. The seven
 * filter strengths are the beauty panel's filter positions 1 to 7, in the options' filter order.
 */
public class BeautyParams {
    /**
     * Static initialisers run once, in declaration order, so each BeautyDefaults getter is called
     * exactly once, at the class's first use.
     */
    public static double faceBeautyBlurLevel = BeautyDefaults.getSmoothLevel();
    public static double faceBeautyColorLevel = BeautyDefaults.getWhitenLevel();
    public static double clear = BeautyDefaults.getSharpLevel();
    public static double faceBeautyCheekThin = BeautyDefaults.getOverallDeformLevel();
    public static double faceBeautyCheekLittle = BeautyDefaults.getFaceDeformLevel();
    public static double faceBeautyCheekNarrow = BeautyDefaults.getCutFaceLevel();
    public static double thinCheekbone = BeautyDefaults.getCheekboneZoomLevel();
    public static double thinJawbone = BeautyDefaults.getJawboneZoomLevel();
    public static double chinLevel = BeautyDefaults.getChinLevel();
    public static double foreheadLevel = BeautyDefaults.getForeheadLevel();
    /**
     * Each eye field copies the getter on its own line. A field's meaning comes from that getter,
     * not from the field's name.
     */
    public static double faceBeautyEnlargeEye = BeautyDefaults.getEyeDeformLevel();
    public static double yanJu = BeautyDefaults.getEyeSpacingLevel();
    public static double eyeMove = BeautyDefaults.getEyeMoveLevel();
    public static double eyeAngle = BeautyDefaults.getRotateEyeLevel();
    public static double brightEyesLevel = BeautyDefaults.getBrightenEyeLevel();
    public static double blackEyeLevel = BeautyDefaults.getRemovePouchLevel();
    /**
     * The nose and mouth fields pair in the same way, one field to one getter, with no scaling or
     * clamping on the copied value.
     */
    public static double thinNoseLevel = BeautyDefaults.getMovNoseLevel();
    public static double longNose = BeautyDefaults.getNoseLevel();
    public static double mouthShape = BeautyDefaults.getZoomMouthLevel();
    public static double mouthSmile = BeautyDefaults.getMouthCornerLevel();
    public static double beautyTeethLevel = BeautyDefaults.getWhitenTeethLevel();
    public static double faLingWenLevel = BeautyDefaults.getSmileFoldsLevel();
    public static double suoRenZhong = BeautyDefaults.getMovMouthLevel();

    /**
     * The filter fields take getFilterLevel1 to getFilterLevel7 in sequence. To move a strength to
     * another filter position, change the getter, not the field's place in the list.
     */
    public static double beautyFilterRouHe = BeautyDefaults.getFilterLevel1();
    public static double beautyFilterSoft = BeautyDefaults.getFilterLevel2();
    public static double beautyFilterQingYang = BeautyDefaults.getFilterLevel3();
    public static double beautyFilterLuoLiTa = BeautyDefaults.getFilterLevel4();
    public static double beautyFilterWenRou = BeautyDefaults.getFilterLevel5();
    public static double beautyFilterWuYu = BeautyDefaults.getFilterLevel6();
    public static double beautyFilterRiZa = BeautyDefaults.getFilterLevel7();
}

/*
 * Holds the current beauty settings as mutable static fields. Each field is read from
 * BeautyDefaults once during class initialization, so the first access to any field loads all of
 * them. Changes made here stay in memory and are not written back by this class, and a later
 * change to the saved settings is not picked up.
 */
package app.config;

import app.notice.BeautyDefaults;

/**
 * The beauty values the older beauty manager (app.beauty2) applies, loaded once from the saved
 * settings (BeautyDefaults) when the class is first used.
 */
public class BeautyParams {
    /**
     * Initializers run in declaration order on first use of the class; if a BeautyDefaults getter
     * throws, class initialization fails and the class stays unusable.
     */
    public static String filterName = BeautyDefaults.getFilterName();
    /** The strength of the filter named filterName. */
    public static double filterIntensity = BeautyDefaults.getFilterValue();
    /**
     * Each remaining value is a double stored exactly as read, with no clamping to a range here.
     */
    public static double smooth = BeautyDefaults.getSmoothLevel();
    public static double whiten = BeautyDefaults.getWhitenLevel();
    public static double faceOverall = BeautyDefaults.getOverallDeformLevel();
    public static double eyeZoom = BeautyDefaults.getEyeDeformLevel();
    public static double sharp = BeautyDefaults.getSharpLevel();
    public static double face = BeautyDefaults.getFaceDeformLevel();
    public static double cutFace = BeautyDefaults.getCutFaceLevel();
    public static double cheekbone = BeautyDefaults.getCheekboneZoomLevel();
    public static double jawbone = BeautyDefaults.getJawboneZoomLevel();
    public static double nose = BeautyDefaults.getNoseLevel();
    public static double moveNose = BeautyDefaults.getMovNoseLevel();
    public static double zoomMouth = BeautyDefaults.getZoomMouthLevel();
    public static double chin = BeautyDefaults.getChinLevel();
    public static double forehead = BeautyDefaults.getForeheadLevel();
    public static double removePouch = BeautyDefaults.getRemovePouchLevel();
    public static double smileFolds = BeautyDefaults.getSmileFoldsLevel();
    public static double rotateEye = BeautyDefaults.getRotateEyeLevel();
    public static double eyeSpacing = BeautyDefaults.getEyeSpacingLevel();
    public static double eyeMove = BeautyDefaults.getEyeMoveLevel();
    public static double brightenEye = BeautyDefaults.getBrightenEyeLevel();
    public static double whitenTeeth = BeautyDefaults.getWhitenTeethLevel();
    public static double moveMouth = BeautyDefaults.getMovMouthLevel();
    public static double mouthCorner = BeautyDefaults.getMouthCornerLevel();
}

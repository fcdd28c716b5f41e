/*
 * Builds the beauty panel's lists and the settings map by reading the static fields of
 * BeautyParams each time a method is called, so each list reflects the values current at that
 * call. The face list turns each level into a whole-number slider value. The effect lists put a
 * "none" entry at position 0 and number the rest from 1. getBeautyMap returns the same face levels
 * under their field names, together with the chosen filter and makeup.
 */
package data;

import com.valsatia.ui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.beauty.panel.BeautyParams;
import app.model.EffectInfo;
import model.FaceItem;

/**
 * The beauty panel's lists, built from the current BeautyParams. The face list follows the
 * order that BeautyPanel's slider switch expects; a face item whose neutral value is the middle
 * of its slider (0.5) can also go below zero.
 */
public class BeautyData {

    /**
     * A new list is built on every call, and its order is the order the slider switch depends on.
     * Inserting or moving an entry shifts every index after it.
     */
    public List<FaceItem> getFaceList() {
        List<FaceItem> list = new ArrayList<>();
        list.add(face("磨皮", R.drawable.beauty_blur, BeautyParams.smoothLevel, false));
        list.add(face("美白", R.drawable.beauty_whiten, BeautyParams.whitenLevel, false));
        list.add(face("清晰", R.drawable.beauty_clear, BeautyParams.sharpLevel, false));
        list.add(face("整体", R.drawable.beauty_small_face, BeautyParams.overallDeformLevel, false));
        list.add(face("瘦脸", R.drawable.beauty_thin_face, BeautyParams.faceDeformLevel, false));
        list.add(face("窄脸", R.drawable.beauty_narrow_face, BeautyParams.cutFaceLevel, false));
        list.add(face("瘦颧骨", R.drawable.beauty_thin_cheekbone, BeautyParams.cheekboneZoomLevel, false));
        list.add(face("瘦下颚", R.drawable.beauty_thin_jawbone, BeautyParams.jawboneZoomLevel, false));
        // The chin, forehead, nose bridge, nose wing and mouth shape entries are the only ones
        // flagged as able to go below zero.
        list.add(face("下巴", R.drawable.beauty_chin, BeautyParams.chinLevel, true));
        list.add(face("额头", R.drawable.beauty_forehead, BeautyParams.foreheadLevel, true));
        list.add(face("大眼", R.drawable.beauty_big_eye, BeautyParams.eyeDeformLevel, false));
        list.add(face("眼距", R.drawable.beauty_eye_distance, BeautyParams.eyeSpacingLevel, false));
        list.add(face("眼睛位置", R.drawable.beauty_eye_move, BeautyParams.eyeMoveLevel, false));
        list.add(face("眼睛角度", R.drawable.beauty_eye_angle, BeautyParams.rotateEyeLevel, false));
        list.add(face("亮眼", R.drawable.beauty_bright_eye, BeautyParams.brightenEyeLevel, false));
        list.add(face("去黑眼圈", R.drawable.beauty_dark_circle, BeautyParams.removePouchLevel, false));
        list.add(face("鼻梁", R.drawable.beauty_nose_length, BeautyParams.noseLevel, true));
        list.add(face("鼻翼", R.drawable.beauty_nose_wing, BeautyParams.movNoseLevel, true));
        list.add(face("嘴型", R.drawable.beauty_mouth_size, BeautyParams.zoomMouthLevel, true));
        list.add(face("嘴角上翘", R.drawable.beauty_mouth_corner, BeautyParams.mouthCornerLevel, false));
        list.add(face("牙齿", R.drawable.beauty_white_teeth, BeautyParams.whitenTeethLevel, false));
        list.add(face("法令纹", R.drawable.beauty_nasolabial, BeautyParams.smileFoldsLevel, false));
        list.add(face("嘴巴位置", R.drawable.beauty_philtrum, BeautyParams.movMouthLevel, false));
        return list;
    }

    private static FaceItem face(String name, int icon, double level, boolean negativeable) {
        // The level is scaled to percent and rounded to the nearest int, so 0.456 becomes 45.6 and
        // then 46, and 0.5 becomes 50.
        return new FaceItem(name, icon, (int) Math.round(level * 100), negativeable);
    }

    /**
     * Lists the filters. This is type 1 of getEffectList.
     */
    public List<EffectInfo> getFilterList() {
        return getEffectList(1);
    }

    /**
     * Type 1 lists the filters, 2 the makeups; position 0 of each is "none", with an empty name.
     */
    public List<EffectInfo> getEffectList(int type) {
        // Any type other than 1 or 2 returns an empty list.
        List<EffectInfo> list = new ArrayList<>();
        if (type == 1) {
            // The "none" entry has an empty effect name, index 0 and strength 0.
            list.add(new EffectInfo("", R.drawable.filter_none, "原图", 0, 0f));
            double[] levels = {BeautyParams.filterLevel1, BeautyParams.filterLevel2, BeautyParams.filterLevel3,
                    BeautyParams.filterLevel4, BeautyParams.filterLevel5, BeautyParams.filterLevel6,
                    BeautyParams.filterLevel7, BeautyParams.filterLevel8, BeautyParams.filterLevel9,
                    BeautyParams.filterLevel10};
            // Ten filters follow. Loop step i gives the name "filter_" + (i + 1) and index i + 1,
            // so i = 0 gives "filter_1" at index 1 with filterLevel1 as its strength. The list
            // indices therefore match the filter numbers.
            for (int i = 0; i < levels.length; i++) {
                list.add(new EffectInfo("filter_" + (i + 1), R.drawable.filter_default, "滤镜" + (i + 1), i + 1, (float) levels[i]));
            }
        } else if (type == 2) {
            // The makeup "none" entry carries two zero strengths, one for the filter and one for
            // the makeup.
            list.add(new EffectInfo("", R.drawable.filter_none, "无", 0, 0f, 0f));
            // Each makeup carries two strengths, a filter strength and a makeup strength. The
            // first makeup reads the primary BeautyParams fields and the second reads the
            // secondary ones.
            list.add(new EffectInfo("baixi", R.drawable.filter_default, "白皙", 1,
                    (float) BeautyParams.filterIntensity, (float) BeautyParams.makeupIntensity));
            list.add(new EffectInfo("tianmei", R.drawable.filter_default, "甜美", 2,
                    (float) BeautyParams.filterSecondaryIntensity, (float) BeautyParams.makeupSecondaryIntensity));
        }
        return list;
    }

    /**
     * The current settings by BeautyParams' names, as the room uploads them when the panel closes.
     */
    public Map<String, Object> getBeautyMap() {
        // A LinkedHashMap keeps the keys in the order they are put in, so the map iterates in the
        // same order as the face list, with the filter and makeup keys after it.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("smoothLevel", BeautyParams.smoothLevel);
        map.put("whitenLevel", BeautyParams.whitenLevel);
        map.put("sharpLevel", BeautyParams.sharpLevel);
        map.put("overallDeformLevel", BeautyParams.overallDeformLevel);
        map.put("faceDeformLevel", BeautyParams.faceDeformLevel);
        map.put("cutFaceLevel", BeautyParams.cutFaceLevel);
        map.put("cheekboneZoomLevel", BeautyParams.cheekboneZoomLevel);
        map.put("jawboneZoomLevel", BeautyParams.jawboneZoomLevel);
        map.put("chinLevel", BeautyParams.chinLevel);
        map.put("foreheadLevel", BeautyParams.foreheadLevel);
        map.put("eyeDeformLevel", BeautyParams.eyeDeformLevel);
        map.put("eyeSpacingLevel", BeautyParams.eyeSpacingLevel);
        map.put("eyeMoveLevel", BeautyParams.eyeMoveLevel);
        map.put("rotateEyeLevel", BeautyParams.rotateEyeLevel);
        map.put("brightenEyeLevel", BeautyParams.brightenEyeLevel);
        map.put("removePouchLevel", BeautyParams.removePouchLevel);
        map.put("noseLevel", BeautyParams.noseLevel);
        map.put("movNoseLevel", BeautyParams.movNoseLevel);
        map.put("zoomMouthLevel", BeautyParams.zoomMouthLevel);
        map.put("mouthCornerLevel", BeautyParams.mouthCornerLevel);
        map.put("whitenTeethLevel", BeautyParams.whitenTeethLevel);
        map.put("smileFoldsLevel", BeautyParams.smileFoldsLevel);
        map.put("movMouthLevel", BeautyParams.movMouthLevel);
        // The filter and makeup keys hold the selected names and strengths, not the level lists.
        map.put("currentFilterName", BeautyParams.currentFilterName);
        map.put("currentFilterValue", BeautyParams.currentFilterValue);
        map.put("currentMakeupName", BeautyParams.currentMakeupName);
        map.put("makeupIntensity", BeautyParams.makeupIntensity);
        map.put("makeupSecondaryIntensity", BeautyParams.makeupSecondaryIntensity);
        return map;
    }
}

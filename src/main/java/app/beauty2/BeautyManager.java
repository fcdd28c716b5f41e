/*
 * Wraps one preview-mode BeautyEngine and turns the shared BeautyParams settings into engine
 * calls. applyDefaults is the full reset: it clears and initializes the engine, applies the three
 * effect groups, pushes every item value through loadItems, then sets the filter style and
 * intensity. Later single-slider changes go through updateItem, which applies the same per-item
 * scale factors as loadItems for the names it lists. Filter changes go through setFilter or
 * selectFilter, both of which track the active StyleEntry in currentFilter. applyEffects always
 * sends the effect list stored by applyDefaults.
 */
package app.beauty2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.beauty.BeautyItem;
import app.config.BeautyParams;
import app.data.StyleEntry;
import app.engine.BeautyEngine;
import app.engine.EngineConfig;

public class BeautyManager {

    /**
     * Rebuilt by loadItems with already-scaled values. updateItem later overwrites matching
     * entries with the unscaled incoming value.
     */
    private final ArrayList<BeautyItem> items = new ArrayList<>();
    /**
     * Starts as a "none" entry so selectFilter can read its label before any filter is set.
     * setFilter and selectFilter replace it.
     */
    private StyleEntry currentFilter = new StyleEntry("none", null, 1, 0);
    private BeautyEngine engine;
    /**
     * Only assigned in applyDefaults, so applyEffects calls made before it pass a null name list
     * to the engine.
     */
    private String[] effectNames;

    public BeautyManager(Context context) {
        engine = new BeautyEngine(context, EngineConfig.Mode.PREVIEW);
    }

    /**
     * Scales the value by the global BeautyParams.filterName, not by currentFilter. For example,
     * 1.0 with "Filter_01_38" becomes 0.6 and with "Filter_05_10" becomes 0.8. Any other name
     * passes the value unchanged.
     */
    public void setIntensity(float v) {
        switch (BeautyParams.filterName) {
            case "Filter_01_38":
            case "Filter_02_14":
            case "Filter_03_20":
            case "Filter_04_12":
            case "Filter_11_09":
            case "Filter_13_02":
            case "Filter_28_Po6": {
                v *= 0.6f;
                break;
            }
            case "Filter_05_10":
            case "Filter_07_06":
            case "Filter_23_Po1": {
                v *= 0.8f;
                break;
            }
        }
        engine.setIntensity(v);
    }

    public void selectFilter(String style) {
        // Null or empty input is ignored, so currentFilter and the engine stay as they are.
        if (style == null || TextUtils.isEmpty(style)) {
            return;
        }
        // Acts only when the active filter's label contains the given text, resetting to a fresh
        // "none" entry and re-applying effects with its values. Otherwise the call does nothing.
        if (currentFilter.getLabel().contains(style)) {
            StyleEntry entry = new StyleEntry("none", "none", 1, 0, true);
            currentFilter = entry;
            applyEffects(entry.getValues());
        }
    }

    public BeautyEngine getEngine() {
        return engine;
    }

    /**
     * Order matters inside this reset: the engine is cleared and initialized before the effect
     * list is applied, and the items are loaded only after that list is in place.
     */
    public void applyDefaults() {
        engine.clear();
        engine.initialize();
        effectNames = new String[]{"beauty_Android_lite", "reshape_lite", "beauty_4Items"};
        engine.applyEffects(effectNames, null);
        loadItems();
        // filterIntensity is cast to float. setIntensity then scales it again by the per-filter
        // factor.
        float intensity = (float) BeautyParams.filterIntensity;
        String style = BeautyParams.filterName;
        setFilterStyle(style);
        setIntensity(intensity);
    }

    public void setSize(int i, int i1) {
        engine.setSize(i, i1);
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries. Each value is the BeautyParams
     * field times a fixed factor; for example, smooth 0.5 is stored as 0.55 and cheekbone 1.0 as
     * 0.35.
     */
    public void loadItems() {
        items.clear();
        items.add(new BeautyItem("beauty_Android_lite", "smooth", BeautyParams.smooth * 1.1));
        items.add(new BeautyItem("beauty_Android_lite", "whiten", BeautyParams.whiten * 0.6));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Overall", BeautyParams.faceOverall * 1.0));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Eye", BeautyParams.eyeZoom * 1.0));
        items.add(new BeautyItem("beauty_Android_lite", "sharp", BeautyParams.sharp * 1.1));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Face", BeautyParams.face));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_CutFace", BeautyParams.cutFace * 0.8));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Zoom_Cheekbone", BeautyParams.cheekbone * 0.35));//颧骨
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Zoom_Jawbone", BeautyParams.jawbone * 0.6));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Nose", BeautyParams.nose * 1.0));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_MovNose", BeautyParams.moveNose * 1.0));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_ZoomMouth", BeautyParams.zoomMouth * 1.0));//嘴巴
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Chin", BeautyParams.chin * 1.0));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Forehead", BeautyParams.forehead * 1.0));
        items.add(new BeautyItem("beauty_4Items", "BEF_BEAUTY_REMOVE_POUCH", BeautyParams.removePouch));//祛眼袋
        items.add(new BeautyItem("beauty_4Items", "BEF_BEAUTY_SMILES_FOLDS", BeautyParams.smileFolds * 0.6));//祛法令纹
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_RotateEye", BeautyParams.rotateEye));
        items.add(new BeautyItem("reshape_lite", "Internal_Eye_Spacing", BeautyParams.eyeSpacing));
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_Eye_Move", BeautyParams.eyeMove));//眼睛位置
        items.add(new BeautyItem("beauty_4Items", "BEF_BEAUTY_BRIGHTEN_EYE", BeautyParams.brightenEye));//亮眼
        items.add(new BeautyItem("beauty_4Items", "BEF_BEAUTY_WHITEN_TEETH", BeautyParams.whitenTeeth * 0.9));//牙齿美白

        items.add(new BeautyItem("reshape_lite", "Internal_Deform_MovMouth", BeautyParams.moveMouth));//嘴巴位置大小
        items.add(new BeautyItem("reshape_lite", "Internal_Deform_MouthCorner", BeautyParams.mouthCorner));//嘴角大小位置

        // Every item is pushed to the engine with the flag true, including entries whose parameter
        // is zero.
        for (BeautyItem item : items) {
            engine.setItem(item, true);
        }
    }

    public void setFilterStyle(String style) {
        engine.setStyle(style);
    }

    public void setFilterPath(String path) {
        engine.setFilterPath(path);
    }

    /**
     * Both branches send the stored effectNames with typeStrings as given, so null and non-null
     * input reach the engine the same way.
     */
    public void applyEffects(String[] typeStrings) {
        if (typeStrings != null) {
            engine.applyEffects(effectNames, typeStrings);
        } else {
            engine.applyEffects(effectNames, null);
        }
    }

    /**
     * Copies the raw value into every list entry with the same name, so duplicates are all
     * updated. An unknown name leaves the list untouched but is still sent to the engine.
     */
    public void updateItem(BeautyItem item) {
        for (BeautyItem b : items) {
            if (b.getName().equals(item.getName())) {
                b.setValue(item.getValue());
            }
        }
        // Mutates the caller's item in place, using the same factors as loadItems (for example,
        // whiten 0.5 becomes 0.3). Names not listed here, such as BEF_BEAUTY_WHITEN_TEETH, are
        // sent unscaled.
        switch (item.getName()) {
            case "smooth":
                item.setValue(item.getValue() * 1.1f);
                break;
            case "whiten":
                item.setValue(item.getValue() * 0.6f);
                break;
            case "Internal_Deform_Eye":
                item.setValue(item.getValue() * 1);
                break;
            case "Internal_Deform_Overall":
                item.setValue(item.getValue() * 1);
                break;
            case "Internal_Deform_Nose":
                item.setValue(item.getValue() * 1);
                break;
            case "Internal_Deform_MovNose":
                item.setValue(item.getValue() * 1);
                break;
            case "Internal_Deform_ZoomMouth":
                item.setValue(item.getValue() * 1);
                break;
            case "Internal_Deform_Chin":
                item.setValue(item.getValue() * 1);
                break;
            case "Internal_Deform_Forehead":
                item.setValue(item.getValue() * 1);
                break;
            case "BEF_BEAUTY_SMILES_FOLDS":
                item.setValue(item.getValue() * 0.6f);
                break;
            case "sharp":
                item.setValue(item.getValue() * 1.1f);
                break;
            case "Internal_Deform_Zoom_Cheekbone":
                item.setValue(item.getValue() * 0.35f);
                break;
            case "Internal_Deform_Zoom_Jawbone":
                item.setValue(item.getValue() * 0.6f);
                break;
            case "Internal_Deform_CutFace":
                item.setValue(item.getValue() * 0.8f);
                break;
        }

        engine.setItem(item, true);
    }

    /**
     * An enabled entry is applied as a filter path taken from its label; otherwise its values go
     * to applyEffects. The entry becomes currentFilter in both cases.
     */
    public void setFilter(StyleEntry entry) {
        if (entry.enabled) {
            setFilterPath(entry.getLabel());
        } else {
            applyEffects(entry.getValues());
        }
        currentFilter = entry;
    }
}

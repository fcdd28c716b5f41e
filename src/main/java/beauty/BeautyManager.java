/*
 * Drives a FaceEffectProcessor for live face beautification. It holds the composer node list, the
 * per-parameter beauty levels and the current preset, and pushes them to the engine. initEffects
 * initializes the engine, installs the base nodes, and applies every stored level and then the
 * filter. Later calls adjust single levels, filters, makeup or presets, and processTexture renders
 * each frame. Levels, filter name and makeup name come from the statically imported BeautyParams
 * fields and are scaled by per-key factors before reaching the engine.
 */
package beauty;

import org.greenrobot.eventbus.EventBus;
import static app.beauty.panel.BeautyParams.*;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import app.model.ResourceItem;
import effect.EffectItem;
import event.MakeupEvent;
import face.effect.FaceEffectProcessor;
import prefs.BeautyPreferences;
import beauty.EffectManager;

import java.util.ArrayList;

public class BeautyManager {
    public FaceEffectProcessor engine;
    /**
     * Beauty parameters in the order they were last applied; updateEffectItem updates entries by
     * key.
     */
    public final ArrayList<EffectItem> effectItems = new ArrayList<>();
    /**
     * Composer node names: the three base beauty and reshape nodes, plus one model node after
     * checkModels is given a non-empty array.
     */
    public String[] effectNodes;
    /**
     * The preset currently applied; resetPresetIfUsed compares its URL against a removed asset
     * key.
     */
    public ResourceItem currentPreset = new ResourceItem("none", null, 1, 0);



    public BeautyManager(Context ctx) {
        this.engine = new FaceEffectProcessor(ctx, EffectManager.PreviewMode.PREVIEW);
    }

    public boolean checkModels(String[] models) {
        // An empty array leaves the node list as it was, but the models are still checked by the
        // engine.
        if (models.length > 0) {
            effectNodes = new String[]{"beauty_Android_lite","reshape_lite",
                    "beauty_4Items", models[0]};
        }
        return engine.checkModelFiles(models);
    }

    public void setFilterStrength(float strength) {
        // Some filters are toned down before use. For example, strength 0.5 on Filter_05_10
        // becomes 0.4 and on Filter_01_38 becomes 0.3; other filters pass unchanged.
        switch (currentFilterName) {
            case "Filter_01_38":
            case "Filter_28_Po6":
            case "Filter_03_20":
            case "Filter_04_12":
            case "Filter_13_02":
            case "Filter_02_14":
            case "Filter_11_09":
                strength *= 0.6f;
                break;
            case "Filter_05_10":
            case "Filter_07_06":
            case "Filter_23_Po1":
                strength *= 0.8f;
                break;
            default:
                break;
        }
        engine.setIntensity(strength);
    }

    public void setMakeupStrength(String node, String key, float value) {
        String currentStyle = currentMakeupName;
        // The scale is 1 for both named styles, so the value reaches the engine unchanged.
        switch (currentStyle) {
            case "style_makeup/baixi":
            case "style_makeup/tianmei":
                value *= 1;
                break;
            default:
                break;
        }
        engine.setParamValue(node, key, value);
    }

    public void resetPresetIfUsed(String assetKey) {
        // Only a non-empty key contained in the current preset's URL triggers the reset, which
        // swaps in a "none" preset and reapplies its node values.
        if (!TextUtils.isEmpty(assetKey) && currentPreset.getUrl() != null &&
                currentPreset.getUrl().contains(assetKey)) {
            currentPreset = new ResourceItem("none", "none", 1, 0, true);
            setPresetNodes(currentPreset.getValues());
        }
    }

    public void initEffects() {
        engine.initialize();

        // Starts from the three base nodes only, dropping any model node added by checkModels.
        effectNodes = new String[]{"beauty_Android_lite","reshape_lite",
                "beauty_4Items"};
        engine.setComposerNodes(effectNodes, null);
        applyDefaultEffects();
        // The filter style is applied first and its strength after, both taken from the stored
        // filter name and value.
        float filterProgress = (float) currentFilterValue;
        setFilterStyle(currentFilterName);
        setFilterStrength(filterProgress);
    }

    public void release() {
        engine.release();
    }

    public void setSurfaceSize(int w, int h) {
        engine.setPreviewSize(w, h);
    }

    /**
     * Input is an external OES texture; frames are stamped with System.nanoTime, and the engine's
     * return value is passed back unchanged.
     */
    public int processTexture(int texture, int width, int height, int rotation) {
        return engine.processTexture(
                texture, BytedEffectConstants.TextureFormat.Texture_Oes, width, height,
                rotation, true, BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_0,
                System.nanoTime()
        );
    }

    public boolean replaceNodes(String[] names) {
        // Resets the node list to the three base nodes before the engine loads the named models,
        // then returns the engine's result.
        effectNodes = new String[]{"beauty_Android_lite","reshape_lite",
                "beauty_4Items"};
        return engine.initModels(names);
    }

    public void applyDefaultEffects() {
        // The list is rebuilt from scratch so repeated calls do not add duplicates. Each level is
        // scaled by a fixed factor, e.g. smooth 0.5 becomes 0.55 and cheekbone 0.4 becomes 0.14.
        effectItems.clear();
        effectItems.add(new EffectItem("beauty_Android_lite", "smooth", smoothLevel * 1.1));
        effectItems.add(new EffectItem("beauty_Android_lite", "whiten", whitenLevel * 1.0));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Overall", overallDeformLevel * 1.0));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Eye", eyeDeformLevel * 1.0));
        effectItems.add(new EffectItem("beauty_Android_lite", "sharp", sharpLevel * 1.1));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Face", faceDeformLevel));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_CutFace", cutFaceLevel * 0.8));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Zoom_Cheekbone", cheekboneZoomLevel * 0.35));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Zoom_Jawbone", jawboneZoomLevel * 0.6));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Nose", noseLevel * 1.0));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_MovNose", movNoseLevel * 1.0));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_ZoomMouth", zoomMouthLevel * 1.0));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Chin", chinLevel * 1.0));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Forehead", foreheadLevel * 1.0));
        effectItems.add(new EffectItem("beauty_4Items", "BEF_BEAUTY_REMOVE_POUCH", removePouchLevel));
        effectItems.add(new EffectItem("beauty_4Items", "BEF_BEAUTY_SMILES_FOLDS", smileFoldsLevel * 0.6));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_RotateEye", rotateEyeLevel));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Eye_Spacing", eyeSpacingLevel));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_Eye_Move", eyeMoveLevel));
        effectItems.add(new EffectItem("beauty_4Items", "BEF_BEAUTY_BRIGHTEN_EYE", brightenEyeLevel));
        effectItems.add(new EffectItem("beauty_4Items", "BEF_BEAUTY_WHITEN_TEETH", whitenTeethLevel * 0.9));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_MovMouth", movMouthLevel));
        effectItems.add(new EffectItem("reshape_lite", "Internal_Deform_MouthCorner", mouthCornerLevel));

        for (EffectItem item : effectItems) {
            engine.setMaterial(item, true);
        }

        // A non-empty makeup style is announced on the EventBus. The two known styles also get
        // their saved filter and makeup strengths from BeautyPreferences.
        String style = currentMakeupName;
        if (!TextUtils.isEmpty(style)) {
            EventBus.getDefault().post(new MakeupEvent(MakeupEvent.MakeupEventType.ADD_BEAUTY_MAKEUP, style));
            switch (style) {
                case "style_makeup/baixi":
                    engine.setParamValue(style, "Filter_ALL", (float) BeautyPreferences.getBaixiFilterValue());
                    engine.setParamValue(style, "Makeup_ALL", (float) BeautyPreferences.getBaixiMakeupValue());
                    break;
                case "style_makeup/tianmei":
                    engine.setParamValue(style, "Filter_ALL", (float) BeautyPreferences.getTianmeiFilterValue());
                    engine.setParamValue(style, "Makeup_ALL", (float) BeautyPreferences.getTianmeiMakeupValue());
                    break;
                default:
                    break;
            }
        }
    }

    public void setFilterStyle(String styleName) {
        engine.setStyle(styleName);
    }

    public void setMakeupStyle(String id) {
        // Makeup style IDs are passed to the engine as a filter path.
        engine.setFilterPath(id);
    }

    public void setPresetNodes(String[] nodes) {
        if (nodes != null) {
            engine.setComposerNodes(effectNodes, nodes);
        } else {
            engine.setComposerNodes(effectNodes, null);
        }
    }

    public void updateEffectItem(EffectItem item) {
        // Every list entry with the same key takes the passed value before it is scaled below.
        for (EffectItem e : effectItems) {
            if (e.getKey().equals(item.getKey())) {
                e.setValue(item.getValue());
            }
        }
        // The passed item itself is scaled in place, so the caller's object holds the engine value
        // afterwards. For example, smooth 0.5 becomes 0.55 and whiten 0.5 becomes 0.3; keys not
        // listed pass unchanged.
        switch (item.getKey()) {
            case "smooth":
                item.setValue(item.getValue() * 1.1f);
                break;
            case "whiten":
                item.setValue(item.getValue() * 0.6f);
                break;
            case "Internal_Deform_Overall":
                item.setValue(item.getValue() * 1.0f);
                break;
            case "Internal_Deform_Eye":
                item.setValue(item.getValue() * 1.0f);
                break;
            case "sharp":
                item.setValue(item.getValue() * 1.1f);
                break;
            case "Internal_Deform_CutFace":
                item.setValue(item.getValue() * 0.8f);
                break;
            case "Internal_Deform_Zoom_Cheekbone":
                item.setValue(item.getValue() * 0.35f);
                break;
            case "Internal_Deform_Zoom_Jawbone":
                item.setValue(item.getValue() * 0.6f);
                break;
            case "Internal_Deform_Nose":
                item.setValue(item.getValue() * 1.0f);
                break;
            case "Internal_Deform_MovNose":
                item.setValue(item.getValue() * 1.0f);
                break;
            case "Internal_Deform_ZoomMouth":
                item.setValue(item.getValue() * 1.0f);
                break;
            case "Internal_Deform_Chin":
                item.setValue(item.getValue() * 1.0f);
                break;
            case "Internal_Deform_Forehead":
                item.setValue(item.getValue() * 1.0f);
                break;
            case "BEF_BEAUTY_SMILES_FOLDS":
                item.setValue(item.getValue() * 0.6f);
                break;
            default:
                break;
        }
        engine.setMaterial(item, true);
    }

    public void applyPreset(ResourceItem item) {
        // A pinned preset is applied as a makeup path from its URL, and others as composer node
        // values. Either way it becomes currentPreset.
        if (item.pinned) {
            setMakeupStyle(item.getUrl());
        } else {
            setPresetNodes(item.getValues());
        }
        currentPreset = item;
    }
}

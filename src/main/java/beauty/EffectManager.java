/*
 * Wraps the effect SDK's RenderManager for the beauty stage. initModels first makes sure the
 * licence checker is started, then loads the models from the config's resource path. After that,
 * composer nodes, filters and intensities go straight to the render manager, and each setter
 * returns whatever the SDK reports. release frees the render manager, which this object keeps for
 * its whole life.
 */
package beauty;

import android.content.Context;

import com.bytedance.labcv.effectsdk.BefFaceInfo;
import com.bytedance.labcv.effectsdk.RenderManager;

import java.io.File;

import effect.EffectItem;
import face.effect.EffectEngineConfig;
import license.LicenseChecker;
import sticker.RenderContext;

/**
 * The face effect engine's beauty stage over the effect SDK's RenderManager: composer nodes and
 * their values, filter and style, models. Models load only with a granted licence.
 */
public class EffectManager {
    public enum PreviewMode { PREVIEW }

    private final Context context;
    private final EffectEngineConfig config;
    private final PreviewMode mode;
    private final RenderContext renderContext;
    /**
     * One render manager is created with each instance and is shared by every call below until
     * release.
     */
    private final RenderManager renderManager = new RenderManager();
    private boolean effectEnabled;
    private boolean beautyEnabled;
    private int previewWidth;
    private int previewHeight;

    public EffectManager(Context context, EffectEngineConfig config, PreviewMode mode, RenderContext renderContext) {
        this.context = context;
        this.config = config;
        this.mode = mode;
        this.renderContext = renderContext;
    }

    /** True when every model file lies in the resource folder. */
    public boolean checkModelFiles(String[] files) {
        // The folder is read once. A null resource path makes any non-empty list fail, while an
        // empty list returns true whatever the path.
        String dir = config.getResourcePath();
        for (String file : files) {
            if (dir == null || !new File(dir, file).exists()) {
                return false;
            }
        }
        return true;
    }

    public boolean initModels(String[] modelPaths) {
        LicenseChecker license = new LicenseChecker();
        // initialize runs only when the checker is not yet set up, and a failed start returns
        // before any model is loaded.
        if (!license.isInitialized() && !license.initialize()) {
            return false;
        }
        // A code of 0 from RenderManager.init counts as success; any other code gives false.
        return renderManager.init(context, config.getResourcePath(), modelPaths) == 0;
    }

    public BefFaceInfo getFaceInfo() {
        return renderManager.getFaceDetectResult();
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public boolean setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
        return true;
    }

    public boolean setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        return true;
    }

    public boolean setComposerNodes(String[] nodePaths, String[] tags) {
        return renderManager.setComposerNodesWithTags(nodePaths, tags);
    }

    /**
     * Style and filter path both go to the same setFilter call.
     */
    public boolean setStyle(String style) {
        return renderManager.setFilter(style);
    }

    public boolean setFilterPath(String filterPath) {
        return renderManager.setFilter(filterPath);
    }

    public boolean setIntensity(float intensity) {
        return renderManager.updateFilterIntensity(intensity);
    }

    /** A material on sets its node's value; off sets it to 0. */
    public boolean setMaterial(EffectItem item, boolean enable) {
        // getValue is cast to float. For example, an item with value 0.6 writes 0.6 to its key on
        // its node path when enabled, and 0 when disabled.
        return renderManager.updateComposerNodes(item.getPath(), item.getKey(), enable ? (float) item.getValue() : 0f);
    }

    public boolean setParamValue(String node, String key, float value) {
        return renderManager.updateComposerNodes(node, key, value);
    }

    public void release() {
        renderManager.release();
    }
}

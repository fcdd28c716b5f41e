package app.engine;

import android.content.Context;

import com.bytedance.labcv.effectsdk.RenderManager;

import java.io.File;

import app.beauty.BeautyItem;
import license.LicenseChecker;

/**
 * The older beauty manager's (app.beauty2) engine over the effect SDK's RenderManager: composer
 * nodes and their values, filter style and strength. It starts only with a granted licence.
 */
public class BeautyEngine {
    private final Context context;
    private final EngineConfig.Mode mode;
    private RenderManager renderManager;
    private int width;
    private int height;

    public BeautyEngine(Context context, EngineConfig.Mode mode) {
        this.context = context;
        this.mode = mode;
    }

    /** Starts the SDK's renderer; false (and none) while the licence is refused. */
    public boolean initialize() {
        LicenseChecker license = new LicenseChecker();
        if (!license.isInitialized() && !license.initialize()) {
            return false;
        }
        File dir = context.getExternalFilesDir("assets");
        RenderManager manager = new RenderManager();
        if (manager.init(context, dir == null ? null : dir.getAbsolutePath(), new String[0]) != 0) {
            return false;
        }
        renderManager = manager;
        return true;
    }

    /** Drops the renderer. */
    public void clear() {
        if (renderManager != null) {
            renderManager.release();
            renderManager = null;
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean applyEffects(String[] nodes, String[] tags) {
        return renderManager != null && renderManager.setComposerNodesWithTags(nodes, tags);
    }

    /** An item on sets its node's value; off sets it to 0. */
    public boolean setItem(BeautyItem item, boolean enable) {
        return renderManager != null
                && renderManager.updateComposerNodes(item.getNode(), item.getName(), enable ? item.getValue() : 0f);
    }

    public boolean setStyle(String style) {
        return renderManager != null && renderManager.setFilter(style);
    }

    public boolean setFilterPath(String path) {
        return renderManager != null && renderManager.setFilter(path);
    }

    public boolean setIntensity(float intensity) {
        return renderManager != null && renderManager.updateFilterIntensity(intensity);
    }
}

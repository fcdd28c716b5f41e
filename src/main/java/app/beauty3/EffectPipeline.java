/*
 * Chains GPU texture passes for camera frames, with each stage taking the previous stage's texture
 * id and returning a new one. process runs stageA, then the rotation, then the beauty ColorFilter,
 * each under its own condition. processBeautyPreview and processPost run only the beauty pass or
 * only stageB. A list of extra BaseRenderer filters, keyed by name, is handed to the beauty
 * processor on changes and on reload. reload initialises the passes when asked, and release frees
 * them.
 */
package app.beauty3;

import glrender.FboFilter;

import app.beauty.ColorFilter;
import app.beauty.RotationFilter;

import app.render.BaseRenderer;

import text.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class EffectPipeline {
    /**
     * Copy-on-write, so a loop over the list sees a fixed snapshot and does not throw if another
     * thread adds or removes a filter meanwhile.
     */
    private final CopyOnWriteArrayList<BaseRenderer> filters;
    private final ColorFilter beautyProcessor;
    private final RotationFilter rotator;
    private final FboFilter stageA;
    private final FboFilter stageB;

    public EffectPipeline() {
        filters = new CopyOnWriteArrayList<>();
        beautyProcessor = new ColorFilter();

        rotator = new RotationFilter();
        // The rotation is fixed at 270 degrees for every frame.
        rotator.setRotation(270);
        stageA = new FboFilter(true);
        stageB = new FboFilter(false);
    }


    /**
     * For a back camera with effectMode 1, the input goes through stageA, then the rotator with
     * false, then the beauty pass with true, and the last texture id is returned. A front camera
     * skips stageA and passes true to the rotator. Any effectMode other than 1 skips the beauty
     * pass.
     */
    public int process(int textureId, boolean isBackCamera, int width, int height, int effectMode) {
        int targetTexId = textureId;
        if (this.stageA != null && isBackCamera) {
            targetTexId = stageA.draw(targetTexId);
        }
        if (this.rotator != null) {
            targetTexId = rotator.draw(targetTexId, !isBackCamera);
        }
        if (this.beautyProcessor != null && effectMode == 1) {
            targetTexId = this.beautyProcessor.draw(width, height, targetTexId, true);
        }
        return targetTexId;
    }

    

    /**
     * Runs only the beauty pass, with false as the last argument where process passes true.
     */
    public int processBeautyPreview(int textureId, int width, int height) {
    	int resultTexId = textureId;
        if (this.beautyProcessor != null) {
        	resultTexId = this.beautyProcessor.draw(width, height, resultTexId, false);
        }
        return resultTexId;
    }

    public int processPost(int textureId) {
    	int texId = textureId;
        if (this.stageB != null) {
        	texId = stageB.draw(texId);
        }
        return texId;
    }

    /**
     * When encoderEnabled is false, nothing is initialised, and the filter list is only handed to
     * the beauty processor again.
     */
    public void reload(boolean encoderEnabled) {
        if (encoderEnabled) {
            beautyProcessor.init();
            rotator.init();


            stageA.init();
            stageB.init();
        }
        beautyProcessor.setFilters(filters);
    }

    public void release() {
        if (this.beautyProcessor != null) {
            this.beautyProcessor.release();
        }

        if (this.rotator != null) {
            this.rotator.release();
        }


        if (this.stageA != null) {
            this.stageA.release();
        }

        if (this.stageB != null) {
            this.stageB.release();
        }
    }

    /**
     * Removes at most one entry: the last one whose name equals name. An empty name removes
     * nothing, but the list is still pushed to the beauty processor.
     */
    public void removeFilter(String name) {
        int idx = -1;
        if (!StringUtils.isEmpty(name)) {
            for (int i = 0; i < this.filters.size(); i++) {
                if (!StringUtils.isEmpty(this.filters.get(i).getName())) {
                    if (this.filters.get(i).getName().equals(name)) {
                        idx = i;
                    }
                }
            }
            if (idx != -1) {
                filters.remove(idx);
            }
        }
        this.beautyProcessor.setFilters(this.filters);
    }

    /**
     * A filter whose name matches an existing entry replaces the last such entry at the same
     * index, keeping the order, so [a, b] plus a new b gives [a, b']. An unnamed filter, or one
     * with a new name, is appended. The beauty processor sees the change only when refresh is
     * true.
     */
    public void addFilter(BaseRenderer filter, boolean refresh) {
        int idx = -1;

        if (!StringUtils.isEmpty(filter.getName())) {
            for (int i = 0; i < this.filters.size(); i++) {
                if (!StringUtils.isEmpty(this.filters.get(i).getName())) {
                    if (this.filters.get(i).getName().equals(filter.getName())) {
                        idx = i;
                    }
                }
            }
        }
        if (idx == -1) {
            this.filters.add(filter);
        } else {
            filters.remove(idx);
            filters.add(idx, filter);
        }
        if (refresh)
            this.beautyProcessor.setFilters(this.filters);
    }
}

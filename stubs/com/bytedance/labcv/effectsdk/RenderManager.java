// Stand-in for ByteDance's effect SDK (served by no registry): its render manager. A renderer is
// not rebuilt here: its calls succeed and process nothing, and it detects no face.
package com.bytedance.labcv.effectsdk;

import android.content.Context;

public class RenderManager {
    public int init(Context context, String resourcePath, String[] modelPaths) {
        return 0;
    }

    public boolean setComposerNodesWithTags(String[] nodes, String[] tags) {
        return true;
    }

    public boolean updateComposerNodes(String node, String key, float value) {
        return true;
    }

    public boolean setFilter(String path) {
        return true;
    }

    public boolean updateFilterIntensity(float intensity) {
        return true;
    }

    public BefFaceInfo getFaceDetectResult() {
        return null;
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    public void release() {
    }
}

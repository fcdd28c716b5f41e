// Stand-in for ByteDance's effect SDK (served by no registry): the video super-resolution stage.
// Its calls succeed and process nothing.
package com.bytedance.labcv.effectsdk;

public class VideoSR {
    public int init(long handle, String resourcePath, int maxHeight, int maxWidth,
                    BytedEffectConstants.ImageQulityPowerLevel powerLevel) {
        return 0;
    }

    public int init(String resourcePath, String modelPath, int maxHeight, int maxWidth,
                    BytedEffectConstants.ImageQulityPowerLevel powerLevel) {
        return 0;
    }

    public void release() {
    }
}

// Stand-in for ByteDance's effect SDK (served by no registry): the night-scene stage. Its calls
// succeed and process nothing.
package com.bytedance.labcv.effectsdk;

public class NightScene {
    public int init(long handle) {
        return 0;
    }

    public int init(String resourcePath) {
        return 0;
    }

    public void release() {
    }
}

// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.mixstream;

import android.os.Handler;
import android.os.Looper;

/**
 * Starts, changes or (with no inputs) stops a mix task. The mixing itself is done by the vendor
 * cloud and is not rebuilt: each request is checked and answered on the main thread.
 */
public class ZegoStreamMixer {
    /** The error code for a request without an output or with an input that names no stream. */
    public static final int MIX_PARAM_ERROR = 82000001;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IZegoMixStreamExCallback callback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        this.callback = callback;
    }

    public boolean mixStreamEx(ZegoMixStreamConfig config, String mixStreamID) {
        if (config == null || mixStreamID == null) {
            return false;
        }
        int error = 0;
        if (config.inputStreamList.length > 0) {
            boolean hasOutput = config.outputList != null && config.outputList.length > 0
                    && config.outputList[0].target != null && !config.outputList[0].target.isEmpty();
            for (ZegoMixStreamInfo input : config.inputStreamList) {
                if (input == null || input.streamID == null || input.streamID.isEmpty()) {
                    hasOutput = false;
                }
            }
            error = hasOutput ? 0 : MIX_PARAM_ERROR;
        }
        int result = error;
        main.post(() -> {
            if (callback != null) {
                callback.onMixStreamExConfigUpdate(result, mixStreamID, new ZegoMixStreamResultEx());
            }
        });
        return true;
    }
}

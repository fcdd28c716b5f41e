// Stand-in for the ZEGO LiveRoom SDK (zegoavkit2; not served by any registry): only the members the app calls.
package com.zego.zegoavkit2.soundlevel;

import android.os.Handler;
import android.os.Looper;

/**
 * Reports sound levels every cycle on the main thread while started. There is no microphone or
 * decoder here (devices are not rebuilt), so the captured level is 0 and no played stream is
 * measured.
 */
public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor instance = new ZegoSoundLevelMonitor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int cycle = 200;
    private IZegoSoundLevelCallback callback;
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (callback != null) {
                callback.onCaptureSoundLevelUpdate(new ZegoSoundLevelInfo());
                callback.onSoundLevelUpdate(new ZegoSoundLevelInfo[0]);
            }
            main.postDelayed(this, cycle);
        }
    };

    public static ZegoSoundLevelMonitor getInstance() {
        return instance;
    }

    public boolean setCycle(int ms) {
        if (ms < 100 || ms > 3000) {
            return false;
        }
        cycle = ms;
        return true;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public boolean start() {
        if (!started) {
            started = true;
            main.postDelayed(report, cycle);
        }
        return true;
    }

    public boolean stop() {
        started = false;
        main.removeCallbacks(report);
        return true;
    }
}

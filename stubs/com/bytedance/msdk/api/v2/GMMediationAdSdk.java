// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The SDK's global state: its config counts as loaded once initialize has run. */
public class GMMediationAdSdk {
    private static GMAdConfig config;
    private static final List<GMSettingConfigCallback> waiting = new ArrayList<>();

    public static void initialize(Context context, GMAdConfig adConfig) {
        List<GMSettingConfigCallback> callbacks;
        synchronized (waiting) {
            config = adConfig;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (GMSettingConfigCallback callback : callbacks) callback.configLoad();
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        synchronized (waiting) {
            if (config == null) {
                waiting.add(callback);
                return;
            }
        }
        callback.configLoad();
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        synchronized (waiting) {
            waiting.remove(callback);
        }
    }
}

// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}

// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2;

/** The app id and key of one ad network, handed to a load. */
public abstract class GMNetworkRequestInfo {
    private final String appId;
    private final String appKey;

    protected GMNetworkRequestInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
}

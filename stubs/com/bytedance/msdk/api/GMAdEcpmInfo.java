// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api;

/** The price information of one ad; this stand-in loads none, so it is never handed out. */
public class GMAdEcpmInfo {
    private String adNetworkPlatformName = "", customAdNetworkPlatformName = "", adNetworkRitId = "";
    private String preEcpm = "0", levelTag = "", errorMsg = "", requestId = "";
    private int adNetworkPlatformId, reqBiddingType;

    public int getAdNetworkPlatformId() { return adNetworkPlatformId; }
    public String getAdNetworkPlatformName() { return adNetworkPlatformName; }
    public String getCustomAdNetworkPlatformName() { return customAdNetworkPlatformName; }
    public String getAdnName() { return adNetworkPlatformName; }
    public String getAdNetworkRitId() { return adNetworkRitId; }
    public int getReqBiddingType() { return reqBiddingType; }
    public String getPreEcpm() { return preEcpm; }
    public String getLevelTag() { return levelTag; }
    public String getErrorMsg() { return errorMsg; }
    public String getRequestId() { return requestId; }
}

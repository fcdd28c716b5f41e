// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2;

/** What the ad SDK may read from the device; the app overrides the answers. */
public abstract class GMPrivacyConfig {
    public String getMacAddress() { return null; }
    public boolean isCanUsePhoneState() { return false; }
    public boolean appList() { return false; }
    public GMAdConstant.ADULT_STATE getAgeGroup() { return GMAdConstant.ADULT_STATE.AGE_ADULT; }
}

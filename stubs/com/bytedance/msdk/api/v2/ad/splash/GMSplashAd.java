// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

/** One splash slot. No ad network answers here: every load fails with "no ad". */
public class GMSplashAd {
    private final String adUnitId;
    private GMSplashAdListener listener;
    private boolean destroyed;

    public GMSplashAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSplashListener(GMSplashAdListener listener) { this.listener = listener; }

    public void loadAd(GMAdSlotSplash slot, GMNetworkRequestInfo info, GMSplashAdLoadCallback callback) {
        if (callback != null && !destroyed) {
            callback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad for " + adUnitId));
        }
    }

    public boolean isReady() { return false; }

    public void showAd(ViewGroup container) {
        if (listener != null) listener.onAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad loaded"));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.List;

/** One rewarded-video slot. No ad network answers here: every load fails with "no ad". */
public class GMRewardAd {
    private final String adUnitId;
    private GMRewardedAdListener listener;
    private GMRewardedAdListener playAgainListener;
    private boolean destroyed;

    public GMRewardAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        if (callback != null && !destroyed) {
            callback.onRewardVideoLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad for " + adUnitId));
        }
    }

    public boolean isReady() { return false; }

    public void setRewardAdListener(GMRewardedAdListener listener) { this.listener = listener; }

    public void setRewardPlayAgainListener(GMRewardedAdListener listener) { this.playAgainListener = listener; }

    /** With no ad loaded a show fails at once. */
    public void showRewardAd(Activity activity) {
        if (listener != null) listener.onRewardedAdShowFail(new AdError(AdError.ERROR_CODE_NO_AD, "no ad loaded"));
    }

    public List<GMAdEcpmInfo> getMultiBiddingEcpm() { return null; }
    public GMAdEcpmInfo getBestEcpm() { return null; }
    public List<GMAdEcpmInfo> getCacheList() { return null; }
    public GMAdEcpmInfo getShowEcpm() { return null; }

    public void destroy() {
        destroyed = true;
        listener = null;
        playAgainListener = null;
    }
}

// Stand-in for the GroMore mediation ad SDK (not served by any registry): only the members the app calls; it serves no ad.
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;

public interface GMRewardedAdLoadCallback {
    void onRewardVideoAdLoad();
    void onRewardVideoCached();
    void onRewardVideoLoadFail(AdError adError);
}

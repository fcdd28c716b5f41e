/*
 * Loads one splash ad through the mediation SDK for an activity, with a load callback and display
 * listener supplied by the caller. loadAd builds a slot sized to the screen in dp with a 3000 ms
 * timeout, then loads with request info from NetworkRequestInfoProvider. destroy releases the ad
 * and drops the activity, callback and listener.
 */
package ads;

import android.app.Activity;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.alsania.utils.Utils;

import app.util2.DensityUtils;

public class SplashAdHolder {
    private GMSplashAd splashAd;
    private GMSplashAdLoadCallback loadCallback;
    private GMSplashAdListener listener;
    private Activity activity;
    private boolean preLoad = false;

    public SplashAdHolder(Activity activity, boolean preLoad, GMSplashAdLoadCallback loadCallback, GMSplashAdListener listener) {
        this.activity = activity;
        this.preLoad = preLoad;
        this.loadCallback = loadCallback;
        this.listener = listener;
    }

    public void destroy() {
        if (splashAd != null)
            splashAd.destroy();
        activity = null;
        loadCallback = null;
        listener = null;
    }

    public GMSplashAd getSplashAd() {
        return splashAd;
    }

    /**
     * Each call replaces splashAd with a new instance; the listener is attached before loading,
     * and preLoad from the constructor sets the slot's preload flag.
     */
    public void loadAd(String posId) {
        splashAd = new GMSplashAd(activity, posId);
        splashAd.setAdSplashListener(listener);
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(DensityUtils.px2dp(Utils.getScreenWidth()), DensityUtils.px2dp(Utils.getScreenHeight()))
                .setTimeOut(3000)
                .setBidNotify(true)
                .setSplashPreLoad(preLoad)
                .setSplashShakeButton(true)
                .build();
        GMNetworkRequestInfo networkRequestInfo  = NetworkRequestInfoProvider.createRequestInfo();
        splashAd.loadAd(adSlot, networkRequestInfo, loadCallback);
    }

    /**
     * Lifecycle hooks that take no action.
     */
    public void onResume() {

    }

    public void onPause() {

    }

}

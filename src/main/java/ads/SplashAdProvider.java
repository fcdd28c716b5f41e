package ads;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An ad network as the screens use it: initialised once with an activity, then loading reward and
 * splash ads. It is also an AdProvider, whose calls it hands on to these.
 */
public abstract class SplashAdProvider extends AdProvider {

    public abstract void init(Activity context, String appId, String appKey);

    public abstract void loadAd(String slotId, String userId, RewardAdCallback rewardAdCallback, RewardAdCallback playAgainCallback);

    public abstract void release();

    public abstract void onPause();

    @Override
    public void load(Activity activity, String appId, String userId) {
        init(activity, appId, userId);
    }

    @Override
    public void show(String posId, String reward, RewardAdCallback success, RewardAdCallback fail) {
        loadAd(posId, reward, success, fail);
    }

    /** Drops the ad that was shown, so the next show loads a new one. */
    @Override
    public void start() {
        release();
    }

    @Override
    public void stop() {
        destroy();
    }

    public void loadSplash(ViewGroup container, String slotId, SplashAdCallback callback) {
        showSplash(container, slotId, callback);
    }

    public void destroy() {
        release();
        onPause();
    }
}

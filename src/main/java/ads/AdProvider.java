/*
 * Abstract contract for an ad backend: load it with app and user ids, show rewarded or splash ads
 * through callbacks, and start or stop it; activity is a public field.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class AdProvider {
    public abstract void load(Activity activity, String appId, String userId);

    public Activity activity;

    public abstract void show(String posId, String reward, RewardAdCallback success, RewardAdCallback fail);

    public abstract void showSplash(ViewGroup viewGroup, String posId, SplashAdCallback callback);

    public abstract void start();

    public abstract void stop();
}

/*
 * Callback contract for a splash ad's lifecycle: load result, show or show failure, click, dismiss
 * and skip.
 */
package ads;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;

public interface SplashAdCallback {
    void onSplashAdLoadSuccess();

    void onSplashAdLoadFail(@NonNull AdError error);

    void onAdShow();

    void onAdShowFail(@NonNull AdError error);

    void onAdClicked();

    void onAdDismiss();

    void onAdSkip();
}

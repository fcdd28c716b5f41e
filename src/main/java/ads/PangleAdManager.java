/*
 * Runs Pangle splash and rewarded-video ads for one Activity under the SplashAdProvider contract.
 * init must run first: it keeps the Activity that every holder and show uses and starts the SDK.
 * loadAd either shows a reward ad that is already ready or starts a new RewardAdHolder request
 * whose load callbacks update rewardReady; once the video is cached, the ad is shown at once while
 * pendingShow is set. showSplash builds a new SplashAdHolder on each call and shows the ad in the
 * given container as soon as it loads. Events go to the caller's callbacks and are reported to
 * PangleTrackEvents.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.valsatia.ui.R;

import app.track.PangleTrackEvents;
import app.util2.Logger;

public class PangleAdManager extends SplashAdProvider {
    /**
     * Log tag used for the splash messages; the reward path logs under its own literal tag.
     */
    public final String tag = "SJTTAdManager";

    /**
     * Replaced on each showSplash and destroyed in onPause.
     */
    public SplashAdHolder splashManager;

    // 激励视频管理类
    public RewardAdHolder rewardManager;

    // 激励视频广告是否请求成功
    public boolean rewardReady;

    // 激励视频广告是否等待播放
    public boolean pendingShow;

    public PangleAdManager() {

    }

    /**
     * Destroys only the reward holder; the splash holder is handled by onPause.
     */
    @Override
    public void release() {
        if (rewardManager != null) {
            rewardManager.destroy();
        }


    }

    /**
     * Destroys the splash holder when the host pauses; the reward holder is left untouched.
     */
    @Override
    public void onPause() {
        if (splashManager != null) {
            splashManager.destroy();
        }
    }


    /**
     * The application context, not the Activity, goes to the SDK initializer; the Activity is kept
     * for the ad holders and for showing.
     */
    @Override
    public void init(Activity context,String appId,String appKey) {

        activity = context;

        AdSdkInitializer.init(activity.getApplicationContext(),appId,appKey);


    }


    /**
     * Shows a ready ad through showLoadedRewardAd; otherwise replaces the holder and requests
     * again, and the cache callback then shows the ad with the same slotId and callbacks captured
     * here.
     */
    @Override
    public void loadAd(String slotId, String userId, RewardAdCallback rewardAdCallback, RewardAdCallback playAgainCallback) {
        Logger.debug("PangleRewardAd", "loadAndShowRewardAd");
        if (rewardReady) {
            Logger.debug("PangleRewardAd", "loaded ready to show");
            showLoadedRewardAd(slotId, rewardAdCallback, playAgainCallback);
        } else {
            // pendingShow asks the cache callback to show the video as soon as it is cached, not
            // just to keep it.
            rewardReady = false;
            pendingShow = true;
            // The old holder is destroyed before it is replaced, so only one request's ad is held
            // at a time.
            if (rewardManager != null) {
                rewardManager.destroy();
            }
            rewardManager = new RewardAdHolder(activity, new GMRewardedAdLoadCallback() {
                @Override
                public void onRewardVideoAdLoad() {
                    // Load success marks the ad ready but does not show it; showing waits for
                    // onRewardVideoCached.
                    rewardReady = true;
                    rewardManager.onAdLoaded();
                    rewardManager.onLoadFinished();
                }

                @Override
                public void onRewardVideoCached() {
                    rewardReady = true;
                    if (pendingShow) {
                        showLoadedRewardAd(slotId, rewardAdCallback, playAgainCallback);
                    }
                }

                @Override
                public void onRewardVideoLoadFail(AdError adError) {
                    // Clears readiness, reports the code and message, and shows the toast only
                    // when a show is waiting.
                    rewardReady = false;
                    Logger.debug("PangleRewardAd", "onRewardVideoLoadFail----" + adError.code + adError.message);
                    PangleTrackEvents.reportPangleRewardLoadFailed(slotId,adError.code,adError.message);
                    if (pendingShow) {
                        ToastUtils.showShort(R.string.not_access_to_the_ad);
                    }
                    rewardManager.onLoadFinished();
                }
            });
            // The request starts only after the holder is stored in rewardManager, because the
            // callbacks above reach the holder through that field.
            rewardManager.requestAd(slotId, userId, 1);
        }
    }

    /**
     * Creates a fresh holder per call; the load callback shows the ad into container, and the
     * listener passes clicks, shows, skips, dismissal and show failures on to splashAdCallback.
     */
    @Override
    public void showSplash(ViewGroup container, String slotId, SplashAdCallback splashAdCallback) {

        splashManager = new SplashAdHolder(activity, false, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                splashAdCallback.onSplashAdLoadFail(adError);
                Logger.debug(tag, "onSplashAdLoadFail");
                PangleTrackEvents.reportPangleSplashLoadFailed(slotId, adError.message);
            }


            @Override
            public void onSplashAdLoadSuccess() {
                splashManager.onPause();
                Logger.debug(tag, "onSplashAdLoadSuccess");
                // The ad is shown and its success reported only when the SDK says it is ready, but
                // splashAdCallback hears success either way.
                if (splashManager.getSplashAd().isReady()) {
                    splashManager.getSplashAd().showAd(container);
                    PangleTrackEvents.reportPangleSplashLoadSuccess(slotId);
                }
                splashAdCallback.onSplashAdLoadSuccess();
            }

            // A timeout is told to the caller as a failed load, so the splash does not wait on.
            @Override
            public void onAdLoadTimeout() {
                splashAdCallback.onSplashAdLoadFail(new AdError(AdError.ERROR_CODE_NO_AD, "splash ad load timeout"));
            }
        }, new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                splashAdCallback.onAdClicked();
                PangleTrackEvents.reportPangleSplashClick(slotId);
            }

            @Override
            public void onAdDismiss() {
                splashAdCallback.onAdDismiss();
            }

            @Override
            public void onAdShow() {
                PangleTrackEvents.reportPangleSplashView(slotId);
                splashAdCallback.onAdShow();
            }

            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                // Show failures are tracked with the message only, then passed on with the full
                // error.
                PangleTrackEvents.reportPangleSplashFailed(slotId, adError.message);
                splashAdCallback.onAdShowFail(adError);
            }

            @Override
            public void onAdSkip() {
                splashAdCallback.onAdSkip();
            }
        });

        // Loading starts after the assignment above, since the load callback reads splashManager.
        splashManager.loadAd(slotId);
    }


    /**
     * Does nothing unless rewardReady is set, a holder exists and its ad reports ready; in that
     * case it attaches listeners, shows the ad on the kept Activity and clears rewardReady.
     */
    public final void showLoadedRewardAd(final String slotId, final RewardAdCallback callback, final RewardAdCallback playAgainCallback) {
        Logger.debug("PangleRewardAd", "loaded ready to show");
        if (rewardReady && rewardManager != null) {
            Logger.debug("PangleRewardAd", "loaded ready to show 1");
            if (rewardManager.getRewardAd() != null && rewardManager.getRewardAd().isReady()) {
                Logger.debug("PangleRewardAd", "loaded ready to show 2");
                // Listeners are attached just before showing, so this show reports to this call's
                // callbacks and slotId. Play-again events go only to playAgainCallback and are not
                // sent to PangleTrackEvents.
                rewardManager.getRewardAd().setRewardAdListener(new GMRewardedAdListener() {

                    @Override
                    public void onRewardClick() {
                        callback.onRewardClick();
                        PangleTrackEvents.reportPangleRewardPageClick(slotId);
                    }

                    @Override
                    public void onRewardVerify(@NonNull RewardItem rewardItem) {
                        Logger.debug("PangleRewardAd", "onRewardVerify");
                        callback.onRewardVerify(rewardItem);
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        callback.onRewardedAdClosed();
                    }

                    @Override
                    public void onRewardedAdShow() {
                        Logger.debug("PangleRewardAd", "onRewardedAdShow");
                        callback.onRewardedAdShow();
                        PangleTrackEvents.reportPangleRewardPageView(slotId);
                    }

                    @Override
                    public void onRewardedAdShowFail(@NonNull AdError adError) {
                        Logger.debug("PangleRewardAd", "onRewardedAdShowFail");
                        // Show failures reach the caller as a code and message through
                        // onRewardFailed and are tracked with both.
                        callback.onRewardFailed(adError.code, adError.message);
                        PangleTrackEvents.reportPangleRewardPageFailed(slotId, adError.code, adError.message);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.debug("PangleRewardAd", "onSkippedVideo");
                        callback.onSkippedVideo();
                        PangleTrackEvents.reportPangleRewardPageSkip(slotId);
                    }

                    @Override
                    public void onVideoComplete() {
                        callback.onVideoComplete();
                        Logger.debug("PangleRewardAd", "onVideoComplete");
                        PangleTrackEvents.reportPangleRewardPageComplete(slotId);
                    }

                    @Override
                    public void onVideoError() {
                        // Video errors are passed on but not tracked.
                        callback.onVideoError();
                    }
                });

                rewardManager.getRewardAd().setRewardPlayAgainListener(new GMRewardedAdListener(){

                    @Override
                    public void onRewardClick() {
                        playAgainCallback.onRewardClick();
                    }

                    @Override
                    public void onRewardVerify(@NonNull RewardItem rewardItem) {
                        playAgainCallback.onRewardVerify(rewardItem);
                    }

                    @Override
                    public void onRewardedAdClosed() {
                        playAgainCallback.onRewardedAdClosed();
                    }

                    @Override
                    public void onRewardedAdShow() {
                        playAgainCallback.onRewardedAdShow();
                    }

                    @Override
                    public void onRewardedAdShowFail(@NonNull AdError adError) {
                        playAgainCallback.onRewardFailed(adError.code, adError.message);
                    }

                    @Override
                    public void onSkippedVideo() {
                        playAgainCallback.onSkippedVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                        playAgainCallback.onVideoComplete();
                    }

                    @Override
                    public void onVideoError() {
                        playAgainCallback.onVideoError();
                    }
                });

                rewardManager.getRewardAd().showRewardAd(activity);

                rewardManager.onAdShown();
                // Cleared after the show, so the next loadAd takes the request branch instead of
                // showing this ad again.
                rewardReady = false;
            }
        }
    }


}

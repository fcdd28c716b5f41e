/*
 * Loads rewarded-video ads through the mediation SDK for one activity and logs their bidding
 * prices. requestAd stores the position id, reward string and orientation, then loads at once if
 * the SDK config has loaded, or registers configCallback so the load runs once it has. Each load
 * destroys the previous GMRewardAd and builds a muted slot, and results go to the load callback
 * passed to the constructor. onAdLoaded, onLoadFinished and onAdShown act only when the owner
 * calls them from its own callbacks, and destroy releases the ad and drops the activity.
 */
package ads;

import android.app.Activity;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.alsania.ui.ShowSelfApp;

import app.common.AppLog;

import java.util.HashMap;
import java.util.List;

public class RewardAdHolder {
    private GMRewardAd rewardAd;
    private GMRewardedAdLoadCallback loadCallback;
    private Activity activity;
    /**
     * Last requested arguments, kept so configCallback can replay the load; userId holds the
     * reward string passed to requestAd.
     */
    private String adId;
    private String userId;
    private int orientation;

    /**
     * Runs loadAd with the stored arguments when the SDK reports its config loaded; it stays
     * registered until onLoadFinished or destroy unregisters it.
     */
    private GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadAd(adId, userId, orientation);
        }
    };

    public RewardAdHolder(Activity activity, GMRewardedAdLoadCallback loadCallback) {
        this.activity = activity;
        this.loadCallback = loadCallback;
    }

    /**
     * The reward argument becomes the slot's user id; the slot is muted at zero volume and uses
     * default per-network options, an empty custom data map, no surface view and bid notification.
     */
    private void loadAd(String posId, String reward, int orientation) {
        // Destroying the old ad first keeps one GMRewardAd per holder, so a repeat request
        // discards any ad that loaded but was not shown.
        if (rewardAd != null)
            rewardAd.destroy();
        rewardAd = new GMRewardAd(activity, posId);
        HashMap<String, String> map = new HashMap<>();
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true)
                .setVolume(0.0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setCustomData(map)
                .setUserID(reward) // 设置用户的userID
                .setUseSurfaceView(false)
                .setOrientation(orientation)
                .setBidNotify(true)
                .build();
        rewardAd.loadAd(adSlot, loadCallback);
    }

    /**
     * Drops the activity and load callback and unregisters configCallback so a pending config load
     * cannot start a new load; requestAd must not be called afterwards.
     */
    public void destroy() {
        if (rewardAd != null)
            rewardAd.destroy();
        activity = null;
        loadCallback = null;
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
    }


    public GMRewardAd getRewardAd() {
        return rewardAd;
    }

    /**
     * Nothing happens on close; the ad stays until the next load or destroy.
     */
    public void onAdClosed() {

    }

    /** Logs the prices of the ad that has just loaded. */
    public void onAdLoaded() {
        logEcpmInfo();
    }

    /** A load has ended, loaded or failed: a late config load may not start another. */
    public void onLoadFinished() {
        GMMediationAdSdk.unregisterConfigCallback(configCallback);
    }

    public void onAdShown() {
        logShowEcpm();
    }

    /**
     * Example: requestAd("p1", "u9", orientation) before the config loads stores all three values
     * and registers the callback, and configLoad later calls loadAd("p1", "u9", orientation).
     */
    public void requestAd(String posId, String reward, int orientation) {
        this.orientation = orientation;
        this.adId = posId;
        this.userId = reward;
        // 配置已加载则直接加载广告
        if (GMMediationAdSdk.configLoadSuccess()) {
            loadAd(posId, reward, orientation);
        } else {
            // 配置未加载时注册回调，加载完成后再加载广告
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }
    }

    /**
     * Logs three views of pricing for the current ad under one tag, skipping any that is null:
     * each multi-bidding entry, the best-priced entry, and each cache pool entry.
     */
    public void logEcpmInfo() {
        if (rewardAd == null) {
            return;
        }
        // 多阶+client相关信息
        List<GMAdEcpmInfo> multiBiddingList = rewardAd.getMultiBiddingEcpm();
        if (multiBiddingList != null) {
            for (GMAdEcpmInfo info : multiBiddingList) {
                AppLog.logDebug(
                        "PangleRewardAd",//TAG
                        "***多阶+client相关信息*** AdNetworkPlatformId" + info.getAdNetworkPlatformId()
                                + "  AdNetworkRitId:" + info.getAdNetworkRitId()
                                + "  ReqBiddingType:" + info.getReqBiddingType()
                                + "  PreEcpm:" + info.getPreEcpm()
                                + "  LevelTag:" + info.getLevelTag()
                                + "  ErrorMsg:" + info.getErrorMsg()
                                + "  request_id:" + info.getRequestId()
                                + "  SdkName:" + info.getAdNetworkPlatformName()
                                + "  CustomSdkName:" + info.getCustomAdNetworkPlatformName()
                );
            }
        }
        // bestEcpm: 实时填充/缓存池中价格最优的代码位信息
        GMAdEcpmInfo bestEcpm = rewardAd.getBestEcpm();
        if (bestEcpm != null) {
            AppLog.logDebug(
                    "PangleRewardAd",//TAG
                    "***实时填充/缓存池中价格最优的代码位信息*** AdNetworkPlatformId" + bestEcpm.getAdNetworkPlatformId()
                            + "  AdNetworkRitId:" + bestEcpm.getAdNetworkRitId()
                            + "  ReqBiddingType:" + bestEcpm.getReqBiddingType()
                            + "  PreEcpm:" + bestEcpm.getPreEcpm()
                            + "  LevelTag:" + bestEcpm.getLevelTag()
                            + "  ErrorMsg:" + bestEcpm.getErrorMsg()
                            + "  request_id:" + bestEcpm.getRequestId()
                            + "  SdkName:" + bestEcpm.getAdNetworkPlatformName()
                            + "  CustomSdkName:" + bestEcpm.getCustomAdNetworkPlatformName()
            );
        }
        // getCacheList-缓存池中的全部信息
        List<GMAdEcpmInfo> cacheList = rewardAd.getCacheList();
        if (cacheList != null) {
            for (GMAdEcpmInfo ecpmInfo : cacheList) {
                AppLog.logDebug(
                        "PangleRewardAd",//TAG
                        "***缓存池的全部信息*** AdNetworkPlatformId" + ecpmInfo.getAdNetworkPlatformId()
                                + "  AdNetworkRitId:" + ecpmInfo.getAdNetworkRitId()
                                + "  ReqBiddingType:" + ecpmInfo.getReqBiddingType()
                                + "  PreEcpm:" + ecpmInfo.getPreEcpm()
                                + "  LevelTag:" + ecpmInfo.getLevelTag()
                                + "  ErrorMsg:" + ecpmInfo.getErrorMsg()
                                + "  request_id:" + ecpmInfo.getRequestId()
                                + "  SdkName:" + ecpmInfo.getAdNetworkPlatformName()
                                + "  CustomSdkName:" + ecpmInfo.getCustomAdNetworkPlatformName()
                );
            }
        }
    }

    /**
     * Logs the shown ad's network id, network name and pre-eCPM through a formatted string
     * resource from the ShowSelfApp context; returns silently when there is no ad or no show info.
     */
    public void logShowEcpm() {
        if (rewardAd == null) {
            return;
        }
        // 获取展示广告的代码位、ECPM等信息
        GMAdEcpmInfo iEcpm = rewardAd.getShowEcpm();
        if (iEcpm == null) {
            return;
        }
        AppLog.logDebug(
                "PangleRewardAd",//TAG
                 ShowSelfApp.getContext().getResources().getString(2131822359,iEcpm.getAdNetworkRitId(), iEcpm.getAdnName(), iEcpm.getPreEcpm())
        );
    }
}

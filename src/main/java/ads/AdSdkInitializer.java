/*
 * Starts the mediation ad SDK at most once per process, using a config built from stored user and
 * channel values. init records the user id and channel in static fields, then initSdk builds the
 * config through buildConfig and passes it to GMMediationAdSdk.initialize behind the initialized
 * flag. buildConfig reads those static fields, so calling it directly before init leaves the
 * segment's user id and channel null.
 */
package ads;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.util.HashMap;

public class AdSdkInitializer {
    private static String userId;
    private static String channel;
    /**
     * Set only after initialize returns; a later init still overwrites userId and channel but does
     * not initialize again, so the SDK keeps the first values.
     */
    private static boolean initialized;

    /**
     * Builds a fresh config on every call; the segment gets empty custom infos and the config an
     * empty local extra map.
     */
    public static GMAdConfig buildConfig(Context context) {
        GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
        userInfo.setUserId(userId);
        userInfo.setChannel(channel);
        userInfo.setCustomInfos(new HashMap<>());
        HashMap<String, Object> localExtra = new HashMap<>();
        // Debug and network test mode are off; the publisher device id comes from getAndroidId and
        // can therefore be null.
        GMAdConfig adConfig = new GMAdConfig.Builder()
                //appid
                .setAppId("YOUR_PANGLE_APP_ID")
                //appname
                .setAppName("示例直播")
                .setDebug(false)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                //配置场景化参数
                .setConfigUserInfoForSegment(userInfo)
                //配置穿山甲相关参数
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        //穿山甲广告落地页标题栏主题设置
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        //设置wifi外，哪些网络环境自动开启下载
                        .setDirectDownloadNetworkType(4, 3)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())

                .setPrivacyConfig(new GMPrivacyConfig() {
                    //穿山甲隐私行为权限配置
                    @Override
                    public String getMacAddress() {
                        return "";
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        // Phone state may be used, the app list may not, and the user is reported
                        // as adult.
                        return true;
                    }

                    @Override
                    public boolean appList() {
                        return false;
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }
                })

                .setLocalExtra(localExtra)
                .build();
        return adConfig;
    }

    private static void initSdk(@NonNull Context context) {
        if (!initialized) {
            GMAdConfig config = buildConfig(context);
            GMMediationAdSdk.initialize(context, config);
            initialized = true;
        }
    }

    /**
     * Returns null when the content resolver lookup throws; the exception is only printed.
     */
    public static String getAndroidId(Context context) {
        String ANDROID_ID = null;
        try {
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    /**
     * The user id and channel must be stored before initSdk runs, because buildConfig reads them
     * from these fields.
     */
    public static void init(Context context, String userId, String channel) {
        AdSdkInitializer.userId = userId;
        AdSdkInitializer.channel = channel;
        initSdk(context);
    }

}

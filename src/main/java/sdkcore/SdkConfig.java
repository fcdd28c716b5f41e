/*
 * Holds the SDK's settings as public fields, which the constructor fills with defaults, plus three
 * lazily refreshed values. Each of the three getters re-reads its value from the SdkManager
 * context on every call. It keeps the last value when there is no context or the lookup throws.
 */
package sdkcore;

import android.content.pm.PackageInfo;

import com.taltatec.R$string;

import java.util.HashMap;
import java.util.Map;

import app.crypto.StringUtils2;

/**
 *对SDK的配置
 *
 */
public class SdkConfig {
    /**
     * 平台appKey
     */
    public String appKey;
    /**
     * 平台用户唯一标识
     */
    public String userId;
    /**
     * 平台服务器唯一标识
     */
    public String serverKey;
    /**
     * 秘钥
     */
    public String secret;
    /**
     * 平台简称
     */
    public String appName;

    public String appToken;
    /**
     * 平台渠道信息
     */
    public String channel;

    public Map<String, Object> params;
    /**
     * 调试开关
     */
    public boolean debug;
    /**
     * 应用版本名字
     */
    private String versionName;
    /**
     * 设备Mac地址
     */
    private String macAddress;
    /**
     * 联网异常提示
     */
    private String networkErrorMessage;

    /**
     * The params map gets one entry only when head is non-empty: head "X" with token "t" gives
     * {X=t}, and an empty head leaves the map empty.
     */
    public SdkConfig(String head, String token) {
        appKey = "12345678";
        secret = "123456";
        appName = "sampleapp";
        appToken = "";
        channel = "";
        params = new HashMap<>();
        if (!StringUtils2.isEmpty(head)) {
            params.put(head, token);
        }
        debug = false;
        versionName = "";
        networkErrorMessage = "网络异常，请检查网络连接状态后再试！";
    }

    public String getMacAddress() {
        try {
            if (SdkManager.getInstance().getContext() == null) {
                return macAddress;
            }
            // Stays null until a context is available, since the field has no default.
            macAddress = DeviceInfo.getMacAddress(SdkManager.getInstance().getContext().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public String getNetworkErrorMessage() {
        try {
            if (SdkManager.getInstance().getContext() == null) {
                return networkErrorMessage;
            }
            // Replaces the built-in message with the string resource once a context exists.
            networkErrorMessage = SdkManager.getInstance().getContext().getString(R$string.resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkErrorMessage;

    }

    public String getVersionName() {
        try {
            if (SdkManager.getInstance().getContext() == null) {
                return versionName;
            }
            PackageInfo pi = DeviceInfo.getPackageInfo2(SdkManager.getInstance().getContext().getApplicationContext());
            // A null PackageInfo throws here and is caught, keeping the previous value, which
            // starts as an empty string.
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}

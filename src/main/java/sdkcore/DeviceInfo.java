/*
 * Lazily created singleton collecting device identifiers and fixed client values such as client
 * type, OS version and SDK version. Its constructor reads the server key and the context from
 * SdkManager once, and the values it gets then are kept for the object's lifetime. The MAC address
 * and app version are not cached here and are fetched through SdkManager on each call.
 */
package sdkcore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * 设备信息的一个类
 *
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    /**
     * 客户端的类型
     */
    private int clientType = 2;

    /**
     * 系统版本号
     */
    private String osVersion = Build.VERSION.RELEASE;

    /**
     * SDK版本
     */
    private String sdkVersion = "1.5.0";


    private String paddingKey = "aaaaaaaaaaaaaaaa";


    private int retryCount = 5;


    private int timeoutSeconds = 15;

    private int mode = 1;

    private String imei;

    private String imsi;
    /**
     * 获取不到imei，就用fallbackId代替
     */
    private String fallbackId;
    /**
     * 扩展字段
     */
    private String extra = "";

    private DeviceInfo() {
        // Read before the telephony lookup; it is null when SdkManager has no config yet.
        fallbackId = SdkManager.getInstance().getServerKey();
        // Any failure, including a null context or a SecurityException from the telephony calls,
        // is swallowed, leaving imei and imsi null until the checks below.
        try {
            final TelephonyManager tManager = (TelephonyManager) SdkManager.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = tManager.getDeviceId();
            imsi = tManager.getSubscriberId();
        } catch (Exception e) {
        }
        // if imei cannot be obtained, use the fallbackId instead.
        if (TextUtils.isEmpty(imei)) {
            imei = fallbackId;
        }
        // use an empty imsi when it cannot be obtained.
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
    }

    public static DeviceInfo getInstance() {
        if (instance == null)
            instance = new DeviceInfo();
        return instance;
    }

    /**
     * Tries interface eth1, then wlan0, and writes each hardware-address byte as two uppercase hex
     * digits plus a colon, then drops the last colon: bytes 0A 1B 2C give "0A:1B:2C". With no
     * interface, no address or a SocketException, it returns the fixed fallback string. An empty
     * address array gives an empty string.
     */
    public static String getMacAddress(Context context) {
        /*Wifi mac地址*/
        final StringBuffer sb = new StringBuffer();
        try {
            NetworkInterface iF = NetworkInterface.getByName("eth1");
            if (iF == null) {
                iF = NetworkInterface.getByName("wlan0");
            }
            if (iF == null) {
                return "02:00:00:00:00:02";
            }
            byte[] addr = iF.getHardwareAddress();
            if (addr == null) {
                return "02:00:00:00:00:02";
            }
            for (byte b : addr) {
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:02";
    }

    /**
     * Returns null when the package lookup throws, so callers have to handle null.
     */
    public static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 当前的应用版本
     */
    public String getAppVersion() {
        // Delegates through SdkManager to SdkConfig, so it is null before init and is re-read from
        // the package manager on each call.
        return SdkManager.getInstance().getVersionName();
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getFallbackId() {
        return fallbackId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getAppMac() {
        return SdkManager.getInstance().getMacAddress();
    }

    public String getExtra() {
        return extra;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getClientType() {
        return clientType;
    }

    public int getRetryCount() {
        return retryCount;
    }
}

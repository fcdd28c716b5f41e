/*
 * Bridges Java and native C++ code: static methods report the app version, screen density, device
 * model, OS version and device ID, save XMPP login details, and pass outgoing messages to
 * RobatXMPPUtil. The native didReceiveXmppMessage carries incoming XMPP messages the other way. A
 * single shared instance is needed only because checkUserInfo is an instance method; getInstance
 * creates it lazily, and any constructor call also creates it. Credentials are persisted through
 * PokerSharedPreferences, so they survive restarts.
 */
package com.galvavik.poker;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.galvavik.poker.util.RobatXMPPUtil;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.IntentActions;

/**
 * Java和C++接口交互的类.
 */
public class PokerJavaCppBridge {
    private static final String TAG = PokerJavaCppBridge.class.getSimpleName();
    /**
     * Holds the shared bridge. Every constructor call sets it, so constructing a new bridge
     * replaces the one getInstance returns.
     */
    private static PokerJavaCppBridge sInstance = null;

    public PokerJavaCppBridge() {
        sInstance = this;
    }

    /**
     * 检查用户信息, 并保存
     *
     * @param pUserName 用户的JID
     * @param pPassword 与服务认证的密码
     * @param pURL XMPP的URL
     * @param pPort XMPP的端口号
     */
    private boolean checkUserInfo(String pUserName, String pPassword,
            String pURL, int pPort) {
        // Returns false only when a field is empty or the port is not positive, for example port
        // 0. A valid set returns true whether or not anything had to be saved.
        boolean result = true;
        if (TextUtils.isEmpty(pUserName) || TextUtils.isEmpty(pPassword)
                || TextUtils.isEmpty(pURL) || pPort <= 0) {
            result = false;
            Log.e(TAG, "check userinfo fail!");
        } else {
            PokerSharedPreferences settings = PokerSharedPreferences.getInstance();
            // Writes only when at least one of the four values differs from the stored copy; each
            // setter again skips values that are already equal.
            if (!pUserName.equals(settings.getUserName())
                    || !pPassword.equals(settings.getPassword()) 
                    || !pURL.equals(settings.getXmppUrl())
                    || pPort != settings.getXmppSpot()) {
                // setPassword checks the cached user name, so at this point it still sees the
                // previously stored name. If that name is empty, the password is written even when
                // it is unchanged.
                settings.setPassword(pPassword);
                settings.setUserName(pUserName);
                settings.setXmppSpot(pPort);
                settings.setXmppUrl(pURL);
            }
        }
        return result;
    }

    /**
     * 连接XMPP
     *
     * @param pUserName 用户的JID
     * @param pPassword 与服务认证的密码
     * @param pURL XMPP的URL
     * @param pPort XMPP的端口号
     */
    public static void connectXmpp(String pUserName, String pPassword,
            String pURL, int pPort) {
        // The connection step goes ahead only if checkUserInfo accepts the credentials and stores
        // them.
        PokerJavaCppBridge self = PokerJavaCppBridge.getInstance();
        // 检查并保存用户信息
        if (self.checkUserInfo(pUserName, pPassword, pURL, pPort)) {
            Log.d(TAG, "xxxxxxxxx");
            ShowSelfApp.getInstance().mainHandler.post(new Runnable() {
                
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * 发送消息
     *
     * @param pMsg 消息的内容
     * @param pTo 消息的接收者
     */
    public static void sendMassage(String pMsg, String pTo) {
        // Delegates delivery to RobatXMPPUtil as an IQ message addressed to pTo, then logs the
        // text.
        RobatXMPPUtil.getInstance().sendIQMessage(pMsg, pTo);
        Log.d(TAG, "msg: " + pMsg);
    }

    // 收到XMPP消息时调用
    public native void didReceiveXmppMessage(String jstring, String jid);

    /**
     * 获取App的版本号
     *
     * @return 这个App的版本号
     */
    public static String getAppVersion() {
        return IntentActions.appVersion;
    }

    /**
     * 获取屏幕密度
     *
     * @return 屏幕密度
     */
    public static float getDensity() {
        // Density is the display's scale factor relative to the 160 dpi baseline, so a 320 dpi
        // screen reports 2.0. ShowSelfApp supplies the context used to look up the window service.
        WindowManager wm = (WindowManager) ShowSelfApp.getInstance().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        // Build.MODEL is the end-user-visible name of the device model.
        String strModel = android.os.Build.MODEL;
        Log.d("——————————系统名称", strModel);
        return strModel;
    }

    /**
     * 获取此实例对象
     *
     * @return 此类的实例对象
     */
    public static PokerJavaCppBridge getInstance() {
        // Creates the bridge on first use. The constructor itself stores the new object in
        // sInstance, so this assignment sets the same object.
        if (null == sInstance) {
            sInstance = new PokerJavaCppBridge();
        }
        return sInstance;
    }

    /**
     * 获取操作系统的版本
     *
     * @return 操作系统的版本
     */
    public static String getSystemVersion() {
        String strVersion = android.os.Build.VERSION.RELEASE;
        Log.d("——————————系统版本", strVersion);
        return strVersion;
    }

    /**
     * 唯一设备标识符
     */
    public static String getUDID() {
        String identifier = null;
        TelephonyManager tm = (TelephonyManager) ShowSelfApp.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns what TelephonyManager.getDeviceId reports, which requires phone-state permission
        // and can be null on devices without telephony.
        identifier = tm.getDeviceId();
        tm.getSubscriberId();
        return identifier;
    }
}

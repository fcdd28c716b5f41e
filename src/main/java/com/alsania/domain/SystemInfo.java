/*
 * Keeps one process-wide instance, created lazily by getShareSystem. Its getters supply the device
 * model, OS release and app version, and its setters hold the device ids, the key and the request
 * settings. Model and release are read fresh from android.os.Build on every call, and each version
 * getter returns the same constant.
 */
package com.alsania.domain;

import android.os.Build;

/**
 * The device and app facts sent with every request, and the request settings (key, timeout,
 * retries) that the login reply updates. One shared instance.
 */
public class SystemInfo {
    /**
     * Null until the first getShareSystem call. Nothing here resets it, so the instance then lives
     * for the rest of the process.
     */
    private static SystemInfo shareSystem;

    /** The app's version, as the manifest gives it. */
    private static final String APP_VERSION = "1.0";

    private String sKeyString;
    private int sKeyVersion;
    /**
     * These defaults, a 15-second timeout and a repeat count of 1, hold until the setters replace
     * them.
     */
    private int defaultTimeOutSeconds = 15;
    private int repeatRequestCount = 1;
    /**
     * The ids start as empty strings rather than null, so getIdfaClearDU's replace does not throw
     * before setIdfa is called. Passing null to setIdfa would make it throw.
     */
    private String idfa = "";
    private String mac = "";
    private String oaId = "";

    /**
     * synchronized makes the null check and the creation one step, so two threads calling at the
     * same moment still get the same instance.
     */
    public static synchronized SystemInfo getShareSystem() {
        if (shareSystem == null) {
            shareSystem = new SystemInfo();
        }
        return shareSystem;
    }

    public String getTerminal() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppVersion() {
        return APP_VERSION;
    }

    public String getA_appver() {
        return APP_VERSION;
    }

    public String getLehai_appver() {
        return APP_VERSION;
    }

    public String getValsatia_appver() {
        return APP_VERSION;
    }

    /**
     * These getters return a constant empty string whatever has been set on the instance.
     */
    public String getImei() {
        return "";
    }

    public String getImsi() {
        return "";
    }

    public String getPub_idfa() {
        return idfa;
    }

    public String getBaidu_userid() {
        return "";
    }

    public String getBaidu_channelid() {
        return "";
    }

    public String getSMDeviceId() {
        return "";
    }

    public String getSMDeviceLabel() {
        return "";
    }

    /** The device id without its dashes, as chat resource names take it. */
    public String getIdfaClearDU() {
        // Removes every hyphen, so "ab-cd-ef" becomes "abcdef". An id with no hyphens comes back
        // unchanged.
        return idfa.replace("-", "");
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOaId() {
        return oaId;
    }

    public void setOaId(String oaId) {
        this.oaId = oaId;
    }

    public String getsKeyString() {
        return sKeyString;
    }

    public void setsKeyString(String sKeyString) {
        this.sKeyString = sKeyString;
    }

    public int getsKeyVersion() {
        return sKeyVersion;
    }

    public void setsKeyVersion(int sKeyVersion) {
        this.sKeyVersion = sKeyVersion;
    }

    public int getDefaultTimeOutSeconds() {
        return defaultTimeOutSeconds;
    }

    public void setDefaultTimeOutSeconds(int defaultTimeOutSeconds) {
        this.defaultTimeOutSeconds = defaultTimeOutSeconds;
    }

    public int getRepeatRequestCount() {
        return repeatRequestCount;
    }

    public void setRepeatRequestCount(int repeatRequestCount) {
        this.repeatRequestCount = repeatRequestCount;
    }
}

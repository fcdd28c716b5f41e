/*
 * Loads the native "tracepath" library once when the class initializes and records whether that
 * worked in loadLibrarySuccess. It exposes startJNITelnet as a native entry point, and release()
 * clears the shared static instance gst.
 */
package com.torvefen.sjlog.net.LDNetDiagnoService;

import android.util.Log;

public class SJLogLDNetSocket {
    public int timeoutMillis = 6000;

    public final long[] sRet = new long[4];

    public static SJLogLDNetSocket gst;

    public static boolean loadLibrarySuccess;

    public boolean bruning = true;

    static {
        try {
            System.loadLibrary("tracepath");
            loadLibrarySuccess = true;
        } catch (UnsatisfiedLinkError ex) {
            Log.i("UnsatisfiedLinkError", "e=" + ex.getMessage());
        } catch (Exception ex) {
            Log.i("Exception", "e=" + ex.getMessage());
        }
    }

    public native void startJNITelnet(String ip, String port);

    /**
     * 释放内存。
     */
    public void release() {
        if (null != gst) {
            gst = null;
        }
    }
}

/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: the cookie store, handed on
 * to android.webkit.CookieManager.
 */
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void removeAllCookie() {
        system().removeAllCookies(null);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        system().removeSessionCookies(callback == null ? null : callback::onReceiveValue);
    }

    public void flush() {
        system().flush();
    }
}

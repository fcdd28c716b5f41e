/*
 * Stand-in for the phone-number gateway SDK (com.mobile.auth.gatewayauth, a vendor download that no
 * registry serves): one-tap sign-in asks the mobile carrier for a token for the SIM's number. This
 * machine has no SIM and no carrier, so the environment check fails and a token request answers
 * onTokenFailed; nobody is signed in by it. The page settings are kept as given.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {
    /** The gateway's code for "the device cannot use one-tap sign-in". */
    public static final String CODE_ENV_CHECK_FAIL = "600024";

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig;
    private AuthUIControlClickListener clickListener;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthSDKInfo(String sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void getLoginToken(Context context, int timeoutMillis) {
        if (listener != null) {
            listener.onTokenFailed("{\"code\":\"" + CODE_ENV_CHECK_FAIL + "\",\"msg\":\"no carrier network for one-tap sign-in\"}");
        }
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.clickListener = listener;
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}

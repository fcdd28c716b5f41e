/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: a web view's settings,
 * handed on to the android.webkit.WebSettings of the system web view inside.
 */
package com.tencent.smtt.sdk;

/**
 * Every value set here is read back from the wrapped system settings object, so the two never
 * disagree; the plug-in state is the one exception, held in this object alone and OFF until it is
 * set.
 */
public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE;

    /** Plug-ins: the system web view has none since API 18, so the state is only kept. */
    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    private final android.webkit.WebSettings system;
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings system) {
        this.system = system;
    }

    /** Read back as the property syntax of the Kotlin callers needs. */
    public boolean getJavaScriptEnabled() {
        return system.getJavaScriptEnabled();
    }

    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return system.getJavaScriptCanOpenWindowsAutomatically();
    }

    public boolean getDomStorageEnabled() {
        return system.getDomStorageEnabled();
    }

    public boolean getBuiltInZoomControls() {
        return system.getBuiltInZoomControls();
    }

    public boolean getDisplayZoomControls() {
        return system.getDisplayZoomControls();
    }

    public boolean getUseWideViewPort() {
        return system.getUseWideViewPort();
    }

    public boolean getLoadWithOverviewMode() {
        return system.getLoadWithOverviewMode();
    }

    public boolean getAllowFileAccess() {
        return system.getAllowFileAccess();
    }

    public boolean getBlockNetworkImage() {
        return system.getBlockNetworkImage();
    }

    public boolean getBlockNetworkLoads() {
        return system.getBlockNetworkLoads();
    }

    public void setJavaScriptEnabled(boolean flag) {
        system.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        system.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        system.setDomStorageEnabled(flag);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        system.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        system.setDisplayZoomControls(enabled);
    }

    public void setSupportZoom(boolean support) {
        system.setSupportZoom(support);
    }

    public void setTextZoom(int textZoom) {
        system.setTextZoom(textZoom);
    }

    public void setMixedContentMode(int mode) {
        system.setMixedContentMode(mode);
    }

    public void setSupportMultipleWindows(boolean support) {
        system.setSupportMultipleWindows(support);
    }

    public void setUseWideViewPort(boolean use) {
        system.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        system.setLoadWithOverviewMode(overview);
    }

    public void setAllowFileAccess(boolean allow) {
        system.setAllowFileAccess(allow);
    }

    public void setBlockNetworkImage(boolean flag) {
        system.setBlockNetworkImage(flag);
    }

    public void setBlockNetworkLoads(boolean flag) {
        system.setBlockNetworkLoads(flag);
    }

    public void setCacheMode(int mode) {
        system.setCacheMode(mode);
    }

    public void setGeolocationEnabled(boolean flag) {
        system.setGeolocationEnabled(flag);
    }

    public void setPluginState(PluginState state) {
        pluginState = state;
    }

    public PluginState getPluginState() {
        return pluginState;
    }

    public void setUserAgentString(String ua) {
        system.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return system.getUserAgentString();
    }
}

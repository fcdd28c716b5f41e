/*
 * A WebView subclass that applies the same setup in each of its three constructors: scrollbars
 * hidden, JavaScript and DOM storage on, zoom allowed without on-screen controls, text zoom fixed,
 * mixed content blocked and single-window mode. Downloads go to an external app through a
 * browsable VIEW intent rather than being fetched in the view.
 */
package com.alsania.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public final void initSettings() {
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        applyWebSettings();
    }

    public void applyWebSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setTextZoom(100);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Zoom support is on while the built-in controls are off, so pages can be pinch-zoomed
        // with no zoom buttons shown.
        webSetting.setSupportZoom(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        // Links that ask for a new window open in this same view.
        webSetting.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the app's debuggable flag, so only debuggable builds expose
            // page contents to developer tools.
            WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri= Uri.parse(url);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the URI alone to choose the app that
                // handles it.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this URL.
                }
            }
        });
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs){
        super(context, attrs);
        initSettings();
    }

}

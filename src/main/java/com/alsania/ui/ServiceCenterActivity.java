/*
 * Shows the customer service pages inside a WebView that is built in code and added to the
 * container layout. init turns the "url" extra into an absolute URL with an activity parameter
 * appended, sets up the WebView and exposes JsBridge to page scripts as "mifeng".
 * CenterWebViewClient routes each navigation by its scheme, and the chrome client swaps the
 * WebView for a fullscreen view and back. The back key and back button step through web history
 * before closing, and onDestroy destroys the WebView and then clears all cookies.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import app.service.CustomerServiceHelper;

import app.util2.IntentRouter;

/**
 * 客户服务中心
 */
public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout container;
    public WebView webView;
    public String url;
    public Button backButton;
    public String title;
    public ImageView closeButton;
    public TextView titleView;

    /**
     * Decides each navigation: the exit URL finishes the screen, start-perform URLs are dropped,
     * "showself" links go to IntentRouter, http and https load in this view, and any other scheme
     * goes to an outside app. It also shows the loading indicator when a page starts and hides it
     * when the page finishes.
     */
    public class CenterWebViewClient extends WebViewClient {
        public Context context;

        public CenterWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only an exact match, ignoring case, closes the screen from inside the page.
            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                ServiceCenterActivity.this.finish();
                return true;
            } else if (url.contains("yujia://startPerform")) {
                return true;
            } else if (url.startsWith("showself")) {
                IntentRouter.openLink(ServiceCenterActivity.this, url);
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return false;
            } else {
                // Other schemes go to whatever app handles ACTION_VIEW for them; when none exists,
                // the exception is only logged and the navigation still counts as handled.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.hideLoading(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.showLoading(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so a page with an invalid certificate is
            // never shown.
            handler.cancel();
        }
    }

    /**
     * For fullscreen content the WebView is removed from its parent and the supplied view is put
     * in its place; hiding reverses the swap and reattaches the WebView.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {

        public View customView = null;
        public CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {// 退出全屏时
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }

                // The custom view was added to the WebView's own parent, so this is the same
                // container the WebView goes back into.
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);

                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {// 全屏时，切换视图

            // When a fullscreen view is already active, a new request only tells the current
            // callback it was hidden and returns; the new view is never added, and customView
            // stays set.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;

        }
    };

    public class JsBridge {
        public Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void startQQ(String qq) {
            CustomerServiceHelper.getInstance().openChatServiceByName(ServiceCenterActivity.this, qq);
        }

        @JavascriptInterface
        public void startTel(String tel) {
            // A null or blank number is ignored. ACTION_DIAL only opens the dialer with the number
            // filled in and places no call.
            if (tel != null && tel.trim().length() > 0) {
                if (hasSimCard()) {
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
                    startActivity(phoneIntent);
                } else {
                    Utils.showGlobalToast("SIM卡不可用");
                }
            }
        }

        public final boolean hasSimCard() {
            boolean haveSimCard = false;
            try {
                // Only SIM_STATE_READY counts as present; a missing or locked SIM, or any failure
                // to query, returns false.
                TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                switch (mgr.getSimState()) {
                    case TelephonyManager.SIM_STATE_READY:
                        haveSimCard = true;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return haveSimCard;
        }
    }

    @Override
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(19)
    public void init() {
        // The title arrives URL-encoded and is decoded as UTF-8, so "Help%20Center" is shown as
        // "Help Center".
        title = getIntent().getStringExtra("title");
        try {
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = getIntent().getStringExtra("url");
        // A missing extra becomes an empty string, which then goes through the relative-path
        // branch below.
        if (url == null) {
            url = "";
        }
        // Values without an http or https scheme are treated as relative and made absolute by
        // Utils.getFullUrl.
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            String domain = Utils.getFullUrl(url);
            url = domain;
        }
        // The separator depends on whether a query exists already: "page?x=1" becomes
        // "page?x=1&activity=<param>", and "page" becomes "page?activity=<param>".
        String key = "activity=";
        if (url.contains("?")) {
            key = "&" + key;
        } else {
            key = "?" + key;
        }
        url = url + key + Utils.getActivityParam(this);

        titleView = (TextView) this.findViewById(R.id.top_text);
        titleView.setText(title);
        titleView.setSelected(true);

        // Building the WebView in code and adding it to the container lets onDestroy detach and
        // destroy it, and lets the chrome client swap it out of its parent for fullscreen.
        webView = new WebView(this);
        WebViewClient client = new CenterWebViewClient(this);
        webView.setWebViewClient(client);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        if (Build.VERSION.SDK_INT >= 26) {
            // Disable safe browsing
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.setWebChromeClient(chromeClient);
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This setting lets https pages load http sub-resources instead of having them
            // blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The interface is registered before the first loadUrl, so scripts on the very first page
        // can already reach it.
        webView.addJavascriptInterface(new JsBridge(this), "mifeng");
        webView.loadUrl(url);

        container = (LinearLayout) this.findViewById(R.id.container);
        container.addView(webView);

        backButton = (Button) this.findViewById(R.id.leftImageButton);
        closeButton = (ImageView) this.findViewById(R.id.leftCloseButton);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back button steps back through page history and finishes only when no history is
        // left; the close button always finishes.
        switch (v.getId()) {
            case R.id.leftImageButton:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    this.finish();
                }
                break;
            case R.id.leftCloseButton:
                this.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_center_activity);
        setLightMode();
        init();
    }

    @Override
    public void onDestroy() {
        // The WebView is emptied, detached from the container, destroyed and nulled before
        // super.onDestroy. Clearing cookies afterwards acts on the process-wide CookieManager, so
        // cookies of every WebView in the app are removed.
        webView.removeAllViews();
        container.removeAllViews();

        webView.destroy();
        webView = null;
        super.onDestroy();

        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Override
    public void onPause() {
        try {
            // WebView's onPause and onResume are called through reflection, and any failure is
            // only logged, so the lifecycle methods still reach super.
            Method method = WebView.class.getMethod("onPause");
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            Method method = WebView.class.getMethod("onResume");
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the back button: it goes back in page history when it can,
        // and otherwise falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

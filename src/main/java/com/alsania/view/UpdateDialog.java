package com.alsania.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alsania.R;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.service.UpdateService;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.activity.UpdateAppActivity;
import com.alsania.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import statistics.StatisticsHelper;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

/**
 * 对话框
 */

public class UpdateDialog {

    /**
     * The holder idiom creates the instance lazily on first getInstance call, using JVM class
     * initialization for thread safety.
     */
    private static class InstanceHolder {

        private static final UpdateDialog INSTANCE = new UpdateDialog();

        private static UpdateDialog get() {
            return INSTANCE;
        }
    }

    private Activity activity;
    private Dialog dialog;
    private String downloadUrl;

    public static UpdateDialog getInstance() {
        return InstanceHolder.get();
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void show(Activity activity, JSONObject jsonObject) {
        // Once a forced update has set skipSystemPush, show returns at once.
        if (jsonObject == null || ShowselfService.skipSystemPush) {
            return;
        }
        // Only one update dialog is shown at a time.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        UpdateDialog.this.activity = activity;
        String url = jsonObject.optString("framePicUrl");
        String base64 = jsonObject.optString("base64Package");
        url = url + (url != null && url.contains("?") ? '&' : '?') + "base64Package=" + base64;

        downloadUrl = jsonObject.optString("downloadUrl");
        // optBoolean gives false when the key is absent.
        forceUpdate = jsonObject.optBoolean("forceUpdate");

        // Reset for each showing; only the page's download command sets it.
        downloading = false;
        StatisticsHelper.onUpdateDialogShow(forceUpdate);

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_hot_update_dialog, null);
        dialog = createDialog(activity, view);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.customDialog);

        WebView webView = view.findViewById(R.id.hot_update_dialog_web);
        // A transparent page background lets the dialog style show through.
        webView.getView().setBackgroundColor(0);// 透明背景
        configureWebView(webView);
        webView.loadUrl(appendActivityParams(url));
        if (forceUpdate) {
            // A forced update cannot be closed by back or an outside touch; only the page's
            // commands dismiss it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ShowselfService.skipSystemPush = true;
        }
        try {
            final int SDK_INT = android.os.Build.VERSION.SDK_INT;
            // On API 21 and up the content is laid out behind the status bar, and the window draws
            // the bar backgrounds.
            if (SDK_INT >= 21) {// Android 5.0 及以上
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //拉伸内容到全屏
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No dimming behind the dialog, and the window fills the screen.
        window.setDimAmount(0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reports whether the dialog closed because a download started.
                StatisticsHelper.onUpdateDialogDismiss(forceUpdate, downloading);
                NewsHandleEvent newsHandleEvent = new NewsHandleEvent();
                EventBus.getDefault().post(newsHandleEvent);
                // Clearing these lets the next show build a new dialog and drops the reference to
                // the activity.
                UpdateDialog.this.dialog = null;
                UpdateDialog.this.activity = null;
            }
        });

        dialog.show();


    }

    private Dialog createDialog(Context context, View view) {
        Dialog dg = new Dialog(context, R.style.bottom_style_dialog);
        dg.setContentView(view);
        return dg;
    }

    private String appendActivityParams(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL loads as an empty string.
            return "";
        }
        // Example: "p?base64Package=X" becomes "p?base64Package=X&activity=" + the activity
        // parameter + "&terminal=2".
        String link = url + (url.contains("?") ? "&activity=" : "?activity=")
                + Utils.getActivityParam(activity)
                + "&terminal=" + 2;
        return link;
    }


    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new UpdateWebViewClient(activity));
        webView.setDownloadListener(new UpdateDownloadListener());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, http content is never loaded into an https page.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.setWebChromeClient(chromeClient);
    }


    private class UpdateWebViewClient extends WebViewClient {
        private Activity activity;

        public UpdateWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These exact URLs are commands from the page; returning true stops the WebView from
            // loading them.
            if (url.equals("showself://closedialog")) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return true;
            } else if (url.equals("showself://download")) {
                // Set before dismiss so the dismiss listener reports the download.
                downloading = true;
                //下载APP
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A normal update downloads in UpdateService with a toast; a forced update opens
                // UpdateAppActivity with the same URL.
                if (!forceUpdate) { //普通更新 走后台下载
                    Intent intent = new Intent(activity, UpdateService.class);
                    intent.putExtra("Key_App_Name", activity.getResources().getString(com.sobot.chat.R.string.app_name));
                    intent.putExtra("Key_Down_Url", downloadUrl);
                    activity.startService(intent);
                    Utils.showToastRes(R.string.down_start);
                } else { //强制更新
                    UpdateAppActivity.startActivity(activity, downloadUrl, false);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // On any SSL error the load is cancelled, so the page does not open.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }
    };

    private class UpdateDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Other downloads the page starts are handed to an external app through ACTION_VIEW.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this URL.
            }
        }
    }

    /**
     * Read by the dismiss listener and the download command, as well as set in show.
     */
    private boolean forceUpdate;     //是否是强制升级 弹窗不可被关闭

    private boolean downloading;    //是否下载


}

/*
 * Shows an app-update prompt as a full-screen dialog hosting a web page, through one shared
 * instance. showUpdateDialog reads the update JSON, loads the page with the session token
 * appended, and stores the download URL and force flag that the web view client reads later. The
 * page drives the dialog through two custom URLs: one closes it, and the other closes it and
 * starts the download. Optional updates download through a background service and forced ones
 * through an update activity. Dismissal reports whether download was chosen and posts a
 * NewsHandleEvent.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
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

import app.track.UpgradeTrackEvents;

import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.service.UpdateService;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.activity.UpdateAppActivity;
import com.alsania.utils.Utils;
import com.sobot.chat.R;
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

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class UpdateDialogManager {
    private Dialog dialog;
    private String downloadUrl;
    private boolean forceUpdate;
    private Activity activity;
    private boolean downloadClicked;

    private Dialog createDialog(Context context, View contentView) {

        Dialog dialog = new Dialog(context, R.style.ScheduleDialogStyle);

        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Uses the holder-class idiom: the instance is created on the first getInstance call, and
     * class initialization makes that happen only once.
     */
    private static class SingletonHolder {
        private static final UpdateDialogManager INSTANCE = new UpdateDialogManager();
    }

    public static UpdateDialogManager getInstance() {
        return UpdateDialogManager.SingletonHolder.INSTANCE;
    }

    /**
     * Returns "" for an empty URL. Otherwise it adds the activity and terminal parameters after ?
     * or &, depending on whether a query already exists, so a URL without ? becomes
     * url?activity=<token>&terminal=2. It reads the activity field, so it must run after
     * showUpdateDialog sets it.
     */
    private String appendParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("?")) {
            url += "&activity=";
        } else {
            url += "?activity=";
        }
        url += Utils.getEncryptedSessionToken(activity);
        url += "&terminal=2";
        return url;
    }

    private void configureWebView(WebView webView) {
        webView.setWebViewClient(new UpdateWebViewClient(activity));
        // Downloads started by the page are handed to whichever app handles ACTION_VIEW for the
        // URL rather than fetched here.
        webView.setDownloadListener(new ApkDownloadListener());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextZoom(100);

        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(chromeClient);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    private class ApkDownloadListener implements DownloadListener {

        public ApkDownloadListener() {
            super();
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    public class UpdateWebViewClient extends WebViewClient {
        private Activity activity;

        public UpdateWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only these two exact URLs are handled here; any other URL gets the default handling.
            if (url.equals("showself://closedialog")) {
                dialog.dismiss();
                return true;
            } else if (url.equals("showself://download")) {// 去下载
                // Set before dismiss because the dismiss listener reads it to report the user's
                // choice.
                downloadClicked = true;
                dialog.dismiss();
                // An optional update downloads in the background with a toast, while a forced one
                // opens the update activity instead.
                if (!forceUpdate) {
                    Intent intent = new Intent(activity, UpdateService.class);
                    intent.putExtra("Key_App_Name", activity.getResources().getString(R.string.app_name));
                    intent.putExtra("Key_Down_Url", downloadUrl);
                    activity.startService(intent);
                    Utils.showToastById(R.string.update_download_message);
                } else {
                    UpdateAppActivity.startActivity(activity, downloadUrl, false);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }


        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
            super.onReceivedHttpError(view, request, error);
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Does nothing for null JSON, while skipSystemPush is set, or while a dialog is already
     * showing. The activity is stored before configureWebView and appendParams run, since both
     * read it.
     */
    public void showUpdateDialog(Activity context, JSONObject json) {
        if (json == null) {
            return;
        }

        if (ShowselfService.skipSystemPush) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        this.activity = context;

        String framePicUrl = json.optString("framePicUrl");
        String base64Package = json.optString("base64Package");
        // Adds base64Package to the frame page URL, after & if it already has a query and after ?
        // otherwise.
        String urlStr = framePicUrl + ((framePicUrl != null && framePicUrl.contains("?")) ? "&" : "?") + "base64Package=" + base64Package;

        downloadUrl = json.optString("downloadUrl");
        forceUpdate = json.optBoolean("forceUpdate");
        // Reset for each dialog so a previous choice is not reported again.
        downloadClicked = false;

        UpgradeTrackEvents.reportUpgradeDialog(forceUpdate);
        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.update_dialog, null);
        dialog = createDialog(context, parent);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnim);
        WebView webView = (WebView) parent.findViewById(R.id.mWebView);
        webView.getView().setBackgroundColor(0);
        configureWebView(webView);
        webView.loadUrl(appendParams(urlStr));

        // A forced update cannot be cancelled by back or an outside touch. It also sets
        // skipSystemPush, which makes later showUpdateDialog calls return early.
        if (forceUpdate) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ShowselfService.skipSystemPush = true;
        }

        //透明状态栏
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                //需要设置这个flag才能设置状态栏
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No dimming plus a match-parent window lets the web page cover the whole screen.
        dialogWindow.setDimAmount(0);
        dialogWindow.setLayout(-1, -1);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads the fields at dismiss time, so it reports the force flag and download
                // choice of this dialog.
                UpgradeTrackEvents.reportUpgradeChoice(forceUpdate, downloadClicked);
                EventBus.getDefault().post(new NewsHandleEvent());
            }
        });

        dialog.show();
    }
}

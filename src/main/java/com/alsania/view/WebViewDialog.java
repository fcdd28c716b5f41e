/*
 * Shows a web page in a full-screen dialog. The constructor inflates the layout and wraps it in a
 * PopupDialog sized to the screen. loadAndShow then configures the WebView, adds an activity query
 * parameter to the URL, loads it and shows the dialog. Links with the app scheme are routed
 * in-app, other non-web links go to external apps, and downloads open externally. A page's file
 * request starts a chooser with request code 1 and holds its callback until the host activity
 * passes the result to handleActivityResult.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import app.util2.DensityUtils;
import app.util2.IntentRouter;

import com.valsatia.ui.R;
import com.alsania.utils.Utils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewDialog {
    public Activity activity;
    public Dialog dialog;
    public View rootView;

    public ImageView closeButton;
    public WebView webView;
    public ValueCallback<Uri> uploadCallback;
    /**
     * Holds the page's pending file request from onShowFileChooser until handleFileResult answers
     * it and clears it.
     */
    public ValueCallback<Uri[]> uploadCallbacks;

    /**
     * Full-screen content replaces the WebView in its parent and is swapped back on hide;
     * customView and customViewCallback track what is on screen.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        public View customView = null;
        public IX5WebChromeClient.CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // The custom view was added to the WebView's parent, so the WebView goes back into
                // that same parent, after its other children.
                ViewGroup owner = (ViewGroup) customView.getParent();
                owner.removeView(customView);
                owner.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // If a custom view callback is still held, it is told its view is hidden and then
            // cleared, and the new view is not shown.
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

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            uploadCallbacks = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Request code 1 is the one the result handlers accept; returning true tells the
            // WebView that the chooser is being handled.
            activity.startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"), 1);
            return true;
        }
    };

    public WebViewDialog(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        int width = DensityUtils.getScreenWidth(activity);
        int height = DensityUtils.getScreenHeight(activity);
        PopupDialog dialog_tem = new PopupDialog();
        dialog_tem.setCancelable(true);
        // Back can dismiss the dialog but a touch outside cannot. The content is built before the
        // dialog exists, and the close button reads dialog only when clicked.
        dialog_tem.setCanceledOnTouchOutside(false);
        dialog = dialog_tem.createDialog(activity, createView(), 1f, Gravity.CENTER, width, height, R.style.CustomDialog);
        dialog.setOnDismissListener(dismissListener);
    }

    public final View createView() {
        rootView = View.inflate(activity, R.layout.dialog_webview, null);
        bindViews();
        return rootView;
    }

    public final String appendActivityParam(String url) {
        if (url != null && !url.contains("?activity=")) {
            // Appends with ? or & depending on whether a query exists: page becomes
            // page?activity=<param>, and page?x=1 becomes page?x=1&activity=<param>. Only the
            // exact text "?activity=" counts as already present, and null is returned as is.
            url = url + (url.contains("?") ? "&activity=" : "?activity=") + Utils.getActivityParam(activity);
        }
        return url;
    }

    public final void bindViews() {
        webView = (WebView) rootView.findViewById(R.id.wv_things);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_notice_dialog);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 with a pending callback are handled, and the multi-URI
        // callback takes precedence.
        if ((uploadCallback == null && uploadCallbacks == null) ||
                requestCode != 1) {
            return;
        }

        if (uploadCallbacks != null) {
            handleFileResult(requestCode, resultCode, data);
        } else if (uploadCallback != null) {
            // A cancelled pick or missing data delivers null, which still completes the page's
            // request.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null
                    : data.getData();
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1 || uploadCallbacks == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // Multiple picks arrive as ClipData, one URI per item. A non-null data string then
            // replaces that array with a single URI, and a cancel or missing intent leaves null.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadCallbacks.onReceiveValue(results);
        // Cleared so the next chooser can store a fresh callback.
        uploadCallbacks = null;
    }

    public void loadAndShow(String url) {
        WebViewDialogClient webViewClient = new WebViewDialogClient(activity);
        webView.setWebViewClient(webViewClient);
        ExternalDownloadListener downloadListener = new ExternalDownloadListener();
        webView.setDownloadListener(downloadListener);
        webView.getSettings().setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages loaded over https may not load http subresources.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setTextZoom(100);
        String activityParamUrl = appendActivityParam(url);
        // Color 0 is fully transparent, so the dialog's background shows behind the page.
        webView.getView().setBackgroundColor(0);
        webView.loadUrl(activityParamUrl);
        // The dialog is shown as soon as loading starts, not when the page finishes; meanwhile the
        // client shows and then hides a loading indicator.
        dialog.show();
    }

    public class WebViewDialogClient extends WebViewClient {
        public Context context;

        public WebViewDialogClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.hideLoading(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loading indicator covers each page load: it is shown on start and hidden on
            // finish, both with the client's context.
            Utils.showLoading(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Pages whose certificate fails validation are not loaded
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // App scheme links open in-app pages
                if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // A URL the router cannot resolve is logged, and the intent stays null.
                        intent = IntentRouter.resolveIntent(url, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    IntentRouter.startActivity(activity, intent);
                    return true;
                }
                if (!url.contains("http://") && !url.contains("https://")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                // Failures, such as no app for a scheme, are logged; the method still returns
                // true, so the WebView never loads the URL on its own.
                e.printStackTrace();
            }
            return true;
        }
    }

    public class ExternalDownloadListener implements DownloadListener {
        public ExternalDownloadListener() {}

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not fetched here; the URL opens in whatever app handles it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this URL.
            }
        }
    }
}

package com.alsania.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page's progress dialog while a page loads and closes it once the page has finished.
 */
public class ProgressWebViewClient extends WebViewClient {

    private final ProgressDialog progressDialog;

    public ProgressWebViewClient(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import event.NewsEvent;

import org.greenrobot.eventbus.EventBus;

public class YBWebviewRecharge extends Activity {
    public WebView webView;
    public String url;
    public String title;

    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.button_back) {
                showExitDialog();
            }
        }
    };

    public final void loadUrl(String url) {
        // The client is set before the first load, so the initial page and every followed link
        // pass through this client's callbacks.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showErrorDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Reaching the return address hands NewsEvent(true) to EventBus's post and closes this
                    // page.
                    if ("www.recharge-return.example".equalsIgnoreCase(Uri.parse(url).getHost())) {
                        EventBus.getDefault().post(new NewsEvent(true));
                        YBWebviewRecharge.this.finish();
                    } else if (url.startsWith("upwrp://")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                }catch (Exception e){
                    return false;
                }

                // Returning true tells the web view that this method has already dealt with the
                // address.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    public final void showExitDialog() {
        // Confirming gives up the payment by finishing the activity. The cancel button has no
        // listener and only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.give_up_pay)
                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        YBWebviewRecharge.this.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    public final void showErrorDialog() {
        // The error dialog has a single button, so a failed load always ends with the screen
        // closing.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.webview_error)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YBWebviewRecharge.this.finish();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        TextView titleText = (TextView) findViewById(R.id.title_text);
        Button returnButton = (Button) findViewById(R.id.button_back);
        titleText.setText(title);
        returnButton.setOnClickListener(backListener);
        // The layout holds the SDK's web view widget; getView() yields the android WebView that
        // the rest of the code drives.
        webView = (WebView) ((com.tencent.smtt.sdk.WebView) findViewById(R.id.webView)).getView();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A text zoom fixed at 100 keeps the page at its own sizes regardless of the system font
        // scale.
        settings.setTextZoom(100);
        // setMixedContentMode exists from Lollipop on, hence the version check. Refusing mixed
        // content stops an HTTPS page from loading HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and routed to the same confirm dialog as the title bar's back
        // button.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

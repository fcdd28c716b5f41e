/*
 * Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: the web view. Like
 * the X5 view it is a frame around the real web view, here always the system's
 * android.webkit.WebView (getView()), to which it hands on pages, settings and history, and whose
 * page and browser events it passes to the X5 clients.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.util.Map;

public class WebView extends FrameLayout {
    private final android.webkit.WebView system;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        system = new android.webkit.WebView(context);
        settings = new WebSettings(system.getSettings());
        addView(system, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The system web view that shows the pages. */
    public View getView() {
        return system;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public void loadUrl(String url) {
        system.loadUrl(url);
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        system.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void addJavascriptInterface(Object object, String name) {
        system.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        system.loadUrl(url, headers);
    }

    public String getUrl() {
        return system.getUrl();
    }

    public String getTitle() {
        return system.getTitle();
    }

    public boolean canGoBack() {
        return system.canGoBack();
    }

    public void goBack() {
        system.goBack();
    }

    public void reload() {
        system.reload();
    }

    public void stopLoading() {
        system.stopLoading();
    }

    public void clearHistory() {
        system.clearHistory();
    }

    public void onResume() {
        system.onResume();
    }

    public void onPause() {
        system.onPause();
    }

    public void destroy() {
        system.destroy();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        system.setBackgroundColor(color);
    }

    public void setDownloadListener(DownloadListener listener) {
        system.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    private WebViewClient client;

    public WebViewClient getWebViewClient() {
        return client;
    }

    public void setWebViewClient(WebViewClient client) {
        this.client = client;
        // Only the page events overridden below reach the client; X5's other WebViewClient
        // callbacks, such as resource interception, are never called here, and the system web
        // view's defaults apply to them.
        system.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, android.webkit.WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(WebView.this, request(request));
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                        android.webkit.WebResourceError error) {
                client.onReceivedError(WebView.this, request(request), new WebResourceError() {
                    public int getErrorCode() {
                        return error.getErrorCode();
                    }

                    public CharSequence getDescription() {
                        return error.getDescription();
                    }
                });
            }

            @Override
            public void onReceivedHttpError(android.webkit.WebView view, android.webkit.WebResourceRequest request,
                                            android.webkit.WebResourceResponse response) {
                client.onReceivedHttpError(WebView.this, request(request), new WebResourceResponse() {
                    public int getStatusCode() {
                        return response.getStatusCode();
                    }

                    public String getReasonPhrase() {
                        return response.getReasonPhrase();
                    }
                });
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                           android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    public void proceed() {
                        handler.proceed();
                    }

                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                    public int getPrimaryError() {
                        return error.getPrimaryError();
                    }

                    public String getUrl() {
                        return error.getUrl();
                    }
                });
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WebView.this, url, isReload);
            }
        });
    }

    public void setWebChromeClient(WebChromeClient client) {
        // Only these five browser events reach the client; X5's JavaScript alert, confirm and
        // prompt callbacks are never called, so the system web view handles those dialogs itself.
        system.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                    public String[] getAcceptTypes() {
                        return params.getAcceptTypes();
                    }

                    public int getMode() {
                        return params.getMode();
                    }
                });
            }
        });
    }

    private static WebResourceRequest request(android.webkit.WebResourceRequest request) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return request.getUrl();
            }

            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }
        };
    }
}

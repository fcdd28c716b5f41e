package app.ui.webdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import analytics.PageType;

import app.util2.DensityUtils;
import app.util2.IntentRouter;

import recharge.RechargePresenter;

/**
 * Shows a web page in a transparent full-screen dialog and routes the page's link taps. show
 * builds a fresh X5WebView each time, adds activity and roomid query parameters, and installs a
 * client that sorts clicked URLs into room navigation, recharge requests, other app links and
 * plain page loads. The dialog, the web view and a lazily made RechargePresenter live in fields
 * shared by show, hide and releaseResources.
 */
public class BralaNixDialog {
    public Dialog dialog;
    public X5WebView webView;
    public RechargePresenter taskCallback;

    /**
     * The dialog is created once per instance and reused by every show; only its content view
     * changes.
     */
    public BralaNixDialog(TelraFenActivity activity) {
        dialog = new Dialog(activity, R.style.Style_Dialog_Transparent);
    }

    public void releaseResources() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field makes later show, hide and dismiss-listener calls skip the
            // destroyed view.
            webView = null;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(final Activity activity, final String url, final String baseData, int wdpr, int hdpr, int roomId) {
        // The web view of an earlier show is replaced below, so it is destroyed first.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.activity_web, null);
        // Taps that reach the root view, and taps on cover_iv, close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cover_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        webView = view.findViewById(R.id.web_view);
        webView.getLayoutParams().width = DensityUtils.dpToPx(wdpr);
        webView.getLayoutParams().height = DensityUtils.dpToPx(hdpr);

        String load_url = url;
        // Picks ? or & so the activity parameter joins any existing query: a url without a query
        // gets "?activity=", one with a query gets "&activity=".
        if (url.contains("?")) {
            load_url += "&activity=" + com.alsania.utils.Utils.getActivityParam(activity);
        } else {
            load_url += "?activity=" + com.alsania.utils.Utils.getActivityParam(activity);
        }
        // Always appended with &, because the step above has just made a query string; it is
        // skipped when the url already holds "roomid=".
        if (!load_url.contains("roomid=")) {
            load_url += "&roomid=" + roomId;
        }
        webView.loadUrl(load_url);
        // Taken from the url as given, before parameters were added, and compared below with the
        // host of the page that raises a room link.
        final String pageHost = Uri.parse(url).getHost();
        webView.getView().setBackgroundColor(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
                // Every path returns true, so the web view never follows a clicked URL by itself;
                // plain links are loaded explicitly further down.
                try {
                    if (url.startsWith("showself://roomh5/")) {
                        // Only a page of the pop-up page's own site may move the room to another page.
                        if (pageHost == null || !pageHost.equalsIgnoreCase(Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                            // A null host, or a current page on another host, drops the link
                            // silently; hosts are compared ignoring case.
                            return true;
                        }
                        // Strips the prefix, decodes the rest and appends baseData with ? or &, so
                        // a decoded "page?x=1" becomes "page?x=1&baseData=…". The Activity passed
                        // to show is then cast to TelraFenActivity to load it, and the dialog
                        // closes.
                        String url_back = com.alsania.utils.Utils.decodeUrl(url.replace("showself://roomh5/", ""));
                        if (url_back.contains("?")) {
                            url_back = url_back + "&baseData=" + baseData;
                        } else {
                            url_back = url_back + "?baseData=" + baseData;
                        }
                        ((TelraFenActivity) activity).loadUrl(url_back);
                        dialog.dismiss();
                        return true;
                    } else {
                        if (url.startsWith("showself")) {
                            Intent intent = null;
                            try {
                                // If building the Intent throws, intent stays null and the link is
                                // ignored, but the click is still consumed.
                                intent = IntentRouter.buildIntentFromUrlOrDefault(url, activity, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (intent != null) {
                                if (url.startsWith("showself://recharge/")) {
                                    // One presenter is made on the first recharge link and reused
                                    // afterwards. Its room id comes from activity1.getRoomId(),
                                    // not from the roomId passed to show.
                                    if (taskCallback == null) {
                                        TelraFenActivity activity1 = (TelraFenActivity) activity;
                                        int roomId = activity1.getRoomId();
                                        taskCallback = new RechargePresenter(activity1, roomId);
                                        taskCallback.setSource(PageType.RoomFullHtmlDialog);
                                    }
                                    taskCallback.requestSaleKey(intent.getStringExtra("action"));
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    // For other app links the dialog closes only when
                                    // IntentRouter.startActivity reports true.
                                    boolean result = IntentRouter.startActivity(activity, intent);
                                    if (result && dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                            return true;
                        }
                        webView.loadUrl(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        dialog.setContentView(view);
        // Without a window the content is set but no size, listener or show follows, so the dialog
        // stays hidden.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setDimAmount(0.0f);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (webView != null) {
                    // On dismiss the page is replaced by a blank one but the view is kept; it is
                    // destroyed only at the next show or in releaseResources.
                    webView.loadUrl("about:blank");
                }
            }
        });
        dialog.show();
    }

    /**
     * Unlike releaseResources, keeps the web view object, so the next show destroys it first.
     */
    public void hide() {
        if (webView != null) {
            webView.removeAllViews();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}

/*
 * Shows an H5 page in a bottom-sheet popup over a room and turns the page's link navigations into
 * app actions. initWebView measures the screen, builds the page URL with the activity parameter
 * and room id, configures a freshly inflated WebView and shows it in the sheet. The URL it builds
 * is kept in url, so a reload event from the EventBus can load the same page again. The chrome
 * client swaps the WebView for a fullscreen custom view and back inside the same parent, sharing
 * customView and customViewCallback between its two callbacks. The constructor subscribes to the
 * EventBus, so unregister has to be called when the page is finished with.
 */
package app.webdialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import event.NewsEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.util2.IntentRouter;

import recharge.RechargeDialog;
import recharge.RechargeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TelraFenH5Page
{
    public TelraFenH5Page()
    {
        // Registration happens on construction, so each instance stays subscribed until unregister
        // is called.
        EventBus.getDefault().register(this);
    }

    public void unregister()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaced by a newly inflated view on each initWebView call; it is null before the first
     * call, which handleNews checks.
     */
    public WebView webView;
    public int screenHeight;    //screen height
    public int screenWidth;    //screen width
    public PopupDialog bottomSheet;
    /**
     * Full page URL with the activity and roomid parameters appended; handleNews reloads it and
     * recharge links are checked against its host.
     */
    public String url;
    /**
     * Recreated on every initWebView call with the current activity.
     */
    public RechargeManager payHelper;

    /**
     * Set while a fullscreen view stands in place of webView and null otherwise, in which case
     * onHideCustomView does nothing.
     */
    public View customView = null;
    public WebChromeClient.CustomViewCallback customViewCallback = null;
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            if (customView == null) return;

            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            // The custom view was added to webView's former parent in onShowCustomView, so putting
            // webView back there restores the original layout.
            ViewGroup decor = (ViewGroup) customView.getParent();
            decor.removeView(customView);
            decor.addView(webView);
            customView = null;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A held callback means a custom view is already up, so that one is ended and the new
            // view is not shown.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }else {
                // webView must be attached to a parent here, because that parent receives the
                // fullscreen view in its place.
                ViewGroup decor = (ViewGroup) webView.getParent();
                decor.removeView(webView);

                decor.addView(view);
                customView = view;
                customViewCallback = callback;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsEvent newsEvent) {// 刷新UI
        if (newsEvent == null) {
            return;
        }
        // Only reload events act, and the page reloads from the stored url, so the added query
        // parameters are kept.
        if(newsEvent.shouldReload()) {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    /** Opens the page in the bottom sheet, as initWebView does, for the room's recharge event. */
    public void open(TelraFenActivity activity, String url) {
        initWebView(activity, url);
    }

    public void initWebView(TelraFenActivity activity, String urlString)
    {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // These sizes set the sheet height at the end as screenHeight - screenWidth * 3 / 4 -
        // navigation bar, e.g. 1920 - 1080 * 3 / 4 - 120 = 990 pixels.
        screenWidth =metrics.widthPixels;
        screenHeight=metrics.heightPixels;
        payHelper = new RechargeManager(activity);

        // The popup is created once and reused across calls, while the WebView inside it is new
        // each time.
        if(bottomSheet == null){
            bottomSheet = new PopupDialog();
        }

        webView = (WebView) View.inflate(activity, 2131494347, null);

        String schemaStr = "activity=";
        if(urlString.contains("?")){
            this.url = urlString + "&" + schemaStr +  Utils.getActivityParam(activity) + "&roomid=" + activity.getRoomId();
        }else{
            this.url = urlString  + "?" + schemaStr +  Utils.getActivityParam(activity) + "&roomid=" + activity.getRoomId();
        }

        webView.loadUrl(this.url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Fixing text zoom at 100 keeps the page's text size independent of the system font scale.
        webView.getSettings().setTextZoom(100);
        if (Build.VERSION.SDK_INT >= 21){
            // HTTP content inside an HTTPS page is refused on these versions.
            webView.getSettings().setMixedContentMode( WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype,
                long contentLength) {
                    // Downloads are handed to an external app as a view intent; if no app can
                    // handle it, the download is dropped.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can open this URL.
                    }
                }
        });
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                try {
                    if (requestUrl.contains("showself://appPay")) {
                        String payload;
                        String[] args = requestUrl.substring(11).split("/", 2);
                        // Only a page of the opened page's own site may start a recharge.
                        String pageHost = Uri.parse(String.valueOf(view.getUrl())).getHost();
                        // A null current URL becomes the text null, which has no host and fails
                        // the check. A failed check still consumes the link through the return
                        // below.
                        if (args.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(TelraFenH5Page.this.url).getHost())) {
                            // Flag 0 selects default Base64 decoding, and the decoded bytes are
                            // read with the platform charset.
                            payload = new String(Base64.decode(args[1], 0));

                            JSONObject jsonObject = new JSONObject(payload);
                            // optInt yields 0 for a missing key, so a payload without a type takes
                            // the dialog branch below.
                            int type = jsonObject.optInt("type");
                            int needSpend = jsonObject.optInt("spend");
                            int defaultPayWay = jsonObject.optInt("price");
                            JSONArray jsonArray = jsonObject.optJSONArray("productIdObj");

                            List<ProductInfo> productInfos = new ArrayList();
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int len = jsonArray.length();
                                for (int i = 0; i < len; i++) {
                                    // Entries for which ProductInfo.parseData returns null are
                                    // skipped, so the list can be shorter than the array.
                                    ProductInfo productInfo = ProductInfo.parseData(jsonArray.getJSONObject(i).toString());
                                    if (productInfo != null) {
                                        productInfos.add(productInfo);
                                    }
                                }
                            }

                            if (type != 0){
                                int pos = 0;

                                // Picks the first product whose type matches. With product types
                                // [1, 3] and type 3, pos stops at 1; with type 5, pos reaches 2,
                                // the list size, and productID falls back to 0.
                                for (;pos < productInfos.size(); pos++) {
                                    if (productInfos.get(pos).getType() == type)
                                        break;
                                }
                                int productID = (pos < productInfos.size() ? productInfos.get(pos).getProductId() : 0);

                                payHelper.startRecharge(type, productID, needSpend);
                            } else {
                                // Without a type the user chooses from the parsed products, and
                                // the value read from the price key is passed as the default pay
                                // way.
                                RechargeDialog.getInstance().show(activity, productInfos, needSpend, defaultPayWay);
                            }
                        }
                        return true;
                    }

                    // Other app links go through IntentRouter. The sheet closes only when an
                    // intent was built, and the link is consumed either way.
                    if (requestUrl.startsWith("showself")) {
                        Intent intent = null;
                        try {
                            intent = IntentRouter.buildIntentFromUrl(requestUrl, activity, RoomEntry.EntrySource.ROOM_HALF_SCREEN_H5_PAGE_RECHARGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            IntentRouter.startActivity(activity, intent);
                            bottomSheet.dismiss();
                        }
                        return true;
                    }

                    // Web links load in the same view rather than leaving the app.
                    if (requestUrl.startsWith("http") || requestUrl.startsWith("https")) {
                        view.loadUrl(requestUrl);
                        return true;
                    }

                    // Any other scheme goes to an external app; a missing handler throws and is
                    // caught below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every path returns true, so the WebView never follows a link by itself.
                return true;
            }
        });

        // screen height minus three quarters of the screen width and the bottom bar
        bottomSheet.show(activity, webView, 1.0f,  Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - screenWidth * 3 / 4 - Utils.getNavigationBarHeight(), 0);
    }
}

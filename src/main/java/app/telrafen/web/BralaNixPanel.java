package app.telrafen.web;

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

import app.common.DeepLinkRouter;
import app.message.Toggle;
import app.recharge.CoinRechargeDialog;
import app.recharge.RechargePayment;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BralaNixPanel  {
    /**
     * Recreated on every load() for that call's activity; only the appPay branch uses it.
     */
    private RechargePayment payManager;
    /**
     * customView and customViewCallback are both set between onShowCustomView and
     * onHideCustomView, while a full-screen view stands in for the WebView.
     */
    private View customView=null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private PopupDialog popup;
    /**
     * Display size in pixels from the latest load(); only the popup height uses it.
     */
    private int screenWidth,screenHeight;
    /**
     * The WebView from the most recent load(); handleNews and the chrome client act on this one,
     * not on views from earlier loads.
     */
    private WebView webView;
    /**
     * Page URL with the session and room query appended; it is kept so a Toggle can reload it and
     * so appPay links can be checked against its host.
     */
    private String pageUrl;

    private WebChromeClient chromeClient = new WebChromeClient(){
        @Override
        public void onHideCustomView() {
            if(BralaNixPanel.this.customView == null){
                return;
            }
            if(BralaNixPanel.this.customViewCallback != null) {
                BralaNixPanel.this.customViewCallback.onCustomViewHidden();
                BralaNixPanel.this.customViewCallback=null;
            }
            // The WebView goes back into the parent the custom view occupied, so the reverse swap
            // needs no saved parent.
            ViewGroup parent = (ViewGroup) BralaNixPanel.this.customView.getParent();
            parent.removeView(BralaNixPanel.this.customView);
            parent.addView(webView);
            BralaNixPanel.this.customView = null;
        }

        // A second request while a custom view is active is refused at once by reporting the new
        // view as hidden.
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            if(BralaNixPanel.this.customViewCallback != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The WebView leaves its parent and the custom view takes its place.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            BralaNixPanel.this.customView = view;
            BralaNixPanel.this.customViewCallback = callback;
        }

    };

    /**
     * Each constructed panel receives Toggle events until unregister() is called.
     */
    public BralaNixPanel(){
        EventBus.getDefault().register(this);
    }

    public void unregister(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, which WebView calls need. An enabled Toggle reloads pageUrl; a null
     * or disabled one does nothing, and so does a panel whose load() has not run yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(Toggle toggle){
        if (toggle == null) {
            return;
        }
        if(toggle.isEnabled()){
            if(webView != null){
                webView.loadUrl(pageUrl);
            }
        }
    }

    /**
     * Each call builds a new WebView and a new RechargePayment but reuses the popup.
     */
    public void load(final TelraFenActivity activity, String url) {

        // Screen size is read first because the popup height at the end is derived from it.
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth =  outMetrics.widthPixels;
        screenHeight =  outMetrics.heightPixels;
        payManager = new RechargePayment(activity);

        if (popup == null) {
            popup = new PopupDialog();
        }
        webView = (WebView)View.inflate(activity, R.layout.half_screen_webview, null);

        String linkUrl ="";
        if(url.contains("?")){
            linkUrl = "&";
        }else{
            linkUrl = "?";
        }
        linkUrl = linkUrl+"activity="+Utils.getEncryptedSessionToken(activity);
        linkUrl = linkUrl + "&roomid=" + activity.getRoomId();
        this.pageUrl = url+linkUrl;
        webView.loadUrl(pageUrl);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.getSettings().setTextZoom(100);//设置WebView中加载页面字体变焦百分比

        // Mixed content is blocked from API 21, where setMixedContentMode exists; safe browsing is
        // turned off from API 26.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 26) { // Build.VERSION_CODES.O
            webView.getSettings().setSafeBrowsingEnabled(false);
        }

        // Downloads are not fetched in the view; the URL goes to whatever app handles ACTION_VIEW,
        // and if none does, ActivityNotFoundException leaves this callback.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        });

        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient(){
            // Any SSL error cancels the load, so the page does not proceed.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Every path returns true, so the WebView never follows a link by itself; exceptions
            // are printed and swallowed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try{
                    /**
                     * 支付
                     */
                    if (url.contains("showself://appPay")){
                        String[] args = url.substring("showself://".length()).split("/", 2);
                        // Only a page of the panel page's own site may start a recharge.
                        String pageHost = Uri.parse(String.valueOf(webView.getUrl())).getHost();
                        // String.valueOf turns a null current URL into "null", which has no host,
                        // so the check fails and nothing is charged; hosts compare
                        // case-insensitively.
                        if (args.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                            JSONObject jsonObject = null;
                            // The payload is Base64 text of a JSON object; bad Base64 or bad JSON
                            // throws, and the outer catch absorbs it.
                            String data = new String(Base64.decode(args[1], Base64.DEFAULT));
                            jsonObject = new JSONObject(data);
                            int type = 0;
                            int count = 0;
                            int spend = 0;
                            int productId = 0;
                            List<ProductInfo> listProductInfos = new ArrayList();
                            // optInt gives 0 for a missing or non-numeric key, so an absent "type"
                            // leads to the coin dialog, and "price" feeds count.
                            type = jsonObject.optInt("type");
                            spend = jsonObject.optInt("spend");
                            count = jsonObject.optInt("price");
                            JSONArray rechargeProductInfos = jsonObject.optJSONArray("productIdObj"); // 可充值的商品
                            if (rechargeProductInfos != null && rechargeProductInfos.length() > 0) {
                                int length = rechargeProductInfos.length();
                                for (int i = 0; i < length; i++) {
                                    // Entries that parseData returns as null are skipped; an
                                    // element that is not an object throws.
                                    ProductInfo productInfo = ProductInfo.parseData(rechargeProductInfos.getJSONObject(i).toString());
                                    if(productInfo != null){
                                        listProductInfos.add(productInfo);
                                    }
                                }
                            }
                            // With a type, the first product of that type supplies productId; if
                            // none matches, productId stays 0 and is still passed on.
                            if(type != 0){
                                for(int i=0;i<listProductInfos.size();i++){
                                    if(listProductInfos.get(i).getType() == type){
                                        productId = listProductInfos.get(i).getProductId();
                                        break;
                                    }
                                }
                                payManager.startRecharge(type,productId,spend);
                            }else{
                                // Without a type, the coin dialog gets the whole product list,
                                // spend and the price value.
                                CoinRechargeDialog coinRechargeObj = CoinRechargeDialog.getInstance();
                                coinRechargeObj.show(activity, listProductInfos, spend,count);
                            }
                        }
                        // An appPay URL is consumed even when the host check rejects it.
                        return true;
                    }
                    /**
                     * showself://<pages>/<params>
                     */
                    else if (url.startsWith("showself")) {
                        Intent intent=null;
                        try {
                            // A parse failure leaves intent null, so nothing is started and the
                            // popup stays.
                            intent = DeepLinkRouter.parseUrlIntent(url, activity, RoomEnterHelper.RoomEntrySource.ROOM_HALF_SCREEN_H5_PAGE_RECHARGE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(intent != null){
                            DeepLinkRouter.startActivity(activity, intent);
                            // The popup closes only after a deep link has started.
                            popup.dismiss();
                        }
                    }
                    else if (url.startsWith("http") || url.startsWith("https")) {
                        // Web links load in this same view.
                        webView.loadUrl(url);
                    } else {
                        // Other schemes go to an external app; a missing handler is caught by the
                        // outer handler.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return true;
            }

        });
        // Height is the screen height minus a 4:3 area for the width minus the status bar: on a
        // 1080x1920 screen with a 63 px bar, 1920 - 3240/4 (810) - 63 = 1047. The multiplication
        // is done before the integer division.
        popup.show(activity, webView, 1.0F, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight-screenWidth*3/4
                        -Utils.getStatusBarHeight()
                , 0);
    }

}

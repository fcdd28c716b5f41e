/*
 * Shows a web page in a WebView built at runtime and turns showself links from that page into
 * native actions: going back, ignoring page history on back, starting an in-app recharge or
 * opening other screens. init reads the intent, then buildUrl completes the address, then the page
 * loads. WebClient handles every link in shouldOverrideUrlLoading, and its recharge path checks
 * the current page's host against the url field. On product pages the screen also fetches a
 * convert list as task 1008, whose reply arrives in refresh and feeds the convert button.
 * Returning from the convert screen, or a refresh NewsEvent, clears that list, fetches it again
 * and reloads the page.
 */
package com.alsania.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatia.ui.R;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;

import recharge.RechargeManager;

import java.net.URLDecoder;
import java.util.HashMap;

import event.RoomUiEvent;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiConfig;
import app.requests.TaskRequest;
import app.util2.IntentRouter;

import event.NewsEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HtmlProductsActivity extends BaseActivity implements View.OnClickListener {
    public WebView webView;
    public RechargeManager payHelper;
    public Button backButton;
    public ImageView closeButton;
    public TextView convertButton;
    public LinearLayout container;
    public TextView titleView;
    public String title;
    /**
     * Coin balance from the last successful 1008 reply; passed to ConvertActivity and posted in
     * the UPDATE_MONEY room event.
     */
    public int money = 0;
    public boolean finishOnBack;
    /**
     * When true, the next history update clears the WebView history once and resets the flag.
     */
    public boolean historyCleared;
    /**
     * Page address after buildUrl; also the reference host an appPay link's page must match, and
     * the page reloaded after converting or a refresh event.
     */
    public String url;
    /**
     * A value of 1 makes buildUrl append idCheckData; any other value appends activity.
     */
    public int type;
    /**
     * Convert products from the last 1008 reply; null until one arrives, and reset to null before
     * each refetch so the convert button does nothing meanwhile.
     */
    public JSONArray convertArray;
    public boolean productPage;
    /**
     * Diamond count from the last 1008 reply, passed to ConvertActivity as jewel.
     */
    public int jewel = 0;
    /**
     * True while a 1008 request is outstanding, so requestConvertList does not send a second one;
     * cleared when refresh receives any reply.
     */
    public boolean requesting;

    /**
     * Keeps the Context so page start and finish can show and dismiss the shared progress
     * indicator.
     */
    public class WebClient extends WebViewClient {
        public Context context;

        public WebClient(Context c) {
            context = c;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing here, after the new entry is recorded, leaves only the current page in the
            // back stack.
            if (historyCleared) {
                historyCleared = false;
                webView.clearHistory();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Uses contains, so the scheme link may appear anywhere in the URL; with no page
                // to go back to, the screen closes.
                if (url.contains("showself://goBackPage")) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else if (url.contains("showself://clearhistory")) {
                    finishOnBack = true;
                } else if (url.contains("showself://appPay")) {
                    String tempUrl = url.substring(11);
                    String[] params = tempUrl.split("/", 2);
                    // Only the pay page this screen opened (its own site) may start a recharge.
                    String pageHost = Uri.parse(String.valueOf(view.getUrl())).getHost();
                    // String.valueOf turns a null page URL into the text null, which has no host,
                    // so the check fails and nothing is charged; host case is ignored.
                    if (params.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(HtmlProductsActivity.this.url).getHost())) {
                        // The payload is JSON: type is the recharge amount, spend the price, and
                        // productIdObj a list of products.
                        String payinfo = new String(Base64.decode(params[1], Base64.DEFAULT));
                        JSONObject jobj = new JSONObject(payinfo);
                        int amount = jobj.optInt("type");
                        int price = jobj.optInt("spend");
                        JSONArray prices = jobj.optJSONArray("productIdObj");
                        // Stays 0 when the list is missing or empty, or when no entry's type
                        // equals the amount; otherwise the first match wins. For example, amount
                        // 60 with entries of type 30 and 60 takes the second entry's product id.
                        int productId = 0;
                        if (prices != null && prices.length() > 0) {
                            int k = prices.length();
                            for (int i = 0; i < k; i++) {
                                JSONObject obj = prices.getJSONObject(i);
                                ProductInfo productInfo = ProductInfo.parseData(obj.toString());
                                if (productInfo.getType() == amount) {
                                    productId = productInfo.getProductId();
                                    break;
                                }
                            }
                        }
                        // Any parse error in the payload jumps to the outer catch, so no recharge
                        // starts.
                        payHelper.startRecharge(amount, productId, price);
                    }
                } else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        intent = IntentRouter.buildIntentFromUrl(url, HtmlProductsActivity.this, RoomEntry.EntrySource.FULL_SCREEN_H5_PAGE_RECHARGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        IntentRouter.startActivity(HtmlProductsActivity.this, intent);
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Web links load in this same WebView, so they stay in its history for goBack.
                    view.loadUrl(url);
                } else {
                    // Other schemes go to whichever app handles them; if none does, startActivity
                    // throws and the outer catch logs it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true for every URL means the WebView never navigates on its own, and each
            // load above is explicit.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling aborts the load on any certificate error instead of continuing.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Progress shows at page start and is dismissed in onPageFinished.
            Utils.showProgress(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.dismissProgress(context);
        }
    }

    /**
     * For full-screen video, the custom view replaces the WebView in the same parent, and
     * onHideCustomView puts the WebView back.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        public View customView = null;
        public CustomViewCallback customViewCallback = null;

        // 全屏播放配置
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A show request while a callback is still held only dismisses the current view
            // through that callback and returns without showing the new one.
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
        public void onHideCustomView() {
            // There is nothing to restore when no custom view is shown.
            if (customView == null) {
                return;
            }
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            parent.addView(webView);
            customView = null;
        }
    };

    /**
     * Downloads are not saved in the app; the URL is handed to another app, and a missing handler
     * is ignored.
     */
    public DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this URL.
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_product);
        setLightMode();
        // Registered before init so handleNews can be delivered; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void init() {
        // 读取 Intent 参数
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        try {
            // A missing title makes decode throw; the exception is logged and the undecoded value,
            // possibly null, is kept.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = intent.getStringExtra("url");
        type = intent.getIntExtra("type", 0);
        productPage = getIntent().getBooleanExtra("product_page", false);
        // Must run before loadUrl below, because it completes the address and appends the query
        // parameter.
        buildUrl();
        // 提取控件
        titleView = (TextView) findViewById(R.id.title);
        container = (LinearLayout) findViewById(R.id.container);
        backButton = (Button) findViewById(R.id.btn_back);
        closeButton = (ImageView) findViewById(R.id.btn_close_page);
        convertButton = (TextView) findViewById(R.id.tv_convert_product);
        closeButton.setVisibility(View.GONE);
        payHelper = new RechargeManager(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The WebView is created in code rather than from the layout and is added to container;
        // onDestroy removes and destroys it.
        webView = new WebView(this);
        WebClient webViewClient = new WebClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);
        webView.getSettings().setJavaScriptEnabled(true); //设置webview属性，能够执行Javascript脚本
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            WebSettings settings = webView.getSettings();
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebChromeClient(chromeClient);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fixes text zoom at 100 percent, so page text is not scaled by the user's font size
        // setting.
        webView.getSettings().setTextZoom(100);
        webView.loadUrl(url);
        container = (LinearLayout) findViewById(R.id.container);
        container.addView(webView);
        titleView.setText(title);
        titleView.setSelected(true);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Only product pages show the convert button and fetch the convert list.
        if (productPage) {
            convertButton.setVisibility(View.VISIBLE);
            convertButton.setText(R.string.convert);
            convertButton.setOnClickListener(this);
            requestConvertList();
        }
    }

    /**
     * Null becomes empty, and anything not starting with http: or https: is completed by
     * Utils.getFullUrl, or becomes empty if that throws. The separator depends on an existing
     * query: a URL already holding ?a=1 gets &activity= plus the parameter, and one without a
     * query gets ?activity=. Type 1 uses idCheckData instead of activity.
     */
    public final void buildUrl() {
        if (url == null) {
            url = "";
        }
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                this.url = Utils.getFullUrl(url);
            } catch (Exception e) {
                this.url = "";
            }
        }
        String param;
        if (type == 1) {
            param = (url.contains("?")) ? "&idCheckData=" : "?idCheckData=";
        } else {
            param = (url.contains("?")) ? "&activity=" : "?activity=";
        }
        url = url + param + Utils.getActivityParam(this);
    }

    /**
     * Asks for up to 20 IAP entries in the android subcategory, starting at index 0, as task 1008;
     * the answer arrives later in refresh.
     */
    public final void requestConvertList() {
        if (requesting) {
            return;
        }
        requesting = true;
        String subcategory = "android";
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", "IAP");
        params.put("startindex", 0);
        params.put("recordnum", 20);
        params.put("subcategory", subcategory);
        TaskRequest request = new TaskRequest(1008, params);
        addTask(request, this);
    }

    /**
     * 请求回调
     */
    @Override
    public void refresh(Object... params) {
        // params[0] is the task id and params[1] the reply map; requesting is cleared before the
        // null check, so a failed reply still allows the next request.
        Utils.dismissProgress(null);
        requesting = false;
        int topicId = (Integer) params[0];
        HashMap<Object, Object> message = (HashMap<Object, Object>) params[1];
        if (message == null) {
            return;
        }
        if (topicId == 1008) {
            // On success, money and diamond must be present as integers, or the unboxing casts
            // throw.
            int stateCode = (Integer) message.get(ApiConfig.statusCodeKey);
            String stateString = (String) message.get(ApiConfig.messageKey);
            if (ApiConfig.errorCodeC == stateCode) {
                money = (int) message.get("money");
                jewel = (int) message.get("diamond");
                Object convertProductsObj = message.get("convert");
                // A reply without convert keeps any earlier list.
                if (convertProductsObj != null) {
                    convertArray = (JSONArray) convertProductsObj;
                }
                // Posts the new coin balance so room screens can show it.
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.UPDATE_MONEY, new RoomUiEvent.UserInfo2(money)));
            } else {
                Utils.toastMessage(stateString);
            }
        }
    }


    @Override
    public void finish() {
        // Every exit path reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // After a clearhistory link, the back button closes the screen even if the page
                // has history.
                if (finishOnBack) {
                    finish();
                } else if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_close_page:
                finish();
                break;
            case R.id.tv_convert_product:
                // Opens the convert screen only once a list has arrived; request code 2 is matched
                // in onActivityResult.
                if (convertArray != null && !TextUtils.isEmpty(convertArray.toString())) {
                    Intent intent = new Intent(this, ConvertActivity.class);
                    intent.putExtra("money", money);
                    intent.putExtra("jewel", jewel);
                    intent.putExtra("jsonArray", convertArray.toString());
                    startActivityForResult(intent, 2);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key matches the back button: it steps back in page history unless finishOnBack
        // is set, and otherwise finishes.
        if (!finishOnBack) {
            if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the convert screen, whatever its result code, refetches the list and
        // reloads the page.
        if (requestCode == 2) {
            convertArray = null;
            requestConvertList();
            webView.loadUrl(url);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        try {
            // Forwards the activity pause to the WebView through reflection; a failure is only
            // logged.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaches, destroys and nulls the WebView, which handleNews checks for; all WebView
        // cookies are removed after super.onDestroy.
        webView.removeAllViews();
        container.removeAllViews();
        webView.destroy();
        webView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsEvent newsEvent) {
        if (newsEvent == null) {
            return;
        }
        if (newsEvent.shouldRefresh()) {
            if(webView!=null){
                convertArray = null;
                requestConvertList();
                webView.loadUrl(url);
            }
        }
    }
}

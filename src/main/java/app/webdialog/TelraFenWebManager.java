package app.webdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.alsania.view.SafeDialog;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import analytics.PageType;

import app.config.ResourceConfig;

import app.util2.DensityUtils;
import app.util2.IntentRouter;
import app.util2.StatusBarUtils;

import event.RoomUiEvent;

import statistics.GiftStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import recharge.RechargeDialog;
import recharge.RechargeManager;
import recharge.RechargePresenter;

import org.greenrobot.eventbus.EventBus;

public class TelraFenWebManager {
    /**
     * Supplies the context and room id, and holds the topLayerPoster flag that is cleared when the
     * main page hides.
     */
    public TelraFenActivity activity;
    /**
     * Replaced by a newly inflated view on each showBottomWebPage call.
     */
    public X5WebView bottomWebView;
    /**
     * Only the latest dialog page is kept, because a new showDialogPage dismisses the previous one
     * first.
     */
    public Dialog dialog;
    /**
     * Set only by showWebPage. It gives the host that recharge links must match and decides
     * whether closing a page posts SHOW_TOP.
     */
    public String currentUrl;
    public View customView = null;
    public IX5WebChromeClient.CustomViewCallback customViewCallback = null;
    /**
     * Remembers which web view was swapped out for a fullscreen view, so onHideCustomView puts
     * that same one back.
     */
    public X5WebView fullScreenWebView;
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            if (customView == null) return;

            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            // The custom view sits in the parent of the view it replaced, so adding
            // fullScreenWebView back there undoes the swap.
            ViewGroup decor = (ViewGroup) customView.getParent();
            decor.removeView(customView);
            decor.addView(fullScreenWebView);
            customView = null;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // A held callback means a fullscreen view is already up, so that one is ended and the
            // new request is not shown.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }else {
                // The bottom view yields to the fullscreen view while the sheet is showing;
                // otherwise the main view does.
                fullScreenWebView = (bottomSheet != null && bottomSheet.isShowing() && bottomWebView != null)
                        ? bottomWebView : webView;
                ViewGroup decor = (ViewGroup) fullScreenWebView.getParent();
                decor.removeView(fullScreenWebView);

                decor.addView(view);
                customView = view;
                customViewCallback = callback;
            }
        }
    };
    public RelativeLayout container;
    public X5WebView webView;
    public PopupDialog bottomSheet;
    /**
     * Computed in the constructor and recomputed by showWebPage. The main view's height is set
     * from it only in setupWebView, so later values reach only the bottom sheet.
     */
    public int webViewHeight;
    /**
     * Created on the first recharge route and then kept, so its page source is the one chosen by
     * the client that created it.
     */
    public RechargePresenter rechargeDialog;
    public RechargeManager payHelper;
    public TelraFenWebManager(TelraFenActivity activity, X5WebView webView, RelativeLayout container) {
        this.activity = activity;

        // screen height minus three quarters of the screen width and the status bar
        int screenHeight =  StatusBarUtils.getScreenHeight();
        int screenWidth = StatusBarUtils.getScreenWidth();
        // For example, a 1920 by 1080 screen with a 60-pixel status bar gives 1920 - 810 - 60 =
        // 1050 pixels. This is computed before setupWebView, which applies it.
        webViewHeight = screenHeight - screenWidth * 3 / 4 - Utils.getStatusBarHeight();
        // Also assigns webView and container, which every other method relies on.
        setupWebView(webView, container);

    }

    public void showDialogPage(Activity context ,String url, String data, int roomId) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_h5, null);
        View closeDialogButton = contentView.findViewById(R.id.iv_close_dialog);
        closeDialogButton.setVisibility(View.GONE);
        WebView webView = (WebView) contentView.findViewById(R.id.web_view);
        // Dismissing the previous dialog fires its dismiss listener, which blanks that dialog's
        // web view.
        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new SafeDialog(context, R.style.custom_dialog_style);
        String schemaStr = "activity=";

        if(url.contains("?")){
            url += "&" + schemaStr +  Utils.getActivityParam(context);
        }else{
            url += "?" + schemaStr +  Utils.getActivityParam(context);
        }

        // roomid is added only when absent, so a caller URL that already has one keeps its own
        // value.
        if (!url.contains("roomid=")) {
            url += "&" + "roomid=" + roomId;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);

            String title = jsonObject.optString("title");
            url += "&" + "title=" + java.net.URLEncoder.encode(title);
            String text = jsonObject.optString("text");
            url += "&" + "text=" + java.net.URLEncoder.encode(text);
            int punishTotalSeconds = jsonObject.optInt("punishTotalSeconds");
            url += "&" + "banTime=" + punishTotalSeconds;
            url += "&" + "isshow=" + "false";
        }
        catch (Exception e) {
            // If data is not valid JSON, the fields taken from it are skipped, but dataJson is
            // still appended below.
            e.printStackTrace();
        }

        url = url + "&dataJson=" + java.net.URLEncoder.encode(data);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }

        // Color 0 is fully transparent, so the dialog window shows through the page.
        webView.getView().setBackgroundColor(0);

        // The page is 300 dp wide, and its height follows the page content.
        webView.getLayoutParams().width = DensityUtils.dp2px(300.0F);
        webView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                try {
                    // An exact match, ignoring case, closes this dialog.
                    if (s.equalsIgnoreCase("showself://closedialog")) {
                        dialog.dismiss();
                        return true;
                    }

                    if (s.startsWith("showself")) {
                        // Other app links are routed with a fallback intent and leave the dialog
                        // open.
                        Intent intent = IntentRouter.buildIntentFromUrlOrDefault(s, context, 1);
                        IntentRouter.startActivity(context, intent);
                        return true;
                    }

                    // Any remaining URL loads in place, and the callback returns true on every
                    // path.
                    webView.loadUrl(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        if (dialog != null && dialog.isShowing()) {
            webView.loadUrl(url);
            webView.reload();
        }
        else {
            dialog = new SafeDialog(context, R.style.SelDialog);
            webView.loadUrl(url);
        }

        dialog.setContentView(contentView);
        // Without a window the dialog is never shown.
        if (dialog.getWindow() == null) {
            return;
        }
        // No dimming and a full-window layout, with the content centered.
        dialog.getWindow().setDimAmount(0.0f);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Neither an outside touch nor the back key closes it, so closing comes from the page's
        // close link or a later showDialogPage call.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Blanking the page stops it once the dialog is gone.
                webView.loadUrl("about:blank");
            }
        });

        dialog.show();
    }

    public void showMainWebPage(String url, int roomId) {
        String requestUrl = Utils.buildRoomUrl(url, roomId);
        // The URL gets the room parameters through Utils.buildRoomUrl before loading.
        webView.loadUrl(requestUrl);

        setMainWebShown(true);
    }

    public final void setMainWebShown(boolean shown) {
        Animation animation;

        if (shown) {
            // Acts only on a change of visibility. isShown is false while the view or any of its
            // ancestors is hidden, so a hidden container also counts as not shown.
            if (!webView.isShown()) {
                animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.show_layout_show_h5page);
                webView.setAnimation(animation);
                webView.startAnimation(animation);
                webView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
            }
        }
        else if (webView.isShown()) {
            animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.show_layout_hide_h5page);
            webView.setAnimation(animation);
            webView.startAnimation(animation);

            // The page is blanked as it hides, so a hidden page stops running.
            webView.loadUrl("about:blank");
            webView.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            // Closing the main page clears the activity's topLayerPoster flag and records the
            // close.
            activity.topLayerPoster = false;
            GiftStatistics.onWebPageClosed();

            // Pages opened with isWehubChatHistory=1 ask the room to show its top area again when
            // they close; the sheet's dismiss listener runs the same check.
            if (!TextUtils.isEmpty(currentUrl)
                    && currentUrl.contains("isWehubChatHistory=1")) {
                EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_TOP));
            }
        }
    }

    public void dismissAll() {
        // Each surface is closed only if it is open, so nothing happens when neither is up. The
        // dialog page is left alone.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }

        setMainWebShown(false);
    }

    public void setupWebView(X5WebView webView, RelativeLayout container) {
        this.webView = webView;
        this.container = container;

        // Uses the height computed in the constructor.
        webView.getLayoutParams().height = webViewHeight;
        webView.setWebChromeClient(chromeClient);
        // The client is created once with dialogMode false and reused if setupWebView runs again.
        if (webViewClient == null) {
            webViewClient = new ShowWebViewClient(false);
        }
        webView.setWebViewClient(webViewClient);
        webView.getView().setBackgroundColor(0);

        // tapping the container hides the page
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMainWebShown(false);
            }
        });
    }

    /**
     * @return whether the main page is displayed
     */
    public boolean isMainWebShown() {
        return webView.isShown();
    }

    public class ShowWebViewClient extends WebViewClient {
        /**
         * True for the sheet's client. It only chooses the analytics page type given to the
         * recharge presenter.
         */
        public boolean dialogMode;

        public ShowWebViewClient(boolean dialogMode) {
            this.dialogMode = dialogMode;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            try {
                // Goes back in history when possible, and otherwise closes whichever surface the
                // view belongs to. This branch does not return, so the link goes on through the
                // checks after the pay branch.
                if (s.contains("showself://goBackPage")) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                    else if (webView != null && webView.equals(TelraFenWebManager.this.webView)) {
                        setMainWebShown(false);
                    }
                    else if (webView != null && webView.equals(bottomWebView)
                            && bottomSheet != null && bottomSheet.isShowing()) {
                        bottomSheet.dismiss();
                    }
                } else if (s.contains("showself://appPay")) {
                    String payload;
                    String[] args = s.substring(11).split("/", 2);
                    // Only a page of the opened page's own site may start a recharge.
                    String pageHost = Uri.parse(String.valueOf(webView.getUrl())).getHost();
                    // The current page must share currentUrl's host; otherwise the link is
                    // consumed with no recharge.
                    if (args.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost())) {
                        payload = new String(Base64.decode(args[1], 0));

                        JSONObject jsonObject = new JSONObject(payload);
                        // optInt gives 0 for a missing key, and a zero type opens the product
                        // chooser instead of a direct recharge.
                        int type = jsonObject.optInt("type");
                        int needSpend = jsonObject.optInt("spend");
                        int defaultPayWay = jsonObject.optInt("price");
                        JSONArray jsonArray = jsonObject.optJSONArray("productIdObj");

                        List<ProductInfo> productInfos = new ArrayList();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                ProductInfo productInfo = ProductInfo.parseData(jsonArray.getJSONObject(i).toString());
                                if (productInfo != null) {
                                    productInfos.add(productInfo);
                                }
                            }
                        }

                        if (type != 0){
                            int pos = 0;

                            // The first product of the requested type wins. If none matches, as
                            // with types [1, 3] and type 5, productID is 0.
                            for (;pos < productInfos.size(); pos++) {
                                if (productInfos.get(pos).getType() == type)
                                    break;
                            }
                            int productID = (pos < productInfos.size() ? productInfos.get(pos).getProductId() : 0);

                            // Created lazily on the first direct recharge and then reused.
                            if (payHelper == null) {
                                payHelper = new RechargeManager(activity);
                            }
                            payHelper.startRecharge(type, productID, needSpend);
                        } else {
                            RechargeDialog.getInstance().show(activity, productInfos, needSpend, defaultPayWay);
                        }
                    }
                    return true;
                }

                // Checked before the general showself branch, so these close links dismiss both
                // surfaces instead of being routed.
                if (s.contains("showself://closePoster")
                    || s.contains("showself://closedialog")
                    || s.contains("yujia://webview/exit")) {
                    dismissAll();
                    return true;
                }

                if (s.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // A failed build leaves intent null, and the link is still consumed.
                        intent = IntentRouter.buildIntentFromUrl(s, activity, RoomEntry.EntrySource.ROOM_HALF_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge routes ask the presenter for a sale key using the intent's
                        // action extra instead of starting an activity.
                        if (s.startsWith("showself://recharge/")) {
                            if (rechargeDialog == null) {
                                rechargeDialog = new RechargePresenter(activity,
                                        activity.getRoomId());
                                rechargeDialog.setSource(dialogMode ? PageType.RoomHalfHtmlDialog : PageType.RoomHalfHtmlView);
                            }

                            rechargeDialog.requestSaleKey(intent.getStringExtra("action"));
                        } else {
                            IntentRouter.startActivity(activity, intent);
                        }
                        // Links that open another half page, pull up a poster or get gold keep the
                        // current surfaces open; every other routed link closes them.
                        if (!(s.startsWith("showself://halfwebview/")
                                || s.startsWith("showself://pullupposter/")
                                || s.startsWith("showself://getgold"))) {
                            dismissAll();
                        }
                    }
                    return true;
                }

                // Web links load in the view that raised them.
                if (s.startsWith("http") || s.startsWith("https")) {
                    webView.loadUrl(s);
                    return true;
                }

                // Other schemes go to an external app. A missing handler throws and is caught, and
                // true is still returned.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * This is the main view's client with dialogMode false; bottomWebViewClient below is the
     * sheet's, with dialogMode true. Each is created once.
     */
    public ShowWebViewClient webViewClient;
    public ShowWebViewClient bottomWebViewClient;
    public void showWebPage(String url, int roomId, boolean showMainWeb) {
        // Only absolute http or https URLs are accepted; anything else is ignored without changing
        // currentUrl.
        if (TextUtils.isEmpty(url)
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }

        currentUrl = url;
        // For example, with a 1920-pixel screen, 47 dp as 141 pixels and a 60-pixel status bar,
        // fullScreen=1 gives 1920 - 141 - 60 = 1719 pixels. Otherwise the top bar height is
        // subtracted in place of 47 dp.
        if (url.contains("fullScreen=1")) {
            webViewHeight = StatusBarUtils.getScreenHeight() - DensityUtils.dp2px(47.0F) - Utils.getStatusBarHeight();
        }
        else {
            webViewHeight = StatusBarUtils.getScreenHeight() - Utils.getTopBarHeight() - Utils.getStatusBarHeight();
        }

        if (showMainWeb)
            showMainWebPage(url, roomId);
        else
            showBottomWebPage(url, roomId);
    }

    public void showBottomWebPage(String url, int roomId) {
        // A new layout and web view are inflated per call, and the field drops the previous bottom
        // view.
        View contentView = View.inflate(activity, R.layout.audio_show_layout_webview, null);
        bottomWebView = contentView.findViewById(R.id.web_view);

        bottomWebView.getView().setBackgroundColor(0);
        bottomWebView.setWebChromeClient(chromeClient);
        if (bottomWebViewClient == null)
            bottomWebViewClient = new ShowWebViewClient(true);
        bottomWebView.setWebViewClient(bottomWebViewClient);
        String requestUrl = Utils.buildRoomUrl(url, roomId);
        bottomWebView.loadUrl(requestUrl);

        if (bottomSheet == null) {
            bottomSheet = new PopupDialog();
        }

        // The sheet takes the height last computed by showWebPage, or the constructor's value.
        bottomSheet.showWithFlag(
                activity,
                contentView,
                1.0f,
                Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT,
                webViewHeight,
                0,
                false
        );
        // Set on every call, replacing the previous listener.
        bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On close the page is recorded as closed and blanked, then the chat-history check
                // runs.
                GiftStatistics.onWebPageClosed();
                if (bottomWebView != null) {
                    bottomWebView.loadUrl("about:blank");
                }

                if (!TextUtils.isEmpty(currentUrl)
                        && currentUrl.contains("isWehubChatHistory=1")) {
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_TOP));
                }
            }
        });
    }

    public void refreshPage(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            // While the sheet is up, its page is tried first and the main view is the fallback;
            // otherwise only the main view is checked, and only while it is shown.
            if (bottomSheet != null && bottomSheet.isShowing()) {
                // A page matches when its current URL contains the given text.
                if (bottomWebView.getUrl().contains(url)) {
                    if (TextUtils.isEmpty(param)) {
                        bottomWebView.loadUrl("javascript:refresh()");
                    }
                    else {
                        // param is spliced in as raw script text, so it must already be a valid
                        // argument: 1 gives refresh(1), and a string needs its own quotes.
                        bottomWebView.loadUrl("javascript:refresh(" + param + ")");
                    }
                }
                else if (webView.isShown()
                        && webView.getUrl().contains(url)) {
                    if (TextUtils.isEmpty(param)) {
                        webView.loadUrl("javascript:refresh()");
                    }
                    else {
                        webView.loadUrl("javascript:refresh(" + param + ")");
                    }
                }
            }
            else if (webView.isShown()
                    && webView.getUrl().contains(url)) {
                if (TextUtils.isEmpty(param)) {
                    webView.loadUrl("javascript:refresh()");
                }
                else {
                    webView.loadUrl("javascript:refresh(" + param + ")");
                }
            }
        }
        catch (Exception e) {
            // Failures are printed and ignored.
            e.printStackTrace();
        }
    }

    public void refreshPetEgg(String param) {
        try {
            if (bottomSheet != null && bottomSheet.isShowing()) {
                // Same lookup as refreshPage, but matching on the configured pet egg URL and
                // calling funcPetEggRefresh.
                String refUrl = ResourceConfig.getPetEggUrl();
                if (bottomWebView.getUrl().contains(refUrl)) {
                    if (TextUtils.isEmpty(param)) {
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh()");
                    }
                    else {
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh(" + param + ")");
                    }
                }
                else if (webView.isShown()
                        && webView.getUrl().contains(refUrl)) {
                    if (TextUtils.isEmpty(param)) {
                        webView.loadUrl("javascript:funcPetEggRefresh()");
                    }
                    else {
                        webView.loadUrl("javascript:funcPetEggRefresh(" + param + ")");
                    }
                }
            }
            else if (webView.isShown()) {
                String refUrl = ResourceConfig.getPetEggUrl();
                if (webView.getUrl().contains(refUrl)) {
                    if (TextUtils.isEmpty(param)) {
                        webView.loadUrl("javascript:funcPetEggRefresh()");
                    }
                    else {
                        webView.loadUrl("javascript:funcPetEggRefresh(" + param + ")");
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
    }
}

/*
 * Shows web pages one at a time in a bottom popup on the room screen and turns links clicked in
 * them into app actions. showUrl checks a URL, builds a fresh X5WebView for it and shows the
 * PopupDialog. URLs that arrive while the popup is open wait in pendingUrls and are loaded from
 * the dismiss listener in arrival order. URLs come in directly or as EventBus events with index 1.
 * PayUrlClient intercepts page navigations and dispatches payment, close, follow, deep-link, web
 * and system links, and chromeClient swaps the WebView for a fullscreen video view and back.
 */
package app.telrafen.web;

import event.RoomUiEvent;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.R;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.common.DeepLinkRouter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.recharge.CoinRechargeDialog;
import app.recharge.RechargeController;
import app.recharge.RechargePayment;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import app.tracking3.ScreenName;

import event.IndexedArgsEventW;
import event.ViewEvent;

import org.greenrobot.eventbus.Subscribe;

import app.telrafen.Lifecycle2;
import app.telrafen.ObserverRegistry;

/**
 * 控制房间内H5弹窗页面的显示
 */

public class H5DialogController implements Lifecycle2 {

    /**
     * 待显示的URL列表
     * */
    private LinkedList<String> pendingUrls = new LinkedList<String>();
    private TelraFenActivity activity;
    private PopupDialog dialog;

    private X5WebView webView;
    /**
     * Last URL loaded through showUrl, room id included; its host is what appPay links are checked
     * against.
     */
    private String pageUrl;
    /**
     * Built once with isHalfDialog true and set on each new WebView.
     */
    private PayUrlClient urlClient;
    private RechargeController rechargeDialog;

    /**
     * 构造函数
     * */
    public H5DialogController(TelraFenActivity activity) {
        this.activity = activity;
        registerCallbacks();//注册消息监听
        // Paired with the unregister call at the end of onDestroy; events then reach
        // onReceiveEventBusMsg on the main thread.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * 弹窗关闭后显示下一个URL
     * */
    private void loadNextUrl(DialogInterface dialogInterface) {
        if(pendingUrls.size() > 0){
            // remove(0) takes the oldest entry, so queued pages open in the order they were
            // requested.
            String url = pendingUrls.remove(0);
            showUrl(url);
        }
    }

    @Override
    public void refresh() {
        hideDialog();
        if(rechargeDialog != null)//充值半屏页面刷新
            rechargeDialog.reset();
        if(payDialog != null) {
            payDialog.refresh();
        }
    }

    @Override
    public void onDestroy() {
        if(dialog != null) {
            // The dismiss listener is detached and the queue emptied before hiding, so tearing
            // down does not open a queued page.
            dialog.setOnDismissListener(null);
        }
        pendingUrls.clear();
        hideDialog();
        if(rechargeDialog != null)//充值半屏页面销毁
            rechargeDialog.release();
        if(payDialog != null) {
            payDialog.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        dialog = null;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * 接受EventBus消息
     * @param event  消息事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(IndexedArgsEventW event) {
        switch (event.index) {
            case 1:
                // Only index 1 is handled; args[0] is cast to String, so any other type there
                // throws ClassCastException.
                showUrl((String) event.args[0]);
                break;
            default:
                break;
        }
    }

    /**
     * 显示URL网页内容
     * */
    public void showUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only absolute http or https URLs are shown; anything else, including null or empty, is
        // dropped without a message.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            // While a page is open the URL waits; loadNextUrl shows it once the popup is
            // dismissed.
            pendingUrls.add(url);
            return;
        }
        if (webView != null) {
            // Each page gets a newly inflated layout, so the previous WebView is destroyed first.
            webView.destroy();
        }
        View view = View.inflate(activity, R.layout.layout_common_browser, null);
        webView = (X5WebView) view.findViewById(R.id.wv_common_browser);
        // A colour of 0 is fully transparent, so areas the page leaves unpainted show what lies
        // behind.
        webView.getView().setBackgroundColor(0);
        webView.setWebChromeClient(chromeClient);
        if(urlClient == null) {
            urlClient = new PayUrlClient(true);
        }
        webView.setWebViewClient(urlClient);
        // The room id is added before loading, and this resulting URL, not the one passed in, is
        // kept in pageUrl.
        String targetUrl = Utils.appendRoomId(url, activity.getRoomId());
        webView.loadUrl(targetUrl);
        pageUrl = targetUrl;
        if (dialog == null) {
            dialog = new PopupDialog();
        }
        dialog.show(activity, view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, R.style.share_dialog_style);
        // Setting the listener on every show keeps the queue draining: each dismissal opens the
        // next waiting URL.
        dialog.setOnDismissListener((dialogInterface) -> loadNextUrl(dialogInterface));
    }

    /**
     * 隐藏弹窗
     * */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void registerCallbacks(){
        ObserverRegistry.register(this);
    }


    /**
     * 内部类，用于重写WebViewClient里面的方法
     * */
    private class PayUrlClient extends WebViewClient {

        /**
         * Selects the tracking screen name given to a newly created recharge controller.
         */
        private boolean isHalfDialog;

        public PayUrlClient(boolean isHalfDialog) {
            this.isHalfDialog = isHalfDialog;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            // Certificate errors cancel the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Branch order matters: these contains checks run before the general showself
                // prefix branch, so such URLs never reach the deep-link router.
                if(url.contains("showself://appPay")){
                    String[] strs = url.substring(11).split("/");
                    // Only a page of the dialog page's own site may start a recharge.
                    String pageHost = Uri.parse(String.valueOf(view.getUrl())).getHost();
                    // Payment runs only when a payload part exists and the current page's host
                    // matches pageUrl's host, case ignored; otherwise nothing is paid, but the
                    // popup is still hidden below.
                    if(strs.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                        String json = new String(Base64.decode(strs[1], Base64.DEFAULT));
                        JSONObject json_data = new JSONObject(json);
                        // Missing numeric keys read as 0, and a type of 0 selects the coin
                        // recharge dialog below.
                        int type = json_data.optInt("type");
                        int spend = json_data.optInt("spend");
                        int price = json_data.optInt("price");
                        JSONArray arr = json_data.optJSONArray("productIdObj");
                        List<ProductInfo> productInfoList = new ArrayList<>();
                        if (arr != null && arr.length() > 0) {
                            int length = arr.length();
                            for (int i = 0; i < length; i++) {
                                ProductInfo productInfo = ProductInfo.parseData(arr.getJSONObject(i).toString());
                                if (productInfo != null)
                                    productInfoList.add(productInfo);
                            }
                        }

                        if (type != 0) {
                            // The first product whose type equals the requested type supplies the
                            // id; with no match the id stays 0. Example: type 2 with products of
                            // types 1 and 2 picks the second one's id.
                            int productId = 0;
                            for (int i = 0; i < productInfoList.size(); i++) {
                                if (productInfoList.get(i).getType() == type) {
                                    productId = productInfoList.get(i).getProductId();
                                    break;
                                }
                            }
                            if (payDialog == null) {
                                payDialog = new RechargePayment(activity);
                            }
                            payDialog.pay(type, productId, spend);
                        } else {
                            CoinRechargeDialog coinRechargeDialog = CoinRechargeDialog.getInstance();
                            coinRechargeDialog.show(activity, productInfoList, spend, price);
                        }
                    }
                    // The popup closes after any appPay link, whether or not a payment started.
                    hideDialog();
                }else if(url.contains("showself://closedialog")
                        || url.contains("showself://closePoster")|| url.contains("yujia://webview/exit")) {
                    hideDialog();
                }else if(url.contains("showself://followCurrentAnchor")){ //关注当前主播
                    // Follow is posted as a RoomUiEvent for other subscribers to act on, then the
                    // popup closes.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.FOLLOW));
                    hideDialog();
                }else if(url.startsWith("showself")){
                    // Other showself links are turned into an Intent; when none results the link
                    // is ignored and the popup stays open.
                    Intent intent = DeepLinkRouter.parseUrlIntent(
                        url, activity, RoomEnterHelper.RoomEntrySource.ROOM_FULL_SCREEN_H5_PAGE);
                    if(intent != null) {
                        // Recharge links start no activity: the intent's action extra is handed to
                        // the recharge controller as the sale key.
                        if(url.startsWith("showself://recharge/")) {
                            if (rechargeDialog == null) {
                                rechargeDialog = new RechargeController(activity, activity.getRoomId());
                                // urlClient is only constructed with true, so this picks
                                // RoomHalfHtmlDialog.
                                rechargeDialog.setSource(isHalfDialog
                                        ? ScreenName.RoomHalfHtmlDialog : ScreenName.RoomHalfHtmlView);
                            }
                            rechargeDialog.requestSaleKey(
                                    intent.getStringExtra("action"));
                            hideDialog();
                        } else {
                            // The popup closes only when the router's start call returns true.
                            if(DeepLinkRouter.startActivity(activity, intent)) {
                                hideDialog();
                            }
                        }
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Ordinary web links load inside the same WebView and keep the popup open;
                    // pageUrl is not updated, so later appPay checks still compare against the
                    // page showUrl loaded.
                    view.loadUrl(url);
                } else {//支持系统级的交互跳转
                    // Any other scheme is offered to the system; an exception such as no matching
                    // app lands in the catch below and leaves the popup open.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    hideDialog();
                }
            } catch (Exception e) {
                // Errors from Base64 or JSON parsing, routing or payment are only logged.
                e.printStackTrace();
            }
            // Returning true means the WebView never follows a link itself, even after an
            // exception; only the explicit loadUrl above navigates.
            return true;
        }
    }



    /**
     * Fullscreen video view currently standing in for webView, or null when the page is shown
     * normally.
     */
    private View customView = null;
    private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

    /**
     * One instance is shared by every WebView this controller creates.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            //全屏播放退出全屏
            if (customView == null)
                return;
            if (customViewCallback != null) {
                // The page is told its fullscreen view is gone before the views are swapped back.
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            // webView goes back into the parent the fullscreen view occupied.
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            parent.addView(webView);//添加webView
            customView = null;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // 全屏播放当前页面视频
            if (customViewCallback != null) {
                // A second request while one is still open closes the earlier one and returns
                // without showing the new view.
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The WebView is taken out of its parent so the video view takes its place.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }
    };

    /**
     * Created on the first appPay link with a nonzero type; refreshed by refresh and destroyed by
     * onDestroy.
     */
    private RechargePayment payDialog;

}

/*
 * Shows web pages inside a bottom popup dialog over the room activity and turns the links those
 * pages navigate to into app actions. loadUrl builds a fresh web view for each http(s) URL and
 * shows it in the shared loading dialog. URLs that arrive while the dialog is up are queued, and
 * each dismissal of the dialog loads the next one. URLs come in directly or as code-1 events from
 * the event bus, which the constructor subscribes to and onDestroy unsubscribes from. The nested
 * client intercepts every navigation and dispatches payment, close, follow and other in-app
 * schemes; most of those branches dismiss the dialog, which in turn advances the queue.
 */
package app.webdialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import recharge.RechargeDialog;
import recharge.RechargeManager;
import recharge.RechargePresenter;

import event.CodeArgsPayload;
import event.RoomUiEvent;

import app.show.overlay.MessageObserverRegistry;
import app.show.overlay.PanelCallback;

import analytics.PageType;

import app.util2.IntentRouter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebDialogController implements PanelCallback {

    public TelraFenActivity activity;
    public X5WebView webView;
    public String pageUrl;
    /**
     * URLs waiting for the current dialog to close, in arrival order; loadNextPending takes them
     * from the front one at a time.
     */
    public LinkedList<String> pendingUrls = new LinkedList<>();
    /**
     * Both recharge helpers are created lazily by the client on first need, reset by release and
     * released by onDestroy, so either may still be null here.
     */
    public RechargeManager payHelper;
    public RechargePresenter rechargeHelper;
    public PopupDialog loadingDialog;
    /**
     * Created once on the first load and reused for every later web view; it is constructed here
     * with inDialog set to true.
     */
    public UrlInterceptClient webViewClient;
    /**
     * Non-null while a page's full-screen view stands in place of the web view; the callback is
     * held so the page can be told when that view goes away.
     */
    public View customView = null;
    public IX5WebChromeClient.CustomViewCallback customViewCallback = null;
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // If a callback is already held, the new request is refused: the page is told its view
            // is hidden and no views are swapped.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // Swaps the web view out of its parent for the page's view, so the web view must
            // already be attached to a ViewGroup.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Nothing to restore unless onShowCustomView actually swapped a view in.
            if (customView == null)
                return;
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            // Puts the web view back into the same parent the custom view occupied.
            ViewGroup parent = (ViewGroup) customView.getParent();
            parent.removeView(customView);
            parent.addView(webView);
            customView = null;
        }
    };

    public WebDialogController(TelraFenActivity activity) {
        this.activity = activity;
        // Registers with the message observer registry first, then with the event bus so code-1
        // events reach onReceiveEventBusMsg.
        registerListener();
        EventBus.getDefault().register(this);
    }

    /**
     * Dismiss listener of the loading dialog: pops the oldest queued URL and loads it, and does
     * nothing when the queue is empty.
     */
    private void loadNextPending(DialogInterface dialog) {
        if (pendingUrls.size() > 0) {
            loadUrl(pendingUrls.remove(0));
        }
    }

    @Override
    public void release() {
        // Hides the dialog and resets both recharge helpers without releasing them; the web view
        // and the queue are kept.
        dismissLoading();
        if (rechargeHelper != null) {
            rechargeHelper.reset();
        }
        if (payHelper != null) {
            payHelper.reset();
        }
    }

    public void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden; a dismissal here fires the
        // dismiss listener, which may load the next queued URL.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // The dismiss listener is detached and the queue cleared before dismissLoading, so closing
        // the dialog here cannot start another page load.
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(null);
        }
        pendingUrls.clear();
        dismissLoading();
        if (rechargeHelper != null) {
            rechargeHelper.release();
        }
        if (payHelper != null) {
            payHelper.release();
        }
        if (webView != null)
            webView.destroy();
        // Nulling these lets a later loadUrl build a new web view and dialog instead of touching
        // destroyed ones.
        webView = null;
        loadingDialog = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodeArgsPayload msg) {
        // code 1 carries a URL to open in the dialog
        if (msg.code == 1) {
            // The first argument is cast to String, so a code-1 event must carry a String at index
            // 0.
            loadUrl((String) msg.args[0]);
        }
    }

    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            // While a page is showing, new URLs wait; e.g. three URLs arriving during one dialog
            // open one after another as each dialog closes.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                pendingUrls.add(url);
                return;
            }
            // Each load gets a newly inflated layout and web view; the previous web view is
            // destroyed rather than reused.
            if (webView != null)
                webView.destroy();
            View parent = View.inflate(activity, R.layout.show_dialog_type2, null);
            webView = (X5WebView) parent.findViewById(R.id.my_show_html);
            // Background colour 0 is fully transparent, so the dialog layout shows through around
            // the page.
            webView.getView().setBackgroundColor(0);
            webView.setWebChromeClient(chromeClient);
            if (webViewClient == null)
                webViewClient = new UrlInterceptClient(true);
            webView.setWebViewClient(webViewClient);
            // The room id is added before loading, and pageUrl keeps this final URL because the
            // client checks every appPay request against its host.
            url = Utils.buildUrlWithRoomId(url, activity.getRoomId());
            webView.loadUrl(url);
            pageUrl = url;
            if (loadingDialog == null) {
                loadingDialog = new PopupDialog();
            }
            loadingDialog.show(activity, parent, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, R.style.BottomInAndOutWithAlphaAnimation);
            // The listener is set after each show, so every dismissal advances the queue.
            loadingDialog.setOnDismissListener(di -> loadNextPending(di));
        }
    }

    public void registerListener() {
        MessageObserverRegistry.register(this);
    }

    /**
     * Routes each navigation in the dialog's web view; it returns true on every path, so the web
     * view never loads a URL on its own and web links are reloaded explicitly.
     */
    public class UrlInterceptClient extends WebViewClient {

        /**
         * Chooses which page type is reported as the recharge source.
         */
        public boolean inDialog;

        public UrlInterceptClient(boolean inDialog) {
            this.inDialog = inDialog;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.contains("showself://appPay")) {
                    // skip the "showself://" prefix; the second path segment is Base64-encoded JSON
                    String[] elements = url.substring(11).split("/", 2);
                    // Only a page of the dialog page's own site may start a recharge.
                    String pageHost = Uri.parse(String.valueOf(view.getUrl())).getHost();
                    // Requires a payload segment and a page host equal, ignoring case, to
                    // pageUrl's host; otherwise the request is dropped but the dialog still
                    // closes.
                    if (elements.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost())) {
                        String s = new String(Base64.decode(elements[1], Base64.DEFAULT));
                        JSONObject obj = new JSONObject(s);
                        // Missing keys read as 0: type 0 opens the product list dialog, any other
                        // type goes straight to payment.
                        int rechargeType = obj.optInt("type");
                        int price = obj.optInt("spend");
                        int rechargeShow = obj.optInt("price");
                        JSONArray array = obj.optJSONArray("productIdObj");
                        List<ProductInfo> productInfo = new ArrayList<>();
                        // Entries that fail to parse are skipped, so the list may be shorter than
                        // the array.
                        if (array != null && array.length() > 0) {
                            for (int i = 0, size = array.length(); i < size; i++) {
                                ProductInfo product = ProductInfo.parseData(array.getJSONObject(i).toString());
                                if (product != null) {
                                    productInfo.add(product);
                                }
                            }
                        }
                        if (rechargeType != 0) {
                            // Takes the first product whose type matches; e.g. type 2 over
                            // products of types 1, 2, 2 picks the first type-2 entry, and with no
                            // match productId stays 0 and is still passed on.
                            int productId = 0;
                            for (int i = 0; i < productInfo.size(); i++) {
                                if (productInfo.get(i).getType() == rechargeType) {
                                    productId = productInfo.get(i).getProductId();
                                    break;
                                }
                            }
                            if (payHelper == null)
                                payHelper = new RechargeManager(activity);
                            payHelper.startRecharge(rechargeType, productId, price);
                        } else
                            RechargeDialog.getInstance().show(activity, productInfo, price, rechargeShow);
                    }
                    dismissLoading();
                    return true;
                }
                // Close links only dismiss the dialog.
                if (url.contains("showself://closedialog") || url.contains("showself://closePoster") || url.contains("yujia://webview/exit")) {
                    dismissLoading();
                } else if (url.contains("showself://followCurrentAnchor")) {
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.FOLLOW));
                    dismissLoading();
                } else if (url.startsWith("showself")) {
                    // Other app-scheme links become intents; a null intent leaves the dialog open.
                    Intent intent = IntentRouter.buildIntentFromUrl(url, activity, RoomEntry.EntrySource.ROOM_FULL_SCREEN_H5_PAGE);
                    if (intent != null) {
                        // Recharge links don't start the intent: its "action" extra goes to the
                        // presenter to request a sale key.
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargePresenter(activity, activity.getRoomId());
                                rechargeHelper.setSource(inDialog ? PageType.RoomHalfHtmlDialog : PageType.RoomHalfHtmlView);
                            }
                            String rechargeStatus = intent.getStringExtra("action");
                            rechargeHelper.requestSaleKey(rechargeStatus);
                            dismissLoading();
                        } else {
                            // The dialog stays open if the router could not start the activity.
                            if (IntentRouter.startActivity(activity, intent)) {
                                dismissLoading();
                            }
                        }
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Web links load in the same web view and keep the dialog open.
                    view.loadUrl(url);
                } else {
                    // Any other scheme is handed to the system as a VIEW intent; if no app handles
                    // it, the exception is caught and the dialog stays open.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    dismissLoading();
                }
            } catch (Exception e) {
                // Any failure, such as bad Base64 or JSON, is only logged and the navigation is
                // still consumed.
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Pages with certificate errors are not loaded.
            handler.cancel();
        }
    }
}

/*
 * Hosts an in-room activity page in a web view shown as a full-screen bottom popup, and handles
 * the links the page triggers. show builds a fresh web view, loads the activity URL with the room
 * parameters appended and opens the dialog once; dismissal clears the dialog and reports a page
 * view. App-scheme links are routed inside the app: pay links start a recharge, close links close
 * the dialog, recharge links request a sale key, and other app links open through DeepLinkRouter.
 * http and https links load in place, and anything else goes to the system as a view intent.
 * hideAll and destroy close the dialog and then reset or release the recharge helpers.
 */
package com.alsania.show.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import app.binding.X5WebBinding;
import app.common.DeepLinkRouter;
import app.recharge.CoinRechargeDialog;
import app.recharge.RechargeController;
import app.recharge.RechargePayment;
import app.room.track.RoomTrack;
import app.tracking3.ScreenName;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelraFenWebController {
    private TelraFenActivity activity;
    private X5WebBinding binding;
    private String activityUrl;
    private View customView;
    private PopupDialog dialog;
    private RechargeController rechargeDialog;
    private RechargePayment productDialog;

    public TelraFenWebController(TelraFenActivity activity) {
        this.activity = activity;
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // This uses contains, not startsWith, so the pay marker can appear anywhere in the
                // URL, and this branch is checked before the others.
                if (url.contains("showself://appPay")) {
                    // Drops the first 11 characters and splits the rest on slashes; data[1]
                    // carries the payload.
                    String route = url.substring(11);
                    String data[] = route.split("/");
                    // Only a page of the activity page's own site may start a recharge.
                    String pageHost = Uri.parse(String.valueOf(view.getUrl())).getHost();
                    // A null page host or a route with no payload skips the recharge, but the link
                    // is still consumed by the return below.
                    if (data.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(activityUrl).getHost())) {
                        String dataValue = data[1];
                        // The payload is Base64 text of a JSON object. Missing keys read as 0
                        // through optInt, so a payload without type opens the coin dialog.
                        String payInformationStr = new String(Base64.decode(dataValue, Base64.DEFAULT));
                        JSONObject payInformationObj = new JSONObject(payInformationStr);
                        int productType = payInformationObj.optInt("type");
                        int spend = payInformationObj.optInt("spend");
                        int giftId = payInformationObj.optInt("price");
                        JSONArray productIdArray = payInformationObj.optJSONArray("productIdObj");
                        List<ProductInfo> productInfos = new ArrayList<>();
                        // Each productIdObj entry is parsed on its own and entries that parse to
                        // null are dropped. A missing or empty array leaves the list empty.
                        if (productIdArray != null && productIdArray.length() > 0) {
                            int len = productIdArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject productIdsObj = productIdArray.getJSONObject(i);
                                ProductInfo productInfo = ProductInfo.parseData(productIdsObj.toString());
                                if (productInfo != null) {
                                    productInfos.add(productInfo);
                                }
                            }

                        }
                        // A non-zero type picks the first product with that type; with no match,
                        // productId stays 0 and is passed on as is. Example: type 3 with products
                        // of types [1,3,3] takes the first type-3 product's id.
                        if (productType != 0) {
                            int productId = 0;
                            for (int i = 0; i < productInfos.size(); i++) {
                                if (productInfos.get(i).getType() == productType) {
                                    productId = productInfos.get(i).getProductId();
                                    break;
                                }
                            }
                            // The payment helper is created once on first use and reused
                            // afterwards; destroy and hideAll release it or clear its callbacks.
                            if (productDialog == null) {
                                productDialog = new RechargePayment(activity);
                            }
                            productDialog.startRecharge(productType, productId, spend);
                        } else {
                            // Type 0 shows the shared coin recharge dialog with the full product
                            // list, the spend and the price value read as giftId.
                            CoinRechargeDialog.getInstance().show(activity, productInfos, spend, giftId);
                        }
                    }
                    return true;
                } else if (url.contains("showself://closePoster")) {
                    // Falls through to the shared return true, so the close link itself never
                    // loads.
                    dismissDialog();
                } else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // A parse failure is logged and leaves intent null, which makes the rest
                        // of this branch do nothing.
                        intent = DeepLinkRouter.parseUrlIntent(url, activity, RoomEnterHelper.RoomEntrySource.ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge links do not start the intent. They read its action extra, ask
                        // the recharge controller (created once for this room and source) for a
                        // sale key, and close the dialog.
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeDialog == null) {
                                rechargeDialog = new RechargeController(activity, activity.getRoomId());
                                rechargeDialog.setSource(ScreenName.OneYuanKissAnchorDialog);
                            }
                            String action = intent.getStringExtra("action");
                            rechargeDialog.requestSaleKey(action);
                            dismissDialog();
                        } else if (DeepLinkRouter.startActivity(activity, intent)) {
                            dismissDialog();
                        }
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                } else {
                    // Unknown schemes go to the system; if no app handles them, startActivity
                    // throws and the outer catch logs it.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Set only while page content is shown full screen in place of the web view, and kept together
     * with customView.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback = null;
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                // Puts the web view back into the parent the custom view took over; customView
                // must still be attached because its parent is cast and used directly.
                ViewGroup viewGroup = (ViewGroup) customView.getParent();
                viewGroup.removeView(customView);
                viewGroup.addView(binding.webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // If a callback is already pending, this call only ends it and leaves the new view
            // unshown. Otherwise it swaps the web view for the given view in the same parent.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            } else {
                ViewGroup viewGroup = (ViewGroup) binding.webView.getParent();
                viewGroup.removeView(binding.webView);
                viewGroup.addView(view);
                customView = view;
                customViewCallback = callback;
            }
        }

    };

    private void initView() {
        // Each show builds a new binding, and any previous web view is destroyed first.
        if (binding != null) {
            binding.webView.destroy();
        }
        // Inflated without a parent; the dialog attaches the root view when it is shown.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), 2131494339, null, false);
        binding.webView.getView().setBackgroundColor(Color.TRANSPARENT);
        binding.webView.setWebChromeClient(webChromeClient);
        binding.webView.setWebViewClient(webViewClient);

        // The page URL is rebuilt with the current room on each show and is also the host that pay
        // links are checked against.
        activityUrl = Utils.appendRoomParams("https://www.livestream.example/static/activity/yiYuanKiss/html/activityapp.html", activity.getRoomId());
        binding.contentView.setOnClickListener(this::onCloseButtonClick);
    }

    private void onCloseButtonClick(View view) {
        hideAll();
    }

    /**
     * Clearing dialog lets the next show open it again.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        this.dialog = null;
        RoomTrack.reportOneYuanKissPageView(activity.getRoomId());
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Leaves binding null; a later show rebuilds it through initView.
     */
    public void destroy() {
        dismissDialog();

        if (rechargeDialog != null) {
            rechargeDialog.release();
        }

        if (productDialog != null) {
            productDialog.destroy();
        }
        if (binding != null) {
            binding.webView.destroy();
            binding = null;
        }
        this.dialog = null;
    }

    /**
     * Unlike destroy, this keeps the helpers and the web view; it only resets the recharge
     * controller and clears payment callbacks.
     */
    public void hideAll() {
        dismissDialog();
        if (rechargeDialog != null) {
            rechargeDialog.reset();
        }
        if (productDialog != null) {
            productDialog.clearCallbacks();
        }
    }

    public void show() {
        // Calls made while the dialog is open do nothing, including the view report.
        if (dialog == null) {
            RoomTrack.reportOneYuanKissView(activity.getRoomId());
            initView();
            binding.webView.loadUrl(activityUrl);
            dialog = new PopupDialog();
            // Outside taps do not close the dialog, while cancelling stays allowed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.show(activity, binding.getRoot(), 1f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 2131887227);
            dialog.setOnDismissListener(this::onDialogDismissed);
        }
    }
}

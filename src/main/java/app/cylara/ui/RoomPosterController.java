/*
 * Shows a room's poster page in a bottom popup web view and turns the page's custom-scheme links
 * into app actions. show builds the popup only when none is open: it reports the show, rebuilds
 * the web view through initView, loads the room-specific page and sets a dismiss listener that
 * clears posterDialog and reports the dismissal. The web view client sends pay links to a recharge
 * dialog or a lazily created RechargeManager, and recharge links to a lazily created
 * RechargePresenter. Other scheme links start activities and web links load in place. pause and
 * destroy close the popup and reset or release these helpers; destroy also destroys the web view.
 */
package app.cylara.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.valsatia.ui.R;
import com.valsatia.ui.databinding.RoomKissAnchorPosterViewBinding;
import com.alsania.domain.ProductInfo;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.util2.IntentRouter;

import analytics.PageType;

import statistics.GiftStatistics;

import recharge.RechargeDialog;
import recharge.RechargeManager;
import recharge.RechargePresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomPosterController {
    public TelraFenActivity activity;
    public RoomKissAnchorPosterViewBinding binding;
    public String posterUrl;
    /**
     * Non-null only while a popup is open; show checks it and onPosterDismiss sets it back to
     * null.
     */
    public PopupDialog posterDialog;
    public RechargePresenter rechargeDialog;
    public RechargeManager payDialog;

    public RoomPosterController(TelraFenActivity activity) {
        this.activity = activity;
    }

    /**
     * The close button goes through pause, so it also resets the recharge presenter and cancels
     * pay callbacks.
     */
    private void onPosterClick(View v) {
        pause();
    }

    private void onPosterDismiss(DialogInterface dialog) {
        posterDialog = null;
        GiftStatistics.reportPosterDismiss(activity.getRoomId());
    }

    public void dismissDialog() {
        if (posterDialog != null && posterDialog.isShowing()) {
            posterDialog.dismiss();
        }
    }

    /**
     * Destroys any earlier web view before inflating a new binding, so every show starts with a
     * fresh page.
     */
    public final void initView() {
        if (binding != null) {
            binding.webView.destroy();
        }
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.room_kiss_anchor_poster_view, null, false);

        View view = binding.webView.getView();
        // Colour 0 is fully transparent, so the popup behind the page shows through.
        view.setBackgroundColor(0);

        binding.webView.setWebChromeClient(webChromeClient);
        binding.webView.setWebViewClient(webViewClient);

        // The room id is appended so the page is specific to the current room.
        posterUrl = Utils.appendRoomIdToUrl("https://www.live.example/static/activity/yiYuanKiss/html/activityapp.html",
                activity.getRoomId());
        binding.closeButton.setOnClickListener(v -> onPosterClick(v));
    }

    /**
     * Unlike pause, this releases the recharge helpers and destroys the web view, leaving nothing
     * for show to reuse.
     */
    public void destroy() {
        dismissDialog();
        if (rechargeDialog != null) {
            rechargeDialog.release();
        }
        if (payDialog != null) {
            payDialog.release();
        }
        if (binding != null) {
            binding.webView.destroy();
            binding = null;
        }
        posterDialog = null;
    }

    public void pause() {
        dismissDialog();
        if (rechargeDialog != null) {
            rechargeDialog.reset();
        }
        if (payDialog != null) {
            payDialog.cancelCallbacks();
        }
    }

    /**
     * The posterDialog check makes repeated calls while a popup is open do nothing.
     */
    public void show() {
        if (posterDialog == null) {
            GiftStatistics.reportPosterShow(activity.getRoomId());
            initView();
            binding.webView.loadUrl(posterUrl);
            posterDialog = new PopupDialog();
            posterDialog.setCancelable(false);
            posterDialog.setCanceledOnTouchOutside(true);
            posterDialog.show(activity, binding.getRoot(), 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 2131887249);
            // The listener is what clears posterDialog, so the next show can build a new popup.
            posterDialog.setOnDismissListener(dialog -> onPosterDismiss(dialog));
        }
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            try {
                if (s.contains("showself://appPay")) {
                    // drop the "showself://" prefix, the payload is the part after "appPay/"
                    String[] appPayStrs = s.substring(11).split("/", 2);
                    // Only a page of the poster's own site may start a recharge.
                    String pageHost = Uri.parse(String.valueOf(webView.getUrl())).getHost();
                    if (appPayStrs.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(posterUrl).getHost())) {
                        // The decoded JSON carries type, spend (passed as price), price (passed as
                        // realPrice) and a productIdObj array of products.
                        String base64 = new String(Base64.decode(appPayStrs[1], Base64.DEFAULT));
                        JSONObject param = new JSONObject(base64);
                        int type = param.optInt("type");
                        int price = param.optInt("spend");
                        int realPrice = param.optInt("price");
                        JSONArray productArray = param.optJSONArray("productIdObj");
                        List<ProductInfo> productListTmp = new ArrayList<>();
                        if (productArray != null && productArray.length() > 0) {
                            int len = productArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject child = productArray.getJSONObject(i);
                                ProductInfo item = ProductInfo.parseData(child.toString());
                                if (item != null) {
                                    productListTmp.add(item);
                                }
                            }
                        }

                        // Type 0 opens the list recharge dialog with every parsed product. Any
                        // other type takes the first product with a matching type and starts a
                        // direct recharge. With product types [1, 2] and type 2, the second
                        // product's id is used; if nothing matches, productId stays 0.
                        int productId = 0;
                        if (type == 0) {
                            RechargeDialog.getInstance().show(activity, productListTmp, price, realPrice);
                        } else {
                            for (int i = 0; i < productListTmp.size(); i++) {
                                if (productListTmp.get(i).getType() == type) {
                                    productId = productListTmp.get(i).getProductId();
                                    break;
                                }
                            }
                            // Created once and reused by later pay links until destroy releases
                            // it.
                            if (payDialog == null) {
                                payDialog = new RechargeManager(activity);
                            }
                            payDialog.startRecharge(type, productId, price);
                        }
                    }
                } else if (s.contains("showself://closePoster")) {
                    dismissDialog();
                } else if (s.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        intent = IntentRouter.buildIntentFromUrl(s, activity, RoomEntry.EntrySource.ROOM_ONE_YUAN_KISS_ANCHOR_DIALOG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge links do not start an activity. The presenter, created once
                        // with this room and page source, requests a sale key for the intent's
                        // action extra, and the popup closes.
                        if (s.startsWith("showself://recharge/")) {
                            if (rechargeDialog == null) {
                                rechargeDialog = new RechargePresenter(activity, activity.getRoomId());
                                rechargeDialog.setSource(PageType.OneYuanKissAnchorDialog);
                            }
                            String action = intent.getStringExtra("action");
                            rechargeDialog.requestSaleKey(action);
                            dismissDialog();
                        } else {
                            // The popup closes only if the activity actually started.
                            boolean ret = IntentRouter.startActivity(activity, intent);
                            if (ret) {
                                dismissDialog();
                            }
                        }
                    }

                } else if (s.startsWith("http") || s.startsWith("https")) {
                    webView.loadUrl(s);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * While a page shows full-screen content, customView holds that view and customViewCallback
     * holds the callback used to hide it.
     */
    public IX5WebChromeClient.CustomViewCallback customViewCallback = null;
    public View customView;
    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(binding.webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // If a custom view is already tracked, the new request only hides the old one and
            // returns without showing the new view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // Replaces the web view in its parent with the page's custom view.
            ViewGroup parent = (ViewGroup) binding.webView.getParent();
            parent.removeView(binding.webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }
    };
}

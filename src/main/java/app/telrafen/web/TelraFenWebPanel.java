package app.telrafen.web;

import event.RoomUiEvent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import app.common.DeepLinkRouter;
import app.util2.DensityUtils;
import app.util2.StatusBarUtils;
import app.config.ResourceConfigHelper;
import app.recharge.CoinRechargeDialog;
import app.recharge.RechargeController;
import app.recharge.RechargePayment;
import app.room.track.RoomTrack;
import app.tracking3.ScreenName;

import com.alsania.domain.ProductInfo;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import event.ViewEvent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class TelraFenWebPanel {

    /**
     * Both are created lazily: defaultClient (dialogMode false) serves the top view, and
     * dialogClient (true) is shared by every bottom view.
     */
    private PanelWebViewClient defaultClient,dialogClient;
    /**
     * Created by the first bottom page and reused; whether it is showing decides which view
     * full-screen requests and refresh calls target.
     */
    private PopupDialog popup;
    /**
     * The showWebDialog dialog; it is replaced only when none is showing.
     */
    private Dialog dialog;
    /**
     * topWebView comes from the caller through setup(); bottomWebView is replaced on each
     * showBottomPage().
     */
    private X5WebView topWebView,bottomWebView;
    private RelativeLayout mask;
    /**
     * Shared by both clients and created once, so the source screen name is fixed by whichever
     * client handles the first recharge link.
     */
    private RechargeController rechargeDialog;

    /**
     * Pixel height for the next page shown; openUrl recomputes it from the URL.
     */
    private int webHeight;
    private TelraFenActivity activity;
    private RechargePayment payManager;
    /**
     * Last URL given to openUrl; showTopPage and showBottomPage called directly do not update it.
     */
    private String url;

    public TelraFenWebPanel(TelraFenActivity activity, X5WebView webView, RelativeLayout mask) {

        this.activity = activity;
        // Screen height minus a 4:3 area for the width minus a cached size, e.g. 2340 - 810 - 100
        // = 1430 for a width of 1080. It must be set before setup() applies it to the view.
        webHeight = StatusBarUtils.getScreenHeight() - StatusBarUtils.getScreenWidth() * 3/4 - Utils.getCachedScaledSize();
        setup(webView,mask);

    }

    private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

    private View customView = null;
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onHideCustomView() {
            if (TelraFenWebPanel.this.customView == null) {
                return;
            }
            if (TelraFenWebPanel.this.customViewCallback != null) {
                TelraFenWebPanel.this.customViewCallback.onCustomViewHidden();
                TelraFenWebPanel.this.customViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) TelraFenWebPanel.this.customView.getParent();
            parent.removeView(TelraFenWebPanel.this.customView);
            // Restores mainWebView, the view that was swapped out, which need not be the current
            // top or bottom view.
            parent.addView(mainWebView);
            TelraFenWebPanel.this.customView = null;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // If a custom view is already active, that earlier callback is told it is hidden and
            // cleared, and the new view is not attached.
            if (TelraFenWebPanel.this.customViewCallback != null) {
                TelraFenWebPanel.this.customViewCallback.onCustomViewHidden();
                TelraFenWebPanel.this.customViewCallback = null;
                return;
            }
            // The bottom view is swapped out while the popup shows, otherwise the top view.
            mainWebView = (popup != null && popup.isShowing()) ? bottomWebView : topWebView;
            ViewGroup parent = (ViewGroup) mainWebView.getParent();
            parent.removeView(mainWebView);
            parent.addView(view);
            TelraFenWebPanel.this.customView = view;
            TelraFenWebPanel.this.customViewCallback = callback;
        }
    };
    /**
     * Remembers which WebView was replaced so onHideCustomView can put it back.
     */
    private X5WebView mainWebView;

    /**
     * Acts only when isShown() changes, so repeated calls do nothing; isShown() is also false
     * while an ancestor is hidden.
     */
    private void setPanelVisible(boolean visible) {
        if (visible) {
            if(!topWebView.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.tool_container_enter);
                topWebView.setAnimation(animation);
                topWebView.startAnimation(animation);
                topWebView.setVisibility(View.VISIBLE);
                mask.setVisibility(View.VISIBLE);
            }
        } else {
            if(topWebView.isShown()) {
                Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.tool_container_exit);
                topWebView.setAnimation(animation);
                topWebView.startAnimation(animation);
                // Closing blanks the page so it stops running, hides the view and mask, clears the
                // activity's topLayerPoster flag and reports the exit.
                topWebView.loadUrl("about:blank");
                topWebView.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                activity.topLayerPoster = false;
                RoomTrack.reportBannerExitClick();
                // A page opened with isWehubChatHistory=1 asks the room to show its top area again
                // when closed.
                if(!TextUtils.isEmpty(this.url) && this.url.contains("isWehubChatHistory=1")){
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_TOP));
                }
            }
        }
    }

    /**
     * Blanks the page of a dismissed dialog so it stops running.
     */
    private static void blankOnDismiss(WebView webView, DialogInterface dialogInterface) {
        webView.loadUrl("about:blank");
    }

    private class PanelWebViewClient extends WebViewClient {
        /**
         * Only chooses the screen name given as the recharge source: dialog view or embedded view.
         */
        private boolean dialogMode;
        public PanelWebViewClient(boolean dialogMode) {
            this.dialogMode = dialogMode;
        }
        /**
         * Any SSL error cancels the load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
        /**
         * Every path returns true, so neither WebView follows links by itself; exceptions are
         * printed and dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView v, String url) {
            try {
                /**
                 * 1.showself://goBackPage
                 */
                if (url.contains("showself://goBackPage")) {
                    // Browser history comes first. With none, the top view closes its panel, or
                    // the bottom view dismisses a showing popup. This branch does not return, so
                    // the URL also reaches the close and showself checks below.
                    if (v != null && v.canGoBack()) {
                        v.goBack();
                    }else if(v != null && v.equals(topWebView)){
                        setPanelVisible(false);
                    }else if(v != null && v.equals(bottomWebView) && (popup != null && popup.isShowing())){
                        popup.dismiss();
                    }
                }
                /**
                 * showself://appPay/<data>
                 */
                else if (url.contains("showself://appPay")) {
                    String[] args = url.substring("showself://".length()).split("/");
                    // Only a page of the opened page's own site may start a recharge.
                    String pageHost = Uri.parse(String.valueOf(v.getUrl())).getHost();
                    // The sending page's host must match the host of the last opened url,
                    // case-insensitively; a null current URL becomes "null", has no host and
                    // fails.
                    if (args.length > 1 && pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(TelraFenWebPanel.this.url).getHost())) {
                        JSONObject jsonObject = null;
                        // Bad Base64 or JSON throws, and the outer catch absorbs it.
                        String data = new String(Base64.decode(args[1], Base64.DEFAULT));
                        jsonObject = new JSONObject(data);
                        int type = 0;
                        int count = 0;
                        int spend = 0;
                        int productId = 0;
                        List<ProductInfo> listProductInfos = new ArrayList();
                        // optInt gives 0 for missing keys, so no "type" means the coin dialog;
                        // "price" feeds count.
                        type = jsonObject.optInt("type");
                        spend = jsonObject.optInt("spend");
                        count = jsonObject.optInt("price");
                        JSONArray rechargeProductInfos = jsonObject.optJSONArray("productIdObj"); // 可充值的商品
                        if (rechargeProductInfos != null && rechargeProductInfos.length() > 0) {
                            int length = rechargeProductInfos.length();
                            for (int i = 0; i < length; i++) {
                                ProductInfo productInfo = ProductInfo.parseData(rechargeProductInfos.getJSONObject(i).toString());
                                if(productInfo != null){
                                    listProductInfos.add(productInfo);
                                }
                            }
                        }
                        // The first product with a matching type gives productId, which stays 0
                        // when none matches; payManager is made on first use, and the method
                        // returns here.
                        if(type != 0){
                            for(int i=0;i<listProductInfos.size();i++){
                                if(listProductInfos.get(i).getType() == type){
                                    productId = listProductInfos.get(i).getProductId();
                                    break;
                                }
                            }
                            if (payManager == null) {
                                payManager = new RechargePayment(activity);
                            }
                            payManager.startRecharge(type, productId, spend);
                            return true;
                        }else{
                            CoinRechargeDialog coinRechargeObj = CoinRechargeDialog.getInstance();
                            coinRechargeObj.show(activity, listProductInfos, spend,count);
                        }
                    }
                    // appPay URLs are consumed even when the host check rejects them.
                    return true;
                }
                /**
                 * 3.关闭海报
                 * showself://closePoster
                 */
                if (url.contains("showself://closePoster") || url.contains("showself://closedialog") || url.contains("yujia://webview/exit")) {
                    hide();
                }
                /**
                 * 2.showself://<pages>/<params>
                 */
                else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // A parse failure leaves intent null, so nothing is started or closed.
                        intent = DeepLinkRouter.parseUrlIntent(url, activity, RoomEnterHelper.RoomEntrySource.ROOM_HALF_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge links pass the intent's "action" extra to the in-room recharge
                        // controller instead of starting an activity.
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeDialog == null) {
                                rechargeDialog = new RechargeController(activity, activity.getRoomId());
                                rechargeDialog.setSource(dialogMode ? ScreenName.RoomHalfHtmlDialog : ScreenName.RoomHalfHtmlView);
                            }
                            rechargeDialog.requestSaleKey(intent.getStringExtra("action"));
                        } else {
                            DeepLinkRouter.startActivity(activity, intent);
                        }
                        // These links keep the panel open; every other resolved deep link closes
                        // it.
                        if (url.startsWith("showself://halfwebview/") || url.startsWith("showself://pullupposter/") || url.startsWith("showself://getgold")) {

                            // 不做关闭操作
                        } else {
                            hide();
                        }
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Web links load in the view that raised them.
                    v.loadUrl(url);
                } else {
                    // Other schemes go to an external app; a missing handler is caught below.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Shows a centered page that back and outside taps cannot close, built from url and a JSON
     * payload; only its closedialog link or a code call dismisses it.
     */
    public void showWebDialog(final Activity activity,String url ,String data,int roomId){

        LayoutInflater inflater = LayoutInflater.from(activity);
        View viewWebDialog = inflater.inflate(R.layout.half_screen_web_dialog_main, null);
        viewWebDialog.findViewById(R.id.half_web_close).setVisibility(View.GONE);
        final WebView webView = viewWebDialog.findViewById(R.id.half_web_wh);



        String linkUrl = "";
        if(url.contains("?")){
            linkUrl = url+"&"+"activity="+ Utils.getEncryptedSessionToken(activity);
        }else{
            linkUrl = url+"?"+"activity="+ Utils.getEncryptedSessionToken(activity);
        }
        if(!linkUrl.contains("roomid=")){
            linkUrl = linkUrl + "&roomid=" + roomId;
        }
        // Fields from data are URL-encoded into the query: {"title":"Hi","punishTotalSeconds":60}
        // adds "&title=Hi&text=&banTime=60&isshow=false", and invalid JSON adds none of the four.
        try{
            JSONObject jsonObject = new JSONObject(data);

            String title = jsonObject.optString("title");
            String text = jsonObject.optString("text");
            String punishTotalSeconds = jsonObject.optInt("punishTotalSeconds") + "";
            linkUrl = linkUrl + "&title="+ URLEncoder.encode(title);
            linkUrl = linkUrl + "&text="+ URLEncoder.encode(text);
            linkUrl = linkUrl + "&banTime="+ punishTotalSeconds;
            linkUrl = linkUrl + "&isshow=" + false;
        }catch (Exception e){
            e.printStackTrace();
        }
        // The encoded payload is appended even when parsing above failed.
        linkUrl = linkUrl + "&dataJson=" + URLEncoder.encode(data);

        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(0);
        }

        String finalLinkUrl = linkUrl;
        webView.getView().setBackgroundColor(Color.TRANSPARENT);
        // The page is 300 dp wide with wrap-content height inside a full-screen, undimmed window.
        android.view.ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
        layoutParams.width = DensityUtils.dpToPx(300f);
        layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try{
                    // Only an exact closedialog URL, in any letter case, closes. Other showself
                    // links launch through createLaunchIntent and leave the dialog open, and every
                    // other URL loads in the view.
                    if (url.equalsIgnoreCase("showself://closedialog")) {
                        dialog.dismiss();
                        return true;
                    }else {
                        if (url.startsWith("showself")) {
                            Intent intent = DeepLinkRouter.createLaunchIntent(url, activity,1);
                            DeepLinkRouter.startActivity(activity,intent);
                        }else {
                            webView.loadUrl(url);
                        }
                    }
                    return true;
                }catch (Exception e){
                    e.printStackTrace();
                }

                return true;
            }

        });

        // A new Dialog is made unless one is showing; a showing dialog is reused with its content
        // replaced, and the page is reloaded.
        if(dialog == null || !dialog.isShowing()){
            dialog = new Dialog(activity, R.style.webdialog);
            webView.loadUrl(finalLinkUrl);
        }else{
            webView.loadUrl(finalLinkUrl);
            webView.reload();
        }

        dialog.setContentView(viewWebDialog);

        // Without a window the dialog is left unshown.
        if (dialog.getWindow() == null) {
            return;
        }

        dialog.getWindow().setDimAmount(0f);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            blankOnDismiss(webView, dialogInterface);
                                        }
                                    });
        dialog.show();

    }

    /**
     * Room parameters are appended by Utils before loading, then the panel is shown if it was
     * hidden.
     */
    public void showTopPage(String url,int roomId){
        url = Utils.appendRoomParams(url,roomId);
        topWebView.loadUrl(url);
        setPanelVisible(true);
    }

    /**
     * Closes both hosts; each step does nothing when its host is already closed.
     */
    public void hide(){
        if(popup != null && popup.isShowing()){
            popup.dismiss();
        }
        setPanelVisible(false);
    }

    /**
     * Called from the constructor; defaultClient is reused if this runs again.
     */
    public void setup(X5WebView webView,RelativeLayout mask) {
        topWebView = webView;
        this.mask = mask;
        webView.getLayoutParams().height = webHeight;
        webView.setWebChromeClient(chromeClient);
        if (defaultClient == null) {
            defaultClient = new PanelWebViewClient(false);
        }
        webView.setWebViewClient(defaultClient);
        webView.getView().setBackgroundColor(Color.TRANSPARENT);
        // Tapping the mask closes only the top panel.
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPanelVisible(false);
            }
        });
    }

    public boolean isTopShown(){
        return topWebView.isShown();
    }

    /**
     * Calls the page's refresh() only on a view whose current URL contains url; with the popup
     * showing, the bottom view is tried before a visible top view. data becomes a raw script
     * argument, so {"n":1} runs refresh({"n":1}). A null getUrl() throws and is caught.
     */
    public void refreshPage(String url, String data) {
        if(TextUtils.isEmpty(url)){
            return;
        }
        try{
            if (popup != null && popup.isShowing()) {
                if(bottomWebView.getUrl().contains(url)){
                    if(TextUtils.isEmpty(data)){
                        bottomWebView.loadUrl("javascript:refresh()");
                    }else{
                        bottomWebView.loadUrl("javascript:refresh("+data+")");
                    }
                }else if(topWebView.isShown() && topWebView.getUrl().contains(url)){
                    if(TextUtils.isEmpty(data)){
                        topWebView.loadUrl("javascript:refresh()");
                    }else{
                        topWebView.loadUrl("javascript:refresh("+data+")");
                    }
                }
            } else {
                if(topWebView.isShown() && topWebView.getUrl().contains(url)){
                    if(TextUtils.isEmpty(data)){
                        topWebView.loadUrl("javascript:refresh()");
                    }else{
                        topWebView.loadUrl("javascript:refresh("+data+")");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Same matching as refreshPage against the configured pet-egg page URL, calling
     * funcPetEggRefresh instead.
     */
    public void refreshPetEgg(String data){
        try{
            if (popup != null && popup.isShowing()) {
                String refreshPage = ResourceConfigHelper.getPersonalPetEggsH5Url();
                if(bottomWebView.getUrl().contains(refreshPage)){
                    if(TextUtils.isEmpty(data)){
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh()");
                    }else{
                        bottomWebView.loadUrl("javascript:funcPetEggRefresh("+data+")");
                    }
                }else if(topWebView.isShown() && topWebView.getUrl().contains(refreshPage)){
                    if(TextUtils.isEmpty(data)){
                        topWebView.loadUrl("javascript:funcPetEggRefresh()");
                    }else{
                        topWebView.loadUrl("javascript:funcPetEggRefresh("+data+")");
                    }
                }
            } else {
                if(topWebView.isShown()){
                    String refreshPage = ResourceConfigHelper.getPersonalPetEggsH5Url();
                    if(topWebView.getUrl().contains(refreshPage)){
                        if(TextUtils.isEmpty(data)){
                            topWebView.loadUrl("javascript:funcPetEggRefresh()");
                        }else{
                            topWebView.loadUrl("javascript:funcPetEggRefresh("+data+")");
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void openUrl(String url,int roomId, boolean isTop) {
        if(!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))){
            this.url = url;
            // With fullScreen=1 only 47 dp and the cached size are taken off: at density 3 on a
            // 2340 px screen, 2340 - 141 - cached. Otherwise the default bar width is taken off
            // instead.
            if(url.contains("fullScreen=1")){
                webHeight = StatusBarUtils.getScreenHeight() - DensityUtils.dpToPx(47f) - Utils.getCachedScaledSize();
            }else{
                webHeight = StatusBarUtils.getScreenHeight() - Utils.getDefaultBarWidth() - Utils.getCachedScaledSize();
            }
            if(isTop){
                // The top view gets the new height here; bottom pages get webHeight through
                // popup.show.
                topWebView.getLayoutParams().height = webHeight;
                topWebView.requestLayout();
                showTopPage(url, roomId);
            }else{
                showBottomPage(url, roomId);
            }
        }
    }

    public void showBottomPage(String url,int roomId){
        // Each call inflates a new layout, so bottomWebView then points at the new view.
        View landingPageView = View.inflate(activity, R.layout.telrafen_landingpage_main, null);
        bottomWebView = landingPageView.findViewById(R.id.half_web_wh);

        bottomWebView.getView().setBackgroundColor(Color.TRANSPARENT);
        bottomWebView.setWebChromeClient(chromeClient);
        if (dialogClient == null) {
            dialogClient = new PanelWebViewClient(true);
        }
        bottomWebView.setWebViewClient(dialogClient);

        url = Utils.appendRoomParams(url,roomId);
        bottomWebView.loadUrl(url);

        if (popup == null) {
            popup = new PopupDialog();
        }
        popup.show(activity, landingPageView, 1.0F, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, webHeight, 0,false);
        popup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // On dismissal the exit is reported, the current bottom page is blanked and, for a
                // chat-history url, the room is asked to show its top area.
                RoomTrack.reportBannerExitClick();
                if(bottomWebView != null){
                    bottomWebView.loadUrl("about:blank");
                }
                if(!TextUtils.isEmpty(TelraFenWebPanel.this.url) && TelraFenWebPanel.this.url.contains("isWehubChatHistory=1")){
                    EventBus.getDefault().post(new RoomUiEvent(RoomUiEvent.RoomOperation.SHOW_TOP));
                }
            }
        });
    }

    public void release() {

    }

}

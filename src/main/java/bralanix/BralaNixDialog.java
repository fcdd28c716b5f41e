/*
 * Shows a web page in a full-screen, undimmed dialog over a room screen and routes the page's
 * custom-scheme links. show() first tears down any earlier page through destroy(), then inflates a
 * fresh layout, builds the URL with a session token and room id, and installs a WebViewClient that
 * takes over every navigation. Links of the showself scheme either load a new page into the room
 * screen, start a recharge or open another screen, and plain links load in the same web view. The
 * dialog object is created once and reused, while the web view and the recharge controller live in
 * fields across calls.
 */
package bralanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alsania.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.common.DeepLinkRouter;
import app.util2.DensityUtils;

import app.recharge.RechargeController;

import app.tracking3.ScreenName;

/**
 * 房间显示h5的弹窗
 */
public class BralaNixDialog {
    /**
     * Created once in the constructor and reused by every show(), so it is never null after
     * construction.
     */
    private Dialog dialog;
    private X5WebView webView;
    /**
     * Built on the first recharge link and kept for later links, even across show() calls.
     */
    private RechargeController rechargeController;


    public BralaNixDialog(TelraFenActivity activity) {
        // The second argument is the dialog's theme resource id.
        dialog = new Dialog(activity, 2131887239);
    }

    /**
     * The dismiss listener is cleared before the web view is destroyed and nulled, because
     * dismissing afterwards would otherwise run the listener's loadUrl on a null field. The dialog
     * object is kept for reuse.
     */
    public void destroy() {
        if (dialog != null) {
            dialog.setOnDismissListener(null);
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 展示网页
     */
    public void show(final Activity activity, String url, final String baseData,int width,int height,int roomid) {
        // Removes any page left from an earlier call, so the dialog never holds two web views.
        destroy();
        View v = LayoutInflater.from(activity).inflate(R.layout.room_web_page_layout, null);
        // A tap on the root layout, where no child handles it, closes the dialog, as does the
        // close image.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        webView = (X5WebView) v.findViewById(R.id.main_web);
        // Width and height arrive in dp and are converted to pixels for the web view only.
        webView.getLayoutParams().width = DensityUtils.dp2px(width);
        webView.getLayoutParams().height=DensityUtils.dp2px(height);
        // The token is appended first so the roomid step below can always join with '&': 'page'
        // becomes 'page?activity=<token>&roomid=7' for room 7, and 'page?x=1' becomes
        // 'page?x=1&activity=<token>&roomid=7'. A roomid already in the URL is kept as is.
        url = url + (url.contains("?") ? "&activity=" : "?activity=") + Utils.getEncryptedSessionToken(activity);
        if (!url.contains("roomid=")) {
            url = url + "&roomid=" + roomid;
        }
        webView.loadUrl(url);
        // Host of the final URL, compared below with the host of the page that raises a room-page
        // link.
        final String pageHost = Uri.parse(url).getHost();
        // A transparent background lets the dialog window show through wherever the page draws
        // nothing.
        webView.getView().setBackgroundColor(0);

        final String fBaseData = baseData;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Always returns true, so the web view never navigates on its own and every link
                // is handled here or reloaded with view.loadUrl. Any exception, including a failed
                // cast of activity to TelraFenActivity, is logged and the link is dropped.
                try {
                    if (url.startsWith("showself://roomh5/")) {
                        // Only a page of the pop-up page's own site may move the room to another page.
                        if (pageHost == null || !pageHost.equalsIgnoreCase(Uri.parse(String.valueOf(view.getUrl())).getHost())) {
                            // A null current URL becomes the text 'null', whose host is null, so
                            // such a link is dropped as well.
                            return true;
                        }
                        // 房间浮窗html
                        String actionUrl = url.replace("showself://roomh5/", "");
                        // The text after the prefix is Base64 that decodes to the page URL, and
                        // baseData is appended with '&' when that URL already has a query and with
                        // '?' otherwise.
                        actionUrl = Utils.decodeBase64(actionUrl);
                        if (actionUrl.contains("?")) {
                            url = actionUrl + "&baseData=" + fBaseData;
                        } else {
                            url = actionUrl + "?baseData=" + fBaseData;
                        }
                        ((TelraFenActivity) activity).loadUrl(url);
                        // The room screen now shows the new page, so this dialog closes.
                        dialog.dismiss();
                        return true;
                    } else if (url.startsWith("showself")) {
                        Intent intent = null;
                        try {
                            // A router failure leaves intent null, and the link is then ignored.
                            intent = DeepLinkRouter.createLaunchIntent(url,activity,1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            // Recharge links don't start the routed screen: the intent's 'action'
                            // extra goes to the controller and the dialog closes.
                            if(url.startsWith("showself://recharge/")){
                                if(rechargeController==null){
                                    rechargeController=new RechargeController((TelraFenActivity)activity,((TelraFenActivity) activity).getRoomId());
                                    rechargeController.setSource(ScreenName.RoomFullHtmlDialog);
                                }
                               rechargeController.requestSaleKey(intent.getStringExtra("action"));
                               if(dialog!=null){
                                   dialog.dismiss();
                               }
                            }else{
                                // The dialog stays open when the router reports that no screen was
                                // started.
                                boolean b=DeepLinkRouter.startActivity(activity,intent);
                                if(b){
                                    if(dialog!=null){
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                        return true;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }
        });
        dialog.setContentView(v);
        // Without a window the dialog is left unshown, although the page already began loading
        // above.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setDimAmount(0);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        // Loading a blank page on dismiss replaces the content so it stops running while hidden;
        // the view itself is freed only by destroy().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webView.loadUrl("about:blank");
            }
        });
        dialog.show();
    }

    /**
     * 关闭弹框
     */
    public void close() {
        // Unlike destroy(), keeps the web view and the dismiss listener, so dismissing blanks the
        // page through the listener.
        if (webView != null) {
            webView.removeAllViews();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

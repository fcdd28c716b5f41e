/*
 * Shows a web page in a full-screen transparent dialog built on an X5WebView, and manages
 * AlertView banners in a host container whose taps open that dialog. Each load goes to the URL
 * from ResourceConfig, with the activity parameter and the URL-encoded alert data appended as
 * query parameters. The first openWebDialog call creates the dialog and web view, and later calls
 * reuse them; reloadUrl acts only while the dialog is showing. Links starting with showself are
 * turned into intents by IntentRouter and handled by type: an external upgrade link, EventBus
 * events for posters or the gift bag, or moving to another room, after which the dialog mostly
 * closes.
 */
package app.show.overlay;

import org.greenrobot.eventbus.EventBus;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.cylara.ui.AlertView;
import app.config.ResourceConfig;
import game.GameEvent;
import app.util2.IntentRouter;

import java.net.URLEncoder;

public class AlertWebDialog {

    public TelraFenActivity activity;
    public RelativeLayout container;
    /**
     * Stays null until the first openWebDialog call; after that it and webView are reused for
     * every later open.
     */
    public Dialog dialog;
    public X5WebView webView;
    /**
     * Holds only the latest banner from showAlert; an older one that is still shown is released
     * when it is replaced.
     */
    public AlertView alertView;

    public AlertWebDialog(TelraFenActivity activity, RelativeLayout alertContainer) {
        this.activity = activity;
        this.container = alertContainer;
    }

    /**
     * 添加alertview
     */
    public void addAlertView(AlertView alertView) {
        // With a null container the banner is not added and nothing else happens.
        if (container != null) {
            container.addView(alertView);
        }
    }

    /**
     * 清空 alertview
     */
    public void clearContainer() {
        // Every child must be an AlertView, because each one is cast and released before the views
        // are detached.
        for (int i = 0; i < container.getChildCount(); i++) {
            AlertView alertView = (AlertView) container.getChildAt(i);
            alertView.release();
        }
        container.removeAllViews();
    }

    /**
     * Unlike dismissIfShowing, this also releases and removes every banner, and calls dismiss even
     * when the dialog is not showing.
     */
    public void dismiss2() {
        clearContainer();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showAlert(String url) {
        // The old banner is released and the container emptied only when it is still on screen; a
        // banner that is not shown is not released here.
        if (alertView != null && alertView.isShown()) {
            alertView.release();
            container.removeAllViews();
        }

        alertView = new AlertView(activity, this, url);
        alertView.setOnContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner opens the web dialog with the same url passed as its alert
                // data.
                showUrlDialog(AlertWebDialog.this, url);
            }
        });
        // Refreshes the dialog page with the new data only if the dialog is already open;
        // otherwise the call does nothing.
        reloadUrl(url);
        alertView.show();
    }

    public final void reloadUrl(String data) {
        // Builds the same URL as openWebDialog, but only while the dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            StringBuffer filterUrl = new StringBuffer();
            String baseUrl = ResourceConfig.getCpositionRunUrl();
            String separator = baseUrl.contains("?") ? "&" : "?";
            filterUrl.append(baseUrl);
            filterUrl.append(separator);
            filterUrl.append("activity=");
            filterUrl.append(Utils.getActivityParam(activity));
            filterUrl.append("&alertData=");
            // Encoding turns characters such as ':', '/' and '&' into escapes, so the whole data
            // string stays one parameter value.
            filterUrl.append(URLEncoder.encode(data));
            webView.loadUrl(filterUrl.toString());
        }
    }

    public final void openWebDialog(String url) {
        //这里，需要附加一些上下文的数据到URL中进去，这样web 才能拿到对应的数据参数
        StringBuffer filterUrl = new StringBuffer();
        String baseUrl = ResourceConfig.getCpositionRunUrl();
        // A base URL without '?' gets '?activity=...' appended, and one that already has a query
        // gets '&activity=...', followed by '&alertData=' and the encoded data.
        String separator = baseUrl.contains("?") ? "&" : "?";
        filterUrl.append(baseUrl);
        filterUrl.append(separator);
        filterUrl.append("activity=");
        filterUrl.append(Utils.getActivityParam(activity));
        filterUrl.append("&alertData=");
        filterUrl.append(URLEncoder.encode(url));
        // The first call builds the dialog and web view; later calls only reload and show.
        if (dialog == null) {
            dialog = new SafeDialog(activity, R.style.Dialog_transparent);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_a_family_invite_dialog, null);
            webView = (X5WebView) contentView.findViewById(R.id.x5result);
            webView.loadUrl(filterUrl.toString());
            // Color 0 is fully transparent, so the transparent dialog style shows through behind
            // the page.
            webView.getView().setBackgroundColor(0);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView web, SslErrorHandler handler, SslError error) {
                    // Any SSL error cancels the load instead of going on.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Only showself links are handled natively; if IntentRouter throws, the
                        // intent stays null and the dialog is still dismissed below.
                        if (url.startsWith("showself")) {
                            Intent intent = null;
                            try {
                                intent = IntentRouter.resolveIntent(url, getActivity(AlertWebDialog.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (intent != null) {
                                // halfwebview decides the branch after pullupposter: any non-empty
                                // value posts a poster event, so pullupgift and the room branch
                                // are reached only when it is empty.
                                String type = intent.getStringExtra("type");
                                String webUrl = intent.getStringExtra("halfwebview");
                                if ("upgrade".equals(type)) {
                                    String upgradeUrl = intent.getStringExtra("upgradeUrl");
                                    if (!TextUtils.isEmpty(upgradeUrl)) {
                                        final Intent intentUrl = new Intent();
                                        intentUrl.setAction("android.intent.action.VIEW");
                                        // Only upgrade links that contain "http" open an
                                        // ACTION_VIEW intent; other upgrade links are dropped, but
                                        // the dialog still closes.
                                        if (upgradeUrl.contains("http")) {
                                            Uri content_url = Uri.parse(upgradeUrl);
                                            intentUrl.setData(content_url);
                                            IntentRouter.startActivity(getActivity(AlertWebDialog.this), intentUrl);
                                        }
                                    }
                                } else if ("closedialog".equals(type)) {
                                    // 关闭由下方统一的 dismiss 完成
                                } else if ("pullupposter".equals(type)) {
                                    String posterUrl = intent.getStringExtra(IntentRouter.ExtraKey.Url.name());
                                    if (!TextUtils.isEmpty(posterUrl))
                                        EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_POSTER, posterUrl));
                                } else if (!TextUtils.isEmpty(webUrl)) {
                                    EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_POSTER, webUrl));
                                } else if ("pullupgift".equals(type)) {
                                    // 礼物背包
                                    EventBus.getDefault().post(new GameEvent(GameEvent.GameEventType.PULL_UP_GIFT_KNAPSACK));
                                } else {
                                    //和自己房间不同，才派发出去
                                    int roomId = intent.getIntExtra("roomid", 0);
                                    // A missing roomid defaults to 0 before being compared with
                                    // the current room; a match shows an already-in-room notice
                                    // and returns without dismissing the dialog.
                                    if (roomId == getActivity(AlertWebDialog.this).getRoomId()) {
                                        String content = getActivity(AlertWebDialog.this).getString(R.string.already_in_the_room);
                                        Utils.showDialog(getActivity(AlertWebDialog.this), null, content, null, 0, getActivity(AlertWebDialog.this).getString(R.string.sure), getActivity(AlertWebDialog.this).getResources().getColor(R.color.colorBlue), null, true);
                                        return true;
                                    }
                                    // Inside a PushStreamActivity, room links are consumed without
                                    // navigating, and the dialog stays open.
                                    if (getActivity(AlertWebDialog.this) instanceof PushStreamActivity) {
                                        return true;
                                    }
                                    IntentRouter.startActivity(getActivity(AlertWebDialog.this), intent);
                                }
                            }
                            // Reached by every showself link except the two early returns above,
                            // including closedialog and a null intent.
                            getDialog(AlertWebDialog.this).dismiss();
                            return true;
                        } else {
                            // Other URLs are loaded into the same view, and the superclass result
                            // is then returned, as it also is after a caught exception.
                            view.loadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            dialog.setContentView(contentView);
            // If the window is missing, setup stops before show; because dialog is already set,
            // the next call takes the else branch and shows it.
            if (dialog.getWindow() == null) {
                return;
            }
            dialog.getWindow().setDimAmount(0f);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(true);
            // Loading about:blank on every dismiss, including taps outside, replaces the old page
            // so a reopened dialog does not start from it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //消失时加载空白页面
                    getWebView(AlertWebDialog.this).loadUrl("about:blank");
                }
            });
            dialog.show();
        } else {
            webView.loadUrl(filterUrl.toString());
            dialog.show();
        }
    }

    /**
     * These static accessors let the anonymous listeners above reach the instance fields through
     * AlertWebDialog.this.
     */
    public static Dialog getDialog(AlertWebDialog alertWebDialog) {
        return alertWebDialog.dialog;
    }


    public static X5WebView getWebView(AlertWebDialog alertWebDialog) {
        return alertWebDialog.webView;
    }

    /**
     * Unlike clearContainer, this detaches the banners without releasing them.
     */
    public void removeAllViews() {
        if (container != null)
            container.removeAllViews();
    }

    public static TelraFenActivity getActivity(AlertWebDialog alertWebDialog) {
        return alertWebDialog.activity;
    }

    public void dismissIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The banner click listener calls this; it does the same as openWebDialog(url).
     */
    public static void showUrlDialog(AlertWebDialog alertWebDialog, String url) {
        alertWebDialog.openWebDialog(url);
    }
}

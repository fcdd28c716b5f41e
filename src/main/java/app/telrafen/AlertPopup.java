/*
 * Shows a gift-effect banner for an alert payload inside the room's container. When the banner is
 * clicked, it opens a full-screen, transparent web dialog that renders the same payload.
 * showContent replaces any banner still on screen, wires its click to showWebDialog, and reloads
 * the dialog with the new payload if the dialog is already open. The dialog and its X5WebView are
 * built once and reused. Links with the "showself" prefix that the page tries to open become
 * intents through DeepLinkRouter and are handled natively. close removes the banner views and
 * dismisses the dialog.
 */
package app.telrafen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.common.DeepLinkRouter;

import app.config.ResourceConfigHelper;

import app.message.Message2;

import com.alsania.show.view.GiftEffectView;
import com.alsania.ui.R;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public class AlertPopup {
    private TelraFenActivity activity;
    /**
     * Created on the first showWebDialog call together with webView and kept for reuse, so webView
     * is non-null whenever dialog is.
     */
    private Dialog dialog;
    private RelativeLayout container;
    private X5WebView webView;
    /**
     * The banner made by the latest showContent call, replaced on every call.
     */
    private GiftEffectView contentView;

    public AlertPopup(TelraFenActivity activity, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * The encrypted session token goes in the "activity" parameter and the URL-encoded payload in
     * "alertData". The separator is '&' when the configured base already has a query string and
     * '?' otherwise, so "page?x=1" becomes "page?x=1&activity=<token>&alertData=<payload>".
     */
    private void showWebDialog(final String content) {
        String url = ResourceConfigHelper.getCposRunUrl();
        if (url.contains("?")) {
            url += "&activity=";
        } else {
            url += "?activity=";
        }
        url += Utils.getEncryptedSessionToken(activity) + "&alertData=" + URLEncoder.encode(content);
        // The first call builds the dialog, loads the URL and shows it; later calls skip all setup
        // and only reload the existing web view before showing.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MyDialog);
            View view = LayoutInflater.from(activity).
                    inflate(R.layout.audio_y1_alert_web_view, null);
            webView = view.findViewById(R.id.x5_web_view);
            webView.loadUrl(url);
            // A transparent page background with zero dim lets the room stay visible behind the
            // web content.
            webView.getView().setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    // Any certificate error aborts the load instead of continuing.
                    sslErrorHandler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Links starting with "showself" are handled natively and consumed by
                        // returning true; any other URL is loaded inside the same web view.
                        if (url.startsWith("showself")) {
                            String type = "";
                            String halfWebViewUrl = null;
                            Intent intent = null;
                            // A parse failure leaves intent null, so the dialog is just dismissed
                            // with nothing launched.
                            try {
                                intent = DeepLinkRouter.createIntent(url, activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (intent != null) {
                                type = intent.getStringExtra("type");
                                halfWebViewUrl = intent.getStringExtra("halfwebview");
                                // Upgrade links open upgradeUrl in an external viewer only when it
                                // contains "http"; otherwise nothing is launched but the dialog
                                // still closes.
                                if ("upgrade".equals(type)) {
                                    String upgradeUrl = intent.getStringExtra("upgradeUrl");
                                    if (!TextUtils.isEmpty(upgradeUrl)) {
                                        Intent upgradeIntent = new Intent();
                                        upgradeIntent.setAction(Intent.ACTION_VIEW);
                                        if (upgradeUrl.contains("http")) {
                                            upgradeIntent.setData(Uri.parse(upgradeUrl));
                                            DeepLinkRouter.startActivity(activity, upgradeIntent);
                                        }

                                    }
                                } else if ("closedialog".equals(type)) {
                                    /*点击按钮关闭半透明窗口*/
                                } else if ("pullupposter".equals(type)) {
                                    String posterUrl = intent.getStringExtra(DeepLinkRouter.ExtraKey.Url.name());
                                    if (!TextUtils.isEmpty(posterUrl)) {
                                        EventBus.getDefault().post(new Message2(Message2.MessageType.PULL_UP_POSTER, posterUrl));
                                    }
                                } else {
                                    // A non-empty halfwebview extra takes priority over every
                                    // remaining type and is posted as the same poster message that
                                    // pullupposter uses.
                                    if (!TextUtils.isEmpty(halfWebViewUrl)) {
                                        EventBus.getDefault().post(new Message2(Message2.MessageType.PULL_UP_POSTER, halfWebViewUrl));
                                    } else if ("pullupgift".equals(type)) {
                                        EventBus.getDefault().post(new Message2(Message2.MessageType.PULL_UP_GIFT_KNAPSACK));
                                    } else {
                                        // Remaining links are room jumps; a missing roomid reads
                                        // as 0.
                                        int roomid = intent.getIntExtra("roomid", 0);
                                        if (roomid == activity.getRoomId()) {
                                            //当前房间屏蔽点击
                                            Utils.startTask(activity, null, activity.getString(R.string.current_room_hint), null, 0,
                                                    activity.getString(R.string.btn_ok), activity.getResources().getColor(R.color.color_cecece), null, true);
                                            // Returns before the dismiss below, so the dialog
                                            // stays open behind the hint.
                                            return true;
                                        }
                                        // In a PushStreamActivity the link is consumed and the
                                        // dialog stays open.
                                        if (activity instanceof PushStreamActivity) {
                                            //主播模式点击礼物半透明神马都不发生
                                            return true;
                                        }
                                        DeepLinkRouter.startActivity(activity, intent);
                                    }
                                }
                            }
                            // Reached for every handled type except the two early returns above,
                            // including closedialog, which needs nothing else.
                            dialog.dismiss();
                            return true;
                        } else {
                            view.loadUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            dialog.setContentView(view);
            // Without a window, setup stops here and nothing is shown on this call; dialog is
            // already set, so the next call takes the reuse branch.
            if (dialog.getWindow() == null) {
                return;
            }
            dialog.getWindow().setDimAmount(0);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Blanking the page on dismiss clears the old alert, so a reused dialog starts
                    // empty before the next URL loads.
                    webView.loadUrl("about:blank");
                }
            });
            dialog.show();
        } else {
            webView.loadUrl(url);
            dialog.show();
        }
    }

    /**
     * Uses the same URL rules as showWebDialog but acts only while the dialog is showing;
     * otherwise the new URL is built on the next banner click.
     */
    private void loadDialogUrl(String content) {
        if (dialog != null && dialog.isShowing()) {
            String url = ResourceConfigHelper.getCposRunUrl();
            if (url.contains("?")) {
                url += "&activity=";
            } else {
                url += "?activity=";
            }
            url += Utils.getEncryptedSessionToken(activity) + "&alertData=" + URLEncoder.encode(content);
            webView.loadUrl(url);
        }
    }

    /**
     * Null-safe, unlike clearContentViews.
     */
    public void addContentView(GiftEffectView v) {
        if (container != null) {
            container.addView(v);
        }
    }

    /**
     * Every child is cast to GiftEffectView, so the container must be non-null and hold only such
     * views; animations are cancelled before the views are removed.
     */
    public void clearContentViews() {
        for (int i = 0; i < container.getChildCount(); i++) {
            GiftEffectView v = (GiftEffectView) container.getChildAt(i);
            v.cancelAnimations();
        }
        container.removeAllViews();
    }

    public void close() {
        clearContentViews();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Removes views without cancelling their animations, unlike clearContentViews.
     */
    public void clearContainer() {
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * A banner still on screen has its animations cancelled and the whole container is cleared
     * before the new banner is made.
     */
    public void showContent(final String content) {
        if (contentView != null && contentView.isShown()) {
            contentView.cancelAnimations();
            container.removeAllViews();
        }
        contentView = new GiftEffectView(activity, this, content);
        contentView.setOnContentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click captures this call's payload, so each banner opens the dialog with its
                // own content.
                showWebDialog(content);
            }
        });
        // Keeps an already open dialog in step with the newest payload.
        loadDialogUrl(content);
        contentView.show();
    }
}

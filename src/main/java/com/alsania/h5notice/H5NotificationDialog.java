/*
 * Shows a web page in a full-screen dialog over the current activity and handles the links the
 * page triggers. One shared instance, reached through getInstance, keeps the current activity,
 * dialog, WebView, close icon, countdown label and timer in fields. Each dialogShowNotification
 * call overwrites those fields, so later calls such as dismiss, refreshHalfWebview and
 * hideCloseIcon act on the most recently shown dialog. The page's links flow through
 * MyWebViewClient: "showself" URLs become intents routed to activities, EventBus messages or
 * PopupTracker reports, and a successful action dismisses the dialog. Dismissal, however it
 * happens, runs one listener that stops the timer, destroys the WebView and then calls the
 * caller's DialogListener.
 */
package com.alsania.h5notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.TelraFenActivity;
import com.alsania.utils.Utils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.common.AppPreferences;
import app.common.DeepLinkRouter;
import app.util2.DensityUtils;

import app.tracking.PopupTracker;

import app.message.Message2;

import event.LayoutChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 半屏h5工具类
 */
public class H5NotificationDialog {
    /**
     * Activity from the latest show call; used for the URL parameters, the web client, download
     * intents and tracking.
     */
    private Activity context;
    /**
     * Null before the first show and again after each dismissal, because onDismiss clears it;
     * dialogIsShowing, dismiss and isDialogActivityDestroyed all test it for null first.
     */
    private Dialog mDialog;
    private WebView wvNotification;
    /**
     * Reset to false by init for each new page, then set to true by an error-like title (below API
     * 23) or by an HTTP 403, 404 or 500 response.
     */
    private boolean loadError;
    private TextView tv_count_down;
    /**
     * At most one timer is kept: it is cancelled before a new one starts and again when the dialog
     * is dismissed.
     */
    private H5CountDownTimer timer;
    private ImageView ivClose;

    /**
     * The instance is created by JVM class initialisation the first time the holder class is
     * touched, which makes the lazy creation thread-safe without locking.
     */
    public static H5NotificationDialog getInstance() {
        return com.alsania.h5notice.H5NotificationDialog.H5NotificationDialogHolder.instance;
    }

    /**
     * 创建Dialog
     */

    private Dialog getDialog(Context context, View viewLayout) {
        Dialog dialog = new Dialog(context, R.style.IOSAlertStyle);
        dialog.setContentView(viewLayout);
        return dialog;
    }

    /**
     * Must run before loadUrl so the clients, listener and settings are in place for the first
     * request; it also clears the error flag left by an earlier page.
     */
    private void init(WebView wbvFriend) {
        loadError = false;
        //设置是在Webview内部加载网页
        wbvFriend.setWebViewClient(new com.alsania.h5notice.H5NotificationDialog.MyWebViewClient(context));
        //下载链接交给系统处理
        wbvFriend.setDownloadListener(new com.alsania.h5notice.H5NotificationDialog.MyWebViewDownLoadListener());
        //启用支持javascript
        WebSettings settings = wbvFriend.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode make the page lay out at its own viewport width and
        // then scale to fit the WebView.
        wbvFriend.getSettings().setUseWideViewPort(true);
        wbvFriend.getSettings().setLoadWithOverviewMode(true);
        wbvFriend.getSettings().setSupportZoom(true);
        wbvFriend.getSettings().setBuiltInZoomControls(true);
        // The mixed-content setting only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //开启混合模式，避免网页被拒绝加载的问题
            wbvFriend.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The same chromeClient field instance is reused for every dialog this singleton shows.
        wbvFriend.setWebChromeClient(chromeClient);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // From API 23 errors are detected through onReceivedHttpError status codes, so title
            // matching only applies on older versions.
            if (Build.VERSION.SDK_INT >= 23) {
                return;
            }
            // Plain substring matching, so any title containing one of these fragments anywhere
            // counts as an error.
            if (title.contains("404") || title.contains("500") || title.contains("403") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                loadError = true;
            }
        }
    };

    /**
     * A URL without "?" gets "?activity=…&version=…" appended, and one that already has a query
     * gets "&activity=…&version=…". Values are appended as returned, without encoding. A null or
     * empty URL yields "", which is still passed to loadUrl.
     */
    private String getWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        boolean hasParams = url.contains("?");
        url = url + (hasParams ? "&" : "?") + "activity=" + Utils.getEncryptedSessionToken(context) + "&version=" + Utils.getPackageInfoSafe(ShowSelfApp.getInstance().getApplicationContext()).versionName;
        return url;
    }

    /**
     * 显示弹窗
     *
     * @param context
     * @param url        h5 url
     * @param closeable  当前H5 是否可以关闭
     * @param countDown  当前H5倒计时 十进制 默认是：0
     * @param listener   关闭Dialog 回调
     */
    public void dialogShowNotification(final Activity context, String url, boolean closeable, int countDown, DialogListener listener) {
        // A dead activity makes the call a silent no-op: no dialog is built and the listener is
        // not called.
        if (!ActivityUtils.isActivityAlive(context)) {
            return;
        }
        this.context = context;

        String webUrl = getWebUrl(url);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_h5_dialog, null);
        // Replaces any earlier dialog reference, so a dialog still on screen from a previous call
        // is no longer reachable through this object.
        mDialog = getDialog(context, layout);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.DialogAnim);
        // Width and height are written into the window's attribute object to request a full-screen
        // dialog.
        lp.width = DensityUtils.getScreenWidth(context);
        lp.height = DensityUtils.getScreenHeight(context);
        // Not cancelable, so the back key does not close it; only the close icon, a handled deep
        // link or dismiss() can.
        mDialog.setCancelable(false);
        // 点击外部不关闭弹窗
        mDialog.setCanceledOnTouchOutside(false);

        RelativeLayout rlContainer = (RelativeLayout) layout.findViewById(R.id.rl_container);
        wvNotification = (WebView) layout.findViewById(R.id.wb_notification_second);

        ivClose = (ImageView) layout.findViewById(R.id.ivClose);
        tv_count_down = (TextView) layout.findViewById(R.id.tv_count_down);
        // A transparent background lets the activity show through wherever the page itself is
        // transparent.
        wvNotification.setBackgroundColor(0);//设置webview背景色为透明
        RelativeLayout.LayoutParams wvNotificationParams = (RelativeLayout.LayoutParams) wvNotification.getLayoutParams();
        wvNotificationParams.width = DensityUtils.getScreenWidth(context);
        wvNotificationParams.height = DensityUtils.getScreenHeight(context);
        wvNotification.setLayoutParams(wvNotificationParams);

        // 倒计时和关闭按钮的布局设置
        RelativeLayout.LayoutParams tv_count_down_params = (RelativeLayout.LayoutParams) tv_count_down.getLayoutParams();
        //设置marginTop
        tv_count_down_params.topMargin = (int) (Utils.getScreenHeight() * 0.259375f);
        //设置marginRight
        tv_count_down_params.rightMargin = (int) (Utils.getScreenWidth() * 0.18333334f);
        tv_count_down.setLayoutParams(tv_count_down_params);

        // The close icon gets the same margins as the countdown label so it appears in the same
        // spot; the branches below show at most one of them at a time.
        RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
        //设置marginTop
        imageViewParams.topMargin = (int) (Utils.getScreenHeight() * 0.259375f);
        //设置marginRight
        imageViewParams.rightMargin = (int) (Utils.getScreenWidth() * 0.18333334f);
        ivClose.setLayoutParams(imageViewParams);

        init(wvNotification);
        wvNotification.loadUrl(webUrl);
        // Runs for every dismissal path. Cancelling the timer first stops tick callbacks from
        // touching the label. The WebView is detached from its parent before being destroyed.
        // Clearing the fields makes dialogIsShowing return false. The caller's listener runs last.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                rlContainer.removeView(wvNotification);
                wvNotification.setWebChromeClient(null);
                wvNotification.setWebViewClient(null);
                wvNotification.setDownloadListener(null);
                wvNotification.stopLoading();
                wvNotification.destroy();
                wvNotification.removeAllViews();
                wvNotification = null;
                mDialog = null;
                if (null != listener) {
                    listener.closeOnclick();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal triggers the teardown in onDismiss, then an exit is reported with code
                // 1. The room id comes from TelraFenActivity, or is -1 for any other activity.
                mDialog.dismiss();
                PopupTracker.reportExit(AppPreferences.loadLoginInfo(context).getUserId(),
                        context instanceof TelraFenActivity ? ((TelraFenActivity) context).roomInfo.getRoomId() : -1, 1);
            }
        });

        // 这边倒计时和 关闭按钮控制是否显示 判断是否开启倒计时 (true 为开启)
        if (closeable) {
            if (countDown > 0) {
                // 避免重复开启多个计时器 所以每次开启计时前 先关闭上次计时器
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // Seconds become milliseconds as a long, so large values do not overflow int; for
                // example, 5 gives a 5000 ms timer ticking every 1000 ms.
                timer = new H5CountDownTimer(countDown * 1000L, 1000L);
                timer.start();
                ivClose.setVisibility(View.GONE);
                tv_count_down.setVisibility(View.VISIBLE);
            } else {// 倒计时为0 关闭倒计时 显示关闭按钮
                ivClose.setVisibility(View.VISIBLE);
                tv_count_down.setVisibility(View.GONE);
            }
        } else {//当前 h5 不可以关闭
            ivClose.setVisibility(View.GONE);
            tv_count_down.setVisibility(View.GONE);

        }
        // Both events are posted before show(), so subscribers hear about the dialog before it is
        // on screen.
        EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", false));
        // 通知房间半屏H5已显示
        EventBus.getDefault().post(new LayoutChangeEvent(LayoutChangeEvent.LayoutChangeType.IF_H5_DIALOG_RESUME, Boolean.TRUE));
        mDialog.show();
    }

    /**
     * 显示弹窗
     *
     * @param context
     * @param url      h5 url
     * @param closeable true：显示关闭按钮 false：不显示
     * @param listener 关闭Dialog 回调
     */
    public void dialogShowNotification(Activity context, String url, boolean closeable, DialogListener listener) {
        // Same as the full overload with a countdown of 0, so a closeable dialog shows its close
        // icon immediately.
        dialogShowNotification(context, url, closeable, 0, listener);
    }

    /**
     * 根据通知信息显示弹窗
     *
     * @param listener
     */
    public void dialogShowNotification(Activity context, NewsNoticeInfo newsNoticeInfo, DialogListener listener) {
        // A null notice is ignored and the listener is not called.
        if (newsNoticeInfo == null) {
            return;
        }
        boolean closeable = newsNoticeInfo.isCloseable();
        dialogShowNotification(context, newsNoticeInfo.getH5url(),
                closeable, newsNoticeInfo.getCountDownTime(), listener);
    }

    public boolean dialogIsShowing() {
        if (mDialog == null) {
            return false;
        } else {
            return mDialog.isShowing();
        }
    }

    /**
     * Only dismisses when the dialog is showing and its owner activity is still usable; the
     * teardown then happens in onDismiss.
     */
    public void dismiss() {
        if (mDialog == null) {
            return;
        }
        if (mDialog.isShowing() && !isDialogActivityDestroyed()) {
            mDialog.dismiss();
        }
    }

    /**
     * Relies on an earlier show call having set ivClose; after dismissal the field still points at
     * the last dialog's icon.
     */
    public void hideCloseIcon() {
        ivClose.setVisibility(View.GONE);
    }

    /**
     * 回调监听 关闭半屏H5
     */
    public interface DialogListener {
        void closeOnclick();
    }

    /**
     * True when there is no dialog, no owner activity, or the owner activity is finishing or
     * destroyed.
     */
    public boolean isDialogActivityDestroyed() {
        return null == mDialog || null == mDialog.getOwnerActivity() || mDialog.getOwnerActivity().isFinishing() || mDialog.getOwnerActivity().isDestroyed();
    }

    /**
     * Acts only while the dialog is showing and the current page URL contains processName. It then
     * calls the page's refresh function with data inserted as raw script text; for example, data
     * "1" produces "javascript:refresh(1)". Any exception, such as a null URL, is caught and
     * printed.
     */
    public void refreshHalfWebview(String processName, String data) {
        if (TextUtils.isEmpty(processName)) {
            return;
        }

        try {
            if (mDialog != null && mDialog.isShowing()) {
                if (wvNotification.getUrl().contains(processName)) {
                    if (TextUtils.isEmpty(data)) {
                        wvNotification.loadUrl("javascript:refresh()");
                    } else {
                        wvNotification.loadUrl("javascript:refresh(" + data + ")");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class MyWebViewClient extends WebViewClient {
        private Context context;

        public MyWebViewClient(Activity context) {
            this.context = context;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Always returns true, so the WebView never navigates on its own. "showself" URLs are
         * handled here, and every other URL is loaded into the same view explicitly.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("showself")) {
                    int gameCode = -1;
                    // When no intent is produced, success stays true, so the dialog is still
                    // dismissed but nothing is reported.
                    Intent intent = DeepLinkRouter.createIntent(url, context);
                    boolean success = true;
                    if (null != intent) {
                        String type = intent.getStringExtra("type");
                        String halfWeb = intent.getStringExtra("halfwebview");
                        // The branch order matters: a non-empty "halfwebview" extra wins over
                        // every type after "pullupposter", posting PULL_UP_POSTER with that URL
                        // instead.
                        if ("upgrade".equals(type)) {
                            String upgradeUrl = intent.getStringExtra("upgradeUrl");
                            if (!TextUtils.isEmpty(upgradeUrl)) {
                                Intent startIntent = new Intent();
                                startIntent.setAction(Intent.ACTION_VIEW);
                                // Only upgrade URLs containing "http" are opened; anything else is
                                // dropped silently.
                                if (upgradeUrl.contains("http")) {
                                    Uri content_url = Uri.parse(upgradeUrl);
                                    startIntent.setData(content_url);
                                    DeepLinkRouter.startActivity(context, startIntent);
                                }
                            }
                        } else if ("closedialog".equals(type)) {
                            PopupTracker.reportExit(AppPreferences.loadLoginInfo(context).getUserId(),
                                    context instanceof TelraFenActivity ? ((TelraFenActivity) context).roomInfo.getRoomId() : -1, 2);
                        } else if ("pullupposter".equals(type)) {
                            String extraH5Url = intent.getStringExtra(DeepLinkRouter.ExtraKey.Url.name());
                            if (!TextUtils.isEmpty(extraH5Url)) {
                                EventBus.getDefault().post(new Message2(Message2.MessageType.PULL_UP_POSTER, extraH5Url));
                            }
                        } else if (!TextUtils.isEmpty(halfWeb)) {
                            EventBus.getDefault().post(new Message2(Message2.MessageType.PULL_UP_POSTER, halfWeb));
                        } else if ("pullupgift".equals(type)) {
                            EventBus.getDefault().post(new Message2(Message2.MessageType.PULL_UP_GIFT));
                        } else if ("pullupgiftType".equals(type)) {
                            String tabId = intent.getStringExtra("giftTab");
                            EventBus.getDefault().post(new Message2(Message2.MessageType.PULL_UP_GIFT_BY_TAB_ID, tabId));
                        } else if ("refreshRoomLive".equals(type)) {
                            EventBus.getDefault().post(new Message2(Message2.MessageType.REFRESH_ROOM));
                        } else if ("exitRoomLive".equals(type)) {
                            EventBus.getDefault().post(new Message2(Message2.MessageType.EXIT_ROOM));
                        } else {
                            // This fallback is the only branch that can set success to false,
                            // which keeps the dialog open.
                            success = DeepLinkRouter.startActivity(context, intent);
                        }
                        // Every type except the two gift types reports a click; a missing game
                        // code defaults to -1 and is sent as "-1".
                        if (!"pullupgiftType".equals(type) && !"pullupgift".equals(type)) {
                            gameCode = intent.getIntExtra(DeepLinkRouter.ExtraKey.GameCode.name(), -1);
                            PopupTracker.reportClick(AppPreferences.loadLoginInfo(context).getUserId(),
                                    context instanceof TelraFenActivity ? ((TelraFenActivity) context).roomInfo.getRoomId() : -1, gameCode + "", "");
                        }
                        // A successful action reports exit code 3, except "closedialog", which
                        // already reported code 2 above.
                        if (success && !"closedialog".equals(type)) {
                            PopupTracker.reportExit(AppPreferences.loadLoginInfo(context).getUserId(),
                                    context instanceof TelraFenActivity ? ((TelraFenActivity) context).roomInfo.getRoomId() : -1, 3);
                        }
                    }
                    if (success) {
                        // Triggers the onDismiss teardown, which destroys this WebView.
                        mDialog.dismiss();
                    }
                    return true;
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            // Only status codes 403, 404 and 500 mark the page as failed; other HTTP errors leave
            // loadError unchanged.
            if (Build.VERSION.SDK_INT >= 21) {
                int statusCode = webResourceResponse.getStatusCode();
                if (404 == statusCode || 500 == statusCode || 403 == statusCode) {
                    loadError = true;
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }


    /**
     * Hands each download URL to the system as an ACTION_VIEW intent through the outer class's
     * activity. A missing handler is ignored; other exceptions propagate.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this URL.
            }
        }
    }

    /**
     * 开启半屏H5倒计时
     */
    class H5CountDownTimer extends CountDownTimer {
        /**
         * Counts down over millisInFuture, calling onTick every countDownInterval; both are in
         * milliseconds.
         */
        H5CountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
        }

        @Override

        public void onFinish() {
            // The label and icon fields can be null here, so the guard returns without touching
            // them.
            if (tv_count_down == null || ivClose == null) {
                return;
            }
            tv_count_down.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left plus one; for example, 4300 ms remaining gives 4 + 1 = 5, shown
            // as "5s".
            int second = (Integer.parseInt(String.valueOf(millisUntilFinished))) / (1000) + 1;
            if (tv_count_down != null) {
                tv_count_down.setText(second + "s");
            }
            if (second == 0) {
                if (ivClose == null || tv_count_down == null) {
                    return;
                }
                tv_count_down.setVisibility(View.GONE);
                ivClose.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Private so that the holder's single instance is the only one.
     */
    private H5NotificationDialog() {
    }

    private static class H5NotificationDialogHolder {
        private static final com.alsania.h5notice.H5NotificationDialog instance = new com.alsania.h5notice.H5NotificationDialog();
    }
}

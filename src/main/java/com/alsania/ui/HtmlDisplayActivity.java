/*
 * Hosts a full-screen X5 web page built from intent extras and connects it to native features.
 * init builds the final address through buildUrl, creates the web view with its chrome, page and
 * download handlers, and sets up the title bar. HtmlWebViewClient intercepts custom-scheme links
 * to exit, go back, save phone-binding or identity-check results into the stored login info, start
 * a recharge or route to other screens. Upload requests from the page go through a bottom dialog,
 * a permission request and the camera or gallery, then return through onActivityResult to
 * deliverFileResult. The fields bound, bindState and idCheckState decide whether back and close
 * step through web history, just finish, or route to a home or juvenile screen.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.net.BaseHttpRequest;
import app.net.RequestConfig;
import app.net.RequestListener;
import app.net.RequestParams;

import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShareData;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.SafeDialog;
import com.alsania.view.X5WebView;
import com.sobot.chat.R;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.galtenix.checkVersion.activity.HomeVestActivity;

import analytics.PageType;
import analytics.UiElement;

import app.config.ResourceConfig;

import app.garvorio.LoginListener;
import app.garvorio.ShareManager;

import app.tracking.ContextTracker;

import app.util2.AppPrefs;
import app.util2.IntentRouter;
import app.util2.PhotoUtils;
import app.util2.ShareHelper;
import app.util2.StatusBarUtils;

import event.JsonResult;
import event.ViewEvent;

import juvenile.JuvenileEvent;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

import recharge.RechargePresenter;

import stat.report.MeTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own click listener for the back, close and share buttons, and an EventBus
 * subscriber for page refresh requests between onCreate and onDestroy.
 */
public class HtmlDisplayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as the "url" extra, then buildUrl decodes it and appends activity, version, showType
     * and tracking parameters; onNewIntent later reloads it with an extra query argument.
     */
    private String url;
    private String title;
    /**
     * Snapshot of the address taken in buildUrl after decoding but before any query parameters are
     * added, so shared links carry none of the per-user parameters.
     */
    private String shareUrl;
    private boolean showShare;
    private boolean displayTitle;
    private int shareType;
    /**
     * Taken from the "bindState" extra, 0 by default; any nonzero value marks the page as part of
     * a phone-binding or identity-check flow, and exitWithBindCheck compares it with 1 and 2.
     */
    private int bindState;
    /**
     * When true, back and close leave the activity instead of walking web history; set by a
     * nonzero bindState or by the clearhistory scheme link.
     */
    private boolean bound;
    private PermissionHelper permissionHelper;
    private ShareManager shareHelper;
    private RelativeLayout titleBar;
    private TextView titleView;
    private Button backButton;
    private ImageView closeButton;
    private ImageView shareButton;
    private X5WebView webView;
    private LinearLayout webContainer;
    private RechargePresenter rechargeHelper;
    private LoginResultInfo loginInfo;

    /**
     * Single-Uri callback from the older openFileChooser path; deliverFileResult uses it only when
     * fileChooserCallback is null and clears it after one answer.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Array callback from onShowFileChooser; it takes precedence in deliverFileResult and is
     * cleared after one answer, so each page request gets exactly one reply.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * -1 until a bindIdCheck link reports a result, so exitWithBindCheck cannot match either of
     * its special cases before the page has answered.
     */
    private int idCheckState = -1;

    /**
     * Set when a showself link opens another screen, so onResume reloads the page on return; every
     * intercepted URL clears it first.
     */
    private boolean reloadOnResume;
    /**
     * Set in onNewIntent after the identity-check reload is started, and consumed by the next
     * doUpdateVisitedHistory, which then wipes web history once.
     */
    private boolean clearHistoryPending;
    /**
     * True while the image source dialog is up and no source has been picked; the dismiss listener
     * reads it to tell a cancel from a choice.
     */
    private boolean pickerOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes before init so refreshNews can be delivered as soon as the
        // page exists; onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        setContentView(2131493970);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    public void init() {
        // Login info is loaded once here; the bindPhone and bindIdCheck links update this same
        // object and save it back.
        loginInfo = AppPrefs.loadLoginInfo(this);
        Intent intent = getIntent();
        this.title = intent.getStringExtra("title");
        try {
            // A missing "title" extra makes URLDecoder.decode throw a NullPointerException, which
            // the catch absorbs, leaving title null.
            this.title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.url = intent.getStringExtra("url");
        this.showShare = intent.getBooleanExtra("showShare", false);
        this.shareType = intent.getIntExtra("type", 0);
        this.displayTitle = intent.getBooleanExtra("displayTitle", true);
        //用于显示实名认证或者绑定手机号返回的url
        this.bindState = getIntent().getIntExtra("bindState", 0);
        //添加参数
        buildUrl();

        // Runs after buildUrl, so the check sees the final address; a page can hide the title bar
        // through its own query even when the extra asked for it.
        if (!TextUtils.isEmpty(url) && url.contains("displayTitle=false")) {
            displayTitle = false;
        }
        if (bindState != 0) {
            bound = true;
        }
        titleBar = findViewById(2131298967);
        titleView = findViewById(2131300586);
        webContainer = findViewById(2131299326);
        backButton = findViewById(2131296598);
        closeButton = findViewById(2131297403);
        shareButton = findViewById(2131297631);
        // Hardware acceleration is set on the window before the web view is created and attached,
        // so the view is rendered with it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The web view is built in code and added to the container from the layout, which lets the
        // chrome client swap it out of that container for fullscreen content.
        webView = new X5WebView(this);
        HtmlWebViewClient webViewClient = new HtmlWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading starts before the view is attached; the page client shows a loading indicator as
        // soon as the page starts.
        webView.loadUrl(url);
        webContainer.addView(webView);
        titleView.setText(title);
        titleView.setSelected(true);
        // With the title bar hidden, the status bar is set with a 0 color so the page fills the
        // screen; otherwise light status bar mode is used.
        if (!displayTitle) {
            StatusBarUtils.setStatusBar(this, 0, null);
            titleBar.setVisibility(View.GONE);
        } else {
            setLightMode();
        }

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        if (showShare) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        }
    }

    /**
     * Handles fullscreen custom views by swapping them in place of the web view inside the same
     * parent, and routes both file chooser entry points to the image source dialog.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private IX5WebChromeClient.CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            // hide your view
            if (customView != null) {
                // The callback is told the view is hidden before the view is removed, and the web
                // view is put back into the parent the custom view occupied.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                parent.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // A second show request while a custom view is active only releases the previous
            // callback; the new view is not attached on that call.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            } else {
                // set your view
                ViewGroup parent = (ViewGroup) webView.getParent();
                // The parent is looked up from the web view at call time, so the custom view lands
                // in the same container, and onHideCustomView reverses the swap through that
                // parent.
                parent.removeView(webView);
                parent.addView(view);
                customView = view;
                customViewCallback = callback;
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the web view the request is handled and the callback will be
            // answered later, here by deliverFileResult after the dialog, permission and picker
            // steps.
            fileChooserCallback = filePathCallback;
            showImageSourceDialog();
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // The older entry point has no return value; it stores the single-Uri callback and
            // shows the same dialog.
            filePathCallback = valueCallback;
            showImageSourceDialog();
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled in the page; the URL goes to any app that can view it, and
            // if none exists the exception is swallowed and nothing happens.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this URL.
            }
        }
    };

    private void showImageSourceDialog() {
        // Set before the dialog is shown; only the camera and album buttons clear it, so cancel,
        // back or an outside touch still report an empty result on dismiss.
        pickerOpen = true;
        Dialog dialog = new SafeDialog(this, 2131887249);
        View dialogView = LayoutInflater.from(this).inflate(2131492986, null);
        TextView btnCamera = dialogView.findViewById(2131296607);
        btnCamera.setText("拍摄照片");
        TextView btnAlbum = dialogView.findViewById(2131296639);
        btnAlbum.setText("从相册上传");
        TextView cancelButton = dialogView.findViewById(R.id.btn_cancel);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // pickerOpen is cleared before dismiss in both picker branches, because dismiss
                // fires the listener below and would otherwise send a null result before the
                // picker returns.
                if (id == 2131296607) {
                    pickerOpen = false;
                    dialog.dismiss();
                    requestCameraPermission();
                } else if (id == 2131296639) {
                    pickerOpen = false;
                    dialog.dismiss();
                    requestAlbumPermission();
                } else if (id == R.id.btn_cancel) {
                    dialog.dismiss();
                }
            }
        };
        btnCamera.setOnClickListener(listener);
        btnAlbum.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Answering with null when no source was chosen releases the page's pending
                // chooser; without it the page would keep waiting for a file.
                if (pickerOpen) {
                    deliverFileResult(null);
                }
            }
        });
        dialog.setContentView(dialogView);
        // Full-width, content-high window anchored to the bottom, so the dialog appears as a
        // bottom sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(2131887232);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11111 is the gallery request and 22222 the camera request from openAlbum and openCamera;
        // they are handled only while a chooser callback is still pending.
        if ((requestCode == 11111
                || requestCode == 22222)
                && (fileChooserCallback != null
                || filePathCallback != null)) {
            Uri uri = null;
            // A canceled or failed pick leaves uri null, which deliverFileResult passes on as an
            // empty answer.
            if (resultCode == RESULT_OK) {
                if (requestCode == 11111) {
                    // Gallery picks return a content Uri in the result intent; a missing one shows
                    // a toast and is still delivered as null.
                    uri = data.getData();
                    if (uri == null) {
                        Utils.toast(2131822208);
                    }
                } else if (requestCode == 22222) {
                    // The camera wrote its photo to the fixed temp path chosen in openCamera; the
                    // file is compressed from there before being handed to the page.
                    File file = PhotoUtils.compressAndSavePhoto(this,
                            Utils.getStorageDir() + "/myPhoto/temp", -1);
                    // From Android 7.0 file Uris cannot be shared with other apps, so a
                    // FileProvider content Uri is used; older versions take a plain file Uri.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        //7.0 nougat +
                        uri = FileProvider.getUriForFile(this,
                                ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                }
            }
            // Every handled picker result, success or not, ends here, so each chooser request is
            // answered exactly once.
            deliverFileResult(uri);
        } else if (shareHelper != null
                && (requestCode == 10103
                || requestCode == 10104
                || requestCode == 10001)) {
            // The request codes 10103, 10104 and 10001 go to the share manager so it can finish a
            // share started in shareToPlatform.
            shareHelper.dispatchActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void deliverFileResult(Uri uri) {
        // Converts the single result to the form the pending callback expects: a one-element array
        // or null for the newer API, the bare Uri for the older one.
        if (fileChooserCallback != null) {
            fileChooserCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            fileChooserCallback = null;
        } else {
            // This branch expects filePathCallback to be set; callers reach it only after a
            // chooser request stored one of the two callbacks.
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When a launchable package named com.android.camera is installed, the capture intent is
        // pinned to it; otherwise the system picks a camera app.
        if (getPackageManager().
                getLaunchIntentForPackage("com.android.camera") != null) {
            //指定如果手机上有com.android.camera应用，则调用这个应用
            intent.setPackage("com.android.camera");
        }
        File pictureDirectory = new File(Utils.getStorageDir() + "/myPhoto");
        if (!pictureDirectory.exists()) {
            pictureDirectory.mkdirs();
        }
        // Any earlier temp photo is deleted so a capture that writes nothing cannot hand an old
        // image to the page; onActivityResult reads this same path.
        File pictureFile = new File(Utils.getStorageDir() + "/myPhoto/temp");
        if (pictureFile.exists()) {
            pictureFile.delete();
        }
        // The output location is passed as a FileProvider Uri on Android 7.0 and later, as a file
        // Uri before that, mirroring onActivityResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            // 7.0 nougat +
            Uri photoURI = FileProvider.getUriForFile(this,
                    ShowSelfApp.getInstance().getPackageName() + ".fileprovider", pictureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        }
        // 22222 marks the camera result for onActivityResult.
        startActivityForResult(intent, 22222);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 11111 marks the gallery result for onActivityResult.
        startActivityForResult(intent, 11111);
    }

    /**
     * Drives the loading indicator from page start to page finish, consumes the pending history
     * clear, cancels on SSL errors and turns custom-scheme links into native actions.
     */
    private class HtmlWebViewClient extends WebViewClient {
        private Context context;

        HtmlWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // 认证结果页重新加载后清除历史记录
            if (clearHistoryPending) {
                // The flag is cleared before clearHistory so only the first history update after
                // the identity-check reload wipes history; later navigations keep theirs.
                clearHistoryPending = false;
                webView.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every page start shows the loading indicator and this hides it, so the two calls
            // pair up for each page load.
            Utils.hideLoading(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Utils.showLoading(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any certificate error the load is cancelled, so the page is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Cleared on every intercepted URL; only the showself routing branch that opens
                // another activity sets it again.
                reloadOnResume = false;
                // Exit links must match exactly, ignoring case; the other cases use contains, so
                // their marker can appear anywhere in the URL.
                if (url.equalsIgnoreCase("yujia://webview/exit")
                        || url.equalsIgnoreCase("showself://webview/exit")) {
                    HtmlDisplayActivity.this.finish();
                    return true;
                } else if (url.contains("showself://goBackPage")) {
                    // Steps back in web history when possible, otherwise closes the activity; this
                    // branch falls through to the final return true.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        HtmlDisplayActivity.this.finish();
                    }
                } else if (url.contains("showself://clearhistory")) {
                    // Only marks the flow as bound; the history itself is not cleared here, but
                    // back and close will leave the page instead of navigating within it.
                    bound = true;
                    return true;
                } else if (url.contains("valsatia://startPerform")) {
                    // Needs at least two slash-separated segments after the first nine characters,
                    // and the second must parse as an integer; a parse failure lands in the outer
                    // catch, so no event is posted and the activity stays open.
                    String[] param = url.substring(9).split("/");
                    if (param != null && param.length > 1) {
                        Integer.parseInt(param[1]);
                        EventBus.getDefault().post(ViewEvent.ViewOperation.START_PUSH_STREAM_AFTER_AUTHENTICATION);
                        finish();
                    }
                    return true;
                } else if (url.contains("showself://bindPhone")) {
                    String params[] = url.substring(11).split("\\/");
                    if (params != null && params.length > 1) {
                        String phone = params[1];
                        loginInfo.setMobilestatus(1);
                        loginInfo.setMobile(phone);
                        AppPrefs.saveLoginInfo(context, loginInfo);
                    }
                    return true;
                } else if (url.contains("showself://bindIdCheck")) {
                    String params[] = url.substring(11).split("\\/");
                    if (params != null && params.length > 1) {
                        idCheckState = Integer.parseInt(params[1]);
                        // Result 0 stores spvswitch 2 and result 1 stores spvswitch 0; any other
                        // number is saved with spvswitch unchanged.
                        if (idCheckState == 0) {
                            loginInfo.setSpvswitch(2);
                        } else if (idCheckState == 1) {
                            //已经通过认证
                            loginInfo.setSpvswitch(0);
                        }
                        AppPrefs.saveLoginInfo(context, loginInfo);
                        // With bindState 2 a passed check goes straight home; with any other
                        // bindState the stored result waits for back or close to reach
                        // exitWithBindCheck.
                        if (bindState == 2 && idCheckState == 1) {
                            //绑定手机和实名认证都完成了
                            goToHome();
                        }
                    }
                    return true;
                } else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // Any other showself link is converted to an intent by IntentRouter; if
                        // that throws, intent stays null and the link is consumed without action.
                        intent = IntentRouter.buildIntentFromUrl(url,
                                HtmlDisplayActivity.this,
                                RoomEntry.EntrySource.FULL_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge links stay on this page: a presenter is created once and
                        // reused, and it requests a sale key with the intent's "action" extra.
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargePresenter(HtmlDisplayActivity.this, 0);
                                rechargeHelper.setSource(PageType.HtmlPage);
                            }
                            rechargeHelper.requestSaleKey(intent.getStringExtra("action"));
                        } else {
                            // The page is reloaded when the user comes back from the routed
                            // screen, through onResume.
                            reloadOnResume = true;
                            IntentRouter.startActivity(HtmlDisplayActivity.this, intent);
                        }
                    }
                    return true;
                } else if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    // Plain http and https links are loaded in this web view, so they never open
                    // in an external browser.
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The method returns true on every path, so the web view never performs a navigation
            // on its own; all loads come from the explicit calls above.
            return true;
        }
    }
    /**
     * The explanation tip is shown only when camera permission is missing, but the request always
     * runs; grant opens the camera, denial shows a message and answers the page with null.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // 判断是否已授权
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getCameraPermissions())) {
            permissionHelper.showPermissionTip(this, getString(2131821195)
                    , getString(2131821194));
        }
        // onRequestPermissionsResult forwards the system result to this helper, which then calls
        // one of these callbacks.
        permissionHelper.requestPermissions(PermissionHelper.getCameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }
            @Override
            public void onDenied(String errorContent) {
                String title = getString(2131822325);
                MessageDialog dialog = new MessageDialog(HtmlDisplayActivity.this);
                dialog.show(title
                        , errorContent);
                // A denial still answers the pending chooser, because the picker dialog was
                // already dismissed with pickerOpen cleared.
                deliverFileResult(null);
            }
        });
    }

    /**
     * Same flow as requestCameraPermission with the album permission set and tip strings; grant
     * opens the gallery picker.
     */
    private void requestAlbumPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // 判断是否已授权
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getAlbumPermissions())) {
            permissionHelper.showPermissionTip(this, getString(2131822346)
                    , getString(2131822345));
        }
        permissionHelper.requestPermissions(PermissionHelper.getAlbumPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openAlbum();
            }
            @Override
            public void onDenied(String errorContent) {
                String title = getString(2131822325);
                MessageDialog dialog = new MessageDialog(HtmlDisplayActivity.this);
                dialog.show(title
                        , errorContent);
                deliverFileResult(null);
            }
        });
    }

    /**
     * Indices 1 and 11 use platform 1, 2 and 22 platform 2, and 3 platform 3; the index itself is
     * passed on so variants of one platform can differ. When the platform reports unavailable,
     * nothing is shared.
     */
    private void shareToPlatform(int index) {
        switch (index) {
            case 1:
            case 11:
                shareHelper = new ShareManager(1, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                break;
            case 2:
            case 22:
                shareHelper = new ShareManager(2, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                break;
            case 3:
                shareHelper = new ShareManager(3, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                break;
            default:
                break;
        }
        // An index outside the listed cases keeps whatever shareHelper already held, which may
        // still be null.
        ShareData data = buildShareData();
        ShareHelper.share(data, shareHelper, index, 100003, shareCallback);
    }

    /**
     * Both title and body text use the page title, and the link is shareUrl, the address before
     * the per-user parameters were appended.
     */
    private ShareData buildShareData() {
        ShareData data = new ShareData();
        data.title = title;
        data.content = title;
        data.hyperLink = shareUrl;
        data.imageUrl = "https://images.example/operation/avatar/app_icon.png";
        return data;
    }

    /**
     * Success and cancel hide the loading indicator and then show a toast; error shows its toast
     * first, so all three outcomes end with loading hidden.
     */
    private LoginListener shareCallback = new LoginListener() {
        @Override
        public void onSuccess(int platform) {
            Utils.hideLoading(HtmlDisplayActivity.this);
            Utils.showToast(getApplicationContext(), 2131822679);
        }

        @Override
        public void onCancel(int platform) {
            Utils.hideLoading(HtmlDisplayActivity.this);
            Utils.showToast(getApplicationContext(), 2131822685);
        }

        @Override
        public void onError(int platform) {
            Utils.showToast(getApplicationContext(), 2131822680);
            Utils.hideLoading(HtmlDisplayActivity.this);
        }
    };

    /**
     * Each panel button maps to a shareToPlatform index; an unknown view id does nothing.
     */
    private void showShareDialog() {
        app.config.ShareHelper.showSharePanel(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 2131299343:
                        shareToPlatform(1);
                        break;
                    case 2131299345:
                        shareToPlatform(11);
                        break;
                    case 2131299347:
                        shareToPlatform(3);
                        break;
                    case 2131299348:
                        shareToPlatform(2);
                        break;
                    case 2131299349:
                        shareToPlatform(22);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 拼接url
     */
    private void buildUrl() {
        // A missing url becomes empty so the startsWith checks below cannot throw.
        if (url == null) {
            url = "";
        }
        // Addresses without an http or https prefix are treated as encoded and decoded; a decode
        // failure empties the address.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                url = Utils.decodeUrl(url);
            } catch (Exception e) {
                url = "";
            }
        }
        // The separator depends on whether the address already has a query: for type 0 and an
        // address ending in "?x=1", "&activity=" is added; without a "?" it is "?activity=".
        String append; //根据类型不同而不同
        switch (shareType) {
            case 1:
                // 身份认证
                append = url.contains("?") ? "&idCheckData=" : "?idCheckData=";
                break;
            case 11:
                // 身份认证
                append = "?selfCheck=1&idCheckData=";
                break;
            default:
                append = url.contains("?") ? "&activity=" : "?activity=";
                break;
        }
        // Taken here so the shared link keeps the decoded address without the parameters added
        // below.
        shareUrl = url;
        // The activity parameter is followed by the app's version name; for "page?x=1" with type 0
        // the result reads "page?x=1&activity=<param>&version=<versionName>".
        url += append + Utils.getActivityParam(this)
                + "&version=" + Utils.getPackageInfo(this).versionName;
        // A non-empty "showType" extra is appended as one more query argument before the tracking
        // step.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("showType"))) {
            url += "&showType="
                    + getIntent().getStringExtra("showType");
        }
        // The tracking helper gets the fully built address last, after all other parameters.
        url = ContextTracker.appendToUrl(url);
    }

    /**
     * A JuvenileEvent with FINISH_ACTIVITY is posted before the new home screen starts; then this
     * activity finishes.
     */
    private void goToHome() {
        EventBus.getDefault().post(new JuvenileEvent(JuvenileEvent.ActionType.FINISH_ACTIVITY));
        Intent intent = new Intent();
        // A view status of 2 opens HomeVestActivity; any other value opens HomeActivity.
        if (loginInfo.getViewStatus() == 2) {
            intent.setClass(this, HomeVestActivity.class);
        } else {
            intent.setClass(this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The back button and close button both reach exitWithBindCheck when bindState is nonzero, but
     * only back walks web history while the flow is not bound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131296598:
                // Once bound, a zero bindState means the clearhistory link set the flag, so back
                // just finishes; a nonzero bindState goes through the bind check.
                if (bound) {
                    if (bindState == 0) {
                        finish();
                    } else {
                        exitWithBindCheck();
                    }
                } else {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            default:
                switch (v.getId()) {
                    case 2131297403:
                        if (bindState == 0) {
                            finish();
                        } else {
                            exitWithBindCheck();
                        }
                        break;
                    case 2131297631:
                        showShareDialog();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void exitWithBindCheck() {
        // bindState 1 with a failed check (idCheckState 0) toasts and opens the juvenile hall with
        // spvSwitch 2; bindState 2 with a passed check goes home; anything else, including no
        // reported result (-1), only finishes.
        if (bindState == 1 && idCheckState == 0) {
            Utils.toast(2131821955);
            Intent intent = new Intent(this, JuvenileHallActivity.class);
            intent.putExtra("spvSwitch", 2);
            startActivity(intent);
            finish();
        } else if (bindState == 2 && idCheckState == 1) {
            goToHome();
        } else {
            finish();
        }
    }

    /**
     * Every way of closing, including finishes triggered by links and back, reports RESULT_OK to
     * the caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Does nothing if the web view is already gone; otherwise it reads the incoming data Uri.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (webView == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            // The "url" query parameter of the incoming Uri is requested with a GET; the response
            // object is not read.
            String url = uri.getQueryParameter("url");
            RequestConfig requestConfig = new RequestConfig(1);
            RequestParams params = new RequestParams();
            BaseHttpRequest request = new BaseHttpRequest(url, params, requestConfig, this);
            request.get(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object helper) {
                    // url already carries a query from buildUrl, so "&idCheck=1" adds one more
                    // argument; the reload happens once the request finishes.
                    webView.loadUrl(HtmlDisplayActivity.this.url + "&idCheck=1");
                    // Set right after the reload is requested so the next history update clears
                    // the steps that led to the check.
                    clearHistoryPending = true;
                }
            });
        }
    }

    /**
     * The forwarded result lets PermissionHelper call the onGranted or onDenied callbacks set up
     * in the two permission request methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        try {
            // The web view's onResume is called by reflection, and failures are only logged, so
            // resuming the activity never fails because of it.
            Method m = webView.getClass().getMethod("onResume");
            m.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloads once after returning from a screen opened through a showself link; the flag is
        // not cleared here, so it stays set until the next intercepted URL.
        if (reloadOnResume) {
            webView.reload();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Mirrors onResume, pausing the web view through reflection before the activity
            // pauses.
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The web view is emptied and detached from its container before destroy, and the field is
        // cleared so onNewIntent returns early.
        webView.removeAllViews();
        webContainer.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        // All cookies are removed when this page closes, so the next web page starts without the
        // session cookies set here.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        // A click event is reported only when the original "url" extra equals the mall address,
        // comparing the extra before buildUrl changed it.
        String startUrl = getIntent().getStringExtra("url");
        if (startUrl != null && startUrl.equals(ResourceConfig.getMallUrl())) {
            MeTracker.reportMallMeClick(UiElement.Exit);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key uses the same rule as the back button: walk web history unless
            // bound, otherwise finish or run the bind check.
            if (!bound && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (bindState == 0) {
                    finish();
                } else {
                    exitWithBindCheck();
                }
            }
        }
        // super.onKeyDown still runs after the custom handling, including when history was not
        // walked.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread because it calls the web view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(JsonResult result) {
        JSONObject json = result.getJson();
        if (json != null) {
            try {
                String h5Url = json.optString("h5url");
                String extraInfo = json.optString("extraInfo");
                // optString returns "" for a missing h5url, and every address contains "", so a
                // result without h5url refreshes whatever page is visible.
                if ((webView.isShown()) && (webView.getUrl().contains(h5Url))) {
                    if (TextUtils.isEmpty(extraInfo)) {
                        webView.loadUrl("javascript:refresh()");
                    } else {
                        // extraInfo is placed verbatim as the argument of the page's refresh
                        // function, so it must already be valid JavaScript, such as a JSON object.
                        webView.loadUrl("javascript:refresh(" + extraInfo + ")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refresh(Object... params) {
    }
}

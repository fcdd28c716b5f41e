/*
 * Hosts a web page in a full-screen WebView and routes the page's custom-scheme links into native
 * actions: back navigation, stored login updates, identity-check results, recharge and screen
 * launches. init reads the intent extras, and prepareUrl appends tracking and version parameters
 * before the first load. HtmlWebViewClient and the WebChromeClient feed results back through
 * shared fields such as mClearHistory, isbindidcard, loginInfo and the file-chooser callbacks. The
 * back button, the back key and handleBindBack read those fields to decide whether to step back in
 * history, finish, or open another screen. Photo picking runs in a fixed order: dialog, permission
 * request, camera or gallery, onActivityResult, and then exactly one deliverFileResult.
 */
package com.alsania.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import app.config.ShareHelper;

import app.garvorio.LoginListener;
import app.garvorio.ShareManager;

import app.tracking.ContextTracker;

import app.util2.AppPrefs;
import app.util2.IntentRouter;
import app.util2.PhotoUtils;
import app.util2.StatusBarUtils;

import analytics.PageType;

import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShareData;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
import com.alsania.view.NativeWebView;
import com.alsania.view.SafeDialog;
import com.sobot.chat.R;
import com.galtenix.checkVersion.activity.HomeVestActivity;

import event.ViewEvent;

import juvenile.JuvenileEvent;

import recharge.RechargePresenter;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示html的Activity
 *
 */
public class HtmlDisplaySingleTopActivity extends BaseActivity implements View.OnClickListener {
    private String title;// 标题
    private String url;// 地址
    /**
     * The URL from the intent before any tracking parameters are added; buildShareData uses it as
     * the shared hyperlink.
     */
    private String link;// 分享链接
    private TextView textViewTitle;
    private NativeWebView webView;
    private LinearLayout webContainer;
    private Button back;
    private ImageView share;
    /**
     * Only the share icon's click listener depends on this; the icon is made visible and wired
     * only when it is true.
     */
    private boolean showShareIcon;// 显示分享按钮
    //为 true 时在下一次更新访问历史时清空 WebView 历史记录
    private boolean clearHistory;
    /**
     * Kept after a share starts so onActivityResult can pass share request codes back to the same
     * manager.
     */
    private ShareManager mShareManager;

    /**
     * prepareUrl reads this to choose the appended parameter name: idCheckData when it is 1,
     * activity for any other value.
     */
    private int type;//为 1 时附加 idCheckData 参数，默认0

    /**
     * 是否需要清空历史记录
     */
    private boolean mClearHistory;

    /**
     * Created lazily by either permission request and reused; onRequestPermissionsResult forwards
     * results only once it exists.
     */
    private PermissionHelper permissionHelper;

    private ImageView ivBack;

    private boolean mDisplayTitle;

    private RelativeLayout mRlTite;

    //是否需要身份认证leix
    private int bindState;

    /**
     * Loaded from preferences in init; the bind links change it and write it back, and
     * openHomeFromBind reads its view status.
     */
    private LoginResultInfo loginInfo;

    // 绑定身份证状态
    private int isbindidcard = -1;

    /**
     * Set by onShowFileChooser; deliverFileResult must answer it exactly once and then clears it,
     * so the page can open the chooser again.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mFileCallback;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131493970);
        init();
    }

    @Override
    public void init() {
        // Runs before the extras are read because the bindPhone and bindIdCheck links update this
        // object in place.
        loginInfo = AppPrefs.loadLoginInfo(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        try {
            // When the title extra is missing, decode throws NullPointerException; the catch below
            // leaves title null, and the title view shows nothing.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = intent.getStringExtra("url");
        showShareIcon = intent.getBooleanExtra("showShare", false);
        type = intent.getIntExtra("type", 0);
        mDisplayTitle = intent.getBooleanExtra("displayTitle", true);
        bindState = getIntent().getIntExtra("bindState", 0);
        // Runs before the displayTitle check below, so that check sees the final URL with the
        // added parameters.
        prepareUrl();

        // A URL carrying displayTitle=false hides the title bar even when the extra asked for it
        // to be shown.
        if (!TextUtils.isEmpty(url) && url.contains("displayTitle=false")) {
            mDisplayTitle = false;
        }

        //需要身份认证
        if (bindState != 0) {
            // Pages that need identity binding make both back controls leave the screen instead of
            // walking back through the page history.
            mClearHistory = true;
        }

        mRlTite = (RelativeLayout) findViewById(R.id.rl_title);
        textViewTitle = (TextView) findViewById(R.id.title_text);
        webContainer = findViewById(R.id.web_container);
        back = (Button) findViewById(R.id.button_back);
        ivBack = findViewById(R.id.back);
        share = (ImageView) findViewById(R.id.image_share);

        // 开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webView = new NativeWebView(this);
        HtmlWebViewClient htmlWebViewClient = new HtmlWebViewClient(this);
        webView.setWebViewClient(htmlWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
        webView.setDownloadListener(mDownloadListener);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The load is started before the view joins the container; the client and listeners are
        // attached first so the first page already goes through them.
        webView.loadUrl(url);
        webContainer.addView(webView);


        textViewTitle.setText(title);
        textViewTitle.setSelected(true);

        // Without a title bar, the status bar is made transparent so the page can draw beneath it.
        if (!mDisplayTitle){
            StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT, null);
            mRlTite.setVisibility(View.GONE);
        }else {
            setLightMode();
        }

        back.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        if (showShareIcon) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(this);
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * The page title fills both title and content, the unmodified link is used as the hyperlink,
     * and the icon is a fixed image URL.
     */
    private ShareData buildShareData() {
        ShareData shareData = new ShareData();
        shareData.title = title;
        shareData.content = title;
        shareData.hyperLink = link;
        String icon_url = "https://pics.media-host.example/operation/avatar/hx_icon.png";
        shareData.imageUrl = icon_url;
        return shareData;
    }

    private void prepareUrl() {
        if (url == null)
            url = "";

        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                url = Utils.encodeUrl(url);
            } catch (Exception e) {
                url = "";
            }
        }

        String prefix = "";
        if (type == 1) {
            prefix = url.contains("?") ? "&idCheckData=" : "?idCheckData=";
        } else {
            prefix = url.contains("?") ? "&activity=" : "?activity=";
        }
        // Saved before the parameters are appended, so shares carry the URL without the tracking
        // query.
        link = url;
        // 增加外链的唯一识别参数
        url = ContextTracker.appendToUrl(url + prefix + Utils.getActivityParam(this) + "&version=" + Utils.getPackageInfo(this).versionName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // In clear-history mode the title back button never steps back through the WebView
                // history; it finishes, or defers to handleBindBack when a bind flow is active.
                if (mClearHistory) {
                    if (bindState == 0) {
                        finish();
                    } else {
                        handleBindBack();
                    }
                } else {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            // This arrow always leaves the screen; it skips the WebView history regardless of
            // mClearHistory.
            case R.id.back:
                if (bindState == 0) {
                    finish();
                } else {
                    handleBindBack();
                }
                break;
            case R.id.image_share:
                showShareMenu();
                break;
        }
    }

    /**
     * Picks the exit path from the bind type and the identity result last reported by the page;
     * every other combination simply finishes.
     */
    private void handleBindBack() {
        if (bindState == 1 && isbindidcard == 0) {
            Utils.showToast(R.string.juvenile_mode_set_success);
            Intent intent = new Intent(this, JuvenileHallActivity.class);
            // spvSwitch 2 matches the value bindIdCheck stores in loginInfo when the page reports
            // 0.
            intent.putExtra("spvSwitch", 2);
            startActivity(intent);
            finish();
        } else if (bindState == 2 && isbindidcard == 1) {
            openHomeFromBind();
        }else {
            finish();
        }
    }

    /**
     * Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none exists the
     * exception is swallowed and nothing happens.
     */
    private DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this URL.
            }
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        /** 用来保存全屏时的一个view */
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one is already up only hides the current custom view
            // through its callback and returns, so the new view is not shown.
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
                return;
            }
            // Full screen swaps the WebView out of its own parent for the supplied view;
            // onHideCustomView does the reverse with the same parent.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            mCustomView = view;
            mCustomViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            if (mCustomView == null){
                return;
            }
            // The callback is told the view is hidden before the WebView is put back in place of
            // the custom view.
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) mCustomView.getParent();
            parent.removeView(mCustomView);
            parent.addView(webView);
            mCustomView = null;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true promises WebView that the callback will be answered;
            // deliverFileResult does this for every outcome, including cancel and permission
            // denial.
            mFilePathCallback = filePathCallback;
            showPhotoPickerFromChooser();
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        // The WebView is detached and destroyed before super.onDestroy, and later lifecycle code
        // reads webView, so nulling it here is the last step for the view.
        webView.removeAllViews();
        webContainer.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        // Every cookie in the app's WebView store is removed when this screen is destroyed, not
        // only those set by this page. The sync manager instance is created first for older
        // platform versions.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void finish() {
        // Every exit path goes through here, so the caller always receives RESULT_OK, whichever
        // branch closed the screen.
        setResult(RESULT_OK);
        super.finish();
    }

    private class HtmlWebViewClient extends WebViewClient {
        private Context context;

        public HtmlWebViewClient(Context context) {
            this.context = context;
        }

        /**
         * Every branch returns true, so WebView never loads a URL by itself here; http links are
         * loaded by hand. Exceptions from any branch, including a failed number parse or a missing
         * handler for an external link, are printed and the link is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.equalsIgnoreCase("yujia://webview/exit")) {
                    finish();
                    return true;
                }
                if (url.contains("showself://goBackPage")) {
                    // Unlike the exit link, this falls through to the final return true after
                    // going back or finishing.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else if (url.contains("showself://clearhistory")) {
                    // Only the flag changes here; the back controls then leave the screen instead
                    // of walking the history.
                    mClearHistory = true;
                    return true;
                } else if (url.contains("valsatia://startPerform")) {
                    // Nine characters matches the length of the "valsatia:" prefix. Parse failures
                    // of params[1] jump to the outer catch, so no event is posted and the screen
                    // stays open.
                    url = url.substring(9);
                    String[] params = url.split("/");
                    if (params != null && params.length > 1) {
                        // 参数须为数字，否则抛出异常
                        Integer.parseInt(params[1]);
                        EventBus.getDefault().post(new ViewEvent(ViewEvent.ViewOperation.START_PUSH_STREAM_AFTER_AUTHENTICATION));
                        finish();
                    }
                    return true;
                } else if (url.contains("showself://bindPhone")) {
                    url = url.substring(11);
                    String[] params = url.split("/");
                    if (params != null && params.length > 1) {
                        String phone = params[1];
                        loginInfo.setMobilestatus(1);
                        loginInfo.setMobile(phone);
                        AppPrefs.saveLoginInfo(context, loginInfo);
                    }
                    return true;
                } else if (url.contains("showself://bindIdCheck")) {
                    url = url.substring(11);
                    String[] params = url.split("/");
                    if (params != null && params.length > 1) {
                        isbindidcard = Integer.parseInt(params[1]);
                        if (isbindidcard == 0) {
                            loginInfo.setSpvswitch(2);
                        } else if (isbindidcard == 1) {
                            loginInfo.setSpvswitch(0);
                        }
                        AppPrefs.saveLoginInfo(context, loginInfo);
                        // With bindState 2 a successful check leaves immediately; other cases wait
                        // for the back controls to call handleBindBack.
                        if (bindState == 2 && isbindidcard == 1) {
                            openHomeFromBind();
                        }
                    }
                    return true;
                } else if (url.startsWith("showself")) {
                    // The generic showself branch is reached only after every specific showself
                    // link above failed to match.
                    Intent intent = null;
                    try {
                        intent = IntentRouter.buildIntentFromUrl(url, HtmlDisplaySingleTopActivity.this, RoomEntry.EntrySource.FULL_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        // Recharge links do not start the routed intent; only its action extra is
                        // used to request a sale key, through a presenter created once and then
                        // reused.
                        if (url.startsWith("showself://recharge/")) {
                            if (mPaymentHelper == null) {
                                mPaymentHelper = new RechargePresenter(HtmlDisplaySingleTopActivity.this, 0);
                                mPaymentHelper.setSource(PageType.HtmlPage);
                            }
                            String rechargeType = intent.getStringExtra("action");
                            mPaymentHelper.requestSaleKey(rechargeType);
                        } else {
                            IntentRouter.startActivity(HtmlDisplaySingleTopActivity.this, intent);
                        }
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // http and https links are loaded into the same view, so they stay inside this
                    // screen.
                    view.loadUrl(url);
                } else {
                    // Any other scheme goes to an external app; with no handler,
                    // ActivityNotFoundException is caught by the outer catch.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows a loading indicator for each page start; onPageFinished hides it.
            Utils.showLoading(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书错误时取消加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.hideLoading(context);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // clearHistory is set by onNewIntent; clearing after the new entry is recorded makes
            // the reloaded page the start of the back history.
            if (clearHistory) {
                clearHistory = false;
                webView.clearHistory();
            }

        }
    }

    @Override
    protected void onPause() {
        try {
            // The WebView's onPause is looked up and called by reflection, and any failure is only
            // printed. onResume below mirrors this before the activity resumes.
            Method onPause = webView.getClass().getMethod("onPause");
            onPause.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            Method onResume = webView.getClass().getMethod("onResume");
            onResume.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // History navigation consumes the key only outside clear-history mode. In the other
            // branch the screen is exited and the key still passes to the base implementation.
            if (!mClearHistory && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (bindState == 0) {
                    finish();
                } else {
                    handleBindBack();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showShareMenu() {
        ShareHelper.showSharePanel(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel entry maps to a fixed type code; shareWithType turns that code into a
                // manager channel.
                switch (v.getId()) {
                    case R.id.TV_QQ_Friend:
                        shareWithType(1);
                        break;
                    case R.id.TV_QQ_Zone:
                        shareWithType(11);
                        break;
                    case R.id.TV_WeChat:
                        shareWithType(3);
                        break;
                    case R.id.TV_WeChat_Circle:
                        shareWithType(2);
                        break;
                    case R.id.TV_Weibo:
                        shareWithType(22);
                        break;
                }
            }
        });
    }

    private void shareWithType(int type) {
        // Codes 1 and 11 use channel 1, codes 2 and 22 use channel 2, and code 3 uses channel 3.
        // If the chosen manager reports it is unavailable, nothing is shared. Any other code
        // reuses whatever manager is already held.
        switch (type) {
            case 1:
            case 11:
                mShareManager = new ShareManager(1, this);
                if (!mShareManager.isAvailable(getApplicationContext())) {
                    return;
                }
                app.util2.ShareHelper.share(buildShareData(), mShareManager, type, 100003, mLoginListener);
                break;
            case 2:// QQ好友
            case 22:// QZone
                mShareManager = new ShareManager(2, this);
                if (!mShareManager.isAvailable(getApplicationContext())) {
                    return;
                }
                app.util2.ShareHelper.share(buildShareData(), mShareManager, type, 100003, mLoginListener);
                break;
            case 3:
                mShareManager = new ShareManager(3, this);
                if (!mShareManager.isAvailable(getApplicationContext())) {
                    return;
                }
                app.util2.ShareHelper.share(buildShareData(), mShareManager, type, 100003, mLoginListener);
                break;
            default:
                app.util2.ShareHelper.share(buildShareData(), mShareManager, type, 100003, mLoginListener);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // No-op after onDestroy has released the WebView.
        if (webView == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            // The link's url query parameter is fetched with a GET. When it finishes, the original
            // page is reloaded with idCheck=1 and history clearing is armed for that load.
            String url = uri.getQueryParameter("url");
            RequestConfig requestConfig = new RequestConfig(1);
            RequestParams params = new RequestParams();
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, params, requestConfig, this);
            baseHttpRequest.get(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object object) {
                    // prepareUrl already added a query to this URL, so the extra parameter is
                    // joined with "&".
                    webView.loadUrl(HtmlDisplaySingleTopActivity.this.url + "&idCheck=1");
                    clearHistory = true;
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 相册权限
     */
    private void requestGalleryPermission() {
        // Lazily creates the helper so onRequestPermissionsResult has somewhere to forward
        // results.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // The rationale is shown only while permission is missing, but the request below runs
        // every time.
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getGalleryPermissions())) {
            permissionHelper.showPermissionRationale(this,
                    getString(R.string.permission_title_gallery),
                    getString(R.string.permission_desc_gallery));
        }

        permissionHelper.requestPermissions(PermissionHelper.getGalleryPermissions(), new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                pickImage();
            }

            @Override
            public void onPermissionDenied(String message) {
                new MessageDialog(HtmlDisplaySingleTopActivity.this).showMessage(message);
                // Answering with null releases the page's pending chooser so it can be opened
                // again.
                deliverFileResult(null);
            }
        });
    }

    /**
     * 打开相册
     */
    private void pickImage() {
        // Request code 11111 is the one onActivityResult treats as a gallery result.
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(choosePictureIntent, 11111);
    }

    /**
     * 相机权限
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(HtmlDisplaySingleTopActivity.this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.getCameraPermissions())) {
            permissionHelper.showPermissionRationale(this,
                    getString(R.string.permission_title_camera),
                    getString(R.string.permission_desc_camera));
        }
        permissionHelper.requestPermissions(PermissionHelper.getCameraPermissions(), new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                captureImage();
            }

            @Override
            public void onPermissionDenied(String message) {
                new MessageDialog(HtmlDisplaySingleTopActivity.this).showMessage(message);
                deliverFileResult(null);
            }
        });
    }

    /**
     * 打开照相机
     */
    private void captureImage() {
        String SCORE_IMAGE_PATH = Utils.getStoragePath() + "/myPhoto";
        // 打开照相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final Intent finalIntent = intentCamera;
        PackageManager packageManager = getPackageManager();

        // When a launchable com.android.camera package exists, the capture intent is pinned to it;
        // otherwise any camera app may answer.
        Intent cameraIntent = packageManager.getLaunchIntentForPackage("com.android.camera");
        // 优先使用系统相机
        if (cameraIntent != null) {
            intentCamera.setPackage("com.android.camera");
        }

        // 打开相机,指定返回图片地址
        File scoreImageFolder = new File(SCORE_IMAGE_PATH);
        if (!scoreImageFolder.exists()) {
            scoreImageFolder.mkdirs();
        }
        File mTempImage = new File(SCORE_IMAGE_PATH + "/temp");
        // An old temp file is deleted so onActivityResult, which reads this same path, never picks
        // up an earlier photo.
        if (mTempImage.exists()) {
            mTempImage.delete();
        }
        Uri imageUri;
        // From Android N, file URIs passed to other apps are rejected, so a FileProvider content
        // URI is used. Its authority must match the provider the app declares.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(HtmlDisplaySingleTopActivity.this,
                    ShowSelfApp.getInstance().getPackageName() + ".fileprovider",
                    mTempImage);
        } else {
            imageUri = Uri.fromFile(mTempImage);
        }
        finalIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Request code 22222 tells onActivityResult to read the temp file written by the camera.
        startActivityForResult(finalIntent, 22222);
    }

    @Override
    // 选图、拍照及分享的回调方法
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only picker results are handled here, and only while a chooser callback is waiting;
        // other codes may belong to the share manager.
        if ((requestCode == 11111 || requestCode == 22222) && (mFilePathCallback != null || mFileCallback != null)) {
            Uri fileUri = null;
            // A cancelled or failed pick leaves fileUri null, so the page receives an empty
            // result.
            if (resultCode == RESULT_OK) {
                if (requestCode == 11111) {
                    fileUri = data.getData();
                    // 相册未返回图片时提示
                    if (fileUri == null) {
                        Utils.showToast(R.string.photo_taking_error);
                    }
                } else if (requestCode == 22222) {
                    String filePath = Utils.getStoragePath() + "/myPhoto/temp";
                    int degree = -1;
                    // The photo is read back from the same temp path that captureImage gave the
                    // camera, compressed, and passed on as a content URI from N onward.
                    File compressed = PhotoUtils.compressAndSavePhoto(this, filePath, degree);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(
                                HtmlDisplaySingleTopActivity.this,
                                ShowSelfApp.getInstance().getPackageName() + ".fileprovider",
                                compressed
                        );
                    } else {
                        fileUri = Uri.fromFile(compressed);
                    }
                }
            }
            deliverFileResult(fileUri);
         } else {
            if (mShareManager != null) {
                // Only these three request codes are forwarded, and only when a share has created
                // a manager.
                if (requestCode == 10103
                        || requestCode == 10104
                        || requestCode == 10001) {
                    mShareManager.dispatchActivityResult(requestCode, resultCode, data);
                }
            }
         }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 统一返回 Uri 给 WebView
     */
    private void deliverFileResult(Uri uri) {
        // The array-style callback takes priority; a null uri becomes a null array, which tells
        // the page nothing was chosen. Each callback is cleared right after use, so it is answered
        // exactly once.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mFilePathCallback = null;
        } else {
            mFileCallback.onReceiveValue(uri);
            mFileCallback = null;
        }
    }

    /**
     * True while the picker dialog is open and no option has been chosen; onDismiss uses it to
     * tell a cancel from a choice.
     */
    private boolean mImagePickerShowing = false;

    private void showPhotoPickerFromChooser() {
        mImagePickerShowing = true;
        Dialog dialog = new SafeDialog(this,R.style.BaseDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_picture_select, null);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        tvCamera.setText("拍摄照片");
        TextView tvGallery = (TextView) view.findViewById(R.id.tv_gallery);
        tvGallery.setText("从相册上传");
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_camera:
                        // The flag is cleared before dismiss so the dismiss listener does not send
                        // a null result while the permission and picker flow is still running.
                        mImagePickerShowing = false;
                        dialog.dismiss();
                        requestCameraPermission();
                        break;
                    case R.id.tv_gallery:
                        mImagePickerShowing = false;
                        dialog.dismiss();
                        requestGalleryPermission();
                        break;
                    // Cancel leaves the flag set, so the dismiss listener answers the chooser with
                    // null, as it does for a touch outside the dialog.
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };
        tvCamera.setOnClickListener(listener);
        tvGallery.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mImagePickerShowing) {
                    deliverFileResult(null);
                }
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private RechargePresenter mPaymentHelper;

    /**
     * Reports share outcomes: each callback hides the loading indicator and shows a toast for
     * success, cancel or error.
     */
    private LoginListener mLoginListener = new LoginListener() {
        @Override
        public void onSuccess(int channel) {
            Utils.hideLoading(HtmlDisplaySingleTopActivity.this);
            Utils.showToast(getApplicationContext(), R.string.share_sucess);
        }

        @Override
        public void onCancel(int channel) {
            Utils.hideLoading(HtmlDisplaySingleTopActivity.this);
            Utils.showToast(getApplicationContext(), R.string.share_cancel);
        }

        @Override
        public void onError(int channel) {
            Utils.showToast(getApplicationContext(), R.string.share_error);
            Utils.hideLoading(HtmlDisplaySingleTopActivity.this);
        }
    };

    private void openHomeFromBind() {
        // Posts the finish event before starting the home screen, so listening screens close as
        // this one opens home.
        EventBus.getDefault().post(new JuvenileEvent(JuvenileEvent.ActionType.FINISH_ACTIVITY));
        Intent intent = new Intent();
        // View status 2 opens HomeVestActivity; any other value opens HomeActivity.
        if (loginInfo.getViewStatus() == 2) {
            intent.setClass(HtmlDisplaySingleTopActivity.this, HomeVestActivity.class);
        } else {
            intent.setClass(HtmlDisplaySingleTopActivity.this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }
}

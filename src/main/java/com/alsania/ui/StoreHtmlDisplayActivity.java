/*
 * Shows a web page in a full-screen web view and takes over the custom-scheme links that page
 * opens. It builds the start URL from the intent and appends tracking and version query
 * parameters. Page links can close the screen, go back, save phone-binding or identity-check
 * results into the stored login info, route to other screens or start a recharge. bindState from
 * the intent and idCheckState reported by the page together decide whether back or close leads to
 * the juvenile hall, the home screen or a plain finish. File-chooser requests from the page open a
 * bottom dialog, then go through a permission request to the camera or gallery, and
 * onActivityResult hands the chosen Uri back through whichever of the two file callbacks is set.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import app.garvorio.LoginListener;
import app.garvorio.ShareManager;
import app.tracking.ContextTracker;
import app.util2.AppPrefs;
import app.util2.IntentRouter;
import app.util2.PhotoUtils;
import app.util2.ShareHelper;
import app.util2.StatusBarUtils;

import analytics.PageType;

import com.luck.picture.lib.permissions.PermissionUtil;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShareData;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.show.RoomEntry;
import com.alsania.utils.Utils;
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

import event.ViewEvent;

import juvenile.JuvenileEvent;

import java.io.File;
import java.net.URLDecoder;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;

import recharge.RechargePresenter;


import org.greenrobot.eventbus.EventBus;

public class StoreHtmlDisplayActivity extends BaseActivity implements View.OnClickListener {
    public String title;
    /**
     * After prepareUrl this holds the loaded address with its appended query parameters;
     * onNewIntent reloads it with one more parameter.
     */
    public String url;
    public TextView titleView;
    public LinearLayout webContainer;
    public Button backButton;
    public ImageView closeButton;
    public ImageView moreButton;
    public X5WebView webView;
    public boolean showShare;
    public int shareType;
    /**
     * Copy of the URL taken before any parameters are appended; this is the link that gets shared.
     */
    public String shareUrl;
    public boolean displayTitle;
    public RelativeLayout titleBar;
    /**
     * When true, the back key and back button skip the web history and leave the page. It is set
     * by a non-zero bindState or by a clearhistory link from the page.
     */
    public boolean exitOnBack;
    /**
     * Read from the intent; 0 means a plain page, and the values 1 and 2 change where leaving the
     * screen leads in goBackOrExit.
     */
    public int bindState;
    public LoginResultInfo loginInfo;
    /**
     * Stays -1 until the page sends a bindIdCheck link, which sets it to the parsed result.
     */
    public int idCheckState = -1;

    /**
     * Set after the identity-check reload in onNewIntent and consumed by doUpdateVisitedHistory,
     * which clears the history once.
     */
    public boolean clearHistoryPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131493970);
        init();
    }

    @Override
    public void init() {
        // Loaded first because the bindPhone and bindIdCheck links change this object and save it
        // back.
        loginInfo = AppPrefs.loadLoginInfo(this);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        try {
            // If the title extra is missing, decode throws on null, the exception is caught and
            // title stays null.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url = intent.getStringExtra("url");
        showShare = intent.getBooleanExtra("showShare", false);
        shareType = intent.getIntExtra("type", 0);
        displayTitle = intent.getBooleanExtra("displayTitle", true);
        bindState = getIntent().getIntExtra("bindState", 0);
        // Must run after shareType is read, because it picks the parameter name from shareType,
        // and before loadUrl below.
        prepareUrl();
        if (bindState != 0) {
            exitOnBack = true;
        }
        titleBar = (RelativeLayout) findViewById(2131298967);
        titleView = (TextView) findViewById(2131300586);
        webContainer = (LinearLayout) findViewById(2131299326);
        backButton = (Button) findViewById(2131296598);
        closeButton = (ImageView) findViewById(2131297403);
        moreButton = (ImageView) findViewById(2131297631);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // The web view is made in code and placed in webContainer; the chrome client later swaps
        // it with full-screen views in that same parent.
        webView = new X5WebView(this);
        webView.setWebViewClient(new StoreWebViewClient(this));
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        webContainer.addView(webView);
        titleView.setText(title);
        titleView.setSelected(true);
        if (!displayTitle) {
            // With the title bar hidden, the status bar colour is set to 0 instead of using light
            // mode.
            StatusBarUtils.setColor(this, 0, null);
            titleBar.setVisibility(View.GONE);
        } else {
            setLightMode();
        }
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if (showShare) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(this);
        }
    }

    /**
     * Example: bindState 1 with the page reporting idCheckState 0 shows a toast, opens the
     * juvenile hall with spvSwitch 2 and finishes. bindState 2 with idCheckState 1 goes to the
     * home screen. Every other pair, including idCheckState still -1, just finishes.
     */
    public final void goBackOrExit() {
        if (bindState == 1 && idCheckState == 0) {
            Utils.showToast(2131821955);
            Intent juvenileIntent = new Intent(StoreHtmlDisplayActivity.this, JuvenileHallActivity.class);
            juvenileIntent.putExtra("spvSwitch", 2);
            startActivity(juvenileIntent);
            finish();
        } else if (bindState == 2 && idCheckState == 1) {
            backToHome();
        } else {
            finish();
        }
    }

    public final void prepareUrl() {
        // A missing URL becomes empty so the string checks below cannot fail on null.
        if (url == null) {
            url = "";
        }
        // Relative or scheme-less addresses are resolved through Utils; if that throws, the URL is
        // emptied and only the parameters remain.
        if (!url.startsWith("http:") && !url.startsWith("https:")){
            try {
                url = Utils.resolveUrl(url);
            }catch(Exception e){
                url = "";
            }
        }
        String flag = shareType == 1 ? url.contains("?") ? "&idCheckData=" : "?idCheckData=" : url.contains("?") ? "&activity=" : "?activity=";
        shareUrl = url;
        url += flag;
        url += Utils.getActivityParam(this);
        // Because a query was always started above, the version is joined with "&".
        url += "&version=" + Utils.getPackageInfo(this).versionName;

        // The tracker's own additions are applied last, after the version.
        url = ContextTracker.appendToUrl(url);
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * Downloads are not handled in the web view; the URL is handed to any app that can view it.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart( String url,  String userAgent,
                                     String contentDisposition,  String mimetype,
                                     long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open this URL.
            }
        }
    };

    public final ShareData buildShareData() {
        ShareData data = new ShareData();
        // The page title serves as both the share title and its body text.
        data.title = data.content = title;
        data.hyperLink = shareUrl;
        data.imageUrl = "https://pics.example/operation/avatar/app_icon.png";
        return data;
    }

    /**
     * Every outcome closes the progress dialog and shows an outcome-specific toast.
     */
    public LoginListener shareCallback = new LoginListener() {
        @Override
        public void onSuccess(int platform) {
            Utils.dismissProgressDialog(StoreHtmlDisplayActivity.this);
            Utils.showAppToast(StoreHtmlDisplayActivity.this.getApplicationContext(), 2131822679);
        }

        @Override
        public void onCancel(int platform) {
            Utils.dismissProgressDialog(StoreHtmlDisplayActivity.this);
            Utils.showAppToast(StoreHtmlDisplayActivity.this.getApplicationContext(), 2131822685);
        }

        @Override
        public void onError(int platform) {
            Utils.showAppToast(StoreHtmlDisplayActivity.this.getApplicationContext(), 2131822680);
            Utils.dismissProgressDialog(StoreHtmlDisplayActivity.this);
        }
    };

    public ShareManager shareHelper;

    /**
     * Share codes 1 and 11 both use platform 1, and 2 and 22 both use platform 2; the original
     * code still goes to ShareHelper.share to tell the variants apart. If the platform is not
     * available the method returns without sharing. Any other code keeps whatever shareHelper was
     * set before.
     */
    public final void share(int share) {
        switch (share) {
            case 1:
            case 11: {
                shareHelper = new ShareManager(1, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                break;
            }
            case 2:
            case 22: {
                shareHelper = new ShareManager(2, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                break;
            }
            case 3: {
                shareHelper = new ShareManager(3, this);
                if (!shareHelper.isAvailable(getApplicationContext())) {
                    return;
                }
                break;
            }
        }
        // 100003 is passed through as a fixed argument; share results come back through
        // shareCallback.
        ShareHelper.share(buildShareData(), shareHelper, share, 100003, shareCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button first honours exitOnBack; otherwise it steps back through web
            // history and finishes only when there is none.
            case 2131296598: {
                if (exitOnBack) {
                    if (bindState == 0) {
                        finish();
                    } else {
                        goBackOrExit();
                    }
                } else {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            }
            break;
            // The close button ignores web history and leaves at once, routing through
            // goBackOrExit when bindState is set.
            case 2131297403: {
                if (bindState == 0) {
                    finish();
                } else {
                    goBackOrExit();
                }
            }
            break;
            case 2131297631: {
                showMoreMenu();
            }
            break;
        }
    }

    public final void showMoreMenu() {
        // Each button id in the share panel maps to one share code handled by share().
        app.config.ShareHelper.showSharePanel(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case 2131299343:
                        share(1);
                        break;
                    case 2131299345:
                        share(11);
                        break;
                    case 2131299347:
                        share(3);
                        break;
                    case 2131299348:
                        share(2);
                        break;
                    case 2131299349:
                        share(22);
                        break;
                }
            }
        });
    }

    /**
     * Handles every navigation inside the page and shows a progress dialog around each page load.
     */
    public class StoreWebViewClient extends WebViewClient {
        public Context context;

        public StoreWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler sslErrorHandler, SslError sslError) {
            // A page with a certificate error is cancelled, so it does not load.
            sslErrorHandler.cancel();
        }

        /**
         * Returns true for every URL, so the web view never navigates on its own; even http links
         * are loaded again explicitly, and any exception is printed and still returns true. The
         * specific showself links must be tested before the generic startsWith("showself") branch,
         * or they would go to IntentRouter.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.equalsIgnoreCase("yujia://webview/exit")) {
                    finish();
                    return true;
                } else if (url.contains("showself://goBackPage")) {
                    if (null != webView && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                } else if (url.contains("showself://clearhistory")) {
                    // Only makes later back actions leave the page; the history itself is not
                    // cleared here.
                    exitOnBack = true;
                    return true;
                } else if (url.contains("valsatia://startPerform")) {
                    // The second "/"-separated part after index 9 must parse as an int. A
                    // non-numeric value throws, is caught below, and then no event is posted and
                    // the screen stays open.
                    String token = url.substring(9);
                    String[] params = token.split("/");
                    if (params != null && params.length > 1) {
                        Integer.parseInt(params[1]);
                        EventBus.getDefault().post(ViewEvent.ViewOperation.START_PUSH_STREAM_AFTER_AUTHENTICATION);
                        finish();
                    }
                    return true;
                } else if (url.contains("showself://bindPhone")) {
                    // The second "/"-separated part after index 11 is saved as the mobile number,
                    // and the updated login info is written to preferences.
                    String token = url.substring(11);
                    String[] params = token.split("/");
                    if (params != null && params.length > 1) {
                        String phoneNo = params[1];
                        loginInfo.setMobilestatus(1); //绑定手机号成功后直接将该字段值设为1
                        loginInfo.setMobile(phoneNo);
                        AppPrefs.saveLoginInfo(context, loginInfo);
                    }
                    return true;
                } else if (url.contains("showself://bindIdCheck")) {
                    String token = url.substring(11);
                    String[] params = token.split("/");
                    if (params != null && params.length > 1) {
                        // A parse failure is caught by the outer handler and nothing is saved. A
                        // value other than 0 or 1 leaves spvswitch unchanged but is still saved.
                        idCheckState = Integer.parseInt(params[1]);
                        if (idCheckState == 0) {
                            //直接修改未成年人字段spvswitch的值为2
                            loginInfo.setSpvswitch(2);
                        } else if (idCheckState == 1) {
                            loginInfo.setSpvswitch(0);
                        }
                        AppPrefs.saveLoginInfo(context, loginInfo);
                        // bindState 2 with a passed check leaves for the home screen at once
                        // instead of waiting for back.
                        if (bindState == 2 && idCheckState == 1) {
                            backToHome();
                        }
                    }
                    return true;
                } else if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        // If building the intent throws or returns null, the link is consumed and
                        // nothing happens.
                        intent = IntentRouter.buildIntentFromUrl(url, StoreHtmlDisplayActivity.this,
                                RoomEntry.EntrySource.STORE_FULL_SCREEN_H5_PAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        if (url.startsWith("showself://recharge/")) {
                            // The presenter is made once and reused, with the action extra from
                            // the routed intent as the sale key.
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargePresenter(StoreHtmlDisplayActivity.this, 0);
                                rechargeHelper.setSource(PageType.HtmlPage);
                            }
                            rechargeHelper.requestSaleKey(intent.getStringExtra("action"));
                        } else {
                            IntentRouter.startActivity(StoreHtmlDisplayActivity.this, intent);
                        }
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    // Any other scheme goes to an outside app; if none matches, the exception is
                    // caught by the outer handler.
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
            Utils.showProgressDialog(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.dismissProgressDialog(context);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Runs after the identity-check reload is recorded, so the cleared history leaves no
            // way back to pages from before the check.
            if (clearHistoryPending) {
                clearHistoryPending = false;
                webView.clearHistory();
            }
        }
    }

    public RechargePresenter rechargeHelper;
    public PermissionHelper permissionHelper;
    /**
     * True while the photo dialog is open with no choice made; a dismiss while still true answers
     * the page with null.
     */
    public boolean pickerPending;

    public final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The system camera package is used only if it can be launched; otherwise any camera app
        // may answer.
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            //如果该包名存在则应用该包名
            intent.setPackage("com.android.camera");
        }
        File file = new File(Utils.getStoragePath() + "/myPhoto");
        if (!file.exists()) {
            file.mkdirs();
        }
        File tempFile = new File(Utils.getStoragePath() + "/myPhoto/temp");
        // Any earlier temp photo is deleted so a cancelled capture cannot return an old picture.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        Uri photoOutputUri;
        // From API 24 a file Uri passed to another app throws, so a FileProvider content Uri is
        // used; onActivityResult builds the same Uri for the result.
        if (Build.VERSION.SDK_INT >= 24) {
            photoOutputUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", tempFile);
        } else {
            photoOutputUri = Uri.fromFile(tempFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                photoOutputUri);

        // Request code 22222 is how onActivityResult tells a camera result apart.
        startActivityForResult(intent, 22222);
    }

    public final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 11111 marks a gallery result in onActivityResult.
        startActivityForResult(intent, 11111);
    }

    public final void deliverFileResult(Uri fileUri) {
        // The array callback is used first; a null Uri becomes a null array, which tells the page
        // the choice was cancelled. The used callback is cleared so each chooser request is
        // answered once.
        if (null != filePathCallbacks) {
            filePathCallbacks.onReceiveValue(fileUri == null ? null : new Uri[]{fileUri});
            filePathCallbacks = null;
        } else {
            filePathCallback.onReceiveValue(fileUri);
            filePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Forwarding lets the helper run the granted or denied callback it stored.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Asks for the storage permission set and opens the gallery once granted; the gallery button
     * in the photo dialog calls it. The rationale is shown first only when the permissions are
     * missing.
     */
    public final void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.storagePermissions())) {
            permissionHelper.showRationale(this, getString(2131822346), getString(2131822345));
        }
        permissionHelper.requestPermissions(PermissionHelper.storagePermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openGallery();
            }

            @Override
            public void onDenied(String denied) {
                String title = getString(2131822325);
                new MessageDialog(StoreHtmlDisplayActivity.this).show(title, denied);
                // Denial still answers the page with null so its chooser is not left waiting.
                deliverFileResult(null);
            }
        });
    }

    /**
     * Asks for the camera permission set and opens the camera once granted; the camera button in
     * the photo dialog calls it.
     */
    public final void requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        if (!PermissionUtil.hasPermissions(this, PermissionHelper.cameraPermissions())) {
            permissionHelper.showRationale(this, getString(2131821195), getString(2131821194));
        }
        permissionHelper.requestPermissions(PermissionHelper.cameraPermissions(), new PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDenied(String denied) {
                String title = getString(2131822325);
                new MessageDialog(StoreHtmlDisplayActivity.this).show(title, denied);
                deliverFileResult(null);
            }
        });
    }

    /**
     * Array form set by onShowFileChooser; the single form below is set by openFileChooser.
     */
    public ValueCallback<Uri[]> filePathCallbacks;
    public ValueCallback<Uri> filePathCallback;

    public final void showPhotoDialog() {
        // Set before showing so that cancel, back or an outside touch, which all dismiss with it
        // still true, make onDismiss answer the page with null.
        pickerPending = true;
        final Dialog dialog = new Dialog(this, 2131887249);
        LayoutInflater inflater = LayoutInflater.from(this);
        View photoView = inflater.inflate(2131492986, null);
        TextView cameraBtn = (TextView) photoView.findViewById(2131296607);
        cameraBtn.setText("拍摄照片");
        TextView galleryBtn = (TextView) photoView.findViewById(2131296639);
        galleryBtn.setText("从相册上传");
        TextView cancelBtn = (TextView) photoView.findViewById(R.id.btn_cancel);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_cancel) {
                    dialog.dismiss();
                } else if (id == 2131296607) {
                    // Cleared before dismiss so onDismiss does not answer null while the
                    // permission flow is still running.
                    pickerPending = false;
                    dialog.dismiss();
                    requestStoragePermission();
                } else if (id == 2131296639) {
                    pickerPending = false;
                    dialog.dismiss();
                    requestCameraPermission();
                }
            }
        };
        cameraBtn.setOnClickListener(onClickListener);
        galleryBtn.setOnClickListener(onClickListener);
        cancelBtn.setOnClickListener(onClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pickerPending) {
                    deliverFileResult(null);
                }
            }
        });
        dialog.setContentView(photoView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(2131887232);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Swaps the web view for the page's full-screen view in the same parent and back, and routes
     * page file choosers to the photo dialog.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        public View customView = null;
        public IX5WebChromeClient.CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            // Restores the web view into the parent the full-screen view sat in, after telling the
            // page the view was hidden.
            if (customView != null) {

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
            // If a full-screen view is already showing, it is hidden and the new one is not shown.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath,
                                         FileChooserParams fileChooserParams) {
            filePathCallbacks = filePath;
            showPhotoDialog();
            // Returning true means this activity now owes the page an answer through
            // filePathCallbacks.
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            filePathCallback = uploadFile;
            showPhotoDialog();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11111: picked from the gallery, 22222: taken with the camera
        if ((requestCode == 11111 || requestCode == 22222) && (filePathCallback != null || filePathCallbacks != null)) {
            Uri fileUri = null;
            // A cancelled or failed result leaves fileUri null, which tells the page nothing was
            // chosen.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == 11111) {
                    fileUri = data.getData();
                    if (fileUri == null) {
                        Utils.showToast(2131822208);
                    }
                } else if (requestCode == 22222) {
                    // The captured photo is compressed from the same temp path openCamera gave the
                    // camera.
                    File tempFile = PhotoUtils.compressAndSavePhoto(this, Utils.getStoragePath() + "/myPhoto/temp", -1);
                    if (Build.VERSION.SDK_INT >= 24) {
                        fileUri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", tempFile);
                    } else {
                        fileUri = Uri.fromFile(tempFile);
                    }
                }
            }
            deliverFileResult(fileUri);
        } else if (shareHelper != null &&
                (requestCode == 10103
                        || requestCode == 10104
                        || requestCode == 10001)) {
            // Share results for these codes go to the last ShareManager made in share().
            shareHelper.dispatchActivityResult(requestCode, resultCode, data);
        }
        // The superclass sees every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // exitOnBack is tested first, so once set the back key leaves even when web history
            // exists.
            if (!exitOnBack && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (bindState == 0) {
                    finish();
                } else {
                    goBackOrExit();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // webView is null after onDestroy, so a late intent is ignored.
        if (webView == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri != null) {
            // The query parameter url is fetched with a GET request, and only when that finishes
            // is the page reloaded.
            String url = uri.getQueryParameter("url");
            RequestConfig requestConfig = new RequestConfig(1);
            RequestParams params = new RequestParams();
            new BaseHttpRequest(url, params, requestConfig, this).get(new RequestListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object data) {
                    // Uses the prepared field url, which always has a query, so "&" is the right
                    // separator. The pending flag makes the next history update clear the old
                    // entries.
                    webView.loadUrl(StoreHtmlDisplayActivity.this.url + "&idCheck=1");
                    clearHistoryPending = true;
                }
            });
        }
    }

    public final void backToHome() {
        // The event asks other listening screens to finish before the home screen opens;
        // viewStatus 2 picks HomeVestActivity, any other value HomeActivity.
        EventBus.getDefault().post(new JuvenileEvent(JuvenileEvent.ActionType.FINISH_ACTIVITY));
        Intent intent = new Intent();
        if (loginInfo.getViewStatus() == 2) {
            intent.setClass(this, HomeVestActivity.class);
        } else {
            intent.setClass(this, HomeActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        try {
            // The web view's pause and resume are called by reflection; if lookup or the call
            // fails, the error is printed and the lifecycle goes on.
            webView.getClass()
                    .getMethod("onPause").invoke(webView, (Object[]) null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            webView.getClass()
                    .getMethod("onResume").invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The view is detached from its container before it is destroyed, and the field is nulled
        // so onNewIntent can detect it.
        webView.removeAllViews();
        webContainer.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        // The cookie sync manager is created before all cookies are removed.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
    }

    @Override
    public void finish() {
        // Every exit path, whether finish is called directly or through the routing above, reports
        // RESULT_OK to the caller.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}

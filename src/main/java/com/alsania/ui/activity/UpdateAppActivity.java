/*
 * Update screen that downloads a new package and hands it to the system installer. startActivity
 * sets the skipSystemPush flag and launches with the url and an animation choice. onCreate applies
 * the transition and calls init, which prepares the update file and starts ApkDownloader on a new
 * thread. The downloader reaches back into the package-private views and methods here. On success,
 * installWithPermissionCheck installs directly or asks for the install permission first; on
 * failure, showDownloadFailed shows a toast, clears the flag and closes the screen. The back key
 * is swallowed throughout.
 */
package com.alsania.ui.activity;

import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import permission.MessageDialog;
import permission.PermissionCallback;
import permission.PermissionHelper;
import app.show.overlay.UpdateFilePaths;
import app.util2.StatusBarUtils;

import com.alsania.domain.eventbus.CategoryRoomFragmentItem;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;

public class UpdateAppActivity extends BaseActivity {

    /**
     * Package-private so the Runnables posted by ApkDownloader can update these views on the UI
     * thread.
     */
    TextView statusText;
    TextView progressView;
    View laterButton;
    View installButton;
    private PermissionHelper permissionHelper;

    public static void startActivity(Activity activity, String url, boolean configurationChanged) {
        // showDownloadFailed sets this back to false.
        ShowselfService.skipSystemPush = true;
        Intent intent = new Intent(activity, UpdateAppActivity.class);
        intent.putExtra("url", url);
        // Stored as zoomIn; it selects the enter animation in onCreate.
        intent.putExtra("zoomIn", configurationChanged);
        activity.startActivity(intent);
    }

    void installWithPermissionCheck() {
        // From Android 8.0 on, installing from an app needs the user's explicit consent.
        if (Build.VERSION.SDK_INT >= 26) {
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                installApk();
            } else {
                requestInstallPermission();
            }
        } else {
            installApk();
        }
    }

    void installApk() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", UpdateFilePaths.updateFile);
        } else {
            uri = Uri.fromFile(UpdateFilePaths.updateFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * The helper is created once and kept, so onRequestPermissionsResult can forward results to
     * it.
     */
    void requestInstallPermission() {
        if (null == permissionHelper) {
            permissionHelper = new PermissionHelper(this);
        }
        // Granting installs at once; denying shows an explanation dialog and leaves the install
        // button as the retry path.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new PermissionCallback() {
            @Override
            public void onGranted() {
                installApk();
            }

            @Override
            public void onDenied(String deniedPermission) {
                new MessageDialog(UpdateAppActivity.this).showDenied(UpdateAppActivity.this, deniedPermission);
            }
        });
    }

    private void downloadApk(String updateUrl) {
        // A plain thread, not tied to the activity lifecycle; it reports back only through the
        // methods above.
        new Thread(new ApkDownloader(this, updateUrl)).start();
    }

    @Override
    public void refresh(Object... params) {

    }

    /**
     * Callable from the download thread because all of its work is posted to the UI thread.
     */
    void showDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showGlobalToast("网络不给力，请稍后再试");
                ShowselfService.skipSystemPush = false;
                finish();
            }
        });
    }

    @Override
    public void init() {
        statusText = findViewById(R.id.status_text);
        progressView = findViewById(R.id.progress_view);
        laterButton = findViewById(R.id.later_button);
        installButton = findViewById(R.id.install_button);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Must run before the download starts, because ApkDownloader writes straight to
        // UpdateFilePaths.updateFile.
        UpdateFilePaths.prepareUpdateFile();
        downloadApk(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        Intent intent = getIntent();
        boolean zoomIn = intent.getBooleanExtra("zoomIn", false);
        // 0 means no custom enter animation when zoomIn is false or absent.
        int inAnim = zoomIn ? R.anim.zoom_in_fast : 0;
        overridePendingTransition(inAnim, 0);
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT, null);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed so the update cannot be dismissed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded so the helper can fire the onGranted or onDenied callback set up in
        // requestInstallPermission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != permissionHelper) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, including a return from the installer or the settings screen.
        EventBus.getDefault().post(new CategoryRoomFragmentItem("CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER", Boolean.FALSE));
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}

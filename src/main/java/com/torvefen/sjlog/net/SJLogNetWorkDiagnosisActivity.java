/*
 * A screen that runs a network diagnosis. After a READ_PHONE_STATE request, init() runs whether
 * the permission was granted or denied. It binds the views and then chooses a path. When the
 * device is offline or Config.domain is empty, a NetDiagnosisTask starts with a null URL list.
 * Otherwise a URL list is fetched from the server, parsed and handed to the task. A non-exported
 * receiver listens for Config.urlAction and shows a dialog whose confirm copies the broadcast URL
 * to the clipboard. onDestroy stops the task and unregisters the receiver.
 */
package com.torvefen.sjlog.net;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.sjmedia.R;
import com.torvefen.sjlog.net.view.SJLogImmersiveStatusBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.ConfirmCallback;

import appcontext.AppContextHolder;

import config.Config;

import diagnosis.NetDiagnosisTask;

import log.upload.DiagnoUrlFetcher;
import log.upload.LogUploader;

import com.alsania.utils.Utils;

import permission.PermissionCallback;
import permission.PermissionHelper;

import statusbar.StatusBarUtil;

public class SJLogNetWorkDiagnosisActivity extends FragmentActivity implements View.OnClickListener {
    public PermissionHelper permissionHelper;

    public SJLogImmersiveStatusBar statusBar; // 自定义的顶部状态栏
    public TextView titleView;
    public TextView statusView;
    public TextView hintView;
    public TextView noticeView;
    public ProgressBar progressBar; // 进度条
    public Button closeButton; // 关闭按钮
    public LinearLayout resultContainer;
    public ImageView toggleIcon;

    public UrlReceiver urlReceiver;

    /**
     * Created on both diagnosis paths. It is still null if the screen is destroyed before init
     * picks a path.
     */
    public NetDiagnosisTask diagnosisTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        StatusBarUtil.setTransparentStatusBar(this, null);
        // init is deferred to the permission callback, so no view is bound and no diagnosis runs
        // until the request resolves.
        requestPermissions();
    }

    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        // 使用 PermissionHelper 鉴定和请求权限
        permissionHelper.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                init();
            }

            @Override
            public void onDenied(String deniedPermission) {
                init();
            }
        });
    }

    /**
     * The views must be bound before either diagnosis path runs, because both pass statusView,
     * hintView, progressBar and the other views into NetDiagnosisTask.
     */
    public final void init() {
        statusBar = findViewById(R.id.r);
        findViewById(R.id.f).setBackgroundColor(Color.WHITE);
        applyStatusBarColor();
        // 绑定控件
        titleView = findViewById(R.id.B);
        noticeView = findViewById(R.id.A);
        noticeView.setText(R.string.f);
        noticeView.setVisibility(View.VISIBLE);
        noticeView.setTextColor(Color.parseColor("#cccccc"));
        noticeView.setEnabled(false);
        statusView = findViewById(R.id.C);
        progressBar = findViewById(R.id.a);
        hintView = findViewById(R.id.x);
        hintView.setText(R.string.j);
        titleView.setText(R.string.g);
        titleView.setSelected(true);

        closeButton = findViewById(R.id.e);
        closeButton.setOnClickListener(this);

        toggleIcon = findViewById(R.id.n);
        toggleIcon.setOnClickListener(this);

        resultContainer = findViewById(R.id.o);

        // An empty or null Config.domain counts as no server, so the local diagnosis runs even
        // while the device is online.
        if (!Utils.isNetworkConnected(this) || TextUtils.isEmpty(Config.domain)) {
            //断网状态或者domain不存在 直接走本地诊断
            startLocalDiagnosis();
        } else {
            //从服务器拉取诊断网址
            fetchUrlList();
        }
        AppContextHolder.getInstance().record("network", "user showid:" + Config.showId);

        // The receiver is registered last. If the screen is destroyed before the permission result
        // arrives, urlReceiver stays null.
        initReceiver();
    }

    /**
     * 从服务器加载诊断网址
     */
    public final void fetchUrlList() {
        DiagnoUrlFetcher.getInstance().fetchDiagnoUrls(Config.domain, new DiagnoUrlFetcher.ResultCallback() {
            @Override
            public void onResult(int responseCode, String result) {
                // Only a 200 response is parsed. On any other code, or on malformed JSON,
                // showUrlList is not called.
                if (responseCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        showUrlList(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Gathers the "urls" strings from a {"statuscode":0,"data":{"urls":[...]}} response. For
     * example, ["a","b"] yields a list of two. optInt returns 0 when statuscode is missing, so a
     * missing code passes the check. Entries that fail getString are logged and skipped. When the
     * check fails, the task still starts, with an empty list rather than null.
     */
    public void showUrlList(Object result) {
        ArrayList<String> urls = new ArrayList<>();
        if (result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            if (json.optInt("statuscode") == 0 && json.optJSONObject("data") != null) {
                JSONObject data = json.optJSONObject("data");
                JSONArray arr = data.optJSONArray("urls");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            urls.add(arr.getString(i));
                        } catch (JSONException e) {
                            Log.e("JSONException", "e=" + e.getMessage());
                        }
                    }
                }
            }
        }
        if (hintView != null) {
            // Posting onto hintView creates and starts the task on the view's UI thread, whatever
            // thread delivered the fetch callback.
            hintView.post(new Runnable() {
                @Override
                public void run() {
                    hintView.setVisibility(View.VISIBLE);
                    diagnosisTask = new NetDiagnosisTask(SJLogNetWorkDiagnosisActivity.this, urls, statusView, hintView, noticeView, progressBar, resultContainer);
                    diagnosisTask.start();
                }
            });
        }
    }

    public final void applyStatusBarColor() {
        if (statusBar != null) {
            StatusBarUtil.setStatusBarColor2(this, statusBar, R.color.b, true);
        }
    }

    /*启动本地诊断*/
    public final void startLocalDiagnosis() {
        hintView.setVisibility(View.VISIBLE);
        diagnosisTask = new NetDiagnosisTask(this, null, statusView, hintView, noticeView, progressBar, resultContainer);
        diagnosisTask.start();
    }

    @Override
    public void onClick(View view) {
        // Clicks that LogUploader treats as too rapid are dropped before the view id is checked.
        if (LogUploader.isRapidClick()) {
            return;
        }
        if (view.getId() == R.id.e) {
            finish();
        } else if (view.getId() == R.id.n) {
            // Config.toggleOn is static, so the flipped value is shared beyond this screen. The
            // icon is swapped to match it.
            Config.toggleOn = !Config.toggleOn;
            toggleIcon.setImageResource(Config.toggleOn ? R.drawable.c : R.drawable.d);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both guards cover the case where init never ran, or ran only partly, before the screen
        // was destroyed.
        if (diagnosisTask != null) {
            diagnosisTask.stop();
        }
        if (urlReceiver != null) {
            unregisterReceiver(urlReceiver);
        }
    }

    public class UrlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-empty action is required. If the "url" extra is absent, getStringExtra
            // returns null and that null is passed on to the dialog.
            String action = intent.getAction();
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(action)) {
                showCopyDialog(SJLogNetWorkDiagnosisActivity.this, url);
            }
        }
    }

    public final void initReceiver() {
        urlReceiver = new UrlReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Config.urlAction);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, urlReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public final void showCopyDialog(Activity activity, final String url) {
        LogUploader.uploadLog(activity, null, url, null, activity.getResources().getColor(R.color.c), activity.getString(R.string.f), activity.getResources().getColor(R.color.d), new ConfirmCallback() {
            @Override
            public void onConfirm(boolean isCancel) {
                // isCancel is ignored, so the URL is copied to the clipboard every time this
                // callback fires.
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", url);
                cmb.setPrimaryClip(clip);
            }
        }, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 使用 PermissionHelper 处理权限结果
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

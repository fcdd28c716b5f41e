/*
 * Downloads and installs an app update. Each start command with an intent reads the URL extra,
 * prepares the update file, posts a progress notification and starts a DownloadTask on a new
 * thread. The task reports progress, failure and completion through the handler and the
 * package-private getters. On success, triggerInstall opens the system package installer for the
 * downloaded file and stops the service. An UpdateEvent of type INSTALL_APK received over EventBus
 * runs the same install, so the service stays registered for events from onCreate to onDestroy.
 */
package com.alsania.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.Utils;
import com.sobot.chat.R;

import event.UpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.show.overlay.UpdateFilePaths;

public class UpdateService extends Service {
    /**
     * A Service is constructed on the main thread, so callbacks that download tasks post here run
     * on the main thread.
     */
    public final Handler handler = new Handler();
    /**
     * The progress notification and every cancel call share this one id, so each download reuses
     * the same notification slot.
     */
    public int notificationId = 2;
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;
    public Notification notification;

    // ---- 供同包下载任务访问的 getter ----
    Handler getHandler() {
        return handler;
    }

    int getNotificationId() {
        return notificationId;
    }

    NotificationCompat.Builder getBuilder() {
        return builder;
    }

    NotificationManager getNotificationManager() {
        return notificationManager;
    }

    void triggerInstall() {
        startInstallFromTask();
    }

    public static void showNetworkError() {
        Utils.showGlobalToast("网络不给力，请稍后再试");
        ShowselfService.skipSystemPush = false;
    }

    public void onDownloadFailed() {
        // Called from the download thread, so the toast is posted to the main-thread handler.
        handler.post(() -> showNetworkError());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With ThreadMode.MAIN, EventBus delivers onEvent on the main thread while this
        // registration lasts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        if (event == null) {
            return;
        }
        // Only INSTALL_APK triggers an action; any other event type is ignored.
        switch (event.type) {
            case INSTALL_APK:
                installApk();
                break;
            default:
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service, and that case skips the
        // download.
        if (intent != null) {
            String url = intent.getStringExtra("Key_Down_Url");//接收获取的下载地址
            // 准备更新文件
            UpdateFilePaths.prepareUpdateFile();

            // The notification must exist before the task starts, because ProgressRunnable and
            // cancelNotification use the builder and the manager it sets.
            createNotification();
            startDownload(url);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void createNotification() {
        String CHANNEL_ID = "update";
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(2131232647)
                .setContentText("下载")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false);

        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 初始化通知栏
        // On API 26 and later a notification needs a registered channel, and the package name
        // serves as the channel's visible name.
        if (Build.VERSION.SDK_INT >= 26) {//设置通知渠道重要性
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, getPackageName(),
                            NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notification = builder.build();
        // Posting at 0 progress makes the notification visible before the first progress update.
        notificationManager.notify(notificationId/* 通知栏的一个唯一标记 */, notification);
    }

    public final void startInstallFromTask() {
        installApk();
    }

    /**
     * Also reached directly from INSTALL_APK events, so it expects updateFile to already hold a
     * complete package.
     */
    public final void installApk() {
        Uri data;
        // 判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // authority 需与清单文件中配置的 FileProvider 一致
            data = FileProvider.getUriForFile(this,
                    ShowSelfApp.getInstance().getPackageName() + ".fileprovider",
                    UpdateFilePaths.updateFile);
        } else {
            // Below API 24 the installer receives a plain file URI.
            data = Uri.fromFile(UpdateFilePaths.updateFile);
        }
        //开启系统安装APP界面
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为新的Task启动一个新的activity
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//给启动的activity临时授权，以此可以操作上一个
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        startActivity(intent);
        // The handler is tied to the looper rather than to the service, so this cancel still runs
        // a second later after stopSelf.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(notificationId);
            }
        }, 1000);
        UpdateService.this.stopSelf();//关闭服务
    }

    public final void startDownload(String url) {
        // Each call starts a new, unpooled thread that runs one DownloadTask.
        new Thread(new DownloadTask(this, url)).start();
    }
}

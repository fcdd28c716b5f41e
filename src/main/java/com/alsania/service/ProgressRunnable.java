/*
 * Rewrites the owning service's download notification with a percentage and a 0 to 100 progress
 * bar. DownloadTask posts one of these per progress value, so the builder is updated on the
 * service handler's thread.
 */
package com.alsania.service;

import com.sobot.chat.R;

public class ProgressRunnable implements Runnable {
    public final DownloadTask task;
    public final int progress;

    public ProgressRunnable(DownloadTask task, int progress) {
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run() {
        task.owner.getBuilder().setContentTitle(task.owner.getString(R.string.app_name));
        task.owner.getBuilder().setContentText("下载中：" + progress + "%");
        task.owner.getBuilder().setProgress(100, progress, false);
        task.owner.getNotificationManager()
                .notify(task.owner.getNotificationId(), task.owner.getBuilder().build());
    }
}

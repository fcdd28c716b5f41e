/*
 * Install button handler that reruns the permission-checked install on the downloader's activity,
 * so the user can retry after the automatic attempt.
 */
package com.alsania.ui.activity;

import android.view.View;

class InstallClickListener implements View.OnClickListener {

    private final DownloadCompleteTask task;

    InstallClickListener(DownloadCompleteTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.downloader.activity.installWithPermissionCheck();
    }
}

/*
 * Runs on the UI thread when the download has finished. It shows the done status, reveals both
 * buttons, wires the install button and starts an install attempt at once. The button lets the
 * user try again if that first attempt is left unfinished.
 */
package com.alsania.ui.activity;

import android.view.View;

class DownloadCompleteTask implements Runnable {

    final ApkDownloader downloader;

    DownloadCompleteTask(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void run() {
        downloader.activity.statusText.setText("下载完成");
        downloader.activity.laterButton.setVisibility(View.VISIBLE);
        downloader.activity.installButton.setVisibility(View.VISIBLE);
        downloader.activity.installButton.setOnClickListener(new InstallClickListener(this));
        downloader.activity.installWithPermissionCheck();
    }

}

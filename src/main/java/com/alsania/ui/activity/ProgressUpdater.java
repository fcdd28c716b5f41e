/*
 * Runs on the UI thread for each progress value from ApkDownloader, writing the percent into the
 * status text and resizing the progress bar to match.
 */
package com.alsania.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import app.util2.DensityUtils;

class ProgressUpdater implements Runnable {

    private final ApkDownloader downloader;
    private final int progress;

    ProgressUpdater(ApkDownloader downloader, int progress) {
        this.downloader = downloader;
        this.progress = progress;
    }

    @Override
    public void run() {
        downloader.activity.statusText.setText("下载中： " + progress + "%");
        View progressView = downloader.activity.progressView;
        ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
        // The width is 240dp scaled by the percent, never below 10dp. For example, 50 gives 120dp
        // and 0 gives 10dp; the multiply comes before the integer divide, so small percents are
        // not lost.
        layoutParams.width = Math.max(DensityUtils.dp2px(10f), DensityUtils.dp2px(240f) * progress / 100);
        progressView.setLayoutParams(layoutParams);
    }
}

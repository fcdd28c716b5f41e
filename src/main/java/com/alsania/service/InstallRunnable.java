/*
 * Runnable posted by DownloadTask after a successful download to start the owning service's
 * install.
 */
package com.alsania.service;

public class InstallRunnable implements Runnable {
    public final DownloadTask task;

    public InstallRunnable(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.triggerInstall();
    }
}

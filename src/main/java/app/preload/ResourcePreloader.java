/*
 * Preloads a list of resources in the background on one worker thread, within network and
 * daily-size limits. preload checks the network type and the daily quota, then submits a task that
 * drains the shared pending list from its head. That task skips entries whose files already exist
 * or whose game is already handled by GameResourceDownloader. Plain files go to a cache path, and
 * game packages are unzipped with their versions recorded through GameResourceDownloader. A
 * download that fails with an interruption or socket error puts its entry back at the head and
 * sets a flag that stops the loop.
 */
package app.preload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import app.config.ResourceConfigHelper;
import app.download.DownloadManager;
import app.download.ResourceFiles;

import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;

import event.DownloadEvent;

import app.common.AnimationResLoader;
import app.common.AppPreferences;
import app.chat2.NetworkUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;

import callback.DownloadCallback;

public class ResourcePreloader {

    /**
     * Set from download callbacks when a download is interrupted, and cleared at the start of each
     * queue run.
     */
    private boolean interrupted;
    private ExecutorService executor;
    private Future<?> currentTask;
    /**
     * Holds the list being drained; it is also the lock object for every change to that list, and
     * each new queue run replaces it.
     */
    private List<PreLoadResourceInfo> pendingResources;

    private static class PreloaderHolder {
        private static final ResourcePreloader instance = new ResourcePreloader();
    }

    private ResourcePreloader() {}

    public static void clearCaches() {
        // Resetting the downloader also empties the game version records, so no game counts as up
        // to date afterwards.
        ResourceFiles.deleteDir(new File(AnimationResLoader.animCacheDir), false);
        ResourceFiles.deleteDir(new File(ResourceFiles.CACHE_ROOT), false);
        GameResourceDownloader.getInstance().reset();
    }

    private void ensureExecutor() {
        if (executor == null) {
            // Uses one thread, so queue runs submitted by successive preload calls execute one
            // after another.
            executor = Executors.newFixedThreadPool(1);
        }
    }

    private void downloadFile(final PreLoadResourceInfo info) {

        String destPath = ResourceFiles.getCachePath(info.url);
        DownloadManager.download(info.code, info.url, destPath, false, false, new DownloadCallback() {
            @Override
            public void onFailure(Exception e) {
                // Only interruption and socket errors requeue the entry at the head; any other
                // failure drops it from this run.
                if (e != null && (e.toString().contains("InterruptedIOException") || e.toString().contains("InterruptedException") || e.toString().contains("SocketException"))) {
                    // 下载被中断，重新把自己加入等待列表
                    interrupted = true;
                    synchronized (pendingResources) {
                        pendingResources.add(0, info);
                    }
                }
            }

            @Override
            public void onSuccess(long total) {
                // Adds the downloaded bytes to today's total, which isStorageFull checks against
                // the daily limit.
                AppPreferences.addDailyDownloads(total);
            }
        });
    }

    private void downloadGameResource(final PreLoadResourceInfo info) {

        String destFolder = ResourceFiles.getUnzipPath(info.url);
        DownloadManager.download(info.code, info.url, destFolder, true, false, new DownloadCallback() {
            @Override
            public void onFailure(Exception e) {
                if (e != null && (e.toString().contains("InterruptedIOException") || e.toString().contains("InterruptedException") || e.toString().contains("SocketException"))) {
                    // 下载被中断，重新把自己加入等待列表
                    interrupted = true;
                    synchronized (pendingResources) {
                        pendingResources.add(0, info);
                    }
                }
            }

            @Override
            public void onSuccess(long total) {
                AppPreferences.addDailyDownloads(total);
                // 保存资源版本号
                GameResourceDownloader downloader = GameResourceDownloader.getInstance();
                // Records the version through the same store GameResourceDownloader uses, keyed by
                // this URL.
                downloader.saveVersion(info.code, info.url, info.version);
            }
        });
    }

    private void processQueue(List<PreLoadResourceInfo> resources) {
        // Each run starts with the flag cleared and adopts the given list, so removeByUrl and
        // requeued entries act on this list.
        interrupted = false;
        pendingResources = resources;
        while (pendingResources.size() > 0) {
            if (interrupted) {
                break;
            }
            if (isStorageFull()) {
                break;
            }
            PreLoadResourceInfo info = null;
            // The size is checked again under the lock because removeByUrl may empty the list
            // after the loop test.
            synchronized (pendingResources) {
                if (pendingResources.size() > 0) {
                    info = pendingResources.remove(0);
                }
            }
            try {
                // A null resource file, or one that needs no download, is skipped and the loop
                // moves on to the next entry.
                if (info == null || !needsDownload(info, ResourceFiles.getResourceFile(info))) {
                    continue;
                }
                // Source type 0 is a plain file and 1 a zipped game package; any other type is
                // dropped without a download.
                if (info.sourceType == 0) {
                    downloadFile(info);
                } else if (info.sourceType == 1) {
                    downloadGameResource(info);
                }
            } catch (Exception e) {
                // A failing entry is printed and skipped, so the rest of the list still runs.
                e.printStackTrace();
            }
        }
    }

    public static ResourcePreloader getInstance() {
        return PreloaderHolder.instance;
    }

    public static boolean isNetworkAllowed() {
        Context context = ShowSelfApp.getContext();
        int netType = NetworkUtils.getNetworkType(context);
        // -1 means no connection; wifi is always allowed, mobile only when the config permits it,
        // and every other type is refused.
        if (netType == -1) {
            return false;
        }
        if (netType == ConnectivityManager.TYPE_WIFI) {
            // 如果是wifi，合法
            return true;
        }
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            // 如果是移动网络，则检查是否允许下载
            if (ResourceConfigHelper.isMobileDownloadAllowed()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStorageFull() {
        boolean isFull = false;
        // The daily limit is in megabytes; a limit of 50, for example, gives 52,428,800 bytes, and
        // only totals above that count as full.
        long maxPreLoadSize = ResourceConfigHelper.getPreLoadMaxPerDay() * 1024L * 1024L;
        if (AppPreferences.getDailyDownloads() > maxPreLoadSize) {
            isFull = true;
        }
        if (isFull) {
            // Every call that finds the quota exceeded posts the stop request again, including
            // each check inside the queue loop.
            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.DownloadOperation.STOP_SERVICE));

        }
        return isFull;
    }

    private void runQueue(List<PreLoadResourceInfo> resources) {
        processQueue(resources);
    }

    public boolean isBusy() {
        // Returns false before start or preload and after release, since instanceof fails on null.
        return executor instanceof ThreadPoolExecutor
                && ((ThreadPoolExecutor) executor).getActiveCount() > 0;
    }

    private boolean needsDownload(PreLoadResourceInfo info, File file) {
        // Game entries are skipped while GameResourceDownloader is downloading them or already
        // holds the current version, with info.code used as the game code; plain files download
        // only when absent.
        if (file == null) {
            return false;
        }
        if (info.sourceType == 1) {
            // 如果正在下载指定版本游戏资源，则不再下载
            if (GameResourceDownloader.getInstance().isDownloading(info.code)) {
                return false;
            }
            // 如果本地已有该版本游戏资源，则不再下载
            if (GameResourceDownloader.getInstance().isUpToDate(info.code)) {
                return false;
            }
            return true;
        } else {
            return !file.exists();
        }
    }

    public void start() {
        ensureExecutor();
        ResourceFiles.createDirs();
    }

    public void preload(List<PreLoadResourceInfo> resources) {
        if (!isNetworkAllowed()) {
            return;
        }
        if (isStorageFull()) {
            return;
        }
        // The lambda captures the caller's list, which becomes the shared pending list and is
        // consumed in place.
        Runnable task = () -> runQueue(resources);

        ensureExecutor();
        // Only the latest submission is kept, so cancelCurrent reaches just that task.
        currentTask = executor.submit(task);
    }

    public void release() {
        cancelCurrent();
        // Afterwards executor is null until start or preload creates one.
        if (executor != null) {
            // shutdownNow also drops any queued runs that had not started yet.
            executor.shutdownNow();
        }
        executor = null;
    }

    public void removeByUrl(String url) {
        // Only the first entry with this URL is removed; a call before any queue run finds no list
        // and does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (pendingResources == null) {
            return;
        }
        synchronized (pendingResources) {
            for (int i = 0; i < pendingResources.size(); i++) {
                PreLoadResourceInfo info = pendingResources.get(i);
                if (url.equals(info.url)) {
                    pendingResources.remove(i);
                    break;
                }
            }
        }
    }

    public void cancelCurrent() {
        if (currentTask != null) {
            // Passing true interrupts the worker thread if the task is already running, not just a
            // queued one.
            currentTask.cancel(true);
        }
        DownloadManager.cancelNormalDownloads();
    }
}

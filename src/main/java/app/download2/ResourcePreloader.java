/*
 * Preloads a list of resources one item at a time on a single-thread executor, gated by network
 * type and a daily byte cap. enqueue checks both gates and submits processQueue. processQueue
 * takes items from the front of the shared pendingResources list, skips those already present, and
 * starts a download by sourceType: 0 as a plain file, 1 as an unzipped game resource recorded
 * through GameResourceManager. Success adds the byte count to the daily total. A failure whose
 * text names an interruption or socket exception sets stopRequested and puts the item back at the
 * front of the list. GameResourceManager calls removeByUrl to drop a URL it is about to download
 * itself.
 */
package app.download2;

import android.text.TextUtils;

import com.alsania.show.utils.download.bean.PreLoadResourceInfo;
import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import app.config.ResourceConfig;

import event.DownloadEvent;

import app.download3.DownloadManager;
import app.download3.ResourceFileUtils;
import app.util2.AnimResLoader;
import app.util2.AppPrefs;
import app.chat2.NetworkUtils;
import callback.LoadCallback;
import org.greenrobot.eventbus.EventBus;

/**
 * 单例支持
 */
public class ResourcePreloader {

    /**
     * A single-thread pool from ensureExecutor; stop shuts it down and nulls it, and the next
     * enqueue recreates it.
     */
    public ExecutorService executor;
    /**
     * Only the most recent submission is kept, so cancelCurrent cancels that task alone; earlier
     * tasks still queued on the single thread stay queued.
     */
    public Future<?> preloadTask;
    /**
     * Reset at the start of processQueue, set by the download failure callbacks, and checked once
     * per loop pass.
     */
    public boolean stopRequested;
    /**
     * The caller's list itself, assigned as is; it also serves as the lock for removals and
     * re-inserts.
     */
    public List<PreLoadResourceInfo> pendingResources;

    public static class SingletonHolder {
        public static final ResourcePreloader INSTANCE = new ResourcePreloader();

        public static ResourcePreloader get() {
            return INSTANCE;
        }
    }

    public static ResourcePreloader getInstance() {
        return ResourcePreloader.SingletonHolder.get();
    }

    /**
     * Clearing GameResourceManager's installed keys after deleting the files makes isUpToDate
     * false for every game, so they are fetched again.
     */
    public static void resetPreload() {
        // 删除预加载的资源文件
        ResourceFileUtils.deleteFileTree(new File(AnimResLoader.resDir), false);
        ResourceFileUtils.deleteFileTree(new File(ResourceFileUtils.cacheDir), false);

        // 清除游戏资源
        GameResourceManager.getInstance().clearAll();
    }

    public static boolean isNetworkAllowed() {
        // 判断是否允许预加载
        boolean allowPreload = false;
        int networkType = NetworkUtils.getNetworkType(ShowSelfApp.getContext());
        // 1 直接允许，0 时由配置决定，其余（含 -1）不允许
        if (networkType == 1) {
            allowPreload = true;
        } else if (networkType == 0) {
            allowPreload = ResourceConfig.isPreLoad4gEnabled();
        }
        return allowPreload;
    }

    /**
     * The cap is in megabytes. For example, a cap of 100 gives 104857600 bytes, and only a total
     * above that counts, not an equal one. Each true result also posts STOP_SERVICE, and
     * processQueue calls this on every pass.
     */
    public static boolean isStorageLow() {
        long downloadSize = ResourceConfig.getPreLoadMaxPerDay() * 1024L * 1024L;
        boolean storageLow = AppPrefs.getDailyDownloads() > downloadSize;
        if (storageLow) {
            // 停止下载服务
            EventBus.getDefault().post(new DownloadEvent(DownloadEvent.DownloadOperation.STOP_SERVICE));
        }
        return storageLow;
    }

    public final void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
    }

    public void init() {
        ensureExecutor();

        ResourceFileUtils.createDirs();
    }

    /**
     * Both gates are checked on the caller's thread when work is enqueued; only the byte cap is
     * checked again per item.
     */
    public void enqueue(List<PreLoadResourceInfo> resources) {
        // 网络不允许下载
        if (!isNetworkAllowed()) {
            return;
        }
        if (isStorageLow()) {
            return;
        }

        Runnable userTask = () -> startPreload(resources);

        if (executor == null) {
            ensureExecutor();
        }

        preloadTask = executor.submit(userTask);
    }

    /**
     * Interrupts the running worker through shutdownNow; nulling executor lets ensureExecutor
     * build a new pool later.
     */
    public void stop() {
        cancelCurrent();
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
    }

    /**
     * Only the first matching entry is removed. This does nothing until a processQueue run has set
     * pendingResources.
     */
    public void removeByUrl(String Url) {
        if (TextUtils.isEmpty(Url) || pendingResources == null) {
            return;
        }
        synchronized (pendingResources) {
            for (int i = 0; i < pendingResources.size(); ++i) {
                if (Url.equals(pendingResources.get(i).url)) {
                    pendingResources.remove(i);
                    break;
                }
            }
        }
    }

    public void cancelCurrent() {
        if (preloadTask != null) {
            preloadTask.cancel(true); // mayInterruptIfRunning = true
        }
        DownloadManager.cancelNormal();
    }

    private void startPreload(List<PreLoadResourceInfo> resources) {
        processQueue(resources);

    }

    /**
     * Stores the file at the resource path and writes no installed key, so needsDownload judges
     * these by whether the file exists.
     */
    public final void preloadResource(final PreLoadResourceInfo info) {
        String preloadPath = ResourceFileUtils.getResourcePath(info.url);
        DownloadManager.download(info.code, info.url, preloadPath, false,
                false, new LoadCallback() {
                    @Override
                    public void onSuccess(long bytes) {
                        // 记录下载字节数
                        AppPrefs.addDailyDownloads(bytes);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Matches on the exception text rather than its type, so a message such as
                        // "java.net.SocketException: Connection reset" counts. Any other failure
                        // drops the item without a retry.
                        if (e != null && (e.toString().contains("InterruptedIOException")
                                || e.toString().contains("InterruptedException")
                                || e.toString().contains("SocketException"))) {
                            // 任务被中断：停止处理队列，并把该资源放回队首
                            stopRequested = true;
                            synchronized (pendingResources) {
                                pendingResources.add(0, info);
                            }
                        }
                    }
                });
    }

    /**
     * Unzips into the URL's unzip dir and, on success, records the versioned id, which lets
     * isUpToDate skip this item on later runs.
     */
    public final void downloadResource(final PreLoadResourceInfo info) {
        String unzipDir = ResourceFileUtils.getUnzipDirPath(info.url);
        DownloadManager.download(info.code, info.url, unzipDir, true, false, new LoadCallback() {
            @Override
            public void onSuccess(long bytes) {
                // 记录下载字节数
                AppPrefs.addDailyDownloads(bytes);

                //保存到已安装的下载资源中
                GameResourceManager.getInstance().saveInstalledKey(info.code, info.url, info.version);
            }

            @Override
            public void onFailure(Exception e) {
                if (e != null && (e.toString().contains("InterruptedIOException")
                        || e.toString().contains("InterruptedException")
                        || e.toString().contains("SocketException"))) {
                    // 任务被中断：停止处理队列，并把该资源放回队首
                    stopRequested = true;
                    synchronized (pendingResources) {
                        pendingResources.add(0, info);
                    }
                }
            }
        });
    }

    /**
     * Each pass checks the stop flag first, then the byte cap, then takes the head item under the
     * list lock.
     */
    public final void processQueue(List<PreLoadResourceInfo> resources) {
        stopRequested = false;
        pendingResources = resources;

        while (pendingResources.size() > 0) {
            if (stopRequested) {
                return;
            }
            // 下载量超过每日上限
            if (isStorageLow()) {
                return;
            }

            PreLoadResourceInfo info = null;
            synchronized (pendingResources) {
                // The size is checked again inside the lock because removeByUrl may have emptied
                // the list since the while check.
                if (pendingResources.size() > 0) {
                    info = pendingResources.remove(0);
                }
            }

            try {
                // Items with no preload file, or a sourceType other than 0 or 1, are taken off the
                // list and ignored.
                if (info != null && needsDownload(info, ResourceFileUtils.getPreloadFile(info))) {
                    switch (info.sourceType) {
                        case 0:
                            preloadResource(info);
                            break;
                        case 1:
                            downloadResource(info);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean needsDownload(PreLoadResourceInfo info, File file) {
        if (file == null) {
            return false;
        }
        // For games, an item is skipped if a user download of it is in flight or it is already
        // installed at the current version. The file only has to be non-null here, not present.
        if (info.sourceType == 1) {
            return !GameResourceManager.getInstance().isDownloaded(info.code)
                    && !GameResourceManager.getInstance().isUpToDate(info.code);
        } else {
            return !file.exists();
        }
    }

    /**
     * Counts only a task that is running; tasks waiting in the queue do not make this true.
     */
    public boolean isBusy() {
        return executor != null
                && executor instanceof ThreadPoolExecutor
                && ((ThreadPoolExecutor) executor).getActiveCount() > 0;
    }
}

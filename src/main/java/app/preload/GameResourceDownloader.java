/*
 * Downloads and unpacks game resources on demand and tracks which games are downloading or already
 * installed at their current version. Resource entries are keyed by game code, but the pending map
 * and the installed-version map are keyed by resource URL. startDownload marks a URL as pending
 * and hands the download to a three-thread pool. The download callbacks clear the pending entry,
 * record the version on success and post a GameDownloadEvent. Once nothing is pending, a delayed
 * task shuts the pool down, and the next download recreates it.
 */
package app.preload;

import android.os.Handler;
import android.text.TextUtils;

import app.config.ResourceConfigHelper;
import app.download.DownloadManager;
import app.download.ResourceFiles;

import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.box.GameResourceBean;

import event.GameDownloadEvent;
import event.ResourceConfigEvent;

import app.common.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import callback.DownloadCallback;

public class GameResourceDownloader {

    private static class GameDownloaderHolder {
        private static final GameResourceDownloader instance = new GameResourceDownloader();
    }

    /**
     * Maps a game code string to its server resource entry; the map is cleared and refilled when
     * the resource config is reloaded.
     */
    private HashMap<String, GameResourceBean> gameResources = new HashMap<>();

    /**
     * Maps a resource URL to the game version being downloaded; presence alone marks a download in
     * progress.
     */
    private HashMap<String, Integer> pendingDownloads = new HashMap<>();

    /**
     * Maps a resource URL to the versioned key last installed, mirrored in preferences and
     * reloaded from them in the constructor.
     */
    private HashMap<String, String> installedVersions = new HashMap<>();

    private ThreadPoolExecutor executor;

    private Handler handler;

    public static GameResourceDownloader getInstance() {
        return GameDownloaderHolder.instance;
    }

    private void downloadGameResource(final GameResourceBean resource, final int position) {

        String destFolder = ResourceFiles.getUnzipPath(resource.au);
        DownloadManager.download("" + resource.code, resource.au, destFolder, true, true, new DownloadCallback() {
            @Override
            public void onFailure(Exception e) {
                synchronized (GameResourceDownloader.this) {
                    // Clearing the entry before posting the event lets listeners see isDownloading
                    // return false.
                    pendingDownloads.remove(resource.au);
                }
                EventBus.getDefault().post(new GameDownloadEvent(0, "" + resource.code, resource.gameName, Boolean.FALSE, position));
                scheduleShutdown();
            }

            @Override
            public void onSuccess(long total) {
                // Removing the pending entry and saving the version under one lock means no caller
                // sees the game as neither downloading nor up to date in between.
                synchronized (GameResourceDownloader.this) {
                    pendingDownloads.remove(resource.au);
                    // 保存资源版本号
                    saveVersion("" + resource.code, resource.au, resource.gameVersion);
                }
                EventBus.getDefault().post(new GameDownloadEvent(0, "" + resource.code, resource.gameName, Boolean.TRUE, position));
                scheduleShutdown();
            }
        });
    }

    private synchronized void scheduleShutdown() {

        // Runs after each finished download; only when the last pending one finishes is the 180000
        // ms (three-minute) shutdown posted, and enqueueDownload cancels it if new work arrives
        // first.
        if (pendingDownloads.size() == 0 && handler != null) {
            // 如果所有游戏都下载完毕，则3分钟后自动关闭后台下载线程
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        // Nulling both fields makes the next enqueueDownload build a fresh pool
                        // and handler.
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    if (executor != null) {
                        executor.shutdownNow();
                        executor = null;
                    }
                }
            }, 3 * 60 * 1000);
        }
    }

    private void enqueueDownload(final GameResourceBean resource, final int index) {
        if (executor == null) {
            // Three core and three max threads with an unbounded queue, so at most three downloads
            // run at once and the rest wait.
            executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            // The no-argument Handler binds to the calling thread's Looper, so the first download
            // must be started from a thread that has one.
            handler = new Handler();
        }
        // Drops any pending delayed shutdown so the pool is not stopped under this new download.
        handler.removeCallbacksAndMessages(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadGameResource(resource, index);
            }
        });
    }

    /**
     * 清理游戏资源版本缓存，并停止游戏资源下载
     */
    public synchronized void reset() {
        // 清理游戏资源版本缓存
        AppPreferences.clearCocosPrefs();
        // Emptying the cache as well makes isUpToDate return false for every game until it is
        // saved again.
        installedVersions.clear();

        DownloadManager.cancelUrgentDownloads();
    }

    public void startDownload(BoxItemBean boxItemBean, int position) {
        // 取得对应服务端游戏资源
        GameResourceBean resource = gameResources.get("" + boxItemBean.gameCode);
        // Unknown game codes and entries without a URL are ignored, with no event posted.
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return;
        }
        // 从“资源预加载器”的等待列表中移除该游戏
        ResourcePreloader.getInstance().removeByUrl(resource.au);

        // Marked pending before queuing so isDownloading is already true while the task waits for
        // a pool thread.
        synchronized (this) {
            // 加入待下载游戏资源列表
            pendingDownloads.put(resource.au, resource.gameVersion);
        }
        enqueueDownload(resource, position);
    }

    public void updateDownloadStates(ArrayList<BoxItemBean> itemList) {
        if (itemList == null || itemList.size() <= 0) {
            return;
        }
        synchronized (this) {
            for (int i = 0; i < itemList.size(); i++) {
                BoxItemBean item = itemList.get(i);
                // Only items of type Interaction are touched; downloading is checked before up to
                // date, giving state 1 or 2, and any other item keeps its current state.
                if (!"Interaction".equals(item.type)) {
                    continue;
                }
                if (isDownloading("" + item.gameCode)) {
                    item.downloadState = 1;
                } else if (isUpToDate("" + item.gameCode)) {
                    item.downloadState = 2;
                }
            }
        }
    }

    public void syncDownloadStates(ArrayList<BoxItemBean> itemList) {
        updateDownloadStates(itemList);
    }

    public boolean isUpToDate(String gameCode) {
        // 检测本地是否有最新资源版本
        GameResourceBean resource = gameResources.get(gameCode);
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return false;
        }
        synchronized (this) {
            // A game whose current version differs from the one last saved for its URL produces a
            // different key and counts as outdated; a URL never saved gives null, which also
            // yields false.
            String expectKey = ResourceFiles.getVersionedKey("" + resource.code, resource.gameVersion);
            String savedKey = installedVersions.get(resource.au);
            return expectKey.equals(savedKey);
        }
    }

    public boolean isDownloading(String gameCode) {
        GameResourceBean resource = gameResources.get(gameCode);
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return false;
        }
        synchronized (this) {
            return pendingDownloads.containsKey(resource.au);
        }
    }

    private GameResourceDownloader() {
        // 读取本地版本号
        installedVersions.putAll((Map) AppPreferences.getCocosPrefsAll());

        // 读取资源列表
        for (GameResourceBean resource : ResourceConfigHelper.loadResourceList(GameResourceBean.class, "gameResources")) {
            gameResources.put("" + resource.code, resource);
        }

        ResourceFiles.createDirs();
        // Registration lets config-reload events refresh gameResources through
        // onReceiveEventBusMsg.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ResourceConfigEvent msgEvent) {
        // Only reload events with index 0 concern game resources; the map is cleared and refilled
        // while holding the lock shared with the download-state methods.
        if (msgEvent.index == 0) {
            synchronized (this) {
                // 更新资源列表
                gameResources.clear();
                for (GameResourceBean resource : ResourceConfigHelper.loadResourceList(GameResourceBean.class, "gameResources")) {
                    gameResources.put("" + resource.code, resource);
                }
            }
        }
    }

    public synchronized void saveVersion(String gameCode, String installKey, int version) {
        // Preferences are written before the cache, so if writing throws, the exception is only
        // printed and the cache keeps its old value.
        try {
            // 保存资源版本
            String newVersionKey = ResourceFiles.getVersionedKey(gameCode, version);
            AppPreferences.saveCocosPref(installKey, newVersionKey);

            // 保存至缓存
            installedVersions.put(installKey, newVersionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

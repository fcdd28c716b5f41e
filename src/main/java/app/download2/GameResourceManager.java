/*
 * Tracks the game resources defined in config, which of them are installed at which version, and
 * which game downloads are in flight, and runs those downloads on a pool it creates when first
 * needed. The constructor loads installed keys from preferences and the resource list from config,
 * then registers with EventBus so a CodeArgsUpdate with code 0 reloads the list. downloadBoxItem
 * marks a resource URL as in flight and hands it to enqueueDownload. The download callback clears
 * that mark, records the versioned id on success, posts a CodeArgsRequest with the outcome and
 * list position, and schedules pool teardown once nothing is in flight.
 */
package app.download2;

import android.os.Handler;
import android.text.TextUtils;

import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.bean.box.GameResourceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.config.ResourceConfig;

import app.download3.DownloadManager;
import app.download3.ResourceFileUtils;
import app.util2.AppPrefs;
import callback.LoadCallback;

import event.CodeArgsRequest;
import event.CodeArgsUpdate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameResourceManager {
    /**
     * Keyed by the game code turned into a string; every lookup builds its key the same way
     * (item.gameCode + "").
     */
    public HashMap<String, GameResourceBean> gameResources = new HashMap();
    /**
     * Maps a resource URL to the versioned id from ResourceFileUtils.getVersionedId;
     * saveInstalledKey keeps this map and the preferences in step.
     */
    public HashMap<String, String> installedKeys = new HashMap();
    /**
     * Holds the URL of each download in flight, mapped to its game version: filled before
     * enqueueing, removed in both callbacks, and its emptiness decides whether teardown is
     * scheduled.
     */
    public HashMap<String, Integer> downloadedVersions = new HashMap();

    /**
     * Created together with executor in enqueueDownload and nulled together with it by the delayed
     * teardown.
     */
    public Handler handler;
    public ThreadPoolExecutor executor;

    public static class SingletonHolder {
        public static final GameResourceManager INSTANCE = new GameResourceManager();

        public static GameResourceManager get() {
            return INSTANCE;
        }
    }

    public static GameResourceManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * EventBus registration comes last, so a reload event is only handled once the initial maps
     * are filled.
     */
    public GameResourceManager() {
        installedKeys.putAll((Map<String, String>) AppPrefs.getAllCocosPrefs());

        List<GameResourceBean> list = ResourceConfig.getResourceList(GameResourceBean.class, "gameResources");
        for (GameResourceBean game : list) {
            gameResources.put(game.code + "", game);
        }
        ResourceFileUtils.createDirs();

        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(final CodeArgsUpdate event) {
        // Only code 0 triggers a reload; other codes are ignored.
        if (event.code == 0) {
            // Clearing and refilling under the instance lock keeps synchronized readers such as
            // updateDownloadStates from seeing the emptied map midway.
            synchronized (this) {
                gameResources.clear();
                List<GameResourceBean> list = ResourceConfig.getResourceList(GameResourceBean.class, "gameResources");
                for (GameResourceBean game : list) {
                    gameResources.put(game.code + "", game);
                }
            }
        }
    }

    /**
     * downloadedVersions is not touched here, so downloads already in flight still report as in
     * progress until their callbacks run.
     */
    public synchronized void clearAll() {
        AppPrefs.clearCocosPrefs();
        installedKeys.clear();
        DownloadManager.cancelBackground();
    }


    public void downloadBoxItem(BoxItemBean item, final int position) {
        final GameResourceBean resource = gameResources.get(item.gameCode + "");
        // An unknown game or a resource without a URL is dropped silently, with no result event
        // posted.
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return;
        }
        // Takes the URL out of the preloader's pending list so the same file is not also fetched
        // as a preload.
        ResourcePreloader.getInstance().removeByUrl(resource.au);
        synchronized (this) {
            // Marked before enqueueing so isDownloaded reports true at once and
            // releaseIdleResources will not schedule teardown.
            downloadedVersions.put(resource.au, resource.gameVersion);
        }

        enqueueDownload(resource, position);
    }

    public final void enqueueDownload(final GameResourceBean resource, final int position) {
        if (executor == null) {
            // Three fixed threads with an unbounded queue, so extra downloads wait instead of
            // being rejected. new Handler() binds to the calling thread's Looper, so the first
            // call must come from a Looper thread.
            executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            handler = new Handler();
        }
        // Drops any teardown runnable that releaseIdleResources has posted, so the pool survives
        // while new work arrives.
        handler.removeCallbacksAndMessages(null);

        executor.execute(() -> downloadGame(resource, position));
    }

    public final void downloadGame(final GameResourceBean resource, final int position) {
        String unzipDir = ResourceFileUtils.getUnzipDirPath(resource.au);
        DownloadManager.download(resource.code + "", resource.au, unzipDir, true, true, new LoadCallback() {
            @Override
            public void onSuccess(long bytes) {
                // Locks the outer instance, the same monitor as the synchronized methods;
                // saveInstalledKey re-enters it.
                synchronized (GameResourceManager.this) {
                    downloadedVersions.remove(resource.au);
                    saveInstalledKey(resource.code + "", resource.au, resource.gameVersion);
                }
                // 下载成功，通知下载结果
                EventBus.getDefault().post(new CodeArgsRequest(0, resource.code + "", resource.gameName, true, position));
                releaseIdleResources();
            }

            @Override
            public void onFailure(Exception e) {
                synchronized (GameResourceManager.this) {
                    downloadedVersions.remove(resource.au);
                }

                // 下载失败，通知下载结果
                EventBus.getDefault().post(new CodeArgsRequest(0, resource.code + "", resource.gameName, false, position));
                releaseIdleResources();
            }
        });
    }

    /**
     * Teardown runs 3 * 60 * 1000 = 180000 ms, that is three minutes, after the last in-flight
     * download ends, unless enqueueDownload cancels it first.
     */
    public final synchronized void releaseIdleResources() {
        if (downloadedVersions.size() == 0 && handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nulling both fields makes the next enqueueDownload build a fresh handler and
                    // pool.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    if (executor != null) {
                        // shutdownNow interrupts any worker that is still running.
                        executor.shutdownNow();
                        executor = null;
                    }
                }

            }, 3 * 60 * 1000);
        }
    }


    /**
     * 刷新本地游戏下载状态
     */
    public void updateDownloadStates(ArrayList<BoxItemBean> data) {
        // A null or empty list is a no-op.
        if (data != null && data.size() > 0) {
            synchronized (this) {
                for (int i = 0; i < data.size(); ++i) {
                    BoxItemBean item = data.get(i);
                    // Only "Interaction" items change. The in-flight check comes first, so an item
                    // shows 1 even when an older version is installed; 2 means the installed id
                    // matches the current version; otherwise the state is left as it was.
                    if ("Interaction".equals(item.type)) {
                        if (isDownloaded(item.gameCode + "")) {
                            item.downloadState = 1; //下载中
                        } else if (isUpToDate(item.gameCode + "")) {
                            item.downloadState = 2;
                        }
                    }
                }
            }
        }
    }

    /**
     * For example, if the stored id was made from version 3 and config now says 4, the two ids
     * differ and this returns false.
     */
    public boolean isUpToDate(String preloadGameCode) {
        GameResourceBean resource = gameResources.get(preloadGameCode);
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return false;
        }
        boolean upToDate = false;
        synchronized (this) {
            String versionedCode = ResourceFileUtils.getVersionedId(resource.code + "", resource.gameVersion);
            upToDate = versionedCode.equals(installedKeys.get(resource.au));
        }
        return upToDate;
    }

    public boolean isDownloaded(String preloadGameCode) {
        GameResourceBean resource = gameResources.get(preloadGameCode);
        if (resource == null || TextUtils.isEmpty(resource.au)) {
            return false;
        }
        boolean downloaded = false;
        synchronized (this) {
            downloaded = downloadedVersions.containsKey(resource.au);
        }
        return downloaded;
    }

    /**
     * The preference is written before the map, so if that write throws, the exception is printed
     * and the in-memory map stays unchanged.
     */
    public synchronized void saveInstalledKey(String code, String url, int version) {
        try {
            String versionCode = ResourceFileUtils.getVersionedId(code, version);
            AppPrefs.saveCocosPref(url, versionCode);
            installedKeys.put(url, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package app.preload;

import android.content.Context;

import app.cache.CacheManager;

/**
 * The video prefetch (app.cache.CacheManager, one for the process) under the names that the short
 * video pages call: a task a URL, prioritised by its page position.
 */
public class PreloadManager {
    private static PreloadManager instance;
    private final CacheManager cache;

    private PreloadManager(CacheManager cache) {
        this.cache = cache;
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreloadManager(CacheManager.getInstance(context));
        }
        return instance;
    }

    public void addPreloadTask(String url, int position) {
        cache.put(url, position);
    }

    public void removePreloadTask(String url) {
        cache.remove(url);
    }

    /** The cached copy's proxy URL once enough of it is cached, else the URL itself. */
    public String getPlayUrl(String url) {
        return cache.resolve(url);
    }

    public void pausePreload(int position, boolean backward) {
        cache.cancelByPriority(position, backward);
    }

    public void resumePreload(int position, boolean backward) {
        cache.resumeByPriority(position, backward);
    }

    public void release() {
        cache.removeAll();
    }
}

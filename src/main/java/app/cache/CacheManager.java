/*
 * Keeps one process-wide table of media URLs queued for caching, each wrapped in an entry that is
 * started on one shared single-thread executor. put registers a URL and starts it only while the
 * enabled flag is set. The priority methods flip that flag and cancel or restart entries on one
 * side of a priority threshold. resolve stops any work for a URL and returns a proxy address when
 * enough data is on disk, otherwise the URL unchanged.
 */
package app.cache;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.sjbase.SJBaseApplication;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mediacache.MediaCacheServer;

import app.util2.Logger;

public class CacheManager {
    public static CacheManager instance;

    /**
     * Builds the instance lazily with double-checked locking and stores the application context,
     * not the caller's context.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final ExecutorService executor;
    /**
     * Keyed by URL and kept in insertion order, so the priority loops visit entries in the order
     * put added them.
     */
    public final LinkedHashMap<String, CacheEntry> entries;
    public MediaCacheServer cache;
    /**
     * Gates put: while false, new entries are recorded but not started until resumeByPriority sets
     * it again.
     */
    public boolean enabled;

    public CacheManager(Context context) {
        executor = Executors.newSingleThreadExecutor();
        entries = new LinkedHashMap<>();
        enabled = true;
        cache = CacheProvider.getCache(context);
    }

    public void put(String url, int priority) {
        // A URL that is already cached gets no entry, so a later resolve has nothing to cancel and
        // goes straight to the proxy URL.
        if(isCached(url))return;
        CacheEntry entry = new CacheEntry();
        entry.name = url;
        entry.priority = priority;
        entry.cache = cache;
        entries.put(url, entry);
        if (enabled) {
            entry.start(executor);
        }
    }

    public String resolve(String url) {
        CacheEntry entry = entries.get(url);
        if (entry != null) {
            // The entry is cancelled but stays in the map, so resumeByPriority can start it again.
            entry.cancel();
        }
        return isCached(url) ? cache.getProxyUrl(url) : url;
    }


    // A finished file of at least 1 KB, or a partial download of at least 2 MB, counts as cached.
    public final boolean isCached(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (cache == null) {
            cache = CacheProvider.getCache(SJBaseApplication.getContext());
        }
        try {
            boolean cached = false;
            File file = cache.getCacheFile(url);
            // A finished file under 1024 bytes is deleted and reported as not cached, and the
            // partial file is not checked in that case.
            if (file.exists()) {
                if (file.length() >= 1024) {
                    Logger.debug("uuuuuuuuuuuu","缓存成功-------");
                    cached = true;
                } else {
                    file.delete();
                }
            }else{
                Logger.debug("uuuuuuuuuuuu","缓存不成功-------");
                file = cache.getTempCacheFile(url);
                if (file.exists()) {
                    // The limit is 2 * 1024 * 1024 = 2,097,152 bytes, so a 2,000,000-byte partial
                    // file still returns false.
                    if (file.length() >= 2 * 1024 * 1024) {
                        cached = true;
                    }
                }
            }
            return cached;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void cancelByPriority(int pri, boolean forward) {
        // Disabling first means URLs put after this call are only recorded, not started.
        enabled = false;
        Set<Map.Entry<String, CacheEntry>> es = entries.entrySet();
        for (Map.Entry<String, CacheEntry> e : es) {
            CacheEntry entry = e.getValue();
            // Forward cancels the threshold and everything above it, e.g. pri 2 cancels priorities
            // 2, 3 and 4; otherwise it cancels the threshold and everything below.
            if (forward) {
                if (entry.priority >= pri) {
                    entry.cancel();
                }
            } else {
                if (entry.priority <= pri) {
                    entry.cancel();
                }
            }
        }
    }

    public void removeAll() {
        Set<Map.Entry<String, CacheEntry>> es = entries.entrySet();
        Iterator<Map.Entry<String, CacheEntry>> it = es.iterator();
        while (it.hasNext()) {
            Map.Entry<String, CacheEntry> e = it.next();
            CacheEntry entry = e.getValue();
            entry.cancel();
            // Removing through the iterator avoids the ConcurrentModificationException that
            // calling entries.remove inside this loop would raise.
            it.remove();

        }
    }

    public void remove(String url) {
        CacheEntry entry = entries.get(url);
        if (entry != null) {
            entry.cancel();
            entries.remove(url);
        }
    }

    public void resumeByPriority(int pri, boolean forward) {
        enabled = true;
        Set<Map.Entry<String, CacheEntry>> es = entries.entrySet();
        for (Map.Entry<String, CacheEntry> e : es) {
            CacheEntry entry = e.getValue();
            if (forward) {
                // Only entries strictly below the threshold that are not yet cached restart, e.g.
                // pri 2 starts priorities 0 and 1.
                if (entry.priority < pri && !isCached(entry.name)) {
                    entry.start(executor);
                }
            } else {
                if (entry.priority > pri && !isCached(entry.name)) {
                    entry.start(executor);
                }
            }
        }
    }
}

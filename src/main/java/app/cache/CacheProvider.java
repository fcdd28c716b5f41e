/*
 * Lazily creates one shared cache server capped at 512 * 1024 * 1024 = 536,870,912 bytes and hands
 * the same instance to every caller.
 */
package app.cache;

import android.content.Context;

import mediacache.MediaCacheFiles;
import mediacache.MediaCacheServer;

public class CacheProvider {
    public static MediaCacheServer cache = null;

    public static boolean isReady(Context context) {
        getCache(context);
        // getCache runs first because the static field may still be null here.
        return MediaCacheFiles.isValid(cache.getCacheRoot());
    }

    public static MediaCacheServer getCache(Context context) {
        if (cache == null) {
            cache = createCache(context);
        }
        return cache;
    }

    public static MediaCacheServer createCache(Context context) {
        return new MediaCacheServer.Builder(context).maxCacheSize(512L * 1024 * 1024).build();
    }
}

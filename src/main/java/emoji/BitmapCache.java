package emoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import app.common.HashUtils;
import app.emoji.ChatEmojiTable;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Emoji bitmaps: the table of known emoji codes, the files EmojiDownloader saved (one per url,
 * in its cache folder) and a small memory cache of decoded bitmaps.
 */
public class BitmapCache {
    public static final LinkedHashMap<String, ChatEmojiTable> cache = new LinkedHashMap<>();
    public static final LinkedHashMap<String, ChatEmojiTable> emojiMap = cache;
    public static final LinkedHashMap<String, ChatEmojiTable> emojiTable = cache;
    private static final LruCache<String, Bitmap> memory = new LruCache<>(64);

    private static File fileOf(String url) {
        return new File(EmojiDownloader.CACHE_DIR, HashUtils.hash(url));
    }

    public static boolean isCached(String url) {
        return url != null && fileOf(url).exists();
    }

    /** Starts the download of a url that has no file yet. */
    public static void preload(String url) {
        if (url != null && !isCached(url)) {
            new EmojiDownloader(url, () -> { }).load();
        }
    }

    /** The path of the file saved for url (there once isCached(url) is true). */
    public static String getGifBytes(String url) {
        return fileOf(url).getAbsolutePath();
    }

    public static Bitmap getBitmap(String url) {
        Bitmap bitmap = getCached(url);
        if (bitmap == null && isCached(url)) {
            bitmap = BitmapFactory.decodeFile(fileOf(url).getAbsolutePath());
            putCached(url, bitmap);
        }
        return bitmap;
    }

    public static Bitmap getCached(String url) {
        return url == null ? null : memory.get(url);
    }

    public static void putCached(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            memory.put(url, bitmap);
        }
    }
}

/*
 * Groups five static download methods that keep no state of their own. Each takes a download
 * provider, a URL and a TUIValueCallback in the same order, so the variants differ by name alone.
 */
package app.download;

import com.alsania.im.interfaces.IDownloadProvider;
import com.alsania.im.interfaces.TUIValueCallback;

/**
 * 下载辅助类
 *
 */
public final class DownloadHelper {

    public static void download(
            IDownloadProvider downloadProvider,
            String url,
            TUIValueCallback callback
    ) {
    }

    public static void downloadSilently(
            IDownloadProvider downloadProvider,
            String url,
            TUIValueCallback callback
    ) {
    }

    public static void downloadWithRetry(
            IDownloadProvider downloadProvider,
            String url,
            TUIValueCallback callback
    ) {
    }

    public static void downloadAsync(
            IDownloadProvider downloadProvider,
            String url,
            TUIValueCallback callback
    ) {
    }

    public static void downloadToCache(
            IDownloadProvider downloadProvider,
            String url,
            TUIValueCallback callback
    ) {
    }
}

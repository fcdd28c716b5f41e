/*
 * Downloads for one entry run one at a time under fetchLock, on the executor passed to start.
 * cancel sets a volatile flag that the copy loop checks between reads, and it also interrupts the
 * task. Only an existing cache file marks an entry as finished, so a later run skips it, or
 * resumes a partial one from the temp file's length.
 */
package app.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import mediacache.MediaCacheServer;

/**
 * One prefetch of CacheManager: downloads the URL into the cache's temp file, resuming where an
 * earlier run stopped, and moves it to the cache file once complete. cancel() stops it and keeps
 * what was fetched.
 */
public class CacheEntry {
    public String name;
    public int priority;
    public MediaCacheServer cache;
    private Future<?> task;
    private volatile boolean cancelled;
    private final Object fetchLock = new Object();

    public synchronized void start(ExecutorService executor) {
        // Returns without resubmitting while an earlier task is still running; otherwise cancelled
        // is cleared so a restarted entry can finish.
        if (task != null && !task.isDone()) {
            return;
        }
        cancelled = false;
        task = executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (fetchLock) {
                    fetch();
                }
            }
        });
    }

    public synchronized void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel(true);
        }
    }

    private void fetch() {
        File done = cache.getCacheFile(name);
        File temp = cache.getTempCacheFile(name);
        if (done.exists()) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(name).openConnection();
            long offset = temp.length();
            if (offset > 0) {
                // This must be set before getResponseCode, which sends the request; with 1000
                // bytes saved it asks for "bytes=1000-".
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            // Appends only on a 206 answer; a 200 means the full body came back, so the temp file
            // is rewritten from byte 0.
            boolean append = offset > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            if (conn.getResponseCode() / 100 != 2) {
                return;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!cancelled) {
                // Only a complete, uncancelled copy becomes the cache file; a cancelled one stays
                // as the temp file for the next resume.
                temp.renameTo(done);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

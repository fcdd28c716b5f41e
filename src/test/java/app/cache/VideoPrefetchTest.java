/*
 * A local HTTP server serves a 3000-byte video and honours a starting offset in the Range header.
 * The test writes the first 1000 bytes into the cache's temp file, as a stopped prefetch would
 * leave them, then runs CacheEntry on a single-thread executor and waits for it. It checks that
 * the finished file is complete, that the temp file is gone, that the server sent only the missing
 * bytes, and how the cache maps URLs.
 */
package app.cache;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import mediacache.MediaCacheServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A short video's prefetch (the list's CacheEntry) fills the cache file that the player then plays
 * from, and goes on from what an earlier, stopped prefetch left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPrefetchTest {
    private final byte[] video = new byte[3000];
    private HttpServer server;
    private String url;
    /**
     * Counts the bytes the server has sent across all requests.
     */
    private int served;

    @Before
    public void serveVideo() throws Exception {
        // Each byte holds its index modulo 256, so data written at a wrong offset fails the array
        // comparison.
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v.mp4", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Every non-digit is removed from the header, so "bytes=1000-" parses as 1000; with no
            // header the whole file is sent.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            served += video.length - from;
            // A request from offset 0 answers 200, and any later offset answers 206; the length is
            // the number of remaining bytes.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, video.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video, from, video.length - from);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aPrefetchFillsTheCacheAndGoesOnFromAStoppedOne() throws Exception {
        MediaCacheServer cache = new MediaCacheServer.Builder(RuntimeEnvironment.getApplication()).build();
        // The partial temp file stands for what a stopped prefetch left.
        try (FileOutputStream partial = new FileOutputStream(cache.getTempCacheFile(url))) {
            partial.write(video, 0, 1000);
        }

        CacheEntry entry = new CacheEntry();
        entry.name = url;
        entry.cache = cache;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        entry.start(executor);
        // shutdown followed by awaitTermination waits, for up to 10 s, until the prefetch task has
        // finished.
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);

        File done = cache.getCacheFile(url);
        assertArrayEquals(video, Files.readAllBytes(done.toPath()));
        assertFalse(cache.getTempCacheFile(url).exists());
        // 3000 bytes minus the 1000 already cached is 2000, which proves the prefetch resumed
        // rather than starting over.
        assertEquals(2000, served);
        // A fully cached URL maps to its file, while an uncached one is returned unchanged.
        assertEquals("file://" + done.getAbsolutePath(), cache.getProxyUrl(url));
        assertEquals(url + "?other", cache.getProxyUrl(url + "?other"));
    }
}

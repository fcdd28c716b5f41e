// Stand-in for the video compressor library the chat screens call (not served here; transcoding
// video is a job no served package does for these callers). It hands back the picked file itself,
// uncompressed, on a background thread, so the callers upload the original and never delete it.
package com.vincent.videocompressor;

import java.io.File;

import media.VideoCompressResult;

public class a_2 {
    /** The compression callback: a() when it fails, b(result) with the file to send. */
    public interface b_2 {
        void a();

        void b(VideoCompressResult result);
    }

    private static volatile Thread running;

    public static void a(final String path, final long duration, final b_2 callback) {
        Thread thread = new Thread(() -> {
            if (path == null || !new File(path).isFile()) {
                callback.a();
            } else if (!Thread.currentThread().isInterrupted()) {
                callback.b(new VideoCompressResult(path, false));
            }
        }, "video-compress");
        running = thread;
        thread.start();
    }

    /** Cancels the compression that is running. */
    public static void b() {
        Thread thread = running;
        if (thread != null) {
            thread.interrupt();
        }
    }
}

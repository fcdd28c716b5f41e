// Stand-in for the video compressor library the chat screens call (not served here; transcoding
// video is a job no served package does for these callers). It hands back the picked file itself,
// uncompressed, on a background thread, so the callers upload the original and never delete it.
package com.vincent.videocompressor;

import java.io.File;

import media.VideoCompressResult;

public class VideoCompress {
    /** The compression callback: onFail() when it fails, onSuccess(result) with the file to send. */
    public interface CompressListener {
        void onFail();

        void onSuccess(VideoCompressResult result);
    }

    private static volatile Thread running;

    public static void compressVideo(final String path, final long duration, final CompressListener callback) {
        Thread thread = new Thread(() -> {
            if (path == null || !new File(path).isFile()) {
                callback.onFail();
            } else if (!Thread.currentThread().isInterrupted()) {
                callback.onSuccess(new VideoCompressResult(path, false));
            }
        }, "video-compress");
        running = thread;
        thread.start();
    }

    /** Cancels the compression that is running. */
    public static void cancel() {
        Thread thread = running;
        if (thread != null) {
            thread.interrupt();
        }
    }
}

package com.quasator.download;

/**
 * Receives the progress of one video's download from CCFileDownloader and HttpDownloader.
 */
public interface DownloadListenner {
    void handleProcess(long start, long end, String vid);

    void handleFinish(String vid);

    void handleException(Exception exception, String vid);

    void handleStatus(String vid, int status);

    void handleDelete(String vid);
}

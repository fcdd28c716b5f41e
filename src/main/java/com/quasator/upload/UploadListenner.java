package com.quasator.upload;

/**
 * Receives the progress of one upload from CCVideoUploader and HttpUploader.
 */
public interface UploadListenner {
    void handleProcess(long range, long size, String videoId, UploadInfo uploadInfo);

    void handleFinish(String videoId, UploadInfo uploadInfo);

    void handleException(Exception exception, UploadInfo uploadInfo);

    void handleStatus(UploadInfo uploadInfo, int status);

    void handleVideoInfo(VideoInfo videoInfo);

    void handleDelete(UploadInfo uploadInfo);
}

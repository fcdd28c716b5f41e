/*
 * Declares one download entry point per media kind, each taking a source path and a callback that
 * reports the outcome.
 */
package com.alsania.im.interfaces;

public interface IDownloadProvider {
    void downloadSound(String path, TUIValueCallback<String> callback);
    void downloadFile(String path, TUIValueCallback<String> callback);
    void downloadImage(String path, TUIValueCallback<String> callback);
    void downloadVideo(String path, TUIValueCallback<String> callback);
    void downloadVideoSnapshot(String path, TUIValueCallback<String> callback);
}

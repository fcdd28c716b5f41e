/*
 * Downloads the update package on a background thread into UpdateFilePaths.updateFile and reports
 * to the owning UpdateService. Notification changes and the install step are posted to the owner's
 * handler, so they run on that handler's thread while run blocks on the network. Any exit that
 * does not leave the file existing calls owner.onDownloadFailed.
 */
package com.alsania.service;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.show.overlay.UpdateFilePaths;

import net.jalvovia.HttpRequest;

import app.download3.ResourceFileUtils;

public class DownloadTask implements Runnable {
    public final UpdateService owner;
    public final String url;

    public DownloadTask(UpdateService owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        // Starts true, so every early return and every exception reaches the failure report in
        // finally.
        boolean isFail = true;
        // try-with-resources closes the response, and its body stream with it, on every exit. With
        // redirects off, a 3xx reply is not successful and ends as a failure.
        try (Response response = new HttpRequest()
                    .setFollowRedirects(false)
                    .setConnectTimeout(60)
                    .setReadTimeout(90).setWriteTimeout(60)
                    .setUrl(url)
                    .execute3()) {
            if (response == null || !response.isSuccessful()) {
                return;
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }
            InputStream is = responseBody.byteStream();
            // OkHttp reports -1 when the server sends no length; the value is passed as is to
            // copyStream.
            long fileSize = responseBody.contentLength();

            if (is == null) {
                return;
            }
            // Deleting first means the exists check after copying sees only a file written by this
            // download.
            if (UpdateFilePaths.updateFile.exists()) {
                UpdateFilePaths.updateFile.delete();
            }
            ResourceFileUtils.copyStream(is, UpdateFilePaths.updateFile, fileSize, this::updateProgress);
            if (UpdateFilePaths.updateFile.exists()) {
                isFail = false;
                owner.getHandler().post(new InstallRunnable(this));
            }
            // The progress notification is cleared whether or not the file exists.
            owner.getHandler().post(this::cancelNotification);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (isFail) {
                owner.onDownloadFailed();
            }
        }
    }

    /**
     * Passed to copyStream as its callback. Each value is posted as its own ProgressRunnable, so
     * the notification updates on the handler's thread.
     */
    private void updateProgress(int progress) {
        owner.getHandler().post(new ProgressRunnable(this, progress));
    }

    private void cancelNotification() {
        owner.getNotificationManager().cancel(owner.getNotificationId());
    }
}

/*
 * Downloads the update package on a background thread and drives the UpdateAppActivity screen by
 * posting Runnables to its UI thread. A ProgressUpdater is posted for each progress value, and a
 * DownloadCompleteTask once the target file exists after copying. Any other outcome falls through
 * to the activity's failure path. The target is the shared UpdateFilePaths.updateFile, which the
 * activity prepares before starting this runnable.
 */
package com.alsania.ui.activity;

import java.io.InputStream;

import app.download3.ResourceFileUtils;
import app.show.overlay.UpdateFilePaths;

import net.jalvovia.HttpRequest;

import okhttp3.Response;
import okhttp3.ResponseBody;

class ApkDownloader implements Runnable {

    private final String url;
    final UpdateAppActivity activity;

    ApkDownloader(UpdateAppActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * Called from the copying thread, so the view update is handed to the UI thread instead of
     * touching views here.
     */
    void publishProgress(int values) {
        activity.runOnUiThread(new ProgressUpdater(this, values));
    }

    @Override
    public void run() {
        // Only set once the file is confirmed on disk; every early exit and every exception leaves
        // it false, so the failure screen is shown.
        boolean finished = false;
        Response response = null;
        try {
            HttpRequest request = new HttpRequest();
            // With redirects off, a 3xx answer is not isSuccessful() and counts as a failed
            // download.
            response = request.setFollowRedirects(false)
                    .setConnectTimeout(60)
                    .setReadTimeout(90)
                    .setWriteTimeout(60)
                    .setUrl(url).execute3();

            if (null != response && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (null != body) {
                    InputStream is = body.byteStream();
                    // OkHttp reports -1 here when the server sends no length; the value is passed
                    // on to copyStream as the total.
                    final long total = body.contentLength();
                    if (null != is) {
                        // Removing any earlier file first means the existence check after copying
                        // reflects this download.
                        if (UpdateFilePaths.updateFile.exists()) {
                            UpdateFilePaths.updateFile.delete();
                        }
                        ResourceFileUtils.copyStream(is, UpdateFilePaths.updateFile, total, values -> publishProgress(values));
                        if (UpdateFilePaths.updateFile.exists()) {
                            finished = true;
                            activity.runOnUiThread(new DownloadCompleteTask(ApkDownloader.this));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is reported below as a failed download.
        } finally {
            // Runs after success, early exit or exception alike, so the connection is released in
            // every case.
            if (null != response && null != response.body()) {
                response.close();
            }
        }
        // Safe to call from this worker thread because showDownloadFailed posts its work to the UI
        // thread.
        if (!finished) {
            activity.showDownloadFailed();
        }
    }
}

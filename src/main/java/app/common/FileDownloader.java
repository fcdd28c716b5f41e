/*
 * Downloads a URL into a file named fileKey plus extension under a cache directory and reports the
 * saved path to a callback. start() delivers at once when that file already exists. Otherwise it
 * runs a DownloadTask on an AsyncTask worker, which streams the body to disk, reports progress,
 * and deletes the file on failure or a size mismatch. onPostExecute then delivers the path, or an
 * empty string when no file survived. contentLength and downloadedBytes are shared by start() and
 * the task and are reset on each start.
 */
package app.common;

import android.os.AsyncTask;
import android.view.View;

import com.alsania.ui.ShowSelfApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Description: 下载文件时记录下载状态
 *
 */
public class FileDownloader {

    /**
     * Receives the saved path, which is empty when the download left no file, and byte progress
     * during the transfer.
     */
    public interface DownloadCallback {
        void onDownloaded(String path);
        void onProgress(int length, int currentLength);
    }

    public interface ViewDownloadCallback extends DownloadCallback {
        void onDownloadedToView(String path, View view);
    }

    private View targetView;
    private DownloadCallback callback;
    private String url;
    private String fileKey;
    private String extension;
    private String directory;

    /**
     * Built once when the class loads, so ShowSelfApp.getInstance() must already return the
     * application at that point.
     */
    private static final String PICS_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "pics";
    public static final String VIDEOS_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "videos";

    private int contentLength;
    private int downloadedBytes;

    /**
     * URLs with a task in flight for this instance. An entry is added in start() and removed in
     * onPostExecute.
     */
    private ArrayList<String> activeUrls = new ArrayList<>();

    /**
     * @param url      下载保存地址
     * @param callback 下载完成回调
     */
    public FileDownloader(String url, String extension, DownloadCallback callback) {
        File dir = new File(PICS_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.url = url;
        this.callback = callback;
        this.extension = extension;
        // The file name is derived from the URL, so a later start() for the same URL finds the
        // saved file and skips the network.
        this.fileKey = HashUtils.hash(url);
        this.directory = PICS_DIR;
    }

    /**
     * @param url       下载保存地址
     * @param extension 文件后缀名，包含.
     * @param fileKey   文件名
     * @param directory 下载保存路径
     * @param callback  下载完成回调
     */
    public FileDownloader(String url, String extension, String fileKey, String directory, DownloadCallback callback) {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.url = url;
        this.callback = callback;
        this.extension = extension;
        this.fileKey = fileKey;
        this.directory = directory;
    }

    private void deliverResult() {
        String path = directory + File.separator + fileKey + extension;
        File file = new File(path);
        // A missing file means the task failed or removed a partial download, and callers then
        // receive an empty path.
        if (!file.exists()) {
            path = "";
        }

        // With a target view set, the callback is cast to ViewDownloadCallback, so it must
        // implement that interface.
        if (targetView == null) {
            callback.onDownloaded(path);
        } else {
            ((ViewDownloadCallback) callback).onDownloadedToView(path, targetView);
        }
    }

    public void start() {
        String path = directory + File.separator + fileKey + extension;
        contentLength = 0;
        downloadedBytes = 0;
        File file = new File(path);
        // A cached file is delivered synchronously on the calling thread. No task runs and both
        // counters stay zero.
        if (file.exists()) {
            deliverResult();
        } else if (!activeUrls.contains(url)) {
            //避免同一url重复下载
            activeUrls.add(url);
            new DownloadTask().execute(url);
        }
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String urlString = params[0];
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            File file = null;
            try {
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setConnectTimeout(25000);
                connection.setReadTimeout(25000);
                connection.connect();
                inputStream = connection.getInputStream();

                // HttpURLConnection returns -1 when the length is unknown, and the size check in
                // finally then skips the comparison.
                contentLength = connection.getContentLength();
                file = new File(directory + File.separator + fileKey + extension);
                outputStream = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int length;

                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                    outputStream.flush();
                    downloadedBytes += length;

                    // Runs on the worker thread once per read of up to 1024 bytes. If every read
                    // fills the buffer, a 3000-byte body reports 1024, 2048 and 3000.
                    callback.onProgress(contentLength, downloadedBytes);
                }
            } catch (Exception ex) {
                // Any failure, including a 25-second connect or read timeout, removes the partly
                // written file so it is not taken for a finished download later.
                if (file != null && file.exists())
                    file.delete();
            } finally {
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (file != null && file.exists() && contentLength > 0 && file.length() != contentLength) {//下载文件和网络文件大小不符合，删除下载文件
                    file.delete();
                }
            }

            // The URL is handed to onPostExecute so it can be removed from activeUrls.
            return urlString;
        }

        @Override
        protected void onPostExecute(String url) {
            // Runs on the main thread. Clearing the URL first lets a later start() retry after a
            // failed download.
            activeUrls.remove(url);
            deliverResult();
        }
    }
}

/*
 * Downloads a URL into the app's cache once and hands the cached file's path to a listener.
 * download() looks for the cached file and either reports it at once or starts a background
 * DownloadTask. The task streams the body to disk and reports progress, deletes incomplete files,
 * and on the main thread calls deliverResult(). The cache path is built the same way in three
 * places, from directory, the URL-derived key and fileName, so a change to one must be made in all
 * three.
 */
package app.download2;

import android.os.AsyncTask;
import android.view.View;

import com.alsania.ui.ShowSelfApp;
import app.util2.CacheKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MediaDownloader {

    private static final String picsDirectory;
    public static final String videosDirectory;
    private String url;
    /**
     * Taken from the response header; getContentLength() gives -1 when the length is unknown, and
     * the size check after the download is then skipped.
     */
    private int contentLength;
    /**
     * Running total of bytes written in the current download; download() resets it, and it is
     * passed with contentLength to onProgress.
     */
    private int downloadedBytes;
    private DownloadListener2 listener;
    private String fileName;
    private String encodedName;
    private String directory;
    /**
     * URLs with a task in flight for this instance; download() will not start a second task for a
     * URL found here, and onPostExecute removes it.
     */
    private ArrayList<String> activeUrls = new ArrayList<>();
    /**
     * When non-null, the result goes through ViewDownloadListener.onCompleteWithView, so listener
     * must implement that interface.
     */
    private View view;

    static {
        // Both cache paths are fixed when the class loads, so the application context must already
        // exist the first time MediaDownloader is used.
        String separator = File.separator;
        picsDirectory = ShowSelfApp.getContext().getCacheDir().getAbsolutePath() + separator + "pics";
        videosDirectory = ShowSelfApp.getContext().getCacheDir().getAbsolutePath() + separator + "videos";
    }

    /**
     * Creates the pics directory if it is missing and derives the cache key with
     * CacheKeys.fromUrl; nothing is fetched until download() is called.
     */
    public MediaDownloader(String url, String fileName, DownloadListener2 listener, View view) {
        String dir = picsDirectory;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        this.url = url;
        this.listener = listener;
        this.fileName = fileName;
        this.encodedName = CacheKeys.fromUrl(url);
        this.directory = dir;
        this.view = view;
    }

    /**
     * Reports the cached file's full path, or an empty string when no file is there, e.g. after a
     * failed or size-mismatched download deleted it.
     */
    private void deliverResult() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.directory);
        sb.append(File.separator);
        sb.append(this.encodedName);
        sb.append(this.fileName);
        String str = sb.toString();
        if (!new File(str).exists()) {
            str = "";
        }
        View currentView = this.view;
        // A non-null view requires the listener to be a ViewDownloadListener, or the cast below
        // throws ClassCastException.
        if (currentView == null) {
            this.listener.onComplete(str);
        } else {
            ((ViewDownloadListener) this.listener).onCompleteWithView(str, currentView);
        }
    }

    /**
     * Resets the progress counters, then either reports an existing cached file at once or starts
     * a task; a call for a URL already in flight returns with no callback, and only the running
     * task's later deliverResult call reports the result.
     */
    public void download() {
        this.contentLength = 0;
        this.downloadedBytes = 0;
        StringBuilder sb = new StringBuilder();
        sb.append(this.directory);
        sb.append(File.separator);
        sb.append(this.encodedName);
        sb.append(this.fileName);
        if (!new File(sb.toString()).exists()) {
            if (!this.activeUrls.contains(this.url)) {
                this.activeUrls.add(this.url);
                new DownloadTask().execute(new String[]{this.url});
                return;
            }
            return;
        }
        deliverResult();
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on a background thread, so onProgress is called off the main thread. The URL is
         * returned whether or not the download worked, so onPostExecute can clear it from
         * activeUrls.
         */
        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            File file = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoInput(true);
                // Connecting and reading each wait at most 25 seconds; a timeout ends up in the
                // catch block.
                connection.setConnectTimeout(25000);
                connection.setReadTimeout(25000);
                connection.connect();
                inputStream = connection.getInputStream();
                MediaDownloader.this.contentLength = connection.getContentLength();
                StringBuilder sb = new StringBuilder();
                sb.append(MediaDownloader.this.directory);
                sb.append(File.separator);
                sb.append(MediaDownloader.this.encodedName);
                sb.append(MediaDownloader.this.fileName);
                file = new File(sb.toString());
                outputStream = new FileOutputStream(file);
                // Copies up to 1 KB per read, then flushes and reports progress; e.g. a 3000-byte
                // body read in full chunks gives onProgress totals 1024, 2048 and 3000.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                    outputStream.flush();
                    MediaDownloader.this.downloadedBytes = MediaDownloader.this.downloadedBytes + read;
                    MediaDownloader.this.listener.onProgress(MediaDownloader.this.contentLength, MediaDownloader.this.downloadedBytes);
                }
            } catch (Exception e) {
                // A failure while writing leaves a partial file behind
                if (file != null && file.exists()) {
                    file.delete();
                }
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
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Drop a file whose size does not match the announced length
                if (file != null && file.exists() && MediaDownloader.this.contentLength > 0
                        && file.length() != MediaDownloader.this.contentLength) {
                    file.delete();
                }
            }
            return url;
        }

        /**
         * Runs on the main thread; the URL is cleared first so a later download() call can start a
         * new task, and then the path is reported.
         */
        @Override
        protected void onPostExecute(String str) {
            MediaDownloader.this.activeUrls.remove(str);
            MediaDownloader.this.deliverResult();
        }
    }

    /**
     * onProgress gets the announced total (possibly -1) and the bytes written so far; onComplete
     * gets a path or an empty string.
     */
    public interface DownloadListener2 {
        void onComplete(String str);

        void onProgress(int i, int i2);
    }

    public interface ViewDownloadListener extends DownloadListener2 {
        void onCompleteWithView(String str, View view);
    }
}

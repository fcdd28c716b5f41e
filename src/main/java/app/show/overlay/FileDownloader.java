/*
 * Downloads a URL into the file directory + separator + prefix + suffix, reporting progress and
 * the final path to a DownloadListener2. start reports at once if that file already exists;
 * otherwise it adds the URL to a static list shared by all instances and runs an AsyncTask, so a
 * second start for a URL still being downloaded starts nothing and reports nothing. The background
 * task streams into a ".part" file and renames it when done, and onPostExecute removes the URL
 * from the list and reports the path only if the final file exists. totalBytes and downloadedBytes
 * are per-instance counters reset by each start.
 */
package app.show.overlay;

import android.os.AsyncTask;

import http.HttpRequest;
import http.StreamCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * General Downloader Helper
 */
public class FileDownloader {

    private DownloadListener2 listener;
    private String url;
    private String fileSuffix;
    private String filePrefix;
    private String directory;
    /**
     * Length handed to onStream, used as the max in every progress callback.
     */
    private long totalBytes;
    /**
     * Running total of bytes written, passed as progress; it is an int while the max is a long.
     */
    private int downloadedBytes;
    /**
     * Shared by all instances to skip URLs already downloading. Entries are added and removed on
     * the main thread.
     */
    private static ArrayList<String> activeUrls = new ArrayList<>();

    public interface DownloadListener2 {
        public void onProgress(long max, int progress);
        public void onComplete(String filePath);
    }

    public FileDownloader(String downloadUrl, String fileSuffix, String filePrefix, String fileDir, DownloadListener2 listener) {
        File dir = new File(fileDir);
        if (!dir.exists()) {
            // Created here so the ".part" file can later be opened inside an existing directory.
            dir.mkdirs();
        }
        this.url = downloadUrl;
        this.listener = listener;
        this.fileSuffix = fileSuffix;
        this.filePrefix = filePrefix;
        this.directory = fileDir;
    }

    public static ArrayList getActiveUrls() {
        return activeUrls;
    }

    public void start() {
        // Reset so a repeated start reports progress from zero again.
        totalBytes = 0;
        downloadedBytes = 0;
        File file = new File(directory + File.separator + filePrefix + fileSuffix);
        if (file.exists()) {
            // 如果本地有数据，不经过子线程
            notifyFileReady();
            return;
        }
        if (!activeUrls.contains(url)) {
            activeUrls.add(url);
            new DownloadTask().execute(url);
        }
    }

    /**
     * 文件下载完成，通知回调
     */
    private void notifyFileReady() {
        String filePath = directory + File.separator + filePrefix + fileSuffix;
        listener.onComplete(filePath);
    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            final String urlStr = params[0];

            new HttpRequest().setEnabled(false).setConnectTimeout(20).setReadTimeout(20).setWriteTimeout(20)
                    .setUrl(urlStr).send(new StreamCallback() {
                @Override
                public void onStream(boolean success, long len, InputStream in) {
                    if (success) {
                        totalBytes = len;
                        // Written under a temporary name so the final path only appears after the
                        // whole stream was copied; when an IOException deletes the part file, the
                        // rename finds nothing and onPostExecute reports nothing.
                        File file = new File(directory + File.separator + filePrefix + fileSuffix + ".part");
                        writeStream(in, file);
                        file.renameTo(new File(directory + File.separator + filePrefix + fileSuffix));
                    }
                }
            });
            // Returned whatever the outcome so onPostExecute can drop the URL from activeUrls.
            return urlStr;
        }

        @Override
        protected void onPostExecute(String downloadUrl) {
            // Runs on the main thread and reports the path only if the file was written.
            getActiveUrls().remove(downloadUrl);
            if (new File(directory + File.separator + filePrefix + fileSuffix).exists()) {
                notifyFileReady();
            }
        }
    }

    /**
     * Progress is reported per read of up to 1024 bytes, against the length given by onStream. An
     * IOException deletes the partial file.
     */
    public void writeStream(InputStream in, File file) {
        FileOutputStream out = null;
        byte[] buf = new byte[1024];
        int c;
        try {
            /** 注意，这里是先关闭output流，后关闭input流, 顺序在下面的finally中 */
            out = new FileOutputStream(file);
            while ((c = in.read(buf)) != -1) {
                out.write(buf, 0, c);
                downloadedBytes += c;
                // A 2048-byte stream read in 1024-byte chunks reports 1024 and then 2048, each
                // against a max of 2048.
                listener.onProgress(totalBytes, downloadedBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}

/*
 * Downloads a URL into directory/fileName+suffix on an AsyncTask and reports progress and
 * completion to a DownloadListener2. start reports the path at once if the file already exists.
 * Otherwise, a static list of in-flight URLs stops another downloader for the same URL from
 * starting a second task. Bytes go to a ".part" file that is renamed to the final name once the
 * stream is written.
 */
package app.telrafen;

import android.os.AsyncTask;

import http2.HttpRequest;
import http2.StreamCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileDownloader {

    /**
     * Shared by all instances. It is keyed by URL rather than by target path, and entries are
     * removed only in onPostExecute.
     */
    private static ArrayList<String> downloading =
            new ArrayList<String>();

    private DownloadListener2 listener;
    private String url;
    private String directory;
    private String fileName;
    private String suffix;
    /**
     * Byte count added up by writeToFile, while total holds the length given to onData. start
     * resets both.
     */
    private int downloaded;
    private long total;

    public FileDownloader(String url, String suffix, String fileName,
                          String directory, DownloadListener2 listener) {
        File dir = new File(directory);
        if (!dir.exists()) dir.mkdirs();
        this.url = url;
        this.listener = listener;
        this.suffix = suffix;
        this.fileName = fileName;
        this.directory = directory;
    }

    private void notifyFinished() {
        // The same path is built in start and in the stream callback, and all three must stay in
        // sync.
        String path = directory + File.separator + fileName + suffix;
        listener.onComplete(path);
    }

    public void start() {
        total = 0;
        downloaded = 0;
        String fullName = directory + File.separator + fileName + suffix;
        File file = new File(fullName);
        if (!file.exists()) {
            // If the URL is already downloading, this instance starts nothing and its listener
            // gets no callback.
            if (!downloading.contains(url)) {
                downloading.add(url);
                new DownloadTask().execute(url);
            }
        } else {
            notifyFinished();
        }

    }

    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            final String url = params[0];
            HttpRequest request = new HttpRequest();
            request.setEnabled(false)
                .setConnectTimeout(20)
                .setReadTimeout(20)
                .setWriteTimeout(20)
                .setUrl(url)
                .execute2(new StreamCallback() {
                    @Override
                    public void onData
                            (boolean success, long length, InputStream i) {
                        if (success) {
                            total = length;
                            String fullName = directory +
                                    File.separator + fileName + suffix;
                            // Writing under ".part" keeps start's exists check from seeing a
                            // half-written file. If writeToFile deleted it after an IOException,
                            // renameTo fails and no final file appears.
                            File file = new File(fullName + ".part");
                            writeToFile(i, file);
                            file.renameTo(new File(fullName));
                        }
                    }
                });
            // Returns the URL so onPostExecute can remove it from the shared list.
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            // onPostExecute runs on the main thread and reports the path whether or not the file
            // was written, so the listener cannot assume it exists.
            downloading.remove(url);
            notifyFinished();
        }
    }

    public void writeToFile(InputStream in, File file) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            // With full reads, a 2500-byte body reports downloaded values of 1024, 2048 and 2500.
            // Shorter reads give more steps.
            while ((length = in.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
                downloaded += length;
                // Runs on whatever thread delivers onData.
                listener.onProgress(total, downloaded);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface DownloadListener2 {

        /**
         * total is the stream length from onData, and downloaded counts the bytes written so far.
         */
        void onProgress(long total, int downloaded);

        void onComplete(String path);

    }

}

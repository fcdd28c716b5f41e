/*
 * Downloads one URL into a cache file named directory + baseName + extension and reports its path
 * to a listener. start reports an existing cached file at once, otherwise it runs DownloadTask.
 * DownloadTask streams into a temporary .part file, deletes it on error or size mismatch, and
 * renames it into place. deliverResult then reports the final path, or an empty string when no
 * file exists, through onComplete or, when view is set, through showInView.
 */
package app.util2;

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

public class MediaDownloader {
    /**
     * Both cache directories sit under the application cache dir and are computed once, when the
     * class initializes.
     */
    public static final String PICS_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "pics";
    public static final String VIDEOS_DIR = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "videos";

    /**
     * This list belongs to each instance, so it blocks a second start on the same downloader while
     * its task runs, not duplicates across instances.
     */
    public ArrayList<String> downloadingUrls = new ArrayList<>();

    /**
     * totalSize comes from Content-Length and is -1 when the server omits it; downloadedSize adds
     * up bytes read, and start resets both.
     */
    public int totalSize;
    public int downloadedSize;

    public String url;
    public String baseName;
    public String directory;
    public String extension;
    public DownloadListener2 listener;
    public View view;

    public interface DownloadListener2 {
        void onComplete(String path);
        /*下载进度总大小和当前大小*/
        void onProgress(int totalSize, int downloadSize);
    }
    public interface ViewDownloadListener extends DownloadListener2 {
        void showInView(String path,View view);
    }

    public MediaDownloader(String url, String fileName, DownloadListener2 listener){
        File dir = new File(PICS_DIR);
        if (!dir.exists()) dir.mkdirs();
        this.url = url;
        this.listener = listener;
        // fileName already carries its suffix and is stored as extension, so the final file is
        // PICS_DIR/baseName + fileName.
        this.extension = fileName;//带后缀
        this.baseName = CacheKeys.toBaseName(url);
        this.directory = PICS_DIR;
    }

    public MediaDownloader(String url, String extension, String baseName, String directory, DownloadListener2 listener) {
        File dir = new File(directory);
        if (!dir.exists()) dir.mkdirs();
        this.url = url;
        this.listener = listener;
        this.extension = extension;
        this.baseName = baseName;
        this.directory = directory;
    }

    public class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            String url = params[0];
            HttpURLConnection httpURLConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            File file = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setConnectTimeout(25 * 1000);
                httpURLConnection.setReadTimeout(25 * 1000);
                httpURLConnection.connect();
                inputStream = httpURLConnection.getInputStream();
                totalSize = httpURLConnection.getContentLength();
                // createTempFile inserts random characters between the prefix and .part, so each
                // download gets its own file; a prefix shorter than 3 characters throws, which the
                // catch handles.
                file = File.createTempFile(baseName + extension, ".part", new File(directory));
                fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                    fileOutputStream.flush();
                    downloadedSize += bytesRead;
                    // onProgress is called from the AsyncTask background thread after each chunk
                    // of up to 1024 bytes, not on the UI thread.
                    listener.onProgress(totalSize,downloadedSize);
                }
            } catch (Exception e) {
                // A failed transfer deletes the partial file, so the finally block finds nothing
                // to rename.
                if (file != null && file.exists()) file.delete();
            } finally {
                try {
                    if (httpURLConnection != null) httpURLConnection.disconnect();
                    if (inputStream != null) inputStream.close();
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException er) {
                    er.printStackTrace();
                }
                // A mismatch is only caught when the size is known: with Content-Length 5000 and
                // 4096 bytes written the file is deleted, while totalSize -1 skips the check and
                // keeps what arrived.
                if (file != null && file.exists() && totalSize > 0 && file.length() != totalSize) file.delete();
                if (file != null && file.exists()) file.renameTo(new File(directory + File.separator + baseName + extension));
            }
            // The URL is returned so onPostExecute, on the main thread, removes exactly this
            // entry.
            return url;
        }

        @Override
        public void onPostExecute(String url) {
            downloadingUrls.remove(url);
            deliverResult();
        }
    }

    public void start() {
        totalSize = 0;
        downloadedSize = 0;
        File file = new File(directory + File.separator + baseName + extension);
        // A cached file is reported without network access; otherwise a download starts unless one
        // for this URL is already running here, in which case nothing is reported now.
        if (file.exists()) {
            deliverResult();
        } else if (!downloadingUrls.contains(url)) {
            downloadingUrls.add(url);
            new DownloadTask().execute(url);
        }
    }

    public final void deliverResult() {
        File file = new File(directory + File.separator + baseName + extension);
        String path = "";
        if (file.exists()) path = directory + File.separator + baseName + extension;
        // When view is set, the listener must implement ViewDownloadListener, or this cast throws
        // ClassCastException.
        if (view == null) listener.onComplete(path);
        else ((ViewDownloadListener) listener).showInView(path, view);
    }
}

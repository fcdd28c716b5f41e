/*
 * Downloads one URL into the emoji cache directory on an AsyncTask and notifies every downloader
 * that asked for that URL. load, holding the lock on the static PENDING map, either joins a
 * running request, starts a DownloadTask for a new one, or reports success at once when the file
 * is already cached. The task writes to a ".tmp" file and renames it to the hashed name, and
 * onPostExecute calls each queued callback and removes the URL from PENDING. Callbacks run after
 * the task ends whether the download worked or not, so listeners check the cache themselves, as
 * EmojiParser.preloadEmoji does.
 */
package emoji;

import android.os.AsyncTask;

import com.sjbase.SJBaseApplication;

import app.common.HashUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads an emoji file into the cache directory, sharing one download among requests for the same URL.
 */
public class EmojiDownloader {
    /**
     * Must equal EmojiCache.CACHE_DIR, since EmojiParser checks for files written here through
     * EmojiCache.isCached; both also name files by HashUtils.hash(url).
     */
    public static final String CACHE_DIR = SJBaseApplication.getInstance().getCacheDir().getAbsolutePath() + File.separator + "emoji";
    // Downloaders waiting for each URL that is being fetched
    public static HashMap<String, ArrayList<EmojiDownloader>> PENDING = new HashMap<>();
    /**
     * May be null; notifySuccess then does nothing.
     */
    public EmojiDownloader.DownloadCallback listener;
    public String url;
    public String fileName;

    /**
     * Creating the directory here lets saveStream open the .tmp file without checking; the hashed
     * file name is computed once per instance.
     */
    public EmojiDownloader(String url, EmojiDownloader.DownloadCallback downloadCallback) {
        File file = new File(CACHE_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }

        this.url = url;
        this.listener = downloadCallback;
        this.fileName = HashUtils.hash(url);
    }

    /**
     * This and the next three static accessors are how DownloadTask reaches the outer instance and
     * the shared map.
     */
    public static String getFileName(EmojiDownloader emojiDownloader) {
        return emojiDownloader.fileName;
    }

    public static HashMap getPending() {
        return PENDING;
    }

    public static String getUrl(EmojiDownloader emojiDownloader) {
        return emojiDownloader.url;
    }

    public static void dispatchSuccess(EmojiDownloader emojiDownloader) {
        emojiDownloader.notifySuccess();
    }

    /**
     * Runs on the caller's thread when load finds the file cached, and on the main thread when
     * called from onPostExecute.
     */
    public final void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Copies the stream in 1 KB chunks and closes both streams at end of input. On IOException it
     * logs, closes both streams and deletes whatever was already written.
     */
    public void saveStream(InputStream inputStream, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    fileOutputStream.write(buffer, 0, read);
                    fileOutputStream.flush();
                } else {
                    fileOutputStream.close();
                    inputStream.close();
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
            // Deleting the partial .tmp file means the existence check in doInBackground fails, so
            // incomplete data is never renamed into place.
            file.delete();
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void load() {
        synchronized (PENDING) {
            // The file and PENDING are checked under the same lock that onPostExecute takes, so a
            // request either joins the running download before its listeners are notified or sees
            // the finished file.
            File cached = new File(CACHE_DIR + File.separator + fileName);
            // Example: A and B load the same URL before its task ends; A stores [A] and starts the
            // task, B is appended to make [A, B], and onPostExecute calls A then B once each.
            if(PENDING.containsKey(url)) {
                ArrayList<EmojiDownloader> listeners = PENDING.get(url);
                if(listeners != null) {
                    listeners.add(this);
                }
            } else if (!cached.exists()) {
                ArrayList<EmojiDownloader> listeners = new ArrayList<>();
                listeners.add(this);
                PENDING.put(url, listeners);
                new DownloadTask().execute(url);
            } else {
                // Already cached: the callback runs synchronously, still inside the lock.
                notifySuccess();
            }
        }
    }

    public interface DownloadCallback {
        void onSuccess();
    }

    public class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... urls) {
            String url = urls[0];
            try {
                URL url2 = new URL(url);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url2.openConnection();
                httpURLConnection.setDoInput(true);
                // Connect and read timeouts are in milliseconds; an expiry throws and is caught
                // below.
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setReadTimeout(5000);
                httpURLConnection.connect();
                // getInputStream throws for HTTP error statuses, which also lands in the catch;
                // the listeners are still notified afterwards.
                InputStream inputStream = httpURLConnection.getInputStream();
                // Write to a temporary file first, then move it into place
                File cached = new File(EmojiDownloader.CACHE_DIR + File.separator + getFileName(EmojiDownloader.this) + ".tmp");
                saveStream(inputStream, cached);
                // Only a non-empty .tmp file is moved to the hashed name, which is the name
                // isCached looks for.
                if (cached.exists() && cached.length() > 0) {
                    File file2 = new File(CACHE_DIR + File.separator + getFileName(EmojiDownloader.this));
                    cached.renameTo(file2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The URL is returned even after a failure, so onPostExecute always runs its
            // notification.
            return url;
        }

        @Override
        public void onPostExecute(String url) {
            // Same lock as load, so no downloader can join the list between the callbacks and the
            // removal.
            synchronized (getPending()) {
                ArrayList<EmojiDownloader> listeners = (ArrayList<EmojiDownloader>) getPending().get(getUrl(EmojiDownloader.this));
                if(listeners != null) {
                    for (EmojiDownloader downloader : listeners) {
                        dispatchSuccess(downloader);
                    }
                }
                // The url parameter is the value passed to execute in load, the same key looked up
                // above.
                getPending().remove(url);
            }
        }
    }
}

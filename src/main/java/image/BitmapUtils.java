package image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.sjbase.SJBaseApplication;

import app.util2.CacheKeys;

/**
 * Downloads images into the app's cache, each under the cache key of its URL, where the screens
 * that show them look for them.
 */
public class BitmapUtils {
    /** Starts the download on its own thread; a failed download leaves no file. */
    public void download(final String url) {
        new Thread(() -> {
            File file = new File(SJBaseApplication.getContext().getCacheDir(), CacheKeys.getKey(url));
            File temp = new File(file.getPath() + ".tmp");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                temp.renameTo(file);
            } catch (Exception e) {
                temp.delete();
            }
        }).start();
    }
}

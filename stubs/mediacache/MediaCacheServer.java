/*
 * Stand-in for the media cache proxy (package mediacache, not served): keeps whole media files in
 * one folder under the app's cache, one file per URL, with a temp file while a download runs.
 * A URL whose file is complete plays from that file; any other plays from the network.
 */
package mediacache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class MediaCacheServer {
    private final File root;

    private MediaCacheServer(File root) {
        this.root = root;
        root.mkdirs();
    }

    public File getCacheRoot() {
        return root;
    }

    public File getCacheFile(String url) {
        return new File(root, name(url));
    }

    public File getTempCacheFile(String url) {
        return new File(root, name(url) + ".download");
    }

    public String getProxyUrl(String url) {
        File file = getCacheFile(url);
        return file.exists() ? Uri.fromFile(file).toString() : url;
    }

    private static String name(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder maxCacheSize(long maxCacheSize) {
                return this;
        }

        public MediaCacheServer build() {
            return new MediaCacheServer(new File(context.getCacheDir(), "video-cache"));
        }
    }
}

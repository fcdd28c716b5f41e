package svga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Consumer;

/**
 * The code's short name for the SVGA parser: reads an animation from the app's assets or a URL on
 * its own thread and hands the result to the callback on the main thread.
 */
public class SvgaParser {
    private final Context context;

    public SvgaParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public interface SvgaParseCallback {
        void onComplete(SvgaVideoEntity videoItem);

        void onError();
    }

    /** name is an asset path, or an http(s) URL. */
    public void decode(String name, SvgaParseCallback callback) {
        if (name != null && (name.startsWith("http://") || name.startsWith("https://"))) {
            try {
                decodeFromUrl(new URL(name), callback);
            } catch (Exception e) {
                callback.onError();
            }
            return;
        }
        read(() -> context.getAssets().open(name), callback);
    }

    public void decodeFromUrl(URL url, SvgaParseCallback callback) {
        read(url::openStream, callback);
    }

    private interface Source {
        InputStream open() throws Exception;
    }

    public interface ParseCallback {
        void onParsed(ZipDownloader videoItem);

        void onError();
    }

    /** Reads the animation from a stream; the stream is closed after when closeInputStream is set. */
    public void parse(InputStream inputStream, String cacheKey, ParseCallback callback, boolean closeInputStream) {
        InputStream in = closeInputStream ? inputStream : new FilterInputStream(inputStream) {
            @Override
            public void close() {
            }
        };
        readBytes(() -> in, data -> callback.onParsed(new ZipDownloader(data)), callback::onError);
    }

    private void read(Source source, SvgaParseCallback callback) {
        readBytes(source, data -> callback.onComplete(new SvgaVideoEntity(data)), callback::onError);
    }

    private void readBytes(Source source, Consumer<byte[]> done, Runnable failed) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = source.open()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                byte[] data = out.toByteArray();
                main.post(() -> {
                    if (data.length == 0) {
                        failed.run();
                    } else {
                        done.accept(data);
                    }
                });
            } catch (Exception e) {
                main.post(failed);
            }
        }).start();
    }
}

/*
 * Provides small stream helpers: a null-or-empty string test, a blocking copy of an InputStream
 * into a file, and a blocking HTTP GET that returns the response body as a stream. openUrlStream
 * and copyStreamToFile can be chained, since the copy closes the stream it is given.
 */
package app.chat2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkStreams {

    /**
     * True for null or a zero-length string. Whitespace counts as non-empty.
     */
    public static boolean isEmpty(String s) {
        if (s == null || s.length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Copies the stream into the file; both streams are closed afterwards. Returns false when
     * reading or writing fails, leaving a partial file.
     */
    public static boolean copyStreamToFile(InputStream inputStream, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Copies in 1 KB chunks until read returns -1. A zero-byte stream still creates an
            // empty file.
            byte[] buf = new byte[1024];
            while (true) {
                int len = inputStream.read(buf);
                if (len == -1) {
                    break;
                }
                fileOutputStream.write(buf, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new OkHttpClient on every call, with the same timeout in seconds for connect, read
     * and write. The request runs synchronously, so it must not be called on Android's main
     * thread.
     */
    public static InputStream openUrlStream(String url, int timeout) {
        InputStream inputStream = null;
        try {
            if (isEmpty(url)) {
                return null;
            }
            // Any url starting with http, which includes https, is fetched. Other schemes return
            // null.
            if (url.startsWith("http") || url.startsWith("https")) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .build();
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();
                Call call = client.newCall(request);
                Response response = null;
                try {
                    response = call.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // On success the open body stream is returned, and the response stays open until
                // the caller closes that stream. A failed status closes the response and returns
                // null, as does a network error.
                if (response != null && response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            inputStream = body.byteStream();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else if (response != null) {
                    response.close();
                }
                return inputStream;
            }
            return null;
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }
}

/*
 * Static helpers for the chat code: a connectivity check, a null-or-empty string test used by the
 * span builder, opening the body of an HTTP GET as a stream, and copying a stream into a file.
 * openStream builds a new OkHttpClient on each call and uses one timeout for connect, read and
 * write. copyStreamToFile closes the stream it is given, so a stream from openStream can be passed
 * straight to it.
 */
package app.chat2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

public class NetworkUtils {
    /**
     * The connected network's ConnectivityManager type (TYPE_WIFI, TYPE_MOBILE, ...); -1 with none.
     */
    public static int getNetworkType(Context context) {
        // getSystemService may return null; that case, like no active network, yields -1.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not yet connected reports -1, the same as having no
        // network.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public static boolean isBlank(String str) {
        // Only null and "" count as blank; a string of spaces such as " " does not.
        return str == null || str.length() <= 0;
    }

    /**
     * Returns the body stream of a successful GET, or null for a blank or non-http string, a
     * failed call, a non-2xx status, or any exception.
     */
    public static InputStream openStream(String str, int timeoutSeconds) {
        Response response = null;
        try {
            if (isBlank(str)) {
                return null;
            }
            // Any string beginning with "http" passes, which includes https URLs; other schemes
            // and file paths return null.
            if (!str.startsWith("http") && !str.startsWith("https")) {
                return null;
            }
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The one seconds value is applied to each phase. For example, 10 gives connect, read
            // and write 10 s each.
            long timeout = (long) timeoutSeconds;
            TimeUnit timeUnit = TimeUnit.SECONDS;
            builder.connectTimeout(timeout, timeUnit);
            builder.readTimeout(timeout, timeUnit);
            builder.writeTimeout(timeout, timeUnit);
            // Request.Builder.url throws on a malformed URL; the outer catch turns that into null.
            Call newCall = builder.build().newCall(new Request.Builder().url(str).get().build());
            try {
                // execute blocks until the response headers arrive, so this must run off Android's
                // main thread.
                response = newCall.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            InputStream inputStream = null;
            // On success the response stays open and the caller owns the returned stream.
            if (response != null && response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        inputStream = body.byteStream();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                return inputStream;
            }
            // A response with an unsuccessful status is closed before null is returned.
            if (response != null) {
                response.close();
            }
            return null;
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    /**
     * Copies to end of stream in 1 KB chunks and closes both streams even on failure. Returns
     * false when reading or writing fails, so a partial file may remain.
     */
    public static boolean copyStreamToFile(InputStream inputStream, File file) {
        FileOutputStream fileOutputStream = null;
        try {
            // Opening the output truncates any existing file.
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                // read returns -1 at the end of the stream. A 2500-byte stream is written as 1024,
                // 1024 and then 452 bytes.
                if (read == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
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
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}

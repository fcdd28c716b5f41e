/*
 * Fetches a URL through HttpRequest, using one value for the connect, read and write timeouts. The
 * response is returned either raw or as a body stream.
 */
package app.config;

import java.io.InputStream;

import http2.HttpRequest;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpFetch {
    /**
     * The caller owns the returned response and must close it.
     */
    public static Response fetchResponse(String url, int timeout) {
        HttpRequest request = new HttpRequest();
        Response response = request.setEnabled(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(url)
                .call();
        return response;
    }

    /**
     * Returns null unless the response is successful and has a body. An unsuccessful response is
     * closed here. A returned stream keeps the response open until the caller closes the stream.
     */
    public static InputStream fetchStream(String url, int timeout) {
        HttpRequest request = new HttpRequest();
        Response response = request.setEnabled(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(url)
                .call();
        InputStream is = null;
        if (response != null && response.isSuccessful()) {
            ResponseBody body = response.body();
            if (body != null) {
                try {
                    is = body.byteStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (response != null) {
            response.close();
        }
        return is;
    }

}

package app.config;

import http.HttpRequest;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于 {@link HttpRequest}（OkHttp）的同步网络请求工具类。
 * 适用于需要同步获取响应的场景。
 */
public class HttpRequests {

    /**
     * 执行同步 HTTP 请求，返回原始 {@link Response}。
     *
     * @param url     请求 URL
     * @param timeout 连接、读取和写入超时时间
     * @return OkHttp {@link Response}
     */
    public static Response executeRequest(String url, int timeout) {
        // One timeout value covers connect, read and write alike.
        return new HttpRequest()
                .setEnabled(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(url)
                .execute2();
    }

    /**
     * 同步请求并返回响应正文的输入流。
     * <p>
     * 调用方必须在读完（或放弃）流后关闭输入流，否则会占用连接。
     *
     * @param url     请求 URL
     * @param timeout 连接、读取和写入超时时间
     * @return 响应正文字节输入流；请求失败或无 body 时返回 null。
     */
    public static InputStream getResponseStream(String url, int timeout) {
        // The Response is not returned, so the stream is the caller's only handle for releasing
        // the connection.
        Response response = new HttpRequest()
                .setEnabled(false)
                .setConnectTimeout(timeout)
                .setReadTimeout(timeout)
                .setWriteTimeout(timeout)
                .setUrl(url)
                .execute2();
        // A non-2xx status gets the same null as a failed request.
        if (response == null || !response.isSuccessful()) {
            if (response != null) {
                response.close();
            }
            return null;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        try {
            return body.byteStream();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

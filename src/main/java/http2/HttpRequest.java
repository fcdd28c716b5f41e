/*
 * Issues one blocking HTTP GET with OkHttp, building a new client per request from the configured
 * URL and timeouts. execute2 reports the outcome through a ResponseCallback, while call returns
 * the raw Response or null. The setters return this, so configuration can be chained before either
 * call.
 */
package http2;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {


    private boolean enabled = true;
    /**
     * Timeouts are in seconds; 0 skips the builder call, so OkHttp's own default timeout applies.
     */
    private int connectTimeout = 0;
    private int readTimeout = 0;
    private int writeTimeout = 0;
    private String url = "";
    private String returnType = "RETURN_TYPE_STREAM";

    public void execute2(ResponseCallback callback) {
        if (!enabled) {
            try {
                okhttp3.Response response;

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                if (connectTimeout != 0)
                    builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                if (readTimeout != 0)
                    builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                if (writeTimeout != 0)
                    builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
                OkHttpClient client = builder.build();

                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();

                // execute() blocks the calling thread until the response headers arrive.
                response = client.newCall(request).execute();
                switch (returnType) {
                    case "RETURN_TYPE_STRING":
                        if (callback != null)
                            callback.onSuccess(response.body().string());
                        else
                            response.close();
                        break;
                    // Stream results pass the content length (-1 when unknown) and the open body
                    // stream; the response is not closed here, so the callback must close the
                    // stream after reading it.
                    case "RETURN_TYPE_STREAM":
                        if (callback != null)
                            callback.onSuccess(response.body().contentLength(), response.body().byteStream());
                        else
                            response.close();
                        break;
                    default:
                        response.close();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onError(-1, "网络请求出错");
            }

        }
    }

    public HttpRequest setEnabled(boolean enable) {
        this.enabled = enable;
        return this;
    }

    public HttpRequest setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpRequest setReadTimeout(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setWriteTimeout(int timeout) {
        this.writeTimeout = timeout;
        return this;
    }

    /**
     * Sends the same request as execute2 but returns the live Response, which the caller must
     * close; null means the request could not be built or sent.
     */
    public Response call() {
        try {
            Response response;

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (connectTimeout != 0)
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            if (readTimeout != 0)
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            if (writeTimeout != 0)
                builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();

            response = client.newCall(request).execute();
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}

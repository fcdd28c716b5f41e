/*
 * Configures and runs a blocking HTTP GET with OkHttp, building a fresh client from the public
 * timeout fields on every call. send reports the outcome through an HttpCallback, passing either
 * the body text or its length and byte stream depending on returnType, while execute2 hands back
 * the raw Response. The setters return this so fields can be chained before sending.
 */
package http;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    public String url = "";

    /**
     * Timeouts are in seconds; zero leaves OkHttp's own default in place.
     */
    public int connectTimeout = 0;

    public int readTimeout = 0;

    public int writeTimeout = 0;

    public boolean enabled = true;

    /**
     * Selects the payload shape passed to onSuccess; a value matching neither constant produces no
     * callback at all.
     */
    public String returnType = RETURN_TYPE_STREAM;

    public static final String RETURN_TYPE_STREAM = "RETURN_TYPE_STREAM";

    public static final String RETURN_TYPE_STRING = "RETURN_TYPE_STRING";

    public void send(HttpCallback callback) {
        if (!enabled) {
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                if (connectTimeout != 0) {
                    builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                }
                if (readTimeout != 0) {
                    builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                }
                if (writeTimeout != 0) {
                    builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
                }

                OkHttpClient okHttpClient = builder.build();
                Request request = new Request.Builder()
                        .url(url)
                        .get()//默认是get请求
                        .build();
                Call call = okHttpClient.newCall(request);
                // execute blocks the calling thread and throws only on transport failures, so
                // non-2xx status codes still reach onSuccess.
                Response response = call.execute();

                switch (returnType){
                    case RETURN_TYPE_STRING:
                        if(callback != null) {
                            // string() reads the whole body into memory and closes it.
                            callback.onSuccess(response.body().string());
                        }
                        break;

                    case RETURN_TYPE_STREAM:
                        if(callback != null) {
                            // The stream stays open, so the callback owns it and must close it;
                            // contentLength is -1 when the server sends no length.
                            callback.onSuccess(response.body().contentLength(), response.body().byteStream());
                        }
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                if (callback != null) {
                    // Every failure, from a malformed URL to an I/O error, collapses into the same
                    // code -1.
                    callback.onError(-1, "网络请求出错");
                }
            }
        }
    }

    public HttpRequest setEnabled(boolean allowed) {
        this.enabled = allowed;
        return this;
    }

    public HttpRequest setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpRequest setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    /**
     * Runs the same GET but returns the Response itself, or null if building or executing failed;
     * the caller must close a non-null response.
     */
    public Response execute2() {
        Response response = null;

        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (connectTimeout != 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            }
            if (readTimeout != 0) {
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            }
            if (writeTimeout != 0) {
                builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            }

            OkHttpClient okHttpClient = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .get()//默认是get请求
                    .build();
            Call call = okHttpClient.newCall(request);
            response = call.execute();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return response;
    }
}

/*
 * Holds request options set through chained setters and runs them in execute3. execute3 builds a
 * new OkHttpClient from the timeout fields and performs a blocking GET on url, returning the
 * Response or null if anything throws.
 */
package net.jalvovia;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {

    public boolean followRedirects = true;
    /**
     * Timeouts are in seconds; a value of 0 leaves the OkHttp builder's own default in place.
     */
    public int connectTimeout = 5;
    public int readTimeout = 5;
    public int writeTimeout = 5;
    public String url = "";
    public String returnType = "RETURN_TYPE_STRING";
    public String requestType = "REQUEST_TYPE_GET";
    public Map<Object, Object> params = new HashMap();

    public String bodyType = "REQUEST_BODY_JSON";
    public boolean logEnabled = false;

    public HttpRequest setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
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
     * Blocking network call, so on Android it must run off the main thread; the caller owns the
     * returned Response and should close it.
     */
    public Response execute3() {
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

            OkHttpClient client = builder.build();
            // Always a GET, whatever requestType holds.
            Request request = new Request.Builder().url(url).get().build();

            response = client.newCall(request).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}

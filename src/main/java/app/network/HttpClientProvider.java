/*
 * Lazily builds one shared OkHttpClient with a 10-second connect timeout and the hostname verifier
 * from SslHelper; later calls return the same instance.
 */
package app.network;

import ssl.SslHelper;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

public class HttpClientProvider {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            SSLContext sslContext = SslHelper.getSslContext();
            // When SslHelper yields no context, the builder keeps OkHttp's default socket factory.
            if (sslContext != null) {
                builder.sslSocketFactory(sslContext.getSocketFactory());
            }
            builder.hostnameVerifier(SslHelper.hostnameVerifier);
            client = builder.connectTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }
}

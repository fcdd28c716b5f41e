/*
 * Builds one shared Retrofit instance for the app's server and hands out service proxies from it.
 * The private constructor sets up OkHttp with optional body logging, a header interceptor, SSL
 * settings from SslHelper and a 10-second connect timeout, then binds Retrofit to RxJava2 call
 * adapters, Gson conversion and the base URL. getInstance() creates the object on first use.
 */
package network;

import android.util.Log;

import sdkcore.SdkManager;
import sdkcore.ServerUrls;

import interceptor.HeaderInterceptor;

import gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import ssl.SslHelper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {

    private Retrofit retrofit;
    /**
     * volatile so the double-checked locking in getInstance() never hands out a partly built
     * object.
     */
    public static volatile ApiClient instance;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Full bodies are logged only in debug mode; the logger is added first, so it sees each
        // request before HeaderInterceptor handles it.
        if (SdkManager.getInstance().debug) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
                logMessage(message);
            });
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logging);
        }
        builder.addInterceptor(new HeaderInterceptor());
        SSLContext sslContext = SslHelper.getSslContext();
        // With no SSL context OkHttp keeps its default socket factory, yet the hostname verifier
        // below is set either way.
        if (sslContext != null) {
            builder.sslSocketFactory(sslContext.getSocketFactory(), SslHelper.trustManager);
        }

        builder.hostnameVerifier(SslHelper.hostnameVerifier);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder().client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create()).baseUrl(ServerUrls.csUrl).build();
    }
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }

        }
        return instance;
    }

    private static void logMessage(String log) {
        Log.d("TaltaTecWorkLog", "======>" + log);
    }

    public <T> T createService(Class<T> tClass) {
        return retrofit.create(tClass);
    }
}

package interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import settings.AppSettings;

/**
 * Adds the app's headers to every request of the API client: the session the user logged in
 * with, and the app's name.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        AppSettings settings = AppSettings.getInstance();
        Request request = chain.request().newBuilder()
                .header("sessionId", settings.getSessionId())
                .header("appId", settings.getAppId() == null ? "" : settings.getAppId())
                .build();
        return chain.proceed(request);
    }
}

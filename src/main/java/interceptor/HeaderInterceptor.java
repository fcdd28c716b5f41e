package interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.request.ApiRequest;
import settings.AppSettings;

/**
 * Adds the app's headers to every request of the API client: the session the user logged in
 * with, the app's name, and the SDK config's common params (ApiRequest).
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        AppSettings settings = AppSettings.getInstance();
        Request.Builder builder = chain.request().newBuilder()
                .header("sessionId", settings.getSessionId())
                .header("appId", settings.getAppId() == null ? "" : settings.getAppId());
        if (ApiRequest.commonParams != null) {
            for (Map.Entry<String, Object> e : ApiRequest.commonParams.entrySet()) {
                builder.header(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return chain.proceed(builder.build());
    }
}

package app.request;

import java.util.HashMap;
import java.util.Map;

/**
 * What every request of the API client carries besides its own params: the SDK config's common
 * params (SdkManager sets them), sent as headers by HeaderInterceptor.
 */
public class ApiRequest {
    public static Map<String, Object> commonParams = new HashMap<>();
}

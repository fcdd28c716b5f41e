package app.api;

import android.content.Context;

import com.alsania.domain.GetWXLoginParser;
import com.alsania.ui.ShowSelfApp;

import java.util.HashMap;
import java.util.Map;

import app.response.RequestManager;
import network.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request URLs and common params of RequestManager, under the names that the newer request
 * code calls them by, and the handling of a login reply that comes through HttpClient2.
 */
public class ApiUrls {
    private static final ApiUrls shared = new ApiUrls();

    /** The request authorization of the session; cleared when the session expires. */
    public String authorization;

    public static ApiUrls getInstance() {
        return shared;
    }

    public static ApiUrls instance() {
        return shared;
    }

    /** Saves the login of a reply: session, user and request settings, as GetWXLoginParser does. */
    public static void saveLoginResult(BaseResponse response) {
        Context context = ShowSelfApp.getContext();
        try {
            JSONObject status = new JSONObject();
            status.put("statuscode", String.valueOf(response.status.getCode()));
            status.put("message", response.status.getMessage());
            JSONObject reply = new JSONObject();
            reply.put("status", status);
            reply.put("data", new JSONObject(response.getData()));
            new GetWXLoginParser(context).handLoginResult(reply.toString(), context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A URL on the session base, with the session and key version in its query. */
    public String buildUrl(String path) {
        return RequestManager.getInstance().buildSessionUrl(path);
    }

    /** A URL on the base URL, with the access token and the given params in its query. */
    public String buildUrl(String path, Map<?, ?> params) {
        return RequestManager.getInstance().buildRequestUrl(path, new HashMap<Object, Object>(params));
    }

    public String getUrl(String path) {
        return buildUrl(path);
    }

    public String getUrl(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    public String url(String path) {
        return buildUrl(path);
    }

    public String buildSearchUrl(String path, Map<?, ?> params) {
        return buildUrl(path, params);
    }

    public String buildSignedUrl(String path, Map<?, ?> params) {
        return app.util2.UrlSigner.signUrl(buildUrl(path, params));
    }

    /** The session URL (BaseHttpRequest.getSetting type 1). */
    public String vipExchangeGold(String path) {
        return RequestManager.getInstance().buildSessionUrl(path);
    }

    /** The API URL without the session (BaseHttpRequest.getSetting other types). */
    public String buyVip(String path) {
        return RequestManager.getInstance().buildUrl(path);
    }

    /** Puts the common params (device, version, location, session) into a request's data. */
    public void addCommonParams(JSONObject data, boolean longitude, boolean latitude, boolean sessionid, Context context) {
        RequestManager.getInstance().addCommonParams(data, longitude, latitude, sessionid, context);
    }

    public void weixinChannel(JSONObject data, boolean longitude, boolean latitude, boolean sessionid, Context context) {
        RequestManager.getInstance().addCommonParams(data, longitude, latitude, sessionid, context);
    }

    /** Checks a reply's status for an expired or invalid session and tells the app. */
    @SuppressWarnings("unchecked")
    public void deleteUser(HashMap<String, Object> status, Context context) {
        RequestManager.getInstance().checkSession((HashMap<Object, Object>) (HashMap<?, ?>) status, context);
    }
}

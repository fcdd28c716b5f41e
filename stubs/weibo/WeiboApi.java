// Stand-in for the old Weibo open-API SDK (sharing to Weibo; no such service here): only the members the app calls.
package weibo;

import android.content.Context;

/**
 * Runs one open-API request for the signed-in account. With no Weibo service here, a request
 * without a token fails as the service does (error 21332, invalid token); none is ever sent.
 */
public class WeiboApi {
    public interface WeiboCallback {
        void onWeiboSuccess(String data);

        void onWeiboError(WeiboException e);
    }

    private final WeiboSdk weibo;

    public WeiboApi(WeiboSdk weibo) {
        this.weibo = weibo;
    }

    public void request(Context context, String url, WeiboParams params, String method, WeiboCallback callback) {
        callback.onWeiboError(new WeiboException(weibo.getAccessToken() == null
                ? "invalid_access_token" : "no Weibo service here: " + method + " " + url, 21332));
    }
}

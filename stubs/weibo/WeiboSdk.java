// Stand-in for the old Weibo open-API SDK (sharing to Weibo; no such service here): only the members the app calls.
package weibo;

/** The signed-in Weibo account; nobody signs in here, so it holds no token. */
public class WeiboSdk {
    public static String baseUrl = "https://api.weibo.com/2/";
    private static final WeiboSdk instance = new WeiboSdk();
    private String accessToken;

    public static WeiboSdk getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void logout() throws WeiboException {
        accessToken = null;
    }
}

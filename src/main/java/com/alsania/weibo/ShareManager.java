package com.alsania.weibo;

import weibo.WeiboSdk;

/**
 * The Weibo account that the older share screens post with: the app key they give and the
 * account's access token, which is the Weibo SDK's (it holds one only once a user has signed in
 * through Weibo).
 */
public class ShareManager {
    /** The open API's address that the screens put their paths after. */
    public static final String API_SERVER = WeiboSdk.baseUrl;

    private static final ShareManager instance = new ShareManager();
    private static String appKey;

    /** The account, kept for this app key. */
    public static ShareManager getInstance(String key) {
        appKey = key;
        return instance;
    }

    public static ShareManager getInstance() {
        return instance;
    }

    public static String getAppKey() {
        return appKey;
    }

    public AccessToken getAccessToken() {
        return new AccessToken(WeiboSdk.getInstance().getAccessToken());
    }

    /** The signed-in account's token; null while nobody is signed in. */
    public static class AccessToken {
        private final String token;

        AccessToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}

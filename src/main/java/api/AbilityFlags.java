package api;

import app.response.ServerConfig;

/**
 * The build's server settings as the request layer reads them: its flavor ("local" for a local
 * server, else "remote"), the base and API URLs of ServerConfig, and the ability flags that a
 * login sets.
 */
public class AbilityFlags {
    public static final int LOGIN_FLAGS = 1;
    public static int flags;
    /** The base URL last handed out. */
    public static String baseUrl = ServerConfig.getBaseUrl();

    public static String getFlavor() {
        return ServerConfig.getMode();
    }

    public static String getBaseUrl() {
        baseUrl = ServerConfig.getBaseUrl();
        return baseUrl;
    }

    public static String getApiUrl() {
        return getBaseUrl();
    }

    public static void update(int newFlags) {
        flags = newFlags;
    }
}

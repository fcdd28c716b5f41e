/*
 * Keeps the API base address used for requests, plus a backup address and a default address. Reads
 * and writes of currentUrl through getCurrentUrl and setCurrentUrl are synchronized on the class.
 */
package app.api;

public class ServerAddress {

    public static String currentUrl = "https://e1.api.example/inf";
    public static String backupUrl = "https://e2.api.example";
    public static String defaultUrl = "https://e1.api.example/inf";

    public static synchronized String getCurrentUrl() {
        return currentUrl;
    }

    /** Where the push client registers the device (its "v2/apps/save/reginfo"): the API server. */
    public static String getPushServer() {
        return getCurrentUrl();
    }

    public static String getBackupUrl() {
        return backupUrl;
    }

    /**
     * Replaces the address that getCurrentUrl and getPushServer return from then on. defaultUrl
     * keeps the starting value.
     */
    public static synchronized void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /**
     * Always returns the fixed text remote.
     */
    public static String getSourceType() {
        return "remote";
    }

}

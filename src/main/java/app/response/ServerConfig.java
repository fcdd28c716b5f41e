package app.response;

public class ServerConfig {
    public static String baseUrl = "https://e1.service.example/inf";
    public static String backupBaseUrl = "https://e2.service.example";

    public static String defaultBaseUrl = "https://e1.service.example/inf";

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    public static String getBackupBaseUrl() {
        return backupBaseUrl;
    }

    /**
     * defaultBaseUrl holds the same initial value and is not changed here.
     */
    public static synchronized void setBaseUrl(String baseUrl) {
        ServerConfig.baseUrl = baseUrl;
    }

    /** The server flavour: "remote", "remoteTest", or "local" (a server on this machine, with the local request key). */
    public static String mode = "remote";

    public static String getMode() {
        return mode;
    }
}

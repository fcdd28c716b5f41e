package start;

/** Points the app's base URL settings at the stand-in API server, and its flavour at local (the local request key), through the code's own settings. */
public final class ServerSettings {
    public static void pointAt(String url) {
        app.response.ServerConfig.setBaseUrl(url);
        app.response.ServerConfig.backupBaseUrl = url;
        app.response.ServerConfig.defaultBaseUrl = url; // the log-ins reset the base URL to it
        app.response.ServerConfig.mode = "local";
        app.api.ServerAddress.setCurrentUrl(url);
        app.api.ServerAddress.backupUrl = url;
        app.api.ServerAddress.defaultUrl = url;
        api.AbilityFlags.baseUrl = url;
        sdkcore.ServerUrls.infoUrl = url + "/";
        sdkcore.ServerUrls.csUrl = url + "/";
        upload.VodUploader.endpoint = url;
    }
}

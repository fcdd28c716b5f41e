package settings;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import report.ReportConfig;
import sdkcore.AuthToken;
import sdkcore.ServerUrls;

/**
 * Settings of the network and report layer: its server addresses, the app's identity
 * (ReportConfig), the session that requests carry, and the app's callback for the top screen and
 * for an expired session.
 */
public class AppSettings {

    public interface Callback {
        String getTopActivityName();

        Application getApplication();

        void onSessionExpired();
    }

    private static final AppSettings INSTANCE = new AppSettings();

    private Callback callback;
    private ReportConfig config;
    private Application application;
    private String sessionId = "";
    /** The response key of the local flavour, as SdkConfig's appKey. */
    private String key = "12345678";
    private String defaultMessage = "网络异常，请检查网络连接状态后再试！";

    private AppSettings() {
        EventBus.getDefault().register(this);
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** The session of a log-in that AppPreferences saved, as SdkManager.sendReport hands it on. */
    @Subscribe
    public void onAuthToken(AuthToken token) {
        setSessionId(token.getToken());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    /** Sets both server addresses for every later request, and the app's identity. */
    public void init(String infoUrl, String csUrl, ReportConfig config, Application app) {
        this.config = config;
        this.application = app;
        ServerUrls.infoUrl = infoUrl;
        ServerUrls.csUrl = csUrl;
    }

    public ReportConfig getConfig() {
        return config;
    }

    public Application getApplication() {
        return application != null || callback == null ? application : callback.getApplication();
    }

    public String getAppId() {
        return config == null ? "" : config.appName;
    }

    public String getAppSecret() {
        return config == null ? "" : config.secretKey;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId == null ? "" : sessionId;
    }

    /** A request found the session expired: the app is told, through its callback. */
    public void sessionExpired() {
        if (callback != null) {
            callback.onSessionExpired();
        }
    }
}

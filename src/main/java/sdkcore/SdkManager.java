/*
 * Lazily created singleton that holds the SdkConfig, the Application and a ContextProvider. Before
 * init, the config-backed getters return null, except the network error message, which is empty.
 * init also copies the config's params and the two URLs into static fields read elsewhere.
 * sendReport stores a new session token and announces it on the event bus.
 */
package sdkcore;

import android.app.Application;

import app.request.ApiRequest;

public class SdkManager {

    private static SdkManager instance;

    public ContextProvider provider;

    private SdkConfig config;

    private Application application;

    public boolean debug = false;

    private SdkManager() {

    }

    public static SdkManager getInstance() {
        if (instance == null)
            instance = new SdkManager();
        return instance;
    }

    /**
     * 平台appkey
     */
    public String getAppKey() {
        return config == null ? null : config.appKey;
    }

    /**
     * 平台渠道id
     */
    public String getChannel() {
        return config == null ? null : config.channel;
    }

    public String getAppToken() {
        return config == null ? null : config.appToken;
    }

    /**
     * 平台注册的用户id
     */
    public String getUserId() {
        return config == null ? null : config.userId;
    }

    /**
     * Null when no provider has been set.
     */
    public String getProviderKey() {
        if (provider != null) {
            return provider.getProviderKey();
        } else {
            return null;
        }
    }

    public String getServerKey() {
        return config == null ? null : config.serverKey;
    }

    /**
     * 设备的Mac地址
     */
    public String getMacAddress() {
        return config == null ? null : config.getMacAddress();
    }

    /**
     * 联网异常提示
     */
    public String getNetworkErrorMessage() {
        return config == null ? "" : config.getNetworkErrorMessage();
    }

    /**
     * 平台英文名
     */
    public String getAppName() {
        return config == null ? null : config.appName;
    }

    public String getSecret() {
        return config == null ? null : config.secret;
    }

    /**
     * 得到版本名字
     */
    public String getVersionName() {
        return config == null ? null : config.getVersionName();
    }

    /**
     * SDK配置参数
     */
    public void init(final String infoUrl, final String csUrl, final SdkConfig config, final Application app) {
        this.application = app;
        this.config = config;
        debug = config.debug;
        // The same map object is assigned, so later changes to config.params show through
        // ApiRequest.commonParams.
        ApiRequest.commonParams = config.params;
        // Overwrites the ServerUrls defaults, even with null if null is passed.
        ServerUrls.infoUrl = infoUrl;
        ServerUrls.csUrl = csUrl;
    }

    public void sendReport(String token) {
        AuthToken mAuthToken = new AuthToken();
        mAuthToken.setToken(token);
        // The SDK's API client sends this session from now on.
        settings.AppSettings.getInstance().setSessionId(token);
        // Posted after the session id is stored, so any subscriber handling the AuthToken already
        // sees the new session set.
        bus.EventDispatcher.getDefault().post(mAuthToken);
    }

    public void resetSession() {
        if (provider != null)
            provider.reset();
    }

    public void setContextProvider(final ContextProvider provider) {
        this.provider = provider;
    }

    /**
     * Prefers the Application passed to init. Otherwise it asks the provider and caches a non-null
     * result, and it returns null when neither source gives one.
     */
    public android.app.Application getContext() {
        if (application == null && provider != null)
            application = provider.getApplication();
        return application;
    }

    /**
     * Supplies the Application, a provider key and a reset hook; resetSession calls reset only
     * when a provider is set.
     */
    public interface ContextProvider {
        Application getApplication();

        String getProviderKey();

        void reset();
    }
}

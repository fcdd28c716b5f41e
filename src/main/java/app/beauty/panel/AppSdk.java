/*
 * Holds shared SDK state: init records the Application and app id and prepares a config checker,
 * while start shows a lazily created BeautyPanel and shutdown releases it. getApplication and
 * getAppId return null until init has run.
 */
package app.beauty.panel;

import android.app.Application;
import android.content.Context;

import app.setup.ConfigChecker;

import app.model.LabelHolder;

public class AppSdk {

    /**
     * The static field is built when this holder class is first used, giving one shared AppSdk.
     */
    public static class InstanceHolder {
        public static final AppSdk INSTANCE = new AppSdk();

        public static AppSdk getInstance() {
            return INSTANCE;
        }

    }

    public static boolean debug = true;

    public BeautyPanel tracker;

    public ConfigChecker configChecker;
    public Application application;
    public String appId;


    /**
     * 获取单例对象。
     *
     * @return SDK对象
     */
    public static AppSdk getInstance() {
        return InstanceHolder.getInstance();
    }

    public AppSdk() {
    }

    /**
     * 获取Application对象。
     *
     * @return 对象
     */
    public Application getApplication() {
        return application;
    }


    /**
     * 获取AppId
     *
     * @return AppId
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 初始化SDK。
     *
     * @param app   Application对象
     * @param appId AppId
     */
    public void init(Application app, String appId) {
        this.application = app;
        this.appId = appId;

        // Each init call replaces the checker with a new one, and prepare runs only when that
        // checker reports it is not ready.
        configChecker = new ConfigChecker();
        if (!configChecker.isReady()) {
            configChecker.prepare();
        }
    }

    /**
     * 关闭SDK。
     */
    public void shutdown() {
        if (tracker != null) {
            tracker.release();
        }
    }

    /**
     * 显示面板。
     *
     * @param context     上下文
     * @param mapCallback       Map回调
     */
    public void start(Context context,
                                       int orientation,
                                       LabelHolder labelHolder,
                                       MapCallback mapCallback) {

        // The panel is created on the first start and reused by later calls; shutdown releases it
        // but keeps this field set.
        if (tracker == null) {
            tracker = new BeautyPanel();
        }

        // With a null holder the panel keeps any highlight color set by an earlier call.
        if (labelHolder != null) {
            tracker.setHighlightColor(labelHolder.text);
        }
        tracker.show(context, mapCallback);
    }


}

/*
 * Keeps one shared manager that starts the AppsFlyer SDK at most once and then passes the
 * registration and login events to it. init2 reads the key from the app's own package info through
 * ShowSelfApp's context, then inits and starts the SDK before it sets started. If the lookup
 * throws or the key is empty, started stays false, so a later init2 call tries again. Until then,
 * logEvent sends nothing and keeps nothing for later.
 */
package analytics.appsflyer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

/**
 * Attribution through the AppsFlyer SDK. The SDK starts once, with the dev key of the manifest's
 * AF_DEV_KEY meta-data; without a key it is not started and events are not sent.
 */
public class AppsFlyerManager {
    private static final AppsFlyerManager INSTANCE = new AppsFlyerManager();

    private boolean started;

    public static AppsFlyerManager getInstance() {
        return INSTANCE;
    }

    /**
     * synchronized so that two threads that both see started as false cannot each init and start
     * the SDK.
     */
    public synchronized void init2() {
        if (started) {
            return;
        }
        Context context = ShowSelfApp.getContext();
        String devKey = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, and getString gives null
            // for a value that is not a string. Both end in the empty-key return below.
            devKey = info.metaData == null ? null : info.metaData.getString("AF_DEV_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(devKey)) {
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, null, context);
        AppsFlyerLib.getInstance().start(context);
        started = true;
    }

    public void trackRegister() {
        logEvent(AFInAppEventType.COMPLETE_REGISTRATION);
    }

    public void trackLogin() {
        logEvent(AFInAppEventType.LOGIN);
    }

    private void logEvent(String event) {
        if (started) {
            // An empty value map goes with each event, so only the event type is reported.
            AppsFlyerLib.getInstance().logEvent(ShowSelfApp.getContext(), event, new HashMap<String, Object>());
        }
    }
}
